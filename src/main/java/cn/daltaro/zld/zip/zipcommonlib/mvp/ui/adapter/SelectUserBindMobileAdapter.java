/*
 * Binds each account row to its nickname, a "uid：" line and a check icon, and keeps a single
 * selected row index that the screen reads and writes.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.adapter;

import androidx.annotation.NonNull;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.CanBindModeUserBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * 可绑定手机号的账号列表：单选，selectedPosition 为 -1 时没有选中项。
 */
public class SelectUserBindMobileAdapter extends BaseQuickAdapter<CanBindModeUserBean.UserBean, BaseViewHolder> {
    public int selectedPosition = -1;

    public SelectUserBindMobileAdapter() {
        super(R.layout.item_select_user_bind_mobile);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, CanBindModeUserBean.UserBean item) {
        holder.setText(R.id.tv_nickname, item.getNickname());
        holder.setText(R.id.tv_uid, "uid：" + item.getUser_id_authcode());
        // Compares the holder's layout position rather than the item, so inserting or removing
        // rows shifts which account looks selected.
        holder.setImageResource(R.id.iv_select, holder.getLayoutPosition() == selectedPosition
                ? R.mipmap.ck_bind_user_s : R.mipmap.ck_bind_user_n);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        // Only stores the index; the rows redraw only after the caller notifies the adapter.
        this.selectedPosition = selectedPosition;
    }
}

/*
 * Lists the privilege entries of a goods description, showing each entry's title and loading its
 * icon from the item's URL with Glide into iv_icon.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodListBean;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class ForeverComboDesAdapter extends BaseQuickAdapter<GoodListBean.GoodsDescribeArrayBean.DescribeArrayBean, BaseViewHolder> {

    /**
     * Passes no initial list, so the rows come only from data set on the adapter afterwards.
     */
    public ForeverComboDesAdapter() {
        super(R.layout.item_forever_vip_privilege);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, GoodListBean.GoodsDescribeArrayBean.DescribeArrayBean item) {
        helper.setText(R.id.tv_name, item.getTitle());
        // Glide.with(getContext()) ties the image load to that context's lifecycle, and into()
        // replaces any earlier load on the recycled ImageView.
        Glide.with(getContext())
                .load(item.getIcon_url()).into((ImageView) helper.getView(R.id.iv_icon));
    }
}

/*
 * Binds each PermissionItem into an item_permission_set row, with the title in the name text and
 * the description in the description text. The row's status view is hidden on every bind, so a row
 * shows what is asked for and why, never a granted or denied state.
 */
package cn.daltaro.zld.zip.zipcommonlib.widget.permission;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.daltaro.zld.zip.zipcommonlib.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import app.permission.PermissionItem;

/**
 * The rows of the permission hint: what is asked for and why.
 */
public class PermissionAdapter extends BaseQuickAdapter<PermissionItem, BaseViewHolder> {

    public PermissionAdapter(@Nullable List<PermissionItem> data) {
        super(R.layout.item_permission_set, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, PermissionItem item) {
        helper.setText(R.id.tv_permission_name, item.getTitle());
        helper.setText(R.id.tv_permission_des, item.getDescription());
        helper.getView(R.id.tv_status).setVisibility(View.GONE);
    }
}

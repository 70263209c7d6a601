/*
 * Renders each permission entry as one list row: its title and description fill two text views,
 * and a status label shows one fixed string when the entry is marked granted and another when it
 * is not.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.permissionset;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.daltaro.zld.zip.zipcommonlib.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import app.permission.PermissionItem;

public class PermissionSetAdapter extends BaseQuickAdapter<PermissionItem, BaseViewHolder> {
    public PermissionSetAdapter(@Nullable List<PermissionItem> data) {
        // Rows are inflated from item_permission_set; the data list may be null and filled later
        // through setList.
        super(R.layout.item_permission_set, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, PermissionItem item) {
        helper.setText(R.id.tv_permission_name, item.getTitle());
        helper.setText(R.id.tv_permission_des, item.getDescription());
        TextView viewById = helper.getView(R.id.tv_status);
        // The label reflects only the stored flag, so it is current only after the presenter has
        // refreshed the flags.
        if (item.isGranted()) {
            viewById.setText("已开启");
        } else {
            viewById.setText("已关闭");
        }
    }
}

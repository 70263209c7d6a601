/*
 * Binds a list of File objects to rows that show an icon chosen from the path, the size with one
 * decimal place, the modification time and the name. One mode value, changed through setMode, sets
 * the action button label on every row. Clicks on that button come back through the base adapter's
 * child-click listener.
 */
package cn.misatix.data.recover.core.mvp.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.misatix.data.recover.core.R;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.io.File;

import app.util2.DateUtils;
import app.util3.FileIconHelper;

public class FileAdapter extends BaseQuickAdapter<File, BaseViewHolder> {
    /**
     * Picks the label of the action button. 0, 1 and 2 each map to a fixed label. Any other value
     * leaves the label as it was last set on the recycled row.
     */
    public int mode = 0;

    public FileAdapter() {
        super(R.layout.item_file);
        // Registering the view is what makes taps on the action button reach the child-click
        // listener.
        addChildClickViewIds(R.id.tv_recover);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, final File item) {
        ImageView mIconView = holder.getView(R.id.iv_fileIcon);
        FileIconHelper.setFileIcon(mIconView, item.getPath());
        TextView mFileName = holder.getView(R.id.tv_file_info1);
        // This view shows the size, formatted with one decimal place, even though the variable is
        // named for the name.
        mFileName.setText(ConvertUtils.byte2FitMemorySize(item.length(),1));
        holder.setText(R.id.tv_file_time, DateUtils.formatDateTime(item.lastModified()));
        holder.setText(R.id.tv_file_name, item.getName());
        switch (mode) {
            case 0:
                holder.setText(R.id.tv_recover,"恢复");
                break;
            case 1:
                holder.setText(R.id.tv_recover,"导出");
                break;
            case 2:
                holder.setText(R.id.tv_recover,"删除");
                break;
        }
    }

    public void setMode(int currentMode){
        mode = currentMode;
        // Every row is rebound, because the label is worked out in convert and is not stored per
        // item.
        notifyDataSetChanged();
    }


}

/*
 * Binds archive entries to file-manager rows with a name, a modification time, a folder or type
 * icon, a size for files and a play badge for video extensions. An optional selection mode shows
 * check marks, and a list of selected names, when set, decides which rows are checked.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.zippreview;

import android.widget.ImageView;
import android.widget.TextView;

import cn.daltaro.zld.zip.zipcommonlib.R;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.rarlab.rar.ListItem;

import androidx.annotation.NonNull;

import app.config4.FileExtensions;

import app.util2.DateUtils;
import app.util3.FileIconHelper;
import util.FileNameUtils;
import app.util3.ListUtils;

import java.util.Arrays;
import java.util.List;

public class ZipPreviewAdapter extends BaseQuickAdapter<ListItem, BaseViewHolder> {
    public boolean selectionMode = false;
    public boolean selectAll = false;

    /**
     * When non-empty, these names reset every item's selected flag on each bind by exact name
     * match; when null or empty, each item keeps the flag it already has.
     */
    public List<String> selectedNames;


    public ZipPreviewAdapter() {
        super(R.layout.item_filemanger_file);
    }


    @Override
    public void convert(@NonNull BaseViewHolder holder, ListItem item) {
        if (!ListUtils.isListEmpty(selectedNames)) {
            if (selectedNames.contains(item.name)) {
                item.selected = true;
            } else {
                item.selected = false;
            }
        }
        if (selectionMode) {
            holder.setVisible(R.id.iv_file_selec, true);
            // In selection mode the folder arrow is hidden for every row, folders included, and
            // the check mark takes its place.
            holder.setVisible(R.id.iv_folder_right, false);
            //判断是否被选中
            if (item.selected) {
                holder.setImageResource(R.id.iv_file_selec, R.mipmap.check_s);
            } else {
                holder.setImageResource(R.id.iv_file_selec, R.mipmap.check_un);
            }
        } else {
            holder.setVisible(R.id.iv_file_selec, false);
        }

        FileNameUtils.setFileNameText(item.name, (TextView) holder.getView(R.id.tv_file_name));
        // mtime is in milliseconds; the presenter stores 0 when an entry has no time.
        holder.setText(R.id.tv_file_time, DateUtils.formatDateTime(item.mtime));
        if (item.dir) {//判断是否文件夹
            holder.setImageResource(R.id.iv_fileIcon, R.mipmap.common_folder);
            //子项，设置隐藏
            holder.setGone(R.id.tv_file_info1, true);
            if (!selectionMode) {
                holder.setVisible(R.id.iv_folder_right, true);
            }
        } else {
            FileIconHelper.setFileIcon((ImageView) holder.getView(R.id.iv_fileIcon), item.name);
            holder.setVisible(R.id.iv_folder_right, false);
            //设置文件长度
            holder.setGone(R.id.tv_file_info1, false);
            // Sizes are shown with two decimals; for example, 1536 bytes shows as 1.50KB.
            holder.setText(R.id.tv_file_info1, ConvertUtils.byte2FitMemorySize(item.size, 2));
        }
        //判断是否视频文件
        holder.setVisible(R.id.iv_play, Arrays.asList(FileExtensions.VIDEO_EXTS).contains(FileNameUtils.getExtension(item.name)));


    }
}

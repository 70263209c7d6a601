/*
 * Binds FileModel items to a list with two row types: type 1 uses a line layout that convert never
 * fills, and type 2 shows one file or folder.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.annotation.NonNull;

import app.util3.FileIconHelper;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.utils.manager.FileModel;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class ZipFilePreviewAdapter extends BaseMultiItemQuickAdapter<FileModel, BaseViewHolder> {
    public ZipFilePreviewAdapter(@Nullable List<FileModel> data) {
        super(data);
        addItemType(1, R.layout.item_filemanger_line);
        addItemType(2, R.layout.item_filemanger_file);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, FileModel item) {
        if (item.getItemType() == 2) {
            holder.setVisible(R.id.iv_file_selec, false);
            holder.setText(R.id.tv_file_name, item.getFileName());
            holder.setText(R.id.tv_file_time, item.getFileDateShow());
            if (item.isDir()) {
                holder.setImageResource(R.id.iv_fileIcon, R.mipmap.common_folder);
                holder.setVisible(R.id.iv_folder_right, true);
                holder.setText(R.id.tv_file_info1, "");
            } else {
                FileIconHelper.setFileIcon((ImageView) holder.getView(R.id.iv_fileIcon), item.getFilePath());
                holder.setVisible(R.id.iv_folder_right, false);
                holder.setText(R.id.tv_file_info1, item.getFileSizeShow());
            }
        }
    }
}

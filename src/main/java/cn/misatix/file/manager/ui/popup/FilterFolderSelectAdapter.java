/*
 * Binds FolderBean rows for the folder picker. Each row shows either a first image loaded with
 * Glide or a plain icon, then the folder's text, and a check mark driven by the bean's own
 * selected flag. Tapping a row's picture area marks that bean selected, notifies the
 * FolderItemClickListener, stores the row position and redraws every row. setFolderList() swaps
 * the data and chooses a notify call from the old and new sizes. getSelectedFolders() collects the
 * flagged beans from the current data.
 */
package cn.misatix.file.manager.ui.popup;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FolderBean;
import cn.misatix.file.manager.R;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import callback.FolderItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class FilterFolderSelectAdapter extends BaseQuickAdapter<FolderBean, BaseViewHolder> {
    public List<FolderBean> folderList;
    public FolderItemClickListener itemClickListener;
    /**
     * Holds the last tapped row or whatever setSelectedPosition() stored. convert() never reads
     * it: the check mark follows FolderBean.isSelected().
     */
    public int selectedPosition = 0;
    public FilterFolderSelectAdapter() {
        super(R.layout.item_filer_folder_select);
        folderList = new ArrayList<>();
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, FolderBean item) {
        if(item == null) {
            return;
        }
        TextView tvFileInfo = holder.getView(R.id.tv_file_info);
        RelativeLayout flPic = holder.getView(R.id.fl_pic);
        ImageView ivFileSelect = holder.getView(R.id.iv_file_selec);
        ImageView imageView = holder.getView(R.id.iv_file_firstImg);
        ImageView ivFileIcon = holder.getView(R.id.iv_fileIcon);
        if (item.isHasImage()) {
            imageView.setVisibility(View.VISIBLE);
            ivFileIcon.setVisibility(View.GONE);
            // Falls back to pic_def when the first image fails to load.
            Glide.with(getContext()).load(item.getFirstImagePath()).error(R.mipmap.pic_def).into(imageView);
        } else {
            imageView.setVisibility(View.GONE);
            ivFileIcon.setVisibility(View.VISIBLE);
        }
        tvFileInfo.setText(item.getShowText());
        if(item.isSelected()) {
            ivFileSelect.setVisibility(View.VISIBLE);
        } else {
            ivFileSelect.setVisibility(View.INVISIBLE);
        }
        flPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the tapped bean's flag is set here. The listener gets the adapter position
                // before selectedPosition is updated and every row is redrawn.
                item.setSelected(true);
                if(itemClickListener != null) {
                    itemClickListener.onItemClick(item, holder.getAdapterPosition());
                }
                selectedPosition = holder.getAdapterPosition();
                notifyDataSetChanged();
            }
        });
    }

    public void setItemClickListener(FolderItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setFolderList(List<FolderBean> folderList) {
        this.folderList = folderList;
        // Read before setNewData() replaces the data, so this is the previous count. Going from 3
        // to 5 items notifies start 3, count 2. Equal sizes notify nothing here. A shrink, or a
        // start from 0, refreshes all rows.
        int oldSize = getData().size();
        setNewData(this.folderList);
        if(this.folderList != null) {
            int newSize = this.folderList.size();
            if(oldSize == 0) {
                notifyDataSetChanged();
            } else {
                if(oldSize < newSize) {
                    notifyItemRangeChanged(oldSize, newSize - oldSize);
                } else if (oldSize > newSize) {
                    notifyDataSetChanged();
                }
            }
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public List<FolderBean> getSelectedFolders() {
        // Returns each bean in the current data whose flag is set, in list order, or an empty
        // list.
        List<FolderBean> _folderList = new ArrayList<>();
        for (FolderBean folderBean : getData()) {
            if (folderBean.isSelected()) {
                _folderList.add(folderBean);
            }
        }
        return _folderList;
    }
}

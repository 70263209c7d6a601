/*
 * Binds type 2 FileBean items as thumbnail tiles, with type 1 rows mapped to a line layout that
 * convert leaves unfilled. In edit mode each tile shows a checkbox matching its select flag, and
 * the select helpers flip every flag and keep allSelected in step. setEditMode, selectAll and
 * deselectAll redraw the list, while clearSelection and exitEditMode only change state.
 */
package cn.misatix.file.manager.ui.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.Nullable;
import androidx.annotation.NonNull;

import app.archive2.CollectionUtils;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.misatix.file.manager.R;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class FileManagerImgOrVideoAdapter extends BaseMultiItemQuickAdapter<FileBean, BaseViewHolder> {

    public boolean editMode;
    public boolean allSelected;

    public FileManagerImgOrVideoAdapter(@Nullable List<FileBean> data) {
        super(data);
        editMode = false;
        allSelected = false;
        addItemType(1, R.layout.item_filemanger_line);
        addItemType(2, R.layout.item_images_video_list);
        // Only the checkbox is routed to the child click listener; a tap elsewhere on the tile is
        // a row click.
        addChildClickViewIds(R.id.iv_file_selec);
    }

    /**
     * Flags every item, type 1 rows included, and redraws; an empty list leaves only allSelected
     * set.
     */
    public void selectAll() {
        List<FileBean> data = getData();
        if (!CollectionUtils.isEmpty(data)) {
            for (int i = 0; i < data.size(); i++) {
                FileBean fileBean = data.get(i);
                fileBean.setSelect(true);
            }
        }
        allSelected = true;
        notifyDataSetChanged();
    }

    public void deselectAll() {
        List<FileBean> data = getData();
        if (!CollectionUtils.isEmpty(data)) {
            for (int i = 0; i < data.size(); i++) {
                FileBean fileBean = data.get(i);
                fileBean.setSelect(false);
            }
        }
        allSelected = false;
        notifyDataSetChanged();
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, FileBean item) {
        switch (item.getItemType()) {
            case 2:
                if (editMode) {
                    helper.setVisible(R.id.iv_file_selec, true);
                    if (item.isSelect()) {
                        helper.setImageResource(R.id.iv_file_selec, R.mipmap.check_s);
                    } else {
                        helper.setImageResource(R.id.iv_file_selec, R.mipmap.check_un);
                    }
                } else {
                    helper.setVisible(R.id.iv_file_selec, false);
                }
                // Loads the thumbnail path when it is non-empty, and otherwise the file path
                // itself.
                Glide.with(getContext()).load(!TextUtils.isEmpty(item.getThumbPath())?item.getThumbPath():item.getPath()).into((ImageView) helper.getView(R.id.iv_pic));
                break;
        }
    }
    /**
     * 清除选择
     */
    public void clearSelection() {
        List<FileBean> data = getData();
        if (!CollectionUtils.isEmpty(data)) {
            for (int i = 0; i < data.size(); i++) {
                FileBean fileBean = data.get(i);
                fileBean.setSelect(false);
            }
        }
        allSelected = false;
    }

    /**
     * 检查是否全选
     */
    public boolean isAllSelected() {
        return allSelected;
    }

    /**
     * 获取编辑模式状态
     */
    public boolean isEditMode() {
        return editMode;
    }

    /**
     * 更新指定位置的项目
     */
    public void updateItem(int position, FileBean fileBean) {
        setData(position, fileBean);
    }

    /**
     * 恢复初始状态（退出编辑模式）
     */
    public void exitEditMode() {
        editMode = false;
        allSelected = false;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    @Override public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }
}

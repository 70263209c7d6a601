/*
 * Binds FileBean rows into a multi-type RecyclerView list, where type 1 uses a line layout that
 * convert never fills, and types 2 and 5 share one file row layout bound the same way. Selection
 * lives in each FileBean's select flag: the bulk select methods set or clear every flag and keep
 * allSelected in step, and getSelectedPaths and getSelectedItems read the flags back for types 2
 * and 5 only. The display flags are read in convert on every bind. setEditMode and setAllSelected
 * refresh the whole list, but the other setters only store their value, so a change shows only
 * when rows are next bound. setSelectedPosition recolours visible rows in place instead of
 * rebinding them.
 */
package cn.misatix.file.manager.ui.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.NonNull;

import app.archive2.CollectionUtils;
import app.util2.DateUtils;
import util.FileNameUtils;
import app.util3.FileIconHelper;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.misatix.file.manager.R;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import constants.MediaExtensions;

public class FileManagerAdapter extends BaseMultiItemQuickAdapter<FileBean, BaseViewHolder> {
    public Context context;
    public boolean editMode;
    public boolean allSelected;
    public boolean showNewTag;
    public boolean showNormalRight;
    public boolean showShare;
    public boolean showMore;
    /**
     * Adapter position of the highlighted row, where -1 means none; convert compares it with
     * getItemPosition of the row being bound.
     */
    public int selectedPosition;
    public List<String> paths;
    /**
     * Called by clearSelection once per item after that item's flag is cleared; when null, no
     * callback is made.
     */
    public FileManagerAdapter.OnItemSelectListener listener;
    public interface OnItemSelectListener {
        void onSelect(FileBean data);
    }

    public FileManagerAdapter(@Nullable List<FileBean> data) {
        super(data);
        editMode = false;
        allSelected = false;
        showNewTag = false;
        showNormalRight = true;
        showShare = false;
        showMore = false;
        selectedPosition = -1;
        // Types 2 and 5 point at the same file layout and share one case in convert, while type 1
        // rows get no binding at all.
        addItemType(1, R.layout.item_filemanger_line);
        addItemType(2, R.layout.item_filemanger_file);
        addItemType(5, R.layout.item_filemanger_file);
        // Taps on the checkbox, more and share icons are sent to the child click listener rather
        // than the row click listener.
        addChildClickViewIds(R.id.iv_file_selec, R.id.iv_item_more, R.id.iv_item_share);
    }

    /**
     * Flags every item, including type 1 rows, then redraws every row; on an empty list only
     * allSelected changes.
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
        // Cached on each bind because the folder branch reads the unit string through this field.
        context = getContext();
        int currentIndex = getItemPosition(item);
        switch (item.getItemType()) {
            case 2:
            case 5:
                // Local copy, so edit mode or a folder row can hide the share icon for this row
                // only, without touching the adapter-wide showShare.
                boolean showShareCopy = showShare;
                if (editMode) {
                    helper.setVisible(R.id.iv_file_selec, true);
                    helper.setVisible(R.id.iv_file_selec, true);
                    helper.setVisible(R.id.ll_normal_right, false);
                    if (item.isSelect()) {
                        helper.setImageResource(R.id.iv_file_selec, R.mipmap.check_s);
                    } else {
                        helper.setImageResource(R.id.iv_file_selec, R.mipmap.check_un);
                    }
                    showShareCopy = false;
                } else {
                    helper.setVisible(R.id.iv_file_selec, false);
                    helper.setVisible(R.id.ll_normal_right, true);
                }
                FileNameUtils.ellipsizeText(item.getName(), helper.getView(R.id.tv_file_name), 0.55f);
                helper.setTextColor(R.id.tv_file_name, currentIndex == selectedPosition ? getContext().getResources().getColor(R.color.text_main_selec) : getContext().getResources().getColor(R.color.text_main_343434));
                helper.setTextColor(R.id.tv_file_info1, currentIndex == selectedPosition ? getContext().getResources().getColor(R.color.text_main_selec) : getContext().getResources().getColor(R.color.text_gray_999999));
                helper.setTextColor(R.id.tv_file_time, currentIndex == selectedPosition ? getContext().getResources().getColor(R.color.text_main_selec) : getContext().getResources().getColor(R.color.text_gray_999999));
                // These calls overwrite the position-based colours set just above, so the final
                // colour follows item.isSelect(). A row chosen through setSelectedPosition also
                // has its flag set, so it keeps the highlight when it is rebound.
                helper.setTextColor(R.id.tv_file_name, item.isSelect() ? getContext().getResources().getColor(R.color.text_main_selec) : getContext().getResources().getColor(R.color.text_main_343434));
                helper.setTextColor(R.id.tv_file_info1, item.isSelect() ? getContext().getResources().getColor(R.color.text_main_selec) : getContext().getResources().getColor(R.color.text_gray_999999));
                helper.setTextColor(R.id.tv_file_time, item.isSelect() ? getContext().getResources().getColor(R.color.text_main_selec) : getContext().getResources().getColor(R.color.text_gray_999999));
                helper.setText(R.id.tv_file_time, DateUtils.formatDateTime(item.getUpdataTime()));
                // Folders show the folder icon and their child count followed by the unit string.
                // Files get an icon chosen from their path and a size scaled to a fitting unit
                // with two decimals.
                if (item.getFileType().equals("directory")) {
                    helper.setVisible(R.id.iv_file_selec, editMode);
                    helper.setVisible(R.id.ll_normal_right, !editMode);
                    helper.setImageResource(R.id.iv_fileIcon, R.mipmap.common_folder);
                    helper.setText(R.id.tv_file_info1, item.getChildCount() + context.getString(R.string.unit));
                    helper.setVisible(R.id.iv_folder_right, false);
                    showShareCopy = false;
                } else {
                    FileIconHelper.setFileIcon((android.widget.ImageView) helper.getView(R.id.iv_fileIcon), item.getPath());
                    helper.setVisible(R.id.iv_folder_right, false);
                    helper.setText(R.id.tv_file_info1, ConvertUtils.byte2FitMemorySize(item.getSize(), 2));
                }
                // The play badge is shown when the path's extension exactly equals an entry of
                // PLAYABLE_EXTENSIONS, a match that List.contains makes with equals, so letter
                // case counts.
                if (Arrays.asList(MediaExtensions.PLAYABLE_EXTENSIONS).contains(FileNameUtils.getExtension(item.getPath()))) {
                    helper.setVisible(R.id.iv_play, true);
                } else {
                    helper.setVisible(R.id.iv_play, false);
                }
                // Only the item at position 0 gets the newest background and tag, and only while
                // showNewTag is set. Every other row resets both, because recycled holders keep
                // whatever state they were last given.
                if (showNewTag && getItemPosition(item) == 0) {
                    helper.setBackgroundResource(R.id.rl_file, R.drawable.shape_bg_tag_newest);
                    helper.setVisible(R.id.iv_tag_new, true);
                } else {
                    helper.setBackgroundResource(R.id.rl_file, R.color.transparent);
                    helper.setVisible(R.id.iv_tag_new, false);
                }
                // This only ever hides the right panel; when the flag is true, the visibility set
                // by the edit-mode branch above stands.
                if (!showNormalRight) {
                    helper.setVisible(R.id.ll_normal_right, showNormalRight);
                }
                if (showShareCopy) {
                    helper.setVisible(R.id.iv_item_share, true);
                } else {
                    // setGone removes the share icon from the layout, while the true branch only
                    // makes it visible.
                    helper.setGone(R.id.iv_item_share, true);
                }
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
                if (listener != null) {
                    listener.onSelect(data.get(i));
                }
            }
        }
        allSelected = false;
    }
    /**
     * 获取选中文件的路径
     */
    public List<String> getSelectedPaths() {
        List<String> selectedItems =new ArrayList<>();
        for (FileBean item : getData()) {
            if (item.isSelect()&&(item.getItemType()==2||item.getItemType()==5)) {
                selectedItems.add(item.getPath());
            }
        }
        return selectedItems;
    }
    /**
     * 获取选中的文件
     */
    public List<FileBean> getSelectedItems() {
        List<FileBean> selectedItems =new ArrayList<>();
        for (FileBean item : getData()) {
            if (item.isSelect()&&(item.getItemType()==2||item.getItemType()==5)) {
                selectedItems.add(item);
            }
        }
        return selectedItems;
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
        if (!fileBean.isSelect()) {
            allSelected = false;
        }
    }

    /**
     * 恢复初始状态（退出编辑模式）
     */
    public void exitEditMode() {
        editMode = false;
        allSelected = false;
    }

    public void setAllSelected(boolean selected) {
        List<FileBean> data = getData();
        if (!CollectionUtils.isEmpty(data)) {
            for (int i = 0; i < data.size(); i++) {
                FileBean fileBean = data.get(i);
                fileBean.setSelect(selected);
            }
        }
        allSelected = selected;
        notifyDataSetChanged();
    }

    /**
     * Moving the highlight from 3 to 5 works like this: row 3 gets the normal colours, its flag is
     * cleared and it shows check_un, then row 5 gets the highlight colour, its flag is set and it
     * shows check_s. getViewByPosition returns null for rows off screen, hence the null checks,
     * and those rows take their colours from the select flag when bound. Passing -1 only clears
     * the old row.
     */
    public void setSelectedPosition(int selectedPosition) {
        int lastPosition = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        // 取消上一选中项（如果有）
        if (lastPosition != -1) {
            TextView tvName = (TextView) getViewByPosition(lastPosition, R.id.tv_file_name);
            if (tvName != null) {
                tvName.setTextColor(getContext().getResources().getColor(R.color.text_main_343434));
            }
            TextView tvInfo1 = (TextView) getViewByPosition(lastPosition, R.id.tv_file_info1);
            if (tvInfo1 != null) {
                tvInfo1.setTextColor(getContext().getResources().getColor(R.color.text_gray_999999));
            }
            TextView tvTime = (TextView) getViewByPosition(lastPosition, R.id.tv_file_time);
            if (tvTime != null) {
                tvTime.setTextColor(getContext().getResources().getColor(R.color.text_gray_999999));
            }
            // Guards against an index left over after the list has shrunk.
            if (lastPosition < getData().size()) {
                getData().get(lastPosition).setSelect(false);
            }
            ImageView ivSelect = (ImageView) getViewByPosition(lastPosition, R.id.iv_file_selec);
            if (ivSelect != null) {
                ivSelect.setImageResource(R.mipmap.check_un);
            }
        }
        // 设置当前选中项（如果有选中项）
        if (this.selectedPosition != -1) {
            TextView tvName = (TextView) getViewByPosition(this.selectedPosition, R.id.tv_file_name);
            if (tvName != null) {
                tvName.setTextColor(getContext().getResources().getColor(R.color.text_main_selec));
            }
            TextView tvInfo1 = (TextView) getViewByPosition(this.selectedPosition, R.id.tv_file_info1);
            if (tvInfo1 != null) {
                tvInfo1.setTextColor(getContext().getResources().getColor(R.color.text_main_selec));
            }
            TextView tvTime = (TextView) getViewByPosition(this.selectedPosition, R.id.tv_file_time);
            if (tvTime != null) {
                tvTime.setTextColor(getContext().getResources().getColor(R.color.text_main_selec));
            }
            if (this.selectedPosition < getData().size()) {
                getData().get(this.selectedPosition).setSelect(true);
            }
            ImageView ivSelect = (ImageView) getViewByPosition(this.selectedPosition, R.id.iv_file_selec);
            if (ivSelect != null) {
                ivSelect.setImageResource(R.mipmap.check_s);
            }
        }
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    /**
     * Redraws every row so checkboxes and right panels swap at once.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the value without redrawing, as do the other show setters and setPaths.
     */
    public void setShowNormalRight(boolean showNormalRight) {
        this.showNormalRight = showNormalRight;
    }

    public void setShowShare(boolean showShare) {
        this.showShare = showShare;
    }

    public void setShowNewTag(boolean showNewTag) {
        this.showNewTag = showNewTag;
    }

    public void setPaths(List<String> paths) {
        this.paths = paths;
    }
}

/*
 * Binds FileBean rows for an import list, where types 2 and 5 share the file row layout and type 1
 * rows get no binding. Edit mode shows checkboxes and hides the more icon and folder arrow.
 * Outside edit mode, folders show an arrow, and four fixed tutorial names get their own icons. Row
 * colours follow selectedPosition alone, and setSelectedPosition recolours visible rows directly
 * and also moves the select flags. Only setEditMode, selectAll, deselectAll and setAllSelected
 * redraw the list.
 */
package cn.misatix.file.manager.ui.adapter;

import android.content.Context;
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
import com.blankj.utilcode.util.FileUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import constants.MediaExtensions;

public class FileManagerImportAdapter extends BaseMultiItemQuickAdapter<FileBean, BaseViewHolder> {
    public Context context;
    public boolean editMode;
    public boolean allSelected;
    /**
     * Highlighted row position, where -1 means none.
     */
    public int selectedPosition;
    public boolean showNewTag;
    public List<String> paths;

    public FileManagerImportAdapter(@Nullable List<FileBean> data) {
        super(data);
        editMode = false;
        allSelected = false;
        selectedPosition = -1;
        showNewTag = false;
        addItemType(1, R.layout.item_filemanger_line);
        addItemType(2, R.layout.item_filemanger_file);
        addItemType(5, R.layout.item_filemanger_file);
        // Checkbox and more icon taps go to the child click listener, not the row click.
        addChildClickViewIds(R.id.iv_file_selec,R.id.iv_item_more);
    }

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
        context = getContext();
        // Compared with selectedPosition to choose the highlight colour for this row.
        int currentIndex = getItemPosition(item);
        switch (item.getItemType()) {
            case 2:
            case 5:
                // Edit mode hides the arrow, but the other branch does not show it; the folder
                // branch below does that, so file rows never get one.
                if (editMode) {
                    helper.setVisible(R.id.iv_file_selec, true);
                    helper.setVisible(R.id.iv_folder_right, false);
                    helper.setVisible(R.id.iv_item_more, false);
                    if (item.isSelect()) {
                        helper.setImageResource(R.id.iv_file_selec, R.mipmap.check_s);
                    } else {
                        helper.setImageResource(R.id.iv_file_selec, R.mipmap.check_un);
                    }
                } else {
                    helper.setVisible(R.id.iv_file_selec, false);
                    helper.setVisible(R.id.iv_item_more, true);
                }
                FileNameUtils.setFileName(item.getName(), helper.getView(R.id.tv_file_name));
                helper.setText(R.id.tv_file_time, DateUtils.formatDateTime(item.getUpdataTime()));
                // Colours depend only on selectedPosition, not on the select flag, and all three
                // fields use the same dark colour when not highlighted.
                helper.setTextColor(R.id.tv_file_name, currentIndex == selectedPosition ? getContext().getResources().getColor(R.color.text_main_selec) : getContext().getResources().getColor(R.color.text_main_343434));
                helper.setTextColor(R.id.tv_file_info1, currentIndex == selectedPosition ? getContext().getResources().getColor(R.color.text_main_selec) : getContext().getResources().getColor(R.color.text_main_343434));
                helper.setTextColor(R.id.tv_file_time, currentIndex == selectedPosition ? getContext().getResources().getColor(R.color.text_main_selec) : getContext().getResources().getColor(R.color.text_main_343434));
                if (item.getFileType().equals("directory")) {
                    helper.setImageResource(R.id.iv_fileIcon, R.mipmap.common_folder);
                    helper.setText(R.id.tv_file_info1, item.getChildCount()+context.getString(R.string.unit));
                    // In edit mode the arrow stays hidden from the step above.
                    if (!editMode){
                        helper.setVisible(R.id.iv_folder_right,true);
                    }
                } else {
                    FileIconHelper.setFileIcon((android.widget.ImageView) helper.getView(R.id.iv_fileIcon), item.getPath());
                    helper.setVisible(R.id.iv_folder_right,false);
                    helper.setText(R.id.tv_file_info1, ConvertUtils.byte2FitMemorySize(item.getSize(), 2));
                    // These names must match character for character, and each match overrides the
                    // icon FileIconHelper just set.
                    if(item.getName().equals("教程1：微信文件导入")){
                        helper.setImageResource(R.id.iv_fileIcon, R.mipmap.item_help_4);
                    }
                    if(item.getName().equals("教程2：QQ文件导入")){
                        helper.setImageResource(R.id.iv_fileIcon, R.mipmap.item_help_5);
                    }
                    if(item.getName().equals("教程3：百度网盘导入")){
                        helper.setImageResource(R.id.iv_fileIcon, R.mipmap.item_help_6);
                    }
                    if(item.getName().equals("教程4：夸克网盘导入")){
                        helper.setImageResource(R.id.iv_fileIcon, R.mipmap.item_help_7);
                    }

                }
                if (Arrays.asList(MediaExtensions.PLAYABLE_EXTENSIONS).contains(FileNameUtils.getExtension(item.getPath()))){
                    helper.setVisible(R.id.iv_play,true);
                } else {
                    helper.setVisible(R.id.iv_play,false);
                }
                // The first row gets the new tag only when FileUtils.K on its path is positive. Every
                // other case resets the background and tag, because recycled rows keep their last
                // state.
                if (showNewTag&&getItemPosition(item)==0){
                    // A length of zero or less, as for an empty file, gives the first row no tag
                    // even when showNewTag is on.
                    if (FileUtils.getFileLength(item.getPath())>0){
                        helper.setBackgroundResource(R.id.rl_file, R.drawable.shape_bg_tag_newest);
                        helper.setVisible(R.id.iv_tag_new, true);
                    }else {
                        helper.setBackgroundResource(R.id.rl_file, R.color.transparent);
                        helper.setVisible(R.id.iv_tag_new, false);
                    }

                } else {
                    helper.setBackgroundResource(R.id.rl_file, R.color.transparent);
                    helper.setVisible(R.id.iv_tag_new, false);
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
     * Moving from 2 to 4 restores the dark colour on row 2 and clears its flag, then highlights
     * row 4 and sets its flag. Unlike the list adapter, no checkbox image changes here. Rows off
     * screen return null views and are recoloured from selectedPosition when bound.
     */
    public void setSelectedPosition(int selectedPosition) {
        int lastPos = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        if (lastPos != -1) {
            TextView tvTitle = (TextView) getViewByPosition(lastPos, R.id.tv_file_name);
            if (tvTitle != null) {
                tvTitle.setTextColor(getContext().getResources().getColor(R.color.text_main_343434));
            }
            TextView tvInfo1 = (TextView) getViewByPosition(lastPos, R.id.tv_file_info1);
            if (tvInfo1 != null) {
                tvInfo1.setTextColor(getContext().getResources().getColor(R.color.text_main_343434));
            }
            TextView tvTime = (TextView) getViewByPosition(lastPos, R.id.tv_file_time);
            if (tvTime != null) {
                tvTime.setTextColor(getContext().getResources().getColor(R.color.text_main_343434));
            }
            if (lastPos < getData().size()) {
                getData().get(lastPos).setSelect(false);
            }
        }
        if (this.selectedPosition != -1) {
            TextView tvTitle = (TextView) getViewByPosition(this.selectedPosition, R.id.tv_file_name);
            if (tvTitle != null) {
                tvTitle.setTextColor(getContext().getResources().getColor(R.color.text_main_selec));
            }
            TextView tvInfo1 = (TextView) getViewByPosition(this.selectedPosition, R.id.tv_file_info1);
            if (tvInfo1 != null) {
                tvInfo1.setTextColor(getContext().getResources().getColor(R.color.text_main_selec));
            }
            TextView tvTimme = (TextView) getViewByPosition(this.selectedPosition, R.id.tv_file_time);
            if (tvTimme != null) {
                tvTimme.setTextColor(getContext().getResources().getColor(R.color.text_main_selec));
            }
            // Compares the parameter, which equals this.selectedPosition at this point, with the
            // list size, so a position left over after the list has shrunk is skipped.
            if (selectedPosition < getData().size()) {
                getData().get(this.selectedPosition).setSelect(true);
            }
        }
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    /**
     * Stores the value without redrawing; the tag appears on the next bind.
     */
    public void setShowNewTag(boolean showNewTag) {
        this.showNewTag = showNewTag;
    }

    public void setPaths(List<String> paths) {
        this.paths = paths;
    }
}

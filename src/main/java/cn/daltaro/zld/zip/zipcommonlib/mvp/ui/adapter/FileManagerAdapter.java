/*
 * Lists files and folders with an optional edit mode that shows a checkbox on each row. Three item
 * types are registered, but convert fills in only types 2 and 5, which share one layout; type 1
 * keeps its inflated line layout as is. editMode and allSelected are public flags. selectAll and
 * deselectAll set every bean's select flag and refresh, deselectAllSilently does the same without
 * refreshing, and resetModes clears both flags without refreshing. Checkbox clicks reach the
 * adapter's child-click listener because that view id is registered as a child click target.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.adapter;

import android.widget.ImageView;

import app.util2.DateUtils;
import app.util3.FileIconHelper;
import app.util3.ListUtils;
import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

import androidx.annotation.Nullable;
import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class FileManagerAdapter extends BaseMultiItemQuickAdapter<FileBean, BaseViewHolder> {
    /**
     * Writing this field directly changes nothing on screen until a refresh; setEditMode sets it
     * and redraws.
     */
    public boolean editMode = false;
    /**
     * Set only by selectAll and cleared by deselectAll, deselectAllSilently and resetModes. It is
     * a stored flag, not computed from the beans' select state.
     */
    public boolean allSelected = false;

    public FileManagerAdapter(@Nullable  List<FileBean> data) {
        super(data);
        addItemType(1, R.layout.item_filemanger_line);
        addItemType(2, R.layout.item_filemanger_file);
        addItemType(5, R.layout.item_filemanger_file);
        addChildClickViewIds(R.id.iv_file_selec);//       图标 选中/不选中 状态切换按钮 为Item子控件
    }

    /**
     * On an empty or missing list it still sets allSelected and refreshes, so the flag can be true
     * with no rows.
     */
    public void selectAll() {
        List<FileBean> data = getData();
        if (!ListUtils.isListEmpty(data)) {
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setSelect(true);
            }
        }
        allSelected = true;
        notifyDataSetChanged();
    }

    public void deselectAll() {
        List<FileBean> data = getData();
        if (!ListUtils.isListEmpty(data)) {
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setSelect(false);
            }
        }
        allSelected = false;
        notifyDataSetChanged();
    }
    @Override
    public void convert(@NonNull BaseViewHolder helper, FileBean item) {
        // Type 1 has no case, so its rows are left exactly as their layout inflates them.
        switch (item.getItemType()) {
            case 2:
            case 5:
                // Edit mode shows the checkbox and hides the folder arrow. Outside edit mode the
                // checkbox is hidden, and the arrow's visibility is decided below by whether the
                // row is a folder.
                if (editMode) {
                    helper.setVisible(R.id.iv_file_selec, true);
                    helper.setVisible(R.id.iv_folder_right, false);
                    if (item.isSelect()) {
                        helper.setImageResource(R.id.iv_file_selec, R.mipmap.check_s);
                    } else {
                        helper.setImageResource(R.id.iv_file_selec, R.mipmap.check_un);
                    }
                } else {
                    helper.setVisible(R.id.iv_file_selec, false);
                }
                helper.setText(R.id.tv_file_name, item.getName());
                // getUpdataTime goes to formatDateTime unscaled, unlike the feedback list, which
                // multiplies by 1000.
                helper.setText(R.id.tv_file_time, DateUtils.formatDateTime(item.getUpdataTime()));
                // Folders get the folder icon and their child count with a count suffix. Any other
                // type gets an icon chosen from its path and a size string with two decimals, e.g.
                // 1536 bytes becomes 1.50KB.
                if (item.getFileType().equals("directory")) {//如果是文件夹

                    helper.setImageResource(R.id.iv_fileIcon, R.mipmap.common_folder);
                    helper.setText(R.id.tv_file_info1, item.getChildCount() + "项");
                    if (!editMode)
                        helper.setVisible(R.id.iv_folder_right, true);
                } else {
                    ImageView iv_fileIcon = helper.getView(R.id.iv_fileIcon);
                    FileIconHelper.setFileIcon(iv_fileIcon, item.getPath());
                    helper.setVisible(R.id.iv_folder_right, false);
                    helper.setText(R.id.tv_file_info1, ConvertUtils.byte2FitMemorySize(item.getSize(), 2));
                }
                break;
        }
    }
    /**
     * 取消全选状态但不刷新
     */
    public void deselectAllSilently() {
        // Same loop as deselectAll but with no notify, so the caller must refresh the list later
        // or the checkboxes stay as drawn.
        List<FileBean> data = getData();
        if (!ListUtils.isListEmpty(data)) {
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setSelect(false);
            }
        }
        allSelected = false;
    }

    public boolean isAllSelected() {
        return allSelected;
    }
    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Delegates to the base adapter's setData(int, T) for that position.
     */
    public void replaceItem(int position, FileBean fileBean) {
        setData(position, fileBean);
    }

    /**
     * Clears both flags without notifying, so rows keep showing checkboxes until something redraws
     * them.
     */
    public void resetModes() {
        editMode = false;
        allSelected = false;
    }

    /**
     * Redraws every row because each one's checkbox and arrow visibility depend on this flag.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }
}

/*
 * Shows FileSelectBean entries, each wrapping a File, with an icon, size, time, name and a
 * checkbox that mirrors the bean's selected flag. Toggling the checkbox writes the flag into the
 * bean and reports it to the optional RecoverSelectListener. getSelectedFiles and getSelectedBeans
 * later collect the checked entries by scanning the adapter's data. updateData swaps in a new list
 * and picks a change notification by comparing the old and new sizes.
 */
package cn.misatix.data.recover.core.mvp.ui.adapter;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.FileSelectBean;
import cn.misatix.data.recover.core.R;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import app.callback2.RecoverSelectListener;
import app.util2.DateUtils;
import app.util3.FileIconHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileSearchAdapter extends BaseQuickAdapter<FileSelectBean, BaseViewHolder> {


    /**
     * Holds the last list passed to updateData. The selection getters read getData() instead.
     */
    public List<FileSelectBean> beans = new ArrayList<>();
    public RecoverSelectListener delegate;

    public FileSearchAdapter() {
        super(R.layout.item_file_search);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, final FileSelectBean item) {
        if (item == null) {
            return;
        }
        ImageView mIconView = holder.getView(R.id.iv_fileIcon);
        FileIconHelper.setFileIcon(mIconView, item.getFile().getPath());
        TextView mFileName = holder.getView(R.id.tv_file_info1);
        mFileName.setText(ConvertUtils.byte2FitMemorySize(item.getFile().length(),1));
        holder.setText(R.id.tv_file_time, DateUtils.formatDateTime(item.getFile().lastModified()));
        holder.setText(R.id.tv_file_name, item.getFile().getName());
        CheckBox ck_select = holder.getView(R.id.ck_select);
        // The listener is removed before setChecked because a recycled view still carries the
        // previous row's listener. Without this, binding would write this row's state into the old
        // bean and report it to the delegate.
        ck_select.setOnCheckedChangeListener(null);
        ck_select.setChecked(item.isSelected());
        ck_select.setOnCheckedChangeListener((buttonView, isChecked) ->
                onSelectChanged(holder, item, buttonView, isChecked));

    }

    private void onSelectChanged(BaseViewHolder holder, FileSelectBean item, CompoundButton buttonView, boolean isChecked) {
        // The bean bound to this row is updated directly; the position passed on is read when the
        // click happens, not when the row is bound.
        item.setSelected(isChecked);
        if (delegate != null) {
            delegate.onFileSelect(item, holder.getAdapterPosition());
        }

    }

    public List<File> getSelectedFiles() {
        List<File> data = new ArrayList<>();
        // Entries come back in adapter order, and the list is empty when nothing is checked.
        for (FileSelectBean bean : getData()) {
            if (bean.isSelected()) {
                data.add(bean.getFile());
            }
        }
        return data;
    }

    public List<FileSelectBean> getSelectedBeans() {
        List<FileSelectBean> data = new ArrayList<>();
        for (FileSelectBean bean : getData()) {
            if (bean.isSelected()) {
                data.add(bean);
            }
        }
        return data;
    }

    public void updateData(List<FileSelectBean> data) {
        beans = data;
        // The size is read before setNewData, because afterwards getData() already returns the new
        // list.
        final int current = getData().size();
        setNewData(data);
        if (beans != null) {
            final int count = beans.size();
            // Example: going from 10 to 15 items notifies rows 10 to 14, going from 15 to 10
            // refreshes everything, and equal sizes make this method send no further notice.
            if (current == 0) {
                notifyDataSetChanged();
            } else if (current < count) {
                notifyItemRangeChanged(current, count - current);
            } else if (current > count) {
                notifyDataSetChanged();
            }
        }
    }

    public void setDelegate(RecoverSelectListener delegate) {
        this.delegate = delegate;
    }
}

/*
 * Lists FileSelectBean entries with an icon, size, time and shortened name, and supports two ways
 * of marking rows. A checkbox is shown only in edit mode. A single highlighted position, set
 * through setSelectedPosition, recolours that row and sets its bean's flag. Checkbox changes
 * update the bean and go to the optional RecoverSelectListener together with the bean's current
 * position. The height of a bound row is captured after layout for getItemHeight, and updateData
 * keeps a running item count in an AtomicInteger to choose its change notification.
 */
package cn.misatix.data.recover.core.mvp.ui.adapter;

import android.view.View;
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
import util.FileNameUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class FileSelectAdapter extends BaseQuickAdapter<FileSelectBean, BaseViewHolder> {

    public List<FileSelectBean> beans = new ArrayList<>();
    /**
     * Holds the count recorded by the last updateData or setCount. It starts at 0 and is compared
     * with the next list's size, not with the adapter's real size.
     */
    public AtomicInteger count = new AtomicInteger(0);

    public RecoverSelectListener delegate;

    public boolean editMode = false;

    /**
     * -1 means no row is highlighted. convert compares each row's position with this value to pick
     * the text colour.
     */
    public int selectedPosition = -1;

    //当前Item的实际高度
    public int itemHeight = 0;
    //重置Item的实际高度
    private void updateItemHeight(BaseViewHolder helper) {
        // The height reads as 0 until the view is laid out, which is why this runs from a posted
        // task.
        itemHeight = helper.itemView.getHeight();
    }

    public FileSelectAdapter() {
        super(R.layout.item_file_select);
        // Taps on the more button reach the child-click listener because the view is registered
        // here.
        addChildClickViewIds(R.id.iv_item_more);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, final FileSelectBean item) {
        // The position is found by searching the data list for this bean, so each bind scans the
        // list. The lookup gives -1 when the bean is not there, and that value never matches a
        // highlighted position.
        final int position = getItemPosition(item);
        if (item == null) {
            return;
        }

        // This runs only while no height is known. Posting defers the read until after layout.
        // Several rows bound before the first task runs each post one, and the last task to run
        // sets the value.
        if (itemHeight==0){
            holder.itemView.post(()->{
                updateItemHeight(holder);
            });
        }
        ImageView mIconView = holder.getView(R.id.iv_fileIcon);
        FileIconHelper.setFileIcon(mIconView, item.getFile().getPath());
        TextView mFileSize = holder.getView(R.id.tv_file_info1);
        mFileSize.setText(ConvertUtils.byte2FitMemorySize(item.getFile().length(),1));
        holder.setText(R.id.tv_file_time, DateUtils.formatDateTime(item.getFile().lastModified()));
        TextView mFileName = holder.getView(R.id.tv_file_name);
        FileNameUtils.ellipsizeText(item.getFile().getName(), mFileName, 0.5f);
        // Name, size and time all follow the same rule. They get the highlight colour when this
        // row is selectedPosition and the normal colour otherwise, so a recycled row never keeps a
        // stale highlight.
        holder.setTextColor(cn.misatix.file.manager.R.id.tv_file_name, position == selectedPosition ? getContext().getResources().getColor(cn.misatix.file.manager.R.color.text_main_selec) : getContext().getResources().getColor(cn.misatix.file.manager.R.color.text_main_343434));
        holder.setTextColor(cn.misatix.file.manager.R.id.tv_file_info1, position == selectedPosition ? getContext().getResources().getColor(cn.misatix.file.manager.R.color.text_main_selec) : getContext().getResources().getColor(cn.misatix.file.manager.R.color.text_main_343434));
        holder.setTextColor(cn.misatix.file.manager.R.id.tv_file_time, position == selectedPosition ? getContext().getResources().getColor(cn.misatix.file.manager.R.color.text_main_selec) : getContext().getResources().getColor(cn.misatix.file.manager.R.color.text_main_343434));
        CheckBox ck_select = holder.getView(R.id.ck_select);
        // Edit mode shows the checkbox and hides the more button, and the reverse applies outside
        // it. INVISIBLE keeps the hidden view's space, so the row layout does not shift.
        ck_select.setVisibility(editMode ? View.VISIBLE : View.INVISIBLE);
        holder.getView(R.id.iv_item_more).setVisibility(editMode ? View.INVISIBLE : View.VISIBLE);
        // The old listener is detached first so that restoring the bean's state while binding does
        // not fire a recycled row's callback.
        ck_select.setOnCheckedChangeListener(null);
        ck_select.setChecked(item.isSelected());
        ck_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                item.setSelected(b);
                if (delegate != null) {
                    // The position is looked up when the box is toggled, so it stays correct if
                    // rows moved after binding.
                    delegate.onFileSelect(item, getItemPosition(item));
                }
            }
        });

    }

    public int getItemHeight(){
        return itemHeight;
    }

    public List<File> getSelectedFiles() {
        List<File> data = new ArrayList<>();
        for (FileSelectBean bean : getData()) {
            // Null entries are skipped, so the lists returned here contain no nulls from the data.
            if (bean != null && bean.isSelected()) {
                data.add(bean.getFile());
            }
        }
        return data;
    }

    public List<FileSelectBean> getSelectedBeans() {
        List<FileSelectBean> data = new ArrayList<>();
        for (FileSelectBean bean : getData()) {
            if (bean != null && bean.isSelected()) {
                data.add(bean);
            }
        }
        return data;
    }

    public void updateData(List<FileSelectBean> data) {
        beans = data;
        setNewData(data);
        if (beans != null) {
            // Example: with a count of 10, a list of 15 notifies rows 10 to 14 and stores 15. A
            // list of 8 stores 8 and refreshes everything. A list of 10 sends nothing more. The
            // local count shadows the field, which is why the field is reached through this.
            final int currentCount = count.get();
            final int count = beans.size();
            if (currentCount == 0) {
                this.count.set(count);
                notifyDataSetChanged();
            } else if (currentCount < count) {
                this.count.set(count);
                notifyItemRangeChanged(currentCount, count - currentCount < 0 ? 0 : count - currentCount);
            } else if (currentCount > count) {
                this.count.set(count);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Lets callers move the baseline that updateData compares against. For example, setCount(0)
     * makes the next updateData refresh everything.
     */
    public void setCount(int count) {
        this.count.set(count);
    }

    public void setSelectedPosition(int currenIndex) {
        // Only rows that are currently attached are recoloured here. getViewByPosition gives null
        // for rows off screen, and those pick up the colour later in convert through
        // selectedPosition. Both positions must be -1 or in range of getData(), or get() throws.
        // Passing -1 clears the highlight.
        final int oldPosition = selectedPosition;
        selectedPosition = currenIndex;
        //处理原选中的
        if (oldPosition != -1) {
            TextView tv_file_name = (TextView) getViewByPosition(oldPosition, cn.misatix.file.manager.R.id.tv_file_name);
            if (tv_file_name != null) {
                tv_file_name.setTextColor(getContext().getResources().getColor(cn.misatix.file.manager.R.color.text_main_343434));
            }
            TextView tv_file_info1 = (TextView) getViewByPosition(oldPosition, cn.misatix.file.manager.R.id.tv_file_info1);
            if (tv_file_info1 != null) {
                tv_file_info1.setTextColor(getContext().getResources().getColor(cn.misatix.file.manager.R.color.text_main_343434));
            }
            TextView tv_file_time = (TextView) getViewByPosition(oldPosition, cn.misatix.file.manager.R.id.tv_file_time);
            if (tv_file_time != null) {
                tv_file_time.setTextColor(getContext().getResources().getColor(cn.misatix.file.manager.R.color.text_main_343434));
            }
            // The old bean is cleared and the new one set, so this path marks one bean at a time.
            // Calling setChecked on a visible checkbox also fires its bound listener, which
            // reports the change to the delegate.
            getData().get(oldPosition).setSelected(false);
            CheckBox ck_select = (CheckBox) getViewByPosition(oldPosition, R.id.ck_select);
            if (ck_select != null) {
                ck_select.setChecked(false);
            }
        }
        if (selectedPosition != -1) {
            TextView tv_file_name = (TextView) getViewByPosition(selectedPosition, cn.misatix.file.manager.R.id.tv_file_name);
            if (tv_file_name != null) {
                tv_file_name.setTextColor(getContext().getResources().getColor(cn.misatix.file.manager.R.color.text_main_selec));
            }
            TextView tv_file_info1 = (TextView) getViewByPosition(selectedPosition, cn.misatix.file.manager.R.id.tv_file_info1);
            if (tv_file_info1 != null) {
                tv_file_info1.setTextColor(getContext().getResources().getColor(cn.misatix.file.manager.R.color.text_main_selec));
            }
            TextView tv_file_time = (TextView) getViewByPosition(selectedPosition, cn.misatix.file.manager.R.id.tv_file_time);
            if (tv_file_time != null) {
                tv_file_time.setTextColor(getContext().getResources().getColor(cn.misatix.file.manager.R.color.text_main_selec));
            }
            getData().get(selectedPosition).setSelected(true);
            CheckBox ck_select = (CheckBox) getViewByPosition(selectedPosition, R.id.ck_select);
            if (ck_select != null) {
                ck_select.setChecked(true);
            }
        }
    }

    public void setDelegate(RecoverSelectListener delegate) {
        this.delegate = delegate;
    }

    public void setEditMode(boolean mode) {
        editMode = mode;
        // Every row is rebound, because checkbox and button visibility are decided in convert.
        notifyDataSetChanged();
    }
}

/*
 * Shows video files as a four-column grid of square cells: a Glide thumbnail, a size label and an
 * extension label, plus a selection cover and a checkbox that is visible only in edit mode.
 * Selection state lives on each FileSelectBean and is mirrored into the checkbox and cover. Each
 * change is also reported to itemListener with the adapter position. setItems compares the new
 * size with lastItemCount to choose between a full refresh and a range notification, and
 * updateCount lets the caller move that baseline.
 */
package cn.misatix.data.recover.core.mvp.reccover.video;

import android.app.Activity;
import app.util3.AndroidVersion;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.documentfile.provider.DocumentFile;

import app.callback2.RecoverSelectListener;
import app.core.AppHolder;
import app.util3.DocumentFileResolver;
import app.util3.AppLogger;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.FileSelectBean;
import cn.misatix.data.recover.core.R;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.FileUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class VideoAdapter extends BaseQuickAdapter<FileSelectBean, BaseViewHolder> {
    /**
     * Holds the last list given to setItems; the same reference is passed to setNewData.
     */
    public List<FileSelectBean> items = new ArrayList<>();
    /**
     * Created lazily by getDuration and set back to null after each call.
     */
    public MediaMetadataRetriever metadataRetriever;
    /**
     * Cell width captured on the first bind. It stays 0 until convert has run once.
     */
    public int itemSize;
    public RecoverSelectListener itemListener;
    /**
     * Item count seen at the last setItems call. A value of 0 means there is no baseline and
     * forces a full refresh.
     */
    public AtomicInteger lastItemCount = new AtomicInteger(0);
    public boolean editMode = false;

    public VideoAdapter() {
        super(R.layout.cell_video_recover);
    }

    private void onItemChecked(FileSelectBean info, BaseViewHolder helper, ImageView iv_cover, CompoundButton buttonView, boolean isChecked) {
        // The bean is updated before the listener runs, so the listener sees the new state.
        info.setSelected(isChecked);
        if (itemListener != null) {
            itemListener.onFileSelect(info, helper.getAdapterPosition());
        }
        iv_cover.setVisibility(info.isSelected() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, final FileSelectBean item) {
        if (item == null) {
            return;
        }
        ImageView my_image_view = helper.getView(R.id.my_image_view);
        View ll_root = helper.getView(R.id.ll_root);
        // Assumes the adapter's context is an Activity. With a 1080 px wide display, each cell is
        // 270 px square.
        int width = ((Activity) getContext()).getResources().getDisplayMetrics().widthPixels;
        // four cells per row
        int size = width / 4;
        if (itemSize == 0) {
            itemSize = size;
        }
        my_image_view.setLayoutParams(new RelativeLayout.LayoutParams(size, size));
        ll_root.setLayoutParams(new ViewGroup.LayoutParams(size, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Under scoped storage, paths inside Android/data are loaded through a DocumentFile URI;
        // all other paths are loaded from the file itself. Failed loads show ic_def.
        if (AndroidVersion.isScopedStorage() && item.getFile().getPath().contains("Android/data")) {
            DocumentFile documentFile = DocumentFileResolver.getDocumentFile(my_image_view.getContext(), item.getFile().getPath());
            Glide.with(getContext())
                    .load(documentFile.getUri())
                    .centerCrop().error(R.mipmap.ic_def).into(my_image_view);
        } else {
            Glide.with(getContext())
                    .load(item.getFile().getAbsoluteFile())
                    .centerCrop().error(R.mipmap.ic_def).into(my_image_view);
        }
        TextView tv_des = helper.getView(R.id.imgDaxiaoTextView);
        tv_des.setText(ConvertUtils.byte2FitMemorySize(item.getFile().length(), 1));
        ((TextView) helper.getView(R.id.imgChicunTextView)).setText(FileUtils.getFileExtension(item.getFile()));
        ImageView iv_cover = helper.getView(R.id.iv_cover);
        iv_cover.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
        CheckBox cb_select = helper.getView(R.id.cb_select);
        cb_select.setVisibility(editMode ? View.VISIBLE : View.INVISIBLE);
        // The listener is cleared before setChecked so that a recycled holder does not fire the
        // previous item's listener with this item's state. It is then reattached for the bound
        // item.
        cb_select.setOnCheckedChangeListener(null);
        cb_select.setChecked(item.isSelected());
        cb_select.setOnCheckedChangeListener((buttonView, isChecked) -> VideoAdapter.this.onItemChecked(item, helper, iv_cover, buttonView, isChecked));
    }

    public long getDuration(String videoPath) {
        // A retriever is created for the call and released once the duration is read.
        if (metadataRetriever == null) {
            metadataRetriever = new MediaMetadataRetriever();
        }
        String duration;
        try {
            metadataRetriever.setDataSource(videoPath);
            duration = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } finally {
            try {
                metadataRetriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            metadataRetriever = null;
        }
        // If no duration was extracted, Long.valueOf throws on the null string, the exception is
        // logged, and 0 is returned. A failure in setDataSource propagates after the retriever has
        // been released.
        long time = 0;
        try {
            time = Long.valueOf(duration);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.writeLog(AppHolder.getApplication(), e.getMessage());
        }
        return time;
    }

    public int getItemSize() {
        return itemSize;
    }

    /***
     * 获得当前选中的条目集合
     */
    public List<File> getSelectedFiles() {
        List<File> checkedItems = new ArrayList<>();
        // Reads the adapter's current data. Each entry is dereferenced without a null check.
        for (FileSelectBean item : getData()) {
            if (item.isSelected()) {
                checkedItems.add(item.getFile());
            }
        }
        return checkedItems;
    }

    public void setItems(List<FileSelectBean> newItems) {
        items = newItems;
        setNewData(items);
        if (items != null) {
            // With an old count of 20 and a new count of 30, items 20 to 29 are notified. Going
            // from 30 to 20, or from 0, triggers a full refresh. Equal counts match none of the
            // branches and leave the stored count as it is.
            int oldCount = lastItemCount.get();
            int count = items.size();
            if (oldCount == 0) {
                lastItemCount.set(count);
                notifyDataSetChanged();
            } else if (oldCount < count) {
                lastItemCount.set(count);
                int diff = count - oldCount;
                if (diff < 0) {
                    diff = 0;
                }
                notifyItemRangeChanged(oldCount, diff);
            } else if (oldCount > count) {
                lastItemCount.set(count);
                notifyDataSetChanged();
            }
        }
    }

    public void updateCount(int count) {
        // Moves the baseline that the next setItems call compares against.
        lastItemCount.set(count);
    }

    public void setItemListener(RecoverSelectListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setEditMode(boolean editable) {
        editMode = editable;
        // A full rebind is needed so every visible checkbox picks up the new visibility.
        notifyDataSetChanged();
    }
}

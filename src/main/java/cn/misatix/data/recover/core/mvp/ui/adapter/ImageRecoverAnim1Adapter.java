/*
 * Shows recovered images in a grid. Each thumbnail is loaded through ImageLoader2, either from a
 * file path or from the ImageInfo itself depending on its ImageType, with a placeholder when
 * loading fails. The constructor sizes cells from the screen width and sets up the loader with a
 * memory-only cache. Taps, long presses and checkbox changes go to the RecoverSelectListener. The
 * number of rows shown is governed by the count field that updateData maintains, not by the data
 * list size.
 */
package cn.misatix.data.recover.core.mvp.ui.adapter;

import android.app.Activity;
import android.app.ActivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.misatix.data.recover.core.R;
import cn.misatix.data.recover.core.recover.entity.ImageInfo;
import cn.misatix.data.recover.core.recover.util.ImageSuffix;
import cn.misatix.data.recover.core.recover.util.ImageType;
import cn.misatix.data.recover.core.recover.util.image.ImageCache;
import cn.misatix.data.recover.core.recover.util.image.ImageLoader2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import app.callback2.RecoverSelectListener;
import app.common.DebouncedClickListener;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ImageRecoverAnim1Adapter extends BaseQuickAdapter<ImageInfo, BaseViewHolder> {

    public List<ImageInfo> imageList = new ArrayList<>();
    public AtomicInteger count = new AtomicInteger(0);
    public boolean showSelect;
    public RecoverSelectListener delegate;
    public int thumbSize;

    public ImageLoader2 imageLoader;

    public int spacing;
    public int columnWidth;

    public ImageRecoverAnim1Adapter(FragmentActivity activity) {
        super(R.layout.cell_image_recover_anim);
        thumbSize = activity.getResources().getDisplayMetrics().widthPixels / 4;
        // Both fields get a quarter of the screen width. For example, a width of 1080 px gives
        // 270, and the loader below receives 135 by 135.
        columnWidth = spacing = activity.getResources().getDisplayMetrics().widthPixels / 4;
        //内存缓存大小
        final int availableMemory = (int) ((((ActivityManager) activity.getSystemService(Activity.ACTIVITY_SERVICE)).getMemoryClass() * 1048576) / 8);
        ImageCache.ImageCacheBuilder imageCacheBuilder = new ImageCache.ImageCacheBuilder(activity, activity.getCacheDir().getAbsolutePath());
        imageCacheBuilder.setCacheRatio(0.05F);
        // With the disk cache off, the builder configures only memory caching at the ratio set
        // above.
        imageCacheBuilder.useDiskCache = false;
        imageLoader = new ImageLoader2(activity, spacing / 2, columnWidth / 2);
        //设置显示不了的图片
        imageLoader.setPlaceholder(R.mipmap.ic_def);
        // The loader is attached to the activity's fragment manager with the cache settings
        // prepared above.
        imageLoader.setup(activity.getSupportFragmentManager(), imageCacheBuilder);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, ImageInfo imageInfo) {
        // The layout position is captured once at bind time. The tap, long-press and checkbox
        // callbacks below all report this captured value rather than a fresh one.
        final int position = helper.getLayoutPosition();
        StringBuilder log = new StringBuilder();
        log.append("p:").append(position);
        if (imageInfo == null) {
            return;
        }
        // The bind-time position is written into the item. Under the suffix label, an unknown
        // suffix shows as an empty string.
        imageInfo.setPosition(position);
        ((TextView) helper.getView(R.id.imgChicunTextView))
                .setText(imageInfo.getImageSuffix() != ImageSuffix.UNKNOWN ? imageInfo.getImageSuffix().getSuffix() : "");
        ((TextView) helper.getView(R.id.imgDaxiaoTextView)).setText(imageInfo.getImgSizeStr());
        ImageView imageView = (ImageView) helper.getView(R.id.my_image_view);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Types other than these two trigger no load, so a recycled view keeps the image it showed
        // before.
        if (imageInfo.getImageType() == ImageType.IMAGE) {
            imageLoader.displayFile(new File(imageInfo.getImgPath()), imageView, success -> applyImageResult(imageView, success));
        } else if (imageInfo.getImageType() == ImageType.IMAGECACHE) {
            imageLoader.displayImageInfo(imageInfo, imageView, success -> applyCacheImageResult(imageView, success));
        }
        CheckBox cb_select = helper.getView(R.id.cb_select);
        cb_select.setVisibility(showSelect ? View.VISIBLE : View.GONE);
        // Detaching first keeps setChecked from firing the listener left by the previous row.
        cb_select.setOnCheckedChangeListener(null);
        cb_select.setChecked(imageInfo.isSelect());
        cb_select.setOnCheckedChangeListener((buttonView, isChecked) -> onSelectChanged(imageInfo, position, buttonView, isChecked));
        View ll_root = helper.getView(R.id.ll_root);
        // The debounced listener keeps rapid repeated taps from reaching the delegate as separate
        // clicks.
        ll_root.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (delegate != null) {
                    delegate.onImageClick(imageInfo, position);
                }
            }
        });
        // A long press runs the same callback as a tap. Returning true consumes the event, so no
        // tap follows on release.
        ll_root.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (delegate != null) {
                    delegate.onImageClick(imageInfo, position);
                }
                return true;
            }
        });
    }

    /**
     * The flag is written before the callback, so the delegate sees the new state.
     */
    private void onSelectChanged(ImageInfo imageInfo, int position, CompoundButton buttonView, boolean isChecked) {
        imageInfo.setSelect(isChecked);
        delegate.onImageChecked(imageInfo, position);
    }

    public int getColumnWidth() {
        return columnWidth;
    }

    /**
     * The grid shows count rows, not the data size, so nothing appears until updateData sets
     * count. count must not exceed the list size, or binding would read past the data.
     */
    @Override
    public int getItemCount() {
        return count.get();
    }

    public void updateData(List<ImageInfo> data) {
        imageList = data;
        setNewData(data);
        if (imageList != null) {
            final int currentCount = count.get();
            final int count = imageList.size();
            // Example: with a count of 20, a list of 30 notifies rows 20 to 29 and stores 30. A
            // list of 12 stores 12 and refreshes everything. An equal size sends nothing more.
            if (currentCount == 0) {
                this.count.set(count);
                notifyDataSetChanged();
            } else if (currentCount < count) {
                this.count.set(count);
                notifyItemRangeChanged(currentCount, count - currentCount);
            } else if (currentCount > count) {
                this.count.set(count);
                notifyDataSetChanged();
            }
        }
    }


    public void setDelegate(RecoverSelectListener delegate) {
        this.delegate = delegate;
    }

    /**
     * No notification is sent, so the checkbox visibility changes only for rows bound afterwards.
     */
    public void setShowSelect(boolean showSelect) {
        this.showSelect = showSelect;
    }
    /**
     * On success the loader's image is left in place. Only a failure swaps in the placeholder.
     */
    public static void applyImageResult(ImageView imageView, boolean success) {
        if (!success) {
            imageView.setImageResource(R.mipmap.ic_def);
        }
    }

    public static void applyCacheImageResult(ImageView imageView, boolean success) {
        if (!success) {
            imageView.setImageResource(R.mipmap.ic_def);
        }
    }
}

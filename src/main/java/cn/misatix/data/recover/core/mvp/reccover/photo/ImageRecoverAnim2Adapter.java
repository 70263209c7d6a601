/*
 * Shows recovered images in a RecyclerView grid with four cells per row, mixing image cells with
 * date header rows. The constructor registers one image-cell type (1) and two date types (2, 3),
 * sizes thumbnails from the screen width, and sets up an ImageLoader2 with a memory-only cache.
 * convert binds each cell: a thumbnail via Glide or ImageLoader2, depending on the Android version
 * and image type, plus the selection checkbox. Checkbox changes update the ImageInfo and report to
 * the RecoverSelectListener. updateImages replaces the data and uses lastCount to choose between a
 * full refresh and a range notification.
 */
package cn.misatix.data.recover.core.mvp.reccover.photo;

import android.app.ActivityManager;
import app.util3.AndroidVersion;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.RecyclerView;

import cn.misatix.data.recover.core.R;
import cn.misatix.data.recover.core.recover.entity.ImageInfo;
import cn.misatix.data.recover.core.recover.util.ImageSuffix;
import cn.misatix.data.recover.core.recover.util.ImageType;
import cn.misatix.data.recover.core.recover.util.image.ImageCache;
import cn.misatix.data.recover.core.recover.util.image.ImageLoader2;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import androidx.annotation.NonNull;

import app.callback2.RecoverSelectListener;
import app.util3.DocumentFileResolver;

import helper.RecyclerAttacher;

/**
 * Null entries in the data are tolerated: they are typed as cells and skipped when bound.
 */
public class ImageRecoverAnim2Adapter extends BaseMultiItemQuickAdapter<ImageInfo, BaseViewHolder> {

    public ImageLoader2 imageLoader;
    public List<ImageInfo> imageList = new ArrayList<>();
    public RecoverSelectListener delegate;
    public AppCompatActivity activity;
    public boolean showSelect;
    /**
     * Item count seen at the last updateImages call; 0 marks the first load, and setLastCount lets
     * callers reset it.
     */
    public AtomicInteger lastCount = new AtomicInteger(0);
    public int cellWidth;
    public int thumbWidth;
    public int thumbHeight;

    public ImageRecoverAnim2Adapter(AppCompatActivity activity) {
        super();
        addItemType(1, R.layout.cell_image_recover_anim);
        addItemType(2, R.layout.item_date);
        addItemType(3, R.layout.item_date);
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        // A quarter of the screen width per column, e.g. a 1080 px wide screen gives 270 px cells.
        cellWidth = displayMetrics.widthPixels / 4;
        thumbWidth = thumbHeight = activity.getResources().getDisplayMetrics().widthPixels / 4;
        ActivityManager am = ((ActivityManager) activity.getSystemService(
                Context.ACTIVITY_SERVICE));
        int memClass = am.getMemoryClass();
        this.activity = activity;
        // The loader gets half the thumbnail size, so with the 1080 px example it decodes at 135 x
        // 135.
        imageLoader = new ImageLoader2(activity, thumbWidth / 2, thumbHeight / 2);
        imageLoader.setPlaceholder(R.mipmap.ic_def);
        // The memory cache is attached only when the app has a cache directory; otherwise the
        // loader runs without setCache.
        if (activity.getCacheDir() != null) {
            ImageCache.ImageCacheBuilder cacheBuilder = new ImageCache.ImageCacheBuilder(activity,
                    activity.getCacheDir().getAbsolutePath());
            //在内存中缓存图片大小
            cacheBuilder.setMemoryRatio(0.05f);
            //在磁盘中禁止缓存图片
            cacheBuilder.diskCacheEnabled = false;
            imageLoader.setCache(activity.getSupportFragmentManager(), cacheBuilder);
        }
    }

    public int getThumbHeight() {
        return this.thumbHeight;
    }

    @Override
    public int getDefItemViewType(int position) {
        // A null entry is given type 1 here rather than being passed to the superclass, which
        // works out the type from the entry; convert then returns early for it.
        if (position < getData().size()) {
            ImageInfo imageInfo = getData().get(position);
            if (imageInfo == null) {
                return 1;
            }
        }
        return super.getDefItemViewType(position);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, ImageInfo item) {
        if (item == null) {
            return;
        }
        switch (item.getItemType()) {
            case 1: {
                // The position is captured at bind time and later passed to the delegate when this
                // cell's checkbox changes.
                int position = helper.getLayoutPosition();
                item.setPosition(position);
                TextView imgChicunTextView = (TextView) helper.getView(R.id.imgChicunTextView);
                imgChicunTextView.setText(
                        item.getImageSuffix() == ImageSuffix.UNKNOWN ? ""
                                : item.getImageSuffix().getSuffix());
                //图片大小
                TextView imgDaxiaoTextView = (TextView) helper.getView(R.id.imgDaxiaoTextView);
                imgDaxiaoTextView.setText(item.getImgSizeStr());
                //加载图片
                ImageView imageView = helper.getView(R.id.my_image_view);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // On Android 10 and above, IMAGE items are loaded by Glide, and other types by
                // ImageLoader2 from the ImageInfo. Below Android 10, IMAGE items are loaded by
                // ImageLoader2 from a File, IMAGECACHE items from the ImageInfo, and any other
                // type gets no load.
                if (AndroidVersion.isAboveAndroid10()) {
                    if (item.getImageType() == ImageType.IMAGE) {
                        // Files under Android/data are only reachable through the document tree
                        if (item.getImgPath().contains("Android/data")) {
                            DocumentFile documentFile = DocumentFileResolver.getDocumentFile(
                                    imageView.getContext(), item.getImgPath());
                            // If the resolved document does not exist, any pending Glide request
                            // is cancelled and the placeholder is shown, so a recycled cell does
                            // not keep a previous image.
                            if (documentFile.exists()) {
                                Glide.with(imageView.getContext()).load(
                                        documentFile.getUri()).placeholder(R.mipmap.ic_def).into(imageView);
                            } else {
                                Glide.with(imageView.getContext()).clear(imageView);
                                imageView.setImageResource(R.mipmap.ic_def);
                            }
                        } else {
                            Glide.with(imageView.getContext()).load(
                                    item.getImgPath()).placeholder(R.mipmap.ic_def).into(imageView);
                        }
                    } else {
                        // Any Glide request left on this recycled view is cleared first, so it
                        // cannot later overwrite the image ImageLoader2 sets.
                        Glide.with(imageView.getContext()).clear(imageView);
                        imageLoader.loadImage(item, imageView, isSuccess -> {
                            showPlaceholderForPhoto(imageView, isSuccess);
                        });
                    }
                } else {
                    if (item.getImageType() == ImageType.IMAGE) {
                        imageLoader.loadImage(new File(item.getImgPath()), imageView,
                                isSuccess -> {
                                    showPlaceholderForFile(imageView, isSuccess);
                                });
                    } else if (item.getImageType() == ImageType.IMAGECACHE) {
                        imageLoader.loadImage(item, imageView, isSuccess -> {
                            showPlaceholderForCache(imageView, isSuccess);
                        });
                    }
                }
                ImageView iv_cover = helper.getView(R.id.iv_cover);
                CheckBox cb_select = helper.getView(R.id.cb_select);
                iv_cover.setVisibility(item.isSelect() ? View.VISIBLE : View.GONE);
                cb_select.setVisibility(showSelect ? View.VISIBLE : View.GONE);
                // The old listener is removed before setChecked. Otherwise restoring the state on
                // a recycled view would fire the previous item's listener and report a change the
                // user never made.
                cb_select.setOnCheckedChangeListener(null);
                cb_select.setChecked(item.isSelect());
                cb_select.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    onSelectChanged(item, position, iv_cover, buttonView, isChecked);
                });
                View view = helper.getView(R.id.ll_root);
            }
            break;
            // Only type 3 rows get their text bound here, taken from the item's name.
            case 3: {
                TextView tv_date = helper.getView(R.id.tv_date);
                tv_date.setText(item.getName());
            }
            break;
        }
    }

    /**
     * Each of the three placeholder callbacks only acts on failure: it swaps in ic_def and leaves
     * a loaded image as it is.
     */
    public static void showPlaceholderForPhoto(ImageView imageView, boolean isSuccess) {
        if (!isSuccess) {
            imageView.setImageResource(R.mipmap.ic_def);
        }
    }

    public static void showPlaceholderForFile(ImageView imageView, boolean isSuccess) {
        if (!isSuccess) {
            imageView.setImageResource(R.mipmap.ic_def);
        }
    }

    public static void showPlaceholderForCache(ImageView imageView, boolean isSuccess) {
        if (!isSuccess) {
            imageView.setImageResource(R.mipmap.ic_def);
        }
    }

    public void updateImages(List<ImageInfo> imageList) {
        this.imageList = imageList;
        setNewData(imageList);
        if (this.imageList != null) {
            // The notification depends on the old count versus the new size. From 0 to 35 the
            // whole list is refreshed. From 20 to 35, notifyItemRangeChanged(20, 15) covers the
            // new tail. From 35 to 20 the whole list is refreshed. Equal sizes send no
            // notification here.
            int lastCountValue = lastCount.get();
            int currentSize = this.imageList.size();
            if (lastCountValue == 0) {//首次进来
                lastCount.set(currentSize);
                notifyDataSetChanged();
            } else if (lastCountValue < currentSize) {//增加数据
                lastCount.set(currentSize);
                int differInt = currentSize - lastCountValue;
                if (differInt < 0) {
                    differInt = 0;
                }
                notifyItemRangeChanged(lastCountValue, differInt);
            } else if (lastCountValue > currentSize) {//减少数据
                lastCount.set(currentSize);
                notifyDataSetChanged();
            }
        }

    }

    public void setLastCount(int count) {
        lastCount.set(count);
    }

    public void setDelegate(RecoverSelectListener delegate) {
        this.delegate = delegate;
    }

    /**
     * setDelegate must be called before the user can toggle a checkbox, because the delegate is
     * used here without a null check.
     */
    private void onSelectChanged(ImageInfo entity, int position, ImageView imageView, CompoundButton buttonView, boolean isChecked) {
        entity.setSelect(isChecked);
        delegate.onImageChecked(entity, position);
        imageView.setVisibility(entity.isSelect() ? View.VISIBLE : View.GONE);
    }

    public void setShowSelect(boolean showSelect) {
        this.showSelect = showSelect;
        // A full rebind is needed because the checkbox visibility is only applied in convert.
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // RecyclerAttacher is attached once for each of the two date item types, 2 and 3.
        RecyclerAttacher.attach(recyclerView, this, 2);
        RecyclerAttacher.attach(recyclerView, this, 3);
    }
}

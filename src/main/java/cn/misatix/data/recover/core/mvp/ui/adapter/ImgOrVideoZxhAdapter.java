/*
 * Shows a mixed list of ImageInfo items, where type 1 is a thumbnail row and type 2 is a date
 * header whose name is the date. Plain image files load through Glide by file URI, and cache-type
 * images load through ImageLoader2 with a placeholder on failure. addGroupedImages merges
 * date-keyed groups into the current list and keeps the headers in descending date order. The mode
 * flags, selection list, action label and listener are stored for callers, and convert reads none
 * of them.
 */
package cn.misatix.data.recover.core.mvp.ui.adapter;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.misatix.data.recover.core.R;
import cn.misatix.data.recover.core.recover.entity.ImageInfo;
import cn.misatix.data.recover.core.recover.util.ImageType;
import cn.misatix.data.recover.core.recover.util.image.ImageCache;
import cn.misatix.data.recover.core.recover.util.image.ImageLoadCallbacks;
import cn.misatix.data.recover.core.recover.util.image.ImageLoader2;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;
import java.util.Map;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.recover2.ImageInfoFactory;
import app.util3.TimeUtils;

import recycler.RecyclerAttacher;

public class ImgOrVideoZxhAdapter extends BaseMultiItemQuickAdapter<ImageInfo, BaseViewHolder> {

    public AppCompatActivity activity;
    public final ImageLoader2 imageLoader;
    public final int thumbWidth;
    public final int spanWidth;
    public boolean editMode = false;
    public final int thumbSize;
    public boolean selectMode = false;
    public List<String> selectList;
    public String actionLabel = "打印";
    public ActionListener listener;

    public ImgOrVideoZxhAdapter(AppCompatActivity activity, @Nullable List<ImageInfo> imageList) {
        super(imageList);
        this.activity = activity;
        // The item type reported by each ImageInfo picks the layout: 1 for a thumbnail cell, 2 for
        // a date header.
        addItemType(1, R.layout.item_images_video_list);
        addItemType(2, R.layout.item_date);
        // Both sizes are a quarter of the screen width. For example, 1080 px gives 270, and the
        // loader below receives half of that, 135.
        this.thumbWidth = activity.getResources().getDisplayMetrics().widthPixels / 4;
        this.spanWidth = activity.getResources().getDisplayMetrics().widthPixels / 4;
        thumbSize = this.spanWidth;
        ImageCache.ImageCacheBuilder imageCacheBuilder = new ImageCache.ImageCacheBuilder(activity, activity.getCacheDir().getAbsolutePath());
        imageLoader = new ImageLoader2(activity, thumbSize / 2, thumbSize / 2);
        imageLoader.setup(activity.getSupportFragmentManager(), imageCacheBuilder);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, ImageInfo imageInfo) {
        int itemType = imageInfo.getItemType();
        switch (itemType) {
            case 1:
                final ImageView imageView = helper.getView(R.id.my_image_view);
                if (imageInfo.getImageType() == ImageType.IMAGE) {
                    String path = imageInfo.getImgPath();
                    // The path is turned into a file URI by prefixing the scheme.
                    Glide.with(imageView)
                            .load(Uri.parse("file://" + path))
                            .into(imageView);
                } else if (imageInfo.getImageType() == ImageType.IMAGECACHE) {
                    // Any Glide request left on the recycled view is cleared first, so a late
                    // Glide result cannot replace the image ImageLoader2 sets.
                    Glide.with(imageView.getContext()).clear(imageView);
                    imageLoader.displayImageInfo(imageInfo, imageView, new ImageLoadCallbacks.Callback() {
                        @Override
                        public void onResult(boolean success) {
                            if (!success) {
                                imageView.setImageResource(R.mipmap.ic_def);
                            }
                        }
                    });
                }
                break;
            case 2:
                // Header rows show the item's name, which holds the date.
                helper.setText(R.id.tv_date, imageInfo.getName());
                break;
        }
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public boolean isEditMode(){
        return editMode;
    }

    public void replaceItems(List<ImageInfo> items) {
        // The whole list is replaced, not merged like in addGroupedImages.
        setList(items);
    }

    /*
    一次性分组添加的方法
     */
    public void addGroupedImages(Map<String, List<ImageInfo>> groupedImages) {
        // For each date key the list is scanned for type 2 headers. A header with the same name
        // gets the group inserted right after it. Otherwise, the first header with an earlier date
        // gets a new header plus the group inserted in front of it. If neither happens, the header
        // and group go to the end. Example: with headers for days D3 and D1 and a group for D2, D3
        // is not earlier, so D2's header and items land just before D1.
        for (Map.Entry<String, List<ImageInfo>> entry : groupedImages.entrySet()) {
            String date = entry.getKey();
            List<ImageInfo> dateImages = entry.getValue();
            boolean insert = false;
            for (int i = 0; i < getData().size(); i++) {
                ImageInfo imageInfo = getData().get(i);
                if (imageInfo.getItemType() == 2) {
                    if (imageInfo.getName().equals(date)) {
                        insert = true;
                        // Appending when the header is last puts the items at index i + 1, the
                        // same spot the other branch uses.
                        if (i >= (getData().size() - 1)) {
                            getData().addAll(dateImages);
                            notifyItemRangeInserted(i + 1, dateImages.size());
                        } else {
                            getData().addAll(i + 1, dateImages);
                            notifyItemRangeInserted(i + 1, dateImages.size());
                        }
                        break;
                    } else {
                        long newDate = TimeUtils.parseDate(date, "yyyy-MM-dd");
                        long existDate = TimeUtils.parseDate(imageInfo.getName(), "yyyy-MM-dd");
                        if (newDate > existDate) {
                            ImageInfo dateInfo = ImageInfoFactory.create(date);
                            // The new header is added to the caller's list itself, at index 0, so
                            // that header and items go in with one addAll.
                            dateImages.add(0, dateInfo);
                            getData().addAll(i, dateImages);
                            notifyItemRangeInserted(i, dateImages.size());
                            insert = true;
                            break;
                        }
                    }
                }
            }
            if (!insert) {
                ImageInfo dateInfo = ImageInfoFactory.create(date);
                dateImages.add(0, dateInfo);
                getData().addAll(dateImages);
                // The start index is the new size minus the inserted count. For example, 10
                // existing rows plus a header and 4 items give 15, so the range starts at 10.
                notifyItemRangeInserted(getData().size() - dateImages.size(), dateImages.size());
            }
        }
    }

    /**
     * Both flags are cleared and all rows rebound. selectList is left as it was.
     */
    public void resetSelection() {
        editMode = false;
        selectMode = false;
        notifyDataSetChanged();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    /**
     * 设置FrameLayout显示或隐藏
     */
    public final void setBottomBarVisible(FrameLayout fLayout, boolean isshow) {
        if (fLayout == null) {
            return;
        }
        ViewGroup.LayoutParams lp = fLayout.getLayoutParams();
        if (isshow) {
            fLayout.setVisibility(View.VISIBLE);
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            fLayout.setVisibility(View.GONE);
            // Hiding also zeroes the size, and showing sets MATCH_PARENT by WRAP_CONTENT, so any
            // size the params held before is replaced.
            lp.height = 0;
            lp.width = 0;
        }
        fLayout.setLayoutParams(lp);
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public interface ActionListener {
        public void onAction();
    }

    public void setSelectList(List<String> tmpSelectList) {
        selectList = tmpSelectList;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The superclass runs first, then the RecyclerView and this adapter are handed to
        // RecyclerAttacher.
        RecyclerAttacher.attach(recyclerView, this, 2);
    }
}

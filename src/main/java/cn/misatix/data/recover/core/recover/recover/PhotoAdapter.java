/*
 * Binds photo items to the item_photo row layout: for each bound row it loads a thumbnail bitmap
 * through the item's own thumbnail loader, using load options from the ImageLoader2 instance, and
 * shows it in the row's image view.
 */
package cn.misatix.data.recover.core.recover.recover;

import android.graphics.Bitmap;

import cn.misatix.data.recover.core.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import q3.ImageLoader2;
import q3.PhotoItem;

/**
 * 描述：照片Adapter
 */

public class PhotoAdapter extends BaseQuickAdapter<PhotoItem, BaseViewHolder> {
    public PhotoAdapter() {
        super(R.layout.item_photo);
    }

    @Override
    public void convert(BaseViewHolder helper, PhotoItem item) {
        // The bitmap is returned directly by this call, so loading happens inside convert on the
        // thread that binds the row.
        final Bitmap bmp = item.getThumbnailLoader().loadBitmap(getImageLoader().getLoadOptions(), item);
        helper.setImageBitmap(R.id.iv_photo, bmp);
    }

    public ImageLoader2 getImageLoader() {
        return ImageLoader2.getInstance();
    }
}

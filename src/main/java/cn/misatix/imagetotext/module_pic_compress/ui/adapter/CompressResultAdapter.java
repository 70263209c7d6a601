/*
 * Shows compression results as rows of thumbnails from item_bitch_compress_result. Each
 * CompressResult row loads the image at its result path into mPhotoIv through Glide.
 */
package cn.misatix.imagetotext.module_pic_compress.ui.adapter;

import android.widget.ImageView;

import cn.misatix.imagetotext.module_pic_compress.R;
import cn.misatix.imagetotext.module_pic_compress.bean.CompressResult;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import androidx.annotation.NonNull;

/**
 * 压缩结果
 */
public class CompressResultAdapter extends BaseQuickAdapter<CompressResult, BaseViewHolder> {

    public CompressResultAdapter() {
        super(R.layout.item_bitch_compress_result);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, CompressResult result) {
        ImageView imageView = holder.getView(R.id.mPhotoIv);
        new StringBuilder().append("ptah:").append(result.getResultPath());
        // Glide is bound to the adapter's context, so the load follows that context's lifecycle.
        // Only the result path is read from the item.
        Glide.with(getContext())
                .load(result.getResultPath()).into(imageView);
    }
}

/*
 * Binds ExifInfoItem key and value pairs into two text views per row. The caller supplies the
 * layout and the initial list, so that layout must contain mExifNameTv and mExifValueTv.
 */
package cn.misatix.imagetotext.module_pic_compress.ui.adapter;

import cn.misatix.imagetotext.module_pic_compress.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import model.ExifInfoItem;

public class ExifInfoAdapter extends BaseQuickAdapter<ExifInfoItem, BaseViewHolder> {

    public ExifInfoAdapter(int layoutResId, @Nullable List<ExifInfoItem> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, ExifInfoItem photoInfo) {
        baseViewHolder.setText(R.id.mExifNameTv, photoInfo.getKey());
        baseViewHolder.setText(R.id.mExifValueTv, photoInfo.getValue());
    }
}

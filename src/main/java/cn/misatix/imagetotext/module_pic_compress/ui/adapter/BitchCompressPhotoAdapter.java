/*
 * Binds a list of image file paths to rows of item_bitch_compress_photo. Each row shows the
 * picture that Glide loads from the path, the file name, and, for files with a positive length, a
 * line with size and time. The adapter keeps no state of its own: BaseQuickAdapter calls convert
 * for each row it binds, passing the path at that position.
 */
package cn.misatix.imagetotext.module_pic_compress.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import cn.misatix.imagetotext.module_pic_compress.R;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.FileUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import androidx.annotation.NonNull;

import util.FileNameUtils;
import app.util3.TimeUtils;

public class BitchCompressPhotoAdapter extends BaseQuickAdapter<String, BaseViewHolder> {


    public BitchCompressPhotoAdapter() {

        super(R.layout.item_bitch_compress_photo);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, String photoInfo) {
        new StringBuilder().append(photoInfo).append(":").append(FileUtils.isFileExists(photoInfo));
        ImageView imageView = holder.getView(R.id.mPhotoIv);
        Glide.with(getContext())
                .load(photoInfo).into(imageView);
        TextView tv_name = holder.getView(R.id.tv_name);
        // The name view is checked for null before use, so a row without it still gets its picture
        // and info line.
        if (tv_name != null){
            tv_name.setText(FileNameUtils.getFileName(photoInfo));
        }

        TextView tv_info = holder.getView(R.id.tv_info);
        // Info text is written only when FileUtils.K returns a positive value for the path.
        if (tv_info != null && FileUtils.getFileLength(photoInfo) > 0) {
            // The length is read again here and turned into a fitting unit by ConvertUtils,
            // followed by two spaces and the last-modified time in 24-hour yyyy-MM-dd HH:mm:ss
            // form.
            tv_info.setText(ConvertUtils.byte2FitMemorySize(FileUtils.getFileLength(photoInfo)) + "  "+ TimeUtils.formatDateWith(FileUtils.getFileLastModified(photoInfo), "yyyy-MM-dd HH:mm:ss"));
        }
    }
}

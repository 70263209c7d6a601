/*
 * Binds FileBean items into picture rows that hold the image, a QR code and an edit bar. Glide
 * loads the edited image path when it is set and the source path otherwise. A shared
 * RequestListener shows the edit bar and dismisses the host activity's loading dialog once an
 * image is ready. After layout, a posted runnable decodes the image and resizes the view to the
 * RecyclerView's width while keeping the image's aspect ratio.
 */
package cn.misatix.data.pictool.mvp.splicing.adapter;

import app.imaging.BitmapUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.Target;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.misatix.data.pictool.R;
import cn.misatix.data.pictool.core.FileBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import app.settings.AppConstants;

public class Pics2PdfAdapter extends BaseQuickAdapter<FileBean, BaseViewHolder> {

    /**
     * The edit and delete views are registered for the adapter's child-click callbacks.
     */
    public Pics2PdfAdapter() {
        super(R.layout.item_pics_splicing);
        addChildClickViewIds(R.id.tv_edit, R.id.tv_del);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, FileBean item) {
        ImageView img = helper.getView(R.id.iv_pic);
        final LinearLayout editLayout = helper.getView(R.id.ll_edit);
        // Both callbacks return false, so Glide still puts the drawable into the view itself.
        // onResourceReady casts the adapter's context to BaseActivity, so the host must be a
        // BaseActivity.
        final RequestListener listener = new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                editLayout.setVisibility(View.VISIBLE);
                ((BaseActivity) Pics2PdfAdapter.contextForLoader(Pics2PdfAdapter.this)).dismissLoadingDialog();
                return false;
            }
        };
        Glide.with(getContext()).load(TextUtils.isEmpty(item.getOpImgPath()) ? item.getSrcImgPath() : item.getOpImgPath()).listener(listener).into(img);

        //二维码
        ImageView qrCodeView = helper.getView(R.id.iv_qrcode);
        // The QR code image is loaded from AppConstants.QRCODE_PATH.
        Glide.with(getContext()).load(AppConstants.QRCODE_PATH).into(qrCodeView);
        helper.setGone(R.id.ll_water, true);
        // Posted so that it runs after the row is laid out, when the RecyclerView width is known.
        img.post(new Runnable() {

            @Override
            public void run() {
                // If the edited path does not decode, the source is decoded instead and reloaded
                // into the view with the same listener.
                Bitmap bitmap = BitmapUtils.decodeFile(item.getOpImgPath());
                if (bitmap == null) {
                    bitmap = BitmapUtils.decodeFile(item.getSrcImgPath());
                    Glide.with(Pics2PdfAdapter.contextForBitmap(Pics2PdfAdapter.this)).load(item.getSrcImgPath()).listener(listener).into(img);
                }
                if (bitmap != null) {
                    int width = getRecyclerView().getWidth();
                    // The height keeps the aspect ratio. For example, a width of 1080 and a
                    // 1000x1500 bitmap give 1080*1500/1000 = 1620, with integer division
                    // truncating any fraction.
                    int height = width * bitmap.getHeight() / bitmap.getWidth();
                    ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
                    layoutParams.width = width;
                    layoutParams.height = height;
                    img.setLayoutParams(layoutParams);
                }
            }
        });
    }
    /**
     * Static accessors let the anonymous listener and runnable reach this adapter's context.
     */
    public static Context contextForLoader(Pics2PdfAdapter adapter) {
        return adapter.getContext();
    }



    public static Context contextForBitmap(Pics2PdfAdapter adapter) {
        return adapter.getContext();
    }
}

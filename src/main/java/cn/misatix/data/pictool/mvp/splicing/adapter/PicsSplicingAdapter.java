/*
 * Binds FileBean items into rows of the spliced preview, with the image, a QR code, logo text and
 * an edit bar. Glide loads the edited path when it is set and the source path otherwise. A
 * listener shows the edit bar and dismisses the host activity's loading dialog once an image is
 * ready. After layout, applyImageLayout reads the orientation of the RecyclerView's
 * LinearLayoutManager. Vertical lists size each image to the list width. Horizontal lists size
 * each image to the list height and move the watermark block to the right of the image.
 */
package cn.misatix.data.pictool.mvp.splicing.adapter;

import app.imaging.BitmapUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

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

/**
 * 拼图效果界面Adapter
 * <p>
 * 加入二维码
 */

public class PicsSplicingAdapter extends BaseQuickAdapter<FileBean, BaseViewHolder> {

    /**
     * The edit and delete views are registered for child-click callbacks.
     */
    public PicsSplicingAdapter() {
        super(R.layout.item_pics_splicing);
        addChildClickViewIds(R.id.tv_edit, R.id.tv_del);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, FileBean item) {
        ImageView img = helper.getView(R.id.iv_pic);
        final LinearLayout editLayout = helper.getView(R.id.ll_edit);
        // Returns false, so Glide still sets the drawable. The context is cast to BaseActivity, so
        // the host must be a BaseActivity.
        final RequestListener listener = new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                editLayout.setVisibility(View.VISIBLE);
                ((BaseActivity) PicsSplicingAdapter.contextForLoader(PicsSplicingAdapter.this)).dismissLoadingDialog();
                return false;
            }
        };
        Glide.with(getContext()).load(TextUtils.isEmpty(item.getOpImgPath()) ? item.getSrcImgPath() : item.getOpImgPath()).listener(listener).into(img);

        //应用介绍
        helper.setGone(R.id.ll_water, true);
        final TextView logoText = helper.getView(R.id.iv_watermark);
        ImageView qrCodeView = helper.getView(R.id.iv_qrcode);
        LinearLayout linearLayout = helper.getView(R.id.ll_water);
        Glide.with(getContext()).load(AppConstants.QRCODE_PATH).into(qrCodeView);
        // Posted so that the RecyclerView's size and layout manager are available when the layout
        // is applied.
        img.post(() -> applyImageLayout(item, listener, img, logoText, linearLayout));
    }

    private void applyImageLayout(FileBean item, RequestListener inListener, ImageView img, TextView textView, LinearLayout linearLayout) {
        // The layout manager must be a LinearLayoutManager, or the cast throws.
        int orientation = ((LinearLayoutManager) getRecyclerView().getLayoutManager()).getOrientation();
        if (orientation == LinearLayoutManager.VERTICAL) {
            // If the edited path does not decode, the source is decoded and reloaded into the view
            // with the same listener.
            Bitmap bitmap = BitmapUtils.decodeFile(item.getOpImgPath());
            if (bitmap == null) {
                bitmap = BitmapUtils.decodeFile(item.getSrcImgPath());
                Glide.with(getContext()).load(item.getSrcImgPath()).listener(inListener).into(img);
            }
            // When neither path decodes, the view keeps its current size.
            if (bitmap == null) {
                return;
            }
            int width = getRecyclerView().getWidth();
            // Fit to width. For example, a width of 1080 and a 1000x1500 bitmap give
            // 1080*1500/1000 = 1620.
            int height = width * bitmap.getHeight() / bitmap.getWidth();
            // The degree is read from the same path Glide displays. Any degree that is not a
            // multiple of 180 swaps the ratio.
            if (BitmapUtils.readPictureDegree(TextUtils.isEmpty(item.getOpImgPath()) ? item.getSrcImgPath() : item.getOpImgPath()) % 180 != 0) {
                // When the rotation is 90 or 270 degrees, the ratio is inverted. The same 1000x1500
                // example then gives 1080*1000/1500 = 720.
                height = width * bitmap.getWidth() / bitmap.getHeight();
            }
            ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            img.setLayoutParams(layoutParams);
            // Vertical lists use the standard logo text.
            textView.setText(getContext().getString(R.string.app_logo_text));
            // The bitmap was needed only for its dimensions, so it is recycled here; the view
            // shows Glide's own load.
            bitmap.recycle();
        } else {
            Bitmap bitmap = BitmapUtils.decodeFile(item.getOpImgPath());
            if (bitmap == null) {
                bitmap = BitmapUtils.decodeFile(item.getSrcImgPath());
                Glide.with(getContext()).load(item.getSrcImgPath()).listener(inListener).into(img);
            }
            if (bitmap == null) {
                return;
            }
            int height = getRecyclerView().getHeight();
            // Fit to height. For example, a height of 800 and a 1000x1500 bitmap give
            // 800*1000/1500 = 533 after truncation, or 800*1500/1000 = 1200 when rotated by 90 or
            // 270.
            int width = height * bitmap.getWidth() / bitmap.getHeight();
            if (BitmapUtils.readPictureDegree(TextUtils.isEmpty(item.getOpImgPath()) ? item.getSrcImgPath() : item.getOpImgPath()) % 180 != 0) {
                width = height * bitmap.getHeight() / bitmap.getWidth();
            }
            ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            img.setLayoutParams(layoutParams);

            // The watermark block's parent must use RelativeLayout params. The block is moved from
            // below the image to its right, aligned to the bottom, with its contents stacked and
            // centered.
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
            relativeLayoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            relativeLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            relativeLayoutParams.removeRule(RelativeLayout.BELOW);
            relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            relativeLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.iv_pic);
            linearLayout.setLayoutParams(relativeLayoutParams);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            // Horizontal lists use the separate logo text string suited to the vertical stack.
            textView.setText(getContext().getString(R.string.app_logo_text_v));
            bitmap.recycle();
        }
    }

    /**
     * Static accessor that lets the anonymous listener reach this adapter's context.
     */
    public static Context contextForLoader(PicsSplicingAdapter adapter) {
        return adapter.getContext();
    }
}

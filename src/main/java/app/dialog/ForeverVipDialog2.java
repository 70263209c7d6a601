/*
 * Shows a promotional dialog that the user cannot cancel, with a cover image and text taken from a
 * GoodsDetailForeverBean. The constructor inflates the layout and builds one AlertDialog, which
 * show(), dismiss() and isShowing() all reuse. bindGoodsDetail sets the text at once and loads the
 * image with Glide. When the image arrives, it resizes the image view so the picture keeps its
 * aspect ratio. Tapping the text view dismisses the dialog and then notifies the optional
 * VipBuyListener, while the close icon only dismisses.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.Target;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodsDetailForeverBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;

import app.common.DebouncedClickListener;

/**
 * @describe 永久会员
 */
public class ForeverVipDialog2 {

    /**
     * Built once in the constructor and reused by every show() and dismiss() call.
     */
    private AlertDialog dialog;
    private Context context;
    private VipBuyListener callback;

    private ImageView coverImage;
    private TextView marketingText;

    public ForeverVipDialog2(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_home_forever_vip, null, false);
        builder.setView(view);
        view.findViewById(R.id.iv_close).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dialog.dismiss();
            }
        });
        // tv_vip is also the view stored as marketingText below, so the text from bindGoodsDetail
        // appears on this buy button itself.
        view.findViewById(R.id.tv_vip).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Dismissal comes before the callback, so a listener that opens another screen
                // starts with this dialog already closed.
                dialog.dismiss();
                if (callback != null) {
                    callback.onBuyClick();
                }
            }
        });
        coverImage = view.findViewById(R.id.iv_vip);
        marketingText = view.findViewById(R.id.tv_vip);
        dialog = builder.create();
        // Turning off both outside touch and cancel means the back key and outside taps do
        // nothing; the dialog closes only through the close icon, the buy button or dismiss().
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void bindGoodsDetail(GoodsDetailForeverBean data) {
        Glide.with(context).load(data.getMarketing_img_url()).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // The width is read when the image is ready, so it is the view's laid-out width at
                // that moment; if the view has not been measured yet it is 0, and the computed
                // height is 0 too.
                int width = coverImage.getWidth();
                // Scales the height to keep the aspect ratio, with integer division truncating.
                // For example, a 600x300 image in a 900px-wide view gives 300*900/600 = 450.
                int i = (resource.getIntrinsicHeight() * width) / resource.getIntrinsicWidth();
                ViewGroup.LayoutParams layoutParams = coverImage.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = i;
                coverImage.setLayoutParams(layoutParams);
                // Returning false lets Glide go on and put the drawable into coverImage itself,
                // after the size change above.
                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Returning false leaves failure handling to Glide's normal path for the target.
                return false;
            }
        }).into(coverImage);
        marketingText.setText(data.getMarketing_text());
    }

    public void setCallback(VipBuyListener callback) {
        this.callback = callback;
    }

    public void show() {
        dialog.show();
        // The window exists only after show(), so the sizing must follow it. For example, a
        // 1080px-wide screen gives a dialog width of 918 (85%).
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) (width * 0.85);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setAttributes(params);
        // A ColorDrawable with no color is transparent, so only the inflated layout's own
        // background is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
    }

    /**
     * Receives buy-button taps, and is called after the dialog has already been dismissed.
     */
    public interface VipBuyListener {
        public void onBuyClick();
    }

}

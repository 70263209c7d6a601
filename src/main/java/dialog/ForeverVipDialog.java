/*
 * Shows a promotional dialog with a marketing image and a text button, filled from a
 * GoodsDetailForeverBean. initView inflates the layout, builds the AlertDialog and wires the close
 * icon to dismiss and the text to dismiss and then call ForeverVipListener.onVipClick.
 * bindMarketing loads the image with Glide and, once it is ready, resizes the ImageView to keep
 * the picture's proportions at the view's current width. show widens the window to 85% of screen
 * width, and neither the back key nor outside taps close it.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodsDetailForeverBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;

import listener.ViewClickListener;

import com.bumptech.glide.request.target.Target;

public class ForeverVipDialog {

    public Context context;
    public AlertDialog dialog;
    public ImageView vipImage;

    public TextView vipText;

    public ForeverVipListener listener;

    public ForeverVipDialog(Context context) {
        this.context = context;
        initView();
    }

    public final void initView() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_home_forever_vip, null, false);
        builder.setView(view);

        view.findViewById(R.id.iv_close).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                // dialog is assigned further down in initView, but this runs only on a click,
                // after it exists.
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.tv_vip).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                // Dismisses before notifying, so the listener runs with the dialog already closed.
                dialog.dismiss();
                if (listener != null) {
                    listener.onVipClick();
                }
            }
        });

        vipImage = view.findViewById(R.id.iv_vip);
        // The same view that received the click listener above.
        vipText = view.findViewById(R.id.tv_vip);

        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // Together with the line above, only the close icon or the text button can close the
        // dialog.
        dialog.setCancelable(false);
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void bindMarketing(GoodsDetailForeverBean items) {
        // items must be non-null; the image loads asynchronously while the text below is set at
        // once.
        Glide.with(context).load(items.getMarketing_img_url()).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Returning false lets Glide continue its normal failure handling on the target.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Height follows the picture's proportions at the current view width: a
                // 900-pixel-wide view and a 600x400 drawable give 900 * 400 / 600 = 600.
                // Multiplying before dividing keeps integer precision; an unlaid-out view has
                // width 0 and gets height 0.
                int width = vipImage.getWidth();
                int height = width * resource.getIntrinsicHeight() / resource.getIntrinsicWidth();
                ViewGroup.LayoutParams llParams = vipImage.getLayoutParams();
                llParams.width = width;
                llParams.height = height;
                vipImage.setLayoutParams(llParams);
                // false lets Glide still put the drawable into vipImage itself.
                return false;
            }
        }).into(vipImage);

        vipText.setText(items.getMarketing_text());
    }

    public void setListener(ForeverVipListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();

        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // On a 1000-pixel-wide screen this gives (int)(1000 * 0.85) = 850 pixels.
        layoutParams.width = (int) (screenWidth * 0.85);

        dialog.setCanceledOnTouchOutside(false);

        dialog.getWindow().setAttributes(layoutParams);
        // A ColorDrawable with no color set is transparent, so the default window frame is not
        // drawn behind the layout.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface ForeverVipListener {
        void onVipClick();
    }
}

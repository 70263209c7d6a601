/*
 * Wraps an AlertDialog built from a custom layout with a title, a close icon and a confirm button.
 * The constructor inflates and wires the view straight away, so setTitle and setListener can be
 * called before show(). Both buttons dismiss the dialog; only the confirm button also notifies the
 * optional listener.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.common.DebouncedClickListener;

import cn.daltaro.zld.zip.zipcommonlib.R;

public class AdHitDialog {
    public Context context;
    public AlertDialog dialog;
    public TextView titleView;
    public ClickListener listener;

    public AdHitDialog(Context context) {
        this.context = context;
        initView();
    }
    public void dismiss() {
        dialog.dismiss();
    }

    public final void initView() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_ad_hit, null);

        titleView = view.findViewById(R.id.tv_title);

        // Closing notifies nobody; a caller watching only onSure gets no signal that the dialog
        // was closed.
        view.findViewById(R.id.iv_close).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismiss();
            }
        });

        view.findViewById(R.id.tv_sure).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Dismissal comes before the callback, so the listener may open another dialog
                // without this one still showing.
                dismiss();
                if (listener != null) listener.onSure();
            }
        });

        builder.setView(view);
        dialog = builder.create();
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }


    public void setTitle(String title) {
        this.titleView.setText(title);
    }

    public interface ClickListener {
        void onSure();
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        // Width is written after show(), once the window exists.
        dialog.show();

        // 动态设置对话框宽度为屏幕宽度的80%
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // On a 1080-pixel-wide screen this is 1080 * 0.8 = 864.0, cast to 864.
        params.width = (int) (screenWidth * 0.8);

        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setAttributes(params);
    }
}

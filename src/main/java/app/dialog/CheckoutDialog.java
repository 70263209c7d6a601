/*
 * Builds an AppCompat AlertDialog from a custom layout with a message, two text buttons and a
 * close icon, and forwards each of the three taps to one CheckoutListener. The constructor
 * inflates and creates the dialog at once, so the setters can be called before show(). Each click
 * handler reads the listener field at tap time and does nothing while it is null, so the listener
 * may be set before or after the dialog is shown. show() displays the dialog, then sizes the
 * window to 80% of the screen width and reapplies the stored outside-touch setting.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.common.DebouncedClickListener;

import cn.daltaro.zld.zip.zipcommonlib.R;

public class CheckoutDialog {
    public Context context;
    /**
     * Kept apart from the dialog so show() can apply it again; defaults to true.
     */
    public boolean cancelOnTouchOutside = true;
    public AlertDialog dialog;
    public TextView contentText;
    public TextView leftButton;
    public TextView rightButton;
    public CheckoutListener listener;

    public CheckoutDialog(Context context) {
        this.context = context;
        initView();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public final void initView() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_pay_checkout, null);
        contentText = view.findViewById(R.id.tv_dialog_content);
        leftButton = view.findViewById(R.id.tv_dialog_left_btn);
        rightButton = view.findViewById(R.id.tv_dialog_right_btn);
        ImageView closeIcon = view.findViewById(R.id.iv_close);

        rightButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });

        leftButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        closeIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });

        builder.setView(view);
        dialog = builder.create();
        // Clearing the window background leaves only the inflated layout to draw the dialog's
        // backdrop.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setCanceledOnTouchOutside(boolean cancelable) {
        // Stored first so every later show() reapplies it; the dialog already exists after the
        // constructor, so it normally takes effect at once as well.
        cancelOnTouchOutside = cancelable;
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancelable);
        }
    }

    public void setContent(String content) {
        // Null or empty text is ignored and leaves whatever the layout already shows.
        if (!TextUtils.isEmpty(content)) {
            contentText.setText(content);
        }
    }

    public void setRightButtonColor(int color) {
        // Only the value 1 picks the first color; any other int, 0 included, gets the second.
        if (color == 1) {
            rightButton.setTextColor(Color.parseColor("#FA2222"));
        } else {
            rightButton.setTextColor(Color.parseColor("#1E90FF"));
        }
    }

    public void show() {
        // A second show() does not show the dialog again, but the width and outside-touch setting
        // below are reapplied on every call.
        if (!dialog.isShowing()) {
            dialog.show();
        }
        // Width is set after showing, as a fraction of the screen: a 1080 px wide screen gives
        // (int) (1080 * 0.8) = 864 px.
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = (int) (screenWidth * 0.8);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.getWindow().setAttributes(layoutParams);
    }

    public void setOnDialogClickListener(CheckoutListener listener) {
        this.listener = listener;
    }

    public interface CheckoutListener {
        void onConfirm();
        void onCancel();
        void onClose();
    }
}

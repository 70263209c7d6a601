/*
 * Builds a two-button confirmation dialog whose title, message and button labels come from the
 * constructor and are set on the views at once. The buttons do not close the dialog themselves.
 * The right one calls onConfirm and the left one calls onCancel on the listener registered through
 * setOnDialogClickListener, and the caller closes the dialog with dismiss(). show() does nothing
 * when the host activity is finishing or destroyed. Otherwise it sets the window to 80% of the
 * screen width and applies the outside-touch setting.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;

import app.common.DebouncedClickListener;

/**
 * 二次确认对话框，有确认取消功能
 */
public class ConfirmDialog {

    public TextView titleView;
    public TextView contentView;
    public TextView leftButton;
    public TextView rightButton;
    public ConfirmDialog.ButtonListener listener;
    public AlertDialog dialog;
    public Context context;
    public String title = null;
    public String content = null;
    public String leftText = null;
    public String rightText = null;
    /**
     * Kept so that show() re-applies it each time it sets up the window.
     */
    public boolean cancelOnTouchOutside = true;

    public ConfirmDialog(Context context, String title, String content, String leftText, String rightText) {
        this.context = context;
        this.title = title;
        this.content = content;
        this.leftText = leftText;
        this.rightText = rightText;
        initViews();

    }

    public final void initViews() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_base_havatitle, null);
        titleView = (TextView) v.findViewById(R.id.tv_dialog_title);
        contentView = (TextView) v.findViewById(R.id.tv_dialog_content);
        leftButton = (TextView) v.findViewById(R.id.tv_dialog_left_btn);
        rightButton = (TextView) v.findViewById(R.id.tv_dialog_right_btn);

        titleView.setText(title);
        contentView.setText(content);
        // A null or empty label leaves the layout's default button text in place.
        if (!TextUtils.isEmpty(leftText)) {
            leftButton.setText(leftText);
        }
        if (!TextUtils.isEmpty(rightText)) {
            rightButton.setText(rightText);
        }
        rightButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Clicks made before a listener is registered are ignored.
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

        builder.setView(v);
        dialog = builder.create();
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

    }

    public void dismiss() {
        dialog.dismiss();
    }

    public TextView getContentView() {
        return contentView;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
        this.cancelOnTouchOutside = cancelOnTouchOutside;
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        }
    }

    public void setContent(String contents) {
        // Null or empty text is ignored and the previous message stays.
        if (!TextUtils.isEmpty(contents)) {
            contentView.setText(contents);
        }
    }

    public void setRightButtonStyle(int style) {

        // Style 1 colours the right button red; 0 and any other value give the default blue.
        switch (style) {

            case 0:
                rightButton.setTextColor(context.getResources().getColor(R.color.dialog_text_blue));
                break;
            case 1:
                rightButton.setTextColor(context.getResources().getColor(R.color.text_red_FA2222));
                break;
            default:
                rightButton.setTextColor(context.getResources().getColor(R.color.dialog_text_blue));
                break;
        }

    }

    public void setRightButtonColor(int color) {
        rightButton.setTextColor(color);
    }

    public void setTitle(String title) {
        this.title = title;
        titleView.setText(title);
    }

    public void show() {
        try {
            // The context is cast to BaseActivity so its finishing and destroyed state can be
            // checked before showing.
            BaseActivity activity = (BaseActivity) context;
            if (activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The width is set after dialog.show() at 80% of the screen, truncated; for example, a
        // screen 1080 px wide gives 864.
        params.width = (int) (dm.widthPixels * 0.8);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.getWindow().setAttributes(params);
    }

    public void setOnDialogClickListener(ButtonListener listener) {
        this.listener = listener;

    }

    /**
     * Callbacks for the two buttons only. Neither is called when the back key or an outside touch
     * closes the dialog.
     */
    public interface ButtonListener {
        void onConfirm();

        void onCancel();
    }

}

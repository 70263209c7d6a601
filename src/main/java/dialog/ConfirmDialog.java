/*
 * Builds a two-button confirmation dialog from an inflated layout with a title, a message, and
 * left and right text buttons, and passes button taps to a listener the caller sets. The
 * constructor calls initDialog right away, so the views exist before any setter runs, and setters
 * can change the dialog before or after show. The right button reports a confirm and the left
 * button a cancel. Neither button closes the dialog, so the listener must call dismiss.
 * Outside-touch cancelling and the 80% width are applied in show, each time it runs.
 */
package dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;

import listener.ViewClickListener;

public class ConfirmDialog {
    public Context context;
    public String title;
    public String content;
    /**
     * A null or empty button text keeps the layout's own label, because initDialog only overrides
     * non-empty values.
     */
    public String leftButtonText = null;
    public String rightButtonText = null;
    /**
     * Read in show; setCancelable also pushes the value to the built dialog at once.
     */
    public boolean cancelable = true;

    public TextView titleView;
    public TextView contentView;
    public TextView leftButton;
    public TextView rightButton;
    public AlertDialog dialog;

    public ConfirmListener listener;

    public ConfirmDialog(Context context, String title,  String content, String leftButton, String rightButton) {
        this.context = context;
        this.title = title;
        this.content = content;
        this.leftButtonText = leftButton;
        this.rightButtonText = rightButton;
        // Building here makes every view field non-null after construction, which the setters
        // below rely on.
        initDialog();
    }

    public final void initDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        View dialog_layout = LayoutInflater.from(context).inflate(R.layout.dialog_base_havatitle, null);

        titleView = dialog_layout.findViewById(R.id.tv_dialog_title);
        contentView = dialog_layout.findViewById(R.id.tv_dialog_content);
        leftButton = dialog_layout.findViewById(R.id.tv_dialog_left_btn);
        rightButton = dialog_layout.findViewById(R.id.tv_dialog_right_btn);

        // Title and content are set even when null or empty, unlike the button texts below.
        titleView.setText(title);
        contentView.setText(content);


        if (!TextUtils.isEmpty(leftButtonText)) {
            leftButton.setText(leftButtonText);
        }
        if (!TextUtils.isEmpty(rightButtonText)) {
            rightButton.setText(rightButtonText);
        }
        // The right button maps to onConfirm and the left to onCancel. A tap with no listener set
        // does nothing, and neither tap dismisses the dialog.
        rightButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        leftButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        builder.setView(dialog_layout);
        dialog = builder.create();
        // Clearing the window background leaves the inflated layout as the only visible frame of
        // the dialog.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Returns without showing when the activity is destroyed or finishing. The context is cast to
     * Activity and then to BaseActivity. If either cast or the show call throws, the stack trace
     * is printed and the method carries on.
     */
    public void show() {
        try {
            Activity oActivity = (Activity) context;
            if (((BaseActivity) oActivity).isDestroyed() || oActivity.isFinishing()) {
                return;
            }
            dialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
        // Width is set after show to 80% of the screen, truncated: a 1080 px wide screen gives 864
        // px. These lines also run when the try block threw.
        int screenWith = context.getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) (screenWith * 0.8);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.getWindow().setAttributes(params);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Aliases for show and dismiss.
     */
    public void showDialog() {
        show();
    }

    public void dismissDialog() {
        dismiss();
    }

    public void setOnDialogClickListener(ConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * The same buttons for the callers that listen with ButtonListener.
     */
    public void setOnDialogClickListener(final ButtonListener buttonListener) {
        // Wraps the ButtonListener in a ConfirmListener so both overloads share one field. Passing
        // null clears the listener, and whichever overload is called last wins.
        this.listener = buttonListener == null ? null : new ConfirmListener() {
            @Override
            public void onConfirm() {
                buttonListener.onConfirm();
            }

            @Override
            public void onCancel() {
                buttonListener.onCancel();
            }
        };
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancelable);
        }
    }

    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * Null or empty content is ignored and the current text stays. The content field itself is not
     * updated.
     */
    public void setContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }
    }

    /**
     * Unlike setContent, this updates the field as well and accepts null or empty text.
     */
    public void setTitle(String title) {
        this.title = title;
        titleView.setText(title);
    }

    /**
     * 设置右侧按钮颜色
     *
     * @param type 为1时显示红色，否则显示蓝色
     */
    public void setRightButtonStyle(int type) {
        if (type != 1) {
            rightButton.setTextColor(context.getResources().getColor(R.color.dialog_text_blue));
        } else {
            rightButton.setTextColor(context.getResources().getColor(R.color.text_red_FA2222));
        }
    }

    //设置确认的颜色
    public void setRightButtonColor(int color) {
        // Takes a color value, not a color resource id.
        rightButton.setTextColor(color);
    }

    public TextView getContentView() {
        return contentView;
    }

    public interface ButtonListener {
        void onConfirm();

        void onCancel();
    }
}

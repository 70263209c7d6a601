/*
 * Keeps a tip dialog's settings in fields and builds a fresh AlertDialog from them on each
 * showDialog. The dialog has a title, a message, a confirm button and an optional cancel button.
 * The setters only change fields, so they must be called before showing to take effect. Most other
 * methods are alternate names that forward to a setter, to showDialog or to dismissDialog.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 提示框：主提示、副提示，"确定"按钮，可选"取消"按钮
 */
public class TipDialog {
    public final Context context;
    public String mainHint = "";
    public String subHint = "";
    /**
     * The defaults are: cancel button shown, a touch outside does not close the dialog, and the
     * back key does.
     */
    public boolean showCancel = true;
    public boolean cancelOutside = false;
    public boolean cancelable = true;
    public OnConfirmListener confirmListener;
    public AlertDialog dialog;

    public TipDialog(Context context) {
        this.context = context;
    }

    public void setMainHint(String mainHint) {
        this.mainHint = mainHint;
    }

    public void setSubHint(String subHint) {
        this.subHint = subHint;
    }

    public void setShowCancel(boolean showCancel) {
        this.showCancel = showCancel;
    }

    public void setCancelOutside(boolean cancelOutside) {
        this.cancelOutside = cancelOutside;
    }

    public void setOnConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void showDialog() {
        // Closing any dialog still showing keeps only one on screen. Rebuilding every time applies
        // the settings changed since the last show.
        dismissDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(mainHint)
                .setMessage(subHint)
                .setPositiveButton("确定", (d, which) -> {
                    if (confirmListener != null) confirmListener.onConfirm();
                });
        if (showCancel) {
            // A null listener means the cancel button only closes the dialog.
            builder.setNegativeButton("取消", null);
        }
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelOutside);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public void show() {
        showDialog();
    }

    public void close() {
        dismissDialog();
    }

    public void hideDialog() {
        dismissDialog();
    }

    public void dismiss() {
        dismissDialog();
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setCanceledOnTouchOutside(boolean cancelOutside) {
        setCancelOutside(cancelOutside);
    }

    public void setConfirmListener(OnConfirmListener confirmListener) {
        setOnConfirmListener(confirmListener);
    }

    public void setTitle(String title) {
        setMainHint(title);
    }

    public void setContent(String content) {
        setSubHint(content);
    }

    public void setShowButton(boolean showCancel) {
        setShowCancel(showCancel);
    }

    public void setTitleText(String title) {
        setMainHint(title);
    }

    public void setContentText(String content) {
        setSubHint(content);
    }

    public void setOutsideDismiss(boolean cancelOutside) {
        setCancelOutside(cancelOutside);
    }

    public void setBackPressEnable(boolean cancelable) {
        setCancelable(cancelable);
    }

    public void showPopup() {
        showDialog();
    }

    public void dismissPopup() {
        dismissDialog();
    }

    /**
     * Sets the same listener as the confirm button, so it runs on confirm only, not on cancel or
     * on closing the dialog.
     */
    public void setOnCloseListener(OnConfirmListener confirmListener) {
        setOnConfirmListener(confirmListener);
    }

    public void dismissDialog() {
        // Does nothing when no dialog has been built or it is already hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}

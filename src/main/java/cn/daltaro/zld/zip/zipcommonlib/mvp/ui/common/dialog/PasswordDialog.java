/*
 * The constructor builds a ready AlertDialog around an inflated password layout. Callers then set
 * the title, the cancel text and one listener before showing it. Both buttons use debounced click
 * listeners that forward to the listener if one is set. Several methods are aliases: two getters
 * return the same field, three setters store the same listener, and showDialog, dismissDialog and
 * closeDialog forward to show and dismiss.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.common.DebouncedClickListener;
import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;

/**
 * Asks for the password of an archive: a title (the archive's name), the password field and
 * cancel / confirm. The buttons only report; the caller closes the dialog.
 */
public class PasswordDialog {

    public Context context;
    public AlertDialog dialog;
    public TextView titleText, cancelButton, confirmButton;
    public MyXeditText inputEdit;
    public PasswordListener listener;

    public PasswordDialog(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_edit, null);
        titleText = view.findViewById(R.id.tv_dialog_title);
        inputEdit = view.findViewById(R.id.ed_dialog);
        cancelButton = view.findViewById(R.id.tv_dialog_left_btn);
        confirmButton = view.findViewById(R.id.tv_dialog_right_btn);
        // The text class combined with the password variation masks the typed characters.
        inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        inputEdit.setShowPwd(true);
        cancelButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        confirmButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    // The listener is read at click time, so it may be set after construction; the
                    // text passed on comes from getTextTrimmed.
                    listener.onConfirm(inputEdit.getTextTrimmed());
                }
            }
        });
        // Not cancelable, so the back key cannot close it; only dismiss or one of its aliases
        // does.
        dialog = new AlertDialog.Builder(context).setView(view).setCancelable(false).create();
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setCancelText(String text) {
        cancelButton.setText(text);
    }

    public MyXeditText getEditText() {
        return inputEdit;
    }

    public MyXeditText getInputView() {
        return inputEdit;
    }

    public void setListener(PasswordListener listener) {
        this.listener = listener;
    }

    /**
     * This setter, setOnActionListener and setInputListener all write the same single field, so
     * the last call wins.
     */
    public void setOnPasswordListener(PasswordListener listener) {
        setListener(listener);
    }

    public void setOnActionListener(PasswordListener listener) {
        setListener(listener);
    }

    public void setInputListener(PasswordListener listener) {
        setListener(listener);
    }

    public void show() {
        dialog.show();
        // The width is applied after show; 0.8 of a 1080-pixel-wide screen gives 864 pixels, and
        // the int cast truncates any fraction.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
        dialog.getWindow().setAttributes(params);
    }

    public void showDialog() {
        show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void dismissDialog() {
        dismiss();
    }

    public void closeDialog() {
        dismiss();
    }

    public interface PasswordListener {
        void onCancel();

        void onConfirm(String password);
    }

    /**
     * The three empty subinterfaces add nothing, and any of them can be passed where a
     * PasswordListener is expected.
     */
    public interface OnPasswordListener extends PasswordListener {
    }

    public interface OnActionListener extends PasswordListener {
    }

    public interface InputListener extends PasswordListener {
    }
}

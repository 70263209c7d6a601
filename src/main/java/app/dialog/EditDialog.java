/*
 * Shows a titled input dialog whose right button accepts the typed text only when FileNameUtils
 * judges its trimmed form a valid file name, and whose left button cancels. The constructor builds
 * every view through initView, so the setters and show can be called right after construction.
 * Neither button closes the dialog: the caller registers an EditDialogListener, reads the text
 * through getInputEdit and calls dismiss itself. Each dismissal queues a delayed check that folds
 * away the soft keyboard if it is still up.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;

import com.blankj.utilcode.util.KeyboardUtils;

import util.FileNameUtils;
import app.util3.ToastUtils;

public class EditDialog {

    public Context context;
    public String title, leftButtonText = null, rightButtonText = null;
    public TextView titleText, leftButton, rightButton;
    public MyXeditText inputEdit;
    public AlertDialog dialog;

    public EditDialogListener listener;

    public EditDialog(Context context, String title, String leftButtonText, String rightButtonText) {
        this.context = context;
        this.title = title;
        this.leftButtonText = leftButtonText;
        this.rightButtonText = rightButtonText;
        initView();
    }

    /**
     * Validation runs before the listener, so onConfirm fires only for text that passes. A failing
     * name shows a toast and leaves the dialog open for editing. The listener receives no text and
     * must read it through getInputEdit.
     */
    private void onConfirmClick(View v) {

        if (!FileNameUtils.isValidFileName(inputEdit.getTextTrimmed())) {
            ToastUtils.showToast("文件名不合法，请使用数字,英文,下划线");
            return;
        }
        if (listener != null) {
            listener.onConfirm();
        }
    }


    private void onCancelClick(View v) {

        if (listener != null) {
            listener.onCancel();
        }
    }

    // 软键盘仍显示时将其切换收起
    private void showKeyboard() {

        // The context is cast to Activity here, so a dialog built with a non-Activity context
        // fails with a ClassCastException once it is dismissed.
        if (KeyboardUtils.isSoftInputVisible((Activity) context)) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void scheduleShowKeyboard(DialogInterface d) {
        // The 200 ms delay lets the dismissal finish before the keyboard state is checked. The
        // no-argument Handler posts to the looper of the thread that runs the dismiss callback.
        new Handler().postDelayed(() -> showKeyboard(), 200);
    }

    public void dismiss() {

        dialog.dismiss();
    }

    public MyXeditText getInputEdit() {
        return inputEdit;
    }

    public final void initView() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.inputDialog);
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_edit, null);

        titleText = rootView.findViewById(R.id.tv_dialog_title);

        inputEdit = rootView.findViewById(R.id.ed_dialog);
        leftButton = rootView.findViewById(R.id.tv_dialog_left_btn);
        rightButton = rootView.findViewById(R.id.tv_dialog_right_btn);

        inputEdit.requestFocus();

        titleText.setText(title);
        // Empty or null button texts keep whatever text the layout defines.
        if (!TextUtils.isEmpty(leftButtonText)) {
            leftButton.setText(leftButtonText);
        }
        if (!TextUtils.isEmpty(rightButtonText)) {
            rightButton.setText(rightButtonText);
        }

        rightButton.setOnClickListener(this::onConfirmClick);
        leftButton.setOnClickListener(this::onCancelClick);

        builder.setView(rootView);
        dialog = builder.create();
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setOnDismissListener(d -> scheduleShowKeyboard(d));
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setRightButtonColor(int rightFontId) {
        // Code 1 picks red. Every other value, including 0, falls back to blue.
        switch (rightFontId) {
            case 1:
                rightButton.setTextColor(context.getResources().getColor(R.color.text_red_FA2222));
                break;
            default:
                rightButton.setTextColor(context.getResources().getColor(R.color.text_blue_1E90FF));
                break;
        }
    }

    public void show() {

        dialog.show();
        //--------固定弹窗宽度为屏幕宽度的80%
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        double ratio = 0.8;
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The width is set after show(). On a 1080-pixel-wide screen the dialog becomes 864 pixels
        // wide. The int cast drops fractions, so a 1079-pixel screen gives 863.
        params.width = (int) (width * ratio);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setAttributes(params);
    }

    public void showDialog() {
        show();
    }

    public void dismissDialog() {
        dismiss();
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    public void setOnDialogClickListener(EditDialogListener listener) {
        this.listener = listener;
    }

    public interface EditDialogListener {

        void onConfirm();

        void onCancel();
    }
}

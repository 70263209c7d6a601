/*
 * Asks for the password of an encrypted archive and shows the archive's name. The confirm button
 * rejects input that is empty after trimming: it shows a toast and keeps the dialog open.
 * Otherwise it dismisses and passes the untrimmed text to onConfirm. The skip button dismisses and
 * calls onSkip. setZipName, setSkipText and getPasswordInput work on the views inflated in the
 * constructor, and showDialog shows the dialog and sets its width.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;

import app.common.DebouncedClickListener;
import app.util3.ToastUtils;

/**
 * @describe 解压加密文件，输入密码
 */
public class PasswordInputDialog {

    private AlertDialog dialog;
    private TextView zipNameText;
    private TextView skipText;
    private MyXeditText passwordInput;
    private Context context;
    private PasswordDialogListener callback;

    public interface PasswordDialogListener {
        public void onSkip();
        public void onConfirm(String password);
    }

    public PasswordInputDialog(Context context) {
        this.context = context;
        initDialog();
    }

    private void initDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_input_password, null);
        passwordInput = view.findViewById(R.id.ed_input_password);
        zipNameText = view.findViewById(R.id.tv_zip_name);
        skipText = view.findViewById(R.id.tv_skip);
        view.findViewById(R.id.tv_skip).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismissDialog();
                if (callback != null) {
                    callback.onSkip();
                }
            }
        });
        view.findViewById(R.id.tv_sure).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Trimming is used only for this check. Input of "  " is rejected, while " abc "
                // passes and onConfirm receives " abc " with its spaces.
                if (TextUtils.isEmpty(passwordInput.getText().toString().trim())) {
                    ToastUtils.showToast("请输入密码");
                    return;
                }
                // Dismissal comes before the callback, so onConfirm may show another dialog
                // without this one still on screen.
                dismissDialog();
                if (callback != null) {
                    callback.onConfirm(passwordInput.getText().toString());
                }
            }
        });
        builder.setView(view);
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void dismissDialog() {
        dialog.dismiss();
    }

    public void setZipName(String zipName) {
        zipNameText.setText(zipName);
    }

    public void setSkipText(String text) {
        skipText.setText(text);
    }

    public void setCallback(PasswordDialogListener callback) {
        this.callback = callback;
    }

    public void showDialog() {
        // show() is called on every call, with no isShowing check. The width is then set to 80% of
        // the screen.
        dialog.show();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) (width * 0.8);
        // Only outside touches are turned off here; the back key still closes the dialog, because
        // cancelable is never changed.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setAttributes(params);
    }

    /**
     * Exposes the input so callers can work on it directly, for example to clear it before showing
     * again.
     */
    public MyXeditText getPasswordInput() {
        return passwordInput;
    }


}

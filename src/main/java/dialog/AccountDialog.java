/*
 * Builds an AlertDialog from the phone-login layout and repurposes it for account login. The phone
 * field takes the account, the second field the password, and the send-code button is hidden.
 * Close, agreement and privacy clicks are forwarded to the listener. The login click validates the
 * agreement checkbox and both fields before calling onLogin. Width is applied at show time, and a
 * listener may be set any time before the clicks.
 */
package dialog;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import cn.daltaro.zld.zip.zipcommonlib.R;

import com.blankj.utilcode.util.KeyboardUtils;

import app.util3.ToastUtils;

/**
 * Account and password login dialog, on the phone-login dialog's layout without the send-code
 * button. It checks the inputs and hands them to the listener.
 */
public class AccountDialog {
    public Context mContext;
    public AlertDialog dialog;
    /**
     * Applied to the window in show, after dialog.show. A later setWidth takes effect only on the
     * next show.
     */
    public int mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    public AccountDialogListener mOnDialogClickListener;
    public EditText etAccount;
    public EditText etPwd;
    public CheckBox cbAgreement;

    public interface AccountDialogListener {
        void onAgreementClick();

        void onPrivacyClick();

        void onCloseClick();

        void onLogin(String account, String pwd);
    }

    public AccountDialog(Context context) {
        mContext = context;
        // The layout is inflated with no parent, and the dialog gets it through setView.
        View dialogview = LayoutInflater.from(mContext).inflate(R.layout.dialog_login_verify, null);
        etAccount = dialogview.findViewById(R.id.ed_phone);
        etAccount.setHint("请输入账号");
        // Plain text input replaces the input type the layout gave the phone field, so letters can
        // be typed.
        etAccount.setInputType(InputType.TYPE_CLASS_TEXT);
        etPwd = dialogview.findViewById(R.id.ed_pwd);
        etPwd.setHint("请输入密码");
        // The password variation hides the typed characters.
        etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        dialogview.findViewById(R.id.tv_sed_code).setVisibility(View.GONE);
        cbAgreement = dialogview.findViewById(R.id.cb_agrreement);
        // The dialog closes before the listener is told, so onCloseClick runs with it already
        // dismissed.
        dialogview.findViewById(R.id.iv_close).setOnClickListener((view) -> {
            dismiss();
            if (mOnDialogClickListener != null)
                mOnDialogClickListener.onCloseClick();
        });
        dialogview.findViewById(R.id.tv_agreement).setOnClickListener((view) -> {
            if (mOnDialogClickListener != null)
                mOnDialogClickListener.onAgreementClick();
        });
        dialogview.findViewById(R.id.tv_privacy_policy).setOnClickListener((view) -> {
            if (mOnDialogClickListener != null)
                mOnDialogClickListener.onPrivacyClick();
        });
        // The checks run in the order agreement, account, password. The first failure shows a
        // toast and stops, so onLogin only receives non-empty trimmed values. With no listener,
        // the click only hides the keyboard.
        dialogview.findViewById(R.id.btn_login).setOnClickListener((view) -> {
            KeyboardUtils.hideSoftInput(view);
            if (mOnDialogClickListener != null) {
                String account = etAccount.getText().toString().trim();
                String pwd = etPwd.getText().toString().trim();
                if (!cbAgreement.isChecked()) {
                    ToastUtils.showToast("请先阅读并同意用户协议和隐私政策");
                    return;
                }
                if (TextUtils.isEmpty(account)) {
                    ToastUtils.showToast("请输入账号");
                    return;
                }
                if (TextUtils.isEmpty(pwd)) {
                    ToastUtils.showToast("请输入密码");
                    return;
                }
                mOnDialogClickListener.onLogin(account, pwd);
            }
        });
        dialog = new AlertDialog.Builder(mContext).setView(dialogview).create();
        // The window background is made transparent so that only the layout's own background
        // shows.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void setCancelable(boolean isCancelable) {
        dialog.setCancelable(isCancelable);
    }

    public void setListener(AccountDialogListener onDialogClickListener) {
        mOnDialogClickListener = onDialogClickListener;
    }

    public void show() {
        // Window attributes are changed after show, when the window has taken its layout.
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = mWidth;
        window.setAttributes(layoutParams);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setWidth(int width) {
        this.mWidth = width;
    }
}

/*
 * Login dialog that collects a user name and password and reports them through a LoginListener.
 * The constructor inflates and wires everything, so the setters may be called before show(). Width
 * and the outside-touch flag are kept in fields and applied on each show(), and the agreement
 * checkbox state is mirrored into isAgreementAccepted. The login button passes the input to the
 * listener only after the local checks succeed. It does not dismiss the dialog; the caller decides
 * when to close it.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.util3.ToastUtils;

import cn.daltaro.zld.zip.zipcommonlib.R;

import com.blankj.utilcode.util.KeyboardUtils;

public class LoginDialog {
    public Context context;
    public AlertDialog dialog;
    public EditText userNameInput;
    public EditText passwordInput;
    public CheckBox agreementCheckBox;
    public LoginListener listener;

    /**
     * Read by show() as the window width; it may hold a pixel count or a LayoutParams constant
     * such as MATCH_PARENT.
     */
    public int width = ViewGroup.LayoutParams.MATCH_PARENT;
    public int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * Stored so that show() can reapply it, because show() overwrites whatever was set on the
     * dialog directly.
     */
    public boolean canceledOnTouchOutside = false;
    /**
     * Starts false, so login is refused until the checkbox has been ticked at least once.
     */
    public boolean isAgreementAccepted = false;

    public LoginDialog(Context context) {
        this.context = context;
        initView();
    }


    public void dismiss() {
        dialog.dismiss();
    }

    public final void initView() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_login_checkmodel, null);

        userNameInput = view.findViewById(R.id.ed_userName);
        passwordInput = view.findViewById(R.id.ed_pwd);
        // Places the caret after any text the layout prefills into the user-name field.
        userNameInput.setSelection(userNameInput.getText().toString().length());
        passwordInput.setOnClickListener(this::onPasswordClick);
        agreementCheckBox = view.findViewById(R.id.cb_agrreement);
        agreementCheckBox.setOnCheckedChangeListener(this::onAgreementChanged);
        view.findViewById(R.id.iv_close).setOnClickListener(this::onCloseClick);
        view.findViewById(R.id.tv_agreement).setOnClickListener(this::onAgreementClick);
        view.findViewById(R.id.tv_privacy_policy).setOnClickListener(this::onPrivacyClick);

       view.findViewById(R.id.btn_login).setOnClickListener(this::onLoginClick);

        builder.setView(view);
        dialog = builder.create();

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * With no listener set, only the keyboard is hidden. Otherwise the checks run in a fixed
     * order: agreement, then user name, then password. The first failure shows one toast and
     * stops. For example, an unticked box with empty fields reports only the agreement message.
     */
    private void onLoginClick(View view) {
        KeyboardUtils.hideSoftInput(view);
        if (listener != null) {
            String userName = userNameInput.getText().toString();
            String password = passwordInput.getText().toString();
            if (!isAgreementAccepted) {
                ToastUtils.showToast("请先阅读并同意用户协议和隐私政策");
                return;
            }
            if (TextUtils.isEmpty(userName)) {
                ToastUtils.showToast("请输入用户名");
                return;
            }
            if (TextUtils.isEmpty(password)) {
                ToastUtils.showToast("请输入密码");
                return;
            }
            listener.onLogin(userName, password);
        }

    }

    private void onPrivacyClick(View view) {
        if (listener != null) {
            listener.onPrivacyClick();
        }
    }

    private void onAgreementClick(View view) {
        if (listener != null) {
            listener.onAgreementClick();
        }
    }

    /**
     * Dismisses before notifying, the same order the other dialogs here use.
     */
    private void onCloseClick(View view) {
        dismiss();
        if (listener != null) {
            listener.onClose();
        }
    }

    /**
     * Reads the button's own state, which matches isChecked.
     */
    private void onAgreementChanged(CompoundButton buttonView, boolean isChecked) {
        isAgreementAccepted = buttonView.isChecked();
    }

    private void onPasswordClick(View view) {
        passwordInput.setSelection(passwordInput.getText().toString().length());
        passwordInput.setFocusable(true);
    }


    public interface LoginListener {
        void onLogin(String username, String password);

        void onClose();

        void onAgreementClick();

        void onPrivacyClick();
    }

    public void setListener(LoginListener listener) {
        this.listener = listener;
    }

    /**
     * Acts on the dialog immediately; this is safe because initView has already created it in the
     * constructor.
     */
    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
    }

    /**
     * Takes effect only on the next show(); an already visible dialog keeps its current width.
     */
    public void setWidth(int width) {
        this.width = width;
    }


    public void show() {
        dialog.show();
        int width = this.width;


        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = width;

        // Reapplies the stored flag on every show(), so setCanceledOnTouchOutside remains the
        // single source of truth.
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.getWindow().setAttributes(params);
    }

}

/*
 * Presents a phone-number and verification-code login dialog and forwards each user action to one
 * LoginVerifyListener set through setListener. The constructor wires all views and creates the
 * AlertDialog; show then applies the stored width and touch-outside flag, so setWidth and
 * setCanceledOnTouchOutside called before show take effect there. The agreement checkbox feeds
 * isAgree, which the login button checks before phone and code, and nothing reaches the listener
 * until all three pass. With no listener set, the close icon still dismisses and the login button
 * still hides the keyboard, but nothing else happens.
 */
package dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.daltaro.zld.zip.zipcommonlib.R;

import com.blankj.utilcode.util.KeyboardUtils;

import app.util3.ToastUtils;

public class LoginVerifyDialog {
    public WindowManager windowManager;
    public Context mContext;
    public AlertDialog dialog;
    /**
     * Width applied to the window on each show; MATCH_PARENT unless replaced through setWidth.
     */
    public int mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    public int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * False by default, so outside touches leave the dialog open unless this is changed before
     * show.
     */
    public boolean mcanceledOnTouchOutside = false;
    public LoginVerifyListener mOnDialogClickListener;
    public EditText etPhone;
    public EditText etPwd;
    public TextView sendCode;
    public CheckBox cbAgreement;
    /**
     * Mirrors the agreement checkbox; starts false, so login is refused until the user checks it.
     */
    public boolean isAgree = false;

    public interface LoginVerifyListener {
        void onAgreementClick();

        void onPrivacyClick();

        void onCloseClick();

        void onLogin(String phone, String code);

        /**
         * Receives the tapped send-code view and the phone input, leaving validation, sending and
         * any change to the button to the listener.
         */
        void onSendCode(View codeView,View phone);
    }

    public LoginVerifyDialog(Context context) {
        mContext = context;
        initView();
    }

    public final void initView() {
        windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View dialogview = LayoutInflater.from(mContext).inflate(R.layout.dialog_login_verify, null);
        etPhone = dialogview.findViewById(R.id.ed_phone);
        etPwd = dialogview.findViewById(R.id.ed_pwd);
        sendCode = dialogview.findViewById(R.id.tv_sed_code);
        sendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone EditText itself is passed, not its text, so the listener reads the
                // current number.
                if (mOnDialogClickListener != null)
                    mOnDialogClickListener.onSendCode(v,etPhone);
            }
        });
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Only exactly 11 characters gets the active style; 10 or 12 characters keep or
                // return to the grey style. This changes looks only, the button stays clickable
                // either way.
                if (s.toString().length() == 11) {
                    sendCode.setBackground(mContext.getResources().getDrawable(R.drawable.shap_blue_13));//按钮状态
                    sendCode.setTextColor(mContext.getResources().getColor(R.color.white));
                } else {
                    sendCode.setBackground(mContext.getResources().getDrawable(R.drawable.shap_d7_fb));//按钮状态
                    sendCode.setTextColor(mContext.getResources().getColor(R.color.text_gray_222222));
                }
            }
        });
        // Places the cursor after any existing phone text; on empty text this is position 0.
        etPhone.setSelection(etPhone.getText().toString().length());

        etPwd.setOnClickListener((view) -> {
            etPwd.setSelection(etPwd.getText().toString().length());
            etPwd.setFocusable(true);
        });
        cbAgreement = dialogview.findViewById(R.id.cb_agrreement);
        cbAgreement.setOnCheckedChangeListener((buttonView, isChecked) -> {
           // Reads the state from the button rather than the isChecked argument; both carry the
           // same value.
           this.isAgree=buttonView.isChecked();
        });
        dialogview.findViewById(R.id.iv_close).setOnClickListener((view) -> {
            // Dismisses first, whether or not a listener is set, then notifies it.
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

        dialogview.findViewById(R.id.btn_login).setOnClickListener((view) -> {
            // The keyboard is hidden on every tap, even when no listener is set or a check fails.
            KeyboardUtils.hideSoftInput(view);
            if (mOnDialogClickListener != null) {
                String phone = etPhone.getText().toString();
                String code = etPwd.getText().toString();
                // Checks run in a fixed order, agreement then phone then code; the first failure
                // shows its toast and stops, so an unchecked box is reported even when both fields
                // are empty.
                if (!isAgree) {
                    ToastUtils.showToast("请先阅读并同意用户协议和隐私政策");
                    return;
                }
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast("请输入手机号");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.showToast("请输入验证码");
                    return;
                }
                // Only emptiness is checked here; phone length and code format are left to the
                // listener.
                mOnDialogClickListener.onLogin(phone,code);
            }
        });
        builder.setView(dialogview);
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

    }


    public void setCancelable(boolean isCancelable) {
        dialog.setCancelable(isCancelable);
    }

    public void setCanceledOnTouchOutside(boolean isOut) {
        mcanceledOnTouchOutside = isOut;
        if (dialog != null)
            dialog.setCanceledOnTouchOutside(isOut);
    }


    public void setListener(LoginVerifyListener onDialogClickListener) {
        mOnDialogClickListener = onDialogClickListener;
    }

    public void show() {
        dialog.show();
        // 获取对话框的 Window
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Set after dialog.show so the window exists; with the default MATCH_PARENT the dialog
        // spans the screen width.
        layoutParams.width = mWidth;
        // 设置对话框能否通过触摸外部取消
        dialog.setCanceledOnTouchOutside(mcanceledOnTouchOutside);
        window.setAttributes(layoutParams);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setWidth(int width) {
        // Only stored; it takes effect at the next show call.
        this.mWidth = width;
    }
}

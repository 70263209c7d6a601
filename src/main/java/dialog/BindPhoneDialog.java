/*
 * Builds a phone-binding dialog with a phone field, a code field, a send-code control and a bind
 * button, and forwards taps to a BindPhoneListener after local checks. The constructor creates
 * everything through initView, so setType, show and dismiss all act on an AlertDialog that already
 * exists. setType is meant to run before show: it relabels the dialog and resets the bind button
 * to disabled. Text watchers keep the send-code styling and the bind state in step with the field
 * lengths, 11 characters for the phone and 4 for the code, and every dismissal reports close() to
 * the listener.
 */
package dialog;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;

public class BindPhoneDialog {
    /**
     * Mode chosen through setType; 2, 3 and 4 pick labels, and any other value keeps the labels
     * from the layout.
     */
    public int type;
    public BaseActivity activity;
    public AlertDialog dialog;
    /**
     * May be null; each callback checks it, so taps do nothing beyond validation until
     * setOnDialogClickListener is called.
     */
    public BindPhoneListener listener;
    public ImageView ivClose;
    public TextView tvTitle;
    public TextView tvPhoneName;
    public EditText etPhone;
    public EditText etPassword;
    public TextView tvSendCode;
    public Button btnBind;

    public BindPhoneDialog(BaseActivity activity) {
        this.activity = activity;
        initView();
    }

    /**
     * Only notifies the listener; the dialog stays open unless the listener dismisses it.
     */
    private void onCloseClick(View view) {
        if (listener != null) {
            listener.close();
        }
    }

    private void onSendCodeClick(View view) {
        String phone = etPhone.getText().toString().trim();
        // Checks only the length of the trimmed text, so any 11 characters pass, while "138 0000
        // 1111" keeps its inner spaces, counts 13 and is rejected.
        if (phone.length() != 11) {
            activity.showToast("请输入正确的手机号码");
            return;
        }
        if (listener != null) {
            listener.onSendCode(view, phone);
        }
    }

    private void onBindClick(View view) {
        String phone = etPhone.getText().toString().trim();
        String code = etPassword.getText().toString().trim();
        // With no listener set, the method returns without validating or showing any toast.
        if (listener != null) {
            if (phone.equals("") || phone.length() != 11) {
                activity.showToast("请输入正确的手机号码");
                return;
            }

            if (code.equals("")) {
                activity.showToast("未找到验证码");
                return;
            }
            listener.onBind(view, phone, code);
        }

    }

    /**
     * Relies on the dialog created in initView, which the constructor always runs.
     */
    public void dismiss() {
        dialog.dismiss();
    }

    public final void initView() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Inflated with a null parent because the AlertDialog supplies the container once setView
        // is called.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_binding_phone_start, null);
        ivClose = view.findViewById(R.id.iv_close);
        tvTitle = view.findViewById(R.id.tv_title);
        tvPhoneName = view.findViewById(R.id.tv_phone_name);
        etPhone = view.findViewById(R.id.ed_phone);
        etPassword = view.findViewById(R.id.ed_pwd);
        tvSendCode = view.findViewById(R.id.tv_sed_code);
        btnBind = view.findViewById(R.id.btn_binding);


        ivClose.setOnClickListener(this::onCloseClick);
        tvSendCode.setOnClickListener(this::onSendCodeClick);
        btnBind.setOnClickListener(this::onBindClick);

        // Fires on every edit, including the setText("") calls made by setType(4).
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the untrimmed text, whereas the click handlers trim before checking.
                if (s.toString().length() == 11) {
                    tvSendCode.setBackground(activity.getResources().getDrawable(R.drawable.shap_blue_13));
                    tvSendCode.setTextColor(activity.getResources().getColor(R.color.white));
                    // Bind also needs a 4-character code, matching the code watcher below.
                    boolean canBind = etPassword.getText().length() == 4;
                    btnBind.setClickable(canBind);
                    btnBind.setEnabled(canBind);
                } else {
                    // Any phone length other than 11 disables binding, whatever the code field
                    // holds.
                    btnBind.setClickable(false);
                    btnBind.setEnabled(false);
                    tvSendCode.setBackground(activity.getResources().getDrawable(R.drawable.shap_d7));
                    tvSendCode.setTextColor(activity.getResources().getColor(R.color.text_gray_222222));
                }
            }
        });

        // Mirrors the phone watcher, so whichever field changes last decides the bind state; of
        // the two watchers, only this one changes the button's alpha.
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: phone "13800001111" (11) with code "1234" (4) enables the button, and
                // typing a fifth code character disables it again.
                if (etPhone.getText().length() == 11 && etPassword.getText().length() == 4) {
                    btnBind.setClickable(true);
                    btnBind.setEnabled(true);
                    btnBind.setAlpha(1f);
                } else {
                    btnBind.setClickable(false);
                    btnBind.setEnabled(false);
                    btnBind.setAlpha(0.5f);
                }
            }
        });


        builder.setView(view);
        dialog = builder.create();
        // Runs on every dismissal, so a listener that calls dismiss() from close() gets close() a
        // second time when the close icon is tapped.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) listener.close();
            }
        });
    }

    /**
     * Type 2 is plain binding, 3 confirms the old number and 4 takes the new one; only type 4
     * clears both inputs and resets the send-code text.
     */
    public void setType(int type) {
        this.type = type;
        if (type == 2) {
            tvTitle.setText("绑定手机号");
            tvPhoneName.setText("手机号");
            btnBind.setText("绑定");
        } else if (type == 3) {
            tvTitle.setText("更换绑定手机号");
            tvPhoneName.setText("原手机号");
            btnBind.setText("下一步");
        } else if (type == 4) {
            etPhone.setText("");
            etPassword.setText("");
            tvSendCode.setText("获取验证码");
            tvTitle.setText("更换绑定手机号");
            tvPhoneName.setText("新手机号");
            btnBind.setText("绑定");
        }
        // Leaves binding disabled even if the fields already hold valid text; the next edit lets
        // the watchers re-enable it. In type 4 these lines run after the watchers fired for the
        // cleared fields.
        btnBind.setClickable(false);
        btnBind.setEnabled(false);
        btnBind.setAlpha(0.5f);
    }

    /**
     * Width is 85% of the screen, e.g. 1080 px gives 918 px. Touching outside does not close the
     * dialog, and the empty ColorDrawable is transparent, so only the layout's own background
     * shows.
     */
    public void show() {
        dialog.show();
        DisplayMetrics p = activity.getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = (int) (p.widthPixels * 0.85);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
    }

    public void setOnDialogClickListener(BindPhoneListener listener) {
        this.listener = listener;
    }

    public interface BindPhoneListener {
        void onSendCode(View view, String phone);

        void onBind(View view, String phone, String code);

        void close();
    }
}

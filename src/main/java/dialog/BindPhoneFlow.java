/*
 * Shows a dialog that binds the account passed to bindData to a mobile number: the user types a
 * phone, requests a code, enters it and submits. sendVerifyCode and submitBind each send a request
 * through ApiServiceWrapper on the RxUtils schedulers and show the activity's loading dialog until
 * a response arrives. The shared VerifyCodeTimer starts after a successful code request and keeps
 * the resend control disabled with a per-second countdown; a successful bind cancels it. bindData
 * has to run before submitBind, because the request reads user and authCode. The bind control is
 * enabled by updateButtonState, which watchers on both inputs call.
 */
package dialog;

import com.bumptech.glide.request.RequestOptions;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.api.ApiServiceWrapper;
import app.util3.RxUtils;
import app.config.ActivityNavigator;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.BaseResponse;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.CanBindModeUserBean;

import com.bumptech.glide.Glide;

import callback.ResultObserver;
import callback.ViewClickListener;
import io.reactivex.disposables.CompositeDisposable;

public class BindPhoneFlow {
    public BaseActivity activity;
    public AlertDialog dialog;
    public ImageView ivUserIcon;
    public ImageView ivLoginWay;
    public ImageView ivVip;
    public TextView tvNickName;
    public TextView tvUserId;
    public TextView tvBindMobile;
    public TextView tvGetVerifyCode;

    public EditText etPhone;
    public EditText etVerifyCode;
    public BindSuccessListener listener;
    /**
     * Created once in initView and reused for every send, so all code requests share one
     * countdown.
     */
    public VerifyCodeTimer timer;
    /**
     * Has to be set by bindData before submitBind runs, since the request reads its user id.
     */
    public CanBindModeUserBean.UserBean user;
    /**
     * Passed unchanged to updateUserInfo together with the user id.
     */
    public String authCode;

    public BindPhoneFlow(BaseActivity activity) {
        this.activity = activity;
        initView();
    }

    /**
     * The phone and code fields are sent trimmed, matching the enable check in updateButtonState.
     */
    public final void submitBind() {
        // The loading dialog is hidden again in onNext or onError, whichever the observer
        // receives.
        activity.showLoadingDialog();

        CompositeDisposable disposable = new CompositeDisposable();
        disposable.add(ApiServiceWrapper.getInstance()
                .updateUserInfo(user.getUser_id(), authCode, etPhone.getText().toString().trim(), etVerifyCode.getText().toString().trim())
                .compose(RxUtils.applySchedulers())
                .subscribeWith(new ResultObserver<BaseResponse>(activity) {
                    @Override
                    public void onNext(BaseResponse beanResult) {
                        activity.dismissLoadingDialog();
                        activity.showToast(beanResult.getMsg());
                        // Status 1 counts as success; any other status keeps the dialog open with
                        // the server message shown, so the user can correct the input.
                        if (beanResult.getStatus() == 1) {
                            dismiss();

                            // Stops the countdown so its ticks stop updating the resend control of
                            // the closed dialog.
                            timer.cancel();
                            if (listener != null) {
                                listener.onSuccess();
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // The base observer's error handling runs first, then the loading dialog
                        // is hidden while the bind dialog stays open.
                        super.onError(throwable);
                        throwable.printStackTrace();
                        activity.dismissLoadingDialog();
                    }

                })
        );
    }

    /**
     * Enables binding only for an 11-character trimmed phone and a non-empty trimmed code:
     * "13800001111" with "7" enables it, while " 1380000111 " trims to 10 characters and disables
     * it, dimmed to 0.6 alpha.
     */
    public final void updateButtonState() {
        String s = etPhone.getText().toString().trim();
        String v = etVerifyCode.getText().toString().trim();

        if (s.length() != 11 || v.length() <= 0) {
            tvBindMobile.setAlpha(0.6f);
            tvBindMobile.setEnabled(false);
        } else {
            tvBindMobile.setAlpha(1f);
            tvBindMobile.setEnabled(true);
        }

    }

    /**
     * Reached from the Back key; it only dismisses and does not notify the listener.
     */
    public final void onCloseRequested() {
        dismiss();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * t goes straight to updateAdStatus, and this class always passes 2. The countdown starts only
     * on status 1; for any other status only the server message is shown.
     */
    public void sendVerifyCode(int t, String phone) {
        activity.showLoadingDialog();
        CompositeDisposable disposable = new CompositeDisposable();
        disposable.add(ApiServiceWrapper.getInstance()
                .updateAdStatus(t, phone)
                .compose(RxUtils.applySchedulers())
                .subscribeWith(new ResultObserver<BaseResponse>(activity, "") {
                    @Override
                    public void onNext(BaseResponse beanResult) {
                        activity.dismissLoadingDialog();
                        if (beanResult.getStatus() == 1) {
                            activity.showToast(beanResult.getMsg());
                            // 开启倒计时
                            timer.start();
                        } else {
                            activity.showToast(beanResult.getMsg());
                        }
                    }
                })
        );

    }

    public final void initView() {
        // 1000 * 60 gives 60000 ms in 1000 ms steps; onTick shows whole seconds by integer
        // division, e.g. 59999 ms left shows "59s".
        timer = new VerifyCodeTimer(1000 * 60, 1000);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_bind_mobile, null);

        // Closes without notifying the listener, like the Back key.
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ivUserIcon = view.findViewById(R.id.iv_user_icon);
        ivLoginWay = view.findViewById(R.id.iv_login_way);
        ivVip = view.findViewById(R.id.iv_vip);
        tvNickName = view.findViewById(R.id.tv_nick_name);
        tvBindMobile = view.findViewById(R.id.tv_bind_mobile);
        tvUserId = view.findViewById(R.id.tv_user_id);
        tvGetVerifyCode = view.findViewById(R.id.tv_get_verify_code);

        etPhone = view.findViewById(R.id.et_phone);
        etVerifyCode = view.findViewById(R.id.et_verify_code);
        // Both watchers call the same check, so editing either field re-checks both.
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateButtonState();
            }
        });
        etVerifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateButtonState();
            }
        });
        // Starts disabled because the watchers only react to edits, not to the initial empty text.
        tvBindMobile.setAlpha(0.6f);
        tvBindMobile.setEnabled(false);
        tvGetVerifyCode.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                String phone = etPhone.getText().toString().trim();
                // Same trimmed 11-character rule that updateButtonState applies to the phone.
                if (phone.length() != 11) {
                    activity.showToast("请输入正确的手机号码");
                    return;
                }
                sendVerifyCode(2, phone);
            }
        });

        // A disabled view does not deliver clicks, so submitBind only runs once updateButtonState
        // has accepted both fields.
        tvBindMobile.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                submitBind();
            }
        });

        view.findViewById(R.id.tv_kf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openCustomerService(activity);
            }
        });

        builder.setView(view);
        dialog = builder.create();
        // Returning true for Back stops the default cancel, and onCloseRequested dismisses
        // instead; other keys fall through with false.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    onCloseRequested();
                    return true;
                }
                return false;
            }
        });
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Stores user and authCode for submitBind and fills the account header views.
     */
    public void bindData(CanBindModeUserBean.UserBean user, String authCode) {
        this.authCode = authCode;
        this.user = user;
        tvNickName.setText(user.getNickname());
        // Displays user_id_authcode, while submitBind sends user_id.
        tvUserId.setText("uid：" + user.getUser_id_authcode());
        Glide.with(ivUserIcon).load(user.getAvator()).apply(RequestOptions.circleCropTransform()).into(ivUserIcon);
        // Login types 1, 2 and 3 pick their own icons; any other value keeps this default icon.
        int ivLoginWayResourceId = R.mipmap.ic_switch_login_def;
        switch (user.getLogin_type()) {
            case 1:
                ivLoginWayResourceId = R.mipmap.ic_switch_login_qq;
                break;
            case 2:
                ivLoginWayResourceId = R.mipmap.ic_switch_login_wx;
                break;
            case 3:
                ivLoginWayResourceId = R.mipmap.ic_switch_login_sjh;
                break;
        }

        ivLoginWay.setImageResource(ivLoginWayResourceId);
        // The badge shows only when is_vip is 1; any other value hides it with GONE, so it takes
        // no space.
        if (user.getIs_vip() == 1) {
            ivVip.setVisibility(View.VISIBLE);
        } else {
            ivVip.setVisibility(View.GONE);
        }
    }

    /**
     * Width is 85% of the screen, e.g. 720 px gives 612 px. With outside taps disabled, the dialog
     * closes through the close icon, the Back key, a successful bind or a direct dismiss().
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

    public void setListener(BindSuccessListener dialogListener) {
        this.listener = dialogListener;
    }

    public interface BindSuccessListener {
        void onSuccess();
    }

    /**
     * Inner (non-static) class so its callbacks can update tvGetVerifyCode.
     */
    public class VerifyCodeTimer extends CountDownTimer {
        public VerifyCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            // Disabled on every tick, so the resend control cannot be tapped during the countdown.
            tvGetVerifyCode.setEnabled(false);
            tvGetVerifyCode.setText(l / 1000 + "s");
        }

        @Override
        public void onFinish() {
            // Re-enabled only after the full countdown; cancel() after a successful bind skips
            // onFinish, so the control stays disabled then.
            tvGetVerifyCode.setText("重新发送");
            tvGetVerifyCode.setEnabled(true);
        }
    }
}

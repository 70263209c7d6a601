/*
 * Runs a login screen that offers phone number plus SMS code, QQ or WeChat authorization through
 * the UMeng share API, and a username/password path. Most paths first require the agreement
 * checkbox. Taps arrive in onViewClicked, which validates input and hands off to the
 * LoginPresenter. Results come back through the AuthCallbacks.AuthPageListener overrides:
 * onBackPressed starts the resend countdown, onLoginSuccess finishes the login, showMessage logs
 * in with a token, and onDismiss clears stored QQ and WeChat authorization. Each login path sets
 * loginType before calling the presenter, because onLoginSuccess saves it under "login_type_jl".
 * initEventAndData reads that key on the next visit to mark the last-used method.
 */
package cn.daltaro.zld.compression.unzip.ui.login;

import android.content.Intent;
import app.util3.AppHelper;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import cn.daltaro.zld.compression.unzip.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseFragment;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.BindPhoneConfigBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LoginEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.UpdataUserInfoEvent;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.service.CustomerServiceActivity;

import app.config.AppConfig;
import app.config2.ConfigPrefs;
import app.archive2.PrivacyTextHelper;
import app.archive2.PrivacyTextHelper.PrivacyLink;
import authcallbacks.AuthCallbacks;
import bus.EventPoster;
import dialog.AccountDialog;
import dialog.ConfirmDialog;
import dialog.LoginCheckDialog;
import dialog.LoginVerifyDialog;
import presenter.LoginPresenter;
import screen.util.DensityUtils;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.xw.repo.XEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LoginFragment extends BaseFragment<LoginPresenter> implements AuthCallbacks.AuthPageListener {
    public static LoginFragment newInstance() {
        return new LoginFragment();
    }
    @BindView (R.id.ed_phone)
    public EditText edPhone;
    @BindView (R.id.ed_code)
    public EditText edCode;
    @BindView (R.id.btn_submit)
    public Button btnSubmit;
    @BindView (R.id.tv_sed_code)
    public TextView tvSedCode;
    @BindView (R.id.ck_agree)
    public CheckBox checkBox;
    @BindView (R.id.tv_privacy_policy)
    public TextView tvPrivacyPolicy;
    @BindView (R.id.ll_agreement)
    public LinearLayout llAgreement;
    @BindView (R.id.ll_loin_dialog)
    public LinearLayout llLoinDialog;
    @BindView (R.id.tv_vip_accounts)
    public TextView tvVipAccounts;
    @BindView (R.id.ll_vip_accounts)
    public LinearLayout llVipAccounts;
    @BindView (R.id.ed_key)
    public XEditText edKey;
    @BindView (R.id.ed_userName)
    public XEditText edUserName;
    @BindView (R.id.ll_container_qq)
    public LinearLayout llContainerQq;
    @BindView (R.id.ll_container_wechat)
    public LinearLayout llContainerWechat;
    @BindView (R.id.ll_container_phone)
    public LinearLayout llContainerPhone;
    @BindView (R.id.li_phone)
    public LinearLayout liPhone;
    @BindView (R.id.ll_container_check_mode)
    public LinearLayout llContainerCheckMode;
    @BindView (R.id.ll_hit_agree_protocol)
    public LinearLayout ll_hit_agree_protocol;
    @BindView (R.id.iv_hint_qq)
    public ImageView ivHintQq;
    @BindView (R.id.iv_hint_wx)
    public ImageView ivHintWx;
    @BindView (R.id.iv_hint_phone)
    public ImageView ivHintPhone;
    @BindView (R.id.iv_hint_phone_y)
    public ImageView ivHintPhoneY;
    /**
     * Each dialog is created on first use and then reused. Its listener is set again on every
     * show, so the callbacks always refer to this fragment.
     */
    public LoginVerifyDialog phoneLoginDialog;
    public AccountDialog accountDialog;
    public LoginCheckDialog agreementDialog;
    public ConfirmDialog hintDialog;

    /**
     * One timer serves both send-code views. It drives whichever TextView is stored in
     * sendCodeView when it ticks.
     */
    public CodeCountDownTimer countDownTimer;
    public int loginState;
    /**
     * Holds the view that made the latest SMS request: either tvSedCode on the page or the send
     * view inside the phone login dialog. CodeCountDownTimer relabels this view.
     */
    public TextView sendCodeView;

    @Override
    public int getLayoutId() {
        return R.layout.acty_login;
    }

    @Override
    public void inject() {
        mPresenter = new LoginPresenter();
    }

    public BaseActivity baseActivity;

    @Override
    public void initEventAndData() {
        // The cast requires the host to be a LoginActivity; any other host throws
        // ClassCastException here.
        baseActivity = (LoginActivity) getActivity();
        addPhoneTextWatcher();
        // 60,000 ms total with a 1,000 ms interval, so the send-code label counts down once per
        // second.
        countDownTimer = new CodeCountDownTimer(60 * 1000, 1000);
        llContainerCheckMode.setVisibility(View.GONE);
        // The account/password entry is shown only when the stored flag is true. A missing flag
        // defaults to false and hides it.
        boolean accountPasswordLoginOn = (boolean) ConfigPrefs.getPref("account_password_login_on", false);
        llLoinDialog.setVisibility(accountPasswordLoginOn ? View.VISIBLE : View.GONE);
        liPhone.setVisibility(View.VISIBLE);
        llContainerPhone.setVisibility(View.GONE);

        // Marks the method saved by the last onLoginSuccess. "phone_code" lights both phone hints,
        // and any other or missing value hides all four hints.
        if (ConfigPrefs.getPref("login_type_jl", "").equals("wx")) {
            ivHintWx.setVisibility(View.VISIBLE);
            ivHintQq.setVisibility(View.INVISIBLE);
            ivHintPhone.setVisibility(View.INVISIBLE);
            ivHintPhoneY.setVisibility(View.INVISIBLE);
        } else if (ConfigPrefs.getPref("login_type_jl", "").equals("qq")) {
            ivHintWx.setVisibility(View.INVISIBLE);
            ivHintQq.setVisibility(View.VISIBLE);
            ivHintPhone.setVisibility(View.INVISIBLE);
            ivHintPhoneY.setVisibility(View.INVISIBLE);
        } else if (ConfigPrefs.getPref("login_type_jl", "").equals("phone_code")) {
            ivHintWx.setVisibility(View.INVISIBLE);
            ivHintQq.setVisibility(View.INVISIBLE);
            ivHintPhone.setVisibility(View.VISIBLE);
            ivHintPhoneY.setVisibility(View.VISIBLE);
        } else {
            ivHintWx.setVisibility(View.INVISIBLE);
            ivHintQq.setVisibility(View.INVISIBLE);
            ivHintPhone.setVisibility(View.INVISIBLE);
            ivHintPhoneY.setVisibility(View.INVISIBLE);
        }

        // 隐私协议链接
        List<PrivacyLink> links = new ArrayList<>();
        // Each link label appears literally inside fullText, and each opens its page through
        // AppHelper with the host activity.
        links.add(new PrivacyLink("《隐私政策》", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.openPrivacyPolicy(getActivity());
            }
        }));
        links.add(new PrivacyLink("《用户协议》", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.openUserAgreement(getActivity());
            }
        }));
        String fullText = "同意《隐私政策》、《用户协议》";
        PrivacyTextHelper.setup(tvPrivacyPolicy, fullText, links, baseActivity);
    }

    public void addPhoneTextWatcher() {
        edPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the untrimmed text. An 11-character entry turns the send-code label blue,
                // and any other length, including 12, turns it back to gray.
                if (s.toString().length() == 11){
                    tvSedCode.setTextColor(Color.parseColor("#2B80FF"));
                }else {
                    tvSedCode.setTextColor(getResources().getColor(R.color.text_gray_222222));
                }
            }
        });
    }

    /**
     * The title and content come from the bind-phone config only when the dialog is first built;
     * later calls reuse that text.
     */
    public final void showLoginHintDialog() {
        BindPhoneConfigBean bindPhoneConfig = AppConfig.getBindPhoneConfig();
        if (hintDialog == null) {
            hintDialog = new ConfirmDialog(getActivity(), bindPhoneConfig.getLoginHitTitile(),
                    bindPhoneConfig.getLoginHitContent(), "联系客服", "我知道了");
        }
        hintDialog.setOnDialogClickListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                hintDialog.dismiss();
            }

            // This path dismisses the dialog and also opens CustomerServiceActivity. onConfirm
            // only dismisses.
            @Override
            public void onCancel() {
                hintDialog.dismiss();
                startActivity(CustomerServiceActivity.class);
            }
        });
        hintDialog.show();
    }

    public final void showAccountDialog() {
        if (accountDialog == null) {
            accountDialog = new AccountDialog(getActivity());
        }
        // The agreement row stays hidden while the dialog is up. It comes back in onCloseClick,
        // and in showMessage on token login.
        llAgreement.setVisibility(View.INVISIBLE);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Width is the screen width minus 70 dp. For example, if dpToPx gives 210 px on a 1080-px
        // screen, the dialog is 870 px wide.
        int width = dm.widthPixels - DensityUtils.dpToPx(getActivity(), 70.0F);
        accountDialog.setWidth(width);
        accountDialog.setCancelable(false);
        accountDialog.setListener(new AccountDialog.AccountDialogListener() {

            @Override
            public void onPrivacyClick() {
                AppHelper.openPrivacyPolicy(getActivity());

            }

            @Override
            public void onAgreementClick() {
                AppHelper.openUserAgreement(getActivity());
            }

            @Override
            public void onLogin(String phone, String pwd) {
                // Only the presenter call happens here. loginType is not set on this path.
                mPresenter.loginByAccount(phone, pwd);
            }

            @Override
            public void onCloseClick() {
                llAgreement.setVisibility(View.VISIBLE);
            }
        });
        accountDialog.show();

    }

    public final void showPhoneLoginDialog() {
        if (phoneLoginDialog == null) {
            phoneLoginDialog = new LoginVerifyDialog(getActivity());
        }
        llAgreement.setVisibility(View.INVISIBLE);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels - DensityUtils.dpToPx(getActivity(), 70.0F);
        phoneLoginDialog.setWidth(width);
        phoneLoginDialog.setCancelable(false);
        phoneLoginDialog.setListener(new LoginVerifyDialog.LoginVerifyListener() {

            @Override
            public void onPrivacyClick() {
                AppHelper.openPrivacyPolicy(getActivity());

            }

            @Override
            public void onAgreementClick() {
                AppHelper.openUserAgreement(getActivity());
            }

            @Override
            public void onLogin(String phone, String code) {
                // Same checks as the bt_login branch of onViewClicked: exactly 11 characters, then
                // a non-empty code.
                if (phone.length() != 11) {
                    showToast("请输入正确的手机号码");
                    return;
                }
                if (code.equals("")) {
                    showToast("请输入验证码");
                    return;
                }

                loginType = "3";
                // This presenter call and loginType value match the bt_login branch; change both
                // together.
                mPresenter.loginByPhone(5, "", "", "", "", "", phone, phone, phone, code,"1","");

            }

            @Override
            public void onCloseClick() {
                llAgreement.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSendCode(View sendView, View phoneView) {
                // The dialog passes its own phone field. It is trimmed before the length check, so
                // " 138... " with 11 digits passes.
                String trim = ((EditText) phoneView).getText().toString().trim();
                if (trim.length() != 11) {
                    showToast("请输入正确的手机号码");
                    return;
                }
                // Storing the dialog's view makes the countdown relabel the dialog's button, not
                // the page's tvSedCode.
                sendCodeView = (TextView) sendView;
                mPresenter.sendSmsCode(1, trim);
            }
        });
        phoneLoginDialog.show();

    }

    /**
     * Used when an action is blocked by the unchecked box. On confirm it checks the box, then
     * after 200 ms replays a click on the same view, so the blocked action runs again with the
     * agreement satisfied.
     */
    public final void showAgreementDialog(View v) {
        if (agreementDialog == null) {
            agreementDialog = new LoginCheckDialog((BaseActivity) getActivity());
        }
        agreementDialog.setListener(new LoginCheckDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                checkBox.setChecked(true);
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.performClick();
                    }
                }, 200);
            }
        });
        agreementDialog.show();
    }

    /**
     * 登录成功
     */
    public void showLoginSuccess() {
        // LoginEvent is posted before UpdataUserInfoEvent; listeners see that order.
        EventPoster.getInstance().post(new LoginEvent());
        EventPoster.getInstance().post(new UpdataUserInfoEvent());

        // A LoginActivity host decides where to go through handleLoginJump. Any other host is
        // finished. If baseActivity was never set, the current activity is finished instead.
        if (baseActivity != null) {
            if (baseActivity instanceof LoginActivity) {
                ((LoginActivity) baseActivity).handleLoginJump();

            } else {
                baseActivity.finish();
            }
        } else {
            getActivity().finish();
        }
        // Cancelled so ticks stop touching sendCodeView after login.
        countDownTimer.cancel();
    }

    /**
     * 验证码发送成功
     */
    @Override
    public void onBackPressed() {
        // Restarts the full countdown, then moves focus to the code field with the cursor at
        // position 0.
        countDownTimer.start();
        edCode.requestFocus();
        edCode.setSelection(0);
    }

    /**
     * Receives the user profile after a getPlatformInfo call from the QQ or WeChat branch.
     */
    public UMAuthListener authListener = new UMAuthListener() {
        /**
         * @param platform 授权开始的回调
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        /**
         * @param platform 平台名称
         * @param action 行为序号
         * @param data 用户资料返回
         */
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            try {
                // Map.get returns null for any absent key, and those nulls are passed to the
                // presenter as they are.
                String unid = data.get("uid");
                String openid = data.get("openid");
                String unionid = data.get("unionid");
                String name = data.get("name");
                String sex = data.get("gender");     //性别
                String iconurl = data.get("iconurl");  //头像地址
                String province = data.get("province"); //省份
                String city = data.get("city");  //城市
                // WeChat is sent as type 2 and QQ as type 1, with loginType set to match. Other
                // platforms are ignored.
                if (platform.equals(SHARE_MEDIA.WEIXIN)) {
                    loginType = "2";
                    mPresenter.loginByThirdParty(2, name, sex, iconurl, province, city, openid, unionid);

                } else if (platform.equals(SHARE_MEDIA.QQ)) {
                    loginType = "1";
                    mPresenter.loginByThirdParty(1, name, sex, iconurl, province, city, openid, unionid);
                }
            } catch (Exception e) {
                // Any exception, such as a null data map, is only printed, so no login starts and
                // no message is shown.
                e.printStackTrace();
            }

        }

        /**
         * @param platform 平台名称
         * @param action  行为序号
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Clears the loading indicator and shows a failure toast. onCancel below only clears
            // the indicator.
            dismissLoadingDialog();
            showToast("授权失败");
        }

        /**
         * @param platform 平台名称
         * @param action 行为序号
         */
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            dismissLoadingDialog();
        }
    };

    /**
     * "1" means QQ, "2" WeChat and "3" phone code. onLoginSuccess maps these to the saved
     * "login_type_jl" values.
     */
    public String loginType;

    @Override
    public void onLoginSuccess() {

        // 记录本次登录方式
        if (loginType.equals("1")) {
            // A value other than "1", "2" or "3" writes nothing, so the previously saved method
            // stays.
            ConfigPrefs.putPref("login_type_jl", "qq");
        } else if (loginType.equals("2")) {
            ConfigPrefs.putPref("login_type_jl", "wx");
        } else if (loginType.equals("3")) {
            ConfigPrefs.putPref("login_type_jl", "phone_code");
        }
        showLoginSuccess();
    }

    @Override
    public void showMessage(String oneKeyToken) {
        // Dismisses the account dialog if it exists and restores the agreement row. It then logs
        // in as type 2 with the token as the openid and fixed profile values. Because loginType is
        // "2", the next visit marks the WeChat hint.
        if (accountDialog != null) {
            accountDialog.dismiss();
        }
        llAgreement.setVisibility(View.VISIBLE);
        loginType = "2";
        mPresenter.loginByThirdParty(2,"小智",
                "男","https://cdn.example/common/pictext/other/header_icon.png",
                "渝北","重庆",
                oneKeyToken,"YOUR_APP_UNION_ID");
    }

    @OnClick ({
            R.id.bt_login, R.id.tv_sed_code, R.id.ll_container_qq, R.id.ll_container_wechat, R.id.ll_container_phone, R.id.ll_loin_dialog,
            R.id.iv_navigation_bar_left, R.id.btn_submit
    })
    public void onViewClicked(View v) {
        // Every bound view goes through this guard, including clicks replayed by
        // showAgreementDialog.
        if (isFastRepeatClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_submit:
                // Without the agreement the keyboard is hidden and the agreement dialog is shown.
                // The "login_btn" event is recorded whenever the box is checked, whatever
                // loginWithPassword then decides.
                if (!checkBox.isChecked()) {
                    baseActivity.hideSoftInput(v);
                    showAgreementDialog(v);
                    return;
                }
                loginWithPassword();
                MobclickAgent.onEvent(getActivity(), "login_btn");
                break;
            case R.id.ll_loin_dialog:
                showAccountDialog();
                break;
            case R.id.ll_container_phone:
                showPhoneLoginDialog();
                break;
            case R.id.iv_navigation_bar_left:
                getActivity().finish();
                break;
            case R.id.bt_login:
                // The keyboard is hidden first. Then the order is agreement, phone length,
                // non-empty code, and login.
                baseActivity.hideSoftInput(v);
                if (!checkBox.isChecked()) {
                    baseActivity.hideSoftInput(v);
                    showAgreementDialog(v);
                    return;
                }
                String phone = edPhone.getText().toString().trim();
                String code = edCode.getText().toString().trim();

                if (phone.length() != 11) {
                    showToast("请输入正确的手机号码");
                    return;
                }
                if (code.equals("")) {
                    showToast("请输入验证码");
                    return;
                }
                loginType = "3";
                mPresenter.loginByPhone(5, "", "", "", "", "", phone, phone, phone, code,"1","");
                break;
            case R.id.ll_container_qq:
                // On matching devices the hint dialog is shown instead, before the agreement
                // check, so QQ login does not start there.
                if (AppConfig.isSystemUiBrandMatch()) {
                    showLoginHintDialog();
                    return;
                }
                if (!checkBox.isChecked()) {
                    baseActivity.hideSoftInput(v);
                    showAgreementDialog(v);
                    return;
                }
                // The result comes back to authListener. onActivityResult must forward results to
                // UMShareAPI for it to arrive.
                UMShareAPI.get(getActivity()).getPlatformInfo(getActivity(), SHARE_MEDIA.QQ, authListener);
                break;
            case R.id.ll_container_wechat:
                if (AppConfig.isSystemUiBrandMatch()) {
                    showLoginHintDialog();
                    return;
                }
                if (!checkBox.isChecked()) {
                    baseActivity.hideSoftInput(v);
                    showAgreementDialog(v);
                    return;
                }
                UMShareAPI.get(getActivity()).getPlatformInfo(getActivity(), SHARE_MEDIA.WEIXIN, authListener);
                // The analytics event fires once authorization has been requested, not when login
                // succeeds.
                MobclickAgent.onEvent(getActivity(), "login_wx");
                break;
            case R.id.tv_sed_code:
                String phone1 = edPhone.getText().toString().trim();

                // Here the phone length is checked before the agreement, the reverse of the
                // bt_login order.
                if (phone1.length() != 11) {
                    showToast("请输入正确的手机号码");
                    return;
                }
                if (!checkBox.isChecked()) {
                    baseActivity.hideSoftInput(v);
                    showAgreementDialog(v);
                    return;
                }
                // The page label becomes the countdown target for this request.
                sendCodeView = (TextView) v;
                mPresenter.sendSmsCode(1, phone1);

                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the activity result to UMShareAPI so QQ and WeChat authorization can finish and
        // reach authListener.
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Both callbacks return early once the fragment is detached. Otherwise they post label changes
     * to the UI thread through the activity.
     */
    public class CodeCountDownTimer extends CountDownTimer {


        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // When the countdown ends, the stored view is relabeled for resending, made
                    // clickable and turned blue again.
                    if (sendCodeView != null) {
                        sendCodeView.setText("重新发送");
                        sendCodeView.setClickable(true);
                        sendCodeView.setTextColor(Color.parseColor("#2B80FF"));
                    }
                }
            });
        }

        @Override
        public void onTick(final long millisUntilFinished) {
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sendCodeView.setClickable(false);
                    // Whole seconds by integer division. For example, 45,300 ms left shows "45s".
                    // The view stays unclickable until onFinish.
                    sendCodeView.setText(millisUntilFinished / 1000 + "s");
                    sendCodeView.setTextColor(getResources().getColor(R.color.text_gray_222222));
                }
            });
        }
    }

    /**
     * Both fields are read trimmed. The username is checked before the key. Only the one fixed
     * pair is accepted, and it goes to third-party login as type 2 with fixed profile values. Any
     * other non-empty pair shows the error toast.
     */
    public final void loginWithPassword(){
        String userName = edUserName.getTrimmedString();
        String key = edKey.getTrimmedString();
        if (TextUtils.isEmpty(userName)){
            showToast("请输入用户名");
            return;
        }
        if (TextUtils.isEmpty(key)){
            showToast("请输入密码");
            return;
        }
        if (userName.equals("demo_account")&&key.equals("YOUR_PASSWORD")){
            loginType = "2";
            mPresenter.loginByThirdParty(2, "RecorderAC", "男", "http://cdn.example/common/voice2text/other/icon_header.png",
                    "渝北", "重庆","YOUR_OPEN_ID", "YOUR_UNION_ID");

        }else {
            showToast("用户名或密码错误");
        }
    }
    /**
     * All callbacks are empty. It serves only as the listener that deleteOauth requires.
     */
    public UMAuthListener noOpAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            //ignore
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            //ignore
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            //ignore
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            //ignore
        }
    };

    @Override
    public void onDismiss() {
        // Clears UMeng's stored WeChat and QQ authorization, so the next QQ or WeChat tap starts a
        // new authorization.
        UMShareAPI.get(getActivity()).deleteOauth(getActivity(), SHARE_MEDIA.WEIXIN, noOpAuthListener);
        UMShareAPI.get(getActivity()).deleteOauth(getActivity(), SHARE_MEDIA.QQ, noOpAuthListener);
    }

}

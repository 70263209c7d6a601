/*
 * Runs the login screen, which chooses between a one-click carrier login page and a fallback
 * LoginFragment, then sends QQ, WeChat, SMS-code and one-click results to the presenter.
 * initEventAndData reads the "one_click_login" preference and check mode. When both allow it, it
 * builds the full-port auth page, wires its buttons and asks for a token with a 5000 ms timeout;
 * otherwise it adds LoginFragment into fl_container. Each flow sets loginType before calling the
 * presenter, and onLoginSuccess saves that code, finishes the activity and posts user-info and
 * login events 200 ms later. The callbacks share the loginType, verifyHelper, authPageHelper and
 * container fields, so initWindowAndViews must run before any path that posts on container.
 */
package cn.daltaro.zld.compression.unzip.ui.login;

import android.content.Intent;
import app.util3.AppHelper;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.util3.StatusBarUtil;
import app.util3.AppInfoUtils;
import app.config.AppConfig;
import app.config2.ConfigPrefs;
import app.login.AuthPageController;
import app.login.BaseAuthPage;
import app.login.FullPortLoginConfig;

import authcallbacks.AuthCallbacks;

import bus.EventDispatcher;

import cn.daltaro.zld.compression.unzip.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.config.Constants;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LoginEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.UpdataUserInfoEvent;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.model.UMTokenRet;

import dialog.ConfirmDialog;
import dialog.LoginVerifyDialog;

import java.util.Map;

import mvp.LoginPresenter;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity<LoginPresenter>  implements AuthCallbacks.AuthPageListener {

    /**
     * Intent extra key read by readIntentExtras; a value of 3 under this key turns off the
     * one-click path in initEventAndData.
     */
    public static String switchLoginTypeKey = "key_switch_login_type";

    /**
     * Set in onSendCode just before the presenter sends a code; CodeCountDownTimer writes to this
     * view, so it must be set before a timer ticks.
     */
    public TextView sendCodeButton;

    public static String switchLoginUserAuthcodeKey = "key_switch_login_user_authcode";
    public static String jumpActionLoginKey = "key_jump_action_login";

    public FrameLayout container;
    /**
     * 验证码倒计时
     */
    public CodeCountDownTimer countDownTimer;
    /**
     * Created once on first use in showPhoneLoginPopup and reused after that; its listener is
     * replaced on each show.
     */
    public LoginVerifyDialog loginPopup;
    public ConfirmDialog agreementDialog;
    public LoginFragment loginFragment;
    public String token;

    public UMTokenResultListener tokenResultListener;
    public AuthPageController authPageHelper;
    public FullPortLoginConfig authPage;

    public UMVerifyHelper verifyHelper;
    /**
     * Stays -1 only when the intent has no extras at all; if extras exist but lack the key, getInt
     * returns 0.
     */
    public int loginSwitchType = -1;
    /**
     * All four callbacks are empty, so the results of the deleteOauth calls in onDismiss are
     * ignored.
     */
    public  UMAuthListener logoutAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA shareMedia) {

        }

        @Override
        public void onComplete(SHARE_MEDIA shareMedia, int i, Map<String, String> map) {

        }

        @Override
        public void onError(SHARE_MEDIA shareMedia, int i, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA shareMedia, int i) {

        }
    };
    /**
     * Holds "1" QQ, "2" WeChat, "3" SMS code or "4" one-click. It is null until a flow sets it,
     * and onLoginSuccess calls equals on it, so it must be set before a login request succeeds.
     */
    public String loginType;
    public String authCode = "";
    public int jumpAction = -1;

    @Override
    public void onDismiss() {
        // Removes the WeChat and QQ authorizations held by UMShareAPI, one call per platform.
        UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.WEIXIN, logoutAuthListener);
        UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.QQ, logoutAuthListener);
    }

    @Override
    public void showMessage(String message) {

    }

    public void onCodeSent() {

    }

    @Override
    public void inject() {
        presenter = new LoginPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }
    @Override
    public void initWindowAndViews() {
        StatusBarUtil.setupWindow(this);
        setStatusBarLightMode(true);
        readIntentExtras();
        initView();
    }

    /**
     * Copies the three extras into fields; a missing string extra becomes "" so later code can use
     * authCode without a null check.
     */
    public final void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        jumpAction = bundle.getInt(jumpActionLoginKey);
        loginSwitchType = bundle.getInt(switchLoginTypeKey);
        authCode = bundle.getString(switchLoginUserAuthcodeKey);
        if (authCode == null) {
            authCode = "";
        }

    }

    @Override
    public void initEventAndData() {
        // The preference defaults to 1, so one-click login is on unless a different value is
        // stored or check mode is active. Example: pref 1, check mode off, switch type 0 loads
        // one-click; the same values with switch type 3 show the fragment.
        int oneClickLogin = (Integer) ConfigPrefs.getPref("one_click_login", 1);
        new StringBuilder().append(oneClickLogin).append("");
        boolean loadOneLogin = oneClickLogin == 1 && !AppConfig.isCheckMode();
        if (loginSwitchType == 3) {
            loadOneLogin = false;
        }
        new StringBuilder().append("loadOneLogin:").append(loadOneLogin);
        if (loadOneLogin) {
            // Must run before createPage, which takes verifyHelper as an argument.
            initVerifyHelper();
            // Builds the page for the first UI_TYPE constant; the cast on the next line requires
            // that page to be a FullPortLoginConfig.
            authPageHelper = BaseAuthPage.createPage(Constants.UI_TYPE.values()[0], this, verifyHelper);
            authPage = (FullPortLoginConfig) authPageHelper;
            authPage.setListener(new FullPortLoginConfig.FullPortListener() {

                @Override
                public void onBackClick() {
                    verifyHelper.quitLoginPage();
                    finish();
                }

                @Override
                public void onDialogClick() {
                    verifyHelper.quitLoginPage();
                    showLoginFragment();
                    // The fragment commit runs asynchronously, so the 200 ms delay gives the new
                    // fragment time to attach before its llLoinDialog view is clicked to open its
                    // dialog login.
                    container.postDelayed( new Runnable() {
                        @Override
                        public void run() {
                            loginFragment.llLoinDialog.performClick();
                        }
                    },200);
                }

                @Override
                public void onWxClick() {
                    loginType = "2";
                    // The auth page is not quit here; platformAuthListener.onComplete quits it
                    // after the presenter call.
                    UMShareAPI.get(LoginActivity.this).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, platformAuthListener);
                }

                @Override
                public void onQqClick() {
                    loginType = "1";
                    verifyHelper.quitLoginPage();
                    UMShareAPI.get(LoginActivity.this).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.QQ, platformAuthListener);
                }

                @Override
                public void onPhoneClick() {
                    verifyHelper.quitLoginPage();
                    showLoginFragment();
                }


                @Override
                public void onPrivacyNotAgreed() {

                }
            });
            startOneLogin();
        } else {
            showLoginFragment();
        }

    }

    /**
     * Must run before any code posts on container, since container is null until then.
     */
    public final void initView() {
        container = (FrameLayout) findViewById(R.id.fl_container);
    }

    /**
     * Requires agreementDialog to exist; showAgreementDialog creates it before calling here. The
     * text set here replaces the content passed to the dialog's constructor.
     */
    public final void setupAgreementText() {
        String agreementText = "请您认真阅读并了解,《用户协议》、《隐私政策》，点击“同意”即代表您已阅读并同意全部条款";
        SpannableStringBuilder spanStr = new SpannableStringBuilder();
        spanStr.append(agreementText);
        ClickableSpan clickableSpanYH = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AppHelper.openUserAgreement(fragmentActivity);
            }
        };
        ClickableSpan clickableSpanSM = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AppHelper.openPrivacyPolicy(
                        fragmentActivity);
            }
        };
        // Offsets 10–16 and 17–23 must cover 《用户协议》 and 《隐私政策》 in agreementText, brackets included. Any
        // edit to the sentence before or inside them shifts these spans and the colour spans
        // below.
        spanStr.setSpan(clickableSpanYH, 10, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(clickableSpanSM, 17, 23, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView tvContent = agreementDialog.getContentView();
        tvContent.setText(spanStr);
        ForegroundColorSpan yhColor = new ForegroundColorSpan(Color.parseColor("#2187FF"));
        ForegroundColorSpan smColor = new ForegroundColorSpan(Color.parseColor("#2187FF"));
        spanStr.setSpan(yhColor, 10, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(smColor, 17, 23, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());  //开始响应点击事件
        // Setting the text again after the colour spans and movement method are added makes the
        // TextView show the final set of spans.
        tvContent.setText(spanStr);
    }

    /**
     * Each call creates and adds a new fragment, so two calls stack two fragments in fl_container
     * and loginFragment points to the latest. commitAllowingStateLoss lets the commit happen even
     * when it comes from a token callback after state was saved.
     */
    public final void showLoginFragment() {
        loginFragment = LoginFragment.newInstance();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.fl_container, loginFragment).show(loginFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * time is the token timeout in milliseconds; the loading dialog shown here is dismissed in
     * onTokenFailed or onTokenSuccess.
     */
    public void requestLoginToken(int time) {
        //获取 token, 并且设置 token 超时时间
        verifyHelper.getLoginToken(this, time);
        showLoadingCustomMsgDialog("正在唤起授权页");
    }

    public final void showPhoneLoginPopup() {
        if (loginPopup == null) {
            loginPopup = new LoginVerifyDialog(getApplication());
        }
        // Leaves a 70 dp margin; on a 1080 px screen where 70 dp is 210 px, the popup is 870 px
        // wide.
        int px = (int) (getResources().getDisplayMetrics().widthPixels - AppInfoUtils.dp2px(70.0F));
        loginPopup.setWidth(px);
        loginPopup.setCancelable(false);
        loginPopup.setListener(new LoginVerifyDialog.LoginVerifyListener() {
            @Override
            public void onSendCode(View view, View inputView) {
                String phone = ((EditText) inputView).getText().toString().trim();
                // Only the length is checked, so any trimmed 11-character input passes.
                if (phone.length() != 11) {
                    showToast("请输入正确的手机号码");
                } else {
                    sendCodeButton = (TextView) view;
                    presenter.sendVerifyCode(1, phone);
                }
            }

            @Override
            public void onCloseClick() {

            }

            @Override
            public void onLogin(String phone, String code) {
                if (phone.length() != 11) {
                    showToast("请输入正确的手机号码");
                } else if (code.equals("")) {
                    showToast("请输入验证码");
                } else {
                    loginType = "3";
                    // Type 5 marks SMS login; the phone and code go in the ninth and tenth
                    // arguments and the other fields are empty.
                    presenter.login(5, "", "", "", "", "", "", "", phone, code, "1", "");
                }
            }

            @Override
            public void onAgreementClick() {
                AppHelper.openUserAgreement(LoginActivity.this);
            }

            @Override
            public void onPrivacyClick() {
                AppHelper.openPrivacyPolicy(LoginActivity.this);
            }

        });
        loginPopup.show();
    }

    /**
     * Both buttons only dismiss the dialog, so agreeing or cancelling has no further effect here.
     */
    public final void showAgreementDialog() {
        if (agreementDialog == null) {
            agreementDialog = new ConfirmDialog(this, "温馨提示",
                    "请您认真阅读并了解, 《中国移动认证服务条款》、《用户协议》、《隐私政策》，点击“同意”即代表您已阅读并同意全部条款",
                    "取消", "同意");
        }
        setupAgreementText();
        agreementDialog.setOnDialogClickListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                agreementDialog.dismiss();
            }

            @Override
            public void onCancel() {
                agreementDialog.dismiss();
            }
        });
        agreementDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results to UMShareAPI so that QQ and WeChat authorization reaches
        // platformAuthListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // authPageHelper is set only on the one-click path, so on the fragment path there is
        // nothing to resume.
        if (authPageHelper != null) {
            authPageHelper.onResume();
        }
    }

    @Override
    public void onLoginSuccess() {
        // Type  1 QQ  2 微信  3手机短信 4 一键登录
        if (loginType.equals("1")) {
            //设置类型
            ConfigPrefs.putPref("login_type_jl", "qq");
        } else if (loginType.equals("2")) {
            //设置类型
            ConfigPrefs.putPref("login_type_jl", "wx");
        } else if (loginType.equals("3")) {
            //设置类型
            ConfigPrefs.putPref("login_type_jl", "phone_code");
        } else if (loginType.equals("4")) {
            //设置类型
            ConfigPrefs.putPref("login_type_jl", "oneLogin");
        }
        // An unknown loginType leaves the stored preference unchanged, but the login flow still
        // completes.
        completeLoginFlow();
    }
    public UMAuthListener platformAuthListener = new UMAuthListener() {

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            try {
                // Keys missing from the platform map give null values, which are passed to the
                // presenter as they are.
                String uId = data.get("uid");
                String openId = data.get("openid");
                String unionId = data.get("unionid");
                String name = data.get("name");//名称
                String sex = data.get("gender");//性别
                String iconUrl = data.get("iconurl");//头像地址
                String city = data.get("city");
                String province = data.get("province");

                if (platform.equals(SHARE_MEDIA.WEIXIN)) {
                    loginType = "2";
                    presenter.login(2, name, sex, iconUrl, province,
                            city, openId, unionId, "", "",
                            "", "");
                } else if (platform.equals(SHARE_MEDIA.QQ)) {
                    loginType = "1";
                    presenter.login(1, name, sex, iconUrl, province, city, openId, unionId, "", "",
                            "", "");
                }

                verifyHelper.quitLoginPage();
            } catch (Exception e) {
                e.printStackTrace();

            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            // Cancelling QQ closes the whole screen, while cancelling WeChat leaves it open.
            if (platform == SHARE_MEDIA.QQ) {
                finish();
            }
        }
    };
    /**
     * 完成登录流程，回传用户信息并返回之前页面
     */
    public void completeLoginFlow() {
        // verifyHelper is null on the fragment-only path, because initVerifyHelper runs only when
        // one-click login loads.
        if (verifyHelper != null) {
            verifyHelper.quitLoginPage();
        }
        handleLoginJump();
        // The events post 200 ms after finish() is requested, using container's handler, so
        // listeners in earlier screens receive them after this screen closes.
        container.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventDispatcher.getInstance().post(new UpdataUserInfoEvent());
                EventDispatcher.getInstance().post(new LoginEvent());
            }
        },200);
    }
    /**
     * 登录成功后的跳转处理
     */
    public void handleLoginJump() {
        finish();
    }

    /**
     * Shows the seconds left on sendCodeButton and blocks clicks while running. Example: 59999 ms
     * left shows "59s"; onFinish sets the retry text and makes the button clickable again.
     */
    public class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            sendCodeButton.setText("重新发送");
            sendCodeButton.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            sendCodeButton.setClickable(false);
            sendCodeButton.setText(millisUntilFinished / 1000 + "s");
        }
    }
    /**
     * Gets the helper again with the listener built in initVerifyHelper, then sets up the page
     * before asking for a token with a 5000 ms timeout.
     */
    public final void startOneLogin() {
        //配置token监听
        verifyHelper = UMVerifyHelper.getInstance(this.getApplicationContext(), tokenResultListener);
        authPageHelper.setup();
        //请求授权页
        requestLoginToken(5000);
    }

    public void initVerifyHelper() {
        tokenResultListener = new UMTokenResultListener() {
            /**
             * 获取 token 失败。
             * @param s 返回错误信息
             */
            @Override
            public void onTokenFailed(String s) {

                dismissLoadingCustomDialog();
                // Code 700000 only quits the page; any other code also shows the fragment so the
                // user can still log in. An empty message skips both, and a message that is not
                // JSON is rethrown as a RuntimeException before release is reached.
                if (!TextUtils.isEmpty(s)) {
                    try {
                        JSONObject jsonToken = new JSONObject(s);
                        String code = jsonToken.getString("code");
                        if (code.equals("700000")) {
                            verifyHelper.quitLoginPage();
                        } else {
                            verifyHelper.quitLoginPage();
                            showLoginFragment();
                        }
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                }
                // Releases the page after any failure whose message is empty or parses.
                authPageHelper.release();
            }

            /**
             * 获取 token 成功
             */
            @Override
            public void onTokenSuccess(String s) {
                dismissLoadingCustomDialog();
                try {
                    UMTokenRet tokenRet = UMTokenRet.fromJson(s);
                    if ("600001".equals(tokenRet.getCode())) {
                        new StringBuilder().append("唤起授权页成功：").append(s);
                    }
                    // Only code 600000 carries a token; any other code, including 600001, leaves
                    // the page open and sends no request.
                    if ("600000".equals(tokenRet.getCode())) {
                        token = tokenRet.getToken();
                        // Set before the request so onLoginSuccess records the one-click type.
                        loginType = "4";
                        presenter.oneClickLogin("5", "", "", "", "", "", "", "", "", token, "2", "2");
                        authPageHelper.release();
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        };
        // Creates verifyHelper early so createPage receives it; startOneLogin fetches it again
        // with the same listener.
        verifyHelper = UMVerifyHelper.getInstance(this, tokenResultListener);
    }
}

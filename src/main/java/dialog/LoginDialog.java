/*
 * Drives the app's login UI: an AlertDialog offering WeChat, QQ, SMS-code and account/password
 * login. When enabled, a one-click login page from the UMVerify SDK replaces the dialog. Clicks go
 * through onClick to per-method handlers, which first require the agreement checkbox and then call
 * the API through RxJava chains. Successful chains store the token and user id in UserInfoCache,
 * save the user detail and end in onLoginFinished, which posts LoginEvent, stops the resend
 * countdown and dismisses the dialog. The last used method is saved under last_login_model and
 * read once at construction to highlight it. When the host is ComfirUnzipActivity, closing the
 * dialog also finishes that activity.
 */
package dialog;

import app.config.AppConfig;
import app.util3.AppHelper;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.config.Constants;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.BaseResponse;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.LoginAuditModelBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.LoginBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.UserDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.CommonListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.GetMarketingResultBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.BindPhoneConfigBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.GetServiceConfigEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LoginEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.UpdataUserInfoEvent;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.service.CustomerServiceActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ComfirUnzipActivity;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.listener.UMActivityResultListener;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.model.UMTokenRet;
import com.xw.repo.XEditText;

import app.config2.ConfigPrefs;
import app.config2.UserInfoCache;

import app.login.AuthPageController;
import app.login.BaseAuthPage;
import app.login.DialogLoginConfig;

import app.api.ApiServiceWrapper;

import androidx.annotation.NonNull;

import app.util3.AnalyticsHelper;
import app.util3.AppInfoUtils;
import app.util3.RxUtils;

import app.observer.ResultObserver;

import app.bus.AppEventBus;

import io.reactivex.ObservableSource;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance owns the dialog, its views, the countdown and the one-click page, and is the single
 * click listener for every clickable view of the dialog layout.
 */
public class LoginDialog implements View.OnClickListener {
    public BaseActivity activity;
    public AlertDialog loginDialog;
    public LoginCheckDialog agreementDialog;
    public View dialogView;
    public TextView sendCodeView;
    public TextView countdownView;
    public LinearLayout zhLoginLayout;
    public LinearLayout phoneCodeLayout;
    public ConfirmDialog customerServiceDialog;
    public TextView helpText;
    public LinearLayout helpLayout;
    public AuthPageController oneLoginHelperField;

    /**
     * Same object as oneLoginHelperField, cast so its listener can be set; both stay null when
     * one-click login is off.
     */
    public DialogLoginConfig oneLoginDialog;

    /**
     * Chooses what showLoginDialog opens: the one-click page when true, the plain dialog when
     * false. It is set only in setupOneClickLogin and cleared by the callbacks that fall back to
     * the dialog.
     */
    public boolean useOneClick = false;

    public UMVerifyHelper verifyHelper;
    public UMTokenResultListener tokenListener;
    /**
     * Assigned only when the SDK returns a token with code 600000, just before that token is sent
     * to the server.
     */
    public String loginToken;
    public String loginType; //联合登录的方式，1：qq，2：微信，3：手机验证码，4：本机登录
    public LinearLayout phoneLoginLayout;
    public LinearLayout lastLoginLayout;
    public LinearLayout wxLoginLayout;
    public LinearLayout qqLoginLayout;
    public TextView loginHitText;
    public TextView lastLoginText;
    public TextView lastLoginHitText;
    public ImageView lastLoginIcon;
    public CheckBox agreementCheckBox;
    public EditText phoneInput;
    public EditText codeInput;
    public LinearLayout inputContainer;
    public LinearLayout protocolHitLayout;
    public ImageView hintPhoneIcon;
    public ImageView phoneLoginIcon;
    public ImageView wxLoginIcon;
    public ImageView qqLoginIcon;
    /**
     * Holds the requests that dismissDialog cancels: refreshCommonList, loginByPassword,
     * loginByThirdParty and fetchMarketingResult. Every other request subscribes into a throwaway
     * CompositeDisposable and runs to completion even after the dialog closes.
     */
    public CompositeDisposable sessionDisposable;
    /**
     * Drives the resend label of the send-code button; created in initViews with a 60 s span and 1
     * s ticks.
     */
    public ResendCountDownTimer countdownTimer;

    public String defaultLabel = "打印";
    public XEditText usernameInput;
    public XEditText passwordInput;

    /**
     * Builds all views, the dialog and, when enabled, the one-click page immediately; nothing
     * becomes visible until showLoginDialog is called.
     */
    public LoginDialog(BaseActivity activity) {
        this.activity = activity;
        initViews();
    }

    /**
     * Read from last_login_model only in initViews. Later logins write the preference but not this
     * field, so a changed highlight appears only in a new instance.
     */
    public int lastLoginModel = 0; // 0:未登录 1:微信 2:QQ 3 手机验证码

    /**
     * Checked by the dismiss listener and by each one-click callback that closes the page, so that
     * leaving login also leaves the unzip screen.
     */
    public boolean isFromUnzip = false;

    /**
     * 初始化
     */
    public final void initViews() {
        if (activity instanceof ComfirUnzipActivity) { // 从选择解压文件列表进入登录，如果登录成功登录弹框消失是需要finish掉ComfirUnzipActivity
            isFromUnzip = true;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_login_v2, null);
        inputContainer = dialogView.findViewById(R.id.ll_container_input);
        protocolHitLayout = dialogView.findViewById(R.id.ll_hit_agree_protocol);

        lastLoginLayout = dialogView.findViewById(R.id.ll_last_login);
        phoneLoginLayout = dialogView.findViewById(R.id.li_phone);
        wxLoginLayout = dialogView.findViewById(R.id.ll_login_wx);
        qqLoginLayout = dialogView.findViewById(R.id.ll_login_qq);
        zhLoginLayout = dialogView.findViewById(R.id.ll_login_zh);
        loginHitText = dialogView.findViewById(R.id.login_hit);
        lastLoginText = dialogView.findViewById(R.id.tv_last_login);
        lastLoginHitText = dialogView.findViewById(R.id.tv_last_login_hit);
        lastLoginIcon = dialogView.findViewById(R.id.iv_last_login);
        agreementCheckBox = dialogView.findViewById(R.id.cb_agrreement);
        usernameInput = dialogView.findViewById(R.id.et_username);
        passwordInput = dialogView.findViewById(R.id.et_psd);
        helpLayout = dialogView.findViewById(R.id.ll_login_help);
        helpText = dialogView.findViewById(R.id.tv_help);
        phoneCodeLayout = dialogView.findViewById(R.id.ll_login_yzm);
        phoneLoginIcon = dialogView.findViewById(R.id.iv_phone_lo);
        phoneInput = dialogView.findViewById(R.id.ed_phone);
        codeInput = dialogView.findViewById(R.id.ed_code);
        sendCodeView = dialogView.findViewById(R.id.tv_sed_code);
        hintPhoneIcon = dialogView.findViewById(R.id.iv_hint_phone_y);
        hintPhoneIcon = dialogView.findViewById(R.id.iv_hint_phone_y);
        wxLoginIcon = dialogView.findViewById(R.id.iv_wx_lo);
        qqLoginIcon = dialogView.findViewById(R.id.iv_qq_lo);
        // Every clickable view routes to onClick, which dispatches on the view id.
        dialogView.findViewById(R.id.iv_close).setOnClickListener(this);
        dialogView.findViewById(R.id.ll_last_login).setOnClickListener(this);
        dialogView.findViewById(R.id.tv_login).setOnClickListener(this);
        dialogView.findViewById(R.id.tv_agreement).setOnClickListener(this);
        dialogView.findViewById(R.id.tv_privacy_policy).setOnClickListener(this);
        dialogView.findViewById(R.id.ll_login_wx).setOnClickListener(this);
        dialogView.findViewById(R.id.ll_login_qq).setOnClickListener(this);
        dialogView.findViewById(R.id.ll_login_zh).setOnClickListener(this);
        dialogView.findViewById(R.id.ll_login_help).setOnClickListener(this);
        dialogView.findViewById(R.id.bt_login).setOnClickListener(this);
        dialogView.findViewById(R.id.ll_login_yzm).setOnClickListener(this);
        sendCodeView.setOnClickListener(this);
        // The cast requires the stored value to be an Integer; the default 0 means no earlier
        // login.
        lastLoginModel = (int) ConfigPrefs.getPref("last_login_model", 0);

        // Created before any request is added. dismissDialog clears it, but a cleared
        // CompositeDisposable stays usable, so requests added afterwards still run.
        sessionDisposable=new CompositeDisposable();
        builder.setView(dialogView);
        loginDialog = builder.create();
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        loginDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // An empty configured title hides the help entry entirely, so it cannot be clicked.
        String hitContent = (String) ConfigPrefs.getPref("login_feedback_config_title", "");
        if (!TextUtils.isEmpty(hitContent)) {
            helpText.setText(hitContent);
        } else {
            helpLayout.setVisibility(View.GONE);
        }
        // 60 * 1000 ms total with a tick every 1000 ms, so the label counts down for one minute
        // before onFinish restores it.
        countdownTimer = new ResendCountDownTimer(60 * 1000, 1000);
        setupOneClickLogin();

        // Any dismissal, whether by close button, outside touch or a finished login, finishes an
        // unzip host activity.
        loginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (isFromUnzip) {
                    activity.finish();
                }
            }
        });
    }

    /**
     * useOneClick becomes true only when the one_click_login preference is 1 (the default) and
     * check mode is off. For example, a preference of 0, or check mode, leaves useOneClick false
     * and both page fields null, so showLoginDialog always shows the plain dialog.
     */
    public final void setupOneClickLogin() {
        int oneLogin = (int) ConfigPrefs.getPref("one_click_login", 1);
        new StringBuilder().append(oneLogin).append("");
        if (oneLogin == 1) {
            // 一键登录
            if (!AppConfig.isCheckMode()) {
                useOneClick = true;
            }

        }
        new StringBuilder().append("loadOneLogin:").append(useOneClick);
        if (useOneClick) {

            // Must run before createPage below, because it creates the verifyHelper that the page
            // receives.
            initOneClickLogin();
            int uitype = 2;

            // Index 2 into UI_TYPE.values() selects the page type. The cast on the next line needs
            // createPage to return a DialogLoginConfig for that type; otherwise it throws
            // ClassCastException.
            oneLoginHelperField = BaseAuthPage.createPage(Constants.UI_TYPE.values()[uitype], activity, verifyHelper);
            oneLoginDialog = (DialogLoginConfig) oneLoginHelperField;
            // Callbacks from the one-click page. Those that fall back to the dialog clear
            // useOneClick first, because showLoginDialog would otherwise restart one-click
            // verification.
            oneLoginDialog.setListener(new DialogLoginConfig.DialogListener() {
                @Override
                public void onQqClick() {
                    loginType = "1";
                    verifyHelper.quitLoginPage();
                    UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.QQ, wxQqAuthListener);
                }

                @Override
                public void onHelpClick() {
                    verifyHelper.quitLoginPage();
                    useOneClick = false;
                    // Shows the dialog, then simulates a click on the help entry so that onClick
                    // opens LoginHelpDialog on top of it.
                    showLoginDialog();
                    getHelpLayout().performClick();
                }

                @Override
                public void cancel() {
                    if (isFromUnzip) {
                        activity.finish();
                    }
                }

                @Override
                public void onDialogClick() {
                    verifyHelper.quitLoginPage();
                    showLoginDialog();

                }

                @Override
                public void onAccountClick() {
                    verifyHelper.quitLoginPage();
                    useOneClick = false;
                    showLoginDialog();
                    // The simulated click switches the freshly shown dialog to the
                    // account/password inputs through onClick.
                    getZhLoginLayout().performClick();
                }

                @Override
                public void onWxClick() {
                    loginType = "2";
                    // Starts WeChat authorization directly from the page, without the agreement
                    // and installed-app checks that onWxLoginClick performs.
                    UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, wxQqAuthListener);
                }

                @Override
                public void onPhoneClick() {
                    verifyHelper.quitLoginPage();
                    useOneClick = false;
                    showLoginDialog();
                }

                @Override
                public void onPrivacyNotAgreed() {
                }

                @Override
                public void onBackClick() {
                    verifyHelper.quitLoginPage();
                    dismissDialog();
                    if (isFromUnzip) {
                        activity.finish();
                    }
                }
            });
        }
    }

    /**
     * 初始化一键登录
     */
    public void initOneClickLogin() {

        // Both callbacks first dismiss the loading message shown by startOneClickAuth, then
        // inspect the result code.
        tokenListener = new UMTokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                getActivity().dismissLoadingCustomDialog();
                try {
                    UMTokenRet tokenRet = UMTokenRet.fromJson(s);
                    if ("600001".equals(tokenRet.getCode())) {
                        new StringBuilder().append("唤起授权页成功：").append(s);
                    }
                    // Code 600000 carries the token. It is sent as the tenth argument, with login
                    // model "5" and "2" for the last two flags, and the page helper is released
                    // afterwards.
                    if ("600000".equals(tokenRet.getCode())) {
                        loginToken = tokenRet.getToken();
                        loginType = "4";
                        loginByOneClickToken("5", "", "", "", "", "",
                                "", "", "", loginToken, "2", "2");
                        oneLoginHelperField.release();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenFailed(String s) {
                getActivity().dismissLoadingCustomDialog();
                // An empty result skips parsing but still reaches the release call below.
                if (!TextUtils.isEmpty(s)) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String errorCode = jsonObject.getString("code");
                        // Code 700000 closes the page and the dialog as onBackClick does; any
                        // other code drops to the plain dialog for the rest of this instance.
                        if (errorCode.equals("700000")) {
                            verifyHelper.quitLoginPage();
                            dismissDialog();
                            if (isFromUnzip) {
                                activity.finish();
                            }
                        } else {
                            verifyHelper.quitLoginPage();
                            useOneClick = false;
                            showLoginDialog();
                        }
                    } catch (JSONException e) {
                        // Malformed JSON is rethrown as RuntimeException, which leaves the release
                        // call below unreached.
                        throw new RuntimeException(e);
                    }
                }
                oneLoginHelperField.release();
            }
        };
        // Binds the SDK helper to tokenListener; startOneClickVerify binds it again before each
        // verification.
        verifyHelper = UMVerifyHelper.getInstance(activity, tokenListener);
        verifyHelper.setActivityResultListener(new UMActivityResultListener() {
            @Override
            public void onActivityResult(int i, int i1, Intent intent) {
            }
        });

    }

    /**
     * With useOneClick set, opens the one-click page and returns without touching the dialog.
     * Otherwise the views are reset to their entry state on every show, and the window width is
     * set: 80% of the screen width (for example 1080 px gives 864 px), or 90% (972 px) for one
     * specific package name. The attributes are applied after show().
     */
    public void showLoginDialog() {
        if (useOneClick) {
            startOneClickVerify();
            return;
        }
        updateLoginViewVisibility();
        loginDialog.show();
        DisplayMetrics metric = activity.getResources().getDisplayMetrics();
        int width = metric.widthPixels;
        WindowManager.LayoutParams lwp = loginDialog.getWindow().getAttributes();
        lwp.width = (int) (width * 0.8);
        if (activity.getPackageName().equals("com.example.zipfile.compress")) {
            lwp.width = (int) (width * 0.9);
        }

        loginDialog.setCanceledOnTouchOutside(true);
        loginDialog.getWindow().setAttributes(lwp);
    }

    /**
     * Resets the dialog to its entry layout. Check mode shows the account inputs and every
     * third-party button. Normal mode hides the inputs and the last-login bar, shows the phone
     * area, and marks the last used method with a small icon.
     */
    public final void updateLoginViewVisibility() {
        lastLoginHitText.setVisibility(lastLoginModel == 0 ? View.GONE : View.VISIBLE);
        hintPhoneIcon.setVisibility(View.GONE);
        wxLoginIcon.setVisibility(View.GONE);
        qqLoginIcon.setVisibility(View.GONE);
        if (AppConfig.isCheckMode()) {
            inputContainer.setVisibility(View.VISIBLE);
            phoneCodeLayout.setVisibility(View.VISIBLE);
            lastLoginLayout.setVisibility(View.GONE);
            phoneLoginLayout.setVisibility(View.GONE);
            qqLoginLayout.setVisibility(View.VISIBLE);
            wxLoginLayout.setVisibility(View.VISIBLE);
            zhLoginLayout.setVisibility(View.VISIBLE);
            loginHitText.setVisibility(View.GONE);
        } else {
            inputContainer.setVisibility(View.GONE);
            phoneCodeLayout.setVisibility(View.GONE);
            lastLoginLayout.setVisibility(View.GONE);
            phoneLoginLayout.setVisibility(View.VISIBLE);
            loginHitText.setVisibility(View.VISIBLE);
            // lastLoginModel 2 marks QQ and 3 marks the phone option. Every other value, including
            // 0 and 1, marks WeChat and sets the last-login bar to WeChat styling.
            if (lastLoginModel == 2) {
                qqLoginIcon.setVisibility(View.VISIBLE);
                lastLoginText.setText("QQ登录");
                lastLoginLayout.setBackgroundResource(R.drawable.btn_dialog_login_qq);
                lastLoginIcon.setImageResource(R.mipmap.dialog_login_last_qq);
                wxLoginLayout.setVisibility(View.VISIBLE);
                zhLoginLayout.setVisibility(View.VISIBLE);
                qqLoginLayout.setVisibility(View.VISIBLE);

            } else if (lastLoginModel == 3) {
                hintPhoneIcon.setVisibility(View.VISIBLE);
                phoneLoginIcon.setVisibility(View.VISIBLE);

            } else {
                wxLoginIcon.setVisibility(View.VISIBLE);
                lastLoginText.setText("微信登录");
                lastLoginLayout.setBackgroundResource(R.drawable.btn_dialog_login_wx);
                lastLoginIcon.setImageResource(R.mipmap.dialog_login_last_wx);
                wxLoginLayout.setVisibility(View.VISIBLE);
                zhLoginLayout.setVisibility(View.VISIBLE);
                qqLoginLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * 点击监听
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked view. Login actions check the agreement box before
        // any other check.
        int id = v.getId();
        if (id == R.id.iv_close) {
            dismissDialog();
        } else if (id == R.id.ll_last_login) {
            // Model 2 repeats a QQ login; any other value, including 0 and 3, starts WeChat.
            if (lastLoginModel == 2) {
                onQqLoginClick(qqLoginLayout);
            } else {
                onWxLoginClick(wxLoginLayout);
            }
        } else if (id == R.id.tv_login) {
            // With the box unticked, LoginCheckDialog is shown instead. On confirm it ticks the
            // box and re-clicks this view, so this branch runs again and passes.
            if (!agreementCheckBox.isChecked()) {
                activity.hideSoftInput(v);
                showAgreementDialog(v);
                return;
            }
            String userName = usernameInput.getTrimmedString();
            String password = passwordInput.getTrimmedString();
            if (TextUtils.isEmpty(userName)) {
                activity.showToast("请输入用户名");
                return;
            }
            if (TextUtils.isEmpty(password)) {
                activity.showToast("请输入密码");
                return;
            }
            // Only non-empty trimmed username and password reach the server; each empty field gets
            // its own toast.
            loginByPassword(userName, password);
        } else if (id == R.id.tv_agreement) {
            AppHelper.showUserAgreement(activity, "http://web.example/index/help/registerProtocol");
        } else if (id == R.id.tv_privacy_policy) {
            AppHelper.showPrivacyPolicy(activity, "http://web.example/index/help/privacyDetail");
        } else if (id == R.id.ll_login_wx) {
            // When isSystemUiBrandMatch holds, both third-party buttons show the customer-service
            // hint instead of starting authorization.
            if (AppConfig.isSystemUiBrandMatch()) {
                showCustomerServiceHint();
            } else {
                onWxLoginClick(v);
            }
        } else if (id == R.id.ll_login_qq) {
            if (AppConfig.isSystemUiBrandMatch()) {
                showCustomerServiceHint();
            } else {
                onQqLoginClick(v);
            }

        } else if (id == R.id.ll_login_zh) {
            // Switches to account/password input. The zh button is hidden, and the code-login
            // toggle is shown so the user can return.
            inputContainer.setVisibility(View.VISIBLE);
            lastLoginLayout.setVisibility(View.GONE);
            phoneLoginLayout.setVisibility(View.GONE);
            zhLoginLayout.setVisibility(View.GONE);
            qqLoginLayout.setVisibility(View.VISIBLE);
            wxLoginLayout.setVisibility(View.VISIBLE);
            loginHitText.setVisibility(View.GONE);
            phoneCodeLayout.setVisibility(View.VISIBLE);

        } else if (id == R.id.ll_login_yzm) {
            // Returns from account input to the phone entry layout and shows the zh button again.
            phoneCodeLayout.setVisibility(View.GONE);
            inputContainer.setVisibility(View.GONE);
            phoneLoginLayout.setVisibility(View.VISIBLE);
            lastLoginLayout.setVisibility(View.GONE);
            qqLoginLayout.setVisibility(View.VISIBLE);
            wxLoginLayout.setVisibility(View.VISIBLE);
            zhLoginLayout.setVisibility(View.VISIBLE);

        } else if (id == R.id.ll_login_help) {
            openLoginHelp();
        } else if (id == R.id.tv_sed_code) {
            // Only the trimmed length is checked: any 11 characters pass, while a 10-digit number
            // shows the toast.
            String phone_num = phoneInput.getText().toString().trim();
            if (phone_num.length() != 11) {
                activity.showToast("请输入正确的手机号码");
            } else {
                if (!agreementCheckBox.isChecked()) {
                    activity.hideSoftInput(v);
                    showAgreementDialog(v);
                    return;
                }
                // The clicked view is stored before the request so that onTick has a target. The
                // countdown starts only once sendVerifyCode gets status 1.
                countdownView = (TextView) v;
                sendVerifyCode(1, phone_num);
            }

        } else if (id == R.id.bt_login) {
            if (!agreementCheckBox.isChecked()) {
                showAgreementDialog(v);
                return;
            }
            String phone_num = phoneInput.getText().toString().trim();
            String code = codeInput.getText().toString().trim();
            if (phone_num.length() != 11) {
                activity.showToast("请输入正确的手机号码");
            } else if (code.equals("")) {
                activity.showToast("请输入验证码");
            } else {
                loginType = "3";
                // Positional call: the phone number fills the openId, unionId and telNum slots,
                // the code goes into body, and "1" into sms_code. loginByPhoneCode does not
                // forward untie to the API.
                loginByPhoneCode(5, "", "", "", "", "", phone_num, phone_num, phone_num
                        , code, "1", "");
            }
        }

    }

    private CheckBox getAgreementCheckBox() {
        return agreementCheckBox;
    }

    /**
     * The dialog is built once, so its title and content come from the bind-phone config as it was
     * at first use. The listener is set again on every call. onConfirm only dismisses; onCancel
     * dismisses and opens CustomerServiceActivity.
     */
    public final void showCustomerServiceHint() {

        BindPhoneConfigBean pb = AppConfig.getBindPhoneConfig();
        if (customerServiceDialog == null) {

            customerServiceDialog = new ConfirmDialog(activity, pb.getLoginHitTitile(), pb.getLoginHitContent(), "联系客服", "我知道了");
        }
        customerServiceDialog.setOnDialogClickListener(new ConfirmDialog.ConfirmListener() {

            @Override
            public void onConfirm() {
                getCustomerServiceDialog().dismiss();

            }

            @Override
            public void onCancel() {
                getCustomerServiceDialog().dismiss();
                activity.startActivity(CustomerServiceActivity.class);
            }
        });
        customerServiceDialog.show();
    }

    /**
     * The order is agreement check, then installed-app check, then authorization. The result
     * arrives in wxQqAuthListener, and the analytics event is sent right after the request starts.
     */
    public final void onWxLoginClick(View v) {
        if (!agreementCheckBox.isChecked()) {
            activity.hideSoftInput(v);
            showAgreementDialog(v);
            return;
        }
        if (!AppInfoUtils.isAppInstalled(activity, "com.tencent.mm")) {
            activity.showToast("你未安装微信App，暂无法微信授权登录。");
        } else {
            UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, wxQqAuthListener);
            MobclickAgent.onEvent(activity, "login_wx");
        }
    }

    public final void onQqLoginClick(View v) {
        if (!agreementCheckBox.isChecked()) {
            activity.hideSoftInput(v);
            showAgreementDialog(v);
            return;
        }
        // Authorization is offered when either of the two QQ client packages is installed; only
        // when both are missing does the toast appear.
        if (!AppInfoUtils.isAppInstalled(activity, "com.tencent.mobileqq") && !AppInfoUtils.isAppInstalled(activity, "com.tencent.tim")) {
            activity.showToast("你未安装QQ或TIM App，暂无法QQ授权登录。");
        } else {
            MobclickAgent.onEvent(activity, "login_qq");
            UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.QQ, wxQqAuthListener);
        }
    }

    /**
     * These accessors give the anonymous listeners and the inner timer access to this instance's
     * fields.
     */
    private BaseActivity getActivity() {
        return activity;
    }

    private TextView getCountdownView() {
        return countdownView;
    }

    private TextView getSendCodeView() {
        return sendCodeView;
    }

    private LinearLayout getZhLoginLayout() {
        return zhLoginLayout;
    }

    private ConfirmDialog getCustomerServiceDialog() {
        return customerServiceDialog;
    }

    private LinearLayout getHelpLayout() {
        return helpLayout;
    }


    /**
     * Starts the 60 s resend countdown and moves focus to the code field with the cursor at
     * position 0.
     */
    public void startCountdown() {
        countdownTimer.start();
        codeInput.requestFocus();
        codeInput.setSelection(0);
    }


    /**
     * Common end of every successful login. The sequence is: notify listeners through LoginEvent,
     * close any one-click page, reset the resend button, then close the dialog, which also
     * finishes an unzip host.
     */
    public void onLoginFinished() {
        AppEventBus.getInstance().post(new LoginEvent());
        if (verifyHelper != null) {
            verifyHelper.quitLoginPage();
        }
        countdownTimer.cancel();
        // CountDownTimer.cancel() does not call onFinish, so it is called directly to restore the
        // resend label and clickability.
        countdownTimer.onFinish();
        dismissDialog();
        if (isFromUnzip) {
            activity.finish();
        }
    }


    /**
     * Calls clearLoginSession in its own disposable, so dismissDialog does not cancel it; the
     * response and any error are ignored.
     */
    public void logLoginEvent() {

        new CompositeDisposable().add(
                ApiServiceWrapper.getInstance().clearLoginSession()
                        .compose(RxUtils.handleResult())
                        .subscribeWith(new ResultObserver<BaseResponse>(null) {

                            @Override
                            public void onNext(BaseResponse s) {
                            }

                            @Override
                            public void onError(Throwable t) {

                            }
                        })
        );
    }

    /**
     * Non-static inner class, so its callbacks can reach the activity and the send-code views of
     * this dialog.
     */
    public class ResendCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public ResendCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }

        /**
         * Puts the send-code view back into its resend state: clickable, with the "重新发送" label, in
         * orange.
         */
        @Override
        public void onFinish() {
            // Skips the UI update when there is no activity to post to.
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getSendCodeView() != null) {
                        getSendCodeView().setText("重新发送");
                        getSendCodeView().setClickable(true);
                        getSendCodeView().setTextColor(Color.parseColor("#FF7A00"));
                    }
                }
            });
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // countdownView was set when send-code was clicked, so it is the same view
                    // that onFinish restores. Integer division truncates: 59,400 ms left shows
                    // "59s".
                    getCountdownView().setClickable(false);
                    getCountdownView().setText(millisUntilFinished / 1000 + "s");
                    getCountdownView().setTextColor(activity.getResources().getColor(R.color.text_gray_222222));
                }
            });
        }
    }

    /**
     * 关闭dialog
     */
    public void dismissDialog() {
        // Dismissing fires the dismiss listener, which finishes an unzip host. Clearing then
        // cancels every request still held in sessionDisposable.
        loginDialog.dismiss();
        sessionDisposable.clear();
    }

    /**
     * Loads the common config list and writes it into ConfigPrefs. Errors fall to ResultObserver's
     * default handling, and the request is cancelled if the dialog is dismissed first.
     */
    public void refreshCommonList() {
        sessionDisposable.add(
                ApiServiceWrapper.getInstance().getCommonList()
                        .compose(RxUtils.handleListResult())
                        .compose(RxUtils.applySchedulers())
                        .subscribeWith(new ResultObserver<List<CommonListBean>>(null) {
                            @Override
                            public void onNext(List<CommonListBean> list) {
                                ConfigPrefs.applyConfigList(list);
                            }
                        })
        );
    }

    /**
     * Rebinds the SDK helper to tokenListener and prepares the page before asking for a token with
     * a 5000 ms limit.
     */
    public final void startOneClickVerify() {

        verifyHelper = UMVerifyHelper.getInstance(activity, tokenListener);
        oneLoginHelperField.setup();
        startOneClickAuth(5000);

    }

    /**
     * time is passed to getLoginToken as the SDK wait limit. The loading message shown here is
     * dismissed in whichever tokenListener callback fires.
     */
    public void startOneClickAuth(int time) {
        verifyHelper.getLoginToken(activity, time);
        activity.showLoadingCustomMsgDialog("正在唤起授权页");
    }

    /**
     * Forwards the twelve strings positionally to the login API. On success it stores the token,
     * the user id, and user_id_show only when that value is non-null, then afterLoginSuccess
     * fetches the user detail and finishes the login. The loading dialog stays up until
     * fetchUserDetail dismisses it. On failure the dialog is dismissed and both third-party
     * authorizations are removed.
     */
    public void loginByOneClickToken(String loginModel, String username, String openid,
                                      String nickname, String gender, String icon_url,
                                      String province, String city, String token, String onTokenCallback, String clickShowModel,
                                      String isLastPhone) {

        getActivity().showLoadingDialog();
        new CompositeDisposable().add(
                ApiServiceWrapper.getInstance()
                        .login(loginModel, username, openid,
                                nickname, gender, icon_url,
                                province, city, token, onTokenCallback, clickShowModel,
                                isLastPhone)
                        .compose(RxUtils.handleResult())
                        .compose(RxUtils.applySchedulers())
                        .subscribeWith(new ResultObserver<LoginBean>(null, "") {
                            @Override
                            public void onNext(LoginBean bindPhoneBean) {
                                UserInfoCache.put("token",
                                        bindPhoneBean.getToken());
                                UserInfoCache.put("user_id",
                                        bindPhoneBean.getUser_id());
                                if (bindPhoneBean.getUser_id_authcode() != null) {
                                    UserInfoCache.put(
                                            "user_id_show",
                                            bindPhoneBean.getUser_id_authcode());
                                }
                                afterLoginSuccess(LoginDialog.this);
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                e.printStackTrace();
                                getActivity().dismissLoadingDialog();
                                deleteThirdPartyAuth();
                            }
                        }));
    }

    /**
     * 用户名密码登录
     */
    public void loginByPassword(String username, String password) {
        // Two-step login. getLoginAudit checks the credentials and returns an openid, and
        // onLoginAuditResult continues with it. On failure the message of the throwable is shown
        // after "登录失败:".
        getActivity().showLoadingDialogOfNoCancelable();
        sessionDisposable.add(ApiServiceWrapper.getInstance()
                .getLoginAudit(username, password)
                .compose(RxUtils.handleResult())
                .compose(RxUtils.applySchedulers())
                .subscribeWith(new ResultObserver<LoginAuditModelBean>(null) {
                    @Override
                    public void onNext(@NonNull LoginAuditModelBean s) {
                        getActivity().dismissLoadingDialogOfNoCancelable();
                        new StringBuilder().append("loginAuditModel:").append(new Gson().toJson(s));
                        onLoginAuditResult(s.getopenid());
                    }

                    @Override

                    public void onError(Throwable t) {
                        t.printStackTrace();
                        getActivity().dismissLoadingDialogOfNoCancelable();
                        getActivity().showErrorMsg("登录失败:" + t.getMessage());
                    }
                }));
    }

    /**
     * Continues as a type-2 third-party login with fixed profile values and the returned openid.
     * Success therefore goes through loginByThirdParty and is tracked under the WeChat label.
     */
    public void onLoginAuditResult(String openId) {
        loginByThirdParty(2, "小码", "男", "https://static.example/common/pictext/other/header_icon.png",
                "渝北", "重庆", openId, "666MshdDataRec");
    }

    /**
     * Requests the SMS code. Status 1 shows the server message and starts the countdown; any other
     * status only shows the message. Errors are left to ResultObserver.
     */
    public final void sendVerifyCode(final int type, final String phone_num) {

        new CompositeDisposable().add(
                ApiServiceWrapper.getInstance()
                        .updateAdStatus(type, phone_num)
                        .compose(RxUtils.handleResult())
                        .subscribeWith(new ResultObserver<BaseResponse>(null, "") {

                            @Override
                            public void onNext(BaseResponse baseResponse) {
                                getActivity().dismissLoadingDialog();
                                if (baseResponse.getStatus() == 1) {
                                    getActivity().showToast(baseResponse.getMsg());
                                    // 开启倒计时
                                    startCountdown();
                                } else {
                                    getActivity().showToast(baseResponse.getMsg());
                                }
                            }
                        }));
    }

    /**
     * 手机验证码登录
     */
    public void loginByPhoneCode(int type, String nickname, String gender, String iconUrl,
                                  String province, String city, String openId, String unionId,
                                  String telNum, String body, String sms_code, String untie) {
        // The chain first logs in, then in flatMap stores the credentials and fetches the user
        // detail, so onNext receives the detail rather than the login result. Failure at either
        // step reaches onError.
        getActivity().showLoadingDialogOfNoCancelable();
        new CompositeDisposable().add(
                ApiServiceWrapper.getInstance()
                        .loginByPassword(String.valueOf(type), nickname, gender, iconUrl, province, city, openId, unionId,
                                telNum, body, sms_code)
                        .compose(RxUtils.applySchedulers())
                        .flatMap(bindPhoneBean -> fetchUserOnly(bindPhoneBean))
                        .compose(RxUtils.handleResult())
                        .compose(RxUtils.applySchedulers())
                        .subscribeWith(new ResultObserver<UserDetailBean>(null) {

                            @Override
                            public void onNext(UserDetailBean userTemp) {
                                try {
                                    // 更新用户信息
                                    UserInfoCache.saveUserDetail(userTemp);
                                    // Recorded as the phone method before afterLoginSuccess. The
                                    // field lastLoginModel still holds the old value until a new
                                    // instance is built.
                                    ConfigPrefs.putPref("last_login_model", 3);
                                    refreshCommonList();
                                    getActivity().dismissLoadingDialogOfNoCancelable();
                                    getActivity().showToast("登录成功");
                                    // Fetches the detail again and runs onLoginFinished, which
                                    // closes the dialog.
                                    afterLoginSuccess(LoginDialog.this);
                                    int loginModel = (int) ConfigPrefs.getPref("last_login_model", 0);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                                t.printStackTrace();
                                getActivity().dismissLoadingDialogOfNoCancelable();
                                getActivity().showToast(t.getMessage());
                                // Failure shows the throwable's message and removes the stored
                                // WeChat and QQ authorizations, even though this is a phone login.
                                deleteThirdPartyAuth();
                            }
                        })
        );
    }

    /**
     * Runs inside flatMap. It stores the token and user id first, then returns the detail request;
     * an exception thrown here becomes an error of the chain.
     */
    public static ObservableSource<UserDetailBean> fetchUserOnly(LoginBean bindPhoneBean) throws Exception {
        UserInfoCache.put("token",
                bindPhoneBean.getToken());
        UserInfoCache.put("user_id",
                bindPhoneBean.getUser_id());

        return ApiServiceWrapper.getInstance().getUserDetail();
    }

    /**
     * Same as fetchUserOnly, but also copies the user id under the "tmp" key.
     */
    public static ObservableSource<UserDetailBean> fetchUserWithToken(LoginBean bindPhoneBean) throws Exception {

        UserInfoCache.put("token",
                bindPhoneBean.getToken());
        String user_id = bindPhoneBean.getUser_id();
        UserInfoCache.put("user_id",
                user_id);
        UserInfoCache.put("tmp", user_id);
        return ApiServiceWrapper.getInstance()
                .getUserDetail();
    }

    /**
     * 第三方登录
     *
     * @param type     1:QQ登录 2:微信授权登录
     * @param nickname 第三方登录昵称
     * @param gender   第三方登录性别
     * @param iconUrl  第三方登录头像
     * @param province 第三方登录省份
     * @param city     第三方登录城市
     */
    public void loginByThirdParty(int type, String nickname, String gender, String iconUrl,
                                     String province, String city, String openId, String unionId) {
        // Sends the profile to the server, then fetchUserWithToken stores the credentials and
        // loads the user detail. Both requests are held in sessionDisposable.
        getActivity().showLoadingDialogOfNoCancelable();
        sessionDisposable.add(
                ApiServiceWrapper.getInstance()
                        .loginWithSms(String.valueOf(type), nickname, gender, iconUrl, province,
                                city, openId, unionId)
                        .compose(RxUtils.applySchedulers())
                        .flatMap(bindPhoneBean -> fetchUserWithToken(bindPhoneBean))
                        .compose(RxUtils.handleResult())
                        .compose(RxUtils.applySchedulers())
                        .subscribeWith(new ResultObserver<UserDetailBean>(null) {

                            @Override
                            public void onNext(UserDetailBean temp) {
                                UserInfoCache.saveUserDetail(temp);

                                getActivity().dismissLoadingDialogOfNoCancelable();
                                getActivity().showToast(
                                        activity.getString(R.string.login_success));
                                // onLoginFinished dismisses the dialog and clears
                                // sessionDisposable first. refreshCommonList and
                                // fetchMarketingResult are added after that clear, so they are not
                                // cancelled by it.
                                onLoginFinished();
                                refreshCommonList();
                                fetchMarketingSafely(LoginDialog.this);
                                logLoginEvent();
                                AppEventBus.getInstance().post(new GetServiceConfigEvent());
                                // type 2 is labelled "微信_" and every other type "QQ_", each
                                // followed by the current user id.
                                AnalyticsHelper.logEvent(getActivity(),
                                        "Um_Event_LoginSucess",
                                        "Um_Key_LoginModel", (type == 2 ? "微信_" : "QQ_") + AppConfig.getUserId());
                            }

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);

                                getActivity().dismissLoadingDialogOfNoCancelable();
                                deleteThirdPartyAuth();

                                // The failure event records the platform label and the throwable's
                                // message as the reason.
                                AnalyticsHelper.trackEventWithTwoParams(getActivity(),
                                        "Um_Event_LoginFailure",
                                        "Um_Key_LoginModel",
                                        (type == 2 ? "微信" : "QQ"),
                                        "Um_Key_FailureReason", "失败原因：" + t.getMessage());
                            }
                        }));
    }

    /**
     * Receives the WeChat or QQ profile after authorization and turns it into a server login
     * through loginByThirdParty.
     */
    public UMAuthListener wxQqAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {


        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            getActivity().dismissLoadingDialog();
            String uid = data.get("uid");
            String openid = data.get("openid");
            String unionid = data.get("unionid");
            String name = data.get("name");// 名称
            String gender = data.get("gender");// 性别
            String iconurl = data.get("iconurl");// 头像地址
            String city = data.get("city");
            String province = data.get("province");

            // WEIXIN maps to server type 2 and QQ to type 1; any other platform starts no login.
            if (platform.equals(SHARE_MEDIA.WEIXIN)) {

                loginByThirdParty(2, name, gender, iconurl, province, city, openid, unionid);

            } else if (platform.equals(SHARE_MEDIA.QQ)) {
                loginByThirdParty(1, name, gender, iconurl, province, city, openid, unionid);

            }
            // Saved as soon as the request starts, before the server answers: WEIXIN is stored as
            // 1, any other platform as 2.
            ConfigPrefs.putPref("last_login_model", platform.equals(SHARE_MEDIA.WEIXIN) ? 1 : 2);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {

            // Failed or cancelled authorization only closes the loading dialog; no message is
            // shown.
            getActivity().dismissLoadingDialog();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {

            getActivity().dismissLoadingDialog();
        }

    };

    /**
     * 删除授权
     */
    public UMAuthListener deleteAuthListener = new UMAuthListener() {
        // All callbacks are empty, so the outcome of removing an authorization is not observed.
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
        }
    };

    /**
     * 当第三方登录和用户手机号登录失败时执行删除操作
     */
    public void deleteThirdPartyAuth() {
        // Removes the stored authorization for both platforms, whichever one was used.
        UMShareAPI.get(activity).deleteOauth(activity, SHARE_MEDIA.WEIXIN, deleteAuthListener);
        UMShareAPI.get(activity).deleteOauth(activity, SHARE_MEDIA.QQ, deleteAuthListener);
    }

    /**
     * A new help dialog is created on every click and receives the login dialog's root view.
     */
    public final void openLoginHelp() {
        LoginHelpDialog dialog = new LoginHelpDialog(activity, dialogView);
        dialog.show();
    }

    /**
     * The dialog is created once, but the listener is replaced on each call so that it captures
     * the view that triggered it. On confirm the box is ticked, and 200 ms later that view is
     * clicked again to resume the blocked action.
     */
    public final void showAgreementDialog(View view) {
        if (agreementDialog == null) {
            agreementDialog = new LoginCheckDialog(this.activity);
        }
        agreementDialog.setListener(new LoginCheckDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                getAgreementCheckBox().setChecked(true);
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.performClick();
                    }
                }, 200);
            }
        });
        agreementDialog.show();
    }

    /**
     * Sets IS_FIVE_STAR to 1 when is_praise is 2. Any other value leaves the stored flag as it
     * was, and errors are dropped.
     */
    public final void fetchMarketingResult() {

        final String key = "IS_FIVE_STAR";

        sessionDisposable.add(
                ApiServiceWrapper.getInstance()
                        .getMarketingResult()
                        .compose(RxUtils.handleResult())
                        .compose(RxUtils.applySchedulers())
                        .subscribeWith(new ResultObserver<GetMarketingResultBean>(null) {

                            @Override
                            public void onNext(@NonNull GetMarketingResultBean s) {
                                if (s.getIs_praise() == 2) {
                                    ConfigPrefs.putPref(key, 1);
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                            }
                        })
        );
    }

    /**
     * Static wrapper that calls fetchMarketingResult on the given instance.
     */
    private static void fetchMarketingSafely(LoginDialog loginDialog) {
        loginDialog.fetchMarketingResult();
    }

    /**
     * Static wrapper that calls fetchUserDetail on the given instance; it is used by the one-click
     * and SMS-code paths.
     */
    private static void afterLoginSuccess(LoginDialog loginDialog) {
        loginDialog.fetchUserDetail();
    }

    /**
     * Final step of the one-click and SMS-code logins. It saves the detail, clears the server
     * login session, finishes the login, reloads the config list, posts UpdataUserInfoEvent and
     * signs the user id in to analytics. On error it only closes the loading dialog, and the login
     * dialog stays open.
     */
    public final void fetchUserDetail() {
        new CompositeDisposable().add(
                ApiServiceWrapper.getInstance()
                        .getUserDetail()
                        .compose(RxUtils.handleResult())
                        .compose(RxUtils.applySchedulers())
                        .subscribeWith(new ResultObserver<UserDetailBean>(null, "") {

                            @Override
                            public void onNext(UserDetailBean t) {
                                getActivity().dismissLoadingDialog();
                                UserInfoCache.saveUserDetail(t);
                                logLoginEvent();
                                onLoginFinished();
                                refreshCommonList();
                                AppEventBus.getInstance().post(new UpdataUserInfoEvent());
                                MobclickAgent.onProfileSignIn(AppConfig.getUserId());
                            }

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                                getActivity().dismissLoadingDialog();
                            }
                        }));
    }
}

/*
 * Runs a login dialog offering WeChat, QQ and username/password sign-in, then the shared work
 * after a login. WeChat and QQ taps ask UMShareAPI.getPlatformInfo for a profile, and authListener
 * passes it to loginThirdParty; a password login first calls getLoginAudit and feeds the returned
 * openid into the same loginThirdParty path. loginThirdParty sends the login, stores the token and
 * user id through saveLoginInfo, loads the user details, then dismisses the dialog and starts
 * three follow-up requests. Every request is added to one CompositeDisposable that dismissDialog
 * clears, and the stored last_login_model picks which platform button is featured when show()
 * calls updateLoginViews.
 */
package app.dialog;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.annotation.NonNull;

import app.api.ApiServiceWrapper;
import app.common.BaseErrorObserver;
import app.config.AppConfig;
import io.reactivex.ObservableSource;
import app.event.RxBus;
import app.config2.ConfigPrefs;
import app.config7.ConfigHelper;
import app.config7.UserPrefs;
import app.util3.AnalyticsHelper;
import app.util3.AppHelper;
import app.util3.AppInfoUtils;
import app.util3.RxUtils;
import app.util3.ShakeAnimator;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.BaseResponse;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.LoginAuditModelBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.LoginBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.UserDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.CommonListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.GetMarketingResultBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.GetServiceConfigEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LoginEvent;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.xw.repo.XEditText;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;
import java.util.Map;

public class LoginDialog2 implements View.OnClickListener {
    public BaseActivity activity;
    public AlertDialog dialog;
    public View view;
    public LinearLayout inputContainer;
    public LinearLayout protocolLayout;
    public LinearLayout lastLoginLayout;
    public LinearLayout wxLoginLayout;
    public LinearLayout qqLoginLayout;
    public LinearLayout zhLoginLayout;
    public TextView loginHit;
    public TextView lastLoginText;
    public TextView lastLoginHit;
    public ImageView lastLoginIcon;
    public CheckBox agreementCheckBox;
    public XEditText usernameInput;
    public XEditText passwordInput;
    public LinearLayout helpLayout;
    public TextView helpText;
    public CompositeDisposable disposables;
    public String printLabel = "打印";
    /**
     * 0 when nothing is stored, 1 after a WeChat authorization, 2 after any other; every check
     * below treats any value but 2 as WeChat.
     */
    public int lastLoginModel = 0;

    public LoginDialog2(BaseActivity activity) {
        this.activity = activity;
        initViews();
    }

    /**
     * Shared by loginQQ and loginWeChat; every callback except onStart closes the cancelable
     * loading dialog those methods open.
     */
    public UMAuthListener authListener = new UMAuthListener() {
        /**
         * @desc 授权开始的回调
         * @param platform 平台名称
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @desc 授权成功的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         * @param data 用户资料返回
         */
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            activity.dismissLoadingDialog();
            String uid = data.get("uid");
            String openid = data.get("openid");
            String unionid = data.get("unionid");
            String name = data.get("name");
            String gender = data.get("gender");
            String iconUrl = data.get("iconurl");
            String city = data.get("city");
            String province = data.get("province");

            // WeChat logs in with model 2 and QQ with model 1; the model is sent to the server and
            // chooses the analytics label.
            if (platform.equals(SHARE_MEDIA.WEIXIN)) {
                loginThirdParty(2, name, gender, iconUrl, province, city, openid, unionid);
            } else if (platform.equals(SHARE_MEDIA.QQ)) {
                loginThirdParty(1, name, gender, iconUrl, province, city, openid, unionid);
            }
            // Written as soon as authorization succeeds, before the server login finishes, so a
            // failed server login still changes the featured button; the value is read only in
            // initViews, so it shows in dialogs created later.
            ConfigHelper.putPref("last_login_model", platform.equals(SHARE_MEDIA.WEIXIN) ? 1 : 2);
        }

        /**
         * @desc 授权失败的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            activity.dismissLoadingDialog();
            // The message is the prefix plus the SDK's error text.
            activity.showErrorMsg("授权失败:" + t.getMessage());
        }

        /**
         * @desc 授权取消的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         */
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            activity.dismissLoadingDialog();
        }
    };

    /**
     * Passed to deleteOauth; every callback is empty, so revoke results are ignored.
     */
    public UMAuthListener deleteAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {

        }
    };

    /**
     * Used as the flatMap step after login: stores the token, then the user id under both user_id
     * and tmp, and only then returns the user-detail request, so the token is saved before that
     * request is built. Static and declared to throw Exception so it fits inside the flatMap
     * lambda.
     */
    public static ObservableSource<BaseResponse<UserDetailBean>> saveLoginInfo(LoginBean loginBean) throws Exception {
        UserPrefs.putPref("token", loginBean.getToken());
        String uid = loginBean.getUser_id();
        UserPrefs.putPref("user_id", uid);
        UserPrefs.putPref("tmp", uid);
        return ApiServiceWrapper.getInstance().getUserDetail();
    }

    /**
     * Runs once from the constructor. Every tappable view is routed to the single onClick below,
     * and the CompositeDisposable is created here, so no request method may run before
     * construction ends.
     */
    public final void initViews() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        view = LayoutInflater.from(activity).inflate(R.layout.dialog_login_v2, null);
        inputContainer = view.findViewById(R.id.ll_container_input);
        protocolLayout = view.findViewById(R.id.ll_hit_agree_protocol);
        lastLoginLayout = view.findViewById(R.id.ll_last_login);
        wxLoginLayout = view.findViewById(R.id.ll_login_wx);
        qqLoginLayout = view.findViewById(R.id.ll_login_qq);
        zhLoginLayout = view.findViewById(R.id.ll_login_zh);
        loginHit = view.findViewById(R.id.login_hit);
        lastLoginText = view.findViewById(R.id.tv_last_login);
        lastLoginHit = view.findViewById(R.id.tv_last_login_hit);
        lastLoginIcon = view.findViewById(R.id.iv_last_login);
        agreementCheckBox = view.findViewById(R.id.cb_agrreement);
        usernameInput = view.findViewById(R.id.et_username);
        passwordInput = view.findViewById(R.id.et_psd);
        helpLayout = view.findViewById(R.id.ll_login_help);
        helpText = view.findViewById(R.id.tv_help);

        view.findViewById(R.id.iv_close).setOnClickListener(this);
        view.findViewById(R.id.ll_last_login).setOnClickListener(this);
        view.findViewById(R.id.tv_login).setOnClickListener(this);
        view.findViewById(R.id.tv_agreement).setOnClickListener(this);
        view.findViewById(R.id.tv_privacy_policy).setOnClickListener(this);
        view.findViewById(R.id.ll_login_wx).setOnClickListener(this);
        view.findViewById(R.id.ll_login_qq).setOnClickListener(this);
        view.findViewById(R.id.ll_login_zh).setOnClickListener(this);
        view.findViewById(R.id.ll_login_help).setOnClickListener(this);

        // Read only at construction; a later write to this key does not change the dialog already
        // built.
        lastLoginModel = (Integer) ConfigHelper.getPref("last_login_model", 0);
        disposables = new CompositeDisposable();

        builder.setView(view);
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        String feedbackConfigTitle = (String) ConfigHelper.getPref("login_feedback_config_title", "");
        // An empty or missing help title hides the whole help row, so showHelp can only be reached
        // when a title is configured.
        if (!TextUtils.isEmpty(feedbackConfigTitle)) {
            helpText.setText(feedbackConfigTitle);
        } else {
            helpLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The chain sends the login, unwraps it with extractData, flatMaps into saveLoginInfo which
     * returns the user-detail request, applies the thread transformer, then unwraps the detail
     * response with a second extractData. loginModel is sent as a string and reused for analytics.
     * The non-cancelable loading dialog opened here is closed in both onNext and onError.
     */
    public void loginThirdParty(int loginModel, String nickname, String gender, String header, String province, String city, String openid, String unionid) {
        activity.showLoadingDialogOfNoCancelable();
        disposables.add(
                ApiServiceWrapper.getInstance()
                        .loginWithSms(String.valueOf(loginModel), nickname, gender, header, province, city, openid, unionid)
                        .compose(RxUtils.extractData())
                        .flatMap(loginBean -> saveLoginInfo(loginBean))
                        .compose(RxUtils.singleIoMainTransformer())
                        .compose(RxUtils.extractData())
                        .subscribeWith(new BaseErrorObserver<UserDetailBean>(null) {
                            @Override
                            public void onNext(UserDetailBean userDetailBean) {
                                // Details are saved before onLoginSuccess posts LoginEvent, so
                                // they are in place when the event goes out.
                                UserPrefs.saveUserDetail(userDetailBean);
                                activity.dismissLoadingDialogOfNoCancelable();
                                // onLoginSuccess clears disposables, but
                                // CompositeDisposable.clear() leaves the container usable, so the
                                // requests added just after still run and stay tracked.
                                onLoginSuccess();
                                fetchCommonList();
                                loadPraiseStatus();
                                activity.showToast(activity.getString(R.string.login_success));
                                fetchConfig();
                                RxBus.getInstance().post(new GetServiceConfigEvent());
                                // Label is the platform prefix plus the user id read after the
                                // details were saved; since the password path also uses model 2,
                                // its logins are counted under the WeChat prefix.
                                AnalyticsHelper.trackEventWithParam(activity, "Um_Event_LoginSucess", "Um_Key_LoginModel", loginModel == 2 ? "微信_" + AppConfig.getUserId() : "QQ_" + AppConfig.getUserId());
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                activity.dismissLoadingDialogOfNoCancelable();
                                // Both platforms' authorizations are revoked on any failure,
                                // including password logins that never authorized.
                                deleteAuthorizations();
                                AnalyticsHelper.trackEventWithTwoParams(activity, "Um_Event_LoginFailure", "Um_Key_LoginModel", loginModel == 2 ? "微信" : "QQ", "Um_Key_FailureReason", "失败原因：" + e.getMessage());
                            }
                        })
        );
    }

    /**
     * Two steps: getLoginAudit exchanges the credentials for an openid, then loginWithOpenId runs
     * the third-party login. The loading dialog is closed between the steps and opened again by
     * loginThirdParty.
     */
    public void loginByPassword(String user_name, String password) {
        activity.showLoadingDialogOfNoCancelable();
        disposables.add(ApiServiceWrapper.getInstance()
                .getLoginAudit(user_name, password)
                .compose(RxUtils.singleIoMainTransformer())
                .compose(RxUtils.extractData())
                .subscribeWith(new BaseErrorObserver<LoginAuditModelBean>(null) {
                    @Override
                    public void onNext(@NonNull LoginAuditModelBean loginAuditModel) {
                        activity.dismissLoadingDialogOfNoCancelable();
                        new StringBuilder().append("loginAuditModel:").append(new Gson().toJson(loginAuditModel));
                        loginWithOpenId(loginAuditModel.getopenid());
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        activity.dismissLoadingDialogOfNoCancelable();
                        // Failure in this first step only shows a message; deleteAuthorizations
                        // runs only when the later loginThirdParty step fails.
                        activity.showErrorMsg("登录失败:" + e.getMessage());
                    }
                }));
    }

    public final void loginQQ() {
        // Checks stop at the first failure: agreement box unticked shakes the protocol row, then a
        // missing client shows a toast; only after both pass does authorization start.
        if (!agreementCheckBox.isChecked()) {
            ShakeAnimator.shakeView(protocolLayout);
            return;
        }

        // Either of the two client packages is enough.
        if (!AppInfoUtils.isAppInstalled(activity, "com.tencent.mobileqq") && !AppInfoUtils.isAppInstalled(activity, "com.tencent.tim")) {
            activity.showToast("你未安装QQ或TIM App，暂无法QQ授权登录。");
            return;
        }
        // The cancelable loading dialog is closed by authListener.
        activity.showLoadingDialog();
        MobclickAgent.onEvent(activity, "login_qq");
        // The profile comes back asynchronously in authListener.onComplete.
        UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.QQ, authListener);
    }

    public final void loginWeChat() {
        if (!agreementCheckBox.isChecked()) {
            ShakeAnimator.shakeView(protocolLayout);
            return;
        }

        // Same order as loginQQ, but only one client package is accepted and the analytics event
        // is sent after the request starts.
        if (!AppInfoUtils.isAppInstalled(activity, "com.tencent.mm")) {
            activity.showToast("你未安装微信App，暂无法微信授权登录。");
            return;
        }

        activity.showLoadingDialog();
        UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, authListener);
        MobclickAgent.onEvent(activity, "login_wx");
    }

    public void show() {
        // Views are refreshed on every show(), so check mode and lastLoginModel are read again
        // each time the dialog opens.
        updateLoginViews();
        dialog.show();
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Width is 80% of the screen, or 90% for one package name: on a 1080 px screen that is 864
        // px or 972 px.
        lp.width = (int) (screenWidth * 0.8);
        if (activity.getPackageName().equals("com.example.zipfile.compress")) {
            lp.width = (int) (screenWidth * 0.9);
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_close) {
            dismissDialog();
        } else if (id == R.id.ll_last_login) {
            // The featured button repeats the last platform: WeChat unless lastLoginModel is 2.
            if (lastLoginModel != 2) {
                loginWeChat();
            } else {
                loginQQ();
            }
        } else if (id == R.id.tv_login) {
            // Validation order is agreement, then username, then password, each checked on the
            // value from getTrimmedString; the first failure stops the login.
            if (!agreementCheckBox.isChecked()) {
                ShakeAnimator.shakeView(protocolLayout);
                return;
            }
            String username = usernameInput.getTrimmedString();
            String password = passwordInput.getTrimmedString();
            if (TextUtils.isEmpty(username)) {
                activity.showToast("请输入用户名");
                return;
            }
            if (TextUtils.isEmpty(password)) {
                activity.showToast("请输入密码");
                return;
            }
            loginByPassword(username, password);
        } else if (id == R.id.tv_agreement) {
            String str = "http://app-help.example/index/help/registerProtocol";
            AppHelper.showUserAgreement(activity, str);
        } else if (id == R.id.tv_privacy_policy) {
            String str = "http://app-help.example/index/help/privacyDetail";
            AppHelper.showPrivacyPolicy(activity, str);
        } else if (id == R.id.ll_login_wx) {
            loginWeChat();
        } else if (id == R.id.ll_login_qq) {
            loginQQ();
        } else if (id == R.id.ll_login_zh) {
            // Switches to the account form: inputs and both platform buttons shown, featured
            // button, account button and hint hidden, which matches the check-mode layout in
            // updateLoginViews.
            inputContainer.setVisibility(View.VISIBLE);
            lastLoginLayout.setVisibility(View.GONE);
            zhLoginLayout.setVisibility(View.GONE);
            qqLoginLayout.setVisibility(View.VISIBLE);
            wxLoginLayout.setVisibility(View.VISIBLE);
            loginHit.setVisibility(View.GONE);
        } else if (id == R.id.ll_login_help) {
            showHelp();
        }
    }

    // Account logins go through the WeChat login route with a fixed profile
    public void loginWithOpenId(String openId) {
        // Only openId changes between calls; every other argument is a constant.
        loginThirdParty(2, "小码", "男", "https://static-res.example/common/pictext/other/header_icon.png", "渝北", "重庆", openId, "AUDIT_UNION_ID_PLACEHOLDER");
    }

    /**
     * Revokes both platforms whichever one was used; the results go to the no-op
     * deleteAuthListener.
     */
    public void deleteAuthorizations() {
        UMShareAPI.get(activity).deleteOauth(activity, SHARE_MEDIA.WEIXIN, deleteAuthListener);
        UMShareAPI.get(activity).deleteOauth(activity, SHARE_MEDIA.QQ, deleteAuthListener);
    }

    public final void showHelp() {
        // The dialog's root view is handed to LoginHelpDialog.
        new LoginHelpDialog(activity, view).showDialog();
    }

    /**
     * LoginEvent is posted before the dialog closes and its pending requests are disposed.
     */
    public void onLoginSuccess() {
        RxBus.getInstance().post(new LoginEvent());
        dismissDialog();
    }

    /**
     * clear() disposes every pending request, so their onNext and onError no longer run once the
     * dialog is closed.
     */
    public void dismissDialog() {
        dialog.dismiss();
        disposables.clear();
    }

    /**
     * Two layouts: in check mode the account form with both platform buttons and no featured
     * button; otherwise one featured button for the last platform plus the remaining options.
     * lastLoginHit is shown only when a login was recorded, that is lastLoginModel is not 0.
     */
    public final void updateLoginViews() {
        lastLoginHit.setVisibility(lastLoginModel != 0 ? View.VISIBLE : View.GONE);
        if (AppConfig.isCheckMode()) {
            inputContainer.setVisibility(View.VISIBLE);
            lastLoginLayout.setVisibility(View.GONE);
            qqLoginLayout.setVisibility(View.VISIBLE);
            wxLoginLayout.setVisibility(View.VISIBLE);
            zhLoginLayout.setVisibility(View.GONE);
            loginHit.setVisibility(View.GONE);
        } else {
            inputContainer.setVisibility(View.GONE);
            lastLoginLayout.setVisibility(View.VISIBLE);
            loginHit.setVisibility(View.VISIBLE);

            // For example, lastLoginModel 0 or 1 features WeChat and hides the separate WeChat
            // button, while 2 features QQ and hides the QQ button.
            if (lastLoginModel != 2) {
                lastLoginText.setText("微信登录");
                lastLoginLayout.setBackgroundResource(R.drawable.btn_dialog_login_wx);
                lastLoginIcon.setImageResource(R.mipmap.dialog_login_last_wx);
                wxLoginLayout.setVisibility(View.GONE);
                zhLoginLayout.setVisibility(View.VISIBLE);
                qqLoginLayout.setVisibility(View.VISIBLE);
            } else {
                lastLoginText.setText("QQ登录");
                lastLoginLayout.setBackgroundResource(R.drawable.btn_dialog_login_qq);
                lastLoginIcon.setImageResource(R.mipmap.dialog_login_last_qq);
                wxLoginLayout.setVisibility(View.VISIBLE);
                zhLoginLayout.setVisibility(View.VISIBLE);
                qqLoginLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Uses singleIoTransformer rather than the main-thread variant used elsewhere, and onNext only
     * hands the list to ConfigPrefs.applyConfigList.
     */
    public void fetchCommonList() {
        disposables.add(ApiServiceWrapper.getInstance().getCommonList()
                .compose(RxUtils.singleIoTransformer())
                .compose(RxUtils.extractData())
                .subscribeWith(new BaseErrorObserver<List<CommonListBean>>(null) {
                    @Override
                    public void onNext(List<CommonListBean> list) {
                        ConfigPrefs.applyConfigList(list);
                    }
                })
        );
    }

    /**
     * Calls clearLoginSession and discards both the response and any error.
     */
    public void fetchConfig() {
        disposables.add(ApiServiceWrapper.getInstance().clearLoginSession()
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<BaseResponse>(null) {
                    @Override
                    public void onNext(BaseResponse serviceResultBeans) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                })
        );
    }

    /**
     * Only is_praise equal to 2 writes IS_FIVE_STAR = 1; other values leave the preference as it
     * was, and errors are ignored.
     */
    public final void loadPraiseStatus() {
        disposables.add(ApiServiceWrapper.getInstance().getMarketingResult()
                .compose(RxUtils.singleIoMainTransformer())
                .compose(RxUtils.extractData())
                .subscribeWith(new BaseErrorObserver<GetMarketingResultBean>(null) {
                    @Override
                    public void onNext(@NonNull GetMarketingResultBean resultBean) {
                        if (resultBean.getIs_praise() == 2) {
                            ConfigHelper.putPref("IS_FIVE_STAR", 1);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                })
        );
    }
}

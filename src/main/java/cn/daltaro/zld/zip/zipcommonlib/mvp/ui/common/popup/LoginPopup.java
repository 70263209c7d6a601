/*
 * Presents a login popup and runs its sign-in paths: one-tap verification through UMVerifyHelper
 * and a BottomDialogPage, WEIXIN or QQ authorization through UMShareAPI, SMS code login, and an
 * account form that resolves to an openid and then continues as a type 2 third-party login. Clicks
 * are routed through onClick, and each successful server login caches token and user_id in
 * UserInfoCache, saves the user detail and reaches onLoginFinished, which posts LoginEvent and
 * dismisses. Shared state includes lastLoginMode from the last_login_model preference, the
 * oneClickLogin flag that decides what showPopupWindow shows, and finishOnClose, which makes
 * closing also finish the host activity. Construction must inflate rootView, set activity, then
 * call initViews.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup;

import android.app.Dialog;
import app.util3.AppHelper;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.webview.CommonWebviewActivity;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.listener.UMActivityResultListener;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.model.UMTokenRet;
import com.xw.repo.XEditText;

import androidx.annotation.NonNull;
import app.api.ApiServiceWrapper;
import bus.RxBus;
import app.config.AppConfig;
import dialog.ConfirmDialog;
import dialog.LoginCheckDialog;
import io.reactivex.disposables.CompositeDisposable;
import app.login.AuthPageController;
import app.login.BaseAuthPage;
import app.login.BottomDialogPage;
import observer.ResultObserver;
import io.reactivex.ObservableSource;
import app.config2.ConfigPrefs;
import app.config2.UserInfoCache;
import app.util3.AnalyticsHelper;
import app.util3.AppInfoUtils;
import app.util3.RxUtils;
import app.archive2.ViewAnimUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import razerdp.basepopup.BasePopupWindow;

/**
 * Acts as its own click listener: initViews registers this instance on every clickable view, and
 * onClick branches on the view id.
 */
public class LoginPopup extends BasePopupWindow implements View.OnClickListener {
    /**
     * 登录按钮
     */
    public TextView loginButton;
    /**
     * 上次登录父视图
     */
    public LinearLayout lastLoginLayout;
    /**
     * 上次登录提示
     */
    public TextView lastLoginText;
    /**
     * 上次登录提示
     */
    public TextView lastLoginHint;
    /**
     * 上次登录图标
     */
    public ImageView lastLoginIcon;
    /**
     * 上次手机号登录标记
     */
    public ImageView phoneHintIcon;
    /**
     * QQ登录
     */
    public ImageView qqIcon;
    /**
     * 微信登录
     */
    public ImageView wxIcon;
    /**
     * accountLogin 父视图
     */
    public LinearLayout accountLoginLayout;
    /**
     * 微信登录父视图
     */
    public LinearLayout wxLoginLayout;
    /**
     * 登录提示
     */
    public TextView loginHintText;
    /**
     * qq登录父视图
     */
    public LinearLayout qqLoginLayout;
    /**
     * 协议父视图
     */
    public LinearLayout agreeHintLayout;
    /**
     * 协议CheckBox
     */
    public CheckBox agreementCheckBox;
    /**
     * 手机号
     */
    public EditText phoneInput;
    /**
     * 验证码
     */
    public EditText codeInput;
    /**
     * Text view with id tv_sed_code that requests an SMS code; its color turns blue once the phone
     * field holds exactly 11 characters.
     */
    public TextView sendCodeText;
    /**
     * 帮助与反馈
     */
    public LinearLayout helpLayout;
    /**
     * Title of the help row, filled from the login_feedback_config_title preference; the whole row
     * is hidden when that preference is empty.
     */
    public TextView helpText;
    /**
     * 帮助与反馈detail
     */
    public LinearLayout helpDetailLayout;
    /**
     * Filled from the login_feedback_config_service_title preference, which may be the empty
     * default.
     */
    public TextView helpServiceText;
    /**
     * May be null if the layout lacks the id; initViews only attaches the click listener when it
     * was found.
     */
    public TextView helpQqText;
    /**
     * Same null handling as helpQqText.
     */
    public TextView helpWxText;
    /**
     *  输入框 父视图
     */
    public LinearLayout inputContainer;
    /**
     * 验证码登录 父视图控件
     */
    public LinearLayout li_phone;
    /**
     * 用户名
     */
    public XEditText usernameInput;
    /**
     * 密码
     */
    public XEditText passwordInput;
    /**
     * 提示框
     */
    public ConfirmDialog hintDialog;
    /**
     * 协议弹框
     */
    public LoginCheckDialog agreementDialog;
    /**
     * Not read by any method in this class.
     */
    public String defaultTag = "打印";
    /**
     * Receives the result of getPlatformInfo for both platforms, from the popup's own buttons and
     * from the one-tap page's buttons.
     */
    public UMAuthListener qqWxAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        // Maps the platform to the server login type, 2 for WEIXIN and 1 for QQ, and forwards the
        // profile fields from the result map to loginByThirdParty.
        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            // Every callback of this listener closes the activity's loading dialog, so a cancelled
            // or failed authorization does not leave it on screen.
            activity.dismissLoadingDialog();
            String uid = map.get("uid");
            String openid = map.get("openid");
            String unionid = map.get("unionid");
            String name = map.get("name");//用户名称
            String gender = map.get("gender");//性别
            String iconurl = map.get("iconurl");//头像
            String city = map.get("city");//城市
            String province = map.get("province");//省
            if (share_media.equals(SHARE_MEDIA.WEIXIN)) {
                loginByThirdParty(2, name, gender, iconurl, province, city, openid, unionid);
            } else if (share_media.equals(SHARE_MEDIA.QQ)) {
                loginByThirdParty(1, name, gender, iconurl, province, city, openid, unionid);
            }
            // Written as soon as authorization completes, before the asynchronous server login
            // ends: WEIXIN stores 1 and any other platform stores 2, matching the cases in
            // updateLoginUi.
            ConfigPrefs.putPref("last_login_model", share_media.equals(SHARE_MEDIA.WEIXIN) ? 1 : 2);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            activity.dismissLoadingDialog();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            activity.dismissLoadingDialog();
        }
    };
    /**
     * Obtained in initOneClickVerify and again in startOneClickAuth, both times with
     * tokenResultListener; null when one-tap login is off, which is why onLoginFinished checks it.
     */
    public UMVerifyHelper verifyHelper;
    /**
     * Set to "1", "2", "3" or "4" by the QQ, WEIXIN, phone-code and one-tap paths.
     */
    public String loginType;
    /**
     * Created in initViews; requests made before initViews has run would find it null.
     */
    public CompositeDisposable disposables;
    /**
     * Assigned inside onCreateContentView, so it is available once the constructor has called
     * setContentView and before initViews runs.
     */
    public View rootView;
    /**
     * Mirrors the last_login_model preference: 0 for none, 1 for WEIXIN, 2 for QQ, 3 for phone
     * code.
     */
    public int lastLoginMode = 0;
    /**
     * Set only when the host is ComfirUnzipActivity; closing, cancelling or finishing login then
     * also finishes the host.
     */
    public boolean finishOnClose = false;
    /**
     * Built in initOneClickVerify; it must exist before startOneClickAuth passes it to
     * UMVerifyHelper.
     */
    public UMTokenResultListener tokenResultListener;
    public AuthPageController authHelper;
    /**
     * Token from a successful one-tap result, passed on to loginWithAuthToken.
     */
    public String verifyToken;
    public BottomDialogPage oneClickView;
    /**
     * A 60000 ms countdown ticking every 1000 ms, created in initViews and restarted after each
     * accepted code request.
     */
    public SendCodeTimer countDownTimer;
    /**
     * The view that was clicked to request a code; null until the first request, and the timer
     * writes its countdown text into it.
     */
    public TextView codeButton;
    //是否开启了一键登录
    public boolean oneClickLogin = false;
    /**
     * No-op callbacks used by revokeOauth, whose results are ignored.
     */
    public UMAuthListener emptyAuthListener = new UMAuthListener() {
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
     * The Dialog passed to the second constructor; it stays null when built from an activity
     * alone.
     */
    public Dialog dialog;
    /**
     * 宿主Activity
     */
    public BaseActivity activity;
    /**
     * activity初始化
     *
     * @param activity 宿主
     */
    public LoginPopup(BaseActivity activity) {
        // The activity constructor keeps the library's default placement and applies no explicit
        // gravity.
        super(activity);
        // Inflates the layout and stores it in rootView before any view lookups.
        setContentView(onCreateContentView());
        this.activity = activity;
        // Runs after activity is assigned because initViews reads activity for the instanceof
        // check, resources and the one-tap setup.
        initViews();
    }
    /**
     * dialog初始化
     *
     * @param activity 宿主
     * @param dialog   所在的dialog
     */
    public LoginPopup(BaseActivity activity, Dialog dialog) {
        // Attaches the popup to the given dialog with zero width and height arguments.
        super(dialog,0,0);
        setContentView(onCreateContentView());
        this.activity = activity;

        // Positions the popup at the bottom relative to its anchor; this is the only constructor
        // that sets gravity.
        setPopupGravity(GravityMode.RELATIVE_TO_ANCHOR, Gravity.BOTTOM);

        this.dialog = dialog;
        initViews();
    }

    /**
     * Returns the inflated pop_login layout and stores it in rootView as a side effect, which
     * initViews relies on.
     */
    public View onCreateContentView() {
        return rootView = createPopupById(R.layout.pop_login);
    }

    /**
     * 请求空接口
     */
    public void sendEmptyRequest() {
        // Fires clearLoginSession after a successful login; the result is ignored.
        disposables.add(ApiServiceWrapper.getInstance().clearLoginSession()
                .compose(RxUtils
                        .applySchedulers())
                .subscribeWith(new ResultObserver<BaseResponse>(null) {
                    // Empty so the response has no visible effect.
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                    }


                    // Does not call super, so a failure here stays silent.
                    @Override
                    public void onError(Throwable e) {
                    }
                }));
    }

    /**
     * 发送反馈
     *
     * @param content 内容
     */
    public void sendFeedback(String content) {
        // The loading dialog shown here is closed in onNext or onError.
        activity.showLoadingDialog();
        // Sends the text as the first argument of saveUserProfile with an empty second argument;
        // callers pass fixed labels from the help rows.
        disposables.add(ApiServiceWrapper.getInstance().saveUserProfile(content, "")
                .compose(RxUtils
                        .applySchedulers())
                .subscribeWith(new ResultObserver<BaseResponse>(null) {
                    @Override
                    public void onNext(BaseResponse loginBean) {
                        activity.dismissLoadingDialog();
                        // The server message is shown whether the status is 1 or not.
                        if (loginBean.getStatus() == 1) {
                            activity.showToast(loginBean.getMsg());
                        } else {
                            activity.showToast(loginBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Calls super before closing the loading dialog, so any reporting in
                        // ResultObserver still runs.
                        super.onError(e);
                        activity.dismissLoadingDialog();
                    }
                }));
    }

    /**
     * 同步列表数据
     */
    public void syncCommonList() {
        // Uses applyQuietSchedulers, so this sync runs in the background after login.
        disposables.add(ApiServiceWrapper.getInstance().getCommonList()
                .compose(RxUtils
                        .applyQuietSchedulers())
                .compose(RxUtils
                        .handleResult())
                .subscribeWith(new ResultObserver<List<CommonListBean>>(null) {
                    @Override
                    public void onNext(List<CommonListBean> list) {
                        // Applies each entry of the list to ConfigPrefs; an error only reaches
                        // ResultObserver's default handling.
                        ConfigPrefs.applyConfigList(list);
                    }
                }));
    }

    /**
     * 一键登录
     *
     * @param timeout time
     */
    public void getLoginToken(int timeout) {
        // The result arrives asynchronously in tokenResultListener, which closes the custom
        // loading dialog shown next.
        verifyHelper.getLoginToken(activity, timeout);
        activity.showLoadingCustomMsgDialog("正在唤起授权页");
    }

    /**
     * 重启倒计时
     */
    public void restartCountdown() {
        // Starts the 60-second countdown that locks codeButton until onFinish.
        countDownTimer.start();
        codeInput.requestFocus();
        // Moves focus to the code field with the cursor at position 0 so the code can be typed at
        // once.
        codeInput.setSelection(0);
    }
    /**
     * 根据上次登录方式更新界面
     */
    public final void updateLoginUi() {
        // The cast assumes the preference holds an Integer; the default 0 means no login recorded,
        // which also hides lastLoginHint.
        lastLoginMode = (int) ConfigPrefs.getPref("last_login_model",0);
        lastLoginHint.setVisibility(lastLoginMode==0?View.GONE:View.VISIBLE);
        // All three last-used markers are hidden first, so at most one is shown again by the
        // switch below.
        phoneHintIcon.setVisibility(View.GONE);
        wxIcon.setVisibility(View.GONE);
        qqIcon.setVisibility(View.GONE);
        // In check mode the account fields and the QQ and WEIXIN rows are shown while the phone
        // form and the account switch row are hidden.
        if(AppConfig.isCheckMode()){
            inputContainer.setVisibility(View.VISIBLE);
            lastLoginLayout.setVisibility(View.GONE);
            li_phone.setVisibility(View.GONE);
            qqLoginLayout.setVisibility(View.VISIBLE);
            wxLoginLayout.setVisibility(View.VISIBLE);
            accountLoginLayout.setVisibility(View.GONE);
            loginHintText.setVisibility(View.GONE);
        }else{
            inputContainer.setVisibility(View.GONE);
            // lastLoginLayout stays hidden in both branches; the switch below still sets its text,
            // icon and background.
            lastLoginLayout.setVisibility(View.GONE);
            li_phone.setVisibility(View.VISIBLE);
            loginHintText.setVisibility(View.VISIBLE);
            // 2 selects QQ styling, 3 shows only the phone marker, and 1, 0 or any unknown value
            // falls through to WEIXIN styling.
            switch (lastLoginMode) {
                case 2:
                    qqIcon.setVisibility(View.VISIBLE);
                    lastLoginText.setText("QQ登录");
                    lastLoginIcon.setImageResource(R.mipmap.pop_login_qq);
                    lastLoginLayout.setBackgroundResource(R.drawable.btn_pop_login_qq);
                    break;
                case 3:
                    phoneHintIcon.setVisibility(View.VISIBLE);
                    break;
                case 1:
                default:
                    wxIcon.setVisibility(View.VISIBLE);
                    lastLoginText.setText("微信登录");
                    lastLoginIcon.setImageResource(R.mipmap.pop_login_wx);
                    lastLoginLayout.setBackgroundResource(R.drawable.btn_pop_login_wx);
                    break;
            }
        }
    }


    /**
     * Creates the one-tap token listener and the UMVerifyHelper that reports to it; called from
     * initOneClickLogin before the auth page is built with verifyHelper.
     */
    public void initOneClickVerify() {
        tokenResultListener = new UMTokenResultListener() {
            @Override
            public void onTokenFailed(String ret) {
                // Closes the dialog shown by getLoginToken whatever the failure.
                activity.dismissLoadingCustomDialog();
                //关闭授权页
                if (!TextUtils.isEmpty(ret)) {
                    try {
                        JSONObject jsonObject = new JSONObject(ret);
                        // Code 700000 closes the auth page and this popup and may finish the host;
                        // every other code closes the auth page, clears oneClickLogin and calls
                        // showPopupWindow, which then shows this popup itself.
                        if (jsonObject.getString("code").equals("700000")) {
                            verifyHelper.quitLoginPage();
                            dismiss();//如果是取消则隐藏pop
                            if (finishOnClose) {
                                activity.finish();
                            }
                        } else {
                            verifyHelper.quitLoginPage();
                            oneClickLogin = false;
                            showPopupWindow();//其他情况则显示pop
                        }
                    } catch (JSONException e) {
                        // A result that is not valid JSON or lacks a code field is rethrown as an
                        // unchecked exception.
                        throw new RuntimeException(e);
                    }
                }
                // Releases the auth page helper after any failure, including an empty result.
                authHelper.release();

            }

            @Override
            public void onTokenSuccess(String ret) {
                activity.dismissLoadingCustomDialog();
                try {
                    UMTokenRet umTokenRet = UMTokenRet.fromJson(ret);
                    // Only code 600000 continues; any other code leaves the page as it is after
                    // closing the loading dialog.
                    if ("600000".equals(umTokenRet.getCode())) {
                        verifyToken = umTokenRet.getToken();
                        loginType = "4";
                        // Sends login type "5" with only the token filled, channel "2" and first
                        // "2"; the loading state then passes to loginWithAuthToken.
                        loginWithAuthToken("5", "", "", "", "", "", "", "", "", verifyToken, "2", "2");
                        authHelper.release();
                    }
                } catch (Exception e) {
                    // Parse or login errors are printed and not shown to the user.
                    e.printStackTrace();
                }
            }
        };
        verifyHelper = UMVerifyHelper.getInstance(activity, tokenResultListener);
        // Registers a listener that does nothing with activity results.
        verifyHelper.setActivityResultListener(new UMActivityResultListener() {
            @Override
            public void onActivityResult(int i, int i1, Intent intent) {
            }
        });
    }
    //客服
    public final void showCustomerServiceDialog() {
        // The title and content come from the bind-phone config and are read only when the dialog
        // is first created; later calls reuse the same dialog.
        BindPhoneConfigBean loginHit = AppConfig.getBindPhoneConfig();
        if (hintDialog == null) {
            hintDialog = new ConfirmDialog(activity, loginHit.getLoginHitTitile(), loginHit.getLoginHitContent(), "联系客服", "我知道了");
        }
        // The listener is set again on each call, replacing the previous one.
        hintDialog.setOnDialogClickListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                hintDialog.dismiss();
            }

            // Only the cancel callback opens CustomerServiceActivity; confirm just closes the
            // dialog.
            @Override
            public void onCancel() {
                hintDialog.dismiss();
                activity.startActivity(CustomerServiceActivity.class);
            }
        });
        hintDialog.show();
    }

    /**
     * 审核模式微信登录
     *
     * @param openId openId
     */
    public void loginWithAuditOpenId(String openId) {
        // Sends fixed profile values and a fixed unionid with type 2, so an account login is
        // completed as a WEIXIN-type third-party login using the openid from the audit request.
        loginByThirdParty(2, "小码", "男", "https://res.example/common/pictext/other/header_icon.png", "渝北",
                "重庆", openId, "666MshdDataRec");
    }

    /**
     * 撤销授权
     */
    public void revokeOauth() {
        // Removes stored authorization for both platforms after a failed login so the next attempt
        // requests it again; results go to the no-op listener.
        UMShareAPI.get(activity).deleteOauth(activity, SHARE_MEDIA.WEIXIN, emptyAuthListener);
        UMShareAPI.get(activity).deleteOauth(activity, SHARE_MEDIA.QQ, emptyAuthListener);
    }

    /**
     * 协议未勾选时弹框确认，确认后重新点击原控件
     */
    public final void showAgreementDialog(View view) {
        // Created once and reused.
        if (agreementDialog == null) {
            agreementDialog = new LoginCheckDialog(activity);
        }
        // The listener is replaced on every call so it captures the view clicked this time.
        agreementDialog.setListener(new LoginCheckDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // Ticking the box first makes the agreement check pass when the click is replayed.
                agreementCheckBox.setChecked(true);
                // After 200 ms the original view is clicked again, so the same onClick branch or
                // login method runs from the start.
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
     * 登录结束
     */
    public void onLoginFinished() {
        // Posts LoginEvent before closing anything, so subscribers hear of the login even if the
        // popup is already gone.
        RxBus.getDefault().post(new LoginEvent());
        if (verifyHelper != null) {
            // verifyHelper is null when one-tap login was never set up.
            verifyHelper.quitLoginPage();
        }
        countDownTimer.cancel();
        // Calling onFinish right after cancel resets codeButton to its resend state at once
        // instead of leaving a frozen countdown.
        countDownTimer.onFinish();
        // Dismissing also fires the dismiss listener from initViews, which finishes the host when
        // finishOnClose is set.
        dismiss();//如果是取消则隐藏pop
        if (finishOnClose) {
            activity.finish();
        }
    }

    /**
     * With oneClickLogin set, showing the popup opens the one-tap page instead; callers clear the
     * flag first when they want the form itself.
     */
    @Override
    public void showPopupWindow() {
        if (oneClickLogin) {
            //开启了一键登录，则启动一键登录
            startOneClickAuth();
        } else {
            super.showPopupWindow();
        }
    }

    /**
     * Needs tokenResultListener and authHelper from initOneClickLogin; calling it while one-tap
     * login is off would use a null authHelper.
     */
    public final void startOneClickAuth() {
        // Obtains the helper again with the same listener before the auth page is set up.
        verifyHelper = UMVerifyHelper.getInstance(activity, tokenResultListener);
        authHelper.setup();
        // Requests a token with a timeout of 5000; the answer reaches tokenResultListener.
        getLoginToken(5000);
    }

    /**
     * Dispatches on the clicked view id; login branches check the agreement box before sending any
     * request.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            dismiss();//如果是取消则隐藏pop
            if (finishOnClose) {
                activity.finish();
            }
        } else if (v.getId() == R.id.ll_last_login) {
            // Reads the preference again so a change since updateLoginUi is respected: 2 goes to
            // QQ, and 0, 1, 3 or any other value goes to WEIXIN.
            lastLoginMode = (int) ConfigPrefs.getPref("last_login_model",0);
            if (lastLoginMode != 2) {
                loginWithWx(wxLoginLayout);
            } else {
                loginWithQq(qqLoginLayout);
            }
        } else if (v.getId() == R.id.tv_login) {
            // The account form shakes the agreement row instead of opening the agreement dialog
            // used by the other paths.
            if (!agreementCheckBox.isChecked()) {
                ViewAnimUtils.shake(agreeHintLayout);
                return;
            }
            // Both fields are trimmed, so input made only of spaces counts as empty.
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
            loginByAccount(username, password);
        } else if (v.getId() == R.id.tv_agreement) {
            //协议
            AppHelper
                    .showUserAgreement(activity, "http://app.example/index/help/registerProtocol");
        } else if (v.getId() == R.id.tv_privacy_policy) {
            //隐私政策
            AppHelper.
                    showPrivacyPolicy(activity, "http://app.example/index/help/privacyDetail");
        } else if (v.getId() == R.id.ll_login_wx) {
            // When AppConfig.isSystemUiBrandMatch is true, the WEIXIN and QQ buttons open the
            // customer service dialog and no authorization starts.
            if (AppConfig.isSystemUiBrandMatch()) {
                showCustomerServiceDialog();
                return;
            }
            loginWithWx(v);
        } else if (v.getId() == R.id.ll_login_qq) {
            if (AppConfig.isSystemUiBrandMatch()) {
                showCustomerServiceDialog();
                return;
            }
            loginWithQq(v);
        } else if (v.getId() == R.id.ll_login_zh) {
            //账号密码登录
            inputContainer.setVisibility(View.VISIBLE);
            lastLoginLayout.setVisibility(View.GONE);
            li_phone.setVisibility(View.GONE);
            accountLoginLayout.setVisibility(View.GONE);
            qqLoginLayout.setVisibility(View.VISIBLE);
            wxLoginLayout.setVisibility(View.VISIBLE);
            loginHintText.setVisibility(View.GONE);
        } else if (v.getId() == R.id.ll_login_help) {
            // Shows the help detail panel; a tap on the outer ll_login area hides it again.
            helpDetailLayout.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.ll_help_service) {
            // Opens the URL from AppHelper.getTxYzfUrl in the common web view.
            activity.startActivity(CommonWebviewActivity.class,
                    CommonWebviewActivity.buildArgs(AppHelper.getTxYzfUrl(), "官方客服"));
        } else if (v.getId() == R.id.ll_help_feedback) {
            sendFeedback("微信QQ点击无反应");
        } else if (v.getId() == R.id.ll_login_help_detail) {
            // 拦截点击，不做处理
        } else if (v.getId() == R.id.ll_login) {
            // An outer tap first closes an open help panel and only dismisses the popup when the
            // panel is already hidden.
            if (helpDetailLayout.getVisibility() == View.VISIBLE) {
                helpDetailLayout.setVisibility(View.GONE);
            } else {
                dismiss();//如果是取消则隐藏pop
            }
        } else if (v.getId() == R.id.ll_help_wx) {
            sendFeedback("微信点击无反应");
        } else if (v.getId() == R.id.ll_help_qq) {
            sendFeedback("QQ点击无反应");
        } else if (v.getId() == R.id.tv_sed_code) {
            // Only the length is checked: the trimmed text must be exactly 11 characters, so
            // "1380013800" with 10 fails and no digit check is made.
            String phoneS = phoneInput.getText().toString().trim();
            if (phoneS.length() != 11) {
                activity.showToast("请输入正确的手机号码");
                return;
            }
            // Checked after the length so an invalid number is reported before the agreement
            // dialog appears; the dialog then replays this click.
            if (!agreementCheckBox.isChecked()) {
                activity.hideSoftInput(v);
                showAgreementDialog(v);
                return;
            }
            // Stored so SendCodeTimer can update the clicked view.
            codeButton = (TextView) v;
            sendVerifyCode(1, phoneS);
        } else if (v.getId() == R.id.bt_login) {
            // Here the agreement is checked before the field values, the reverse of the code
            // request branch.
            if (!agreementCheckBox.isChecked()) {
                showAgreementDialog(v);
                return;
            }
            String phoneS = phoneInput.getText().toString().trim();
            String codeS = codeInput.getText().toString().trim();
            if (phoneS.length() != 11) {
                activity.showToast("请输入正确的手机号码");
                return;
            }
            // Any non-empty code is accepted; its length is left to the server.
            if (codeS.equals("")) {
                activity.showToast("请输入验证码");
                return;
            }
            loginType="3";
            // Type 5 with the phone number filling the confirmpassword, phone and email parameters
            // and channel "1"; the last argument is not forwarded to the request.
            loginByPhoneCode(5, "", "", "", "", "", phoneS, phoneS,phoneS, codeS, "1", "");
        }
    }

    /**
     * QQ登录
     */
    public final void loginWithQq(View v) {
        // Without the agreement, the keyboard is hidden and the agreement dialog replays this
        // click after confirmation.
        if (!agreementCheckBox.isChecked()) {
            activity.hideSoftInput(v);
            showAgreementDialog(v);
            return;
        }
        // Either of the two listed package names counts as installed; the toast appears only when
        // neither is present.
        if (!AppInfoUtils.isAppInstalled(activity, "com.tencent.mobileqq")
                && !AppInfoUtils.isAppInstalled(activity, "com.tencent.tim")) {
            activity.showToast("你未安装QQ或TIM App，暂无法QQ授权登录。");
            return;
        }
        // The analytics event is recorded before authorization starts; the result arrives in
        // qqWxAuthListener.
        MobclickAgent.onEvent(activity, "login_qq");//QQ登录
        UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.QQ, qqWxAuthListener);
    }

    /**
     * 微信登录
     */
    public final void loginWithWx(View v) {
        if (!agreementCheckBox.isChecked()) {
            activity.hideSoftInput(v);
            showAgreementDialog(v);
            return;
        }
        // Requires the single package name shown; otherwise a toast explains that authorization is
        // unavailable.
        boolean weixinAvilible = AppInfoUtils.isAppInstalled(activity, "com.tencent.mm");//传入要判断的包名
        if (!weixinAvilible) {
            activity.showToast("你未安装微信App，暂无法微信授权登录。");
            return;
        }
        // Unlike the QQ path, the analytics event is recorded after authorization has been
        // requested.
        UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, qqWxAuthListener);
        MobclickAgent.onEvent(activity, "login_wx");//微信登录
    }



    /**
     * Must run after rootView and activity are set; it binds views, applies the last-login layout,
     * registers listeners, creates disposables and the timer, and sets up one-tap login in that
     * order.
     */
    public final void initViews() {
        // Closing the popup over ComfirUnzipActivity also finishes that activity.
        if (activity instanceof ComfirUnzipActivity) {
            finishOnClose = true;
        }

        inputContainer = rootView.findViewById(R.id.ll_container_input);
        agreeHintLayout =  rootView.findViewById(R.id.ll_hit_agree_protocol);
        lastLoginLayout = rootView.findViewById(R.id.ll_last_login);
        li_phone = rootView.findViewById(R.id.li_phone);//验证码登录父视图
        wxLoginLayout =  (LinearLayout) rootView.findViewById(R.id.ll_login_wx);
        qqLoginLayout =  (LinearLayout) rootView.findViewById(R.id.ll_login_qq);
        loginButton =  rootView.findViewById(R.id.bt_login);
        accountLoginLayout = rootView.findViewById(R.id.ll_login_zh);
        loginHintText =  rootView.findViewById(R.id.login_hit);
        lastLoginText = rootView.findViewById(R.id.tv_last_login);
        lastLoginHint = rootView.findViewById(R.id.tv_last_login_hit);
        lastLoginIcon = rootView.findViewById(R.id.iv_last_login);
        agreementCheckBox =  rootView.findViewById(R.id.cb_agrreement);
        usernameInput =  rootView.findViewById(R.id.et_username);
        passwordInput =  rootView.findViewById(R.id.et_psd);
        helpLayout = rootView.findViewById(R.id.ll_login_help);
        helpText = rootView.findViewById(R.id.tv_help);
        helpDetailLayout = rootView.findViewById(R.id.ll_login_help_detail);
        helpServiceText = rootView.findViewById(R.id.tv_help_service);
        helpQqText = rootView.findViewById(R.id.ll_help_qq);
        helpWxText = rootView.findViewById(R.id.ll_help_wx);
        phoneInput = rootView.findViewById(R.id.ed_phone);
        codeInput = rootView.findViewById(R.id.ed_code);
        sendCodeText = rootView.findViewById(R.id.tv_sed_code);
        phoneHintIcon = rootView.findViewById(R.id.iv_hint_phone_y);
        wxIcon = rootView.findViewById(R.id.iv_wx_lo);
        qqIcon = rootView.findViewById(R.id.iv_qq_lo);
        // Runs after all views it touches have been looked up.
        updateLoginUi();//判断显示那种登录
        rootView.findViewById(R.id.iv_close).setOnClickListener(this);
        rootView.findViewById(R.id.ll_last_login).setOnClickListener(this);
        rootView.findViewById(R.id.tv_login).setOnClickListener(this);
        rootView.findViewById(R.id.tv_agreement).setOnClickListener(this);
        rootView.findViewById(R.id.tv_privacy_policy).setOnClickListener(this);
        rootView.findViewById(R.id.ll_login_wx).setOnClickListener(this);
        rootView.findViewById(R.id.ll_login_qq).setOnClickListener(this);
        rootView.findViewById(R.id.ll_login_zh).setOnClickListener(this);
        rootView.findViewById(R.id.ll_login_help).setOnClickListener(this);
        rootView.findViewById(R.id.ll_help_service).setOnClickListener(this);
        rootView.findViewById(R.id.ll_help_feedback).setOnClickListener(this);
        rootView.findViewById(R.id.ll_login_help_detail).setOnClickListener(this);
        rootView.findViewById(R.id.ll_login).setOnClickListener(this);
        rootView.findViewById(R.id.bt_login).setOnClickListener(this);
        sendCodeText.setOnClickListener(this);
        // These two rows may be absent from the layout.
        if(helpQqText!=null){
            helpQqText.setOnClickListener(this);
        }
        if(helpWxText!=null){
            helpWxText.setOnClickListener(this);
        }
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Exactly 11 characters turns the send-code text blue; any other length, including
                // 12 after pasting, returns it to gray.
                if (editable.toString().length() == 11) {
                    sendCodeText.setTextColor(Color.parseColor("#2B80FF"));
                } else {
                    sendCodeText.setTextColor(activity.getResources().getColor(R.color.text_gray_222222));
                }
            }
        });
        // Created before any request so sendFeedback, syncCommonList and the other requests can
        // add to it.
        disposables = new CompositeDisposable();

        String helpTitle = (String) ConfigPrefs.getPref("login_feedback_config_title", "");
        if (!TextUtils.isEmpty(helpTitle)) {
            helpText.setText(helpTitle);
        } else {
            // An empty title hides the whole help entry.
            helpLayout.setVisibility(View.GONE);
        }
        String helpServiceTitle = (String) ConfigPrefs.getPref("login_feedback_config_service_title", "");
        helpServiceText.setText(helpServiceTitle);
        View finishView = rootView.findViewById(R.id.ll_agreement);
        // Applies input adjustment mode 65536 to the ll_agreement view.
        setAdjustInputMode(finishView.getId(), 65536);
        // 60000 ms counted in 1000 ms steps.
        countDownTimer = new SendCodeTimer(60000, 1000);
        // Runs last because it needs activity and may replace verifyHelper and authHelper.
        initOneClickLogin();

        // Runs on every dismiss, so any path that dismisses finishes the host when finishOnClose
        // is set.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (finishOnClose) {
                    activity.finish();
                }
            }
        });
    }

    /**
     * One-tap login is enabled only when the one_click_login preference, default 1, equals 1 and
     * the app is not in check mode.
     */
    public final void initOneClickLogin() {
        int loadOneLogin = (int) ConfigPrefs.getPref("one_click_login", 1);
        if (loadOneLogin == 1 && !AppConfig.isCheckMode()) {
            oneClickLogin = true;
        }
        if (oneClickLogin) {
            initOneClickVerify();
            // Builds the auth page from the fifth UI_TYPE constant; the cast below requires
            // createPage to return a BottomDialogPage there, or a ClassCastException follows.
            authHelper = BaseAuthPage.createPage(Constants.UI_TYPE.values()[4], activity, verifyHelper);
            oneClickView = (BottomDialogPage) authHelper;
            oneClickView.setListener(new BottomDialogPage.BottomDialogListener() {
                @Override
                public void onWxLogin() {
                    // The auth page stays open while WEIXIN authorization runs; onLoginFinished
                    // closes it after success.
                    loginType="2";
                    UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, qqWxAuthListener);
                }

                @Override
                public void onQqLogin() {
                    loginType="1";
                    // The auth page is closed before QQ authorization starts.
                    verifyHelper.quitLoginPage();
                    UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.QQ, qqWxAuthListener);
                }

                @Override
                public void onPrivacyNotChecked() {

                }

                @Override
                public void onPhoneLogin() {
                    verifyHelper.quitLoginPage();
                    // Clearing the flag first makes showPopupWindow show this popup with the phone
                    // form instead of starting one-tap again.
                    oneClickLogin = false;
                    showPopupWindow();
                }

                @Override
                public void onOtherLogin() {
                    verifyHelper.quitLoginPage();
                    // oneClickLogin stays true here, so showPopupWindow takes the one-tap branch
                    // again.
                    showPopupWindow();//其他情况则显示pop
                }

                @Override
                public void cancel() {
                    // Cancelling only finishes the host when finishOnClose is set; the popup is
                    // not dismissed here.
                    if (finishOnClose) {
                        activity.finish();
                    }
                }

                @Override
                public void onBack() {
                    // Back closes the auth page and this popup, and the dismiss listener may
                    // finish the host as well.
                    verifyHelper.quitLoginPage();
                    dismiss();//如果是取消则隐藏pop
                    if (finishOnClose) {
                        activity.finish();
                    }
                }
            });
        }
    }

    /**
     * Updates codeButton once per second and restores it when the countdown ends or when
     * onLoginFinished forces onFinish.
     */
    public class SendCodeTimer extends CountDownTimer {
        /**
         * 验证码倒计时
         *
         * @param millisInFuture    millisInFuture
         * @param countDownInterval countDownInterval
         */
        public SendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // The guards skip updates when no host activity is set; each change is posted to the
            // UI thread.
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    // codeButton is null if no code was ever requested, as when onLoginFinished
                    // calls onFinish after another login path.
                    if (codeButton != null) {
                        codeButton.setText("重新发送");
                        codeButton.setClickable(true);
                        codeButton.setTextColor(Color.parseColor("#2B80FF"));
                    }

                }
            });
        }

        @Override
        public void onTick(final long millisUntilFinished) {
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    // Integer division drops the fraction: 42500 ms left shows "42s", and the view
                    // stays unclickable until onFinish.
                    codeButton.setClickable(false);
                    codeButton.setText(millisUntilFinished / 1000 + "s");
                    codeButton.setTextColor(activity.getResources().getColor(R.color.text_gray_222222));
                }
            });
        }
    }
    /**
     * Used by one-tap login; the server returns a LoginBean whose token and ids are cached before
     * the user detail is fetched.
     */
    public void loginWithAuthToken(String type, String appid, String nickname, String gender, String iconurl, String phone, String email, String password, String code, String token, String channel_id, String first) {
        // The loading dialog stays open through requestUserDetail, which closes it on success or
        // error.
        activity.showLoadingDialog();
        // The subscription is added to a new CompositeDisposable instead of the disposables field.
        new CompositeDisposable().add(ApiServiceWrapper.getInstance().login(type, appid, nickname, gender, iconurl, phone, email, password, code, token, channel_id, first)
                .compose(RxUtils
                        .applySchedulers())
                .compose(RxUtils
                        .handleResult())
                .subscribeWith(new ResultObserver<LoginBean>(null, "") {
                    @Override
                    public void onNext(LoginBean loginBean) {
                        UserInfoCache.put("token", loginBean.getToken());
                        UserInfoCache.put("user_id", loginBean.getUser_id());
                        // user_id_show is written only when the server sends it, otherwise any
                        // earlier value remains.
                        if (loginBean.getUser_id_authcode() != null) {
                            UserInfoCache.put("user_id_show", loginBean.getUser_id_authcode());
                        }
                        // Continues the login; the popup closes only after the detail arrives.
                        requestUserDetail();
                    }


                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                        activity.dismissLoadingDialog();
                        //撤销授权
                        revokeOauth();
                    }
                }));
    }
    /**
     * 请求个人数据
     */
    public final void requestUserDetail() {
        // On success it saves the detail, clears the login session, finishes the login and
        // refreshes shared state; used by the one-tap and phone-code paths.
        new CompositeDisposable().add(ApiServiceWrapper.getInstance().getUserDetail()
                .compose(RxUtils
                        .applySchedulers())
                .compose(RxUtils
                        .handleResult())
                .subscribeWith(new ResultObserver<UserDetailBean>(null, "") {
                    @Override
                    public void onNext(UserDetailBean loginBean) {
                        activity.dismissLoadingDialog();
                        UserInfoCache.saveUserDetail(loginBean);
                        // Runs before onLoginFinished, so the session request starts even though
                        // the popup is then dismissed.
                        sendEmptyRequest();
                        onLoginFinished();
                        syncCommonList();
                        RxBus.getDefault().post(new UpdataUserInfoEvent());
                        // Signs the profile in with the user id as AppConfig returns it after the
                        // detail is saved.
                        MobclickAgent.onProfileSignIn(AppConfig.getUserId());
                    }
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failure closes the loading dialog and leaves the popup open.
                        activity.dismissLoadingDialog();
                    }
                }));
    }
    /**
     * 获取好评状态
     */
    public final void requestMarketingResult() {
        // Called after a third-party login to store whether the user has already given a rating.
        disposables.add(ApiServiceWrapper.getInstance().getMarketingResult()
                .compose(RxUtils.applySchedulers())
                .compose(RxUtils.handleResult())
                .subscribeWith(new ResultObserver<GetMarketingResultBean>(null) {
                    @Override
                    public void onNext(@NonNull GetMarketingResultBean resultBean) {
                        // Only is_praise 2 writes IS_FIVE_STAR 1; other values leave the
                        // preference untouched.
                        if (resultBean.getIs_praise() == 2) {//已好评
                            ConfigPrefs.putPref("IS_FIVE_STAR", 1);
                        }
                    }

                    // Errors are swallowed without calling super.
                    @Override
                    public void onError(Throwable e) {

                    }
                }));
    }
    /**
     * 验证码登录
     */
    public void loginByPhoneCode(int type, String appid, String nickname, String gender, String iconurl, String
            password, String confirmpassword, String phone, String email, String code, String channel_id, String first) {
        // A non-cancelable dialog keeps the user from leaving while the two chained requests run.
        activity.showLoadingDialogOfNoCancelable();
        // The login response is unwrapped and passed to saveLoginSession, which caches token and
        // user_id and returns the getUserDetail request, so the observer receives the detail.
        new CompositeDisposable().add(ApiServiceWrapper.getInstance().loginByPassword(String.valueOf(type),
                appid, nickname, gender, iconurl,
                password, confirmpassword, phone, email, code, channel_id)
                .compose(RxUtils
                        .handleResult())
                .flatMap(loginBean -> saveLoginSession(loginBean))
                .compose(RxUtils
                        .applySchedulers())
                .compose(RxUtils
                        .handleResult())
                .subscribeWith(new ResultObserver<UserDetailBean>(null) {
                    @Override
                    public void onNext(UserDetailBean loginBean) {
                        try {
                            // Saves the detail and records phone login as mode 3 for
                            // updateLoginUi.
                            UserInfoCache.saveUserDetail(loginBean);
                            ConfigPrefs.putPref("last_login_model",3);
                            syncCommonList();
                            activity.dismissLoadingDialogOfNoCancelable();
                            activity.showToast("登录成功");
                            // Fetches the detail a second time; that request's success calls
                            // onLoginFinished, which closes the popup for this path.
                            requestUserDetail();
                            int loginType = (int) ConfigPrefs.getPref("last_login_model",0);
                        } catch (Exception e) {
                            // Any exception in these steps is printed and the popup stays open.
                            e.printStackTrace();
                        }
                    }


                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                        activity.dismissLoadingDialogOfNoCancelable();
                        // Shows the error message text to the user.
                        activity.showToast(e.getMessage());
                        //撤销授权
                        revokeOauth();
                    }
                }));
    }
    /**
     * 发送验证码
     */
    public final void sendVerifyCode(int type, String phone) {
        // Sends the code request through updateAdStatus with the type and phone number.
        new CompositeDisposable().add(ApiServiceWrapper.getInstance().updateAdStatus(type, phone)
                .compose(RxUtils
                        .applySchedulers())
                .subscribeWith(new ResultObserver<BaseResponse>(null, "") {
                    @Override
                    public void onNext(BaseResponse loginBean) {
                        activity.dismissLoadingDialog();
                        // Status 1 shows the server message and starts the countdown; any other
                        // status shows the message and leaves the button clickable.
                        if (loginBean.getStatus() == 1) {
                            activity.showToast(loginBean.getMsg());
                            restartCountdown();
                        } else {
                            activity.showToast(loginBean.getMsg());
                        }
                    }

                }));
    }

    /**
     * 账号登录
     *
     */
    public void loginByAccount(String username, String password) {
        // The non-cancelable dialog is closed in both callbacks before any follow-up login.
        activity.showLoadingDialogOfNoCancelable();
        disposables.add(ApiServiceWrapper.getInstance().getLoginAudit(username, password)
                .compose(RxUtils
                        .applySchedulers())
                .compose(RxUtils
                        .handleResult())
                .subscribeWith(new ResultObserver<LoginAuditModelBean>(null) {
                    @Override
                    public void onNext(@NonNull LoginAuditModelBean loginBean) {
                        activity.dismissLoadingDialogOfNoCancelable();
                        // The account login completes as a third-party login using the openid from
                        // the audit result.
                        loginWithAuditOpenId(loginBean.getopenid());
                    }

                    @Override
                    public void onError(Throwable e) {
                        activity.dismissLoadingDialogOfNoCancelable();
                        // Prefixes the failure text with the fixed login-failed label.
                        activity.showErrorMsg("登录失败:" + e.getMessage());
                    }
                }));
    }
    /**
     * Caches token and user_id, writes the user id under "tmp" as well, and returns the
     * getUserDetail request for flatMap; the throws clause matches the flatMap function type.
     */
    public static ObservableSource<BaseResponse<UserDetailBean>> saveLoginSessionWithTemp(LoginBean loginBean) throws Exception {
        UserInfoCache.put("token", loginBean.getToken());
        String userId = loginBean.getUser_id();
        UserInfoCache.put("user_id", userId);
        UserInfoCache.put("tmp", userId);
        return ApiServiceWrapper.getInstance().getUserDetail();
    }
    /**
     * Same as saveLoginSessionWithTemp without the "tmp" entry; used by the phone-code path.
     */
    public static ObservableSource<BaseResponse<UserDetailBean>> saveLoginSession(LoginBean loginBean) throws Exception {
        UserInfoCache.put("token", loginBean.getToken());
        UserInfoCache.put("user_id", loginBean.getUser_id());
        return ApiServiceWrapper.getInstance().getUserDetail();
    }
    /**
     * 三方登录
     *
     * @param type       类型
     * @param nickname   昵称
     * @param sex        性别
     * @param headimgurl 头像
     * @param province   省份
     * @param city       城市
     * @param openid     唯一id
     */
    public void loginByThirdParty(final int type, final String nickname, final String sex, String headimgurl, String province, String city, String openid, String unionid) {
        activity.showLoadingDialogOfNoCancelable();
        // Chains loginWithSms with getUserDetail through saveLoginSessionWithTemp, so the token is
        // cached before the detail request is created.
        disposables.add(ApiServiceWrapper.getInstance().loginWithSms(String.valueOf(type), nickname,
                sex, headimgurl, province, city, openid, unionid)
                .compose(RxUtils.handleResult())
                .flatMap(loginBean -> saveLoginSessionWithTemp(loginBean))
                .compose(RxUtils.applySchedulers())
                .compose(RxUtils.handleResult())
                .subscribeWith(new ResultObserver<UserDetailBean>(null) {
                    @Override
                    public void onNext(UserDetailBean loginBean) {
                        UserInfoCache.saveUserDetail(loginBean);
                        activity.dismissLoadingDialogOfNoCancelable();
                        // After saving the detail, list sync and rating status are refreshed
                        // before the popup closes.
                        syncCommonList();
                        requestMarketingResult();
                        activity.showToast(activity.getString(R.string.login_success));
                        // Closes the popup before the session request and the service config
                        // refresh; those run independently of it.
                        onLoginFinished();
                        sendEmptyRequest();
                        // 登录成功后刷新服务配置
                        RxBus.getDefault().post(new GetServiceConfigEvent());
                        // The login mode label is WEIXIN plus the user id for type 2 and QQ plus
                        // the user id for any other type.
                        AnalyticsHelper.reportEvent(activity, "Um_Event_LoginSucess",
                                "Um_Key_LoginModel", type == 2 ? "微信_" + AppConfig.getUserId() : "QQ_" + AppConfig.getUserId());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        activity.dismissLoadingDialogOfNoCancelable();
                        //撤销授权
                        revokeOauth();
                        // The failure reason sent with the event is the exception message after a
                        // fixed prefix.
                        AnalyticsHelper.trackEventWithTwoParams(activity, "Um_Event_LoginFailure",
                                "Um_Key_LoginModel", type == 2 ? "微信" : "QQ", "Um_Key_FailureReason", "失败原因：" + e.getMessage());
                    }
                }));
    }
}

/*
 * Settings screen whose rows depend on login state and on values read from AppConfig and
 * ConfigPrefs. initEventAndData decides once which rows are visible, onViewClicked dispatches each
 * row tap, and the presenter's bindable-user results come back through showBindMode or
 * showBindModeEmpty. The dialogs for logout, revoking the privacy agreement and binding a phone
 * are each built on first use and then kept in a field for reuse. The personalised-ad switch
 * writes its state to ConfigPrefs and posts an event on the app's EventBus. Logout first removes
 * the WeChat and QQ authorisations through UMShareAPI and then asks the presenter to log out.
 */
package cn.daltaro.zld.compression.unzip.ui.my.activity;

import app.config.AppConfig;
import app.util3.AppHelper;

import app.config2.ConfigPrefs;

import app.event.EventBus;

import app.event.LoginManager;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.daltaro.zld.compression.unzip.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.MessageInfoBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.BindPhoneConfigBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.CanBindModeUserBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.adevent.PersonalityRecommendAdUpdataEvent;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.permissionset.PermissionSettingActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.webview.CommonWebviewActivity;
import cn.daltaro.zld.zip.zipcommonlib.service.UploadLogService;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import app.purchase.SettingsPresenter;

import java.util.Map;

import dialog.BindMobileDialog;

import view.contract.BindModeContract;

import app.util3.StatusBarUtil;
import app.util3.ToastUtils;
import app.util3.AnalyticsHelper;
import app.util3.DeviceInfo;

/**
 * 设置
 */
public class AppSetActivity extends BaseActivity<SettingsPresenter> implements BindModeContract.BindModeView {


    @BindView(R.id.tv_navigation_bar_title)
    public TextView    tvNavigationBarCenter;
    @BindView(R.id.ll_item_unsubscribe)
    public LinearLayout llItemUnsubscribe;
    @BindView(R.id.btn_logout)
    public Button      btnLogout;
    @BindView(R.id.rl_nav)
    public RelativeLayout rlNav;
    @BindView(R.id.ll_item_appeal)
    public LinearLayout  llItemAppeal;
    @BindView(R.id.ll_item_refound)
    public LinearLayout  llItemRefound;
    @BindView(R.id.line_refound)
    public View          lineRefound;
    @BindView(R.id.line_appeal)
    public View          lineAppeal;
    @BindView(R.id.tv_item_appeal)
    public TextView      tvItemAppeal;
    @BindView(R.id.tv_item_refound)
    public TextView      tvItemRefound;
    @BindView(R.id.tv_icp)
    public TextView      tv_icp;
    @BindView(R.id.ll_item_personal)
    public LinearLayout  llItemPersinal;
    @BindView(R.id.sw_personal)
    public Switch        swPersonal;
    @BindView(R.id.line_personal)
    public View          linePersonal;
    @BindView(R.id.tv_upload_log)
    public TextView      tv_upload_log;
    @BindView(R.id.ll_bind_mobile)
    public LinearLayout  ll_bind_mobile;
    @BindView(R.id.tv_bind_mobile)
    public TextView      tv_bind_mobile;




    /**
     * Built lazily by showLogoutDialog and reused after that; it stays null until the first logout
     * tap.
     */
    public BaseHitDialog logoutDialog;

    /**
     * Reads its state once per call, so the rows reflect AppConfig and ConfigPrefs only as they
     * were at that moment.
     */
    @Override
    public void initEventAndData() {

        // Logout button and account-deletion row appear only for a logged-in user.
        if (AppConfig.isLoggedIn()) {
            btnLogout.setVisibility(View.VISIBLE);
            llItemUnsubscribe.setVisibility(View.VISIBLE);
        } else {
            btnLogout.setVisibility(View.GONE);
            llItemUnsubscribe.setVisibility(View.GONE);
        }


        tvItemAppeal.setText(AppConfig.getAppealTitle());
        tvItemRefound.setText(AppConfig.getRefundTitle());


        // In check mode the appeal and refund rows and their dividers are hidden whatever their
        // switches say. Otherwise each row and its divider follow that row's own on flag.
        if (!AppConfig.isCheckMode()) {
            llItemAppeal.setVisibility(AppConfig.isAppealOn() ? View.VISIBLE : View.GONE);
            llItemRefound.setVisibility(AppConfig.isRefundOn() ? View.VISIBLE : View.GONE);
            lineAppeal.setVisibility(AppConfig.isAppealOn() ? View.VISIBLE : View.GONE);
            lineRefound.setVisibility(AppConfig.isRefundOn() ? View.VISIBLE : View.GONE);
        } else {
            llItemAppeal.setVisibility(View.GONE);
            llItemRefound.setVisibility(View.GONE);
            lineAppeal.setVisibility(View.GONE);
            lineRefound.setVisibility(View.GONE);
        }

        //初始化个性化推荐开关
        initPersonalAdSwitch();

        //初始化icp
        String icpTxt = (String) ConfigPrefs.getPref("icp_show_text","");
        // Text is always set, but the view is hidden when no ICP text is stored.
        tv_icp.setText("ICP备案号："+icpTxt+" >");
        tv_icp.setVisibility(TextUtils.isEmpty(icpTxt)?View.GONE: View.VISIBLE);

        //初始化上传日志
        String uploadLogTxt = (String) ConfigPrefs.getPref("setting_page_log_upload_txt", "");
        tv_upload_log.setText(uploadLogTxt);
        // Upload-log entry is shown only when a non-empty label is stored for it.
        if (TextUtils.isEmpty(uploadLogTxt)){
            tv_upload_log.setVisibility(View.GONE);
        } else {
            tv_upload_log.setVisibility(View.VISIBLE);
        }

        //初始化绑定号码
        BindPhoneConfigBean bindPhoneConfig = AppConfig.getBindPhoneConfig();
        // A missing bind config hides the row here. The block below still sets the final
        // visibility either way.
        if (bindPhoneConfig != null){
            tv_bind_mobile.setText(bindPhoneConfig.getMyItemText());
        } else {
            ll_bind_mobile.setVisibility(View.GONE);
        }


        // This block has the final say on the bind-mobile row: it is visible only when the system
        // UI brand matches and the config's guide switch string contains "3". Every other case
        // hides it, overriding the branch above.
        if (AppConfig.isSystemUiBrandMatch()){
            if (bindPhoneConfig != null && bindPhoneConfig.getGuideSwitch().contains("3")){
                ll_bind_mobile.setVisibility(View.VISIBLE);
            } else {
                ll_bind_mobile.setVisibility(View.GONE);
            }
        } else {
            ll_bind_mobile.setVisibility(View.GONE);
        }
    }

    @Override
    public void showMessage(MessageInfoBean result) {

    }

    @Override
    public void inject() {
        // Keeps an existing presenter, so repeated inject calls do not replace it.
        if (presenter == null){
            presenter = new SettingsPresenter();
        }
    }

    @OnClick({R.id.ll_item_unsubscribe, R.id.btn_logout, R.id.iv_nav_back,
            R.id.ll_item_clear, R.id.ll_item_permission_set, R.id.ll_item_appeal, R.id.ll_recall,
            R.id.ll_item_refound,R.id.tv_icp,R.id.ll_item_personal,R.id.tv_upload_log,R.id.ll_bind_mobile})
    public void onViewClicked(View view) {
        // Drops taps that isFastClick treats as repeats, on top of the debouncing done by the
        // click binding.
        if (isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_nav_back:
                finish();
                break;
            case R.id.btn_logout:
                showLogoutDialog();
                break;
            case R.id.ll_item_unsubscribe:
                startActivity(DelUserActivity.class);
                break;
            case R.id.ll_item_appeal:
                startActivity(CommonWebviewActivity.class,
                        CommonWebviewActivity.buildArgs(AppHelper.getAppealUrl(), AppConfig.getAppealTitle()));
                break;
            case R.id.ll_item_clear:
                // The clear item records an analytics event and shows the success toast.
                MobclickAgent.onEvent(activity, "my_menu_clear");
                ToastUtils.showToast(getString(R.string.clear_cache_sucess));
                break;
            case R.id.ll_item_permission_set:
                startActivity(PermissionSettingActivity.class);
                break;
            case R.id.ll_recall:
                showRevokeAgreementDialog();
                break;
            case R.id.ll_item_refound:
                startActivity(CommonWebviewActivity.class,
                        CommonWebviewActivity.buildArgs(AppHelper.getRefundUrl(), AppConfig.getRefundTitle()));
                break;
            case R.id.tv_icp:
                startActivity(CommonWebviewActivity.class,
                        CommonWebviewActivity.buildArgs((String) ConfigPrefs.getPref("icp_url", ""),""));
                break;
            case R.id.tv_upload_log:
                // A guest gets the login popup and an analytics event tagged with the
                // settings-page upload position, and returns without uploading.
                if (!AppConfig.isLoggedIn()){
                    DeviceInfo.showLoginOrDefaultPopup(this);
                    AnalyticsHelper.onEvent(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "设置页面_上传日志");
                    return;
                }
                // The success toast follows the uploadLogs call directly, with no result check
                // here.
                UploadLogService.getInstance().uploadLogs();
                showToast("上传日志成功");
                break;
            case R.id.ll_bind_mobile:
                // The answer comes back through showBindMode when users are found, or through
                // showBindModeEmpty.
                presenter.loadBindableUsers();
                break;
            // Bound ids with no case of their own, such as ll_item_personal, end here and do
            // nothing.
            default:
                break;
        }

    }

    @Override
    public void initViews() {
        // Status bar and nav bar share the bg_app colour so the top of the screen reads as one
        // band.
        StatusBarUtil.setStatusBarColor(this, getWindow(), R.color.bg_app, R.color.bg_app );
        rlNav.setBackgroundResource(R.color.bg_app);
        tvNavigationBarCenter.setText(getString(R.string.my_set));
    }

    /**
     * Reused across shows by showBindPhoneDialog; it stays null until the first non-empty
     * bindable-user result arrives.
     */
    public BindMobileDialog bindPhoneDialog;

    @Override
    public void showBindMode(CanBindModeUserBean result) {
        BindPhoneConfigBean config = AppConfig.getBindPhoneConfig();
        new StringBuilder().append("config:").append(new Gson().toJson(config));
        if (result.getUsers().size() > 0){
            showBindPhoneDialog(result,config);
        } else {
            showToast("暂无可绑定账号");
        }
    }

    /**
     * An empty bind-mode result closes the whole settings screen instead of showing a message.
     */
    @Override
    public void showBindModeEmpty() {
        finish();
    }


    /**
     * The row and its divider appear only when the stored status is not 1. Status defaults to 1,
     * so they stay hidden until another value is stored. The switch starts from personal_ad_on,
     * which defaults to true.
     */
    public final void initPersonalAdSwitch(){
        final int status = (int) ConfigPrefs.getPref("personal_ad_status",1);
        final boolean personalAdOn = (boolean) ConfigPrefs.getPref("personal_ad_on",true);

        new StringBuilder().append("status:").append(status);
        llItemPersinal.setVisibility(status == 1?View.GONE:View.VISIBLE);
        linePersonal.setVisibility(status == 1?View.GONE:View.VISIBLE);
        swPersonal.setChecked(personalAdOn);
        // The listener is attached after setChecked, so restoring the stored value neither
        // rewrites the pref nor posts an event. Each user toggle saves the new state first, then
        // posts PersonalityRecommendAdUpdataEvent so listeners read the updated value.
        swPersonal.setOnCheckedChangeListener((buttonView, isChecked) -> {
            ConfigPrefs.putPref("personal_ad_on",isChecked);
            EventBus.getInstance().post(new PersonalityRecommendAdUpdataEvent());

        });
    }

    /**
     * Called only from showBindMode, and only with a non-empty user list.
     */
    public final void showBindPhoneDialog(CanBindModeUserBean data, BindPhoneConfigBean config) {
        // The dialog is created once and reused. bindData refreshes it with the latest users and
        // config before every show.
        if (bindPhoneDialog == null) {
            bindPhoneDialog = new BindMobileDialog(this);
        }
        bindPhoneDialog.bindData(data, config);
        bindPhoneDialog.show();
    }

    /**
     * 撤回同意协议
     */
    public BaseHitDialog revokeDialog;
    /**
     * The message and button texts are fixed at first creation, and the listener is attached once.
     * Later calls only show the same dialog again.
     */
    public final void showRevokeAgreementDialog(){
        if (revokeDialog == null){
            revokeDialog = new BaseHitDialog(this,
                    "撤回同意将退出本应用，我们无法再继续为您提供服务",
                    "撤回并退出",
                    "继续使用");
            // The second constructor argument is the left button, so onLeftClick is "撤回并退出" and
            // onRightClick is "继续使用".
            revokeDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
                @Override
                public void onRightClick() {
                    revokeDialog.dismiss();
                }

                @Override
                public void onLeftClick() {
                    revokeDialog.dismiss();
                    // The privacy flag is cleared before logout, so the stored agreement is
                    // already false by the time LoginManager logs out.
                    ConfigPrefs.putPref("is_agree_privacy",false);
                    LoginManager.getInstance().logout();
                }
            });
        }

        revokeDialog.show();
    }

    /**
     * 退出登录
     */
    public UMAuthListener authListener = new UMAuthListener() {
        // All four callbacks are empty, so this screen ignores the outcome of each deleteOauth
        // call.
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
     * The dialog's left button is cancel and its right button is confirm, which is why
     * onRightClick performs the logout.
     */
    public final void showLogoutDialog() {
        if (logoutDialog == null) {
            logoutDialog = new BaseHitDialog(activity,
                    getString(R.string.toast_exit_login),
                    getString(R.string.cancel),
                    getString(R.string.sure));
            logoutDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
                @Override
                public void onRightClick() {
                    logoutDialog.dismiss();
                    // The WeChat and QQ authorisations are removed before the presenter's logout
                    // request; their results go to the empty authListener.
                    UMShareAPI.get(activity).deleteOauth(activity, SHARE_MEDIA.WEIXIN, authListener);
                    UMShareAPI.get(activity).deleteOauth(activity, SHARE_MEDIA.QQ, authListener);
                    presenter.requestLogout();
                }

                @Override
                public void onLeftClick() {
                    logoutDialog.dismiss();
                }
            });
        }

        logoutDialog.show();
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_my_set;
    }
}

/*
 * Drives the account tab: it shows login and membership state, the remaining free compress and
 * decompress counts, a member-benefit grid, and a menu of settings, help, share, update and
 * account entries. Lifecycle hooks and clicks call into MyPagePresenter (loadUserInfo,
 * refreshUserDetail, loadGoodList, checkUpdate, share, onBindPhoneClick), which answers through
 * the MyPageView callbacks here. State is shared through ConfigPrefs and UserInfoCache. For
 * example, showUpdateResult writes "update_status", and initEventAndData and showUpdateRedDot read
 * it to decide whether the update dot is shown. showGoodList needs desAdapter, which
 * initRecycleView creates, and updataUserInfoView is the one place that redraws the user header
 * from cached values.
 */
package cn.daltaro.zld.compression.unzip.ui.main.fragment;

import app.config.AppConfig;
import app.util3.AppHelper;
import contract.MyPageContract;
import dialog.BindMobileDialog;
import download.DownloadTask;
import app.config2.ConfigPrefs;
import app.config2.UserInfoCache;
import presenter.MyPagePresenter;
import statistics.MobclickHelper;
import update.UpdateInfo;
import app.util3.DeviceInfo;
import app.util3.AnalyticsHelper;
import app.util3.AppInfoUtils;
import app.util3.ChannelUtils;
import app.util3.AndroidVersion;
import app.share.ShareUtils;
import app.util3.TimeUtils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.daltaro.zld.compression.unzip.R;
import cn.daltaro.zld.compression.unzip.ui.my.activity.AppSetActivity;
import cn.daltaro.zld.compression.unzip.ui.my.activity.BuyComboV1Activity;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseFragment;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.MessageInfoBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.BindPhoneConfigBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.CanBindModeUserBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.SoftUpdateBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.adapter.ForeverComboDesAdapter;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.UpdateDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.FeedBackActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.service.CustomerServiceActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.webview.CommonStaticLoadWebviewActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.webview.CommonWebviewActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.misatix.inlandlib.ui.commom.popup.SharePopup;

import java.util.List;

public class MyPageFragment extends BaseFragment<MyPagePresenter>implements MyPageContract.MyPageView {

    @BindView(R.id.ll_login)
    public LinearLayout ll_login;
    @BindView(R.id.userinfo)
    public LinearLayout userinfo;
    @BindView(R.id.iv_header)
    public ImageView ivHeader;
    @BindView(R.id.tv_uid)
    public TextView tvUid;
    @BindView(R.id.tv_vipcontent)
    public TextView tvVipcontent;
    @BindView(R.id.tv_viptitle)
    public TextView tvViptitle;
    @BindView(R.id.tv_gocombo)
    public TextView tvGocombo;
    @BindView(R.id.tv_username)
    public TextView tvUsername;
    @BindView(R.id.iv_vip)
    public ImageView ivVip;

    @BindView(R.id.ll_item_set)
    public LinearLayout llItemSet;
    @BindView(R.id.iv_notice)
    public ImageView ivNotice;

    @BindView(R.id.fv_coupon_xf)
    public ImageView fv_coupon_xf;
    @BindView(R.id.rv_des)
    public RecyclerView rv_des;
    @BindView(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.ll_bind_mobile)
    public LinearLayout ll_bind_mobile;
    @BindView(R.id.tv_bind_mobile)
    public TextView tv_bind_mobile;
    @BindView(R.id.line_bind_mobile)
    public View line_bind_mobile;
    @BindView(R.id.tv_version)
    public TextView tvVersion;
    @BindView(R.id.ll_item_appeal)
    public LinearLayout llItemAppeal;
    @BindView(R.id.ll_item_zan)
    public LinearLayout llItemZan;
    @BindView(R.id.ll_item_qq)
    public LinearLayout ll_item_qq;
    @BindView(R.id.line_qq)
    public View line_qq;
    @BindView(R.id.line_refound)
    public View lineRefound;
    @BindView(R.id.line_appeal)
    public View lineAppeal;
    @BindView(R.id.line_zan)
    public View lineZan;
    @BindView(R.id.ll_item_refound)
    public LinearLayout llItemRefound;
    @BindView(R.id.tv_item_appeal)
    public TextView tvItemAppeal;
    @BindView(R.id.tv_item_refound)
    public TextView tvItemRefound;
    @BindView(R.id.iv_update_red)
    public ImageView ivUpdateRed;
    @BindView(R.id.tv_qq_title)
    public TextView tv_qq_title;
    @BindView(R.id.tv_survey_title)
    public TextView tv_survey_title;
    @BindView(R.id.ll_survey)
    public LinearLayout ll_survey;
    @BindView(R.id.line_survey)
    public View line_survey;

    /**
     * Created on first use and reused for later opens.
     */
    public SharePopup sharePopup;
    public ForeverComboDesAdapter desAdapter;
    /**
     * Created lazily by showBindMobileDialog and rebound with fresh data on each open.
     */
    public BindMobileDialog bindMobileDialog;
    /**
     * Set to the host activity in initView; the click analytics calls pass it as their context.
     */
    public Context context;
    /**
     * Holds the id the presenter last reported; its "0" default matches the default used for the
     * stored "tx_yzf_last_id" pref.
     */
    public String lastId = "0";
    /**
     * Lets only the first initEventAndData call on this instance request refreshUserDetail(false);
     * later calls pass true.
     */
    public boolean isFirstLoad = true;


    /**
     * Factory that also sets the inherited mLocation_coupon_xf before the fragment is attached.
     */
    public static MyPageFragment newInstance() {
        MyPageFragment fragment = new MyPageFragment();
        fragment.mLocation_coupon_xf = 4;
        return fragment;
    }

    /**
     * Target of the pull-to-refresh listener; the presenter is expected to end the spinner through
     * hideRefreshing.
     */
    private void loadUserInfo() {
        mPresenter.loadUserInfo();
    }

    /**
     * Presenter callback with the accounts the user may bind. A non-empty list opens the bind
     * dialog with the current bind-phone config; an empty one only shows a toast.
     */
    @Override
    public void showBindMode(CanBindModeUserBean result) {
        BindPhoneConfigBean config = AppConfig.getBindPhoneConfig();
        // builds the config text; it is not used further
        StringBuilder builder = new StringBuilder();
        builder.append("config:");
        builder.append(new Gson().toJson(config));
        if (result.getUsers().size() > 0) {
            showBindMobileDialog(result, config);
        } else {
            showToast("暂无可绑定账号");
        }
    }

    /**
     * Shows the notice dot when the server id differs from the stored "tx_yzf_last_id" value. For
     * example, a server "12" against the default "0" shows it, and a matching id hides it. This
     * method only reads the pref and never writes it.
     */
    @Override
    public void showLastId(String id) {
        this.lastId = id;
        String localId = (String) ConfigPrefs.getPref("tx_yzf_last_id", "0");
        if (!localId.equals(lastId)) {
            ivNotice.setVisibility(View.VISIBLE);
        } else {
            ivNotice.setVisibility(View.GONE);
        }
    }


    @Override
    public void showDetailEmpty() {
    }

    @Override
    public void showEmptyState() {
    }

    @Override
    public void showMessage(MessageInfoBean info) {
    }




    /**
     * Called from initView, so refresh is wired before any data arrives; pulling down re-requests
     * user info through the presenter.
     */
    public final void initRefresh() {
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.bg_op_bottom_blue));
        swipeRefreshLayout.setOnRefreshListener(
                () -> loadUserInfo());
    }


    /**
     * Reuses one dialog instance, so repeated taps rebind the same window rather than stacking new
     * ones.
     */
    public final void showBindMobileDialog(CanBindModeUserBean bean, BindPhoneConfigBean config) {
        if (bindMobileDialog == null) {
            bindMobileDialog = new BindMobileDialog(getActivity());
        }
        bindMobileDialog.bindData(bean, config);
        bindMobileDialog.show();
    }

    /**
     * Title and description are read from prefs on every call, falling back to the app name and an
     * empty string. The listener is replaced each time so the lambdas capture these fresh values.
     */
    public final void showSharePopup() {
        if (sharePopup == null) {
            sharePopup = new SharePopup(getActivity());
            sharePopup.setPopupGravity(Gravity.BOTTOM);
        }
        String title = (String) ConfigPrefs.getPref("share_title", getString(R.string.app_name));
        String des = (String) ConfigPrefs.getPref("share_des", "");
        // Hides the extra share target; its callback below is empty.
        sharePopup.setOtherVisible(false);
        sharePopup.setOnShareClickListener(new SharePopup.OnShareClickListener() {
            @Override
            public void onOtherClick() {

            }

            // Each target dismisses the popup first, then shares the same web link, icon, title
            // and description, differing only in the SHARE_MEDIA value.
            @Override
            public void onQQClick() {
                sharePopup.dismiss();
                ShareUtils.shareWebLink(getActivity(), R.mipmap.icon_share_128, title, des, AppConfig.getShareUrl(), SHARE_MEDIA.QQ);
            }

            @Override
            public void onQZoneClick() {
                sharePopup.dismiss();
                ShareUtils.shareWebLink(getActivity(), R.mipmap.icon_share_128, title, des, AppConfig.getShareUrl(), SHARE_MEDIA.QZONE);
            }

            @Override
            public void onWeChatClick() {
                sharePopup.dismiss();
                ShareUtils.shareWebLink(getActivity(), R.mipmap.icon_share_128, title, des, AppConfig.getShareUrl(), SHARE_MEDIA.WEIXIN);
            }

            @Override
            public void onMomentsClick() {
                sharePopup.dismiss();
                ShareUtils.shareWebLink(getActivity(), R.mipmap.icon_share_128, title, des, AppConfig.getShareUrl(), SHARE_MEDIA.WEIXIN_CIRCLE);
            }
        });
        sharePopup.showPopupWindow();
    }

    /**
     * Builds a new dialog per update result; its status drives which buttons may close it. For
     * statuses 4 and 5 neither button dismisses the dialog.
     */
    public final void showUpdateDialog(Context context, SoftUpdateBean bean) {
        final UpdateDialog updateDialog = new UpdateDialog(context, bean.getRemark());
        updateDialog.setStatus(bean.getStatus());
        updateDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onLeftClick() {
                // statuses 4 and 5 keep the dialog open
                if (4 != bean.getStatus() && 5 != bean.getStatus()) {
                    updateDialog.dismiss();
                }
            }

            @Override
            public void onRightClick() {
                // The download task is started with the bean's URL, and the dialog is not
                // dismissed here, so it stays up while downloading.
                if (5 == bean.getStatus()) {
                    // status 5: download the new package in the app
                    UpdateInfo info = new UpdateInfo();
                    info.setId(bean.getId());
                    info.setDownloadUrl(bean.getDownload_url());
                    info.setPackageName(bean.getPackage_name());
                    info.setPlatform(bean.getPlatform());
                    info.setRemark(bean.getRemark());
                    info.setStatus(bean.getStatus());
                    DownloadTask downloadTask = new DownloadTask(context, info);
                    downloadTask.execute(bean.getDownload_url());
                } else {
                    // Other statuses send the user to the store; status 4 keeps the dialog open
                    // afterwards, while 2 and 3 close it.
                    AppHelper.openAppStore(getActivity());
                    if (4 != bean.getStatus())
                        updateDialog.dismiss();
                }
            }
        });
        updateDialog.show();
    }

    /**
     * Both login callbacks only toggle pull-to-refresh and then redraw from cache;
     * updataUserInfoView sets the same enabled flag again.
     */
    @Override
    public void showLoggedIn() {
        swipeRefreshLayout.setEnabled(true);
        updataUserInfoView();
    }

    @Override
    public void showLoggedOut() {
        swipeRefreshLayout.setEnabled(false);
        updataUserInfoView();
    }

    /**
     * Runs the page setup: version label, update dot, data requests, and the visibility of each
     * menu entry from config. The version label joins channel and version name, e.g. channel "abc"
     * and version "1.2" give "abc/v1.2".
     */
    @Override
    public void initEventAndData() {
        tvVersion.setText(ChannelUtils.getChannel(getActivity()) + "/v" + AppInfoUtils.getVersionName());
        // Any stored status other than -1 means showUpdateResult last saw an available update.
        if ((int) ConfigPrefs.getPref("update_status", -1) != -1) {
            ivUpdateRed.setVisibility(View.VISIBLE);
        } else {
            ivUpdateRed.setVisibility(View.INVISIBLE);
        }
        // User info and refresh are only requested when logged in, so a logged-out page makes no
        // user calls.
        if (AppConfig.isLoggedIn()) {
            mPresenter.loadUserInfo();
        }
        if (AppConfig.isLoggedIn()) {
            swipeRefreshLayout.setEnabled(true);
        } else {
            swipeRefreshLayout.setEnabled(false);
        }
        // Check mode hides the rate entry but shows the appeal and refund entries below; outside
        // check mode it is the reverse.
        if (AppConfig.isCheckMode()) {
            llItemZan.setVisibility(View.GONE);
            lineZan.setVisibility(View.GONE);
        } else {
            llItemZan.setVisibility(View.VISIBLE);
            lineZan.setVisibility(View.VISIBLE);
        }

        // The boolean passed to refreshUserDetail is false on the first call on this instance and
        // true on repeats, through isFirstLoad.
        if (AppConfig.isLoggedIn()) {
            if (isFirstLoad) {
                mPresenter.refreshUserDetail(false);
                isFirstLoad = false;
            } else {
                mPresenter.refreshUserDetail(true);
            }
        }

        llItemAppeal.setVisibility(AppConfig.isCheckMode() ? View.VISIBLE : View.GONE);
        llItemRefound.setVisibility(AppConfig.isCheckMode() ? View.VISIBLE : View.GONE);
        lineAppeal.setVisibility(AppConfig.isCheckMode() ? View.VISIBLE : View.GONE);
        lineRefound.setVisibility(AppConfig.isCheckMode() ? View.VISIBLE : View.GONE);
        tvItemAppeal.setText(AppConfig.getAppealTitle());
        tvItemRefound.setText(AppConfig.getRefundTitle());
        // The goods request is sent before the adapter exists; showGoodList writes into
        // desAdapter, which initRecycleView creates just after.
        mPresenter.loadGoodList();
        initRecycleView();

        // The QQ entry and its divider appear only when a title is configured.
        String qqTitle = (String) ConfigPrefs.getPref("qq_title", "");
        if (TextUtils.isEmpty(qqTitle)) {
            ll_item_qq.setVisibility(View.GONE);
            line_qq.setVisibility(View.GONE);
        } else {
            ll_item_qq.setVisibility(View.VISIBLE);
            line_qq.setVisibility(View.VISIBLE);
            tv_qq_title.setText(qqTitle);
        }

        // An empty survey title hides the row; otherwise only the text is set and visibility keeps
        // its current state.
        String surveyTitle = (String) ConfigPrefs.getPref("my_entrance", "");
        if (!TextUtils.isEmpty(surveyTitle)) {
            tv_survey_title.setText(surveyTitle);
        } else {
            ll_survey.setVisibility(View.GONE);
            line_survey.setVisibility(View.GONE);
        }
        // Sets the bind-row text when a config exists. The check that follows then overrides the
        // row's visibility either way.
        BindPhoneConfigBean config = AppConfig.getBindPhoneConfig();
        if (config != null) {
            tv_bind_mobile.setText(config.getMyItemText());
        } else {
            ll_bind_mobile.setVisibility(View.GONE);
            line_bind_mobile.setVisibility(View.GONE);
        }
        // The bind row is finally shown only when the brand check passes, a config exists and its
        // guide switch contains "2". For example, "1,2" shows it, while "1" or a null config hides
        // it.
        if (AppConfig.isSystemUiBrandMatch() && config != null && config.getGuideSwitch().contains("2")) {
            ll_bind_mobile.setVisibility(View.VISIBLE);
            line_bind_mobile.setVisibility(View.VISIBLE);
        } else {
            ll_bind_mobile.setVisibility(View.GONE);
            line_bind_mobile.setVisibility(View.GONE);
        }

    }

    /**
     * Five-column grid of benefit items; any item tap logs an analytics event and opens the
     * purchase page, whatever the position.
     */
    public final void initRecycleView() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 5);
        rv_des.setLayoutManager(gridLayoutManager);
        desAdapter = new ForeverComboDesAdapter();
        rv_des.setAdapter(desAdapter);
        desAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                MobclickAgent.onEventObject(getActivity(), "Um_Event_VipGuide", MobclickHelper.buildParams("Um_Key_ClickPosition", "我的Tab_会员权益"));
                startActivity(BuyComboV1Activity.class);
            }
        });
    }


    /**
     * The base initView runs first; refresh setup then uses the bound swipeRefreshLayout.
     */
    @Override
    public void initView(View view) {
        super.initView(view);
        initRefresh();
        context = getActivity();

    }

    @Override
    public void inject() {
        mPresenter = new MyPagePresenter();
    }


    /**
     * The isAdded check keeps late presenter callbacks from touching the view after the fragment
     * is detached. setRefreshing(false) is only called while a refresh is actually running.
     */
    @Override
    public void hideRefreshing() {
        if (isAdded() && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * When the tab becomes visible again and the user is logged in, it requests a detail refresh
     * and redraws at once from cached values. Hiding does nothing.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            if (AppConfig.isLoggedIn()) {
                mPresenter.refreshUserDetail(false);
                updataUserInfoView();
            }
        }
    }

    /**
     * Permission callback for the share flow; success opens the share popup, and failure is
     * ignored.
     */
    @Override
    public void showRegisteReadWritePermissionSucc(View v) {
        showSharePopup();
    }

    @Override
    public void showRegisteReadWritePermissionErro(View v) {

    }

    /**
     * One handler for every menu view id. Taps that isFastRepeatClick reports as repeats are
     * dropped before the switch.
     */
    @OnClick({R.id.ll_item_set, R.id.ll_bind_mobile, R.id.ll_item_privacy_policy, R.id.ll_item_qq, R.id.iv_header, R.id.tv_uid_copy, R.id.tv_gocombo, R.id.ll_item_feedback, R.id.ll_item_share, R.id.ll_item_refound, R.id.ll_item_appeal, R.id.ll_item_useragreement, R.id.ll_login, R.id.ll_item_help, R.id.ll_vip, R.id.ll_survey, R.id.ll_item_zan, R.id.ll_item_service, R.id.ll_item_updata})
    public void onViewClicked(View view) {
        if (!isFastRepeatClick()) {
            switch (view.getId()) {
                case R.id.ll_item_updata:

                    mPresenter.checkUpdate();
                    MobclickAgent.onEvent(context, "my_menu_updata");
                    break;
                case R.id.ll_item_refound:

                    startActivity(CommonWebviewActivity.class, CommonWebviewActivity.buildArgs(AppHelper.getRefundUrl(), AppConfig.getRefundTitle()));
                    break;
                // Binding is left to the presenter, which answers through showBindMode.
                case R.id.ll_bind_mobile:
                    mPresenter.onBindPhoneClick();
                    break;
                case R.id.ll_item_appeal:

                    startActivity(CommonWebviewActivity.class, CommonWebviewActivity.buildArgs(AppHelper.getAppealUrl(), AppConfig.getAppealTitle()));
                    break;
                // The avatar only reacts when logged out, by opening the login popup.
                case R.id.iv_header:
                    if (!AppConfig.isLoggedIn()) {
                        DeviceInfo.showLoginOrDefaultPopup((BaseActivity) getActivity());
                    }
                    break;
                case R.id.tv_uid_copy:

                    // Copies the display user id as plain text with an empty label, then confirms
                    // with a toast.
                    ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setPrimaryClip(ClipData.newPlainText("", AppConfig.getUserIdShow()));
                    showToast("复制成功");

                    break;
                case R.id.ll_item_help:

                    startActivity(CommonStaticLoadWebviewActivity.class, CommonStaticLoadWebviewActivity.buildArgsWithWx("http://app.example/index/help/helpList", getString(R.string.my_help), "YOUR_WX_APP_ID", "YOUR_WECOM_CORP_ID"));
                    MobclickAgent.onEvent(context, "my_menu_help");

                    break;

                // With "login_strategy" 1 and no login, the tap opens login and returns before the
                // purchase page. Any other strategy value, or a logged-in user, goes straight to
                // purchase.
                case R.id.tv_gocombo:
                case R.id.ll_vip:
                    if ((int) ConfigPrefs.getPref("login_strategy", 0) == 1 && !AppConfig.isLoggedIn()) {
                        DeviceInfo.showLoginOrDefaultPopup((BaseActivity) getActivity());
                        AnalyticsHelper.trackEvent(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "个人中心_开通会员");
                        return;

                    }
                    MobclickAgent.onEvent(context, "my_menu_go_combo");
                    AnalyticsHelper.trackEvent(context, "Um_Event_VipGuide", "Um_Key_ClickPosition", "主动触发_个人中心");
                    startActivity(BuyComboV1Activity.class);
                    break;
                case R.id.ll_item_set:

                    startActivity(AppSetActivity.class);
                    break;

                // The share popup is not opened here; the presenter's flow ends in
                // showRegisteReadWritePermissionSucc.
                case R.id.ll_item_share:
                    mPresenter.share(view);
                    break;
                case R.id.ll_item_zan:
                    AppHelper.openAppStore(getActivity());
                    MobclickAgent.onEvent(context, "my_menu_zan");

                    break;
                case R.id.ll_item_qq:

                    AppHelper.openQq((BaseActivity) getActivity());
                    break;
                case R.id.ll_login:
                    DeviceInfo.showLoginOrDefaultPopup((BaseActivity) getActivity());
                    AnalyticsHelper.trackEvent(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "主动触发_个人中心点击登录");
                    break;
                case R.id.ll_item_feedback:

                    startActivity(FeedBackActivity.class);
                    MobclickAgent.onEvent(context, "my_menu_feedback");
                    break;
                case R.id.ll_item_service:

                    startActivity(CustomerServiceActivity.class, CustomerServiceActivity.buildArguments("YOUR_WX_APP_ID", "YOUR_WECOM_CORP_ID"));
                    MobclickAgent.onEvent(context, "my_menu_service");
                    break;
                case R.id.ll_item_useragreement:

                    AppHelper.showUserAgreement(getActivity(), "http://app.example/index/help/registerProtocol");
                    MobclickAgent.onEvent(context, "my_menu_user_agreement");

                    break;
                case R.id.ll_item_privacy_policy:

                    AppHelper.showPrivacyPolicy(getActivity(), "http://app.example/index/help/privacyDetail");
                    MobclickAgent.onEvent(context, "my_menu_privacy");
                    break;
                // The survey URL comes from prefs with an empty default, and the page title is
                // fixed.
                case R.id.ll_survey:

                    startActivity(CommonWebviewActivity.class, CommonWebviewActivity.buildArgs((String) ConfigPrefs.getPref("survey_url", ""), "问卷调查"));
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Same rule as in initEventAndData, so the presenter can refresh the dot without a full page
     * setup.
     */
    @Override
    public void showUpdateRedDot() {
        if ((int) ConfigPrefs.getPref("update_status", -1) != -1) {
            ivUpdateRed.setVisibility(View.VISIBLE);
        } else {
            ivUpdateRed.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Statuses 2 to 5 are stored and open the update dialog. Any other status stores -1, which
     * hides the red dot on later checks, and shows a toast.
     */
    @Override
    public void showUpdateResult(SoftUpdateBean result) {
        if (result.getStatus() == 2 || result.getStatus() == 3 || result.getStatus() == 4 || result.getStatus() == 5) {
            ConfigPrefs.putPref("update_status", result.getStatus());
            showUpdateDialog(getActivity(), result);
        } else {
            ConfigPrefs.putPref("update_status", -1);
            showToast(getString(R.string.toast_newest_version));
        }
    }

    /**
     * Replaces the grid contents with the describe array from the goods list. It depends on
     * initRecycleView having created desAdapter.
     */
    @Override
    public void showGoodList(GoodListBean result) {
        List<GoodListBean.GoodsDescribeArrayBean.DescribeArrayBean> describeArrayBeans = result.getGoods_describe_array().getDescribe_array();
        desAdapter.setNewInstance(describeArrayBeans);
    }

    /**
     * Redraws the header from AppConfig, UserInfoCache and ConfigPrefs only, without a network
     * call. That is why the login callbacks and onHiddenChanged can call it freely.
     */
    @Override
    public void updataUserInfoView() {

        // The avatar is loaded as a circle crop with the shared default options, whatever the
        // login state; an empty cached URL leaves loading to Glide's defaults.
        RequestBuilder requestBuilder = (RequestBuilder) Glide.with(getActivity()).load(UserInfoCache.get("iocn_url", "")).circleCrop();
        requestBuilder.apply(AppHelper.getDefaultRequestOptions()).into(ivHeader);


        if (AppConfig.isLoggedIn()) {
            swipeRefreshLayout.setEnabled(true);
            ll_login.setVisibility(View.GONE);
            userinfo.setVisibility(View.VISIBLE);

            tvUid.setText("uid：" + AppConfig.getUserIdShow());
            tvUsername.setText((AppConfig.getNickname()));

            // Members get the badge. The subtitle shows the permanent-member text when isVipActive
            // holds, and otherwise the formatted end date.
            if (AppConfig.isVip()) {
                ivVip.setVisibility(View.VISIBLE);

                tvViptitle.setText(R.string.my_normal_vip);

                if (AppHelper.isVipActive()) {
                    tvVipcontent.setText(R.string.my_forever_vip);
                } else {
                    // vip_end_time is kept in seconds and formatDay gets milliseconds; for
                    // example, 1700000000 becomes 1700000000000.
                    tvVipcontent.setText(getString(R.string.my_vip_time) + TimeUtils.formatDay(((long) UserInfoCache.get("vip_end_time", 0L)) * 1000L));
                }
                tvGocombo.setText("查看权益");
            } else {
                ivVip.setVisibility(View.GONE);
                tvViptitle.setText("开通会员，享无限特权");

                // Remaining free uses are the server allowance minus the locally used count,
                // clamped at 0. For example, 5 allowed and 2 used gives 3, while 3 allowed and 5
                // used gives 0.
                int free_uncompress_zip_num = (int) ConfigPrefs.getPref("free_uncompress_zip_num", 0);
                int local_free_uncompress_zip_num = (int) ConfigPrefs.getPref("local_free_uncompress_zip_num", 0);

                int unCompressCount = free_uncompress_zip_num - local_free_uncompress_zip_num;
                if (unCompressCount < 0) {
                    unCompressCount = 0;
                }
                int free_compress_zip_num = (int) ConfigPrefs.getPref("free_compress_zip_num", 0);
                int local_free_compress_zip_num = (int) ConfigPrefs.getPref("local_free_compress_zip_num", 0);
                int compressCount = free_compress_zip_num - local_free_compress_zip_num;
                if (compressCount < 0) {
                    compressCount = 0;
                }

                // When both server allowances are 0, the unlock text is shown. Otherwise exactly
                // one of the four checks below matches and picks the message; for example, 3
                // decompressions and 0 compressions left show only the decompress count.
                if (free_uncompress_zip_num == 0 && free_compress_zip_num == 0) {
                    tvVipcontent.setText("解锁全部功能");
                } else {
                    if (unCompressCount != 0
                            && compressCount != 0)
                        tvVipcontent.setText("剩余解压" + unCompressCount + "次，压缩" + compressCount + "次");
                    if (unCompressCount != 0
                            && compressCount == 0)
                        tvVipcontent.setText("剩余解压" + unCompressCount + "次");
                    if (compressCount != 0
                            && unCompressCount == 0)
                        tvVipcontent.setText("剩余压缩" + compressCount + "次");

                    if (unCompressCount == 0
                            && compressCount == 0)
                        tvVipcontent.setText("解锁全部功能");
                }
                tvGocombo.setText(R.string.my_vip_btn);

            }
        } else {
            // Logged-out users get the login row, a fixed trial hint and no pull-to-refresh.
            swipeRefreshLayout.setEnabled(false);
            ll_login.setVisibility(View.VISIBLE);
            userinfo.setVisibility(View.GONE);
            tvViptitle.setText(R.string.my_vip);
            tvVipcontent.setText("登录可免费体验试用");
            tvGocombo.setText(R.string.my_vip_btn);
        }
    }

    /**
     * After the base update, mirrors mIsShowing_coupon_xf onto fv_coupon_xf. It skips the work
     * when that field is null.
     */
    @Override
    public void updateCouponFloatViewShowState(boolean useAnim) {
        super.updateCouponFloatViewShowState(useAnim);
        if (fv_coupon_xf != null) {
            if (mIsShowing_coupon_xf) {
                fv_coupon_xf.setVisibility(View.VISIBLE);
            } else {
                fv_coupon_xf.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my;
    }
}

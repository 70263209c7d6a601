/*
 * Hosts the app's bottom-tab shell and the payment and coupon flows around it. Four tab fragments
 * are added once to fl_container and then shown or hidden by switchFragment; currentFragment
 * tracks the visible one, and clearTabSelection plus selectTab keep the tab views' selected state
 * in step. MainPresenter loads data and answers through the MainView.Callback methods here, which
 * open the privacy, permission, bind-phone, update, praise and coupon dialogs. A coupon purchase
 * goes through presenter.createCouponOrder into showMakeOrder, which hands off to WeChat, Alipay
 * or an H5 page; the result then comes back through showError, showPhone or polling in
 * showOrderDetail. A tab index from the launch extras or onTabSelectIndex is parked in pendingTab
 * and applied on the next onResume.
 */
package cn.daltaro.zld.compression.unzip.ui.main.activity;

import app.config.ActivityNavigator;
import app.util3.AppHelper;
import app.config.AppConfig;
import app.config.MemberDialogs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import app.config2.ConfigPrefs;
import app.bankcoupon.CouponPopupDialog;
import app.bankcoupon.FloatCouponPopup;
import app.zip.filelist.MainPresenter;

import cn.daltaro.zld.compression.unzip.R;
import cn.daltaro.zld.compression.unzip.ui.main.fragment.FileFragment;
import cn.daltaro.zld.compression.unzip.ui.main.fragment.MyPageFragment;
import cn.daltaro.zld.compression.unzip.ui.my.activity.BuyComboV1Activity;
import cn.daltaro.zld.compression.unzip.ui.other.WelActivity;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseFragment;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.UserDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.CouponPopupBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodsDetailForeverBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.CallbackGetOrderDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.MakeOrderBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.BindPhoneConfigBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.CanBindModeUserBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.SoftUpdateBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.GetServiceConfigEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.PayFailEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.UpdataUserInfoEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.file.ImportFileEvent;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.UpdateDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.FeedBackActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.FloatingGuideView;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.OnlyLookActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.pay.H5PayConfirmActivity;
import cn.daltaro.zldkj.zldadlibrary.AdManager;
import cn.daltaro.zldkj.zldadlibrary.listener.InteractionADListener;
import cn.misatix.file.manager.ui.activity.ImportActivity;
import cn.misatix.file.manager.ui.fragment.UnzipPageV2Fragment;
import cn.misatix.file.manager.ui.fragment.ZipPageV2Fragment;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.FileUtils;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.gson.Gson;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import dialog.BindMobileDialog;
import dialog.ForeverVipDialog;
import dialog.GuideCommentDialog;
import dialog.ImportErrorDialog;
import dialog.PermissionDialog;
import dialog.PrivacyDialog;
import dialog.PrivacyHelper;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import manager.AppManager;

import coupon.CouponManager;

import bus.AppEventBus;

import statistics.MobclickHelper;

import org.json.JSONException;
import org.json.JSONObject;

import contract.MainView;

import alipay.AlipayResult;

import ads.AdFrequency;

import sharing.DataFileShare;

import app.util3.DeviceInfo;
import app.util3.AnalyticsHelper;
import app.archive2.CollectionUtils;
import app.util3.AndroidVersion;
import app.archive2.CountDownHelper;
import util.FileNameUtils;
import app.archive2.FileLogger;
import app.util3.DocumentFileResolver;
import app.util3.FileUtils2;
import app.util3.RxUtils;
import app.share.ShareUtils;
import app.util3.StatusBarUtil;

import observer.ResultObserver;

import io.reactivex.Observable;

import update.UpdateInfo;

import download.DownloadTask;

/**
 * Serves as the view for MainPresenter, whose instance is created in inject. It also implements
 * Tencent's IUiListener, and all four of those callbacks (onComplete, onCancel, onWarning,
 * onError) have empty bodies here.
 */
public class MainActivity extends BaseActivity<MainPresenter> implements MainView.Callback, IUiListener {

    @BindView(R.id.tv_tab_home)
    public TextView tvTabHome;
    
    @BindView(R.id.tv_tab_unzip)
    public TextView tvTabUnzip;
    
    @BindView(R.id.tv_tab_my)
    public TextView tvTabMy;
    
    @BindView(R.id.tv_tab_zip)
    public TextView tvTabZip;

    @BindView(R.id.iv_tab_home)
    public ImageView ivTabHome;

    @BindView(R.id.iv_tab_my)
    public ImageView ivTabMy;

    @BindView(R.id.iv_tab_unzip)
    public ImageView ivTabUnzip;

    @BindView(R.id.iv_tab_zip)
    public ImageView ivTabZip;
    
    @BindView(R.id.ll_tab_home)
    public LinearLayout llTabHome;
    
    @BindView(R.id.ll_tab_unzip)
    public LinearLayout llTabUnzip;
    
    @BindView(R.id.ll_tab_my)
    public LinearLayout llTabMy;
    
    @BindView(R.id.ll_container_tab)
    public LinearLayout llContainerTab;
    
    @BindView(R.id.ll_container_bottom)
    public LinearLayout llContainerBottom;
    
    @BindView(R.id.fl_container)
    public FrameLayout flContainer;
    
    @BindView(R.id.ll_tab_zip)
    public LinearLayout llTabZip;
    
    @BindView(R.id.iv_guide)
    public ImageView iv_guide;
    
    @BindView(R.id.ll_tab_home1)
    public LinearLayout llTabHome1;
    
    /**
     * Tab index waiting to be applied by onResume: 0 is files, 1 unzip, 2 zip, 3 my. It is filled
     * from the TAB_EXTRA_KEY launch extra and by onTabSelectIndex. onResume resets it to -1 only
     * after applying one of those four values; any other value is left in place and does nothing.
     */
    public int pendingTab = -1;

    @Override
    public int getLayoutId() {
        // Layout inflated by BaseActivity; every @BindView field in this class must resolve to an
        // id in this layout.
        return R.layout.activity_main;
    }

    /**
     * Container of the floating coupon bar. Its visibility is changed only in
     * updateCouponFloatVisibility, which also tells the current fragment the same state.
     */
    @BindView(R.id.fv_coupon_xf)
    public FrameLayout fv_coupon_xf;

    /**
     * The bar has two content modes that refreshCouponFloatView switches between: ll_price
     * together with ll_time for a live coupon, or ll_text alone for the fallback text when no
     * coupon is valid.
     */
    @BindView(R.id.ll_price)
    public LinearLayout ll_price;
    @BindView(R.id.ll_text)
    public LinearLayout ll_text;
    @BindView(R.id.ll_time)
    public LinearLayout ll_time;
    /**
     * Second, minute and hour digits of the coupon countdown, written on each tick from
     * CountDownHelper.formatTime split on ':'.
     */
    @BindView(R.id.tv_cx_secound)
    public TextView tv_cx_secound;
    @BindView(R.id.tv_cx_minute)
    public TextView tv_cx_minute;
    @BindView(R.id.tv_cx_hour)
    public TextView tv_cx_hour;
    @BindView(R.id.tv_cx_submit)
    public TextView tv_cx_submit;
    @BindView(R.id.iv_cx_bg)
    public ImageView iv_cx_bg;
    @BindView(R.id.tv_cx_price)
    public TextView tv_cx_price;
    @BindView(R.id.tv_cx_unit)
    public TextView tv_cx_unit;
    @BindView(R.id.ll_cx_submit)
    public LinearLayout ll_cx_submit;
    @BindView(R.id.tv_cx_text)
    public TextView tv_cx_text;
    /**
     * The fragment currently shown in fl_container. switchFragment hides it before showing the
     * target, so it must already be set before the first switch. canShowCouponFloat,
     * onActivityResult, the iv_dis click and updateCouponFloatVisibility all dereference it
     * without a null check.
     */
    public BaseFragment currentFragment;
    public FileFragment fileFragment;
    public UnzipPageV2Fragment unzipFragment;
    public ZipPageV2Fragment zipFragment;
    public MyPageFragment myFragment;
    /**
     * Tab view whose click is being held back until document-tree access is granted.
     * onActivityResult replays it through clickView once REQUEST_CODE_OPEN_FILE returns a tree
     * URI.
     */
    public View pendingClickView;
    public PermissionDialog permissionDialog;
    public BaseHitDialog refusePermissionDialog;
    public PrivacyDialog privacyDialog;
    /**
     * Request code passed to DocumentFileResolver.requestGrant and matched in onActivityResult to
     * recognise the returned document-tree grant.
     */
    public static final int REQUEST_CODE_OPEN_FILE = 1001;
    /**
     * Extras key that parseLaunchIntent reads into pendingTab, so a caller can choose the starting
     * tab.
     */
    public static final String TAB_EXTRA_KEY = "key_for_tab";
    public PrivacyHelper privacyHelper;

    /**
     * Lazily created ImportErrorDialog, reused for every import failure reported by
     * handleIncomingIntent.
     */
    public ImportErrorDialog appRateHelper;
    /**
     * Counts the delayed order queries that have already run. showOrderDetail keeps scheduling a
     * query every 5 seconds while this is below 12 for an unpaid order, or below 5 when no detail
     * came back. This file only increments it.
     */
    public int pollCount;
    public GuideCommentDialog praiseDialog;

    /**
     * Wall-clock time of the latest onResume. onBackPressed compares against it to drop a back
     * press that lands within 300 ms of resuming.
     */
    public long lastResumeTime;

    /**
     * Popup last passed to showFloatingCouponPopup. onBuyClick buys this coupon while the floating
     * popup is still showing.
     */
    public CouponPopupBean couponPopupBean;
    public boolean isFirstLaunch;
    public FloatingGuideView floatingGuideView;

    // 支付宝支付的订阅
    public Disposable alipayDisposable;

    /**
     * Shared coupon state: the loaded coupon list, show records, expiry checks and per-type show
     * rules. The popups, the floating bar and the payment-failure follow-up all read it.
     */
    public CouponManager couponManager = CouponManager.getInstance();
    /**
     * Becomes true once showCouponPopups shows a type 1 popup. A check one second later clears the
     * stored coupon data if it is still false.
     */
    public boolean isPopupShown = false;
    /**
     * Order number from the latest showMakeOrder. While it is empty, showError and showPhone
     * return early, so late payment callbacks are ignored. handlePayFailure empties it again.
     */
    public String orderNo = "";
    /**
     * Sent as the Um_Key_VipType analytics parameter for both success and failure in showError.
     */
    public String vipType = "";
    public String goodsName = "";

    public FloatCouponPopup floatingCouponPopup;

    //弹窗支付
    public String payChannel = "1";
    public BindMobileDialog bindPhoneDialog;
    public CouponPopupDialog couponPopupDialog = null;
    /**
     * Goods id and coupon id of the last order submitted from the coupon dialog. submitCouponOrder
     * clears both before filling them from the popup's first coupon.
     */
    public String couponGoodsId = "";
    public String couponId = "";
    /**
     * While true, handlePayFailure stops before any coupon follow-up is offered. The order paths
     * in this file set it to false right after requesting an order.
     */
    public boolean isPayProcessing = false;

    // 首页悬浮优惠券展示
    public String floatingGoodsId = "";
    /**
     * At most one countdown runs at a time: startCountdown and stopCountdown both stop the
     * existing timer and null it before anything else happens.
     */
    public CountDownHelper countdownTimer;
    /**
     * Seconds left on the floating-bar countdown. Each tick decrements it before the digits are
     * drawn.
     */
    public long countdownSeconds = 0L;

    /**
     * Its only step is building the tab fragments; initEventAndData calls it after
     * presenter.loadConfig.
     */
    public final void init() {
        initTabFragments();
    }

    /**
     * 显示绑定手机号弹窗
     */
    public final void showBindPhoneDialog(CanBindModeUserBean deviceUserBean, BindPhoneConfigBean config) {
        // The dialog is created once and reused. bindData runs on every call, so each showing gets
        // the latest user list and config.
        if (bindPhoneDialog == null) {
            bindPhoneDialog = new BindMobileDialog(MainActivity.this);
        }
        bindPhoneDialog.bindData(deviceUserBean, config);
        bindPhoneDialog.show();
    }

    @Override
    public void showCanBindUsers(CanBindModeUserBean deviceUserBean) {
        // The guide appears only when all four hold: the is_show_guide_bind_phone preference is
        // true (its default), at least one bindable user exists, a config exists, and guideSwitch
        // contains "1". Because contains is a substring test, a guideSwitch of "0,1" also passes.
        boolean isShowGuide = (boolean) ConfigPrefs.get("is_show_guide_bind_phone", true);
        new StringBuilder().append("deviceUserBean.getUsers().size():").append(deviceUserBean.getUsers().size());
        if (isShowGuide && deviceUserBean.getUsers().size() > 0) {
            BindPhoneConfigBean config = AppConfig.getBindPhoneConfig();
            new StringBuilder().append("config:").append(new Gson().toJson(config));
            if (config != null && config.getGuideSwitch().contains("1")) {
                showBindPhoneDialog(deviceUserBean, config);
            }
        }
    }

    @Override
    public void initStatusAndData() {
        // parseLaunchIntent runs first. It may open WelActivity and finish when privacy has not
        // been agreed, but the tab bar update and loadMainData below still run in that case.
        StatusBarUtil.init(MainActivity.this);
        parseLaunchIntent();

        updateTabBarVisibility(true);
        presenter.loadMainData();

        // In review mode the zip tab is hidden from the bottom bar.
        if (AppConfig.isReviewMode())
            llTabZip.setVisibility(View.GONE);
    }

    @Override
    public void initEventAndData() {
        // Config is requested before the fragments are built. The guide check below then decides
        // whether popup and home data load now or wait for the user to tap the guide.
        presenter.loadConfig();

        init();

        // The key is spelled "is_show_gudie" both here and in the put inside the click handler;
        // the two must stay identical or the guide will show on every launch.
        boolean isShowGuide = (boolean) ConfigPrefs.get("is_show_gudie", true);

        // While the full-screen guide image is visible, popup data and home data are not
        // requested. The tap handler requests them and clears the flag, so the guide is shown only
        // once.
        if (isShowGuide) {
            iv_guide.setVisibility(View.VISIBLE);

            iv_guide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConfigPrefs.put("is_show_gudie", false);
                    iv_guide.setVisibility(View.GONE);
                    presenter.requestPopupData("1");
                    requestHomeData();
                    // A page status of 2 is the same value that makes initTabFragments swap
                    // llTabHome for llTabHome1. After 200 ms this click goes through onViewClicked
                    // and brings the files tab to the front once the guide closes.
                    if (AppConfig.getPageStatus() == 2) {
                        llTabHome1.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                llTabHome1.performClick();
                            }
                        }, 200);
                    }
                }
            });
        } else {
            iv_guide.setVisibility(View.GONE);
            presenter.requestPopupData("1");
            requestHomeData();
        }

        // First-launch work is handed to the presenter after the guide logic has been set up.
        if (AppConfig.isFirstLaunch()) {
            presenter.handleFirstLaunch();
        }
    }

    public final void requestHomeData() {
        presenter.fetchHomeData();
    }

    public final void initTabFragments() {
        // All four fragments are added in a single transaction, and only the unzip fragment is
        // left visible. currentFragment is assigned before switchFragment so its hide() has a
        // target. The unzip-to-unzip switch mostly triggers a floating-bar refresh.
        fileFragment = FileFragment.newInstance();
        unzipFragment = UnzipPageV2Fragment.newInstance();
        zipFragment = ZipPageV2Fragment.newInstance();
        myFragment = MyPageFragment.newInstance();
        llTabUnzip.setSelected(true);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fl_container, fileFragment).hide(fileFragment);
        transaction.add(R.id.fl_container, zipFragment).hide(zipFragment);
        transaction.add(R.id.fl_container, myFragment).hide(myFragment);
        // 先添加 unzipFragment 并显示（这样后续方法中 switchFragment 才能正常隐藏它）
        transaction.add(R.id.fl_container, unzipFragment).show(unzipFragment);
        transaction.commit();
        currentFragment = unzipFragment;
        selectTab(llTabUnzip);
        switchFragment(unzipFragment);

        int pageStatus = AppConfig.getPageStatus();
        new StringBuilder().append("pageStatus:").append(pageStatus);
        // With page status 2, llTabHome1 replaces llTabHome and the files tab becomes the start
        // page. llTabUnzip is deselected directly here instead of through clearTabSelection.
        if (pageStatus == 2) {
            llTabHome.setVisibility(View.GONE);
            llTabHome1.setVisibility(View.VISIBLE);

            llTabUnzip.setSelected(false);
            selectTab(llTabHome1);
            switchFragment(fileFragment);
        }

        // Registers this activity's base activity reference with AppManager, which
        // showActivityRequest later uses to show content.
        AppManager.getInstance().attach(activity);
    }

    public final void handleIncomingIntent(Intent intent) {
        // Any exception in here is caught by the handler below. That includes a missing data or
        // stream URI, which throws at toString. The handler posts ImportFileEvent, shows the
        // import error dialog and logs the message.
        try {
            boolean agreePrivacy = (boolean) ConfigPrefs.get("is_agree_privacy", false);
            // Privacy consent is checked before the intent is looked at. Without it, even a plain
            // launch goes to WelActivity, and this activity finishes.
            if (!agreePrivacy) {
                startActivity(WelActivity.class);
                finish();
                return;
            }

            // VIEW intents carry the file in getData and SEND intents carry it in EXTRA_STREAM. A
            // URI whose text contains "mainActy" is ignored. Intents with any other action, or
            // with no action, import nothing.
            if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_VIEW)) {
                Uri uri = intent.getData();
                String path = uri.toString();
                if (path.contains("mainActy"))
                    return;

                presenter.handleImportUri(uri);
            } else if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_SEND)) {
                Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                String path = uri.toString();
                if (path.contains("mainActy"))
                    return;

                presenter.handleImportUri(uri);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppEventBus.getInstance().post(new ImportFileEvent());
            showImportErrorDialog();
            FileLogger.write(getViewContext(), e.getMessage());
        }
    }

    public final void parseLaunchIntent() {
        // The tab extra is only read here at launch. onNewIntent goes straight to
        // handleIncomingIntent, so a tab extra on a later intent is not applied.
        Bundle params = getIntent().getExtras();
        if (params != null) {
            pendingTab = params.getInt(TAB_EXTRA_KEY, -1);
        }
        handleIncomingIntent(getIntent());
    }

    public final void checkAppPermissions() {
        // The helper is created once per activity and re-checked on every request.
        if (privacyHelper == null) {
            privacyHelper = new PrivacyHelper(MainActivity.this);
        }
        privacyHelper.check();
    }

    public void showImportErrorDialog() {
        if (appRateHelper == null) {
            appRateHelper = new ImportErrorDialog(this);
        }
        appRateHelper.show();
    }

    public final void showPrivacyDialog() {
        // The dialog is built once, but its listener is replaced on each call. Both agree and
        // cancel store the choice and then call presenter.onPermissionGranted with the unzip tab
        // label; cancel also finishes the activity.
        if (privacyDialog == null) {
            privacyDialog = new PrivacyDialog(this, "http://agreement.example/index/help/registerProtocol",
                    "http://agreement.example/index/help/privacyDetail");
            privacyDialog.setCanceledOnTouchOutside(false);
        }
        privacyDialog.setmOnDialogClickListener(new PrivacyDialog.PrivacyListener() {
            @Override
            public void onAgree() {
                privacyDialog.dismiss();
                ConfigPrefs.put("is_agree_privacy", true);
                presenter.onPermissionGranted(tvTabUnzip);
            }

            @Override
            public void onCancel() {
                privacyDialog.dismiss();
                ConfigPrefs.put("is_agree_privacy", false);
                presenter.onPermissionGranted(tvTabUnzip);
                finish();
            }

            @Override
            public void onNotAgreeUse() {
                // Declining opens a read-only page showing the same two agreement links, and the
                // dialog stays open behind it.
                startActivity(OnlyLookActivity.class,
                        OnlyLookActivity.newArguments("http://agreement.example/index/help/registerProtocol",
                                "http://agreement.example/index/help/privacyDetail"));
            }
        });
        privacyDialog.show();
    }

    public void showRefusePermissionDialog(View view) {
        // The dialog is built once and reused. Its right button retries by passing the same view
        // back to presenter.onPermissionGranted; its left button only dismisses.
        if (refusePermissionDialog == null) {
            refusePermissionDialog = new BaseHitDialog(activity, getString(R.string.permission_write_and_read),
                    "不允许", "允许");
        }

        refusePermissionDialog.setCanceledOnTouchOutside(false);
        refusePermissionDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onRightClick() {
                refusePermissionDialog.dismiss();
                presenter.onPermissionGranted(view);
            }

            @Override
            public void onLeftClick() {
                refusePermissionDialog.dismiss();
            }
        });
        refusePermissionDialog.show();
    }

    @Override
    public void showRegisteReadWritePermissionErro(View view) {
        // Reached when the presenter reports that read/write permission was refused; the refusal
        // dialog lets the user retry for the same view.
        showRefusePermissionDialog(view);
    }

    @Override
    public void showRegisteReadWritePermissionSucc(View view) {
        // After permission is granted, the recent-files list inside the files fragment is
        // reloaded, if that child exists, before the held-back click is replayed.
        if (fileFragment != null && fileFragment.nearestFragment != null) {
            fileFragment.nearestFragment.initData();
        }
        // Legacy storage replays the click at once. Scoped storage also requires a document-tree
        // grant, and without one the click is deferred through checkPermissionThenClick. Any other
        // storage mode replays at once.
        if (AndroidVersion.isLegacyStorage()) {
            clickView(view);
        } else if (AndroidVersion.isScopedStorage()) {
            clickViewIfGranted(view);
        } else {
            clickView(view);
        }
    }

    public final void checkPermissionThenClick() {
        // Only the document-permission case shows a dialog. Confirming starts the tree picker,
        // whose result comes back to onActivityResult with REQUEST_CODE_OPEN_FILE. The other
        // storage modes replay pendingClickView immediately.
        if (AndroidVersion.isLegacyStorage()) {
            clickView(pendingClickView);
        }
        else if (AndroidVersion.needDocumentPermission()) {
            if (permissionDialog == null) {
                permissionDialog = new PermissionDialog(this, new PermissionDialog.PermissionListener() {
                    @Override
                    public void onConfirm() {
                        DocumentFileResolver.requestGrant(activity, REQUEST_CODE_OPEN_FILE);
                    }

                    @Override
                    public void onCancel() {
                        permissionDialog.dismissDialog();
                    }
                });
            }
            permissionDialog.showDialog();
        } else {
            clickView(pendingClickView);
        }

    }

    public final void clearTabSelection() {
        // Deselects each tab layout. Android's ViewGroup passes setSelected down to its children,
        // so the icons and labels inside are cleared as well.
        for (int i = 0; i < llContainerTab.getChildCount(); i++) {
            llContainerTab.getChildAt(i).setSelected(false);
        }
    }

    public final void selectTab(LinearLayout layout) {
        // Marks the tab layout and each of its direct children as selected, so the icon and label
        // pick their selected state.
        layout.setSelected(true);
        View child;
        for (int i = 0; i < layout.getChildCount(); i++) {
            child = layout.getChildAt(i);
            child.setSelected(true);
        }
    }

    public void clickView(View view) {
        // Handles only the unzip and zip tab ids; any other view is ignored. Both onViewClicked
        // and the permission replay paths route through here.
        switch (view.getId()) {
            // 解压
            case R.id.ll_tab_unzip:
                clearTabSelection();
                selectTab((LinearLayout) view);
                switchFragment(unzipFragment);
                updateTabBarVisibility(true);

                break;
            // 压缩
            case R.id.ll_tab_zip:
                clearTabSelection();
                selectTab((LinearLayout) view);
                switchFragment(zipFragment);
                updateTabBarVisibility(true);
                break;
            default:
                break;
        }
    }

    public final void switchFragment(BaseFragment targetFragment) {
        try {
            // commitAllowingStateLoss lets this run from delayed callbacks even after state is
            // saved, without IllegalStateException. If the transaction throws, currentFragment
            // keeps its old value and the error is logged. Every successful switch also refreshes
            // the floating coupon bar for the new fragment.
            getSupportFragmentManager().beginTransaction().hide(currentFragment).show(targetFragment)
                    .commitAllowingStateLoss();
            currentFragment = targetFragment;

            refreshCouponFloatView(3);

        } catch (Exception e) {
            e.printStackTrace();
            FileLogger.write(getViewContext(), e.getMessage());
        }

    }

    public final void showFloatingGuide() {
        // The guide view is created once and reused. Only its close callback acts, by telling the
        // presenter to close the guide; a tap on the guide itself does nothing.
        if (floatingGuideView == null) {
            floatingGuideView = new FloatingGuideView(this);
        }
        floatingGuideView.setOnClickListener(new FloatingGuideView.Listener() {
            @Override
            public void onGuideClick() {
            }

            @Override
            public void close() {
                presenter.closeGuide();
            }

        });
        floatingGuideView.show();
    }

    @Override
    public void onQueryOrder() {
        // Queries the order saved by showMakeOrder; the answer comes back through showOrderDetail.
        presenter.queryOrder(orderNo);
    }

    @Override
    public void showOrderDetail(CallbackGetOrderDetailBean orderDetailBean) {
        try {
            if (orderDetailBean != null) {
                // A pay_status of 2 is treated as paid: this branch shows the 支付成功 toast, closes
                // the coupon dialogs and popups, asks for fresh service config and refreshes user
                // info.
                if (orderDetailBean.getPay_status() == 2) {
                    dismissLoadingDialog();
                    dismissLoadingDialogOfNoCancelable();
                    showToast("支付成功");
                    // 刷新弹窗
                    refreshCouponFloatView(4);
                    releaseCouponResources();

                    AppEventBus.getInstance().post(new GetServiceConfigEvent());
                    ConfigPrefs.get("click_vip", "").equals("");
                    if (floatingCouponPopup != null) {
                        floatingCouponPopup.dismiss();
                    }
                    presenter.refreshUserInfo();
                } else {
                    // For an unpaid order it polls again after 5 seconds until pollCount reaches
                    // 12, then only hides the loading dialogs. Starting from 0, that means 12 more
                    // queries over about 60 seconds. The Runnable skips the query if presenter has
                    // been cleared by then.
                    if (pollCount < 12) {
                        llContainerBottom.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pollCount++;
                                if (presenter == null) {
                                    return;
                                }
                                presenter.queryOrder(orderNo);
                            }
                        }, 5000);
                    } else {
                        dismissLoadingDialog();
                        dismissLoadingDialogOfNoCancelable();
                    }
                }
            } else {
                // With no detail at all it retries every 5 seconds while pollCount is below 5.
                // Once that limit is reached nothing further happens here, and the loading dialogs
                // are not dismissed.
                if (pollCount < 5) {
                    llContainerBottom.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pollCount++;
                            if (presenter == null) {
                                return;
                            }
                            presenter.queryOrder(orderNo);
                        }
                    }, 5000);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void clickViewIfGranted(View view) {
        new StringBuilder().append("FileUriUtils.isGrant(getActivity()):").append(DocumentFileResolver.isGrant(this));
        // With a document-tree grant the click runs now. Otherwise the view is saved so
        // onActivityResult can replay it after the user grants access.
        if (DocumentFileResolver.isGrant(MainActivity.this)) {
            clickView(view);
        } else {
            pendingClickView = view;
            checkPermissionThenClick();
        }
    }

    @OnClick({R.id.ll_tab_home, R.id.ll_tab_home1, R.id.ll_tab_unzip, R.id.ll_tab_zip,
            R.id.ll_tab_my, R.id.fv_vip_xf, R.id.iv_dis})
    public void onViewClicked(View view) {
        // Rapid repeat taps are dropped by the base class's debounce before any tab switch
        // happens.
        if (isClickTooFast()) {
            return;
        }
        switch (view.getId()) {
            // 文件
            case R.id.ll_tab_home:
                clearTabSelection();
                selectTab((LinearLayout) view);
                switchFragment(fileFragment);
                updateTabBarVisibility(true);
                break;
            case R.id.ll_tab_home1:
                clearTabSelection();
                selectTab((LinearLayout) view);
                switchFragment(fileFragment);
                updateTabBarVisibility(true);
                break;
            case R.id.ll_tab_unzip:
                // 解压
                clickView(view);
                break;
            case R.id.ll_tab_zip:
                clickView(view);
                break;
            // Marks the floating bar as closed by the user on the current fragment, then
            // re-evaluates whether the bar should show.
            case R.id.iv_dis:
                currentFragment.mIsClosed_coupon_xf = true;
                refreshCouponFloatView(5);
                break;
            //我的
            case R.id.ll_tab_my:
                // The my tab is the only tab that hides the shared tab bar through
                // updateTabBarVisibility(false).
                clearTabSelection();
                selectTab((LinearLayout) view);
                switchFragment(myFragment);
                updateTabBarVisibility(false);
                break;
            //购买
            case R.id.fv_vip_xf:
                // The analytics source names the tab the tap came from. On the zip tab, for
                // example, it becomes "压缩Tab_右下角悬浮引导", and any fragment not listed falls back to
                // 首页.
                String className = "";
                if (currentFragment == unzipFragment) {
                    className = "解压";
                } else if (currentFragment == zipFragment) {
                    className = "压缩";
                } else if (currentFragment == myFragment) {
                    className = "我的";
                } else {
                    className = "首页";
                }

                Bundle bundle = new Bundle();
                bundle.putString("key_for_good_id", floatingGoodsId);
                ActivityNavigator.openBuyPage(MainActivity.this, bundle, className + "Tab_右下角悬浮引导");
                break;
            default:
                break;
        }
    }

    /**
     * 刷新关于用户的视图
     */
    @Override
    public void onUserRefresh() {
        // The files fragment redraws its user-related views, and the floating bar is re-evaluated,
        // since VIP state decides whether it shows.
        if (fileFragment != null) {
            fileFragment.baseRefreshUserAboutView();
        }
        refreshCouponFloatView(6);
    }

    @Override
    public void onTabSelectIndex(int index) {
        // Besides switching now, the index is stored in pendingTab so the next onResume applies
        // the same tab again. Unlike the click paths, this does not call updateTabBarVisibility;
        // it just forces the bottom container visible. Indexes outside 0 to 3 switch nothing.
        llContainerBottom.setVisibility(View.VISIBLE);
        pendingTab = index;
        switch (index) {
            case 0:
                clearTabSelection();
                selectTab(llTabHome);
                switchFragment(fileFragment);
                break;
            case 1:
                clearTabSelection();
                selectTab(llTabUnzip);
                switchFragment(unzipFragment);
                break;
            case 2:
                clearTabSelection();
                selectTab(llTabZip);
                switchFragment(zipFragment);
                break;
            case 3:
                clearTabSelection();
                selectTab(llTabMy);
                switchFragment(myFragment);
                break;
            default:
                break;
        }
    }

    @Override
    public void onZipTabRequested() {
        // Same as tapping the zip tab, but without the click debounce.
        clearTabSelection();
        selectTab(llTabZip);
        switchFragment(zipFragment);
        updateTabBarVisibility(true);
    }

    @Override
    public void onBottomVisibleChanged(boolean isShow) {

        // Shows or hides the whole bottom container when a fragment asks.
        setBottomVisible(isShow);
    }

    /**
     * Part of the callback contract with an empty body here.
     */
    @Override
    public void onImageShown(BaseActivity image, ImageView imageView, ViewGroup imageContainer, ViewGroup mLayoutControl,
            int position) {
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onActivityResult(int requestC, int resultC, @Nullable Intent data) {
        // Every result is forwarded to the visible fragment first, whatever its request code. Only
        // the document-tree request is then handled here.
        super.onActivityResult(requestC, resultC, data);
        currentFragment.onActivityResult(requestC, resultC, data);
        switch (requestC) {
            case REQUEST_CODE_OPEN_FILE:
                if (data == null)
                    return;

                // Taking a persistable permission keeps tree access after a restart. Only the read
                // and write bits that the returned intent actually carries are requested.
                Uri treeUri = data.getData();
                if (treeUri != null) {
                    //noinspection WrongConstant
                    activity.getContentResolver().takePersistableUriPermission(treeUri,
                            data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
                    // Replays the tab click that was held back for the grant. pendingClickView is
                    // not cleared here.
                    if (pendingClickView != null) {
                        clickView(pendingClickView);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back within 300 ms of onResume is ignored, as is back while finishing; anything else
        // goes to AppHelper.showExitDialog.
        long interval = System.currentTimeMillis() - lastResumeTime;
        if (interval < 300) {
            return;
        }

        if (isFinishing())
            return;

        AppHelper.showExitDialog(activity);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and never reaches the default handling. On the unzip tab it first
        // leaves edit mode, then climbs one folder while the path list holds more than one entry.
        // With the path [root, Download], for example, it goes back to root, and only at root does
        // it fall through to onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (currentFragment == zipFragment) {
                onBackPressed();
            } else if (currentFragment == unzipFragment) {
                if (unzipFragment.isEditMode()) {
                    unzipFragment.setEditMode(false);
                } else {
                    if (unzipFragment.pathAdapter.getData().size() > 1) {
                        unzipFragment.backToParent();
                    } else
                        onBackPressed();
                }
            } else {
                onBackPressed();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void openFeedback() {
        // Opens the feedback screen.
        startActivity(FeedBackActivity.class);
    }

    @Override
    public void onOutsideImport(String path) {
        // Reports the file's extension and a size bucket from DeviceInfo.getSizeRangeOf.
        // ImportActivity then opens 300 ms later, while the files tab is selected at once.
        AnalyticsHelper.trackEventWithTwoParams(MainActivity.this, "Um_Event_OutsideImport", "Um_Key_ImportName",
                FileUtils.getFileExtension(path),
                "Um_Key_ImportSize", DeviceInfo.getSizeRangeOf(path));

        tvTabHome.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(ImportActivity.class);
            }
        }, 300);

        // Because onTabSelectIndex also stores 0 in pendingTab, the files tab is selected again
        // when this activity resumes after ImportActivity closes.
        onTabSelectIndex(0);
    }

    @Override
    public void onCheckPermissions() {
        checkAppPermissions();
    }

    @Override
    public void onVipConfigLoaded(GoodsDetailForeverBean goodsBean) { // 会员配置
        // The forever-VIP coupon is considered only outside review mode and only when the daily
        // pop-up limit is non-zero; showHomeVipCoupon then applies the interval and count rules.
        if (goodsBean != null && !AppConfig.isReviewMode()) {
            if (goodsBean.getDay_coupon_eject_num() != 0) {
                showHomeVipCoupon(goodsBean);
            }
        }
    }

    @Override
    public void onCouponFloatRefresh() {
        refreshCouponFloatView(0);
    }

    @Override
    public void onFloatChanged(int position) {

    }

    @Override
    public void onBuyClick() {
        // Records wx as the login type before anything else. A logged-in user acts only while the
        // floating coupon popup is still showing: a forever VIP gets a toast and the popup closes,
        // a non-VIP buys the stored coupon after 500 ms, and any other VIP gets a toast.
        ConfigPrefs.put("login_type_jl", "wx");
        if (AppConfig.isLogin()) {
            if (floatingCouponPopup != null && floatingCouponPopup.isShowing()) {

                if (AppConfig.isForeverVip()) {
                    showToast("您当前已为永久会员，无需再次购买");

                    if (floatingCouponPopup != null && floatingCouponPopup.isShowing())
                        floatingCouponPopup.dismiss();

                    return;
                }

                if (!AppConfig.isVip()) {
                    tvTabHome.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            buyCouponGoods(couponPopupBean);
                        }
                    }, 500);
                } else {
                    showToast("您已经是尊贵的VIP用户");
                }
            }
        } else {
            openLoginPage();
        }
    }

    public final void openLoginPage() {
    }

    @Override
    public FragmentActivity getViewContext() {
        return activity;
    }

    @Override
    public void onPraiseRequested(int countDown) {
        // Every request shows the praise dialog.
        showPraiseDialog();
    }

    public final void showPraiseDialog() {
        // The dialog is created once. Its config is rebound from AppConfig on every showing, and
        // only the praise button acts, by opening the app store.
        if (praiseDialog == null) {
            praiseDialog = new GuideCommentDialog(this);
        }
        praiseDialog.bindConfig(AppConfig.getConfig().getInduce_praise_config());
        praiseDialog.setListener(new GuideCommentDialog.GuideListener() {
            @Override
            public void onSkip() {

            }

            @Override
            public void onPraise() {
                goToAppStore(true);
            }
        });
        praiseDialog.show();
    }

    @Override
    public void onComplete(Object o) {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onWarning(int code) {
    }

    @Override
    public void onNewIntent(Intent intent) {
        // When this activity receives a new intent, the same privacy check and import path as at
        // launch run again.
        super.onNewIntent(intent);
        handleIncomingIntent(intent);
    }

    @Override
    public void onError(UiError uiError) {
    }

    /**
     * Handles the WeChat pay result. It is ignored when no order is outstanding. A backResult of 0
     * records success twice, once per analytics parameter, and lets the presenter finish the
     * purchase. Any other code hides loading, routes to handlePayFailure with pay type 1 and
     * records the failure.
     */
    @Override
    public void showError(int backResult) {
        new StringBuilder().append("showWxBackResult").append(backResult);
        if (TextUtils.isEmpty(orderNo)) {
            return;
        }

        if (backResult == 0) {
            MobclickAgent.onEventObject(this, "Um_Event_Payvip2_VipSucceeded",
                    MobclickHelper.buildParams("Um_Key_VipType", vipType));
            MobclickAgent.onEventObject(this, "Um_Event_Payvip2_VipSucceeded",
                    MobclickHelper.buildParams("Um_Key_VipType2", "微信支付"));

            presenter.onPaySuccess();
        } else {
            dismissLoadingDialog();

            handlePayFailure(1,
                    "微信支付失败，错误码:" + backResult);
            MobclickAgent.onEventObject(this, "Um_Event_Payvip2_VipFailed",
                    MobclickHelper.buildParams("Um_Key_FailureReason", "backResult=" + backResult));
            MobclickAgent.onEventObject(this, "Um_Event_Payvip2_VipFailed",
                    MobclickHelper.buildParams("Um_Key_VipType", vipType));
        }
    }

    @Override
    public void showMakeOrder(MakeOrderBean makeOrderBean, String payType) {
        // orderNo is stored before the hand-off so the result callbacks and order polling refer to
        // this order.
        orderNo = makeOrderBean.getOrder_sn();
        new StringBuilder().append("orderNo=").append(orderNo);

        // Pay type "1" parses the url as WeChat app-pay parameters and "2" runs Alipay off the
        // main thread. Every other type opens H5PayConfirmActivity; type "9" also launches a
        // WeChat mini program, with the order's appid as the program name and its url as the path.
        if (payType.equals("1")) {
            // 微信支付
            launchWechatPay(makeOrderBean.getUrl());

        } else if (payType.equals("2")) {
            // 支付宝支付 异步
            payWithAlipayAsync(makeOrderBean.getUrl());
        } else {
            startActivity(H5PayConfirmActivity.class, H5PayConfirmActivity.createArguments(makeOrderBean, payType));
            if (payType.equals("9")) {
                IWXAPI api = WXAPIFactory.createWXAPI(this, PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN).getAppid());
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = makeOrderBean.getAppid();// 填小程序原始id
                req.path = makeOrderBean.getUrl();
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                api.sendReq(req);
            }
        }
    }

    /**
     * 支付宝异步支付
     */
    public void payWithAlipayAsync(String alipayBody) {
        // The blocking PayTask call runs inside map, so its thread comes from
        // RxUtils.ioToMain. The result goes to showPhone, and the subscription is kept in
        // alipayDisposable.
        alipayDisposable = Observable.just(alipayBody)
                .map(body -> payWithAlipay(
                        body))
                .compose(RxUtils.ioToMain())
                .subscribeWith(new ResultObserver<String>(null) {
                    @Override
                    public void onNext(String result) {
                        showPhone(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showToast("支付失败");
                    }
                });
    }

    /**
     * 支付宝同步支付，会阻塞当前线程直到拿到支付结果
     *
     * @param tradeNo
     * @return 支付宝返回的原始结果字符串
     * @throws Exception
     */
    private String payWithAlipay(String tradeNo) throws Exception {
        // PayTask.pay blocks until Alipay returns, so it must not run on the main thread;
        // payWithAlipayAsync calls it through RxJava for that reason.
        PayTask alipay = new PayTask(this);
        String result = alipay.pay(tradeNo, true);
        return result;
    }

    /**
     * 永久会员优惠弹窗，按每日弹出次数限制
     */
    public final void showHomeVipCoupon(GoodsDetailForeverBean goodsDetailForeverBean) {
        // The stored JSON holds day_one_time (time of the first showing, kept on every rewrite),
        // day_two_time (time of the last call), the daily limit and the count for that day. When
        // nothing is stored yet, the else branch writes the record with a count of 1 and shows the
        // dialog at once.
        String commonConfig = (String) ConfigPrefs.get("home_permanent_vip", "");
        if (!commonConfig.equals("")) {
            try {
                // A malformed stored string makes JSONObject throw, and the outer catch rethrows
                // it as a RuntimeException.
                JSONObject jsonObject = new JSONObject(commonConfig);
                long day_one_time = jsonObject.optLong("day_one_time");
                long day_two_time = jsonObject.optLong("day_two_time");
                int day_coupon_eject_num = jsonObject.optInt("day_coupon_eject_num");
                int all_day_coupon_eject_num = jsonObject.optInt("all_day_coupon_eject_num");// 总弹的次数

                new StringBuilder().append("bean.getDay_coupon_eject_time():")
                        .append(goodsDetailForeverBean.getDay_coupon_eject_time());
                new StringBuilder().append(all_day_coupon_eject_num).append("==").append(day_coupon_eject_num);

                // 判断是跨天了 重置总弹的次数
                if (!DeviceInfo.formatTimestamp(day_two_time + "")
                        .equals(DeviceInfo.formatTimestamp(System.currentTimeMillis() + ""))) {
                    // The count restarts only when the date of the last call, as formatted by
                    // DeviceInfo.formatTimestamp, differs from today. Calls on the same date keep
                    // adding up.
                    all_day_coupon_eject_num = 0;
                    new StringBuilder().append(0).append("==").append(day_coupon_eject_num);
                }

                new StringBuilder().append(all_day_coupon_eject_num).append("==").append(day_coupon_eject_num);
                new StringBuilder().append("System.currentTimeMillis() - day_one_time:")
                        .append(System.currentTimeMillis() - day_one_time);
                new StringBuilder().append("bean.getDay_coupon_eject_time()*1000:")
                        .append(goodsDetailForeverBean.getDay_coupon_eject_time() * 1000);

                // 距首次弹出未超过间隔时间则不弹
                if (System.currentTimeMillis() - day_one_time <= goodsDetailForeverBean.getDay_coupon_eject_time()
                        * 1000) {
                    ConfigPrefs.put("home_permanent_vip_true", true);
                    return;
                }

                //当天总弹的次数已达到日弹次数，那么就不弹了
                if (all_day_coupon_eject_num >= day_coupon_eject_num) {
                    try {
                        JSONObject json_new = new JSONObject();
                        json_new.put("day_one_time", day_one_time);
                        json_new.put("day_two_time", System.currentTimeMillis());
                        json_new.put("coupon_all_time", goodsDetailForeverBean.getCoupon_expire_time());
                        json_new.put("day_coupon_eject_num", goodsDetailForeverBean.getDay_coupon_eject_num());
                        json_new.put("all_day_coupon_eject_num", all_day_coupon_eject_num);
                        ConfigPrefs.put("home_permanent_vip", json_new.toString());
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                    return;

                } else {
                    //如果总弹次数之前没到日弹次数，就继续弹，需要对次数+1
                    all_day_coupon_eject_num = all_day_coupon_eject_num + 1;
                    try {
                        JSONObject json_new = new JSONObject();
                        json_new.put("day_one_time", day_one_time);
                        json_new.put("day_two_time", System.currentTimeMillis());
                        json_new.put("coupon_all_time", goodsDetailForeverBean.getCoupon_expire_time());
                        json_new.put("day_coupon_eject_num", goodsDetailForeverBean.getDay_coupon_eject_num());
                        json_new.put("all_day_coupon_eject_num", all_day_coupon_eject_num);
                        ConfigPrefs.put("home_permanent_vip", json_new.toString());

                        new StringBuilder().append(all_day_coupon_eject_num).append("==")
                                .append(day_coupon_eject_num);

                        showForeverVipDialog(goodsDetailForeverBean);

                        // Set wherever the forever-VIP dialog is shown, in both the stored-record
                        // branch and the first-time branch.
                        ConfigPrefs.put("is_home_xf_dis", true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        } else {
            try {
                JSONObject json = new JSONObject();
                json.put("day_one_time", System.currentTimeMillis());
                json.put("day_two_time", System.currentTimeMillis());
                json.put("coupon_all_time", goodsDetailForeverBean.getCoupon_expire_time());
                json.put("day_coupon_eject_num", goodsDetailForeverBean.getDay_coupon_eject_num());
                json.put("all_day_coupon_eject_num", 1);
                ConfigPrefs.put("home_permanent_vip", json.toString());

            } catch (JSONException e) {
                throw new RuntimeException(e);
            }

            ConfigPrefs.put("is_home_xf_dis", true);

            showForeverVipDialog(goodsDetailForeverBean);
        }
    }

    /**
     * Created once and rebound with the latest goods on each showing.
     */
    public ForeverVipDialog foreverVipDialog;

    public final void showForeverVipDialog(GoodsDetailForeverBean goodsDetailForeverBean) {
        new StringBuilder().append("showHomeForeverVipDialog:").append(new Gson().toJson(goodsDetailForeverBean));

        if (foreverVipDialog == null) {
            foreverVipDialog = new ForeverVipDialog(this);
        }
        foreverVipDialog.bindMarketing(goodsDetailForeverBean);
        // Tapping buy opens BuyComboV1Activity with is_back set and the goods id as a string; the
        // dialog itself is not dismissed here.
        foreverVipDialog.setListener(new ForeverVipDialog.ForeverVipListener() {
            @Override
            public void onVipClick() {
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_back", true);
                bundle.putString("key_for_good_id", "" + goodsDetailForeverBean.getId());
                startActivity(BuyComboV1Activity.class, bundle);
            }
        });
        foreverVipDialog.show();
    }

    public void showPhone(String result) {
        // Handles the raw Alipay result string and ignores it when no order is outstanding. Status
        // 9000 finishes the purchase through the presenter. Every other status hides loading and
        // calls handlePayFailure with pay type 2 and the memo.
        if (TextUtils.isEmpty(orderNo)) {
            return;
        }

        AlipayResult payResult = new AlipayResult(result);

        String resultStatus = payResult.getResultStatus();
        // 判断resultStatus 为9000则代表支付成功
        if (resultStatus.equals("9000")) {
            presenter.onPaySuccess();

        } else {
            // Statuses 4000, 4001 and 6002 each show their own toast string before failing. 6001
            // and unlisted statuses fail without a toast.
            if (resultStatus.equals("4000")) {
                dismissLoadingDialog();
                showToast(getString(R.string.toast_no_alipay));
                handlePayFailure(2, "支付宝支付失败，错误码:" + resultStatus
                        + ", mes:" + payResult.getMemo());
            } else if (resultStatus.equals("4001")) {
                dismissLoadingDialog();
                showToast(getString(R.string.toast_alipay_erro));
                handlePayFailure(2, "支付宝支付失败，错误码:" + resultStatus
                        + ", mes:" + payResult.getMemo());
            } else if (resultStatus.equals("6001")) {
                dismissLoadingDialog();
                handlePayFailure(2, "支付宝支付失败，错误码:" + resultStatus
                        + ", mes:" + payResult.getMemo());
            } else if (resultStatus.equals("6002")) {
                dismissLoadingDialog();
                showToast(getString(R.string.toast_network));
                handlePayFailure(2, "支付宝支付失败，错误码:" + resultStatus
                        + ", mes:" + payResult.getMemo());
            } else {
                dismissLoadingDialog();
                handlePayFailure(2, "支付宝支付失败，错误码:" + resultStatus
                        + ", mes:" + payResult.getMemo());
            }
        }
    }

    public final void handlePayFailure(int payType, String msg) {
        // Every failure clears orderNo, posts PayFailEvent and drops the floating popup. The
        // coupon follow-up then stops for a VIP, while isPayProcessing is true, or in review mode;
        // couponManager.onPayFailed runs before the review-mode check.
        LogUtils.d("支付失败,payType:" + payType + ", msg:" + msg);
        orderNo = "";
        AppEventBus.getInstance().post(new PayFailEvent());
        if (floatingCouponPopup != null) {
            floatingCouponPopup.dismiss();
            floatingCouponPopup = null;
        }
        if (AppConfig.isVip()) {
            return;
        }
        if (isPayProcessing) {
            return;
        }
        couponManager.onPayFailed();
        if (AppConfig.isReviewMode()) {
            return;
        }
        // 支付失败后展示 type=4 的优惠券
        if (couponManager.canShow(4)) {
            couponManager.recordShow();
            showShareGuide(couponManager.getCoupon(4));
        }
    }

    public final void launchWechatPay(String wxBody) {
        // The url is read as key=value pairs joined by '&'. Each segment's first two '='-separated
        // pieces become key and value, segments with an empty key are skipped, and the request
        // goes out only if at least one pair was found.
        new StringBuilder().append("paystr:").append(wxBody);
        String[] paystrs = wxBody.split("&");
        Map<String, String> valuePairs = new HashMap<>();
        for (int i = 0; i < paystrs.length; i++) {
            String[] strs = paystrs[i].split("=");
            if (!TextUtils.isEmpty(strs[0])) {
                valuePairs.put(strs[0], strs[1]);
            }
        }
        if (valuePairs.size() > 0) {
            IWXAPI api = WXAPIFactory.createWXAPI(this, valuePairs.get("appid"));
            PayReq request = new PayReq();
            request.appId = valuePairs.get("appid");
            request.partnerId = valuePairs.get("partnerid");
            request.prepayId = valuePairs.get("prepayid");
            request.packageValue = valuePairs.get("package");
            request.nonceStr = valuePairs.get("noncestr");
            request.timeStamp = valuePairs.get("timestamp");
            request.sign = valuePairs.get("sign");
            api.sendReq(request);
        }
    }

    public final void showInsertAd() {
        // The interstitial is skipped in review mode, for ad-free or VIP users, or when
        // AdFrequency.canShow(3) refuses. The listener reacts to none of its events.
        if (AppConfig.isReviewMode() || AppConfig.isAdFree() || AppConfig.isVip() || !AdFrequency.canShow(3)) {
            return;
        }

        AdManager.getInstance().showInsertAd(this, 0, new InteractionADListener() {
            @Override
            public void onAdLoad(int type, TTNativeExpressAd ttNativeExpressAd,
                    UnifiedInterstitialAD gdtInterstitialAd) {

            }

            @Override
            public void onADClosed() {

            }

            @Override
            public void onAdError() {

            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdShow() {
            }
        });
    }

    public final void showShareGuide(CouponPopupBean couponPop) {
        // The coupon is marked shown before the dialog opens. The channel defaults to the first
        // entry of show_pay_channel, so "1,2" gives "1", and falls back to "1" if reading or
        // splitting throws.
        couponManager.markShown(couponPop);

        // 获取支付方式配置
        try {
            payChannel = ((String) ConfigPrefs.get("show_pay_channel", "1,2")).split(",")[0];
        } catch (Exception e) {
            e.printStackTrace();
            payChannel = "1";
        }

        // A new dialog is built on each call and kept in couponPopupDialog, where
        // submitCouponOrder reads the chosen popup and releaseCouponResources dismisses it.
        CouponPopupDialog dialog = new CouponPopupDialog(this, couponPop);
        dialog.setPayListener(new CouponPopupDialog.PayListener() {
            @Override
            public void onPay() {
                // Paying needs a login: WeChat login when it is enabled, otherwise the regular
                // login page. The order is created only for a logged-in user.
                if (!AppConfig.isLogin()) {
                    if (ConfigPrefs.isWxLoginEnabled()) {
                        loginWithWechat();
                        return;
                    }
                    DeviceInfo.toLogin(MainActivity.this);
                    return;
                }
                submitCouponOrder();
            }

            @Override
            public Boolean isCouponShown() {
                return false;
            }

            @Override
            public void onChannelChange(String tab, int index) {
                payChannel = tab;
            }

            @Override
            public void onAction(String action) {
            }

            @Override
            public void onDismiss() {
            }
        });
        couponPopupDialog = dialog;
        dialog.show();
    }

    @Override
    public void onSetupDone() {

    }

    @Override
    public void onViewReady() {

    }

    public void setBottomVisible(boolean isShow) {
        if (isShow) {
            llContainerBottom.setVisibility(View.VISIBLE);
        } else {
            llContainerBottom.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFilesShare(BaseActivity activity, ArrayList<File> files) {
        // For non-VIP users with share limits on, a required login sends the user to the login
        // page and records the touch point. Otherwise the member tip is shown, and the share never
        // happens.
        if (!AppConfig.isVip() && AppConfig.isShareLimited()) {
            if (AppConfig.isShareNeedLogin()) {
                // 检测是否登录
                if (!AppConfig.isLogin()) {
                    // 去登录
                    DeviceInfo.toLogin(activity);
                    AnalyticsHelper.track(MainActivity.this, "Um_Event_TouchLoginPage", "Um_Key_TouchPosition",
                            "文件分享图标");
                    return;
                }
            }

            MemberDialogs.showVipTip(this,
                    "该操作属于会员权限",
                    "分享_免费个数不足");
            return;
        }

        if (files.size() == 1) {
            // A single file under Android/data that belongs to another app, on scoped storage, is
            // shared through DataFileShare. Its extension is first registered as a share type
            // unless it is an image or already registered; a path like
            // /Android/data/other.app/files/a.zip would add "zip".
            if (AndroidVersion.isScopedStorage()
                    && files.get(0).getAbsolutePath().contains("Android/data")
                    && !files.get(0).getAbsolutePath().contains(getPackageName())) {
                if (!FileUtils2
                        .isImageExtension(FileNameUtils.getExtension(files.get(0).getAbsolutePath()))
                        && !FileUtils2
                                .isShareType(FileNameUtils.getExtension(files.get(0).getAbsolutePath())))
                    FileUtils2
                            .addShareType(FileNameUtils.getExtension(files.get(0).getAbsolutePath()));

                DataFileShare.share(activity,
                        files.get(0).getAbsolutePath());
            } else {
                // Other single files go to the share popup if they are images, or to the system
                // share otherwise.
                if (FileUtils2.isImageExtension(FileNameUtils.getExtension(files.get(0).getAbsolutePath())))
                    ShareUtils.showSharePopupForActivity(activity, files.get(0));
                else
                    AndroidVersion.shareFile(activity, files.get(0));
            }
        } else {
            // For several files only the first file's extension is checked and registered before
            // all of them are shared together.
            if (!FileUtils2
                    .isShareType(FileNameUtils.getExtension(files.get(0).getAbsolutePath())))
                FileUtils2.addShareType(FileNameUtils.getExtension(files.get(0).getAbsolutePath()));

            AndroidVersion
                    .shareFiles(activity, files);
        }
    }

    @Override
    public void onFloatingTabSelected() {
        refreshCouponFloatView(2);
    }

    @Override
    public void showActivityRequest(BaseActivity activity, int fromToolBtn) {
        // Passes the request and its source flag to AppManager, which this activity was attached
        // to in initTabFragments.
        AppManager.getInstance().show(activity, fromToolBtn);
    }

    @Override
    public void showUserDetail(UserDetailBean userDetailBean) {
        // Broadcasts that user info changed so other screens can redraw it.
        AppEventBus.getInstance().post(new UpdataUserInfoEvent());
        AppConfig.isVip();
    }

    @Override
    public void onSoftUpdate(SoftUpdateBean softUpdateBean) {
        // Statuses 2 to 5 are stored in update_status, and anything else stores -1. Only 3, 4 and
        // 5 show the dialog, so status 2 is saved silently.
        if (softUpdateBean.getStatus() == 2 || softUpdateBean.getStatus() == 3 || softUpdateBean.getStatus() == 4
                || softUpdateBean.getStatus() == 5) {
            ConfigPrefs.put("update_status", softUpdateBean.getStatus());
        } else {
            ConfigPrefs.put("update_status", -1);
        }

        if (softUpdateBean.getStatus() == 3 || softUpdateBean.getStatus() == 4 || softUpdateBean.getStatus() == 5) {
            showUpdateDialog(activity, softUpdateBean);
        }
    }

    public final void showUpdateDialog(Context activity, SoftUpdateBean info) {
        // A new dialog each time. The left button closes it only when the status is neither 4 nor
        // 5. The right button downloads the package for status 5 and otherwise opens the app
        // store, closing unless the status is 4, so a status-4 dialog stays open whichever button
        // is pressed.
        UpdateDialog updateDialog = new UpdateDialog(activity, info.getRemark());
        updateDialog.setStatus(info.getStatus());
        updateDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onLeftClick() {
                if (info.getStatus() != 4 && info.getStatus() != 5) {
                    updateDialog.dismiss();
                }
            }

            @Override
            public void onRightClick() {
                if (info.getStatus() == 5) {
                    UpdateInfo updateInfo = new UpdateInfo();
                    updateInfo.setId(info.getId());
                    updateInfo.setDownloadUrl(info.getDownload_url());
                    updateInfo.setPackageName(info.getPackage_name());
                    updateInfo.setPlatform(info.getPlatform());
                    updateInfo.setRemark(info.getRemark());
                    updateInfo.setStatus(info.getStatus());
                    // The update record is rebuilt from the server bean and handed to
                    // DownloadTask, which starts with the same download url.
                    final DownloadTask downloadTask = new DownloadTask(activity, updateInfo);
                    downloadTask.execute(info.getDownload_url());
                } else {
                    // The parameter named activity shadows the field, so the field is reached
                    // through MainActivity.this.
                    AppHelper.openAppStore(MainActivity.this.activity);
                    if (info.getStatus() != 4) {
                        updateDialog.dismiss();
                    }
                }
            }

        });
        updateDialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause time is recorded only when the base class reports the screen as trackable.
        if (isTrackable()) {
            recordPauseTime(System.currentTimeMillis());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Stored before the tab switch so onBackPressed can drop a back press within 300 ms of
        // resuming.
        lastResumeTime = System.currentTimeMillis();

        // This is where the launch extra and onTabSelectIndex take effect, once the fragments
        // exist. Each valid index is consumed by resetting pendingTab to -1.
        switch (pendingTab) {
            case 0:
                clearTabSelection();
                selectTab(llTabHome);
                switchFragment(fileFragment);
                pendingTab = -1;
                break;
            case 1:
                clearTabSelection();
                selectTab(llTabUnzip);
                switchFragment(unzipFragment);
                pendingTab = -1;
                break;
            case 2:
                clearTabSelection();
                selectTab(llTabZip);
                switchFragment(zipFragment);
                pendingTab = -1;
                break;
            case 3:
                clearTabSelection();
                selectTab(llTabMy);
                switchFragment(myFragment);
                pendingTab = -1;
                break;
            default:
                break;
        }
    }

    @Override
    public void inject() {

        // Every presenter call in this class goes to the instance created here.
        presenter = new MainPresenter();
    }

    @Override
    public void showCouponPopups(List<CouponPopupBean> couponPopups) {
        // 优惠券弹窗列表
        Gson gson = new Gson();
        // The list is stored as JSON in coupon_popup_data and the manager reloads from it, so
        // every later coupon check sees the new data.
        String json = gson.toJson(couponPopups);
        LogUtils.d("打印--Activity", "showCouponPopupList:" + json);
        ConfigPrefs.put("coupon_popup_data", json);
        couponManager.reload();

        boolean isShowShareCoupon = false;

        // 检查是否有 type=2 的优惠券未过期
        if (couponManager.getCoupon(2) != null && !couponManager.isExpired(couponManager.getCoupon(2))) {
            isShowShareCoupon = true;
        }

        // 检查是否有 type=1 的弹窗需要展示
        if (couponManager.canShow(1) && !isShowShareCoupon) {
            // The type 1 popup is shown on the UI thread, marked shown in the manager and flagged
            // in isPopupShown, which keeps the delayed check below from clearing the data.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CouponPopupBean couponPopupBean = couponManager
                            .getCoupon(1);
                    showFloatingCouponPopup(couponPopupBean);

                    couponManager.markShown(couponPopupBean);
                    isPopupShown = true;

                    refreshCouponFloatView(0);
                }
            });
        } else {
            // 没有弹窗需要展示：刷新悬浮球
            refreshCouponFloatView(0);
        }

        // 1秒后仍未展示弹窗，则清除弹窗数据
        tvTabHome.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isPopupShown) {
                    ConfigPrefs.clearCouponData();
                }
            }
        }, 1000);

    }

    public final CouponPopupBean findNextCoupon() {
        new StringBuilder().append("couponManager.couponsBeanList.size():")
                .append(couponManager.couponsBeanList.size());

        // Returns the first unexpired coupon in list order, or null when the list is empty or
        // everything has expired. For [expired type 1, live type 2] it clears
        // coupon_popup_type_data_1 and returns the type 2 coupon. Expired entries are left in the
        // list; only their stored records are cleared.
        if (CollectionUtils.isEmpty(couponManager.couponsBeanList)) {
            return null;
        }

        // 返回第一个未过期的优惠券，过期的清除其记录
        for (CouponPopupBean couponPopupBean : couponManager.couponsBeanList) {
            boolean isPop = couponManager.isExpired(couponPopupBean);
            if (!isPop) {
                return couponPopupBean;
            } else {
                ConfigPrefs.put("coupon_popup_type_data_" + couponPopupBean.getPopup_type(), "");
            }

        }
        return null;
    }

    /**
     * 用于显示首页底部浮动优惠券
     */
    public final void refreshCouponFloatView(int refreshSource) {
        // Rebuilt on every tab switch, user refresh, payment success, countdown end and close tap.
        // When the gate fails, the bar is hidden and nothing else changes.
        if (!canShowCouponFloat()) {
            updateCouponFloatVisibility(false);
            return;
        }

        CouponPopupBean couponPop = findNextCoupon();

        // couponPop 为 null 表示没有有效的优惠券数据，显示兜底文案
        if (couponPop == null) {
            // Fallback mode: any countdown is stopped, the configured floating_config_text is
            // shown, and the goods id is cleared, so the buy page opens without a preset goods.
            stopCountdown();
            ll_price.setVisibility(View.GONE);
            ll_text.setVisibility(View.VISIBLE);
            tv_cx_text.setText((String) ConfigPrefs.get("floating_config_text", ""));
            ll_time.setVisibility(View.GONE);
            iv_cx_bg.setImageResource(R.mipmap.bg_cx_floating);
            tv_cx_submit.setText("立即领取");
            floatingGoodsId = "";
        } else {
            // The price is truncated toward zero for display, so 19.9 shows as 19. Only the
            // popup's first coupon is used.
            tv_cx_price.setText((Double.valueOf(couponPop.getCoupons().get(0).getCoupon_price())).intValue() + "");
            floatingGoodsId = couponPop.getCoupons().get(0).getShow_goods_id() + "";
            // Remaining time in ms is the cycle length in seconds times 1000, plus the manager's
            // show time for this popup type, minus now. A 3600-second cycle shown 600,000 ms ago
            // leaves 3,000,000 ms, which becomes a 3000-second countdown.
            long time = couponPop.getCycle_single_expire_time() * 1000
                    + couponManager.getShowTime(couponPop.getPopup_type()) - System.currentTimeMillis();
            new StringBuilder().append("time:").append(time);

            // 启动倒计时
            try {
                startCountdown((int) (time / 1000), couponPop); // time 是毫秒，转秒
            } catch (Exception e) {
                e.printStackTrace();
            }

            ll_price.setVisibility(View.VISIBLE);
            ll_text.setVisibility(View.GONE);
            ll_time.setVisibility(View.VISIBLE);
            iv_cx_bg.setImageResource(R.mipmap.bg_cx_floating);
            tv_cx_submit.setText("立即领取");
        }

        updateCouponFloatVisibility(true);
    }

    /**
     * 显示优惠券弹窗
     *
     * @param couponPopupInfo
     */
    public final void showFloatingCouponPopup(CouponPopupBean couponPopupInfo) {
        // A new popup is built on each call and the bean is kept for onBuyClick. A click_fn of 1,
        // or review mode, opens the buy page with the coupon's goods id and closes the popup; any
        // other value orders the coupon directly.
        if (couponPopupInfo == null) {
            return;
        }
        this.couponPopupBean = couponPopupInfo;
        floatingCouponPopup = new FloatCouponPopup(this, couponPopupInfo);
        floatingCouponPopup.setListener(new FloatCouponPopup.FloatListener() {
            @Override
            public void onClick() {
                new StringBuilder().append("couponPop.getExt_json().getClick_fn():")
                        .append(couponPopupInfo.getExt_json().getClick_fn());
                if (couponPopupInfo.getExt_json().getClick_fn() == 1 || AppConfig.isReviewMode()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("key_for_good_id",
                            String.valueOf(couponPopupInfo.getCoupons().get(0).getShow_goods_id()));
                    ActivityNavigator.openBuyPage(MainActivity.this,
                            bundle, "首页优惠券弹框");
                    floatingCouponPopup.dismiss();
                } else {
                    buyCouponGoods(couponPopupInfo);
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onDismiss() {
            }
        });
        floatingCouponPopup.show();
    }

    public final void buyCouponGoods(CouponPopupBean couponPopupInfo) {
        // Login is required first, through WeChat when it is enabled and otherwise the login page.
        // The order uses the first coupon's goods id and coupon id.
        if (!AppConfig.isLogin()) {
            if (ConfigPrefs.isWxLoginEnabled()) {
                loginWithWechat();
            } else {
                DeviceInfo.toLogin(this);
            }
        } else {
            int showGoodsId = couponPopupInfo.getCoupons().get(0).getShow_goods_id();
            int id = couponPopupInfo.getCoupons().get(0).getId();
            // 创建订单 优惠券首页弹窗
            String s = (String) ConfigPrefs.get("show_pay_channel", "1,2");
            // This local payChannel shadows the field, and only the first entry counts: "1,2"
            // gives "1".
            String payChannel = s.split(",")[0];
            new StringBuilder().append(showGoodsId).append("----").append(id);

            presenter.createCouponOrder(showGoodsId + "", payChannel, id + "");
            isPayProcessing = false;
        }
    }

    public final void submitCouponOrder() {
        // 创建订单 优惠券弹窗
        if (couponPopupDialog != null) {
            CouponPopupBean couponPopupInfo = couponPopupDialog.getCurrentPopup();
            if (couponPopupInfo != null) {
                CouponPopupBean.CouponsBean couponsBean = couponPopupInfo.getCoupons().get(0);
                couponGoodsId = "";
                goodsName = "";
                couponId = "";
                if (couponsBean != null) {
                    couponGoodsId = couponsBean.getShow_goods_id() + "";
                    goodsName = couponsBean.getCoupon_name();
                    couponId = couponsBean.getId() + "";
                }
                presenter.createCouponOrder(couponGoodsId, payChannel, couponId);
                isPayProcessing = false;
                ConfigPrefs.put("vip_GoodsName", goodsName);
            }
        }
    }

    /**
     * 微信登录
     */
    public final void loginWithWechat() {
        // UMeng's WeChat profile map supplies the fields. The unionid passed to the presenter
        // comes from the "unionid" key, and the value read from "uid" is not sent. Errors and
        // cancels show a toast and fall back to the regular login page.
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> map) {
                String unionid = map.get("uid");
                String openid = map.get("openid");
                String wxunionid = map.get("unionid");
                String name = map.get("name");
                String sex = map.get("gender");
                String headimgurl = map.get("iconurl");
                String cityname = map.get("city");
                String provincename = map.get("province");
                String channel_type = "2";

                // The presenter may be gone if the activity ended while WeChat was in front, so
                // the login is dropped in that case.
                if (presenter == null) {
                    return;
                }

                presenter.wxLogin(channel_type, name, sex, headimgurl, provincename, cityname, openid, wxunionid, "", "", "");
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                showToast("微信登录失败" + throwable.getMessage());
                DeviceInfo.toLogin(MainActivity.this);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                showToast("微信登录用户取消");
                DeviceInfo.toLogin(MainActivity.this);
            }
        });
    }

    /**
     * 检测是否满足优惠券浮窗显示条件
     * 包括：VIP状态、当前 Fragment 位置的浮窗开关、Fragment 是否允许展示
     *
     * @return true 表示可以显示浮窗，false 表示不可显示
     */
    public final boolean canShowCouponFloat() {
        // 1. 检测是否是 VIP
        if (AppConfig.isVip()) {
            // All three checks must pass: not VIP, the float switch for the current fragment's
            // location is on, and the fragment itself allows it. It reads currentFragment, so it
            // must not run before initTabFragments.
            return false;
        }

        // 2. 检测当前 Fragment 位置的浮窗是否开启
        if (!ConfigPrefs.isCouponFloatOpen(currentFragment
                .mLocation_coupon_xf)) {
            return false;
        }

        // 3. 检测 Fragment 是否允许展示
        if (!currentFragment
                .isAllowShowCouponFloatView()) {
            return false;
        }

        return true;
    }

    /**
     * 更新优惠券浮窗的可见性
     *
     * @param show true 显示，false 隐藏
     */
    public final void updateCouponFloatVisibility(boolean show) {
        new StringBuilder().append("couponManager.couponsBeanList.size():")
                .append(couponManager.couponsBeanList.size()).append("\n isshow:").append(show)
                .append("\n index:").append(currentFragment.mLocation_coupon_xf).append("\nfra:")
                .append(currentFragment);
        // The activity-level view and the fragment's own float state are updated together so they
        // stay in agreement.
        fv_coupon_xf.setVisibility(show ? View.VISIBLE : View.GONE);
        currentFragment
                .updateCouponFloatViewShowState(show);
    }

    /**
     * 释放优惠券相关的资源
     */
    public final void releaseCouponResources() {
        // Dismisses any open coupon dialog and popup; the references are kept, and
        // handlePayFailure is where the floating popup is set to null.
        if (couponPopupDialog != null) {
            couponPopupDialog.dismiss();
        }

        if (floatingCouponPopup != null) {
            floatingCouponPopup.dismiss();
        }
    }

    // ========== 倒计时相关方法 ==========

    /**
     * 启动倒计时
     * 
     * @param leftSeconds 剩余秒数
     */
    public final void startCountdown(int leftSeconds, final CouponPopupBean bean) {
        // 停止之前的倒计时
        if (countdownTimer != null) {
            // A restart always stops the old timer first. A non-positive value then returns with
            // no timer, and the digits keep whatever they last showed.
            countdownTimer.stop();
            countdownTimer = null;
        }

        // 如果剩余时间小于等于0，不启动倒计时
        if (leftSeconds <= 0) {
            return;
        }

        // 设置倒计时总时长
        countdownSeconds = leftSeconds;

        // 创建倒计时器
        countdownTimer = new CountDownHelper(0, 1000,
                new CountDownHelper.CountDownCallback() {
                    @Override
                    public void onTick() {
                        // Ticks can arrive after the views are unbound, so the tick is dropped
                        // when the hour view is null.
                        if (tv_cx_hour == null) {
                            return;
                        }

                        // The decrement runs before drawing, so a start of 3 shows 2, 1 and then
                        // 0. The formatted time must split into three ':' parts, because parts[0]
                        // to parts[2] are read.
                        countdownSeconds--;
                        String timeFormat = CountDownHelper.formatTime(countdownSeconds);
                        String[] parts = timeFormat.split(":");

                        tv_cx_hour.setText(parts[0]);
                        tv_cx_minute.setText(parts[1]);
                        tv_cx_secound.setText(parts[2]);

                        // 如果时间到0，停止倒计时，移除该优惠券并刷新浮动窗
                        if (countdownSeconds <= 0) {
                            if (countdownTimer != null) {
                                countdownTimer.stop();
                                countdownTimer = null;
                            }

                            couponManager.couponsBeanList.remove(bean);
                            ConfigPrefs.put("coupon_popup_type_data_" + bean.getPopup_type(), "");
                            refreshCouponFloatView(1);
                        }
                    }
                });
        countdownTimer.start();
    }

    /**
     * 停止倒计时
     */
    public final void stopCountdown() {
        // Safe to call when no timer exists; it always leaves countdownTimer null.
        if (countdownTimer != null) {
            countdownTimer.stop();
            countdownTimer = null;
        }
    }
}

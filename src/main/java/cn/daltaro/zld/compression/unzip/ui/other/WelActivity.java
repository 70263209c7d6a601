/*
 * Runs the launch screen. Until is_agree_privacy is stored as true it shows a privacy dialog; once
 * it is true, whether already stored or just agreed, initAppComponents starts the presenter's
 * loads. The presenter then drives the rest through AdConfigView callbacks: config results are
 * cached, a failed common-config load is retried, and hideLoading chooses between requesting the
 * ad type rate and showing a splash ad. showEmpty, onScanFinished and the ad listener callbacks
 * end in MainActivity. The adAllowed and resumed flags guard navigation from the ad and from
 * lifecycle callbacks, and back presses are swallowed.
 */
package cn.daltaro.zld.compression.unzip.ui.other;

import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;

import cn.daltaro.zld.compression.unzip.R;
import cn.daltaro.zld.compression.unzip.app.App;
import cn.daltaro.zld.compression.unzip.ui.main.activity.MainActivity;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.GetAdTimePeriodConfigBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.GetAdTypeRateBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.ScanFilePathBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zldkj.zldadlibrary.AdManager;
import cn.daltaro.zldkj.zldadlibrary.AdRuleDataGetManager;
import cn.daltaro.zldkj.zldadlibrary.listener.SplashADListener;

import ui.presenter.HomePresenter;

import app.dialog.PrivacyDialog;

import java.util.List;

import filter.FilterConfig;

import app.util3.ChannelUtils;

import app.config.AppConfig;

import app.config7.ConfigHelper;

import app.contract3.AdConfigContract;

import app.adconfig.AdTimePeriodConfigUtil;

import adview.AdViewFactory;

import adtime.AdTimePeriodCache;

/**
 * 欢迎页
 */
public class WelActivity extends BaseActivity<HomePresenter> implements AdConfigContract.AdConfigView {
    public PrivacyDialog privacyDialog;
    /**
     * Set in onResume and cleared in onPause. openMainScreen runs from onResume only when a second
     * onResume comes with no onPause in between.
     */
    public boolean resumed = false;
    public BaseHitDialog permissionDialog;
    public BaseHitDialog exitDialog;
    @BindView(R.id.ad_container)
    public FrameLayout adContainer;
    /**
     * Cleared when the user skips the splash ad, so a dismiss callback that arrives afterwards
     * does not call openMainScreen a second time.
     */
    public boolean adAllowed = true;

    @Override
    public int getLayoutId() {
        return R.layout.acty_welcome;
    }

    @Override
    public void setupWindow() {

    }

    @Override
    public void showAdTimePeriods(List<GetAdTimePeriodConfigBean> getAdTimePeriodConfigBeans) {

        // Replaces the configs held by the AdTimePeriodCache singleton with the presenter's
        // result.
        AdTimePeriodCache.getInstance().setConfigs(getAdTimePeriodConfigBeans);
    }

    @Override
    public void showAdTypeRate(GetAdTypeRateBean getAdTypeRateBean) {

    }

    @Override
    public void showScanFilePath(ScanFilePathBean scanFilePathBean) {
        FilterConfig.setScanFilePath(scanFilePathBean);
    }

    @Override
    public void initEventAndData() {
        // The FALSE default means a first launch, with nothing stored yet, shows the privacy
        // dialog.
        boolean isAgree = (boolean) ConfigHelper.getPref("is_agree_privacy", Boolean.FALSE);
        if (!isAgree) {
            showPrivacyPolicy();
        } else {
            initAppComponents();
        }
    }

    @Override
    public void inject() {
        presenter = new HomePresenter();
    }

    @Override
    public void onDestroy() {
        // The AdRuleDataGetManager singleton, also used in initAppComponents, is torn down before
        // super.onDestroy runs.
        AdRuleDataGetManager.getInstance().destoryOfUpdatAdConfig();

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and home key presses are consumed, so they never reach the base handler.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (resumed) {
            openMainScreen();
        }
        resumed = true;
    }

    public final void initAppComponents() {
        // The requests go in this order: ad rules, user detail when logged in, common config, ad
        // config list, scan path, default files, then a server ping when logged in. The start
        // count is raised on every call, including repeats from onAdLoadFailed.
        AdRuleDataGetManager.getInstance().updataAdConfigInfo();
        if (AppConfig.isLoggedIn()) {
            presenter.loadUserDetail();
        }
        presenter.loadCommonConfig();
        presenter.loadAdConfigList();
        presenter.loadScanFilePath();
        presenter.initDefaultFilesAsync();
        if (AppConfig.isLoggedIn()) {
            presenter.pingServer();
        }
        AppConfig.increaseStartAppNums();
    }

    public final void showPrivacyExitDialog() {
        if (exitDialog == null) {
            exitDialog = new BaseHitDialog(hostActivity, "我们非常重视对您个人信息的保护，承诺严格按照隐私政策保护及处理您的信息，如不同意该政策，很遗憾我们将无法提供服务", "退出应用", "再次查看");
            exitDialog.setDialogType(2);
            exitDialog.setCanceledOnTouchOutside(false);
            exitDialog.setCancelable(false);
        }
        exitDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onRightClick() {
                exitDialog.dismiss();
                showPrivacyPolicy();
            }

            @Override
            public void onLeftClick() {
                exitDialog.dismiss();
                // The left button finishes only this activity, unlike the exit dialog in
                // OnlyLookZldActivity.
                finish();
            }
        });


        exitDialog.show();
    }

    public final void showPrivacyPolicy() {
        if (privacyDialog == null) {
            privacyDialog = new PrivacyDialog(this, "http://app.example/index/help/registerProtocol",
                    "http://app.example/index/help/privacyDetail");
            privacyDialog.setCanceledOnTouchOutside(false);
            privacyDialog.setCancelable(false);
        }
        privacyDialog.setmOnDialogClickListener(new PrivacyDialog.PrivacyListener() {
            @Override
            public void onAgree() {
                privacyDialog.dismiss();
                ConfigHelper.putPref("is_agree_privacy", Boolean.TRUE);
                // SDKs are initialised only after the agreement is stored; then the same start-up
                // as for a returning user runs.
                App.getAppInstance().initSdks();
                initAppComponents();
            }

            @Override
            public void onDisagree() {
                privacyDialog.dismiss();
                ConfigHelper.putPref("is_agree_privacy", Boolean.FALSE);
                showPrivacyExitDialog();
            }

            @Override
            public void onOpenAgreement() {
                // Opens OnlyLookZldActivity with both document addresses packed by its
                // buildArguments, leaving this dialog undismissed.
                startActivity(OnlyLookZldActivity.class, OnlyLookZldActivity.buildArguments("http://app.example/index/help/registerProtocol",
                        "http://app.example/index/help/privacyDetail"));
            }
        });
        privacyDialog.show();
    }

    public void showPermissionDialog() {
        // Built once. The right button requests the ad type rate and the left cancels the
        // presenter's request.
        if (permissionDialog == null) {
            permissionDialog = new BaseHitDialog(hostActivity, getString(R.string.permission_write_and_read), getString(R.string.cancel), getString(R.string.sure));
        }

        permissionDialog.setCanceledOnTouchOutside(false);
        permissionDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onRightClick() {
                permissionDialog.dismiss();
                presenter.requestAdTypeRate();
            }

            @Override
            public void onLeftClick() {
                permissionDialog.dismiss();
                presenter.cancelRequest();
            }
        });

        permissionDialog.show();
    }

    public final void openMainScreen() {
        // Writes 0 under is_first_install_app each time this screen hands over to MainActivity.
        ConfigHelper.putPref("is_first_install_app", 0);
        startActivity(MainActivity.class);
        finish();
    }

    @Override
    public void showEmpty() {
        // A finishing activity does not start MainActivity again. This path skips the
        // is_first_install_app write.
        if (isFinishing()) {
            return;
        }
        startActivity(MainActivity.class);
        finish();
    }

    @Override
    public void showContent() {
        presenter.requestAdTypeRate();
    }

    @Override
    public void onConfigLoadFailed() {
        // Each failure triggers another load, with no limit or delay here.
        presenter.loadCommonConfig();
    }

    @Override
    public void hideLoading() {
        // Check mode, or a logged-in user with ads closed, skips the splash ad and requests the ad
        // type rate. Otherwise a first install waits 700 ms before showAd, and later launches call
        // it at once.
        if (AppConfig.isCheckMode()) {
            presenter.requestAdTypeRate();
        } else {
            if (AppConfig.isLoggedIn() && AppConfig.isCloseAd()) {
                presenter.requestAdTypeRate();
            } else {
                if (AppConfig.isFirstInstallApp()) {
                    new Handler().postDelayed(() -> delayShowAd(), 700);
                } else {
                    showAd();
                }

            }
        }
    }

    private void delayShowAd() {
        showAd();
    }

    @Override
    public void onScanFinished() {
        openMainScreen();

    }

    @Override
    public void onAdLoadSuccess() {
        // A loaded ad config leads to the permission dialog rather than straight to the splash ad.
        showPermissionDialog();
    }

    @Override
    public void onAdDisabled() {

    }

    @Override
    public void onAdLoadFailed() {
        // A failed ad load initialises the SDKs and repeats initAppComponents, which raises the
        // start count again.
        App.getAppInstance().initSdks();
        initAppComponents();
    }


    public final void showAd() {
        // The splash ad shows only for non-VIP users when time period 1 is on. The ideahub channel
        // and every other case go straight to MainActivity.
        if (!AppConfig.isVip() && AdTimePeriodConfigUtil.isOn(1)) {
            if (ChannelUtils.getChannel(this).equals("ideahub")) {
                openMainScreen();
            } else {
                AdManager.getInstance().showSplashAd(this, 0, adContainer, new SplashADListener() {
                    @Override
                    public void onADDismissed() {
                        if (adAllowed)
                            openMainScreen();
                    }

                    @Override
                    public void onAdError() {
                        openMainScreen();
                    }

                    @Override
                    public void onAdShow() {
                        // Once the ad shows, an extra view from AdViewFactory is added last to
                        // adContainer at wrap-content size, so it draws above earlier children.
                        View view = AdViewFactory.createView(hostActivity, null);
                        FrameLayout.LayoutParams adLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        adContainer.addView(view, adLP);
                    }

                    @Override
                    public void onAdClick() {

                    }

                    @Override
                    public void onAdSkip() {
                        // The flag is cleared before navigating, so onADDismissed ignores a later
                        // dismissal.
                        adAllowed = false;
                        openMainScreen();

                    }

                    @Override
                    public void onAdTimeout() {
                        openMainScreen();
                    }
                });
            }
        } else {
            openMainScreen();
        }

    }
}

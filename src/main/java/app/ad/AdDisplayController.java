/*
 * A single shared controller places ads into whichever container was supplied last. bindAdEvents
 * subscribes to login, logout, payment and personalized-ad events and clears them when the owning
 * screen's Lifecycle reaches ON_DESTROY. It then either inflates a local fake ad (specific channel
 * plus check mode) or runs the caller's onAdReady. showAdByType looks up a time-period config by
 * integer type and dispatches on its ad-type string to a reward, full-screen or interstitial
 * request, under a loading dialog that a timer closes after 5 s. The native feed loaders and
 * showFakeAd write into adContainer, and hideFakeAd and clearAdContainer empty or hide it
 * according to VIP state and visibility.
 */
package app.ad;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.event.PaySuccessEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.adevent.PersonalityRecommendAdUpdataEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LoginEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LogoutEvent;
import cn.daltaro.zldkj.zldadlibrary.AdManager;
import cn.daltaro.zldkj.zldadlibrary.listener.FullScreenVideoADListener;
import cn.daltaro.zldkj.zldadlibrary.listener.InteractionADListener;
import cn.daltaro.zldkj.zldadlibrary.listener.NativeOneAdListener;
import cn.daltaro.zldkj.zldadlibrary.listener.RewardVideoADListener;
import cn.misatix.recover.business.ad.R;

import com.blankj.utilcode.util.AppUtils;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

import app.event.RxBus;
import app.config.AppConfig;
import app.util3.ChannelUtils;
import app.adconfig.AdTimePeriodConfigUtil;
import app.common.DebouncedClickListener;
import bean.AdTimePeriodConfigBean;
import adview.AdViewFactory;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 广告显示控制器
 * 负责展示假广告、信息流广告以及视频/插屏广告
 */
public class AdDisplayController {

    /**
     * Lazily created by getInstance. Being public, it can also be read or replaced directly.
     */
    public static AdDisplayController instance;
    /**
     * Last container passed to bindAdEvents, showInfoFlowAd5 or showFakeAd. Ad callbacks and event
     * handlers act on whichever was set most recently. It stays null until one of them runs, and
     * bindAdEvents sets it back to null when its screen is destroyed.
     */
    public ViewGroup adContainer;

    // 自定义假广告相关
    public View adView;
    /**
     * Three package-name fields from which showFakeAd picks the app a fake ad launches or links to
     * in the market. They are public and mutable, so callers can change the targets.
     */
    public String douyinPackage = "com.ss.android.ugc.aweme";
    public String bilibiliPackage = "tv.danmaku.bili";
    public String youkuPackage = "com.youku.phone";

    /**
     * One composite is shared across all binds and reset by each new bind.
     */
    public CompositeDisposable disposables;

    public static AdDisplayController getInstance() {
        synchronized (AdDisplayController.class) {
            if (instance == null) {
                instance = new AdDisplayController();
            }
            return instance;
        }
    }

    /**
     * 绑定事件和广告展示逻辑
     */
    public void bindAdEvents(BaseActivity activity, ViewGroup container, Runnable onAdReady) {
        // Set before subscribing, because the destroy observer below compares this field against
        // the container of its own bind.
        this.adContainer = container;
        // clear() rather than dispose keeps the composite reusable. Without it, the rebinds from
        // onLogin and onLogout would add duplicate subscribers and handlers would run once per
        // stacked subscription.
        if (disposables == null) {
            disposables = new CompositeDisposable();
        } else {
            disposables.clear();
        }

        // 注销事件
        disposables.add(RxBus.getInstance()
                .toObservable(LogoutEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(logoutEvent -> onLogout(activity, container, onAdReady, logoutEvent)));

        // 登录事件
        disposables.add(RxBus.getInstance()
                .toObservable(LoginEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loginEvent -> onLogin(activity, container, onAdReady, loginEvent)));

        // 成功支付事件
        disposables.add(RxBus.getInstance()
                .toObservable(PaySuccessEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(paySuccessEvent -> onPaySuccess(paySuccessEvent)));

        // 监听个性化广告更新
        disposables.add(RxBus.getInstance()
                .toObservable(PersonalityRecommendAdUpdataEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onPersonalityAdUpdate(activity, event)));

        // The subscriptions and the container end with the screen, unless a later bind took them
        // over, so the shared instance no longer holds a closed screen
        activity.getLifecycle().addObserver((LifecycleEventObserver) (source, lifecycleEvent) -> {
            // The container comparison lets a later bind on another screen survive this screen's
            // destruction. Each bind adds another observer, so repeated rebinds on one screen
            // accumulate observers that all compare against the same container.
            if (lifecycleEvent == Lifecycle.Event.ON_DESTROY && adContainer == container) {
                disposables.clear();
                adContainer = null;
            }
        });

        // 初始广告展示逻辑
        if (ChannelUtils.getChannel(activity).equals("huawei") && AppConfig.isCheckMode()) {
            // The fake ad goes into the container just stored. A VIP user gets nothing because
            // showFakeAd returns early.
            showFakeAd(activity, adContainer, AppConfig.isVip());
        } else {
            // runOnUiThread executes the caller's Runnable immediately when already on the main
            // thread, or otherwise posts it there.
            activity.runOnUiThread(onAdReady);
            // This calls the class's own overridable onAdReady method, not the Runnable passed in.
            onAdReady();
        }
    }

    /**
     * The VIP branch empties the adContainer field, which may differ from the bound container if
     * showInfoFlowAd5 or showFakeAd later replaced it. The non-VIP branch rebinds, re-running the
     * initial display logic.
     */
    private void onLogin(BaseActivity activity, ViewGroup container, Runnable onAdReady, LoginEvent loginEvent) throws Exception {
        if (AppConfig.isVip()) {
            // 清除广告容器
            adContainer.removeAllViews();
        } else {
            // 重新绑定广告容器显示
            bindAdEvents(activity, container, onAdReady);
        }
    }

    /**
     * Rebinding re-creates the subscriptions and repeats the initial fake-ad or onAdReady step.
     */
    private void onLogout(BaseActivity activity, ViewGroup container, Runnable onAdReady, LogoutEvent logoutEvent) throws Exception {
        // 退出登录重新请求广告
        this.bindAdEvents(activity, container, onAdReady);
    }

    /**
     * Only hides the container; its children remain attached.
     */
    private void onPaySuccess(PaySuccessEvent paySuccessEvent) throws Exception {
        // 隐藏广告容器
        adContainer.setVisibility(View.GONE);
    }

    /**
     * Outside the channel/check-mode case, no ad is reloaded; only the onAdReady hook runs.
     */
    private void onPersonalityAdUpdate(BaseActivity activity, PersonalityRecommendAdUpdataEvent event) throws Exception {
        this.onAdPrepare(activity);
        if (ChannelUtils.getChannel(activity).equals("huawei") && AppConfig.isCheckMode()) {
            showFakeAd(activity, adContainer, AppConfig.isVip());
        }
    }

    /**
     * 若需要在广告准备就绪后执行特定逻辑，可在此处扩展回调
     */
    public void onAdReady() {

    }

    /**
     * Overridable hook whose default just forwards to onAdReady.
     */
    public void onAdPrepare(BaseActivity activity) {
        onAdReady();
    }

    /**
     * 根据adType初始化广告组件
     */
    public void showAdByType(BaseActivity activity, int adType, Runnable onAdComplete) {
        // A null config means no dialog and no request.
        AdTimePeriodConfigBean adTimePeriodConfigBean = AdTimePeriodConfigUtil.getConfig(adType);
        // When the close-ad flag is set but the rest passes, the dialog still appears. The request
        // methods then skip the SDK call, and only the 5-second timer closes the dialog.
        if (!AppConfig.isVip() && !AppConfig.isCheckMode() && adTimePeriodConfigBean != null) {
            // 显示加载对话框，5 秒后自动关闭
            activity.showLoadingDialog();

            // The timer always fires, even if an ad callback has already dismissed the dialog.
            new Handler().postDelayed(() -> hideLoadingDialog(activity), 5000);

            // Here an unknown or null type string falls back to the interstitial.
            if ("video_incentive".equals(adTimePeriodConfigBean.getAdType())) {
                // 激励视频广告
                showRewardVideoAd(activity, adType, onAdComplete);
            } else if ("video_full".equals(adTimePeriodConfigBean.getAdType())) {
                // 全屏视频广告
                showFullScreenVideoAd2(activity, adType, onAdComplete);
            } else if ("insert".equals(adTimePeriodConfigBean.getAdType())) {
                // 插屏广告
                showInterstitialAd(activity, adType, onAdComplete);
            } else {
                // 默认使用插屏广告
                showInterstitialAd(activity, adType, onAdComplete);
            }
        }
    }


    // ======== 各类型广告展示
    public final void showFullScreenVideoAd2(BaseActivity activity, int adType, Runnable onAdComplete) {
        // Completion for this format is reported from onVideoComplete.
        if (!AppConfig.isCheckMode() && !AppConfig.isCloseAd()) {
            AdManager.getInstance().showFullScreenVideoAd(activity, new FullScreenVideoADListener() {
                @Override
                public void onADLoad(int code, TTFullScreenVideoAd ttFullScreenVideoAd, UnifiedInterstitialAD unifiedInterstitialAD) {

                }

                @Override
                public void onVideoComplete() {
                    // notifyAdCompleted currently ignores its arguments, so onAdComplete is never
                    // run from here.
                    notifyAdCompleted(adType, onAdComplete);
                }

                @Override
                public void onReward() {

                }

                @Override
                public void onAdClicked() {

                }

                @Override
                public void onADClosed() {

                }

                @Override
                public void onCached() {

                }

                @Override
                public void onAdShow() {
                    activity.dismissLoadingDialog();
                }

                @Override
                public void onAdError() {
                    activity.dismissLoadingDialog();
                }
            });
        }
    }

    /**
     * Completion for this format is reported as soon as the ad is shown.
     */
    public final void showInterstitialAd(BaseActivity activity, int adType, Runnable onAdComplete){
        // Repeats the VIP check even when reached through showAdByType, so a direct call also
        // respects VIP.
        if (!AppConfig.isCheckMode() && !AppConfig.isCloseAd() && !AppConfig.isVip()) {
            AdManager.getInstance().showInsertAd(activity, 1, new InteractionADListener() {


                @Override
                public void onADClosed() {

                }

                @Override
                public void onAdLoad(int i, TTNativeExpressAd ttNativeExpressAd, UnifiedInterstitialAD unifiedInterstitialAD) {

                }

                @Override
                public void onAdClicked() {

                }

                @Override
                public void onAdError() {
                    activity.dismissLoadingDialog();
                }

                @Override
                public void onAdShow() {
                    activity.dismissLoadingDialog();
                    // Runs after the dialog is closed, on the show callback rather than on close.
                    notifyAdCompleted(adType, onAdComplete);
                }
            });
        }
    }

    /**
     * Completion for this format is tied to onReward.
     */
    public final void showRewardVideoAd(BaseActivity activity, int adType, Runnable onAdComplete) {
        if (!AppConfig.isCheckMode() && !AppConfig.isCloseAd()) {
            AdManager.getInstance().showVideoAd(activity, 1, new RewardVideoADListener() {
                @Override
                public void onADLoad(int code, TTRewardVideoAd ttRewardVideoAd, RewardVideoAD rewardVideoAD) {

                }

                @Override
                public void onVideoComplete() {

                }

                @Override
                public void onReward() {
                    notifyAdCompleted(adType, onAdComplete);
                }

                @Override
                public void onAdClicked() {

                }

                @Override
                public void onADClosed() {

                }

                @Override
                public void onCached() {

                }

                @Override
                public void onAdShow() {
                    activity.dismissLoadingDialog();
                }

                @Override
                public void onAdError() {
                    activity.dismissLoadingDialog();
                }
            });

        }
    }

    /**
     * Static so the delayed post in showAdByType can call it without the instance.
     */
    public static void hideLoadingDialog(BaseActivity activity){
        activity.dismissLoadingDialog();
    }

    // 广告完成回调，目前不做处理
    public final void notifyAdCompleted(int adType, Runnable onAdComplete) {
    }

    /**
     * The container is stored before the gates, so hideFakeAd and clearAdContainer act on it even
     * when no ad is requested.
     */
    public void showInfoFlowAd5(BaseActivity activity, ViewGroup container, Runnable onAdComplete) {
        adContainer = container;
        if (!AppConfig.isCheckMode() && !AppConfig.isCloseAd()) {
            if (!AppConfig.isVip()) {
                AdManager.getInstance().showInfoFlowAd(activity, new NativeOneAdListener() {

                    // Unlike the other loaders, the SDK view is added unwrapped.
                    @Override
                    public void onAdLoadSuccess(View view) {
                        // 信息流广告加载成功
                        adView = view;
                        // The null check covers the ON_DESTROY observer having cleared the field
                        // before the load finished.
                        if (adContainer != null) {
                            adContainer.setVisibility(View.VISIBLE);
                            adContainer.removeAllViews();
                            adContainer.addView(view);
                        }
                    }

                    @Override
                    public void onAdLoadErro() {
                        // 信息流广告加载失败
                    }

                    @Override
                    public void onDislikeSelected() {
                        if (adContainer != null) {
                            adContainer.removeAllViews();
                            adContainer.setVisibility(View.GONE);
                        }
                    }
                });
                // Runs right after showInfoFlowAd returns, whether or not onAdLoadSuccess has
                // fired yet. It does not run when VIP, check mode or the close-ad flag blocks the
                // request.
                activity.runOnUiThread(onAdComplete);
            }
        }
    }

    /**
     * Takes the three flags as arguments instead of reading AppConfig, and never sets adContainer.
     * The ad therefore lands in whatever container was stored last. If none was stored, the loaded
     * view is only kept in adView.
     */
    public void showInfoFlowAdInView(Activity activity, boolean vip, boolean checkMode, boolean closeAd) {

        if (!vip && !checkMode && !closeAd) {
            if (activity != null){
                AdManager.getInstance().showInfoFlowAd(activity, new NativeOneAdListener() {

                    @Override
                    public void onAdLoadSuccess(View view) {
                        // 信息流广告加载成功
                        adView = view;
                        if (adContainer != null) {
                            adContainer.setVisibility(View.VISIBLE);
                            adContainer.removeAllViews();
                            // Wrapped with the activity passed in, not the container's context.
                            View adViewFinal = AdViewFactory.wrap(activity, adView);
                            adContainer.addView(adViewFinal);
                        }
                    }

                    @Override
                    public void onAdLoadErro() {
                        // 信息流广告加载失败
                    }

                    @Override
                    public void onDislikeSelected() {
                        if (adContainer != null) {
                            adContainer.removeAllViews();
                            adContainer.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }
    }

    /**
     * A VIP user gets nothing. A null activity or container also returns without touching any
     * state.
     */
    public void showFakeAd(Activity activity, ViewGroup container, boolean isVip) {
        if (!isVip) {
            if (activity != null && container != null) {
                adContainer = container;
                container.removeAllViews();
                // Math.random() lies in [0, 1), so the expression lies in [1, 4) and the cast
                // yields 1, 2 or 3. For example, 0.5 gives 2.5, then 2, which picks the second
                // layout.
                int type = (int) (Math.random() * 3 + 1);
                String pkgName = "com.ss.android.ugc.aweme";
                switch (type) {
                    case 2:
                        adView = LayoutInflater.from(activity).inflate(R.layout.layout_fake_ad2, container, false);
                        pkgName = bilibiliPackage;
                        break;
                    case 3:
                        adView = LayoutInflater.from(activity).inflate(R.layout.layout_fake_ad3, container, false);
                        pkgName = youkuPackage;
                        break;
                    case 1:
                    default:
                        adView = LayoutInflater.from(activity).inflate(R.layout.layout_fake_ad, container, false);
                        pkgName = douyinPackage;
                        break;
                }
                // The close button hides the container captured for this call, not the shared
                // field.
                adView.findViewById(R.id.iv_close).setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        if (container != null) {
                            container.removeAllViews();
                            container.setVisibility(View.GONE);
                        }
                    }
                });
                String finalPkgName = pkgName;
                // finalPkgName is needed because a lambda or anonymous class can only capture
                // effectively final locals.
                adView.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        // 已安装则直接打开，否则跳转应用市场
                        boolean installed = AppUtils.isAppInstalled(finalPkgName);
                        if (installed) {
                            // When AppUtils reports the package installed, its launch intent is
                            // started directly. Otherwise the market path is taken.
                            Intent intent = activity.getPackageManager().getLaunchIntentForPackage(finalPkgName);
                            activity.startActivity(intent);
                        } else {
                            openAppMarket(activity, finalPkgName);
                        }
                    }
                });

                // The container is emptied again and made visible before the wrapped fake ad is
                // added, so exactly one fake ad is attached.
                container.setVisibility(View.VISIBLE);
                container.removeAllViews();
                View adViewFinal = AdViewFactory.wrap(activity, adView);
                container.addView(adViewFinal);
            }
        }
    }

    public static void openAppMarket(Context context, String packageName) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    // 会员状态下隐藏广告容器
    public void hideFakeAd() {
        // Acts only for VIP users with a visible container. It sets GONE but keeps the children
        // attached.
        if (adContainer != null) {
            if (AppConfig.isVip()) {
                if (adContainer.getVisibility() == View.VISIBLE) {
                    adContainer.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Copies the field into a local, so the check and the calls below use the same reference even
     * if the field changes.
     */
    public void clearAdContainer() {
        ViewGroup current = this.adContainer;
        // A container that is already invisible or GONE keeps its children.
        if (current != null && current.getVisibility() == View.VISIBLE) {
            current.removeAllViews();
            current.setVisibility(View.GONE);
        }
    }
}

/*
 * Manages ads on the home screen: bindAdViews stores an image view and two containers in fields
 * and subscribes to login, logout, payment and recommendation events on RxBus, and the handlers
 * reload, empty or hide those views based on AppConfig VIP and check-mode state. Info-flow ads
 * from AdManager are wrapped by AdViewFactory and placed into adContainer or a given container,
 * while showFakeAd inflates one of three local layouts whose click opens an app or its store page.
 * Reward, full-screen and interstitial callbacks dismiss the activity's loading dialog once the ad
 * shows or fails. The handlers read adContainer, secondaryContainer and adImage from fields, which
 * stay null until bindAdViews (or, for adContainer, a method taking a container) sets them.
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
import android.widget.ImageView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.event.PaySuccessEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.adevent.HomeFragmentAdDislikeEvent;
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

import app.common.DebouncedClickListener;
import app.config.AppConfig;
import app.event.RxBus;
import app.util3.ChannelUtils;

import io.reactivex.disposables.CompositeDisposable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import adview.AdViewFactory;

public class HomeAdController {
    public static final String tag = "打印";
    public static HomeAdController instance;
    /**
     * bindAdViews and bindRecommendUpdate each call clear on this before adding, which disposes
     * all earlier subscriptions, so only the set from the latest of those calls stays active.
     */
    public CompositeDisposable disposables;
    public TTNativeExpressAd expressAd = null;
    /**
     * Launch targets for showFakeAd: random values 1, 2 and 3 pick these three packages in this
     * order.
     */
    public String douyinPackage = "com.ss.android.ugc.aweme";
    public String biliPackage = "tv.danmaku.bili";
    public String youkuPackage = "com.youku.phone";
    /**
     * Holds the most recent ad view, either an SDK info-flow view or an inflated fake layout.
     */
    public View fakeAdView;
    public ImageView adImage;
    public ViewGroup secondaryContainer;
    /**
     * Whichever of bindAdViews, showInfoFlowAdIntoContainer or showFakeAd ran last decides which
     * container the event handlers and clearAdContainer act on.
     */
    public ViewGroup adContainer;

    public HomeAdController() {
    }

    public static HomeAdController getInstance() {
        synchronized (HomeAdController.class) {
            if (instance == null) {
                instance = new HomeAdController();
            }
        }
        return instance;
    }

    public static void openMarket(Context context, String str) {
        // The package name is appended as the id parameter of a market details URI, which a store
        // app can handle.
        Uri parse = Uri.parse("market://details?id=" + str);
        Intent intent = new Intent("android.intent.action.VIEW", parse);
        // If no app handles the URI, the exception is printed and the method returns with nothing
        // opened.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public final void prepareActivity(Activity activity) {
    }

    /**
     * Rebinding from here also clears the subscription that delivered this event, then subscribes
     * again; VIP users instead just get adContainer emptied.
     */
    private void onLogin(BaseActivity activity, ImageView imageView, ViewGroup viewGroup,
                         LoginEvent loginEvent) throws Exception {
        prepareActivity(activity);
        if (AppConfig.isVip()) {
            adContainer.removeAllViews();
        } else {
            bindAdViews(activity, imageView, viewGroup, adContainer);
        }
    }

    /**
     * Logout rebinds without a VIP check, restoring the image click handler and every
     * subscription.
     */
    private void onLogout(BaseActivity activity, ImageView imageView, ViewGroup viewGroup,
                          LogoutEvent logoutEvent) throws Exception {
        prepareActivity(activity);
        bindAdViews(activity, imageView, viewGroup, adContainer);
    }

    /**
     * Views are hidden, not emptied; refreshAdVisibility or a later show can make them visible
     * again.
     */
    private void onPaySuccess(PaySuccessEvent event) throws Exception {
        adContainer.setVisibility(View.GONE);
        secondaryContainer.setVisibility(View.GONE);
        adImage.setVisibility(View.GONE);

    }

    /**
     * Nothing happens unless ChannelUtils returns the channel literal tested here and check mode
     * is on; then a fake ad is shown in adContainer.
     */
    private void onRecommendAdUpdate(BaseActivity activity,
                                     PersonalityRecommendAdUpdataEvent personalityRecommendAdUpdataEvent) throws Exception {
        if (ChannelUtils.getChannel(activity).equals("huawei") && AppConfig.isCheckMode()) {
            if (ChannelUtils.getChannel(activity).equals("huawei") && AppConfig.isCheckMode()) {
                showFakeAd(activity, adContainer, AppConfig.isVip());
            } else {
                showInfoFlowAdIntoContainer(activity, adContainer, AppConfig.isVip());
            }
        }
    }

    /**
     * Reached only through the subscription made by bindRecommendUpdate, with the same condition
     * as onRecommendAdUpdate.
     */
    private void onRecommendAdRefresh(BaseActivity activity,
                                      PersonalityRecommendAdUpdataEvent personalityRecommendAdUpdataEvent) throws Exception {
        if (ChannelUtils.getChannel(activity).equals("huawei") && AppConfig.isCheckMode()) {
            showFakeAd(activity, adContainer, AppConfig.isVip());
        }
    }

    /**
     * Only a visible container of a VIP user is hidden; its children stay attached.
     */
    public void hideAdIfClosed() {
        if (adContainer != null && AppConfig.isVip() && adContainer.getVisibility() == View.VISIBLE) {
            adContainer.setVisibility(View.GONE);
        }

    }


    /**
     * Full-screen ads are not blocked for VIP users here; dismissLoadingDialog in onAdShow and
     * onAdError closes a loading dialog whether the ad appears or fails.
     */
    public void showFullScreenVideo(BaseActivity activity) {
        if (AppConfig.isCheckMode() || AppConfig.isCloseAd()) {
            return;
        }
        AdManager.getInstance().showFullScreenVideoAd(activity, new FullScreenVideoADListener() {
            @Override
            public void onADLoad(int loadType,
                                 TTFullScreenVideoAd ttFullScreenVideoAd,
                                 UnifiedInterstitialAD gdtFullScreenVideoAd) {

            }

            @Override
            public void onCached() {

            }

            @Override
            public void onADClosed() {

            }

            @Override
            public void onReward() {

            }

            @Override
            public void onAdShow() {
                activity.dismissLoadingDialog();
            }

            @Override
            public void onAdError() {
                activity.dismissLoadingDialog();
            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onVideoComplete() {

            }
        });

    }

    public void showInsertAd4(BaseActivity activity) {
        // This interstitial also skips VIP users, unlike the full-screen and reward paths in this
        // class.
        if (AppConfig.isCheckMode() || AppConfig.isCloseAd() || AppConfig.isVip()) {
            return;
        }
        AdManager.getInstance().showInsertAd(activity, 1,
                new InteractionADListener() {

                    @Override
                    public void onAdLoad(int loadType, TTNativeExpressAd ttBannerAd,
                                         UnifiedInterstitialAD gdtBannerAd) {

                    }

                    @Override
                    public void onAdShow() {
                        activity.dismissLoadingDialog();
                    }

                    @Override
                    public void onAdError() {
                        activity.dismissLoadingDialog();
                    }

                    @Override
                    public void onAdClicked() {

                    }

                    @Override
                    public void onADClosed() {

                    }
                });

    }

    public void showInfoFlowAd3(BaseActivity activity) {
        // 日志文本，未输出
        String message = "SimplifyUtil.isCloseAd():" + AppConfig.isCloseAd();
        if (AppConfig.isCheckMode() || AppConfig.isCloseAd()) {
            return;
        }
        // VIP is checked after the two flags, so any one of the three stops the request.
        if (AppConfig.isVip()) return;
        AdManager.getInstance().showInfoFlowAd(activity, new NativeOneAdListener() {

            @Override
            public void onAdLoadSuccess(View adView) {
                // The view is stored before the container check, so it is kept even when there is
                // nowhere to show it.
                fakeAdView = adView;
                if (adContainer != null) {
                    // The callback reads the adContainer field when it fires, so a container bound
                    // after the request receives the view.
                    adContainer.setVisibility(View.VISIBLE);
                    adContainer.removeAllViews();
                    // 显示广告View
                    View showAd = AdViewFactory.wrapAdView(adContainer.getContext(), adView);
                    adContainer.addView(showAd);
                }
            }

            @Override
            public void onAdLoadErro() {

            }

            @Override
            public void onDislikeSelected() {
                if (adContainer != null) {
                    // 移除广告View
                    adContainer.removeAllViews();
                    adContainer.setVisibility(View.GONE);
                }
                // The dislike event is posted even without a container, so its subscribers hear of
                // every dislike.
                RxBus.getInstance().post(new HomeFragmentAdDislikeEvent());
            }
        });
    }

    /**
     * Storing container in adContainer before loading lets clearAdContainer and the event handlers
     * reach it; the callbacks use the captured parameter, so a later rebind does not move this ad
     * elsewhere.
     */
    public void showInfoFlowAdIntoContainer(Activity activity, ViewGroup container,
                                            boolean vip) {
        if (vip) return;
        if (activity == null || container == null) return;
        adContainer = container;
        AdManager.getInstance().showInfoFlowAd(activity, new NativeOneAdListener() {

            @Override
            public void onAdLoadSuccess(View adView) {
                fakeAdView = adView;
                if (container != null) {
                    container.setVisibility(View.VISIBLE);
                    container.removeAllViews();
                    // 显示广告View
                    View showAd = AdViewFactory.wrapAdView(activity, fakeAdView);
                    container.addView(showAd);
                }
            }

            @Override
            public void onAdLoadErro() {

            }

            @Override
            public void onDislikeSelected() {
                if (container != null) {
                    // 移除广告View
                    container.removeAllViews();
                    container.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * A hidden container keeps its children; only a visible one is emptied and hidden.
     */
    public void clearAdContainer() {
        if (adContainer != null && adContainer.getVisibility() == View.VISIBLE) {
            adContainer.removeAllViews();
            adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The three views go into fields before subscribing, since the event handlers read
     * adContainer, secondaryContainer and adImage from the fields rather than from arguments.
     */
    public void bindAdViews(BaseActivity activity, ImageView imageView, ViewGroup viewGroup,
                            ViewGroup container) {
        adImage = imageView;
        secondaryContainer = viewGroup;
        adContainer = container;
        if (this.disposables == null) {
            this.disposables = new CompositeDisposable();
        } else {
            this.disposables.clear();
        }

        // Each subscription observes on the main thread, so handlers that change views run on the
        // UI thread whatever thread posted the event.
        disposables.add(RxBus.getInstance().toObservable(LoginEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(event -> {
            onLogin(activity, imageView, viewGroup, event);
        }));
        disposables.add(RxBus.getInstance().toObservable(LogoutEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(event -> {
            onLogout(activity, imageView, viewGroup, event);
        }));
        disposables.add(RxBus.getInstance().toObservable(PaySuccessEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(event -> {
            onPaySuccess(event);
        }));
        disposables.add(RxBus.getInstance()
                .toObservable(PersonalityRecommendAdUpdataEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(personalityRecommendAdUpdataEvent -> {
                    onRecommendAdUpdate(activity, personalityRecommendAdUpdataEvent);
                }));

        prepareActivity(activity);
        // The click shows a loading dialog and schedules its dismissal after 5000 ms; the
        // no-argument Handler posts to the current thread's looper, here the UI thread where click
        // listeners run.
        imageView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // 日志文本，未输出
                String message = "adAnimation.getVisibility():" + adImage.getVisibility();
                activity.showLoadingDialog();
                new Handler().postDelayed(() -> dismissLoading(activity), 5000);
            }

            public static void dismissLoading(BaseActivity activity) {
                activity.dismissLoadingDialog();
            }
        });
    }

    /**
     * Because clear runs first, the login, logout and payment subscriptions from bindAdViews stop
     * and only the refresh handler remains.
     */
    public void bindRecommendUpdate(BaseActivity activity) {
        if (this.disposables == null) {
            this.disposables = new CompositeDisposable();
        } else {
            this.disposables.clear();
        }
        disposables.add(RxBus.getInstance()
                .toObservable(PersonalityRecommendAdUpdataEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(personalityRecommendAdUpdataEvent -> {
                    onRecommendAdRefresh(activity, personalityRecommendAdUpdataEvent);
                }));
    }

    public void refreshAdVisibility(BaseActivity activity) {
        // adImage is null until bindAdViews runs, so this does nothing before then; once it is
        // set, secondaryContainer is assumed to be set too.
        if (adImage != null) {
            if (AppConfig.isVip()) {
                adImage.setVisibility(View.GONE);
                secondaryContainer.setVisibility(View.GONE);
            } else {
                // The image is reloaded on each non-VIP call before both views are shown.
                AdViewFactory.getInstance().loadAdImage(activity, adImage);
                adImage.setVisibility(View.VISIBLE);
                secondaryContainer.setVisibility(View.VISIBLE);
            }
        }

    }

    public void showRewardVideo(BaseActivity activity) {
        if (AppConfig.isCheckMode() || AppConfig.isCloseAd()) {
            return;
        }
        // Reward videos are not blocked for VIP users; the loading dialog is dismissed when the ad
        // shows or fails, and onReward has no body.
        AdManager.getInstance().showVideoAd(activity, 1, new RewardVideoADListener() {
            @Override
            public void onADLoad(int adType, TTRewardVideoAd ttRewardVideoAd,
                                 RewardVideoAD gdtRewardVideoAd) {

            }

            @Override
            public void onCached() {
            }

            @Override
            public void onADClosed() {
            }

            @Override
            public void onReward() {
            }

            @Override
            public void onAdShow() {
                activity.dismissLoadingDialog();
            }

            @Override
            public void onAdError() {
                activity.dismissLoadingDialog();
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onVideoComplete() {
            }
        });

    }

    /**
     * Null or unknown types fall to full-screen video here, while AdDisplayManager falls to the
     * interstitial.
     */
    public void showAdByType(BaseActivity activity, String show) {
        if ("video_incentive".equals(show)) {
            showRewardVideo(activity);
        } else if ("insert".equals(show)) {
            showInsertAd4(activity);
        } else if ("video_full".equals(show)) {
            showFullScreenVideo(activity);
        } else {
            showFullScreenVideo(activity);
        }
    }

    public void showFakeAd(Activity activity, ViewGroup container, boolean vip) {
        String packageName = "";
        // VIP users and null arguments return before adContainer is replaced, so the previous
        // container stays bound.
        if (vip) return;
        if (activity == null || container == null) return;
        adContainer = container;
        container.removeAllViews();

        // Math.random() is in [0, 1), so the cast gives 0 to 2 and the sum 1 to 3; e.g. 0.7 gives
        // 2.1, truncated to 2, plus 1 is 3.
        int ran = (int) (Math.random() * 3) + 1; // 1 到 3 之间的随机数，选择一种假广告
        switch (ran) {
            case 1:
                fakeAdView =
                        LayoutInflater.from(activity).inflate(R.layout.layout_fake_ad, container,
                                false);
                packageName = douyinPackage;
                break;
            case 2:
                fakeAdView =
                        LayoutInflater.from(activity).inflate(R.layout.layout_fake_ad2, container,
                                false);
                packageName = biliPackage;
                break;
            case 3:
                fakeAdView =
                        LayoutInflater.from(activity).inflate(R.layout.layout_fake_ad3, container,
                                false);
                packageName = youkuPackage;
                break;
        }

        // Each of the three layouts needs a view with id iv_close; closing removes the whole ad
        // and hides the container.
        fakeAdView.findViewById(R.id.iv_close).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (container != null) {
                    container.removeAllViews();
                    container.setVisibility(View.GONE);
                }
            }
        });
        // An effectively final copy is needed for the anonymous listener to capture the chosen
        // package.
        String finalPackageName = packageName;
        fakeAdView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // An installed target app is launched through its launch intent; otherwise its
                // store page opens via openMarket.
                if (AppUtils.isAppInstalled(finalPackageName)) {
                    Intent launchIntent =
                            activity.getPackageManager().getLaunchIntentForPackage(finalPackageName);
                    activity.startActivity(launchIntent);// 启动!
                } else {
                    openMarket(activity, finalPackageName);
                }

            }
        });

        container.setVisibility(View.VISIBLE);
        // Clearing again leaves the wrapped fake ad as the only child of the container.
        container.removeAllViews();
        // 显示广告View
        View showAd = AdViewFactory.wrapAdView(activity, fakeAdView);
        container.addView(showAd);
    }

    public void release() {
    }

}

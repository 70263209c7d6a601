/*
 * A single shared controller ties ad views to account and payment events. bindAdEvents stores the
 * animation view and both containers, and resets one CompositeDisposable. It then subscribes on
 * the main thread to RxBus login, logout, payment and personalized-ad events. The login (non-VIP)
 * and logout handlers call bindAdEvents again, which drops and re-creates every subscription. The
 * payment handler hides all three views, and the personalized update loads a native feed ad into
 * adContainer. watchDestroy ties the subscriptions to one Activity through application lifecycle
 * callbacks.
 */
package app.ad;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

import app.event.RxBus;
import app.config.AppConfig;
import app.common.DebouncedClickListener;
import adview.AdViewFactory;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * ad 业务模块广告动画控制器
 * 负责管理广告动画的显示和隐藏逻辑
 */
public class AdAnimationController {

    /**
     * Created lazily by getInstance. Because the field is public and static, other code can also
     * read or replace it directly.
     */
    public static AdAnimationController instance;
    public ImageView adAnimation;
    public CompositeDisposable disposables;

    public ViewGroup infoContainer;
    public ViewGroup adContainer;

    private Activity boundActivity;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    /**
     * Every call locks on the class object, so concurrent first calls still produce a single
     * instance.
     */
    public static AdAnimationController getInstance() {
        synchronized (AdAnimationController.class) {
            if (instance == null) {
                instance = new AdAnimationController();
            }
            return instance;
        }
    }

    /**
     * 绑定事件和广告展示逻辑
     */
    public void bindAdEvents(BaseActivity activity, ImageView adAnimation, ViewGroup infoContainer, ViewGroup adContainer) {
        // Each bind overwrites these fields. Handlers that read the fields, such as onPaySuccess
        // and the feed-ad callbacks, therefore act on the views from the most recent bind.
        this.adAnimation = adAnimation;
        this.infoContainer = infoContainer;
        this.adContainer = adContainer;
        // clear() disposes the old subscriptions but leaves the composite usable. Without it, each
        // rebind from onLogin or onLogout would stack another subscriber per event type, and one
        // event would run its handler several times.
        if (disposables == null) {
            disposables = new CompositeDisposable();
        } else {
            disposables.clear();
        }
        // Registered before subscribing. Rebinding with the same activity keeps the existing
        // callback instead of registering a second one.
        watchDestroy(activity);

        // 登录事件
        disposables.add(RxBus.getInstance()
                .toObservable(LoginEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loginEvent -> onLogin(activity, adAnimation, infoContainer, loginEvent)));

        // 注销事件
        disposables.add(RxBus.getInstance()
                .toObservable(LogoutEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(logoutEvent -> onLogout(activity, adAnimation, infoContainer, logoutEvent)));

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

        // 初始广告展示逻辑
        onAdReady(activity);

        // The click only opens the loading dialog and schedules its dismissal; it requests no ad
        // itself.
        adAnimation.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                int visibility = AdAnimationController.this.adAnimation.getVisibility();
                "adAnimation.getVisibility():".concat(String.valueOf(visibility));
                // The dialog is closed by the delayed post below after 5000 ms. The Handler binds
                // to the looper of the clicking thread, which for view clicks is the main thread.
                activity.showLoadingDialog();

                // 5 秒后关闭加载对话框
                new Handler().postDelayed(() -> activity.dismissLoadingDialog(), 5000);
            }
        });
    }

    /**
     * Keeps at most one lifecycle callback registered. For the same activity it returns early. For
     * a new activity it first unregisters the old callback through the previous activity's
     * application, then registers a fresh one.
     */
    private void watchDestroy(Activity activity) {
        if (lifecycleCallbacks != null) {
            if (boundActivity == activity) {
                return;
            }
            // boundActivity is non-null here because it is assigned and cleared together with
            // lifecycleCallbacks.
            boundActivity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
        boundActivity = activity;
        lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                // Application-level callbacks fire for every activity in the process, so only the
                // bound instance, compared by identity, triggers cleanup.
                if (a == boundActivity) {
                    // Stops every event handler. The view fields are left pointing at the
                    // destroyed screen's views until the next bind.
                    disposables.clear();
                    a.getApplication().unregisterActivityLifecycleCallbacks(this);
                    // Nulling both fields lets the next bindAdEvents register a fresh callback,
                    // even for a different activity.
                    lifecycleCallbacks = null;
                    boundActivity = null;
                }
            }
        };
        activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * onAdReady is an empty hook here. For VIP users only the contents of adContainer are removed.
     * Otherwise the rebind clears all subscriptions, including the one delivering this event, and
     * subscribes anew.
     */
    private void onLogin(BaseActivity activity, ImageView adAnimation, ViewGroup infoContainer, LoginEvent loginEvent) throws Exception {
        onAdReady(activity);
        if (AppConfig.isVip()) {
            // 清除广告容器
            adContainer.removeAllViews();
        } else {
            // 重新绑定广告容器显示
            bindAdEvents(activity, adAnimation, infoContainer, adContainer);
        }
    }

    /**
     * Unlike login, logout rebinds whatever the VIP state.
     */
    private void onLogout(BaseActivity activity, ImageView adAnimation, ViewGroup infoContainer, LogoutEvent logoutEvent) throws Exception {
        // 退出登录重新请求广告
        this.onAdReady(activity);
        this.bindAdEvents(activity, adAnimation, infoContainer, adContainer);
    }

    /**
     * Uses the fields rather than parameters, so it hides the views of the latest bind. Their
     * children stay attached.
     */
    private void onPaySuccess(PaySuccessEvent paySuccessEvent) throws Exception {
        // 隐藏广告相关视图
        adContainer.setVisibility(View.GONE);
        infoContainer.setVisibility(View.GONE);
        adAnimation.setVisibility(View.GONE);
    }

    /**
     * Uses the activity captured at bind time. The load only happens when the gate in
     * showInfoFlowAd6 passes.
     */
    private void onPersonalityAdUpdate(BaseActivity activity, PersonalityRecommendAdUpdataEvent event) throws Exception {
        this.showInfoFlowAd6(activity);
    }

    /**
     * 若需要在广告准备就绪后执行特定逻辑，可在此处扩展回调
     */
    public final void onAdReady(Activity activity) {

    }

    /**
     * 根据adType初始化广告组件
     */
    public void showAdByType(BaseActivity activity, String adType) {
        // Comparing against the literal means a null adType falls through to the default branch
        // without throwing. Any unrecognised value also gets a full-screen video.
        if ("video_incentive".equals(adType)) {
            // 激励视频广告
            showRewardVideoAd(activity);
        } else if ("insert".equals(adType)) {
            // 插屏广告
            showInterstitialAd(activity);
        } else if ("video_full".equals(adType)) {
            // 全屏视频广告
            showFullScreenVideoAd3(activity);
        } else {
            // 默认使用全屏视频广告
            showFullScreenVideoAd3(activity);
        }
    }

    /**
     * 展示激励视频广告
     */
    public void showRewardVideoAd(BaseActivity activity) {
        // Gated on check mode and the close-ad flag only. Unlike the interstitial, there is no VIP
        // check.
        if (!AppConfig.isCheckMode() && !AppConfig.isCloseAd()) {
            AdManager.getInstance().showVideoAd(activity, 1, new RewardVideoADListener() {
                @Override
                public void onADLoad(int i, TTRewardVideoAd ttRewardVideoAd, RewardVideoAD rewardVideoAD) {

                }

                @Override
                public void onVideoComplete() {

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
                    // Both onAdShow and onAdError close the loading dialog; all other callbacks do
                    // nothing.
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
     * 展示插屏广告
     */
    public void showInterstitialAd(BaseActivity activity) {
        // The interstitial is the only request here that VIP status also suppresses.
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
                    // Closing the dialog on error keeps it from staying up until some other
                    // dismissal.
                    activity.dismissLoadingDialog();
                }

                @Override
                public void onAdShow() {
                    activity.dismissLoadingDialog();
                }
            });
        }
    }

    /**
     * 展示全屏视频广告
     */
    public void showFullScreenVideoAd3(BaseActivity activity) {
        // Same gate as the reward video, so VIP users still get this request when it is called
        // directly.
        if (!AppConfig.isCheckMode() && !AppConfig.isCloseAd()) {
            AdManager.getInstance().showFullScreenVideoAd(activity, new FullScreenVideoADListener() {
                @Override
                public void onADLoad(int i, TTFullScreenVideoAd ttFullScreenVideoAd, UnifiedInterstitialAD unifiedInterstitialAD) {

                }

                @Override
                public void onVideoComplete() {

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
                    // The dialog closes as soon as the video appears or fails to load.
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
     * Reached from the personalized-ad update event. It fills the adContainer field as it stands
     * when the callback fires.
     */
    public final void showInfoFlowAd6(Activity activity) {


        if (!AppConfig.isCheckMode() && !AppConfig.isCloseAd()) {
            AdManager.getInstance().showInfoFlowAd(activity, new NativeOneAdListener() {

                @Override
                public void onAdLoadSuccess(View view) {
                    // 信息流广告加载成功
                    adContainer.removeAllViews();
                    // 显示广告
                    View adViewFinal = AdViewFactory.wrap(adContainer.getContext(), view);
                    // The wrapped view replaces whatever the container held, because the container
                    // was emptied first.
                    adContainer.addView(adViewFinal);
                    // Forced visible because onPaySuccess may have set the container to GONE.
                    adContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdLoadErro() {
                    // 信息流广告加载失败
                }

                @Override
                public void onDislikeSelected() {
                    // Empties the container but leaves its visibility as it was.
                    adContainer.removeAllViews();
                }
            });
        }
    }
}

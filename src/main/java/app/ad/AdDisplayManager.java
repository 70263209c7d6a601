/*
 * Shows ads for one screen through the AdManager singleton: showAdByType maps a type string to a
 * reward video, a full-screen video or an interstitial, and showInfoFlowAd2 puts a loaded native
 * view into a shared container. Each show method returns before calling the SDK when AppConfig
 * reports check mode or closed ads. The container is the only state kept between calls:
 * setContainer supplies it, the info-flow callbacks read it when they fire, and release drops it
 * when its activity goes. The listener bodies for the other ad kinds are empty, so their outcomes
 * are not acted on here.
 */
package app.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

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

import adview.AdViewFactory;

import app.config.AppConfig;

public class AdDisplayManager {

    /**
     * Created lazily by getInstance; the field is public and not final, so code elsewhere can also
     * overwrite it.
     */
    public static AdDisplayManager instance;
    /**
     * Read by the info-flow callbacks at the moment they fire, not when the ad was requested, so a
     * container set after the request still receives the view.
     */
    public ViewGroup container;

    public static AdDisplayManager getInstance() {
        // Locking on the class object makes the null check and the construction atomic, so
        // concurrent first calls create a single instance.
        synchronized (AdDisplayManager.class) {
            if (instance == null) {
                instance = new AdDisplayManager();
            }
        }
        return instance;
    }

    /**
     * Only the view group is kept; the activity is ignored. It must be set before an info-flow ad
     * loads, or the loaded ad is not shown.
     */
    public void setContainer(Activity activity, ViewGroup viewGroup) {
        this.container = viewGroup;
    }

    /**
     * Null or unrecognised types take the last branch, so the interstitial is the default; e.g.
     * "banner" shows the same ad as "insert".
     */
    public final void showAdByType(Activity activity, String show) {
        if ("video_incentive".equals(show)) {
            showRewardVideo(activity);
        } else if ("video_full".equals(show)) {
            showFullScreenVideo(activity);
        } else if ("insert".equals(show)) {
            showInsertAd3(activity);
        } else {
            showInsertAd3(activity);
        }
    }


    public final void showFullScreenVideo(Activity activity) {
        // No VIP check is made here, so VIP users still get this ad whenever the two flags allow
        // it.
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

            }

            @Override
            public void onAdError() {

            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onVideoComplete() {

            }
        });
    }

    public final void showInsertAd3(Activity activity) {

        if (AppConfig.isCheckMode() || AppConfig.isCloseAd()) {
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

                    }

                    @Override
                    public void onAdError() {

                    }

                    @Override
                    public void onAdClicked() {

                    }

                    @Override
                    public void onADClosed() {

                    }
                });

    }

    public final void showInfoFlowAd2(Activity activity) {

        if (AppConfig.isCheckMode() || AppConfig.isCloseAd()) {
            return;
        }
        AdManager.getInstance().showInfoFlowAd(activity, new
                NativeOneAdListener() {

                    @Override
                    public void onAdLoadSuccess(View adView) {

                        // Without a container the loaded view is dropped, which happens if
                        // setContainer has not run yet or release has cleared it.
                        if (container == null) {
                            return;
                        }
                        // Clearing first keeps a single ad in the container when loads repeat.
                        container.removeAllViews();
                        // 显示广告View
                        View showAd = AdViewFactory.wrapAdView(container.getContext(), adView);
                        container.addView(showAd);
                        // Visibility is set after the view is added, so the container is not shown
                        // before it has content.
                        container.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onAdLoadErro() {

                    }

                    @Override
                    public void onDislikeSelected() {

                        // 移除广告View
                        if (container != null) {
                            // Only the children are removed and the container stays visible,
                            // whereas the HomeAdController dislike callbacks also hide theirs.
                            container.removeAllViews();
                        }
                    }
                });
    }

    public final void showRewardVideo(Activity activity) {

        if (AppConfig.isCheckMode() || AppConfig.isCloseAd()) {
            return;
        }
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
            }

            @Override
            public void onAdError() {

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
     * Drops the container when it belongs to the given activity, so the destroyed activity can be
     * collected.
     */
    public void release(Activity activity) {
        // References are compared, so a container from a different activity, or one whose context
        // wraps the activity rather than being it, is kept.
        if (container != null && container.getContext() == activity) {
            this.container = null;
        }
    }

}

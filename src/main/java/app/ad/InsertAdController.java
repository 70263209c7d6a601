/*
 * Shows interstitial, full-screen and reward ads through AdManager and turns their outcomes into
 * InsertAwardEvent posts on RxBus that carry the caller's award number. It also preloads a
 * full-screen video to show later, and loads an info-flow view that goes into the exit dialog
 * built by showExitDialog. State shared across calls sits in the singleton's fields: the preloaded
 * ad, the last timed-show time, the exit dialog and the info-flow view. Each method that calls
 * AdManager or shows the preloaded ad returns early in check mode or when ads are closed, and most
 * of them also skip VIP users.
 */
package app.ad;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import cn.daltaro.zld.zip.zipcommonlib.core.event.adevent.InsertAwardEvent;
import cn.daltaro.zldkj.zldadlibrary.AdManager;
import cn.daltaro.zldkj.zldadlibrary.listener.FullScreenVideoADListener;
import cn.daltaro.zldkj.zldadlibrary.listener.InteractionADListener;
import cn.daltaro.zldkj.zldadlibrary.listener.NativeOneAdListener;
import cn.daltaro.zldkj.zldadlibrary.listener.RewardVideoADListener;
import cn.misatix.recover.business.ad.dialog.SystemExitAppDialog;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

import app.adconfig.AdTimePeriodConfigUtil;
import app.config.AppConfig;
import app.event.ActivityStack;
import app.event.RxBus;

public class InsertAdController {
    public static final String tag = "打印--";
    public static InsertAdController instance;
    /**
     * Set only from the callback in loadFullScreenVideo; nothing in this class clears it, so
     * showLoadedFullScreen keeps using the last stored ad.
     */
    public TTFullScreenVideoAd fullScreenAd = null;
    public long lastShowTime;
    public SystemExitAppDialog exitDialog;
    /**
     * Latest info-flow view; a SystemExitAppDialog created later by showExitDialog is built with
     * it.
     */
    public View infoFlowView;
    public boolean exitShown;
    public boolean insertShown;
    public boolean videoAdShown;

    public InsertAdController() {
    }

    public static InsertAdController getInstance() {
        synchronized (InsertAdController.class) {
            if (instance == null) {
                instance = new InsertAdController();
            }
        }
        return instance;
    }

    /**
     * Every award path in this class ends here, posting the caller's number unchanged.
     */
    public final void postAward(int awardType) {
        RxBus.getInstance().post(new InsertAwardEvent(awardType));
    }

    public void loadFullScreenVideo(Activity activity) {
        if (AppConfig.isCheckMode() || AppConfig.isCloseAd()) {
            return;
        }
        if (AppConfig.isVip()) return;
        // Only loads; showLoadedFullScreen must be called afterwards to display the stored ad.
        AdManager.getInstance().loadFullScreenVideoAd(activity, new FullScreenVideoADListener() {
            @Override
            public void onADLoad(int loadType,
                                 TTFullScreenVideoAd ttFullScreenVideoAd,
                                 UnifiedInterstitialAD gdtFullScreenVideoAd) {
                // Only loadType 1 stores the ad; any other load type leaves the previous value in
                // place.
                if (loadType == 1) {
                    fullScreenAd = ttFullScreenVideoAd;
                }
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

    public void showInsertAdTimed(Activity activity) {
        // The timestamp is written before the period check, so it moves even when
        // AdTimePeriodConfigUtil.isOn(3) is false and no ad shows.
        lastShowTime = System.currentTimeMillis();
        boolean inPeriod = AdTimePeriodConfigUtil.isOn(3);
        if (inPeriod) showInsertAd5(activity);
    }

    public void showAdByType(String show, int finalAdLocatin, String type, Activity activity) {
        // 日志文本，未输出
        String message = "showAdChose: ad_show_type： " + show + "--adLocatin: " + finalAdLocatin + "--fileType: " + type;
        // Null or unknown types fall to the interstitial with award, the same as "insert".
        if ("video_incentive".equals(show)) {
            showRewardVideo(activity, finalAdLocatin, type);
        } else if ("video_full".equals(show)) {
            showFullScreenVideo(finalAdLocatin, activity, type);
        } else if ("insert".equals(show)) {
            showInsertAdWithAward(activity, finalAdLocatin);
        } else {
            showInsertAdWithAward(activity, finalAdLocatin);
        }
    }

    public void onAdClosed(Activity activity, int adLocatin, String fileType) {
        AdTimePeriodConfigUtil.getConfig(adLocatin);
        if (!AppConfig.isVip()) {
            AppConfig.isCheckMode();
        }
    }

    /**
     * Here video_full shows the preloaded ad and posts no award, and reward video uses the fixed
     * file type "recover_video".
     */
    public void showAdByTypeSimple(String show, int adLocatin, Activity activity) {
        if ("video_incentive".equals(show)) {
            showRewardVideo(activity, adLocatin, "recover_video");

        } else if ("video_full".equals(show)) {
            showLoadedFullScreen(activity);
        } else if ("insert".equals(show)) {
            showInsertAdWithAward(activity, adLocatin);
        } else {
            showInsertAdWithAward(activity, adLocatin);
        }
    }

    public void checkAdClosed(Activity activity) {
        if (!AppConfig.isCheckMode()) {
            AppConfig.isVip();
        }
    }

    public void showLoadedFullScreen(Activity activity) {
        if (AppConfig.isCheckMode() || AppConfig.isCloseAd()) {
            return;
        }
        if (AppConfig.isVip()) return;
        // If no preload has stored an ad yet, nothing is shown.
        if (this.fullScreenAd != null) this.fullScreenAd.showFullScreenVideoAd(activity);
    }

    public void showInfoFlowAd4(Activity activity) {
        if (AppConfig.isCheckMode() || AppConfig.isCloseAd()) {
            return;
        }
        if (AppConfig.isVip()) return;
        AdManager.getInstance().showInfoFlowAd(activity, new NativeOneAdListener() {
            @Override
            public void onAdLoadSuccess(View adView) {
                // The view is kept even when no dialog exists, so showExitDialog can pass it to a
                // dialog created later; an existing dialog receives it only while getDialog() is
                // non-null.
                infoFlowView = adView;
                if (exitDialog != null){
                    if (exitDialog.getDialog() != null){
                        exitDialog.showAdView(adView);
                    }
                }
            }

            @Override
            public void onAdLoadErro() {

            }

            @Override
            public void onDislikeSelected() {
                // Dislike removes the ad from the dialog, but infoFlowView keeps its reference.
                if (exitDialog != null) {
                    exitDialog.removeAdView();
                }
            }
        }, 310, 0);
    }

    public void showFullScreenVideo(int award, Activity activity, String fileType) {

        if (AppConfig.isCheckMode() || AppConfig.isCloseAd()) {
            return;
        }

        // VIP users are not blocked here, unlike loadFullScreenVideo and showLoadedFullScreen.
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
                // Only completion posts the award; closing or an error posts nothing.
                postAward(award);
            }
        });

    }

    public void showInsertAd5(Activity activity) {
        if (AppConfig.isCheckMode() || AppConfig.isCloseAd() || AppConfig.isVip()) {
            return;
        }

        // Passes 0 where showInsertAdWithAward passes 1, and no callback posts an award.
        AdManager.getInstance().showInsertAd(activity, 0,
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

    public void showInsertAdWithAward(Activity activity, int award) {
        // VIP users return here as well, so no award is posted on that path.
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

                    }

                    @Override
                    public void onAdError() {
                        // Posting on error as well as on close means the award reaches listeners
                        // whether or not the ad could be shown.
                        postAward(award);
                    }

                    @Override
                    public void onAdClicked() {

                    }

                    @Override
                    public void onADClosed() {
                        postAward(award);
                    }
                });

    }

    /**
     * Unlike showInsertAdWithAward, VIP users are not excluded from reward videos.
     */
    public void showRewardVideo(Activity activity, int award, String fileType) {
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
                // The award depends on onReward alone; closing early or an error posts nothing.
                postAward(award);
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

    public void showExitDialog(AppCompatActivity activity) {
        // The dialog is built once and reused across calls until cancel nulls it.
        if (exitDialog == null) {
            exitDialog = new SystemExitAppDialog();
            exitDialog.setExitListener(new SystemExitAppDialog.OnExitListener() {
                @Override
                public void onExit() {
                    ActivityStack.getInstance().finishAll();
                }

                @Override
                public void cancel() {
                    // Cancel detaches the ad, dismisses the dialog and drops the field, so the
                    // next showExitDialog builds a fresh dialog with the current infoFlowView.
                    if (exitDialog != null) {
                        exitDialog.removeAdView();
                        exitDialog.dismiss();
                        exitDialog = null;
                    }
                }
            }, infoFlowView);
        }
        // Shown under the tag "dialog" through the activity's support fragment manager on every
        // call, including when the dialog is reused.
        exitDialog.show(activity.getSupportFragmentManager(), "dialog");
    }

    /**
     * Drops infoFlowView when it was created in the given activity; fullScreenAd and exitDialog
     * keep their references.
     */
    public void release(Activity activity) {
        // References are compared, so a view from another activity stays cached for the exit
        // dialog.
        if (infoFlowView != null && infoFlowView.getContext() == activity) {
            infoFlowView = null;
        }
    }

    public void reset(Activity activity) {
    }

}

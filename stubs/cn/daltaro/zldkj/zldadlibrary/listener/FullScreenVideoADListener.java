package cn.daltaro.zldkj.zldadlibrary.listener;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

/** Stand-in for the maker's ad library (not served; no ad is shown): callbacks of a full-screen video ad. */
public interface FullScreenVideoADListener {
    void onADLoad(int loadType, TTFullScreenVideoAd ttFullScreenVideoAd, UnifiedInterstitialAD gdtFullScreenVideoAd);

    void onCached();

    void onAdShow();

    void onAdClicked();

    void onVideoComplete();

    void onReward();

    void onADClosed();

    void onAdError();
}

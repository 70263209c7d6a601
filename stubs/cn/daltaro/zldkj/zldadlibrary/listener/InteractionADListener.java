package cn.daltaro.zldkj.zldadlibrary.listener;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

/** Stand-in for the maker's ad library (not served; no ad is shown): callbacks of an interstitial ad. */
public interface InteractionADListener {
    void onAdLoad(int loadType, TTNativeExpressAd ttBannerAd, UnifiedInterstitialAD gdtBannerAd);

    void onAdShow();

    void onAdClicked();

    void onADClosed();

    void onAdError();
}

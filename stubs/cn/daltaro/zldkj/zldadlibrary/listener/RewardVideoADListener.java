package cn.daltaro.zldkj.zldadlibrary.listener;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

/** Stand-in for the maker's ad library (not served; no ad is shown): callbacks of a rewarded video ad. */
public interface RewardVideoADListener {
    void onADLoad(int adType, TTRewardVideoAd ttRewardVideoAd, RewardVideoAD gdtRewardVideoAd);

    void onCached();

    void onAdShow();

    void onAdClicked();

    void onVideoComplete();

    void onReward();

    void onADClosed();

    void onAdError();
}

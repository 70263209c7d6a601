package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for Pangle's TTRewardVideoAd (the Pangle ad SDK is not served here and no ad is shown): only a
 * type in the maker's ad callbacks, which never hand one out.
 */
public interface TTRewardVideoAd {
}

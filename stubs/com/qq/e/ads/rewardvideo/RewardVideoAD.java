package com.qq.e.ads.rewardvideo;

/**
 * Stand-in for GDT's RewardVideoAD (the GDT ad SDK is not served here and no ad is shown): only a
 * type in the maker's ad callbacks, which never hand one out.
 */
public class RewardVideoAD {
}

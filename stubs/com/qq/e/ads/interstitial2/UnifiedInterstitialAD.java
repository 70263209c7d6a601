package com.qq.e.ads.interstitial2;

/**
 * Stand-in for GDT's UnifiedInterstitialAD (the GDT ad SDK is not served here and no ad is
 * shown): only a type in the maker's ad callbacks, which never hand one out.
 */
public class UnifiedInterstitialAD {
}

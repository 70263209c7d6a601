package com.youth.banner.listener;

/** Stand-in for banner 1.4's OnBannerListener: a tap on the page at position. */
public interface OnBannerListener {
    void OnBannerClick(int position);
}

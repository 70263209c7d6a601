package cn.daltaro.zldkj.zldadlibrary.listener;

/** Stand-in for the maker's ad library (not served; no ad is shown): callbacks of a splash ad. */
public interface SplashADListener {
    void onAdShow();

    void onAdClick();

    void onAdSkip();

    void onAdTimeout();

    void onADDismissed();

    void onAdError();
}

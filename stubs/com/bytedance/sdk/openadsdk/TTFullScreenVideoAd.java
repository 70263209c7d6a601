package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/**
 * Stand-in for Pangle's TTFullScreenVideoAd (the Pangle ad SDK is not served here and no ad is shown): only a
 * type in the maker's ad callbacks, which never hand one out.
 */
public interface TTFullScreenVideoAd {
    void showFullScreenVideoAd(Activity activity);
}

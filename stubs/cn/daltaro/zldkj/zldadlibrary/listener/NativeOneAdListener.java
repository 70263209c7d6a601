package cn.daltaro.zldkj.zldadlibrary.listener;

import android.view.View;

/** Stand-in for the maker's ad library (not served; no ad is shown): callbacks of an info-flow ad. */
public interface NativeOneAdListener {
    void onAdLoadSuccess(View adView);

    void onAdLoadErro();

    void onDislikeSelected();
}

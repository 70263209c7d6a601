package cn.daltaro.zldkj.zldadlibrary;

import android.app.Activity;
import android.view.ViewGroup;

import cn.daltaro.zldkj.zldadlibrary.listener.FullScreenVideoADListener;
import cn.daltaro.zldkj.zldadlibrary.listener.InteractionADListener;
import cn.daltaro.zldkj.zldadlibrary.listener.NativeOneAdListener;
import cn.daltaro.zldkj.zldadlibrary.listener.RewardVideoADListener;
import cn.daltaro.zldkj.zldadlibrary.listener.SplashADListener;

/**
 * Stand-in for the maker's ad library (its Pangle/GDT ad manager is not served here and ads are
 * not rebuilt): no ad is shown; every request answers at once through the listener's error
 * callback, so the caller goes on as after a failed ad.
 */
public class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void showSplashAd(Activity activity, int adLocation, ViewGroup adContainer, SplashADListener listener) {
        listener.onAdError();
    }

    public void showInsertAd(Activity activity, int adLocation, InteractionADListener listener) {
        listener.onAdError();
    }

    public void showVideoAd(Activity activity, int adLocation, RewardVideoADListener listener) {
        listener.onAdError();
    }

    public void loadFullScreenVideoAd(Activity activity, FullScreenVideoADListener listener) {
        listener.onAdError();
    }

    public void showFullScreenVideoAd(Activity activity, FullScreenVideoADListener listener) {
        listener.onAdError();
    }

    public void showInfoFlowAd(Activity activity, NativeOneAdListener listener) {
        listener.onAdLoadErro();
    }
}

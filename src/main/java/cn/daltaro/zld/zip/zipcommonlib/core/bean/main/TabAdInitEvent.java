package cn.daltaro.zld.zip.zipcommonlib.core.bean.main;

import android.view.ViewGroup;
import android.widget.ImageView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;

/**
 * Asks the main screen to set up a tab's ad: the animated image, the ad area, the bottom bar's ad
 * area and the ad type.
 */
public class TabAdInitEvent {
    private BaseActivity context;
    private ImageView adAnimation;
    private ViewGroup rlShowAd;
    private ViewGroup llBottomTabAd;
    private int type;

    public TabAdInitEvent(BaseActivity context, ImageView adAnimation, ViewGroup rlShowAd, ViewGroup llBottomTabAd, int type) {
        this.context = context;
        this.adAnimation = adAnimation;
        this.rlShowAd = rlShowAd;
        this.llBottomTabAd = llBottomTabAd;
        this.type = type;
    }

    public BaseActivity getContext() {
        return context;
    }

    public ImageView get_adAnimation() {
        return adAnimation;
    }

    public ViewGroup get_rlShowAd() {
        return rlShowAd;
    }

    public ViewGroup get_llBottomTabAd() {
        return llBottomTabAd;
    }

    public int getType() {
        return type;
    }
}

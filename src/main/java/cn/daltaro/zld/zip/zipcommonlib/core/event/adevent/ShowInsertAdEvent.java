package cn.daltaro.zld.zip.zipcommonlib.core.event.adevent;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;

/**
 * Asks to show the interstitial ad of a location from an activity.
 */
public class ShowInsertAdEvent {
    private BaseActivity activity;
    private int adLocation;

    public ShowInsertAdEvent(BaseActivity activity, int adLocation) {
        this.activity = activity;
        this.adLocation = adLocation;
    }

    public BaseActivity getActivity() {
        return activity;
    }

    public int getAdLocation() {
        return adLocation;
    }
}

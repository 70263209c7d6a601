package cn.daltaro.zld.zip.zipcommonlib.core.event.adevent;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;

/**
 * Asks the main screen to show an interstitial over an activity at an ad location (4 after an
 * unzip, 5 after a zip).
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

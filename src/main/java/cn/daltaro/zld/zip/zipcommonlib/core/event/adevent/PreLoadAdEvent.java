package cn.daltaro.zld.zip.zipcommonlib.core.event.adevent;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;

/**
 * Asks to preload the ads of a screen.
 */
public class PreLoadAdEvent {
    private BaseActivity activity;

    public PreLoadAdEvent(BaseActivity activity) {
        this.activity = activity;
    }

    public BaseActivity getActivity() {
        return activity;
    }
}

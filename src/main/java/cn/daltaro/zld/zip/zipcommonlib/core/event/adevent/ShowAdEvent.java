package cn.daltaro.zld.zip.zipcommonlib.core.event.adevent;

/**
 * Asks to show an ad of a type (6 interstitial, 7 full-screen video, 8 reward video) for a function.
 */
public class ShowAdEvent {
    private int adType;
    private String function;

    public ShowAdEvent(int adType, String function) {
        this.adType = adType;
        this.function = function;
    }

    public int getAdType() {
        return adType;
    }

    public String getFunction() {
        return function;
    }
}

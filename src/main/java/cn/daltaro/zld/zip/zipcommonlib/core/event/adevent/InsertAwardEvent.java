package cn.daltaro.zld.zip.zipcommonlib.core.event.adevent;

/**
 * Posted when an interstitial or reward ad at adLocation was closed.
 */
public class InsertAwardEvent {
    private int adLocation;

    public InsertAwardEvent(int adLocation) {
        this.adLocation = adLocation;
    }

    public int getAdLocation() {
        return adLocation;
    }
}

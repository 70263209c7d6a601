package cn.daltaro.zld.zip.zipcommonlib.core.event;

/**
 * Posted when a promotion is shown; time is the promotion type.
 */
public class PromotionShowEvent {
    private int time;

    public PromotionShowEvent(int time) {
        this.time = time;
    }

    public int getTime() {
        return time;
    }
}

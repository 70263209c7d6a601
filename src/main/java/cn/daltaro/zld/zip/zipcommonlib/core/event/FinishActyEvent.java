package cn.daltaro.zld.zip.zipcommonlib.core.event;

/**
 * Asks the screen whose simple class name is actyStr to finish.
 */
public class FinishActyEvent {
    private String actyStr;

    public FinishActyEvent(String actyStr) {
        this.actyStr = actyStr;
    }

    public String getActyStr() {
        return actyStr;
    }
}

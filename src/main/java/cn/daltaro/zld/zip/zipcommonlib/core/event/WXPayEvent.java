package cn.daltaro.zld.zip.zipcommonlib.core.event;

/**
 * WeChat Pay result: 0 success, -1 failure, -2 cancelled.
 */
public class WXPayEvent {
    private int backResult;

    public WXPayEvent(int backResult) {
        this.backResult = backResult;
    }

    public int getBackResult() {
        return backResult;
    }
}

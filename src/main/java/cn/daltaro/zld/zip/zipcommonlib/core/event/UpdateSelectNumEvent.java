package cn.daltaro.zld.zip.zipcommonlib.core.event;

/**
 * Posted when the number of selected files changed.
 */
public class UpdateSelectNumEvent {
    private int num;

    public UpdateSelectNumEvent(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}

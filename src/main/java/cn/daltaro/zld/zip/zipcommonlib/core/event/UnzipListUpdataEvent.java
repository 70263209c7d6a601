package cn.daltaro.zld.zip.zipcommonlib.core.event;

/**
 * Posted when the extracted-files list changed.
 */
public class UnzipListUpdataEvent {
    public boolean isFromUnzipFragment;

    public UnzipListUpdataEvent(boolean isFromUnzipFragment) {
        this.isFromUnzipFragment = isFromUnzipFragment;
    }
}

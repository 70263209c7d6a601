package cn.daltaro.zld.zip.zipcommonlib.core.event;

/**
 * Posted when a file list enters (true) or leaves (false) edit mode.
 */
public class FileEditEvent {
    private boolean edit;

    public FileEditEvent(boolean edit) {
        this.edit = edit;
    }

    public boolean isEdit() {
        return edit;
    }
}

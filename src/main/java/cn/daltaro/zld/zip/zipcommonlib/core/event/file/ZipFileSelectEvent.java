package cn.daltaro.zld.zip.zipcommonlib.core.event.file;

/**
 * Posted when an archive was selected (true) or unselected (false).
 */
public class ZipFileSelectEvent {
    private String path;
    private boolean select;

    public ZipFileSelectEvent(String path, boolean select) {
        this.path = path;
        this.select = select;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelect() {
        return select;
    }
}

package cn.daltaro.zld.zip.zipcommonlib.core.event;

/**
 * Switches the archive page to a sub tab.
 */
public class ZipTabEvent {
    private int tab;

    public ZipTabEvent(int tab) {
        this.tab = tab;
    }

    public int getTab() {
        return tab;
    }
}

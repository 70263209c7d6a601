package cn.daltaro.zld.zip.zipcommonlib.core.event;

/**
 * Shows (true) or hides (false) the main screen's bottom tab bar.
 */
public class MainActivityShowBottomTabEvent {
    public boolean isShowBottomTab;

    public MainActivityShowBottomTabEvent(boolean isShowBottomTab) {
        this.isShowBottomTab = isShowBottomTab;
    }
}

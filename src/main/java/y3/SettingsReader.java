/*
 * Reads the scanner settings from ConfigStore. Each getter casts the returned value to the type of
 * its default, so a value stored under another type makes the cast fail with a ClassCastException.
 */
package y3;

import app.recover2.ConfigStore;

/**
 * 读取扫描设置（ConfigStore 的 scanner_* 键）
 */
public class SettingsReader {

    public static int getPicGallery() {
        return (Integer) ConfigStore.getConfig(ConfigStore.KEY_SCANNER_PIC_GALLERY, 0);
    }

    public static int getVideoGallery() {
        return (Integer) ConfigStore.getConfig(ConfigStore.KEY_SCANNER_VIDEO_GALLERY, 0);
    }

    // 单位 KB
    public static long getPicMinSize() {
        // The Long literal keeps the cast valid when getConfig returns the default of 0 KB.
        return (Long) ConfigStore.getConfig(ConfigStore.KEY_SCANNER_PIC_MIN_SIZE, 0L);
    }

    public static String getPicFormat() {
        return (String) ConfigStore.getConfig(ConfigStore.KEY_SCANNER_PIC_FORMAT, "全部");
    }

    public static String getVideoFormat() {
        return (String) ConfigStore.getConfig(ConfigStore.KEY_SCANNER_VIDEO_FORMAT, "全部");
    }

    public static String getAudioFormat() {
        return (String) ConfigStore.getConfig(ConfigStore.KEY_SCANNER_AUDIO_FORMAT, "全部");
    }

    public static String getDocFormat() {
        return (String) ConfigStore.getConfig(ConfigStore.KEY_SCANNER_DOC_FORMAT, "全部");
    }
}

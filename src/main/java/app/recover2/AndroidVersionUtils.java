/*
 * Version checks are forwarded to AndroidVersion, and scanner settings are read from ConfigStore,
 * passing "全部" or 0 as the fallback.
 */
package app.recover2;

import app.util3.AndroidVersion;

/**
 * 扫描用：系统版本开关，以及扫描设置中的格式和图库开关（ConfigStore 的 scanner_* 键）
 */
public class AndroidVersionUtils {

    public static boolean isScopedStorage() {
        return AndroidVersion.isScopedStorage();
    }

    public static boolean isHighVersion() {
        return AndroidVersion.isHighVersion();
    }

    /**
     * Same as isHighVersion and isScopedStorage: true from Android 11 (R) on.
     */
    public static boolean isHighApiLevel() {
        return AndroidVersion.isHighVersion();
    }

    // 图片格式，"全部" 为不限
    public static String getSelectedFormat() {
        return (String) ConfigStore.getConfig(ConfigStore.KEY_SCANNER_PIC_FORMAT, "全部");
    }

    public static String getFormat() {
        return (String) ConfigStore.getConfig(ConfigStore.KEY_SCANNER_VIDEO_FORMAT, "全部");
    }

    public static String getAudioFormat() {
        return (String) ConfigStore.getConfig(ConfigStore.KEY_SCANNER_AUDIO_FORMAT, "全部");
    }

    /**
     * The key is written here as a literal rather than as a ConfigStore constant.
     */
    public static String getZipFilterType() {
        return (String) ConfigStore.getConfig("scanner_zip_format", "全部");
    }

    // 视频扫描是否包含相册（DCIM）
    public static boolean isDcimIncluded() {
        // The stored value must be an Integer or the cast throws, and any non-zero value counts as
        // included.
        return (Integer) ConfigStore.getConfig(ConfigStore.KEY_SCANNER_VIDEO_GALLERY, 0) != 0;
    }

    public static boolean isDcimIncludedInTree() {
        return isDcimIncluded();
    }
}

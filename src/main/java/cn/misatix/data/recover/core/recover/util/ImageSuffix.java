/*
 * Image formats, each with its extension stored without the dot.
 */
package cn.misatix.data.recover.core.recover.util;

/**
 * 图片格式
 */
public enum ImageSuffix {
    JPEG("jpg"),
    PNG("png"),
    GIF("gif"),
    WEBP("webp"),
    HEIC("heic"),
    UNKNOWN("");

    public final String suffix;

    ImageSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getSuffix() {
        return suffix;
    }

    // 带点的扩展名，如 ".jpg"
    public String getFileSuffix() {
        // Prepends the dot, so JPEG gives ".jpg" and HEIC ".heic".
        return "." + suffix;
    }
}

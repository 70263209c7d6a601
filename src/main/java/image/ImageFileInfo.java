/*
 * Mutable result that a scanner fills in for one file. Its chained setters return the same
 * instance, so a result can be built in one expression.
 */
package image;

import cn.misatix.data.recover.core.recover.util.ImageSuffix;

/**
 * 扫描时对一个文件的判断：图片格式、是否缓存文件、是否通过过滤
 */
public class ImageFileInfo {
    /**
     * The format starts as UNKNOWN until one is set, and cache and valid both start false.
     */
    public ImageSuffix imageSuffix = ImageSuffix.UNKNOWN;
    public boolean cache;
    public boolean valid;

    public ImageSuffix getImageSuffix() {
        return imageSuffix;
    }

    public ImageFileInfo setImageSuffix(ImageSuffix imageSuffix) {
        this.imageSuffix = imageSuffix;
        return this;
    }

    public boolean isCache() {
        return cache;
    }

    public ImageFileInfo setCache(boolean cache) {
        this.cache = cache;
        return this;
    }

    public boolean isValid() {
        return valid;
    }

    public ImageFileInfo setValid(boolean valid) {
        this.valid = valid;
        return this;
    }

    // FileScanDataDao's names for the same fields
    public ImageFileInfo setSuffix(ImageSuffix imageSuffix) {
        return setImageSuffix(imageSuffix);
    }

    /**
     * Alias that writes the valid flag, so isValid returns whatever setMatched stored.
     */
    public ImageFileInfo setMatched(boolean matched) {
        return setValid(matched);
    }
}

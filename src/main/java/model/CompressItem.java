/*
 * Holds one image's state while it is compressed. The fields are public and also have plain
 * getters and setters, so both ways of access read and write the same values.
 */
package model;

import com.zxy.tiny.Tiny;

/**
 * 一张待压缩图片: source path, extension and type, EXIF orientation (-1 when unknown), size in
 * bytes, displayed {width, height}, the extension to write and the Tiny options.
 */
public class CompressItem {
    public String path;
    public String extension;
    public String fileType;
    /**
     * Starts at -1 so an item whose orientation was never read can be told apart from a real
     * orientation value.
     */
    public int orientation = -1;
    public long originalSize;
    /**
     * Stays null until setImageSize is called. The getter returns the stored array itself, so
     * changing it through the getter changes the item.
     */
    public int[] imageSize;
    public String targetExtension;
    /**
     * The Tiny options used for this image. It is null until set, and the setter stores the
     * reference it is given.
     */
    public Tiny.FileCompressOptions tinyOptions;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public long getOriginalSize() {
        return originalSize;
    }

    public void setOriginalSize(long originalSize) {
        this.originalSize = originalSize;
    }

    public int[] getImageSize() {
        return imageSize;
    }

    public void setImageSize(int[] imageSize) {
        this.imageSize = imageSize;
    }

    public String getTargetExtension() {
        return targetExtension;
    }

    public void setTargetExtension(String targetExtension) {
        this.targetExtension = targetExtension;
    }

    public Tiny.FileCompressOptions getTinyOptions() {
        return tinyOptions;
    }

    public void setTinyOptions(Tiny.FileCompressOptions tinyOptions) {
        this.tinyOptions = tinyOptions;
    }
}

/*
 * Mutable, serializable data for one file-list row, with every field public and also reachable
 * through a getter and setter pair. getItemType exposes itemType to the multi-type adapter.
 * Identity rests on path alone, so lists, sets and map keys treat two beans with the same path as
 * one item even when name, size or selection differ.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.localbean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * One row of a file list: a file or folder on the phone or inside an archive. fileType is one of
 * "directory", "image", "video", "audio", "archive"... and itemType picks the adapter's row layout.
 * Two beans are equal when their paths match.
 */
public class FileBean implements MultiItemEntity, Serializable {
    public String path;
    public String name;
    public long size;
    public String fileType;
    public String fileFormat;
    public int childCount;
    public long updataTime;
    public String thumbPath;
    public int holderType;
    /**
     * Returned by getItemType, where the multi-type adapter reads it to pick the row layout.
     */
    public int itemType;
    public boolean select;
    public boolean show;
    public long duration;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFileFormat() {
        return fileFormat;
    }

    public void setFileFormat(String fileFormat) {
        this.fileFormat = fileFormat;
    }

    public int getChildCount() {
        return childCount;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    public long getUpdataTime() {
        return updataTime;
    }

    public void setUpdataTime(long updataTime) {
        this.updataTime = updataTime;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public int getHolderType() {
        return holderType;
    }

    public void setHolderType(int holderType) {
        this.holderType = holderType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public boolean equals(Object obj) {
        // A null or non-FileBean argument gives false, since instanceof is false for null; a
        // subclass instance with the same path compares equal.
        if (!(obj instanceof FileBean)) {
            return false;
        }
        String other = ((FileBean) obj).path;
        // Two null paths count as equal, which matches hashCode returning 0 for a null path.
        return path == null ? other == null : path.equals(other);
    }

    @Override
    public int hashCode() {
        // Kept in step with equals, so equal paths give equal hashes. Changing path after the bean
        // is put in a HashSet or HashMap leaves it stored under its old hash.
        return path == null ? 0 : path.hashCode();
    }
}

package cn.daltaro.zld.zip.zipcommonlib.utils.manager;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One row of an extracted archive's file list: name, path, folder or file, and the date and size
 * as shown. itemType 2 is a file or folder row.
 */
public class FileModel implements MultiItemEntity {
    public String fileName;
    public String filePath;
    public boolean dir;
    public String fileDateShow;
    public String fileSizeShow;
    public int itemType;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isDir() {
        return dir;
    }

    public void setDir(boolean dir) {
        this.dir = dir;
    }

    public String getFileDateShow() {
        return fileDateShow;
    }

    public void setFileDateShow(String fileDateShow) {
        this.fileDateShow = fileDateShow;
    }

    public String getFileSizeShow() {
        return fileSizeShow;
    }

    public void setFileSizeShow(String fileSizeShow) {
        this.fileSizeShow = fileSizeShow;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}

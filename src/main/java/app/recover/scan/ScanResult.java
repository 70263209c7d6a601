/*
 * Holds one recovery candidate: the parser and matched type, a byte offset in the scanned image or
 * a file path, a size, an end offset and a valid flag. Scan tasks create it with the offset and
 * let parsers fill the size through the setters. Size starts at 0, and the tasks keep only results
 * whose size is positive.
 */
package app.recover.scan;

import media.probe.FileType;
import media.probe.FileTypeBase;

/**
 * 文件解析结果类
 */
public class ScanResult {
    /**
     * Despite the names, fileInfo holds the matched FileType and fileType holds its FileTypeBase
     * parser.
     */
    public FileType fileInfo;
    public FileTypeBase fileType;
    /**
     * 文件保存地址
     */
    public String path = "";
    /**
     * 文件位置
     */
    public long position;
    /**
     * 文件大小
     */
    public long size = 0;
    public long endOffset = 0;
    /**
     * 是否有效
     */
    public boolean valid = false;

    public ScanResult(FileTypeBase fileTypeBase, FileType fileInfo, long position) {
        this.fileType = fileTypeBase;
        this.fileInfo = fileInfo;
        this.position = position;
    }

    public FileType getFileInfo() {
        return fileInfo;
    }

    public long getSize() {
        return size;
    }

    public FileTypeBase getFileType() {
        // getClass() throws NullPointerException when no parser was given, so that failure
        // surfaces in this getter.
        fileType.getClass();
        return fileType;
    }

    public String getPath() {
        return this.path;
    }

    public long getPosition() {
        return position;
    }

    public long getEndOffset() {
        return endOffset;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public void setEndOffset(long endOffset) {
        this.endOffset = endOffset;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    @Override
    public String toString() {
        // The labels in this text differ from the field names, so search logged output by these
        // labels.
        return "FinallyBean{" +
                "fileInfo=" + fileInfo +
                ", fileTypeBase=" + fileType +
                ", postion=" + position +
                ", fileSize=" + size +
                ", f2211e=" + endOffset +
                ", f2212f=" + valid +
                ", path='" + path + '\'' +
                '}';
    }
}

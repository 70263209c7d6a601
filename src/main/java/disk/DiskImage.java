/*
 * Wraps a read-only RandomAccessFile opened from path. open must run before size, seek, read or
 * pointer calls, which all go straight to that file. The file pointer is shared state: ByteRange
 * seeks it before every read.
 */
package disk;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 磁盘镜像（或任意文件）的随机读取，按字节位置定位
 */
public class DiskImage {
    public final String path;
    public final String name;
    public RandomAccessFile file;

    public DiskImage(String path, String name) {
        this.path = path;
        this.name = name;
    }

    public void open() throws IOException {
        // Until this runs, and again after close, file is null.
        file = new RandomAccessFile(path, "r");
    }

    public void close() throws IOException {
        if (file != null) {
            file.close();
            // Clearing the field makes a second close do nothing.
            file = null;
        }
    }

    public long getSize() throws IOException {
        return file.length();
    }

    public long getLength() throws IOException {
        return file.length();
    }

    public void seek(long position) throws IOException {
        file.seek(position);
    }

    // -1 when the position can't be read
    public long position() {
        try {
            return file.getFilePointer();
        } catch (IOException e) {
            return -1;
        }
    }

    public long getFilePointer() throws IOException {
        return file.getFilePointer();
    }

    public int read(byte[] buffer, int offset, int length) throws IOException {
        return file.read(buffer, offset, length);
    }

    public void skip(long count) throws IOException {
        // Moves by seeking from the current pointer. Going past the end is allowed, and the next
        // read there returns -1.
        file.seek(file.getFilePointer() + count);
    }
}

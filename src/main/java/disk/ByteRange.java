/*
 * Exposes one window of a DiskImage as an InputStream. offset counts the bytes used from start,
 * and every read seeks the shared image to start plus offset before reading. Because of this,
 * several ranges can read one image one after another. skip, mark and reset only move offset and
 * never touch the image.
 */
package disk;

import java.io.IOException;
import java.io.InputStream;

/**
 * 镜像中从 start 起 length 个字节的输入流；reset 回到 mark 处（未 mark 时为起点）
 */
public class ByteRange extends InputStream {
    public final DiskImage image;
    public final long start;
    public final long length;
    public long offset;
    private long markOffset;

    public ByteRange(DiskImage image, long start, long length) {
        this.image = image;
        this.start = start;
        this.length = length;
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        return read(one, 0, 1) == 1 ? one[0] & 0xFF : -1;
    }

    @Override
    public int read(byte[] buffer, int off, int len) throws IOException {
        if (offset >= length) return -1;
        // Example: length 100, offset 90 and len 4096 give a count of 10, so a read never goes
        // past the end of the range.
        int count = (int) Math.min(len, length - offset);
        int read;
        // Seek and read are locked together on the image because all ranges share its single file
        // pointer. Another thread could otherwise move the pointer between the two calls.
        synchronized (image) {
            image.seek(start + offset);
            read = image.read(buffer, off, count);
        }
        if (read > 0) offset += read;
        return read;
    }

    @Override
    public long skip(long n) {
        // A negative n skips nothing; a large n stops at the range end. Either way the image is
        // not touched.
        long count = Math.max(0, Math.min(n, length - offset));
        offset += count;
        return count;
    }

    @Override
    public boolean markSupported() {
        return true;
    }

    @Override
    public synchronized void mark(int readlimit) {
        // readlimit is ignored, so any number of bytes may be read before reset.
        markOffset = offset;
    }

    @Override
    public synchronized void reset() {
        offset = markOffset;
    }
}

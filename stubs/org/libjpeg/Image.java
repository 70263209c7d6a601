package org.libjpeg;

import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for org.libjpeg.Image (a native libjpeg wrapper, not served here): finds the JPEG
 * images stored one after another in a file, such as a gallery cache. Each image runs from its
 * start marker (FFD8, the head index) to the FF of its end marker (FFD9, the tail index); the
 * segments are walked by their lengths so an embedded thumbnail does not end the image early, and
 * an image counts only when Android's BitmapFactory can read its size.
 */
public class Image {
    private final List<long[]> images = new ArrayList<>();

    /** Reads the file; an unreadable one holds no images. */
    public void load(String path) {
        images.clear();
        byte[] data;
        try {
            data = Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            return;
        }
        int pos = 0;
        while (pos + 3 < data.length) {
            if (unsignedByte(data, pos) == 0xFF && unsignedByte(data, pos + 1) == 0xD8 && unsignedByte(data, pos + 2) == 0xFF) {
                int tail = findEnd(data, pos + 2);
                if (tail > 0) {
                    if (decodable(data, pos, tail)) {
                        images.add(new long[]{pos, tail});
                    }
                    pos = tail + 2;
                    continue;
                }
            }
            pos++;
        }
    }

    private static int unsignedByte(byte[] data, int i) {
        return data[i] & 0xFF;
    }

    /** Index of the FF of the image's end marker, or -1. */
    private static int findEnd(byte[] data, int pos) {
        while (pos + 4 <= data.length) {
            if (unsignedByte(data, pos) != 0xFF) {
                return -1;
            }
            int marker = unsignedByte(data, pos + 1);
            if (marker == 0xD9) {
                return pos;
            }
            if (marker == 0xFF) {
                pos++;
                continue;
            }
            if (marker == 0x01 || (marker >= 0xD0 && marker <= 0xD7)) {
                pos += 2;
                continue;
            }
            pos += 2 + ((unsignedByte(data, pos + 2) << 8) | unsignedByte(data, pos + 3));
            if (marker == 0xDA) {
                // entropy-coded data: up to the next marker that is not FF00, a restart or fill byte
                while (pos + 1 < data.length) {
                    int next = unsignedByte(data, pos + 1);
                    if (unsignedByte(data, pos) == 0xFF && next != 0x00 && next != 0xFF && !(next >= 0xD0 && next <= 0xD7)) {
                        break;
                    }
                    pos++;
                }
            }
        }
        return -1;
    }

    private static boolean decodable(byte[] data, int head, int tail) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, head, tail - head + 2, options);
        return options.outWidth > 0 && options.outHeight > 0;
    }

    /** Drops what load found. */
    public void release() {
        images.clear();
    }

    public boolean isImage() {
        return !images.isEmpty();
    }

    public long getImageCount() {
        return images.size();
    }

    public long getHeadIndex(int index) {
        return images.get(index)[0];
    }

    public long getTailIndex(int index) {
        return images.get(index)[1];
    }
}

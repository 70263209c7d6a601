/*
 * Reads a byte range of a file into memory and decodes it as a bitmap. The scaled variant first
 * decodes only the image bounds to pick a power-of-two sample size, then hands that size to
 * decodeHeadTail. Both decode paths read through readRange, so any read failure yields a null
 * bitmap.
 */
package utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.RandomAccessFile;

/**
 * Decodes an image that sits inside a cache file, from headIndex to tailIndex + 1.
 */
public class BitmapDecoder {

    public static Bitmap decodeHeadTail(String path, long headIndex, long tailIndex, Bitmap.Config config, int sampleSize) {
        byte[] data = readRange(path, headIndex, tailIndex);
        if (data == null) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = config;
        options.inSampleSize = Math.max(sampleSize, 1);
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    // 长边超过 2048 像素时按 2 的幂缩小
    public static Bitmap decodeHeadTailScaled(String path, long headIndex, long tailIndex, Bitmap.Config config, int sampleSize) {
        byte[] data = readRange(path, headIndex, tailIndex);
        if (data == null) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sample = Math.max(sampleSize, 1);
        // The sample doubles until the long side divided by it is at most 2048. For a 5000-pixel
        // side starting at sample 1, it ends at 4, since 5000/4 = 1250. If bounds decoding fails,
        // outWidth and outHeight are -1 and the loop does not run.
        while (Math.max(options.outWidth, options.outHeight) / sample > 2048) {
            sample *= 2;
        }
        // The file range is read a second time for the full decode.
        return decodeHeadTail(path, headIndex, tailIndex, config, sample);
    }

    public static byte[] readRange(String path, long headIndex, long tailIndex) {
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            // The range runs from headIndex to tailIndex + 1 inclusive, clipped to the file
            // length. Head 10 and tail 19 read 11 bytes, at offsets 10 to 20.
            long end = Math.min(tailIndex + 2, file.length());
            if (end <= headIndex) return null;
            byte[] data = new byte[(int) (end - headIndex)];
            file.seek(headIndex);
            file.readFully(data);
            return data;
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
    }
}

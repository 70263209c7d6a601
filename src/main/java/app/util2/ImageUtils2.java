/*
 * Detects image formats from the first bytes of a file, a document or a stream, and reads image
 * sizes with bounds-only decoding. Every path that cannot open or recognise its input gives
 * UNKNOWN or {0, 0} rather than throwing, except getSuffixFromStream itself.
 */
package app.util2;

import android.graphics.BitmapFactory;

import androidx.documentfile.provider.DocumentFile;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import app.config3.AppUtils;
import cn.misatix.data.recover.core.recover.util.ImageSuffix;

/**
 * 按文件头判断图片格式，按边界解码读取宽高
 */
public class ImageUtils2 {

    /**
     * Any exception, including a missing file, yields UNKNOWN.
     */
    public static ImageSuffix getSuffixFromPath(String path) {
        try (InputStream in = new FileInputStream(path)) {
            return getSuffixFromStream(in);
        } catch (Exception e) {
            return ImageSuffix.UNKNOWN;
        }
    }

    public static ImageSuffix getImageSuffix(String path) {
        return getSuffixFromPath(path);
    }

    public static ImageSuffix getSuffixFromDocument(DocumentFile file) {
        try (InputStream in = AppUtils.getApplication().getContentResolver().openInputStream(file.getUri())) {
            return getSuffixFromStream(in);
        } catch (Exception e) {
            return ImageSuffix.UNKNOWN;
        }
    }

    public static ImageSuffix getSuffixFromStream(InputStream in) throws IOException {
        // A single read of up to 12 bytes, so n may be smaller than 12 and is -1 for an empty
        // stream; each check below requires enough bytes first.
        byte[] head = new byte[12];
        int n = in.read(head);
        // JPEG starts FF D8 FF; the & 0xFF is needed because Java bytes are signed.
        if (n >= 3 && (head[0] & 0xFF) == 0xFF && (head[1] & 0xFF) == 0xD8 && (head[2] & 0xFF) == 0xFF) {
            return ImageSuffix.JPEG;
        }
        // Requires 8 bytes but compares only the first 4 (0x89, then "PNG").
        if (n >= 8 && (head[0] & 0xFF) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
            return ImageSuffix.PNG;
        }
        if (n >= 6 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8') {
            return ImageSuffix.GIF;
        }
        // "RIFF" is followed by a 4-byte size field, and "WEBP" sits at offsets 8 to 11.
        if (n >= 12 && head[0] == 'R' && head[1] == 'I' && head[2] == 'F' && head[3] == 'F'
                && head[8] == 'W' && head[9] == 'E' && head[10] == 'B' && head[11] == 'P') {
            return ImageSuffix.WEBP;
        }
        // An ISO box header with "ftyp" at offset 4 and a brand starting "hei"; other brands give
        // UNKNOWN.
        if (n >= 12 && head[4] == 'f' && head[5] == 't' && head[6] == 'y' && head[7] == 'p'
                && head[8] == 'h' && head[9] == 'e' && head[10] == 'i') {
            return ImageSuffix.HEIC;
        }
        return ImageSuffix.UNKNOWN;
    }

    // 宽高，读不出时为 {0, 0}
    public static int[] getImageSizeByPath(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Only the bounds are decoded, so no pixels are allocated; on failure outWidth and
        // outHeight are -1, which the max clamps to 0.
        BitmapFactory.decodeFile(path, options);
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    public static int[] getImageSizeFromBytes(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    public static int[] getImageSize(DocumentFile file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = AppUtils.getApplication().getContentResolver().openInputStream(file.getUri())) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            // A failure to open or read the document gives {0, 0}.
            return new int[]{0, 0};
        }
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }
}

/*
 * Shrinks a picture to fit within maxWidth x maxHeight and writes it in compressFormat at the
 * given quality. compressToFile reads only the picture's bounds first, chooses a power-of-two
 * sample size for a cheap decode, and then scales to the exact fitting size. The settings are
 * public fields. CompressorBuilder sets them on a single instance, and build returns that same
 * instance, so later setter calls still change it.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩: decodes a file no larger than maxWidth x maxHeight (aspect kept) and writes it to
 * destinationDirectoryPath/fileName.<format> at the given quality.
 */
public class ImageCompressor {
    /**
     * Defaults are 612x816, quality 80 and JPEG, written to the cache's "images" folder set by the
     * constructor.
     */
    public float maxWidth = 612.0f;
    public float maxHeight = 816.0f;
    public int quality = 80;
    public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    public String destinationDirectoryPath;
    public String fileName;

    public ImageCompressor(Context context) {
        destinationDirectoryPath = context.getCacheDir().getPath() + File.separator + "images";
    }

    /**
     * Returns the written file, or the source file when it can't be decoded or written.
     */
    public File compressToFile(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return file;
        }
        // The smaller ratio fits both bounds: for 2448x3264, 612/2448 and 816/3264 are both 0.25.
        // A ratio of 1 or more means the picture already fits and is never enlarged.
        float ratio = Math.min(maxWidth / options.outWidth, maxHeight / options.outHeight);
        // The source size is saved because the full decode below overwrites outWidth and outHeight
        // with the sampled size.
        int srcWidth = options.outWidth, srcHeight = options.outHeight;
        int sample = 1;
        // Doubles the sample size while halving once more still keeps both sides at or above the
        // target. For 2448x3264 at 0.25: 1224>=612 gives 2, 612>=612 gives 4, and 306<612 stops
        // there, so the decode is 612x816.
        while (options.outWidth / (sample * 2) >= options.outWidth * ratio && options.outHeight / (sample * 2) >= options.outHeight * ratio) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            return file;
        }
        if (ratio < 1) {
            // The final size comes from the source size, not the sampled one, is rounded, and is
            // never below 1 pixel.
            int width = Math.max(1, Math.round(srcWidth * ratio));
            int height = Math.max(1, Math.round(srcHeight * ratio));
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
            // createScaledBitmap can return the same bitmap when the size already matches, so the
            // original is recycled only when a new one was made.
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        // A set fileName is used for every call. The extension is always appended, so with no
        // fileName "a.jpg" becomes "a.jpg.jpg".
        String name = fileName != null ? fileName : file.getName();
        // Any format other than PNG or JPEG gets the "webp" extension.
        String ext = compressFormat == Bitmap.CompressFormat.PNG ? "png" : compressFormat == Bitmap.CompressFormat.JPEG ? "jpg" : "webp";
        File dir = new File(destinationDirectoryPath);
        dir.mkdirs();
        File out = new File(dir, name + "." + ext);
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(compressFormat, quality, fos);
        } catch (IOException e) {
            // On a write error the source file is returned; the finally block still recycles the
            // bitmap.
            return file;
        } finally {
            bitmap.recycle();
        }
        return out;
    }

    /**
     * Each setter changes the single compressor created in the builder's constructor.
     */
    public static class CompressorBuilder {
        private final ImageCompressor compressor;

        public CompressorBuilder(Context context) {
            compressor = new ImageCompressor(context);
        }

        public CompressorBuilder setMaxWidth(float maxWidth) {
            compressor.maxWidth = maxWidth;
            return this;
        }

        public CompressorBuilder setMaxHeight(float maxHeight) {
            compressor.maxHeight = maxHeight;
            return this;
        }

        public CompressorBuilder setQuality(int quality) {
            compressor.quality = quality;
            return this;
        }

        public CompressorBuilder setCompressFormat(Bitmap.CompressFormat compressFormat) {
            compressor.compressFormat = compressFormat;
            return this;
        }

        public CompressorBuilder setDestinationDirectoryPath(String path) {
            compressor.destinationDirectoryPath = path;
            return this;
        }

        public CompressorBuilder setFileName(String fileName) {
            compressor.fileName = fileName;
            return this;
        }

        public ImageCompressor build() {
            return compressor;
        }
    }
}

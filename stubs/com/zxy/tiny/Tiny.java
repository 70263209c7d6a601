package com.zxy.tiny;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zxy.tiny.common.FileResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for Tiny (com.zxy.android:tiny, a native image compressor, is not served here):
 * compresses an image file with Android's Bitmap. The image is decoded (sub-sampled towards the
 * target size unless isKeepSampling), scaled to width x height when they are set (one side alone
 * keeps the aspect ratio), and written to outfile as PNG, WebP or JPEG after its extension at the
 * given quality; with a size (KB) the quality steps down until the file fits or reaches 10.
 */
public class Tiny {
    private static final Tiny INSTANCE = new Tiny();

    public static Tiny getInstance() {
        return INSTANCE;
    }

    public FileSource source(String path) {
        return new FileSource(path);
    }

    public static class BitmapCompressOptions {
        public int width;
        public int height;
        public Bitmap.Config config = Bitmap.Config.ARGB_8888;
    }

    public static class FileCompressOptions extends BitmapCompressOptions {
        public int quality = 76;
        public boolean isKeepSampling;
        /** Largest file size in KB; 0 for none. */
        public float size;
        public String outfile;
    }

    public static class FileSource {
        private final String path;

        FileSource(String path) {
            this.path = path;
        }

        public FileCompressor asFile() {
            return new FileCompressor(path);
        }
    }

    public static class FileCompressor {
        private final String path;
        private FileCompressOptions options = new FileCompressOptions();

        FileCompressor(String path) {
            this.path = path;
        }

        public FileCompressor withOptions(FileCompressOptions options) {
            this.options = options;
            return this;
        }

        public FileResult compressSync() {
            FileResult result = new FileResult();
            try {
                Bitmap bitmap = decode(path, options);
                if (bitmap == null) {
                    throw new IOException("cannot decode " + path);
                }
                // With no outfile the image goes beside the source as tiny-<millis>.jpg, whereas
                // Tiny writes into its own output directory.
                String outfile = options.outfile != null ? options.outfile
                        : new File(new File(path).getParentFile(), "tiny-" + System.currentTimeMillis() + ".jpg").getPath();
                Bitmap.CompressFormat format = outfile.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
                        : outfile.toLowerCase().endsWith(".webp") ? Bitmap.CompressFormat.WEBP : Bitmap.CompressFormat.JPEG;
                int quality = options.quality;
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                bitmap.compress(format, quality, bytes);
                while (options.size > 0 && bytes.size() > options.size * 1024 && quality > 10) {
                    quality = Math.max(10, quality - 6);
                    bytes.reset();
                    bitmap.compress(format, quality, bytes);
                }
                File out = new File(outfile);
                if (out.getParentFile() != null) {
                    out.getParentFile().mkdirs();
                }
                try (OutputStream stream = new FileOutputStream(out)) {
                    bytes.writeTo(stream);
                }
                result.success = true;
                result.outfile = outfile;
            } catch (IOException | RuntimeException e) {
                result.success = false;
                result.throwable = e;
            }
            return result;
        }

        private static Bitmap decode(String path, FileCompressOptions options) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            int width = bounds.outWidth;
            int height = bounds.outHeight;
            if (width <= 0 || height <= 0) {
                return null;
            }
            int targetWidth = options.width > 0 ? options.width
                    : options.height > 0 ? Math.round((float) width * options.height / height) : width;
            int targetHeight = options.height > 0 ? options.height
                    : options.width > 0 ? Math.round((float) height * options.width / width) : height;
            BitmapFactory.Options decode = new BitmapFactory.Options();
            decode.inSampleSize = 1;
            decode.inPreferredConfig = options.config;
            if (!options.isKeepSampling) {
                while (width / (decode.inSampleSize * 2) >= targetWidth && height / (decode.inSampleSize * 2) >= targetHeight) {
                    decode.inSampleSize *= 2;
                }
            }
            Bitmap bitmap = BitmapFactory.decodeFile(path, decode);
            if (bitmap != null && (bitmap.getWidth() != targetWidth || bitmap.getHeight() != targetHeight)) {
                bitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
            }
            return bitmap;
        }
    }
}

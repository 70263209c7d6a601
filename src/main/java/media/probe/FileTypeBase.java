/*
 * Base for format detectors, plus shared static helpers for bitmap decoding, raw copying and byte
 * parsing. A subclass fills types in its constructor, returns one of them from matchFileType when
 * the leading bytes fit, and records a length through calcSize; buildInfo, getThumbnail and
 * getPreview then present a hit. The decode helpers read an image twice, first for bounds to pick
 * a power-of-two sample size against thumbnailSize or maxPreviewSize, then for pixels. The two
 * AndGetSize helpers replace the static cachedBitmap while holding copyBuffer as a lock, and
 * headerBuffer is scratch space every subclass shares.
 */
package media.probe;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.os.Bundle;

import androidx.documentfile.provider.DocumentFile;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import app.config3.AppUtils;
import app.recover.scan.ScanResult;
import disk.DiskImage;
import disk.StorageVolumes;

import org.apache.commons.io.IOUtils;

public abstract class FileTypeBase{
    /**
     * Target edge in pixels for decodeDocument, decodeFile and decodeStream.
     */
    public static int thumbnailSize = 200;
    /**
     * Target edge for decodeFileAndGetSize and decodeStreamAndGetSize, which store their result in
     * cachedBitmap.
     */
    public static int maxPreviewSize = 800;
    /**
     * The lock of the decoders that replace cachedBitmap.
     */
    public static final byte[] copyBuffer = new byte[65536];
    /**
     * Static scratch space shared by all subclasses; AmrFileType reads its headers and frame bytes
     * into it.
     */
    public static final byte[] headerBuffer = new byte[65536];
    public boolean enabled = true;
    /**
     * Filled by each subclass constructor, and matchFileType returns entries from it; AmrFileType
     * adds one and returns types.get(0).
     */
    public List<FileType> types = new ArrayList<>();

    /**
     * Holds the latest preview. Each AndGetSize call recycles the previous bitmap, so a reference
     * kept from an earlier call must not be drawn afterwards.
     */
    public static Bitmap cachedBitmap;

    public static Bitmap getCachedBitmap(){
        return cachedBitmap;
    }

    public abstract void calcSize(DiskImage diskReader, ScanResult fileScanInfo);

    /**
     * Default ignores the second result and measures only the first.
     */
    public void calcSizeAlt(DiskImage diskReader, ScanResult fileScanInfo, ScanResult fileScanInfo2) {
        calcSize(diskReader, fileScanInfo);
    }

    public abstract Bundle buildInfo(DiskImage diskImage, ScanResult scanResult);

    /**
     * Both image hooks return null unless a subclass overrides them.
     */
    public Bitmap getThumbnail(DiskImage diskReader, ScanResult fileScanInfo) {
        return null;
    }

    public Bitmap getPreview(DiskImage diskReader, ScanResult fileScanInfo) {
        return null;
    }

    // Returns the image dimensions and caches a preview-sized bitmap.
    public static String decodeFileAndGetSize(File file, long position) throws Throwable {
        Options options = new Options();
        // Recycling and replacing cachedBitmap happen under this lock, so two decodes cannot
        // release each other's result.
        synchronized (copyBuffer) {
            if (cachedBitmap != null) {
                cachedBitmap.recycle();
            }
            cachedBitmap = null;
            int scaleFactor = 1;
            // The first pass decodes bounds only, filling outWidth and outHeight without
            // allocating pixels.
            options.inJustDecodeBounds = true;
            options.inPurgeable = true;
            Options decodeOptions;
            try {
                BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
                if (position > 0) {
                    try {
                        bufferedInputStream.skip(position);
                    } catch (Throwable th) {
                        StorageVolumes.closeQuietly(bufferedInputStream);
                        throw th;
                    }
                }
                BitmapFactory.decodeStream(bufferedInputStream, null, options);
                StorageVolumes.closeQuietly(bufferedInputStream);
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("options.outWidth:");
                stringBuilder.append(options.outWidth);
                stringBuilder = new StringBuilder();
                stringBuilder.append("options.outHeight:");
                stringBuilder.append(options.outHeight);
                stringBuilder = new StringBuilder();
                stringBuilder.append("f2018e:");
                stringBuilder.append(thumbnailSize);
                // Sample size is 2 raised to the rounded log2 of the longest edge over
                // maxPreviewSize. Example: 3200 x 2400 gives 800/3200 = 0.25, exponent 2, scale 4,
                // about 800 x 600. A 1000-pixel edge gives exponent 0.32, rounded to 0, so scale
                // 1; scaling starts only past about 1131 pixels.
                if (options.outHeight > maxPreviewSize || options.outWidth > maxPreviewSize) {
                    scaleFactor = (int) Math.pow(2.0, (int) Math.round(Math.log(((double) maxPreviewSize) / ((double) Math.max(options.outHeight, options.outWidth))) / Math.log(0.5d)));
                }
                // Non-positive bounds mean the bytes did not decode as an image, so cachedBitmap
                // stays null and null is returned.
                if (options.outHeight <= 0 || options.outWidth <= 0) {
                    return null;
                }
                decodeOptions = new Options();
                decodeOptions.inSampleSize = scaleFactor;
                decodeOptions.inPurgeable = false;
            } catch (Throwable th) {
                StorageVolumes.closeQuietly(null);
                throw th;
            }
            FileInputStream fileInputStream = null;
            // A fresh stream is opened because the bounds pass consumed and closed the first one.
            try {
                fileInputStream = new FileInputStream(file);
                if (position > 0) {
                    try {
                        fileInputStream.skip(position);
                    } catch (Throwable th) {
                        StorageVolumes.closeQuietly(fileInputStream);
                        throw th;
                    }
                }
                cachedBitmap = BitmapFactory.decodeStream(fileInputStream, null, decodeOptions);
                StorageVolumes.closeQuietly(fileInputStream);
                // Reports the original dimensions, not those of the sampled bitmap.
                return Integer.toString(options.outWidth) + "×" + Integer.toString(options.outHeight);
            } catch (Throwable th) {
                StorageVolumes.closeQuietly(fileInputStream);
                throw th;
            }
        }
    }

    /**
     * Makes the same two passes over one stream, so the stream must rewind through reset() to its
     * mark. A null stream only clears the cache and returns an empty string, which
     * AmrFileType.buildInfo uses to drop the cached bitmap.
     */
    public static String decodeStreamAndGetSize(InputStream inputStream) {
        Options options = new Options();
        synchronized (copyBuffer) {
            if (cachedBitmap != null) {
                cachedBitmap.recycle();
            }
            cachedBitmap = null;
            if (inputStream == null) {
                return "";
            }
            int scale = 1;
            options.inJustDecodeBounds = true;
            options.inPurgeable = true;
            BitmapFactory.decodeStream(inputStream, null, options);
            if (options.outHeight > maxPreviewSize || options.outWidth > maxPreviewSize) {
                int max = Math.max(options.outHeight, options.outWidth);
                scale = (int) Math.pow(2.0d, (double) ((int) Math.round(Math.log(((double) maxPreviewSize) / ((double) max)) / Math.log(0.5d))));
            }
            if (options.outHeight > 0 && options.outWidth > 0) {
                try {
                    // A failed reset is swallowed, leaving the stream wherever the bounds pass
                    // left it.
                    inputStream.reset();
                } catch (Exception unused) {
                }
                Options decodeOptions = new Options();
                decodeOptions.inSampleSize = scale;
                decodeOptions.inPurgeable = false;
                cachedBitmap = BitmapFactory.decodeStream(inputStream, null, decodeOptions);
                return Integer.toString(options.outWidth) + "×" + Integer.toString(options.outHeight);
            }
            // Null, not the empty string, marks data that did not decode.
            return null;
        }
    }

    /**
     * Copies length bytes starting at position in 64 KiB chunks, and with a null stream it only
     * reads. Example: length 150000 takes 65536, 65536 and 18928 bytes. Any exception is printed
     * and swallowed, so the caller cannot tell a partial copy from a full one.
     */
    public static void writeFromReader(DiskImage diskReader, long position, OutputStream outputStream, long length) {
        try {
            // Locking the image keeps the seek and the reads together against other code that
            // synchronizes on the same object.
            synchronized (diskReader) {
                diskReader.seek(position);
                byte[] buffer = new byte[65536];
                long remaining = length;
                while (remaining > 0) {
                    int chunk = remaining >= 65536 ? 65536 : (int) remaining;
                    diskReader.read(buffer, 0, chunk);
                    if (outputStream != null) {
                        outputStream.write(buffer, 0, chunk);
                    }
                    remaining -= chunk;
                }
            }
            if (outputStream != null) {
                outputStream.flush();
            }
        } catch (Exception e) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("Failed to save file at position ");
            stringBuilder.append(Long.toString(position));
            stringBuilder.append(":");
            e.printStackTrace();
        }
    }

    /**
     * Stops after length bytes or when read returns 0 or less, whichever comes first; a short read
     * only counts what arrived. Read or write errors are printed and swallowed, and flush is
     * skipped in that case.
     */
    public static void copyStream(InputStream inputStream, OutputStream outputStream, long length) throws IOException {
        try {
            byte[] buffer = new byte[65536];
            long remaining = length;
            while (remaining > 0) {
                int chunk = remaining >= 65536 ? 65536 : (int) remaining;
                int read = inputStream.read(buffer, 0, chunk);
                if (read <= 0) {
                    break;
                }
                if (outputStream != null) {
                    outputStream.write(buffer, 0, read);
                }
                remaining -= read;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (outputStream != null) {
            outputStream.flush();
        }
    }

    /**
     * Thumbnail decode of a storage-framework document. The URI is opened through the content
     * resolver once for bounds and once for pixels, each time skipping to position. Example: a
     * 1600-pixel edge gives 200/1600 = 0.125, exponent 3, sample size 8.
     */
    public static Bitmap decodeDocument(DocumentFile file, long position) throws Throwable {
        Options options = new Options();
        int scale = 1;
        options.inJustDecodeBounds = true;
        options.inPurgeable = true;

        ContentResolver contentResolver;
        Options decodeOptions;
        try {
            contentResolver = AppUtils.getApplication().getContentResolver();
            InputStream documentStream = contentResolver.openInputStream(file.getUri());
            BufferedInputStream bufferedInputStream = new BufferedInputStream(documentStream);
            if (position > 0) {
                try {
                    bufferedInputStream.skip(position);
                } catch (Throwable th) {
                    StorageVolumes.closeQuietly(bufferedInputStream);
                    throw th;
                }
            }
            BitmapFactory.decodeStream(bufferedInputStream, null, options);
            StorageVolumes.closeQuietly(bufferedInputStream);
            int outHeight = options.outHeight;
            if (outHeight > thumbnailSize || options.outWidth > thumbnailSize) {
                scale = (int) Math.pow(2.0, (int) Math.round(Math.log(thumbnailSize / (double) Math.max(outHeight, options.outWidth)) / Math.log(0.5D)));
            }
            if (options.outHeight <= 0 || options.outWidth <= 0) {
                return null;
            }
            StorageVolumes.closeQuietly(bufferedInputStream);
            decodeOptions = new Options();
            decodeOptions.inSampleSize = scale;
            decodeOptions.inPurgeable = false;
        } catch (Throwable th) {
            StorageVolumes.closeQuietly(null);
            throw th;
        }
        BufferedInputStream bufferedInputStream = null;
        try {
            AppUtils.getApplication().getContentResolver();
            // Reopens with the resolver from the bounds pass, since that stream is already closed.
            InputStream documentStream = contentResolver.openInputStream(file.getUri());
            bufferedInputStream = new BufferedInputStream(documentStream);
            if (position > 0L) {
                try {
                    bufferedInputStream.skip(position);
                } catch (Throwable th) {
                    StorageVolumes.closeQuietly(bufferedInputStream);
                    throw th;
                }
            }
            Bitmap bitmap = BitmapFactory.decodeStream(bufferedInputStream, null, decodeOptions);
            StorageVolumes.closeQuietly(bufferedInputStream);
            return bitmap;
        } catch (Throwable th) {
            StorageVolumes.closeQuietly(bufferedInputStream);
            throw th;
        }
    }

    /**
     * Returns null for non-image bytes; otherwise it decodes at full resolution from a reopened
     * stream skipped to position.
     */
    public static Bitmap decodeFile(File file, long position) throws Throwable {
        Options options = new Options();
        options.inJustDecodeBounds = true;
        options.inPurgeable = true;
        Options decodeOptions;
        try {
            BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
            if (position > 0) {
                try {
                    bufferedInputStream.skip(position);
                } catch (Throwable th) {
                    StorageVolumes.closeQuietly(bufferedInputStream);
                    throw th;
                }
            }
            BitmapFactory.decodeStream(bufferedInputStream, null, options);
            StorageVolumes.closeQuietly(bufferedInputStream);
            int scale = 1;
            if (options.outHeight > thumbnailSize || options.outWidth > thumbnailSize) {
                // The scale is not applied; the second decode keeps the full size.
                scale = (int) Math.pow(2.0d, (int) Math.round(Math.log(thumbnailSize / ((double) Math.max(options.outHeight, options.outWidth))) / Math.log(0.5d)));
            }
            if (options.outHeight <= 0 || options.outWidth <= 0) {
                return null;
            }
            StorageVolumes.closeQuietly(bufferedInputStream);
            decodeOptions = new Options();
            decodeOptions.inPurgeable = false;
        } catch (Throwable th) {
            StorageVolumes.closeQuietly(null);
            throw th;
        }
        BufferedInputStream bufferedInputStream = null;
        try {
            bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
            if (position > 0) {
                try {
                    bufferedInputStream.skip(position);
                } catch (Throwable th) {
                    StorageVolumes.closeQuietly(bufferedInputStream);
                    throw th;
                }
            }
            Bitmap decodeStream = BitmapFactory.decodeStream(bufferedInputStream, null, decodeOptions);
            StorageVolumes.closeQuietly(bufferedInputStream);
            return decodeStream;
        } catch (Throwable th) {
            StorageVolumes.closeQuietly(bufferedInputStream);
            throw th;
        }
    }

    /**
     * Decodes once at full resolution with no bounds check, so a non-image yields BitmapFactory's
     * null. IOUtils.skip keeps skipping until position bytes are passed or the stream ends, and
     * failures are printed and rethrown.
     */
    public static Bitmap decodeFileSimple(File file, long position) throws Throwable {
        Options options = new Options();
        options.inJustDecodeBounds = true;
        options.inPurgeable = true;

        BufferedInputStream bufferedInputStream = null;
        try {
            Options options2 = new Options();
            options2.inSampleSize = 1;
            options2.inPurgeable = false;

            bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
            IOUtils.skip(bufferedInputStream, position);
            Bitmap decodeStream = BitmapFactory.decodeStream(bufferedInputStream, null, options2);
            StorageVolumes.closeQuietly(bufferedInputStream);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("decodeStream:");
            stringBuilder.append(decodeStream == null ? true : false);
            return decodeStream;
        } catch (Throwable th) {
            StorageVolumes.closeQuietly(bufferedInputStream);
            th.printStackTrace();
            throw th;
        }
    }

    /**
     * Thumbnail version of decodeStreamAndGetSize with the same reset requirement, but it returns
     * the bitmap and leaves cachedBitmap and the lock untouched. Null input or bad bounds give
     * null.
     */
    public static Bitmap decodeStream(InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }
        Options options = new Options();
        int scale = 1;
        options.inJustDecodeBounds = true;
        options.inPurgeable = true;
        BitmapFactory.decodeStream(inputStream, null, options);
        if (options.outHeight > thumbnailSize || options.outWidth > thumbnailSize) {
            scale = (int) Math.pow(2.0d, (int) Math.round(Math.log(((double) thumbnailSize) / ((double) Math.max(options.outHeight, options.outWidth))) / Math.log(0.5d)));
        }
        if (options.outHeight > 0 && options.outWidth > 0) {
            try {
                inputStream.reset();
            } catch (Exception unused) {
            }
            Options decodeOptions = new Options();
            decodeOptions.inSampleSize = scale;
            decodeOptions.inPurgeable = false;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("i:");
            stringBuilder.append(scale);
            stringBuilder = new StringBuilder();
            stringBuilder.append("options.outWidth:");
            stringBuilder.append(decodeOptions.outWidth);
            stringBuilder = new StringBuilder();
            stringBuilder.append("options.outHeight:");
            stringBuilder.append(decodeOptions.outHeight);
            return BitmapFactory.decodeStream(inputStream, null, decodeOptions);
        }
        return null;
    }

    public List<FileType> getTypes() {
        return this.types;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public abstract FileType matchFileType(byte[] data, DiskImage diskImage, long position);

    /**
     * Drops the reference without recycling, unlike the decode helpers.
     */
    public static void clearCache() {
        cachedBitmap = null;
    }

    /**
     * Scans for the first offset in [start, end - pattern.length] where the pattern matches, or
     * returns -1; end is exclusive for the match's last byte and must not pass data.length.
     * Example: data length 10, pattern length 3 and end 10 try offsets up to 7, covering bytes 7
     * to 9. An empty pattern returns start when start <= end.
     */
    public static int indexOfBytes(byte[] data, byte[] pattern, int start, int end) {
        end -= pattern.length - 1;
        int offset = start;
        while (offset < end) {
            int matched = 0;
            while (matched < pattern.length && data[offset + matched] == pattern[matched]) {
                matched++;
            }
            if (matched == pattern.length) {
                return offset;
            }
            offset++;
        }
        return -1;
    }

    /**
     * Any exception from encoding or searching, including an out-of-range index, gives -1 as if
     * nothing were found.
     */
    public static int indexOfAscii(byte[] data, String text, int start, int end) {
        try {
            return indexOfBytes(data, text.getBytes("ASCII"), start, end);
        } catch (Exception unused) {
            return -1;
        }
    }

    /**
     * Masking with 255 keeps the bytes unsigned, so results lie in 0 to 65535; for example FF 01
     * gives 65281.
     */
    public static int readShortBE(byte[] data, int offset) {
        return ((data[offset] & 255) << 8) | (data[offset + 1] & 255);
    }

    /**
     * Little-endian, so FF 01 gives 511.
     */
    public static int readShortLE(byte[] data, int offset) {
        return ((data[offset + 1] & 255) << 8) | (data[offset] & 255);
    }

    /**
     * Returned as long so values above 2147483647 stay positive; FF FF FF FF gives 4294967295.
     */
    public static long readIntBE(byte[] data, int offset) {
        return (((((((long) (data[offset] & 255)) << 8) | ((long) (data[offset + 1] & 255))) << 8) | ((long) (data[offset + 2] & 255))) << 8) | ((long) (data[offset + 3] & 255));
    }

    /**
     * Little-endian twin of readIntBE, so 01 00 00 00 gives 1.
     */
    public static long readIntLE(byte[] data, int offset) {
        return (((((((long) (data[offset + 3] & 255)) << 8) | ((long) (data[offset + 2] & 255))) << 8) | ((long) (data[offset + 1] & 255))) << 8) | ((long) (data[offset] & 255));
    }

    /**
     * Reads eight bytes with the last one most significant, so a set top bit in data[offset + 7]
     * makes the result negative.
     */
    public static long readLongLE(byte[] data, int offset) {
        long value = data[offset + 7] & 255;
        value = (value << 8) | (data[offset + 6] & 255);
        value = (value << 8) | (data[offset + 5] & 255);
        value = (value << 8) | (data[offset + 4] & 255);
        value = (value << 8) | (data[offset + 3] & 255);
        value = (value << 8) | (data[offset + 2] & 255);
        value = (value << 8) | (data[offset + 1] & 255);
        value = (value << 8) | (data[offset] & 255);
        return value;
    }

    /**
     * Reverses the first 2, 4 or 8 bytes in place to flip byte order, and any other length leaves
     * data unchanged.
     */
    public static void reverseBytes(byte[] data, int length) {
        if (length == 2) {
            byte b = data[0];
            data[0] = data[1];
            data[1] = b;
        } else if (length == 4) {
            byte b = data[0];
            data[0] = data[3];
            data[3] = b;
            b = data[1];
            data[1] = data[2];
            data[2] = b;
        } else if (length == 8) {
            byte b = data[0];
            data[0] = data[7];
            data[7] = b;
            b = data[1];
            data[1] = data[6];
            data[6] = b;
            b = data[2];
            data[2] = data[5];
            data[5] = b;
            b = data[3];
            data[3] = data[4];
            data[4] = b;
        }
    }

    /**
     * Returns the shared array itself, not a copy.
     */
    public static byte[] getCopyBuffer() {
        return copyBuffer;
    }

}

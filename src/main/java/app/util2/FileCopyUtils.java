/*
 * Copies recovered files to their destination and deletes cache files. It also forwards size
 * formatting and free-space queries to app.util3. Each copy creates the destination's missing
 * parent folders and overwrites the destination file.
 */
package app.util2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.List;

import app.util3.AndroidVersion;
import cn.misatix.data.recover.core.recover.entity.ImageInfo;

/**
 * 恢复时的文件复制：整个文件，或缓存文件中的一段（headIndex 到 tailIndex+1）
 */
public class FileCopyUtils {

    /**
     * Errors propagate to the caller, and a failure midway can leave a partial destination file.
     */
    public static void copyFile(File src, File dest) throws IOException {
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    // 缓存中的一张图片写成单独的文件，到文件末尾为止
    public static boolean copyImageCache(ImageInfo imageInfo, String outPath) {
        File dest = new File(outPath);
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (RandomAccessFile in = new RandomAccessFile(imageInfo.getImgPath(), "r");
             OutputStream out = new FileOutputStream(dest)) {
            // Head 100, tail 899 and file length 2000 give end = 901, so 801 bytes are copied
            // (offsets 100 to 900). A tail near the end of the file is capped at the file's
            // length.
            long end = Math.min(imageInfo.getTailIndex() + 2, in.length());
            long remaining = end - imageInfo.getHeadIndex();
            in.seek(imageInfo.getHeadIndex());
            byte[] buffer = new byte[64 * 1024];
            while (remaining > 0) {
                int read = in.read(buffer, 0, (int) Math.min(buffer.length, remaining));
                // An early end of file stops the loop, and the method still returns true.
                if (read == -1) break;
                out.write(buffer, 0, read);
                remaining -= read;
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void deleteFiles(List<ImageInfo> images) {
        for (ImageInfo imageInfo : images) {
            // The result of each delete is ignored, so a file that cannot be deleted is passed
            // over without notice.
            new File(imageInfo.getImgPath()).delete();
        }
    }

    public static String formatFileSize(long size) {
        return app.util3.FileUtils2.formatFileSize(size);
    }

    // 外部存储的可用空间（字节）
    public static long getAvailableSize() {
        // Free bytes on shared external storage, computed from StatFs available blocks.
        return AndroidVersion.getFreeSize();
    }
}

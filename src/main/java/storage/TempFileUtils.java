package storage;

import java.io.File;

import app.core.AppHolder;

/**
 * Temporary files for sharing: an image cut out of a cache file, a zip of several images.
 */
public class TempFileUtils {

    // 以分隔符结尾
    public static String getTempDir() {
        return AppHolder.getApplication().getCacheDir().getAbsolutePath() + File.separator + "share_tmp" + File.separator;
    }

    public static String newTempName() {
        return "tmp_" + System.nanoTime() + ".jpg";
    }

    // 不带扩展名
    public static String newFileName() {
        return "img_" + System.currentTimeMillis();
    }
}

package app.config4;

import android.content.Context;
import android.os.Environment;

import com.blankj.utilcode.util.Utils;

import java.io.File;

/**
 * Where the app keeps files. Every folder ends with '/', so a name can be appended directly.
 * <ul>
 * <li>on the shared storage, in the app's folder "解压缩": created archives, extracted files,
 * compressed pictures and videos (before they are copied to the album);</li>
 * <li>in the album (DCIM/Camera): saved pictures, and the compressed pictures and videos;</li>
 * <li>in the app's own storage: the temp, log, sandbox and thumbnail folders.</li>
 * </ul>
 */
public class PathConstants {

    public static final String STORAGE_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";

    public static final String ROOT_PATH = STORAGE_ROOT + "解压缩/";
    public static final String rootPath = ROOT_PATH;

    public static final String ZIP_DIR = ROOT_PATH + "压缩文件/";
    public static final String UNZIP_DIR = ROOT_PATH + "解压文件/";
    public static final String unzipDir = UNZIP_DIR;
    public static final String unzipRootPath = UNZIP_DIR;

    public static final String INTERNAL_PHOTO_COMPRESS_DIR = ROOT_PATH + "图片压缩/";
    public static final String INTERNAL_VIDEO_COMPRESS_DIR = ROOT_PATH + "视频压缩/";

    public static final String CAMERA_DIR = STORAGE_ROOT + Environment.DIRECTORY_DCIM + "/Camera/";
    public static final String albumDir = CAMERA_DIR;
    public static final String EXTERNAL_PHOTO_COMPRESS_DIR = CAMERA_DIR + "图片压缩/";
    public static final String EXTERNAL_VIDEO_COMPRESS_DIR = CAMERA_DIR + "视频压缩/";

    /** Extraction goes here first when the target folder already exists. */
    public static String getTempDir() {
        return appDir(Utils.getApp().getCacheDir(), "temp");
    }

    public static String getLogDir() {
        return appDir(Utils.getApp().getFilesDir(), "log");
    }

    /** Shared files whose path is unknown are copied here before they are opened. */
    public static String getSandboxDir() {
        Context app = Utils.getApp();
        File base = app.getExternalFilesDir(null);
        return appDir(base == null ? app.getFilesDir() : base, "sandbox");
    }

    /** Thumbnails of media files. */
    public static String getPrimaryDir() {
        return appDir(Utils.getApp().getCacheDir(), "thumb");
    }

    public static String getCacheRoot() {
        return getPrimaryDir();
    }

    private static String appDir(File base, String name) {
        File dir = new File(base, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + "/";
    }
}

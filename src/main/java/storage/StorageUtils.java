package storage;

import android.os.Environment;

import com.blankj.utilcode.util.Utils;

import java.io.File;

import app.util3.AndroidVersion;

/**
 * The shared storage's root, and whether a path can be read with java.io.File.
 */
public class StorageUtils {

    /** The primary shared storage, without a trailing '/', e.g. "/storage/emulated/0". */
    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** Storage is scoped (Android 11 on): other apps' folders need the document APIs. */
    public static boolean useScopedStorage() {
        return AndroidVersion.isScopedStorage();
    }

    /**
     * True when path can't be read as a plain file: it lies in another app's Android/data on a
     * scoped-storage phone, or the file isn't readable.
     */
    public static boolean isRestrictedPath(String path) {
        if (useScopedStorage() && path.contains("/Android/data") && !path.contains(Utils.getApp().getPackageName())) {
            return true;
        }
        return !new File(path).canRead();
    }
}

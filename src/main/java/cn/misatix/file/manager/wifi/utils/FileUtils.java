/*
 * Holds two path constants that are computed once when the class loads: the import directory used
 * by the HTTP handlers, and the absolute root of external storage.
 */
package cn.misatix.file.manager.wifi.utils;

import android.os.Environment;

import app.util3.FilePathHelper;

public class FileUtils {
    /**
     * 文件放置目录
     */
    public static final String fileDirectory = FilePathHelper.getImportDir();
    /**
     * 外存的根目录
     */
    public static final String rootPath= Environment.getExternalStorageDirectory().getAbsolutePath();


}

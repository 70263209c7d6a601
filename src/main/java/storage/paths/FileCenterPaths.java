/*
 * Builds directory paths under StorageUtils.getRootPath(). Each getter calls mkdirs when the
 * directory is missing, then returns the path. Every name constant holds the same value, so every
 * getter resolves to one shared folder. The string getters return the joined path as built, while
 * getFileDirPath returns the File's absolute path.
 */
package storage.paths;

import java.io.File;

import storage.StorageUtils;

public class FileCenterPaths {
    /**
     * Giving any one of these constants its own value moves only the getter that uses it to a
     * separate folder.
     */
    public static final String zipDir = "/文件中心";
    public static final String unzipDir = "/文件中心";
    public static final String backupDir = "/文件中心";
    public static final String tempDir = "/文件中心";
    public static final String fileDir = "/文件中心";
    public static final String cacheDir = "/文件中心";
    public static final String shareDir = "/文件中心";

    public static String getZipDir() {
        String path = StorageUtils.getRootPath() + zipDir;
        File file = new File(path);
        if (!file.exists()) file.mkdirs();
        return path;
    }

    public static String getUnzipDir() {
        String path = StorageUtils.getRootPath() + unzipDir;
        File file = new File(path);
        if (!file.exists()) file.mkdirs();
        return path;
    }

    public static String getBackupDir() {
        String path = StorageUtils.getRootPath() + backupDir;
        File file = new File(path);
        if (!file.exists()) file.mkdirs();
        return path;
    }

    public static String getTempDir() {
        String path = StorageUtils.getRootPath() + tempDir;
        File file = new File(path);
        if (!file.exists()) file.mkdirs();
        return path;
    }

    /**
     * Returns the File itself, for callers that need a File rather than a path string.
     */
    public static File getFileDir() {
        File file = new File(StorageUtils.getRootPath() + fileDir);
        if (!file.exists()) file.mkdirs();
        return file;
    }

    public static String getFileDirPath() {
        File file = new File(StorageUtils.getRootPath() + fileDir);
        if (!file.exists()) file.mkdirs();
        return file.getAbsolutePath();
    }

}

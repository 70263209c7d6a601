package app.util3;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Plain java.io.File helpers: existence and readability checks, folder copy/move/delete, and
 * recursive listings, counts and sizes. Screens call several of them under more than one name.
 */
public class FileExistenceUtils {

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    public static boolean isFileExists(String path) {
        return exists(path);
    }

    public static boolean isFileExists(File file) {
        return exists(file);
    }

    /** True for an existing folder whose entries can be listed. */
    public static boolean isDirectoryAccessible(File dir) {
        return dir != null && dir.isDirectory() && dir.canRead() && dir.listFiles() != null;
    }

    public static boolean canListDirectory(File dir) {
        return isDirectoryAccessible(dir);
    }

    public static boolean isReadableDir(File dir) {
        return isDirectoryAccessible(dir);
    }

    /** The length of the file at path, 0 when there is none. */
    public static long getFileLength(String path) {
        return path == null ? 0 : new File(path).length();
    }

    public static boolean deleteFile(File file) {
        return file != null && (!file.exists() || file.delete());
    }

    public static boolean deleteFile(String path) {
        return path != null && deleteFile(new File(path));
    }

    /** Deletes the folder at path with everything in it (a file is deleted too). */
    public static boolean deleteDirectory(String path) {
        return path != null && deleteRecursively(new File(path));
    }

    /** Deletes everything inside the folder at path; the folder stays. */
    public static boolean clearDir(String path) {
        File[] children = path == null ? null : new File(path).listFiles();
        boolean ok = true;
        if (children != null) {
            for (File child : children) {
                ok &= deleteRecursively(child);
            }
        }
        return ok;
    }

    private static boolean deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return !file.exists() || file.delete();
    }

    /** Copies the folder at path, with everything in it, into targetDir (as targetDir/name). */
    public static boolean copyDir(String path, String targetDir) {
        return FileUtils2.copyDir(path, targetDir);
    }

    /** Moves the folder at path, with everything in it, into targetDir (as targetDir/name). */
    public static boolean moveDir(String path, String targetDir) {
        return FileUtils2.moveDir(path, targetDir);
    }

    public static boolean copyDirectory(String path, String targetDir) {
        return copyDir(path, targetDir);
    }

    public static boolean moveDirectory(String path, String targetDir) {
        return moveDir(path, targetDir);
    }

    public static boolean copyFolder(String path, String targetDir) {
        return copyDir(path, targetDir);
    }

    public static boolean moveFolder(String path, String targetDir) {
        return moveDir(path, targetDir);
    }

    /** The paths of every file and folder below path (path itself left out), depth first. */
    public static List<String> listAllFiles(String path) {
        List<String> result = new ArrayList<>();
        collect(new File(path), result, true);
        return result;
    }

    /** path itself first, then every file and folder below it (a compressed folder keeps its name). */
    public static List<String> listFilesRecursively(String path) {
        List<String> result = listAllFiles(path);
        result.add(0, path);
        return result;
    }

    private static void collect(File dir, List<String> out, boolean withFolders) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                if (withFolders) {
                    out.add(child.getAbsolutePath());
                }
                collect(child, out, withFolders);
            } else {
                out.add(child.getAbsolutePath());
            }
        }
    }

    /** How many files the paths hold: a file counts one, a folder the files below it. */
    public static int getFileCount(List<String> paths) {
        int count = 0;
        for (String path : paths) {
            File file = new File(path);
            if (file.isDirectory()) {
                List<String> files = new ArrayList<>();
                collect(file, files, false);
                count += files.size();
            } else if (file.exists()) {
                count++;
            }
        }
        return count;
    }

    /** The bytes of every file the paths hold, folders counted with all their contents. */
    public static long getTotalSize(List<String> paths) {
        long total = 0;
        for (String path : paths) {
            total += sizeOf(new File(path));
        }
        return total;
    }

    public static long sumFileSizes(List<String> paths) {
        return getTotalSize(paths);
    }

    public static long getTotalLength(List<String> paths) {
        return getTotalSize(paths);
    }

    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    public static String getPathFromUri(Context context, Uri uri) {
        return FileUtils2.getPathFromUri(context, uri);
    }
}

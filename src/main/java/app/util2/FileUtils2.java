package app.util2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import filetype.FileTypeConstants;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Comparator;

public class FileUtils2 {
    /**
     * Both getFileCategory overloads return this for names ending in .apk. The trailing space is
     * part of the value, so a comparison against it must use the exact string.
     */
    public static final String APK_TYPE_PREFIX = "apk ";

    /**
     * Puts directories before regular files, then orders by name with the case-sensitive
     * String.compareTo. An entry that is neither a directory nor a file, such as one that no
     * longer exists, falls through to the name comparison.
     */
    public static Comparator DIRECTORY_FIRST_COMPARATOR = new Comparator<File>() {
        @Override
        public int compare(File o1, File o2) {
            if (o1.isDirectory() && o2.isFile()) return -1;
            if (o1.isFile() && o2.isDirectory()) return 1;
            return o1.getName().compareTo(o2.getName());
        }
    };
    /**
     * Sorts newest first. Returning the sign of the long difference, instead of casting it to int,
     * keeps large gaps from overflowing. For example, o1 at 5000 and o2 at 2000 give diffMs 3000,
     * which returns -1 and puts o1 first.
     */
    public static Comparator MODIFIED_TIME_COMPARATOR = new Comparator<File>() {
        @Override
        public int compare(File o1, File o2) {
            long diffMs = o1.lastModified() - o2.lastModified();
            if (diffMs > 0) return -1;
            if (diffMs == 0) return 0;
            return 1;
        }
    };

    /**
     * Returns 0 for a non-directory, and also when listFiles gives null because the directory
     * cannot be read.
     */
    public static int countVisibleChildren(File file) {
        int count = 0;
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null) return count;
            for (File f : files) {
                if (!f.isHidden()) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Counts only children that are directories and not hidden, and returns the same 0 for
     * non-directories and unreadable listings.
     */
    public static int countVisibleSubdirChildren(File file) {
        int count = 0;
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null) return count;
            for (File f : files) {
                if (!f.isHidden() && f.isDirectory() && !f.isHidden()) {
                    count++;
                }
            }
        }
        return count;
    }

    public static int countNonHiddenChildren(File file) {
        int count = 0;
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null) return count;
            for (File f : files) {
                if (!f.isHidden() && !f.isHidden()) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Takes the text after the last dot: 'a.tar.gz' gives 'gz', 'notes.' gives '' because the dot
     * is last, and '.hidden' gives 'hidden' since a dot at index 0 still counts. Null and
     * directories give ''. isDirectory checks the file system, so a path that does not exist is
     * treated as a file.
     */
    public static String getExtension(File file) {
        String extension = "";
        if (file != null && !file.isDirectory()) {
            String name = file.getName();
            if (name != null && name.length() > 0) {
                int dotPos = name.lastIndexOf('.');
                if (dotPos > -1 && dotPos < name.length() - 1) {
                    extension = name.substring(dotPos + 1);
                }
            }
        }
        return extension;
    }

    /**
     * A null or empty path returns '' without touching the file system. Any other path is wrapped
     * in a File, and the File overload decides, including its directory check.
     */
    public static String getExtension(String file) {
        String extension = "";
        if (TextUtils.isEmpty(file)) {
            return extension;
        }
        return getExtension(new File(file));
    }

    /**
     * Lowercases the name first, so 'Song.MP3' counts as audio. Groups are tested in the order
     * audio, video, document, archive, image, then .apk, and the first match wins. Each test needs
     * the dot, so a bare 'mp3' is other.
     */
    public static String getFileCategory(File file) {
        if (file.isDirectory()) return "directory";
        String name = file.getName().toLowerCase();
        if (endsWithExtension(name, "mp3") || endsWithExtension(name, "wav") || endsWithExtension(name, "m4a") || endsWithExtension(name, "aac") || endsWithExtension(name, "amr") || endsWithExtension(name, "flac") || endsWithExtension(name, "opus") || endsWithExtension(name, "wma") || endsWithExtension(name, "ogg")) {
            return "audio";
        }
        if (endsWithExtension(name, "mp4") || endsWithExtension(name, "avi") || endsWithExtension(name, "3gp") || endsWithExtension(name, "mpeg") || endsWithExtension(name, "wmv") || endsWithExtension(name, "rm") || endsWithExtension(name, "rmvb") || endsWithExtension(name, "mov") || endsWithExtension(name, "mkv") || endsWithExtension(name, "f4v") || endsWithExtension(name, "vob") || endsWithExtension(name, "flv")) {
            return "video";
        }
        if (endsWithExtension(name, "pdf") || endsWithExtension(name, "doc") || endsWithExtension(name, "docx") || endsWithExtension(name, "xls") || endsWithExtension(name, "xlsx") || endsWithExtension(name, "ppt") || endsWithExtension(name, "pptx") || endsWithExtension(name, "txt")) {
            return "document";
        }
        if (endsWithExtension(name, "zip") || endsWithExtension(name, "rar") || endsWithExtension(name, "7z") || endsWithExtension(name, "tar") || endsWithExtension(name, "wim") || endsWithExtension(name, "swm") || endsWithExtension(name, "zipx") || endsWithExtension(name, "jar") || endsWithExtension(name, "xpi") || endsWithExtension(name, "odt") || endsWithExtension(name, "ods") || endsWithExtension(name, "epub")) {
            return "archive";
        }
        if (endsWithExtension(name, "jpg") || endsWithExtension(name, "png") || endsWithExtension(name, "jpeg") || endsWithExtension(name, "gif")) {
            return "image";
        }
        if (name.endsWith(".apk")) {
            return APK_TYPE_PREFIX;
        }
        return "other";
    }

    /**
     * Uses the same groups and order as the File overload, but the name is not lowercased and
     * there is no directory case, so 'Song.MP3' returns 'other'. A null name throws
     * NullPointerException from endsWith.
     */
    public static String getFileCategory(String name) {
        if (endsWithExtension(name, "mp3") || endsWithExtension(name, "wav") || endsWithExtension(name, "m4a") || endsWithExtension(name, "aac") || endsWithExtension(name, "amr") || endsWithExtension(name, "flac") || endsWithExtension(name, "opus") || endsWithExtension(name, "wma") || endsWithExtension(name, "ogg")) {
            return "audio";
        }
        if (endsWithExtension(name, "mp4") || endsWithExtension(name, "avi") || endsWithExtension(name, "3gp") || endsWithExtension(name, "mpeg") || endsWithExtension(name, "wmv") || endsWithExtension(name, "rm") || endsWithExtension(name, "rmvb") || endsWithExtension(name, "mov") || endsWithExtension(name, "mkv") || endsWithExtension(name, "f4v") || endsWithExtension(name, "vob") || endsWithExtension(name, "flv")) {
            return "video";
        }
        if (endsWithExtension(name, "pdf") || endsWithExtension(name, "doc") || endsWithExtension(name, "docx") || endsWithExtension(name, "xls") || endsWithExtension(name, "xlsx") || endsWithExtension(name, "ppt") || endsWithExtension(name, "pptx") || endsWithExtension(name, "txt")) {
            return "document";
        }
        if (endsWithExtension(name, "zip") || endsWithExtension(name, "rar") || endsWithExtension(name, "7z") || endsWithExtension(name, "tar") || endsWithExtension(name, "wim") || endsWithExtension(name, "swm") || endsWithExtension(name, "zipx") || endsWithExtension(name, "jar") || endsWithExtension(name, "xpi") || endsWithExtension(name, "odt") || endsWithExtension(name, "ods") || endsWithExtension(name, "epub")) {
            return "archive";
        }
        if (endsWithExtension(name, "jpg") || endsWithExtension(name, "png") || endsWithExtension(name, "jpeg") || endsWithExtension(name, "gif")) {
            return "image";
        }
        if (name.endsWith(".apk")) {
            return APK_TYPE_PREFIX;
        }
        return "other";
    }

    /**
     * 'jpg' becomes '.jpg', and an empty extension gives just '.'.
     */
    public static String addDotPrefix(String fileExt) {
        StringBuilder builder = new StringBuilder();
        builder.append(".").append(fileExt);
        return builder.toString();
    }

    /**
     * The isCategory* checks test exact, case-sensitive equality against the entries of a
     * FileTypeConstants array, so the argument must be spelled as the entries are.
     */
    public static boolean isCategoryD(String fileExt) {
        return Arrays.asList(FileTypeConstants.CATEGORY_D).contains(fileExt);
    }

    /**
     * Prepends the dot so only a true suffix matches: ('photo.jpg', 'jpg') is true and ('jpg',
     * 'jpg') is false. The match is case-sensitive.
     */
    public static boolean endsWithExtension(String fileName, String fileExt) {
        return fileName.endsWith("." + fileExt);
    }

    public static boolean isCategoryA(String fileExt) {
        return Arrays.asList(FileTypeConstants.CATEGORY_A).contains(fileExt);
    }

    public static boolean isCategoryC(String fileExt) {
        return Arrays.asList(FileTypeConstants.CATEGORY_C).contains(fileExt);
    }

    /**
     * Extracts the extension with getExtension(String) before the test, so a directory, an empty
     * path or a name without an extension is tested as ''.
     */
    public static boolean isCategoryCPath(String path) {
        String fileExt = getExtension(path);
        return Arrays.asList(FileTypeConstants.CATEGORY_C).contains(fileExt);
    }

    public static boolean isCategoryB(String fileExt) {
        return Arrays.asList(FileTypeConstants.CATEGORY_B).contains(fileExt);
    }

    public static boolean isCategoryBPath(String path) {
        String fileExt = getExtension(path);
        return Arrays.asList(FileTypeConstants.CATEGORY_B).contains(fileExt);
    }

    public static boolean isCategoryE(String fileExt) {
        return Arrays.asList(FileTypeConstants.CATEGORY_E).contains(fileExt);
    }

    public static void openApk(Context context, File file) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public static void openAnyFile(Context context, File file) {
        Uri path = Uri.fromFile(file);
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setFlags(67108864);
        intent.setDataAndType(path, "application/*");
        context.startActivity(intent);
    }

    public static void openImage(Context context, File file) {
        Uri path = Uri.fromFile(file);
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setDataAndType(path, "image/*");
        intent.setFlags(67108864);
        context.startActivity(intent);
    }

    public static void openAudio(Context context, File file) {
        Uri path = Uri.fromFile(file);
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setFlags(67108864);
        intent.setDataAndType(path, "audio/*");
        context.startActivity(intent);
    }

    public static void openText(Context context, File file) {
        Uri path = Uri.fromFile(file);
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setDataAndType(path, "text/*");
        intent.setFlags(67108864);
        context.startActivity(intent);
    }

    public static void openVideo(Context context, File file) {
        Uri path = Uri.fromFile(file);
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setFlags(67108864);
        intent.setDataAndType(path, "video/*");
        context.startActivity(intent);
    }

    public static void shareFile(Context context, File file) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
        intent.setType("*/*");
        context.startActivity(Intent.createChooser(intent, "\u53d1\u9001"));
    }

    /**
     * Picks the largest unit whose value is at least 1, dividing by 1024 at each step, and formats
     * with two decimals. 1536 gives kb 1.5, so '1.50 KB'; 1048576 gives mb 1.0, so '1.00 MB'; 500
     * stays '500 B'. Negative sizes fail every test and print in bytes.
     */
    public static String formatFileSize(long fileS) {
        DecimalFormat df = new DecimalFormat("#.00");
        double kb = (1.0 * fileS) / 1024.0;
        double mb = kb / 1024.0;
        double gb = mb / 1024.0;
        if (gb >= 1.0) {
            return df.format(gb) + " GB";
        }
        if (mb >= 1.0) {
            return df.format(mb) + " MB";
        }
        if (kb >= 1.0) {
            return df.format(kb) + " KB";
        }
        return fileS + " B";
    }
}

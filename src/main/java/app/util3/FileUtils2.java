/*
 * Static helpers for a file browser. They list and count folder entries, sort folders ahead of
 * files, and sort files into coarse categories by name suffix. They also check extensions against
 * the lists in FileExtensions, launch view or share intents, turn a uri into a readable path, copy
 * or move folders and format byte counts. Most category tests go through endsWithExtension, so a
 * trailing ".001" split-volume suffix counts as the extension before it. The only shared state is
 * the static SHARE_TYPES set, which lives as long as the process and is read by isShareType and
 * filled by addShareType.
 */
package app.util3;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;

import app.config4.FileExtensions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.List;

public class FileUtils2 {

    /**
     * Category string that getFileCategory returns for names ending in .apk. The value carries a
     * trailing space, so callers comparing categories should compare against this constant rather
     * than a typed literal.
     */
    public static final String APK_TYPE_PREFIX = "apk ";

    /**
     * 文件夹排在文件前面，其余按文件名排序
     */
    public static Comparator DIRECTORY_FIRST_COMPARATOR = new Comparator<File>() {
        @Override
        public int compare(File first, File second) {
            // Folders go before files. A path that is neither, such as one that no longer exists,
            // passes both tests and is ordered by name alone.
            if (first.isDirectory() && second.isFile()) {
                return -1;
            }
            if (first.isFile() && second.isDirectory()) {
                return 1;
            }
            // String.compareTo compares char values, so the order is case-sensitive: "Zip" sorts
            // before "apk".
            return first.getName().compareTo(second.getName());
        }
    };

    /**
     * FILE_ORDER is a second reference to the same comparator object. Assigning a new comparator
     * to either field later does not change the other.
     */
    public static Comparator FILE_ORDER = DIRECTORY_FIRST_COMPARATOR;

    /** Extensions already handed to the share sheet in this run. */
    public static final Set<String> SHARE_TYPES = new HashSet<>();

    /**
     * True only when addShareType has already recorded this exact string. The lookup is
     * case-sensitive, so "PDF" and "pdf" are separate entries.
     */
    public static boolean isShareType(String extension) {
        return SHARE_TYPES.contains(extension);
    }

    /**
     * Adding the same extension twice leaves one entry. No method in this class removes entries,
     * so through these methods the set only grows while the process lives.
     */
    public static void addShareType(String extension) {
        SHARE_TYPES.add(extension);
    }

    /**
     * 统计子文件个数
     *
     * @param file
     * @return
     */
    public static int countChildren(File file) {
        // 这个可不严格的说，需要判断是否有读取权限等等
        int count = 0;
        // A plain file or a missing path gives 0. An unreadable folder also gives 0, because
        // listChildren hands back an empty array.
        if (file.isDirectory()) {
            for (File f : listChildren(file)) {
                ++count;
            }
        }
        return count;
    }

    /**
     * The folder's entries. listFiles gives null for a folder that cannot be read; that folder
     * then has none, so a walk skips it.
     */
    public static File[] listChildren(File dir) {
        File[] children = dir.listFiles();
        return children != null ? children : new File[0];
    }

    /**
     * 获取文件夹子文件个数
     *
     * @param file
     * @return
     */
    public static int countChildEntries(File file) {
        int entries = 0;
        // Counts by walking the array from listFiles, so the result equals its length. A
        // non-folder gives 0.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File f : files) {
                ++entries;
            }
        }
        return entries;
    }

    /**
     * 获取文件的个数
     *
     * @param file
     * @return
     */
    public static int getChildCount(File file) {
        int num= 0;
        if(file.isDirectory()){
            File[] files = file.listFiles();
            // A null listing, from a folder that cannot be read, counts as 0 here, the same as in
            // countChildren.
            num= files == null ? 0 : files.length;
        }
        return num;
    }

    // --------------------------------- 新的文件分类 ---------------------------------

    /**
     * 获取文件扩展名
     *
     * @param file
     * @return
     */
    public static String getFileExtension(final File file) {
        // Folders get no extension even when their name has a dot, so a folder "photos.old" gives
        // "". isDirectory reads the filesystem, so a path that does not exist is treated as a
        // file.
        if (file == null || file.isDirectory()) {
            return "";
        }
        String filename = file.getName();
        if (filename != null && filename.length() > 0) {
            int lastIndexOfDot = filename.lastIndexOf('.');
            // The dot must exist and must not be the last character. "a.tar.gz" gives "gz",
            // ".nomedia" gives "nomedia" (dot at index 0) and "notes." gives "". Letter case is
            // kept.
            if (lastIndexOfDot > -1 && lastIndexOfDot < filename.length() - 1) {
                return filename.substring(lastIndexOfDot + 1);
            }
        }
        return "";
    }

    /**
     * @param filepath
     * @return
     */
    public static String getFileExtension(final String filepath) {
        // A null or empty path returns "" before any File is built.
        if (TextUtils.isEmpty(filepath)) {
            return "";
        }
        // Going through File means a path that names an existing folder also yields "".
        return getFileExtension(new File(filepath));
    }

    /**
     * 根据文件名后缀，重新定义文件类型
     *
     * @param document
     * @return
     */
    public static String getFileCategory(DocumentFile document) {
        // 如果is文件夹
        if (document.isDirectory()) {
            return "directory";
        }

        // 转为小写 以便统一校验
        String fileName = document.getName().toLowerCase();

        // Groups are tested in a fixed order: audio, video, document, archive, image, then apk.
        // The first match wins. Each test also accepts the extension followed by ".001", so
        // "film.mkv.001" is video.
        if (endsWithExtension(fileName, "mp3")
                || endsWithExtension(fileName, "wav")
                || endsWithExtension(fileName, "m4a")
                || endsWithExtension(fileName, "aac")
                || endsWithExtension(fileName, "amr")
                || endsWithExtension(fileName, "flac")
                || endsWithExtension(fileName, "opus")
                || endsWithExtension(fileName, "wma")
                || endsWithExtension(fileName, "ogg")) {
            return "audio";
        }

        if (endsWithExtension(fileName, "mp4")
                || endsWithExtension(fileName, "avi")
                || endsWithExtension(fileName, "3gp")
                || endsWithExtension(fileName, "mpeg")
                || endsWithExtension(fileName, "wmv")
                || endsWithExtension(fileName, "rm")
                || endsWithExtension(fileName, "rmvb")
                || endsWithExtension(fileName, "mov")
                || endsWithExtension(fileName, "mkv")
                || endsWithExtension(fileName, "f4v")
                || endsWithExtension(fileName, "vob")
                || endsWithExtension(fileName, "flv")) {
            return "video";
        }

        if (endsWithExtension(fileName, "pdf")
                || endsWithExtension(fileName, "doc")
                || endsWithExtension(fileName, "docx")
                || endsWithExtension(fileName, "xls")
                || endsWithExtension(fileName, "xlsx")
                || endsWithExtension(fileName, "ppt")
                || endsWithExtension(fileName, "pptx")
                || endsWithExtension(fileName, "txt")) {
            return "document";
        }

        if (endsWithExtension(fileName, "zip")
                || endsWithExtension(fileName, "rar")

                || endsWithExtension(fileName, "7z")
                || endsWithExtension(fileName, "tar")
                || endsWithExtension(fileName, "wim")
                || endsWithExtension(fileName, "swm")
                || endsWithExtension(fileName, "zipx")
                || endsWithExtension(fileName, "jar")
                || endsWithExtension(fileName, "xpi")

                || endsWithExtension(fileName, "odt")
                || endsWithExtension(fileName, "ods")
                || endsWithExtension(fileName, "epub")) {
            //添加rar的分包下的部分和分卷名称
            if (fileName.endsWith(".rar") && fileName.contains(".part") && !(fileName.endsWith(".part1.rar") || fileName.endsWith(".part01.rar") || fileName.endsWith(".part001.rar"))) {
                // Reached for later volumes of a multi-part rar: "set.part2.rar" and
                // "set.part02.rar" are other. "set.part1.rar", "set.part01.rar", "set.part001.rar"
                // and a plain "set.rar" (no ".part") fall to archive, so a volume set lists as one
                // archive.
                return "other";
            } else {
                return "archive";
            }
        }

        // The name was lowercased above and endsWithExtension lowercases it again, so the
        // lowercase entries jpg, png and jpeg already cover every letter case.
        if (endsWithExtension(fileName, "jpg") || endsWithExtension(fileName, "JPG") || endsWithExtension(fileName, "png") || endsWithExtension(fileName, "PNG") || endsWithExtension(fileName, "jpeg")
                || endsWithExtension(fileName, "JPEG") || endsWithExtension(fileName, "heif") || endsWithExtension(fileName, "heic") || endsWithExtension(fileName, "webp")
                || endsWithExtension(fileName, "gif")) {
            return "image";
        }

        // Tested with endsWith directly, not endsWithExtension, so "app.apk.001" is not treated as
        // an apk and falls through to other.
        if (fileName.endsWith(".apk")) {
            return APK_TYPE_PREFIX;
        }

        return "other";
    }



    /**
     * 根据文件名后缀，重新定义文件类型
     *
     * @param file
     * @return
     */
    public static String getFileCategory(File file) {
        // 如果是文件夹
        if (file.isDirectory()) {
            return "directory";
        }

        // 转为小写 以便统一校验
        String fileName = file.getName().toLowerCase();

        // Same lists in the same order as the DocumentFile overload. When adding an extension,
        // keep this overload and the other two in step.
        if (endsWithExtension(fileName, "mp3")
                || endsWithExtension(fileName, "wav")
                || endsWithExtension(fileName, "m4a")
                || endsWithExtension(fileName, "aac")
                || endsWithExtension(fileName, "amr")
                || endsWithExtension(fileName, "flac")
                || endsWithExtension(fileName, "opus")
                || endsWithExtension(fileName, "wma")
                || endsWithExtension(fileName, "ogg")) {
            return "audio";
        }

        if (endsWithExtension(fileName, "mp4")
                || endsWithExtension(fileName, "avi")
                || endsWithExtension(fileName, "3gp")
                || endsWithExtension(fileName, "mpeg")
                || endsWithExtension(fileName, "wmv")
                || endsWithExtension(fileName, "rm")
                || endsWithExtension(fileName, "rmvb")
                || endsWithExtension(fileName, "mov")
                || endsWithExtension(fileName, "mkv")
                || endsWithExtension(fileName, "f4v")
                || endsWithExtension(fileName, "vob")
                || endsWithExtension(fileName, "flv")) {
            return "video";
        }

        if (endsWithExtension(fileName, "pdf")
                || endsWithExtension(fileName, "doc")
                || endsWithExtension(fileName, "docx")
                || endsWithExtension(fileName, "xls")
                || endsWithExtension(fileName, "xlsx")
                || endsWithExtension(fileName, "ppt")
                || endsWithExtension(fileName, "pptx")
                || endsWithExtension(fileName, "txt")) {
            return "document";
        }

        if (endsWithExtension(fileName, "zip")
                || endsWithExtension(fileName, "rar")

                || endsWithExtension(fileName, "7z")
                || endsWithExtension(fileName, "tar")
                || endsWithExtension(fileName, "wim")
                || endsWithExtension(fileName, "swm")
                || endsWithExtension(fileName, "zipx")
                || endsWithExtension(fileName, "jar")
                || endsWithExtension(fileName, "xpi")

                || endsWithExtension(fileName, "odt")
                || endsWithExtension(fileName, "ods")
                || endsWithExtension(fileName, "epub")) {
            //添加rar的分包下的部分和分卷名称
            if (fileName.endsWith(".rar") && fileName.contains(".part") && !(fileName.endsWith(".part1.rar") || fileName.endsWith(".part01.rar") || fileName.endsWith(".part001.rar"))) {
                // Same multi-part rar rule as above: "set.part3.rar" is other and "set.part1.rar"
                // is archive.
                return "other";
            } else {
                return "archive";
            }
        }

        if (endsWithExtension(fileName, "jpg") || endsWithExtension(fileName, "JPG") || endsWithExtension(fileName, "png") || endsWithExtension(fileName, "PNG") || endsWithExtension(fileName, "jpeg")
                || endsWithExtension(fileName, "JPEG") || endsWithExtension(fileName, "heif") || endsWithExtension(fileName, "heic") || endsWithExtension(fileName, "webp")
                || endsWithExtension(fileName, "gif")) {
            return "image";
        }

        if (fileName.endsWith(".apk")) {
            return APK_TYPE_PREFIX;
        }

        return "other";
    }

    /**
     * Uses the same lists but has no folder test and no lowercasing, so the rar part check and the
     * apk check see the name as given. "SET.PART2.RAR" counts as archive and "APP.APK" as other.
     * fileName must not be null.
     */
    public static String getFileCategory(String fileName) {

        if (endsWithExtension(fileName, "mp3")
                || endsWithExtension(fileName, "wav")
                || endsWithExtension(fileName, "m4a")
                || endsWithExtension(fileName, "aac")
                || endsWithExtension(fileName, "amr")
                || endsWithExtension(fileName, "flac")
                || endsWithExtension(fileName, "opus")
                || endsWithExtension(fileName, "wma")
                || endsWithExtension(fileName, "ogg")) {
            return "audio";
        }

        if (endsWithExtension(fileName, "mp4")
                || endsWithExtension(fileName, "avi")
                || endsWithExtension(fileName, "3gp")
                || endsWithExtension(fileName, "mpeg")
                || endsWithExtension(fileName, "wmv")
                || endsWithExtension(fileName, "rm")
                || endsWithExtension(fileName, "rmvb")
                || endsWithExtension(fileName, "mov")
                || endsWithExtension(fileName, "mkv")
                || endsWithExtension(fileName, "f4v")
                || endsWithExtension(fileName, "vob")
                || endsWithExtension(fileName, "flv")) {
            return "video";
        }

        if (endsWithExtension(fileName, "pdf")
                || endsWithExtension(fileName, "doc")
                || endsWithExtension(fileName, "docx")
                || endsWithExtension(fileName, "xls")
                || endsWithExtension(fileName, "xlsx")
                || endsWithExtension(fileName, "ppt")
                || endsWithExtension(fileName, "pptx")
                || endsWithExtension(fileName, "txt")) {
            return "document";
        }

        if (endsWithExtension(fileName, "zip")
                || endsWithExtension(fileName, "rar")

                || endsWithExtension(fileName, "7z")
                || endsWithExtension(fileName, "tar")
                || endsWithExtension(fileName, "wim")
                || endsWithExtension(fileName, "swm")
                || endsWithExtension(fileName, "zipx")
                || endsWithExtension(fileName, "jar")
                || endsWithExtension(fileName, "xpi")

                || endsWithExtension(fileName, "odt")
                || endsWithExtension(fileName, "ods")
                || endsWithExtension(fileName, "epub")) {
            //添加rar的分包下的部分和分卷名称
            if (fileName.endsWith(".rar") && fileName.contains(".part") && !(fileName.endsWith(".part1.rar") || fileName.endsWith(".part01.rar") || fileName.endsWith(".part001.rar"))) {
                return "other";
            } else {
                return "archive";
            }
        }

        if (endsWithExtension(fileName, "jpg") || endsWithExtension(fileName, "JPG") || endsWithExtension(fileName, "png") || endsWithExtension(fileName, "PNG") || endsWithExtension(fileName, "jpeg")
                || endsWithExtension(fileName, "JPEG") || endsWithExtension(fileName, "heif") || endsWithExtension(fileName, "heic") || endsWithExtension(fileName, "webp")
                || endsWithExtension(fileName, "gif")) {
            return "image";
        }

        if (fileName.endsWith(".apk")) {
            return APK_TYPE_PREFIX;
        }

        return "other";
    }

    /**
     * Prefixes a dot, so "mp3" becomes ".mp3".
     */
    public static String withDot(String extension) {
        return "." + extension;
    }

    public static boolean endsWithExtension(final String filename, final String extension) {
        // Only the file name is lowercased; the extension is compared as passed. "Song.MP3"
        // matches "mp3".
        if (filename.toLowerCase().endsWith(withDot(extension))) {
            return true;
        }
        // Also accepts the first split volume, so "backup.zip.001" matches "zip". Other volume
        // numbers such as ".002" do not match.
        if (filename.toLowerCase().endsWith(withDot(extension) + withDot("001"))) {
            return true;
        }
        return false;
    }

    public static boolean isAudioExtension(String fileExtension) {
        boolean isAudio = false;
        List<String> audio_extensions = Arrays.asList(FileExtensions.AUDIO_EXTS);
        // Exact match of the lowercased argument against FileExtensions.AUDIO_EXTS, so only
        // lowercase list entries can match. A null argument throws NullPointerException.
        if (audio_extensions.contains(fileExtension.toLowerCase())) {
            isAudio = true;
        }
        return isAudio;
    }

    public static boolean isDocExtension(String fileExtension) {
        boolean isDoc = false;
        List<String> doc_extensions = Arrays.asList(FileExtensions.DOC_EXTS);
        // Same lowercase exact-match lookup as isAudioExtension, against FileExtensions.DOC_EXTS.
        if (doc_extensions.contains(fileExtension.toLowerCase())) {
            isDoc = true;
        }
        return isDoc;
    }

    public static boolean isImageExtension(String fileExtension) {
        boolean isImage = false;
        List<String> image_extensions = Arrays.asList(FileExtensions.IMAGE_EXTS);
        // Same lowercase exact-match lookup, against FileExtensions.IMAGE_EXTS.
        if (image_extensions.contains(fileExtension.toLowerCase())) {
            isImage = true;
        }
        return isImage;
    }

    public static boolean isImageFile(String path) {
        boolean isImage = false;
        List<String> image_extensions = Arrays.asList(FileExtensions.IMAGE_EXTS);
        // The extension comes from getFileExtension, so a path that names a folder, or has no dot
        // or a trailing dot, is looked up with an empty extension.
        if (image_extensions.contains(getFileExtension(path).toLowerCase())) {
            isImage = true;
        }
        return isImage;
    }

    /**
     * 将pdf 单独的分离出来
     */

    public static boolean isPdf(String fileExtension) {
        // Case-sensitive, with no lowercasing, unlike the other checks: "pdf" is true, while "PDF"
        // and null are false.
        if ("pdf".equals(fileExtension)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isVideoFormat(String fileExtension) {
        return isVideoExtension(fileExtension);
    }

    public static boolean isVideoExtension(String fileExtension) {
        boolean isVideo = false;
        List<String> video_extensions = Arrays.asList(FileExtensions.VIDEO_EXTS);
        // Same lowercase exact-match lookup, against FileExtensions.VIDEO_EXTS. isVideoFormat
        // reaches here unchanged.
        if (video_extensions.contains(fileExtension.toLowerCase())) {
            isVideo = true;
        }
        return isVideo;
    }

    public static boolean isVideoFile(String path) {
        boolean isVideo = false;
        List<String> video_extensions = Arrays.asList(FileExtensions.VIDEO_EXTS);
        if (video_extensions.contains(getFileExtension(path).toLowerCase())) {
            isVideo = true;
        }
        return isVideo;
    }

    public static boolean isSplitArchivePart(String fileExtension) {
        List<String> archive_extensions = Arrays.asList(FileExtensions.ARCHIVE_EXTS);
        // True for the first split-volume extension "001", or for any entry of
        // FileExtensions.ARCHIVE_EXTS after lowercasing. "002" is false unless that list holds it.
        if (fileExtension.toLowerCase().equals("001")) {
            return true;
        }
        if (archive_extensions.contains(fileExtension.toLowerCase())) {
            return true;
        }
        return false;
    }

    /****************************** 打开文件操作 *******************************/

    /**
     * 打开apk文件
     *
     * @param context
     * @param file
     */
    public static void openApkFile(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 将文件丢给有能力的App打开
     *
     * @param context 上下文
     * @param file    文件
     */
    public static void openAsApplication(Context context, File file) {
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setDataAndType(uri, "application/*");
        context.startActivity(intent);
    }

    /**
     * 打开图片文件
     *
     * @param context
     * @param file
     */
    public static void openImageFile(Context context, File file) {
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Same view pattern as the other open methods, with an image wildcard type. The flags are
        // set after the type, which has no effect on the data.
        intent.setDataAndType(uri, "image/*");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * 打开音频文件
     *
     * @param context 上下文
     * @param file    文件
     */
    public static void openAudioFile(Context context, File file) {
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Audio wildcard type. Otherwise identical to openVideoFile.
        intent.setDataAndType(uri, "audio/*");
        context.startActivity(intent);
    }

    /**
     * 打开文本文件
     *
     * @param context 上下文
     * @param file    文件
     */
    public static void openTextFile(Context context, File file) {
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Text wildcard type, with the default category added as in openImageFile.
        intent.setDataAndType(uri, "text/*");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * 打开视频文件
     *
     * @param context
     * @param file
     */
    public static void openVideoFile(Context context, File file) {
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Video wildcard type. Like the other open methods, this throws ActivityNotFoundException
        // if no player is installed.
        intent.setDataAndType(uri, "video/*");
        context.startActivity(intent);
    }

    /**
     * 直接分享文件，参数一context对象，参数二文件对象
     */
    public static void shareFile(Context context, File file) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        shareIntent.setType("*/*");//分享所有类型文件
        //设置分享列表的标题
        context.startActivity(Intent.createChooser(shareIntent, "发送"));
    }

    /**
     * The file path behind a file:// or content:// uri: the media store's _data column when the
     * provider has one, else a copy of the content in the app's cache folder. null when neither
     * works.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        // A null uri gives null at once.
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // First try is the _data column. A provider without it gives index -1 or throws, and
        // either way control falls through to the copy below.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getColumnIndex("_data") >= 0) {
                String path = cursor.getString(cursor.getColumnIndex("_data"));
                // The stored path is used only if it is non-empty and the file still exists. A
                // media entry whose file was deleted falls through to the copy.
                if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                    return path;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The default copy name is the uri's last segment, cut by File.getName to its final part.
        // A segment such as "a/b.txt" becomes "b.txt", so the copy lands directly in the cache
        // folder. "shared_file" is used when the uri has no path.
        String name = uri.getLastPathSegment() == null ? "shared_file" : new File(uri.getLastPathSegment()).getName();
        // A display name from the provider, when present, replaces that default and is also cut to
        // its last part. For example, "report.pdf" gives cacheDir/report.pdf.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !TextUtils.isEmpty(cursor.getString(0))) {
                name = new File(cursor.getString(0)).getName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An earlier copy with the same name in the cache folder is overwritten, because
        // FileOutputStream truncates it.
        File copy = new File(context.getCacheDir(), name);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int length;
            // Copies in 8 KB chunks until read returns -1 at end of stream. Try-with-resources
            // closes both streams on every path.
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            return copy.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while opening or copying gives null, the same result as an unusable
            // uri.
            return null;
        }
    }

    /** Copies the folder at path, with everything in it, into targetDir. */
    public static boolean copyDir(String path, String targetDir) {
        // The destination is targetDir plus the source folder's own name: path "/sdcard/A" with
        // targetDir "/sdcard/B" copies to "/sdcard/B/A". The boolean is whatever the utilcode copy
        // returns.
        return com.blankj.utilcode.util.FileUtils.copy(path, targetDir + File.separator + new File(path).getName());
    }

    /** Moves the folder at path, with everything in it, into targetDir. */
    public static boolean moveDir(String path, String targetDir) {
        // Builds the destination the same way as copyDir, so "/sdcard/A" moved into "/sdcard/B"
        // ends up at "/sdcard/B/A". The boolean comes from the utilcode move.
        return com.blankj.utilcode.util.FileUtils.move(path, targetDir + File.separator + new File(path).getName());
    }

    /**
     * 单位换算
     *
     * @param size 单位为B
     * @return 返回文件大小字符串
     */
    public static String formatFileSize(long size) {
        String fileSizeString = "";
        // The "#.00" pattern always prints two decimals, using the default locale's decimal
        // separator and the default HALF_EVEN rounding.
        DecimalFormat df = new DecimalFormat("#.00");
        // Units are powers of 1024, and the largest unit whose value is at least 1 is chosen. 1536
        // gives 1.5 KB, shown as "1.50 KB"; 1048576 gives "1.00 MB".
        double kb = 1.0 * size / 1024;
        double mb = kb / 1024;
        double gb = mb / 1024;
        if (gb >= 1) {
            fileSizeString = df.format(gb) + " GB";
        } else if (mb >= 1) {
            fileSizeString = df.format(mb) + " MB";
        } else if (kb >= 1) {
            fileSizeString = df.format(kb) + " KB";
        } else {
            // Below 1024 the raw byte count is printed with no decimals, so 500 gives "500 B".
            // Zero and negative sizes also land here.
            fileSizeString = size + " B";
        }

        return fileSizeString;
    }

}

/*
 * Gathers files from device storage into lists of FileBean for display. It does this in three
 * ways: by walking directory trees, by querying MediaStore, or by listing a single directory.
 * Paths that AppHelper.isInaccessibleAndroidDataPath flags are reached through a DocumentFile tree
 * rooted at STORAGE_ROOT + "Android/data" rather than through File. Results go through the
 * builders near the end (fileToBean, documentToBean, imageToBean, videoToBean, folderToBean) and
 * are mostly sorted newest-first by last-modified time. Many results are interleaved with header
 * beans (itemType 3 for a day, 4 for a folder), while entries carry itemType 2, or 5 for videos.
 * Thumbnails are cached as JPEG files whose names come from an MD5 of the source path.
 */
package app.util3;

import util.FileNameUtils;
import app.config4.PathConstants;
import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.documentfile.provider.DocumentFile;

import app.bundle.BundleWrapper;
import app.config.AppConfig;
import app.config4.FileExtensions;
import app.core.AppHolder;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.UriUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Every member is static, so the class is used without instances. The only mutable field,
 * PRINT_LABEL, is not read by any method here.
 */
public class FileScanner {

    /**
     * Projection for the MediaStore.Files queries below. Those methods read only DATA, and they
     * look it up by name with getColumnIndexOrThrow, so the order of the entries does not affect
     * them.
     */
    public static final String[] COLUMNS = new String[]{
            BaseColumns._ID, // 0
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.TITLE,
            MediaStore.Files.FileColumns.TITLE
    };
    /**
     * Refers to the same array object as COLUMNS, so a change to an element through either name is
     * seen through both.
     */
    public static final String[] DOC_COLUMNS = COLUMNS;
    public static String PRINT_LABEL = "打印";
    /**
     * These suffixes are appended to a column name to form the sortOrder argument of a
     * ContentResolver query, as in DATE_ADDED + SORT_DESC.
     */
    public static final String SORT_ASC = " ASC";
    public static final String SORT_DESC = " DESC";
    /**
     * Passed as both the requested width and height to decodeSampledBitmap by getImageThumbnail.
     * Video thumbnails are written at full frame size and ignore it.
     */
    public static final int THUMB_SIZE = 280;
    /**
     * JPEG quality, on the 0 to 100 scale of Bitmap.compress, for both image and video thumbnails.
     */
    public static final int THUMB_QUALITY = 80;

    /**
     * Returns -1 when lhs has the later update time, so a sort with it puts the newest first; the
     * result matches compareByUpdateTime. Comparing with > and < instead of subtracting avoids
     * truncating a long difference to int.
     */
    public static int compareUpdateTimeDesc(FileBean lhs, FileBean rhs) {
        if (lhs.getUpdataTime() > rhs.getUpdataTime())
            return -1;
        else if (lhs.getUpdataTime() < rhs.getUpdataTime())
            return 1;
        else return 0;
    }

    /**
     * Decodes an image file scaled down near reqWidth x reqHeight and, for .jpg or .jpeg names,
     * turned upright per its EXIF orientation. Returns null when the file is missing or when an
     * exception escapes decoding or rotation.
     */
    @Nullable
    public static Bitmap decodeSampledBitmap(String pathName, int reqWidth, int reqHeight) {
        // 检查文件是否存在
        File file = new File(pathName);
        // The missing-file check comes before any stream is opened, so no FileNotFoundException
        // reaches the outer catch for this case.
        if (!file.exists()) {
            return null;
        }

        try {
            // 第一步：读取图片元数据
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only pass fills outWidth and outHeight without allocating pixels. The
            // stream is consumed by this pass, so it is closed and a fresh one is opened for the
            // real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(bis, null, options);
            bis.close();

            // 第二步：计算缩放比例
            options.inJustDecodeBounds = false;
            // For example, a 4000 x 3000 source with a 280 x 280 request gives min(round(14.29),
            // round(10.71)) = 11.
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            Bitmap bitmap = null;

            // 第三步：解码缩略图，解码失败时加倍采样率重试
            boolean isDecodeSuccess = false;
            // Each attempt opens a new stream because a failed decode leaves the previous one
            // partly read. An exception or OutOfMemoryError doubles the sample size, so 11 goes to
            // 22 and then 44. A null result from decodeStream still counts as success and ends the
            // loop.
            while (!isDecodeSuccess) {
                bis = new BufferedInputStream(new FileInputStream(file));
                try {
                    bitmap = BitmapFactory.decodeStream(bis, null, options);
                    isDecodeSuccess = true;
                } catch (Exception | OutOfMemoryError e) {
                    options.inSampleSize *= 2;
                }
                bis.close();
            }

            // 第四步：修复JPEG方向
            if (pathName.toLowerCase().endsWith(".jpg") ||
                    pathName.toLowerCase().endsWith(".jpeg")) {
                // Only names ending in .jpg or .jpeg, in any letter case, are checked for
                // rotation; other formats are returned as decoded.
                int orientation = readExifRotation(pathName);
                if (orientation > 0) {
                    Matrix matrix = new Matrix();
                    matrix.setRotate(orientation);
                    // A 90 or 270 degree rotation swaps width and height. Passing true requests
                    // bitmap filtering while the pixels are transformed.
                    Bitmap oriented = Bitmap.createBitmap(bitmap,
                            0, 0,
                            bitmap.getWidth(), bitmap.getHeight(),
                            matrix, true);
                    // The source is recycled only when createBitmap produced a different object,
                    // so the bitmap being returned is never recycled.
                    if (oriented != bitmap) {
                        bitmap.recycle();
                        bitmap = oriented;
                    }
                }
            }

            return bitmap;
        } catch (Exception e) {
            // Any exception from opening, closing, decoding outside the retry loop or rotating
            // ends here as a null result.
            return null;
        }
    }

    /**
     * Collects files whose extension passes FileUtils2.isAudioExtension from scanDirs and all their
     * subfolders, newest first. Directories that cannot be listed are skipped.
     */
    public static List<FileBean> collectMusicFiles(List<String> scanDirs) {
        Application application = AppHolder.getApplication();
        List<FileBean> musicList = new ArrayList<>();
        // Scan roots under Android/data are not opened as File. They are set aside here and
        // searched afterwards in the DocumentFile phase.
        List<String> needDocFiles = new ArrayList<>();
        for (String scanDir : scanDirs) {
            if (AppHelper.isInaccessibleAndroidDataPath(scanDir)) {
                needDocFiles.add(scanDir);
                continue;
            }
            File root = new File(scanDir);
            // Roots that canListDirectory rejects contribute nothing, and nothing is reported for
            // them.
            if (!FileExistenceUtils.canListDirectory(root)) continue;
            LinkedList<File> listdir = new LinkedList<>();
            // Each top-level directory is queued, and its whole subtree is drained breadth-first
            // before the next top-level entry. Only files whose extension passes isAudioExtension are
            // kept; directories themselves are never added.
            for (File file : root.listFiles()) {
                if (!file.isDirectory()) {
                    if (FileUtils2.isAudioExtension(FileNameUtils.getExtension(file.getAbsolutePath()))) musicList.add(fileToBean(file));
                } else listdir.add(file);
                while (!listdir.isEmpty()) {
                    for (File f : FileUtils2.listChildren(listdir.removeFirst())) {
                        if (f.isDirectory()) listdir.add(f);
                        else if (FileUtils2.isAudioExtension(FileNameUtils.getExtension(f.getAbsolutePath()))) musicList.add(fileToBean(f));
                    }
                }
            }
        }
        if (!ListUtils.isListEmpty(needDocFiles)) {
            // The DocumentFile phase always starts from the whole Android/data tree, whichever
            // paths were deferred. Only the direct child directories of that tree seed the queue,
            // so a file lying directly in Android/data is not examined.
            DocumentFile documentFile = DocumentFile.fromTreeUri(application, Uri.parse(DocumentFileResolver.toTreeUriString(DocumentFileResolver.STORAGE_ROOT + "Android/data")));
            DocumentFile[] files = documentFile.listFiles();
            LinkedList<DocumentFile> listdir = new LinkedList<>();
            for (DocumentFile file : files) {
                if (file.isDirectory())
                    listdir.add(file);
            }
            while (!listdir.isEmpty()) {
                DocumentFile d = listdir.removeFirst();
                String treeUriString = d.getUri().toString();
                for (DocumentFile f : d.listFiles()) {
                    boolean isNeedDocumentFile = false;
                    // An entry is followed if its URI string contains the document path of a
                    // deferred root, which means it lies inside that root. It is also followed if
                    // the document path contains the URI string, which means it is an ancestor on
                    // the way down. For a target string T, an entry T + "/x.mp3" passes the first
                    // test, an entry equal to a leading part of T passes the second, and an
                    // unrelated sibling passes neither and is skipped.
                    for (String path : needDocFiles) {
                        String documentPath = DocumentFileResolver.toDocumentPath(path);
                        if (f.getUri().toString().contains(documentPath)
                                || documentPath.contains(f.getUri().toString())) {
                            isNeedDocumentFile = true;
                            break;
                        }
                    }
                    if (!isNeedDocumentFile) continue;
                    // Matching directories are queued, so the search goes down level by level. For
                    // a file, the extension is taken from the path that UriUtils.uri2File derives
                    // from the document URI.
                    if (f.isDirectory()) {
                        listdir.add(f);
                    } else if (FileUtils2.isAudioExtension(FileNameUtils.getExtension(UriUtils.uri2File(f.getUri()).getPath()))) musicList.add(documentToBean(f));
                }
            }
        }
        // Entries from both phases are merged in one list and ordered by compareByUpdateTime,
        // newest first.
        sortByUpdateTime(musicList);
        return musicList;
    }

    /**
     * Same two-phase walk as collectMusicFiles, keeping files accepted by isVideoExtension.
     */
    public static List<FileBean> collectVideoFiles(List<String> scanDirs) {
        Application application = AppHolder.getApplication();
        List<FileBean> videoList = new ArrayList<>();
        List<String> needDocFiles = new ArrayList<>();
        for (String scanDir : scanDirs) {
            if (AppHelper.isInaccessibleAndroidDataPath(scanDir)) {
                needDocFiles.add(scanDir);
                continue;
            }
            File root = new File(scanDir);
            if (!FileExistenceUtils.canListDirectory(root)) continue;
            LinkedList<File> listdir = new LinkedList<>();
            for (File file : root.listFiles()) {
                if (!file.isDirectory()) {
                    // Differs from collectMusicFiles only in its filter,
                    // FileUtils2.isVideoExtension, which is applied in both the File phase and the
                    // DocumentFile phase.
                    if (FileUtils2.isVideoExtension(FileNameUtils.getExtension(file.getAbsolutePath()))) videoList.add(fileToBean(file));
                } else listdir.add(file);
                while (!listdir.isEmpty()) {
                    for (File f : FileUtils2.listChildren(listdir.removeFirst())) {
                        if (f.isDirectory()) listdir.add(f);
                        else if (FileUtils2.isVideoExtension(FileNameUtils.getExtension(f.getAbsolutePath()))) videoList.add(fileToBean(f));
                    }
                }
            }
        }
        if (!ListUtils.isListEmpty(needDocFiles)) {
            DocumentFile documentFile = DocumentFile.fromTreeUri(application, Uri.parse(DocumentFileResolver.toTreeUriString(DocumentFileResolver.STORAGE_ROOT + "Android/data")));
            DocumentFile[] files = documentFile.listFiles();
            LinkedList<DocumentFile> listdir = new LinkedList<>();
            for (DocumentFile file : files) {
                if (file.isDirectory())
                    listdir.add(file);
            }
            while (!listdir.isEmpty()) {
                DocumentFile d = listdir.removeFirst();
                String treeUriString = d.getUri().toString();
                for (DocumentFile f : d.listFiles()) {
                    boolean isNeedDocumentFile = false;
                    for (String path : needDocFiles) {
                        String documentPath = DocumentFileResolver.toDocumentPath(path);
                        if (f.getUri().toString().contains(documentPath)
                                || documentPath.contains(f.getUri().toString())) {
                            isNeedDocumentFile = true;
                            break;
                        }
                    }
                    if (!isNeedDocumentFile) continue;
                    if (f.isDirectory()) {
                        listdir.add(f);
                    } else if (FileUtils2.isVideoExtension(FileNameUtils.getExtension(UriUtils.uri2File(f.getUri()).getPath()))) videoList.add(documentToBean(f));
                }
            }
        }
        sortByUpdateTime(videoList);
        return videoList;
    }

    /**
     * Same two-phase walk as collectMusicFiles with no extension filter. It returns every
     * non-directory entry of each subtree, including empty files, newest first.
     */
    public static List<FileBean> collectAllFiles(List<String> scanDirs) {
        Application application = AppHolder.getApplication();
        List<FileBean> fileList = new ArrayList<>();
        List<String> needDocFiles = new ArrayList<>();
        for (String scanDir : scanDirs) {
            if (AppHelper.isInaccessibleAndroidDataPath(scanDir)) {
                needDocFiles.add(scanDir);
                continue;
            }
            File root = new File(scanDir);
            if (!FileExistenceUtils.canListDirectory(root)) continue;
            LinkedList<File> listdir = new LinkedList<>();
            for (File file : root.listFiles()) {
                if (!file.isDirectory()) {
                    // Top-level files of a root are added directly; files in subdirectories are
                    // added as the queue drains below.
                    fileList.add(fileToBean(file));
                } else listdir.add(file);
                while (!listdir.isEmpty()) {
                    for (File f : FileUtils2.listChildren(listdir.removeFirst())) {
                        if (f.isDirectory()) listdir.add(f);
                        else fileList.add(fileToBean(f));
                    }
                }
            }
        }
        if (!ListUtils.isListEmpty(needDocFiles)) {
            DocumentFile documentFile = DocumentFile.fromTreeUri(application, Uri.parse(DocumentFileResolver.toTreeUriString(DocumentFileResolver.STORAGE_ROOT + "Android/data")));
            DocumentFile[] files = documentFile.listFiles();
            LinkedList<DocumentFile> listdir = new LinkedList<>();
            for (DocumentFile file : files) {
                if (file.isDirectory())
                    listdir.add(file);
            }
            while (!listdir.isEmpty()) {
                DocumentFile d = listdir.removeFirst();
                String treeUriString = d.getUri().toString();
                for (DocumentFile f : d.listFiles()) {
                    boolean isNeedDocumentFile = false;
                    for (String path : needDocFiles) {
                        String documentPath = DocumentFileResolver.toDocumentPath(path);
                        if (f.getUri().toString().contains(documentPath)
                                || documentPath.contains(f.getUri().toString())) {
                            isNeedDocumentFile = true;
                            break;
                        }
                    }
                    if (!isNeedDocumentFile) continue;
                    if (f.isDirectory()) {
                        listdir.add(f);
                    } else fileList.add(documentToBean(f));
                }
            }
        }
        sortByUpdateTime(fileList);
        return fileList;
    }

    /**
     * Same two-phase walk as collectMusicFiles, keeping files accepted by isImageExtension.
     */
    public static List<FileBean> collectImageFiles(List<String> scanDirs) {
        Application application = AppHolder.getApplication();
        List<FileBean> imageList = new ArrayList<>();
        List<String> needDocFiles = new ArrayList<>();
        for (String scanDir : scanDirs) {
            if (AppHelper.isInaccessibleAndroidDataPath(scanDir)) {
                needDocFiles.add(scanDir);
                continue;
            }
            File root = new File(scanDir);
            if (!FileExistenceUtils.canListDirectory(root)) continue;
            LinkedList<File> listdir = new LinkedList<>();
            for (File file : root.listFiles()) {
                if (!file.isDirectory()) {
                    if (FileUtils2.isImageExtension(FileNameUtils.getExtension(file.getAbsolutePath()))) imageList.add(fileToBean(file));
                } else {
                    listdir.add(file);
                }
                while (!listdir.isEmpty()) {
                    for (File f : FileUtils2.listChildren(listdir.removeFirst())) {
                        if (f.isDirectory()) listdir.add(f);
                        else if (FileUtils2.isImageExtension(FileNameUtils.getExtension(f.getAbsolutePath()))) imageList.add(fileToBean(f));
                    }
                }
            }
        }
        if (!ListUtils.isListEmpty(needDocFiles)) {
            DocumentFile documentFile = DocumentFile.fromTreeUri(application, Uri.parse(DocumentFileResolver.toTreeUriString(DocumentFileResolver.STORAGE_ROOT + "Android/data")));
            DocumentFile[] files = documentFile.listFiles();
            LinkedList<DocumentFile> listdir = new LinkedList<>();
            for (DocumentFile file : files) {
                if (file.isDirectory())
                    listdir.add(file);
            }
            while (!listdir.isEmpty()) {
                DocumentFile d = listdir.removeFirst();
                String treeUriString = d.getUri().toString();
                for (DocumentFile f : d.listFiles()) {
                    boolean isNeedDocumentFile = false;
                    for (String path : needDocFiles) {
                        String documentPath = DocumentFileResolver.toDocumentPath(path);
                        if (f.getUri().toString().contains(documentPath)
                                || documentPath.contains(f.getUri().toString())) {
                            isNeedDocumentFile = true;
                            break;
                        }
                    }
                    if (!isNeedDocumentFile) continue;
                    if (f.isDirectory()) {
                        listdir.add(f);
                    } else if (FileUtils2.isImageExtension(FileNameUtils.getExtension(UriUtils.uri2File(f.getUri()).getPath()))) imageList.add(documentToBean(f));
                }
            }
        }
        sortByUpdateTime(imageList);
        return imageList;
    }

    /**
     * Returns image files newest first, with a day header bean inserted before the first image of
     * each new day. Header text comes from DateUtils.formatDay of the bean's update time.
     */
    public static List<FileBean> collectImagesGrouped(List<String> scanDirs) {
        List<FileBean> imageFiles = collectImageFiles(scanDirs);
        sortByUpdateTime(imageFiles);
        List<FileBean> result = new ArrayList<>();
        sortByUpdateTime(imageFiles);
        String groupDate = null;
        for (FileBean fileBean : imageFiles) {
            String itemDate = DateUtils.formatDay(fileBean.getUpdataTime());
            // Input is newest first, so one header per day is enough. Days A, A, B give [header A,
            // a1, a2, header B, b1]. The first item always gets a header because groupDate starts
            // as null.
            if (!itemDate.equals(groupDate)) {
                result.add(createDateHeader(itemDate));
                groupDate = itemDate;
            }
            result.add(fileBean);
        }
        return result;
    }

    /**
     * Lists one directory with the filters of listDirectoryFiltered and without sorting by time.
     */
    public static List<FileBean> listDirectory(String path) {
        return listDirectoryFiltered(path, false);
    }

    /**
     * Lists the direct children of path, leaving out names ending in "hwbk" and files of zero
     * length while keeping directories. When issort is true, the File branch re-sorts by time,
     * newest first.
     */
    public static List<FileBean> listDirectoryFiltered(String path, boolean issort) {
        List<FileBean> beanList = new ArrayList<>();
        // Children of Android/data are reached by walking the DocumentFile tree from its root down
        // to the node whose URI equals the document path of path.
        if (AppHelper.isInaccessibleAndroidDataPath(path)) {
            String storageRoot = DocumentFileResolver.STORAGE_ROOT + "Android/data";
            String treeUriString = DocumentFileResolver.toTreeUriString(storageRoot);
            Uri uri = Uri.parse(treeUriString);
            DocumentFile treeUri = DocumentFile.fromTreeUri(AppHolder.getApplication(), uri);
            LinkedList<DocumentFile> listdir = new LinkedList<>();
            listdir.add(treeUri);
            while (!listdir.isEmpty()) {
                DocumentFile d = listdir.removeFirst();
                String documentPath = DocumentFileResolver.toDocumentPath(path);
                // When the target node is reached, its children are returned at once. The early
                // return skips the issort step below, so these entries keep the provider's listing
                // order.
                if (d.getUri().toString().equals(documentPath)) {
                    for (DocumentFile f : d.listFiles()) {
                        FileBean fileBean = documentToBean(f);
                        // Directories pass whatever their length; other entries need a FileUtils
                        // length above 0.
                        if (!fileBean.getPath().endsWith("hwbk")
                                && (FileUtils.isDir(fileBean.getPath())
                                || FileUtils.getFileLength(fileBean.getPath()) > 0)) {
                            beanList.add(fileBean);
                        }
                    }
                    return beanList;
                } else {
                    // Only the first child related to the target, whether ancestor or descendant,
                    // is followed, and only if it is a directory, so the walk is one path
                    // downward. If no child matches, the queue empties and an empty list is
                    // returned.
                    for (DocumentFile f : d.listFiles()) {
                        if (f.getUri().toString().contains(documentPath)
                                || documentPath.contains(f.getUri().toString())) {
                            if (f.isDirectory())
                                listdir.add(f);
                            break;
                        }
                    }
                }
            }
        } else {
            // A path that is not a directory, or whose listFiles returns null, yields an empty
            // list.
            File file = FileUtils.getFileByPath(path);
            if (file.isDirectory()) {
                File[] filesArray = file.listFiles();
                if (filesArray != null) {
                    List<File> fileList = new ArrayList<>();
                    Collections.addAll(fileList, filesArray);
                    // Entries are ordered by FileUtils2.FILE_ORDER before filtering. This is the
                    // final order unless issort re-sorts by update time.
                    Collections.sort(fileList, FileUtils2.FILE_ORDER);
                    for (File f : fileList) {
                        FileBean fileBean = fileToBean(f);
                        if (!fileBean.getPath().endsWith("hwbk")
                                && (FileUtils.isDir(fileBean.getPath())
                                || FileUtils.getFileLength(fileBean.getPath()) > 0)) {
                            beanList.add(fileBean);
                        }
                    }
                }
            }
        }
        if (issort) {
            sortByUpdateTime(beanList);
        }

        return beanList;
    }

    /**
     * Same as listDirectoryFiltered except that empty files are kept; only names ending in "hwbk"
     * are dropped. The early return in the Android/data branch again bypasses issort.
     */
    public static List<FileBean> listDirectoryAll(String path, boolean issort) {
        List<FileBean> beanList = new ArrayList<>();
        if (AppHelper.isInaccessibleAndroidDataPath(path)) {
            String storageRoot = DocumentFileResolver.STORAGE_ROOT + "Android/data";
            String treeUriString = DocumentFileResolver.toTreeUriString(storageRoot);
            Uri uri = Uri.parse(treeUriString);
            DocumentFile treeUri = DocumentFile.fromTreeUri(AppHolder.getApplication(), uri);
            LinkedList<DocumentFile> listdir = new LinkedList<>();
            listdir.add(treeUri);
            while (!listdir.isEmpty()) {
                DocumentFile d = listdir.removeFirst();
                String documentPath = DocumentFileResolver.toDocumentPath(path);
                if (d.getUri().toString().equals(documentPath)) {
                    for (DocumentFile f : d.listFiles()) {
                        FileBean fileBean = documentToBean(f);
                        if (!fileBean.getPath().endsWith("hwbk")) {
                            beanList.add(fileBean);
                        }
                    }
                    return beanList;
                } else {
                    for (DocumentFile f : d.listFiles()) {
                        if (f.getUri().toString().contains(documentPath)
                                || documentPath.contains(f.getUri().toString())) {
                            if (f.isDirectory())
                                listdir.add(f);
                            break;
                        }
                    }
                }
            }
        } else {
            File file = FileUtils.getFileByPath(path);
            if (file.isDirectory()) {
                File[] filesArray = file.listFiles();
                if (filesArray != null) {
                    List<File> fileList = new ArrayList<>();
                    Collections.addAll(fileList, filesArray);
                    Collections.sort(fileList, FileUtils2.FILE_ORDER);
                    for (File f : fileList) {
                        FileBean fileBean = fileToBean(f);
                        if (!fileBean.getPath().endsWith("hwbk")) {
                            beanList.add(fileBean);
                        }
                    }
                }
            }
        }
        if (issort) {
            sortByUpdateTime(beanList);
        }

        return beanList;
    }

    /**
     * 扫描Document类型文件
     */
    public static List<FileBean> collectDocumentFiles(List<String> scanDirs) {
        Application application = AppHolder.getApplication();
        List<FileBean> docList = new ArrayList<>();
        List<String> needDocFiles = new ArrayList<>();
        for (String scanDir : scanDirs) {
            if (AppHelper.isInaccessibleAndroidDataPath(scanDir)) {
                needDocFiles.add(scanDir);
                continue;
            }
            File root = new File(scanDir);
            if (!FileExistenceUtils.canListDirectory(root)) continue;
            LinkedList<File> listdir = new LinkedList<>();
            for (File file : root.listFiles()) {
                if (!file.isDirectory()) {
                    // Same two-phase walk as collectMusicFiles with FileUtils2.isDocExtension as
                    // the filter.
                    if (FileUtils2.isDocExtension(FileNameUtils.getExtension(file.getAbsolutePath()))) docList.add(fileToBean(file));
                } else {
                    listdir.add(file);
                }
                while (!listdir.isEmpty()) {
                    for (File f : FileUtils2.listChildren(listdir.removeFirst())) {
                        if (f.isDirectory()) listdir.add(f);
                        else if (FileUtils2.isDocExtension(FileNameUtils.getExtension(f.getAbsolutePath()))) docList.add(fileToBean(f));
                    }
                }
            }
        }
        if (!ListUtils.isListEmpty(needDocFiles)) {
            DocumentFile documentFile = DocumentFile.fromTreeUri(application, Uri.parse(DocumentFileResolver.toTreeUriString(DocumentFileResolver.STORAGE_ROOT + "Android/data")));
            DocumentFile[] files = documentFile.listFiles();
            LinkedList<DocumentFile> listdir = new LinkedList<>();
            for (DocumentFile file : files) {
                if (file.isDirectory())
                    listdir.add(file);
            }
            while (!listdir.isEmpty()) {
                DocumentFile d = listdir.removeFirst();
                String treeUriString = d.getUri().toString();
                for (DocumentFile f : d.listFiles()) {
                    boolean isNeedDocumentFile = false;
                    for (String path : needDocFiles) {
                        String documentPath = DocumentFileResolver.toDocumentPath(path);
                        if (f.getUri().toString().contains(documentPath)
                                || documentPath.contains(f.getUri().toString())) {
                            isNeedDocumentFile = true;
                            break;
                        }
                    }
                    if (!isNeedDocumentFile) continue;
                    if (f.isDirectory()) {
                        listdir.add(f);
                    } else if (FileUtils2.isDocExtension(FileNameUtils.getExtension(UriUtils.uri2File(f.getUri()).getPath()))) docList.add(documentToBean(f));
                }
            }
        }
        sortByUpdateTime(docList);
        return docList;
    }

    /**
     * Walks each root and its subtree for document extensions, then returns them newest first with
     * a day header before each new day. There is no DocumentFile phase here, so Android/data roots
     * are handled through File and are skipped whenever canListDirectory rejects them.
     */
    @NonNull
    public static List<FileBean> collectFilesGroupedByDate(List<String> scanDirs) {
        List<FileBean> docList = new ArrayList<>();
        for (String scanDir : scanDirs) {
            File root = new File(scanDir);
            if (!FileExistenceUtils.canListDirectory(root)) continue;
            LinkedList<File> listdir = new LinkedList<>();
            for (File file : root.listFiles()) {
                if (!file.isDirectory()) {
                    // Beans come from videoToBean with a zero duration, so each one carries
                    // itemType 5 and goes through videoToBean's thumbnail lookup and generation.
                    if (FileUtils2.isDocExtension(FileNameUtils.getExtension(file.getAbsolutePath()))) docList.add(videoToBean(file, 0));
                } else listdir.add(file);
                while (!listdir.isEmpty()) {
                    for (File f : FileUtils2.listChildren(listdir.removeFirst())) {
                        if (f.isDirectory()) listdir.add(f);
                        else if (FileUtils2.isDocExtension(FileNameUtils.getExtension(f.getAbsolutePath()))) docList.add(videoToBean(f, 0));
                    }
                }
            }
        }
        sortByUpdateTime(docList);
        String date = null;
        List<FileBean> list = new ArrayList<>();
        for (FileBean bean : docList) {
            String type = DateUtils.formatDay(bean.getUpdataTime());
            // Headers are inserted as in collectImagesGrouped: a new header appears whenever
            // formatDay of the current bean differs from the previous one.
            if (!type.equals(date)) {
                list.add(createDateHeader(type));
                date = type;
            }
            list.add(bean);
        }
        return list;
    }

    /**
     * Same two-phase walk as collectMusicFiles, keeping entries whose extension passes
     * FileUtils2.isSplitArchivePart and whose length is above 0. The length check applies in both
     * phases.
     */
    public static List<FileBean> collectArchiveFiles(List<String> scanDirs) {
        Application application = AppHolder.getApplication();
        List<FileBean> archiveList = new ArrayList<>();
        List<String> needDocFiles = new ArrayList<>();
        for (String scanDir : scanDirs) {
            if (AppHelper.isInaccessibleAndroidDataPath(scanDir)) {
                needDocFiles.add(scanDir);
                continue;
            }
            File root = new File(scanDir);
            if (!FileExistenceUtils.canListDirectory(root)) continue;
            LinkedList<File> listdir = new LinkedList<>();
            for (File file : root.listFiles()) {
                if (!file.isDirectory()) {
                    if (FileUtils2.isSplitArchivePart(FileNameUtils.getExtension(file.getAbsolutePath())) && file.length() > 0) archiveList.add(fileToBean(file));
                } else listdir.add(file);
                while (!listdir.isEmpty()) {
                    for (File f : FileUtils2.listChildren(listdir.removeFirst())) {
                        if (f.isDirectory()) listdir.add(f);
                        else if (FileUtils2.isSplitArchivePart(FileNameUtils.getExtension(f.getAbsolutePath())) && f.length() > 0) archiveList.add(fileToBean(f));
                    }
                }
            }
        }
        if (!ListUtils.isListEmpty(needDocFiles)) {
            DocumentFile documentFile = DocumentFile.fromTreeUri(application, Uri.parse(DocumentFileResolver.toTreeUriString(DocumentFileResolver.STORAGE_ROOT + "Android/data")));
            DocumentFile[] files = documentFile.listFiles();
            LinkedList<DocumentFile> listdir = new LinkedList<>();
            for (DocumentFile file : files) {
                if (file.isDirectory())
                    listdir.add(file);
            }
            while (!listdir.isEmpty()) {
                DocumentFile d = listdir.removeFirst();
                String treeUriString = d.getUri().toString();
                for (DocumentFile f : d.listFiles()) {
                    boolean isNeedDocumentFile = false;
                    for (String path : needDocFiles) {
                        String documentPath = DocumentFileResolver.toDocumentPath(path);
                        if (f.getUri().toString().contains(documentPath)
                                || documentPath.contains(f.getUri().toString())) {
                            isNeedDocumentFile = true;
                            break;
                        }
                    }
                    if (!isNeedDocumentFile) continue;
                    if (f.isDirectory()) {
                        listdir.add(f);
                    } else if (FileUtils2.isSplitArchivePart(FileNameUtils.getExtension(UriUtils.uri2File(f.getUri()).getPath())) && f.length() > 0)
                        archiveList.add(documentToBean(f));
                }
            }
        }
        sortByUpdateTime(archiveList);
        return archiveList;
    }

    /**
     * Returns only the subdirectories of path, ordered by FILE_ORDER and built with folderToBean.
     * A non-directory path or a null listing gives an empty list.
     */
    public static List<FileBean> listSubdirectories(String path) {
        List<FileBean> dirList = new ArrayList<>();
        File file = FileUtils.getFileByPath(path);
        if (file.isDirectory()) {
            File[] filesArray = file.listFiles();
            if (filesArray != null) {
                List<File> fileList = new ArrayList<>();
                Collections.addAll(fileList, filesArray);
                Collections.sort(fileList, FileUtils2.FILE_ORDER);
                for (File f : fileList) {
                    if (!f.isDirectory()) continue;
                    dirList.add(folderToBean(f));
                }
            }
        }
        return dirList;
    }

    /**
     * Reads every external image row from MediaStore, newest DATE_ADDED first, and inserts a day
     * header whenever the day changes. Rows are not checked for existence here;
     * queryExistingImages adds that check.
     */
    public static List<FileBean> queryImagesByDate() {
        Application application = AppHolder.getApplication();
        final String[] columns = new String[]{
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.DATE_ADDED,
        };
        // If the query returns null, the result is an empty list.
        Cursor cursor = application.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Images.Media.DATE_ADDED + SORT_DESC);
        List<FileBean> fileList = new ArrayList<>();
        if (cursor != null) {
            String date = null;
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                String bucket = cursor.getString(1);
                String mimeType = cursor.getString(2);
                long size = cursor.getLong(3);
                long time = cursor.getLong(4);
                // DATE_ADDED is stored in seconds, so it is multiplied by 1000 to give
                // milliseconds for formatDay. The header day therefore reflects when the row was
                // added, while the bean's own update time is the file's lastModified.
                String type = DateUtils.formatDay(time * 1000L);
                if (!type.equals(date)) {
                    fileList.add(createDateHeader(type));
                    date = type;
                }
                // imageToBean only attaches a thumbnail that is already cached; it does not create
                // one.
                fileList.add(imageToBean(new File(path)));
            }
            cursor.close();
        }
        return fileList;
    }

    /**
     * Same query and day grouping as queryImagesByDate, but rows whose file is missing or empty
     * are dropped before they can start a header.
     */
    public static List<FileBean> queryExistingImages() {
        Application application = AppHolder.getApplication();
        final String[] columns = new String[]{
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.DATE_ADDED,
        };
        Cursor cursor = application.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Images.Media.DATE_ADDED + SORT_DESC);
        List<FileBean> fileList = new ArrayList<>();
        if (cursor != null) {
            String date = null;
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                String bucket = cursor.getString(1);
                String mimeType = cursor.getString(2);
                long size = cursor.getLong(3);
                long time = cursor.getLong(4);
                File file = new File(path);
                // Filtering happens before the header check, so a day whose files are all gone
                // gets no header.
                if (file.exists() && file.length() > 0) {
                    String type = DateUtils.formatDay(time * 1000L);
                    if (!type.equals(date)) {
                        fileList.add(createDateHeader(type));
                        date = type;
                    }
                    fileList.add(imageToBean(new File(path)));
                }
            }
            cursor.close();
        }
        return fileList;
    }

    /**
     * Groups existing, non-empty external images by folder. Rows are sorted by DATA ascending, so
     * files of one directory arrive together and a folder header is added whenever the parent
     * directory's name changes.
     */
    public static List<FileBean> queryImageFolders() {
        Application application = AppHolder.getApplication();
        final String[] columns = new String[]{
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.DATE_ADDED,
        };
        Cursor cursor = application.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Images.Media.DATA + SORT_ASC);
        List<FileBean> fileList = new ArrayList<>();
        if (cursor != null) {
            String date = null;
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                String bucket = cursor.getString(1);
                String mimeType = cursor.getString(2);
                long size = cursor.getLong(3);
                long time = cursor.getLong(4);
                String type = DateUtils.formatDay(time * 1000L);
                File file = new File(path);
                if (file.exists() && file.length() > 0) {
                    // Only the parent's name is compared. If two different directories with the
                    // same name, such as /a/Camera and /b/Camera, arrive one after another, they
                    // fall under a single header.
                    if (!file.getParentFile().getName().equals(date)) {
                        fileList.add(createFolderHeader(file.getParentFile().getName()));
                        date = file.getParentFile().getName();
                    }
                    fileList.add(imageToBean(new File(path)));
                }
            }
            cursor.close();
        }
        return fileList;
    }

    /**
     * Groups external videos by parent folder name, with rows in path order. Rows are not checked
     * for existence. Any exception stops the scan, is printed, and the beans built so far are
     * returned.
     */
    public static List<FileBean> queryVideoFolders() {
        List<FileBean> fileList = new ArrayList<>();
        ContentResolver contentResolver = AppHolder.getApplication().getContentResolver();
        String[] columns = new String[]{
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.Media.DURATION
        };
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    columns, null, null, MediaStore.Video.Media.DATA + SORT_ASC);
            if (cursor != null) {
                String date = null;
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    // Column 5 is DURATION, which is passed into the bean.
                    long duration = cursor.getLong(5);
                    File file = new File(path);
                    if (!file.getParentFile().getName().equals(date)) {
                        fileList.add(createFolderHeader(file.getParentFile().getName()));
                        date = file.getParentFile().getName();
                    }
                    // videoToBean may decode a frame and write a thumbnail for each row that has
                    // no cached one, so this loop can do file I/O per row.
                    fileList.add(videoToBean(file, duration));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed in finally, so it is released even when a row throws partway
            // through.
            if (cursor != null) {
                cursor.close();
            }
        }
        return fileList;
    }

    /**
     * Videos newest first by DATE_ADDED, with missing or empty files skipped and a day header,
     * based on the added time in milliseconds, inserted at each change of day. Errors behave as in
     * queryVideoFolders.
     */
    public static List<FileBean> queryVideosByDate() {
        List<FileBean> fileList = new ArrayList<>();
        ContentResolver contentResolver = AppHolder.getApplication().getContentResolver();
        String[] columns = new String[]{
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.Media.DURATION
        };
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    columns, null, null, MediaStore.Video.Media.DATE_ADDED + SORT_DESC);
            if (cursor != null) {
                String date = null;
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    long time = cursor.getLong(4);
                    long duration = cursor.getLong(5);
                    File file = new File(path);
                    if (file.exists() && file.length() > 0) {
                        String type = DateUtils.formatDay(time * 1000L);
                        if (!type.equals(date)) {
                            fileList.add(createDateHeader(type));
                            date = type;
                        }
                        fileList.add(videoToBean(file, duration));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return fileList;
    }

    /**
     * Documents from collectDocumentFiles, newest first, with a day header inserted before each
     * new day, as in collectImagesGrouped.
     */
    public static List<FileBean> collectDocumentsGrouped(List<String> scanDirs) {
        List<FileBean> fileList = collectDocumentFiles(scanDirs);
        sortByUpdateTime(fileList);
        List<FileBean> result = new ArrayList<>();
        sortByUpdateTime(fileList);
        String date = null;
        for (FileBean fileBean : fileList) {
            String type = DateUtils.formatDay(fileBean.getUpdataTime());
            if (!type.equals(date)) {
                result.add(createDateHeader(type));
                date = type;
            }
            result.add(fileBean);
        }
        return result;
    }

    /**
     * Same as queryVideoFolders except that rows whose file is missing or empty are skipped before
     * they can open a folder header.
     */
    public static List<FileBean> queryVideoFoldersSorted() {
        List<FileBean> fileList = new ArrayList<>();
        ContentResolver contentResolver = AppHolder.getApplication().getContentResolver();
        String[] columns = new String[]{
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.Media.DURATION
        };
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    columns, null, null, MediaStore.Video.Media.DATA + SORT_ASC);
            if (cursor != null) {
                String date = null;
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    long duration = cursor.getLong(5);
                    File file = new File(path);
                    if (file.exists() && file.length() > 0) {
                        if (!file.getParentFile().getName().equals(date)) {
                            fileList.add(createFolderHeader(file.getParentFile().getName()));
                            date = file.getParentFile().getName();
                        }
                        fileList.add(videoToBean(file, duration));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return fileList;
    }

    /**
     * Builds a bean for a directory entry. The child count comes from FileUtils2.countChildEntries
     * rather than getChildCount, and itemType stays 2 with no video check.
     */
    public static FileBean folderToBean(File file) {
        FileBean fileBean = new FileBean();
        fileBean.setName(file.getName());
        fileBean.setPath(file.getAbsolutePath());
        fileBean.setFileType(FileUtils2.getFileCategory(file));
        fileBean.setFileFormat(FileUtils2.getFileExtension(file.getAbsolutePath()));
        fileBean.setChildCount(FileUtils2.countChildEntries(file));
        fileBean.setSize(file.length());
        fileBean.setUpdataTime(file.lastModified());
        fileBean.setHolderType(0);
        fileBean.setItemType(2);
        return fileBean;
    }

    /**
     * Queries MediaStore.Files for paths ending in .doc or .docx. SQLite LIKE ignores ASCII letter
     * case, so ".DOC" also matches. Rows that are directories or no longer exist are dropped.
     */
    public static List<FileBean> queryDocFiles() {
        Uri uri = MediaStore.Files.getContentUri("external");
        Cursor cursor = AppHolder.getApplication().getContentResolver()
                .query(uri, DOC_COLUMNS,
                        "(" + MediaStore.Files.FileColumns.DATA + " LIKE '%.doc' or "
                                + MediaStore.Files.FileColumns.DATA + " LIKE '%.docx'" + ")",
                        null, MediaStore.Files.FileColumns.DATE_ADDED + SORT_DESC);
        List<FileBean> list = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                if (FileUtils.isDir(path)) continue;
                if (!FileUtils.isFileExists(path)) continue;
                File file = new File(path);
                list.add(fileToBean(file));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        // The SQL order is DATE_ADDED, but beans carry lastModified, so the list is re-sorted on
        // that field, newest first.
        sortByUpdateTime(list);
        return list;
    }

    /**
     * Same pattern as queryDocFiles, covering doc, docx, xls, xlsx, ppt, pptx, pdf and txt
     * endings.
     */
    public static List<FileBean> queryOfficeDocs() {
        Uri uri = MediaStore.Files.getContentUri("external");
        Cursor cursor = AppHolder.getApplication().getContentResolver()
                .query(uri, DOC_COLUMNS,
                        "(" + MediaStore.Files.FileColumns.DATA + " LIKE '%.doc' or "
                                + MediaStore.Files.FileColumns.DATA + " LIKE '%.docx' or "
                                + MediaStore.Files.FileColumns.DATA + " LIKE '%.xlsx' or "
                                + MediaStore.Files.FileColumns.DATA + " LIKE '%.xls' or "
                                + MediaStore.Files.FileColumns.DATA + " LIKE '%.ppt' or "
                                + MediaStore.Files.FileColumns.DATA + " LIKE '%.pptx' or "
                                + MediaStore.Files.FileColumns.DATA + " LIKE '%.pdf' or "
                                + MediaStore.Files.FileColumns.DATA + " LIKE '%.txt'" + ")",
                        null, MediaStore.Files.FileColumns.DATE_ADDED + SORT_DESC);
        List<FileBean> list = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                if (FileUtils.isDir(path)) continue;
                if (!FileUtils.isFileExists(path)) continue;
                File file = new File(path);
                list.add(fileToBean(file));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        sortByUpdateTime(list);
        return list;
    }

    /**
     * Same pattern as queryDocFiles, for paths ending in .pdf.
     */
    public static List<FileBean> queryPdfFiles() {
        Uri uri = MediaStore.Files.getContentUri("external");
        Cursor cursor = AppHolder.getApplication().getContentResolver()
                .query(uri, DOC_COLUMNS,
                        "(" + MediaStore.Files.FileColumns.DATA + " LIKE '%.pdf'" + ")",
                        null, MediaStore.Files.FileColumns.DATE_ADDED + SORT_DESC);
        List<FileBean> list = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                if (FileUtils.isDir(path)) continue;
                if (!FileUtils.isFileExists(path)) continue;
                File file = new File(path);
                list.add(fileToBean(file));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        sortByUpdateTime(list);
        return list;
    }

    /**
     * Same pattern as queryDocFiles, for .ppt and .pptx.
     */
    public static List<FileBean> queryPresentations() {
        Uri uri = MediaStore.Files.getContentUri("external");
        Cursor cursor = AppHolder.getApplication().getContentResolver()
                .query(uri, DOC_COLUMNS,
                        "(" + MediaStore.Files.FileColumns.DATA + " LIKE '%.ppt' or "
                                + MediaStore.Files.FileColumns.DATA + " LIKE '%.pptx'" + ")",
                        null, MediaStore.Files.FileColumns.DATE_ADDED + SORT_DESC);
        List<FileBean> list = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                if (FileUtils.isDir(path)) continue;
                if (!FileUtils.isFileExists(path)) continue;
                File file = new File(path);
                list.add(fileToBean(file));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        sortByUpdateTime(list);
        return list;
    }

    /**
     * Same pattern as queryDocFiles, for .txt.
     */
    public static List<FileBean> queryTextFiles() {
        Uri uri = MediaStore.Files.getContentUri("external");
        Cursor cursor = AppHolder.getApplication().getContentResolver()
                .query(uri, DOC_COLUMNS,
                        "(" + MediaStore.Files.FileColumns.DATA + " LIKE '%.txt'" + ")",
                        null, MediaStore.Files.FileColumns.DATE_ADDED + SORT_DESC);
        List<FileBean> list = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                if (FileUtils.isDir(path)) continue;
                if (!FileUtils.isFileExists(path)) continue;
                File file = new File(path);
                list.add(fileToBean(file));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        sortByUpdateTime(list);
        return list;
    }

    /**
     * Same pattern as queryDocFiles, for .xls and .xlsx.
     */
    public static List<FileBean> querySpreadsheets() {
        Uri uri = MediaStore.Files.getContentUri("external");
        Cursor cursor = AppHolder.getApplication().getContentResolver()
                .query(uri, DOC_COLUMNS,
                        "(" + MediaStore.Files.FileColumns.DATA + " LIKE '%.xls' or "
                                + MediaStore.Files.FileColumns.DATA + " LIKE '%.xlsx'" + ")",
                        null, MediaStore.Files.FileColumns.DATE_ADDED + SORT_DESC);
        List<FileBean> list = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                if (FileUtils.isDir(path)) continue;
                if (!FileUtils.isFileExists(path)) continue;
                File file = new File(path);
                list.add(fileToBean(file));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        sortByUpdateTime(list);
        return list;
    }

    /**
     * Merges MediaStore rows matching the listed archive and package endings with directory walks
     * of four fixed AppConfig directory lists, then sorts the whole list newest first.
     */
    public static List<FileBean> queryCompressedAndDocs() {
        Uri uri = MediaStore.Files.getContentUri("external");
        Cursor cursor = AppHolder.getApplication().getContentResolver()
                .query(uri, DOC_COLUMNS,
                        "(" + MediaStore.Files.FileColumns.DATA + " LIKE '%.rar' or "
                                + MediaStore.Files.FileColumns.DATA + " LIKE '%.zip' or "
                                + MediaStore.Files.FileColumns.DATA + " LIKE '%.7z' or "
                                + MediaStore.Files.FileColumns.DATA + " LIKE '%.tar' or "
                                + MediaStore.Files.FileColumns.DATA + " LIKE '%.wim' or "
                                + MediaStore.Files.FileColumns.DATA + " LIKE '%.swm' or "
                                + MediaStore.Files.FileColumns.DATA + " LIKE '%.zipx' or "
                                + MediaStore.Files.FileColumns.DATA + " LIKE '%.jar' or "
                                + MediaStore.Files.FileColumns.DATA + " LIKE '%.xpi' or "
                                + MediaStore.Files.FileColumns.DATA + " LIKE '%.odt' or "
                                + MediaStore.Files.FileColumns.DATA + " LIKE '%.ods' or "
                                + MediaStore.Files.FileColumns.DATA + " LIKE '%.epub'" + ")",
                        null, MediaStore.Files.FileColumns.DATE_ADDED + SORT_DESC);
        List<FileBean> list = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                if (FileUtils.isDir(path)) continue;
                if (!FileUtils.isFileExists(path)) continue;
                File file = new File(path);
                list.add(fileToBean(file));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        // addMissingBeans skips any bean already present by FileBean equality. A file found by
        // both MediaStore and a walk therefore appears once only if FileBean.equals matches the
        // two beans.
        addMissingBeans(list, collectArchiveFiles(Arrays.asList(AppConfig.WECHAT_SCAN_DIRS)));
        addMissingBeans(list, collectArchiveFiles(Arrays.asList(AppConfig.QQ_SCAN_DIRS)));
        addMissingBeans(list, collectArchiveFiles(Arrays.asList(AppConfig.BAIDU_SCAN_DIRS)));
        addMissingBeans(list, collectArchiveFiles(Arrays.asList(AppConfig.RECORDER_SCAN_DIRS)));
        sortByUpdateTime(list);
        return list;
    }

    /**
     * Collects existing audio rows from MediaStore, then adds music found by walking the four
     * fixed AppConfig directory lists, and sorts the result newest first.
     */
    public static List<FileBean> queryAudioFiles() {
        List<FileBean> list = new ArrayList<>();
        // A null projection returns every column. The IS_MUSIC sort order is overridden by the
        // final sortByUpdateTime.
        Cursor cursor = AppHolder.getApplication().getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null,
                null,
                null,
                MediaStore.Audio.AudioColumns.IS_MUSIC);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                int duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                // Only the path is used to build the bean; the title, duration and size read above
                // do not reach the result.
                if (FileUtils.isFileExists(path)) {
                    list.add(fileToBean(new File(path)));
                }
            }
        }

        if (cursor != null) {
            cursor.close();
        }
        addMissingBeans(list, collectMusicFiles(Arrays.asList(AppConfig.WECHAT_SCAN_DIRS)));
        addMissingBeans(list, collectMusicFiles(Arrays.asList(AppConfig.QQ_SCAN_DIRS)));
        addMissingBeans(list, collectMusicFiles(Arrays.asList(AppConfig.BAIDU_SCAN_DIRS)));
        addMissingBeans(list, collectMusicFiles(Arrays.asList(AppConfig.RECORDER_SCAN_DIRS)));
        sortByUpdateTime(list);
        return list;
    }

    /**
     * Builds a recent-files list of at most 200 beans from MediaStore, limited to image, video,
     * audio, document and archive extensions. The beans are grouped under day headers, and show
     * flags mark the first day's group.
     */
    public static List<FileBean> queryRecentFiles() {
        Uri uri = MediaStore.Files.getContentUri("external");
        Cursor cursor = AppHolder.getApplication().getContentResolver()
                .query(uri, DOC_COLUMNS, "", null,
                        MediaStore.Files.FileColumns.DATE_ADDED + SORT_DESC);
        List<FileBean> list = new ArrayList<>();
        if (cursor != null) {
            // The size check sits in the loop condition, so reading stops as soon as 200 beans are
            // kept. Rows that are skipped do not count toward the limit.
            while (cursor.moveToNext() && list.size() < 200) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                if (FileUtils.isDir(path)) continue;
                if (!FileUtils.isFileExists(path)) continue;
                FileBean fileBean = fileToBean(new File(path));
                // Duplicate rows are dropped through List.contains, which relies on
                // FileBean.equals.
                if (list.contains(fileBean)) continue;
                if (Arrays.asList(FileExtensions.IMAGE_EXTS).contains(FileNameUtils.getExtension(path))
                        || Arrays.asList(FileExtensions.VIDEO_EXTS).contains(FileNameUtils.getExtension(path))
                        || Arrays.asList(FileExtensions.AUDIO_EXTS).contains(FileNameUtils.getExtension(path))
                        || Arrays.asList(FileExtensions.DOC_EXTS).contains(FileNameUtils.getExtension(path))
                        || Arrays.asList(FileExtensions.ARCHIVE_EXTS).contains(FileNameUtils.getExtension(path))) {
                    list.add(fileBean);
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        sortByUpdateTime(list);
        List<FileBean> fileBeans = new ArrayList<>();
        String date = "";
        for (FileBean bean : list) {
            String type = DateUtils.formatDay(bean.getUpdataTime());
            if (!type.equals(date)) {
                fileBeans.add(createDateHeader(type));
                date = type;
            }
            fileBeans.add(bean);
        }
        boolean isFirst = true;
        // The header at index 0 and every item up to the next header get show true; all later
        // headers and items get false. For [H1, a, b, H2, c] the flags are true, true, true,
        // false, false.
        for (int i = 0; i < fileBeans.size(); i++) {
            FileBean fileBean = fileBeans.get(i);
            // 3 = date header
            if (fileBean.getItemType() == 3) {
                if (i == 0) {
                    fileBean.setShow(true);
                    isFirst = true;
                } else {
                    fileBean.setShow(false);
                    isFirst = false;
                }
            } else {
                fileBean.setShow(isFirst);
            }
        }
        return fileBeans;
    }

    /**
     * Collects the same capped, filtered recent-file list as queryRecentFiles, but returns one
     * BundleWrapper per day, each holding a day header bean and that day's beans.
     */
    public static List<BundleWrapper> queryRecentGroups() {
        Uri uri = MediaStore.Files.getContentUri("external");
        Cursor cursor = AppHolder.getApplication().getContentResolver()
                .query(uri, DOC_COLUMNS, "", null,
                        MediaStore.Files.FileColumns.DATE_ADDED + SORT_DESC);
        List<FileBean> list = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext() && list.size() < 200) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                if (FileUtils.isDir(path)) continue;
                if (!FileUtils.isFileExists(path)) continue;
                FileBean fileBean = fileToBean(new File(path));
                if (list.contains(fileBean)) continue;
                if (Arrays.asList(FileExtensions.IMAGE_EXTS).contains(FileNameUtils.getExtension(path))
                        || Arrays.asList(FileExtensions.VIDEO_EXTS).contains(FileNameUtils.getExtension(path))
                        || Arrays.asList(FileExtensions.AUDIO_EXTS).contains(FileNameUtils.getExtension(path))
                        || Arrays.asList(FileExtensions.DOC_EXTS).contains(FileNameUtils.getExtension(path))
                        || Arrays.asList(FileExtensions.ARCHIVE_EXTS).contains(FileNameUtils.getExtension(path))) {
                    list.add(fileBean);
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        sortByUpdateTime(list);
        List<BundleWrapper> result = new ArrayList<>();
        String date = "";
        List<FileBean> temp = new ArrayList<>();
        for (FileBean bean : list) {
            String type = DateUtils.formatDay(bean.getUpdataTime());
            // A new day starts a fresh temp list. The third argument is true only for the first
            // wrapper, because result is still empty when that wrapper is built.
            if (!type.equals(date)) {
                temp = new ArrayList<>();
                temp.add(bean);
                result.add(new BundleWrapper(createDateHeader(type), temp, ListUtils.isListEmpty(result)));
                date = type;
                continue;
            }
            // Later beans of the same day are appended to temp after its wrapper was constructed.
            temp.add(bean);
        }
        // Three wrappers with empty bean lists and the flag true are appended at the end, even
        // when no file was found.
        result.add(new BundleWrapper(createDateHeader(""), new ArrayList<>(), true));
        result.add(new BundleWrapper(createDateHeader(""), new ArrayList<>(), true));
        result.add(new BundleWrapper(createDateHeader(""), new ArrayList<>(), true));
        return result;
    }

    /**
     * Sorts in place, newest update time first, using compareByUpdateTime.
     */
    public static void sortByUpdateTime(List<FileBean> list) {
        Collections.sort(list, (lhs, rhs) -> compareByUpdateTime(lhs, rhs));
    }

    /**
     * Sorts in place with compareUpdateTimeDesc, giving the same newest-first order as
     * sortByUpdateTime.
     */
    public static void sortByUpdateTimeDescending(List<FileBean> list) {
        Collections.sort(list, (lhs, rhs) -> compareUpdateTimeDesc(lhs, rhs));
    }

    /**
     * Maps a source path to its cached thumbnail: the MD5 hex of the path string plus ".thumb",
     * under PathConstants.getPrimaryDir(). Image and video thumbnails share this naming, and the
     * same path string always maps to the same file.
     */
    public static File getThumbnailFile(String pathName) {
        String fileName = EncryptUtils.encryptMD5ToString(pathName) + ".thumb";
        return FileUtils.getFileByPath(PathConstants.getPrimaryDir() + fileName);
    }

    /**
     * Deletes rows from the MediaStore external images table through the ContentResolver and
     * discards the count of deleted rows.
     */
    public static void deleteImagesUnderPath(String folder) {
        Application application = AppHolder.getApplication();
        // The ? binds folder + "/" + "%" as a prefix pattern. A '%' or '_' inside folder acts as a
        // wildcard, and "/a/b" matches only entries under "/a/b/".
        String condition = MediaStore.Files.FileColumns.DATA + " like ?";
        // "/a/b" and "/a/b/" produce the same pattern.
        String prefix = folder.endsWith(File.separator) ? folder : folder + File.separator;
        application.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, condition,
                new String[]{prefix + "%"});
    }

    /**
     * Appends each bean of source that target does not already contain, keeping target's order.
     * Each check is a linear List.contains based on FileBean.equals, so the cost grows with the
     * product of the two sizes.
     */
    public static void addMissingBeans(List<FileBean> target, List<FileBean> source) {
        for (FileBean bean : source) {
            if (!target.contains(bean)) {
                target.add(bean);
            }
        }
    }

    /**
     * Turns the EXIF orientation tag into clockwise degrees: 90, 180 or 270. A missing tag, a
     * flipped or transposed orientation, or any read error gives 0, which decodeSampledBitmap
     * treats as no rotation.
     */
    public static int readExifRotation(String filePath) {
        try {
            ExifInterface exif = new ExifInterface(filePath);
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Chooses a decode sample size from the bounds decoded into options. It rounds
     * source/requested for each axis and takes the smaller of the two. Despite their names, the
     * half variables hold the full dimensions.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int origHeight = options.outHeight;
        final int origWidth = options.outWidth;
        int inSampleSize = 1;

        // A source within the request on both axes keeps 1, as does a failed bounds pass, which
        // leaves negative outWidth and outHeight. Rounding can reach 0: 300 x 100 against 280 x
        // 280 gives min(1, 0) = 0.
        if (origHeight > reqHeight || origWidth > reqWidth) {
            final int halfHeight = origHeight;
            final int halfWidth = origWidth;
            float rw = (float) halfWidth / reqWidth;
            float rh = (float) halfHeight / reqHeight;
            int r = Math.round(rw);
            int rr = Math.round(rh);
            return Math.min(r, rr);
        }
        return inSampleSize;
    }

    /**
     * Returns the path of a cached thumbnail for an image, creating one when none exists. Returns
     * null for an empty path, a missing source file, a failed decode or a failed write. An
     * existing cache file is returned as is, however old.
     */
    public static String getImageThumbnail(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) return null;
        File file = new File(imagePath);
        if (!file.exists()) {
            return null;
        }
        File thumbnailFile = getThumbnailFile(imagePath);
        if (thumbnailFile.exists()) {
            return thumbnailFile.getAbsolutePath();
        } else {
            // The image is scaled near THUMB_SIZE x THUMB_SIZE and rotated upright for JPEG
            // sources before it is compressed.
            Bitmap thumbnailBitmap = decodeSampledBitmap(imagePath, THUMB_SIZE, THUMB_SIZE);
            if (thumbnailBitmap == null) return null;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The JPEG bytes are built in memory first, so the cache file is opened only once
            // compression has finished.
            thumbnailBitmap.compress(Bitmap.CompressFormat.JPEG, THUMB_QUALITY, baos);
            try {
                baos.close();
                thumbnailFile.createNewFile();
                try (FileOutputStream fileOutputStream = new FileOutputStream(thumbnailFile)) {
                    fileOutputStream.write(baos.toByteArray());
                    fileOutputStream.flush();
                }
                if (!thumbnailBitmap.isRecycled()) {
                    thumbnailBitmap.recycle();
                }
            } catch (Exception e) {
                // A partly written thumbnail is removed, so a later call regenerates it instead of
                // returning a broken file.
                thumbnailFile.delete();
                if (!thumbnailBitmap.isRecycled()) {
                    thumbnailBitmap.recycle();
                }
                return null;
            }
        }
        return thumbnailFile.getAbsolutePath();
    }

    /**
     * Returns a cached or newly written thumbnail path for a local or network video, or null. The
     * source's existence is not checked first, so a failing setDataSource ends in the catch.
     */
    @Nullable
    public static String getVideoThumbnail(String pathName) {
        if (TextUtils.isEmpty(pathName)) return null;
        File thumb = getThumbnailFile(pathName);
        if (thumb.exists()) {
            return thumb.getAbsolutePath();
        } else {
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            try {
                // Network URLs use the overload that takes request headers, passed here as an
                // empty map.
                if (URLUtil.isNetworkUrl(pathName)) {
                    media.setDataSource(pathName, new HashMap<>());
                } else {
                    media.setDataSource(pathName);
                }
                // getFrameAtTime with no arguments lets the retriever pick the frame. The frame is
                // written unscaled.
                Bitmap thumbnail = media.getFrameAtTime();
                if (thumbnail == null) return null;
                thumb.createNewFile();
                boolean written;
                try (FileOutputStream out = new FileOutputStream(thumb)) {
                    written = thumbnail.compress(Bitmap.CompressFormat.JPEG, THUMB_QUALITY, out);
                }
                // compress returns false when encoding fails; the empty or partial file is deleted
                // so it will not be served as a cached thumbnail.
                if (!written) {
                    thumb.delete();
                    return null;
                }
                return thumb.getAbsolutePath();
            } catch (Exception ex) {
                // On any exception the cache file is deleted, and control falls to the final
                // return null after release runs.
                thumb.delete();
                ex.printStackTrace();
            } finally {
                // release runs on every path, including the early returns; its own failure is only
                // printed.
                try {
                    media.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Deletes the cached thumbnail for pathName, if one exists, through
     * FileExistenceUtils.deleteFile.
     */
    public static void deleteThumbnail(String pathName) {
        File thumbFile = getThumbnailFile(pathName);
        if (thumbFile.exists()) {
            FileExistenceUtils.deleteFile(thumbFile);
        }
    }

    /**
     * Builds a bean from a DocumentFile, using the filesystem path that UriUtils.uri2File derives
     * from its URI. The same path is later used for extension tests and for FileUtils length and
     * directory checks in listDirectoryFiltered.
     */
    public static FileBean documentToBean(DocumentFile f) {
        FileBean fileBean = new FileBean();
        fileBean.setName(f.getName());
        fileBean.setPath(UriUtils.uri2File(f.getUri()).getPath());
        fileBean.setFileType(FileUtils2.getFileCategory(f));
        fileBean.setFileFormat(FileUtils2.getFileExtension(UriUtils.uri2File(f.getUri()).getPath()));
        // Child count comes from listing the document, which for a directory queries the provider.
        fileBean.setChildCount(f.listFiles().length);
        fileBean.setSize(f.length());
        fileBean.setUpdataTime(f.lastModified());
        fileBean.setHolderType(0);
        fileBean.setItemType(2);
        // itemType 5 marks a video, but only when the extension is in FileExtensions.VIDEO_EXTS;
        // otherwise it stays 2.
        if (Arrays.asList(FileExtensions.VIDEO_EXTS).contains(FileNameUtils.getExtension(fileBean.getPath()))) {
            fileBean.setItemType(5);
        }
        return fileBean;
    }

    /**
     * File counterpart of documentToBean, with the same itemType rule: 5 for a VIDEO_EXTS
     * extension, otherwise 2.
     */
    public static FileBean fileToBean(File file) {
        FileBean fileBean = new FileBean();
        fileBean.setName(file.getName());
        fileBean.setPath(file.getAbsolutePath());
        fileBean.setFileType(FileUtils2.getFileCategory(file));
        fileBean.setFileFormat(FileUtils2.getFileExtension(file.getAbsolutePath()));
        fileBean.setChildCount(FileUtils2.getChildCount(file));
        fileBean.setSize(file.length());
        fileBean.setUpdataTime(file.lastModified());
        fileBean.setHolderType(0);
        fileBean.setItemType(2);
        if (Arrays.asList(FileExtensions.VIDEO_EXTS).contains(FileNameUtils.getExtension(fileBean.getPath()))) {
            fileBean.setItemType(5);
        }
        return fileBean;
    }

    /**
     * A header bean carries only a name and itemType 3. Its update time keeps FileBean's default,
     * so it should be inserted after sorting, not sorted with the entries.
     */
    public static FileBean createDateHeader(String date) {
        FileBean header = new FileBean();
        header.setName(date);
        header.setItemType(3);
        return header;
    }

    /**
     * Folder header used by the MediaStore folder groupings, with itemType 4.
     */
    public static FileBean createFolderHeader(String folder) {
        FileBean header = new FileBean();
        header.setName(folder);
        header.setItemType(4);
        return header;
    }

    /**
     * Like fileToBean, but the bean also takes a thumbnail path if a cached one already exists. It
     * never generates a thumbnail and never sets itemType 5, even for a video extension.
     */
    public static FileBean imageToBean(File file) {
        String path = file.getAbsolutePath();
        FileBean fileBean = new FileBean();
        fileBean.setName(file.getName());
        fileBean.setPath(path);
        fileBean.setFileType(FileUtils2.getFileCategory(file));
        fileBean.setFileFormat(FileUtils2.getFileExtension(file.getAbsolutePath()));
        fileBean.setChildCount(FileUtils2.getChildCount(file));
        fileBean.setSize(file.length());
        fileBean.setUpdataTime(file.lastModified());
        String thumbnail = getThumbnailFile(file.getPath()).getPath();
        if (new File(thumbnail).exists()) {
            fileBean.setThumbPath(thumbnail);
        }
        fileBean.setHolderType(0);
        fileBean.setItemType(2);
        return fileBean;
    }

    /**
     * Builds a bean with itemType 5 and the given duration. Its thumbnail is either the cached
     * file or one produced on the spot by getVideoThumbnail, which may leave thumbPath null when
     * extraction fails.
     */
    public static FileBean videoToBean(File file, long duration) {
        String path = file.getAbsolutePath();
        FileBean fileBean = new FileBean();
        fileBean.setName(file.getName());
        fileBean.setPath(path);
        fileBean.setFileType(FileUtils2.getFileCategory(file));
        fileBean.setFileFormat(FileUtils2.getFileExtension(file.getAbsolutePath()));
        fileBean.setChildCount(FileUtils2.getChildCount(file));
        fileBean.setSize(file.length());
        fileBean.setUpdataTime(file.lastModified());
        String thumbnail = getThumbnailFile(file.getPath()).getPath();
        if (new File(thumbnail).exists()) {
            fileBean.setThumbPath(thumbnail);
        } else {
            fileBean.setThumbPath(getVideoThumbnail(file.getPath()));
        }
        fileBean.setHolderType(0);
        fileBean.setDuration(duration);
        fileBean.setItemType(5);
        return fileBean;
    }

    /**
     * Newest-first comparator backing sortByUpdateTime. Equal times return 0, so Collections.sort,
     * being stable, keeps their earlier relative order.
     */
    public static int compareByUpdateTime(FileBean lhs, FileBean rhs) {
        if (lhs.getUpdataTime() > rhs.getUpdataTime())
            return -1;
        else if (lhs.getUpdataTime() < rhs.getUpdataTime())
            return 1;
        else return 0;
    }
}

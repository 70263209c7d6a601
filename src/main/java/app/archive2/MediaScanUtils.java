/*
 * Collects files into FileBean lists for browsing screens, from two sources: walks of directory
 * trees, and MediaStore queries. Plain paths are walked with File. Paths that
 * AppHelper.isInaccessibleAndroidDataPath flags are walked as DocumentFile nodes, starting from
 * the Android/data tree. The builder methods turn a File, DocumentFile or cursor row into a
 * FileBean: itemType 2 for an ordinary entry, 5 for video, 3 for a date header and 4 for a folder
 * header. Most list builders sort newest first with sortByUpdateTime and insert a header wherever
 * the formatted date or folder changes. Thumbnails share a cache: getThumbFile names the file,
 * createImageThumb and createVideoThumb write it, the bean builders reuse it, and deleteThumb
 * removes it.
 */
package app.archive2;

import android.app.Application;
import app.util3.FileUtils2;
import app.util2.DateUtils;
import app.util3.AndroidVersion;
import util.FileNameUtils;
import app.config4.PathConstants;
import app.util3.FileExistenceUtils;
import app.util3.DocumentFileResolver;
import app.util3.AppHelper;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.documentfile.provider.DocumentFile;

import cn.daltaro.zld.zip.zipcommonlib.config.Constants;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

import com.blankj.utilcode.util.UriUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.FileUtils;

import base.AppContextHolder;
import constants.MediaExtensions;
import app.bundle.BundleWrapper;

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
import java.util.Queue;

/**
 * All members are static, so callers use the class without creating an instance.
 */
public class MediaScanUtils {

    /**
     * The leading space lets the value be appended straight to a column name in a sort clause, for
     * example "date_added" + SORT_DESC gives "date_added DESC".
     */
    public static final String SORT_ASC = " ASC";
    public static final String SORT_DESC = " DESC";

    /**
     * createImageThumb passes this as both the requested width and height to decodeRotatedBitmap.
     * calculateSampleSize only brings the decoded size near it, so thumbnails are not exactly this
     * size.
     */
    public static final int THUMB_SIZE = 280;
    /**
     * JPEG quality (0 to 100) used by both createImageThumb and createVideoThumb when they write a
     * cached thumbnail.
     */
    public static final int THUMB_QUALITY = 80;
    public static String label = "打印";
    /**
     * Projection for MediaStore.Files queries. The loaders here read only "_data", and they look
     * it up by name with getColumnIndexOrThrow, so the order of these columns does not affect
     * them.
     */
    public static final String[] PROJECTION_BASIC = new String[]{
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.TITLE,
            MediaStore.Files.FileColumns.TITLE
    };
    /**
     * Refers to the same array object as PROJECTION_BASIC. Assigning to an element through either
     * name changes what both of them see.
     */
    public static final String[] PROJECTION_DEFAULT = PROJECTION_BASIC;

    /**
     * Returns matching images under each directory, newest first. Plain paths are walked
     * breadth-first with File. Paths for which AppHelper.isInaccessibleAndroidDataPath is true are
     * collected and then walked together from the Android/data tree through DocumentFile.
     */
    public static List<FileBean> scanPathsForImages(List<String> dirList) {
        // The application context is needed only by DocumentFile.fromTreeUri in the second phase.
        Application application = AppContextHolder.getApplication();
        List<FileBean> list = new ArrayList<>();
        // Android/data paths are collected here rather than walked at once, so one tree walk can
        // serve all of them together after the File phase.
        List<String> documentDirs = new ArrayList<>();

        for (String dir : dirList) {
            if (AppHelper.isInaccessibleAndroidDataPath(dir)) {
                documentDirs.add(dir);
            } else {
                File rootDir = new File(dir);
                // A root that is missing or not a readable directory is skipped without adding
                // anything and without an error.
                if (FileExistenceUtils.isReadableDir(rootDir)) {
                    Queue<File> bfsQueue = new LinkedList<>();
                    // The queue is drained inside this loop after each top-level entry. Each
                    // top-level subdirectory's whole subtree is therefore walked before the next
                    // top-level entry is examined.
                    for (File item : rootDir.listFiles()) {
                        if (!item.isDirectory()) {
                            // The match uses only the file-name extension; file contents are never
                            // inspected.
                            if (FileUtils2.isImageExtension(FileNameUtils.getExtension(item.getAbsolutePath()))) {
                                list.add(buildBeanFromFile(item));
                            }
                        } else {
                            bfsQueue.add(item);
                            new StringBuilder().append("listdir:").append(bfsQueue.size());
                        }
                        // BFS traversal
                        while (!bfsQueue.isEmpty()) {
                            File nextDir = bfsQueue.remove();
                            // Every subdirectory found is queued, so the walk has no depth limit
                            // and reaches every level below the root.
                            for (File entry : FileUtils2.listChildren(nextDir)) {
                                if (entry.isDirectory()) {
                                    bfsQueue.add(entry);
                                } else if (FileUtils2.isImageExtension(FileNameUtils.getExtension(entry.getAbsolutePath()))) {
                                    list.add(buildBeanFromFile(entry));
                                }
                            }
                        }
                    }
                }
            }
        }

        // This phase runs only when at least one requested path was deferred for DocumentFile
        // access.
        if (!CollectionUtils.isEmpty(documentDirs)) {
            // The walk always starts at the Android/data tree root, whichever directories were
            // requested. Relevance is decided per item further down.
            String docTreeUri = DocumentFileResolver.toTreeUriString(DocumentFileResolver.TREE_PREFIX + "Android/data");
            DocumentFile docFile = DocumentFile.fromTreeUri(application, Uri.parse(docTreeUri));
            new StringBuilder().append("documentFile.exists():").append(docFile.exists());

            // Only directories are queued from the root level, so files lying directly in
            // Android/data are never collected.
            DocumentFile[] rootChildren = docFile.listFiles();
            LinkedList<DocumentFile> queue = new LinkedList<>();
            for (DocumentFile child : rootChildren) {
                if (child.isDirectory()) {
                    queue.add(child);
                }
            }

            while (!queue.isEmpty()) {
                DocumentFile dirFile = queue.removeFirst();
                dirFile.getUri().toString();
                for (DocumentFile item : dirFile.listFiles()) {
                    // An item passes if its URI contains a requested directory's URI (it lies
                    // inside it) or is contained in it (it is an ancestor on the way down).
                    // Example: for a request for Android/data/pkg/files, the pkg folder's URI is
                    // part of the target URI, so pkg is queued; a file files/a.jpg contains the
                    // target URI, so it is collected.
                    boolean underRequestedDir = false;
                    for (String dir : documentDirs) {
                        String uriStr = DocumentFileResolver.toUriString(dir);
                        if (item.getUri().toString().contains(uriStr) || uriStr.contains(item.getUri().toString())) {
                            underRequestedDir = true;
                            break;
                        }
                    }
                    if (underRequestedDir) {
                        if (item.isDirectory()) {
                            queue.add(item);
                        } else if (FileUtils2.isImageExtension(FileNameUtils.getExtension(UriUtils.uri2File(item.getUri()).getPath()))) {
                            list.add(buildDocumentFileBean(item));
                        }
                    }
                }
            }
        }

        // Entries from both phases sit in one list, so a single sort by lastModified, newest
        // first, orders them together.
        sortByUpdateTime(list);
        return list;
    }

    /**
     * Runs the same two-phase walk as scanPathsForImages but keeps files that
     * FileUtils2.isVideoExtension accepts. Through buildBeanFromFile or buildDocumentFileBean,
     * files whose extension is in MediaExtensions.VIDEO_EXTENSIONS get itemType 5 and the rest
     * keep 2.
     */
    public static List<FileBean> scanPathsForVideos(List<String> dirList) {
        Application application = AppContextHolder.getApplication();
        List<FileBean> list = new ArrayList<>();
        List<String> documentDirs = new ArrayList<>();

        for (String dir : dirList) {
            if (AppHelper.isInaccessibleAndroidDataPath(dir)) {
                documentDirs.add(dir);
            } else {
                File rootDir = new File(dir);
                if (FileExistenceUtils.isReadableDir(rootDir)) {
                    Queue<File> bfsQueue = new LinkedList<>();
                    // As in the image scan, each top-level subdirectory is queued and fully walked
                    // by the inner loop before the next top-level entry.
                    for (File item : rootDir.listFiles()) {
                        if (!item.isDirectory()) {
                            if (FileUtils2.isVideoExtension(FileNameUtils.getExtension(item.getAbsolutePath()))) {
                                list.add(buildBeanFromFile(item));
                            }
                        } else {
                            bfsQueue.add(item);
                            new StringBuilder().append("listdir:").append(bfsQueue.size());
                        }
                        // BFS traversal
                        while (!bfsQueue.isEmpty()) {
                            File nextDir = bfsQueue.remove();
                            for (File entry : FileUtils2.listChildren(nextDir)) {
                                if (entry.isDirectory()) {
                                    bfsQueue.add(entry);
                                } else if (FileUtils2.isVideoExtension(FileNameUtils.getExtension(entry.getAbsolutePath()))) {
                                    list.add(buildBeanFromFile(entry));
                                }
                            }
                        }
                    }
                }
            }
        }

        // Deferred Android/data paths are walked from the Android/data tree root, keeping only
        // items on the way to or inside a requested directory.
        if (!CollectionUtils.isEmpty(documentDirs)) {
            String docTreeUri = DocumentFileResolver.toTreeUriString(DocumentFileResolver.TREE_PREFIX + "Android/data");
            DocumentFile docFile = DocumentFile.fromTreeUri(application, Uri.parse(docTreeUri));
            new StringBuilder().append("documentFile.exists():").append(docFile.exists());

            DocumentFile[] rootChildren = docFile.listFiles();
            LinkedList<DocumentFile> queue = new LinkedList<>();
            for (DocumentFile child : rootChildren) {
                if (child.isDirectory()) {
                    queue.add(child);
                }
            }

            while (!queue.isEmpty()) {
                DocumentFile dirFile = queue.removeFirst();
                dirFile.getUri().toString();
                for (DocumentFile item : dirFile.listFiles()) {
                    boolean underRequestedDir = false;
                    for (String dir : documentDirs) {
                        String uriStr = DocumentFileResolver.toUriString(dir);
                        if (item.getUri().toString().contains(uriStr) || uriStr.contains(item.getUri().toString())) {
                            underRequestedDir = true;
                            break;
                        }
                    }
                    if (underRequestedDir) {
                        if (item.isDirectory()) {
                            queue.add(item);
                        } else if (FileUtils2.isVideoExtension(FileNameUtils.getExtension(UriUtils.uri2File(item.getUri()).getPath()))) {
                            list.add(buildDocumentFileBean(item));
                        }
                    }
                }
            }
        }

        sortByUpdateTime(list);
        return list;
    }

    /**
     * Runs the same two-phase walk as scanPathsForImages, filtered by FileUtils2.isAudioExtension.
     * Audio beans keep itemType 2.
     */
    public static List<FileBean> scanPathsForAudio(List<String> dirList) {
        Application application = AppContextHolder.getApplication();
        List<FileBean> list = new ArrayList<>();
        List<String> documentDirs = new ArrayList<>();

        for (String dir : dirList) {
            if (AppHelper.isInaccessibleAndroidDataPath(dir)) {
                documentDirs.add(dir);
            } else {
                File rootDir = new File(dir);
                if (FileExistenceUtils.isReadableDir(rootDir)) {
                    Queue<File> bfsQueue = new LinkedList<>();
                    for (File item : rootDir.listFiles()) {
                        if (!item.isDirectory()) {
                            if (FileUtils2.isAudioExtension(FileNameUtils.getExtension(item.getAbsolutePath()))) {
                                list.add(buildBeanFromFile(item));
                            }
                        } else {
                            bfsQueue.add(item);
                        }
                        // BFS traversal
                        while (!bfsQueue.isEmpty()) {
                            File nextDir = bfsQueue.remove();
                            for (File entry : FileUtils2.listChildren(nextDir)) {
                                if (entry.isDirectory()) {
                                    bfsQueue.add(entry);
                                } else if (FileUtils2.isAudioExtension(FileNameUtils.getExtension(entry.getAbsolutePath()))) {
                                    list.add(buildBeanFromFile(entry));
                                }
                            }
                        }
                    }
                }
            }
        }

        if (!CollectionUtils.isEmpty(documentDirs)) {
            String docTreeUri = DocumentFileResolver.toTreeUriString(DocumentFileResolver.TREE_PREFIX + "Android/data");
            DocumentFile docFile = DocumentFile.fromTreeUri(application, Uri.parse(docTreeUri));
            new StringBuilder().append("documentFile.exists():").append(docFile.exists());

            DocumentFile[] rootChildren = docFile.listFiles();
            LinkedList<DocumentFile> queue = new LinkedList<>();
            for (DocumentFile child : rootChildren) {
                if (child.isDirectory()) {
                    queue.add(child);
                }
            }

            while (!queue.isEmpty()) {
                DocumentFile dirFile = queue.removeFirst();
                dirFile.getUri().toString();
                for (DocumentFile item : dirFile.listFiles()) {
                    boolean underRequestedDir = false;
                    for (String dir : documentDirs) {
                        String uriStr = DocumentFileResolver.toUriString(dir);
                        // The same two-way containment test as in the image scan: an ancestor of a
                        // requested directory passes so the walk can descend into it, and anything
                        // inside a requested directory passes so it can be collected.
                        if (item.getUri().toString().contains(uriStr) || uriStr.contains(item.getUri().toString())) {
                            underRequestedDir = true;
                            break;
                        }
                    }
                    if (underRequestedDir) {
                        if (item.isDirectory()) {
                            queue.add(item);
                        } else if (FileUtils2.isAudioExtension(FileNameUtils.getExtension(UriUtils.uri2File(item.getUri()).getPath()))) {
                            list.add(buildDocumentFileBean(item));
                        }
                    }
                }
            }
        }

        sortByUpdateTime(list);
        return list;
    }

    /**
     * Passes sort false. Plain paths therefore keep FileUtils2.FILE_ORDER, and Android/data paths
     * keep the order DocumentFile.listFiles returns.
     */
    public static List<FileBean> listDirectory(String root) {
        return listDirectoryContents(root, false);
    }

    /**
     * Builds date groups of up to 200 recent media, document and archive files from MediaStore,
     * then appends three empty groups at the end.
     */
    public static List<BundleWrapper> loadRecentFiles() {
        Uri contentUri = MediaStore.Files.getContentUri("external");
        // No filtering terms are passed in the selection, so the per-row checks below decide what
        // is kept. Rows arrive newest-added first.
        Cursor query = AppContextHolder.getApplication().getContentResolver().query(contentUri, PROJECTION_DEFAULT, "", null, MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
        List<FileBean> list = new ArrayList<>();
        if (query != null) {
            // The size check stops the scan once 200 entries are kept. Because rows are ordered by
            // date added, these are the 200 most recently added files that pass the filters.
            while (query.moveToNext() && list.size() < 200) {
                String string = query.getString(query.getColumnIndexOrThrow("_data"));
                // Directories are skipped, and so are rows whose file no longer exists on disk, so
                // stale MediaStore entries do not appear.
                if (!FileUtils.isDir(string) && FileUtils.isFileExists(string)) {
                    FileBean fileBean = buildBeanFromFile(new File(string));
                    // A file is kept only if its extension is in one of the five MediaExtensions
                    // arrays and an equal bean is not already in the list. Equality is decided by
                    // FileBean.equals.
                    if (!list.contains(fileBean) && (Arrays.asList(MediaExtensions.IMAGE_EXTENSIONS).contains(FileNameUtils.getExtension(string)) || Arrays.asList(MediaExtensions.VIDEO_EXTENSIONS).contains(FileNameUtils.getExtension(string)) || Arrays.asList(MediaExtensions.AUDIO_EXTENSIONS).contains(FileNameUtils.getExtension(string)) || Arrays.asList(MediaExtensions.DOCUMENT_EXTENSIONS).contains(FileNameUtils.getExtension(string)) || Arrays.asList(MediaExtensions.ARCHIVE_EXTENSIONS).contains(FileNameUtils.getExtension(string)))) {
                        list.add(fileBean);
                    }
                }
            }
        }
        if (query != null) {
            query.close();
        }
        // The query was ordered by date added, but the groups are keyed by lastModified.
        // Re-sorting makes files with the same formatted date adjacent, so each date opens exactly
        // one group.
        sortByUpdateTime(list);
        List<BundleWrapper> groups = new ArrayList<>();
        // Each groupFiles list is handed to its BundleWrapper and kept as a live reference. Later files
        // with the same date are added to that group after the BundleWrapper was built.
        List groupFiles = new ArrayList<>();
        String lastDate = "";
        for (FileBean fileBean : list) {
            String formatDate = DateUtils.formatDate(fileBean.getUpdataTime());
            if (!formatDate.equals(lastDate)) {
                groupFiles = new ArrayList<>();
                groupFiles.add(fileBean);
                // The third argument is true only for the first group, because groups is still
                // empty when that group is built.
                groups.add(new BundleWrapper(buildSectionHeader(formatDate), groupFiles, CollectionUtils.isEmpty(groups)));
                lastDate = formatDate;
                continue;
            }
            groupFiles.add(fileBean);
        }
        // three empty placeholder groups at the end
        groups.add(new BundleWrapper(buildSectionHeader(""), new ArrayList(), true));
        groups.add(new BundleWrapper(buildSectionHeader(""), new ArrayList(), true));
        groups.add(new BundleWrapper(buildSectionHeader(""), new ArrayList(), true));
        return groups;
    }

    /**
     * Reads name, path, length and lastModified from disk each time it is called, and takes
     * childCount from FileUtils2.countChildren. For a missing file, File.length and lastModified
     * both return 0. itemType becomes 5 only when the extension is in VIDEO_EXTENSIONS; otherwise
     * it stays 2.
     */
    public static FileBean buildBeanFromFile(File file) {
        FileBean fileBean = new FileBean();
        fileBean.setName(file.getName());
        fileBean.setPath(file.getAbsolutePath());
        fileBean.setFileType(FileUtils2.getFileCategory(file));
        fileBean.setFileFormat(FileUtils2.getFileExtension(file.getAbsolutePath()));
        fileBean.setChildCount(FileUtils2.countChildren(file));
        fileBean.setSize(file.length());
        fileBean.setUpdataTime(file.lastModified());
        fileBean.setHolderType(0);
        fileBean.setItemType(2);
        if (Arrays.asList(MediaExtensions.VIDEO_EXTENSIONS).contains(FileNameUtils.getExtension(fileBean.getPath()))) {
            fileBean.setItemType(5);
        }
        return fileBean;
    }

    /**
     * Uses the same query, 200-entry cap and extension filter as loadRecentFiles, but returns one
     * flat list in which a header bean (itemType 3) comes before each run of files that share a
     * formatted date.
     */
    public static List<FileBean> loadRecentWithHeaders() {
        Uri contentUri = MediaStore.Files.getContentUri("external");
        Cursor query = AppContextHolder.getApplication().getContentResolver().query(contentUri, PROJECTION_DEFAULT, "", null, MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
        List<FileBean> list = new ArrayList<>();
        if (query != null) {
            while (query.moveToNext() && list.size() < 200) {
                String string = query.getString(query.getColumnIndexOrThrow("_data"));
                if (!FileUtils.isDir(string) && FileUtils.isFileExists(string)) {
                    FileBean fileBean = buildBeanFromFile(new File(string));
                    if (!list.contains(fileBean) && (Arrays.asList(MediaExtensions.IMAGE_EXTENSIONS).contains(FileNameUtils.getExtension(string)) || Arrays.asList(MediaExtensions.VIDEO_EXTENSIONS).contains(FileNameUtils.getExtension(string)) || Arrays.asList(MediaExtensions.AUDIO_EXTENSIONS).contains(FileNameUtils.getExtension(string)) || Arrays.asList(MediaExtensions.DOCUMENT_EXTENSIONS).contains(FileNameUtils.getExtension(string)) || Arrays.asList(MediaExtensions.ARCHIVE_EXTENSIONS).contains(FileNameUtils.getExtension(string)))) {
                        list.add(fileBean);
                    }
                }
            }
        }
        if (query != null) {
            query.close();
        }
        sortByUpdateTime(list);
        ArrayList<FileBean> arrayList = new ArrayList<>();
        String lastDate = "";
        for (FileBean fileBean : list) {
            String formatDate = DateUtils.formatDate(fileBean.getUpdataTime());
            if (!formatDate.equals(lastDate)) {
                // lastDate starts as "" and changes only when a new date appears, so each distinct
                // date gets a header placed just before its first file.
                arrayList.add(buildSectionHeader(formatDate));
                lastDate = formatDate;
            }
            arrayList.add(fileBean);
        }
        // Sets visibility from the headers. The first header and the files under it get show true.
        // Every later header sets false, and its files inherit that value. Example: [H1, a, b, H2,
        // c] gives true, true, true, false, false.
        boolean show = true;
        for (int i = 0; i < arrayList.size(); i++) {
            FileBean fileBean2 = arrayList.get(i);
            if (fileBean2.getItemType() == 3) {
                if (i == 0) {
                    fileBean2.setShow(true);
                    show = true;
                } else {
                    fileBean2.setShow(false);
                    show = false;
                }
            } else {
                fileBean2.setShow(show);
            }
        }
        return arrayList;
    }

    /**
     * Uses the same two-phase walk as scanPathsForImages with no extension filter. Every
     * non-directory is kept, including zero-length files, and directories themselves never become
     * beans.
     */
    public static List<FileBean> scanPathsForAllFiles(List<String> dirList) {
        Application application = AppContextHolder.getApplication();
        List<FileBean> list = new ArrayList<>();
        ArrayList<String> documentDirs = new ArrayList<>();

        for (String dir : dirList) {
            if (AppHelper.isInaccessibleAndroidDataPath(dir)) {
                documentDirs.add(dir);
            } else {
                File rootDir = new File(dir);
                if (FileExistenceUtils.isReadableDir(rootDir)) {
                    Queue<File> bfsQueue = new LinkedList<>();
                    // Files at the top level are added without a filter; each subdirectory is
                    // queued and walked to its full depth before the loop moves on.
                    for (File item : rootDir.listFiles()) {
                        if (item.isDirectory()) {
                            bfsQueue.add(item);
                        } else {
                            list.add(buildBeanFromFile(item));
                        }
                        // BFS traversal
                        while (!bfsQueue.isEmpty()) {
                            File nextDir = bfsQueue.remove();
                            for (File entry : FileUtils2.listChildren(nextDir)) {
                                if (entry.isDirectory()) {
                                    bfsQueue.add(entry);
                                } else {
                                    list.add(buildBeanFromFile(entry));
                                }
                            }
                        }
                    }
                }
            }
        }

        if (!CollectionUtils.isEmpty(documentDirs)) {
            String docTreeUri = DocumentFileResolver.toTreeUriString(DocumentFileResolver.TREE_PREFIX + "Android/data");
            DocumentFile docFile = DocumentFile.fromTreeUri(application, Uri.parse(docTreeUri));
            new StringBuilder().append("documentFile.exists():").append(docFile.exists());

            DocumentFile[] rootChildren = docFile.listFiles();
            LinkedList<DocumentFile> queue = new LinkedList<>();
            for (DocumentFile child : rootChildren) {
                if (child.isDirectory()) {
                    queue.add(child);
                }
            }

            while (!queue.isEmpty()) {
                DocumentFile dirFile = queue.removeFirst();
                dirFile.getUri().toString();
                for (DocumentFile item : dirFile.listFiles()) {
                    boolean underRequestedDir = false;
                    for (String dir : documentDirs) {
                        String uriStr = DocumentFileResolver.toUriString(dir);
                        if (item.getUri().toString().contains(uriStr) || uriStr.contains(item.getUri().toString())) {
                            underRequestedDir = true;
                            break;
                        }
                    }
                    // The containment test still decides what is walked, but once an item is
                    // inside a requested directory, every file in it is added whatever its type.
                    if (underRequestedDir) {
                        if (item.isDirectory()) {
                            queue.add(item);
                        } else {
                            list.add(buildDocumentFileBean(item));
                        }
                    }
                }
            }
        }

        sortByUpdateTime(list);
        return list;
    }

    /**
     * Differs from buildBeanFromFile in two ways: childCount comes from
     * FileUtils2.countChildEntries, and itemType is always 2 with no video check.
     * listSubDirectories uses it to build directory beans.
     */
    public static FileBean buildFolderBean(File file) {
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
     * The call chain is loadImagesByFlag(true), then loadMediaOfType with sortOrder 0, so the
     * result has no date headers and keeps scanPathsForImages' newest-first order.
     */
    public static List<FileBean> loadImages(List<String> pathList) {
        return loadImagesByFlag(pathList, true);
    }

    /**
     * Lists only the direct children of root, leaving out any entry whose path ends in "hwbk".
     * Unlike listDirectoryContents, zero-length files are kept.
     */
    public static List<FileBean> listDirectoryFiltered(String root, boolean sort) {
        ArrayList<FileBean> list = new ArrayList<>();
        new StringBuilder().append("OtherUtil.isNeedDocumentFile(path):").append(AppHelper.isInaccessibleAndroidDataPath(root));
        if (AppHelper.isInaccessibleAndroidDataPath(root)) {
            String treeUri = DocumentFileResolver.TREE_PREFIX + "Android/data";
            DocumentFile documentFile = DocumentFile.fromTreeUri(AppContextHolder.getApplication(), Uri.parse(DocumentFileResolver.toTreeUriString(treeUri)));
            LinkedList linkedList = new LinkedList();
            linkedList.add(documentFile);
            // The queue never holds more than one directory. Each pass either lists the directory
            // whose URI equals root, or moves one level closer to it. If no child lies on the
            // path, the loop ends and the empty list is returned.
            while (!linkedList.isEmpty()) {
                documentFile = (DocumentFile) linkedList.removeFirst();
                documentFile.getUri().toString();
                String uriString = DocumentFileResolver.toUriString(root);
                // The comparison is an exact string match, so root must convert through
                // DocumentFileResolver.toUriString to exactly the URI the provider reports for
                // that directory.
                if (documentFile.getUri().toString().equals(uriString)) {
                    DocumentFile[] listFiles = documentFile.listFiles();
                    int length = listFiles.length;
                    for (int i = 0; i < length; i++) {
                        FileBean bean = buildDocumentFileBean(listFiles[i]);
                        if (!bean.getPath().endsWith("hwbk")) {
                            list.add(bean);
                        }
                    }
                    // This return happens before the sort below, so the sort flag affects only the
                    // File branch.
                    return list;
                }
                // descend only into the first child on the way to the requested path
                for (DocumentFile child : documentFile.listFiles()) {
                    if (child.getUri().toString().contains(uriString) || uriString.contains(child.getUri().toString())) {
                        if (child.isDirectory()) {
                            linkedList.add(child);
                        }
                        break;
                    }
                }
            }
        } else {
            File[] files;
            File dir = FileUtils.getFileByPath(root);
            // listFiles returns null for an unreadable directory; that case and a non-directory
            // root both give an empty list.
            if (dir.isDirectory() && (files = dir.listFiles()) != null) {
                List<File> arrayList = new ArrayList<>();
                Collections.addAll(arrayList, files);
                // FileUtils2.FILE_ORDER sets the listing order. It stays the final order when sort
                // is false.
                Collections.sort(arrayList, FileUtils2.FILE_ORDER);
                for (File file : arrayList) {
                    FileBean bean = buildBeanFromFile(file);
                    if (!bean.getPath().endsWith("hwbk")) {
                        list.add(bean);
                    }
                }
            }
        }
        if (sort) {
            sortByUpdateTime(list);
        }
        return list;
    }

    /**
     * true maps to sortOrder 0, which gives no headers; false maps to 1, which gives date headers.
     * Both scan images with scanPathsForImages.
     */
    public static List<FileBean> loadImagesByFlag(List<String> paths, boolean grouped) {
        if (grouped) {
            return loadMediaOfType(0, paths, 0);
        }
        return loadMediaOfType(0, paths, 1);
    }

    /**
     * The call goes to loadVideosByFlag(true), which means loadMediaOfType with sortOrder 1, so
     * the result includes date headers.
     */
    public static List<FileBean> loadVideosSorted(List<String> paths) {
        return loadVideosByFlag(paths, true);
    }

    /**
     * Queries MediaStore images under the given path prefixes, with a date header wherever the
     * formatted date_modified changes.
     */
    public static List<FileBean> loadImagesGrouped(List<String> pathList) {
        return queryMediaStore(0, pathList, 1);
    }

    /**
     * The mapping is the reverse of loadImagesByFlag: true gives sortOrder 1 with date headers,
     * and false gives 0 without them.
     */
    public static List<FileBean> loadVideosByFlag(List<String> paths, boolean grouped) {
        if (grouped) {
            return loadMediaOfType(1, paths, 1);
        }
        return loadMediaOfType(1, paths, 0);
    }

    /**
     * Walks every path with File only; no path is sent to the DocumentFile branch. Each video bean
     * comes from buildFileBeanWithDuration, which reuses or creates a thumbnail, so the scan may
     * decode a frame for every video that has no cached thumbnail.
     */
    @NonNull
    public static List<FileBean> loadVideosGrouped(List<String> pathList) {
        List<FileBean> list = new ArrayList<>();
        for (String path : pathList) {
            File file = new File(path);
            if (FileExistenceUtils.isReadableDir(file)) {
                Queue<File> linkedList = new LinkedList<>();
                for (File file2 : file.listFiles()) {
                    if (!file2.isDirectory()) {
                        if (FileUtils2.isVideoExtension(FileNameUtils.getExtension(file2.getAbsolutePath()))) {
                            // Duration is passed as 0 because the walk reads no media metadata.
                            list.add(buildFileBeanWithDuration(file2, 0));
                        }
                    } else {
                        linkedList.add(file2);
                    }
                    while (!linkedList.isEmpty()) {
                        for (File file3 : FileUtils2.listChildren(linkedList.remove())) {
                            if (file3.isDirectory()) {
                                linkedList.add(file3);
                            } else if (FileUtils2.isVideoExtension(FileNameUtils.getExtension(file3.getAbsolutePath()))) {
                                list.add(buildFileBeanWithDuration(file3, 0));
                            }
                        }
                    }
                }
            }
        }
        sortByUpdateTime(list);
        ArrayList<FileBean> arrayList = new ArrayList<>();
        // lastDate starts as null, and String.equals(null) is false, so the first file always gets
        // a header.
        String lastDate = null;
        for (FileBean fileBean : list) {
            String formatDate = DateUtils.formatDate(fileBean.getUpdataTime());
            if (!formatDate.equals(lastDate)) {
                arrayList.add(buildSectionHeader(formatDate));
                lastDate = formatDate;
            }
            arrayList.add(fileBean);
        }
        return arrayList;
    }

    /**
     * Always asks for a thumbnail, so each call either finds a cached one through getThumbFile or
     * generates one with createVideoThumb.
     */
    public static FileBean buildFileBeanWithDuration(File file, long duration) {
        return buildFileBeanWithThumb(file, duration, true);
    }

    /**
     * Reads size and lastModified from disk. itemType is set to 5 for every file, whatever its
     * extension.
     */
    public static FileBean buildFileBeanWithThumb(File file, long duration, boolean useSeparateThumb) {
        String absolutePath = file.getAbsolutePath();
        FileBean fileBean = new FileBean();
        fileBean.setName(file.getName());
        fileBean.setPath(absolutePath);
        fileBean.setFileType(FileUtils2.getFileCategory(file));
        fileBean.setFileFormat(FileUtils2.getFileExtension(file.getAbsolutePath()));
        fileBean.setChildCount(FileUtils2.countChildren(file));
        fileBean.setSize(file.length());
        fileBean.setUpdataTime(file.lastModified());
        if (useSeparateThumb) {
            // A cached thumbnail is reused if present. Otherwise createVideoThumb makes one; it
            // returns null on failure, which leaves thumbPath null.
            String path = getThumbFile(file.getPath()).getPath();
            if (new File(path).exists()) {
                fileBean.setThumbPath(path);
            } else {
                fileBean.setThumbPath(createVideoThumb(file.getPath()));
            }
        }
        fileBean.setHolderType(0);
        fileBean.setDuration(duration);
        fileBean.setItemType(5);
        return fileBean;
    }

    /**
     * Runs the same two-phase walk as scanPathsForImages, but also requires a non-zero length, so
     * empty document files are left out in both the File and the DocumentFile phase.
     */
    public static List<FileBean> scanPathsForDocuments(List<String> dirList) {
        Application application = AppContextHolder.getApplication();
        List<FileBean> list = new ArrayList<>();
        List<String> documentDirs = new ArrayList<>();

        for (String dir : dirList) {
            if (AppHelper.isInaccessibleAndroidDataPath(dir)) {
                documentDirs.add(dir);
            } else {
                File rootDir = new File(dir);
                if (FileExistenceUtils.isReadableDir(rootDir)) {
                    Queue<File> bfsQueue = new LinkedList<>();
                    for (File item : rootDir.listFiles()) {
                        if (!item.isDirectory()) {
                            // The extension is checked first, so length is read only for candidate
                            // documents.
                            if (FileUtils2.isDocExtension(FileNameUtils.getExtension(item.getAbsolutePath())) && item.length() > 0) {
                                list.add(buildBeanFromFile(item));
                            }
                        } else {
                            bfsQueue.add(item);
                        }
                        // BFS traversal
                        while (!bfsQueue.isEmpty()) {
                            File nextDir = bfsQueue.remove();
                            for (File entry : FileUtils2.listChildren(nextDir)) {
                                if (entry.isDirectory()) {
                                    bfsQueue.add(entry);
                                } else if (FileUtils2.isDocExtension(FileNameUtils.getExtension(entry.getAbsolutePath())) && entry.length() > 0) {
                                    list.add(buildBeanFromFile(entry));
                                }
                            }
                        }
                    }
                }
            }
        }

        if (!CollectionUtils.isEmpty(documentDirs)) {
            String docTreeUri = DocumentFileResolver.toTreeUriString(DocumentFileResolver.TREE_PREFIX + "Android/data");
            DocumentFile docFile = DocumentFile.fromTreeUri(application, Uri.parse(docTreeUri));
            new StringBuilder().append("documentFile.exists():").append(docFile.exists());

            DocumentFile[] rootChildren = docFile.listFiles();
            LinkedList<DocumentFile> queue = new LinkedList<>();
            for (DocumentFile child : rootChildren) {
                if (child.isDirectory()) {
                    queue.add(child);
                }
            }

            while (!queue.isEmpty()) {
                DocumentFile dirFile = queue.removeFirst();
                dirFile.getUri().toString();
                for (DocumentFile item : dirFile.listFiles()) {
                    boolean underRequestedDir = false;
                    for (String dir : documentDirs) {
                        String uriStr = DocumentFileResolver.toUriString(dir);
                        if (item.getUri().toString().contains(uriStr) || uriStr.contains(item.getUri().toString())) {
                            underRequestedDir = true;
                            break;
                        }
                    }
                    if (underRequestedDir) {
                        if (item.isDirectory()) {
                            queue.add(item);
                        } else if (FileUtils2.isDocExtension(FileNameUtils.getExtension(UriUtils.uri2File(item.getUri()).getPath())) && item.length() > 0) {
                            list.add(buildDocumentFileBean(item));
                        }
                    }
                }
            }
        }

        sortByUpdateTime(list);
        return list;
    }

    /**
     * Type 2 is audio and sortOrder 0 means no headers, so this returns audio rows under the given
     * path prefixes in date_modified order.
     */
    public static List<FileBean> loadAudioFiles(List<String> query) {
        return queryMediaStore(2, query, 0);
    }

    /**
     * Type 3 queries MediaStore.Files with the office and text extension filter, ANDed with the
     * path prefixes, without headers.
     */
    public static List<FileBean> loadDocumentFiles(List<String> query) {
        return queryMediaStore(3, query, 0);
    }

    /**
     * type 0 scans images and 1 scans videos. Any other type leaves the list empty. sortOrder 1 re-sorts
     * and inserts a header whenever the formatted date changes. Any other sortOrder returns the scan
     * result unchanged in a new list.
     */
    public static List<FileBean> loadMediaOfType(int type, List<String> query, int sortOrder) {
        List<FileBean> list = new ArrayList<>();
        // type picks the scanner; each scanner already returns a list sorted newest first.
        if (type == 0) {
            list = scanPathsForImages(query);
        }
        if (type == 1) {
            list = scanPathsForVideos(query);
        }
        String lastDate = null;
        new StringBuilder().append("list.size():").append(list.size());
        ArrayList<FileBean> arrayList = new ArrayList<>();
        if (sortOrder == 1) {
            sortByUpdateTime(list);
        }
        for (FileBean fileBean : list) {
            if (sortOrder == 1) {
                String formatDate = DateUtils.formatDate(fileBean.getUpdataTime());
                if (!formatDate.equals(lastDate)) {
                    // Example: beans dated D1, D1, D2 produce header(D1), bean, bean, header(D2),
                    // bean.
                    arrayList.add(buildSectionHeader(formatDate));
                    lastDate = formatDate;
                }
            }
            arrayList.add(fileBean);
        }
        return arrayList;
    }

    /**
     * The file name is the MD5 hex of the path string plus ".thumb", placed under
     * PathConstants.getCacheRoot() with no separator added. Two spellings of the same file, such
     * as a relative and an absolute path, map to different thumbnail files.
     */
    public static File getThumbFile(String path) {
        String thumbName = EncryptUtils.encryptMD5ToString(path) + ".thumb";
        return FileUtils.getFileByPath(PathConstants.getCacheRoot() + thumbName);
    }

    /**
     * A null path list means the query has no path filter, so this returns every image in
     * MediaStore, grouped by date_modified.
     */
    public static List<FileBean> loadAllImages() {
        return queryMediaStore(0, null, 1);
    }

    /**
     * Returns images under the given path prefixes in date_modified order, without headers or
     * thumbnail lookups.
     */
    public static List<FileBean> loadImagesFrom(List<String> query) {
        return queryMediaStore(0, query, 0);
    }

    /**
     * sortOrder 2 adds a folder header whenever the parent folder name changes between consecutive
     * rows. Rows stay in date order, so the same folder can head several runs: a/1, b/2, a/3 gives
     * headers a, b, a.
     */
    public static List<FileBean> loadAllVideosSorted() {
        return queryMediaStore(1, null, 2);
    }

    /**
     * Makes the same call as loadAllVideosSorted, so the two results match.
     */
    public static List<FileBean> loadAllVideosGrouped() {
        return queryMediaStore(1, null, 2);
    }

    /**
     * Returns video rows under the given path prefixes with their MediaStore duration, and no
     * thumbnail lookup because hasThumb is false.
     */
    public static List<FileBean> loadVideosFrom(List<String> query) {
        return queryMediaStore(1, query, 0);
    }

    /**
     * Makes the same query as loadVideosFrom.
     */
    public static List<FileBean> loadVideosFromPaths(List<String> query) {
        return queryMediaStore(1, query, 0);
    }

    /**
     * The selection matches files by the ending of _data, covering the Word, Excel, PowerPoint,
     * PDF and text extensions. Unlike the recent-file loaders, there is no row cap. Results are
     * re-sorted by lastModified read from disk.
     */
    public static List<FileBean> loadOfficeDocs() {
        Uri contentUri = MediaStore.Files.getContentUri("external");
        Cursor query = AppContextHolder.getApplication().getContentResolver().query(contentUri, PROJECTION_DEFAULT, "(_data LIKE '%.doc' or _data LIKE '%.docx' or _data LIKE '%.xlsx' or _data LIKE '%.xls' or _data LIKE '%.ppt' or _data LIKE '%.pptx' or _data LIKE '%.pdf' or _data LIKE '%.txt')", null, MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
        List<FileBean> list = new ArrayList<>();
        if (query != null) {
            while (query.moveToNext()) {
                String string = query.getString(query.getColumnIndexOrThrow("_data"));
                if (!FileUtils.isDir(string) && FileUtils.isFileExists(string)) {
                    list.add(buildBeanFromFile(new File(string)));
                }
            }
        }
        if (query != null) {
            query.close();
        }
        sortByUpdateTime(list);
        return list;
    }

    /**
     * Narrows the suffix filter to .doc and .docx; the existence check and the final sort are the
     * same as in loadOfficeDocs.
     */
    public static List<FileBean> loadWordDocs() {
        Uri contentUri = MediaStore.Files.getContentUri("external");
        Cursor query = AppContextHolder.getApplication().getContentResolver().query(contentUri, PROJECTION_DEFAULT, "(_data LIKE '%.doc' or _data LIKE '%.docx')", null, MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
        List<FileBean> list = new ArrayList<>();
        if (query != null) {
            while (query.moveToNext()) {
                String string = query.getString(query.getColumnIndexOrThrow("_data"));
                if (!FileUtils.isDir(string) && FileUtils.isFileExists(string)) {
                    list.add(buildBeanFromFile(new File(string)));
                }
            }
        }
        if (query != null) {
            query.close();
        }
        sortByUpdateTime(list);
        return list;
    }

    /**
     * Matches only .ppt and .pptx paths. Rows whose file is gone or is a directory are dropped
     * before sorting.
     */
    public static List<FileBean> loadPptFiles() {
        Uri contentUri = MediaStore.Files.getContentUri("external");
        Cursor query = AppContextHolder.getApplication().getContentResolver().query(contentUri, PROJECTION_DEFAULT, "(_data LIKE '%.ppt' or _data LIKE '%.pptx')", null, MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
        List<FileBean> list = new ArrayList<>();
        if (query != null) {
            while (query.moveToNext()) {
                String string = query.getString(query.getColumnIndexOrThrow("_data"));
                if (!FileUtils.isDir(string) && FileUtils.isFileExists(string)) {
                    list.add(buildBeanFromFile(new File(string)));
                }
            }
        }
        if (query != null) {
            query.close();
        }
        sortByUpdateTime(list);
        return list;
    }

    /**
     * Matches only paths ending in .txt.
     */
    public static List<FileBean> loadTxtFiles() {
        Uri contentUri = MediaStore.Files.getContentUri("external");
        Cursor query = AppContextHolder.getApplication().getContentResolver().query(contentUri, PROJECTION_DEFAULT, "(_data LIKE '%.txt')", null, MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
        List<FileBean> list = new ArrayList<>();
        if (query != null) {
            while (query.moveToNext()) {
                String string = query.getString(query.getColumnIndexOrThrow("_data"));
                if (!FileUtils.isDir(string) && FileUtils.isFileExists(string)) {
                    list.add(buildBeanFromFile(new File(string)));
                }
            }
        }
        if (query != null) {
            query.close();
        }
        sortByUpdateTime(list);
        return list;
    }

    /**
     * Matches only paths ending in .pdf.
     */
    public static List<FileBean> loadPdfFiles() {
        Uri contentUri = MediaStore.Files.getContentUri("external");
        Cursor query = AppContextHolder.getApplication().getContentResolver().query(contentUri, PROJECTION_DEFAULT, "(_data LIKE '%.pdf')", null, MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
        List<FileBean> list = new ArrayList<>();
        if (query != null) {
            while (query.moveToNext()) {
                String string = query.getString(query.getColumnIndexOrThrow("_data"));
                if (!FileUtils.isDir(string) && FileUtils.isFileExists(string)) {
                    list.add(buildBeanFromFile(new File(string)));
                }
            }
        }
        if (query != null) {
            query.close();
        }
        sortByUpdateTime(list);
        return list;
    }

    /**
     * Matches only paths ending in .xls or .xlsx.
     */
    public static List<FileBean> loadExcelFiles() {
        Uri contentUri = MediaStore.Files.getContentUri("external");
        Cursor query = AppContextHolder.getApplication().getContentResolver().query(contentUri, PROJECTION_DEFAULT, "(_data LIKE '%.xls' or _data LIKE '%.xlsx')", null, MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
        List<FileBean> list = new ArrayList<>();
        if (query != null) {
            while (query.moveToNext()) {
                String string = query.getString(query.getColumnIndexOrThrow("_data"));
                if (!FileUtils.isDir(string) && FileUtils.isFileExists(string)) {
                    list.add(buildBeanFromFile(new File(string)));
                }
            }
        }
        if (query != null) {
            query.close();
        }
        sortByUpdateTime(list);
        return list;
    }

    /**
     * Matches archive and container suffixes in MediaStore. Unless AndroidVersion.isComboEnabled()
     * is true, it also merges in files found by directory walks of four fixed Constants directory
     * lists.
     */
    public static List<FileBean> loadArchiveFiles() {
        Uri contentUri = MediaStore.Files.getContentUri("external");
        Cursor query = AppContextHolder.getApplication().getContentResolver().query(contentUri, PROJECTION_DEFAULT, "(_data LIKE '%.rar' or _data LIKE '%.zip' or _data LIKE '%.7z' or _data LIKE '%.tar' or _data LIKE '%.wim' or _data LIKE '%.swm' or _data LIKE '%.zipx' or _data LIKE '%.jar' or _data LIKE '%.xpi' or _data LIKE '%.odt' or _data LIKE '%.ods' or _data LIKE '%.epub')", null, MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
        List<FileBean> list = new ArrayList<>();
        if (query != null) {
            while (query.moveToNext()) {
                String string = query.getString(query.getColumnIndexOrThrow("_data"));
                if (!FileUtils.isDir(string) && FileUtils.isFileExists(string)) {
                    list.add(buildBeanFromFile(new File(string)));
                }
            }
        }
        if (query != null) {
            query.close();
        }
        if (!AndroidVersion.isComboEnabled()) {
            // addMissing skips beans that are already present, so a file found by both MediaStore
            // and a walk appears once. The walk results are filtered by scanPathsForDocuments, not
            // by the suffix list above.
            addMissing(list, (scanPathsForDocuments(Arrays.asList(Constants.wechatScanDirs))));
            addMissing(list, (scanPathsForDocuments(Arrays.asList(Constants.qqScanDirs))));
            addMissing(list, (scanPathsForDocuments(Arrays.asList(Constants.baiduScanDirs))));
            addMissing(list, (scanPathsForDocuments(Arrays.asList(Constants.soundRecordDirs))));
        }
        // A final sort is needed because the merged walk results are appended after the query
        // results.
        sortByUpdateTime(list);
        return list;
    }

    /**
     * Queries the Audio table with a null projection, which returns all columns, ordered by
     * is_music. Only _data affects the bean; the other fields come from the file on disk through
     * buildBeanFromFile.
     */
    public static List<FileBean> loadAudioFilesFromStore() {
        ArrayList arrayList = new ArrayList();
        Cursor query = AppContextHolder.getApplication().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "is_music");
        if (query != null) {
            while (query.moveToNext()) {
                query.getString(query.getColumnIndexOrThrow("_display_name"));
                String string = query.getString(query.getColumnIndexOrThrow("_data"));
                query.getInt(query.getColumnIndexOrThrow("duration"));
                query.getLong(query.getColumnIndexOrThrow("_size"));
                if (FileUtils.isFileExists(string)) {
                    arrayList.add(buildBeanFromFile(new File(string)));
                }
            }
        }
        if (query != null) {
            query.close();
        }
        // These four walks run on every call, with no version check, unlike loadArchiveFiles;
        // addMissing keeps files already found by the query from repeating.
        addMissing(arrayList, (scanPathsForAudio(Arrays.asList(Constants.wechatScanDirs))));
        addMissing(arrayList, (scanPathsForAudio(Arrays.asList(Constants.qqScanDirs))));
        addMissing(arrayList, (scanPathsForAudio(Arrays.asList(Constants.baiduScanDirs))));
        addMissing(arrayList, (scanPathsForAudio(Arrays.asList(Constants.soundRecordDirs))));
        // This sort replaces the is_music order of the query with newest-first lastModified order.
        sortByUpdateTime(arrayList);
        return arrayList;
    }

    /**
     * mediaType 0, 1, 2 and 3 query images, video, audio and office documents. searchPaths
     * restricts results to _data prefixes. sortOrder 1 inserts date headers, 2 inserts folder
     * headers, and any other value inserts none.
     */
    public static List<FileBean> queryMediaStore(int mediaType, List<String> searchPaths, int sortOrder) {
        List<FileBean> list = new ArrayList<>();
        ContentResolver contentResolver = AppContextHolder.getApplication().getContentResolver();
        // The loop reads _data at index 0, _size at 3 and date_modified at 4 by position, and
        // duration at 5 for video and audio, so these projections must keep that column order.
        String[] imageProjection = {"_data", "bucket_display_name", "mime_type", "_size", "date_modified"};
        String[] videoProjection = {"_data", "bucket_display_name", "mime_type", "_size", "date_modified", MediaStore.Video.Media.DURATION};
        String[] audioProjection = {"_data", "bucket_display_name", "mime_type", "_size", "date_modified", MediaStore.Video.Media.DURATION};
        String[] documentProjection = {"_data", MediaStore.Files.FileColumns.TITLE, "mime_type", "_size", "date_modified", MediaStore.Files.FileColumns._ID};
        Cursor cursor = null;
        String selection = null;
        List<String> selectionArgs = new ArrayList<>();
        if (mediaType == 3) {
            selection = "(_data LIKE '%.doc' or _data LIKE '%.docx' or _data LIKE '%.xlsx' or _data LIKE '%.xls' or _data LIKE '%.ppt' or _data LIKE '%.pptx' or _data LIKE '%.pdf' or _data LIKE '%.txt')";
        }
        if (searchPaths != null && searchPaths.size() > 0) {
            // Builds one LIKE term per path. For two paths the string is "(_data LIKE ? or _data
            // LIKE ? or "; cutting the last three characters and adding ")" gives "(_data LIKE ?
            // or _data LIKE ? )", with arguments "p1%" and "p2%".
            String pathSelection = "(";
            for (String path : searchPaths) {
                pathSelection = pathSelection + "_data LIKE ? or ";
                selectionArgs.add(path + "%");
            }
            String pathClause = pathSelection.substring(0, pathSelection.length() - 3) + ")";
            if (selection != null) {
                // For documents, the path terms are ANDed with the extension filter, so a row must
                // match both.
                selection = "(" + selection + " and " + pathClause + ")";
            } else {
                selection = pathClause;
            }
        }
        // With no paths there are no placeholders, so null is passed instead of an empty array.
        String[] args = selectionArgs.isEmpty() ? null : selectionArgs.toArray(new String[0]);
        try {
            // A mediaType outside 0 to 3 leaves cursor null, and an empty list is returned.
            if (mediaType == 0) {
                cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageProjection, selection, args, "date_modified DESC");
            } else if (mediaType == 1) {
                cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoProjection, selection, args, "date_modified DESC");
            } else if (mediaType == 2) {
                cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audioProjection, selection, args, "date_modified DESC");
            } else if (mediaType == 3) {
                cursor = contentResolver.query(MediaStore.Files.getContentUri("external"), documentProjection, selection, args, "date_modified DESC");
            }
            if (cursor != null) {
                String lastFolder = null;
                String lastDate = null;
                while (cursor.moveToNext()) {
                    File file;
                    String dataPath;
                    if (mediaType != 3) {
                        dataPath = cursor.getString(0);
                        file = new File(dataPath);
                    } else {
                        dataPath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                        file = new File(dataPath);
                    }
                    long size = cursor.getLong(3);
                    // Rows with size 0 or less are skipped before any header check, so a header is
                    // never added for a date or folder whose rows were all zero-size.
                    if (size > 0) {
                        if (sortOrder == 1) {
                            // date_modified is stored in seconds; multiplying by 1000 gives the
                            // milliseconds that formatDate and FileBean use. Example: 60 seconds
                            // becomes 60000 ms.
                            String formatDate = DateUtils.formatDate(cursor.getLong(4) * 1000);
                            if (!formatDate.equals(lastDate)) {
                                list.add(buildSectionHeader(formatDate));
                                lastDate = formatDate;
                            }
                        }
                        if (sortOrder == 2) {
                            // Only the folder's name is compared, not its full path, so two
                            // different folders with the same name on consecutive rows share one
                            // header.
                            if (!file.getParentFile().getName().equals(lastFolder)) {
                                list.add(buildFolderHeader(file.getParentFile().getName()));
                                lastFolder = file.getParentFile().getName();
                            }
                        }
                        long modifiedTime = cursor.getLong(4) * 1000;
                        // The image and video beans are built without thumbnail lookups (false),
                        // so the query stays free of per-row file work on the thumbnail cache.
                        if (mediaType == 0) {
                            list.add(buildImageBean(file, modifiedTime, size, false));
                        }
                        if (mediaType == 1) {
                            list.add(buildVideoBean(file, modifiedTime, size, cursor.getLong(5), false));
                        }
                        if (mediaType == 2) {
                            list.add(buildAudioBean(file, modifiedTime, size, cursor.getLong(5)));
                        }
                        // Document rows are also checked on disk; image, video and audio rows are
                        // taken from MediaStore values alone.
                        if (mediaType == 3 && file.exists() && !file.isDirectory()) {
                            list.add(buildDocumentBean(file, modifiedTime, size));
                        }
                    }
                }
            }
            // The cursor is closed on the normal path, in the Exception handler and before a
            // Throwable is rethrown.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        } catch (Exception e2) {
            // After an Exception, the entries gathered so far are still returned, so a failure
            // partway through gives a partial list instead of an error.
            e2.printStackTrace();
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        } catch (Throwable throwable) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e4) {
                    new StringBuilder().append("Error closing cursor: ").append(e4.getMessage());
                }
            }
            throw throwable;
        }
        return list;
    }

    /**
     * Returns only directory entries of root in FileUtils2.FILE_ORDER, built with buildFolderBean.
     * Files are ignored, and no DocumentFile branch exists here.
     */
    public static List<FileBean> listSubDirectories(String root) {
        File[] listFiles;
        ArrayList<FileBean> list = new ArrayList<>();
        File dir = FileUtils.getFileByPath(root);
        if (dir.isDirectory() && (listFiles = dir.listFiles()) != null) {
            List<File> arrayList = new ArrayList<>();
            Collections.addAll(arrayList, listFiles);
            Collections.sort(arrayList, FileUtils2.FILE_ORDER);
            for (File file : arrayList) {
                if (file.isDirectory()) {
                    list.add(buildFolderBean(file));
                }
            }
        }
        return list;
    }

    /**
     * Uses the same navigation as listDirectoryFiltered, but also drops zero-length files.
     * Directories stay even when they are empty.
     */
    public static List<FileBean> listDirectoryContents(String root, boolean sort) {
        ArrayList<FileBean> list = new ArrayList<>();
        new StringBuilder().append("OtherUtil.isNeedDocumentFile(path):").append(AppHelper.isInaccessibleAndroidDataPath(root));
        if (AppHelper.isInaccessibleAndroidDataPath(root)) {
            String treeUri = DocumentFileResolver.TREE_PREFIX + "Android/data";
            DocumentFile documentFile = DocumentFile.fromTreeUri(AppContextHolder.getApplication(), Uri.parse(DocumentFileResolver.toTreeUriString(treeUri)));
            LinkedList linkedList = new LinkedList();
            linkedList.add(documentFile);
            while (!linkedList.isEmpty()) {
                documentFile = (DocumentFile) linkedList.removeFirst();
                documentFile.getUri().toString();
                String uriString = DocumentFileResolver.toUriString(root);
                // Once the target directory is reached, its children are returned at once, so the
                // sort flag below has no effect on this branch.
                if (documentFile.getUri().toString().equals(uriString)) {
                    DocumentFile[] listFiles = documentFile.listFiles();
                    int length = listFiles.length;
                    for (int i = 0; i < length; i++) {
                        FileBean bean = buildDocumentFileBean(listFiles[i]);
                        // A directory passes whatever its length; a file needs a positive length.
                        if (!bean.getPath().endsWith("hwbk") && (listFiles[i].isDirectory() || listFiles[i].length() > 0)) {
                            list.add(bean);
                        }
                    }
                    return list;
                }
                // descend only into the first child on the way to the requested path
                for (DocumentFile child : documentFile.listFiles()) {
                    if (child.getUri().toString().contains(uriString) || uriString.contains(child.getUri().toString())) {
                        if (child.isDirectory()) {
                            linkedList.add(child);
                        }
                        break;
                    }
                }
            }
        } else {
            File[] files;
            File dir = FileUtils.getFileByPath(root);
            if (dir.isDirectory() && (files = dir.listFiles()) != null) {
                new StringBuilder().append("filesArray.length:").append(files.length);
                List<File> arrayList = new ArrayList<>();
                Collections.addAll(arrayList, files);
                Collections.sort(arrayList, FileUtils2.FILE_ORDER);
                for (File file : arrayList) {
                    new StringBuilder().append("OtherUtil:").append(file.getPath());
                    FileBean bean = buildBeanFromFile(file);
                    // The same rule applied through path-based FileUtils checks: directories
                    // always pass, and files need a length above zero.
                    if (!bean.getPath().endsWith("hwbk") && (FileUtils.isDir(bean.getPath()) || FileUtils.getFileLength(bean.getPath()) > 0)) {
                        list.add(bean);
                    }
                }
            }
        }
        new StringBuilder().append("issort:").append(sort);
        if (sort) {
            sortByUpdateTime(list);
        }
        return list;
    }

    /**
     * Checks membership with List.contains, so equality comes from FileBean.equals and the cost
     * grows with dest size times src size. A duplicate inside src is added only once, because its
     * first copy is already in dest when the second is checked.
     */
    public static void addMissing(List<FileBean> dest, List<FileBean> src) {
        for (FileBean fileBean : src) {
            if (!dest.contains(fileBean)) {
                dest.add(fileBean);
            }
        }
    }

    /**
     * Same structure as scanPathsForImages, filtered by FileUtils2.isPhotoExt.
     */
    public static List<FileBean> scanPathsForPhotos(List<String> dirList) {
        Application application = AppContextHolder.getApplication();
        List<FileBean> list = new ArrayList<>();
        List<String> documentDirs = new ArrayList<>();

        for (String dir : dirList) {
            if (AppHelper.isInaccessibleAndroidDataPath(dir)) {
                documentDirs.add(dir);
            } else {
                File rootDir = new File(dir);
                if (FileExistenceUtils.isReadableDir(rootDir)) {
                    Queue<File> bfsQueue = new LinkedList<>();
                    for (File item : rootDir.listFiles()) {
                        if (!item.isDirectory()) {
                            // The same BFS walk as the image scan: each top-level subdirectory is
                            // queued and emptied to its full depth before the next top-level
                            // entry.
                            if (FileUtils2.isImageExtension(FileNameUtils.getExtension(item.getAbsolutePath()))) {
                                list.add(buildBeanFromFile(item));
                            }
                        } else {
                            bfsQueue.add(item);
                        }
                        // BFS traversal
                        while (!bfsQueue.isEmpty()) {
                            File nextDir = bfsQueue.remove();
                            for (File entry : FileUtils2.listChildren(nextDir)) {
                                if (entry.isDirectory()) {
                                    bfsQueue.add(entry);
                                } else if (FileUtils2.isImageExtension(FileNameUtils.getExtension(entry.getAbsolutePath()))) {
                                    list.add(buildBeanFromFile(entry));
                                }
                            }
                        }
                    }
                }
            }
        }

        if (!CollectionUtils.isEmpty(documentDirs)) {
            String docTreeUri = DocumentFileResolver.toTreeUriString(DocumentFileResolver.TREE_PREFIX + "Android/data");
            DocumentFile docFile = DocumentFile.fromTreeUri(application, Uri.parse(docTreeUri));
            new StringBuilder().append("documentFile.exists():").append(docFile.exists());

            DocumentFile[] rootChildren = docFile.listFiles();
            LinkedList<DocumentFile> queue = new LinkedList<>();
            for (DocumentFile child : rootChildren) {
                if (child.isDirectory()) {
                    queue.add(child);
                }
            }

            while (!queue.isEmpty()) {
                DocumentFile dirFile = queue.removeFirst();
                dirFile.getUri().toString();
                for (DocumentFile item : dirFile.listFiles()) {
                    boolean underRequestedDir = false;
                    for (String dir : documentDirs) {
                        String uriStr = DocumentFileResolver.toUriString(dir);
                        if (item.getUri().toString().contains(uriStr) || uriStr.contains(item.getUri().toString())) {
                            underRequestedDir = true;
                            break;
                        }
                    }
                    if (underRequestedDir) {
                        if (item.isDirectory()) {
                            queue.add(item);
                        } else if (FileUtils2.isImageExtension(FileNameUtils.getExtension(UriUtils.uri2File(item.getUri()).getPath()))) {
                            list.add(buildDocumentFileBean(item));
                        }
                    }
                }
            }
        }

        sortByUpdateTime(list);
        return list;
    }

    /**
     * Orders beans newest first: a larger updateTime returns -1, so it sorts earlier. The values
     * are compared directly instead of subtracted, so the long difference is never squeezed into
     * an int. Example: 2000 against 1000 gives -1.
     */
    public static int compareByUpdateTime(FileBean file1, FileBean file2) {
        if (file1.getUpdataTime() > file2.getUpdataTime()) {
            return -1;
        }
        return file1.getUpdataTime() < file2.getUpdataTime() ? 1 : 0;
    }

    /**
     * Returns the same result as compareByUpdateTime for every pair.
     */
    public static int compareByUpdateTimeAlt(FileBean file1, FileBean file2) {
        if (file1.getUpdataTime() > file2.getUpdataTime()) {
            return -1;
        }
        return file1.getUpdataTime() < file2.getUpdataTime() ? 1 : 0;
    }

    /**
     * Collections.sort is stable, so beans with equal update times keep their existing relative
     * order.
     */
    public static void sortByUpdateTimeAlt(List<FileBean> files) {
        Collections.sort(files, (file1, file2) -> compareByUpdateTimeAlt(file1, file2));
    }

    /**
     * Sorts in place and newest first. Because the sort is stable, ties keep their input order,
     * such as the MediaStore order they arrived in.
     */
    public static void sortByUpdateTime(List<FileBean> files) {
        Collections.sort(files, (file1, file2) -> compareByUpdateTime(file1, file2));
    }

    /**
     * hasThumb works as in buildFileBeanWithThumb. The file type comes from the caller, not from
     * FileUtils2.
     */
    public static FileBean buildVideoBean(File file, long updateTime, long size, long duration, boolean hasThumb) {
        // Size and update time come from the caller, such as MediaStore row values, not from the
        // file on disk.
        FileBean buildMediaBean = buildMediaBean(file, "video", updateTime, size);
        if (hasThumb) {
            String path = getThumbFile(file.getPath()).getPath();
            if (new File(path).exists()) {
                buildMediaBean.setThumbPath(path);
            } else {
                buildMediaBean.setThumbPath(createVideoThumb(file.getPath()));
            }
        }
        buildMediaBean.setDuration(duration);
        // itemType 5 overrides the 2 that buildMediaBean sets.
        buildMediaBean.setItemType(5);
        return buildMediaBean;
    }

    /**
     * Builds an entry only from the caller's values plus the file's name, path and extension. It
     * reads nothing else from disk, and childCount is fixed at 0.
     */
    public static FileBean buildMediaBean(File file, String fileType, long updateTime, long size) {
        String absolutePath = file.getAbsolutePath();
        FileBean fileBean = new FileBean();
        fileBean.setName(file.getName());
        fileBean.setPath(absolutePath);
        fileBean.setFileType(fileType);
        fileBean.setFileFormat(FileUtils2.getFileExtension(file));
        fileBean.setChildCount(0);
        fileBean.setSize(size);
        fileBean.setUpdataTime(updateTime);
        fileBean.setHolderType(0);
        fileBean.setItemType(2);
        return fileBean;
    }

    /**
     * Only name and itemType are set. Lists that mix headers and entries tell them apart by
     * itemType 3, and the other fields keep FileBean's defaults.
     */
    public static FileBean buildSectionHeader(String title) {
        FileBean fileBean = new FileBean();
        fileBean.setName(title);
        fileBean.setItemType(3);
        return fileBean;
    }

    /**
     * Folder headers use itemType 4, distinct from the date headers' 3, so a list can tell the two
     * header kinds apart.
     */
    public static FileBean buildFolderHeader(String name) {
        FileBean fileBean = new FileBean();
        fileBean.setName(name);
        fileBean.setItemType(4);
        return fileBean;
    }

    /**
     * Audio beans keep itemType 2 and only add the duration the caller supplies.
     */
    public static FileBean buildAudioBean(File file, long updateTime, long size, long duration) {
        FileBean buildMediaBean = buildMediaBean(file, "audio", updateTime, size);
        buildMediaBean.setDuration(duration);
        return buildMediaBean;
    }

    /**
     * A plain media bean labelled "document", with itemType 2 and no extra fields.
     */
    public static FileBean buildDocumentBean(File file, long updateTime, long size) {
        return buildMediaBean(file, "document", updateTime, size);
    }

    /**
     * The path comes from UriUtils.uri2File on the document URI, so it is a filesystem path
     * string, not the content URI. childCount asks the provider for the item's children on every
     * call, and length and lastModified are also provider queries.
     */
    public static FileBean buildDocumentFileBean(DocumentFile file) {
        FileBean fileBean = new FileBean();
        fileBean.setName(file.getName());
        fileBean.setPath(UriUtils.uri2File(file.getUri()).getPath());
        fileBean.setFileType(FileUtils2.getFileCategory(file));
        fileBean.setFileFormat(FileUtils2.getFileExtension(UriUtils.uri2File(file.getUri()).getPath()));
        fileBean.setChildCount(file.listFiles().length);
        fileBean.setSize(file.length());
        fileBean.setUpdataTime(file.lastModified());
        fileBean.setHolderType(0);
        fileBean.setItemType(2);
        if (Arrays.asList(MediaExtensions.VIDEO_EXTENSIONS).contains(FileNameUtils.getExtension(fileBean.getPath()))) {
            fileBean.setItemType(5);
        }
        return fileBean;
    }

    /**
     * Only reuses an existing cached thumbnail; unlike buildVideoBean, it never generates one.
     * When loadThumb is false, or no cache file exists, thumbPath is left unset.
     */
    public static FileBean buildImageBean(File file, long updateTime, long size, boolean loadThumb) {
        FileBean buildMediaBean = buildMediaBean(file, "image", updateTime, size);
        if (loadThumb) {
            String path = getThumbFile(file.getPath()).getPath();
            if (new File(path).exists()) {
                buildMediaBean.setThumbPath(path);
            }
        }
        return buildMediaBean;
    }

    /**
     * Deletes MediaStore image rows whose _data lies under the folder root (given without a
     * trailing separator). LIKE's wildcards in root are escaped, so a sibling folder whose name
     * starts with the same text keeps its rows.
     */
    public static void deleteImagesUnder(String root) {
        // Backslashes are doubled first, so the escapes added for % and _ are not themselves
        // doubled. Example: "/sd/a_b" becomes "/sd/a\_b/". The trailing "/" keeps "/sd/a_bc" out
        // of the match.
        String folder = root.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "/";
        AppContextHolder.getApplication().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data like ? escape '\\'", new String[]{folder + "%"});
    }

    /**
     * Maps EXIF orientation to clockwise degrees: 3 gives 180, 6 gives 90 and 8 gives 270. Every
     * other value, including the mirrored orientations, gives 0, and so does any failure to read
     * the file.
     */
    public static int readExifRotation(String filePath) {
        try {
            int attributeInt = new ExifInterface(filePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (attributeInt != 3) {
                if (attributeInt != 6) {
                    return attributeInt != 8 ? 0 : 270;
                }
                return 90;
            }
            return 180;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Returns the smaller of the two rounded size ratios, so the less reduced side stays close to
     * its requested size. Example: 1120x840 asked at 280x280 gives min(round(4.0), round(3.0)) =
     * 3. An image already within both bounds returns 1.
     */
    public static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int outWidth = options.outWidth;
        int outHeight = options.outHeight;
        if (outWidth <= reqWidth && outHeight <= reqHeight) {
            return 1;
        }
        return Math.min(Math.round((float) outWidth / reqWidth), Math.round((float) outHeight / reqHeight));
    }

    /**
     * Decodes in two passes: a bounds-only pass to read the dimensions, then a real decode at the
     * computed sample size. Returns null if the file is missing or any step throws.
     */
    @Nullable
    public static Bitmap decodeRotatedBitmap(String path, int reqWidth, int reqHeight) {
        File file = new File(path);
        if (file.exists()) {
            try {
                BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // With inJustDecodeBounds set, no pixels are allocated; only outWidth and
                // outHeight are filled, which calculateSampleSize needs.
                BitmapFactory.decodeStream(bufferedInputStream, null, options);
                bufferedInputStream.close();
                options.inJustDecodeBounds = false;
                options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);
                boolean isBreak = false;
                Bitmap bitmap = null;
                // Each failed attempt, whether an Exception or an OutOfMemoryError, doubles
                // inSampleSize and reopens the file. Example: 3, then 6, then 12. A null result
                // from decodeStream also ends the loop.
                while (!isBreak) {
                    BufferedInputStream bufferedInputStream2 = new BufferedInputStream(new FileInputStream(file));
                    try {
                        bitmap = BitmapFactory.decodeStream(bufferedInputStream2, null, options);
                        isBreak = true;
                    } catch (Exception | OutOfMemoryError e) {
                        options.inSampleSize *= 2;
                    }
                    bufferedInputStream2.close();
                }
                String lowerCase = path.toLowerCase();
                // Rotation is applied only to files named .jpg or .jpeg, since readExifRotation is
                // called only for them.
                if (lowerCase.endsWith(".jpg") || lowerCase.endsWith(".jpeg")) {
                    int rotation = readExifRotation(path);
                    if (rotation > 0) {
                        Matrix matrix = new Matrix();
                        matrix.setRotate(rotation);
                        Bitmap createBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        // createBitmap may return the same bitmap when no new one is needed. The
                        // old one is recycled only when a separate rotated copy exists, so the
                        // returned bitmap is never a recycled one.
                        if (createBitmap != bitmap) {
                            bitmap.recycle();
                            bitmap = createBitmap;
                        }
                    }
                }
                return bitmap;
            } catch (Exception e2) {
                return null;
            }
        }
        return null;
    }

    /**
     * Returns the cached thumbnail path if one exists. Otherwise it decodes at THUMB_SIZE with
     * EXIF rotation, writes JPEG at THUMB_QUALITY and returns the new path. It returns null for an
     * empty path, a missing source, a failed decode or a failed write.
     */
    public static String createImageThumb(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        File thumbFile = getThumbFile(path);
        if (thumbFile.exists()) {
            return thumbFile.getAbsolutePath();
        }
        Bitmap decodeRotatedBitmap = decodeRotatedBitmap(path, THUMB_SIZE, THUMB_SIZE);
        if (decodeRotatedBitmap == null) {
            return null;
        }
        // The JPEG is compressed fully into memory before the cache file is created, so a
        // compression step never leaves a half-written file behind.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        decodeRotatedBitmap.compress(Bitmap.CompressFormat.JPEG, THUMB_QUALITY, byteArrayOutputStream);
        try {
            byteArrayOutputStream.close();
            thumbFile.createNewFile();
            try (FileOutputStream fileOutputStream = new FileOutputStream(thumbFile)) {
                fileOutputStream.write(byteArrayOutputStream.toByteArray());
                fileOutputStream.flush();
            }
            if (!decodeRotatedBitmap.isRecycled()) {
                decodeRotatedBitmap.recycle();
            }
            return thumbFile.getAbsolutePath();
        } catch (Exception e) {
            // A failed write removes the cache file, so a partial thumbnail is not later taken for
            // a valid one by the exists() check.
            thumbFile.delete();
            return null;
        }
    }

    /**
     * Returns the cached thumbnail path, or grabs a frame with MediaMetadataRetriever and writes
     * it as JPEG to the getThumbFile location. Returns null for empty input, no frame, failed
     * compression or any exception.
     */
    @Nullable
    public static String createVideoThumb(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        File thumbFile = getThumbFile(data);
        if (thumbFile.exists()) {
            return thumbFile.getAbsolutePath();
        }
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            // Network URLs go through the setDataSource overload that takes a header map, here an
            // empty one; local paths use the plain overload.
            if (URLUtil.isNetworkUrl(data)) {
                mediaMetadataRetriever.setDataSource(data, new HashMap());
            } else {
                mediaMetadataRetriever.setDataSource(data);
            }
            // getFrameAtTime with no time picks a representative frame. A null frame gives a null
            // result without creating a thumbnail file.
            Bitmap frameAtTime = mediaMetadataRetriever.getFrameAtTime();
            if (frameAtTime == null) {
                return null;
            }
            thumbFile.createNewFile();
            boolean compressed;
            try (FileOutputStream fileOutputStream = new FileOutputStream(thumbFile)) {
                compressed = frameAtTime.compress(Bitmap.CompressFormat.JPEG, THUMB_QUALITY, fileOutputStream);
            }
            // When compression fails, the empty or partial file created just above is deleted
            // before returning null.
            if (!compressed) {
                thumbFile.delete();
                return null;
            }
            new StringBuilder().append("createThumbnailForVideo:").append(thumbFile.getAbsolutePath());
            return thumbFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            thumbFile.delete();
            return null;
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The path must be the same string used when the thumbnail was created, because getThumbFile
     * derives the file name from the string's MD5. A missing thumbnail is a no-op.
     */
    public static void deleteThumb(String path) {
        File thumbFile = getThumbFile(path);
        if (thumbFile.exists()) {
            boolean deleted = FileExistenceUtils.deleteFile(thumbFile);
        }
    }
}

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

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

import com.blankj.utilcode.util.UriUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.FileUtils;

import io.reactivex.ObservableEmitter;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import com.blankj.utilcode.util.ArrayUtils;

public class MediaFileScanner {
    /** Emitter receiving one FileBean at a time */
    public ObservableEmitter<Object> observer;
    public BaseActivity activity;

    /** Set to true to abort scanning at the next safe point */
    public boolean cancelled = false;

    /**
     * Column set handed to the MediaStore Files queries through defaultProjection, which refers to
     * this same array object. Those queries read only the DATA column from the cursor, looked up
     * by name, so the position of each column here does not affect them.
     */
    public final String[] projection = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.TITLE,
            MediaStore.Files.FileColumns.TITLE
    };

    /** Default column projection for file queries */
    public final String[] defaultProjection = projection;

    /** SQL sort order: descending (newest first) */
    public final String descOrder = " DESC";
    /** SQL sort order: ascending */
    public final String ascOrder = " ASC";

    public String label = "打印";
    /**
     * Used as both the requested width and the requested height in getImageThumbnail's decode.
     * calculateInSampleSize turns it into a whole-number sample factor, so the thumbnail is
     * reduced roughly to this size but is neither cropped nor scaled to an exact square.
     */
    public final int thumbSize = 280;
    /**
     * JPEG quality, on the 0 to 100 scale, used when both image thumbnails and video frame
     * thumbnails are written.
     */
    public final int thumbQuality = 80;

    /**
     * Orders by updataTime descending: a newer lhs returns -1 so it sorts first, and equal times
     * return 0. Because the method compares rather than subtracts the two longs, the sign stays
     * correct for any time values. Example: lhs 2000 and rhs 1000 give -1; swapped, they give 1.
     * sortByUpdateTime uses this comparator.
     */
    public static int compareUpdateTimeNewestFirst(FileBean lhs, FileBean rhs) {
        return lhs.getUpdataTime() > rhs.getUpdataTime() ? -1
                : (lhs.getUpdataTime() < rhs.getUpdataTime() ? 1 : 0);
    }

    /**
     * Gives exactly the same ordering as compareUpdateTimeNewestFirst. sortNewestFirst, which the
     * scans and queries call before returning, goes through this one.
     */
    public static int compareUpdateTimeDesc(FileBean lhs, FileBean rhs) {
        return lhs.getUpdataTime() > rhs.getUpdataTime() ? -1
                : (lhs.getUpdataTime() < rhs.getUpdataTime() ? 1 : 0);
    }

    /** Decode a bitmap from file with inSampleSize for memory-efficient loading */
    @Nullable
    public Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        // A missing file returns null before any stream is opened. Any later exception outside the
        // retry loop, including a failure to open the stream, also ends in null through the outer
        // catch.
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        try {
            BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(file));
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The first pass decodes bounds only. No pixels are allocated; only outWidth and
            // outHeight are filled in, and calculateInSampleSize needs them. This pass consumes
            // the stream, so the stream is closed and a fresh one is opened for the real decode.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, opts);
            inputStream.close();
            opts.inJustDecodeBounds = false;
            // Example: a 4000x3000 source with reqWidth and reqHeight of 280 gives round(14.29)=14
            // and round(10.71)=11. The smaller value wins, so inSampleSize starts at 11.
            opts.inSampleSize = calculateInSampleSize(opts, reqWidth, reqHeight);

            Bitmap bitmap = null;
            boolean decoded = false;
            // Repeats until one decode call returns without throwing. Each Exception or
            // OutOfMemoryError doubles the sample factor, so the example's 11 becomes 22 and then
            // 44, and each step cuts the pixel count to about a quarter. A null return from
            // decodeStream counts as success and ends the loop.
            while (!decoded) {
                inputStream = new BufferedInputStream(new FileInputStream(file));
                try {
                    bitmap = BitmapFactory.decodeStream(inputStream, null, opts);
                    decoded = true;
                } catch (Exception | OutOfMemoryError e) {
                    // Decoding failed — double the sample size and retry
                    opts.inSampleSize *= 2;
                }
                // Closed after every attempt, whether it succeeded or threw, because the next pass
                // opens a new stream at the top of the loop.
                inputStream.close();
            }

            // Read EXIF orientation for JPEG files
            String lowerPath = path.toLowerCase();
            // The EXIF read and rotation apply only to paths ending in .jpg or .jpeg, compared in
            // lower case. Every other format is returned exactly as decoded.
            if (lowerPath.endsWith(".jpg") || lowerPath.endsWith(".jpeg")) {
                int rotation = readExifRotation(path);
                if (rotation > 0) {
                    Matrix matrix = new Matrix();
                    matrix.setRotate(rotation);
                    // The rotated copy is built from the whole bitmap with filtering on. The
                    // source is recycled only when createBitmap returned a different object, so
                    // the bitmap that is returned is not one recycled here.
                    Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0,
                            bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    if (rotated != bitmap) {
                        bitmap.recycle();
                        bitmap = rotated;
                    }
                }
            }
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /** Scan directories for audio files */
    public List<FileBean> scanAudioFiles(List<String> dirPaths) {
        // Two phases fill the same results list. Ordinary paths are walked with java.io.File.
        // Paths that AppHelper flags as inaccessible Android/data locations are collected into
        // needDocFiles for one DocumentFile walk afterwards. A cancel returns whatever has been
        // found so far, unsorted, because sortNewestFirst runs only at the end.
        Application app = AppHolder.getApplication();
        List<FileBean> results = new ArrayList<>();
        List<String> needDocFiles = new ArrayList<>();

        for (String path : dirPaths) {
            if (cancelled) return results;
            if (AppHelper.isInaccessibleAndroidDataPath(path)) {
                needDocFiles.add(path);
                continue;
            }
            File dir = new File(path);
            if (!FileExistenceUtils.isDirectoryAccessible(dir)) continue;

            Deque<File> queue = new LinkedList<>();
            // Each top-level entry is either tested or enqueued, and the inner while drains the
            // queue before the next entry. Each top-level subdirectory is therefore walked
            // breadth-first to the bottom before the loop moves on. The final sort hides this
            // visiting order in the result, though not in the order of observer pushes.
            for (File f : dir.listFiles()) {
                if (cancelled) return results;
                if (!f.isDirectory()) {
                    // Files are matched only by the name suffix from FileNameUtils.getSuffix, and
                    // content is never inspected. toFileBean also pushes the bean to observer, so
                    // subscribers see matches in discovery order, before the final sort.
                    if (FileUtils2.isAudioExtension(FileNameUtils.getSuffix(f.getAbsolutePath()))) {
                        results.add(toFileBean(f));
                    }
                } else {
                    queue.add(f);
                }
                while (!queue.isEmpty()) {
                    if (cancelled) return results;
                    File sub = queue.removeFirst();
                    for (File child : FileUtils2.listChildren(sub)) {
                        if (child.isDirectory()) {
                            queue.add(child);
                        } else if (FileUtils2.isAudioExtension(FileNameUtils.getSuffix(child.getAbsolutePath()))) {
                            results.add(toFileBean(child));
                        }
                    }
                }
            }
        }

        if (!ListUtils.isListEmpty(needDocFiles)) {
            // The walk starts at the Android/data tree root, not at each deferred path, and
            // reaches the deferred paths through the URI matching below. DocumentFileResolver
            // turns the root into a tree URI string, and fromTreeUri wraps that string in the
            // application context.
            String rootUri = DocumentFileResolver.rootPath + "Android/data";
            DocumentFile docFile = DocumentFile.fromTreeUri(app, Uri.parse(DocumentFileResolver.toTreeUriString(rootUri)));
            boolean exists = docFile.exists();
            DocumentFile[] children = docFile.listFiles();
            Deque<DocumentFile> queue = new LinkedList<>();
            // Every directory directly under Android/data is enqueued without matching, and files
            // at that level are never considered. The pattern filter starts one level further
            // down.
            for (DocumentFile child : children) {
                if (cancelled) return results;
                if (child.isDirectory()) queue.add(child);
            }
            while (!queue.isEmpty()) {
                if (cancelled) return results;
                DocumentFile sub = queue.removeFirst();
                String subUri = sub.getUri().toString();
                for (DocumentFile child : sub.listFiles()) {
                    boolean matched = false;
                    for (String pattern : needDocFiles) {
                        if (cancelled) return results;
                        String patternUri = DocumentFileResolver.toUriString(pattern);
                        // A child is kept when either URI string contains the other. A folder
                        // above a deferred path matches because the pattern contains its URI, and
                        // anything inside the deferred path matches because its URI contains the
                        // pattern. Example: with a pattern for Android/data/pkg/files, the folder
                        // pkg matches and is descended, while a sibling package folder does not.
                        if (child.getUri().toString().contains(patternUri) || patternUri.contains(child.getUri().toString())) {
                            matched = true;
                            break;
                        }
                    }
                    if (!matched) continue;
                    if (child.isDirectory()) {
                        queue.add(child);
                    } else if (FileUtils2.isAudioExtension(FileNameUtils.getSuffix(UriUtils.uri2File(child.getUri()).getPath()))) {
                        results.add(toDocumentBean(child));
                    }
                }
            }
        }

        // Sorts newest updataTime first. Entries with equal times keep their discovery order
        // because Collections.sort is stable.
        sortNewestFirst(results);
        return results;
    }

    /** Scan directories for files matching the selected format set */
    public List<FileBean> scanSelectedTypesNoFilter(List<String> dirPaths) {
        // Same traversal as scanAudioFiles, filtered with FileUtils2.isDocExtension. The
        // top-level listing and the pattern loop do not check cancel, so a cancel is noticed only
        // when a subdirectory is dequeued or at the next root.
        Application app = AppHolder.getApplication();
        List<FileBean> results = new ArrayList<>();
        List<String> needDocFiles = new ArrayList<>();

        for (String path : dirPaths) {
            if (cancelled) return results;
            if (AppHelper.isInaccessibleAndroidDataPath(path)) {
                needDocFiles.add(path);
                continue;
            }
            File dir = new File(path);
            if (!FileExistenceUtils.isDirectoryAccessible(dir)) continue;

            Deque<File> queue = new LinkedList<>();
            for (File f : dir.listFiles()) {
                if (!f.isDirectory()) {
                    // Top-level files get the same isDocExtension test as nested ones. There is no
                    // length filter, so empty documents are returned as well.
                    if (FileUtils2.isDocExtension(FileNameUtils.getSuffix(f.getAbsolutePath()))) {
                        results.add(toFileBean(f));
                    }
                } else {
                    queue.add(f);
                }
                while (!queue.isEmpty()) {
                    if (cancelled) return results;
                    File sub = queue.removeFirst();
                    for (File child : FileUtils2.listChildren(sub)) {
                        if (child.isDirectory()) {
                            queue.add(child);
                        } else if (FileUtils2.isDocExtension(FileNameUtils.getSuffix(child.getAbsolutePath()))) {
                            results.add(toFileBean(child));
                        }
                    }
                }
            }
        }

        if (!ListUtils.isListEmpty(needDocFiles)) {
            String rootUri = DocumentFileResolver.rootPath + "Android/data";
            DocumentFile docFile = DocumentFile.fromTreeUri(app, Uri.parse(DocumentFileResolver.toTreeUriString(rootUri)));
            boolean exists = docFile.exists();
            DocumentFile[] children = docFile.listFiles();
            Deque<DocumentFile> queue = new LinkedList<>();
            for (DocumentFile child : children) {
                if (cancelled) return results;
                if (child.isDirectory()) queue.add(child);
            }
            while (!queue.isEmpty()) {
                if (cancelled) return results;
                DocumentFile sub = queue.removeFirst();
                String subUri = sub.getUri().toString();
                for (DocumentFile child : sub.listFiles()) {
                    boolean matched = false;
                    for (String pattern : needDocFiles) {
                        String patternUri = DocumentFileResolver.toUriString(pattern);
                        if (child.getUri().toString().contains(patternUri) || patternUri.contains(child.getUri().toString())) {
                            matched = true;
                            break;
                        }
                    }
                    if (!matched) continue;
                    if (child.isDirectory()) {
                        queue.add(child);
                    } else if (FileUtils2.isDocExtension(FileNameUtils.getSuffix(UriUtils.uri2File(child.getUri()).getPath()))) {
                        results.add(toDocumentBean(child));
                    }
                }
            }
        }

        sortNewestFirst(results);
        return results;
    }

    /** Scan directories for media files by matching allowed extensions */
    public List<FileBean> scanMediaFilesByExtension(List<String> dirPaths) {
        Application app = AppHolder.getApplication();
        // Builds one whitelist from the five FileExtensions arrays. Matching uses List.contains,
        // an exact equals on the suffix string, so the suffix form that getSuffix returns must
        // match the form stored in those arrays, including case and any leading dot.
        List<String> allowedExtensions = new ArrayList<>();
        allowedExtensions.addAll(ArrayUtils.asArrayList(FileExtensions.ARCHIVE_EXTS));
        allowedExtensions.addAll(ArrayUtils.asArrayList(FileExtensions.IMAGE_EXTS));
        allowedExtensions.addAll(ArrayUtils.asArrayList(FileExtensions.VIDEO_EXTS));
        allowedExtensions.addAll(ArrayUtils.asArrayList(FileExtensions.AUDIO_EXTS));
        allowedExtensions.addAll(ArrayUtils.asArrayList(FileExtensions.DOC_EXTS));

        List<FileBean> results = new ArrayList<>();
        List<String> needDocFiles = new ArrayList<>();

        for (String path : dirPaths) {
            if (cancelled) return results;
            if (AppHelper.isInaccessibleAndroidDataPath(path)) {
                needDocFiles.add(path);
                continue;
            }
            File dir = new File(path);
            if (!FileExistenceUtils.isDirectoryAccessible(dir)) continue;

            Deque<File> queue = new LinkedList<>();
            for (File f : dir.listFiles()) {
                if (cancelled) return results;
                if (!f.isDirectory()) {
                    if (allowedExtensions.contains(FileNameUtils.getSuffix(f.getAbsolutePath()))) {
                        results.add(toFileBean(f));
                    }
                } else {
                    queue.add(f);
                }
                while (!queue.isEmpty()) {
                    if (cancelled) return results;
                    File sub = queue.removeFirst();
                    for (File child : FileUtils2.listChildren(sub)) {
                        if (child.isDirectory()) {
                            queue.add(child);
                        } else if (allowedExtensions.contains(FileNameUtils.getSuffix(child.getAbsolutePath()))) {
                            results.add(toFileBean(child));
                        }
                    }
                }
            }
        }

        if (!ListUtils.isListEmpty(needDocFiles)) {
            String rootUri = DocumentFileResolver.rootPath + "Android/data";
            DocumentFile docFile = DocumentFile.fromTreeUri(app, Uri.parse(DocumentFileResolver.toTreeUriString(rootUri)));
            boolean exists = docFile.exists();
            DocumentFile[] children = docFile.listFiles();
            Deque<DocumentFile> queue = new LinkedList<>();
            // This loop over the Android/data root has no cancel check. A cancel is noticed once
            // the queue is being drained.
            for (DocumentFile child : children) {
                if (child.isDirectory()) queue.add(child);
            }
            while (!queue.isEmpty()) {
                if (cancelled) return results;
                DocumentFile sub = queue.removeFirst();
                String subUri = sub.getUri().toString();
                for (DocumentFile child : sub.listFiles()) {
                    boolean matched = false;
                    for (String pattern : needDocFiles) {
                        if (cancelled) return results;
                        String patternUri = DocumentFileResolver.toUriString(pattern);
                        if (child.getUri().toString().contains(patternUri) || patternUri.contains(child.getUri().toString())) {
                            matched = true;
                            break;
                        }
                    }
                    if (!matched) continue;
                    if (child.isDirectory()) {
                        queue.add(child);
                    } else if (allowedExtensions.contains(FileNameUtils.getSuffix(child.getName()))) {
                        results.add(toDocumentBean(child));
                    }
                }
            }
        }

        sortNewestFirst(results);
        return results;
    }

    /** Scan directories for files matching the listed format set */
    public List<FileBean> scanFilesByType(List<String> dirPaths) {
        // Same traversal as scanAudioFiles, filtered with FileUtils2.isImageExtension.
        // scanFilesGroupedByDate builds on this result.
        Application app = AppHolder.getApplication();
        List<FileBean> results = new ArrayList<>();
        List<String> needDocFiles = new ArrayList<>();

        for (String path : dirPaths) {
            if (cancelled) return results;
            if (AppHelper.isInaccessibleAndroidDataPath(path)) {
                needDocFiles.add(path);
                continue;
            }
            File dir = new File(path);
            if (!FileExistenceUtils.isDirectoryAccessible(dir)) continue;

            Deque<File> queue = new LinkedList<>();
            for (File f : dir.listFiles()) {
                if (cancelled) return results;
                if (!f.isDirectory()) {
                    // isImageExtension drives both the java.io matches and the document matches.
                    // Images are never opened or decoded during the scan.
                    if (FileUtils2.isImageExtension(FileNameUtils.getSuffix(f.getAbsolutePath()))) {
                        results.add(toFileBean(f));
                    }
                } else {
                    queue.add(f);
                }
                while (!queue.isEmpty()) {
                    if (cancelled) return results;
                    File sub = queue.removeFirst();
                    for (File child : FileUtils2.listChildren(sub)) {
                        if (child.isDirectory()) {
                            queue.add(child);
                        } else if (FileUtils2.isImageExtension(FileNameUtils.getSuffix(child.getAbsolutePath()))) {
                            results.add(toFileBean(child));
                        }
                    }
                }
            }
        }

        if (!ListUtils.isListEmpty(needDocFiles)) {
            String rootUri = DocumentFileResolver.rootPath + "Android/data";
            DocumentFile docFile = DocumentFile.fromTreeUri(app, Uri.parse(DocumentFileResolver.toTreeUriString(rootUri)));
            boolean exists = docFile.exists();
            DocumentFile[] children = docFile.listFiles();
            Deque<DocumentFile> queue = new LinkedList<>();
            for (DocumentFile child : children) {
                if (cancelled) return results;
                if (child.isDirectory()) queue.add(child);
            }
            while (!queue.isEmpty()) {
                if (cancelled) return results;
                DocumentFile sub = queue.removeFirst();
                String subUri = sub.getUri().toString();
                for (DocumentFile child : sub.listFiles()) {
                    boolean matched = false;
                    for (String pattern : needDocFiles) {
                        String patternUri = DocumentFileResolver.toUriString(pattern);
                        if (child.getUri().toString().contains(patternUri) || patternUri.contains(child.getUri().toString())) {
                            matched = true;
                            break;
                        }
                    }
                    if (!matched) continue;
                    if (child.isDirectory()) {
                        queue.add(child);
                    } else if (FileUtils2.isImageExtension(FileNameUtils.getSuffix(UriUtils.uri2File(child.getUri()).getPath()))) {
                        results.add(toDocumentBean(child));
                    }
                }
            }
        }

        sortNewestFirst(results);
        return results;
    }

    /** Scan files grouped by modified date */
    public List<FileBean> scanFilesGroupedByDate(List<String> dirPaths) {
        // The header rule needs each day to form one contiguous run. A header is added whenever
        // the formatted day differs from the previous bean's, which is why the list is sorted
        // newest first before grouping. Example: beans from days A, A, B give header A, bean,
        // bean, header B, bean.
        List<FileBean> flatList = scanFilesByType(dirPaths);
        sortNewestFirst(flatList);
        List<FileBean> result = new ArrayList<>();
        sortNewestFirst(flatList);
        // Starts as null so the first bean always opens a header, because equals(null) is false.
        String lastDay = null;
        for (FileBean bean : flatList) {
            String day = DateUtils.formatDay(bean.getUpdataTime());
            if (!day.equals(lastDay)) {
                result.add(createDateHeader(day));
                lastDay = day;
            }
            result.add(bean);
        }
        return result;
    }

    /** Scan directories for files matching the filtered format set */
    public List<FileBean> scanFilesWithTypeFilter(List<String> dirPaths) {
        // This is the PDF version of the other scans, with one structural difference. The queue is
        // drained after the whole top-level listing rather than after each entry, and that listing
        // has no cancel check. The set of results is the same; only the visiting order and the
        // order of observer pushes differ.
        Application app = AppHolder.getApplication();
        List<FileBean> results = new ArrayList<>();
        List<String> needDocFiles = new ArrayList<>();

        for (String path : dirPaths) {
            if (cancelled) return results;
            if (AppHelper.isInaccessibleAndroidDataPath(path)) {
                needDocFiles.add(path);
                continue;
            }
            File dir = new File(path);
            if (!FileExistenceUtils.isDirectoryAccessible(dir)) continue;

            Deque<File> queue = new LinkedList<>();
            for (File f : dir.listFiles()) {
                if (!f.isDirectory()) {
                    if (FileUtils2.isPdf(FileNameUtils.getSuffix(f.getAbsolutePath()))) {
                        results.add(toFileBean(f));
                    }
                } else {
                    queue.add(f);
                }
            }

            while (!queue.isEmpty()) {
                if (cancelled) return results;
                File sub = queue.removeFirst();
                for (File child : FileUtils2.listChildren(sub)) {
                    if (child.isDirectory()) {
                        queue.add(child);
                    } else if (FileUtils2.isPdf(FileNameUtils.getSuffix(child.getAbsolutePath()))) {
                        results.add(toFileBean(child));
                    }
                }
            }
        }

        if (!ListUtils.isListEmpty(needDocFiles)) {
            String rootUri = DocumentFileResolver.rootPath + "Android/data";
            DocumentFile docFile = DocumentFile.fromTreeUri(app, Uri.parse(DocumentFileResolver.toTreeUriString(rootUri)));
            boolean exists = docFile.exists();
            DocumentFile[] children = docFile.listFiles();
            Deque<DocumentFile> queue = new LinkedList<>();
            for (DocumentFile child : children) {
                if (cancelled) return results;
                if (child.isDirectory()) queue.add(child);
            }
            while (!queue.isEmpty()) {
                if (cancelled) return results;
                DocumentFile sub = queue.removeFirst();
                String subUri = sub.getUri().toString();
                for (DocumentFile child : sub.listFiles()) {
                    boolean matched = false;
                    for (String pattern : needDocFiles) {
                        String patternUri = DocumentFileResolver.toUriString(pattern);
                        if (child.getUri().toString().contains(patternUri) || patternUri.contains(child.getUri().toString())) {
                            matched = true;
                            break;
                        }
                    }
                    if (!matched) continue;
                    if (child.isDirectory()) {
                        queue.add(child);
                    } else if (FileUtils2.isPdf(FileNameUtils.getSuffix(UriUtils.uri2File(child.getUri()).getPath()))) {
                        results.add(toDocumentBean(child));
                    }
                }
            }
        }

        sortNewestFirst(results);
        return results;
    }

    /** List direct children of a path */
    public List<FileBean> listFilesInPath(String path) {
        // Delegates with sort set to false, so entries from an ordinary directory come back in
        // FileUtils2.FILE_ORDER.
        return listFilesInPathSorted(path, false);
    }

    /** List direct children of a path with optional sort; empty files are skipped */
    public List<FileBean> listFilesInPathSorted(String path, boolean sort) {
        List<FileBean> results = new ArrayList<>();

        // An inaccessible Android/data path is resolved by descending from the tree root, one
        // matching child at a time, until a node's URI string equals the target's URI string.
        if (AppHelper.isInaccessibleAndroidDataPath(path)) {
            String rootUri = DocumentFileResolver.rootPath + "Android/data";
            DocumentFile docFile = DocumentFile.fromTreeUri(
                    AppHolder.getApplication(), Uri.parse(DocumentFileResolver.toTreeUriString(rootUri)));
            Deque<DocumentFile> queue = new LinkedList<>();
            queue.add(docFile);

            while (!queue.isEmpty()) {
                if (cancelled) return results;
                DocumentFile sub = queue.removeFirst();
                String subUri = sub.getUri().toString();
                String targetUri = DocumentFileResolver.toUriString(path);

                // On an exact match, that node's children become the result and the method returns
                // here. The sort flag therefore never applies to this branch.
                if (sub.getUri().toString().equals(targetUri)) {
                    for (DocumentFile child : sub.listFiles()) {
                        if (cancelled) return results;
                        FileBean fb = toDocumentBean(child);
                        // Entries whose path ends in "hwbk" are dropped. The rest are kept only
                        // when one of the two FileUtils checks passes.
                        if (!fb.getPath().endsWith("hwbk")) {
                            if (FileUtils.isDir(fb.getPath()) || FileUtils.getFileLength(fb.getPath()) > 0L)
                                results.add(fb);
                        }
                    }
                    return results;
                }

                // Takes the first child whose URI contains, or is contained in, the target URI,
                // enqueues it if it is a directory, and stops looking at its siblings, so exactly
                // one branch is followed at each level. If no child matches, or the match is a
                // file, the queue empties and an empty list is returned.
                for (DocumentFile child : sub.listFiles()) {
                    if (cancelled) return results;
                    if (child.getUri().toString().contains(targetUri) || targetUri.contains(child.getUri().toString())) {
                        if (child.isDirectory()) queue.add(child);
                        break;
                    }
                }
            }
        } else {
            // For an ordinary directory, children are first sorted with FileUtils2.FILE_ORDER.
            // When sort is true, the stable newest-first sort below reorders them, and entries
            // with equal modification times keep their FILE_ORDER positions.
            File dir = FileUtils.getFileByPath(path);
            if (dir.isDirectory()) {
                File[] listing = FileUtils2.listChildren(dir);
                List<File> sorted = new ArrayList<>();
                Collections.addAll(sorted, listing);
                Collections.sort(sorted, FileUtils2.FILE_ORDER);
                for (File f : sorted) {
                    if (cancelled) return results;
                    FileBean fb = toFileBean(f);
                    if (!fb.getPath().endsWith("hwbk")) {
                        // Keeps directories and non-empty files, so any zero-length file is
                        // dropped here, unlike in listFilesInDirectory.
                        if (FileUtils.isDir(fb.getPath()) || FileUtils.getFileLength(fb.getPath()) > 0L)
                            results.add(fb);
                    }
                }
            }
        }

        if (sort) {
            sortNewestFirst(results);
        }
        return results;
    }

    /** List children of a directory with optional sort (skips entries ending in "hwbk") */
    public List<FileBean> listFilesInDirectory(String path, boolean sort) {
        List<FileBean> results = new ArrayList<>();

        // Same lookup as listFilesInPathSorted but without the two FileUtils checks, so only the "hwbk"
        // filter applies.
        if (AppHelper.isInaccessibleAndroidDataPath(path)) {
            String rootUri = DocumentFileResolver.rootPath + "Android/data";
            DocumentFile docFile = DocumentFile.fromTreeUri(
                    AppHolder.getApplication(), Uri.parse(DocumentFileResolver.toTreeUriString(rootUri)));
            Deque<DocumentFile> queue = new LinkedList<>();
            queue.add(docFile);

            while (!queue.isEmpty()) {
                if (cancelled) return results;
                DocumentFile sub = queue.removeFirst();
                String subUri = sub.getUri().toString();
                String targetUri = DocumentFileResolver.toUriString(path);

                // As in listFilesInPathSorted, an exact match returns early, so the sort flag does
                // not apply to document listings.
                if (sub.getUri().toString().equals(targetUri)) {
                    for (DocumentFile child : sub.listFiles()) {
                        if (cancelled) return results;
                        FileBean fb = toDocumentBean(child);
                        if (!fb.getPath().endsWith("hwbk")) {
                            results.add(fb);
                        }
                    }
                    return results;
                }

                for (DocumentFile child : sub.listFiles()) {
                    if (cancelled) return results;
                    if (child.getUri().toString().contains(targetUri) || targetUri.contains(child.getUri().toString())) {
                        if (child.isDirectory()) queue.add(child);
                        break;
                    }
                }
            }
        } else {
            // This branch lists with File.listFiles directly and skips the loop when the listing
            // is null, which File.listFiles returns when the directory cannot be read.
            File dir = FileUtils.getFileByPath(path);
            if (dir.isDirectory()) {
                File[] listing = dir.listFiles();
                if (listing != null) {
                    List<File> sorted = new ArrayList<>();
                    Collections.addAll(sorted, listing);
                    Collections.sort(sorted, FileUtils2.FILE_ORDER);
                    for (File f : sorted) {
                        if (cancelled) return results;
                        FileBean fb = toFileBean(f);
                        if (!fb.getPath().endsWith("hwbk")) {
                            results.add(fb);
                        }
                    }
                }
            }
        }

        if (sort) {
            sortNewestFirst(results);
        }
        return results;
    }

    /** Scan directories for video files */
    public List<FileBean> scanAllFilesByType(List<String> dirPaths) {
        // Matches video formats. The per-path loop and the listing of the Android/data root have
        // no cancel checks. Checks happen for each listed top-level entry, each dequeued
        // directory, each document child and each pattern test.
        Application app = AppHolder.getApplication();
        List<FileBean> results = new ArrayList<>();
        List<String> needDocFiles = new ArrayList<>();

        for (String path : dirPaths) {
            if (AppHelper.isInaccessibleAndroidDataPath(path)) {
                needDocFiles.add(path);
                continue;
            }
            File dir = new File(path);
            if (!FileExistenceUtils.isDirectoryAccessible(dir)) continue;

            Deque<File> queue = new LinkedList<>();
            for (File f : dir.listFiles()) {
                if (cancelled) return results;
                if (!f.isDirectory()) {
                    if (FileUtils2.isVideoFormat(FileNameUtils.getSuffix(f.getAbsolutePath()))) {
                        results.add(toFileBean(f));
                    }
                } else {
                    queue.add(f);
                }
                while (!queue.isEmpty()) {
                    if (cancelled) return results;
                    File sub = queue.removeFirst();
                    for (File child : FileUtils2.listChildren(sub)) {
                        if (child.isDirectory()) {
                            queue.add(child);
                        } else if (FileUtils2.isVideoFormat(FileNameUtils.getSuffix(child.getAbsolutePath()))) {
                            results.add(toFileBean(child));
                        }
                    }
                }
            }
        }

        if (!ListUtils.isListEmpty(needDocFiles)) {
            String rootUri = DocumentFileResolver.rootPath + "Android/data";
            DocumentFile docFile = DocumentFile.fromTreeUri(app, Uri.parse(DocumentFileResolver.toTreeUriString(rootUri)));
            boolean exists = docFile.exists();
            DocumentFile[] children = docFile.listFiles();
            Deque<DocumentFile> queue = new LinkedList<>();
            for (DocumentFile child : children) {
                if (child.isDirectory()) queue.add(child);
            }
            while (!queue.isEmpty()) {
                if (cancelled) return results;
                DocumentFile sub = queue.removeFirst();
                String subUri = sub.getUri().toString();
                for (DocumentFile child : sub.listFiles()) {
                    if (cancelled) return results;
                    boolean matched = false;
                    for (String pattern : needDocFiles) {
                        if (cancelled) return results;
                        String patternUri = DocumentFileResolver.toUriString(pattern);
                        if (child.getUri().toString().contains(patternUri) || patternUri.contains(child.getUri().toString())) {
                            matched = true;
                            break;
                        }
                    }
                    if (!matched) continue;
                    if (child.isDirectory()) {
                        queue.add(child);
                    } else if (FileUtils2.isVideoFormat(FileNameUtils.getSuffix(UriUtils.uri2File(child.getUri()).getPath()))) {
                        results.add(toDocumentBean(child));
                    }
                }
            }
        }

        sortNewestFirst(results);
        return results;
    }

    /** Scan directories for video files, grouped by day with header items */
    @NonNull
    public List<FileBean> scanFilesWithDateHeaders(List<String> dirPaths) {
        // Walks only with java.io.File: Android/data paths are not deferred to a DocumentFile
        // walk, and cancelled is never checked. Each match goes through toVideoBean with duration
        // 0. When no thumbnail is cached, that call decodes a frame and writes a file
        // synchronously, so scan time grows with the number of uncached videos. toVideoBean does
        // not push to observer.
        List<FileBean> flatList = new ArrayList<>();
        for (String path : dirPaths) {
            File dir = new File(path);
            if (!FileExistenceUtils.isDirectoryAccessible(dir)) continue;

            Deque<File> queue = new LinkedList<>();
            for (File f : dir.listFiles()) {
                if (!f.isDirectory()) {
                    if (FileUtils2.isVideoFormat(FileNameUtils.getSuffix(f.getAbsolutePath()))) {
                        flatList.add(toVideoBean(f, 0));
                    }
                } else {
                    queue.add(f);
                }
                while (!queue.isEmpty()) {
                    File sub = queue.removeFirst();
                    for (File child : FileUtils2.listChildren(sub)) {
                        if (child.isDirectory()) {
                            queue.add(child);
                        } else if (FileUtils2.isVideoFormat(FileNameUtils.getSuffix(child.getAbsolutePath()))) {
                            flatList.add(toVideoBean(child, 0));
                        }
                    }
                }
            }
        }
        sortNewestFirst(flatList);

        // Headers are added on day changes over the sorted list, so each day's videos sit under a
        // single header, newest day first.
        String lastDay = null;
        List<FileBean> result = new ArrayList<>();
        for (FileBean bean : flatList) {
            String day = DateUtils.formatDay(bean.getUpdataTime());
            if (!day.equals(lastDay)) {
                result.add(createDateHeader(day));
                lastDay = day;
            }
            result.add(bean);
        }
        return result;
    }

    /** Scan directories for non-empty split-archive parts */
    public List<FileBean> scanNonEmptyFiles(List<String> dirPaths) {
        // Matches split-archive part suffixes and also requires a positive length, so empty parts
        // are left out. Unlike the other scans, the list is returned unsorted in discovery order;
        // queryCompressedFiles sorts after it merges the lists.
        Application app = AppHolder.getApplication();
        List<FileBean> results = new ArrayList<>();
        List<String> needDocFiles = new ArrayList<>();

        for (String path : dirPaths) {
            if (cancelled) return results;
            if (AppHelper.isInaccessibleAndroidDataPath(path)) {
                needDocFiles.add(path);
                continue;
            }
            File dir = new File(path);
            if (!FileExistenceUtils.isDirectoryAccessible(dir)) continue;

            Deque<File> queue = new LinkedList<>();
            for (File f : dir.listFiles()) {
                if (cancelled) return results;
                if (!f.isDirectory()) {
                    if (FileUtils2.isSplitArchivePart(FileNameUtils.getSuffix(f.getAbsolutePath())) && f.length() > 0) {
                        results.add(toFileBean(f));
                    }
                } else {
                    queue.add(f);
                }
                while (!queue.isEmpty()) {
                    if (cancelled) return results;
                    File sub = queue.removeFirst();
                    for (File child : FileUtils2.listChildren(sub)) {
                        // This scan also checks for a cancel before each child inside a dequeued
                        // directory, not only once per directory.
                        if (cancelled) return results;
                        if (child.isDirectory()) {
                            queue.add(child);
                        } else if (FileUtils2.isSplitArchivePart(FileNameUtils.getSuffix(child.getAbsolutePath())) && child.length() > 0) {
                            results.add(toFileBean(child));
                        }
                    }
                }
            }
        }

        if (!ListUtils.isListEmpty(needDocFiles)) {
            String rootUri = DocumentFileResolver.rootPath + "Android/data";
            DocumentFile docFile = DocumentFile.fromTreeUri(app, Uri.parse(DocumentFileResolver.toTreeUriString(rootUri)));
            boolean exists = docFile.exists();
            DocumentFile[] children = docFile.listFiles();
            Deque<DocumentFile> queue = new LinkedList<>();
            for (DocumentFile child : children) {
                if (cancelled) return results;
                if (child.isDirectory()) queue.add(child);
            }
            while (!queue.isEmpty()) {
                if (cancelled) return results;
                DocumentFile sub = queue.removeFirst();
                String subUri = sub.getUri().toString();
                for (DocumentFile child : sub.listFiles()) {
                    boolean matched = false;
                    for (String pattern : needDocFiles) {
                        String patternUri = DocumentFileResolver.toUriString(pattern);
                        if (child.getUri().toString().contains(patternUri) || patternUri.contains(child.getUri().toString())) {
                            matched = true;
                            break;
                        }
                    }
                    if (!matched) continue;
                    if (child.isDirectory()) {
                        queue.add(child);
                    } else if (FileUtils2.isSplitArchivePart(FileNameUtils.getSuffix(UriUtils.uri2File(child.getUri()).getPath())) && child.length() > 0) {
                        results.add(toDocumentBean(child));
                    }
                }
            }
        }
        return results;
    }

    /** List only subdirectories of a path */
    public List<FileBean> listFolders(String path) {
        // Not recursive: only direct children that are directories are kept, in
        // FileUtils2.FILE_ORDER, and a null listing gives an empty list. toFolderBean does not
        // push to observer, so this method does not need a bound callback.
        List<FileBean> results = new ArrayList<>();
        File dir = FileUtils.getFileByPath(path);
        if (dir.isDirectory()) {
            File[] listing = dir.listFiles();
            if (listing == null) return results;
            List<File> sorted = new ArrayList<>();
            Collections.addAll(sorted, listing);
            Collections.sort(sorted, FileUtils2.FILE_ORDER);
            for (File f : sorted) {
                if (!f.isDirectory()) continue;
                FileBean fb = toFolderBean(f);
                results.add(fb);
            }
        }
        return results;
    }

    /** Query device for images sorted by date added desc, grouped by date */
    public List<FileBean> queryImagesByDate() {
        // The order of these columns fixes the cursor indexes read below: 0 is the path, 1 the
        // bucket, 2 the MIME type, 3 the size and 4 the date added.
        String[] cols = {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.DATE_ADDED
        };
        Cursor cursor = AppHolder.getApplication().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cols, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        List<FileBean> result = new ArrayList<>();
        if (cursor != null) {
            String lastDay = null;
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                String bucket = cursor.getString(1);
                String mimeType = cursor.getString(2);
                long size = cursor.getLong(3);
                long dateAdded = cursor.getLong(4);
                // DATE_ADDED is in seconds, so it is multiplied by 1000 for formatDay, and the L
                // suffix keeps the product a long. Example: 86400 becomes 86400000. Headers follow
                // DATE_ADDED while each bean carries lastModified, so a bean can sit under a day
                // that differs from its own updataTime.
                String day = DateUtils.formatDay(dateAdded * 1000L);
                if (!day.equals(lastDay)) {
                    result.add(createDateHeader(day));
                    lastDay = day;
                }
                // There is no existence check here. A row for a deleted file still yields a bean,
                // and java.io.File reports 0 for that file's length and lastModified.
                result.add(toImageBean(new File(path)));
            }
            cursor.close();
        }
        return result;
    }

    /** Query device for existing images, reporting each to the observer */
    public List<FileBean> queryImagesAsync() {
        // Streams images. Each row whose file exists is built with toImageBean, pushed to observer
        // unless the host is destroyed, and collected. A cancel returns from inside the try, and
        // the finally block still closes the cursor. Exceptions are logged through AppLogger, and
        // the partial list is returned.
        List<FileBean> results = new ArrayList<>();
        Cursor cursor = null;
        try {
            String[] cols = {
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.MIME_TYPE,
                    MediaStore.Images.Media.SIZE,
                    MediaStore.Images.Media.DATE_ADDED
            };
            cursor = AppHolder.getApplication().getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cols, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    if (cancelled) return results;
                    String path = cursor.getString(0);
                    String bucket = cursor.getString(1);
                    String mimeType = cursor.getString(2);
                    long size = cursor.getLong(3);
                    long dateAdded = cursor.getLong(4);
                    if (new File(path).exists()) {
                        FileBean fileBean = toImageBean(new File(path));
                        if (!activity.isDestroyed() && observer != null) {
                            observer.onNext(fileBean);
                        }
                        results.add(fileBean);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
            AppLogger.writeLog(AppHolder.getApplication(), e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return results;
    }

    /** Query device for existing images sorted by date added desc, grouped by date */
    public List<FileBean> queryImagesByFolder() {
        String[] cols = {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.DATE_ADDED
        };
        Cursor cursor = AppHolder.getApplication().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cols, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // Groups by DATE_ADDED day as queryImagesByDate does, but skips rows whose file no longer
        // exists, so a day whose files are all gone gets no header.
        List<FileBean> result = new ArrayList<>();
        if (cursor != null) {
            String lastDay = null;
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                String bucket = cursor.getString(1);
                String mimeType = cursor.getString(2);
                long size = cursor.getLong(3);
                long dateAdded = cursor.getLong(4);
                if (new File(path).exists()) {
                    String day = DateUtils.formatDay(dateAdded * 1000L);
                    if (!day.equals(lastDay)) {
                        result.add(createDateHeader(day));
                        lastDay = day;
                    }
                    result.add(toImageBean(new File(path)));
                }
            }
            cursor.close();
        }
        return result;
    }

    /** Query device for images sorted by path, grouped by parent folder */
    public List<FileBean> queryVideosGroupedByFolder() {
        String videoPath;
        String[] cols = {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.DATE_ADDED
        };
        // Reads MediaStore.Images rows sorted by DATA ascending. Path order keeps the files of one
        // folder next to each other, and the folder headers depend on that.
        Cursor cursor = AppHolder.getApplication().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cols, null, null,
                MediaStore.Images.Media.DATA + " ASC");
        List<FileBean> results = new ArrayList<>();
        if (cursor != null) {
            String lastFolder = null;
            while (cursor.moveToNext()) {
                videoPath = cursor.getString(0);
                String bucket = cursor.getString(1);
                String mimeType = cursor.getString(2);
                long size = cursor.getLong(3);
                long dateAdded = cursor.getLong(4);
                String day = DateUtils.formatDay(dateAdded * 1000L);
                File videoFile = new File(videoPath);
                if (videoFile.exists()) {
                    String parentPath = videoFile.getParent();
                    String folderName = videoFile.getParentFile().getName();
                    // A folder header is added when the parent directory's name differs from the
                    // previous row's. Only the parent's name is compared, not its full path.
                    if (!folderName.equals(lastFolder)) {
                        results.add(createFolderHeader(videoFile.getParentFile().getName()));
                        lastFolder = videoFile.getParentFile().getName();
                    }
                    results.add(toImageBean(new File(videoPath)));
                }
            }
            cursor.close();
        }
        return results;
    }

    /** Query device for videos grouped by parent folder, with durations */
    public List<FileBean> queryVideosAsync() {
        List<FileBean> results = new ArrayList<>();
        // Reads video rows sorted by path, with the duration taken from column 5. Each row becomes
        // a toVideoBean, which may generate a thumbnail for that video, and folder headers follow
        // the same name-run rule as the image variant.
        ContentResolver resolver = AppHolder.getApplication().getContentResolver();
        String[] cols = {
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.Media.DURATION
        };
        Cursor cursor = null;
        try {
            // Rows come sorted by path, so each folder's videos sit together under one header. No
            // existence filter is applied.
            cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cols, null, null,
                    MediaStore.Video.Media.DATA + " ASC");
            if (cursor != null) {
                String lastFolder = null;
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    long duration = cursor.getLong(5);
                    File videoFile = new File(path);
                    String parentPath = videoFile.getParent();
                    String folderName = videoFile.getParentFile().getName();
                    if (!folderName.equals(lastFolder)) {
                        results.add(createFolderHeader(videoFile.getParentFile().getName()));
                        lastFolder = videoFile.getParentFile().getName();
                    }
                    results.add(toVideoBean(videoFile, duration));
                }
            }
        } catch (Exception e) {
            // Any exception ends the loop with the rows gathered so far, and the finally block
            // closes the cursor.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return results;
    }

    /** Query device for non-empty videos sorted by path, reporting each to the observer */
    public List<FileBean> queryVideosWithObserver() {
        List<FileBean> results = new ArrayList<>();
        Cursor cursor = null;
        try {
            ContentResolver resolver = AppHolder.getApplication().getContentResolver();
            String[] cols = {
                    MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Video.Media.MIME_TYPE,
                    MediaStore.Video.Media.SIZE,
                    MediaStore.Video.Media.DATE_ADDED,
                    MediaStore.Video.Media.DURATION
            };
            cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cols, null, null,
                    MediaStore.Video.Media.DATA + " ASC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    if (cancelled) return results;
                    String path = cursor.getString(0);
                    long duration = cursor.getLong(5);
                    File videoFile = new File(path);
                    // Skips missing and zero-length files. Each kept bean is pushed to observer,
                    // provided the host activity is not destroyed, and collected. No headers are
                    // added, so the flat list stays in path order.
                    if (videoFile.exists() && videoFile.length() > 0) {
                        FileBean fileBean = toVideoBean(videoFile, duration);
                        if (!activity.isDestroyed() && observer != null) {
                            observer.onNext(fileBean);
                        }
                        results.add(fileBean);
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
        return results;
    }

    /** Query device for videos sorted by date added desc, grouped by date */
    public List<FileBean> queryVideosByDate() {
        List<FileBean> results = new ArrayList<>();
        ContentResolver resolver = AppHolder.getApplication().getContentResolver();
        String[] cols = {
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.Media.DURATION
        };
        Cursor cursor = null;
        try {
            // Sorted by DATE_ADDED descending, so each day forms one contiguous run for the header
            // rule. Only existing non-empty files are kept, and the seconds value is scaled to
            // milliseconds as in the image queries.
            cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cols, null, null,
                    MediaStore.Video.Media.DATE_ADDED + " DESC");
            if (cursor != null) {
                String lastDay = null;
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    long dateAdded = cursor.getLong(4);
                    long duration = cursor.getLong(5);
                    File videoFile = new File(path);
                    if (videoFile.exists() && videoFile.length() > 0) {
                        String day = DateUtils.formatDay(dateAdded * 1000L);
                        if (!day.equals(lastDay)) {
                            results.add(createDateHeader(day));
                            lastDay = day;
                        }
                        results.add(toVideoBean(videoFile, duration));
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
        return results;
    }

    /** Scan video files sorted newest first; the day-grouped list is built but the flat list is returned */
    public List<FileBean> scanAllFilesSorted(List<String> dirPaths) {
        List<FileBean> flatList = scanAllFilesByType(dirPaths);
        sortNewestFirst(flatList);
        List<FileBean> children = new ArrayList<>();
        sortNewestFirst(flatList);
        String lastDay = null;
        for (FileBean parentFileBean : flatList) {
            String day = DateUtils.formatDay(parentFileBean.getUpdataTime());
            if (!day.equals(lastDay)) {
                children.add(createDateHeader(day));
                lastDay = day;
            }
            children.add(parentFileBean);
        }
        return flatList;
    }

    /** Query device for non-empty videos sorted by path, grouped by parent folder */
    public List<FileBean> queryVideoSections() {
        List<FileBean> results = new ArrayList<>();
        ContentResolver resolver = AppHolder.getApplication().getContentResolver();
        String[] cols = {
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.Media.DURATION
        };
        Cursor cursor = null;
        try {
            cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cols, null, null,
                    MediaStore.Video.Media.DATA + " ASC");
            if (cursor != null) {
                String lastFolder = null;
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    long duration = cursor.getLong(5);
                    File videoFile = new File(path);
                    // Uses the same folder-run grouping as queryVideosAsync but skips missing and
                    // zero-length files, so a folder whose videos are all empty or gone gets no
                    // header.
                    if (videoFile.exists() && videoFile.length() > 0) {
                        String parentPath = videoFile.getParent();
                        String folderName = videoFile.getParentFile().getName();
                        if (!folderName.equals(lastFolder)) {
                            results.add(createFolderHeader(videoFile.getParentFile().getName()));
                            lastFolder = videoFile.getParentFile().getName();
                        }
                        results.add(toVideoBean(videoFile, duration));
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
        return results;
    }

    /** Bind an observer and host activity; enables callback-driven incremental reporting */
    public void bindCallback(BaseActivity host, ObservableEmitter<Object> emitter) {
        observer = emitter;
        activity = host;
    }

    /** Request cancellation of any in-progress scan */
    public void setCancelled(boolean cancelled) {
        // Nothing in the class resets the flag. After a cancel, every scan and query that checks
        // it returns early until this is called again with false.
        this.cancelled = cancelled;
    }

    /**
     * Sorts the given list in place, newest first.
     */
    public void sortNewestFirst(List<FileBean> list) {
        Collections.sort(list, (lhs, rhs) -> compareUpdateTimeDesc(lhs, rhs));
    }

    /**
     * Produces the same order as sortNewestFirst, through the twin comparator.
     */
    public void sortByUpdateTime(List<FileBean> list) {
        Collections.sort(list, (lhs, rhs) -> compareUpdateTimeNewestFirst(lhs, rhs));
    }

    /**
     * Appends each source bean that target does not already hold, in source order. Duplicate
     * detection uses List.contains, so it depends on FileBean.equals, and each check scans the
     * whole target. A bean repeated inside source is added once, because the first copy is already
     * in target when the second is checked.
     */
    public final void addUniqueBeans(List<FileBean> target, List<FileBean> source) {
        for (FileBean bean : source) {
            if (!target.contains(bean)) {
                target.add(bean);
            }
        }
    }

    public final File thumbnailFile(String originalPath) {
        // Builds only the path. No file is created or checked here, so callers test exists()
        // themselves.
        String thumbBase = EncryptUtils.encryptMD5ToString(originalPath);
        String thumbName = thumbBase + ".thumb";
        // The name is appended directly to getPrimaryDir(), so that string must end with a
        // separator. Two sources share a thumbnail exactly when EncryptUtils.encryptMD5ToString returns the same value for
        // them.
        File thumbFile = FileUtils.getFileByPath(PathConstants.getPrimaryDir() + thumbName);
        return thumbFile;
    }

    /** Read EXIF orientation and return rotation degrees */
    public final int readExifRotation(String path) {
        try {
            // Mirrored and transposed orientation values fall to the default branch and give 0.
            // Unreadable files also give 0, because any exception returns 0. Only 90, 180 and 270
            // are ever reported.
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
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

    /** Delete MediaStore records whose path starts with the given prefix */
    public void deleteMediaByPath(String path) {
        // The path is bound as the LIKE argument with % appended, so every Images row whose _data
        // starts with it is removed. The match is on characters, not path segments: /x/Pic also
        // matches /x/Pictures/a.jpg. Any % or _ inside the path also acts as a wildcard.
        String condition = "_data like ?";
        AppHolder.getApplication().getContentResolver().delete(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, condition, new String[]{path + "%"});
    }

    /**
     * Returns 1 when the source fits inside the requested box in both dimensions. Otherwise it
     * rounds each side's ratio and uses the smaller, so the side reduced least ends near its
     * requested size. Example: 1000x500 against 280x280 gives round(3.57)=4 and round(1.79)=2, so
     * the result is 2. reqWidth and reqHeight must be positive.
     */
    public final int calculateInSampleSize(BitmapFactory.Options opts, int reqWidth, int reqHeight) {
        int originalWidth = opts.outWidth;
        int originalHeight = opts.outHeight;
        int ratio = 1;
        if (originalWidth > reqWidth || originalHeight > reqHeight) {
            int ratioWidth = Math.round((float) originalWidth / reqWidth);
            int ratioHeight = Math.round((float) originalHeight / reqHeight);
            ratio = Math.min(ratioWidth, ratioHeight);
        }
        return ratio;
    }

    /** Create (or return cached) thumbnail path for image file, or null if source missing/failed */
    public String getImageThumbnail(String path) {
        // Returns null for an empty path or a missing source before any cache lookup or decoding.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        if (!new File(path).exists()) {
            return null;
        }
        File thumbFile = thumbnailFile(path);
        // A cache hit is found by the hashed path. The cached file is reused even if the source
        // has changed, because the name depends only on the path string; deleteThumbnail removes
        // it so the next call rebuilds it.
        if (thumbFile.exists()) {
            return thumbFile.getAbsolutePath();
        }
        Bitmap thumb = decodeSampledBitmap(path, thumbSize, thumbSize);
        if (thumb == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Compressed to memory first, so a failure at this step leaves no file on disk. The bytes
        // are then written inside try-with-resources, which closes the stream even if write
        // throws.
        thumb.compress(Bitmap.CompressFormat.JPEG, thumbQuality, baos);
        try {
            baos.close();
            thumbFile.createNewFile();
            try (FileOutputStream fos = new FileOutputStream(thumbFile)) {
                fos.write(baos.toByteArray());
                fos.flush();
            }
            if (!thumb.isRecycled()) {
                thumb.recycle();
            }
            return thumbFile.getAbsolutePath();
        } catch (Exception e) {
            // Any failure while creating or writing the file deletes it, so a partial thumbnail is
            // not left behind for the exists() check above to serve later.
            thumbFile.delete();
            return null;
        }
    }

    /** Create (or return cached) thumbnail path for video file, or null on failure */
    @Nullable
    public String getVideoThumbnail(String path) {
        // Unlike the image version, the source is not checked for existence, which lets network
        // URLs through. A bad local path fails inside setDataSource and lands in the catch.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File thumbFile = thumbnailFile(path);
        if (thumbFile.exists()) {
            return thumbFile.getAbsolutePath();
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Network URLs use the overload that takes request headers, given an empty map here.
            // Local paths use the plain path overload.
            if (URLUtil.isNetworkUrl(path)) {
                retriever.setDataSource(path, new HashMap());
            } else {
                retriever.setDataSource(path);
            }
            // With no time argument, getFrameAtTime returns whichever frame the retriever chooses.
            // A null frame makes compress throw, and that is handled like any other failure: the
            // created file is deleted and null is returned.
            Bitmap frame = retriever.getFrameAtTime();
            thumbFile.createNewFile();
            try (FileOutputStream fos = new FileOutputStream(thumbFile)) {
                if (!frame.compress(Bitmap.CompressFormat.JPEG, thumbQuality, fos)) {
                    throw new IllegalStateException("Frame could not be encoded");
                }
            }
            return thumbFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            thumbFile.delete();
            return null;
        } finally {
            try {
                // release runs on every path, and its own exceptions are swallowed so they cannot
                // replace the method's return value.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Removes the cached thumbnail for a source path, so the next getImageThumbnail or
     * getVideoThumbnail call for it builds a new one.
     */
    public void deleteThumbnail(String path) {
        File thumbFile = thumbnailFile(path);
        if (thumbFile.exists()) {
            boolean deleted = FileExistenceUtils.deleteFile(thumbFile);
        }
    }

    /** Build a FileBean from DocumentFile, null if cancelled */
    public FileBean toDocumentBean(DocumentFile docFile) {
        // Returns null once a cancel is set, before any property of the document is read.
        if (cancelled) return null;
        FileBean fileBean = new FileBean();
        fileBean.setName(docFile.getName());
        fileBean.setPath(UriUtils.uri2File(docFile.getUri()).getPath());
        fileBean.setFileType(FileUtils2.getFileCategory(docFile));
        fileBean.setFileFormat(FileUtils2.getFileExtension(UriUtils.uri2File(docFile.getUri()).getPath()));
        // childCount is the number of entries that listFiles() returns for this document.
        fileBean.setChildCount(docFile.listFiles().length);
        fileBean.setSize(docFile.length());
        fileBean.setUpdataTime(docFile.lastModified());
        fileBean.setHolderType(0);
        // Item type 2 marks a plain entry and 5 a video. The video type is chosen by an exact
        // suffix match against FileExtensions.VIDEO_EXTS, and headers use 3 and 4.
        fileBean.setItemType(2);
        if (Arrays.asList(FileExtensions.VIDEO_EXTS).contains(FileNameUtils.getSuffix(fileBean.getPath()))) {
            fileBean.setItemType(5);
        }
        // Each built bean is pushed to observer right away, so subscribers receive beans in
        // discovery order, including ones that a caller filters out later.
        if (!activity.isDestroyed() && observer != null) {
            observer.onNext(fileBean);
        }
        return fileBean;
    }

    public FileBean toFileBean(File file) {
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
        if (Arrays.asList(FileExtensions.VIDEO_EXTS).contains(FileNameUtils.getSuffix(fileBean.getPath()))) {
            fileBean.setItemType(5);
        }
        // activity is read before observer's null check, so a host must be bound even when no
        // emitter is set.
        if (!activity.isDestroyed() && observer != null) {
            observer.onNext(fileBean);
        }
        return fileBean;
    }

    /**
     * A header bean carries only a name and item type 3; path, size and time keep FileBean's
     * defaults. Header beans are therefore inserted only after a list has been sorted.
     */
    public FileBean createDateHeader(String dateStr) {
        FileBean header = new FileBean();
        header.setName(dateStr);
        header.setItemType(3);
        return header;
    }

    /**
     * A folder header bean, item type 4, holding only the folder name.
     */
    public FileBean createFolderHeader(String folderStr) {
        FileBean folder = new FileBean();
        folder.setName(folderStr);
        folder.setItemType(4);
        return folder;
    }

    /**
     * Unlike toVideoBean, this only reuses an existing cached thumbnail and never generates one,
     * leaving thumbPath unset otherwise. It also does not push to observer.
     */
    public FileBean toImageBean(File file) {
        String absolutePath = file.getAbsolutePath();
        FileBean fileBean = new FileBean();
        fileBean.setName(file.getName());
        fileBean.setPath(absolutePath);
        fileBean.setFileType(FileUtils2.getFileCategory(file));
        fileBean.setFileFormat(FileUtils2.getFileExtension(file.getAbsolutePath()));
        fileBean.setChildCount(FileUtils2.getChildCount(file));
        fileBean.setSize(file.length());
        fileBean.setUpdataTime(file.lastModified());
        String thumbPath = thumbnailFile(file.getPath()).getPath();
        File thumbFile = new File(thumbPath);
        if (thumbFile.exists()) {
            fileBean.setThumbPath(thumbPath);
        }
        fileBean.setHolderType(0);
        fileBean.setItemType(2);
        return fileBean;
    }

    /**
     * childCount comes from FileUtils2.countChildEntries instead of getChildCount. There is no
     * observer push and no video type check, so folder beans are always item type 2.
     */
    public FileBean toFolderBean(File file) {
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

    /** Query for .doc/.docx files */
    public List<FileBean> queryWordDocuments() {
        Uri storageUri = MediaStore.Files.getContentUri("external");
        // Filters by DATA suffix in SQL. SQLite LIKE ignores ASCII case by default, so .DOC also
        // matches. The separate %.docx clause is needed because %.doc matches only names that end
        // exactly in .doc.
        String filter = "(" + (MediaStore.Files.FileColumns.DATA + " LIKE '%.doc'") + " or " +
                (MediaStore.Files.FileColumns.DATA + " LIKE '%.docx'") + ")";
        Cursor cursor = AppHolder.getApplication().getContentResolver().query(
                storageUri, defaultProjection, filter, null,
                MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
        List<FileBean> results = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                // Rows whose path is a directory or no longer exists on disk are dropped.
                if (!FileUtils.isDir(path) && FileUtils.isFileExists(path)) {
                    File file = new File(path);
                    FileBean fb = toFileBean(file);
                    results.add(fb);
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        // This replaces the DATE_ADDED order from the query with lastModified order.
        sortNewestFirst(results);
        return results;
    }

    /** Query for Office documents (.doc/.docx/.xlsx/.xls/.ppt/.pptx/.pdf/.txt) */
    public List<FileBean> queryOfficeDocuments() {
        Uri storageUri = MediaStore.Files.getContentUri("external");
        String filter = "(" +
                (MediaStore.Files.FileColumns.DATA + " LIKE '%.doc'") + " or " +
                (MediaStore.Files.FileColumns.DATA + " LIKE '%.docx'") + " or " +
                (MediaStore.Files.FileColumns.DATA + " LIKE '%.xlsx'") + " or " +
                (MediaStore.Files.FileColumns.DATA + " LIKE '%.xls'") + " or " +
                (MediaStore.Files.FileColumns.DATA + " LIKE '%.ppt'") + " or " +
                (MediaStore.Files.FileColumns.DATA + " LIKE '%.pptx'") + " or " +
                (MediaStore.Files.FileColumns.DATA + " LIKE '%.pdf'") + " or " +
                (MediaStore.Files.FileColumns.DATA + " LIKE '%.txt'") + ")";
        Cursor cursor = AppHolder.getApplication().getContentResolver().query(
                storageUri, defaultProjection, filter, null,
                MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
        List<FileBean> results = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // On a cancel, the cursor is closed before the early return; the close after the
                // loop covers the normal path.
                if (cancelled) { cursor.close(); return results; }
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                if (!FileUtils.isDir(path) && FileUtils.isFileExists(path)) {
                    File file = new File(path);
                    FileBean fb = toFileBean(file);
                    results.add(fb);
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        sortNewestFirst(results);
        return results;
    }

    /** Query for .pdf files */
    public List<FileBean> queryPdfDocuments() {
        Uri storageUri = MediaStore.Files.getContentUri("external");
        // A single suffix clause; otherwise this works like queryWordDocuments and has no cancel
        // check.
        String filter = "(" + (MediaStore.Files.FileColumns.DATA + " LIKE '%.pdf'") + ")";
        Cursor cursor = AppHolder.getApplication().getContentResolver().query(
                storageUri, defaultProjection, filter, null,
                MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
        List<FileBean> results = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                if (!FileUtils.isDir(path) && FileUtils.isFileExists(path)) {
                    File file = new File(path);
                    FileBean fb = toFileBean(file);
                    results.add(fb);
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        sortNewestFirst(results);
        return results;
    }

    /** Query for .ppt/.pptx files */
    public List<FileBean> queryPresentations() {
        Uri storageUri = MediaStore.Files.getContentUri("external");
        // Two clauses, because %.ppt does not match names ending in .pptx.
        String filter = "(" +
                (MediaStore.Files.FileColumns.DATA + " LIKE '%.ppt'") + " or " +
                (MediaStore.Files.FileColumns.DATA + " LIKE '%.pptx'") + ")";
        Cursor cursor = AppHolder.getApplication().getContentResolver().query(
                storageUri, defaultProjection, filter, null,
                MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
        List<FileBean> results = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                if (!FileUtils.isDir(path) && FileUtils.isFileExists(path)) {
                    File file = new File(path);
                    FileBean fb = toFileBean(file);
                    results.add(fb);
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        sortNewestFirst(results);
        return results;
    }

    /** Query for .txt files */
    public List<FileBean> queryTextFiles() {
        Uri storageUri = MediaStore.Files.getContentUri("external");
        // A single .txt clause with the same existence filtering and final sort as the other
        // document queries.
        String filter = "(" + (MediaStore.Files.FileColumns.DATA + " LIKE '%.txt'") + ")";
        Cursor cursor = AppHolder.getApplication().getContentResolver().query(
                storageUri, defaultProjection, filter, null,
                MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
        List<FileBean> results = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                if (!FileUtils.isDir(path) && FileUtils.isFileExists(path)) {
                    File file = new File(path);
                    FileBean fb = toFileBean(file);
                    results.add(fb);
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        sortNewestFirst(results);
        return results;
    }

    /** Query for .xls/.xlsx spreadsheet files */
    public List<FileBean> querySpreadsheets() {
        Uri storageUri = MediaStore.Files.getContentUri("external");
        // Both spreadsheet suffixes need their own clause, because %.xls does not match .xlsx.
        String filter = "(" +
                (MediaStore.Files.FileColumns.DATA + " LIKE '%.xls'") + " or " +
                (MediaStore.Files.FileColumns.DATA + " LIKE '%.xlsx'") + ")";
        Cursor cursor = AppHolder.getApplication().getContentResolver().query(
                storageUri, defaultProjection, filter, null,
                MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
        List<FileBean> results = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                if (!FileUtils.isDir(path) && FileUtils.isFileExists(path)) {
                    File file = new File(path);
                    FileBean fb = toFileBean(file);
                    results.add(fb);
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        sortNewestFirst(results);
        return results;
    }

    /** Query for compressed/archive files and merge with wechat/qq/baidu/recorder dirs (deduped) */
    public List<FileBean> queryCompressedFiles() {
        Uri storageUri = MediaStore.Files.getContentUri("external");
        // Twelve suffix clauses in SQL. The directory merge below uses
        // FileUtils2.isSplitArchivePart instead, so the two sources can contribute different kinds
        // of file.
        String filter = "(" +
                (MediaStore.Files.FileColumns.DATA + " LIKE '%.rar'") + " or " +
                (MediaStore.Files.FileColumns.DATA + " LIKE '%.zip'") + " or " +
                (MediaStore.Files.FileColumns.DATA + " LIKE '%.7z'") + " or " +
                (MediaStore.Files.FileColumns.DATA + " LIKE '%.tar'") + " or " +
                (MediaStore.Files.FileColumns.DATA + " LIKE '%.wim'") + " or " +
                (MediaStore.Files.FileColumns.DATA + " LIKE '%.swm'") + " or " +
                (MediaStore.Files.FileColumns.DATA + " LIKE '%.zipx'") + " or " +
                (MediaStore.Files.FileColumns.DATA + " LIKE '%.jar'") + " or " +
                (MediaStore.Files.FileColumns.DATA + " LIKE '%.xpi'") + " or " +
                (MediaStore.Files.FileColumns.DATA + " LIKE '%.odt'") + " or " +
                (MediaStore.Files.FileColumns.DATA + " LIKE '%.ods'") + " or " +
                (MediaStore.Files.FileColumns.DATA + " LIKE '%.epub'") + ")";
        Cursor cursor = AppHolder.getApplication().getContentResolver().query(
                storageUri, defaultProjection, filter, null,
                MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
        List<FileBean> results = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                if (cancelled) { cursor.close(); return results; }
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                if (!FileUtils.isDir(path) && FileUtils.isFileExists(path)) {
                    File file = new File(path);
                    FileBean fb = toFileBean(file);
                    results.add(fb);
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        // Merge files from specific app directories
        addUniqueBeans(results, scanNonEmptyFiles(Arrays.asList(AppConfig.WECHAT_SCAN_DIRS)));
        // Each scanNonEmptyFiles call walks one list of configured folders, and addUniqueBeans
        // drops beans the query already found, which depends on FileBean.equals. These scans also
        // push every bean they build to observer.
        addUniqueBeans(results, scanNonEmptyFiles(Arrays.asList(AppConfig.QQ_SCAN_DIRS)));
        addUniqueBeans(results, scanNonEmptyFiles(Arrays.asList(AppConfig.BAIDU_SCAN_DIRS)));
        addUniqueBeans(results, scanNonEmptyFiles(Arrays.asList(AppConfig.RECORDER_SCAN_DIRS)));

        // The merged list is sorted once here, because scanNonEmptyFiles returns its beans
        // unsorted.
        sortNewestFirst(results);
        return results;
    }

    /** Query for audio files + merge with wechat/qq/baidu/recorder dirs (deduped) */
    public List<FileBean> queryAudioFiles() {
        List<FileBean> results = new ArrayList<>();
        // A null projection requests all columns, and the final sortNewestFirst replaces the
        // IS_MUSIC order. getColumnIndexOrThrow throws if a column is absent, and nothing in this
        // method catches it.
        Cursor cursor = AppHolder.getApplication().getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null,
                MediaStore.Audio.Media.IS_MUSIC);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                if (cancelled) { cursor.close(); return results; }
                String displayName = cursor.getString(
                        cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                String path = cursor.getString(
                        cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                int duration = cursor.getInt(
                        cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                long size = cursor.getLong(
                        cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                // Only existence is checked here, not whether the path is a directory as in the
                // document queries.
                if (FileUtils.isFileExists(path)) {
                    File file = new File(path);
                    FileBean fb = toFileBean(file);
                    results.add(fb);
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        // Merge audio from specific app directories
        addUniqueBeans(results, scanAudioFiles(Arrays.asList(AppConfig.WECHAT_SCAN_DIRS)));
        // scanAudioFiles returns sorted lists and pushes beans to observer as it builds them.
        // Beans that match MediaStore rows already in results are skipped by addUniqueBeans.
        addUniqueBeans(results, scanAudioFiles(Arrays.asList(AppConfig.QQ_SCAN_DIRS)));
        addUniqueBeans(results, scanAudioFiles(Arrays.asList(AppConfig.BAIDU_SCAN_DIRS)));
        addUniqueBeans(results, scanAudioFiles(Arrays.asList(AppConfig.RECORDER_SCAN_DIRS)));

        sortNewestFirst(results);
        return results;
    }

    /** Query for files with media extensions, limited to 200 results, grouped by day */
    public List<FileBean> queryRecentDocuments() {
        Uri storageUri = MediaStore.Files.getContentUri("external");
        String sortOrder = MediaStore.Files.FileColumns.DATE_ADDED + " DESC";
        Cursor cursor = AppHolder.getApplication().getContentResolver().query(
                storageUri, defaultProjection, "", null, sortOrder);
        List<FileBean> results = new ArrayList<>();
        if (cursor != null) {
            // The size test runs after moveToNext, so reading stops once 200 beans have been
            // accepted. Rows arrive newest DATE_ADDED first, so these are the 200 most recently
            // added matches, which are then reordered by lastModified.
            while (cursor.moveToNext() && results.size() < 200) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                if (!FileUtils.isDir(path) && FileUtils.isFileExists(path)) {
                    File file = new File(path);
                    // toFileBean runs, and pushes to observer, before the duplicate and extension
                    // checks, so subscribers also receive beans that are rejected here.
                    FileBean fb = toFileBean(file);
                    if (!results.contains(fb)) {
                        // A path is kept when its suffix is in any of the five FileExtensions
                        // lists, the same union that scanMediaFilesByExtension uses.
                        if (Arrays.asList(FileExtensions.IMAGE_EXTS).contains(FileNameUtils.getSuffix(path))
                                || Arrays.asList(FileExtensions.VIDEO_EXTS).contains(FileNameUtils.getSuffix(path))
                                || Arrays.asList(FileExtensions.AUDIO_EXTS).contains(FileNameUtils.getSuffix(path))
                                || Arrays.asList(FileExtensions.DOC_EXTS).contains(FileNameUtils.getSuffix(path))
                                || Arrays.asList(FileExtensions.ARCHIVE_EXTS).contains(FileNameUtils.getSuffix(path))) {
                            results.add(fb);
                        }
                    }
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        sortNewestFirst(results);

        // Re-group results by date, inserting date header items
        List<FileBean> grouped = new ArrayList<>();
        String lastDay = "";
        for (FileBean bean : results) {
            String day = DateUtils.formatDay(bean.getUpdataTime());
            if (!day.equals(lastDay)) {
                grouped.add(createDateHeader(day));
                lastDay = day;
            }
            grouped.add(bean);
        }

        // Only the first day's group is marked as shown
        boolean isFirstHeader = true;
        // Shows only the first day. A header at index 0 sets show on, and the items after it
        // inherit that value; every later header turns show off for itself and the items that
        // follow. Example: [H1, a, b, H2, c] gives true, true, true, false, false.
        for (int i = 0; i < grouped.size(); i++) {
            FileBean current = grouped.get(i);
            if (current.getItemType() == 3) {
                if (i == 0) {
                    current.setShow(true);
                    isFirstHeader = true;
                } else {
                    current.setShow(false);
                    isFirstHeader = false;
                }
            } else {
                current.setShow(isFirstHeader);
            }
        }
        return grouped;
    }

    /** Query for documents grouped into per-day bundles, padded with three empty bundles */
    public List<BundleWrapper> queryDocumentSections() {
        Uri storageUri = MediaStore.Files.getContentUri("external");
        String sortOrder = MediaStore.Files.FileColumns.DATE_ADDED + " DESC";
        Cursor cursor = AppHolder.getApplication().getContentResolver().query(
                storageUri, defaultProjection, "", null, sortOrder);
        List<FileBean> results = new ArrayList<>();
        if (cursor != null) {
            // Collects up to 200 beans under the same rules as queryRecentDocuments, including the
            // observer push before filtering.
            while (cursor.moveToNext() && results.size() < 200) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                if (!FileUtils.isDir(path) && FileUtils.isFileExists(path)) {
                    File file = new File(path);
                    FileBean fb = toFileBean(file);
                    if (!results.contains(fb)) {
                        if (Arrays.asList(FileExtensions.IMAGE_EXTS).contains(FileNameUtils.getSuffix(path))
                                || Arrays.asList(FileExtensions.VIDEO_EXTS).contains(FileNameUtils.getSuffix(path))
                                || Arrays.asList(FileExtensions.AUDIO_EXTS).contains(FileNameUtils.getSuffix(path))
                                || Arrays.asList(FileExtensions.DOC_EXTS).contains(FileNameUtils.getSuffix(path))
                                || Arrays.asList(FileExtensions.ARCHIVE_EXTS).contains(FileNameUtils.getSuffix(path))) {
                            results.add(fb);
                        }
                    }
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        sortNewestFirst(results);

        List<BundleWrapper> bundleList = new ArrayList<>();
        List<FileBean> currentChildren = new ArrayList<>();
        String lastDay = "";
        // A day change opens a new child list seeded with the bean and wraps it with a header in a
        // BundleWrapper. The flag is true only for the first bundle, because bundleList is still
        // empty at that point. Later beans of the same day are appended to currentChildren, the
        // list object given to that bundle. Example: days A, A, B give two bundles with flags true
        // and false.
        for (FileBean bean : results) {
            String day = DateUtils.formatDay(bean.getUpdataTime());
            if (!day.equals(lastDay)) {
                currentChildren = new ArrayList<>();
                currentChildren.add(bean);
                BundleWrapper bundle = new BundleWrapper(
                        createDateHeader(day),
                        currentChildren,
                        ListUtils.isListEmpty(bundleList));
                bundleList.add(bundle);
                lastDay = day;
            } else {
                currentChildren.add(bean);
            }
        }

        // Pad with empty header bundles
        bundleList.add(new BundleWrapper(createDateHeader(""), new ArrayList<>(), true));
        bundleList.add(new BundleWrapper(createDateHeader(""), new ArrayList<>(), true));
        bundleList.add(new BundleWrapper(createDateHeader(""), new ArrayList<>(), true));
        return bundleList;
    }

    /**
     * Builds a video bean with item type 5 and the given duration. A missing cached thumbnail is
     * generated synchronously through getVideoThumbnail, so each uncached video costs a frame
     * decode and a file write, and thumbPath is null when that fails. No observer push happens
     * here.
     */
    public FileBean toVideoBean(File file, long duration) {
        String absolutePath = file.getAbsolutePath();
        FileBean fileBean = new FileBean();
        fileBean.setName(file.getName());
        fileBean.setPath(absolutePath);
        fileBean.setFileType(FileUtils2.getFileCategory(file));
        fileBean.setFileFormat(FileUtils2.getFileExtension(file.getAbsolutePath()));
        fileBean.setChildCount(FileUtils2.getChildCount(file));
        fileBean.setSize(file.length());
        fileBean.setUpdataTime(file.lastModified());
        String thumbPath = thumbnailFile(file.getPath()).getPath();
        File thumbFile = new File(thumbPath);
        if (thumbFile.exists()) {
            fileBean.setThumbPath(thumbPath);
        } else {
            fileBean.setThumbPath(getVideoThumbnail(file.getPath()));
        }
        fileBean.setHolderType(0);
        fileBean.setDuration(duration);
        fileBean.setItemType(5);
        return fileBean;
    }
}

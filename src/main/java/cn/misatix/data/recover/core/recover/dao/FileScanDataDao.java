/*
 * Scans storage for files and collects the ones that pass its size, extension, exclusion and
 * app-folder filters into a shared synchronized result list, reporting each phase to observers
 * through one LiveData of ImageScan states. The constructor starts a worker that takes queued
 * ScanTasks one at a time; startScan posts START_SCAN and queues one. ScanTask calls
 * scanDirectories, which starts a pool of at most five threads and an IdleWatchTask, seeds one
 * task per root folder (on Android R and later, a document-tree task for Android/data), then
 * blocks until the watcher sees no activity for idleTimeout. Directory tasks handle matching files
 * inline and submit each subfolder as a new task; every submission and every matching file
 * refreshes lastActivityTime, which keeps the scan alive. The static searchStopped flag is shared
 * by all instances and checked at every step so that stopSearch winds the scan down.
 */
package cn.misatix.data.recover.core.recover.dao;

import android.app.Application;
import app.util3.AndroidVersion;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.storage.StorageManager;

import androidx.documentfile.provider.DocumentFile;
import androidx.lifecycle.MutableLiveData;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.FileSelectBean;
import cn.misatix.data.recover.core.recover.entity.ImageInfo;
import cn.misatix.data.recover.core.recover.entity.ImageScan;
import cn.misatix.data.recover.core.recover.util.ImageSuffix;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.UriUtils;

import app.util3.AppLogger;
import app.util3.ListUtils;

import app.config3.AppUtils;

import app.core.AppHolder;

import executor.ExecutorUtils;

import filter.FilterConfig;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import image.ImageFileInfo;

import org.apache.commons.io.filefilter.AbstractFileFilter;
import org.apache.commons.io.filefilter.IOFileFilter;

import app.recover2.AndroidVersionUtils;
import app.util3.DocumentFileResolver;

import app.util2.ImageUtils2;

public class FileScanDataDao {

    /**
     * Any path that contains this name, in any case, is left out by buildFileInfo and by both
     * filters' directory checks.
     */
    public static final String excludedDirName = "文件中心";
    public static FileScanDataDao instance;
    public static final String printLabel = "打印";
    public static final long DEFAULT_IDLE_TIMEOUT = 2000L;
    public final Application application;

    public static FileScanDataDao newInstance(Application application) {
        return new FileScanDataDao(application);
    }

    public String fileType;
    public String childFileType;
    public ExecutorService loaderExecutor = Executors.newSingleThreadExecutor();
    /**
     * Both flags are read by isImageFile, buildFileInfo and buildFileInfoBySuffix: JPEG is on and
     * PNG is off until changed.
     */
    public AtomicBoolean jpegEnabled = new AtomicBoolean(true);
    public AtomicBoolean pngEnabled = new AtomicBoolean(false);
    /**
     * Static, so a stop requested through any instance stops scans in every instance;
     * scanDirectories clears it when a new scan starts.
     */
    public static AtomicBoolean searchStopped = new AtomicBoolean(false);
    /**
     * Size floor in bytes, used only while allowedSuffixes is empty: the default 30 * 1024 = 30720
     * lets a file of 30721 bytes through and rejects one of exactly 30720.
     */
    public AtomicLong minFileSize = new AtomicLong(30 * 1024);
    /**
     * Holds the pool only while scanDirectories runs; it is null outside a scan, and submitTask
     * then drops every task.
     */
    public ExecutorService scanPool = null;
    public AtomicBoolean running = new AtomicBoolean(false);
    /**
     * Written by the IdleWatchTask thread and read by the scan thread after finishSignal.acquire,
     * so the semaphore's release/acquire pair is what makes the new value visible there.
     */
    public boolean scanFinished;
    /**
     * Filled by enqueueScan and drained by TaskQueueWorker, which trims it so that at most one
     * scan waits.
     */
    public LinkedBlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>();
    public MutableLiveData<ImageScan> scanState = new MutableLiveData<>();
    public AtomicInteger counter = new AtomicInteger(0);
    /**
     * Starts with zero permits, so acquire in scanDirectories blocks until IdleWatchTask releases
     * it; each scan makes a new one.
     */
    public Semaphore finishSignal = new Semaphore(0);
    /**
     * Time in milliseconds of the last task submission or matching file; IdleWatchTask ends the
     * scan once it is older than idleTimeout.
     */
    public AtomicLong lastActivityTime = new AtomicLong(0);
    public AtomicLong lastCheckTime = new AtomicLong(0);
    public AtomicInteger selectedCount = new AtomicInteger(0);
    /**
     * Incremented once per submitted task, not per collected file, and posted as the progress
     * value.
     */
    public int foundCount = 0;
    public long idleTimeout = 2000;
    /**
     * Lowercase extensions compared with each file's lowercased extension; while the list is
     * empty, the minFileSize floor is applied instead.
     */
    public List<String> allowedSuffixes = new ArrayList<>();
    public List<String> searchDirs = new ArrayList<>();
    /**
     * Written by several pool threads at once, which is why it is wrapped in a synchronized list.
     */
    public List<FileSelectBean> results = Collections.synchronizedList(new ArrayList<>());
    /**
     * Other apps' Android/data paths taken from searchDirs on Android R and later;
     * DocumentTreeScanTask only enters subfolders that match one of them.
     */
    public List<String> androidDataDirs = new ArrayList<>();

    /**
     * Substrings taken from FilterConfig in setFileType; a path containing any of them is dropped
     * by isNotExcluded.
     */
    public List<String> excludedPaths = new ArrayList<>();
    /**
     * Path tails cut from wildcard entries by normalizeAppDirs; isPathAllowed keeps a WeChat or QQ
     * file only when its path contains one of them.
     */
    public List<String> wechatPaths = new ArrayList<>();
    public List<String> qqPaths = new ArrayList<>();

    public List<FileSelectBean> getResults() {
        return results;
    }

    public int getSelectedCount() {
        return selectedCount.get();
    }

    public List<String> getSearchDirs(Context context) {
        // A list given through setSearchDirs is normalized on every call; after the first call no
        // wildcard entries remain, so later calls change nothing.
        if (!ListUtils.isListEmpty(searchDirs)) {
            normalizeAppDirs();
            return searchDirs;
        }
        try {
            StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            // getVolumePaths is reached by reflection; if the lookup or the call throws, the list
            // stays empty and the external storage root is used below.
            Method storageVolumesMethod = StorageManager.class.getMethod("getVolumePaths");
            String[] invoke = (String[]) storageVolumesMethod.invoke(storageManager, new Object[0]);
            if (invoke != null && invoke.length > 0) {
                searchDirs.addAll(Arrays.asList(invoke));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fallback: with no volume found, the primary external storage directory becomes the only
        // root.
        if (searchDirs.size() == 0) {
            if (Environment.getExternalStorageDirectory() != null) {
                searchDirs.add(Environment.getExternalStorageDirectory().getAbsolutePath());
            }
        }
        return searchDirs;
    }

    public final boolean isImageFile(File file) {
        boolean flag = false;
        String absolutePath = file.getAbsolutePath();
        String lowerCase = absolutePath.toLowerCase();
        // The extension test comes first: "photo.JPG" is lowercased to "photo.jpg" and matches
        // while jpegEnabled is set, and ImageUtils2 is not consulted.
        if (jpegEnabled.get() && (lowerCase.endsWith(".jpg") || lowerCase.endsWith(".jpeg"))) {
            flag = true;
        }
        if (pngEnabled.get() && !flag) {
            if (lowerCase.endsWith(".png")) {
                flag = true;
            }
        }
        if (flag) {
            return flag;
        }
        // Reached only when the extension did not decide it: the suffix reported by ImageUtils2
        // for the path counts as a match only for a format whose flag is on.
        ImageSuffix suffix = ImageUtils2.getImageSuffix(absolutePath);
        if (jpegEnabled.get() && suffix == ImageSuffix.JPEG) {
            flag = true;
        }
        if (!pngEnabled.get()) {
            return flag;
        }
        if (suffix == ImageSuffix.PNG) {
            flag = true;
        }
        return flag;
    }

    public final ImageFileInfo buildFileInfo(File file, boolean isCache) {
        ImageFileInfo fileInfo = new ImageFileInfo();
        String absolutePath = file.getAbsolutePath();
        String lowerCase = absolutePath.toLowerCase();
        // Paths containing excludedDirName are marked UNKNOWN and unmatched before any format
        // test.
        if (lowerCase.contains(excludedDirName.toLowerCase())) {
            fileInfo.setSuffix(ImageSuffix.UNKNOWN);
            fileInfo.setMatched(false);
            return fileInfo;
        } else {
            boolean flag = false;
            // In cache mode only paths containing "thumb", "cache" or "gallery3d" that isImageFile
            // rejects are treated as JPEG; any other path keeps no suffix and stays unmatched.
            if (isCache) {
                if ((lowerCase.contains("thumb") || lowerCase.contains("cache") || lowerCase.contains("gallery3d")) && !isImageFile(file)) {
                    fileInfo.setSuffix(ImageSuffix.JPEG);
                    flag = jpegEnabled.get();
                }
            } else if (lowerCase.endsWith(".jpg") || lowerCase.endsWith(".jpeg")) {
                fileInfo.setSuffix(ImageSuffix.JPEG);
                flag = jpegEnabled.get();
            } else if (lowerCase.endsWith(".png")) {
                fileInfo.setSuffix(ImageSuffix.PNG);
                flag = pngEnabled.get();
            } else if (lowerCase.endsWith(".gif")) {
                fileInfo.setSuffix(ImageSuffix.GIF);
            } else if (lowerCase.endsWith(".webp")) {
                fileInfo.setSuffix(ImageSuffix.WEBP);
            } else {
                ImageSuffix suffix = ImageUtils2.getImageSuffix(absolutePath);
                if (jpegEnabled.get() && suffix == ImageSuffix.JPEG) {
                    flag = true;
                }
                if (!flag) {
                    if (pngEnabled.get() && suffix == ImageSuffix.PNG) {
                        flag = true;
                    }
                }
                fileInfo.setSuffix(suffix);
            }
            fileInfo.setMatched(flag);
            return fileInfo;
        }
    }

    public final ImageFileInfo buildFileInfoBySuffix(File file) {
        boolean flag = false;
        ImageFileInfo fileInfo = new ImageFileInfo();
        String absolutePath = file.getAbsolutePath();
        // The extension is taken from the lowercased path, so "IMG.JPEG" falls into the "jpeg"
        // case.
        String extension = FileUtils.getFileExtension(absolutePath.toLowerCase());
        String fileName = file.getName();
        switch (extension) {
            case "jpg":
            case "jpeg":
                fileInfo.setSuffix(ImageSuffix.JPEG).setCache(false);
                break;
            case "png":
                fileInfo.setSuffix(ImageSuffix.PNG).setCache(false);
                break;
            case "gif":
                fileInfo.setSuffix(ImageSuffix.GIF).setCache(false);
                break;
            case "webp":
                fileInfo.setSuffix(ImageSuffix.WEBP).setCache(false);
                break;
            default:
                // Files with no known image extension but "cache", ".thumb" or "gallery3d" in
                // their name are taken as cached JPEGs; this cache mark is what matchesFilter
                // receives.
                if (fileName.toLowerCase().contains("cache") || fileName.toLowerCase().contains(".thumb") || fileName.toLowerCase().contains("gallery3d")) {
                    fileInfo.setSuffix(ImageSuffix.JPEG).setCache(true);
                } else {
                    ImageSuffix suffix = ImageUtils2.getImageSuffix(absolutePath);
                    if (jpegEnabled.get() && suffix == ImageSuffix.JPEG) {
                        flag = true;
                    }
                    if (!flag) {
                        if (pngEnabled.get() && suffix == ImageSuffix.PNG) {
                            flag = true;
                        }
                    }
                    fileInfo.setSuffix(suffix);
                }
                break;
        }
        // The matched flag comes only from matchesFilter, using the cache mark and the file
        // itself.
        fileInfo.setMatched(matchesFilter(fileInfo.isCache(), file));
        return fileInfo;
    }

    // Replaces wildcard WeChat / QQ entries ("/*/") by the app data folder and keeps the part after the wildcard.
    public final void normalizeAppDirs() {
        List<String> wechatEntries = new ArrayList<>();
        List<String> qqEntries = new ArrayList<>();
        for (String item : searchDirs) {
            if (item.contains("com.tencent.mm") && item.contains("/*/")) {
                int index = item.indexOf("/*/");
                String tail = item.substring(index + 2);
                wechatPaths.add(tail);
                wechatEntries.add(item);
            }
            if (item.contains("com.tencent.mobileqq") && item.contains("/*/")) {
                int index = item.indexOf("/*/");
                String tail = item.substring(index + 2);
                qqPaths.add(tail);
                qqEntries.add(item);
            }
        }
        // The wildcard entries are collected first and removed after the loop, so searchDirs is
        // not changed while it is being iterated.
        if (!ListUtils.isListEmpty(wechatEntries)) {
            searchDirs.removeAll(wechatEntries);
            // All WeChat wildcard entries collapse into one root at the app's data folder;
            // isPathAllowed then narrows files under it to the collected tails.
            searchDirs.add(Environment.getExternalStorageDirectory() + "/Android/data/com.tencent.mm");
        }
        if (!ListUtils.isListEmpty(qqEntries)) {
            searchDirs.removeAll(qqEntries);
            searchDirs.add(Environment.getExternalStorageDirectory() + "/Android/data/com.tencent.mobileqq");
        }
    }

    public boolean isRunning() {
        return running.get();
    }

    public boolean isScanFinished() {
        return scanFinished;
    }

    public final boolean isKnownFileSystem(String fsType) {
        String lowerCaseFsType = fsType.toLowerCase(Locale.ROOT);
        // Substring tests: "vfat" matches through "fat" and "ext4" through "ext", while "tmpfs"
        // matches none of them and returns false.
        return lowerCaseFsType.contains("fat") ||
                lowerCaseFsType.contains("ext") ||
                lowerCaseFsType.contains("ntfs") ||
                lowerCaseFsType.contains("btrfs") ||
                lowerCaseFsType.contains("yaffs") ||
                lowerCaseFsType.contains("fuseblk") ||
                lowerCaseFsType.contains("usbfs") ||
                lowerCaseFsType.contains("iso9660") ||
                lowerCaseFsType.contains("f2fs") ||
                lowerCaseFsType.contains("hfs");
    }

    // Called on the main thread: START_SCAN is set at once, so the screen clears its list before
    // the scan adds to it, and the progress posts that need a value find one.
    public void startScan() {
        ImageScan imageScan = (new ImageScan()).setImageScanState(ImageScan.ImageScanState.START_SCAN);
        scanState.setValue(imageScan);
        enqueueScan();
    }

    public final void notifyChange() {
        postChange(false);
    }

    /**
     * Nothing is posted after a stop, or before startScan has given scanState a value, and once the
     * scan has finished only the scan's own last post (isEndScan) goes out, so a late progress post
     * can't turn END_SCAN back into CHANGE. The current ImageScan object is changed in place and
     * posted again.
     */
    public final void postChange(boolean isEndScan) {
        if (searchStopped.get() || (scanFinished && !isEndScan)) {
            return;
        }
        // The count is read once, so the posted progress is one consistent value even while pool
        // threads keep submitting tasks.
        int foundCount = this.foundCount;
        MutableLiveData<ImageScan> stateData = this.scanState;
        if (stateData.getValue() == null) {
            return;
        }
        stateData.postValue(stateData.getValue().setImageScanState(ImageScan.ImageScanState.CHANGE).setProgress(foundCount));
    }

    public final void postAddData() {
        // Reuses the current ImageScan object and switches it to ADD_DATA; nothing is posted once
        // the search is stopped.
        if (searchStopped.get()) {
            return;
        }
        MutableLiveData<ImageScan> stateData = this.scanState;
        stateData.postValue(stateData.getValue().setImageScanState(ImageScan.ImageScanState.ADD_DATA));
    }

    public void setImageSelected(boolean isSelect, ImageInfo imageInfo) {
        imageInfo.setSelect(isSelect);
        if (isSelect) {
            selectedCount.incrementAndGet();
        } else {
            selectedCount.decrementAndGet();
            // Clamps at zero so extra deselects cannot drive the count negative: with the count at
            // 0, a deselect gives -1 and is reset to 0.
            if (selectedCount.get() < 0) {
                selectedCount.set(0);
            }
        }
        // A fresh ImageScan is posted, so the scan's current state object and its progress are
        // left untouched.
        ImageScan imageScan = (new ImageScan().setImageScanState(ImageScan.ImageScanState.CLICK));
        scanState.postValue(imageScan);
    }

    public void setFileType(String fileType, String childFileType) {
        this.fileType = fileType;
        this.childFileType = childFileType;
        // Replaces the exclusion list used by isNotExcluded; it takes effect for files checked
        // after this call.
        this.excludedPaths = FilterConfig.getExcludedPaths(fileType, childFileType);
    }

    public void setMinFileSize(long size) {
        this.minFileSize.set(size);
    }

    public void setScanFinished(boolean isScanFinish) {
        this.scanFinished = isScanFinish;
    }

    public void setAllowedSuffixes(List<String> listFormat) {
        // The list is kept by reference, so later changes the caller makes to it are seen by the
        // running scan's isScanTarget checks.
        this.allowedSuffixes = listFormat;
    }

    public void setSearchDirs(List<String> listPath) {
        // Copies into a new list, because normalizeAppDirs adds to and removes from searchDirs and
        // must not change the caller's list.
        this.searchDirs = new ArrayList<>();
        this.searchDirs.addAll(listPath);
    }

    public FileScanDataDao(Application application) {
        this.application = application;
        // The task loop starts at construction, so enqueueScan works right away; each instance
        // keeps its own loop thread.
        startTaskLoop();
    }

    public final void startTaskLoop() {
        loaderExecutor.execute(new TaskQueueWorker());
    }

    public void stopSearch() {
        // Only raises the flag; the running tasks see it and return, IdleWatchTask ends its wait,
        // and ScanTask then posts STOP instead of END_SCAN.
        searchStopped.set(true);
    }

    public final void submitTask(Runnable task) {
        new StringBuilder().append("searchStop.get():").append(searchStopped.get());
        // Each accepted submission refreshes lastActivityTime, which keeps IdleWatchTask waiting
        // while folders are still being found.
        if (!searchStopped.get()) {
            lastActivityTime.set(System.currentTimeMillis());
            ExecutorService pool = scanPool;
            // After scanDirectories has shut the pool down and cleared scanPool, late submissions
            // from still-running tasks are dropped here.
            if (pool != null && !pool.isShutdown()) {
                foundCount++;
                pool.execute(task);
            }
        }
    }

    public void selectAll() {
        setAllSelected(true);
    }

    public final void setAllSelected(boolean isSelect) {
        // Example: with 12 results, all are marked selected, selectedCount becomes 12, and a CHECK
        // state carrying the current foundCount is posted as a new object.
        if (isSelect) {
            for (int i = 0; i < results.size(); i++) {
                if (results.get(i) != null) {
                    results.get(i).setSelected(true);
                }
            }
            selectedCount.set(results.size());
            ImageScan imageScan = (new ImageScan().setImageScanState(ImageScan.ImageScanState.CHECK).setProgress(foundCount));
            scanState.postValue(imageScan);
        } else {
            for (int i = 0; i < results.size(); i++) {
                if (results.get(i) != null) {
                    results.get(i).setSelected(false);
                }
            }
            selectedCount.set(0);
            ImageScan imageScan = (new ImageScan().setImageScanState(ImageScan.ImageScanState.CHECK).setProgress(foundCount));
            scanState.postValue(imageScan);
        }
    }

    public void deselectAll() {
        setAllSelected(false);
    }

    /**
     * Static accessors through which the inner task classes reach this instance's queue, flags and
     * settings.
     */
    public static LinkedBlockingQueue<Runnable> getTaskQueue(FileScanDataDao fileScanDataDao) {
        return fileScanDataDao.taskQueue;
    }

    public static AtomicBoolean getRunning(FileScanDataDao fileScanDataDao) {
        return fileScanDataDao.running;
    }

    public static AtomicLong getMinFileSize(FileScanDataDao fileScanDataDao) {
        return fileScanDataDao.minFileSize;
    }

    public class TaskQueueWorker implements Runnable {
        @Override
        public void run() {
            try {
                while (true) {
                    // take blocks the loop thread until a task is queued; an interruption or any
                    // exception thrown by a task ends the loop for good.
                    Runnable task = FileScanDataDao.getTaskQueue(FileScanDataDao.this).take();
                    if (task != null) {
                        task.run();
                    }
                    // keep at most one pending task, drop the older ones
                    while (FileScanDataDao.getTaskQueue(FileScanDataDao.this).size() > 1) {
                        FileScanDataDao.getTaskQueue(FileScanDataDao.this).poll();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class ScanTask implements Runnable {
        @Override
        public void run() {
            try {
                // The running flag is raised before the scan and lowered afterwards on both the
                // normal and the exception path, so isRunning reflects only this task.
                FileScanDataDao.getRunning(FileScanDataDao.this).set(true);
                FileScanDataDao.this.scanFinished = false;
                ImageScan imageScan = (new ImageScan().setImageScanState(ImageScan.ImageScanState.SCANNING));
                FileScanDataDao.getScanStateOf(FileScanDataDao.this).postValue(imageScan);
                // Blocks on this loop thread until IdleWatchTask signals the end, so the next
                // queued scan cannot start before this one has finished.
                FileScanDataDao.scanDirectoriesOf(FileScanDataDao.this, getSearchDirs(FileScanDataDao.getApplication(FileScanDataDao.this).getApplicationContext()));
                new StringBuilder().append("poststop:").append(FileScanDataDao.getScanStateOf(FileScanDataDao.this).toString());
                // postChange(true) has already run inside scanDirectories; LiveData.postValue
                // delivers only the newest pending value, so observers may see just this end
                // state.
                if (FileScanDataDao.this.scanFinished) {
                    // A fresh object carries STOP when stopSearch was called and END_SCAN
                    // otherwise.
                    ImageScan endState = (new ImageScan().setImageScanState(FileScanDataDao.searchStopped.get() ? ImageScan.ImageScanState.STOP : ImageScan.ImageScanState.END_SCAN));
                    FileScanDataDao.getScanStateOf(FileScanDataDao.this).postValue(endState);
                }
            } catch (Exception e) {
                FileScanDataDao.getRunning(FileScanDataDao.this).set(false);
            }
            FileScanDataDao.getRunning(FileScanDataDao.this).set(false);
        }
    }

    public void enqueueScan() {
        try {
            // put on an unbounded LinkedBlockingQueue does not wait for space, so the caller
            // returns at once.
            taskQueue.put(new ScanTask());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void scanDirectories(List<String> searchDirs) {
        // Clearing the shared stop flag here lets a new scan run after an earlier stopSearch.
        FileScanDataDao.searchStopped.set(false);
        searchDirs.toString();
        this.finishSignal = new Semaphore(0);
        // The pool uses one thread per processor, capped at five: 8 processors give 5 threads, 4
        // give 4.
        int threadCount = Runtime.getRuntime().availableProcessors();
        if (threadCount > 5) {
            threadCount = 5;
        }
        this.scanPool = Executors.newFixedThreadPool(threadCount);
        // The time is set before the watcher starts, so it measures from this scan's start rather
        // than from an old timestamp.
        this.lastActivityTime.set(System.currentTimeMillis());
        Executors.newSingleThreadExecutor().execute(new IdleWatchTask());
        // From Android R on, other apps' Android/data folders are scanned through the Android/data
        // document tree; this app's own data folder and everything else still go through plain
        // File listing.
        if (AndroidVersion.isAtLeastR()) {
            // other apps' Android/data folders are only reachable through the document tree
            List<String> fileDirs = new ArrayList<>();
            List<String> otherAppDataDirs = new ArrayList<>();
            for (String item : searchDirs) {
                if (item.contains("Android/data")) {
                    if (item.contains(AppHolder.getApplication().getPackageName())) {
                        fileDirs.add(item);
                    } else {
                        otherAppDataDirs.add(item);
                    }
                } else {
                    fileDirs.add(item);
                }
            }
            if (!ListUtils.isListEmpty(fileDirs)) {
                for (String strPath : fileDirs) {
                    File rootDirFile = new File(strPath);
                    if (rootDirFile.exists() && rootDirFile.isDirectory()) {
                        submitTask(new DirectoryScanTask(rootDirFile));
                    }
                }
            }
            fileDirs.toString();
            // These paths are what matchesSearchDirs compares against; when there are none, every
            // subfolder of the tree is accepted.
            this.androidDataDirs = otherAppDataDirs;
            String root = DocumentFileResolver.rootPath + "Android/data";
            new StringBuilder().append("new File(root).exists():").append(new File(root).exists());
            Uri uri = null;
            try {
                // Any failure here, such as a tree URI without a granted permission, is logged and
                // the scan goes on with the File-based tasks alone.
                uri = Uri.parse(DocumentFileResolver.getTreeUriString(root));
                uri.toString();
                DocumentFile documentFileByTreeUri = DocumentFile.fromTreeUri(AppUtils.getApplication(), uri);
                new StringBuilder().append("documentFile.exists():").append(documentFileByTreeUri.exists());

                new StringBuilder().append("documentFile.listFiles():").append(documentFileByTreeUri.listFiles().length);
                // One task is submitted for the tree root; it lists the root itself and filters
                // only the subfolders it finds.
                submitTask(new DocumentTreeScanTask(documentFileByTreeUri));
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.writeLog(AppHolder.getApplication(), e.getMessage());
            }
        } else {
            for (String dirPath : searchDirs) {
                File directory = new File(dirPath);
                if (directory.exists() && directory.isDirectory()) {
                    submitTask(new DirectoryScanTask(directory));
                }
            }
        }
        try {
            // Waits here until IdleWatchTask releases the permit, which ends the scan whether it
            // went idle or was stopped.
            finishSignal.acquire();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // shutdownNow interrupts tasks still running and clearing scanPool makes submitTask ignore
        // further submissions; the final count is posted afterwards.
        scanPool.shutdownNow();
        scanPool = null;
        postChange(true);
    }

    public final void scanDocumentFile(DocumentFile scanFile) {
        try {
            if (scanFile.exists()) {
                FileSelectBean fileSelectBean = new FileSelectBean();
                // The document URI is turned into a File so the same length, exclusion and
                // WeChat/QQ path checks as in scanFile can be applied.
                File file = UriUtils.uri2File(scanFile.getUri());
                fileSelectBean.setFile(file);
                fileSelectBean.setSelected(false);
                // Empty files, excluded paths and WeChat/QQ files outside the allowed tails are
                // skipped; this method posts no change itself, DocumentFileTask does that after it
                // returns.
                if (!searchStopped.get() && file.length() > 0 && isNotExcluded(file.getAbsolutePath()) && isPathAllowed(file.getAbsolutePath())) {
                    results.add(fileSelectBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.writeLog(AppHolder.getApplication(), e.getMessage());
        }
    }

    public final void scanFile(File scanFile) {
        try {
            FileSelectBean fileSelectBean = new FileSelectBean();
            fileSelectBean.setFile(scanFile);
            fileSelectBean.setSelected(false);
            // Same checks as scanDocumentFile; a kept file also posts a change here, and FileTask
            // posts another one once this returns.
            if (!searchStopped.get() && scanFile.length() > 0 && isNotExcluded(scanFile.getPath()) && isPathAllowed(scanFile.getPath())) {
                results.add(fileSelectBean);
                notifyChange();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.writeLog(AppHolder.getApplication(), e.getMessage());
        }
    }

    public void clearResults() {
        if (results != null) {
            results.clear();
        }
        // selectedCount is not reset here, only the results and the progress counter.
        this.foundCount = 0;
    }

    public final boolean isPathAllowed(String path) {
        boolean allowed = true;
        // Example: with wechatPaths ["/MicroMsg/Download"],
        // ".../com.tencent.mm/MicroMsg/Download/a.pdf" is kept and
        // ".../com.tencent.mm/cache/b.pdf" is not; with no tails, every WeChat path is kept.
        if (path.contains("/com.tencent.mm")) {
            if (ListUtils.isListEmpty(wechatPaths)) {
                return allowed;
            }
            allowed = false;
            for (String tail : wechatPaths) {
                if (path.contains(tail)) {
                    allowed = true;
                }
            }
        } else {
            // Paths of com.tencent.mobileqq and com.tencent.tim are both checked against qqPaths;
            // all other paths pass.
            if (!path.contains("/com.tencent.mobileqq") && !path.contains("/com.tencent.tim")) {
                allowed = true;
            } else {
                if (ListUtils.isListEmpty(qqPaths)) {
                    return allowed;
                }
                allowed = false;
                for (String tail : qqPaths) {
                    if (path.contains(tail)) {
                        allowed = true;
                    }
                }
            }
        }
        return allowed;
    }

    public final boolean isSuffixAllowed(File f) {
        String suffix = FileUtils.getFileExtension(f).toLowerCase();
        if (allowedSuffixes.isEmpty()) {
            return true;
        }
        if (allowedSuffixes.contains(suffix)) {
            return false;
        }
        return true;
    }

    public final boolean matchesFilter(boolean isImageFile, File f) {
        // Compares the lowercased format selected in AndroidVersionUtils with the literals below.
        String format = AndroidVersionUtils.getSelectedFormat().toLowerCase();
        // When the first argument is false, the file passes if the selected format is the first
        // literal or equals the file's extension; when it is true, it passes for that literal or
        // for "jpg".
        if (!isImageFile) {
            if (format.equals("全部")) {
                return true;
            }
            if (FileUtils.getFileExtension(f).equals(format)) {
                return true;
            }
        } else if (format.equals("全部")) {
            return true;
        } else if (format.equals("jpg")) {
            return true;
        }
        return false;
    }

    public final boolean isNotExcluded(String path) {
        // Substring match, so an entry matches anywhere in the path; an empty list excludes
        // nothing.
        for (String excluded : excludedPaths) {
            if (path.contains(excluded)) {
                return false;
            }
        }
        return true;
    }

    public MutableLiveData<ImageScan> getScanState() {
        return scanState;
    }

    public final static class MyDirectoryFileFilter extends AbstractFileFilter implements Serializable {
        private static final long serialVersionUID = -991394813941491234L;

        private boolean cache;

        public MyDirectoryFileFilter(boolean isCache) {
            this.cache = isCache;
        }

        public static IOFileFilter INSTANCE(boolean isCache) {
            return new MyDirectoryFileFilter(isCache);
        }

        @Override
        public boolean accept(File file) {
            String fileAbsolutePath = file.getAbsolutePath();
            // Once the search is stopped every file is refused, so a traversal driven by this
            // filter stops going deeper.
            if (FileScanDataDao.searchStopped.get()) {
                return false;
            }
            return file.isDirectory();
        }

        public MyDirectoryFileFilter() {
        }
    }

    public static List<String> getAllowedSuffixes(FileScanDataDao fileScanDataDao) {
        return fileScanDataDao.allowedSuffixes;
    }

    public static void submitTaskOf(FileScanDataDao fileScanDataDao, Runnable task) {
        fileScanDataDao.submitTask(task);
    }

    public static Application getApplication(FileScanDataDao fileScanDataDao) {
        return fileScanDataDao.application;
    }

    public static void postChangeOf(FileScanDataDao fileScanDataDao, boolean isEndScan) {
        fileScanDataDao.postChange(isEndScan);
    }

    public static MutableLiveData<ImageScan> getScanStateOf(FileScanDataDao fileScanDataDao) {
        return fileScanDataDao.scanState;
    }

    public static boolean isImageFileOf(FileScanDataDao fileScanDataDao, File file) {
        return fileScanDataDao.isImageFile(file);
    }

    public static void addFileResultOf(FileScanDataDao fileScanDataDao, File scanFile) {
        fileScanDataDao.scanFile(scanFile);
    }

    public static void scanDirectoriesOf(FileScanDataDao fileScanDataDao, List<String> searchDirs) {
        fileScanDataDao.scanDirectories(searchDirs);
    }

    public static void addDocumentFile(FileScanDataDao fileScanDataDao, DocumentFile scanFile) {
        fileScanDataDao.scanDocumentFile(scanFile);
    }

    public void release() {
    }

    public class DocumentTreeScanTask implements Runnable {
        public DocumentFile rootDocument;

        public DocumentTreeScanTask(DocumentFile file) {
            this.rootDocument = file;
        }

        public final boolean isAllowedPath(String path) {

            // The FILE_CENTER_NAME folder of ImageScanDataDao is always skipped; folders whose
            // path ends with "DCIM" are skipped too unless isDcimIncludedInTree is set, and that
            // end test is case-sensitive.
            if (AndroidVersionUtils.isDcimIncludedInTree()) {
                return !path.toLowerCase().contains(ImageScanDataDao.FILE_CENTER_NAME.toLowerCase());
            }
            return !path.endsWith("DCIM") && !path.toLowerCase().contains(ImageScanDataDao.FILE_CENTER_NAME.toLowerCase());
        }

        public final boolean isScanTarget(DocumentFile f) {
            // Same rule as DirectoryScanTask.isScanTarget: with no allowed suffixes a file must
            // exceed minFileSize, otherwise only its lowercased extension counts and size is
            // ignored.
            String ext = FileUtils.getFileExtension(f.getName()).toLowerCase();
            if (!f.exists()) {
                return false;
            }
            if (FileScanDataDao.getAllowedSuffixes(FileScanDataDao.this).isEmpty()) {
                if (f.length() > getMinFileSize(FileScanDataDao.this).get() && f.length() > 0) {
                    return true;
                } else {
                    return false;
                }
            } else if (FileScanDataDao.getAllowedSuffixes(FileScanDataDao.this).contains(ext)) {
                return true;
            }
            return false;
        }

        /**
         * Tests the path of this task's own root, so a folder is checked through a task for it
         * before it is entered. The match works both ways: a root that is an
         * ancestor of an entry matches, and so does one inside an entry. An empty androidDataDirs
         * accepts everything.
         */
        public final boolean matchesSearchDirs() {
            // Example: with androidDataDirs ["/storage/emulated/0/Android/data/com.example"], a
            // root of "/storage/emulated/0/Android/data" matches because the entry contains it,
            // and ".../com.example/files" matches because it contains the entry.
            String path = UriUtils.uri2File(rootDocument.getUri()).getPath();
            if (ListUtils.isListEmpty(androidDataDirs)) {
                return true;
            }
            for (String item : androidDataDirs) {
                if (path.contains(item) || item.contains(path)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void run() {
            if (searchStopped.get()) {
                return;
            }
            // The document list is the only place this task reads the tree; subfolders are not
            // entered here but handed to new tasks.
            DocumentFile[] list = this.rootDocument.listFiles();
            new StringBuilder().append("list.length:").append(list.length);
            if (list.length == 0) {
                return;
            }
            for (DocumentFile item : list) {
                if (searchStopped.get()) {
                    return;
                } else if (item.isFile()) {
                    if (isScanTarget(item)) {
                        DocumentFileTask task = new DocumentFileTask(item);
                        lastActivityTime.set(System.currentTimeMillis());
                        // Matching files are handled inline on this pool thread rather than
                        // submitted, and each refreshes lastActivityTime so that a folder with
                        // many files keeps the scan alive.
                        task.run();
                    }
                } else if (item.isDirectory()) {
                    String path = UriUtils.uri2File(item.getUri()).getPath();
                    if (isAllowedPath(path)) {
                        // A throwaway task for the child is used only to test its own path; the
                        // task actually submitted is a second one.
                        if (new DocumentTreeScanTask(item).matchesSearchDirs()) {
                            FileScanDataDao.submitTaskOf(FileScanDataDao.this, new DocumentTreeScanTask(item));
                        }
                    } else {
                        continue;
                    }
                }
            }
        }
    }

    public class DocumentFileTask implements Runnable {
        public DocumentFile document;

        public DocumentFileTask(DocumentFile f) {
            this.document = f;
        }

        public void postChangeStatus() {
            FileScanDataDao.postChangeOf(FileScanDataDao.this, false);
        }

        @Override
        public void run() {
            FileScanDataDao.addDocumentFile(FileScanDataDao.this, document);
            // The change is posted from another executor, so this pool thread goes straight back
            // to listing.
            ExecutorUtils.execute(() -> postChangeStatus());
        }
    }

    public class DirectoryScanTask implements Runnable {
        public File rootDir;

        public DirectoryScanTask(File dir) {
            this.rootDir = dir;
        }

        public final boolean isAllowedDir(File f) {
            // The FILE_CENTER_NAME folder of ImageScanDataDao is always skipped; a folder named
            // "DCIM" in any case is skipped too unless isDcimIncluded is set.
            if (AndroidVersionUtils.isDcimIncluded()) {
                return !f.getAbsolutePath().toLowerCase().contains(ImageScanDataDao.FILE_CENTER_NAME.toLowerCase());
            }
            return !f.getName().equalsIgnoreCase("DCIM") && !f.getAbsolutePath().toLowerCase().contains(ImageScanDataDao.FILE_CENTER_NAME.toLowerCase());
        }

        public final boolean isScanTarget(File f) {
            String ext = FileUtils.getFileExtension(f).toLowerCase();
            if (!f.exists()) {
                return false;
            }
            if (FileScanDataDao.getAllowedSuffixes(FileScanDataDao.this).isEmpty()) {
                // With the default floor of 30720 bytes, a 30 KB file is rejected and a 31 KB one
                // accepted; both length tests also drop empty files.
                if (f.length() > getMinFileSize(FileScanDataDao.this).get() && f.length() > 0) {
                    return true;
                } else {
                    return false;
                }
            } else if (FileScanDataDao.getAllowedSuffixes(FileScanDataDao.this).contains(ext)) {
                return true;
            }
            return false;
        }

        @Override
        public void run() {
            if (searchStopped.get()) {
                return;
            }
            // listFiles returns null for a folder that cannot be read, and that case returns
            // without touching results.
            File[] list = rootDir.listFiles();
            if (list == null || list.length == 0) {
                return;
            }
            for (File item : list) {
                if (searchStopped.get()) {
                    return;
                } else if (item.isFile()) {
                    if (isScanTarget(item)) {
                        FileTask task = new FileTask(item);
                        lastActivityTime.set(System.currentTimeMillis());
                        task.run();
                    }
                } else if (item.isDirectory()) {
                    if (isAllowedDir(item)) {
                        // Each subfolder goes through submitTask, which counts it in foundCount
                        // and refreshes lastActivityTime.
                        FileScanDataDao.submitTaskOf(FileScanDataDao.this, new DirectoryScanTask(item));
                    }
                }
            }
        }
    }

    public class FileTask implements Runnable {
        public File file;

        public FileTask(File f) {
            this.file = f;
        }

        public void postChangeStatus() {
            FileScanDataDao.postChangeOf(FileScanDataDao.this, false);
        }

        @Override
        public void run() {
            FileScanDataDao.addFileResultOf(FileScanDataDao.this, file);
            // Posts the progress from another executor, so the pool thread can go on with the next
            // file.
            ExecutorUtils.execute(() -> postChangeStatus());
        }
    }

    // Ends the scan once no task has been started for idleTimeout milliseconds or the search was stopped.
    public class IdleWatchTask implements Runnable {
        @Override
        public void run() {
            // Polls every 500 ms, so with idleTimeout at 2000 the scan ends between 2 and about
            // 2.5 seconds after the last activity, or within 500 ms of a stop.
            while (System.currentTimeMillis() - lastActivityTime.get() < idleTimeout && !searchStopped.get()) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // The flag is set before the release, because the released scan thread reads it at once.
            scanFinished = true;
            finishSignal.release();
        }
    }

    public class CacheImageFilter implements IOFileFilter {
        @Override
        public boolean accept(File file) {
            if (file.isFile() && file.getName().contains("cache") && file.getName().contains("thumb") && file.getName().contains("cache")) {
                return (file.getName().contains("gallery3d") || FileScanDataDao.isImageFileOf(FileScanDataDao.this, file)) && !FileScanDataDao.searchStopped.get() && !FileScanDataDao.isImageFileOf(FileScanDataDao.this, file);
            }
            return false;
        }

        @Override
        public boolean accept(File dir, String name) {
            String path = dir.getAbsolutePath();
            if (FileScanDataDao.searchStopped.get()) {
                return false;
            }
            if (path.toLowerCase().contains(excludedDirName.toLowerCase())) {
                return false;
            }
            if (!path.toLowerCase().contains("tencent".toLowerCase())) {
                return true;
            }
            return false;
        }
    }

    public class LargeFileFilter implements IOFileFilter {
        @Override
        public boolean accept(File file) {
            // Accepts only regular files larger than minFileSize, and nothing after a stop.
            return !FileScanDataDao.searchStopped.get() && file.isFile() && file.length() > FileScanDataDao.getMinFileSize(FileScanDataDao.this).get();
        }

        @Override
        public boolean accept(File dir, String name) {
            // A folder is refused after a stop, when its path contains excludedDirName, or when
            // its path contains "tencent" in any case.
            String path = dir.getAbsolutePath();
            if (FileScanDataDao.searchStopped.get()) {
                return false;
            } else if (path.toLowerCase().contains(excludedDirName.toLowerCase())) {
                return false;
            } else {
                if (!path.toLowerCase().contains("tencent".toLowerCase())) {
                    return true;
                }
                return false;
            }
        }
    }

}

/*
 * Scans device storage for image files and for JPEG data embedded inside cache files, collecting
 * ImageInfo records into one shared synchronized list and reporting progress through a LiveData of
 * ImageScan states. startScan enqueues a ScanStateTask, and a single consumer thread runs queued
 * tasks one after another. Each run resolves storage roots, then scanDirectories spreads
 * DirectoryScanTask and DocumentScanTask work over a fixed pool; these classify each file with
 * buildFileInfo or buildDocumentInfo and process hits inline through scanFile or scanDocumentFile.
 * ScanWaitTask decides completion from lastActivityTime and the pool's task counts, then releases
 * doneSignal to unblock scanDirectories. The searchStop and stopped flags, both set by stop(), are
 * polled throughout so running work returns early.
 */
package cn.misatix.data.recover.core.recover.dao;

import android.app.Application;
import app.util3.AndroidVersion;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;
import androidx.lifecycle.MutableLiveData;

import app.util3.ListUtils;
import app.config3.AppUtils;
import app.core.AppHolder;
import app.recover2.AndroidVersionUtils;
import app.util3.DocumentFileResolver;
import filter.FilterConfig;
import image.ImageFileInfo;
import app.recover.scan.RecoverManager;
import app.recover.scan.ScanResult;
import disk.StorageVolumes;
import executor.ExecutorUtils;
import app.util2.FileCopyUtils;
import app.util2.ImageUtils2;

import cn.misatix.data.recover.core.recover.entity.ImageInfo;
import cn.misatix.data.recover.core.recover.entity.ImageScan;
import cn.misatix.data.recover.core.recover.recover.FileType.JpegThumbFileType;
import cn.misatix.data.recover.core.recover.util.ImageSuffix;
import cn.misatix.data.recover.core.recover.util.ImageType;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.UriUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.io.filefilter.AbstractFileFilter;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.libjpeg.Image;

// 扫描专用类
public class ImageScanDataDao {

    /**
     * Milliseconds without new activity after which ScanWaitTask may end the wait, provided the
     * pool also has no unfinished tasks.
     */
    public static final long DEFAULT_IDLE_TIMEOUT = 2000L;
    public final Application application;
    /**
     * Reset to zero at the start of every ScanStateTask run; postChange declares a local of the
     * same name, which shadows it there.
     */
    public int tempCount;
    /**
     * Singleton slot written by createInstance; getInstance returns whatever is stored here once
     * it is non-null.
     */
    public static ImageScanDataDao instance;
    /**
     * Reset per run and incremented for each record that scanFile, scanFileCache, scanDocumentFile
     * or scanDocumentCache adds to images.
     */
    public int cacheFoundCount;
    public static final String  TAG               = "打印1111";
    /**
     * Hosts the one TaskConsumer loop started by the Application constructor, which keeps whole
     * scans strictly sequential.
     */
    public ExecutorService singleExecutor = Executors.newSingleThreadExecutor();
    /**
     * Replaced by a new pool in each scanDirectories call and set back to null when that call
     * ends; submitTask drops work while it is null or shut down.
     */
    public ExecutorService scanExecutor = null;
    /**
     * Pending scan requests; TaskConsumer trims it so at most one request waits behind the running
     * one.
     */
    public LinkedBlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>();
    /**
     * Set by stop() and cleared at the start of scanDirectories; tasks check it next to searchStop
     * between files.
     */
    public  boolean            stopped             = false;
    /**
     * postChange and postAddData start from getValue() instead of building a new ImageScan, so
     * they rely on a value already being held here.
     */
    public MutableLiveData<ImageScan> scanLiveData = new MutableLiveData<>();
    /**
     * Together with pngEnabled, decides which suffixes count in isJpegOrPngFile and which files
     * buildCacheFileInfo marks valid; JPEG starts enabled and PNG disabled.
     */
    public AtomicBoolean jpgEnabled             = new AtomicBoolean(true);
    public AtomicBoolean  pngEnabled             = new AtomicBoolean(false);
    /**
     * Byte threshold: scanFile and scanDocumentFile need length >= this, parseJpegCache skips
     * smaller segments, and NormalFileFilter needs a length strictly greater.
     */
    public AtomicLong     minFileSize            = new AtomicLong(0);
    /**
     * Never reset, so it counts across scans; scanFile and scanDocumentFile call notifyChange when
     * it reaches a multiple of 30.
     */
    public AtomicInteger  processedCount         = new AtomicInteger(0);
    /**
     * Starts with zero permits and is replaced at the start of each scan; ScanWaitTask releases
     * the one permit that scanDirectories waits to acquire.
     */
    public Semaphore      doneSignal             = new Semaphore(0);
    /**
     * Epoch milliseconds of the last submitTask call or per-file hit; ScanWaitTask measures
     * idleness against it.
     */
    public AtomicLong     lastActivityTime       = new AtomicLong(0);
    public AtomicLong     totalSize              = new AtomicLong(0);
    public long           idleTimeout            = DEFAULT_IDLE_TIMEOUT;
    /**
     * Set true by ScanWaitTask when its wait ends; no scan clears it, so callers reset it through
     * setScanFinished.
     */
    public boolean        scanFinished;
    /**
     * Exclusive lower bound for lastModified in isModifiedInRange; 0 accepts any positive
     * timestamp.
     */
    public long              minModifiedTime        = 0;
    /**
     * Exclusive upper bound; until setMaxModifiedTime is called, isModifiedInRange overwrites it
     * with the current time on every call.
     */
    public long              maxModifiedTime        = System.currentTimeMillis();
    public boolean           hasMaxModifiedTime     = false;
    /**
     * Exclusive byte bounds used by isSizeInRange; a maxImageSize of -1 removes the upper limit.
     */
    public long              minImageSize           = 0;
    public long              maxImageSize           = -1;
    /**
     * Stored by setFileTypeFilter, whose index also picks the excludedNames list.
     */
    public int               fileTypeIndex         = 0;
    /**
     * Compared by matchesSuffix against file extensions; the default value "全部" accepts every
     * file.
     */
    public String            suffixFilter           = "全部";
    /**
     * Explicit roots from setStoragePaths; when empty, getStoragePaths fills this same list, so
     * the resolved roots persist into later scans.
     */
    public List<String>      storagePaths           = new ArrayList<>();
    /**
     * Written concurrently by pool threads, hence the synchronized wrapper; getImages hands out
     * this same list.
     */
    public List<ImageInfo>   images                 = Collections.synchronizedList(new ArrayList<>());
    /**
     * Android/data paths that scanDirectories split off on document-access devices;
     * matchesAndroidDataDir limits descent to them and their ancestors.
     */
    public List<String>      androidDataDirs        = new ArrayList<>();
    /**
     * Substring that an absolute path must contain to pass matchesPathFilter; an empty value
     * accepts all paths.
     */
    public String            pathFilter             = "";
    /**
     * Substrings that reject a file path, or a document directory path, when any one of them
     * occurs in it; replaced by setFileTypeFilter.
     */
    public List<String>     excludedNames      = new ArrayList<>();
    public static final String  FILE_CENTER_NAME = "文件中心";
    /**
     * Path tails taken from wildcard entries by splitWeChatQqPaths; isAllowedChildDir requires one
     * of them for paths under the matching package marker. Both lists are only appended to.
     */
    public List<String>      wechatPaths            = new ArrayList<>();
    public List<String>      qqPaths                = new ArrayList<>();
    /**
     * Static, so it is shared by every instance and readable from the static
     * MyDirectoryFileFilter; set by stop and cleared at the start of scanDirectories.
     */
    public static AtomicBoolean searchStop = new AtomicBoolean(false);
    /**
     * True while a ScanStateTask body runs; cleared on both normal exit and exception.
     */
    public AtomicBoolean scanning = new AtomicBoolean(false);
    /**
     * Kept in step by setItemSelected and selectAllItems, not recounted from the list.
     */
    public AtomicInteger  selectedCount = new AtomicInteger(0);
    /**
     * Counts tasks handed to the pool, incremented under the instance lock in submitTask;
     * postChange reports it as progress and only clearImages resets it.
     */
    public int taskCount               = 0;
    // 初始化
    public ImageScanDataDao() {
        // This constructor does not start a TaskConsumer, so tasks enqueued on such an instance
        // run only after startScanThread is called.
        this.application = AppHolder.getApplication();
    }
    public static ImageScanDataDao getInstance(Application mApplication) {
        // The argument is ignored once an instance exists, so the first Application passed wins.
        return instance != null ? instance : createInstance(mApplication);
    }
    public static ImageScanDataDao createInstance(Application mApplication){
       // Always builds a new instance, and each one starts its own consumer thread, before
       // replacing the stored singleton.
       instance = new ImageScanDataDao(mApplication);
        return  instance;
    }
    public ImageScanDataDao(Application mApplication) {
        this.application = mApplication;
        // Starts the consumer loop at once, so startScan works immediately on instances made this
        // way.
        startScanThread();
    }

    public void release() {
    }

    /**
     * One complete scan run on the consumer thread: posts SCANNING, resets the per-run counters,
     * resolves the roots and blocks inside scanDirectories until the pool is judged idle. It then
     * posts STOP if stop() was called during the run and END_SCAN otherwise; an exception skips
     * that final post, but scanning is still cleared.
     */
    public class ScanStateTask implements Runnable{

        @Override
        public void run() {
            try {
                scanning.set(true);
                scanLiveData.postValue(new ImageScan().setImageScanState(ImageScan.ImageScanState.SCANNING));
                tempCount = 0;
                cacheFoundCount = 0;
                // With preset roots this also folds wildcard entries into package roots through
                // splitWeChatQqPaths before the list is returned.
                List<String> paths = getStoragePaths(application.getApplicationContext());
                scanDirectories(paths);
                scanLiveData.postValue(new ImageScan().setImageScanState(searchStop.get() || stopped?ImageScan.ImageScanState.STOP: ImageScan.ImageScanState.END_SCAN));
            } catch (Exception e) {
                scanning.set(false);
            }
            scanning.set(false);
        }

    }
    public MutableLiveData<ImageScan> getScanLiveData() {
        return this.scanLiveData;
    }
    public boolean isScanning() {
        return scanning.get();
    }

    public boolean isScanFinished() {
        return scanFinished;
    }

    public void setScanFinished(boolean isScanFinish) {
        this.scanFinished = isScanFinish;
    }

    public void startScan() {
        // START_SCAN is posted from the caller's thread right away, while the scan itself begins
        // later on the consumer thread, which then posts SCANNING.
        scanLiveData.postValue(new ImageScan().setImageScanState(ImageScan.ImageScanState.START_SCAN));
        enqueueScanTask();
    }

    public RecoverManager getRecoverManager() {
        return RecoverManager.getInstance();
    }

    /**
     * Adjusts the counter by one per call whatever the item's previous state was, so it stays
     * correct only when callers toggle items; a deselect below zero is clamped back to 0.
     */
    public void setItemSelected(boolean isSelected, ImageInfo imageInfo) {
        imageInfo.setSelect(isSelected);
        if (isSelected) {
            selectedCount.incrementAndGet();
        } else {
            selectedCount.decrementAndGet();
            if (selectedCount.get() < 0) selectedCount.set(0);

        }
        scanLiveData.postValue(new ImageScan().setImageScanState(ImageScan.ImageScanState.CLICK));
    }
    /**
     * Indices 0 to 5 each load a different exclusion list from the "img" group of FilterConfig;
     * any other index is stored but leaves the previous excludedNames in place.
     */
    public void setFileTypeFilter(int typeIndex) {
        this.fileTypeIndex = typeIndex;
        switch (typeIndex) {
            case 0:
                excludedNames = FilterConfig.getFilters("img", "clear_all");
                break;
            case 1:
                excludedNames = FilterConfig.getFilters("img", "clear_qq");
                break;
            case 2:
                excludedNames = FilterConfig.getFilters("img", "clear_wx");
                break;
            case 3:
                excludedNames = FilterConfig.getFilters("img", "clear_dd");
                break;
            case 4:
                excludedNames = FilterConfig.getFilters("img", "clear_other");
                break;
            case 5:
                excludedNames = FilterConfig.getFilters("img", "clear_system_app");
                break;

            default:
                break;
        }
    }
    public List<ImageInfo> getImages() {
        // Returns the live list that workers keep appending to; under the
        // Collections.synchronizedList contract, iteration has to synchronize on the list itself.
        return images;
    }
    public int getSelectedCount() {
        return selectedCount.get();
    }
    /**
     * Tasks see the flags between files and return, submitTask drops new work, ScanWaitTask breaks
     * out and releases doneSignal, and postChange and postAddData stop posting.
     */
    public void stop() {
        searchStop.set(true);
        stopped = true;
    }

    public void selectAll() {
        selectAllItems(true);
    }

    /**
     * Marks every non-null entry and then sets the count to images.size(); the CHECK post carries
     * taskCount as its progress.
     */
    public final void selectAllItems(boolean isSelect) {

        if (isSelect) {
            for (int i = 0; i < images.size(); i++) {
                if (images.get(i) != null) {

                    images.get(i).setSelect(true);

                }
            }
            selectedCount.set(images.size());

            scanLiveData.postValue(new ImageScan().setImageScanState(ImageScan.ImageScanState.CHECK).setProgress(taskCount));
        } else {
            for (int i = 0; i < images.size(); i++) {
                if (images.get(i) != null) {
                    images.get(i).setSelect(false);

                }
            }
            selectedCount.set(0);
            scanLiveData.postValue(new ImageScan().setImageScanState(ImageScan.ImageScanState.CHECK).setProgress(taskCount));

        }

    }

    public void deselectAll() {
        selectAllItems(false);
    }

    public final void startScanThread() {
        // The single-thread executor gives its only thread to this endless loop, so tasks for this
        // executor submitted after it do not run.
        singleExecutor.execute(new TaskConsumer());

    }

    // 将任务放入队列
    public void enqueueScanTask() {
        try {
            // put on this unbounded queue returns at once; the request runs when the consumer
            // takes it.
            taskQueue.put(new ScanStateTask());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 任务消费者，按照顺序执行任务
    public class TaskConsumer implements Runnable {

        @Override
        public void run() {
            try {
                while (true) {
                    Runnable task = taskQueue.take(); // 获取队列中的任务
                    // 执行任务
                    if (task != null) {
                        task.run();
                    }
                    // 只保留最新的一个待执行任务
                    while (taskQueue.size() > 1) {
                        taskQueue.poll();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setMinImageSize(long sizemin) {
        this.minImageSize = sizemin;
    }

    public void setMaxImageSize(long sizemax) {
        this.maxImageSize = sizemax;
    }

    public void setMinFileSize(long size) {
        minFileSize.set(size);
    }

    public void setPathFilter(String pathFilter) {
        this.pathFilter = pathFilter;
    }

    public void setSuffixFilter(String suffixFilter) {
        this.suffixFilter = suffixFilter;
    }

    /**
     * Copies into a fresh list so that the caller's list is not changed when getStoragePaths and
     * splitWeChatQqPaths edit storagePaths later.
     */
    public void setStoragePaths(List<String> listPath) {
        this.storagePaths = new ArrayList<>();
        this.storagePaths.addAll(listPath);
    }


    public void setMinModifiedTime(long timemin) {
        this.minModifiedTime = timemin;
    }

    /**
     * Once called, hasMaxModifiedTime stays true, so isModifiedInRange keeps this bound instead of
     * moving it to the current time.
     */
    public void setMaxModifiedTime(long timemax) {
        this.maxModifiedTime = timemax;
        this.hasMaxModifiedTime = true;
    }
    /**
     * Preset roots win. Otherwise StorageManager.getVolumePaths is called by reflection; any
     * failure there is printed, and if nothing was found the external storage directory is used
     * instead. Results are added to storagePaths itself, so the next call sees a non-empty list
     * and takes the first branch.
     */
    public List<String> getStoragePaths(Context context) {
        if (!ListUtils.isListEmpty(storagePaths)) {
            splitWeChatQqPaths();
            return storagePaths;
        }
        // 方法1：使用StorageManager
        try {
            StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            Method getVolumePathsMethod = StorageManager.class.getMethod("getVolumePaths");
            String[] paths = (String[]) getVolumePathsMethod.invoke(storageManager);
            if (paths != null && paths.length > 0) {
                storagePaths.addAll(Arrays.asList(paths));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 方法2：获取外部存储目录
        if (storagePaths.size() == 0) {
            if (Environment.getExternalStorageDirectory() != null) {
                String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
                storagePaths.add(externalStoragePath);

            }
        }
        return storagePaths;
    }
    public final void splitWeChatQqPaths() {
        String pattern = "/*/";

        List<String> wechatEntries = new ArrayList<>();

        List<String> qqEntries = new ArrayList<>();
        for (String item : storagePaths) {

            if (item.contains("com.tencent.mm")) {
                if (item.contains(pattern)) {

                    int index = item.indexOf(pattern) + pattern.length() - 1;

                    String part = item.substring(index);
                    wechatPaths.add(part);
                    wechatEntries.add(item);
                }


            }
            if (item.contains("com.tencent.mobileqq")) {
                if (item.contains(pattern)) {

                    int index = item.indexOf(pattern) + pattern.length() - 1;

                    String part = item.substring(index);
                    qqPaths.add(part);
                    qqEntries.add(item);
                }

            }
        }

        if (!ListUtils.isListEmpty(wechatEntries)){
            storagePaths.removeAll(wechatEntries);
            String baseWechatPath =  "/com.tencent.mm";
            storagePaths.add(Environment.getExternalStorageDirectory()+"/Android/data"+baseWechatPath);
        }

        if (!ListUtils.isListEmpty(qqEntries)){
            storagePaths.removeAll(qqEntries);
            String baseQQPath =  "/com.tencent.mobileqq";
            storagePaths.add(Environment.getExternalStorageDirectory()+"/Android/data"+baseQQPath);
        }

    }

    /**
     * Matches by lowercase substring, so "vfat" and "exfat" pass through "fat" and "ext4" passes
     * through "ext".
     */
    public final boolean isSupportedFileSystem(String fileSystemType) {
        String type = fileSystemType.toLowerCase(Locale.ROOT);
        return type.contains("fat") || type.contains("ext") || type.contains("ntfs") || type.contains("btrfs")
                || type.contains("yaffs") || type.contains("fuseblk") || type.contains("usbfs") || type.contains("iso9660")
                || type.contains("f2fs") || type.contains("hfs");
    }

    /**
     * Runs one scan pass on the calling thread and returns only after the idle wait finishes or a
     * stop is requested. The pool size is the processor count capped at 5: eight cores give 5
     * threads and four cores give 4.
     */
    public final void scanDirectories(List<String> supportFileDirs) {
        searchStop.set(false);
        stopped =false;
        doneSignal = new Semaphore(0);
        int cpuCount = Runtime.getRuntime().availableProcessors();
        if (cpuCount > 5) cpuCount = 5;
        scanExecutor = Executors.newFixedThreadPool(cpuCount);
        ((ThreadPoolExecutor) scanExecutor).setKeepAliveTime(2, TimeUnit.SECONDS);
        // Resets the idle clock for this run before the wait starts, because ScanWaitTask
        // measures inactivity from this value.
        lastActivityTime.set(System.currentTimeMillis());
        // shutdown right after execute lets the already submitted ScanWaitTask run to the end, and
        // the thread exits afterwards.
        ExecutorService waitScan = Executors.newSingleThreadExecutor();
        waitScan.execute(new ScanWaitTask());
        waitScan.shutdown();
        // 需要通过DocumentFile访问时，Android/data目录改用SAF扫描，其余目录按普通文件扫描
        if (AndroidVersion.needsDocumentAccess()) {
            // Paths containing Android/data are left out of the File walk; only the document tree
            // below covers them on these devices.
            List<String> qqWxFilter= new ArrayList<>();
            List<String> paths = new ArrayList<>();
            for (String s : supportFileDirs) {
                if (s.contains("Android/data")) {
                    qqWxFilter.add(s);
                }else {
                    paths.add(s);
                }
            }
            if (!ListUtils.isListEmpty(paths)){
                for (String supportFileDir : paths) {
                    File file = new File(supportFileDir);
                    boolean exists = file.exists();
                    boolean directory = file.isDirectory();
                    if (!exists || !directory) continue;
                    submitTask(new DirectoryScanTask(file));
                }
            }
            // Empty when no Android/data path was requested, and in that case
            // matchesAndroidDataDir lets every directory under the tree through.
            androidDataDirs = qqWxFilter;
            // One DocumentScanTask is always rooted at the Android/data tree URI that
            // DocumentFileResolver builds, whatever roots were requested.
            String androidDataPath = DocumentFileResolver.storageRoot + "Android/data";
            DocumentFile documentFile = DocumentFile.fromTreeUri(AppUtils.getApplication(), Uri.parse(DocumentFileResolver.toTreeUri(androidDataPath)));
            submitTask(new DocumentScanTask(documentFile));
        } else {
            for (String supportFileDir : supportFileDirs) {
                File file = new File(supportFileDir);
                boolean exists = file.exists();
                boolean directory = file.isDirectory();
                if (!exists || !directory) continue;
                submitTask(new DirectoryScanTask(file));
            }
        }

        // If the wait is interrupted, the trace is printed and the pool is shut down without
        // waiting for ScanWaitTask.
        try {
            // 阻塞调用线程，直到等待任务释放信号量
            doneSignal.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // shutdown lets queued tasks finish but accepts no new ones, and clearing the field makes
        // submitTask drop later submissions from tasks still running.
        scanExecutor.shutdown();
        scanExecutor = null;
        // Final progress post carrying taskCount; postChange skips it when a stop was requested.
        postChange(true);
    }



    /**
     * The activity clock moves even when the task is then dropped because the pool is gone. The
     * increment shares the instance monitor with postChange, so a progress post never reads
     * taskCount in the middle of an increment.
     */
    public final void submitTask(Runnable task) {
        if (searchStop.get()) return;
        lastActivityTime.set(System.currentTimeMillis());
        ExecutorService executor = scanExecutor;
        if (executor != null && !executor.isShutdown()) {
            synchronized (this) {
                taskCount++;
            }
            executor.execute(task);
        }
    }

    /**
     * Lists one directory, processes its qualifying files inline on the current pool thread and
     * submits each subdirectory as a new task, so branches of the tree are walked in parallel.
     */
    public class DirectoryScanTask implements Runnable {
        public File dir;

        public DirectoryScanTask(File dir) {
            this.dir = dir;
        }

        /**
         * Under scoped storage only paths containing FILE_CENTER_NAME are refused; otherwise an
         * entry named DCIM in any letter case is refused as well.
         */
        public final boolean shouldScan(File file) {
            if (AndroidVersionUtils.isScopedStorage()) {
                return !file.getAbsolutePath().toLowerCase().contains(FILE_CENTER_NAME.toLowerCase());
            } else {
                return !file.getName().equalsIgnoreCase("DCIM") && !file.getAbsolutePath().toLowerCase().contains(FILE_CENTER_NAME.toLowerCase());
            }
        }

        public final boolean fileExists(File file) {
            return file.exists();
        }

        @Override
        public void run() {
            if (searchStop.get() || stopped) return;
            // listFiles gives null for unreadable paths or non-directories; both that and an empty
            // directory end the task quietly.
            File[] files = dir.listFiles();
            if (files == null || files.length == 0) return;
            for (File file : files) {
                if (searchStop.get() || stopped) return;
                if (file.isFile()) {
                    if (!fileExists(file)) continue;
                    ImageFileInfo imageFileInfo = buildFileInfo(file);
                    if (imageFileInfo.isValid()) {
                        FileImageTask task = new FileImageTask(file, imageFileInfo);
                        // Touching the clock before each hit keeps ScanWaitTask waiting while
                        // files are still being found.
                        lastActivityTime.set(System.currentTimeMillis());
                        task.run();
                    }
                } else if (file.isDirectory()) {
                    submitTask(new DirectoryScanTask(file));
                }
            }
        }

    }

    /**
     * Runs synchronously inside DirectoryScanTask rather than being queued; after scanFile it
     * hands itself to ImageScanDaoRunnable on the UI thread.
     */
    public class FileImageTask implements Runnable {
        public File file;
        public ImageFileInfo info;

        public FileImageTask(File file, ImageFileInfo info) {
            this.file = file;
            this.info = info;
        }

        public void notifyChange() {
            postChange(false);
        }

        @Override
        public void run() {
            scanFile(file, info.isCache(),info);
            ExecutorUtils.runOnUiThread(new ImageScanDaoRunnable(this));
        }
    }

    /**
     * Same walk as DirectoryScanTask, but over DocumentFile children from a tree URI, for
     * directories reached only through document access.
     */
    public class DocumentScanTask implements Runnable {
        public DocumentFile dir;

        public DocumentScanTask(DocumentFile dir) {
            this.dir = dir;
        }

        /**
         * Applies the same DCIM and FILE_CENTER_NAME rules as DirectoryScanTask.shouldScan, on a
         * File path.
         */
        public final boolean shouldScan(File file) {
            if (AndroidVersionUtils.isScopedStorage()) {
                return !file.getAbsolutePath().toLowerCase().contains(FILE_CENTER_NAME.toLowerCase());
            } else {
                return !file.getName().equalsIgnoreCase("DCIM") && !file.getAbsolutePath().toLowerCase().contains(FILE_CENTER_NAME.toLowerCase());
            }
        }

        public final boolean fileExists(DocumentFile file) {
            return file.exists();
        }
        // 当前目录是否在需要保留的Android/data子目录中
        public final boolean matchesAndroidDataDir() {
            // Matching works in both directions, so ancestors of a kept directory (needed to reach
            // it) and its descendants both pass. An empty androidDataDirs passes everything. It
            // tests this task's own dir, so a child is checked through a task for it.
            String filePath = UriUtils.uri2File(dir.getUri()).getPath();
            if (ListUtils.isListEmpty(androidDataDirs)) return true;
            for (String androidDataDir : androidDataDirs) {
                if (filePath.contains(androidDataDir) || androidDataDir.contains(filePath)) {
                    return true;
                }
            }
            return false;
        }
        @Override
        public void run() {
            // Only searchStop is checked before listing; the loop below also checks stopped
            // between children.
            if (searchStop.get()) return;
            DocumentFile[] files = dir.listFiles();
            if (files == null || files.length == 0) return;
            for (DocumentFile file : files) {
                if (searchStop.get()) return;
                if (stopped) return;
                if (file.isFile()) {
                    if (!fileExists(file)) continue;
                    // buildDocumentInfo returns null for a child that no longer exists, hence the
                    // null test before isValid.
                    ImageFileInfo imageFileInfo = buildDocumentInfo(file);
                    if (imageFileInfo != null && imageFileInfo.isValid()) {
                        DocumentImageTask task = new DocumentImageTask(file, imageFileInfo);
                        lastActivityTime.set(System.currentTimeMillis());
                        task.run();
                    }
                } else if (file.isDirectory()) {
                    // The child's path from DocumentFileResolver is checked against excludedNames
                    // before the Android/data restriction is applied.
                    String docPath = DocumentFileResolver.getDocumentPath(file.getUri().toString());
                    if (isNotExcluded(docPath) && new DocumentScanTask(file).matchesAndroidDataDir()) {
                        submitTask(new DocumentScanTask(file));
                    }
                }
            }
        }
    }
    /**
     * Like FileImageTask but for DocumentFile input; it returns before any work when a stop is
     * requested and reports through ImageScanGroupRunnable on the UI thread.
     */
    public class DocumentImageTask implements Runnable {
        public DocumentFile file;
        public ImageFileInfo info;

        public DocumentImageTask(DocumentFile file, ImageFileInfo info) {
            this.file = file;
            this.info = info;
        }

        public void notifyChange() {
            postChange(false);
        }

        @Override
        public void run() {
            if (searchStop.get()) return;
            scanDocumentFile(file, info.isCache(), info);
            ExecutorUtils.runOnUiThread(new ImageScanGroupRunnable(this));
        }
    }

    public class ScanWaitTask implements Runnable {
        @Override
        public void run() {
            // Scan completion is judged by inactivity and an idle pool. The wait ends once no pool
            // task is pending and neither submitTask nor a per-file hit has touched
            // lastActivityTime for idleTimeout (2000 ms by default), or once a stop is requested.
            // The clock is polled every 500 ms, so the end is noticed up to half a second late.
            ThreadPoolExecutor pool = (ThreadPoolExecutor) scanExecutor;
            // Example: 1500 ms after the last activity with 10 tasks taken and 10 completed, the
            // first test still holds and the loop sleeps; past 2000 ms with equal counts both
            // tests fail and the wait ends.
            while (System.currentTimeMillis() - lastActivityTime.get() < idleTimeout
                    || pool.getCompletedTaskCount() < pool.getTaskCount()) {
                if (searchStop.get()) break;
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // The permit is released before scanFinished is set, so the thread woken in
            // scanDirectories can run before the flag changes.
            doneSignal.release();
            scanFinished = true;
        }
    }

    public final void notifyChange() {
        postChange(false);
    }

    /**
     * Progress is the number of submitted tasks, not the number of images found; the state CHANGE
     * is applied to the value from getValue() and posted again.
     */
    public final synchronized void postChange(boolean isEnd) {
        if (searchStop.get()) return;
        int tempCount = this.taskCount;
        scanLiveData.postValue(scanLiveData.getValue().setImageScanState(ImageScan.ImageScanState.CHANGE).setProgress(tempCount));
    }

    //----------------------------------------------------
    public final void scanFile(File file, boolean isCache,ImageFileInfo imageFileInfo) {

        // Stops are checked before any I/O; cache-flagged files go to the byte-level JPEG search
        // and all others become one ImageInfo each.
        if (stopped || searchStop.get()) return;

        if (isCache) {
            scanFileCache(file);
        } else {
            long fileSize = file.length();
            if (fileSize >= minFileSize.get()) {
                ImageInfo imageInfo = new ImageInfo();
                imageInfo.setCache(0);
                imageInfo.setImgPath(file.getAbsolutePath());
                imageInfo.setItemType(1);
                imageInfo.setCreateTime(FileUtils.getFileLastModified(file.getAbsoluteFile()));
                imageInfo.setImageType(ImageType.IMAGE);
                imageInfo.setImgSize(file.length());
                imageInfo.setImgSizeStr(FileCopyUtils.formatFileSize(file.length()));
                imageInfo.setImageSuffix(imageFileInfo.getImageSuffix());
                // Width and height come from the file at this path; a non-positive value in either
                // returns before processedCount changes.
                int[] imageSize = ImageUtils2.getImageSizeByPath(imageInfo.getImgPath());
                imageInfo.setImgWidth(imageSize[0]);
                imageInfo.setImgHeight(imageSize[1]);
                if (imageInfo.getImgWidth() <= 0 || imageInfo.getImgHeight() <= 0) return;
                try {
                    if (!searchStop.get()){
                        // Size bounds are checked only here, after decoding, so files outside the
                        // range still add to processedCount below.
                        if(isSizeInRange(imageInfo)){
                            images.add(imageInfo);
                            cacheFoundCount++;
                        }
                    }

                    // Every 30th counted image, at 30, 60 and so on, posts progress, which limits
                    // LiveData traffic during large scans.
                    if (processedCount.incrementAndGet() % 30 == 0) {
                        notifyChange();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }
    /**
     * Decides by extension first; a PNG name counts only when it did not already match as JPEG.
     * Otherwise it falls back to the suffix ImageUtils2.getSuffixFromPath reports, still gated by
     * jpgEnabled and pngEnabled.
     */
    public final boolean isJpegOrPngFile(File file) {
        String path = file.getAbsolutePath();
        String lowerPath = path.toLowerCase();
        boolean isJpeg = jpgEnabled.get() && (lowerPath.endsWith(".jpg") || lowerPath.endsWith(".jpeg"));
        boolean isPng = pngEnabled.get() && !isJpeg && lowerPath.endsWith(".png");
        if (isJpeg || isPng) {
            return true;
        } else {
            ImageSuffix suffixFromPath = ImageUtils2.getSuffixFromPath(path);
            isJpeg = jpgEnabled.get() && suffixFromPath == ImageSuffix.JPEG;
            isPng = pngEnabled.get() && suffixFromPath == ImageSuffix.PNG;
            return isJpeg || isPng;
        }
    }

    // 通过libjpeg解析缓存文件中包含的多张JPEG
    public final void parseJpegCache(File file) {
        // The native Image reports how many JPEGs the file holds and each one's head and tail
        // offsets; each segment is then read back from the file through RandomAccessFile.
        Image image = new Image();
        image.load(file.getAbsolutePath());
        if (image.isImage()) {
            long count = image.getImageCount();
            RandomAccessFile randomAccessFile = null;
            try {
                randomAccessFile = new RandomAccessFile(file.getAbsolutePath(), "r");
                long length = randomAccessFile.length();
                for (int index = 0; index < count; index++) {
                    ImageInfo imageInfo = new ImageInfo();
                    imageInfo.setCache(1);
                    imageInfo.setImgPath(file.getAbsolutePath());
                    imageInfo.setCreateTime(FileUtils.getFileLastModified(file.getAbsoluteFile()));
                    imageInfo.setItemType(1);
                    imageInfo.setHeadIndex(image.getHeadIndex(index));
                    imageInfo.setTailIndex(image.getTailIndex(index));
                    imageInfo.setImageType(ImageType.IMAGECACHE);
                    // Size counts the tail position plus two bytes, e.g. head 100 and tail 1098
                    // give 1098 − 100 + 2 = 1000 bytes.
                    imageInfo.setImgSize(imageInfo.getTailIndex() - imageInfo.getHeadIndex() + 2);
                    if (imageInfo.getImgSize() < minFileSize.get()) continue;
                    imageInfo.setImgSizeStr(FileCopyUtils.formatFileSize(imageInfo.getImgSize()));
                    imageInfo.setImageSuffix(ImageSuffix.JPEG);
                    int size = (int) imageInfo.getImgSize();
                    // 超出文件末尾时截断到文件末尾
                    if (size + imageInfo.getHeadIndex() > length) {
                        size = (int) (length - imageInfo.getHeadIndex());
                        imageInfo.setImgSize(size);
                    }
                    byte[] data = new byte[size];
                    randomAccessFile.seek(imageInfo.getHeadIndex());
                    randomAccessFile.readFully(data, 0, size);
                    int[] imageSize = ImageUtils2.getImageSizeFromBytes(data);
                    imageInfo.setImgWidth(imageSize[0]);
                    imageInfo.setImgHeight(imageSize[1]);
                    // Segments that do not decode to positive dimensions are skipped without
                    // touching processedCount.
                    if (imageInfo.getImgWidth() > 0 && imageInfo.getImgHeight() > 0) {
                        if (!searchStop.get() && isSizeInRange(imageInfo)) {
                            images.add(imageInfo);
                        }
                        if (processedCount.incrementAndGet() % 30 != 0) {
                            notifyChange();
                        }
                    }
                }
            } catch (IOException e) {
                // 读取失败时放弃该文件
            } finally {
                if (randomAccessFile != null) {
                    try {
                        randomAccessFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Runs whether or not the file loaded as an image, freeing the native handle in both
        // cases.
        image.release();
    }

    /**
     * Searches a file for JPEG headers with a 1 MiB buffer split into two 512 KiB halves. Each
     * pass shifts the upper half down, reads the next chunk into the upper half and scans the
     * lower half, so a header near the end of one chunk can still be checked against bytes from
     * the next. offset is the file position of data[0].
     */
    public final void scanFileCache(File file) {
        JpegThumbFileType jpegThumb = new JpegThumbFileType();

        final int bufsize = 1024 * 1024;
        final int readsize = bufsize >> 1;
        byte[] data = new byte[bufsize];
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            int lastReadSize = 0;
            long offset = 0;
            boolean isEnd = false;
            // 后半段读入新数据，前半段保留上一块数据，扫描上一块以便匹配跨块的文件头
            while (true) {
                // Example for a 700 KiB file: pass one reads 524288 bytes and scans nothing; pass
                // two reads 192512, scans the first chunk at offset 0 and sets isEnd; pass three
                // reads nothing, scans the 192512 bytes at offset 524288 and returns.
                System.arraycopy(data, readsize, data, 0, readsize);
                int read = in.read(data, readsize, readsize);

                for (int i = 0; i < lastReadSize; i++) {
                    if (jpegThumb.isJpegHeaderAt(data, i)) {
                        ScanResult finallyBean = new ScanResult(jpegThumb, jpegThumb.getTypes().get(0), 0L);
                        finallyBean.setPath(file.getAbsolutePath());
                        // Absolute position of the header in the file, which calcSize and
                        // getThumbnail use through the RecoverManager volume.
                        finallyBean.setPosition(i + offset);
                        jpegThumb.calcSize(getRecoverManager().getVolume(), finallyBean);
                        try {
                            Bitmap bitmap = jpegThumb.getThumbnail(getRecoverManager().getVolume(), finallyBean);

                            if (bitmap != null) {
                                ImageInfo imageInfo = new ImageInfo();
                                imageInfo.setCache(1);

                                imageInfo.setImgPath(file.getAbsolutePath());
                                imageInfo.setCreateTime(FileUtils.getFileLastModified(file.getAbsoluteFile()));
                                imageInfo.setItemType(1);
                                imageInfo.setHeadIndex(finallyBean.getPosition());
                                imageInfo.setImgSize(finallyBean.getSize());
                                // Tail uses the same two-byte convention as parseJpegCache, e.g.
                                // position 4096 and size 10000 give tail 14094.
                                imageInfo.setTailIndex(finallyBean.getSize() + finallyBean.getPosition() - 2);
                                imageInfo.setImageType(ImageType.IMAGECACHE);

                                imageInfo.setImgSizeStr(FileCopyUtils.formatFileSize(imageInfo.getImgSize()));
                                imageInfo.setImageSuffix(ImageSuffix.JPEG);
                                imageInfo.setImgWidth(bitmap.getWidth());
                                imageInfo.setImgHeight(bitmap.getHeight());
                                // Cache hits are added without the minFileSize or isSizeInRange
                                // checks that plain files go through.
                                if (!searchStop.get() && !stopped) {
                                    images.add(imageInfo);
                                    cacheFoundCount++;
                                }

                                // Only the bitmap's dimensions are kept, so it is recycled at once
                                // to free its pixel memory.
                                bitmap.recycle();
                            }
                            // Skips one extra byte after a header has been handled.
                            i++;
                        } catch (Exception ignored) {
                            ignored.getMessage();
                            ignored.printStackTrace();
                        }
                    }
                }
                offset += lastReadSize;
                if (isEnd) {
                    StorageVolumes.closeQuietly(in);
                    return;
                }
                // A short read marks the last chunk; one more pass is still needed to scan it,
                // since each pass scans the previous chunk.
                if (read != readsize) {
                    isEnd = true;
                }
                lastReadSize = read;
            }
        } catch (Exception e) {
            e.printStackTrace();
            StorageVolumes.closeQuietly(in);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
    /**
     * Document-file form of scanFile: the path comes from UriUtils.uri2File, dimensions come from
     * the DocumentFile, and the same size, stop and 30-item progress rules apply.
     */
    public final void scanDocumentFile(DocumentFile file, boolean isCache,ImageFileInfo imageFileInfo) {
        if (stopped || searchStop.get()) return;

        String filePath = UriUtils.uri2File(file.getUri()).getPath();
        if (isCache) {
            scanDocumentCache(file);
        } else {
            long fileSize = file.length();

            if (fileSize >= minFileSize.get()) {
                ImageInfo imageInfo = new ImageInfo();
                imageInfo.setCache(0);
                imageInfo.setImgPath(filePath);
                imageInfo.setItemType(1);
                imageInfo.setCreateTime(FileUtils.getFileLastModified(filePath));
                imageInfo.setImageType(ImageType.IMAGE);
                imageInfo.setImgSize(file.length());
                imageInfo.setImgSizeStr(FileCopyUtils.formatFileSize(file.length()));
                imageInfo.setImageSuffix(imageFileInfo.getImageSuffix());
                int[] imageSize = ImageUtils2.getImageSize(file);
                imageInfo.setImgWidth(imageSize[0]);
                imageInfo.setImgHeight(imageSize[1]);
                if (imageInfo.getImgWidth() <= 0 || imageInfo.getImgHeight() <= 0) return;
                try {
                    if (!searchStop.get()){
                        if(isSizeInRange(imageInfo)){
                            images.add(imageInfo);
                            cacheFoundCount++;
                        }
                    }

                    if (processedCount.incrementAndGet() % 30 == 0) {
                        notifyChange();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }
    }
    /**
     * Same two-half window as scanFileCache, but over a ContentResolver stream, and it posts
     * progress once the file has been fully scanned.
     */
    public final void scanDocumentCache(DocumentFile file) {
        JpegThumbFileType jpegThumb = new JpegThumbFileType();
        final int bufsize = 1024 * 1024;
        final int readsize = bufsize >> 1;
        byte[] data = new byte[bufsize];
        InputStream in = null;
        try {
            final Context context = AppUtils.getApplication();
            ContentResolver contentResolver = context.getContentResolver();
            in = contentResolver.openInputStream(file.getUri());

            int lastReadSize = 0;
            long offset = 0;
            boolean isEnd = false;
            // 后半段读入新数据，前半段保留上一块数据，扫描上一块以便匹配跨块的文件头
            while (true) {
                System.arraycopy(data, readsize, data, 0, readsize);
                int read = 0;
                int n;
                // Keeps reading until the upper half is full or the stream ends, so a short count
                // only happens at end of stream.
                while (read < readsize && (n = ((FileInputStream) in).read(data, readsize + read, readsize - read)) != -1) {
                    read += n;
                }

                for (int i = 0; i < lastReadSize; i++) {
                    if (jpegThumb.isJpegHeaderAt(data, i)) {
                        ScanResult finallyBean = new ScanResult(jpegThumb, jpegThumb.getTypes().get(0), 0L);
                        // The path is computed again for each hit and recorded on both the
                        // ScanResult and the ImageInfo.
                        String fileCachePath = UriUtils.uri2File(file.getUri()).getPath();
                        finallyBean.setPath(fileCachePath);
                        finallyBean.setPosition(i + offset);
                        jpegThumb.calcSize(getRecoverManager().getVolume(), finallyBean);
                        try {
                            Bitmap bitmap = finallyBean.getFileType().getThumbnail(getRecoverManager().getVolume(), finallyBean);

                            if (bitmap != null) {
                                ImageInfo imageInfo = new ImageInfo();
                                imageInfo.setCache(1);

                                imageInfo.setImgPath(fileCachePath);
                                imageInfo.setCreateTime(FileUtils.getFileLastModified(fileCachePath));
                                imageInfo.setItemType(1);
                                imageInfo.setHeadIndex(finallyBean.getPosition());
                                imageInfo.setImgSize(finallyBean.getSize());
                                imageInfo.setTailIndex(imageInfo.getImgSize() + finallyBean.getPosition() - 2);
                                imageInfo.setImgSizeStr(FileCopyUtils.formatFileSize(imageInfo.getImgSize()));
                                imageInfo.setImageType(ImageType.IMAGECACHE);
                                imageInfo.setImageSuffix(ImageSuffix.JPEG);
                                imageInfo.setImgWidth(bitmap.getWidth());
                                imageInfo.setImgHeight(bitmap.getHeight());
                                if (!searchStop.get() && !stopped) {
                                    images.add(imageInfo);
                                    cacheFoundCount++;
                                }

                                bitmap.recycle();
                            }
                            i++;
                        } catch (Exception ignored) {
                            ignored.getMessage();
                            ignored.printStackTrace();
                        }
                    }
                }
                offset += lastReadSize;
                if (isEnd) {
                    StorageVolumes.closeQuietly(in);
                    notifyChange();
                    return;
                }
                if (read != readsize) {
                    isEnd = true;
                }
                lastReadSize = read;
            }
        } catch (Exception e) {
            e.printStackTrace();
            StorageVolumes.closeQuietly(in);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }


    /**
     * Resets the progress counter together with the list, so the next scan's progress starts from
     * zero.
     */
    public void clearImages() {
        if (images != null) {
            images.clear();
        }
        taskCount = 0;
    }

    /**
     * Uses the value currently held, like postChange, and posts nothing once a stop is requested.
     */
    public final void postAddData() {
        if (!searchStop.get())
        scanLiveData.postValue(scanLiveData.getValue().setImageScanState(ImageScan.ImageScanState.ADD_DATA));
    }

    /**
     * Directory filter for commons-io FileUtils.listFiles: it accepts every directory until a stop
     * is requested, after which recursion goes no further.
     */
    public static final class MyDirectoryFileFilter extends AbstractFileFilter implements Serializable {
        private static final long serialVersionUID = -991394813941491234L;
        private boolean cache;

        public MyDirectoryFileFilter(boolean cache) {
            this.cache = cache;
        }

        public MyDirectoryFileFilter() {
        }

        public static IOFileFilter INSTANCE(boolean cache){

            return new MyDirectoryFileFilter(cache);
        }

        @Override
        public boolean accept(File file) {
            return !searchStop.get()  && file.isDirectory() ;
        }
    }

    /**
     * File filter for cache listing: after simplifying, a file passes when its name contains
     * "cache", "thumb" and "gallery3d", isJpegOrPngFile is false and no stop is requested.
     */
    public class CacheFileFilter implements IOFileFilter {

        @Override
        public boolean accept(File file) {
            if (!file.isFile()) {
                return false;
            }
            return  file.getName().contains("cache")
                    && file.getName().contains("thumb")
                    && file.getName().contains("cache")
                    && (file.getName().contains("gallery3d")
                    || isJpegOrPngFile(file))
                    && !searchStop.get()
                    && !isJpegOrPngFile(file);
        }

        @Override
        public boolean accept(File dir, String name) {
            // Rejects names inside directories whose path contains FILE_CENTER_NAME or the other
            // lowercase marker tested here.
            String absolutePath = dir.getAbsolutePath();
            boolean isBlackListed =  absolutePath.toLowerCase().contains(FILE_CENTER_NAME.toLowerCase());
            boolean hasFilteredName =  absolutePath.toLowerCase().contains("tencent".toLowerCase());
            return !searchStop.get() && !isBlackListed && !hasFilteredName;
        }
    }

    public class NormalFileFilter implements IOFileFilter {

        @Override
        public boolean accept(File file) {
            // Requires a length strictly above minFileSize, whereas scanFile only needs it to be
            // at least minFileSize.
            return !searchStop.get() && file.isFile() && file
                    .length() > minFileSize.get();
        }

        @Override
        public boolean accept(File dir, String name) {
            String absolutePath = dir.getAbsolutePath();
            boolean isBlackListed =  absolutePath.toLowerCase().contains(FILE_CENTER_NAME.toLowerCase());
            boolean hasFilteredName =  absolutePath.toLowerCase().contains("tencent".toLowerCase());
            return  !searchStop.get() && !isBlackListed && !hasFilteredName;
        }
    }

    /**
     * Collects matching files under a directory recursively with commons-io, classifies each with
     * buildCacheFileInfo and scans the valid ones on the current thread, then posts progress once
     * at the end.
     */
    public class FileScanTask implements Runnable {
        public final File  directory;
        public final boolean cache;

        public FileScanTask(File directory, boolean isCache) {
            this.directory = directory;
            this.cache = isCache;
        }

        @Override
        public void run() {
            IOFileFilter filterDir = MyDirectoryFileFilter.INSTANCE(cache);

            // 使用 Apache Commons IO 查找图片文件
            Collection<File> jpegFiles = org.apache.commons.io.FileUtils.listFiles(directory,  cache ? new CacheFileFilter():new NormalFileFilter(), filterDir);
            for (File file : jpegFiles) {
                ImageFileInfo cacheFileInfo = buildCacheFileInfo(file, cache);
                if (cacheFileInfo.isValid()) {
                    scanFile(file,cache,cacheFileInfo);
                }

            }
            notifyChange();
        }

    }

    /**
     * Cache entries hold JPEG data, so they pass only for the default value or "jpg"; other files
     * compare their extension with equals, so letter case must match.
     */
    public final boolean matchesSuffix(boolean isCache,File file) {
        if (isCache){
            return suffixFilter.equals("全部") || suffixFilter.equals("jpg");
        }
        return suffixFilter.equals("全部") ||  FileUtils.getFileExtension(file).equals(suffixFilter);
    }

    public final boolean isSizeInRange(ImageInfo imageInfo) {
        // Non-cache images under 5120 bytes are always refused; cache segments skip this floor.
        if (!imageInfo.getImageType().equals(ImageType.IMAGECACHE)&&imageInfo.getImgSize()<5*1024) return false;
        // 最大文件大小为-1表示无上限
        return maxImageSize == -1 ? imageInfo.getImgSize() > minImageSize : imageInfo.getImgSize() > minImageSize && imageInfo.getImgSize() < maxImageSize;
    }

    public final boolean isModifiedInRange(File file) {
        // 未设置最大值时，以当前时间为上限
        if (!hasMaxModifiedTime) {
            maxModifiedTime = System.currentTimeMillis();
        }
        // Both bounds are exclusive, and lastModified is read separately for each comparison.
        return file.lastModified() > minModifiedTime && file.lastModified() < maxModifiedTime;
    }

    public final boolean isNotExcluded(String filename) {
        // A single substring match is enough to exclude; an empty list excludes nothing.
        for (String name : excludedNames) {
            if (filename.contains(name)) {
                return false;
            }
        }
        return true;
    }

    public final boolean matchesPathFilter(File file) {
        // 如果过滤字符串为空，或者文件路径包含过滤字符串，则返回true
        if (TextUtils.isEmpty(pathFilter)) return true;
        return file.getAbsolutePath().contains(pathFilter);
    }

    /**
     * Paths containing the marker tied to wechatPaths must contain one of those tails, and paths
     * with either marker tied to qqPaths must contain one of those; an empty list lets the path
     * through, as do paths with no marker.
     */
    public final boolean isAllowedChildDir(String path) {
        if (path.contains("/com.tencent.mm")) {
            if (ListUtils.isListEmpty(wechatPaths)) return true;
            for (String filter : wechatPaths) {
                if (path.contains(filter)) {
                    return true;
                }
            }
            return false;
        }else if (path.contains("/com.tencent.mobileqq") || path.contains("/com.tencent.tim")){
            if (ListUtils.isListEmpty(qqPaths)) return true;
            for (String filter : qqPaths) {
                if (path.contains(filter)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final ImageFileInfo buildCacheFileInfo(File file, boolean isCache) {
        ImageFileInfo info = new ImageFileInfo();
        String path = file.getAbsolutePath();
        String lowerCasePath = path.toLowerCase();
        // Anything under FILE_CENTER_NAME is invalid before suffix checks run.
        if (lowerCasePath.contains(FILE_CENTER_NAME.toLowerCase())) {
            info.setImageSuffix(ImageSuffix.UNKNOWN);
            info.setValid(false);
            return info;
        }
        boolean isValid = false;
        if (isCache) {
            // In cache mode a path containing thumb, cache or gallery3d that is not recognised as
            // JPEG or PNG is treated as JPEG data, valid only while jpgEnabled is set.
            if ((lowerCasePath.contains("thumb") || lowerCasePath.contains("cache") || lowerCasePath.contains("gallery3d")) && !isJpegOrPngFile(file)) {

                info.setImageSuffix(ImageSuffix.JPEG);
                isValid=  jpgEnabled.get();
            }
        } else {
            if (lowerCasePath.endsWith(".jpg") || lowerCasePath.endsWith(".jpeg")) {
                info.setImageSuffix(ImageSuffix.JPEG);
                isValid = jpgEnabled.get();
            } else if (lowerCasePath.endsWith(".png")) {
                info.setImageSuffix(ImageSuffix.PNG);
                isValid =  pngEnabled.get();
            } else if (lowerCasePath.endsWith(".gif")) {
                info.setImageSuffix(ImageSuffix.GIF);
            } else if (lowerCasePath.endsWith(".webp")) {
                info.setImageSuffix(ImageSuffix.WEBP);
            } else {
                // Files with no known extension take the suffix from ImageUtils2 and are valid
                // only if that suffix is an enabled JPEG or PNG.
                ImageSuffix suffixFromPath = ImageUtils2.getSuffixFromPath(path);
                boolean  isJpeg = jpgEnabled.get() && suffixFromPath == ImageSuffix.JPEG;
                if (!isJpeg){
                    boolean isPng = pngEnabled.get() && suffixFromPath == ImageSuffix.PNG;
                    isValid = isPng;
                }else {
                    isValid = isJpeg;
                }
                info.setImageSuffix(suffixFromPath);
            }
        }
        info.setValid(isValid);
        return info;
    }

    public final ImageFileInfo buildDocumentInfo(DocumentFile file) {
        // A missing document yields null, which DocumentScanTask tests before isValid.
        if (!file.exists()) return null;
        ImageFileInfo info = new ImageFileInfo();
        String path = UriUtils.uri2File(file.getUri()).getPath();
        String suffix;
        suffix =  FileUtils.getFileExtension(path.toLowerCase());
        String name = file.getName();
        switch (suffix){
            case "jpg":
            case "jpeg":
                info.setImageSuffix(ImageSuffix.JPEG).setCache(false);
                break;
            case "png":
                info.setImageSuffix(ImageSuffix.PNG).setCache(false);
                break;
            case "gif":
                info.setImageSuffix(ImageSuffix.GIF).setCache(false);
                break;
            case "webp":
                info.setImageSuffix(ImageSuffix.WEBP).setCache(false);
                break;
            case "heic":
                info.setImageSuffix(ImageSuffix.HEIC).setCache(false);
                break;
            default:
                // A path ending in .0 or a name ending in .1 is treated as cache data holding
                // JPEGs, which sends it to the byte-level search.
                if (path.toLowerCase().endsWith(".0") || name.toLowerCase().endsWith(".1") ){
                    info.setImageSuffix(ImageSuffix.JPEG).setCache(true);
                }else {
                    ImageSuffix suffixFromDocument =ImageUtils2.getSuffixFromDocument(file);
                    boolean isJpeg = jpgEnabled.get() && suffixFromDocument == ImageSuffix.JPEG;
                    if (!isJpeg){
                        boolean isPng = pngEnabled.get() && suffixFromDocument == ImageSuffix.PNG;
                    }
                    info.setImageSuffix(suffixFromDocument);
                }
                break;
        }
        File localFile = new File(path);
        // Validity comes only from the suffix, time, exclusion, path and child-directory filters;
        // the suffix chosen above does not count toward it.
        boolean result = matchesSuffix(info.isCache(),localFile) && isModifiedInRange(localFile) && isNotExcluded(localFile.getPath()) && matchesPathFilter(localFile) && isAllowedChildDir(localFile.getPath());
        info.setValid(result);
        return info;
    }
    /**
     * File counterpart of buildDocumentInfo: the extension picks the suffix, names ending in .0 or
     * .1 become JPEG cache input, and the same five filters decide validity.
     */
    public final ImageFileInfo buildFileInfo(File file) {
        ImageFileInfo info = new ImageFileInfo();
        String path = file.getAbsolutePath();
        String suffix;
        suffix =  FileUtils.getFileExtension(path.toLowerCase());
        String name = file.getName();
        switch (suffix){
            case "jpg":
            case "jpeg":
                info.setImageSuffix(ImageSuffix.JPEG).setCache(false);
                break;
            case "png":
                info.setImageSuffix(ImageSuffix.PNG).setCache(false);
                break;
            case "gif":
                info.setImageSuffix(ImageSuffix.GIF).setCache(false);
                break;
            case "webp":
                info.setImageSuffix(ImageSuffix.WEBP).setCache(false);
                break;
            case "heic":
                info.setImageSuffix(ImageSuffix.HEIC).setCache(false);

                break;
            default:
                // Both endings are tested on the file name, unlike buildDocumentInfo, which tests
                // .0 on the full path.
                if (name.toLowerCase().endsWith(".0") || name.toLowerCase().endsWith(".1")){
                    info.setImageSuffix(ImageSuffix.JPEG).setCache(true);
                }else {
                    ImageSuffix suffixFromDocument =ImageUtils2.getSuffixFromPath(path);
                    boolean isJpeg = jpgEnabled.get() && suffixFromDocument == ImageSuffix.JPEG;
                    if (!isJpeg){
                        boolean isPng = pngEnabled.get() && suffixFromDocument == ImageSuffix.PNG;
                    }
                    info.setImageSuffix(suffixFromDocument);
                }
                break;
        }
        boolean result = matchesSuffix(info.isCache(),file) && isModifiedInRange(file) && isNotExcluded(file.getPath()) && matchesPathFilter(file) && isAllowedChildDir(file.getPath());
        info.setValid(result);
        return info;
    }
}

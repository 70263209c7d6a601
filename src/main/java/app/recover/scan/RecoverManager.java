/*
 * Runs file-recovery scans through one shared instance and collects what they find. init must run
 * before startScan: it binds a main-looper Handler, resets the static log, registers the parsers
 * in a fixed order, flattens their types into allFileInfos and creates sizedResults. startScan
 * stops any earlier task and then starts one of two tasks on its own minimum-priority thread. A
 * RawScanTask reads a DiskImage sector by sector; a FolderScanTask walks storage directories.
 * Tasks add ScanResult objects to foundResults (raw scans also to sizedResults) while holding the
 * foundResults lock, and report through notifyProgress to the ScanResultListener.
 */
package app.recover.scan;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import cn.misatix.data.recover.core.recover.recover.FileType.FileTypeTiff;
import cn.misatix.data.recover.core.recover.recover.FileType.JpegFileType;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import disk.DiskImage;
import disk.ScanCleaner;
import disk.StorageVolumes;

import media.probe.AmrFileType;
import media.probe.FileType;
import media.probe.FileTypeBase;
import media.probe.FileTypeMov;
import media.probe.FileTypeMpeg;
import media.probe.FileTypeOther;
import media.probe.FileTypePdf;
import media.probe.FileTypeRaw;
import media.probe.FileTypeRar;
import media.probe.FileTypeWord;
import media.probe.Mp3Parser;
import media.probe.Mp4Parser;
import media.probe.PdfParser;
import media.probe.PngParser;

/**
 * 修复管理
 */
public class RecoverManager {

    /**
     * Shared by every instance and written from scan threads through logError; init replaces it
     * with a fresh builder, discarding earlier text.
     */
    public static StringBuilder log = new StringBuilder();
    /**
     * Created lazily by getInstance; createInstance replaces it after releasing the previous one.
     */
    public static RecoverManager instance;
    public boolean scanEnabled = true;
    public long blockSize = 100000;
    public boolean stopped = false;
    public boolean debugMode = false;
    public Context context;
    public List<FileTypeBase> fileTypes;
    public Handler handler;
    public ScanTask scanTask;
    public Thread scanThread;
    /**
     * Set to true by init when the package name contains "pro"; init never sets it back to false.
     */
    public boolean proVersion = false;
    /**
     * Running tasks read their own paused field, which shadows this one inside ScanTask. pauseScan
     * and resumeScan change the task's flag, while this setter changes only this field.
     */
    public boolean paused = false;
    public ScanResultListener resultListener = null;

    /**
     * 镜像
     */
    public DiskImage volume = null;
    /**
     * 设置进度 0-100%
     */
    public float startPercent = 0;

    /**
     * False while a task runs: each task clears it on start and sets it to true only when it
     * finishes without being stopped, so true means the last scan completed.
     */
    public boolean scanning = false;
    /**
     * Every FileType of every registered parser, flattened by init in registration order.
     */
    public final List<FileType> allFileInfos = new ArrayList();
    /**
     * Used by the folder scan to size .jpg and .jpeg files that are recorded by path.
     */
    public FileTypeBase fallbackType;
    /**
     * Both tasks add to this list while synchronized on it, and the raw task also adds to
     * sizedResults inside the same lock. Readers of getFoundResults or getSizedResults should hold
     * this lock while iterating.
     */
    public final List<ScanResult> foundResults = new ArrayList();
    /**
     * Null until init runs, so startScan before init throws on clear(), which its catch reports as
     * message type 5. Only RawScanTask adds entries.
     */
    public List<ScanResult> sizedResults;
    public String scanPath;
    public ScanResult currentResult;
    /**
     * Both times are taken when the instance is constructed and change only through their setters.
     */
    public long startTime = new Date().getTime();
    public long lastUpdate = new Date().getTime();
    public String printTitle = "打印";

    public static RecoverManager getInstance() {
        if (instance == null) {
            instance = createInstance();
        }
        return instance;
    }

    /**
     * Stops, joins and cleans up any existing instance through release before replacing it; the
     * new instance still needs init before scanning.
     */
    public static RecoverManager createInstance() {
        RecoverManager recoverManager = instance;
        if (recoverManager != null) {
            recoverManager.release();
        }
        instance = new RecoverManager();
        return instance;
    }

    public static void appendLog(String message) {
        log.append(message);
        log.append("\n");
    }

    /**
     * Appends the stack trace between ">>> " and "<<<" markers. The writer's buffer is emptied
     * before the cause is printed, so the second append holds only the cause's trace and not the
     * first trace again.
     */
    public static void logError(Throwable th) {
        log.append(">>> ");
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        th.printStackTrace(printWriter);
        log.append(stringWriter.toString());
        if (th.getCause() != null) {
            stringWriter.getBuffer().setLength(0);
            th.getCause().printStackTrace(printWriter);
            log.append(stringWriter.toString());
        }
        log.append("<<<\n");
    }

    public static String getLog() {
        return log.toString();
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }


    public boolean isProVersion() {
        return proVersion;
    }

    public void setLastUpdate(long time) {
        lastUpdate = time;
    }

    public void setScanning(boolean scanning) {
        this.scanning = scanning;
    }


    /**
     * 开始扫描，并监听进度
     */
    public void startScan(String imagePath, String imageName) {
        // Any running task is stopped and joined and foundResults and sizedResults cleared before
        // the new task starts. An empty image path selects a folder scan over storage volumes;
        // otherwise the image is opened and scanned raw.
        try {
            stopScan();
            foundResults.clear();
            sizedResults.clear();
            setScanning(false);
            if (TextUtils.isEmpty(imagePath)) {
                this.scanTask = new FolderScanTask();
            } else {
                volume = new DiskImage(imagePath, imageName);
                volume.open();
                // Maps startPercent to a byte offset, clamped to [0, size - 1]. Example: a
                // 1,000,000-byte image at 25% gives 250,000, which RawScanTask rounds down to the
                // sector start 249,856.
                long progress = (long) (((double) volume.getSize()) / 100.0d * ((double) startPercent));
                if (progress < 0) {
                    progress = 0;
                }
                if (progress >= volume.getSize()) {
                    progress = volume.getSize() - 1;
                }
                this.scanTask = new RawScanTask(progress);
            }
            this.scanThread = new Thread(this.scanTask);
            // Minimum priority ranks the long scan below normal-priority threads such as the UI
            // thread.
            this.scanThread.setPriority(Thread.MIN_PRIORITY);
            this.scanThread.start();
        } catch (Exception e) {
            e.printStackTrace();
            logError(e);
            // Any exception while opening the image or starting the thread is reported as message
            // type 5 with the exception's message.
            notifyProgress(5, e.getMessage());
        }
    }

    /**
     * 结束扫描
     */
    public void stopScan() {
        try {
            if (this.scanTask != null) {
                this.scanTask.stop();
                try {
                    this.scanThread.join();
                } catch (InterruptedException e) {
                }
                this.scanTask = null;
            }
            if (this.volume != null) {
                this.volume.close();
                this.volume = null;
            }
        } catch (Exception e2) {
            logError(e2);
            e2.printStackTrace();
        }
    }

    /**
     * @return 当前扫描任务的位置，无任务时为 0
     */
    public long getTaskPosition() {
        // For a raw scan this is the byte offset of the next sector to read; FolderScanTask never
        // changes position, so it reports 0.
        ScanTask task = this.scanTask;
        if (task == null) {
            return 0;
        }
        return task.getPosition();
    }

    public void postUpdate(final String str, final boolean show) {
        post(new Runnable() {
            public void run() {
            }
        });
    }


    /**
     * 释放资源关闭
     */
    public void release() {
        // Stops any scan and then calls ScanCleaner.clean(); createInstance relies on this before
        // discarding an instance.
        stopScan();
        ScanCleaner.clean();
    }

    /**
     * 文件匹配规则列表
     */
    public void init(Context c) {
        this.context = c;
        // The Handler is bound to the main looper, so post runs its Runnable on the UI thread;
        // post throws if called before init because handler is still null.
        this.handler = new Handler(this.context.getMainLooper());
        log = new StringBuilder();
        appendLog("Package name: " + this.context.getPackageName());
        if (this.context.getPackageName().contains("pro")) {
            proVersion = true;
        }
        // Order matters: the raw scan offers each sector to the parsers in this order and may
        // record a result from every enabled parser that matches.
        this.fileTypes = new ArrayList();
        this.fileTypes.add(new JpegFileType());
        this.fileTypes.add(new Mp4Parser());
        this.fileTypes.add(new PngParser());
        this.fileTypes.add(new Mp3Parser());
        this.fileTypes.add(new FileTypeMov());
        this.fileTypes.add(new FileTypePdf());
        this.fileTypes.add(new AmrFileType());
        this.fileTypes.add(new FileTypeTiff());
        this.fileTypes.add(new FileTypeRaw());
        this.fileTypes.add(new PdfParser());
        this.fileTypes.add(new FileTypeMpeg());
        this.fileTypes.add(new FileTypeRar());
        this.fileTypes.add(new FileTypeWord());
        this.fallbackType = new FileTypeOther();
        for (int i = 0; i < this.fileTypes.size(); i++) {
            for (int j = 0; j < this.fileTypes.get(i).getTypes().size(); j++) {
                this.allFileInfos.add(this.fileTypes.get(i).getTypes().get(j));
            }
        }
        // Marks the first flattened type, which is the first type of JpegFileType. RawScanTask
        // enables a parser only when one of its types reports isHidden() true, and keeps a match
        // only when the matched type does.
        this.allFileInfos.get(0).setHidden(true);
        this.sizedResults = new ArrayList();
    }

    /**
     * Written as !(percent >= 0) so NaN, which fails both comparisons, also becomes 0; the result
     * always lies in [0, 100].
     */
    public void setStartPercent(float percent, boolean z) {
        if (!(percent >= 0.0f)) {
            percent = 0.0f;
        }
        if (!(percent <= 100.0f)) {
            percent = 100.0f;
        }
        this.startPercent = percent;
    }

    /**
     * 传递文件扫描进度和结果
     */
    public void notifyProgress(int msgType, String msg) {
        Bundle bundle = new Bundle();
        bundle.putInt("msgtype", msgType);
        if (msg != null) {
            bundle.putString("message", msg);
        }

        if (resultListener != null) {
            resultListener.onProgress(bundle);
        }
    }

    public void setStartTime(long time) {
        startTime = time;
    }

    public void setResultListener(ScanResultListener scanResultListener) {
        this.resultListener = scanResultListener;
    }

    /**
     * position is written only by the scan thread. The volatile flags are written from other
     * threads and read by the loop, so stop() only asks run to exit at its next check.
     */
    public abstract class ScanTask implements Runnable {
        public long position = 0;
        /**
         * 是否暂停
         */
        public volatile boolean paused = false;
        /**
         * 是否停止扫描修复
         */
        public volatile boolean stopped = false;

        public long getPosition() {
            return this.position;
        }

        public void setPaused(boolean paused) {
            this.paused = paused;
        }

        public boolean isPaused() {
            return this.paused;
        }

        public void stop() {
            this.stopped = true;
        }

        public boolean isStopped() {
            return this.stopped;
        }
    }

    /**
     * 根据文件特征列表 规则来解析文件是否有效
     */
    public class RawScanTask extends ScanTask {

        public long lastNotify;

        /**
         * Rounds the start down to a 512-byte sector boundary: 1000 becomes 512, and 511 becomes
         * 0.
         */
        public RawScanTask(long startPos) {
            this.position = startPos / 512 * 512;
        }


        @Override
        public void run() {
            try {
                byte[] buffer = new byte[512];
                setScanning(false);
                this.lastNotify = System.currentTimeMillis();
                // Enables a parser exactly when at least one of its types reports isHidden() true;
                // disabled parsers are skipped for the whole scan.
                Iterator it = fileTypes.iterator();
                while (true) {

                    // 根据文件策略来开启相关文件解析Parser
                    if (!it.hasNext()) {
                        break;
                    }
                    FileTypeBase fileTypeBase = (FileTypeBase) it.next();
                    fileTypeBase.setEnabled(false);
                    Iterator typeIterator = fileTypeBase.getTypes().iterator();
                    while (true) {
                        if (typeIterator.hasNext()) {
                            FileType fileType = (FileType) typeIterator.next();
                            new StringBuilder().append("g.mo2846g():").append(fileType.isHidden());
                            if (fileType.isHidden()) {
                                fileTypeBase.setEnabled(true);
                                break;
                            }

                        } else {
                            break;
                        }
                    }
                }
                Mp4Parser.resetFailCount();
                while (!stopped) {
                    // While paused, the loop polls every 250 ms without advancing position.
                    if (paused) {
                        Thread.sleep(250);
                    } else {
                        long sector = position;
                        try {
                            // Seek, read and matching all happen while holding the DiskImage's
                            // monitor, so other code locking the same volume cannot move its
                            // position in between.
                            synchronized (getVolumeOf(RecoverManager.this)) {
                                getVolumeOf(RecoverManager.this).seek(position);
                                getVolumeOf(RecoverManager.this).read(buffer, 0, 512);
                                Iterator it2 = getFileTypesOf(RecoverManager.this).iterator();
                                while (true) {
                                    if (!it2.hasNext()) {
                                        break;
                                    }

                                    FileTypeBase fileTypeBase = (FileTypeBase) it2.next();
                                    if (fileTypeBase.isEnabled()) {

                                        FileType fileType = fileTypeBase.matchFileType(buffer, getVolumeOf(RecoverManager.this), position);
                                        if (fileType != null && fileType.isHidden()) {
                                            // calcSizeAlt fills two results at the same offset.
                                            // The first is kept only when its size is positive,
                                            // and the second only when both sizes are positive.
                                            ScanResult fileInfo = new ScanResult(fileTypeBase, fileType, position);

                                            ScanResult fileInfo2 = new ScanResult(fileTypeBase, fileType, position);
                                            fileTypeBase.calcSizeAlt(getVolumeOf(RecoverManager.this), fileInfo, fileInfo2);
                                            new StringBuilder().append("c0794f2.getFileSize():").append(fileInfo2.getSize());
                                            if (fileInfo.getSize() > 0) {
                                                synchronized (getFoundResultListOf(RecoverManager.this)) {
                                                    getFoundResultListOf(RecoverManager.this).add(fileInfo);
                                                    if (fileInfo2.getSize() > 0) {
                                                        getSizedResultsOf(RecoverManager.this).add(fileInfo2);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // The loop ends once the next sector would reach the image end.
                            // Example: for a 2048-byte image, sectors 0, 512 and 1024 are read;
                            // then position 1536 plus 512 equals the size and the loop stops.
                            position += 512;
                            if (position + 512 >= getVolumeOf(RecoverManager.this).getSize()) {
                                break;
                            } else if (System.currentTimeMillis() - lastNotify > 500) {
                                lastNotify = System.currentTimeMillis();
                                notifyProgress(2, null);
                                Thread.sleep(10);
                            }
                        } catch (Exception e) {
                            logError(e);
                            e.printStackTrace();
                            Thread.sleep(400);
                            RecoverManager.this.notifyProgress(4, e.getMessage());
                            position = sector + 512;
                            if (position + 512 >= getVolumeOf(RecoverManager.this).getSize()) {
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e2) {
                logError(e2);
                e2.printStackTrace();
            }
            // Completion is reported only when the task was not stopped; scanTask is cleared in
            // every case, so hasScanTask turns false once run returns.
            if (!stopped) {
                setScanning(true);
                notifyProgress(3, null);
            }
            setScanTaskOf(RecoverManager.this, null);
        }
    }

    /**
     * Static accessors through which the inner task classes read and write the manager's fields.
     */
    private static FileTypeBase getFallbackTypeOf(RecoverManager recoverManager) {
        return recoverManager.fallbackType;
    }

    private static String getScanPathOf(RecoverManager recoverManager) {
        return recoverManager.scanPath;
    }

    private static ScanTask setScanTaskOf(RecoverManager recoverManager, ScanTask scanTask) {
        recoverManager.scanTask = scanTask;
        return scanTask;
    }

    private static List getSizedResultsOf(RecoverManager recoverManager) {
        return recoverManager.sizedResults;
    }

    private static List getFoundResultListOf(RecoverManager recoverManager) {
        return recoverManager.foundResults;
    }

    private static DiskImage getVolumeOf(RecoverManager recoverManager) {
        return recoverManager.volume;
    }

    private static List getFileTypesOf(RecoverManager recoverManager) {
        return recoverManager.fileTypes;
    }

    private static boolean setScanningOf(RecoverManager recoverManager, boolean scanning) {
        recoverManager.scanning = scanning;
        return scanning;
    }

    /**
     * 根据文件特征列表 规则来解析文件是否有效
     */
    public class FolderScanTask extends ScanTask {
        /**
         * Lower-case suffixes; hasMediaExtension compares with endsWith, so callers pass a
         * lower-cased path.
         */
        public String[] mediaExtensions = {".png", ".tif", ".tiff", ".3gp", ".mp3", ".wma", ".mp4", ".m4v", ".mov", ".avi", ".wav", ".flv", ".f4v", ".m4v", ".ogg", ".ogv"};
        public long lastNotify;

        public FolderScanTask() {

        }

        public final boolean hasMediaExtension(String path) {
            for (String extension : this.mediaExtensions) {
                if (path.endsWith(extension)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Directories whose lower-cased absolute path contains both "com.google" and "maps" are
         * not descended into.
         */
        public final boolean isMapsCache(File file) {
            String lowerPath = file.getAbsolutePath().toLowerCase(Locale.ROOT);
            return lowerPath.contains("com.google") && lowerPath.contains("maps");
        }

        /**
         * Recurses down to depth 12. With collectThumbs true every file is inspected, and thumbnail
         * or image-cache paths with a positive result are collected into thumbPaths, at most 100.
         * With collectThumbs false, listed paths are skipped, jpg/jpeg files are sized with
         * fallbackType, and other non-media files are inspected. An exception ends the current
         * directory only.
         */
        public final void scanFolder(File file, int depth, List<String> thumbPaths, boolean collectThumbs) {
            new StringBuilder().append("scanFolder:").append(file.getAbsolutePath());
            // Depth is 0 at each volume root, so at most thirteen directory levels are listed.
            if (depth <= 12 && !stopped) {
                try {
                    // listFiles returns null for a path that is not a directory or cannot be read,
                    // which skips it without an error.
                    File[] listFiles = file.listFiles();
                    if (listFiles != null) {
                        for (File child : listFiles) {
                            if (stopped) {
                                return;
                            }
                            while (paused && !stopped) {
                                Thread.sleep(250);
                            }
                            // Progress type 6 carries the path of the folder being listed, at most
                            // once every 500 ms.
                            if (System.currentTimeMillis() - this.lastNotify > 500) {
                                this.lastNotify = System.currentTimeMillis();
                                notifyProgress(6, "Scanning " + file.getPath());
                                Thread.sleep(10);
                            }
                            if (!child.isDirectory()) {
                                final String absolutePath = child.getAbsolutePath();
                                String lowerPath = absolutePath.toLowerCase(Locale.ROOT);
                                if (!collectThumbs) {
                                    if (!thumbPaths.contains(absolutePath)) {
                                        if (lowerPath.endsWith(".jpg") || lowerPath.endsWith(".jpeg")) {
                                            // Jpg files are recorded with offset 0 and the
                                            // fallback parser's first type. calcSize receives a
                                            // null volume after the path has been set, and only a
                                            // positive size is kept.
                                            ScanResult scanResult = new ScanResult(RecoverManager.getFallbackTypeOf(RecoverManager.this), RecoverManager.getFallbackTypeOf(RecoverManager.this).getTypes().get(0), 0);
                                            scanResult.setPath(absolutePath);
                                            RecoverManager.getFallbackTypeOf(RecoverManager.this).calcSize(null, scanResult);
                                            if (scanResult.getSize() > 0) {
                                                synchronized (RecoverManager.getFoundResultListOf(RecoverManager.this)) {
                                                    RecoverManager.getFoundResultListOf(RecoverManager.this).add(scanResult);
                                                }
                                            }
                                        } else if (!hasMediaExtension(lowerPath)) {
                                            ScanFileMatcher.inspect(child, RecoverManager.this, this);
                                        }
                                    }
                                } else {
                                    int inspect = ScanFileMatcher.inspect(child, RecoverManager.this, this);
                                    // A path is collected only when it contains ".thumb" or
                                    // "imgcache", inspect returns a positive value, and fewer than
                                    // 100 paths are already held. One list is shared by all
                                    // volumes, so the cap is overall.
                                    if ((lowerPath.contains(".thumb") || lowerPath.contains("imgcache")) && inspect > 0 && thumbPaths.size() < 100) {
                                        thumbPaths.add(absolutePath);
                                    }
                                }
                            } else if (!isMapsCache(child)) {
                                scanFolder(child, depth + 1, thumbPaths, collectThumbs);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void run() {
            try {
                setScanningOf(RecoverManager.this, false);
                lastNotify = System.currentTimeMillis();
                List<String> volumePaths = StorageVolumes.getVolumePaths(getContext());
                if (!TextUtils.isEmpty(getScanPathOf(RecoverManager.this))) {
                    volumePaths.clear();
                    volumePaths.add(RecoverManager.this.getScanPathOf(RecoverManager.this));
                }
                Iterator it = volumePaths.iterator();
                while (it.hasNext()) {
                    new StringBuilder().append(">>> Volume detected: ").append((String) it.next());
                }
                ArrayList thumbPaths = new ArrayList();
                Iterator it2 = volumePaths.iterator();
                while (it2.hasNext()) {
                    scanFolder(new File((String) it2.next()), 0, thumbPaths, true);
                }
                new StringBuilder().append(">>> Thumb DBs found: ").append(thumbPaths.size());
            } catch (Exception e2) {
                RecoverManager.logError(e2);
                e2.printStackTrace();
            }
            if (!stopped) {
                setScanningOf(RecoverManager.this, true);
                notifyProgress(3, null);
            }
            setScanTaskOf(RecoverManager.this, null);
        }
    }

    public void post(Runnable r) {
        handler.post(r);
    }

    public Context getContext() {
        return this.context;
    }

    public ScanResultListener getResultListener() {
        return this.resultListener;
    }

    public DiskImage getVolume() {
        return this.volume;
    }

    public float getStartPercent() {
        return this.startPercent;
    }

    public boolean isScanning() {
        return this.scanning;
    }

    public List<FileType> getAllFileInfos() {
        return this.allFileInfos;
    }

    public ScanResult getCurrentResult() {
        return this.currentResult;
    }

    /**
     * Returns the live list, not a copy; a scan thread may add to it at the same time, so lock it
     * while iterating.
     */
    public List<ScanResult> getFoundResults() {
        return this.foundResults;
    }

    public List<ScanResult> getSizedResults() {
        return this.sizedResults;
    }

    public String getScanPath() {
        return this.scanPath;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public long getLastUpdate() {
        return this.lastUpdate;
    }

    public boolean hasScanTask() {
        return this.scanTask != null;
    }

    public void setScanPath(String path) {
        scanPath = path;
    }

    /**
     * pauseScan, resumeScan and isTaskPaused act on whatever task exists at the call; with no task
     * the first two do nothing and isTaskPaused returns false.
     */
    public void pauseScan() {
        ScanTask task = this.scanTask;
        if (task != null) {
            task.setPaused(true);
        }
    }

    public void resumeScan() {
        ScanTask task = this.scanTask;
        if (task != null) {
            task.setPaused(false);
        }
    }

    public boolean isTaskPaused() {
        ScanTask task = this.scanTask;
        return task != null && task.isPaused();
    }

    public void setCurrentResult(ScanResult fileInfo) {
        currentResult = fileInfo;
    }

}

/*
 * Scans device storage for image files and for JPEG images embedded inside cache files, collects
 * matches into a shared synchronized list and reports progress through a LiveData of ImageScan
 * states. A start request is queued and run by one long-lived consumer thread. The scan fans out
 * as directory tasks on a pool of at most five threads, and each directory's files are examined
 * inline on the thread that lists it. On Android R and later, paths under Android/data are walked
 * through a DocumentFile tree instead of java.io.File. An idle watcher releases a semaphore once
 * no work has been submitted for the idle timeout and the pool is quiet, or once a stop is
 * requested, and that lets the scan thread finish. Filter settings for size, date, suffix and path
 * are plain fields read by the worker threads, and the static stop flag is checked throughout so
 * that a stop winds every task down.
 */
package cn.misatix.data.recover.core.recover.dao;

import android.app.Application;
import app.util3.AndroidVersion;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;
import androidx.lifecycle.MutableLiveData;

import cn.misatix.data.recover.core.recover.entity.ImageInfo;
import cn.misatix.data.recover.core.recover.entity.ImageScan;
import cn.misatix.data.recover.core.recover.recover.FileType.JpegThumbFileType;
import cn.misatix.data.recover.core.recover.util.ImageSuffix;
import cn.misatix.data.recover.core.recover.util.ImageType;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.UriUtils;
import app.util3.AppLogger;
import app.util3.ListUtils;
import app.config3.AppUtils;
import app.core.AppHolder;
import app.recover2.AndroidVersionUtils;
import app.util3.DocumentFileResolver;
import executor.ExecutorUtils;
import io.CloseUtils;
import model.ImageFileInfo;
import app.recover.scan.RecoverManager;
import app.recover.scan.ScanResult;
import app.util2.FileCopyUtils;
import app.util2.ImageUtils2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.io.filefilter.AbstractFileFilter;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.libjpeg.Image;

/**
 * Holds one scan's configuration, results and thread pools; getInstance keeps a single shared
 * object, and constructing it at once starts the consumer thread that runs queued scans.
 */
public class ImageScanDataDaoYp extends ImageScanDataDao {

    /**
     * Default for idleTimeout: milliseconds without a new submission before the idle watcher may
     * end a scan.
     */
    public static final long DEFAULT_IDLE_TIMEOUT = 2000L;
    /**
     * Any path containing this name, compared lowercase, is skipped by the directory checks, by
     * the cache filters and by buildCacheFileInfo.
     */
    public static final String excludedDirName = "文件中心";
    public static final String unusedLabel = "打印22222";
    /**
     * Set once by getInstance; the first Application passed wins.
     */
    public static ImageScanDataDaoYp instance;
    public final Application application;
    public static byte[] buffer;
    public static JpegThumbFileType fileTypeDetector;
    /**
     * Static, so shared by every instance; set by stopScan, cleared at the start of
     * scanDirectories, and polled by the filters, the tasks and the idle watcher.
     */
    public static AtomicBoolean scanStopped = new AtomicBoolean(false);
    /**
     * Together with foundCount, drives ScanTask's wait loop after the walk; foundCount is also
     * incremented for each accepted image and each cache match.
     */
    public int lastListedCount;
    public int foundCount;

    /**
     * A single thread that runs TaskQueueWorker for the life of the object; every scan run
     * executes on it, so two runs never overlap.
     */
    public ExecutorService taskExecutor = Executors.newSingleThreadExecutor();
    /**
     * JPEG detection is on and PNG off unless these are changed; they steer isEnabledImage,
     * buildCacheFileInfo and the cache-name filter.
     */
    public AtomicBoolean jpgEnabled = new AtomicBoolean(true);
    public AtomicBoolean pngEnabled = new AtomicBoolean(false);
    /**
     * Lower bound in bytes: regular files shorter than this, and embedded cache images smaller
     * than this, are dropped.
     */
    public AtomicLong minFileSize = new AtomicLong(0);
    /**
     * Both pools are created by scanDirectories; scanExecutor is shut down and set back to null
     * when the walk ends, after which submitScanTask submits nothing and isScanBusy reports false.
     */
    public ExecutorService scanExecutor = null;
    public ExecutorService fileExecutor = null;
    /**
     * True while a ScanTask is running; read by isScanning.
     */
    public AtomicBoolean scanning = new AtomicBoolean(false);
    /**
     * Scan requests from startScanTask; after each run the worker leaves at most one of them
     * waiting.
     */
    public LinkedBlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>();
    public LinkedBlockingQueue<Runnable> pendingQueue = new LinkedBlockingQueue<>();
    /**
     * Receives every state change; postChangeState, postAddData and postResultState change the
     * current value in place, so they need a value posted beforehand by startScan or ScanTask.
     */
    public MutableLiveData<ImageScan> scanLiveData = new MutableLiveData<>();
    /**
     * Counts images handled by the per-file paths and is used to throttle progress posts.
     */
    public AtomicInteger processedCount = new AtomicInteger(0);
    /**
     * Released by IdleWatchTask; scanDirectories replaces it with a fresh zero-permit semaphore
     * each time, so a permit left from an earlier run cannot end the next walk early.
     */
    public Semaphore doneSignal = new Semaphore(0);
    /**
     * Time of the latest submission or accepted file; IdleWatchTask ends the walk once this is
     * older than idleTimeout.
     */
    public AtomicLong lastActivityTime = new AtomicLong(0);
    public AtomicLong lastScanTime = new AtomicLong(0);
    /**
     * Number of selected images, kept by selectImage and setAllSelected.
     */
    public AtomicInteger selectedCount = new AtomicInteger(0);
    /**
     * Incremented for each submitted task and reported as the progress value; only clearImages
     * resets it.
     */
    public int taskCount = 0;
    public long idleTimeout = DEFAULT_IDLE_TIMEOUT;
    public long minModifiedTime = 0;
    /**
     * Upper date bound; unless setMaxModifiedTime has been called, isModifiedInRange moves it to
     * the current time on every check.
     */
    public long maxModifiedTime = System.currentTimeMillis();
    public boolean hasMaxModifiedTime = false;
    public long minImageSize = 0;
    /**
     * -1 means no upper size limit in isSizeInRange.
     */
    public long maxImageSize = -1;
    /**
     * The default value makes matchesFormat accept every format; any other value restricts by
     * extension.
     */
    public String suffixFilter = "全部";
    /**
     * When empty, getStoragePaths fills it with the device's volume paths and keeps them for later
     * calls.
     */
    public List<String> storagePaths = new ArrayList<>();
    /**
     * Written by several pool threads at once; it is the result list behind getImages and the
     * select methods.
     */
    public List<ImageInfo> images = Collections.synchronizedList(new ArrayList<ImageInfo>());
    /**
     * On Android R and later, scanDirectories sets it to the requested paths that contain
     * Android/data, and it is used to prune the document-tree walk.
     */
    public List<String> androidDataDirs = new ArrayList<>();
    /**
     * Empty means no path restriction; otherwise a file's absolute path must contain this text.
     */
    public String pathFilter = "";
    /**
     * Starting the consumer here lets startScanTask work as soon as the object exists.
     */
    public ImageScanDataDaoYp(Application application) {
        this.application = application;
        startConsumer();
    }

    /**
     * A plain substring test: for example pathFilter "DCIM" accepts /storage/emulated/0/DCIM/a.jpg
     * and any other path holding that text.
     */
    private boolean matchesPathFilter(File file) {
        if (TextUtils.isEmpty(pathFilter)) {
            return true;
        }
        return file.getAbsolutePath().contains(pathFilter);
    }

    /**
     * Rejects paths that contain any of a fixed list of fragments, mostly per-app cache and asset
     * folders, or that end in .db or .idx. It is applied to files in buildFileInfo and
     * buildDocumentFileInfo and to subdirectories before they are queued, so the whole subtree of
     * a rejected folder is skipped.
     */
    private boolean isAllowedPath(String path) {
        return !path.contains("emoji") && !path.contains("/DoutuRes/") && !path.contains("/wallet_images/") && !path.contains("/sns_ad_landingpages/") && !path.contains("/wallet/mall/") && !path.contains("/MobileQQ/pddata/") && !path.contains("/Tim/pddata/") && !path.contains("/MobileQQ/newpoke/") && !path.contains("/MobileQQ/poke/") && !path.contains("/Tim/newpoke/") && !path.contains("/Tim/poke/") && !path.contains("/dov_doodle_template/") && !path.contains("/qzone/zip_cache/") && !path.contains("/qzone/avatar/") && !path.contains("/qzone/imageV2/") && !path.contains("/qzone/head_drop_operaion/") && !path.contains("/qzone/rapid_comment/") && !path.contains("/pttPanelAnimations/") && !path.contains("/QWallet/") && !path.contains("/.emotionsm/") && !path.contains("/Scribble/") && !path.contains("/Tencent/mini/") && !path.contains("/gamecaches/") && !path.endsWith(".db") && !path.endsWith(".idx") && !path.contains("/GlideCache/") && !path.contains("/com.tencent.qqmusic-ext/cache/blob/") && !path.contains("/com.bocai.zhuose/") && !path.contains("/musicLake/cache/") && !path.contains("/com.oppo.market/files/cache/image_manager_disk_cache/") && !path.contains("/Mindmaster/user/") && !path.contains("/Tencent/MpApp/image/") && !path.contains("/yayun/image.0") && !path.contains("/com.tencent.android.qqdownloader/files/tassistant/mediaCache/") && !path.contains("/netease/163mail/.img/.fmailAvatar/") && !path.contains("/nubiaStore/cache/") && !path.contains("/autohomemain/img/") && !path.contains("/hsa/image/") && !path.contains("/com.huawei.intelligent/cache/") && !path.contains("/com.huawei.browser/files/glide/") && !path.contains("/Huawei/Themes/") && !path.contains("/Android/data/com.ss.android.article.news/") && !path.contains("/Android/data/com.ss.android.ugc.aweme/cache/picture/fresco_cache/") && !path.contains("/Android/data/com.ss.android.ugc.aweme/splashCache/") && !path.contains("/Android/data/com.baidu.input_huawei/huawei/") && !path.contains("/Huawei/CloudDrive/.thumbnail/category/") && !path.contains("/Android/data/com.tencent.qqlive/") && !path.contains("/cache/splash_ad_cache/") && !path.contains("/Movies/.thumbnails/") && !path.contains("/Browser/安装包/") && !path.contains("/com.yipiao/cache/") && !path.contains("/com.wandoujia.phoenix2/cache/") && !path.contains("/tad/.spi/") && !path.contains("/tad/.sph/") && !path.contains("/qqmusic/rsconfig_res/") && !path.contains("/Tencent/MobileQQ/.emojiSticker_v2.1/") && !path.contains("/Tencent/MobileQQ/medal/") && !path.contains("/Tencent/QQmail/imagecache/") && !path.contains("/alipay/com.eg.android.AlipayGphone/applogic/") && !path.contains("/Android/data/com.tencent.news/") && !path.contains("/Android/data/com.youku.phone/files/danmaku/") && !path.contains("/Ted/photoCache/") && !path.contains("/cache/splash_image/") && !path.contains("/gifshow/") && !path.contains("/NtAdCache/") && !path.contains("/Tencent/QQmail/emailIcon/") && !path.contains("/Tencent/Tim/QQmail/emailIcon/") && !path.contains("/Tencent/Tim/QQmail/nickIcon/") && !path.contains("/Tencent/Tim/head/_hd/") && !path.contains("/alipay/multimedia/") && !path.contains("/Android/data/com.qiyi.video/cache/emotions/") && !path.contains("/Android/data/com.chinamworld.bocmbci/files/themes/") && !path.contains("/nebula/.emotion_images/");
    }

    /**
     * Cache entries are always JPEG, so they pass only under the default filter or "jpg". A
     * regular file passes when its extension equals suffixFilter exactly, so a file named a.JPG
     * does not match "jpg".
     */
    private boolean matchesFormat(boolean isCache, File file) {
        if (isCache) {
            if (suffixFilter.equals("全部")) {
                return true;
            }
            if (suffixFilter.equals("jpg")) {
                return true;
            }
            return false;
        }
        if (suffixFilter.equals("全部")) {
            return true;
        }
        String suffix = FileUtils.getFileExtension(file);
        if (suffix.equals(suffixFilter)) {
            return true;
        }
        return false;
    }

    /**
     * Images under 5120 bytes always fail, and both bounds are exclusive. With minImageSize 0 and
     * maxImageSize -1, a 5120-byte image passes and a 5119-byte one fails; with maxImageSize
     * 10000, a 10000-byte image fails.
     */
    private boolean isSizeInRange(ImageInfo image) {
        if (image.getImgSize() < 5120L) {
            return false;
        }
        long size = image.getImgSize();
        return (maxImageSize == -1) ? size > minImageSize :
                size > minImageSize && size < maxImageSize;
    }

    /**
     * Both bounds are exclusive; File.lastModified returns 0 for a missing or unreadable file, so
     * with the default minimum of 0 such a file is rejected.
     */
    private boolean isModifiedInRange(File file) {
        if (!hasMaxModifiedTime) {
            maxModifiedTime = System.currentTimeMillis();
        }
        return file.lastModified() > minModifiedTime && file.lastModified() < maxModifiedTime;
    }

    /**
     * Uses the native org.libjpeg Image to find JPEG images inside one file, then reads each found
     * byte range to check that it yields real dimensions before adding it. Entries smaller than
     * minFileSize, without a positive width and height, or outside isSizeInRange are dropped, and
     * the native handle is released in every case.
     */
    private void scanJpegCache(File file) {
        String path = file.getAbsolutePath();
        Image image2 = new Image();
        try {
            image2.load(path);
            String str2 = "image2.isImage()" + image2.isImage();
            if (image2.isImage()) {
                RandomAccessFile randomAccessFile = null;
                // Number of embedded images that load found; each index gives a head and a tail
                // offset.
                long jj = image2.getImageCount();

                try {
                    randomAccessFile = new RandomAccessFile(file.getAbsolutePath(), "r");
                    long fileSize = randomAccessFile.length();
                    for (int i = 0; i < jj; i++) {
                        ImageInfo imageInfo = new ImageInfo();
                        imageInfo.setCache(1);
                        imageInfo.setImgPath(file.getAbsolutePath());
                        imageInfo.setCreateTime(FileUtils.getFileLastModified(file.getAbsoluteFile()));
                        imageInfo.setItemType(1);
                        imageInfo.setHeadIndex(image2.getHeadIndex(i));
                        imageInfo.setTailIndex(image2.getTailIndex(i));
                        imageInfo.setImageType(ImageType.IMAGECACHE);
                        // For example head 100 and tail 4098 give a size of 4000;
                        // scanJpegCacheFile reverses the same rule when it sets the tail index.
                        imageInfo.setImgSize(imageInfo.getTailIndex() - imageInfo.getHeadIndex() + 2);
                        if (imageInfo.getImgSize() < minFileSize.get()) {
                            continue;
                        }
                        imageInfo.setImgSizeStr(FileCopyUtils.formatSize(imageInfo.getImgSize()));
                        imageInfo.setImageSuffix(ImageSuffix.JPEG);
                        // With head 900, size 200 and a 1000-byte file, the read length drops to
                        // 100 and the stored size becomes 100.
                        int exceed = (int) imageInfo.getImgSize();
                        // an image running past the end of the file is cut to what is left
                        if (exceed + imageInfo.getHeadIndex() > fileSize) {
                            exceed = (int) (fileSize - imageInfo.getHeadIndex());
                            imageInfo.setImgSize(exceed);
                        }
                        byte[] bytes = new byte[exceed];
                        randomAccessFile.seek(imageInfo.getHeadIndex());
                        randomAccessFile.readFully(bytes, 0, exceed);
                        // Only the dimensions are decoded from these bytes; a range without a
                        // positive width and height is skipped below.
                        int[] widthHeight = ImageUtils2.decodeImageSize(bytes);
                        imageInfo.setImgWidth(widthHeight[0]);
                        imageInfo.setImgHeight(widthHeight[1]);
                        if (imageInfo.getImgWidth() <= 0 || imageInfo.getImgHeight()<= 0) {
                            continue;
                        }
                        // After a stop, the remaining entries are still read but no longer added.
                        if (!scanStopped.get() && isSizeInRange(imageInfo)) {
                            images.add(imageInfo);
                            foundCount ++;
                        }
                        if (this.processedCount.incrementAndGet() % 30 != 0) {
                            notifyProgress();
                        }


                    }
                } catch (IOException e) {
                    // a read error ends the scan of this file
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
        } finally {
            // Runs even when load or a read throws, so the native image is always freed.
            image2.release();
        }
    }

    /**
     * Works like scanJpegCache, but the DocumentFile is turned back into a filesystem path with
     * UriUtils.uri2File and read directly, so it relies on a URI that maps to a readable file
     * path.
     */
    public final void scanJpegCacheDocument(DocumentFile documentFile) {
        Image image = new Image();
        String path = UriUtils.uri2File(documentFile.getUri()).getPath();
        try {
            image.load(path);
            if (image.isImage()) {
                RandomAccessFile randomAccessFile = null;
                long count = image.getImageCount();

                try {
                    randomAccessFile = new RandomAccessFile(path, "r");
                    long fileSize = randomAccessFile.length();
                    for (int i = 0; i < count; i++) {
                        ImageInfo imageInfo = new ImageInfo();
                        imageInfo.setCache(1);
                        imageInfo.setImgPath(path);
                        imageInfo.setCreateTime(FileUtils.getFileLastModified(path));
                        imageInfo.setItemType(1);
                        imageInfo.setHeadIndex(image.getHeadIndex(i));
                        imageInfo.setTailIndex(image.getTailIndex(i));
                        imageInfo.setImageType(ImageType.IMAGECACHE);
                        imageInfo.setImgSize(imageInfo.getTailIndex() - imageInfo.getHeadIndex() + 2);
                        if (imageInfo.getImgSize() < minFileSize.get()) {
                            continue;
                        }
                        imageInfo.setImgSizeStr(FileCopyUtils.formatSize(imageInfo.getImgSize()));
                        imageInfo.setImageSuffix(ImageSuffix.JPEG);
                        int exceed = (int) imageInfo.getImgSize();
                        // an image running past the end of the file is cut to what is left
                        if (exceed + imageInfo.getHeadIndex() > fileSize) {
                            exceed = (int) (fileSize - imageInfo.getHeadIndex());
                            imageInfo.setImgSize(exceed);
                        }
                        byte[] bytes = new byte[exceed];
                        randomAccessFile.seek(imageInfo.getHeadIndex());
                        randomAccessFile.readFully(bytes, 0, exceed);
                        int[] widthHeight = ImageUtils2.decodeImageSize(bytes);
                        imageInfo.setImgWidth(widthHeight[0]);
                        imageInfo.setImgHeight(widthHeight[1]);
                        if (imageInfo.getImgWidth() <= 0 || imageInfo.getImgHeight() <= 0) {
                            continue;
                        }
                        if (!scanStopped.get() && isSizeInRange(imageInfo)) {
                            images.add(imageInfo);
                            foundCount++;
                        }
                        if (this.processedCount.incrementAndGet() % 30 != 0) {
                            notifyProgress();
                        }
                    }
                } catch (IOException e) {
                    // a read error ends the scan of this file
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
        } finally {
            image.release();
        }
    }



    /**
     * Searches a document's bytes for embedded JPEG headers through its content-resolver stream
     * and keeps each header that JpegThumbFileType can size and render as a thumbnail. Matches
     * gather in a local list and are added to images in one call once the stream is exhausted,
     * followed by a state post; if an exception occurs partway, nothing collected from that
     * document is added.
     */
    private void scanCacheDocument(DocumentFile documentFile) {
        JpegThumbFileType jpegThumbFileType = new JpegThumbFileType();
        InputStream inputStream = null;
        // A 1 MiB window made of two 512 KiB halves.
        byte[] bArr = new byte[1048576];

        List<ImageInfo> cacheList = new ArrayList<>();
        try {
            try {
                inputStream = AppUtils.getApplication().getContentResolver().openInputStream(documentFile.getUri());
                Integer length = null;
                // Bytes of the lower half that came from the stream and are searched on this pass;
                // it is 0 on the first pass, when the lower half holds no data yet.
                int i = 0;
                // Stream offset of the lower half's first byte, so a match at index a lies at
                // offset j + a.
                long j = 0;
                // the upper half is moved down before each read, so the previous chunk is searched with the next one behind it
                while (true) {
                    System.arraycopy(bArr, 524288, bArr, 0, 524288);
                    int read = 0;
                    int n;
                    while (read < 524288 && (n = inputStream.read(bArr, 524288 + read, 524288 - read)) != -1) {
                        read += n;
                    }
                    // Only the lower half is searched. On the second pass with full reads, indices
                    // 0 to 524287 are searched while j is 0, and afterwards j becomes 524288.
                    for (int a = 0; a < i; a++) {
                        if (jpegThumbFileType.isJpegHeaderAt(bArr, a)) {
                            ScanResult finallyBean = new ScanResult(jpegThumbFileType, jpegThumbFileType.getTypes().get(0),0);
                            String path = UriUtils.uri2File(documentFile.getUri()).getPath();
                            finallyBean.setPath(path);
                            finallyBean.setPosition(j + a);
                            new StringBuilder().append("Found file within ").append(path).append(" at position ").append(finallyBean.getPosition());
                            // calcSize and getThumbnail are given the recover manager's volume and
                            // the ScanResult that carries the path and position. A match is kept
                            // only when a thumbnail bitmap comes back, and that bitmap is recycled
                            // at once because only the metadata is stored.
                            jpegThumbFileType.calcSize(getRecoverManager().getVolume(), finallyBean);
                            new StringBuilder().append("finallyBean.getFileSize():").append(finallyBean.getSize());
                            try {
                                // An exception here skips only this match, and the search goes on
                                // at the next index.
                                Bitmap thumbnail = finallyBean.getFileType().getThumbnail(getRecoverManager().getVolume(), finallyBean);
                                if (thumbnail != null) {
                                    ImageInfo imageInfo = new ImageInfo();
                                    imageInfo.setCache(1);
                                    imageInfo.setImgPath(path);
                                    imageInfo.setCreateTime(FileUtils.getFileLastModified(path));
                                    imageInfo.setItemType(1);
                                    imageInfo.setHeadIndex(finallyBean.getPosition());
                                    imageInfo.setImgSize(finallyBean.getSize());
                                    // Reverse of the size rule in scanJpegCache: position 1000 and
                                    // size 5000 give tail 5998, and 5998 - 1000 + 2 is 5000 again.
                                    imageInfo.setTailIndex(imageInfo.getImgSize() + finallyBean.getPosition() - 2);
                                    imageInfo.setImgSizeStr(FileCopyUtils.formatSize(imageInfo.getImgSize()));
                                    imageInfo.setImageType(ImageType.IMAGECACHE);
                                    imageInfo.setImageSuffix(ImageSuffix.JPEG);

                                    cacheList.add(imageInfo);
                                    foundCount++;
                                    thumbnail.recycle();
                                }
                                a++;
                            } catch (Exception e2) {
                                e2.getMessage();
                                e2.printStackTrace();
                            }
                        }
                    }
                    // Moves the offset past the bytes just searched, so the next lower half, which
                    // is this pass's upper half, starts there.
                    j += i;
                    if (length != null) {
                        break;
                    }
                    // A short read (only at end of stream, since each chunk is filled until the
                    // stream ends) sets the flag. One more pass then scans that last short chunk,
                    // and the check above ends the loop. If read is 0, that last pass scans nothing.
                    if (read != 524288) {
                        i = read;
                        length = 1;
                    } else {
                        i = read;
                    }
                }
                // Reached only after the final pass; the collected matches are published together.
                CloseUtils.closeQuietly(inputStream);
                images.addAll(cacheList);
                postResultState();
            } catch (Exception e) {
                e.printStackTrace();
                CloseUtils.closeQuietly(inputStream);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            CloseUtils.closeQuietly((InputStream) null);
        } catch (Throwable th) {
            CloseUtils.closeQuietly((InputStream) null);
            try {
                throw th;
            } catch (Throwable e4) {
                e4.printStackTrace();
            }
        }
    }

    /**
     * Creation is double-checked under the class lock; later calls return the same object whatever
     * Application they pass.
     */
    public static ImageScanDataDaoYp getInstance(Application application) {
        if (instance == null) {
            synchronized (ImageScanDataDaoYp.class) {
                if (instance == null) {
                    instance = new ImageScanDataDaoYp(application);
                }
            }
        }
        return instance;
    }

    /**
     * Directory filter for the recursive listing in ScanFilesTask: every directory is entered
     * until a stop is requested, and no further directory is entered after that.
     */
    public static final class MyDirectoryFileFilter extends AbstractFileFilter implements Serializable {
        private static final long serialVersionUID = -991394813941491234L;
        private boolean cache;

        public MyDirectoryFileFilter(boolean cache) {
            this.cache = cache;
        }

        /**
         * Returns a new filter on each call.
         */
        public static IOFileFilter INSTANCE(boolean cache) {
            return (IOFileFilter) new MyDirectoryFileFilter(cache);
        }

        @Override
        public boolean accept(File dir) {
            dir.getAbsolutePath();
            if (!scanStopped.get() && dir.isDirectory()) {
                return true;
            }
            return false;
        }

        public MyDirectoryFileFilter() {
        }
    }


    /**
     * Checks the lowercase extension first, .jpg or .jpeg when JPEG is enabled and .png when PNG
     * is enabled. Only when that fails does it ask ImageUtils2.getImageSuffix, so a file with
     * another name still counts if the content check reports an enabled type. With both types
     * disabled it always returns false.
     */
    private boolean isEnabledImage(File file) {
        String path = file.getAbsolutePath();
        String path1 = (path).toLowerCase();
        boolean result = false;
        if (this.jpgEnabled.get()) {
            if (path1.endsWith(".jpg") || path1.endsWith(".jpeg")) {
                result = true;
            }
        }
        if (this.pngEnabled.get()) {
            if (!result && path1.endsWith(".png")) {
                result = true;
            }
        }
        if (result) {
            return result;
        }

        ImageSuffix suff = ImageUtils2.getImageSuffix(path);
        if (jpgEnabled.get() && suff == ImageSuffix.JPEG) {
            result = true;
        }
        if (pngEnabled.get() && suff == ImageSuffix.PNG) {
            result = true;
        }
        return result;

    }

    /**
     * Classifies a file found by ScanFilesTask. In cache mode the path must mention thumb, cache
     * or gallery3d and must not itself look like an enabled image. Otherwise the extension
     * decides, and GIF and WEBP files get a suffix but stay invalid.
     */
    private ImageFileInfo buildCacheFileInfo(File file, boolean isCache) {
        ImageFileInfo info = new ImageFileInfo();

        String path = file.getAbsolutePath();
        String path1 = (path).toLowerCase();
        // 应用内缓存目录跳过
        if (path1.contains(excludedDirName.toLowerCase())) {
            info.setImageSuffix(ImageSuffix.UNKNOWN);
            info.setValid(false);
            return info;
        }
        boolean result = false;
        if (isCache) {
            // 是否是缓存文件
            boolean isCacheThumb = path1.contains("thumb") || path1.contains("cache") || path1.contains("gallery3d");
            // A path failing this test keeps no suffix and stays invalid; one that passes is typed
            // JPEG even when JPEG is disabled, but is valid only when JPEG is enabled.
            if (isCacheThumb && !isEnabledImage(file)) {
                info.setImageSuffix(ImageSuffix.JPEG);
                if (jpgEnabled.get()) {
                    result = true;
                }
            }
        } else {
            if (path1.endsWith(".jpg") || path1.endsWith(".jpeg")) {
                info.setImageSuffix(ImageSuffix.JPEG);
                result = jpgEnabled.get();
            } else if (path1.endsWith(".png")) {
                info.setImageSuffix(ImageSuffix.PNG);
                result = pngEnabled.get();
            } else if (path1.endsWith(".gif")) {
                info.setImageSuffix(ImageSuffix.GIF);
            } else if (path1.endsWith(".webp")) {
                info.setImageSuffix(ImageSuffix.WEBP);
            } else {
                // Unknown extensions are checked by content; only a JPEG or PNG whose type is
                // enabled becomes valid.
                ImageSuffix suffi = ImageUtils2.getImageSuffix(path);
                boolean supportType = false;
                if (jpgEnabled.get()) {
                    if (suffi == ImageSuffix.JPEG) {
                        supportType = true;
                    }
                }
                if (!supportType) {
                    if (pngEnabled.get()) {
                        if (suffi == ImageSuffix.PNG) {
                            supportType = true;
                        }
                    }
                }
                result = supportType;
                info.setImageSuffix(suffi);
            }

        }
        info.setValid(result);
        return info;
    }

    /**
     * Document-tree counterpart of buildFileInfo. It returns null for a file that no longer
     * exists, sets the suffix and cache flag from the extension or the content, and marks the file
     * valid only when format, date, path list and path filter all pass.
     */
    private ImageFileInfo buildDocumentFileInfo(DocumentFile documentFile) {
        if (!documentFile.exists()) return null;

        ImageFileInfo info = new ImageFileInfo();
        String path = UriUtils.uri2File(documentFile.getUri()).getPath();
        String path1 = (path).toLowerCase();
        String suffix = FileUtils.getFileExtension(path1);
        String fileName = documentFile.getName();
        switch (suffix) {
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
                // Names ending .0 or .1 are marked as JPEG cache containers and are searched later
                // by scanCacheDocument.
                if (path1.endsWith(".0") || fileName.toLowerCase().endsWith(".1")) {
                    info.setImageSuffix(ImageSuffix.JPEG).setCache(true);
                } else {
                    ImageSuffix suff = ImageUtils2.getDocumentImageSuffix(documentFile);
                    boolean supportType = false;
                    if (jpgEnabled.get()) {
                        if (suff == ImageSuffix.JPEG) {
                            supportType = true;
                        }
                    }
                    if (pngEnabled.get()) {
                        if (suff == ImageSuffix.PNG) {
                            supportType = true;
                        }
                    }
                    info.setImageSuffix(suff);
                }
                break;
        }
        File file = new File(path);
        // A cache entry therefore passes matchesFormat only under the default filter or "jpg".
        boolean result = matchesFormat(info.isCache(), file) && isModifiedInRange(file) && isAllowedPath(file.getPath()) && matchesPathFilter(file);
        new StringBuilder().append("result:").append(result);
        info.setValid(result);
        return info;
    }

    /**
     * Classifies a regular file. Known image extensions give non-cache entries, names ending .0 or
     * .1 become JPEG cache containers searched later by scanJpegCacheFile, and any other file is
     * checked by content. Validity comes from matchesFormat, isModifiedInRange, isAllowedPath and
     * matchesPathFilter, evaluated in that order and stopping at the first failure.
     */
    private ImageFileInfo buildFileInfo(File file) {
        ImageFileInfo info = new ImageFileInfo();

        String path = file.getAbsolutePath();
        String path1 = (path).toLowerCase();


        String suffix = FileUtils.getFileExtension(path1);
        String fileName = file.getName();
        switch (suffix) {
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
                if (fileName.toLowerCase().endsWith(".0") || fileName.toLowerCase().endsWith(".1")) {
                    info.setImageSuffix(ImageSuffix.JPEG).setCache(true);
                } else {
                    ImageSuffix suff = ImageUtils2.getImageSuffix(path);
                    boolean supportType = false;
                    if (jpgEnabled.get()) {
                        if (suff == ImageSuffix.JPEG) {
                            supportType = true;
                        }
                    }
                    if (pngEnabled.get()) {
                        if (suff == ImageSuffix.PNG) {
                            supportType = true;
                        }
                    }
                    info.setImageSuffix(suff);
                }
                break;
        }

        boolean result;
        result = matchesFormat(info.isCache(), file) && isModifiedInRange(file) && isAllowedPath(file.getPath()) && matchesPathFilter(file);
        info.setValid(result);
        return info;
    }

    /**
     * A case-insensitive substring match against known filesystem type names, so values such as
     * vfat, ext4 or fuseblk all match.
     */
    private boolean isKnownFileSystem(String fsType) {
        String type = fsType.toLowerCase(Locale.ROOT);
        return type.contains("fat") || type.contains("ext") || type.contains("ntfs") || type.contains("btrfs") || type.contains("yaffs") || type.contains("fuseblk") || type.contains("usbfs") || type.contains("iso9660") || type.contains("f2fs") || type.contains("hfs");
    }

    /**
     * File and name filters for the cache-mode listing in ScanFilesTask.
     */
    public class CacheThumbFileFilter implements IOFileFilter {
        @Override
        public boolean accept(File file) {
            // Because isEnabledImage must come out false at the end, only the gallery3d branch can
            // pass: the name must contain cache, thumb and gallery3d, must not look like an
            // enabled JPEG or PNG, and no stop may be requested.
            boolean result = file.isFile() && file.getName().contains("cache") && file.getName().contains("thumb") && file.getName().contains("cache") && (file.getName().contains("gallery3d") || isEnabledImage(file)) && !scanStopped.get() && !isEnabledImage(file);

            return result;
        }

        @Override
        public boolean accept(File dir, String name) {
            String absolutePath = dir.getAbsolutePath();
            // Rejects any directory whose path contains the excluded name or "tencent", compared
            // lowercase, and rejects everything once a stop is requested.
            boolean accept = !scanStopped.get() && !absolutePath.toLowerCase().contains(excludedDirName.toLowerCase()) && !absolutePath.toLowerCase().contains("tencent".toLowerCase());
            return accept;
        }
    }

    /**
     * File filter for the non-cache listing: it takes files strictly longer than minFileSize until
     * a stop is requested.
     */
    public class SizeFileFilter implements IOFileFilter {
        @Override
        public boolean accept(File file) {
            return !scanStopped.get() && file.isFile() && file.length() > minFileSize.get();
        }

        @Override
        public boolean accept(File dir, String name) {
            String absolutePath = dir.getAbsolutePath();
            boolean accept = !scanStopped.get() && !absolutePath.toLowerCase().contains(excludedDirName.toLowerCase()) && !absolutePath.toLowerCase().contains("tencent".toLowerCase());
            return accept;
        }
    }

    /**
     * One full scan run, executed on the consumer thread. It resets the counters and the result
     * list, walks the storage paths while blocking until the idle watcher signals, and then posts
     * the final state. A stop requested during the walk ends the run with STOP instead of
     * END_SCAN.
     */
    public class ScanTask implements Runnable {
        public ScanTask() {
        }

        @Override
        public void run() {
            try {
                scanning.set(true);

                scanLiveData.postValue(new ImageScan().setImageScanState(ImageScan.ImageScanState.SCANNING));
                lastListedCount = 0;
                foundCount = 0;
                images.clear();
                scanDirectories(getStoragePaths(application.getApplicationContext()));
                try {
                    // The loop waits in 3000 ms steps and keeps going while foundCount has grown
                    // past the list size recorded before a step, so it ends after the first step
                    // without new finds. When nothing was found it does not run at all.
                    while (lastListedCount < foundCount) {
                        lastListedCount = images.size();
                        foundCount = images.size();
                        Thread.sleep(3000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.writeLog(AppHolder.getApplication(), e.getMessage());
                }

                // 扫描结束
                scanLiveData.postValue(new ImageScan().setImageScanState(scanStopped.get() ? ImageScan.ImageScanState.STOP : ImageScan.ImageScanState.END_SCAN));
            } catch (Exception e) {
                scanning.set(false);
                e.printStackTrace();
            }
            // Runs after normal completion and after a caught exception alike, so isScanning turns
            // false either way.
            scanning.set(false);

        }
    }


    /**
     * Lists everything under one root recursively with commons-io, using the cache or the size
     * file filter, and scans each file that buildCacheFileInfo marks valid; progress is posted
     * once at the end.
     */
    public class ScanFilesTask implements Runnable {
        public final File file;
        public final boolean cache;

        public ScanFilesTask(File file, boolean cache) {
            this.file = file;
            this.cache = cache;

        }

        @Override
        public void run() {

            Collection<File> files = org.apache.commons.io.FileUtils.listFiles(file, cache ? new CacheThumbFileFilter() : new SizeFileFilter(), MyDirectoryFileFilter.INSTANCE(cache));
            for (File f : files) {
                ImageFileInfo info = buildCacheFileInfo(f, cache);
                if (info.isValid()) {
                    scanFile(f, cache, info);
                }

            }

            notifyProgress();
        }
    }

    private void notifyProgress() {
        postChangeState(false);
    }

    /**
     * Synchronized so that posts from several pool threads are made one at a time; the progress
     * value is the current taskCount.
     */
    private synchronized void postChangeState(boolean isRegulation) {
        if (!scanStopped.get()) {
            int temp = taskCount;
            scanLiveData.postValue(scanLiveData.getValue().setImageScanState(ImageScan.ImageScanState.CHANGE).setProgress(temp));
        }
    }

    /**
     * Posts ADD_DATA on the current value, but only while no stop is requested.
     */
    private void postAddData() {
        if (!scanStopped.get()) {
            scanLiveData.postValue(scanLiveData.getValue().setImageScanState(ImageScan.ImageScanState.ADD_DATA));
        }
    }

    private void startConsumer() {
        taskExecutor.execute(new TaskQueueWorker());
    }

    /**
     * Runs without end on taskExecutor. It takes one request and runs it to completion, then
     * discards queued requests until at most one is left, so a burst of startScan calls during a
     * run leads to only one more run. An exception that escapes the loop ends it, and after that
     * no queued request is taken.
     */
    public class TaskQueueWorker implements Runnable {
        @Override
        public void run() {
            try {
                while (true) {
                    Runnable take = taskQueue.take();
                    if (take != null) take.run();
                    while (taskQueue.size() > 1) {
                        taskQueue.poll();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Refreshes lastActivityTime first, so even a submission that is dropped delays the idle
     * watcher. A task is dropped after a stop, when there is no pool, after the pool has been shut
     * down, or when the pool rejects it.
     */
    private void submitScanTask(Runnable task) {
        if (!scanStopped.get()) {
            this.lastActivityTime.set(System.currentTimeMillis());
            ExecutorService service = scanExecutor;
            if (service == null || service.isShutdown()) {
                return;
            }

            taskCount++;
            try {
                service.execute(task);
            } catch (RejectedExecutionException e) {
                // the pool was shut down after the check above
            }
        }
    }

    /**
     * Unlike submitScanTask, this ignores the stop flag and lets a rejection exception from
     * execute propagate.
     */
    public final void submitFileTask(Runnable task) {
        this.lastActivityTime.set(System.currentTimeMillis());
        ExecutorService service = fileExecutor;
        if (service != null) {
            taskCount++;
            service.execute(task);
        }
    }

    /**
     * True while any scan thread is working or a task is queued; false when scanExecutor is null,
     * since instanceof fails on null.
     */
    private boolean isScanBusy() {
        ExecutorService service = scanExecutor;
        if (!(service instanceof ThreadPoolExecutor)) {
            return false;
        }
        ThreadPoolExecutor pool = (ThreadPoolExecutor) service;
        return pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
    }

    /**
     * Polls until the walk has been idle for idleTimeout with nothing running or queued, or until
     * a stop is requested. It then releases one permit to wake scanDirectories; an interruption is
     * logged and polling goes on.
     */
    public class IdleWatchTask implements Runnable {
        public IdleWatchTask() {
        }

        @Override
        public void run() {
            // Checks every 500 ms. With the default 2000 ms timeout, release comes no earlier than
            // 2000 to 2500 ms after the last submission, and not while directory tasks still run.
            while ((System.currentTimeMillis() - lastActivityTime.get() < idleTimeout || isScanBusy()) && !scanStopped.get()) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            doneSignal.release();

        }
    }

    /**
     * Lists one java.io directory. Each file is classified and, when valid, scanned right here on
     * the pool thread, and each allowed subdirectory becomes a new task, which keeps the pool busy
     * while the tree is walked.
     */
    public class DirectoryScanTask implements Runnable {
        public File dir;

        public DirectoryScanTask(File dir) {
            this.dir = dir;
        }

        /**
         * On high versions only the excluded name is rejected; otherwise a directory named DCIM,
         * in any letter case, is rejected as well.
         */
        public final boolean isNotExcludedDir(File dir) {
            if (AndroidVersionUtils.isHighVersion()) {
                boolean result = !dir.getAbsolutePath().toLowerCase().contains(excludedDirName.toLowerCase());
                return result;
            } else {
                boolean result = !dir.getName().equalsIgnoreCase("DCIM") && !dir.getAbsolutePath().toLowerCase().contains(excludedDirName.toLowerCase());
                return result;
            }
        }

        public final boolean acceptAll(File file) {
            return true;
        }

        @Override
        public void run() {
            if (scanStopped.get()) {
                return;
            }
            // listFiles returns null for an unreadable directory or an I/O error, and that ends
            // the task just like an empty directory.
            File[] fileList = this.dir.listFiles();
            if (fileList == null || fileList.length == 0) {
                return;
            }
            for (File current : fileList) {
                if (scanStopped.get()) {

                    break;
                }
                if (current.isFile()) {
                    if (acceptAll(current)) {
                        ImageFileInfo info = buildFileInfo(current);
                        if (info.isValid()) {
                            FileTask task = new FileTask(current, info);
                            // Marking activity for each accepted file keeps the idle watcher
                            // waiting while a large directory is processed inline.
                            lastActivityTime.set(System.currentTimeMillis());
                            task.run();
                        }
                    }
                } else if (current.isDirectory() && isAllowedPath(current.getPath())) {
                    submitScanTask(new DirectoryScanTask(current));
                }
            }
        }
    }

    /**
     * Scans one regular file, then posts an ImageScanYpRunnable built from this task through
     * ExecutorUtils; notifyDone posts a CHANGE state with the current progress.
     */
    public class FileTask implements Runnable {
        public File file;
        public ImageFileInfo info;

        public FileTask(File file, ImageFileInfo info) {
            this.file = file;
            this.info = info;
        }

        public void run() {
            scanFile(file, info.isCache(), info);
            ExecutorUtils.post(new ImageScanYpRunnable(this));
        }

        public void notifyDone() {
            postChangeState(false);
        }
    }

    /**
     * Document-tree counterpart of FileTask; it skips the scan entirely once a stop is requested.
     */
    public class DocumentFileTask implements Runnable {
        public DocumentFile file;
        public ImageFileInfo info;

        public DocumentFileTask(DocumentFile file, ImageFileInfo info) {
            this.file = file;
            this.info = info;
        }

        public void run() {
            if (!scanStopped.get()) {
                scanDocumentFile(this.file, info.isCache(), info);
            }

        }

        public void notifyDone() {
            postChangeState(false);
        }
    }

    /**
     * Handles one document: cache containers are searched by scanCacheDocument, and other
     * documents are measured and added when their size and dimensions pass. The document's URI is
     * resolved to a filesystem path with UriUtils.uri2File.
     */
    private void scanDocumentFile(DocumentFile documentFile, boolean isCache, ImageFileInfo info) {
        String path = UriUtils.uri2File(documentFile.getUri()).getPath();
        if (isCache) {
            scanCacheDocument(documentFile);
        } else {
            // Checked before decoding, so files below minFileSize cost no image read.
            if (documentFile.length() < minFileSize.get()) {
                return;
            }
            ImageInfo image = new ImageInfo();
            image.setCache(0);
            image.setImgPath(path);
            image.setItemType(1);
            image.setCreateTime(FileUtils.getFileLastModified(path));
            image.setImageType(ImageType.IMAGE);
            image.setImgSize(documentFile.length());
            image.setImgSizeStr(FileCopyUtils.formatSize(documentFile.length()));
            image.setImageSuffix(info.getImageSuffix());
            // The dimensions come from ImageUtils2 on the document; a result without a positive
            // width and height is skipped below, before isSizeInRange runs.
            int[] widthHeight = ImageUtils2.getDocumentImageSize(documentFile);
            image.setImgWidth(widthHeight[0]);
            image.setImgHeight(widthHeight[1]);

            if (image.getImgWidth() <= 0 || image.getImgHeight()<= 0) {
                return;
            }
            try {
                if (!scanStopped.get()) {
                    if (isSizeInRange(image)) {
                        images.add(image);
                        foundCount++;
                    }
                }
                // Notifies on every 30th processed image, such as the 30th, 60th and 90th.
                if (processedCount.incrementAndGet() % 30 == 0) {
                    notifyProgress();
                }
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

        }
    }

    /**
     * Same flow as scanDocumentFile for java.io files; cache containers go to scanJpegCacheFile
     * instead.
     */
    private void scanFile(File file, boolean isCache, ImageFileInfo info) {

        if (isCache) {
            scanJpegCacheFile(file);
        } else {
            if (file.length() < minFileSize.get()) {
                return;
            }
            ImageInfo image = new ImageInfo();
            image.setCache(0);
            image.setImgPath(file.getAbsolutePath());
            image.setItemType(1);
            image.setCreateTime(FileUtils.getFileLastModified(file.getAbsoluteFile()));
            image.setImageType(ImageType.IMAGE);
            image.setImgSize(file.length());
            image.setImgSizeStr(FileCopyUtils.formatSize(file.length()));
            image.setImageSuffix(info.getImageSuffix());
            int[] widthHeight = ImageUtils2.getImageSize(image.getImgPath());
            image.setImgWidth(widthHeight[0]);
            image.setImgHeight(widthHeight[1]);

            if (image.getImgWidth() <= 0 || image.getImgHeight()<= 0) {
                return;
            }
            try {
                if (!scanStopped.get()) {
                    if (isSizeInRange(image)) {
                        // Takes the list's own lock, so the add and the foundCount increment
                        // happen together with respect to other code that locks images.
                        synchronized (images) {
                            images.add(image);
                            foundCount++;
                        }
                    }
                }
                if (processedCount.incrementAndGet() % 30 == 0) {
                    notifyProgress();
                }
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

        }
    }

    /**
     * The same chunked header search as scanCacheDocument, reading a regular file through a
     * FileInputStream; the matches are added to images together once the file has been read
     * through.
     */
    private void scanJpegCacheFile(File file) {
        long jj;
        JpegThumbFileType jpegThumbFileType = new JpegThumbFileType();
        InputStream fileInputStream = null;
        byte[] bArr = new byte[1048576];
        List<ImageInfo> cacheList = new ArrayList<>();
        try {
            try {
                fileInputStream = new FileInputStream(file);
                jj = 0;
                int i = 0;
                Integer length = null;
                // the upper half is moved down before each read, so the previous chunk is searched with the next one behind it
                while (true) {
                    System.arraycopy(bArr, 524288, bArr, 0, 524288);
                    // One read call per pass; whenever it returns fewer than 524288 bytes, the
                    // pass after it is the last.
                    int read = fileInputStream.read(bArr, 524288, 524288);
                    for (int a = 0; a < i; a++) {
                        if (jpegThumbFileType.isJpegHeaderAt(bArr, a)) {
                            ScanResult finallyBean = new ScanResult(jpegThumbFileType, jpegThumbFileType.getTypes().get(0),0);
                            finallyBean.setPath(file.getAbsolutePath());
                            finallyBean.setPosition(jj + a);
                            new StringBuilder().append("Found file within ").append(file.getAbsolutePath()).append(" at position ").append(finallyBean.getPosition());
                            jpegThumbFileType.calcSize(getRecoverManager().getVolume(), finallyBean);
                            new StringBuilder().append("finallyBean.getFileSize():").append(finallyBean.getSize());
                            try {
                                Bitmap thumbnail = finallyBean.getFileType().getThumbnail(getRecoverManager().getVolume(), finallyBean);
                                if (thumbnail != null) {
                                    ImageInfo imageInfo = new ImageInfo();
                                    imageInfo.setCache(1);
                                    imageInfo.setImgPath(file.getAbsolutePath());
                                    imageInfo.setCreateTime(FileUtils.getFileLastModified(file.getAbsoluteFile()));
                                    imageInfo.setItemType(1);
                                    imageInfo.setHeadIndex(finallyBean.getPosition());
                                    imageInfo.setImgSize(finallyBean.getSize());
                                    imageInfo.setTailIndex(imageInfo.getImgSize() + finallyBean.getPosition() - 2);
                                    imageInfo.setImgSizeStr(FileCopyUtils.formatSize(imageInfo.getImgSize()));
                                    imageInfo.setImageType(ImageType.IMAGECACHE);
                                    imageInfo.setImageSuffix(ImageSuffix.JPEG);
                                    cacheList.add(imageInfo);
                                    foundCount++;
                                    thumbnail.recycle();
                                }
                                a++;
                            } catch (Exception e2) {
                                e2.getMessage();
                                e2.printStackTrace();
                            }
                        }
                    }
                    // After two full passes jj is 524288, so a header at index 10 on the third
                    // pass is recorded at position 524298.
                    jj += i;
                    if (length != null) {
                        break;
                    }
                    if (read != 524288) {
                        i = read;
                        length = 1;
                    } else {
                        i = read;
                    }
                }
                CloseUtils.closeQuietly(fileInputStream);
                images.addAll(cacheList);
                postResultState();
            } catch (Exception e) {
                e.printStackTrace();
                CloseUtils.closeQuietly(fileInputStream);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            CloseUtils.closeQuietly((InputStream) null);
        } catch (Throwable th) {
            CloseUtils.closeQuietly((InputStream) null);
            try {
                throw th;
            } catch (Throwable e4) {
                e4.printStackTrace();
            }
        }

    }

    /**
     * Posts CHANGE while the scan goes on and ADD_DATA after a stop, each time on the current
     * LiveData value.
     */
    public final void postResultState() {
        MutableLiveData<ImageScan> data = scanLiveData;
        if (!scanStopped.get()) {
            data.postValue(data.getValue().setImageScanState(ImageScan.ImageScanState.CHANGE));
        } else {
            data.postValue(data.getValue().setImageScanState(ImageScan.ImageScanState.ADD_DATA));
        }
    }

    /**
     * Walks one Storage Access Framework directory: files are classified and scanned inline, and a
     * subdirectory is queued when its resolved path passes isAllowedPath and
     * matchesAndroidDataDirs.
     */
    public class DocumentTreeScanTask implements Runnable {
        public DocumentFile dirFile;


        public DocumentTreeScanTask(DocumentFile dirFile) {
            this.dirFile = dirFile;

        }

        public final boolean isNotExcludedDir(File dir) {
            if (AndroidVersionUtils.isHighVersion()) {
                boolean result = !dir.getAbsolutePath().toLowerCase().contains(excludedDirName.toLowerCase());
                return result;
            } else {
                boolean result = !dir.getName().equalsIgnoreCase("DCIM") && !dir.getAbsolutePath().toLowerCase().contains(excludedDirName.toLowerCase());
                return result;
            }
        }

        public final boolean acceptAll(File file) {
            return true;
        }

        /**
         * With androidDataDirs holding /storage/emulated/0/Android/data/x, the directory
         * /storage/emulated/0/Android/data passes as an ancestor and
         * /storage/emulated/0/Android/data/x/files as a descendant, while
         * /storage/emulated/0/Android/data/y fails.
         */
        public final boolean matchesAndroidDataDirs() {
            String path = UriUtils.uri2File(this.dirFile.getUri()).getPath();
            if (ListUtils.isListEmpty(androidDataDirs)) {
                return true;
            }
            for (String dir : androidDataDirs) {
                // Containment is checked both ways, so both ancestors and descendants of a
                // requested directory pass. It tests this task's directory, so a child is checked
                // through a task for it. An empty list lets every directory through.
                if (path.contains(dir) || dir.contains(path)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void run() {
            // A stop before or during the listing returns at once.
            if (!scanStopped.get()) {
                DocumentFile[] fileList = this.dirFile.listFiles();
                if (fileList == null || fileList.length == 0) {
                    return;
                }
                for (DocumentFile current : fileList) {
                    if (scanStopped.get()) {

                        return;
                    }
                    // A subdirectory is checked through a throwaway task built only to run
                    // matchesAndroidDataDirs on it, and then a second task is queued for it.
                    if (current.isFile()) {
                        ImageFileInfo info = buildDocumentFileInfo(current);
                        if (info != null && info.isValid()) {
                            DocumentFileTask task = new DocumentFileTask(current, info);
                            lastActivityTime.set(System.currentTimeMillis());
                            task.run();
                        }
                    } else if (current.isDirectory() && isAllowedPath(DocumentFileResolver.uriToPath(current.getUri().toString())) && new DocumentTreeScanTask(current).matchesAndroidDataDirs()) {
                        submitScanTask(new DocumentTreeScanTask(current));
                    }
                }
            }
        }
    }

    /**
     * Runs one walk on the calling consumer thread and blocks until the idle watcher signals. The
     * stop flag and the semaphore are reset before any task exists, the watcher starts before the
     * first submission, and lastActivityTime is refreshed so that a value left from an earlier run
     * does not let the watcher release at once.
     */
    private void scanDirectories(List<String> paths) {
        scanStopped.set(false);
        doneSignal = new Semaphore(0);
        // The pool size is the core count capped at 5: 8 cores give 5 threads, and 4 cores give 4.
        int coreCount = Runtime.getRuntime().availableProcessors();
        if (coreCount > 5) {
            coreCount = 5;
        }
        scanExecutor = Executors.newFixedThreadPool(coreCount);
        // Created alongside scanExecutor with the same size, for submitFileTask.
        fileExecutor = Executors.newFixedThreadPool(coreCount);
        ((ThreadPoolExecutor) fileExecutor).setKeepAliveTime(1L, TimeUnit.SECONDS);
        // The watcher ends the scan once nothing has been submitted for idleTimeout ms and no
        // directory task is running or queued, or a stop is requested, then releases doneSignal.
        ExecutorService idleWatcher = Executors.newSingleThreadExecutor();
        idleWatcher.execute(new IdleWatchTask());
        // shutdown only stops the executor from taking new work; the watcher already submitted
        // still runs to completion.
        idleWatcher.shutdown();
        lastActivityTime.set(System.currentTimeMillis());
        // From Android R on, paths under Android/data are not walked with java.io; they go into
        // androidDataDirs and are reached through one document tree rooted at Android/data, while
        // the other paths get ordinary directory tasks. For example, the paths /storage/emulated/0
        // and /storage/emulated/0/Android/data/x give one DirectoryScanTask for the first, and the
        // second becomes the only entry of androidDataDirs.
        if (AndroidVersion.isAtLeastR()) {
            List<String> list = new ArrayList<>();
            List<String> list2 = new ArrayList<>();
            for (String path : paths) {
                if (path.contains("Android/data")) {
                    list2.add(path);
                } else {
                    list.add(path);
                }
            }
            if (!ListUtils.isListEmpty(list)) {
                for (String path : list) {
                    File file = new File(path);
                    if (file.exists() && file.isDirectory()) {
                        submitScanTask(new DirectoryScanTask(file));
                    }
                }
            }
            androidDataDirs = list2;
            // DocumentFileResolver turns rootPath plus Android/data into a tree URI; the tree is
            // queued even when androidDataDirs is empty, and then matchesAndroidDataDirs lets
            // every subdirectory through.
            String filePathUri = DocumentFileResolver.rootPath + "Android/data";
            DocumentFile fromTreeUri = DocumentFile.fromTreeUri(AppUtils.getApplication(), Uri.parse(DocumentFileResolver.pathToUri(filePathUri)));
            submitScanTask(new DocumentTreeScanTask(fromTreeUri));
        } else {
            for (String path : paths) {
                File file = new File(path);
                if (file.exists() && file.isDirectory()) {
                    submitScanTask(new DirectoryScanTask(file));
                }
            }
        }

        try {
            // Blocks until IdleWatchTask releases; an interruption is logged and the walk is wound
            // up anyway.
            doneSignal.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // shutdown lets queued directory tasks finish, but clearing the field makes any later
        // submitScanTask call return without submitting.
        scanExecutor.shutdown();
        scanExecutor = null;
        postChangeState(true);
    }


    /**
     * Queues a ScanTask for the consumer thread; TaskQueueWorker discards all but one waiting
     * request after the current run.
     */
    @Override
    public void startScanTask() {
        try {
            taskQueue.put(new ScanTask());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public MutableLiveData<ImageScan> getScanLiveData() {
        return scanLiveData;
    }

    @Override
    public void setSuffixFilter(String suffix) {

        suffixFilter = suffix;
    }

    @Override
    public void setMinModifiedTime(long time) {

        minModifiedTime = time;
    }

    /**
     * Fixes the upper bound; without this call isModifiedInRange keeps moving it to the current
     * time, and once set the flag stays set for later scans.
     */
    @Override
    public void setMaxModifiedTime(long time) {

        maxModifiedTime = time;
        hasMaxModifiedTime = true;
    }

    @Override
    public void setPathFilter(String s) {
        pathFilter = s;
    }

    /**
     * Applies both to file lengths and to the sizes of embedded cache images.
     */
    @Override
    public void setMinFileSize(long size) {
        minFileSize.set(size);
    }

    @Override
    public void setStoragePaths(List<String> l) {
        this.storagePaths = l;
    }

    @Override
    public void setMinImageSize(long image) {
        minImageSize = image;
    }

    /**
     * Pass -1 to remove the upper limit.
     */
    @Override
    public void setMaxImageSize(long image) {
        maxImageSize = image;
    }

    /**
     * Posts START_SCAN, then queues the run; ScanTask posts SCANNING when it begins.
     */
    @Override
    public void startScan() {
        scanLiveData.postValue(new ImageScan().setImageScanState(ImageScan.ImageScanState.START_SCAN));
        startScanTask();

    }

    @Override
    public List<ImageInfo> getImages() {

        return images;
    }

    /**
     * Also resets taskCount, the progress value that later posts report.
     */
    @Override
    public void clearImages() {
        if (images != null) {
            images.clear();
        }
        taskCount = 0;

    }

    @Override
    public void cancelScan() {
        stopScan();
    }

    /**
     * Only raises the flag; running tasks notice it at their next check, and the idle watcher then
     * releases the waiting walk.
     */
    @Override
    public void stopScan() {
        scanStopped.set(true);

    }

    @Override
    public void selectAll() {
        setAllSelected(true);
    }

    @Override
    public void deselectAll() {
        setAllSelected(false);
    }

    /**
     * The counter moves by one per call and is clamped at zero, so a deselect without a matching
     * select cannot make it negative; each call posts CLICK.
     */
    @Override
    public void selectImage(boolean isSelect, ImageInfo imageInfo) {
        imageInfo.setSelect(isSelect);
        if (isSelect) {
            this.selectedCount.incrementAndGet();
        } else {
            this.selectedCount.decrementAndGet();
            if (this.selectedCount.get() < 0) {
                this.selectedCount.set(0);
            }
        }
        this.scanLiveData.postValue(new ImageScan().setImageScanState(ImageScan.ImageScanState.CLICK));
    }

    @Override
    public boolean isScanning() {
        return scanning.get();
    }

    /**
     * Marks every non-null entry; selecting all sets the count to the list size, deselecting
     * resets it to 0, and both post CHECK with taskCount as the progress.
     */
    private void setAllSelected(boolean isSelect) {
        if (isSelect) {
            for (int i = 0; i < this.images.size(); i++) {
                if (this.images.get(i) != null) {
                    this.images.get(i).setSelect(true);
                }
            }
            this.selectedCount.set(this.images.size());
            this.scanLiveData.postValue(new ImageScan().setImageScanState(ImageScan.ImageScanState.CHECK).setProgress(taskCount));
            return;
        }
        for (int i2 = 0; i2 < this.images.size(); i2++) {
            if (this.images.get(i2) != null) {
                this.images.get(i2).setSelect(false);
            }
        }
        this.selectedCount.set(0);
        this.scanLiveData.postValue(new ImageScan().setImageScanState(ImageScan.ImageScanState.CHECK).setProgress(taskCount));
    }

    @Override
    public int getSelectedCount() {
        return this.selectedCount.get();
    }

    @Override
    public RecoverManager getRecoverManager() {
        return RecoverManager.getInstance();
    }

    /**
     * Returns the configured paths when any are set. Otherwise it asks StorageManager for the
     * volume paths through reflection on getVolumePaths, adds them into storagePaths, and falls
     * back to the primary external storage directory when nothing was found. Since the results are
     * stored, later calls return the same list without another lookup.
     */
    @Override
    public List<String> getStoragePaths(Context context) {
        if (!ListUtils.isListEmpty(this.storagePaths)) {
            return this.storagePaths;
        }
        try {
            StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            // Called by reflection; any failure, such as the method not being available, is logged
            // and leads to the fallback below.
            String[] paths = (String[]) StorageManager.class.getMethod("getVolumePaths").invoke(storageManager, new Object[0]);
            if (paths != null && paths.length > 0) {
                this.storagePaths.addAll(Arrays.asList(paths));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (this.storagePaths.size() == 0 && Environment.getExternalStorageDirectory() != null) {
            this.storagePaths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        return this.storagePaths;
    }
}

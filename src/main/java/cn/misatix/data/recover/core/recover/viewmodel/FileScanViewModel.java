/*
 * View model that wraps a process-wide FileScanDataDao. Pages configure the scan through
 * setFileType, setExtensions and setScanPaths, then call startScan. startScan posts a single
 * deferred request on the main handler, and stopScan cancels it and stops the dao. Because the dao
 * is shared, results and settings made through one instance are seen by every instance. Most
 * public methods are aliases that forward to one of these.
 */
package cn.misatix.data.recover.core.recover.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.ArrayList;
import java.util.List;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.FileSelectBean;
import cn.misatix.data.recover.core.recover.dao.FileScanDataDao;
import cn.misatix.data.recover.core.recover.entity.ImageScan;
import executor.ExecutorUtils;

/**
 * 视频、音频、文档、压缩包与全部文件列表的 ViewModel：转给 FileScanDataDao 单例，扫描状态经 getScanState 发出。
 * 各列表页以不同的名字调用同一操作，别名都转到同一实现。
 */
public class FileScanViewModel extends AndroidViewModel {

    /**
     * Created with the application on first construction and reused from then on.
     */
    public final FileScanDataDao dao;
    /**
     * Per instance, and set only here: stopScan makes it true, while initData and startScan make
     * it false.
     */
    public boolean stopped;
    // startScan、scan 与 scanFiles 都只请求扫描，扫描在本次调用结束后开始：一起发出的请求（全部文件页先以
    // startScan 重置状态，再以 scanFiles 扫描）只扫一次，用最后设置的路径
    public final Runnable scanRequest;

    public FileScanViewModel(@NonNull Application application) {
        super(application);
        if (FileScanDataDao.instance == null) {
            FileScanDataDao.instance = FileScanDataDao.newInstance(application);
        }
        dao = FileScanDataDao.instance;
        // Built once so that removeCallbacks matches the very Runnable that was posted; a new
        // method reference on each call would not match.
        scanRequest = dao::startScan;
    }

    public MutableLiveData<ImageScan> getScanState() {
        return dao.scanState;
    }

    public MutableLiveData<ImageScan> getScanLiveData() {
        return getScanState();
    }

    public MutableLiveData<ImageScan> getScanResult() {
        return getScanState();
    }

    // 新的一页：清空上次结果
    public void initData() {
        stopped = false;
        // This clears the shared dao, so every page using it loses its results.
        dao.clearResults();
    }

    public void initScan() {
        initData();
    }

    // 类型（video/audio/doc/zip…）与来源，决定排除路径
    public void setFileType(String fileType, String childFileType) {
        dao.setFileType(fileType, childFileType);
    }

    public void setFilter(String fileType, String childFileType) {
        setFileType(fileType, childFileType);
    }

    // 要找的扩展名
    public void setExtensions(List<String> suffixes) {
        dao.setAllowedSuffixes(suffixes);
    }

    public void setSuffixes(List<String> suffixes) {
        setExtensions(suffixes);
    }

    public void setSuffixList(List<String> suffixes) {
        setExtensions(suffixes);
    }

    public void setDirectories(List<String> suffixes) {
        setExtensions(suffixes);
    }

    public void setScanPaths(List<String> paths) {
        // Null becomes an empty list before reaching the dao.
        dao.setSearchDirs(paths == null ? new ArrayList<>() : paths);
    }

    public void startScan() {
        stopped = false;
        // Removing before posting keeps at most one pending request in the handler queue.
        ExecutorUtils.mainHandler.removeCallbacks(scanRequest);
        ExecutorUtils.mainHandler.post(scanRequest);
    }

    public void scan() {
        startScan();
    }

    public void scanFiles() {
        startScan();
    }

    public void stopScan() {
        stopped = true;
        // This also cancels a request that is still pending, so stopping right after starting
        // keeps the scan from ever starting.
        ExecutorUtils.mainHandler.removeCallbacks(scanRequest);
        dao.stopSearch();
    }

    // 扫描已结束（完成或停止）
    public boolean isScanStopped() {
        return stopped;
    }

    public boolean isReady() {
        // These aliases return the same flag as isScanStopped.
        return stopped;
    }

    public boolean isScanEnded() {
        return stopped;
    }

    public boolean isScanFinished() {
        return stopped;
    }

    public List<FileSelectBean> getFileList() {
        // Returns whatever list dao.getResults gives; the view model keeps no list of its own.
        return dao.getResults();
    }

    public List<FileSelectBean> getImages() {
        return getFileList();
    }

    public List<FileSelectBean> getFileBeans() {
        return getFileList();
    }

    public void clearData() {
        dao.clearResults();
    }

    public void resetScan() {
        clearData();
    }

    public void reset() {
        clearData();
    }

    public void selectAll() {
        dao.selectAll();
    }

    public void unselectAll() {
        dao.deselectAll();
    }

    public void release() {
        dao.release();
    }

    public static class ImageInfoFactory implements ViewModelProvider.Factory {
        public final Application application;

        public ImageInfoFactory(Application application) {
            this.application = application;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // modelClass is ignored and a FileScanViewModel is always built; because the cast is
            // unchecked, a mismatch fails only where the caller uses the result.
            return (T) new FileScanViewModel(application);
        }
    }
}

/*
 * View model for the image scan page. It forwards to ImageScanDataDao.getInstance. prepare copies
 * the current settings into the dao, and setFileType and setScanPaths set the source and folders.
 * startScan and stopScan call the dao directly, with no deferred posting. release stops any scan
 * before releasing the dao.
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

import cn.misatix.data.recover.core.recover.dao.ImageScanDataDao;
import cn.misatix.data.recover.core.recover.entity.ImageInfo;
import cn.misatix.data.recover.core.recover.entity.ImageScan;
import y3.SettingsReader;

/**
 * 图片扫描页的 ViewModel：转给 ImageScanDataDao 单例，扫描状态经 getScanState 发出
 */
public class ImageScanViewModel extends AndroidViewModel {

    public final ImageScanDataDao dao;
    public boolean stopped;

    public ImageScanViewModel(@NonNull Application application) {
        super(application);
        dao = ImageScanDataDao.getInstance(application);
    }

    public MutableLiveData<ImageScan> getScanState() {
        return dao.getScanLiveData();
    }

    // 来源：0 全部，1 QQ，2 微信，3 钉钉，4 其他，5 系统应用
    public void setFileType(int fileType) {
        dao.setFileTypeFilter(fileType);
    }

    // 读取扫描设置：最小图片大小（KB）与图片格式
    public void prepare() {
        // The minimum size is stored in KB and the dao gets bytes, so 50 becomes 51200. Settings
        // are read only when this runs.
        dao.setMinFileSize(SettingsReader.getPicMinSize() * 1024);
        dao.setSuffixFilter(SettingsReader.getPicFormat());
    }

    public void setScanPaths(List<String> paths) {
        // Null becomes an empty list before reaching the dao.
        dao.setStoragePaths(paths == null ? new ArrayList<>() : paths);
    }

    public void startScan() {
        // A per-instance flag, changed only by startScan and stopScan.
        stopped = false;
        dao.startScan();
    }

    public void stopScan() {
        stopped = true;
        dao.stop();
    }

    public boolean isScanStopped() {
        return stopped;
    }

    public List<ImageInfo> getImages() {
        return dao.getImages();
    }

    public void clearImages() {
        dao.clearImages();
    }

    public void selectAll() {
        dao.selectAll();
    }

    public void cancelSelectAll() {
        dao.deselectAll();
    }

    public void release() {
        // Stops the scan first, then releases the dao.
        dao.stop();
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
            // modelClass is ignored, as in FileScanViewModel's factory.
            return (T) new ImageScanViewModel(application);
        }
    }
}

package app.archive2;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.ObservableEmitter;

/**
 * Loads the picker's lists from the MediaStore (through MediaScanUtils) for one request. The
 * presenter makes a new loader per request and stops it in detachView; a stopped loader loads
 * nothing more.
 */
public class FileLoader {
    public BaseActivity activity;
    public ObservableEmitter emitter;
    public volatile boolean stopped;

    public void attach(BaseActivity activity, ObservableEmitter emitter) {
        this.activity = activity;
        this.emitter = emitter;
    }

    public void start(BaseActivity activity, ObservableEmitter emitter) {
        attach(activity, emitter);
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    public void stop(boolean stopped) {
        setStopped(stopped);
    }

    /** Images with a date header (item type 3) before each day. */
    public List<FileBean> loadImages() {
        return stopped ? new ArrayList<>() : MediaScanUtils.queryMediaStore(0, null, 1);
    }

    /** Videos with a date header (item type 3) before each day. */
    public List<FileBean> loadVideos() {
        return stopped ? new ArrayList<>() : MediaScanUtils.queryMediaStore(1, null, 1);
    }

    public List<FileBean> loadAudio() {
        return stopped ? new ArrayList<>() : MediaScanUtils.loadAudioFilesFromStore();
    }

    public List<FileBean> loadOffice() {
        return stopped ? new ArrayList<>() : MediaScanUtils.loadOfficeDocs();
    }

    public List<FileBean> loadWord() {
        return stopped ? new ArrayList<>() : MediaScanUtils.loadWordDocs();
    }

    public List<FileBean> loadExcel() {
        return stopped ? new ArrayList<>() : MediaScanUtils.loadExcelFiles();
    }

    public List<FileBean> loadPpt() {
        return stopped ? new ArrayList<>() : MediaScanUtils.loadPptFiles();
    }

    public List<FileBean> loadPdf() {
        return stopped ? new ArrayList<>() : MediaScanUtils.loadPdfFiles();
    }

    public List<FileBean> loadTxt() {
        return stopped ? new ArrayList<>() : MediaScanUtils.loadTxtFiles();
    }
}

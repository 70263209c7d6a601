/*
 * Presenter for a file-picking screen that scans storage for files of a numeric category, sorts
 * lists the view shows, and previews or unzips archives. Scans and archive extraction run inside
 * Observable.create blocks composed with RxUtils.applySchedulers, and each resulting subscription
 * is registered through addSubscription, as are the three event-bus subscriptions made on attach.
 * A preview first tries without a password through onError3 and checkArchiveStatus, and a "2"
 * status makes the view ask for one. onUnzipSuccess then takes a path and password and tries again
 * through verifyPassword. The fileLoader field holds the latest scan so detachView can cancel it,
 * and unzipDialog is built once and then reused.
 */
package app.filepicker;

import android.text.TextUtils;
import app.util3.AppHelper;

import app.archive2.ArchiveManager;
import app.archive2.FileLoader;
import app.archive2.MediaScanUtils;
import app.util3.RxUtils;
import bus.RxEventBus;
import app.callback.UnzipContract;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.config.Constants;
import cn.daltaro.zld.zip.zipcommonlib.core.event.file.PathDelEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.file.UpdataFileListEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.file.ZipFileSelectEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.ComfirUnzipDialog;

import com.blankj.utilcode.util.FileUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import manager.MobileManager;

import observer.ResultObserver;

import presenter.BasePresenter;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class ZipPreviewPresenter extends BasePresenter<UnzipContract.UnzipView> implements UnzipContract.UnzipPresenter {

    /**
     * Replaced by each loadFileListFromModel call, so it only points at the latest scan. It stays
     * null until the first scan starts, and detachView reads it to cancel that scan.
     */
    public FileLoader fileLoader;

    /**
     * Created on the first showUnzipDialog call with the view context of that moment and reused
     * afterwards, so later calls only refresh its path and password.
     */
    public ComfirUnzipDialog unzipDialog;


    /**
     * Puts larger sizes first by comparing rather than subtracting, so no overflow can flip the
     * sign. Example: sizes 10 and 20 give 1 for (10, 20), putting 20 ahead. Equal sizes give 0,
     * and since Collections.sort is stable, ties keep their input order.
     */
    public Comparator<FileBean> sizeDescComparator = (o1, o2) -> {

        int sort;
        if (o1.getSize() > o2.getSize()) {
            sort = -1;
        } else if (o1.getSize() < o2.getSize()) {
            sort = 1;
        } else {
            sort = 0;
        }
        return sort;
    };

    /**
     * Same test with the signs swapped: (10, 20) gives -1, so the smaller file comes first.
     */
    public Comparator<FileBean> sizeAscComparator = (o1, o2) -> {

        int sort;
        if (o1.getSize() > o2.getSize()) {
            sort = 1;
        } else if (o1.getSize() < o2.getSize()) {
            sort = -1;
        } else {
            sort = 0;
        }
        return sort;
    };

    /**
     * Newest first by getUpdataTime, with the same compare-not-subtract pattern. For times 100 and
     * 200, (100, 200) returns 1, so the item at 200 sorts ahead.
     */
    public Comparator<FileBean> updateTimeDescComparator = (o1, o2) -> {
        int sort;
        if (o1.getUpdataTime() > o2.getUpdataTime()) {
            sort = -1;
        } else if (o1.getUpdataTime() < o2.getUpdataTime()) {
            sort = 1;
        } else {
            sort = 0;
        }
        return sort;
    };

    /**
     * Oldest first by getUpdataTime, the exact reverse of updateTimeDescComparator, and equal
     * times return 0.
     */
    public Comparator<FileBean> updateTimeAscComparator = (o1, o2) -> {
        int sort;
        if (o1.getUpdataTime() > o2.getUpdataTime()) {
            sort = 1;
        } else if (o1.getUpdataTime() < o2.getUpdataTime()) {
            sort = -1;
        } else {
            sort = 0;
        }
        return sort;
    };


    /**
     * Static scan used by onProgress that picks one MediaScanUtils query from fileType and emits
     * its result as a single list, then completes. The leading digit groups the codes: 1 and 11 to
     * 13 are images, 3 and 31 to 34 videos, 2 and 21 to 25 audio lists. The 4x, 5x and 6x codes
     * are office, doc, PDF and word lists over Constants.wechatScanDirs, qqScanDirs and
     * baiduScanDirs in turn.
     */
    public static void queryFileList(int fileType, ObservableEmitter<List<FileBean>> emitter)
            throws Exception {


        // Starts empty, so a fileType that matches no branch, such as 7, still emits an empty list
        // and not null.
        List<FileBean> fList = new ArrayList<>();

        if (fileType == 1) {
            fList = MediaScanUtils.getImageList();
        } else if (fileType == 11) {
            fList = MediaScanUtils.getImageListInDirs(Arrays.asList(Constants.wechatScanDirs));
        } else if (fileType == 12) {
            fList = MediaScanUtils.getImageListInDirs(Arrays.asList(Constants.qqScanDirs));
        } else if (fileType == 13) {
            fList = MediaScanUtils.getImageListInDirs(Arrays.asList(Constants.baiduScanDirs));
        } else if (fileType == 3) {
            fList = MediaScanUtils.getVideoList();
        } else if (fileType == 31) {
            fList = MediaScanUtils.getVideoListInDirs(Arrays.asList(Constants.wechatScanDirs));
        } else if (fileType == 32) {
            fList = MediaScanUtils.getVideoListInDirs(Arrays.asList(Constants.qqScanDirs));
        } else if (fileType == 33) {
            fList = MediaScanUtils.getVideoListInDirs(Arrays.asList(Constants.baiduScanDirs));
        } else if (fileType == 34) {
            fList = MediaScanUtils.getVideoListInDirs(Arrays.asList(Constants.soundRecordDirs));
        } else if (fileType == 2) {
            fList = MediaScanUtils.getAudioList();
        } else if (fileType == 21) {
            fList = MediaScanUtils.getCallList();
        } else if (fileType == 22) {
            fList = MediaScanUtils.getRecordList();
        } else if (fileType == 23) {
            fList = MediaScanUtils.getMusicList();
        } else if (fileType == 24) {
            fList = MediaScanUtils.getVoiceList();
        } else if (fileType == 25) {
            fList = MediaScanUtils.getRingList();
        } else if (fileType == 4) {
            fList = MediaScanUtils.getOfficeListInDirs(Arrays.asList(Constants.wechatScanDirs));
        } else if (fileType == 41) {
            fList = MediaScanUtils.getOfficeDocListInDirs(Arrays.asList(Constants.wechatScanDirs));
        } else if (fileType == 42) {
            fList = MediaScanUtils.getPdfListInDirs(Arrays.asList(Constants.wechatScanDirs));
        } else if (fileType == 43) {
            fList = MediaScanUtils.getWordListInDirs(Arrays.asList(Constants.wechatScanDirs));
        } else if (fileType == 5) {
            fList = MediaScanUtils.getOfficeListInDirs(Arrays.asList(Constants.qqScanDirs));
        } else if (fileType == 51) {
            fList = MediaScanUtils.getOfficeDocListInDirs(Arrays.asList(Constants.qqScanDirs));
        } else if (fileType == 52) {
            fList = MediaScanUtils.getPdfListInDirs(Arrays.asList(Constants.qqScanDirs));
        } else if (fileType == 53) {
            fList = MediaScanUtils.getWordListInDirs(Arrays.asList(Constants.qqScanDirs));
        } else if (fileType == 6) {
            fList = MediaScanUtils.getOfficeListInDirs(Arrays.asList(Constants.baiduScanDirs));
        } else if (fileType == 61) {
            fList = MediaScanUtils.getOfficeDocListInDirs(Arrays.asList(Constants.baiduScanDirs));
        } else if (fileType == 62) {
            fList = MediaScanUtils.getPdfListInDirs(Arrays.asList(Constants.baiduScanDirs));
        } else if (fileType == 63) {
            fList = MediaScanUtils.getWordListInDirs(Arrays.asList(Constants.baiduScanDirs));
        }

        // An exception thrown by a scan call above skips these two lines, because
        // Observable.create passes it to the subscriber's onError, which onProgress turns into an
        // empty list.
        emitter.onNext(fList);
        emitter.onComplete();
    }


    @Override
    public void attachView(UnzipContract.UnzipView view) {
        super.attachView(view);
        // Rebuilt from the newly attached view's context on each attach, before any event can
        // arrive through subscribeEvents.
        viewContextHelper = new mf.c_2(view.getViewContext());
        // Subscribing after super.attachView means the handlers, which all call into view, start
        // only once the base attach has run. Each attach adds a fresh set of three subscriptions.
        subscribeEvents();

    }

    public final void subscribeEvents() {

        // observeOn moves each bus event to the Android main thread before its handler touches the
        // view. These subscriptions are registered with addSubscription like the load and archive
        // requests.
        addSubscription(RxEventBus
                .getInstance()
                .toObservable(UpdataFileListEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onFileListUpdated));

        addSubscription(RxEventBus
                .getInstance()
                .toObservable(PathDelEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPathDeleted));

        addSubscription(RxEventBus
                .getInstance()
                .toObservable(ZipFileSelectEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onFileSelected));
    }


    /**
     * Streams a scan to the view. The Observable carries Object because its emitter is handed to
     * FileLoader.attach, so values other than the final list can reach onNext before the list
     * itself.
     */
    public void loadFileListAsync(int fileType) {

        addSubscription(Observable
                .<Object>create(emitter ->
                        loadFileListFromModel(fileType, emitter))
                .compose(RxUtils.applySchedulers())
                .subscribeWith(new ResultObserver<Object>(view) {


                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        t.printStackTrace();
                        // A failed scan still ends with showFileList, called with an empty list.
                        view.showFileList(new ArrayList<>());
                    }


                    @Override
                    public void onNext(Object o) {
                        // The loader emits single files while scanning and the full list at the end
                        if (o instanceof FileBean) {
                            view.showFileInfo((FileBean) o);
                        }
                        // The cast assumes the list holds FileBean elements, which is true of the
                        // list that loadFileListFromModel emits.
                        if (o instanceof List) {
                            view.showFileList((List<FileBean>) o);
                        }
                    }
                }));

    }

    /**
     * Uses the same code-to-query mapping as queryFileList, but through a fresh FileLoader bound
     * to the view's activity, and adds codes 71 to 75. Codes 71 and 75 both load the voice list,
     * and 72, 73 and 74 load APK lists from Constants.wechatScanDirs, qqScanDirs and downloadDirs.
     * Example: fileType 52 calls getPdfListInDirs on Constants.qqScanDirs. An unmatched code emits
     * an empty list.
     */
    private void loadFileListFromModel(int fileType,
                                       ObservableEmitter<Object> listEmitter) throws Exception {
        List<FileBean> fList = new ArrayList<>();
        // Stored in the field before scanning, so detachView can flag this loader while one of the
        // get calls below is still running.
        fileLoader = new FileLoader();

        // The view's context must be a BaseActivity or this cast throws ClassCastException, which
        // Observable.create passes to onError as a failed scan.
        fileLoader.attach(((BaseActivity) view.getViewContext()), listEmitter);


        if (fileType == 1) {
            fList = fileLoader.getImageList();
        } else if (fileType == 11) {
            fList = fileLoader.getImageListInDirs(Arrays.asList(Constants.wechatScanDirs));
        } else if (fileType == 12) {
            fList = fileLoader.getImageListInDirs(Arrays.asList(Constants.qqScanDirs));
        } else if (fileType == 13) {
            fList = fileLoader.getImageListInDirs(Arrays.asList(Constants.baiduScanDirs));
        } else if (fileType == 3) {
            fList = fileLoader.getVideoList();
        } else if (fileType == 31) {
            fList = fileLoader.getVideoListInDirs(Arrays.asList(Constants.wechatScanDirs));
        } else if (fileType == 32) {
            fList = fileLoader.getVideoListInDirs(Arrays.asList(Constants.qqScanDirs));
        } else if (fileType == 33) {
            fList = fileLoader.getVideoListInDirs(Arrays.asList(Constants.baiduScanDirs));
        } else if (fileType == 34) {
            fList = fileLoader.getVideoListInDirs(Arrays.asList(Constants.soundRecordDirs));
        } else if (fileType == 2) {
            fList = fileLoader.getAudioList();
        } else if (fileType == 21) {
            fList = fileLoader.getCallList();
        } else if (fileType == 22) {
            fList = fileLoader.getRecordList();
        } else if (fileType == 23) {
            fList = fileLoader.getMusicList();
        } else if (fileType == 24) {
            fList = fileLoader.getVoiceList();
        } else if (fileType == 25) {
            fList = fileLoader.getRingList();
        } else if (fileType == 4) {
            fList = fileLoader.getOfficeListInDirs(Arrays.asList(Constants.wechatScanDirs));
        } else if (fileType == 41) {
            fList = fileLoader.getOfficeDocListInDirs(Arrays.asList(Constants.wechatScanDirs));
        } else if (fileType == 42) {
            fList = fileLoader.getPdfListInDirs(Arrays.asList(Constants.wechatScanDirs));
        } else if (fileType == 43) {
            fList = fileLoader.getWordListInDirs(Arrays.asList(Constants.wechatScanDirs));
        } else if (fileType == 5) {
            fList = fileLoader.getOfficeListInDirs(Arrays.asList(Constants.qqScanDirs));
        } else if (fileType == 51) {
            fList = fileLoader.getOfficeDocListInDirs(Arrays.asList(Constants.qqScanDirs));
        } else if (fileType == 52) {
            fList = fileLoader.getPdfListInDirs(Arrays.asList(Constants.qqScanDirs));
        } else if (fileType == 53) {
            fList = fileLoader.getWordListInDirs(Arrays.asList(Constants.qqScanDirs));
        } else if (fileType == 6) {
            fList = fileLoader.getOfficeListInDirs(Arrays.asList(Constants.baiduScanDirs));
        } else if (fileType == 61) {
            fList = fileLoader.getOfficeDocListInDirs(Arrays.asList(Constants.baiduScanDirs));
        } else if (fileType == 62) {
            fList = fileLoader.getPdfListInDirs(Arrays.asList(Constants.baiduScanDirs));
        } else if (fileType == 63) {
            fList = fileLoader.getWordListInDirs(Arrays.asList(Constants.baiduScanDirs));
        } else if (fileType == 71) {
            fList = fileLoader.getVoiceList();
        } else if (fileType == 72) {
            fList = fileLoader.getApkListInDirs(Arrays.asList(Constants.wechatScanDirs));
        } else if (fileType == 73) {
            fList = fileLoader.getApkListInDirs(Arrays.asList(Constants.qqScanDirs));
        } else if (fileType == 74) {
            fList = fileLoader.getApkListInDirs(Arrays.asList(Constants.downloadDirs));
        } else if (fileType == 75) {
            fList = fileLoader.getVoiceList();
        }

        // The full list follows any single items the loader emitted during the scan, and the
        // stream then completes.
        listEmitter.onNext(fList);
        listEmitter.onComplete();
    }

    @Override
    public void detachView() {
        // Null when no scan has started. Otherwise only the most recent loader is flagged, because
        // the field holds only the latest one, and it is flagged before the base class detaches.
        if (fileLoader != null) {
            fileLoader.setCanceled(true);
        }
        super.detachView();
    }


    /**
     * Loads a category through the static queryFileList and MediaScanUtils instead of FileLoader.
     * This scan leaves fileLoader untouched and sends the view one complete list with no per-file
     * updates.
     */
    @Override
    public void onProgress(int fileType) {
        addSubscription(Observable
                .<List<FileBean>>create(emitter ->
                        queryFileList(fileType, emitter))
                .compose(RxUtils.applySchedulers())
                .subscribeWith(new ResultObserver<List<FileBean>>(view) {


                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        t.printStackTrace();
                        // On failure the view still receives a list, here an empty one, the same
                        // fallback as loadFileListAsync.
                        view.showFileList(new ArrayList<FileBean>());
                    }

                    @Override
                    public void onNext(List<FileBean> fileBeans) {

                        view.showFileList(fileBeans);
                    }
                }));

    }

    /**
     * Tries to open the archive at path for preview without a password. The loading dialog is
     * shown before the request and dismissed in both onNext and onError, so every outcome closes
     * it.
     */
    @Override
    public void onError3(String path) {
        // These builds skip the preview while the switch is on
        if (MobileManager.isMarket()) {
            // The same market check and package list also guard startUnzip and onUnzipSuccess. A
            // match returns before the loading dialog, so no request starts.
            switch (view.getViewContext().getPackageName()) {
                case "com.example.appone":
                case "com.example.apptwo":
                case "com.example.appthree":
                case "com.example.appfour":
                    return;
                default:
                    break;
            }
        }
        view.showLoadingDialog();
        addSubscription(Observable
                .<String>create(emitter ->
                        checkArchiveStatus(path, emitter))
                .compose(RxUtils.applySchedulers())
                .subscribeWith(new ResultObserver<String>(view) {
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        t.printStackTrace();
                        view.dismissLoadingDialog();

                    }

                    @Override
                    public void onNext(String status) {
                        view.dismissLoadingDialog();

                        // A status that FileUtils.isFileExists accepts goes to showTmpUnZipSuc with false, marking
                        // the preview as opened without a password.
                        if (!TextUtils.isEmpty(status) && FileUtils.isFileExists(status)) {
                            view.showTmpUnZipSuc(path, status, false);
                        } else {
                            // "2" means the archive needs a password
                            if (!TextUtils.isEmpty(status) && status.equals("2")) {
                                view.dismissLoadingDialog();
                                view.showNeedPsd(path);
                                return;
                            }

                            // Any other status is parsed as a decimal integer. Codes 7, 8, 255 and
                            // 1 add a specific reason to the failure text, and all other codes
                            // show only the generic text. ArchiveManager hands back an empty
                            // status for every other failure, which shows the generic text too.
                            int code = TextUtils.isEmpty(status) ? -1 : Integer.valueOf(status);
                            switch (code) {
                                case 7:
                                    view.showToast(view.getViewContext().getString(R.string.zip_preview_fail) + ":" + Constants.failReasonCode7);
                                    break;
                                case 8:
                                    view.showToast(view.getViewContext().getString(R.string.zip_preview_fail) + ":" + Constants.failReasonCode8);
                                    break;
                                case 255:
                                    view.showToast(view.getViewContext().getString(R.string.zip_preview_fail) + ":" + Constants.failReasonCode255);
                                    break;
                                case 1:
                                    view.showToast(view.getViewContext().getString(R.string.zip_preview_fail) + ":" + Constants.failReasonCode1);
                                    break;
                                default:
                                    view.showToast(view.getViewContext().getString(R.string.zip_preview_fail));
                                    break;
                            }
                        }
                    }

                }));
    }

    /**
     * Runs ArchiveManager.extractToTempWithoutPassword on the archive and emits its result once,
     * then completes. Every branch below emits the code exactly as returned, so the subscriber in
     * onError3 sees a temp path, "2" or any other value unchanged.
     */
    private void checkArchiveStatus(String localPath, ObservableEmitter<String> statusEmitter) throws Exception {
        // Needs the view's context to be a BaseActivity. An exception thrown here, including from
        // the cast, reaches the onError in onError3.
        String code = ArchiveManager.extractToTempWithoutPassword(((BaseActivity) view.getViewContext()), localPath);

        if (!TextUtils.isEmpty(code) && FileUtils.isFileExists(code)) {
            statusEmitter.onNext(code);
        } else {
            if (!TextUtils.isEmpty(code) && code.equals("2")) {
                statusEmitter.onNext("2");
            } else {
                statusEmitter.onNext(code);
            }
        }

        statusEmitter.onComplete();

    }

    /**
     * Sorts flist in place, so the caller's own list is reordered, and then passes that same list
     * to showFileList. Mode 0 is size descending, 1 size ascending, 2 newest first and 3 oldest
     * first. Any other mode shows the list in its current order. Everything runs on the calling
     * thread, so the loading dialog is shown and dismissed within this one call.
     */
    public void sortFileList(List<FileBean> flist, int sortMode) {

        view.showLoadingDialog();

        if (sortMode == 0) {
            Collections.sort(flist, sizeDescComparator);
        } else if (sortMode == 1) {
            Collections.sort(flist, sizeAscComparator);
        } else if (sortMode == 2) {
            Collections.sort(flist, updateTimeDescComparator);
        } else if (sortMode == 3) {
            Collections.sort(flist, updateTimeAscComparator);
        }

        view.showFileList(flist);

        view.dismissLoadingDialog();

    }

    /**
     * Opens the unzip confirmation dialog for the archive after the same market package check as
     * onError3, which returns without a dialog for the listed packages.
     */
    public void startUnzip(String path, String pwd) {
        // These builds skip the dialog while the switch is on
        if (MobileManager.isMarket()) {
            switch (view.getViewContext().getPackageName()) {
                case "com.example.appone":
                case "com.example.apptwo":
                case "com.example.appthree":
                case "com.example.appfour":
                    return;
                default:
                    break;
            }
        }
        // The path passes through AppHelper.resolveCachedPath before reaching the dialog, while
        // pwd is handed on unchanged.
        showUnzipDialog(AppHelper.resolveCachedPath(path), pwd);

    }

    /**
     * Retries extraction with the given password through verifyPassword. On a temp path it calls
     * showTmpUnZipSuc with true, where onError3 passes false. The loading dialog is closed on
     * every outcome.
     */
    @Override
    public void onUnzipSuccess(String path, String pwd) {
        // These builds skip the preview while the switch is on
        if (MobileManager.isMarket()) {
            switch (view.getViewContext().getPackageName()) {
                case "com.example.appone":
                case "com.example.apptwo":
                case "com.example.appthree":
                case "com.example.appfour":
                    return;
                default:
                    break;
            }
        }
        view.showLoadingDialog();
        addSubscription(Observable
                .<String>create(emitter ->
                        verifyPassword(path, pwd, emitter))
                .compose(RxUtils.applySchedulers())
                .subscribeWith(new ResultObserver<String>(view) {
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        view.dismissLoadingDialog();

                    }

                    @Override
                    public void onNext(String status) {
                        view.dismissLoadingDialog();

                        if (!TextUtils.isEmpty(status) && FileUtils.isFileExists(status)) {
                            // path is the original archive path, and status is the temp path that
                            // the extraction returned.
                            view.showTmpUnZipSuc(path, status, true);
                        } else {

                            // "2" means the password was not accepted
                            if (!TextUtils.isEmpty(status) && status.equals("2")) {
                                view.showToast(view.getViewContext().getString(R.string.psd_error_can_not_preview));
                                return;
                            }


                            // An empty status from verifyPassword maps to -1 here and shows the
                            // plain zip_preview_fail text.
                            int code = TextUtils.isEmpty(status) ? -1 : Integer.valueOf(status);
                            switch (code) {
                                case 7:
                                    view.showToast(view.getViewContext().getString(R.string.zip_preview_fail) + ":" + Constants.failReasonCode7);
                                    break;
                                case 8:
                                    view.showToast(view.getViewContext().getString(R.string.zip_preview_fail) + ":" + Constants.failReasonCode8);
                                    break;
                                case 255:
                                    view.showToast(view.getViewContext().getString(R.string.zip_preview_fail) + ":" + Constants.failReasonCode255);
                                    break;
                                case 1:
                                    view.showToast(view.getViewContext().getString(R.string.zip_preview_fail) + ":" + Constants.failReasonCode1);
                                    break;
                                default:
                                    view.showToast(view.getViewContext().getString(R.string.zip_preview_fail));
                                    break;
                            }
                        }
                    }

                }));
    }

    /**
     * Builds the dialog only once, from a view context that must be a BaseActivity, then sets the
     * path and password before showing it. Repeated calls reuse the one dialog with new data.
     */
    public final void showUnzipDialog(String path, String pwd) {
        if (unzipDialog == null) {
            unzipDialog = new ComfirUnzipDialog(((BaseActivity) view.getViewContext()));
        }
        unzipDialog.setData(path, pwd);
        unzipDialog.showDialog();
    }


    /**
     * Unlike checkArchiveStatus, any code that is neither accepted by FileUtils.isFileExists nor "2" is replaced
     * by an empty string before it is emitted.
     */
    private void verifyPassword(String localPath, String pwd, ObservableEmitter<String> statusEmitter) throws Exception {
        // Same BaseActivity requirement as checkArchiveStatus, and pwd goes unchanged to
        // ArchiveManager.extractToTemp.
        String code = ArchiveManager.extractToTemp(((BaseActivity) view.getViewContext()), localPath, pwd);

        if (!TextUtils.isEmpty(code) && FileUtils.isFileExists(code)) {
            statusEmitter.onNext(code);
        } else {
            if (!TextUtils.isEmpty(code) && code.equals("2")) {
                statusEmitter.onNext("2");
            } else {
                // Example: a returned "7" becomes "" here, so onUnzipSuccess shows the plain
                // failure text without a reason.
                statusEmitter.onNext("");
            }
        }

        statusEmitter.onComplete();

    }

    /**
     * Runs on the main thread through subscribeEvents. It ignores the event's contents and only
     * hides the view's loading state.
     */
    private void onFileListUpdated(UpdataFileListEvent event) throws Exception {
        view.hideLoading();
    }

    private void onPathDeleted(PathDelEvent event) throws Exception {
        // Forwards the event's path to showNameList.
        view.showNameList(event.getPath());
    }

    private void onFileSelected(ZipFileSelectEvent event) throws Exception {
        // Passes the event's path and its isSelect flag to showZipState.
        view.showZipState(event.getPath(), event.isSelect());
    }
}

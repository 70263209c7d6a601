/*
 * Presents local file lists and archive actions to an UnzipView. It scans storage for files by a
 * numeric category code, sorts lists by size or update time, and extracts archives into a cache
 * folder or a chosen folder, then reports the outcome to the view. Background work runs in RxJava
 * Observables built from worker methods and switched between threads by
 * RxUtils.singleIoMainTransformer, and each subscription is kept through addDisposable. Workers
 * and subscribers pass results as strings: an existing path means success, "2" means a password is
 * needed, and any other value is read as a numeric status. attachView subscribes to RxBus events
 * and clears the detached flag, and detachView sets that flag and cancels a running scan.
 */
package app.file;

import android.text.TextUtils;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.event.file.PathDelEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.file.UpdataFileListEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.file.ZipFileSelectEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

import com.blankj.utilcode.util.FileUtils;

import app.common.BaseErrorObserver;


import app.config.AppConfig;

import fileops.contract.UnzipContract;

import app.dialog.ZipClickSelectDialog;

import app.event.RxBus;

import mvp.BasePresenter;

import permission.RxPermissionRequester;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.util3.AppHelper;
import app.util3.ArchiveHelper;
import app.util3.FileScanner;
import app.util3.MediaFileScanner;
import app.util3.RxUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Every result reaches the user through the inherited view. The workers for loadFileInfo,
 * openArchive and extractToPath also cast view.getViewContext() to BaseActivity, so the attached
 * view's context has to be one.
 */
public class ZipFilePresenter extends BasePresenter<UnzipContract.UnzipView> implements UnzipContract.UnzipPresenter {

    /**
     * Created lazily by showZipTaskDialog on its first call and reused afterwards, so later calls
     * only replace its data; it keeps the activity from that first call.
     */
    public ZipClickSelectDialog progressDialog;

    /**
     * Holds the scanner of the latest loadFileInfo run, and each run replaces it, so detachView
     * can cancel only the most recent scan. It is volatile because the IO thread writes it while
     * detachView reads it from whatever thread detaches the view.
     */
    public volatile MediaFileScanner zipFileModel;

    /**
     * Set by detachView and cleared by attachView. loadFilesForType reads it after creating its
     * scanner, so a scan that starts after the view is gone is still cancelled even though
     * detachView never saw that scanner.
     */
    private volatile boolean detached;



    /**
     * Orders by getSize, largest first, and returns only -1, 0 or 1 from direct comparisons; sizes
     * 3, 10, 7 sort to 10, 7, 3. sortFileList uses it for code 0.
     */
    public Comparator<FileBean> sizeDescComparator = (arg0, arg1) -> {

        if (arg0.getSize() > arg1.getSize()) {
            return -1;
        } else if (arg0.getSize() < arg1.getSize()) {
            return 1;
        } else {
            return 0;
        }

    };

    /**
     * 按大小升序
     */
    public Comparator<FileBean> sizeAscComparator = (arg0, arg1) -> {

        // Mirror of sizeDescComparator, used for sortFileList code 1: sizes 3, 10, 7 sort to 3, 7,
        // 10. Equal sizes return 0, and because Collections.sort is stable they keep their input
        // order.
        if (arg0.getSize() > arg1.getSize()) {
            return 1;
        } else if (arg0.getSize() < arg1.getSize()) {
            return -1;
        } else {
            return 0;
        }
    };

    /**
     * 按时间降序
     */
    public Comparator<FileBean> updateTimeDescComparator = (arg0, arg1) -> {

        // Larger getUpdataTime first, used for sortFileList code 2: times 5, 9, 1 sort to 9, 5, 1.
        if (arg0.getUpdataTime() > arg1.getUpdataTime()) {
            return -1;
        } else if (arg0.getUpdataTime() < arg1.getUpdataTime()) {
            return 1;
        } else {
            return 0;
        }
    };

    /**
     * Smaller getUpdataTime first, used for sortFileList code 3: times 5, 9, 1 sort to 1, 5, 9.
     */
    public Comparator<FileBean> updateTimeAscComparator = (arg0, arg1) -> {

        if (arg0.getUpdataTime() > arg1.getUpdataTime()) {
            return 1;
        } else if (arg0.getUpdataTime() < arg1.getUpdataTime()) {
            return -1;
        } else {
            return 0;
        }
    };



    /**
     * Registers three RxBus listeners. Each is moved to the main thread with observeOn because the
     * handlers call the view, and each is kept through addDisposable. attachView calls this on
     * every attach, so calling it from anywhere else would add a second set of listeners.
     */
    public final void subscribeToEvents() {
        addDisposable(RxBus.getInstance()
                .toObservable(UpdataFileListEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(fileEvent -> onFileListUpdated(fileEvent)));

        addDisposable(RxBus.getInstance().toObservable(PathDelEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pathDelEvent -> onPathDeleted(pathDelEvent)));


        addDisposable(RxBus.getInstance()
                .toObservable(ZipFileSelectEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(selectEvent -> onFileSelected(selectEvent)));
    }

    /**
     * Passes the deleted path from the event straight to view.showSelectedPaths.
     */
    private void onPathDeleted(PathDelEvent pathDelEvent) throws Exception {
        view.showSelectedPaths(pathDelEvent.getPath());

    }


    /**
     * Forwards the event's path and its selection flag to showPsdResult.
     */
    private void onFileSelected(ZipFileSelectEvent selectEvent) throws Exception {
        view.showPsdResult(selectEvent.getPath(), selectEvent.isSelect());

    }


    /**
     * An UpdataFileListEvent only hides the loading indicator; it does not reload the list.
     */
    private void onFileListUpdated(UpdataFileListEvent fileEvent) throws Exception {
        view.hideLoading();
    }

    /**
     * Runs loadFilesForType for category code tp off the main thread and delivers results on it.
     * The scanner receives the same emitter through bindCallback, so the stream may carry values
     * besides the final list. onNext sends a FileBean to showFileDetail and a List to
     * showFileList, and ignores anything else.
     */
    public void loadFileInfo(int tp) {

        addDisposable(Observable.create(emitter -> loadFilesForType(tp, emitter)).compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<Object>(view) {
                    @Override
                    public void onNext(Object result) {
                        if (result instanceof FileBean) {
                            view.showFileDetail((FileBean) result);
                        }
                        if (result instanceof List) {
                            view.showFileList((List<FileBean>) result);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();

                        // After the base observer has handled the error, an empty list is shown so
                        // the screen still receives a list.
                        view.showFileList(new ArrayList<FileBean>());
                    }
                }));
    }

    /**
     * In check mode this returns with no effect when the app's package name is one of the four
     * listed. Otherwise it shows the loading dialog and extracts filePath without a password into
     * a cache folder through openZipForPreview.
     */
    @Override
    public void openArchive(String filePath) {
        // 检查模式下以下包名不执行此操作
        if (AppConfig.isCheckMode()) {
            switch (view.getViewContext().getPackageName()) {
                case "cn.daltaro.zld.zipviewer":
                case "cn.zhixiaohui.zipfiles":
                case "cn.yunzhimi.zipfile.compress":
                case "cn.mashanghudong.zip.allround":
                    return;
            }
        }
        view.showLoadingDialog();
        addDisposable(Observable.<String>create(emitter -> openZipForPreview(filePath, emitter)).compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<String>(view) {
                    @Override
                    public void onNext(String result) {
                        // Dismissing first means that every outcome below, whether success or
                        // failure, leaves no dialog open.
                        view.dismissLoadingDialog();
                        // The worker's string encodes the result. A non-empty value passing FileUtils.isFileExists
                        // is treated as success. "2" means a password is needed. Anything else is
                        // read as a numeric status code.
                        if (!TextUtils.isEmpty(result) && FileUtils.isFileExists(result)) {
                            view.showTmpUnZipSuc(filePath, result, false);
                        } else if (!TextUtils.isEmpty(result) && result.equals("2")) {
                            //需要密码
                            view.dismissLoadingDialog();
                            view.showNeedPsd(filePath);
                        } else {
                            // For example, "7" parses to 7 and shows the failure text followed by
                            // AppConfig.ERROR_MSG_CODE_7. An empty or non-numeric string throws
                            // NumberFormatException, becomes -1, and falls to the default toast
                            // with no code. Only 1, 7, 8 and 255 add a code suffix.
                            int status;
                            try {
                                status = Integer.valueOf(result);
                            } catch (NumberFormatException ex) {
                                status = -1;
                            }
                            switch (status) {
                                case 1:
                                    view.showToast(view.getViewContext().getString(R.string.zip_preview_fail) + ":" + AppConfig.ERROR_MSG_CODE_1);
                                    break;
                                case 7:
                                    view.showToast(view.getViewContext().getString(R.string.zip_preview_fail) + ":" + AppConfig.ERROR_MSG_CODE_7);
                                    break;
                                case 8:
                                    view.showToast(view.getViewContext().getString(R.string.zip_preview_fail) + ":" + AppConfig.ERROR_MSG_CODE_8);
                                    break;
                                case 255:
                                    view.showToast(view.getViewContext().getString(R.string.zip_preview_fail) + ":" + AppConfig.ERROR_MSG_CODE_255);
                                    break;
                                default:
                                    view.showToast(view.getViewContext().getString(R.string.zip_preview_fail));
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                        // The error path also closes the loading dialog, so the screen is not left
                        // blocked when the worker throws.
                        view.dismissLoadingDialog();
                    }
                }));
    }

    /**
     * Uses the same check-mode guard, then extracts srcPath into destDir through
     * unzipWithPassword. On success it passes true as the last showTmpUnZipSuc argument, where
     * openArchive passes false. A "2" result only shows a toast here rather than asking for a
     * password.
     */
    @Override
    public void extractToPath(String srcPath, String destDir) {
        // 检查模式下以下包名不执行此操作
        if (AppConfig.isCheckMode()) {
            switch (view.getViewContext().getPackageName()) {
                case "cn.daltaro.zld.zipviewer":
                case "cn.zhixiaohui.zipfiles":
                case "cn.yunzhimi.zipfile.compress":
                case "cn.mashanghudong.zip.allround":
                    return;
            }
        }
        view.showLoadingDialog();
        addDisposable(Observable.<String>create(emitter -> unzipWithPassword(srcPath, destDir, emitter)).compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<String>(view) {
                    @Override
                    public void onNext(String result) {
                        view.dismissLoadingDialog();
                        if (!TextUtils.isEmpty(result) && FileUtils.isFileExists(result)) {
                            // A path that passes FileUtils.isFileExists counts as a successful extraction.
                            view.showTmpUnZipSuc(srcPath, result, true);
                        } else if (!TextUtils.isEmpty(result) && result.equals("2")) {
                            //需要密码解压缩
                            view.showToast(view.getViewContext().getString(R.string.psd_error_can_not_preview));
                        } else {
                            // Status decoding is the same as in openArchive. For example, "255"
                            // adds ERROR_MSG_CODE_255, and "", which unzipWithPassword sends for
                            // an empty result, becomes -1 and shows the plain failure toast.
                            int status;
                            try {
                                status = Integer.valueOf(result);
                            } catch (NumberFormatException ex) {
                                status = -1;
                            }
                            switch (status) {
                                case 1:
                                    view.showToast(view.getViewContext().getString(R.string.zip_preview_fail) + ":" + AppConfig.ERROR_MSG_CODE_1);
                                    break;
                                case 7:
                                    view.showToast(view.getViewContext().getString(R.string.zip_preview_fail) + ":" + AppConfig.ERROR_MSG_CODE_7);
                                    break;
                                case 8:
                                    view.showToast(view.getViewContext().getString(R.string.zip_preview_fail) + ":" + AppConfig.ERROR_MSG_CODE_8);
                                    break;
                                case 255:
                                    view.showToast(view.getViewContext().getString(R.string.zip_preview_fail) + ":" + AppConfig.ERROR_MSG_CODE_255);
                                    break;
                                default:
                                    view.showToast(view.getViewContext().getString(R.string.zip_preview_fail));
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Unlike openArchive, this path prints no stack trace, but it still
                        // dismisses the dialog.
                        view.dismissLoadingDialog();
                    }
                }));
    }

    /**
     * Sorts the caller's list in place, so the caller sees the new order too, then shows it. Codes
     * 0 to 3 pick size descending, size ascending, time descending and time ascending. Any other
     * code leaves the order unchanged, but the list is still shown. The loading dialog is shown
     * and dismissed within this single call on the calling thread.
     */
    public void sortFileList(List<FileBean> list, int sortType) {
        view.showLoadingDialog();
        switch (sortType) {
            case 0:
                Collections.sort(list, sizeDescComparator);
                break;
            case 1:
                Collections.sort(list, sizeAscComparator);
                break;
            case 2:
                Collections.sort(list, updateTimeDescComparator);
                break;
            case 3:
                Collections.sort(list, updateTimeAscComparator);
                break;
            default:
                break;
        }
        view.showFileList(list);
        view.dismissLoadingDialog();
    }

    @Override
    public void attachView(UnzipContract.UnzipView view) {
        super.attachView(view);

        // Creates a fresh RxPermissionRequester bound to the new view's context and stores it in
        // the inherited contextHelper field.
        contextHelper = new RxPermissionRequester(view.getViewContext());
        // Clears the flag left by an earlier detachView, so a reattached presenter can scan again.
        detached = false;


        // Listeners are registered after super.attachView, so their handlers have a view to call.
        subscribeToEvents();
    }

    @Override
    public void detachView() {
        // The flag is set before the scanner is cancelled. A loadFilesForType run that creates its
        // scanner after this point cancels that scanner itself.
        detached = true;
        if (zipFileModel != null) {
            zipFileModel.setCancelled(true);
        }
        super.detachView();
    }




    /**
     * Works like loadFileInfo but uses the static loadFilesByType. That method scans through
     * FileScanner without a per-run scanner, so detachView cannot cancel it, and it emits a single
     * list.
     */
    @Override
    public void selectItem(int type) {

        addDisposable(Observable.<List<FileBean>>create(emitter -> loadFilesByType(type, emitter))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<List<FileBean>>(view) {
                    @Override
                    public void onNext(List<FileBean> parentPathFile) {
                        view.showFileList(parentPathFile);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();

                        view.showFileList(new ArrayList<FileBean>());
                    }
                }));
    }

    /**
     * Maps category code tp to one FileScanner call. Two-digit codes pass one of AppConfig's type
     * arrays; for example, 52 calls collectVideoFiles with SECONDARY_TYPES. A code not listed,
     * such as 7 or 71, emits an empty list. Exceptions thrown by a scan pass through
     * Observable.create to the subscriber's onError.
     */
    public static void loadFilesByType(int tp, ObservableEmitter<List<FileBean>> emitter) throws Exception {
        List<FileBean> parentPathFile = new ArrayList<>();
        if (tp == 1) {
            parentPathFile = FileScanner.queryCompressedAndDocs();
        } else if (tp == 11) {
            parentPathFile = FileScanner.collectArchiveFiles(Arrays.asList(AppConfig.PRIMARY_TYPES));
        } else if (tp == 12) {
            parentPathFile = FileScanner.collectArchiveFiles(Arrays.asList(AppConfig.SECONDARY_TYPES));
        } else if (tp == 13) {
            parentPathFile = FileScanner.collectArchiveFiles(Arrays.asList(AppConfig.TERTIARY_TYPES));
        } else if (tp == 3) {
            parentPathFile = FileScanner.queryAudioFiles();
        } else if (tp == 31) {
            parentPathFile = FileScanner.collectMusicFiles(Arrays.asList(AppConfig.PRIMARY_TYPES));
        } else if (tp == 32) {
            parentPathFile = FileScanner.collectMusicFiles(Arrays.asList(AppConfig.SECONDARY_TYPES));
        } else if (tp == 33) {
            parentPathFile = FileScanner.collectMusicFiles(Arrays.asList(AppConfig.TERTIARY_TYPES));
        } else if (tp == 34) {
            parentPathFile = FileScanner.collectMusicFiles(Arrays.asList(AppConfig.QUATERNARY_TYPES));
        } else if (tp == 2) {
            parentPathFile = FileScanner.queryOfficeDocs();
        } else if (tp == 21) {
            parentPathFile = FileScanner.queryDocFiles();
        } else if (tp == 22) {
            parentPathFile = FileScanner.querySpreadsheets();
        } else if (tp == 23) {
            parentPathFile = FileScanner.queryPresentations();
        } else if (tp == 24) {
            parentPathFile = FileScanner.queryPdfFiles();
        } else if (tp == 25) {
            parentPathFile = FileScanner.queryTextFiles();
        } else if (tp == 4) {
            parentPathFile = FileScanner.collectAllFiles(Arrays.asList(AppConfig.PRIMARY_TYPES));
        } else if (tp == 41) {
            parentPathFile = FileScanner.collectImagesGrouped(Arrays.asList(AppConfig.PRIMARY_TYPES));
        } else if (tp == 42) {
            parentPathFile = FileScanner.collectVideoFiles(Arrays.asList(AppConfig.PRIMARY_TYPES));
        } else if (tp == 43) {
            parentPathFile = FileScanner.collectDocumentFiles(Arrays.asList(AppConfig.PRIMARY_TYPES));
        } else if (tp == 5) {
            parentPathFile = FileScanner.collectAllFiles(Arrays.asList(AppConfig.SECONDARY_TYPES));
        } else if (tp == 51) {
            parentPathFile = FileScanner.collectImagesGrouped(Arrays.asList(AppConfig.SECONDARY_TYPES));
        } else if (tp == 52) {
            parentPathFile = FileScanner.collectVideoFiles(Arrays.asList(AppConfig.SECONDARY_TYPES));
        } else if (tp == 53) {
            parentPathFile = FileScanner.collectDocumentFiles(Arrays.asList(AppConfig.SECONDARY_TYPES));
        } else if (tp == 6) {
            parentPathFile = FileScanner.collectAllFiles(Arrays.asList(AppConfig.TERTIARY_TYPES));
        } else if (tp == 61) {
            parentPathFile = FileScanner.collectImagesGrouped(Arrays.asList(AppConfig.TERTIARY_TYPES));
        } else if (tp == 62) {
            parentPathFile = FileScanner.collectVideoFiles(Arrays.asList(AppConfig.TERTIARY_TYPES));
        } else if (tp == 63) {
            parentPathFile = FileScanner.collectDocumentFiles(Arrays.asList(AppConfig.TERTIARY_TYPES));
        }

        // Exactly one onNext comes before onComplete, so the subscriber shows one list per call.
        emitter.onNext(parentPathFile);
        emitter.onComplete();
    }

    /**
     * Builds a new MediaFileScanner on each call and stores it in zipFileModel for detachView;
     * bindCallback hands it the activity and this emitter. It accepts codes 71 to 75, which
     * loadFilesByType does not. Codes 71 and 75 both call queryPdfDocuments, and 74 uses
     * AppConfig.ALTERNATE_TYPES. Unknown codes emit an empty list.
     */
    private void loadFilesForType(int tp, ObservableEmitter<Object> emitter) throws Exception {
        List<FileBean> parentPathFile = new ArrayList<>();
        zipFileModel = new MediaFileScanner();
        zipFileModel.bindCallback((BaseActivity) view.getViewContext(), emitter);
        // Checked after zipFileModel is assigned. If detachView ran before the assignment, it
        // could not reach this scanner, so the flag cancels it here.
        if (detached) {
            zipFileModel.setCancelled(true);
        }
        if (tp == 1) {
            parentPathFile = zipFileModel.queryCompressedFiles();
        } else if (tp == 11) {
            parentPathFile = zipFileModel.scanNonEmptyFiles(Arrays.asList(AppConfig.PRIMARY_TYPES));
        } else if (tp == 12) {
            parentPathFile = zipFileModel.scanNonEmptyFiles(Arrays.asList(AppConfig.SECONDARY_TYPES));
        } else if (tp == 13) {
            parentPathFile = zipFileModel.scanNonEmptyFiles(Arrays.asList(AppConfig.TERTIARY_TYPES));
        } else if (tp == 3) {
            parentPathFile = zipFileModel.queryAudioFiles();
        } else if (tp == 31) {
            parentPathFile = zipFileModel.scanAudioFiles(Arrays.asList(AppConfig.PRIMARY_TYPES));
        } else if (tp == 32) {
            parentPathFile = zipFileModel.scanAudioFiles(Arrays.asList(AppConfig.SECONDARY_TYPES));
        } else if (tp == 33) {
            parentPathFile = zipFileModel.scanAudioFiles(Arrays.asList(AppConfig.TERTIARY_TYPES));
        } else if (tp == 34) {
            parentPathFile = zipFileModel.scanAudioFiles(Arrays.asList(AppConfig.QUATERNARY_TYPES));
        } else if (tp == 2) {
            parentPathFile = zipFileModel.queryOfficeDocuments();
        } else if (tp == 21) {
            parentPathFile = zipFileModel.queryWordDocuments();
        }
        else if (tp == 22) {
            parentPathFile = zipFileModel.querySpreadsheets();
        } else if (tp == 23) {
            parentPathFile = zipFileModel.queryPresentations();
        } else if (tp == 24) {
            parentPathFile = zipFileModel.queryPdfDocuments();
        } else if (tp == 25) {
            parentPathFile = zipFileModel.queryTextFiles();
        } else if (tp == 4) {
            parentPathFile = zipFileModel.scanMediaFilesByExtension(Arrays.asList(AppConfig.PRIMARY_TYPES));
        } else if (tp == 41) {
            parentPathFile = zipFileModel.scanFilesGroupedByDate(Arrays.asList(AppConfig.PRIMARY_TYPES));
        } else if (tp == 42) {
            parentPathFile = zipFileModel.scanAllFilesSorted(Arrays.asList(AppConfig.PRIMARY_TYPES));
        } else if (tp == 43) {
            parentPathFile = zipFileModel.scanSelectedTypesNoFilter(Arrays.asList(AppConfig.PRIMARY_TYPES));
        } else if (tp == 5) {
            parentPathFile = zipFileModel.scanMediaFilesByExtension(Arrays.asList(AppConfig.SECONDARY_TYPES));
        } else if (tp == 51) {
            parentPathFile = zipFileModel.scanFilesGroupedByDate(Arrays.asList(AppConfig.SECONDARY_TYPES));
        } else if (tp == 52) {
            parentPathFile = zipFileModel.scanAllFilesSorted(Arrays.asList(AppConfig.SECONDARY_TYPES));
        } else if (tp == 53) {
            parentPathFile = zipFileModel.scanSelectedTypesNoFilter(Arrays.asList(AppConfig.SECONDARY_TYPES));
        } else if (tp == 6) {
            parentPathFile = zipFileModel.scanMediaFilesByExtension(Arrays.asList(AppConfig.TERTIARY_TYPES));
        } else if (tp == 61) {
            parentPathFile = zipFileModel.scanFilesGroupedByDate(Arrays.asList(AppConfig.TERTIARY_TYPES));
        } else if (tp == 62) {
            parentPathFile = zipFileModel.scanAllFilesSorted(Arrays.asList(AppConfig.TERTIARY_TYPES));
        } else if (tp == 63) {
            parentPathFile = zipFileModel.scanSelectedTypesNoFilter(Arrays.asList(AppConfig.TERTIARY_TYPES));
        } else if (tp == 71) {
            parentPathFile = zipFileModel.queryPdfDocuments();
        } else if (tp == 72) {
            parentPathFile = zipFileModel.scanFilesWithTypeFilter(Arrays.asList(AppConfig.PRIMARY_TYPES));
        } else if (tp == 73) {
            parentPathFile = zipFileModel.scanFilesWithTypeFilter(Arrays.asList(AppConfig.SECONDARY_TYPES));
        } else if (tp == 74) {
            parentPathFile = zipFileModel.scanFilesWithTypeFilter(Arrays.asList(AppConfig.ALTERNATE_TYPES));
        } else if (tp == 75) {
            parentPathFile = zipFileModel.queryPdfDocuments();
        }
        emitter.onNext(parentPathFile);
        emitter.onComplete();
    }



    /**
     * Worker for openArchive. It extracts srcPath through ArchiveHelper.extractToCacheNoPassword
     * and forwards the single string result: an existing path, "2", or any other text as a status.
     */
    private void openZipForPreview(String srcPath, ObservableEmitter<String> emitter) throws Exception {
        String tmpFileDir = ArchiveHelper.extractToCacheNoPassword((BaseActivity) view.getViewContext(), srcPath);
        if (!TextUtils.isEmpty(tmpFileDir) && FileUtils.isFileExists(tmpFileDir)) {
            emitter.onNext(tmpFileDir);
        } else if (!TextUtils.isEmpty(tmpFileDir) && tmpFileDir.equals("2")) {
            //需要密码解压缩
            emitter.onNext("2");
        } else {
            // Forwarded unchanged, including an empty string. In RxJava 2 a null passed to onNext
            // becomes an onError, which openArchive handles by closing the dialog.
            emitter.onNext(tmpFileDir);
        }
        emitter.onComplete();
    }


    /**
     * 比较：按大小降序
     *
     * @param file1 文件1
     * @param file2 文件2
     */
    public static int compareBySizeDesc(FileBean file1, FileBean file2) {
        // Static form of sizeDescComparator, usable as a method reference. file1 of size 4 and
        // file2 of size 9 return 1, which puts the 9 first.
        if (file1.getSize() > file2.getSize()) {
            return -1;
        } else if (file1.getSize() < file2.getSize()) {
            return 1;
        } else {
            return 0;
        }

    }

    /**
     * 按大小升序
     */
    public static int compareBySizeAsc(FileBean file1, FileBean file2) {
        // Static form of sizeAscComparator: sizes 4 and 9 return -1, which keeps the 4 first.
        if (file1.getSize() > file2.getSize()) {
            return 1;
        } else if (file1.getSize() < file2.getSize()) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * 按时间降序
     */
    public static int compareByUpdateTimeDesc(FileBean file1, FileBean file2) {
        // Static form of updateTimeDescComparator: times 20 and 15 return -1, so 20 comes first.
        if (file1.getUpdataTime() > file2.getUpdataTime()) {
            return -1;
        } else if (file1.getUpdataTime() < file2.getUpdataTime()) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Orders by getUpdataTime ascending, the static counterpart of updateTimeAscComparator. Times
     * 20 and 15 return 1, which places 15 first.
     */
    public static int compareByUpdateTimeAsc(FileBean file1, FileBean file2) {
        if (file1.getUpdataTime() > file2.getUpdataTime()) {
            return 1;
        } else if (file1.getUpdataTime() < file2.getUpdataTime()) {
            return -1;
        } else {
            return 0;
        }
    }



    /**
     * Reuses progressDialog across calls and creates it on the first call with the current
     * activity. Each call sets the archive path and folder name before showing the dialog.
     */
    public final void showZipTaskDialog(String filePath, String fileDirName) {
        if (progressDialog == null) {
            progressDialog = new ZipClickSelectDialog((BaseActivity) view.getViewContext());
        }
        progressDialog.setData(filePath, fileDirName);
        progressDialog.showDialog();
    }

    /**
     * Worker for extractToPath. It extracts srcPath into dirName through
     * ArchiveHelper.extractToCache and emits exactly one string, with the same meanings as
     * openZipForPreview, before completing.
     */
    private void unzipWithPassword(String srcPath, String dirName, ObservableEmitter<String> emitter) throws Exception {
        String tmpFileDir = ArchiveHelper.extractToCache((BaseActivity) view.getViewContext(), srcPath, dirName);
        if (!TextUtils.isEmpty(tmpFileDir) && FileUtils.isFileExists(tmpFileDir)) {
            emitter.onNext(tmpFileDir);
        } else if (!TextUtils.isEmpty(tmpFileDir) && tmpFileDir.equals("2")) {
            //需要密码解压缩
            emitter.onNext("2");
        } else {
            // Every other result is passed on as a status string; an empty or null result becomes
            // an empty string, for which the subscriber falls back to -1 and the plain
            // preview-failure toast.
            emitter.onNext(TextUtils.isEmpty(tmpFileDir) ? "" : tmpFileDir);
        }
        emitter.onComplete();
    }

    /**
     * Applies the same check-mode guard as openArchive, then rewrites filePath through
     * AppHelper.resolveCachedPath and passes it with the folder name to the dialog. No extraction
     * starts here, and everything runs on the calling thread.
     */
    public void startUnzip(String filePath, String fileDirName) {
        // 检查模式下以下包名不执行此操作
        if (AppConfig.isCheckMode()) {
            switch (view.getViewContext().getPackageName()) {
                case "cn.daltaro.zld.zipviewer":
                case "cn.zhixiaohui.zipfiles":
                case "cn.yunzhimi.zipfile.compress":
                case "cn.mashanghudong.zip.allround":
                    return;
            }
        }
        filePath = AppHelper.resolveCachedPath(filePath);
        showZipTaskDialog(filePath, fileDirName);
    }

}

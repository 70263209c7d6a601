/*
 * Runs file-management actions for an unzip view: listing a folder, copying, moving and deleting
 * paths, previewing archives and opening an extract dialog. Each public action shows a loading
 * dialog and runs a static or private worker inside Observable.create, switching threads through
 * RxUtils.singleIoMainTransformer. On the main thread it then closes the dialog and hands the
 * result to the view, with BaseErrorObserver handling failures first. Every subscription is
 * registered with addDisposable. attachView must run before any action because all of them use
 * view, and it also subscribes to RxBus import and zip-list events.
 */
package app.download;

import android.text.TextUtils;

import app.common.BaseErrorObserver;
import app.config.AppConfig;
import app.core.AppHolder;
import app.dialog.ZipClickSelectDialog;
import app.event.RxBus;
import app.permission.RxPermissionRequester;
import app.util3.ArchiveHelper;
import app.util3.DocumentFileUtils;
import app.util3.FileExistenceUtils;
import app.util3.AppHelper;
import app.util3.FileScanner;
import app.util3.RxUtils;
import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ZipListUpdataEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.file.ImportFileEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

import com.blankj.utilcode.util.FileUtils;

import contracts.UnzipContract;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import mvp.BasePresenter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FileManagePresenter extends BasePresenter<UnzipContract.UnzipView> implements UnzipContract.UnzipPresenter {


    /**
     * Created by startUnzipTask on first use and reused afterwards, so later calls only reset its
     * paths; it stays bound to the activity the view had when it was first built.
     */
    public ZipClickSelectDialog unzipHelper;

    /**
     * Copies each path into targetFolder under its own name, then emits all destination paths as
     * one list. Directories go through copyDirectory and are listed without checking a result. A
     * file copy that returns false throws, so the stream ends in onError and nothing is emitted,
     * even for items already copied. Example: ["/a/x.txt", "/a/d"] into "/b" emits ["/b/x.txt",
     * "/b/d"]; an empty input emits an empty list.
     */
    public static void copyFilesInBackground(List<String> files, String targetFolder, ObservableEmitter<List<String>> emitter) throws Exception {
        List<String> newFiles = new ArrayList<>();

        for (int i = 0; i < files.size(); i++) {
            File file = FileUtils.getFileByPath(files.get(i));
            String newPath = targetFolder + "/" + file.getName();

            if (file.isDirectory()) {
                FileExistenceUtils.copyDirectory(files.get(i),targetFolder);
                newFiles.add(newPath);
            } else {
                if (!FileUtils.copy(files.get(i), newPath)) {
                    throw new IOException("Copy failed: " + newPath);
                }
                newFiles.add(newPath);
            }
        }
        emitter.onNext(newFiles);
        emitter.onComplete();
    }


    /**
     * Same flow as copyFiles, but it uses moveFilesInBackground and reports through showMoveFiles,
     * whose list holds only the items that were actually moved.
     */
    public void moveFiles(List<String> files, String targetFolder) {
        view.showLoadingDialog();
        addDisposable(Observable.create((ObservableEmitter<List<String>> emitter) -> moveFilesInBackground(files, targetFolder, emitter))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<List<String>>(view) {
                    @Override
                    public void onNext(List<String> pathList) {
                        view.dismissLoadingDialog();
                        view.showToast(view.getViewContext().getString(R.string.move_success));
                        view.showMoveFiles(pathList);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // onNext normally closes the dialog but never runs on failure, so the
                        // dialog must be closed here after the shared error handling.
                        super.onError(throwable);
                        view.dismissLoadingDialog();
                    }
                }));
    }

    /**
     * Shows the loading dialog and runs copyFilesInBackground off the main thread. On the single
     * emitted list it closes the dialog, shows the copy toast and passes the new paths to
     * showCopyFiles.
     */
    public void copyFiles(List<String> files, String targetFolder) {
        view.showLoadingDialog();

        addDisposable(Observable.create((ObservableEmitter<List<String>> emitter) -> copyFilesInBackground(files, targetFolder, emitter))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<List<String>>(view) {
                    @Override
                    public void onNext(List<String> pathList) {
                        view.dismissLoadingDialog();
                        view.showToast(view.getViewContext().getString(R.string.copy_success));
                        view.showCopyFiles(pathList);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        view.dismissLoadingDialog();
                    }
                }));
    }

    public void deleteFiles(List<String> files) {
        view.showLoadingDialog();
        // The emitted Boolean is never inspected; reaching onNext alone means every deletion
        // finished.
        addDisposable(Observable.create((ObservableEmitter<Boolean> emitter) -> deleteFilesInBackground(files, emitter))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<Boolean>(view) {
                    @Override
                    public void onNext(Boolean isSuccess) {
                        view.dismissLoadingDialog();
                        view.showToast(view.getViewContext().getString(R.string.del_success));
                        view.showDelFile();
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        view.dismissLoadingDialog();
                        t.printStackTrace();
                    }
                }));
    }

    /**
     * Deletes the paths in order. Paths that AppHelper reports as inaccessible Android data paths
     * go through DocumentFileUtils with the application context, and its result is not checked.
     * All other paths use FileUtils.delete, and the first false throws, leaving earlier deletions
     * done and later ones untried. An empty list emits true at once.
     */
    public static void deleteFilesInBackground(List<String> filePaths, ObservableEmitter<Boolean> emitter) throws Exception {
        for (int i = 0; i < filePaths.size(); i++) {
            if (AppHelper.isInaccessibleAndroidDataPath(filePaths.get(i))) {
                DocumentFileUtils.deleteDocument(AppHolder.getApplication(), filePaths.get(i));
            } else if (!FileUtils.delete(filePaths.get(i))) {
                throw new IOException("Delete failed: " + filePaths.get(i));
            }
        }
        emitter.onNext(true);
        emitter.onComplete();
    }


    /**
     * As in copy, moved files and directories are added to the result; skipped items are absent
     * from the list passed to showMoveFiles.
     */
    private void moveFilesInBackground(List<String> files, String targetFolder, ObservableEmitter<List<String>> emitter) throws Exception {
        // Collects only the destinations of items that were moved, so the view can show what
        // changed.
        List<String> newFiles = new ArrayList<>();

        for (int i = 0; i < files.size(); i++) {
            File file = FileUtils.getFileByPath(files.get(i));
            String newPath = targetFolder + "/" + file.getName();

            // An item whose own path string equals targetFolder is skipped with a toast instead of
            // failing the batch. The check is an exact string match on the path as given.
            if (file.getPath().equals(targetFolder)) {
                view.showToast(view.getViewContext().getString(R.string.can_not_move_there));
            } else {
                if (file.isDirectory()) {
                    // Directories are moved through moveDirectory without checking a result. Files
                    // throw on a false result from FileUtils.move, which stops the remaining
                    // items.
                    FileExistenceUtils.moveDirectory(files.get(i),targetFolder);
                    newFiles.add(newPath);
                } else {
                    if (!FileUtils.move(files.get(i), newPath)) {
                        throw new IOException("Move failed: " + newPath);
                    }
                    newFiles.add(newPath);
                }
            }

        }
        emitter.onNext(newFiles);
        emitter.onComplete();
    }

    /**
     * Scans the folder, including hidden entries only when showHiddenFiles is true, sorts by
     * update time with the newest first, and emits the whole list once.
     */
    public static void listFilesInBackground(File folder, boolean showHiddenFiles, ObservableEmitter<List<FileBean>> emitter) throws Exception {
        List<FileBean> fileList = FileScanner.listDirectoryAll(folder.getAbsolutePath(), showHiddenFiles);
        FileScanner.sortByUpdateTimeDescending(fileList);
        emitter.onNext(fileList);
        emitter.onComplete();
    }


    /**
     * Reacts to an import event only by showing progress; subscribeEvents delivers it on the main
     * thread.
     */
    private void onImportFileEvent(ImportFileEvent event) throws Exception {
        view.showProgress();
    }

    /**
     * A zip-list update is handled the same way as an import event: it only shows progress.
     */
    private void onZipListUpdated(ZipListUpdataEvent event) throws Exception {
        view.showProgress();
    }

    /**
     * Tries to extract the archive to cache without a password. The result then either opens the
     * preview, asks for a password or shows a failure toast.
     */
    public void previewZip(String zipPath) {

        // In check mode these packages skip the feature
        if (AppConfig.isCheckMode()) {
            // In check mode, these four package names return before any dialog is shown; any other
            // package falls through to the preview.
            switch ((view.getViewContext().getPackageName())) {
                case "cn.mashanghudong.zip.allround":
                case "cn.zhixiaohui.zipfiles":
                case "cn.yunzhimi.zipfile.compress":
                case "cn.daltaro.zld.zipviewer":
                    return;
            }
        }


        view.showLoadingDialog();
        addDisposable(Observable.create((ObservableEmitter<String> emitter) -> checkZipEncryption(zipPath, emitter))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<String>(view) {
                    @Override
                    public void onNext(String srcPath) {
                        view.dismissLoadingDialog();
                        // A non-empty result other than "2" is an extracted path, opened with the
                        // flag false. "2" leads to showNeedPsd, and an empty string shows the
                        // preview-failure toast.
                        if (!TextUtils.isEmpty(srcPath) && !srcPath.equals("2")) {
                            view.showTmpUnZipSuc(zipPath, srcPath, false);
                        } else if (!TextUtils.isEmpty(srcPath) && srcPath.equals("2")) {
                            view.dismissLoadingDialog();
                            view.showNeedPsd(zipPath);
                        } else {
                            view.showToast(view.getViewContext().getString(R.string.zip_preview_fail));
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        view.dismissLoadingDialog();
                    }
                }));
    }

    // Emits the extracted path, "2" when a password is needed, or "" on failure
    private void checkZipEncryption(String zipPath, ObservableEmitter<String> emitter) throws Exception {
        // The view context is cast to BaseActivity, so a view whose context is not one throws here
        // and the error reaches onError. This runs on the worker thread.
        String unzipPath = ArchiveHelper.extractToCacheNoPassword((BaseActivity) view.getViewContext(), zipPath);
        // A null from the archive helper becomes "" because TextUtils.isEmpty treats null as
        // empty, so onNext never receives null, which RxJava 2 rejects.
        if (!TextUtils.isEmpty(unzipPath) && !unzipPath.equals("2")) {
            emitter.onNext(unzipPath);
        } else if (!TextUtils.isEmpty(unzipPath) && unzipPath.equals("2")) {
            emitter.onNext("2");
        } else {
            emitter.onNext("");
        }
        emitter.onComplete();
    }

    /**
     * Its second argument, entryName, is passed to checkZipEncryptionWithPassword in the password
     * slot. On success it previews with the flag true. A "2" result here shows the password-error
     * toast instead of prompting again.
     */
    public void previewZipEntry(String zipPath, String entryName) {

        if (AppConfig.isCheckMode()) {
            switch ((view.getViewContext().getPackageName())) {
                case "cn.mashanghudong.zip.allround":
                case "cn.zhixiaohui.zipfiles":
                case "cn.yunzhimi.zipfile.compress":
                case "cn.daltaro.zld.zipviewer":
                    return;
            }
        }

        view.showLoadingDialog();
        addDisposable(Observable.create((ObservableEmitter<String> emitter) -> checkZipEncryptionWithPassword(zipPath, entryName, emitter))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<String>(view) {
                    @Override
                    public void onNext(String srcPath) {
                        view.dismissLoadingDialog();
                        if (!TextUtils.isEmpty(srcPath) && !srcPath.equals("2")) {
                            view.showTmpUnZipSuc(zipPath, srcPath, true);
                        } else if (!TextUtils.isEmpty(srcPath) && srcPath.equals("2")) {
                            view.showToast(view.getViewContext().getString(R.string.psd_error_can_not_preview));
                        } else {
                            view.showToast(view.getViewContext().getString(R.string.zip_preview_fail));
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        view.dismissLoadingDialog();
                    }
                }));
    }

    private void checkZipEncryptionWithPassword(String zipPath, String password, ObservableEmitter<String> emitter) throws Exception {
        // Same result mapping as checkZipEncryption, but the archive helper receives the supplied
        // password.
        String unzipPath = ArchiveHelper.extractToCache((BaseActivity) view.getViewContext(), zipPath, password);
        if (!TextUtils.isEmpty(unzipPath) && !unzipPath.equals("2")) {
            emitter.onNext(unzipPath);
        } else if (!TextUtils.isEmpty(unzipPath) && unzipPath.equals("2")) {
            emitter.onNext("2");
        } else {
            emitter.onNext("");
        }
        emitter.onComplete();
    }


    /**
     * Builds the permission requester from the view's context and then subscribes to bus events.
     * Each call adds another pair of event subscriptions.
     */
    @Override
    public void attachView(UnzipContract.UnzipView view) {
        super.attachView(view);
        contextHelper = new RxPermissionRequester(view.getViewContext());

        subscribeEvents();
    }

    /**
     * observeOn moves delivery to the main thread, because both handlers call the view.
     */
    public final void subscribeEvents() {
        addDisposable(RxBus.getInstance().toObservable(ImportFileEvent.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(event -> onImportFileEvent(event)));

        addDisposable(RxBus.getInstance().toObservable(ZipListUpdataEvent.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(event -> onZipListUpdated(event)));
    }

    /**
     * Lists the folder in the background and passes the sorted list to showFileList. On failure
     * the shared handling runs first, then the dialog closes and the scan-failure toast appears.
     */
    public void loadFiles(File folder, boolean showHiddenFiles) {
        view.showLoadingDialog();

        addDisposable(Observable.create((ObservableEmitter<List<FileBean>> emitter) -> listFilesInBackground(folder, showHiddenFiles, emitter))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<List<FileBean>>(view) {
                    @Override
                    public void onNext(List<FileBean> fileList) {
                        view.dismissLoadingDialog();
                        view.showFileList(fileList);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        view.dismissLoadingDialog();
                        view.showToast(view.getViewContext().getString(R.string.scan_file_fail));
                    }
                }));
    }


    /**
     * setData must come before showDialog so that the reused dialog shows the current input and
     * output paths rather than those from an earlier call.
     */
    public final void startUnzipTask(String inPath, String outPath) {
        if (unzipHelper == null) {
            unzipHelper = new ZipClickSelectDialog((BaseActivity) view.getViewContext());
        }
        unzipHelper.setData(inPath, outPath);
        unzipHelper.showDialog();
    }


    /**
     * Applies the same check-mode package gate as the preview methods, then opens the extract
     * dialog through startUnzipTask.
     */
    public void startUnzip(String currentInputFilePath, String outputPath) {
        if (AppConfig.isCheckMode()) {
            switch ((view.getViewContext().getPackageName())) {
                case "cn.mashanghudong.zip.allround":
                case "cn.zhixiaohui.zipfiles":
                case "cn.yunzhimi.zipfile.compress":
                case "cn.daltaro.zld.zipviewer":
                    return;
            }
        }


        startUnzipTask(currentInputFilePath, outputPath);
    }
}

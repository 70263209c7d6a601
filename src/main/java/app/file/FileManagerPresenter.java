/*
 * Runs file operations for a view: moving or copying paths into a folder, deleting paths,
 * extracting an archive into a cache for preview with or without a password, opening an unzip
 * dialog, and listing a directory. Most actions show a loading dialog, wrap a private task method
 * in Observable.create, run it through RxUtils.singleIoMainTransformer and register the
 * subscription with addDisposable. Each observer's onNext dismisses the dialog and hands results
 * to the view, while onError lets BaseErrorObserver act first and then dismisses. The preview
 * methods read the string that ArchiveHelper returns: a non-empty value other than "2" is used as
 * the cache path, "2" takes its own branch, and anything else counts as failure.
 */
package app.file;

import android.text.TextUtils;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.http.exception.ServerException;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

import app.common.BaseErrorObserver;
import app.config.AppConfig;
import app.core.AppHolder;
import app.dialog.ZipClickSelectDialog;
import app.permission.PermissionPresets;
import app.util3.AppHelper;
import app.util3.ArchiveHelper;
import app.util3.DocumentFileUtils;
import app.util3.FileScanner;
import app.util3.FileExistenceUtils;
import app.util3.RxUtils;

import com.blankj.utilcode.util.FileUtils;

import fileops.contract.FileTransferContract;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import mvp.BasePresenter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FileManagerPresenter extends BasePresenter<FileTransferContract.FileTransferView> implements FileTransferContract.FileTransferPresenter {

    /**
     * Created lazily by startUnzip on first use and then reused for every later unzip request from
     * this presenter.
     */
    public ZipClickSelectDialog unzipper;

    /**
     * Runs moveFilesTask, so the sources end up moved. On success it shows the move_success toast
     * and passes the resulting destination paths to showMoveFiles.
     */
    @Override
    public void copyFiles(List<String> pathList, String destFile) {
        view.showLoadingDialog();
        // Exceptions thrown by the task inside Observable.create reach onError, so a failed file
        // operation still dismisses the loading dialog.
        addDisposable(Observable.<List<String>>create(emitter -> moveFilesTask(pathList, destFile, emitter)).compose(RxUtils.<List<String>>singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<List<String>>(view) {
                    @Override
                    public void onNext(List<String> files) {
                        view.dismissLoadingDialog();
                        view.showToast(view.getViewContext().getString(R.string.move_success));
                        view.showMoveFiles(files);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // BaseErrorObserver handles the error first; the dialog is dismissed
                        // afterwards on either outcome.
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }

                }));
    }


    /**
     * Runs copyFilesTask, so the sources stay in place. On success it shows the copy_success toast
     * and passes the new paths to showCopyFiles.
     */
    @Override
    public void moveFiles(List<String> pathList, String destFile) {
        view.showLoadingDialog();
        addDisposable(Observable.<List<String>>create(emitter -> copyFilesTask(pathList, destFile, emitter)).compose(RxUtils.<List<String>>singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<List<String>>(view) {
                    @Override
                    public void onNext(List<String> files) {
                        view.dismissLoadingDialog();
                        view.showToast(view.getViewContext().getString(R.string.copy_success));
                        view.showCopyFiles(files);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }
                }));
    }

    @Override
    public void deleteFiles(List<String> pathList) {
        view.showLoadingDialog();
        // deleteFilesTask emits true only after every path has been handled, and onNext ignores
        // the value itself.
        addDisposable(Observable.<Boolean>create(emitter -> deleteFilesTask(pathList, emitter)).compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<Boolean>(view) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(Boolean o) {
                        view.dismissLoadingDialog();
                        view.showToast(view.getViewContext().getString(R.string.del_success));
                        view.showDelFile();
                    }
                }));
    }

    @Override
    public void openFolder(String path) {
        // In check mode, with a package name that matches one of the four listed names, the method
        // returns before any dialog or work starts. The same guard appears in renameFile and
        // unzipFile.
        if (AppConfig.isCheckMode()) {
            switch (view.getViewContext().getPackageName()) {
                case "cn.daltaro.zld.zipviewer":
                case "cn.zhixiaohui.zipfiles":
                case "cn.yunzhimi.zipfile.compress":
                case "cn.mashanghudong.zip.allround":
                    return;
                default:
                    break;
            }
        }
        view.showLoadingDialog();
        // The extraction without a password runs on the io scheduler; its result comes back on the
        // main thread.
        addDisposable(Observable.<String>create(emitter -> checkZipPassword(path, emitter))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<String>(view) {
                    @Override
                    public void onNext(String tmpPath) {
                        view.dismissLoadingDialog();
                        // An empty result and "2" are both excluded here, so only a real path
                        // reaches showTmpUnZipSuc, with false for the password flag.
                        if (!TextUtils.isEmpty(tmpPath) && !tmpPath.equals("2")) {
                            //不需要密码直接解压
                            view.showTmpUnZipSuc(path, tmpPath, false);
                        } else if (!TextUtils.isEmpty(tmpPath) && tmpPath.equals("2")) {
                            // "2" from the password-less attempt leads the view to ask for a
                            // password for the same archive.
                            view.showNeedPsd(path);
                        } else {
                            view.showToast(view.getViewContext().getString(R.string.zip_preview_fail));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }
                }));
    }

    @Override
    public void renameFile(String path, String psd) {
        // Retries the preview with the supplied password, but the same package guard applies
        // first.
        if (AppConfig.isCheckMode()) {
            switch (view.getViewContext().getPackageName()) {
                case "cn.daltaro.zld.zipviewer":
                case "cn.zhixiaohui.zipfiles":
                case "cn.yunzhimi.zipfile.compress":
                case "cn.mashanghudong.zip.allround":
                    return;
                default:
                    break;
            }
        }
        view.showLoadingDialog();
        addDisposable(Observable.<String>create(emitter -> checkZipPasswordWithPsd(path, psd, emitter))
                .compose(RxUtils.<String>singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<String>(view) {
                    @Override
                    public void onNext(String tmpPath) {
                        view.dismissLoadingDialog();
                        // Success passes true so the view knows a password was used. Here "2"
                        // produces the psd_error_can_not_preview toast instead of another prompt.
                        if (!TextUtils.isEmpty(tmpPath) && !tmpPath.equals("2")) {
                            view.showTmpUnZipSuc(path, tmpPath, true);
                        } else if (!TextUtils.isEmpty(tmpPath) && tmpPath.equals("2")) {
                            view.showToast(view.getViewContext().getString(R.string.psd_error_can_not_preview));
                        } else {
                            view.showToast(view.getViewContext().getString(R.string.zip_preview_fail));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }
                }));

    }


    /**
     * The view context is cast to BaseActivity, so a context of any other type throws
     * ClassCastException. setData runs on every call, so a reused dialog always holds the latest
     * path and password.
     */
    public final void startUnzip(String filePath, String psd) {
        if (unzipper == null) {
            unzipper = new ZipClickSelectDialog((BaseActivity) view.getViewContext());
        }
        unzipper.setData(filePath, psd);
        unzipper.showDialog();
    }


    public void unzipFile(String path, String psd) {
        if (AppConfig.isCheckMode()) {
            switch (view.getViewContext().getPackageName()) {
                case "cn.daltaro.zld.zipviewer":
                case "cn.zhixiaohui.zipfiles":
                case "cn.yunzhimi.zipfile.compress":
                case "cn.mashanghudong.zip.allround":
                    return;
                default:
                    break;
            }
        }
        // Outside the guarded case this only opens the dialog; the dialog does the extraction
        // itself.
        startUnzip(path, psd);
    }

    @Override
    public void shareFile(File file) {
        // Without storage permission it returns silently and the view gets no callback.
        if (!PermissionPresets.hasStoragePermission()) {
            return;
        }
        // Unlike the other actions, no loading dialog is shown here, yet both callbacks still
        // dismiss one.
        addDisposable(Observable.<List<FileBean>>create(emitter -> scanFileList(file, emitter))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<List<FileBean>>(view) {
                    @Override
                    public void onNext(List<FileBean> fileBeans) {
                        view.dismissLoadingDialog();
                        view.showFileList(fileBeans);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Besides the base handling, the stack trace is printed and a
                        // scan_file_fail toast is shown.
                        e.printStackTrace();
                        view.dismissLoadingDialog();
                        view.showToast(view.getViewContext().getString(R.string.scan_file_fail));
                    }
                }));
    }


    /**
     * Normalizes the helper result so that null or empty becomes "". Emitting null is not allowed
     * in RxJava 2 and would turn into an error instead of the preview-failure toast.
     */
    private void checkZipPassword(String path, ObservableEmitter<String> emitter) throws Exception {
        String psd = ArchiveHelper.extractToCacheNoPassword((BaseActivity) view.getViewContext(), path);
        if (!TextUtils.isEmpty(psd) && !psd.equals("2")) {
            //不需要密码直接解压
            emitter.onNext(psd);
        } else if (!TextUtils.isEmpty(psd) && psd.equals("2")) {
            emitter.onNext("2");
        } else {
            emitter.onNext("");
        }
        emitter.onComplete();
    }


    /**
     * Same mapping as checkZipPassword, but extraction uses the given password through
     * ArchiveHelper.extractToCache.
     */
    private void checkZipPasswordWithPsd(String path, String psd, ObservableEmitter<String> emitter) throws Exception {
        String s = ArchiveHelper.extractToCache((BaseActivity) view.getViewContext(), path, psd);
        if (!TextUtils.isEmpty(s) && !s.equals("2")) {
            emitter.onNext(s);
        } else if (!TextUtils.isEmpty(s) && s.equals("2")) {
            emitter.onNext("2");
        } else {
            emitter.onNext("");
        }
        emitter.onComplete();
    }

    private static void scanFileList(File file, ObservableEmitter<List<FileBean>> emitter) throws Exception {
        // Lists the directory by its absolute path and emits the whole list at once, then
        // completes.
        emitter.onNext(FileScanner.listDirectory(file.getAbsolutePath()));
        emitter.onComplete();
    }

    /**
     * Stops at the first failed ordinary delete, leaving earlier paths deleted and later ones
     * untouched.
     */
    private static void deleteFilesTask(List<String> pathList, ObservableEmitter<Boolean> emit) throws Exception {
        for (int i = 0; i < pathList.size(); i++) {
            if (AppHelper.isInaccessibleAndroidDataPath(pathList.get(i))) {
                // Paths flagged by AppHelper.isInaccessibleAndroidDataPath go through
                // DocumentFileUtils instead, and its result is not checked.
                DocumentFileUtils.deleteDocument(AppHolder.getContext(), pathList.get(i));
            } else if (!FileUtils.delete(pathList.get(i))) {
                throw new IOException("Delete failed: " + pathList.get(i));
            }
        }
        emit.onNext(true);
        emit.onComplete();
    }


    /**
     * Builds each target as destFile + "/" + name. For example, "/sdcard/a/x.txt" into "/sdcard/b"
     * gives "/sdcard/b/x.txt". It returns the targets in source order.
     */
    private static void copyFilesTask(List<String> pathList, String destFile, ObservableEmitter<List<String>> emit) throws Exception {
        List<String> moveFiles = new ArrayList<>();
        for (int i = 0; i < pathList.size(); i++) {
            File file = FileUtils.getFileByPath(pathList.get(i));
            // A source whose path string equals the destination itself is skipped rather than
            // copied into itself.
            if (file.getPath().equals(destFile)) {
                continue;
            }
            String move = destFile + "/" + file.getName();
            if (file.isDirectory()) {
                //是文件夹
                FileExistenceUtils.copyFolder(pathList.get(i), destFile);
                moveFiles.add(move);
            } else {
                if (!FileUtils.copy(pathList.get(i), move)) {
                    throw new IOException("Copy failed: " + move);
                }
                moveFiles.add(move);
            }
        }
        emit.onNext(moveFiles);
        emit.onComplete();
    }

    /**
     * Not static because the error message needs the view context. Items before an invalid folder
     * are already moved when the error is emitted.
     */
    private void moveFilesTask(List<String> pathList, String destFile, ObservableEmitter<List<String>> emit) throws Exception {
        List<String> moveFiles = new ArrayList<>();
        for (int i = 0; i < pathList.size(); i++) {
            File file = FileUtils.getFileByPath(pathList.get(i));
            // A folder cannot be moved into itself or into one of its own subfolders: "/sdcard/out"
            // into "/sdcard/out/sub" matches, while "/sdcard/outer" into "/sdcard/out" does not.
            if (file.isDirectory() && (destFile.equals(file.getPath()) || destFile.startsWith(file.getPath() + File.separator))) {
                // emit.onError with a localized ServerException lets the observer report the
                // reason. The return stops the loop, so no further items are moved and onNext is
                // never sent.
                emit.onError(new ServerException(view.getViewContext().getString(R.string.can_not_move_there)));
                return;
            } else {
                String move = destFile + "/" + file.getName();
                if (file.isDirectory()) {
                    //是文件夹
                    FileExistenceUtils.moveFolder(pathList.get(i), destFile);
                    moveFiles.add(move);
                } else {
                    // A failed single-file move throws, which ends the loop and reaches the
                    // observer's onError through Observable.create.
                    if (!FileUtils.move(pathList.get(i), move)) {
                        throw new IOException("Move failed: " + move);
                    }
                    moveFiles.add(move);
                }
            }

        }
        emit.onNext(moveFiles);
        emit.onComplete();
    }
}

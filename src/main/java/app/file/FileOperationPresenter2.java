/*
 * Carries out file-manager actions for a clipboard-style view: listing files by category,
 * previewing zip archives by extracting them to a cache, and deleting, copying and moving paths.
 * Each public action wraps a worker method that takes the emitter. The worker runs on an IO
 * scheduler through RxUtils.singleIoMainTransformer, and the result comes back on the main thread
 * to a BaseErrorObserver registered with addDisposable. Each worker emits one result and
 * completes; an exception it throws reaches onError, which dismisses the loading dialog in every
 * action that shows one. In check mode, archive previews and the progress dialog return early for
 * four listed package names.
 */
package app.file;

import android.text.TextUtils;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

import app.common.BaseErrorObserver;
import app.core.AppHolder;
import app.dialog.ZipClickSelectDialog;
import app.util3.AppHelper;
import app.util3.ArchiveHelper;
import app.util3.DocumentFileUtils;
import app.util3.FileExistenceUtils;
import app.util3.FileScanner;
import app.util3.RxUtils;

import app.config.AppConfig;
import app.constant.AppConstants;

import fileops.contract.FileClipboardContract;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;

import mvp.BasePresenter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import com.blankj.utilcode.util.FileUtils;

/**
 * 文件操作Presenter
 */
public class FileOperationPresenter2 extends BasePresenter<FileClipboardContract.View> implements FileClipboardContract.Presenter {

    /**
     * Created on the first showProgressDialog call and reused after that.
     */
    public ZipClickSelectDialog progressDialog;

    @Override
    public void selectItem(int type) {
        // Unlike the other actions, this one shows no loading dialog, so neither callback
        // dismisses one.
        Observable<List<FileBean>> observable = Observable.<List<FileBean>>create(e -> queryFileListByType(type, e)).compose(RxUtils.singleIoMainTransformer());
        addDisposable(observable.subscribeWith(new BaseErrorObserver<List<FileBean>>(view) {
            @Override
            public void onNext(List<FileBean> fileBeans) {
                view.showFileList(fileBeans);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                String message = "onError: " + e.getMessage();
            }
        }));
    }

    /**
     * Types 7 and 8 walk directory lists taken from AppConstants, type 9 queries audio files and
     * type 10 queries images by date.
     */
    public static void queryFileListByType(int type, ObservableEmitter<List<FileBean>> e) throws Exception {
        List<FileBean> fileBeans = null;
        if (type == 7) {
            fileBeans = FileScanner.collectAllFiles(Arrays.asList(AppConstants.DOWNLOAD_SCAN_DIRS));
        } else if (type == 9) {
            fileBeans = FileScanner.queryAudioFiles();
        } else if (type==8){
            fileBeans = FileScanner.collectAllFiles(Arrays.asList(AppConstants.XIMALAYA_SCAN_DIRS));
        }else if (type==10){
            fileBeans = FileScanner.queryImagesByDate();
        }
        e.onNext(fileBeans);
        e.onComplete();
    }

    @Override
    public void openFolder(String folderPath) {
        // In check mode, the four listed package names make the preview return silently; any other
        // package name falls through to the normal path.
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
        Observable<String> observable = Observable.<String>create(e -> detectZipPassword(folderPath, e)).compose(RxUtils.singleIoMainTransformer());
        addDisposable(observable.subscribeWith(new BaseErrorObserver<String>(view) {
            @Override
            public void onNext(String tmpPath) {
                view.dismissLoadingDialog();
                // The worker reduces its result to three cases. A non-empty string other than "2"
                // is the extracted path and goes to showTmpUnZipSuc with false. The exact string
                // "2" leads to showNeedPsd. An empty string shows the preview-failure toast.
                if (!TextUtils.isEmpty(tmpPath) && !tmpPath.equals("2")) {
                    view.showTmpUnZipSuc(folderPath, tmpPath, false);
                } else if (!TextUtils.isEmpty(tmpPath) && tmpPath.equals("2")) {
                    view.dismissLoadingDialog();
                    view.showNeedPsd(folderPath);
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
    public void renameFile(String folderPath, String pwd) {
        // Despite its name, this action extracts the archive at folderPath to the cache using pwd
        // and gets the same three outcomes as openFolder. Success passes true to showTmpUnZipSuc,
        // and "2" shows the password-error toast instead of asking for a password.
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
        Observable<String> observable = Observable.<String>create(e -> checkZipPassword(folderPath, pwd, e)).compose(RxUtils.singleIoMainTransformer());
        addDisposable(observable.subscribeWith(new BaseErrorObserver<String>(view) {
            @Override
            public void onNext(String tmpPath) {
                view.dismissLoadingDialog();
                if (!TextUtils.isEmpty(tmpPath) && !tmpPath.equals("2")) {
                    view.showTmpUnZipSuc(folderPath, tmpPath, true);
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
     * The success toast is shown only when every deletion reported success. Exceptions thrown
     * during deletion arrive at onError.
     */
    @Override
    public void deleteFiles(List<String> fileList) {
        view.showLoadingDialog();
        Observable<Boolean> observable = Observable.<Boolean>create(e -> deleteFileList(fileList, e))
                .compose(RxUtils.singleIoMainTransformer());
        addDisposable(observable.subscribeWith(new BaseErrorObserver<Boolean>(view) {
            @Override
            public void onNext(Boolean success) {
                view.dismissLoadingDialog();
                // If the worker emits false, the dialog closes with no toast and showDelFile is
                // not called.
                if (Boolean.TRUE.equals(success)) {
                    view.showToast(view.getViewContext().getString(R.string.del_success));
                    view.showDelFile();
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
     * 删除文件列表
     */
    public static void deleteFileList(List<String> fileList, ObservableEmitter<Boolean> e) throws Exception {
        // Paths flagged by AppHelper.isInaccessibleAndroidDataPath are deleted through
        // DocumentFileUtils. All others go through the utility delete, whose result is checked;
        // FALSE is emitted if any of those deletions failed.
        boolean allDeleted = true;
        for (int i = 0; i < fileList.size(); i++) {
            if (AppHelper.isInaccessibleAndroidDataPath(fileList.get(i))) {
                DocumentFileUtils.deleteDocument(AppHolder.getApplication(), fileList.get(i));
            } else {
                if (!FileUtils.delete(fileList.get(i))) {
                    allDeleted = false;
                }
            }
        }
        e.onNext(allDeleted);
        e.onComplete();
    }

    /**
     * 复制文件列表到指定目录
     */
    public static void copyFilesToDirectory(List<String> fileList, String targetPath, ObservableEmitter<List<String>> e) throws Exception {
        // Builds each destination as targetPath + "/" + name and keeps the input order. For
        // example, copying /a/b.zip into /c records /c/b.zip.
        List<String> fileList1 = new ArrayList<>();
        for (int i = 0; i < fileList.size(); i++) {
            File file = FileUtils.getFileByPath(fileList.get(i));
            String targetPath1 = targetPath + "/" + file.getName();
            if (file.isDirectory()) {
                // Directories are passed to copyDirectory with the parent targetPath rather than
                // targetPath1, while the recorded result is still targetPath1.
                FileExistenceUtils.copyDirectory(fileList.get(i), targetPath);
                fileList1.add(targetPath1);
            } else {
                // A failed file copy throws, so no list is emitted and earlier copies are left in
                // place; onError then closes the dialog.
                if (!FileUtils.copy(fileList.get(i), targetPath1)) {
                    throw new IOException("Copy failed: " + targetPath1);
                }
                fileList1.add(targetPath1);
            }
        }
        e.onNext(fileList1);
        e.onComplete();
    }

    /**
     * Shows the loading dialog, runs moveFilesToDirectory off the main thread, then shows a
     * success toast and passes the new paths to showMoveFiles.
     */
    @Override
    public void moveFiles(List<String> fileList, String targetPath) {
        view.showLoadingDialog();
        Observable<List<String>> observable = Observable.<List<String>>create(e -> moveFilesToDirectory(fileList, targetPath, e))
                .compose(RxUtils.singleIoMainTransformer());
        addDisposable(observable.subscribeWith(new BaseErrorObserver<List<String>>(view) {
            @Override
            public void onNext(List<String> fileList) {
                view.dismissLoadingDialog();
                view.showToast(view.getViewContext().getString(R.string.move_success));
                view.showMoveFiles(fileList);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.dismissLoadingDialog();
            }
        }));
    }

    /**
     * 移动文件列表到指定目录
     */
    private void moveFilesToDirectory(List<String> fileList, String targetPath, ObservableEmitter<List<String>> e) throws Exception {
        // Unlike the copy worker, this one is an instance method because it reads the view for its
        // skip toast.
        List<String> fileList1 = new ArrayList<>();
        for (int i = 0; i < fileList.size(); i++) {
            File file = FileUtils.getFileByPath(fileList.get(i));
            String targetPath1 = targetPath + "/" + file.getName();
            // A source whose own path equals targetPath is skipped with a toast and left out of
            // the returned list.
            if (file.getPath().equals(targetPath)) {
                view.showToast(view.getViewContext().getString(R.string.can_not_move_there));
                continue;
            }
            if (file.isDirectory()) {
                // A directory move is recorded as targetPath1 without checking a result, as in the
                // copy worker.
                FileExistenceUtils.moveDirectory(fileList.get(i), targetPath);
                fileList1.add(targetPath1);
            } else {
                // A failed file move throws IOException, which ends the stream at onError; paths
                // already moved are not reported to the view.
                if (!FileUtils.move(fileList.get(i), targetPath1)) {
                    throw new IOException("Move failed: " + targetPath1);
                }
                fileList1.add(targetPath1);
            }
        }
        e.onNext(fileList1);
        e.onComplete();
    }

    @Override
    public void copyFiles(List<String> fileList, String targetPath) {
        // Mirrors moveFiles, but on success shows the copy toast and passes the copied paths to
        // showCopyFiles.
        view.showLoadingDialog();
        Observable<List<String>> observable = Observable.<List<String>>create(e -> copyFilesToDirectory(fileList, targetPath, e))
                .compose(RxUtils.singleIoMainTransformer());
        addDisposable(observable.subscribeWith(new BaseErrorObserver<List<String>>(view) {
            @Override
            public void onNext(List<String> fileList) {
                view.dismissLoadingDialog();
                view.showToast(view.getViewContext().getString(R.string.copy_success));
                view.showCopyFiles(fileList);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.dismissLoadingDialog();
            }
        }));
    }

    public void showProgressDialogIfAllowed(String title, String progress) {
        // Applies the same check-mode package list as the preview actions before showing any
        // progress dialog.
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
        showProgressDialog(title, progress);
    }

    /**
     * Repeated calls refresh one shared dialog with a new title and progress text instead of
     * opening another. The view context must be a BaseActivity.
     */
    public final void showProgressDialog(String title, String progress) {
        if (progressDialog == null) {
            progressDialog = new ZipClickSelectDialog((BaseActivity) view.getViewContext());
        }
        progressDialog.setData(title, progress);
        progressDialog.showDialog();
    }

    /**
     * Extracts the archive without a password and normalises the helper's result. A non-empty
     * string, "2" included, is passed through unchanged. A null or empty result becomes "", so the
     * observer only ever sees a path, "2" or "".
     */
    private void detectZipPassword(String folderPath, ObservableEmitter<String> e) throws Exception {
        String tmpUnZipToFile = ArchiveHelper.extractToCacheNoPassword((BaseActivity) view.getViewContext(), folderPath);
        if (!TextUtils.isEmpty(tmpUnZipToFile) && !tmpUnZipToFile.equals("2")) {
            e.onNext(tmpUnZipToFile);
        } else if (!TextUtils.isEmpty(tmpUnZipToFile) && tmpUnZipToFile.equals("2")) {
            e.onNext("2");
        } else {
            e.onNext("");
        }
        e.onComplete();
    }

    /**
     * Same normalisation as detectZipPassword, but the extraction uses the supplied pwd.
     */
    private void checkZipPassword(String folderPath, String pwd, ObservableEmitter<String> e) throws Exception {
        String tmpUnZipToFile = ArchiveHelper.extractToCache((BaseActivity) view.getViewContext(), folderPath, pwd);
        if (!TextUtils.isEmpty(tmpUnZipToFile) && !tmpUnZipToFile.equals("2")) {
            e.onNext(tmpUnZipToFile);
        } else if (!TextUtils.isEmpty(tmpUnZipToFile) && tmpUnZipToFile.equals("2")) {
            e.onNext("2");
        } else {
            e.onNext("");
        }
        e.onComplete();
    }
}

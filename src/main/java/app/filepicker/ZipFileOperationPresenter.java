/*
 * Runs batch file operations and archive previews for a BatchView. Most operations show a loading
 * dialog and run a private worker inside Observable.create composed with RxUtils.ioToMain. The
 * ResultObserver then dismisses the dialog and reports through a view callback, and each worker
 * emits once and completes. Copy and move emit destination paths built as target plus "/" plus the
 * source name, delete emits true, and loadFiles emits a MediaScanUtils list chosen by type code.
 * The two preview methods extract an archive to a temporary folder, with or without a password,
 * and route the worker's string result to a view callback.
 */
package app.filepicker;

import android.text.TextUtils;
import app.util3.AppHelper;

import app.archive2.ArchiveManager;
import app.util3.FileExistenceUtils;
import app.util3.DocumentFileUtils;
import app.archive2.MediaScanUtils;
import app.util3.RxUtils;
import app.callback.BatchOpContract;
import app.config.AppConfig;
import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.config.Constants;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.ComfirUnzipDialog;

import com.blankj.utilcode.util.FileUtils;

import observer.ResultObserver;

import appcontext.AppContextHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import presenter.BasePresenter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class ZipFileOperationPresenter extends BasePresenter<BatchOpContract.BatchView> implements BatchOpContract.BatchPresenter {
    /**
     * Built on the first showDownloadDialog call with that call's view context, and reused
     * afterwards.
     */
    public ComfirUnzipDialog downloadDialog;

    @Override
    public void copyFiles(final List<String> paths, final String target) {
        view.showLoadingDialog();
        // Because the worker runs inside Observable.create, an exception it throws is delivered to
        // onError, which dismisses the dialog after ResultObserver's own handling.
        addSubscription(Observable.<List<String>>create(emitter -> copyFilesOnBackground(paths, target, emitter))
                .compose(RxUtils.ioToMain()).subscribeWith(new ResultObserver<List<String>>(view) {
                    @Override
                    public void onNext(List<String> names) {
                        view.dismissLoadingDialog();
                        view.showToast(view.getViewContext().getString(R.string.copy_success));
                        view.showCopyFiles(names);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }
                }));
    }

    /**
     * Sources are handled in order. Directories go to FileExistenceUtils.copyDir with the target
     * folder, and files go to FileUtils.copy with the full destination path. Any value the copy
     * calls return is ignored, so each destination is recorded either way. For paths
     * ["/sdcard/a.txt"] and target "/sdcard/b", the emitted list is ["/sdcard/b/a.txt"].
     */
    private static void copyFilesOnBackground(List<String> paths, String target, ObservableEmitter<List<String>> emitter) throws Exception {
        List<String> movePaths = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            File sourceFile = FileUtils.getFileByPath(paths.get(i));
            String destPath = target + "/" + sourceFile.getName();
            if (sourceFile.isDirectory()) {
                FileExistenceUtils.copyDir(paths.get(i), target);
                movePaths.add(destPath);
            } else {
                FileUtils.copy(paths.get(i), destPath);
                movePaths.add(destPath);
            }
        }

        emitter.onNext(movePaths);
        emitter.onComplete();
    }

    @Override
    public void moveFiles(final List<String> paths, final String target) {
        view.showLoadingDialog();
        addSubscription(Observable.<List<String>>create(emitter -> moveFilesOnBackground(paths, target, emitter))
                .compose(RxUtils.ioToMain()).subscribeWith(new ResultObserver<List<String>>(view) {
                    @Override
                    public void onNext(List<String> names) {
                        view.dismissLoadingDialog();
                        view.showToast(view.getViewContext().getString(R.string.move_success));
                        view.showMoveFiles(names);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }
                }));
    }

    /**
     * Works like the copy worker, except that a source whose File.getPath string equals target is
     * skipped and left out of the emitted list. For example, source "/sdcard/b" with target
     * "/sdcard/b" is not moved.
     */
    private void moveFilesOnBackground(List<String> paths, String target, ObservableEmitter<List<String>> emitter) throws Exception {
        List<String> movePaths = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            File sourceFile = FileUtils.getFileByPath(paths.get(i));
            String destPath = target + "/" + sourceFile.getName();
            if (sourceFile.getPath().equals(target)) {
                view.showToast(view.getViewContext().getString(R.string.can_not_move_there));
            } else {
                if (sourceFile.isDirectory()) {
                    FileExistenceUtils.moveDir(paths.get(i), target);
                    movePaths.add(destPath);
                } else {
                    FileUtils.move(paths.get(i), destPath);
                    movePaths.add(destPath);
                }
            }

        }
        emitter.onNext(movePaths);
        emitter.onComplete();
    }

    @Override
    public void deleteFiles(final List<String> paths) {
        view.showLoadingDialog();
        addSubscription(Observable.<Boolean>create(emitter -> deleteFilesOnBackground(paths, emitter))
                .compose(RxUtils.ioToMain())
                .subscribeWith(new ResultObserver<Boolean>(view) {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        view.dismissLoadingDialog();
                        view.showToast(view.getViewContext().getString(R.string.del_success));
                        view.showDelFile();
                    }
                }));
    }

    /**
     * Restricted paths are deleted through DocumentFileUtils with the application Context, and all
     * others through FileUtils. Results of the individual deletes are not checked, and true is
     * always emitted.
     */
    private static void deleteFilesOnBackground(List<String> paths, ObservableEmitter<Boolean> emitter) throws Exception {
        for (int i = 0; i < paths.size(); i++) {
            if (AppHelper.isInaccessibleAndroidDataPath(paths.get(i))) {
                DocumentFileUtils.deleteDocument(AppContextHolder.getContext(), paths.get(i));
            } else {
                FileUtils.delete(paths.get(i));
            }
        }
        emitter.onNext(true);
        emitter.onComplete();
    }

    @Override
    public void loadFiles(int type) {
        // Unlike the other operations, this one neither shows nor dismisses a loading dialog.
        addSubscription(Observable.<List<FileBean>>create(emitter -> loadFileTypes(type, emitter))
                .compose(RxUtils.ioToMain())
                .subscribeWith(new ResultObserver<List<FileBean>>(view) {

                    @Override
                    public void onNext(List<FileBean> fileBeans) {
                        view.showFiles(fileBeans);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                })
        );
    }

    /**
     * Codes 7 and 8 scan fixed Constants directory arrays for all files, 9 loads all videos
     * sorted, and 10 loads all images. fileBeans starts as null, and any other code leaves it
     * null.
     */
    private static void loadFileTypes(int type, ObservableEmitter<List<FileBean>> emitter) throws Exception {
        List<FileBean> fileBeans = null;
        if (type == 7) {
            fileBeans = MediaScanUtils.scanPathsForAllFiles(Arrays.asList(Constants.downloadDirs));
        } else if (type == 9) {
            fileBeans = MediaScanUtils.loadAllVideosSorted();
        } else if (type == 8) {
            fileBeans = MediaScanUtils.scanPathsForAllFiles(Arrays.asList(Constants.ximalayaScanDirs));
        } else if (type == 10) {
            fileBeans = MediaScanUtils.loadAllImages();
        }
        emitter.onNext(fileBeans);
        emitter.onComplete();
    }


    @Override
    public void previewZip(String path) {
        // In check mode, the call returns before any dialog or work when the app's package name is
        // one of the four listed; any other package continues to the preview.
        if (AppConfig.isCheckMode()) {
            String packageName = view.getViewContext().getPackageName();
            switch (packageName) {
                case "cn.daltaro.zld.zipviewer":
                case "cn.zhixiaohui.zipfiles":
                case "cn.yunzhimi.zipfile.compress":
                case "cn.mashanghudong.zip.allround":
                    return;
            }
        }
        view.showLoadingDialog();
        addSubscription(Observable.<String>create(emitter -> checkZipEncrypted(path, emitter))
                .compose(RxUtils.ioToMain())
                .subscribeWith(new ResultObserver<String>(view) {

                    @Override
                    public void onNext(String folder) {
                        view.dismissLoadingDialog();
                        // The string decides the outcome. A non-empty value other than "2" is the
                        // extracted folder and opens the preview, "2" asks the view for a
                        // password, and an empty string shows a failure toast.
                        if (!TextUtils.isEmpty(folder) && !folder.equals("2")) {
                            view.showTmpUnZipSuc(path, folder, false);
                        } else if (!TextUtils.isEmpty(folder) && folder.equals("2")) {
                            view.dismissLoadingDialog();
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

    /**
     * Reduces the extractor's result to three values: the folder path, "2", or "" when the result
     * is null or empty. A null result therefore reaches onNext as "".
     */
    private void checkZipEncrypted(String path, ObservableEmitter<String> emitter) throws Exception {
        String folderPath = ArchiveManager.extractToTempWithoutPassword((BaseActivity) view.getViewContext(), path);
        if (!TextUtils.isEmpty(folderPath) && !folderPath.equals("2")) {
            emitter.onNext(folderPath);
        } else if (!TextUtils.isEmpty(folderPath) && folderPath.equals("2")) {
            emitter.onNext("2");
        } else {
            emitter.onNext("");
        }
        emitter.onComplete();
    }

    /**
     * 密码检测
     */
    @Override
    public void previewZipWithPassword(String path, String psd) {
        if (AppConfig.isCheckMode()) {
            String packageName = view.getViewContext().getPackageName();
            switch (packageName) {
                case "cn.daltaro.zld.zipviewer":
                case "cn.zhixiaohui.zipfiles":
                case "cn.yunzhimi.zipfile.compress":
                case "cn.mashanghudong.zip.allround":
                    return;
            }
        }
        view.showLoadingDialog();
        addSubscription(Observable.<String>create(emitter -> checkZipEncryptedWithPassword(path, psd, emitter))
                .compose(RxUtils.ioToMain())
                .subscribeWith(new ResultObserver<String>(view) {

                    @Override
                    public void onNext(String folder) {
                        view.dismissLoadingDialog();
                        // Uses the same routing as previewZip, but passes true as the third
                        // showTmpUnZipSuc argument, and "2" after a supplied password becomes an
                        // error toast instead of another prompt.
                        if (!TextUtils.isEmpty(folder) && !folder.equals("2")) {
                            view.showTmpUnZipSuc(path, folder, true);
                        } else if (!TextUtils.isEmpty(folder) && folder.equals("2")) {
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

    private void checkZipEncryptedWithPassword(String path, String psd, ObservableEmitter<String> emitter) throws Exception {
        // Same as checkZipEncrypted, but the user's password goes to extractToTemp.
        String result = ArchiveManager.extractToTemp((BaseActivity) view.getViewContext(), path, psd);
        if (!TextUtils.isEmpty(result) && !result.equals("2")) {
            emitter.onNext(result);
        } else if (!TextUtils.isEmpty(result) && result.equals("2")) {
            emitter.onNext("2");
        } else {
            emitter.onNext("");
        }
        emitter.onComplete();
    }

    public final void showDownloadDialog(final String path, String fileName) {
        if (downloadDialog == null) {
            downloadDialog = new ComfirUnzipDialog((BaseActivity) view.getViewContext());
        }
        // showUnzipDialog fills the dialog with the path and a fixed label before showDialog
        // displays it.
        downloadDialog.showUnzipDialog(path, "下载");
        downloadDialog.showDialog();
    }

    /**
     * 检测后显示下载弹窗
     */
    public void showDownloadDialogChecked(String path, String fileName) {
        // Applies the same check-mode gate as the preview methods before calling the ungated
        // showDownloadDialog.
        if (AppConfig.isCheckMode()) {
            String packageName = view.getViewContext().getPackageName();
            switch (packageName) {
                case "cn.daltaro.zld.zipviewer":
                case "cn.zhixiaohui.zipfiles":
                case "cn.yunzhimi.zipfile.compress":
                case "cn.mashanghudong.zip.allround":
                    return;
            }
        }
        showDownloadDialog(path, fileName);
    }

}

/*
 * Runs file operations (delete, move, copy), archive preview and archive listing for a file list
 * screen, and reports each result to the attached view. Every operation pairs a public method with
 * a worker that emits a single value and completes, or throws. The public method shows loading
 * where needed, moves the work off the main thread through RxUtils.applySchedulers, and registers
 * the subscription with addSubscription. attachView must run before anything else, because every
 * path dereferences view and attachView also subscribes to RxBus events. Storage access branches
 * on AndroidVersion: either an all-files access dialog through DeviceInfo, or a runtime READ/WRITE
 * request through rxPermissions, with a persisted refusal flag deciding when to send the user to
 * settings.
 */
package app.zip.filelist;

import app.util3.DeviceInfo;
import app.util3.AppHelper;
import app.archive2.ArchiveManager;
import app.util3.AndroidVersion;
import app.util3.FileExistenceUtils;
import app.util3.DocumentFileUtils;
import app.archive2.FileLogger;
import app.archive2.MediaScanUtils;
import app.util3.RxUtils;
import app.config.AppConfig;
import app.config2.ConfigPrefs;

import android.Manifest;
import android.text.TextUtils;
import android.view.View;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.event.UnzipListUpdataEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LoginEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LogoutEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.UpdataUserInfoEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.ComfirUnzipDialog;
import cn.daltaro.zld.zip.zipcommonlib.widget.permission.PermissionApplyHintPop;

import com.blankj.utilcode.util.FileUtils;

import com.tbruyelle.rxpermissions2.Permission;

import observer.ResultObserver;

import permission.PermissionDialog;
import permission.PermissionHelper;

import core.AppContextHolder;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import bus.RxBus;

import mvp.contract.ZipFileListContract;
import mvp.contract.ZipFileListView;

import presenter.BasePresenter;

public class ZipFileListPresenter extends BasePresenter<ZipFileListView> implements ZipFileListContract {
    /**
     * Created on the first showPermissionDialog call and reused afterwards; its click listener is
     * replaced on every show.
     */
    public PermissionDialog permissionDialog;
    /**
     * Created lazily by checkPermissionAndRequest; requestStoragePermission dismisses it when a
     * permission result arrives, and only if it is non-null.
     */
    public PermissionApplyHintPop permissionHintPop;
    /**
     * Built on the first showUnzipListDialog call and never rebuilt, so the needRefresh value
     * passed on that first call stays in effect for later calls.
     */
    public ComfirUnzipDialog previewDialog;



    /**
     * The loading dialog shown here is closed in both onNext and onError. If the worker throws
     * partway through, the paths before the failing one are already deleted, and the success toast
     * and showDelFile never run.
     */
    @Override
    public void deleteFiles(List<String> paths) {
        view.showLoadingDialog();
        addSubscription(Observable.create((ObservableEmitter<Boolean> emitter) ->
                deleteFilesTask(paths, emitter))
                .compose(RxUtils.applySchedulers())
                .subscribeWith(new ResultObserver<Boolean>(view) {
                    @Override
                    public void onError(Throwable e) {
                        // super.onError runs first, so ResultObserver's own error handling happens
                        // before the dialog is dismissed.
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(Boolean res) {
                        view.dismissLoadingDialog();
                        view.showToast(view.getViewContext().getString(R.string.del_success));
                        view.showDelFile();
                    }
                }));
    }

    @Override
    public void previewZip(String s) {
        // In check mode, the four package names below turn preview into a no-op: no loading dialog
        // and no message. Any other package, or non-check mode, goes on to extraction.
        if (AppConfig.isCheckMode()) {
            String pkgName = view.getViewContext().getPackageName();
            switch (pkgName) {
                case "example.alpha.app":
                case "example.beta.app":
                case "example.gamma.app":
                case "example.delta.app":
                    return;
                default:
                    break;
            }
        }

        // Extraction runs on the scheduler set by applySchedulers, and onNext then picks one of
        // three outcomes from the returned string.
        view.showLoadingDialog();
        addSubscription(Observable.create((ObservableEmitter<String> emitter) ->
                checkZipPassword(s, emitter))
                .compose(RxUtils.applySchedulers())
                .subscribeWith(new ResultObserver<String>(view) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(String res) {
                        view.dismissLoadingDialog();

                        // "2" means the password is wrong, an empty result means the preview failed
                        if (TextUtils.isEmpty(res) || res.equals("2")) {
                            // Only an empty string or "2" reaches the outer branch, so this inner
                            // test just separates the two toasts.
                            if (!TextUtils.isEmpty(res) && res.equals("2")) {
                                view.showToast(view.getViewContext().getString(R.string.psd_error_can_not_preview));
                            } else {
                                view.showToast(view.getViewContext().getString(R.string.zip_preview_fail));
                            }
                        } else {
                            // Any other non-empty string counts as a successful temporary
                            // extraction and is passed on with the archive path and false as the
                            // third argument.
                            view.showTmpUnZipSuc(s, res, false);
                        }
                    }
                }));
    }

    /**
     * Casts the view's context to BaseActivity, so a view that is not backed by a BaseActivity
     * throws here and ends in previewZip's onError. TextUtils.isEmpty treats null as empty, so a
     * null return is emitted as "". That matters because RxJava 2 rejects null in onNext. Example:
     * null gives "", "2" gives "2", and any other text passes through unchanged.
     */
    private void checkZipPassword(String s, ObservableEmitter<String> e) throws Exception {
        String pwd = ArchiveManager.extractToTempWithoutPassword((BaseActivity) view.getViewContext(), s);

        if (TextUtils.isEmpty(pwd) || pwd.equals("2")) {
            if (!TextUtils.isEmpty(pwd) && pwd.equals("2")) {
                e.onNext("2");
            } else {
                e.onNext("");
            }
        } else {
            e.onNext(pwd);
        }
        e.onComplete();
    }



    /**
     * Uses the same loading and error pattern as deleteFiles; onNext receives the destination
     * paths that moveFilesTo built, in input order.
     */
    @Override
    public void moveFiles(List<String> paths, String targetPath) {
        view.showLoadingDialog();
        addSubscription(Observable.create((ObservableEmitter<List<String>> emitter) ->
                moveFilesTo(paths, targetPath, emitter))
                .compose(RxUtils.applySchedulers())
                .subscribeWith(new ResultObserver<List<String>>(view) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(List<String> list) {
                        view.dismissLoadingDialog();
                        view.showToast(view.getViewContext().getString(R.string.move_success));
                        view.showMoveFiles(list);
                    }
                }));

    }

    /**
     * Mirrors moveFiles. The list passed to showCopyFiles holds the new copies' paths, and the
     * sources stay in place.
     */
    @Override
    public void copyFiles(List<String> paths, String targetPath) {
        view.showLoadingDialog();
        addSubscription(Observable.create((ObservableEmitter<List<String>> emitter) ->
                copyFilesTo(paths, targetPath, emitter))
                .compose(RxUtils.applySchedulers())
                .subscribeWith(new ResultObserver<List<String>>(view) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(List<String> list) {
                        view.dismissLoadingDialog();
                        view.showToast(view.getViewContext().getString(R.string.copy_success));
                        view.showCopyFiles(list);
                    }
                }));

    }
    @Override
    public void attachView(ZipFileListView zipFileListView) {
        // The base attach runs before subscribeEvents, so view is already set when any bus handler
        // fires.
        super.attachView(zipFileListView);
        subscribeEvents();
    }

    @Override
    public void loadFileList(File file) {
        file.getPath();
        // No loading dialog is shown here, yet both callbacks dismiss one.
        addSubscription(Observable.create((ObservableEmitter<List<FileBean>> emitter) ->
                listArchiveEntries(file, emitter))
                .compose(RxUtils.applySchedulers())
                .subscribeWith(new ResultObserver<List<FileBean>>(view) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                        // On failure the view gets an empty list, so the screen shows nothing
                        // instead of stale entries. The message is also written to the activity
                        // log with the flag set to true.
                        view.showFileList(new ArrayList<>());
                        FileLogger.writeActivityLog((BaseActivity) view.getViewContext(), "解压列表获取文件失败：" + e.getMessage(), true);
                    }

                    @Override
                    public void onNext(List<FileBean> list) {
                        view.dismissLoadingDialog();
                        view.showFileList(list);
                    }
                }));

    }
    /**
     * 显示解压列表dialog
     */
    public final void showUnzipListDialog(String zipPath, boolean needRefresh) {
        // Lazy creation means the context and needRefresh captured on the first call are reused
        // afterwards.
        if (previewDialog == null) {
            previewDialog = new ComfirUnzipDialog((BaseActivity) view.getViewContext(), needRefresh);
        }
        // The dialog receives the archive path and a fixed title string before it is shown.
        previewDialog.showUnzipDialog(zipPath, "解压列表");
        previewDialog.showDialog();
    }

    public void showUnzipPreview(String path, String password) {
        // Same check-mode package gate as previewZip; when the gate does not return, it opens the
        // unzip list dialog with needRefresh false.
        if (AppConfig.isCheckMode()) {
            String pkgName = view.getViewContext().getPackageName();
            switch (pkgName) {
                case "example.alpha.app":
                case "example.beta.app":
                case "example.gamma.app":
                case "example.delta.app":
                    return;
                default:
                    break;
            }

        }
        showUnzipListDialog(path, false);
    }


    /**
     * Runs on whatever scheduler loadFileList applies. It passes the absolute path and true to
     * MediaScanUtils.listFileBeans and emits the returned list once; an exception from the scan
     * reaches loadFileList's onError.
     */
    public static void listArchiveEntries(File file, ObservableEmitter<List<FileBean>> emitter) throws Exception {
        List<FileBean> fileBeans = MediaScanUtils.listFileBeans(file.getAbsolutePath(), true);
        emitter.onNext(fileBeans);
        emitter.onComplete();
    }

    /**
     * Paths that AppHelper reports as restricted are deleted through DocumentFileUtils with the
     * application context. All others go through FileUtils. The emitted value is true once the loop
     * ends. A FileUtils delete that fails throws; an exception stops the loop and leaves the
     * remaining paths untouched.
     */
    public static void deleteFilesTask(List<String> paths, ObservableEmitter<Boolean> emitter) throws Exception {
        for (int i = 0; i < paths.size(); i++) {
            if (AppHelper.isInaccessibleAndroidDataPath(paths.get(i))) {
                DocumentFileUtils.deleteDocument(AppContextHolder.getContext(), paths.get(i));
            } else {
                boolean delete = FileUtils.delete(paths.get(i));
                StringBuilder sb = new StringBuilder();
                sb.append("delete:");
                sb.append(delete);
                sb.append("path:");
                sb.append(paths.get(i));
                if (!delete) {
                    throw new IOException("Delete failed: " + paths.get(i));
                }

            }
        }
        // Reached only when every path went through without an exception; an empty list emits true
        // at once.
        emitter.onNext(true);
        emitter.onComplete();

    }

    /**
     * Registers four bus subscriptions, each observed on the main thread so the handlers can touch
     * the view. All four go through addSubscription, so they share the presenter's subscription
     * lifecycle with the file operations.
     */
    public final void subscribeEvents() {
        addSubscription(RxBus
                .getInstance()
                .toObservable(UnzipListUpdataEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onUnzipListUpdata(event))
        );

        addSubscription(RxBus
                .getInstance()
                .toObservable(LoginEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onLogin(event))
        );

        addSubscription(RxBus
                .getInstance()
                .toObservable(LogoutEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onLogout(event))
        );
        addSubscription(RxBus
                .getInstance()
                .toObservable(UpdataUserInfoEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onUpdataUserInfo(event))
        );
    }
    private void onUnzipListUpdata(UnzipListUpdataEvent event) throws Exception {
        // Forwards the event's isFromUnzipFragment flag to the view unchanged.
        view.updateUnzipList(event.isFromUnzipFragment);
    }
    /**
     * Login, logout and user-info updates all end in the same refreshUserInfo call.
     */
    private void onLogin(LoginEvent event) throws Exception {
        view.refreshUserInfo();
    }

    private void onLogout(LogoutEvent event) throws Exception {
        view.refreshUserInfo();
    }

    private void onUpdataUserInfo(UpdataUserInfoEvent event) throws Exception {
        view.refreshUserInfo();
    }

    public void onRegisterPermissionClick(View layout) {
        // Two paths: with AndroidVersion enabled, access goes through DeviceInfo and its
        // dialog. Otherwise, the storage runtime permission is checked and requested.
        if (AndroidVersion.isEnabled()) {
            // When access is missing, this opens the explanatory dialog instead of reporting
            // success. showRegisteReadWritePermissionSucc is then not called until a later click
            // finds access granted.
            if (!DeviceInfo.hasStoragePermission()) {
                showPermissionDialog();
            } else {
                view.showRegisteReadWritePermissionSucc(layout);
            }
        } else {
            // If the permission is already held, success is reported at once. Otherwise
            // checkPermissionAndRequest may either request the permission or only redirect to
            // settings.
            if (PermissionHelper.hasStoragePermission()) {
                view.showRegisteReadWritePermissionSucc(layout);
            } else {
                checkPermissionAndRequest(layout);
            }
        }
    }

    public final void requestStoragePermission(View layout) {
        // requestEachCombined emits one combined Permission for READ and WRITE together, so
        // granted is true only if both are granted.
        addSubscription(
                rxPermissions.requestEachCombined(Manifest.permission.READ_EXTERNAL_STORAGE
                        , Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .compose(RxUtils.applySchedulers())
                        .subscribeWith(new ResultObserver<Permission>(view) {

                            @Override
                            public void onNext(Permission res) {
                                // The hint popup is closed on every result, granted or not, so it
                                // does not outlive the system prompt.
                                if (permissionHintPop != null) {
                                    permissionHintPop.dismiss();
                                }
                                if (res.granted) {
                                    view.showRegisteReadWritePermissionSucc(layout);
                                    // A grant clears the refusal flag; any denial sets it to true,
                                    // which checkPermissionAndRequest reads on the next click.
                                    ConfigPrefs.put("is_refuse_write_permission", false);
                                } else {
                                    if (res.shouldShowRequestPermissionRationale) {
                                        ConfigPrefs.put("is_refuse_write_permission", true);
                                    } else {
                                        // A denial without a rationale also shows the settings
                                        // dialog; a denial with a rationale only records the flag.
                                        AppHelper.showGoSettingsDialog(view.getViewContext(), view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
                                        ConfigPrefs.put("is_refuse_write_permission", true);
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                // An error from the permission request is reported to the view for
                                // the same layout that started it.
                                view.showRegisteReadWritePermissionErro(layout);
                            }

                        })
        );
    }

    /**
     * Confirm sends the user to all-files access through DeviceInfo and cancel does nothing. The
     * listener is set again on every call, so it always refers to the current view.
     */
    public final void showPermissionDialog() {
        if (permissionDialog == null) {
            permissionDialog = new PermissionDialog(view.getViewContext(), PermissionHelper.getDialogHint());
        }
        permissionDialog.setOnDialogClickListener(new PermissionDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                DeviceInfo.requestAllFilesAccess(view.getViewContext());
            }

            @Override
            public void onCancel() {
            }
        });
        permissionDialog.show();
    }

    public void checkPermissionAndRequest(View layout) {
        // The refusal flag defaults to false when it has never been stored.
        boolean isRefuseWritePermission = (boolean) ConfigPrefs.get("is_refuse_write_permission", false);
        StringBuilder sb = new StringBuilder();
        sb.append("rxPermissions.isGranted((Manifest.permission.READ_EXTERNAL_STORAGE)):");
        sb.append(rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE));


        // The settings dialog alone is shown only when READ is not granted and the flag is true;
        // no popup or request follows. Example: on a first launch the flag is false, so the popup
        // and request run even though READ is not granted.
        if (!rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) && isRefuseWritePermission) {
            AppHelper.showGoSettingsDialog(view.getViewContext(), view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
            return;
        }

        if (permissionHintPop == null) {
            permissionHintPop = new PermissionApplyHintPop(view.getViewContext(), PermissionHelper.getPopupHint());
        }

        // The popup is shown before the request, so it is visible while the system prompt is up;
        // requestStoragePermission dismisses it.
        permissionHintPop.showPopupWindow();

        requestStoragePermission(layout);
    }

    /**
     * Each destination is targetPath + "/" + the source name. Example: moving "/sdcard/a.zip" to
     * "/sdcard/out" gives "/sdcard/out/a.zip". A file whose FileUtils.move returns false throws
     * and stops the loop, and the items moved before it stay moved.
     */
    public static void moveFilesTo(List<String> paths, String targetPath, ObservableEmitter<List<String>> emitter) throws Exception {
        List<String> newPaths = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            File sourceFile = FileUtils.getFileByPath(paths.get(i));
            String newPath = targetPath + "/" + sourceFile.getName();
            if (sourceFile.isDirectory()) {
                // A directory is handed to moveDir with the target directory, not the built path,
                // and its new path is added without a result check.
                FileExistenceUtils.moveDir(paths.get(i), targetPath);
                newPaths.add(newPath);
            } else {
                if (!FileUtils.move(paths.get(i), newPath)) {
                    throw new IOException("Move failed: " + newPath);
                }
                newPaths.add(newPath);
            }
        }
        // Emitted only after every item succeeds; the list follows input order, and an empty input
        // emits an empty list.
        emitter.onNext(newPaths);
        emitter.onComplete();
    }

    /**
     * Follows the same path-building and failure rules as moveFilesTo, but copies. The sources are
     * left untouched, and a failed file copy throws after the earlier copies have already been
     * written.
     */
    public static void copyFilesTo(List<String> paths, String targetPath, ObservableEmitter<List<String>> emitter) throws Exception {
        List<String> newPaths = new ArrayList<>();

        for (int i = 0; i < paths.size(); i++) {
            File sourceFile = FileUtils.getFileByPath(paths.get(i));
            String newPath = targetPath + "/" + sourceFile.getName();
            if (sourceFile.isDirectory()) {
                // Like moveDir, copyDir takes the target directory, and the directory's path is
                // recorded without a result check.
                FileExistenceUtils.copyDir(paths.get(i), targetPath);
                newPaths.add(newPath);
            } else {
                if (!FileUtils.copy(paths.get(i), newPath)) {
                    throw new IOException("Copy failed: " + newPath);
                }
                newPaths.add(newPath);
            }
        }
        // One list of destination paths is emitted in input order, then the stream completes.
        emitter.onNext(newPaths);
        emitter.onComplete();
    }

}

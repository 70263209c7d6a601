/*
 * Drives a zip file browser screen for the attached FileOperationView: storage-permission checks,
 * moving, copying and deleting files, probing archives for a password, and listing a directory.
 * Each background job is built with Observable.create, passed through
 * RxUtils.singleIoMainTransformer so its work runs off the main thread and its result comes back
 * to it, and registered with addDisposable. Where a job shows the loading dialog, both onNext and
 * onError dismiss it. attachView must be called first, because it subscribes to
 * UnzipListUpdataEvent and every method reads the view field. The stored flag
 * "is_refuse_write_permission" carries the user's last denial from registerStorageRequest to
 * checkAndRequestPermission.
 */
package app.download;

import android.text.TextUtils;
import android.view.View;

import app.permission.PermissionDialog;
import app.permission.PermissionPresets;
import app.core.AppHolder;
import app.dialog.ZipClickSelectDialog;
import app.event.RxBus;
import app.common.BaseErrorObserver;
import app.config.AppConfig;
import app.config7.ConfigHelper;
import app.util3.AndroidVersion;
import app.util3.AppHelper;
import app.util3.AppLogger;
import app.util3.ArchiveHelper;
import app.util3.DeviceInfo;
import app.util3.DocumentFileUtils;
import app.util3.FileExistenceUtils;
import app.util3.FileScanner;
import app.util3.RxUtils;

import com.tbruyelle.rxpermissions2.Permission;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.event.UnzipListUpdataEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.widget.permission.PermissionApplyHintPop;

import com.blankj.utilcode.util.FileUtils;

import contracts.FileOperationContract;
import contracts.FileOperationContract.FileOperationView;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import mvp.BasePresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ZipBrowserPresenter extends BasePresenter<FileOperationView> implements FileOperationContract.FileOperationPresenter {
    /**
     * Created lazily by showRefuseDialog and then reused; its click listener is replaced on every
     * call.
     */
    public PermissionDialog permissionDialog;
    /**
     * Created lazily in checkAndRequestPermission and shown while the system prompt is open;
     * registerStorageRequest dismisses it when the first result arrives.
     */
    public PermissionApplyHintPop permissionHintPop;
    /**
     * Built lazily by showUnzipProgress and reused, with fresh path and type data set before each
     * showing.
     */
    public ZipClickSelectDialog unzipHelper;

    @Override
    public void attachView(FileOperationView zipBrowserFragment) {
        super.attachView(zipBrowserFragment);
        // Each attach adds one more subscription to unzip list events, held through addDisposable
        // like the other jobs.
        registerUnzipEvent();
    }

    public final void registerUnzipEvent() {
        // Events can be posted from any thread, so they are moved to the main thread before
        // onUnzipListUpdated touches the view.
        addDisposable(RxBus.getInstance().toObservable(UnzipListUpdataEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unzipListUpdataEvent -> {
                    onUnzipListUpdated(unzipListUpdataEvent);
                }));
    }

    public final void registerStorageRequest(View v) {
        // requestEachCombined emits a single Permission that merges the read and write results, so
        // onNext handles one combined outcome.
        addDisposable(rxPermissions.requestEachCombined("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE").compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<Permission>(this.view) {

                    @Override
                    public void onNext(Permission permission) {
                        if (permissionHintPop != null)
                            permissionHintPop.dismiss();
                        // Three outcomes set the stored flag. Granted clears it and notifies the
                        // view. A denial while rationale can still be shown sets it. A denial
                        // without rationale also sets it and opens the go-to-settings dialog.
                        if (permission.granted) {
                            view.showRegisteReadWritePermissionSucc(v);
                            ConfigHelper.put("is_refuse_write_permission", false);
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            //未勾选不再提示
                            ConfigHelper.put("is_refuse_write_permission", true);
                        } else {
                            //拒绝权限弹框
                            AppHelper.showGoSettingsDialog(view.getViewContext(), view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
                            ConfigHelper.put("is_refuse_write_permission", true);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The clicked View is passed to the error callback as it is to the success
                        // callback.
                        view.showRegisteReadWritePermissionErro(v);
                    }

                }));
    }

    /**
     * Used by onUnzipClick on scoped-storage devices when DeviceInfo.hasStoragePermission() is
     * false. Confirming calls DeviceInfo.requestAllFilesAccess; cancelling does nothing.
     */
    public final void showRefuseDialog() {
        if (permissionDialog == null) {
            permissionDialog = new PermissionDialog(view.getViewContext(), PermissionPresets.settingsPreset());
        }
        permissionDialog.setOnDialogClickListener(new PermissionDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                //去设置按钮
                DeviceInfo.requestAllFilesAccess(view.getViewContext());
            }

            @Override
            public void onCancel() {

            }
        });
        permissionDialog.showDialog();
    }


    /**
     * Skips the request and opens the settings dialog only when read permission is missing and the
     * last request was refused. Otherwise it shows the hint popup and starts a fresh request.
     * Example: on first use the flag defaults to false, so the popup and the system prompt appear
     * even though permission is missing.
     */
    public void checkAndRequestPermission(final View v) {

        boolean refuseWritePermission = (boolean) ConfigHelper.get("is_refuse_write_permission", false);
        new StringBuilder().append("rxPermissions.isGranted((Manifest.permission.READ_EXTERNAL_STORAGE)):")
                .append(rxPermissions.isGranted("android.permission.READ_EXTERNAL_STORAGE"));
        if (!rxPermissions.isGranted("android.permission.READ_EXTERNAL_STORAGE") && refuseWritePermission) {
            //显示设置中心对话框
            AppHelper.showGoSettingsDialog(view.getViewContext(), view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
            return;
        }

        if (permissionHintPop == null) {
            permissionHintPop = new PermissionApplyHintPop(view.getViewContext(), PermissionPresets.storagePreset());
        }
        // The popup is shown before the request starts, so it is visible behind the system prompt
        // until registerStorageRequest dismisses it.
        permissionHintPop.showPopupWindow();
        registerStorageRequest(v);
    }

    @Override
    public void moveFiles(final List<String> pathList, final String packageTarget) {
        view.showLoadingDialog();
        Observable<List<String>> observable =
                Observable.create(observableEmitter -> {
                        // Directories are moved whole into packageTarget. Files go to
                        // packageTarget plus "/" plus the name, e.g. "/a/b.txt" into "/out" gives
                        // "/out/b.txt". Both enter the returned list.
                        List<String> moveFiles = new ArrayList<String>();
                        for (int i = 0; i < pathList.size(); i++) {
                            File file = FileUtils.getFileByPath(pathList.get(i));
                            String dstTmpPath = packageTarget + "/" + file.getName();
                            if (file.isDirectory()) {
                                FileExistenceUtils.moveDir(pathList.get(i), packageTarget);
                                moveFiles.add(dstTmpPath);
                            } else {
                                FileUtils.move(pathList.get(i), dstTmpPath);
                                moveFiles.add(dstTmpPath);
                            }
                        }
                        observableEmitter.onNext(moveFiles);
                        observableEmitter.onComplete();
                });
        addDisposable(observable.compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<List<String>>(view) {
                    @Override
                    public void onNext(List<String> mFileBeans) {
                        view.dismissLoadingDialog();
                        view.showToast(view.getViewContext().getString(R.string.move_success));
                        view.showMoveFiles(mFileBeans);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }
                }));

    }

    @Override
    public void copyFiles(final List<String> pathList, final String unZipDestPath) {
        view.showLoadingDialog();
        Observable<List<String>> observable =
                Observable.create(observableEmitter -> {

                        List<String> copyFiles = new ArrayList<String>();
                        for (int i = 0; i < pathList.size(); i++) {
                            File file = FileUtils.getFileByPath(pathList.get(i));
                            String dstTmpPath = unZipDestPath + "/" + file.getName();
                            if (file.isDirectory()) {
                                FileExistenceUtils.copyDir(pathList.get(i), unZipDestPath);
                                copyFiles.add(dstTmpPath);
                            } else {
                                FileUtils.copy(pathList.get(i), dstTmpPath);
                                copyFiles.add(dstTmpPath);
                            }
                        }
                        observableEmitter.onNext(copyFiles);
                        observableEmitter.onComplete();
                });
        addDisposable(observable.compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<List<String>>(view) {
                    @Override
                    public void onNext(List<String> mFileBeans) {
                        view.dismissLoadingDialog();
                        view.showToast(view.getViewContext().getString(R.string.copy_success));
                        view.showCopyFiles(mFileBeans);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }
                }));
    }


    @Override
    public void deleteFiles(final List<String> pathList) {
        view.showLoadingDialog();
        Observable<Boolean> observable =
                Observable.create(observableEmitter -> {
                        boolean delete;
                        for (int i = 0; i < pathList.size(); i++) {
                            if (AppHelper.isInaccessibleAndroidDataPath(pathList.get(i))) {//支持Android/data/com.xx.xx
                                DocumentFileUtils.deleteDocument(AppHolder.getContext(), pathList.get(i));
                            } else {
                                delete = FileUtils.delete(pathList.get(i));
                                new StringBuilder().append("delete:").append(delete).append("path:").append(pathList.get(i));
                            }

                        }

                        observableEmitter.onNext(true);
                        observableEmitter.onComplete();
                });
        addDisposable(observable.compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<Boolean>(view) {
                    @Override
                    public void onNext(Boolean success) {
                        view.dismissLoadingDialog();
                        view.showToast(view.getViewContext().getString(R.string.del_success));
                        view.showDelFile();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }
                }));
    }

    @Override
    public void checkPassword(final String zipPath) {

        if (AppConfig.isCheckMode()) {
            switch (view.getViewContext().getPackageName()) {
                case "cn.zhixiaohui.zipfiles":
                case "cn.yunzhimi.zipfile.compress":
                case "cn.mashanghudong.zip.allround":
                case "cn.daltaro.zld.zipviewer":
                    return;
            }
        }

        view.showLoadingDialog();
        Observable<String> observable =
                Observable.create(observableEmitter -> checkPassword(zipPath, observableEmitter));
        addDisposable(observable.compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<String>(view) {
                    @Override
                    public void onNext(String tmpPath) {
                        view.dismissLoadingDialog();
                        // The emitted string chooses the outcome. Any non-empty value other than
                        // "2" is a cache path passed to showTmpUnZipSuc with false. "2" shows the
                        // psd_error_can_not_preview toast. An empty string shows the
                        // preview-failure toast.
                        if (!TextUtils.isEmpty(tmpPath) && !tmpPath.equals("2")) { //临时解压缩文件
                            view.showTmpUnZipSuc(zipPath, tmpPath, false);
                        } else if (!TextUtils.isEmpty(tmpPath) && tmpPath.equals("2")) {
                            view.showToast(view.getViewContext().getString(R.string.psd_error_can_not_preview));
                        } else
                            view.showToast(view.getViewContext().getString(R.string.zip_preview_fail));
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }
                }));
    }

    @Override
    public void openFile(final File file) {

        file.getPath();
        Observable<List<FileBean>> observabledisplayAll =
                Observable.create(observableEmitter -> {
                        List<FileBean> lst = FileScanner.listDirectoryFiltered(file.getAbsolutePath(), true);
                        observableEmitter.onNext(lst);
                        observableEmitter.onComplete();
                });
        addDisposable(observabledisplayAll.compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<List<FileBean>>(view) {
                    @Override
                    public void onNext(List<FileBean> fileBeans) {
                        view.dismissLoadingDialog();
                        view.showFileList(fileBeans);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                        view.showFileList(new ArrayList<FileBean>());
                        AppLogger.writeLogAndUpload((BaseActivity) view.getViewContext
                                        (),
                                "解压列表获取文件失败：" + e.getMessage(), true);
                    }
                }));
    }

    /**
     * The cast needs the view's Context to be a BaseActivity; any other Context throws
     * ClassCastException here.
     */
    public final void showUnzipProgress(String path, String type) {
        if (unzipHelper == null) {
            unzipHelper = new ZipClickSelectDialog((BaseActivity) view.getViewContext());
        }

        unzipHelper.setData(path, type);
        unzipHelper.showDialog();
    }


    //更新列表
    private void onUnzipListUpdated(UnzipListUpdataEvent unzipListUpdataEvent) throws Exception {

        // Only the event's isFromUnzipFragment flag is used, and it is passed to the view as its
        // loading state.
        view.setLoading(unzipListUpdataEvent.isFromUnzipFragment);

    }

    /**
     * Turns the helper's result into exactly one of three values: the path, "2", or "" for a null
     * or empty result. It runs inside Observable.create off the main thread but still reads the
     * view's Context.
     */
    private void checkPassword(String zipPath, ObservableEmitter<String> observableEmitter) throws Exception {
        //  校验密码
        String result = ArchiveHelper.extractToCacheNoPassword(((BaseActivity) view.getViewContext()), zipPath);

        if (!TextUtils.isEmpty(result) && !result.equals("2")) { //临时解压缩文件
            observableEmitter.onNext(result);
        } else if (!TextUtils.isEmpty(result) && result.equals("2")) {
            observableEmitter.onNext("2");
        } else
            observableEmitter.onNext("");
        observableEmitter.onComplete();
    }


    /**
     * On scoped-storage versions it checks DeviceInfo.hasStoragePermission and falls back to the
     * all-files settings dialog. On older versions it checks
     * PermissionPresets.hasStoragePermission and, if that is false, runs the runtime request flow.
     * In both cases success calls showRegisteReadWritePermissionSucc with the clicked View.
     */
    public void onUnzipClick(View v) {
        if (AndroidVersion.isScopedStorage()) {
            if (!DeviceInfo.hasStoragePermission()) {
                showRefuseDialog();
            } else {
                view.showRegisteReadWritePermissionSucc(v);
            }
        } else {
            boolean writeSettings = PermissionPresets.hasStoragePermission();
            if (writeSettings) {
                view.showRegisteReadWritePermissionSucc(v);
            } else {
                checkAndRequestPermission(v);
            }
        }
    }

    public void showUnzipProgressIfAllowed(String selPath, String type) {
        // Same check-mode package gate as checkPassword(). Listed packages never open the dialog.
        if (AppConfig.isCheckMode()) {
            switch (view.getViewContext
                    ().getPackageName()) {
                case "cn.zhixiaohui.zipfiles":
                case "cn.yunzhimi.zipfile.compress":
                case "cn.mashanghudong.zip.allround":
                case "cn.daltaro.zld.zipviewer":
                    return;
            }
        }
        showUnzipProgress(selPath, type);
    }
}

/*
 * Lists directories and archive contents, copies, moves and deletes files, checks whether a zip
 * needs a password, and runs the storage permission flow, all on behalf of a FileManagerView. Each
 * long-running task wraps a static or private worker in Observable.create, goes through
 * RxUtils.singleIoMainTransformer, and ends in a BaseErrorObserver whose onNext or onError updates
 * the view; every subscription is handed to addDisposable. Workers report failure by throwing, and
 * that exception arrives in the observer's onError. attachView calls registerEventBus, so RxBus
 * subscriptions start when a view is attached. The permission path runs from
 * checkReadWritePermission or onPermissionClick through checkPermissionHint to
 * requestStoragePermission, with the "is_refuse_write_permission" preference recording an earlier
 * refusal between calls.
 */
package app.download;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.common.BaseErrorObserver;
import app.config.AppConfig;
import app.config7.ConfigHelper;
import app.core.AppHolder;
import app.dialog.ZipClickSelectDialog;
import app.event.RxBus;
import app.permission.PermissionDialog;
import app.permission.PermissionPresets;
import app.util3.AndroidVersion;
import app.util3.AppHelper;
import app.util3.ArchiveHelper;
import app.util3.DeviceInfo;
import app.util3.DocumentFileUtils;
import app.util3.FileScanner;
import app.util3.FileUtils2;
import app.util3.RxUtils;

import com.tbruyelle.rxpermissions2.Permission;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.event.PicCompressUpdateEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.VideoCompressUpdateEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ZipListUpdataEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.zippreview.ZipPreviewActivity;
import cn.daltaro.zld.zip.zipcommonlib.widget.permission.PermissionApplyHintPop;

import com.blankj.utilcode.util.FileUtils;

import contracts.FileManagerContract;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

import mvp.BasePresenter;

public class FileManagerPresenter extends BasePresenter<FileManagerContract.FileManagerView> implements FileManagerContract.FileManagerPresenter {

    /**
     * Created on the first showUnzipHelper call and reused afterwards; setData is called again
     * before each show.
     */
    public ZipClickSelectDialog fileHelper;

    /**
     * Built once by showPermissionDialog and kept; its click listener is replaced on every show.
     */
    public PermissionDialog permissionDialog;

    /**
     * Shown by checkPermissionHint before the runtime request and dismissed when
     * requestStoragePermission receives its result.
     */
    public PermissionApplyHintPop permissionHintPop;


    @Override
    public void attachView(FileManagerContract.FileManagerView view) {
        super.attachView(view);
        // Subscribes after super.attachView, so the event handlers can call view methods.
        registerEventBus();
    }

    /**
     * Lists the directory with FileScanner.listDirectory, which takes no filter flag; on error the
     * view receives an empty list instead of keeping the old one.
     */
    public void loadZipPreview(File file) {
        view.showLoadingDialog();
        addDisposable(Observable
                .<List<FileBean>>create(emitter -> listFileBeans(file,emitter))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<List<FileBean>>(view) {
                    @Override
                    public void onNext(List<FileBean> value) {
                       view.dismissLoadingDialog();
                       view.showFileList(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                        view.showFileList(new ArrayList<>());
                    }
                }));
    }

    /**
     * Same flow as loadZipPreview, but the listing is built by FileScanner.listDirectoryFiltered
     * with the caller's isNeedFilter flag.
     */
    public void loadFileListWithLoading(File file, boolean isNeedFilter) {
        view.showLoadingDialog();
        view.showLoadingDialog();
        addDisposable(Observable
                .<List<FileBean>>create(emitter -> listFileBeansWithFlag(file, isNeedFilter, emitter))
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
                        view.dismissLoadingDialog();
                        view.showFileList(new ArrayList<>());
                    }
                }));

    }

    /**
     * Emits exactly one list and then completes; any exception from FileScanner propagates out of
     * create and reaches the subscriber's onError.
     */
    public static void listFileBeansWithFlag(File file, boolean isNeedFilter, ObservableEmitter<List<FileBean>> emitter) throws Exception{
        List<String> list = new ArrayList<>();
        list.add(file.getAbsolutePath());
        List<FileBean> datas;
        datas = FileScanner.listDirectoryFiltered(file.getAbsolutePath(), isNeedFilter);
        emitter.onNext(datas);
        emitter.onComplete();
    }


    @Override
    public void unzipFile(File file, boolean isNeedFilter) {
        addDisposable(Observable
                .<List<FileBean>>create(emitter -> listFilesForNavigation(file, isNeedFilter, emitter))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<List<FileBean>>(view) {

                    @Override
                    public void onNext(List<FileBean> value) {
                        view.dismissLoadingDialog();
                        view.showFileList(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                        view.showFileList(new ArrayList<>());
                    }
                }));

    }


    /**
     * Emits the filtered listing directly as a single value, then completes.
     */
    public static void listFilesForNavigation(File file, boolean isNeedFilter, ObservableEmitter<List<FileBean>> emitter) throws Exception {
        emitter.onNext(FileScanner.listDirectoryFiltered(file.getAbsolutePath(), isNeedFilter));
        emitter.onComplete();
    }


    /**
     * Runs the listFilesSkipBackup worker without opening a loading dialog, so the view gets a
     * list in which directories holding only .hwbk files are missing.
     */
    public void loadFileListForZip(File file, boolean isNeedFilter) {
        addDisposable(Observable
                .<List<FileBean>>create(emitter -> listFilesSkipBackup(file, isNeedFilter, emitter))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<List<FileBean>>(view) {

                    @Override
                    public void onNext(List<FileBean> value) {
                        view.showFileList(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                        view.showFileList(new ArrayList<>());
                    }
                }));
    }

    /**
     * Files are kept as they are. A directory is kept when at least one direct child path does not
     * end in ".hwbk": a folder with a.hwbk and b.hwbk is dropped, one with a.hwbk and c.txt is
     * kept. Nested folders are not inspected, and an empty directory is dropped because no child
     * sets the flag.
     */
    public static void listFilesSkipBackup(File file, boolean isNeedFilter, ObservableEmitter<List<FileBean>> emitter) throws Exception {
        List<String> list = new ArrayList<>();
        list.add(file.getAbsolutePath());
        List<FileBean> datas;
        datas = FileScanner.listDirectoryFiltered(file.getAbsolutePath(), isNeedFilter);
        List<FileBean> filterDatas = new ArrayList<>();
        for (FileBean bean : datas) {
            File entryFile = new File(bean.getPath());
            if (!entryFile.isDirectory()) {
                filterDatas.add(bean);
            } else {
                // Keep a directory only if it holds something other than .hwbk files
                boolean isNeedAdd = false;
                File[] children = entryFile.listFiles();
                // listFiles returns null for an unreadable directory; substituting an empty array
                // avoids a NullPointerException and makes that directory count as empty, so it is
                // dropped.
                for (File c : children != null ? children : new File[0]) {
                    if (!c.getPath().endsWith(".hwbk")) {
                        isNeedAdd = true;
                    }
                }
                if (isNeedAdd) {
                    filterDatas.add(bean);
                }
            }
        }
        emitter.onNext(filterDatas);
        emitter.onComplete();
    }


    /**
     * Unfiltered listing used by loadZipPreview; emits one list and completes.
     */
    public static void listFileBeans(File file, ObservableEmitter<List<FileBean>> emitter) throws Exception {
        List<String> list = new ArrayList<>();
        list.add(file.getAbsolutePath());
        List<FileBean> datas;
        datas = FileScanner.listDirectory(file.getAbsolutePath());
        emitter.onNext(datas);
        emitter.onComplete();
    }


    /**
     * When storage access is already granted, the view is told at once; otherwise the hint and
     * request flow in checkPermissionHint decides what to show.
     */
    public void onPermissionClick(final View container) {

        if (PermissionPresets.hasStoragePermission()) {
            view.showRegisteReadWritePermissionSucc(container);
        } else {
            checkPermissionHint(container);
        }
    }

    /**
     * Registers three RxBus subscriptions, each observed on the main thread so the handlers can
     * touch the view. It is public, so calling it again beyond attachView adds a second set of
     * subscriptions and each event would then be handled twice.
     */
    public final void registerEventBus() {
        addDisposable(RxBus.getInstance().toObservable(ZipListUpdataEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(zipListUpdataEvent ->
                {
                    onZipListUpdated(zipListUpdataEvent);
                }));

        addDisposable(RxBus.getInstance().toObservable(PicCompressUpdateEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(picCompressUpdateEvent ->
                {
                    onPicCompressUpdated(picCompressUpdateEvent);
                }));

        addDisposable(RxBus.getInstance().toObservable(VideoCompressUpdateEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(videoCompressUpdateEvent ->
                {
                    onVideoCompressUpdated(videoCompressUpdateEvent);
                }));
    }

    /**
     * Ignores the event contents and calls a single view method; the same holds for the two
     * handlers below.
     */
    private void onZipListUpdated(ZipListUpdataEvent zipListUpdataEvent) throws Exception {
        view.showFileError();
    }

    private void onPicCompressUpdated(PicCompressUpdateEvent picCompressUpdateEvent) throws Exception {
        view.hideLoading();
    }

    private void onVideoCompressUpdated(VideoCompressUpdateEvent videoCompressUpdateEvent) throws Exception {
        view.showUnzipStart();
    }

    /**
     * requestEachCombined emits one Permission combining both storage permissions. Granted clears
     * the refusal preference; denied with a rationale still available only records the refusal;
     * denied without a rationale (the user chose not to be asked again) also opens the settings
     * dialog. checkPermissionHint reads that preference on the next attempt.
     */
    public final void requestStoragePermission(final View container) {
        addDisposable(RxPermissionHelper
                .requestEachCombined(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<Permission>(view) {
                    @Override
                    public void onNext(Permission value) {
                        // The hint popup is dismissed on every outcome, before the result is
                        // examined.
                        if (permissionHintPop != null) {
                            permissionHintPop.dismiss();
                        }
                        if (value.granted) {
                            view.showRegisteReadWritePermissionSucc(container);
                            ConfigHelper.putPref("is_refuse_write_permission", false);
                        } else if (value.shouldShowRequestPermissionRationale) {

                            ConfigHelper.putPref("is_refuse_write_permission", true);

                        } else {
                            AppHelper.showGoSettingsDialog(view.getViewContext(), view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
                            ConfigHelper.putPref("is_refuse_write_permission", true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // BaseErrorObserver handles the error first, then the view is told the
                        // request failed.
                        super.onError(e);
                        view.showRegisteReadWritePermissionErro(container);
                    }
                }));
    }

    /**
     * Covers all-files access: confirming hands off to DeviceInfo.requestAllFilesAccess, and
     * cancelling does nothing. The listener is set again on each call, so the cached dialog keeps
     * pointing at the current view.
     */
    public final void showPermissionDialog() {
        if (permissionDialog == null) {
            permissionDialog = new PermissionDialog(view.getViewContext(), PermissionPresets.createManageStorageItems());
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

    /**
     * If read permission is missing and an earlier refusal was recorded, this goes straight to the
     * settings dialog and makes no runtime request. Otherwise the hint popup appears, then the
     * request starts, and the popup stays up until requestStoragePermission gets a result.
     */
    public void checkPermissionHint(final View container) {
        boolean reapplyed = (boolean) ConfigHelper.getPref("is_refuse_write_permission", false);
        new StringBuilder().append("rxPermissions.isGranted((Manifest.permission.READ_EXTERNAL_STORAGE)):")
                .append(RxPermissionHelper.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE));
        if (!RxPermissionHelper.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) && reapplyed) {
            AppHelper.showGoSettingsDialog(view.getViewContext(), view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
            return;
        }
        if (permissionHintPop == null) {
            permissionHintPop = new PermissionApplyHintPop(view.getViewContext(), PermissionPresets.createStorageItems());
        }
        permissionHintPop.showPopupWindow();
        requestStoragePermission(container);
    }


    /**
     * The view context is cast to BaseActivity, so a view whose context is not a BaseActivity
     * fails here with ClassCastException.
     */
    public final void showUnzipHelper(String zippedPath, String fileName) {
        if (null == fileHelper) {
            fileHelper = new ZipClickSelectDialog((BaseActivity) view.getViewContext());
        }
        fileHelper.setData(zippedPath, fileName);
        fileHelper.showDialog();
    }

    /**
     * In check mode, a match on the package name returns before any Intent is built; otherwise
     * ZipPreviewActivity starts with the path, the class name and a toast flag of false in its
     * extras.
     */
    public void openZipPreview(String zippedPath, String filename) {
        // Preview is disabled in check mode for these builds
        if(AppConfig.isCheckMode()) {
            String pkg = view.getViewContext().getPackageName();
            switch (pkg) {
                case "cn.yunzhimi.zipfile.compress":
                case "cn.daltaro.zld.zipviewer":
                case "cn.zhixiaohui.zipfiles":
                case "cn.mashanghudong.zip.allround":
                    return;
            }
        }

        Intent zipTabIntent = new Intent(view.getViewContext(), ZipPreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("key_unzip_path", zippedPath);
        bundle.putString("key_unzip_classname", filename);
        bundle.putBoolean("key_is_showtoast", false);
        zipTabIntent.putExtras(bundle);
        view.getViewContext().startActivity(zipTabIntent);
    }

    /**
     * Paths that AppHelper reports as inaccessible Android data paths are deleted through
     * DocumentFileUtils. All others go through FileUtils. It emits true once after the loop, even
     * for an empty list. A FileUtils delete that fails throws, and a thrown exception reaches
     * onError.
     */
    public static void deleteFiles(List<String> list, ObservableEmitter<Boolean> emitter) throws Exception {
        // Paths are handled in order, and the first failure stops the loop, so entries deleted
        // before it stay deleted and nothing is emitted.
        for (int i = 0; i < list.size(); i++) {
            if (AppHelper.isInaccessibleAndroidDataPath(list.get(i))) {
                DocumentFileUtils.deleteDocument(AppHolder.getContext(), list.get(i));
            } else {
                new StringBuilder().append(list.get(i)).append(FileUtils.isFileExists(list.get(i)));
                boolean delete = FileUtils.delete(list.get(i));
                if (!delete) {
                    throw new IOException("Delete failed: " + list.get(i));
                }
            }
        }
        emitter.onNext(true);
        emitter.onComplete();
    }

    /**
     * The target path is built as target + "/" + source name, for example "/sdcard/out" + "/" +
     * "a.txt" gives "/sdcard/out/a.txt". Each moved file or directory is added to the result.
     */
    public static void moveFiles(List<String> list, String target, ObservableEmitter<List<String>> emitter) throws Exception {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            File copyFileDir = FileUtils.getFileByPath(list.get(i));
            String tPath = target + "/" + copyFileDir.getName();
            if (copyFileDir.isDirectory()) {
                // moveDir receives the target directory rather than tPath, but tPath is still what
                // goes into the result.
                FileUtils2.moveDir(list.get(i), target);
                result.add(tPath);
            } else {
                if (!FileUtils.move(list.get(i), tPath)) {
                    throw new IOException("Move failed: " + tPath);
                }
                result.add(tPath);
            }
        }
        emitter.onNext(result);
        emitter.onComplete();


    }

    /**
     * Mirrors moveFiles: the destination is target + "/" + name, so copying "/sdcard/a/pic.jpg"
     * into "/sdcard/out" records "/sdcard/out/pic.jpg". Directories are passed to
     * FileUtils2.copyDir with the target directory; a file copy that reports false throws
     * IOException, which ends the loop with earlier copies left in place.
     */
    public static void copyFiles(List<String> list, String target, ObservableEmitter<List<String>> emitter) throws Exception {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            File copyFileDir = FileUtils.getFileByPath(list.get(i));
            String tPath = target + "/" + copyFileDir.getName();
            if (copyFileDir.isDirectory()) {
                FileUtils2.copyDir(list.get(i), target);
                result.add(tPath);
            } else {
                if (!FileUtils.copy(list.get(i), tPath)) {
                    throw new IOException("Copy failed: " + tPath);
                }
                result.add(tPath);
            }
        }
        emitter.onNext(result);
        emitter.onComplete();
    }

    @Override
    public void copyFiles(List<String> list, String target) {
        view.showLoadingDialog();
        addDisposable(
                Observable
                        .<List<String>>create(emitter ->
                                moveFiles(list, target, emitter))
                        .compose(RxUtils.singleIoMainTransformer())
                        .subscribeWith(new BaseErrorObserver<List<String>>(view) {
                            @Override
                            public void onNext(List<String> strings) {
                                view.dismissLoadingDialog();
                                view.showToast(view.getViewContext().getString(R.string.move_success));
                                view.showMoveFiles(strings);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // After BaseErrorObserver's own error handling, only the loading
                                // dialog is closed; the file list is not refreshed.
                                super.onError(e);
                                view.dismissLoadingDialog();
                            }
                        })
        );
    }

    @Override
    public void moveFiles(List<String> list, String target) {
        view.showLoadingDialog();
        addDisposable(
                Observable
                        .<List<String>>create(emitter ->
                                copyFiles(list, target, emitter))
                        .compose(RxUtils.singleIoMainTransformer())
                        .subscribeWith(new BaseErrorObserver<List<String>>(view) {
                            @Override
                            public void onNext(List<String> strings) {
                                view.dismissLoadingDialog();
                                view.showToast(view.getViewContext().getString(R.string.copy_success));
                                view.showCopyFiles(strings);
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                view.dismissLoadingDialog();
                            }
                        })
        );
    }

    @Override
    public void deleteFiles(List<String> list) {
        view.showLoadingDialog();
        addDisposable(
                Observable
                        .<Boolean>create(emitter ->
                                deleteFiles(list, emitter))
                        .compose(RxUtils.singleIoMainTransformer())
                        .subscribeWith(new BaseErrorObserver<Boolean>(view) {
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                // The stack trace is printed in addition to BaseErrorObserver's
                                // handling, and the dialog is then closed.
                                e.printStackTrace();
                                view.dismissLoadingDialog();
                            }

                            @Override
                            public void onNext(Boolean aBoolean) {
                                view.dismissLoadingDialog();
                                view.showToast(view.getViewContext().getString(R.string.del_success));
                                view.showDelFile();
                            }
                        })
        );
    }

    @Override
    public void checkPassword(final String zipPath) {
        // The same check-mode package test as openZipPreview, run before the loading dialog
        // appears so no dialog is left open.
        if(AppConfig.isCheckMode()) {
            String pkg = view.getViewContext().getPackageName();
            switch (pkg) {
                case "cn.yunzhimi.zipfile.compress":
                case "cn.daltaro.zld.zipviewer":
                case "cn.zhixiaohui.zipfiles":
                case "cn.mashanghudong.zip.allround":
                    return;
            }
        }
        view.showLoadingDialog();
        addDisposable(Observable
                .<String>create(emitter -> readZipPasswordState(zipPath, emitter))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<String>(view) {

                    @Override
                    public void onNext(String value) {

                        view.dismissLoadingDialog();
                        // "2" means the archive needs a password
                        if (!TextUtils.isEmpty(value) && !value.equals("2")) {
                            view.showTmpUnZipSuc(zipPath, value,false);
                        } else if (!TextUtils.isEmpty(value) && value.equals("2")) {
                            view.showNeedPsd(zipPath);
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
     * Maps the extractor result to three values: a non-empty path is passed through, "2" stays
     * "2", and null or empty becomes "". The mapping keeps null away from onNext, which RxJava 2
     * rejects with a NullPointerException. The view context is cast to BaseActivity here, on the
     * IO thread.
     */
    private void readZipPasswordState(String zipPath, ObservableEmitter<String> emitter) throws Exception{
        String tmpDir = ArchiveHelper.extractToCacheNoPassword((BaseActivity) view.getViewContext(),zipPath);
        if (!TextUtils.isEmpty(tmpDir) && !tmpDir.equals("2")) {
            emitter.onNext(tmpDir);
        } else if (!TextUtils.isEmpty(tmpDir) && tmpDir.equals("2")) {
            emitter.onNext("2");
        } else {
            emitter.onNext("");
        }
        emitter.onComplete();
    }

    /**
     * Same flow as checkPassword but extracts with the given password. Here "2" leads to the
     * wrong-password toast instead of a password prompt, and success calls showTmpUnZipSuc with
     * true.
     */
    public void previewZipFileWithPsd(String zipPath, String password) {
        if(AppConfig.isCheckMode()) {
            String pkg = view.getViewContext().getPackageName();
            switch (pkg) {
                case "cn.yunzhimi.zipfile.compress":
                case "cn.daltaro.zld.zipviewer":
                case "cn.zhixiaohui.zipfiles":
                case "cn.mashanghudong.zip.allround":
                    return;
            }
        }
        view.showLoadingDialog();
        addDisposable(Observable
                .<String>create(emitter -> readZipPasswordStateWithPath(zipPath, password, emitter))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<String>(view) {

                    @Override
                    public void onNext(String value) {
                        view.dismissLoadingDialog();

                        if (!TextUtils.isEmpty(value) && !value.equals("2")) {
                            view.showTmpUnZipSuc(zipPath, value,true);
                        } else if (!TextUtils.isEmpty(value) && value.equals("2")) {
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
     * Same three-way mapping as readZipPasswordState, using ArchiveHelper.extractToCache with the
     * password.
     */
    private void readZipPasswordStateWithPath(String zipPath, String password, ObservableEmitter<String> emitter) throws Exception{
        String tmpDir = ArchiveHelper.extractToCache((BaseActivity) view.getViewContext(),zipPath, password);
        if (!TextUtils.isEmpty(tmpDir) && !tmpDir.equals("2")) {
            emitter.onNext(tmpDir);
        }else if (!TextUtils.isEmpty(tmpDir) && tmpDir.equals("2")) {
            emitter.onNext("2");
        } else {
            emitter.onNext("");
        }
        emitter.onComplete();
    }

    /**
     * On Android R and later, all-files access is checked first; without it only the
     * manage-storage dialog appears and no runtime request is made on this call. With it, and on
     * older versions, the outcome matches onPermissionClick.
     */
    public void checkReadWritePermission(View container) {
        if (AndroidVersion.isAtLeastR()) {
            if (!DeviceInfo.hasStoragePermission()) {
                showPermissionDialog();
            } else if (PermissionPresets.hasStoragePermission()) {
                view.showRegisteReadWritePermissionSucc(container);
            } else {
                checkPermissionHint(container);
            }
        } else {
            new StringBuilder().append("PermissionHelper.checkWriteAndReadPermission():")
                    .append(PermissionPresets.hasStoragePermission());
            if (PermissionPresets.hasStoragePermission()) {
                view.showRegisteReadWritePermissionSucc(container);
            } else {
                checkPermissionHint(container);
            }
        }
    }
}

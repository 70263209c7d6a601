/*
 * Drives storage permission checks and archive creation for a ZipContract.ZipView. Permission
 * entry points choose between the all-files-access dialog on Android R and later and a runtime
 * read/write request guarded by a stored refusal flag, and report success through
 * showRegisteReadWritePermissionSucc. zip and zipWithPassword open a wheel progress dialog and run
 * the archiver inside an Observable whose emitter gets the output path, an empty string for a user
 * cancel, or an error. Their observers then close the dialogs, clear the cache directory and log
 * the outcome. attachView also subscribes to bus events that update loading and progress on the
 * main thread, and every subscription goes through addDisposable.
 */
package presenter;

import android.Manifest;
import android.text.TextUtils;
import android.view.View;

import app.permission.PermissionDialog;
import app.permission.PermissionPresets;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.UserDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.VideoAdCompleteEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.adevent.InsertAwardEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LoginEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.UpdataUserInfoEvent;
import cn.daltaro.zld.zip.zipcommonlib.widget.permission.PermissionApplyHintPop;

import com.blankj.utilcode.util.FileUtils;

import app.common.BaseErrorObserver;
import app.config.AppConfig;
import app.config7.ConfigHelper;
import app.config7.UserPrefs;
import contract.ZipContract;
import app.event.RxBus;

import io.reactivex.ObservableEmitter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import mvp.BasePresenter;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import app.util3.AndroidVersion;
import app.util3.AppHelper;
import app.util3.AppLogger;
import app.archive2.ArchiveManager;
import app.util3.DeviceInfo;
import util.FileNameUtils;
import app.util3.FilePathHelper;
import app.util3.RxUtils;

import com.tbruyelle.rxpermissions2.Permission;
import io.reactivex.Observable;

public class ZipPresenter extends BasePresenter<ZipContract.ZipView> implements ZipContract.StoragePresenter {
    /**
     * Manage-storage dialog, created on the first showPermissionDialog call and reused; its click
     * listener is replaced on every call.
     */
    public PermissionDialog dialog;
    /**
     * Hint popup for the runtime request, created lazily in checkPermissionAndRequest and
     * dismissed by the request's onNext whatever the result.
     */
    public PermissionApplyHintPop permissionHintPop;

    @Override
    public void attachView(ZipContract.ZipView view) {
        // super.attachView runs first so the base class has taken the view before any bus event
        // can reach the handlers below, which all dereference view.
        super.attachView(view);
        subscribeEvents();
    }

    /**
     * Same check as the pre-R branch of checkReadWritePermission: report success straight away
     * when storage access is held, otherwise go through the refusal-flag and request path.
     */
    public void onStorageButtonClick(View view) {
        if (PermissionPresets.hasStoragePermission()) {
            this.view.showRegisteReadWritePermissionSucc(view);
        } else {
            checkPermissionAndRequest(view);
        }
    }

    /**
     * Each subscription moves to the main thread before touching the view. attachView calls this
     * once per attach, and a second call would register every handler a second time.
     */
    public final void subscribeEvents() {
        addDisposable(RxBus.getInstance().toObservable(VideoAdCompleteEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(this::onVideoAdComplete));

        addDisposable(RxBus.getInstance().toObservable(InsertAwardEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(this::onInsertAward));

        addDisposable(RxBus.getInstance().toObservable(LoginEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(this::onLogin));

        addDisposable(RxBus.getInstance().toObservable(UpdataUserInfoEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(this::onUserInfoUpdated));
    }

    private void onVideoAdComplete(VideoAdCompleteEvent event) throws Exception {
        view.showLoading4();
    }

    private void onInsertAward(InsertAwardEvent event) throws Exception {
        view.updateProgress(event.getAdLocation());
    }

    /**
     * Login and user-info updates both just hide the loading indicator.
     */
    private void onLogin(LoginEvent event) throws Exception {
        view.hideLoading();
    }

    private void onUserInfoUpdated(UpdataUserInfoEvent event) throws Exception {
        view.hideLoading();
    }

    /**
     * requestEachCombined merges the read and write results into one Permission, so granted needs
     * both. Every result first dismisses the hint popup, then the outcome is recorded in the
     * is_refuse_write_permission preference: false when granted, true on any denial. A denial
     * where a rationale may still be shown only stores the flag; a denial without rationale also
     * opens the settings dialog.
     */
    public final void requestStoragePermission(View button) {
        addDisposable(RxPermissionHelper.requestEachCombined(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE).compose(RxUtils.applySchedulers())
                .subscribeWith(new BaseErrorObserver<Permission>(this.view) {
                    @Override
                    public void onNext(Permission permission) {
                        if (permissionHintPop != null) {
                            permissionHintPop.dismiss();
                        }
                        if (permission.granted) {
                            ZipPresenter.this.view.showRegisteReadWritePermissionSucc(button);
                            ConfigHelper.putPref("is_refuse_write_permission", false);
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            ConfigHelper.putPref("is_refuse_write_permission", true);
                        } else {
                            AppHelper.showGoSettingsDialog(ZipPresenter.this.view.getViewContext(),
                                    ZipPresenter.this.view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
                            ConfigHelper.putPref("is_refuse_write_permission", true);
                        }
                    }

                    // Overridden with an empty body, so a failed request leaves the popup and the
                    // stored flag as they were.
                    @Override
                    public void onError(Throwable e) {
                    }
                }));
    }

    /**
     * An empty string in onNext means the user cancelled, so saveFpath must be non-empty for
     * success to be told apart. Any compress flag other than 0, 4 (cancelled while compressing,
     * the cancel dialog closes the progress) or 5 ends in an error.
     */
    private void compressFiles(String saveFpath, List<String> files, int zipLvl, int zipMethod, ObservableEmitter<String> emitter) throws Exception {
        // Makes sure the output's parent directory exists before the archiver writes saveFpath.
        File parentfile = new File(saveFpath).getParentFile();
        FileUtils.createOrExistsDir(parentfile);
        // The view's context must be a BaseActivity for this cast. The password argument is an
        // empty string, so archives made through this path carry no password.
        int compressFlag = ArchiveManager.compressArchive(((BaseActivity) view.getViewContext()), files, saveFpath, "", zipLvl, zipMethod);

        // 0: finished, 5: cancelled by the user
        if (compressFlag == 0) {
            emitter.onNext(saveFpath);
            emitter.onComplete();
        }

        if (compressFlag == 5) {
            emitter.onNext("");
            emitter.onComplete();
        }

        if (compressFlag != 0 && compressFlag != 4 && compressFlag != 5) {
            emitter.onError(new Exception("压缩失败，错误码：" + compressFlag));
        }
    }

    /**
     * The caller's list is changed in place, so it must be mutable, and afterwards it holds the
     * cache paths. With a/x.txt and b/x.txt, the later match b/x.txt is copied to
     * <cacheDir>x_<millis>_<index>.txt and its entry replaced.
     */
    private void compressFilesRenamed(String saveFpath, List<String> files, String compressPsw, int zipLvl, int zipMethod, ObservableEmitter<String> emitter) throws Exception {
        File parentfile = new File(saveFpath).getParentFile();
        FileUtils.createOrExistsDir(parentfile);
        // With a single file nothing can clash, so the rename scan is skipped and the list goes to
        // the archiver unchanged.
        if (files.size() > 1) {
            // files sharing a name are copied into the cache dir under a unique name
            for (String originPath : files) {
                for (String secondaryPath : files) {
                    // Equal paths are skipped, so the same file listed twice is not copied; only
                    // different paths whose file names match are renamed.
                    if (!originPath.equals(secondaryPath)) {
                        String originName = FileNameUtils.getFileName(originPath);
                        String secondaryName = FileNameUtils.getFileName(secondaryPath);
                        if (originName.equals(secondaryName)) {
                            // The list index in the name keeps two renamed copies apart when they
                            // get the same millisecond. With a/x.txt, b/x.txt, c/x.txt, the outer
                            // pass on a/x.txt renames the other two to x_<millis>_1.txt and
                            // x_<millis>_2.txt, and a/x.txt keeps its place.
                            String newFileName =
                                    FileNameUtils.getFileNameNoExtension(FileNameUtils.getFileName(secondaryPath)) + "_" + System.currentTimeMillis() + "_" + files.indexOf(secondaryPath) + "." + FileNameUtils.getFileExtension(
                                            secondaryPath);
                            String cachePath = FilePathHelper.getCacheDir();
                            FileUtils.createOrExistsDir(cachePath);
                            // cachePath is joined to the name with no separator added, so
                            // getCacheDir must return a path ending in one for the copy to land
                            // inside the cache directory.
                            String newPath = cachePath + newFileName;
                            // Copies go to the cache directory, which zipWithPassword's handlers
                            // delete once the archive finishes, is cancelled or fails.
                            FileUtils.copy(secondaryPath, newPath);
                            files.set(files.indexOf(secondaryPath), newPath);
                        }
                    }
                }
            }
            int compressFlag = ArchiveManager.compressArchive(((BaseActivity) view.getViewContext()), files, saveFpath, compressPsw, zipLvl,
                    zipMethod);
            if (compressFlag == 0) {
                emitter.onNext(saveFpath);
                emitter.onComplete();
            }
            if (compressFlag == 5) {
                emitter.onNext("");
                emitter.onComplete();
            }
            if (compressFlag != 0 && compressFlag != 4 && compressFlag != 5) {
                emitter.onError(new Exception("压缩失败，错误码：" + compressFlag));
            }
        } else {
            int compressFlag = ArchiveManager.compressArchive(((BaseActivity) view.getViewContext()), files, saveFpath, compressPsw, zipLvl,
                    zipMethod);
            if (compressFlag == 0) {
                emitter.onNext(saveFpath);
                emitter.onComplete();
            }

            if (compressFlag == 5) {
                emitter.onNext("");
                emitter.onComplete();
            }

            if (compressFlag != 0 && compressFlag != 4 && compressFlag != 5) {
                emitter.onError(new Exception("压缩失败，错误码：" + compressFlag));
            }
        }
    }

    /**
     * Maps an extension to an archive type name by checking each AppConfig list in turn; a later
     * match overwrites an earlier one, so an extension present in several lists resolves to the
     * last list checked, with ZIP_EXTS last. An extension in no list gives an empty string.
     * List.contains makes the match exact and case-sensitive.
     */
    public final String getCompressType(String ext) {
        String type = "";
        if (Arrays.asList(AppConfig.SEVEN_ZIP_EXTS).contains(ext)) {
            type = "7z";
        }

        if (Arrays.asList(AppConfig.BZIP_EXTS).contains(ext)) {
            type = "BZIP2";
        }

        if (Arrays.asList(AppConfig.GZIP_EXTS).contains(ext)) {
            type = "GZIP";
        }

        if (Arrays.asList(AppConfig.TAR_EXTS).contains(ext)) {
            type = "TAR";
        }

        if (Arrays.asList(AppConfig.WIM_EXTS).contains(ext)) {
            type = "WIM";
        }

        if (Arrays.asList(AppConfig.XZ_EXTS).contains(ext)) {
            type = "XZ";
        }

        if (Arrays.asList(AppConfig.ZIP_EXTS).contains(ext)) {
            type = "zip";
        }
        return type;
    }

    @Override
    public void zip(List<String> files, String savePath, String saveFileName, String compressPsw, int zipLvl,
                            int zipMethod) {
        // The progress dialog opens on the calling thread before the Observable is subscribed;
        // every onNext and onError path below closes it again.
        view.showWheelProgressDialog(0, "正在压缩中，请稍后..");
        // compressFiles does no renaming, so inputs with the same file name go to the archiver as
        // they are.
        addDisposable(Observable.<String>create(e ->
                        this.compressFiles(savePath, files, zipLvl, zipMethod, e)).compose(RxUtils.applySchedulers())
                .subscribeWith(new BaseErrorObserver<String>(this.view) {

                    @Override
                    public void onNext(final String zipPath) {
                        // Both branches close both dialogs and clear the cache directory; they
                        // differ only in showing the archive path versus a cancel toast and in the
                        // logged outcome.
                        if (!TextUtils.isEmpty(zipPath)) {
                            ZipPresenter.this.view.dismissLoadingCustomDialog();
                            ZipPresenter.this.view.closeWheelProgressDialog();
                            FileUtils.delete(FilePathHelper.getCacheDir());
                            ZipPresenter.this.view.showMessage(zipPath);
                            AppLogger.logFilesOperation(ZipPresenter.this.view.getViewContext(), files, "压缩成功");
                        } else {// callback here, compress failed due to user canceled;
                            ZipPresenter.this.view.dismissLoadingCustomDialog();
                            ZipPresenter.this.view.closeWheelProgressDialog();
                            FileUtils.delete(FilePathHelper.getCacheDir());
                            ZipPresenter.this.view.showToast("取消压缩成功");
                            AppLogger.logFilesOperation(ZipPresenter.this.view.getViewContext(), files, "压缩失败：用户取消压缩");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        ZipPresenter.this.view.dismissLoadingCustomDialog();
                        ZipPresenter.this.view.closeWheelProgressDialog();
                        FileUtils.delete(FilePathHelper.getCacheDir());
                        // The file-count toast is decided from the list size alone, so 51 files
                        // shows it and 50 does not; onZipFailed follows in every case. Unlike
                        // zipWithPassword, the base observer's onError is not called here.
                        if (files.size() > 50) {
                            ZipPresenter.this.view.showToast("压缩失败，压缩文件个数超限");
                        }
                        ZipPresenter.this.view.onZipFailed(e.getMessage());
                        AppLogger.logFilesOperation(ZipPresenter.this.view.getViewContext(), files, "压缩失败：" + e.getMessage());
                    }
                }));
    }

    @Override
    public void zipWithPassword(List<String> files, String savePath, String compressPsw, String saveFileName, String kilobits,
                                       int zipLvl, int method) {
        view.showWheelProgressDialog(0, "正在压缩中，请稍后..");
        // Same result handling as zip, but same-name inputs are renamed first and the
        // password is passed through. saveFileName and kilobits are not used here.
        addDisposable(Observable.<String>create(e ->
                        this.compressFilesRenamed(savePath, files, compressPsw, zipLvl, method, e)).compose(RxUtils.applySchedulers())
                .subscribeWith(new BaseErrorObserver<String>(this.view) {
                    @Override
                    public void onNext(final String zipPath) {
                        if (!TextUtils.isEmpty(zipPath)) {
                            ZipPresenter.this.view.dismissLoadingCustomDialog();
                            ZipPresenter.this.view.closeWheelProgressDialog();
                            FileUtils.delete(FilePathHelper.getCacheDir());
                            ZipPresenter.this.view.showMessage(zipPath);

                            AppLogger.logFilesOperation(ZipPresenter.this.view.getViewContext(), files, "压缩成功");
                        } else {// callback here, compress failed due to user canceled;
                            ZipPresenter.this.view.dismissLoadingCustomDialog();
                            ZipPresenter.this.view.closeWheelProgressDialog();
                            FileUtils.delete(FilePathHelper.getCacheDir());
                            ZipPresenter.this.view.showToast("取消压缩成功");
                            AppLogger.logFilesOperation(ZipPresenter.this.view.getViewContext(), files, "压缩失败：用户取消压缩");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base observer's onError runs first. As in zip, this path
                        // also closes the wheel progress dialog.
                        super.onError(e);
                        e.printStackTrace();
                        ZipPresenter.this.view.dismissLoadingCustomDialog();
                        ZipPresenter.this.view.closeWheelProgressDialog();
                        FileUtils.delete(FilePathHelper.getCacheDir());
                        ZipPresenter.this.view.onZipFailed(e.getMessage());
                        AppLogger.logFilesOperation(ZipPresenter.this.view.getViewContext(), files, "压缩失败：" + e.getMessage());
                    }
                }));
    }

    /**
     * When the stored refusal flag is set and RxPermissionHelper.isGranted is false for read access, only
     * the settings dialog appears and no request is made.
     */
    public void checkPermissionAndRequest(View view) {
        // A missing preference reads as false, so before any request result has been stored the
        // flow always goes on to the request.
        boolean is_refuse_write_permission =
                (boolean) ConfigHelper.getPref("is_refuse_write_permission", false);
        // The settings shortcut needs both a previous denial recorded by requestStoragePermission
        // and read access still missing; a granted read permission falls through to a fresh
        // request even with the flag set.
        if (!RxPermissionHelper.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) && is_refuse_write_permission) {
            AppHelper.showGoSettingsDialog(this.view.getViewContext(),
                    this.view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
            return;
        }
        // The hint pop is built once and reused. onNext calls dismiss() on it once a permission result
        // arrives.
        if (permissionHintPop == null) {
            permissionHintPop = new PermissionApplyHintPop(this.view.getViewContext(), PermissionPresets.createStorageItems());
        }
        requestStoragePermission(view);
        permissionHintPop.showPopupWindow();
    }

    /**
     * The listener is set on every call, replacing any earlier one on the reused dialog. Confirm
     * sends the user to the all-files-access screen through DeviceInfo.requestAllFilesAccess;
     * cancel does nothing here.
     */
    public final void showPermissionDialog() {
        if (dialog == null) {
            dialog = new PermissionDialog(view.getViewContext(), PermissionPresets.createManageStorageItems());
        }
        dialog.setOnDialogClickListener(new PermissionDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                DeviceInfo.requestAllFilesAccess(ZipPresenter.this.view.getViewContext());
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
    }

    public void refreshUserInfo() {
        // Fetches the user detail and stores it with UserPrefs once extractData has unwrapped it.
        // The observer is built with a null view, and on failure nothing is saved.
        addDisposable(dataManager.getUserDetail().compose(RxUtils.applySchedulers())
                .compose(RxUtils.extractData())
                .subscribeWith(new BaseErrorObserver<UserDetailBean>(null) {
                    @Override
                    public void onNext(UserDetailBean userDetail) {
                        UserPrefs.saveUserDetail(userDetail);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                }));
    }

    public void checkReadWritePermission(View view) {
        // From Android R on, storage access is checked with DeviceInfo.hasStoragePermission, and
        // missing access opens the manage-storage dialog instead of a runtime request. Both
        // branches return, so the runtime path below runs only before R, where it matches
        // onStorageButtonClick.
        if (AndroidVersion.isAtLeastR()) {
            if (!DeviceInfo.hasStoragePermission()) {
                showPermissionDialog();
                return;
            } else {
                this.view.showRegisteReadWritePermissionSucc(view);
                return;
            }
        }
        if (PermissionPresets.hasStoragePermission()) {
            this.view.showRegisteReadWritePermissionSucc(view);
        } else {
            checkPermissionAndRequest(view);
        }
    }
}

/*
 * Runs archive extraction for an unzip view, with the password, permission and bus-event handling
 * around it. The single-archive paths, unzipFile and unzipWithPassword, extract on the scheduler
 * from RxUtils.applySchedulers and map the ArchiveManager result code to view calls. The batch
 * path, unzipAll, loops on a worker thread. When an archive needs a password, it shows the dialog
 * on the UI thread and blocks on the static passwordLock until a dialog callback sets the static
 * password and notifies. fileName is rebuilt before each extraction, and deleteExtractedFiles
 * removes sources, including split volumes, when asked.
 */
package presenter;

import android.Manifest;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import app.event.RxBus;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.UserDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.UnzipPartEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.VideoAdCompleteEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.adevent.InsertAwardEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.UpdataUserInfoEvent;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;
import cn.daltaro.zld.zip.zipcommonlib.widget.permission.PermissionApplyHintPop;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.FileUtils;

import app.config7.ConfigHelper;
import app.config7.UserPrefs;

import contract.UnzipView;

import app.core.AppHolder;

import app.dialog.PasswordInputDialog;

import io.reactivex.ObservableEmitter;

import mvp.BasePresenter;

import app.common.BaseErrorObserver;

import app.permission.PermissionDialog;
import app.permission.PermissionPresets;

import app.util3.AndroidVersion;
import app.util3.AppHelper;
import app.util3.AppLogger;
import app.archive2.ArchiveManager;
import app.util3.DeviceInfo;
import util.FileNameUtils;
import app.util3.RxUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.tbruyelle.rxpermissions2.Permission;

public class UnzipPresenter extends BasePresenter<UnzipView.Callback> implements UnzipView.Presenter {
    /**
     * Built on first use by showPasswordDialog and reused after that. Its callback is replaced on
     * every show, so only the latest listener is active.
     */
    public PasswordInputDialog passwordDialog;
    /**
     * Built once by showPermissionHint. Its click listener is set again on every call.
     */
    public PermissionDialog permissionDialog;
    /**
     * Written on the worker thread before each extraction and read by getUnzipInfo. It is null
     * until the first extraction starts.
     */
    public String fileName;
    /**
     * Created on the first checkStoragePermission call that gets past the settings check. It is
     * dismissed when the permission result arrives.
     */
    public PermissionApplyHintPop permissionHintPop;
    /**
     * Static, so every presenter instance shares it. The dialog callback writes it on the UI
     * thread before notifyAll, and unzipAll reads it after wait returns on the worker thread.
     */
    public static String password; // 用于线程间消息传递
    /**
     * Monitor for the hand-off between unzipAll and the dialog callbacks. Like password it is
     * static, so every instance waits and notifies on the same object.
     */
    public static Object passwordLock = new Object(); // 锁对象

    // 解压单个文件
    private void unzipFile(String filePath, String destPath, ObservableEmitter<Integer> emitter) throws Exception {
        // Rebuilt for every extraction, so getUnzipInfo reports the archive currently in progress.
        fileName = ConvertUtils.byte2FitMemorySize(FileUtils.getFileLength(filePath)) + " | " + FileUtils.getFileName(filePath) + " | " + FileUtils.getFileExtension(filePath);
        // An empty password is the first try here. onNext then maps code 2 to requestPassword.
        int code = ArchiveManager.extractArchive((BaseActivity) view.getViewContext(), filePath, destPath, "");
        emitter.onNext(code); // 发送解压结果
        emitter.onComplete(); // 完成发射
    }

    /**
     * Same as the private unzipFile, but with the given password. The public unzipWithPassword
     * saves that password only when the code is 0.
     */
    private void unzipWithPassword(String filePath, String destPath, String password, ObservableEmitter<Integer> emitter) throws Exception {
        fileName = ConvertUtils.byte2FitMemorySize(FileUtils.getFileLength(filePath)) + " | " + FileUtils.getFileName(filePath) + " | " + FileUtils.getFileExtension(filePath);
        int code = ArchiveManager.extractArchive((BaseActivity) view.getViewContext(), filePath, destPath, password);
        emitter.onNext(code); // 发送解压结果
        emitter.onComplete(); // 完成发射
    }

    // 显示密码输入框
    public final void showPasswordDialog(BaseActivity activity, final String zipFileName, String zipFilePath) {
        if (passwordDialog == null) {
            passwordDialog = new PasswordInputDialog(activity);
        }
        passwordDialog.setZipName(zipFileName);
        // Prefills the password saved under this archive path by an earlier success, or an empty
        // string if there is none.
        String pwd = (String) ConfigHelper.getPref(zipFilePath, "");
        final MyXeditText xet = passwordDialog.getPasswordInput();
        xet.setText(pwd);
        xet.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        xet.setShowPwd(true);
        // Replacing the callback on each show ties skip and confirm to the current prompt.
        passwordDialog.setCallback(new PasswordInputDialog.PasswordDialogListener() {
            @Override
            public void onSkip() {
                // 用户选择跳过，将 password 设置为 null
                password = null;
                // A null password makes unzipAll count this archive as failed and move on. It is
                // written before the lock is taken, and the worker reads it once wait returns with
                // the lock held again.
                synchronized (passwordLock) {
                    passwordLock.notifyAll(); // 通知解压线程继续
                }
                passwordDialog.dismissDialog();
            }

            @Override
            public void onConfirm(String inputPassword) {
                // Empty input returns without notifyAll, so the waiting worker stays blocked until
                // the user confirms or skips.
                if (TextUtils.isEmpty(inputPassword)) {
                    activity.showToast(activity.getString(R.string.toast_password_empty));
                    return;
                }
                // A non-null value makes unzipAll retry the same archive after it wakes.
                password = inputPassword; // 设置用户输入的密码
                synchronized (passwordLock) {
                    passwordLock.notifyAll(); // 通知解压线程继续
                }
                passwordDialog.dismissDialog();
            }
        });
        passwordDialog.showDialog();
    }

    /**
     * Single archive, first tried with no password.
     */
    @Override
    public void unzipFile(String filePath, boolean isOriDelete, String outPath) {
        // The emitter is handed to the private overload, which emits one code and completes.
        addDisposable(Observable.<Integer>create(emitter -> unzipFile(filePath, outPath, emitter))
                .compose(RxUtils.applySchedulers())
                .subscribeWith(new BaseErrorObserver<Integer>(view) {
                    @Override
                    public void onNext(Integer unzipCode) {
                        view.dismissLoadingCustomDialog();
                        view.closeWheelProgressDialog();
                        // Code 0 and code 3 both count as success and honour isOriDelete. Code 3
                        // also posts UnzipPartEvent. Code 2 asks the view for a password, and code
                        // 5 is a user cancel.
                        if (unzipCode == 0) {
                            deleteExtractedFiles(filePath, isOriDelete);
                            UnzipPresenter.this.view.onUnzipSuccess();
                        } else if (unzipCode == 2) {
                            view.closeWheelProgressDialog();
                            UnzipPresenter.this.view.requestPassword(filePath, isOriDelete, outPath);
                        } else if (unzipCode == 3) {
                            deleteExtractedFiles(filePath, isOriDelete);
                            UnzipPresenter.this.view.onUnzipSuccess();
                            RxBus.getInstance().post(new UnzipPartEvent());
                        } else if (unzipCode == 5) {
                            view.showToast("取消解压");
                        } else {
                            // Any other code, 4 included, reports the generic unzip_fail string.
                            UnzipPresenter.this.view.onUnzipFailed(filePath, view.getViewContext().getString(R.string.unzip_fail));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                        view.dismissLoadingCustomDialog();
                        view.closeWheelProgressDialog();
                        // Exceptions thrown from ArchiveManager end up here, and e.getMessage() is
                        // reported as the reason.
                        UnzipPresenter.this.view.onUnzipFailed(filePath, e.getMessage());
                    }
                }));
    }

    @Override
    public void unzipFiles(List<String> filePathList, boolean isOriDelete, final String outPath) {
        // The counters and the current path are atomic holders, because unzipAll fills them on the
        // worker thread and the observer reads them on the main thread.
        AtomicInteger failCount = new AtomicInteger();
        AtomicInteger successCount = new AtomicInteger();
        // Cleared first, so the first attempt in a batch never uses a password left over from an
        // earlier run.
        password = null;

        // Starts empty, so an error before the first archive reports an empty path.
        AtomicReference<String> filePath = new AtomicReference<>("");
        addDisposable(Observable.<Integer>create(emitter -> unzipAll(filePathList, filePath, outPath, failCount, isOriDelete, successCount, emitter))
                .compose(RxUtils.applySchedulers())
                .subscribeWith(new BaseErrorObserver<Integer>(view) {
                    @Override
                    public void onNext(Integer unzipCode) {
                        view.closeWheelProgressDialog();
                        // Reports the counters that unzipAll filled in rather than the emitted
                        // code.
                        UnzipPresenter.this.view.onBatchUnzipFinished(successCount.get(), failCount.get());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                        view.dismissLoadingCustomDialog();
                        view.closeWheelProgressDialog();
                        // filePath holds the last archive the worker started, so the error names
                        // that file.
                        UnzipPresenter.this.view.onUnzipFailed(filePath.get(), e.getMessage());
                    }
                }));
    }

    /**
     * Processes archives in list order. An exception or an unrecognised code adds a failure, and
     * code 0 or 3 adds a success. Code 2 or 4 prompts for a password and then either retries the
     * same index or, on skip, adds a failure. For example, three archives where the second is
     * skipped at the prompt give successCount 2 and failCount 1.
     */
    private void unzipAll(List<String> filePathList, AtomicReference<String> filePath, String outPath,
                          AtomicInteger failCount, boolean isOriDelete, AtomicInteger successCount, ObservableEmitter<Integer> emitter) throws Exception {
        // Set by any success. It decides the single code emitted at the end: 0 if at least one
        // archive succeeded, -1 otherwise.
        boolean isSuccess = false;
        for (int i = 0; i < filePathList.size(); i++) {
            filePath.set(filePathList.get(i));
            fileName = ConvertUtils.byte2FitMemorySize(FileUtils.getFileLength(filePathList.get(i))) + " | " + FileUtils.getFileName(filePathList.get(i))
                    + " | " + FileUtils.getFileExtension(filePathList.get(i));
            int unzipCode;
            try {
                // Uses the current static password, which unzipFiles clears before the loop
                // starts.
                unzipCode = ArchiveManager.extractArchive((BaseActivity) view.getViewContext(), filePathList.get(i), outPath, password);
            } catch (Exception e) {
                e.printStackTrace();
                // An exception counts as a failure, its message is appended to the app log, and
                // the loop moves on to the next archive.
                failCount.getAndIncrement();
                AppLogger.writeLog(AppHolder.getApplication(), e.getMessage());
                continue;
            }
            // Codes 2 and 4 both lead to the password prompt here.
            if (unzipCode == 2 || unzipCode == 4) {
                if (password != null) {
                    // A non-null password at this point was just tried on this extraction, so the
                    // toast reports it as wrong.
                    view.showToast("输入密码错误");
                }
                // 弹出输入密码的对话框，等待用户输入
                BaseActivity activity = (BaseActivity) view.getViewContext();
                // Copied into a final local so that the UI-thread Runnable can use it.
                String finalFilePath = filePathList.get(i);
                // The dialog must be built on the UI thread, while this loop runs on the io thread
                // and blocks below until a callback calls notifyAll.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showPasswordDialog(activity, FileNameUtils.getFileName(finalFilePath), finalFilePath);
                    }
                });
                // wait must hold the monitor, hence the synchronized block. The callbacks'
                // notifyAll takes the same lock.
                synchronized (passwordLock) {
                    try {
                        passwordLock.wait(); // 阻塞等待密码输入
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
                // Decrementing i repeats the same archive with the new password. A wrong password
                // brings the dialog back with the toast.
                if (password != null) {
                    // 重新尝试解压
                    i--;
                } else {
                    // A skip gives up on this archive and moves to the next index.
                    failCount.getAndIncrement();
                }
            } else if (unzipCode == 0 || unzipCode == 3) {
                if (password != null) {
                    // The password is saved under the archive path, which is the key
                    // showPasswordDialog reads to prefill the field.
                    ConfigHelper.putPref(filePathList.get(i), password);
                }
                // Sources are deleted only after a successful extraction, and only when
                // isOriDelete is set.
                deleteExtractedFiles(filePathList.get(i), isOriDelete);
                successCount.getAndIncrement();
                // Reset only after a success, so a password that worked also gets tried first on
                // the following archives.
                password = null;
                isSuccess = true;
            } else {
                // Other codes, 5 included, count as failures without any prompt.
                failCount.getAndIncrement();
            }
        }
        if (isSuccess) {
            emitter.onNext(0);
        } else {
            emitter.onNext(-1);
        }
        emitter.onComplete();
    }

    @Override
    public void attachView(UnzipView.Callback view) {
        super.attachView(view);
        // Event subscriptions start only once a view is attached, because every handler calls into
        // view.
        subscribeEvents();
    }

    /**
     * Checks only through PermissionPresets, whereas requestReadWritePermission takes the
     * all-files path on newer versions.
     */
    public void onPermissionCheck(View button) {
        if (PermissionPresets.hasStoragePermission()) {
            view.showRegisteReadWritePermissionSucc(button);
        } else {
            checkStoragePermission(button);
        }
    }

    /**
     * Moves an item rather than extracting. unzipWithPasswordAndFlag shows how the three path
     * arguments are used.
     */
    @Override
    public void unzipWithTmp(final String outPutPath, final boolean isOriDelete, String zipFilePath, String createPath) {
        // Shown before the work starts. It is dismissed in both onNext and onError.
        view.showLoadingDialog();
        addDisposable(Observable
                .<Boolean>create(emitter -> unzipWithPasswordAndFlag(zipFilePath, outPutPath, createPath, isOriDelete, emitter))
                .compose(RxUtils.applySchedulers())
                .subscribeWith(new BaseErrorObserver<Boolean>(view) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(Boolean models) {
                        // The Boolean is always true, and it is not read here.
                        view.dismissLoadingDialog();
                        UnzipPresenter.this.view.onUnzipSuccess();
                    }
                }));
    }

    /**
     * Retry path once a password has been supplied. Here codes 2 and 4 both mean a rejected
     * password and loop back through requestPassword.
     */
    @Override
    public void unzipWithPassword(String fileName, boolean isOriDelete, final String outPutPath, String password) {
        addDisposable(Observable.<Integer>create(emitter -> unzipWithPassword(fileName, outPutPath, password, emitter))
                .compose(RxUtils.applySchedulers())
                .subscribeWith(new BaseErrorObserver<Integer>(view) {
                    @Override
                    public void onNext(Integer unzipCode) {
                        view.dismissLoadingCustomDialog();
                        view.closeWheelProgressDialog();
                        new StringBuilder().append("code:").append(unzipCode);
                        // Only code 0 saves the password under the archive path, which is the key
                        // showPasswordDialog prefills from. Code 3 succeeds without saving it.
                        if (unzipCode == 0) {
                            deleteExtractedFiles(fileName, isOriDelete);
                            UnzipPresenter.this.view.onUnzipSuccess();
                            // 保存密码
                            ConfigHelper.putPref(fileName, password);
                            view.showToast("解压成功");
                        } else if (unzipCode == 2 || unzipCode == 4) {
                            view.showToast(view.getViewContext().getString(R.string.psd_error));
                            // A wrong password shows an error and asks again with the same
                            // arguments.
                            UnzipPresenter.this.view.requestPassword(fileName, isOriDelete, outPutPath);
                        } else if (unzipCode == 3) {
                            deleteExtractedFiles(fileName, isOriDelete);
                            UnzipPresenter.this.view.onUnzipSuccess();
                            RxBus.getInstance().post(new UnzipPartEvent());
                        } else if (unzipCode == 5) {
                            view.showToast("取消解压");
                        } else {
                            UnzipPresenter.this.view.onUnzipFailed(fileName, view.getViewContext().getString(R.string.unzip_fail));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingCustomDialog();
                        view.closeWheelProgressDialog();
                        // fileName here is the method parameter holding the archive path, not the
                        // fileName field.
                        UnzipPresenter.this.view.onUnzipFailed(fileName, e.getMessage());
                    }
                }));
    }

    // 按需删除源压缩文件（分卷压缩删除全部分卷）
    public final void deleteExtractedFiles(String sourceUri, boolean isOriDelete) {
        // Nothing is deleted unless isOriDelete is set. A name ending in .001 deletes every volume
        // in its folder that shares its base name and has a numeric extension.
        if (sourceUri.endsWith(".001") && isOriDelete) {
            // For example, with /d/a.7z.001 the base drops the last three characters to give a.7z.
            // Then a.7z.001, a.7z.002 and a.7z.010 match, because their remainders are all digits,
            // while a.7z.bak does not.
            File first = new File(sourceUri);
            String base = first.getName().substring(0, first.getName().length() - 3);
            File parent = first.getParentFile();
            // A missing parent, or a folder listing that returns null, deletes nothing.
            File[] volumes = parent == null ? null : parent.listFiles();
            if (volumes != null) {
                for (File volume : volumes) {
                    String name = volume.getName();
                    if (name.startsWith(base) && name.substring(base.length()).matches("\\d+")) {
                        FileUtils.delete(volume);
                    }
                }
            }
        } else if (isOriDelete) {
            // Any other path deletes just that one file.
            FileUtils.delete(sourceUri);
        }
    }

    /**
     * Returns size, name and extension joined by " | ", as built before the current or most recent
     * extraction.
     */
    public String getUnzipInfo() {
        return fileName;
    }

    /**
     * Sets the engine's stop flag, as the engine's own cancel dialog does.
     */
    public void cancelUnzip() {
        // A static flag read by the engine. Nothing in this class clears it.
        ArchiveManager.extractStopped = true;
    }

    /**
     * Creates the directory given as the first argument and moves codePath into it under its own
     * file name. It then applies deleteExtractedFiles to the third argument. The directory path is
     * joined to the name without a separator, so it must already end with one.
     */
    private void unzipWithPasswordAndFlag(String zipFilePathPath, String codePath, String fileName, boolean isOriDelete, ObservableEmitter<Boolean> emitter) throws Exception {
        FileUtils.createOrExistsDir(zipFilePathPath);
        FileUtils.move(codePath, zipFilePathPath + FileNameUtils.getFileName(codePath));
        // The deletion target is the createPath argument, not the zip path.
        deleteExtractedFiles(fileName, isOriDelete);
        emitter.onNext(true);
        emitter.onComplete();
    }

    /**
     * Each bus event is observed on the main thread and forwarded to the matching view method.
     */
    public final void subscribeEvents() {
        addDisposable(RxBus.getInstance().toObservable(VideoAdCompleteEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onVideoAdComplete));

        addDisposable(RxBus.getInstance().toObservable(UpdataUserInfoEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onUserInfoUpdated));

        addDisposable(RxBus.getInstance().toObservable(InsertAwardEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onInsertAward));
    }

    private void onVideoAdComplete(VideoAdCompleteEvent event) throws Exception {
        view.handleVideoAdComplete();
    }

    private void onUserInfoUpdated(UpdataUserInfoEvent event) throws Exception {
        view.refreshUserInfo();
    }

    private void onInsertAward(InsertAwardEvent event) throws Exception {
        // Passes the event's ad location through to the view.
        view.handleInsertAward(event.getAdLocation());
    }

    /**
     * Refreshes user details without touching the view. BaseErrorObserver is given null rather
     * than view.
     */
    public void refreshMemberInfo() {
        addDisposable(dataManager.getUserDetail()
                .compose(RxUtils.applySchedulers())
                .compose(RxUtils.extractData())
                .subscribeWith(new BaseErrorObserver<UserDetailBean>(null) {
                    @Override
                    public void onNext(UserDetailBean userDetailBean) {
                        // The result is only stored in UserPrefs. The view is never updated here.
                        UserPrefs.saveUserDetail(userDetailBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                }));
    }

    /**
     * Both branches report success through showRegisteReadWritePermissionSucc with the same
     * button. On the all-files path, a missing grant only opens the explanation dialog and does
     * not wait for an outcome.
     */
    public void requestReadWritePermission(View button) {
        // On versions that need all-files access, the check goes through DeviceInfo and the
        // manage-storage dialog. Older versions use runtime permission requests.
        if (AndroidVersion.requiresAllFilesAccess()) {
            if (!DeviceInfo.hasStoragePermission()) {
                showPermissionHint();
            } else {
                view.showRegisteReadWritePermissionSucc(button);
            }
        } else {
            if (PermissionPresets.hasStoragePermission()) {
                view.showRegisteReadWritePermissionSucc(button);
            } else {
                checkStoragePermission(button);
            }
        }
    }

    public final void showPermissionHint() {
        // 创建自定义权限对话框
        if (permissionDialog == null) {
            permissionDialog = new PermissionDialog(view.getViewContext(), PermissionPresets.createManageStorageItems());
        }

        // 设置按钮点击事件
        permissionDialog.setOnDialogClickListener(new PermissionDialog.OnDialogClickListener() {
            // Opens the system all-files access request. The outcome is not observed here, so
            // nothing in this class reports success afterwards.
            @Override
            public void onConfirm() {
                // 请求所有文件访问权限
                DeviceInfo.requestAllFilesAccess(view.getViewContext());
            }

            // Cancel takes no action here.
            @Override
            public void onCancel() {
            }
        });

        // 显示权限对话框
        permissionDialog.show();
    }

    /**
     * When read access is missing and a refusal has been recorded, the user goes straight to
     * settings.
     */
    public void checkStoragePermission(View button) {
        boolean refuseWritePermission = (boolean) ConfigHelper.getPref("is_refuse_write_permission", false);
        new StringBuilder().append("rxPermissions.isGranted((Manifest.permission.READ_EXTERNAL_STORAGE)):")
                .append(rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE));
        // When read access is missing and an earlier request was refused, the user is sent to the
        // settings dialog instead of being asked again.
        if (!rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
                && refuseWritePermission) {
            AppHelper.showGoSettingsDialog(view.getViewContext(), view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
            return;
        }

        // Created once and reused across requests.
        if (permissionHintPop == null) {
            permissionHintPop = new PermissionApplyHintPop(view.getViewContext(), PermissionPresets.createStorageItems());
        }

        // The request starts before the popup shows, and the result's onNext dismisses it.
        requestStoragePermission(button);
        permissionHintPop.showPopupWindow();

    }

    /**
     * Requests read and write together. requestEachCombined yields one Permission for the pair,
     * and it is granted only if both permissions are.
     */
    public final void requestStoragePermission(View button) {
        addDisposable(rxPermissions.requestEachCombined(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .compose(RxUtils.applySchedulers())
                .subscribeWith(new BaseErrorObserver<Permission>(view) {
                    @Override
                    public void onNext(Permission status) {
                        if (permissionHintPop != null) {
                            permissionHintPop.dismiss();
                        }
                        // The refuse flag is cleared only when status.granted is true. Both other
                        // branches set it, so the next check goes straight to settings while read
                        // access is still missing.
                        if (status.granted) {
                            UnzipPresenter.this.view.showRegisteReadWritePermissionSucc(button);
                            ConfigHelper.putPref("is_refuse_write_permission", false);
                        } else if (status.shouldShowRequestPermissionRationale) {
                            ConfigHelper.putPref("is_refuse_write_permission", true);
                        } else {
                            AppHelper.showGoSettingsDialog(view.getViewContext(), view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
                            ConfigHelper.putPref("is_refuse_write_permission", true);
                        }
                    }

                    // Errors are swallowed: super.onError is not called, so the view gets no
                    // message.
                    @Override
                    public void onError(Throwable e) {
                    }
                }));
    }

}

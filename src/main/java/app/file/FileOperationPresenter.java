/*
 * Runs file copy, move and delete for a file-operation view, and guides the user through storage
 * permission. Each operation shows a loading dialog and runs its task inside Observable.create.
 * The observer then dismisses the dialog and reports the result. A task that throws ends in
 * onError, and no result list is emitted. attachView must run first: it creates the permission
 * requester that checkPermission and requestStoragePermission use, and it subscribes to four bus
 * events. The permission flows share the stored flag is_refuse_write_permission, which each
 * request result writes and checkPermission reads.
 */
package app.file;

import android.Manifest;
import android.view.View;

import app.common.BaseErrorObserver;
import app.config7.ConfigHelper;
import app.core.AppHolder;
import app.event.RxBus;
import app.permission.PermissionDialog;
import app.permission.PermissionPresets;
import app.util3.AndroidVersion;
import app.util3.AppHelper;
import app.util3.DeviceInfo;
import app.util3.DocumentFileUtils;
import app.util3.FileExistenceUtils;
import app.util3.RxUtils;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import permission.RxPermissionRequester;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.core.event.FileEditEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.UpdateSelectNumEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.UpdateServiceConfigEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.file.ImportFileEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.file.PathDelEvent;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.widget.permission.PermissionApplyHintPop;

import fileops.contract.FileOperationContract;

import io.reactivex.ObservableEmitter;

import mvp.BasePresenter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.blankj.utilcode.util.FileUtils;

public class FileOperationPresenter extends BasePresenter<FileOperationContract.FileOperationView> implements FileOperationContract.FileOperationPresenter {
    /**
     * Created lazily by checkPermission and dismissed when a permission result arrives.
     */
    public PermissionApplyHintPop permissionHintPop;
    public BaseHitDialog hitDialog;
    public PermissionDialog dialog;

    @Override
    public void attachView(FileOperationContract.FileOperationView view) {
        super.attachView(view);
        contextHelper = new RxPermissionRequester(view.getViewContext());
        // Each attach adds a new set of four bus subscriptions through addDisposable.
        subscribeEvents();
    }

    /**
     * Builds each destination as target + "/" + source name, so copying /a/x.txt into /b yields
     * /b/x.txt. A directory is copied through FileExistenceUtils, and a plain file through
     * FileUtils.copy. A failed file copy throws, which stops the loop, and the list is never
     * emitted. On success the whole list of destination paths is emitted once.
     */
    public static void copyFilesTask(List<String> paths, String target, ObservableEmitter<List<String>> emitter) throws Exception {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            File file = FileUtils.getFileByPath(paths.get(i));
            String path = target + "/" + file.getName();

            if (file.isDirectory()) {
                FileExistenceUtils.copyDirectory(paths.get(i), target);
                list.add(path);
            } else {
                if (!FileUtils.copy(paths.get(i), path)) {
                    throw new IOException("Copy failed: " + path);
                }
                list.add(path);
            }
        }
        emitter.onNext(list);
        emitter.onComplete();
    }

    @Override
    public void copyFiles(List<String> paths, String target) {
        view.showLoadingDialog();
        // Both paths close the loading dialog; success also shows a toast and hands the new paths
        // to showCopyFiles.
        addDisposable(Observable.<List<String>>create(emitter -> copyFilesTask(paths, target, emitter))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<List<String>>(view) {
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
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

    public static void deleteFilesTask(List<String> paths, ObservableEmitter<Boolean> emitter) throws Exception {
        for (int i = 0; i < paths.size(); i++) {
            // Paths under the Android data area go through the document API, and its result is not
            // checked here; all other paths must delete or the task throws.
            if (AppHelper.isInaccessibleAndroidDataPath(paths.get(i))) {
                DocumentFileUtils.deleteDocument(AppHolder.getApplication(), paths.get(i));
            } else if (!FileUtils.delete(paths.get(i))) {
                throw new IOException("Delete failed: " + paths.get(i));
            }
        }
        // Posted only after every path has been handled, with the full input list, so listeners
        // learn of the deletion before the view does.
        RxBus.getInstance().post(new PathDelEvent(paths));

        // A utility delete that fails throws above, so true means every such delete succeeded.
        emitter.onNext(true);
        emitter.onComplete();
    }

    private void moveFilesTask(List<String> paths, String newPath, ObservableEmitter<List<String>> emitter) throws Exception {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            File file = FileUtils.getFileByPath(paths.get(i));
            String path = newPath + "/" + file.getName();
            // A source whose own path equals the target, such as moving /b into /b, gets a toast
            // and is left out of the result list instead of failing.
            if (file.getPath().equals(newPath)) {
                view.showToast(view.getViewContext().getString(R.string.can_not_move_there));
            } else {
                if (file.isDirectory()) {
                    FileExistenceUtils.moveDirectory(paths.get(i), newPath);
                    list.add(path);
                } else {
                    // A failed single-file move throws, so later paths are not moved and no list
                    // is emitted; directories are moved by FileExistenceUtils.
                    if (!FileUtils.move(paths.get(i), path)) {
                        throw new IOException("Move failed: " + path);
                    }
                    list.add(path);
                }
            }
        }

        emitter.onNext(list);
        emitter.onComplete();
    }

    @Override
    public void moveFiles(List<String> paths, String target) {
        view.showLoadingDialog();
        // Same flow as copyFiles, except that success reports through showMoveFiles with the
        // destination paths.
        addDisposable(Observable.<List<String>>create(emitter -> moveFilesTask(paths, target, emitter))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<List<String>>(view) {
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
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
     * 删除
     */
    @Override
    public void deleteFiles(List<String> paths) {
        // onError also prints the stack trace. onNext ignores the emitted value, refreshes the
        // view through showDelFile, then shows the success toast.
        view.showLoadingDialog();
        addDisposable(Observable.<Boolean>create(emitter -> deleteFilesTask(paths, emitter))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<Boolean>(view) {
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        throwable.printStackTrace();
                        view.dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(Boolean bool) {
                        view.dismissLoadingDialog();
                        view.showDelFile();
                        view.showToast(view.getViewContext().getString(R.string.del_success));
                    }
                }));
    }

    /**
     * 请求存储权限
     */
    public void requestPermission(View v) {
        // When the preset check already reports storage permission, the success callback runs at
        // once; otherwise checkPermission chooses between the settings dialog and a new request.
        if (PermissionPresets.hasStoragePermission()) {
            view.showRegisteReadWritePermissionSucc(v);
            return;
        }
        checkPermission(v);
    }

    public final void subscribeEvents() {
        // Every subscription observes on the Android main thread, because each handler touches the
        // view.
        addDisposable(RxBus.getInstance().toObservable(UpdateServiceConfigEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onServiceConfigUpdated));
        addDisposable(RxBus.getInstance().toObservable(ImportFileEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onImportFile));
        addDisposable(RxBus.getInstance().toObservable(FileEditEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onFileEdited));
        addDisposable(RxBus.getInstance().toObservable(UpdateSelectNumEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSelectNumUpdated));
    }

    private void onServiceConfigUpdated(UpdateServiceConfigEvent event) throws Exception {
        view.dismissLoading();
    }

    private void onImportFile(ImportFileEvent event) throws Exception {
        view.onFileImported();
    }

    private void onFileEdited(FileEditEvent event) throws Exception {
        view.setBusy(event.isEdit());
    }

    private void onSelectNumUpdated(UpdateSelectNumEvent event) throws Exception {
        view.showProgressPercent(event.getNum());
    }

    public final void requestStoragePermission(View v) {
        // requestEachCombined merges the read and write requests into one Permission result per
        // request.
        addDisposable(
                contextHelper.requestEachCombined("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                        .compose(RxUtils.singleIoMainTransformer())
                        .subscribeWith(new BaseErrorObserver<Permission>(view) {

                            // Overridden with an empty body, so request errors skip the base
                            // observer's handling and are dropped.
                            @Override
                            public void onError(Throwable throwable) {
                            }

                            @Override
                            public void onNext(Permission permissionResult) {
                                // The hint popup shown by checkPermission stays up only until the
                                // system answers.
                                if (permissionHintPop != null) {
                                    permissionHintPop.dismiss();
                                }
                                // Granted clears the refusal flag. A denial that may still show a
                                // rationale only sets the flag. A denial without rationale sets
                                // the flag and opens the settings dialog, because the system will
                                // no longer prompt.
                                if (permissionResult.granted) {
                                    view.showRegisteReadWritePermissionSucc(v);
                                    ConfigHelper.putPref("is_refuse_write_permission", false); // 记录存储权限状态
                                } else if (permissionResult.shouldShowRequestPermissionRationale) {
                                    ConfigHelper.putPref("is_refuse_write_permission", true);
                                } else {
                                    AppHelper.showGoSettingsDialog(view.getViewContext(), view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
                                    ConfigHelper.putPref("is_refuse_write_permission", true); //记录存储权限状态
                                }
                            }
                        }));

    }

    public final void showPermissionDialog() {
        // The dialog is built once and reused; the listener is re-set on every call.
        if (dialog == null) {
            dialog = new PermissionDialog(view.getViewContext(), PermissionPresets.createManageStorageItems());
        }
        dialog.setOnDialogClickListener(new PermissionDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                // Confirm sends the user to the all-files access screen; cancel does nothing.
                DeviceInfo.requestAllFilesAccess(view.getViewContext());
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }

    /**
     * 设置文件权限
     */
    public void checkPermission(View v) {
        //查看是否有读写权限 存储权限
        boolean isRefuseWritePermission = (Boolean) ConfigHelper.getPref("is_refuse_write_permission", false);
        new StringBuilder().append("rxPermissions.isGranted((Manifest.permission.READ_EXTERNAL_STORAGE)):").append(contextHelper.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE));

        // If read access is missing and an earlier result set the refusal flag, the user is sent
        // to settings and no new request is made. For example, after one denial the flag is true,
        // so the next tap lands here.
        if (!contextHelper.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) && isRefuseWritePermission) {
            AppHelper.showGoSettingsDialog(view.getViewContext(), view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
            return;
        }

        // The hint popup is created once. The request is issued before the popup is shown, and the
        // popup is dismissed when that request's result arrives.
        if (permissionHintPop == null) {
            permissionHintPop = new PermissionApplyHintPop(view.getViewContext(), PermissionPresets.createStorageItems());
        }
        requestStoragePermission(v);
        permissionHintPop.showPopupWindow();
    }

    /**
     * 存储权限说明弹窗，允许后申请存储权限
     */
    public void showHitDialog(View v) {
        // A new dialog is built on every call and replaces the field; only the right button goes
        // on to the permission request.
        hitDialog = new BaseHitDialog(view.getViewContext(), view.getViewContext().getString(R.string.permission_write_and_read),
                "不允许", "允许");
        hitDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onRightClick() {
                hitDialog.dismiss();
                requestStoragePermission(v);
            }

            @Override
            public void onLeftClick() {
                hitDialog.dismiss();
            }
        });
        hitDialog.show();
    }

    public void onStorageClick(View mDecorView) {
        // From Android R on, the check uses the all-files access state and offers the
        // manage-storage dialog. Earlier versions use the preset check and the runtime request
        // path.
        if (AndroidVersion.isAtLeastR()) {
            if (!DeviceInfo.hasStoragePermission()) {
                showPermissionDialog();
            } else {
                view.showRegisteReadWritePermissionSucc(mDecorView);
            }
        } else if (PermissionPresets.hasStoragePermission()) {
            view.showRegisteReadWritePermissionSucc(mDecorView);
        } else {
            checkPermission(mDecorView);
        }
    }
}

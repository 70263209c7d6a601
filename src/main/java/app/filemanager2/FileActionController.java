/*
 * Wires a file-manager operation bar and its "more" popup to move, copy, delete, share, zip,
 * unzip, rename, detail and save-to-gallery actions for a list of selected paths. init must run
 * before anything else: it stores the activity, bar view, selection list and callback, creates the
 * RxPermissions helper, subscribes to login and user-info bus events until the activity is
 * destroyed, and installs the bar's click listener. The selection list is kept by reference, so
 * every action works on whatever the caller's list holds at click time. Move, copy and delete only
 * gather a target folder and confirmations, then hand the paths to the FileOpCallback. Rename,
 * new-folder and gallery saving touch the file system here and send media-scanner broadcasts.
 */
package app.filemanager2;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import app.permission.PermissionDialog;
import app.permission.PermissionPresets;

import com.tbruyelle.rxpermissions2.RxPermissions;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LoginEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.UpdataUserInfoEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.file.ShareFileEvent;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.FileDetailPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.OpMorePopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.TargetFolderPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ComfirUnzipActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.zip.ComfirZipActivity;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;
import cn.daltaro.zld.zip.zipcommonlib.widget.permission.PermissionApplyHintPop;
import cn.misatix.file.manager.R;
import cn.misatix.file.manager.ui.activity.PdfCompressActivity;
import cn.misatix.file.manager.widget.FileManagerOpView;

import app.common.BaseErrorObserver;
import app.config4.PathConstants;
import app.config.AppConfig;
import app.config5.RouteNavigator;
import app.config7.ConfigHelper;
import app.dialog.EditDialog;
import app.event.RxBus;
import app.util3.AnalyticsHelper;
import app.util3.AppHelper;
import app.util3.DeviceInfo;
import app.util3.FileExistenceUtils;
import app.util3.FileIconHelper;
import util.FileNameUtils;
import app.util3.FileScanner;
import app.util3.FileUtils2;
import app.util3.ListUtils;
import app.util3.RxUtils;
import app.util3.ToastUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.bumptech.glide.Glide;
import com.tbruyelle.rxpermissions2.Permission;

/**
 * 文件管理功能控制器
 * 负责所有文件操作功能的实现，可以被多个界面复用
 */
public class FileActionController {

    public static FileActionController instance;
    public BaseActivity activity;
    public FileManagerOpView opView;
    public BaseHitDialog deleteDialog;
    public BaseHitDialog convertDialog;
    public EditDialog renameDialog;
    public EditDialog inputDialog;
    public TargetFolderPopup targetFolderPopup;
    public FileDetailPopup detailPopup;
    public BaseHitDialog copyMoveDialog;
    /**
     * The caller's own list, read live by every action. An empty list makes most actions show a
     * prompt toast and do nothing.
     */
    public List<String> selectedPaths;
    /**
     * May be null. Each call site checks it, so a confirmed move, copy or delete then changes
     * nothing on disk.
     */
    public FileOpCallback callback;
    public OpMorePopup opMorePopup;
    public BaseHitDialog manageStorageDialog;
    public RxPermissions rxPermissions;
    public PermissionApplyHintPop permissionHintPop;
    /**
     * Created on first use by showManageStorageDialog and reused after that.
     */
    public PermissionDialog storageHintDialog;
    /**
     * Only switches the single-PDF route in onZip. It is false until setVipEnabled is called.
     */
    public boolean vipEnabled = false;

    /**
     * Receives the confirmed result of a dialog flow. Move, copy and delete get no file transfer
     * from this class, so the implementation does that work. onRenamed is called after both a
     * rename and a new-folder creation, with the name the user typed.
     */
    public interface FileOpCallback {
        void onMoved(List<String> selectedPaths, String targetPath);

        void onCopied(List<String> selectedPaths, String targetPath);

        void onDeleted(List<String> selectedPaths);

        void onRenamed(String newName);
    }

    public FileActionController() {
    }

    /**
     * Returns an unconfigured controller, so init has to follow before any other method is used.
     */
    public static FileActionController create() {
        return new FileActionController();
    }

    /**
     * clickScene is only passed through to the unzip analytics event. Calling init again replaces
     * the listener but adds a second set of bus subscriptions, and each set is disposed only when
     * the activity is destroyed.
     */
    public void init(BaseActivity activity, FileManagerOpView opView,
                     List<String> selectedPaths, FileOpCallback callback, String clickScene) {
        this.selectedPaths = selectedPaths;
        selectedPaths.toString();
        this.activity = activity;
        this.opView = opView;
        this.callback = callback;

        // 初始化 RxPermissions
        this.rxPermissions = new RxPermissions(activity);

        // 注册事件监听
        registerEvents();

        // In check mode, the host package name picks the bar scheme. Other packages keep the
        // view's current scheme, which getOpScheme later passes to the more popup.
        if (AppConfig.isCheckMode()) {
            switch (activity.getPackageName()) {
                case "cn.zhixiaohui.zipfiles":
                    //压缩应用
                    opView.setScheme(3);
                    break;

                case "cn.zhixiaohui.unzip.rar":

                    //解压应用
                    opView.setScheme(2);
                    break;
            }
        }
        // 设置底部操作栏点击监听
        opView.setFileManagerBottomOpViewClickListener(createOpViewClickListener(clickScene));
    }

    /**
     * The bar's actions; FileOperationHelper hands them to the picture/video bar as well.
     */
    public FileManagerOpView.OpViewClickListener createOpViewClickListener(String clickScene) {
        // Each action reads FileActionController.this.selectedPaths when tapped, not when the
        // listener is created, so later changes to the selection are picked up.
        return new FileManagerOpView.OpViewClickListener() {
            @Override
            public void onMove() {
                if (ListUtils.isListEmpty(FileActionController.this.selectedPaths)) {
                    activity.showToast(activity.getString(R.string.toast_move_file));
                    return;
                }
                // On API 30 and above, editing needs all-files access. Without it the settings
                // dialog is shown and the action stops. Below API 30, the runtime storage
                // permission flow runs instead. Nothing resumes the move after access is granted,
                // so the user has to tap again.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (Environment.isExternalStorageManager()) {
                        // 已有权限
                    } else {
                        showDeleteConfirm();
                        return;
                    }
                } else {
                    if (!PermissionPresets.hasStoragePermission()) {
                        checkStoragePermission();
                        return;
                    }
                }
                // true marks a move. The same flag labels the popup button and later selects
                // onMoved over onCopied.
                showTargetFolder(activity, true);
            }

            @Override
            public void onCopy() {
                if (ListUtils.isListEmpty(FileActionController.this.selectedPaths)) {
                    activity.showToast(activity.getString(R.string.toast_copy_file));
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (Environment.isExternalStorageManager()) {
                        // 已有权限
                    } else {
                        showDeleteConfirm();
                        return;
                    }
                } else {
                    if (!PermissionPresets.hasStoragePermission()) {
                        checkStoragePermission();
                        return;
                    }
                }
                showTargetFolder(activity, false);
            }

            @Override
            public void onMore() {
                showMoreMenu();
            }

            @Override
            public void onDelete() {
                if (ListUtils.isListEmpty(FileActionController.this.selectedPaths)) {
                    activity.showToast(activity.getString(R.string.toast_hit_del));
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (Environment.isExternalStorageManager()) {
                        // 已有权限
                    } else {
                        showDeleteConfirm();
                        return;
                    }
                } else {
                    if (!PermissionPresets.hasStoragePermission()) {
                        checkStoragePermission();
                        return;
                    }
                }
                // Runs the same permission checks as move and copy before the count-confirmation
                // dialog.
                showDeleteDialog(FileActionController.this.selectedPaths);
            }

            @Override
            public void onShare() {
                // Every path must be a non-empty regular file. The first directory or zero-length
                // file cancels the whole share. For example, [a.txt, folder] shows the directory
                // toast and posts nothing.
                List<String> paths = FileActionController.this.selectedPaths;
                if (ListUtils.isListEmpty(paths)) {
                    activity.showToast(activity.getString(R.string.toast_select_file_share));
                    return;
                }
                ArrayList<File> objects = new ArrayList<>();
                for (int i = 0; i < paths.size(); i++) {
                    File file = new File(paths.get(i));
                    if (file.isDirectory()) {
                        activity.showToast(activity.getString(R.string.toast_no_is_file));
                        return;
                    }
                    if (file.length() == 0) {
                        activity.showToast("文件大小为0,不能分享");
                        return;
                    }
                    objects.add(new File(paths.get(i)));
                }
                // Sharing is left to whoever subscribes to ShareFileEvent on the bus. Only the
                // file list and activity are passed.
                RxBus.getInstance().post(new ShareFileEvent(activity, objects));
            }

            @Override
            public void onZip() {
                List<String> paths = FileActionController.this.selectedPaths;
                new StringBuilder().append("tmpSelecList.size():").append(paths.size());
                if (ListUtils.isListEmpty(paths)) {
                    activity.showToast(activity.getString(R.string.toast_select_file_zip));
                    return;
                }
                // The PDF route needs vipEnabled and exactly one path ending in lowercase ".pdf".
                // "x.PDF", or two PDFs, go to the zip confirmation page.
                if (vipEnabled && paths.size() == 1 && paths.get(0).endsWith(".pdf")) {
                    //pdf压缩
                    activity.startActivity(PdfCompressActivity.class,
                            PdfCompressActivity.createBundle(paths.get(0)));
                    return;
                }

                // 默认跳转到压缩确认页面
                Bundle bundle = new Bundle();
                // All selected paths go to the next page as the single string returned by GsonUtils.toJson,
                // under the key that ComfirZipActivity is started with.
                bundle.putString("key_zip_path", GsonUtils.toJson(paths));
                activity.startActivity(ComfirZipActivity.class, bundle);
            }

            @Override
            public void onUnzip() {
                List<String> paths = FileActionController.this.selectedPaths;
                new StringBuilder().append("tmpSelecList.size():").append(paths.size());
                if (ListUtils.isListEmpty(paths)) {
                    activity.showToast(activity.getString(R.string.toast_select_file_unzip));
                    return;
                }
                // Every selected path's extension must pass isSplitArchivePart. The first one that
                // fails stops the unzip with a toast, even if others are valid.
                for (int i = 0; i < paths.size(); i++) {
                    if (!FileUtils2.isSplitArchivePart(FileNameUtils.getExtension(paths.get(i)))) {
                        activity.showToast(activity.getString(R.string.toast_no_is_zip));
                        return;
                    } else {
                        // 分卷rar只接受第一卷
                        String fileName = FileNameUtils.getFileName(paths.get(i));
                        // Only the first volume of a split RAR set is accepted: a name ending in
                        // ".rar" that contains ".part" must also contain ".part1.", ".part01." or
                        // ".part001.". For example "a.part1.rar" passes, "a.part2.rar" and
                        // "a.part10.rar" are rejected and stop the whole selection.
                        if (fileName.endsWith(".rar") && fileName.contains(".part")) {
                            if (fileName.contains(".part1.") || fileName.contains(".part01.") || fileName.contains(".part001.")) {
                            } else {
                                activity.showToast(activity.getString(R.string.toast_no_is_zip));
                                return;
                            }
                        }
                    }
                }

                Bundle bundle = new Bundle();
                // The whole list goes over as a single JSON string, matching how onZip hands paths
                // to its confirmation page.
                bundle.putString("key_unzip_path", GsonUtils.toJson(paths));
                activity.startActivity(ComfirUnzipActivity.class, bundle);
                // Tracked only after the confirmation page has been started, so rejected
                // selections are not counted.
                AnalyticsHelper.trackEventWithParam(activity, "Um_Event_Unzip_AckPageTrigger", "Um_Key_Frequency", clickScene);
            }
        };
    }

    /**
     * 注册事件监听
     */
    public final void registerEvents() {
        // Local to this call. The lifecycle observer below captures it, and that is the only place
        // it is disposed.
        CompositeDisposable disposables = new CompositeDisposable();
        // 用户信息更新事件
        disposables
                .add(RxBus.getInstance().toObservable(UpdataUserInfoEvent.class)
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(event ->
                                onUserInfoUpdated(event)));

        // 登录事件
        disposables
                .add(RxBus.getInstance().toObservable(LoginEvent.class)
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(event ->
                                onLoggedIn(event)));

        // The subscriptions end with the screen, so the bus no longer holds a closed screen
        activity.getLifecycle().addObserver((LifecycleEventObserver) (source, lifecycleEvent) -> {
            // The subscriptions hold references to this controller and its activity, so they are
            // dropped when the screen is destroyed.
            if (lifecycleEvent == Lifecycle.Event.ON_DESTROY) {
                disposables.dispose();
            }
        });
    }

    /**
     * 用户信息更新
     */
    private void onUserInfoUpdated(UpdataUserInfoEvent event) throws Exception {
        // Both bus events lead to the same badge refresh, so the bar reflects a changed membership
        // state.
        refreshOpView();
    }

    /**
     * 登录事件
     */
    private void onLoggedIn(LoginEvent event) throws Exception {
        refreshOpView();
    }

    /**
     * Does nothing when storage permission is already held. Otherwise it defers to
     * checkAndRequestPermission.
     */
    public void checkStoragePermission() {
        new StringBuilder().append("PermissionHelper.checkWriteAndReadPermission():")
                .append(PermissionPresets.hasStoragePermission());
        if (!PermissionPresets.hasStoragePermission()) {
            checkAndRequestPermission();
        }
    }

    /**
     * 请求存储权限
     */
    public final void requestStoragePermission() {
        // requestEachCombined emits one Permission for both read and write together. It counts as
        // granted only if both are granted. The answer is handled entirely in onNext.
        new CompositeDisposable()
                .add(rxPermissions
                        .requestEachCombined(Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .compose(RxUtils.singleIoMainTransformer()).subscribeWith(new BaseErrorObserver<Permission>(null) {
                            @Override
                            public void onNext(Permission permission) {
                                // Closes the explanation popup that checkAndRequestPermission
                                // opened just before this request.
                                if (permissionHintPop != null) {
                                    permissionHintPop.dismiss();
                                }
                                // The stored refusal flag is what checkAndRequestPermission reads
                                // on the next attempt to decide between prompting again and
                                // sending the user to settings.
                                if (permission.granted) {
                                    //用户同意使用
                                    ConfigHelper.putPref("is_refuse_write_permission", false);
                                } else {
                                    // A true rationale flag means a plain denial. False after a
                                    // denial means the system will no longer show the prompt, so
                                    // the settings dialog is shown here.
                                    if (permission.shouldShowRequestPermissionRationale) {
                                        //用户拒绝使用
                                        ConfigHelper.putPref("is_refuse_write_permission", true);
                                    } else {
                                        //用户拒绝了并且勾选了不再提示
                                        //请到设置页面手动授权
                                        AppHelper.showGoSettingsDialog(activity, activity.getResources().getString(
                                                cn.daltaro.zld.zip.zipcommonlib.R.string.permission_refuse_write_and_read));
                                        ConfigHelper.putPref("is_refuse_write_permission", true);

                                    }
                                }

                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                            }
                        }));
    }

    /**
     * 保存图片到相册
     */
    public final void saveImages() {
        // Copies each selected file into the camera directory as img_<millis>.<original
        // extension>. The source files are left in place.
        for (String selectedPath : selectedPaths) {
            String dir = PathConstants.CAMERA_DIR;
            long stamp = System.currentTimeMillis();
            String dest;
            // Bumps the timestamp until the name is free. For example, if img_1000.jpg exists,
            // img_1001.jpg is tried next. The stamp is re-read for each path.
            do {
                dest = dir + File.separator + "img_" + stamp++ + "." + FileUtils2.getFileExtension(selectedPath);
            } while (FileUtils.isFileExists(dest));
            // The first failed directory creation or copy stops the loop with a failure toast.
            // Files already copied in earlier passes stay in the camera directory.
            if (!FileUtils.createOrExistsDir(dir) || !FileUtils.copy(selectedPath, dest)) {
                activity.showToast("保存失败");
                return;
            }

            // The scanner broadcasts make the new copy appear in gallery apps without waiting for
            // a full media rescan.
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_STARTED, Uri.fromFile(new File(dest))));
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(dest))));
        }
        activity.showToast("保存成功");
    }

    // ==================== 对外暴露的方法 ====================

    public void setVipEnabled(boolean vipEnabled) {
        this.vipEnabled = vipEnabled;
    }

    /**
     * Overwrite confirmation, reached from showCopyMoveDialog when a name already exists in the
     * target. It does not overwrite anything itself. It clears stale thumbnails and Glide caches
     * for the clashing names, then hands off to the callback.
     */
    public final void showConvertDialog(final boolean isMove, final String targetPath) {
        convertDialog = new BaseHitDialog(activity, activity.getString(R.string.toast_covert),
                activity.getString(R.string.cancel),
                activity.getString(R.string.sure));
        convertDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onLeftClick() {
                convertDialog.dismiss();
            }

            @Override
            public void onRightClick() {
                convertDialog.dismiss();
                for (String selectedPath : selectedPaths) {
                    String newFilePath = targetPath + File.separator + FileNameUtils.getFileName(selectedPath);
                    // Only clashing target names get their thumbnail removed. For example, moving
                    // a.jpg into /x where /x/a.jpg exists clears /x/a.jpg's thumbnail and the
                    // image caches.
                    if (FileExistenceUtils.isFileExists(newFilePath)) {
                        FileScanner.deleteThumbnail(newFilePath);
                        Glide.get(activity).clearMemory();

                        // Glide's disk cache must be cleared off the main thread, so a plain
                        // thread is used. Memory clearing on the line above has to stay on the
                        // main thread.
                        new Thread(() -> clearMemory()).start();
                    }
                }

                if (isMove) {
                    if (callback != null) {
                        callback.onMoved(selectedPaths, targetPath);
                    }
                } else {
                    if (callback != null) {
                        callback.onCopied(selectedPaths, targetPath);
                    }
                }
            }

            // 在后台线程中执行的 Glide 清理
            private void clearMemory() {
                Glide.get(activity).clearDiskCache();
            }
        });
        convertDialog.show();
    }

    /**
     * Shows how many paths are about to be deleted. Confirming passes the same list to onDeleted,
     * and the deletion happens there.
     */
    public final void showDeleteDialog(final List<String> paths) {
        deleteDialog = new BaseHitDialog(activity, activity.getString(R.string.toast_del_file),
                null,
                null);
        deleteDialog.setDialogType(1);
        // The count is formatted into the string resource as text, e.g. "3" for three selected
        // paths.
        deleteDialog.setContent(activity.getString(R.string.toast_del_file_length, "" + paths.size()));
        deleteDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onLeftClick() {
                deleteDialog.dismiss();
            }

            @Override
            public void onRightClick() {
                deleteDialog.dismiss();
                if (callback != null) {
                    callback.onDeleted(paths);
                }
            }
        });
        deleteDialog.show();
    }

    /**
     * Handles two cases. New folder: the folder is created next to path, in its parent directory.
     * Rename: the extension is kept, so only the base name is edited.
     */
    public final void showInputDialog(boolean isCreateFolder, final String path) {
        inputDialog = new EditDialog(activity, activity.getString(R.string.dialog_title_newfolder),
                null, null);
        final MyXeditText input = inputDialog.getInputEdit();

        if (isCreateFolder) {
            inputDialog.setTitle(activity.getString(R.string.dialog_title_newfolder));
            input.setHint(activity.getString(R.string.edit_hit_def));
        } else {
            inputDialog.setTitle(activity.getString(R.string.dialog_title_rename));
            // For a rename, the box is prefilled with the base name. For example, "report.pdf"
            // shows "report" and the extension is added back on confirm.
            input.setText(FileNameUtils.getNameWithoutExtension(new File(path).getName()));
        }

        // The filters come from AppHelper and limit what characters can be typed into the name.
        input.setFilters(AppHelper.createCommaFilters());
        inputDialog.setOnDialogClickListener(new EditDialog.EditDialogListener() {
            @Override
            public void onCancel() {
                inputDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                String name = input.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    activity.showToast(activity.getString(R.string.toast_edit_empty));
                    return;
                }
                // Quietly does nothing while more than one path is selected, even in new-folder
                // mode. The dialog stays open.
                if (selectedPaths.size() > 1) {
                    return;
                }

                File parentFile = new File(path).getParentFile();
                // A missing parent or an unreadable directory listing ends with a generic failure
                // toast and leaves the dialog open.
                if (null != parentFile && parentFile.listFiles() != null) {
                    if (parentFile.listFiles() != null) {
                        List<File> files = Arrays.asList(parentFile.listFiles());
                        for (int i = 0; i < files.size(); i++) {
                            // For files with an extension, the duplicate check compares against the
                            // typed name plus that extension. For directories and files without one
                            // it compares against the bare name, the name the rename gives. The entry
                            // at `path` itself is skipped, so keeping the same name is not reported
                            // as a clash.
                            if (files.get(i).getName().equals(name + (new File(path).isDirectory() || TextUtils.isEmpty(FileNameUtils.getExtension(path)) ? "" : ("." + FileNameUtils.getExtension(path))))
                                    && !path.equals(files.get(i).getPath())) {
                                ToastUtils.showToast(activity.getString(R.string.toast_filename_repetition));
                                return;
                            }
                        }
                    }
                    // The dialog closes only after the duplicate check passes, so a clash leaves
                    // it open for another name.
                    inputDialog.dismiss();

                    if (isCreateFolder) {
                        // The folder goes into path's parent directory under the typed name, e.g.
                        // path /sd/docs/a.txt with "new" gives /sd/docs/new.
                        FileUtils.createOrExistsDir(parentFile.getPath() + File.separator + name);
                        activity.showToast(activity.getString(R.string.toast_new_folder));
                    } else {
                        // After this, oldFilePath holds the path the file has after renaming. It
                        // is the location the media scanner is told about.
                        String oldFilePath;
                        // Directories are renamed to the bare name with no scanner broadcast.
                        if (new File(path).isDirectory()) {
                            FileUtils.rename(path, name);
                        } else {
                            if (TextUtils.isEmpty(FileNameUtils.getExtension(path))) {
                                oldFilePath = parentFile.getAbsolutePath() + File.separator + name;
                                FileUtils.rename(path, name);
                            } else {
                                oldFilePath = parentFile.getAbsolutePath() + File.separator + name + "." + FileNameUtils.getExtension(path);
                                FileUtils.rename(path, name + "." + FileNameUtils.getExtension(path));
                            }
                            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_STARTED, Uri.fromFile(new File(oldFilePath))));
                            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(oldFilePath))));
                        }
                        activity.showToast(activity.getString(R.string.toast_rename_suc));
                    }
                    // Fired for both folder creation and rename, carrying only the typed name, not
                    // the resulting path.
                    if (callback != null) {
                        callback.onRenamed(name);
                    }
                } else {
                    activity.showToast("操作失败");
                }
            }
        });
        inputDialog.show();
    }

    /**
     * A fresh popup is built each time, starting at the root directory. Choosing a folder leads to
     * the copy/move confirmation rather than acting at once.
     */
    public final void showTargetFolder(BaseActivity context, final boolean isMove) {
        targetFolderPopup = new TargetFolderPopup(context);
        targetFolderPopup.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        targetFolderPopup.resetToRoot();
        targetFolderPopup.setSubmitText(isMove);
        targetFolderPopup.setListener(targetPath -> onTargetFolderChosen(isMove, targetPath));
        targetFolderPopup.showPopupWindow();
    }

    private void onTargetFolderChosen(boolean isMove, String targetPath) {
        showCopyMoveDialog(isMove, targetPath);
    }

    public final void showCopyMoveDialog(final boolean isMove, final String targetPath) {
        // The title and content use the same string, formatted with the move or copy label.
        copyMoveDialog = new BaseHitDialog(activity, activity.getString(R.string.toast_copy_or_move, activity.getString(isMove ? R.string.move : R.string.copy)),
                null,
                null);
        copyMoveDialog.setDialogType(1);
        copyMoveDialog.setContent(activity.getString(R.string.toast_copy_or_move, activity.getString(isMove ? R.string.move : R.string.copy)));
        copyMoveDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onLeftClick() {
                copyMoveDialog.dismiss();
            }

            @Override
            public void onRightClick() {
                // The folder popup closes only on confirm. Cancelling this dialog leaves the popup
                // open so another folder can be picked.
                targetFolderPopup.dismiss();

                copyMoveDialog.dismiss();

                // One clashing name is enough to send the whole batch through the overwrite
                // dialog. For example, a.txt and b.txt into /x, where /x/b.txt exists, goes to
                // showConvertDialog.
                boolean isExist = false;
                for (String selectedPath : selectedPaths) {
                    String oldFilePath = targetPath + File.separator + FileNameUtils.getFileName(selectedPath);
                    if (FileExistenceUtils.isFileExists(oldFilePath)) {
                        isExist = true;
                        break;
                    }
                }

                if (isExist) {
                    showConvertDialog(isMove, targetPath);
                    return;
                }

                // With no clashes, the callback is called directly and no caches are cleared.
                if (isMove) {
                    if (callback != null) {
                        callback.onMoved(selectedPaths, targetPath);
                    }
                } else {
                    if (callback != null) {
                        callback.onCopied(selectedPaths, targetPath);
                    }
                }
            }
        });
        copyMoveDialog.show();
    }

    /**
     * Passes a folder icon and a type-specific icon. The popup chooses between them for path.
     */
    public final void showDetail(String path) {
        detailPopup = new FileDetailPopup(activity);
        detailPopup.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        detailPopup.bindFile(path,
                R.mipmap.common_folder,
                FileIconHelper.getFileIconRes(path));
        detailPopup.showPopupWindow();
    }

    /**
     * Builds a new popup on each call. Which entries are enabled or visible depends on the
     * selection at that moment.
     */
    public final void showMoreMenu() {
        opMorePopup = new OpMorePopup(activity);
        opMorePopup.setPopupGravity(Gravity.TOP | Gravity.RIGHT);
        opMorePopup.setBackground(0);
        // Renaming is offered only when exactly one path is selected.
        opMorePopup.setRenameEnabled(selectedPaths != null && selectedPaths.size() == 1);
        boolean enableGallery = true;
        // The gallery flag is an AND over all selected paths, so a single non-image, non-video
        // file hides the entry.
        for (String selectedPath : selectedPaths) {
            enableGallery = enableGallery & (FileUtils2.isImageFile(selectedPath) || FileUtils2.isVideoFile(selectedPath));
        }
        // An empty selection hides the gallery entry, even though enableGallery stays true when
        // there is nothing to loop over.
        opMorePopup.setSaveGalleryVisible(!ListUtils.isListEmpty(selectedPaths) ? enableGallery : false);
        // The popup mode follows the bar's scheme, which check mode may have set in init.
        opMorePopup.setMode(getOpScheme());
        opMorePopup.setListener(new OpMorePopup.MoreListener() {
            @Override
            public void onCopy() {
                if (ListUtils.isListEmpty(selectedPaths)) {
                    activity.showToast(activity.getString(R.string.toast_copy_file));
                    return;
                }
                // Same permission gate as the bottom bar's copy action.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (Environment.isExternalStorageManager()) {
                        // 已有权限
                    } else {
                        showDeleteConfirm();
                        return;
                    }
                } else {
                    if (!PermissionPresets.hasStoragePermission()) {
                        checkStoragePermission();
                        return;
                    }
                }
                showTargetFolder(activity, false);
            }

            @Override
            public void onMove() {
                if (ListUtils.isListEmpty(selectedPaths)) {
                    activity.showToast(activity.getString(R.string.toast_move_file));
                    return;
                }
                // Same gate as the bar's move action, with the else-if expressing the pre-Android
                // 11 branch.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (Environment.isExternalStorageManager()) {
                        // 已有权限
                    } else {
                        showDeleteConfirm();
                        return;
                    }
                } else if (!PermissionPresets.hasStoragePermission()) {
                    checkStoragePermission();
                    return;
                }
                showTargetFolder(activity, true);
            }

            @Override
            public void onRename() {
                if (ListUtils.isListEmpty(selectedPaths)) {
                    activity.showToast(activity.getString(R.string.toast_select_file_rename));
                    return;
                }
                if (selectedPaths.size() > 1) {
                    activity.showToast(activity.getString(R.string.rename_only_one_file));
                    return;
                }
                // Goes through showInputDialog in rename mode, so the extension is kept and only
                // the base name is edited.
                showInputDialog(false, selectedPaths.get(0));
            }

            @Override
            public void onRenameSuffix() {
                if (ListUtils.isListEmpty(selectedPaths)) {
                    activity.showToast(activity.getString(R.string.toast_select_file_rename));
                    return;
                }
                if (selectedPaths.size() > 1) {
                    activity.showToast(activity.getString(R.string.rename_only_one_file));
                    return;
                }
                // Uses the full-name dialog, so the extension can be changed too. For example,
                // a.txt can become a.md.
                showRenameDialog(selectedPaths.get(0));
            }

            @Override
            public void onViewPath() {
                if (ListUtils.isListEmpty(selectedPaths)) {
                    activity.showToast(activity.getString(R.string.toast_select_file_detail));
                    return;
                }
                if (selectedPaths.size() > 1) {
                    activity.showToast(activity.getString(R.string.detail_only_one_file));
                    return;
                }
                // Without VIP and with the detail limit in force, the user is routed to the
                // membership page instead of seeing details.
                if (!AppConfig.isVip() && AppConfig.isDetailLimited()) {
                    RouteNavigator.openVipComboWithClick(activity, "该操作属于会员权限", "分享_免费个数不足");
                    return;
                }
                showDetail(selectedPaths.get(0));
            }

            @Override
            public void onSaveGallery() {
                if (!AppConfig.isVip() && AppConfig.isSaveGalleryLimited()) {
                    RouteNavigator.openVipComboWithClick(activity, "该操作属于会员权限", "分享_免费个数不足");
                    return;
                }
                // The popup closes before copying starts. saveImages runs on the calling thread.
                opMorePopup.dismiss();
                saveImages();
            }

            @Override
            public void onExport() {

            }
        });
        opMorePopup.showPopupWindow(getOpAnchor());
    }

    /**
     * Full-name rename. The typed text is used as the complete new name, extension included.
     */
    public final void showRenameDialog(String path) {
        renameDialog = new EditDialog(activity, activity.getString(R.string.rename),
                null, null);
        final MyXeditText input = renameDialog.getInputEdit();
        renameDialog.setTitle(activity.getString(R.string.dialog_title_rename));
        // Prefills the whole file name, extension included, unlike showInputDialog.
        input.setText(FileNameUtils.getFileName(new File(path).getName()));
        input.setFilters(AppHelper.createCommaFilters());

        renameDialog.setOnDialogClickListener(new EditDialog.EditDialogListener() {
            @Override
            public void onCancel() {
                renameDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                String newName = input.getText().toString().trim();
                if (TextUtils.isEmpty(newName)) {
                    activity.showToast(activity.getString(R.string.toast_edit_empty));
                    return;
                }
                // As in showInputDialog, nothing happens while more than one path is selected.
                if (selectedPaths.size() > 1) {
                    return;
                }

                File parentFile = new File(path).getParentFile();
                if (null != parentFile && parentFile.listFiles() != null) {
                    if (parentFile.listFiles() != null) {
                        List<File> tmpList = Arrays.asList(parentFile.listFiles());
                        for (int i = 0; i < tmpList.size(); i++) {
                            // Compares the exact typed name against siblings, skipping the entry
                            // at path, so keeping the same name is allowed.
                            if (tmpList.get(i).getName().equals(newName) &&
                                    !path.equals(tmpList.get(i).getPath())) {
                                ToastUtils.showToast(activity.getString(R.string.toast_filename_repetition));
                                return;
                            }
                        }
                    }
                    renameDialog.dismiss();

                    String oldFilePath;
                    if (new File(path).isDirectory()) {
                        FileUtils.rename(path, newName);
                    } else {
                        // oldFilePath is the renamed file's new location. It is broadcast so media
                        // listings pick up the new name.
                        oldFilePath = parentFile.getAbsolutePath() + File.separator + newName;
                        FileUtils.rename(path, newName);
                        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_STARTED, Uri.fromFile(new File(oldFilePath))));
                        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(oldFilePath))));
                    }

                    activity.showToast(activity.getString(R.string.toast_rename_suc));
                    if (callback != null) {
                        callback.onRenamed(newName);
                    }
                } else {
                    // Reached when the parent is missing or cannot be listed. The dialog stays
                    // open.
                    activity.showToast(activity.getString(R.string.toast_rename_fail));
                }
            }
        });
        renameDialog.show();
    }

    /**
     * Explains all-files access using the preset items. Confirming calls
     * DeviceInfo.requestAllFilesAccess, and cancelling only closes the dialog.
     */
    public final void showManageStorageDialog() {
        if (storageHintDialog == null) {
            storageHintDialog = new PermissionDialog(activity, PermissionPresets.createManageStorageItems());
        }

        // The listener is reassigned on every call, while the dialog object itself is reused.
        storageHintDialog.setOnDialogClickListener(new PermissionDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                DeviceInfo.requestAllFilesAccess(activity);
            }

            @Override
            public void onCancel() {
            }
        });
        storageHintDialog.showDialog();
    }

    public int getOpScheme() {
        // Reads the scheme straight from the bar, so it needs init to have set opView.
        return opView.getScheme();
    }

    public View getOpAnchor() {
        // The more-menu popup is anchored to the bar view.
        return opView;
    }

    public final void refreshOpView() {
        // The null check allows login or user-info events to be handled safely even if opView was
        // never set.
        if (opView != null) {
            opView.updateVipBadge();
        }
    }

    /**
     * When read access is missing and an earlier refusal was recorded by requestStoragePermission,
     * the settings dialog is shown instead of prompting again. Otherwise the explanation popup is
     * shown and the request starts; onNext later closes the popup.
     */
    public void checkAndRequestPermission() {
        boolean is_refuse_write_permission = (boolean) ConfigHelper.getPref("is_refuse_write_permission",
                false);
        if (!rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) && is_refuse_write_permission) {
            //没有开启读写权限
            AppHelper.showGoSettingsDialog(activity, activity.getResources().getString(
                    cn.daltaro.zld.zip.zipcommonlib.R.string.permission_refuse_write_and_read));
            return;
        }

        // Created on first use and reused, so requestStoragePermission can dismiss the same
        // instance.
        if (permissionHintPop == null) {
            permissionHintPop = new PermissionApplyHintPop(activity, PermissionPresets.createStorageItems());
        }

        permissionHintPop.showPopupWindow();
        requestStoragePermission();
    }

    /**
     * Android 11及以上，显示“去设置”对话框
     */
    public final void showDeleteConfirm() {
        // Shown by move, copy and delete on Android 11 and above when all-files access is missing.
        // The dialog is cached after the first call.
        if (manageStorageDialog == null) {
            manageStorageDialog =
                    new BaseHitDialog(activity, "由于Android 11及以上系统限制， 文件编辑需要授予文件管理权限!请前往设置。", "取消", "去设置");
        }
        // The listener is set on every call. Confirming dismisses the dialog and opens the system
        // settings page.
        manageStorageDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onLeftClick() {
                manageStorageDialog.dismiss();
            }

            @Override
            public void onRightClick() {
                manageStorageDialog.dismiss();
                openManageStorageSettings();
            }
        });
        manageStorageDialog.show();
    }

    public final void openManageStorageSettings() {
        // Opens the system all-files-access page for this package. Nothing here waits for the
        // result, so the next action checks the permission again.
        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }
}

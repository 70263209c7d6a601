/*
 * Turns taps on a file-manager action bar and its "more" menu into checked file operations on one
 * shared selection list. bind stores the activity, bar view, selection and listener, picks a bar
 * layout in restricted mode and installs the click handlers. Each handler checks the selection
 * and, on Android 11 and later, all-files access, then opens a popup or a confirmation dialog.
 * Copy, move, delete and recover end in FileOperationListener callbacks, while rename and
 * new-folder change the disk here. Selection entries may be String paths, FileSelectBean or
 * ImageInfo, each reduced to a path the same way, and bind must run before any show method because
 * they all read the fields it sets.
 */
package app.recover2;

import android.content.ContentResolver;
import app.util3.DocumentFileResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.documentfile.provider.DocumentFile;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.FileSelectBean;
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
import cn.misatix.data.recover.core.recover.entity.ImageInfo;
import cn.misatix.file.manager.R;
import cn.misatix.file.manager.widget.FileManagerOpView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.FileUtils;
import com.bumptech.glide.Glide;

import app.dialog.EditDialog;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.AppHolder;
import app.event.RxBus;
import app.config.AppConfig;
import app.config5.RouteNavigator;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.util3.FileIconHelper;
import app.util3.FileExistenceUtils;
import util.FileNameUtils;
import util.FilePathUtils;
import app.util3.FileUtils2;
import app.util3.ListUtils;
import util.SettingUtils;
import app.util3.ToastUtils;

public class FileOperationHelper {
    /**
     * Set by create, so it always refers to the helper made by the latest create call, bound or
     * not.
     */
    static public FileOperationHelper instance;


    /**
     * Returns a new, unbound helper and replaces the static instance with it; every field stays
     * null until bind is called.
     */
    public static FileOperationHelper create() {
        instance = new FileOperationHelper();
        return instance;
    }

    /**
     * Callbacks that do the work once the user has confirmed. dirPath is the folder picked in the
     * target-folder popup, and onRename receives the name as typed, without any extension added.
     */
    public interface FileOperationListener {
        void onCopy(List selectList, String dirPath);

        void onMove(List selectList, String dirPath);

        void onDelete(List selectList);

        void onRename(String name);

        void onRecover(List selectList);
    }

    public BaseActivity activity;
    public FileManagerOpView opView;
    /**
     * The caller's list is stored by reference, so every handler reads the selection as it is at
     * tap time, not at bind time. Elements may be String, FileSelectBean or ImageInfo.
     */
    public List selectedItems;
    public FileOperationListener listener;
    public EditDialog inputDialog, renameDialog;
    /**
     * Each show method builds a new dialog into its field on every call, except permissionDialog,
     * which is built once and then reused.
     */
    public BaseHitDialog deleteDialog, copyMoveDialog, permissionDialog, recoverDialog, convertDialog;
    public FileDetailPopup detailPopup;
    public TargetFolderPopup targetFolderPopup;
    public OpMorePopup morePopup;

    /**
     * Wires the helper to one screen: stores the four arguments, adjusts the bar for restricted
     * mode, installs the bar click handlers and subscribes to account events tied to the activity
     * lifecycle.
     */
    public void bind(BaseActivity activity, FileManagerOpView opView, List selectedItems, FileOperationListener listener) {
        this.selectedItems = selectedItems;
        this.activity = activity;
        this.opView = opView;
        this.listener = listener;
        boolean recover = AppConfig.isRestrictedMode();
        // The share button is hidden whenever restricted mode is on.
        opView.setShareVisible(!recover);
        if (AppConfig.isRestrictedMode()) {
            // In restricted mode, the bar scheme is chosen by the app's package name: one group
            // gets scheme 2 and the other gets scheme 3. Any other package keeps the view's
            // current scheme. showMoreMenu later reads this scheme back through getScheme.
            switch (activity.getPackageName()) {
                case "cn.yunzhimi.zip.fileunzip":
                case "cn.zhixiaohui.unzip.rar":
                case "cn.daltaro.zld.compression.unzip":
                case "cn.mashanghudong.unzipmaster":
                    opView.setScheme(2);
                    break;

                case "cn.zhixiaohui.zipfiles":
                case "cn.yunzhimi.zipfile.compress":
                case "cn.daltaro.zld.zipviewer":
                case "cn.mashanghudong.zip.allround":
                    opView.setScheme(3);
                    break;
                default:
            }
        }
        opView.setFileManagerBottomOpViewClickListener(new FileManagerOpView.OpViewClickListener() {
            @Override
            public void onCopy() {
                // An empty selection only shows a toast, so the target-folder popup never opens
                // with nothing to copy.
                if (ListUtils.isListEmpty(selectedItems)) {
                    activity.showToast(activity.getString(R.string.toast_copy_file));
                    return;
                }
                // From Android 11 (API R) on, file edits need all-files access. Without it the
                // permission dialog opens and the copy stops here, so the user has to tap again
                // after granting.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    //判断是否具有所有文件访问权限
                    if (!Environment.isExternalStorageManager()) {
                        showPermissionDialog();
                        return;
                    }
                }
                // false selects copy mode. The folder the user picks goes through
                // onTargetFolderChosen to showCopyMoveDialog.
                showTargetFolderPopup(activity, false);
            }

            @Override
            public void onMove() {
                if (ListUtils.isListEmpty(selectedItems)) {
                    activity.showToast(activity.getString(R.string.toast_move_file));
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    //判断是否具有所有文件访问权限
                    if (!Environment.isExternalStorageManager()) {
                        showPermissionDialog();
                        return;
                    }
                }
                showTargetFolderPopup(activity, true);
            }

            @Override
            public void onDelete() {
                if (ListUtils.isListEmpty(selectedItems)) {
                    activity.showToast(activity.getString(R.string.toast_hit_del));
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    //判断是否具有所有文件访问权限
                    if (!Environment.isExternalStorageManager()) {
                        showPermissionDialog();
                        return;
                    }
                }
                // The shared list itself is passed on, so the count in the dialog and the list
                // given to onDelete are the live selection.
                showDeleteDialog(selectedItems);
            }

            @Override
            public void onMore() {
                showMoreMenu();
            }

            @Override
            public void onShare() {

                // Sharing skips the all-files access check that copy, move and delete make.
                if (ListUtils.isListEmpty(selectedItems)) {
                    activity.showToast(activity.getString(R.string.toast_select_file_share));
                    return;
                }
                ArrayList<File> files = new ArrayList<>();
                for (int i = 0; i < selectedItems.size(); i++) {
                    Object o = selectedItems.get(i);
                    String path = "";
                    if (o instanceof String) {
                        path = ((String) o);
                    } else if (o instanceof FileSelectBean) {
                        path = ((FileSelectBean) o).getFile().getPath();
                    } else if (o instanceof ImageInfo) {
                        path = ((ImageInfo) o).getImgPath();
                    }
                    // One directory anywhere in the selection stops the whole share with a toast.
                    // Files collected before it are dropped and no event is posted.
                    if (new File(path).isDirectory()) {
                        activity.showToast(activity.getString(R.string.toast_no_is_file));
                        return;
                    }
                    files.add(new File(path));
                }
                // Sharing is not done here: the event carries the activity and the files to
                // whatever subscribes to ShareFileEvent on the bus.
                RxBus.getInstance().post(new ShareFileEvent(activity, files));
            }

            @Override
            public void onUnzip() {
                if (ListUtils.isListEmpty(selectedItems)) {
                    activity.showToast(activity.getString(R.string.toast_select_file_unzip));
                    return;
                }
                List list = new ArrayList<>();

                for (int i = 0; i < selectedItems.size(); i++) {
                    Object o = selectedItems.get(i);
                    String path = "";
                    if (o instanceof String) {
                        path = ((String) o);
                    } else if (o instanceof FileSelectBean) {
                        path = ((FileSelectBean) o).getFile().getPath();
                    } else if (o instanceof ImageInfo) {
                        path = ((ImageInfo) o).getImgPath();
                    }
                    // Each item's extension must pass isSplitArchivePart. The first item that
                    // fails stops the loop with a toast, so the unzip screen opens only when every
                    // item passes.
                    if (!FileUtils2.isSplitArchivePart(FileNameUtils.getFileExtension(path))) {
                        activity.showToast(activity.getString(R.string.toast_no_is_zip));
                        return;
                    }

                    String v = FileNameUtils.getFileName(path);

                    if (v.endsWith(".rar")) {
                        // For .rar names, a part number is accepted only for the first volume. For
                        // example, "a.part1.rar" passes, while "a.part2.rar" and "a.part10.rar"
                        // are rejected because they contain ".part" but none of ".part1.",
                        // ".part01." or ".part001.". A plain "a.rar" passes.
                        if (v.contains(".part") && !v.contains(".part1.") && !v.contains(".part01.") && !v.contains(".part001.")) {
                            activity.showToast(activity.getString(R.string.toast_no_is_zip));
                            return;
                        }
                    }
                    // The path is run through resolvePath before it is stored. The list then goes
                    // to the confirm screen as JSON under "key_unzip_path".
                    list.add(FilePathUtils.resolvePath(path));
                }
                Bundle bundle = new Bundle();
                bundle.putString("key_unzip_path", GsonUtils.toJson(list));
                activity.startActivity(ComfirUnzipActivity.class, bundle);
            }

            @Override
            public void onZip() {
                if (ListUtils.isListEmpty(selectedItems)) {
                    activity.showToast(activity.getString(R.string.toast_select_file_zip));
                    return;
                }
                // Zip takes every selected path as it is, with no type, directory or resolvePath
                // check, and passes them as JSON under "key_zip_path".
                List<String> list = new ArrayList<>();
                for (int i = 0; i < selectedItems.size(); i++) {
                    Object o = selectedItems.get(i);
                    String path = "";
                    if (o instanceof String) {
                        path = ((String) o);
                    } else if (o instanceof FileSelectBean) {
                        path = ((FileSelectBean) o).getFile().getPath();
                    } else if (o instanceof ImageInfo) {
                        path = ((ImageInfo) o).getImgPath();
                    }
                    list.add(path);
                }
                Bundle bundle = new Bundle();
                bundle.putString("key_zip_path", GsonUtils.toJson(list));
                activity.startActivity(ComfirZipActivity.class, bundle);
            }
        });

        registerEvents();
    }

    /**
     * Subscribes to user-info and login events on the main thread, and both refresh the VIP badge.
     * Every bind call adds a new pair of subscriptions, and each pair is disposed when that
     * activity is destroyed.
     */
    public final void registerEvents() {
        CompositeDisposable disposables = new CompositeDisposable();
        disposables.add(RxBus.getInstance().toObservable(UpdataUserInfoEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe((event -> {
            onUserInfoUpdated(event);
        })));
        disposables.add(RxBus.getInstance().toObservable(LoginEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe((event -> {
            onLoginEvent(event);
        })));
        // The subscriptions end with the screen, so the bus no longer holds a closed screen
        activity.getLifecycle().addObserver((LifecycleEventObserver) (source, lifecycleEvent) -> {
            if (lifecycleEvent == Lifecycle.Event.ON_DESTROY) {
                disposables.dispose();
            }
        });
    }

    private void onUserInfoUpdated(UpdataUserInfoEvent event) throws Exception {
        refreshOpView();
    }

    private void onLoginEvent(LoginEvent event) throws Exception {
        refreshOpView();
    }

    /**
     * Reached when a name already exists in the target folder. On confirm, each selected item
     * whose name already exists there is deleted from the target first. The listener then receives
     * the full selection and dirPath. Cancel only dismisses, so nothing is copied or moved.
     */
    public final void showConvertDialog(boolean isCopy, String path) {
        convertDialog = new BaseHitDialog(activity, activity.getString(R.string.toast_covert),
                activity.getString(R.string.cancel), activity.getString(R.string.sure));
        convertDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onRightClick() {
                convertDialog.dismiss();
                for (Object o : selectedItems) {
                    String s = "";
                    if (o instanceof String) {
                        s = ((String) o);
                    } else if (o instanceof FileSelectBean) {
                        s = ((FileSelectBean) o).getFile().getPath();
                    } else if (o instanceof ImageInfo) {
                        s = ((ImageInfo) o).getImgPath();
                    }

                    // The target entry is the folder plus the item's file name. For example,
                    // folder "/sdcard/Download" and item "/sdcard/a.jpg" give
                    // "/sdcard/Download/a.jpg".
                    String fpath = path + File.separator + FileNameUtils.getFileName(s);
                    if (FileExistenceUtils.exists(fpath)) {
                        FileExistenceUtils.deleteFile(fpath);
                        // Glide caches are cleared so stale thumbnails of the deleted file are not
                        // shown. Glide requires clearMemory on the main thread and clearDiskCache
                        // off it, which is why the disk clear runs on a new thread.
                        Glide.get(activity).clearMemory();
                        new Thread(() -> clearDiskCache()).start();
                    }
                }
                if (isCopy) {
                    if (listener != null) {
                        listener.onCopy(selectedItems, path);
                    }
                } else {
                    if (listener != null) {
                        listener.onMove(selectedItems, path);
                    }
                }
            }

            // Runs only on the worker thread started above, because Glide rejects a disk-cache
            // clear on the main thread.
            private void clearDiskCache() {
                Glide.get(activity).clearDiskCache();
            }

            @Override
            public void onLeftClick() {
                convertDialog.dismiss();

            }
        });
        convertDialog.show();
    }

    /**
     * Confirms a copy or move into path. The message uses the localized copy or move word, chosen
     * by isCopy. On confirm, it also closes targetFolderPopup, so it expects showTargetFolderPopup
     * to have run first.
     */
    public final void showCopyMoveDialog(boolean isCopy, String path) {
        copyMoveDialog = new BaseHitDialog(activity, activity.getString(R.string.toast_copy_or_move, isCopy ? activity.getString(R.string.copy) : activity.getString(R.string.move)), null, null);
        copyMoveDialog.setDialogType(1);
        copyMoveDialog.setContent(activity.getString(R.string.toast_copy_or_move, isCopy ? activity.getString(R.string.copy) : activity.getString(R.string.move)));
        copyMoveDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onRightClick() {
                targetFolderPopup.dismiss();
                copyMoveDialog.dismiss();
                // Only the existence of a clash is checked here. The first clash hands control to
                // showConvertDialog and returns without calling the listener, and the convert
                // dialog then checks every item again.
                for (Object o : selectedItems) {
                    String s = "";
                    if (o instanceof String) {
                        s = ((String) o);
                    } else if (o instanceof FileSelectBean) {
                        s = ((FileSelectBean) o).getFile().getPath();
                    } else if (o instanceof ImageInfo) {
                        s = ((ImageInfo) o).getImgPath();
                    }

                    if (FileExistenceUtils.exists(path + File.separator + FileNameUtils.getFileName(s))) {
                        showConvertDialog(isCopy, path);
                        return;
                    }
                }
                // No name clashes were found, so the listener is called directly with the whole
                // selection and the chosen folder.
                if (isCopy) {
                    if (listener != null) {
                        listener.onCopy(selectedItems, path);
                    }
                } else {
                    if (listener != null) {
                        listener.onMove(selectedItems, path);
                    }
                }
            }

            @Override
            public void onLeftClick() {
                copyMoveDialog.dismiss();
            }
        });
        copyMoveDialog.show();
    }

    /**
     * The parameter hides the field of the same name, so the count in the dialog and the list
     * passed to onDelete are exactly what the caller passed in.
     */
    public final void showDeleteDialog(List selectedItems) {
        deleteDialog = new BaseHitDialog(activity, activity.getString(R.string.toast_del_file), null, null);
        deleteDialog.setDialogType(1);
        // The count is turned into a string for the format argument, so a 3-item selection fills
        // in "3".
        deleteDialog.setContent(activity.getString(R.string.toast_del_file_length, selectedItems.size() + ""));
        deleteDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onRightClick() {
                deleteDialog.dismiss();
                if (listener != null) {
                    listener.onDelete(selectedItems);
                }
            }

            @Override
            public void onLeftClick() {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();
    }

    /**
     * One dialog serves both new-folder and rename by base name. In rename mode the input starts
     * with the name without its extension, and the original extension is added back on confirm. In
     * both modes, path supplies the parent folder.
     */
    public final void showNewFolderOrRenameDialog(boolean isNewFolder, String path) {
        inputDialog = new EditDialog(activity, activity.getString(R.string.dialog_title_newfolder), null, null);
        final MyXeditText input = inputDialog.getInputEdit();
        if (isNewFolder) {
            inputDialog.setTitle(activity.getString(R.string.dialog_title_newfolder));
            input.setHint(activity.getString(R.string.edit_hit_def));
        } else {
            inputDialog.setTitle(activity.getString(R.string.dialog_title_rename));
            input.setText(FileNameUtils.getFileNameNoExtension(new File(path).getName()));
        }
        input.setFilters(FilePathUtils.getNameFilters());
        inputDialog.setOnDialogClickListener(new EditDialog.EditDialogListener() {
            @Override
            public void onConfirm() {
                // Input is trimmed. A blank result shows a toast and keeps the dialog open.
                String v = input.getText().toString().trim();
                if (TextUtils.isEmpty(v)) {
                    activity.showToast(activity.getString(R.string.toast_edit_empty));
                    return;
                }
                // With more than one item selected, confirm returns without a toast and the dialog
                // stays open.
                if (selectedItems.size() > 1) {
                    return;
                }

                // Paths under Android/data are renamed through the document provider instead of
                // java.io.File. A failure there is printed and the dialog stays open.
                if (MediaFileHelper.isAndroidDataPath(path)) {
                    // For Android/data paths, the new name keeps the original extension: "x.txt"
                    // with input "y" becomes "y.txt", and a name with no extension gets the input
                    // alone. No sibling name check is made in this branch.
                    DocumentFile documentFile = DocumentFileResolver.getDocumentFile(AppHolder.getApplication(), path);
                    ContentResolver resolver = AppHolder.getApplication().getContentResolver();
                    try {
                        DocumentsContract.renameDocument(resolver, documentFile.getUri(), TextUtils.isEmpty(FileNameUtils.getFileExtension(path)) ? v : v + "." + FileNameUtils.getFileExtension(path));
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    // The dialog closes only after renameDocument returns without throwing.
                    inputDialog.dismiss();
                    activity.showToast(activity.getString(R.string.toast_rename_suc));
                } else {

                    // Sibling check: the candidate is the input plus "." and the original
                    // extension, unless path is a directory or has no extension. A match on a
                    // different path shows a toast and keeps the dialog open. A match on path
                    // itself, meaning the same name, is allowed. For example, renaming "/s/a.txt"
                    // to "b" while "/s/b.txt" exists is rejected.
                    File fileParent = new File(path).getParentFile();
                    // When listFiles returns null, the parent is treated as empty and no clash can
                    // be found.
                    List<File> list = fileParent.listFiles() == null ? new ArrayList<>() : Arrays.asList(fileParent.listFiles());
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getName().equals(v + (new File(path).isDirectory() || TextUtils.isEmpty(FileNameUtils.getFileExtension(path)) ? "" : ("." + FileNameUtils.getFileExtension(path))))) {
                            if (!path.equals(list.get(i).getPath())) {
                                ToastUtils.showToast(activity.getString(R.string.toast_filename_repetition));
                                return;
                            }
                        }
                    }
                    inputDialog.dismiss();

                    if (isNewFolder) {
                        // The new folder is created next to path, inside its parent, with the
                        // typed name. createOrExistsDir also succeeds when that folder already
                        // exists.
                        FileUtils.createOrExistsDir(fileParent.getPath() + File.separator + v);
                        activity.showToast(activity.getString(R.string.toast_new_folder));
                    } else {
                        if (new File(path).isDirectory()) {
                            // A directory gets the typed name as its whole name, with no extension
                            // appended.
                            FileUtils.rename(path, v);
                        } else {
                            // A file keeps its extension. For example, "/s/a.txt" with input "b"
                            // gives newName "b.txt" and finalPath "/s/b.txt".
                            String ext = FileNameUtils.getFileExtension(path);
                            String newName = TextUtils.isEmpty(ext) ? v : v + "." + ext;
                            String finalPath = fileParent.getAbsolutePath() + File.separator + newName;
                            FileUtils.rename(path, newName);
                            // The media scanner is told about the new path so media listings pick
                            // up the renamed file.
                            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_STARTED, Uri.fromFile(new File(finalPath))));
                            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(finalPath))));

                        }
                        activity.showToast(activity.getString(R.string.toast_rename_suc));
                    }
                }


                // Runs after either branch and passes the bare typed name. In the Android/data
                // branch it runs only if renameDocument did not throw.
                if (listener != null) {
                    listener.onRename(v);
                }
            }

            @Override
            public void onCancel() {
                inputDialog.dismiss();
            }
        });
        inputDialog.show();
    }

    /**
     * Renames by full name, extension included, so the user can change the extension too. The
     * input starts with the whole current name, and the typed text becomes the new name exactly,
     * with nothing appended.
     */
    public final void showRenameDialog(String path) {
        renameDialog = new EditDialog(activity, activity.getString(R.string.rename), null, null);
        final MyXeditText input = renameDialog.getInputEdit();

        renameDialog.setTitle(activity.getString(R.string.dialog_title_rename));
        input.setText(FileNameUtils.getFileName(new File(path).getName()));
        input.setFilters(FilePathUtils.getNameFilters());
        renameDialog.setOnDialogClickListener(new EditDialog.EditDialogListener() {
            @Override
            public void onConfirm() {
                String v = input.getText().toString().trim();
                if (TextUtils.isEmpty(v)) {
                    activity.showToast(activity.getString(R.string.toast_edit_empty));
                    return;
                }
                if (selectedItems.size() > 1) {
                    return;
                }
                File fileParent = new File(path).getParentFile();
                // When the parent is missing or cannot be listed, the rename is skipped and the
                // dialog stays open.
                if (fileParent == null || fileParent.listFiles() == null) {
                    activity.showToast(activity.getString(R.string.toast_rename_suc));
                    return;
                }
                if (fileParent.listFiles() != null) {
                    List<File> list = Arrays.asList(fileParent.listFiles());
                    for (int i = 0; i < list.size(); i++) {
                        // The typed name is compared exactly with each sibling. The item's own
                        // entry is excluded by path, so keeping the current name passes.
                        if (list.get(i).getName().equals(v)) {
                            if (!path.equals(list.get(i).getPath())) {
                                ToastUtils.showToast(activity.getString(R.string.toast_filename_repetition));
                                return;
                            }
                        }
                    }
                }
                renameDialog.dismiss();
                if (new File(path).isDirectory()) {
                    FileUtils.rename(path, v);
                } else {
                    // The typed name is used as is. For example, "/s/a.txt" renamed to "a.zip"
                    // gives finalPath "/s/a.zip", which is then announced to the media scanner.
                    String finalPath = fileParent.getAbsolutePath() + File.separator + v;
                    FileUtils.rename(path, v);
                    activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_STARTED, Uri.fromFile(new File(finalPath))));
                    activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(finalPath))));
                }
                activity.showToast(activity.getString(R.string.toast_rename_suc));
                if (listener != null) {
                    listener.onRename(v);
                }
            }

            @Override
            public void onCancel() {
                renameDialog.dismiss();
            }
        });
        renameDialog.show();
    }

    /**
     * Shows a bottom-centred sheet for one path, with a folder icon and the icon FileIconHelper
     * picks for that path.
     */
    public final void showDetailPopup(String path) {
        detailPopup = new FileDetailPopup(activity);
        detailPopup.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        detailPopup.bindFile(path, R.mipmap.common_folder, FileIconHelper.getFileIconRes(path));
        detailPopup.showPopupWindow();
    }

    /**
     * Builds a new folder picker on every call, starting at the root, with the submit label set by
     * isMove. It is stored in the field so showCopyMoveDialog can close it after confirmation.
     */
    public final void showTargetFolderPopup(BaseActivity activity, boolean isMove) {
        targetFolderPopup = new TargetFolderPopup(activity);
        targetFolderPopup.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        targetFolderPopup.resetToRoot();
        targetFolderPopup.setSubmitText(isMove);
        targetFolderPopup.setListener(path -> onTargetFolderChosen(isMove, path));
        targetFolderPopup.showPopupWindow();
    }

    /**
     * Turns the picker's mode into the dialog's flag: isMove true becomes isCopy false, and isMove
     * false becomes isCopy true.
     */
    private void onTargetFolderChosen(boolean isMove, String path) {
        showCopyMoveDialog(!isMove, path);
    }

    public final void refreshOpView() {
        // Does nothing until bind has set opView.
        if (opView != null) {
            opView.updateVipBadge();
        }
    }

    /**
     * Opens the overflow menu anchored to the bar. Rename is enabled only when exactly one item is
     * selected, and the menu mode follows the scheme set in bind. Its copy and move entries repeat
     * the bar's empty-selection and all-files access checks.
     */
    public final void showMoreMenu() {
        morePopup = new OpMorePopup(activity);
        morePopup.setPopupGravity(Gravity.TOP | Gravity.RIGHT);
        morePopup.setOffsetY(0);
        if (selectedItems != null && selectedItems.size() == 1) {
            morePopup.setRenameEnabled(true);
        } else {
            morePopup.setRenameEnabled(false);
        }
        morePopup.setMode(opView.getScheme());
        morePopup.setListener(new OpMorePopup.MoreListener() {
            @Override
            public void onCopy() {
                if (ListUtils.isListEmpty(selectedItems)) {
                    activity.showToast(activity.getString(R.string.toast_copy_file));
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    //判断是否具有所有文件访问权限
                    if (!Environment.isExternalStorageManager()) {
                        showPermissionDialog();
                        return;
                    }
                }
                showTargetFolderPopup(activity, false);
            }

            @Override
            public void onMove() {
                if (ListUtils.isListEmpty(selectedItems)) {
                    activity.showToast(activity.getString(R.string.toast_move_file));
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    //判断是否具有所有文件访问权限
                    if (!Environment.isExternalStorageManager()) {
                        showPermissionDialog();
                        return;
                    }
                }
                showTargetFolderPopup(activity, true);
            }

            @Override
            public void onRenameSuffix() {
                if (ListUtils.isListEmpty(selectedItems)) {
                    activity.showToast(activity.getString(R.string.toast_select_file_rename));
                    return;
                }
                if (selectedItems.size() > 1) {
                    activity.showToast(activity.getString(R.string.rename_only_one_file));
                    return;
                }
                Object o = selectedItems.get(0);
                String path = "";
                if (o instanceof String) {
                    path = ((String) o);
                } else if (o instanceof FileSelectBean) {
                    path = ((FileSelectBean) o).getFile().getPath();
                } else if (o instanceof ImageInfo) {
                    path = ((ImageInfo) o).getImgPath();
                }
                showRenameDialog(path);
            }

            @Override
            public void onRename() {
                if (ListUtils.isListEmpty(selectedItems)) {
                    activity.showToast(activity.getString(R.string.toast_select_file_rename));
                    return;
                }
                if (selectedItems.size() > 1) {
                    activity.showToast(activity.getString(R.string.rename_only_one_file));
                    return;
                }
                Object o = selectedItems.get(0);
                String path = "";
                if (o instanceof String) {
                    path = ((String) o);
                } else if (o instanceof FileSelectBean) {
                    path = ((FileSelectBean) o).getFile().getPath();
                } else if (o instanceof ImageInfo) {
                    path = ((ImageInfo) o).getImgPath();
                }
                showNewFolderOrRenameDialog(false, path);
            }

            @Override
            public void onExport() {
                if (ListUtils.isListEmpty(selectedItems)) {
                    activity.showToast(activity.getString(R.string.toast_select_file_save));
                    return;
                }

                // When the recover-confirm setting is on, a count dialog is shown first. Otherwise
                // the selection goes straight to onRecover.
                if (SettingUtils.isRecoverConfirmEnabled()) {
                    showRecoverDialog(selectedItems);

                } else {
                    listener.onRecover(selectedItems);
                }
            }

            @Override
            public void onViewPath() {
                if (ListUtils.isListEmpty(selectedItems)) {
                    activity.showToast(activity.getString(R.string.toast_select_file_detail));
                    return;
                }
                if (selectedItems.size() > 1) {
                    activity.showToast(activity.getString(R.string.detail_only_one_file));
                    return;
                }
                // Viewing details is limited to VIP users when VIP is required. Everyone else is
                // sent to the VIP screen with two fixed labels, and no popup is shown.
                if (!AppConfig.isVip() && AppConfig.isVipRequired()) {
                    RouteNavigator.openVipComboWithClick(activity, "该操作属于会员权限", "分享_免费个数不足");
                    return;
                }
                Object o = selectedItems.get(0);
                String spath = "";
                if (o instanceof String) {
                    spath = ((String) o);
                } else if (o instanceof FileSelectBean) {
                    spath = ((FileSelectBean) o).getFile().getPath();
                } else if (o instanceof ImageInfo) {
                    spath = ((ImageInfo) o).getImgPath();
                }
                showDetailPopup(spath);
            }

            @Override
            public void onSaveGallery() {
            }
        });
        morePopup.showPopupWindow(opView);
    }

    /**
     * Works like the delete dialog: it shows the size of the list passed in, and only a confirm
     * forwards that same list to onRecover.
     */
    public final void showRecoverDialog(List selectedItems) {
        recoverDialog = new BaseHitDialog(activity, activity.getString(R.string.toast_recover_file), null, null);
        recoverDialog.setDialogType(1);
        recoverDialog.setContent(activity.getString(R.string.toast_recover_file_length, selectedItems.size() + ""));
        recoverDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onRightClick() {
                recoverDialog.dismiss();
                if (listener != null) {
                    listener.onRecover(selectedItems);
                }
            }

            @Override
            public void onLeftClick() {
                recoverDialog.dismiss();
            }
        });
        recoverDialog.show();
    }

    public final void showPermissionDialog() {
        // Built once and reused across calls. The click listener is set again on every call, with
        // the same behaviour each time.
        if (permissionDialog == null) {
            permissionDialog = new BaseHitDialog(activity, "由于Android 11及以上系统限制， 文件编辑需要授予文件管理权限!请前往设置。", "取消", "去设置");
        }
        permissionDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onRightClick() {
                permissionDialog.dismiss();
                requestAllFilesAccess();
            }

            @Override
            public void onLeftClick() {
                permissionDialog.dismiss();
            }
        });
        permissionDialog.show();
    }

    /**
     * Opens the system settings page where the user grants this package all-files access. The
     * result is not observed here, so the user must repeat the action after granting.
     */
    public final void requestAllFilesAccess() {
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }
}

/*
 * Popup of file actions over the current selection held in selectedFiles. Callers set the
 * listener, then call setSelectedFile or updateButtonsForFiles before showing it. Each action
 * dismisses the popup, takes the selected paths at that moment and opens the next step: the unzip
 * screen, a folder picker for copy or move, a delete confirmation, or a rename dialog. Every
 * dismissal, including the one each action makes, reaches the listener's onDismiss.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.dialog.EditDialog;
import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ComfirUnzipActivity;
import razerdp.basepopup.BasePopupWindow;

/**
 * File menu of one archive or of a selection: unzip, copy, move, rename and delete. The file work
 * of copy, move and delete is left to the listener; rename is done here and reported. From the
 * preview screen its unzip entry is used directly: the selected archive goes to
 * ComfirUnzipActivity as a one-path list.
 */
public class FileManagerPop extends BasePopupWindow {
    public Context context;
    public FileBean selectedFile;
    public String from;
    /**
     * Starts empty and is replaced rather than mutated by updateButtonsForFiles.
     */
    public List<FileBean> selectedFiles = new ArrayList<>();
    public FileOperationListener listener;

    public interface FileOperationListener {
        void onMove(List<String> tmpSelecList, String targetPath);

        void onCopy(List<String> tmpSelecList, String targetPath);

        void onDelete(List<String> fileList);

        void onRename(String newPath);

        void onDismiss();
    }

    public FileManagerPop(Context context) {
        super(context);
        this.context = context;
        setContentView(createPopupById(R.layout.popup_file_manager));
        findViewById(R.id.tv_fm_unzip).setOnClickListener(v -> {
            dismiss();
            selectFiles(selectedFiles);
        });
        findViewById(R.id.tv_fm_copy).setOnClickListener(v -> showTargetFolder(false));
        findViewById(R.id.tv_fm_move).setOnClickListener(v -> showTargetFolder(true));
        findViewById(R.id.tv_fm_rename).setOnClickListener(v -> showRenameDialog());
        findViewById(R.id.tv_fm_delete).setOnClickListener(v -> showDeleteDialog());
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) listener.onDismiss();
            }
        });
    }

    public void setListener(FileOperationListener listener) {
        this.listener = listener;
    }

    /**
     * Also records the single bean for triggerPreviewClick; the selection becomes a one-item list,
     * so rename is shown.
     */
    public void setSelectedFile(FileBean fileBean, String from) {
        this.selectedFile = fileBean;
        List<FileBean> list = new ArrayList<>();
        list.add(fileBean);
        updateButtonsForFiles(list, from);
    }

    /**
     * Rename is offered only for exactly one file.
     */
    public void updateButtonsForFiles(List<FileBean> files, String from) {
        // Copies the list, so later changes to the caller's list do not change what the actions
        // work on.
        this.selectedFiles = new ArrayList<>(files);
        this.from = from;
        findViewById(R.id.tv_fm_rename).setVisibility(files.size() == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Uses selectedFile from setSelectedFile rather than selectedFiles, so it unzips just that
     * archive even after updateButtonsForFiles.
     */
    public void triggerPreviewClick() {
        List<FileBean> list = new ArrayList<>();
        list.add(selectedFile);
        selectFiles(list);
    }

    /**
     * Unzips the given archives: their paths go to ComfirUnzipActivity as one list.
     */
    public void selectFiles(List<FileBean> files) {
        List<String> list = new ArrayList<>();
        for (FileBean f : files) list.add(f.getPath());
        Intent intent = new Intent(context, ComfirUnzipActivity.class);
        // The paths travel as one JSON array string under KEY_UNZIP_PATH, for example
        // ["/sdcard/a.zip"] for a single archive.
        intent.putExtra(ComfirUnzipActivity.KEY_UNZIP_PATH, GsonUtils.toJson(list));
        context.startActivity(intent);
    }

    public List<String> paths() {
        List<String> list = new ArrayList<>();
        for (FileBean f : selectedFiles) list.add(f.getPath());
        return list;
    }

    public void showTargetFolder(boolean isMove) {
        dismiss();
        // The paths are captured before the picker opens, so a later change of selection does not
        // affect this copy or move.
        List<String> paths = paths();
        TargetFolderPopup targetFolderPopup = new TargetFolderPopup(context);
        targetFolderPopup.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        targetFolderPopup.resetToRoot();
        targetFolderPopup.setSubmitText(isMove);
        // The chosen folder goes to onMove or onCopy together with the captured paths; with no
        // listener the choice is dropped.
        targetFolderPopup.setListener(path -> {
            if (listener == null) return;
            if (isMove) listener.onMove(paths, path);
            else listener.onCopy(paths, path);
        });
        targetFolderPopup.showPopupWindow();
    }

    public void showDeleteDialog() {
        dismiss();
        List<String> paths = paths();
        BaseHitDialog deleteDialog = new BaseHitDialog(context, context.getString(R.string.toast_del_file), null, null);
        deleteDialog.setDialogType(1);
        // The message is filled with the count as text, for example "3" for three files.
        deleteDialog.setContent(context.getString(R.string.toast_del_file_length, paths.size() + ""));
        deleteDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onRightClick() {
                deleteDialog.dismiss();
                // Confirm closes the dialog before calling onDelete with the captured paths;
                // cancel only closes it.
                if (listener != null) listener.onDelete(paths);
            }

            @Override
            public void onLeftClick() {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();
    }

    /**
     * The new name keeps the file's extension.
     */
    public void showRenameDialog() {
        dismiss();
        // Acts on the first selected path; the rename button is visible only for a one-file
        // selection.
        File file = new File(selectedFiles.get(0).getPath());
        EditDialog renameDialog = new EditDialog(context, context.getString(R.string.rename), null, null);
        renameDialog.setTitle(context.getString(R.string.dialog_title_rename));
        // Prefills the name without its extension, for example report for report.zip.
        renameDialog.getInputEdit().setText(FileUtils.getFileNameNoExtension(file));
        renameDialog.setOnDialogClickListener(new EditDialog.EditDialogListener() {
            @Override
            public void onConfirm() {
                String name = renameDialog.getInputEdit().getText().toString().trim();
                // An empty or all-space name shows a toast and leaves the dialog open for another
                // try.
                if (TextUtils.isEmpty(name)) {
                    android.widget.Toast.makeText(context, R.string.toast_edit_empty, android.widget.Toast.LENGTH_SHORT).show();
                    return;
                }
                String ext = FileUtils.getFileExtension(file);
                // The extension is added back only for regular files: renaming report.zip to notes
                // gives notes.zip, while a folder keeps exactly the typed name.
                if (!TextUtils.isEmpty(ext) && file.isFile()) name = name + "." + ext;
                renameDialog.dismiss();
                // onRename fires only when the rename returned true, and it receives the new
                // absolute path inside the same parent folder.
                if (FileUtils.rename(file, name) && listener != null) {
                    listener.onRename(new File(file.getParent(), name).getAbsolutePath());
                }
            }

            @Override
            public void onCancel() {
                renameDialog.dismiss();
            }
        });
        renameDialog.show();
    }
}

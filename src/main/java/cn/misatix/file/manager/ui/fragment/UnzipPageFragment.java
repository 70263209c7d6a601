/*
 * Shows the folder tree under the app's unzip output directory as a tappable breadcrumb bar above
 * a file list. Users can open entries, pick archives to unzip, and select files to rename, move,
 * copy, delete or inspect. Folder listing and file operations go to a ZipBrowserPresenter, and
 * results return through the FileOperationView callbacks near the end. Three pieces of state are
 * shared across nearly every method: curFolderPath, the breadcrumb list and selectedPaths, the
 * selection that popups, dialogs and the bottom operation bar all act on. addPathItem and every
 * view helper need initView and initRecycleView to have run first, because they touch pathAdapter,
 * fileAdapter and the cached views.
 */
package cn.misatix.file.manager.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseFragment;
import cn.daltaro.zld.zip.zipcommonlib.core.event.MainActivityShowBottomTabEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.FileDetailPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.NavMorePopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.NavSortPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.OpMorePopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.TargetFolderPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ComfirUnzipActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ZipFilePreviewAcivity;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;
import cn.misatix.file.manager.R;
import cn.misatix.file.manager.ui.activity.FileManagerActivity;
import cn.misatix.file.manager.ui.adapter.FileManagerAdapter;
import cn.misatix.file.manager.ui.adapter.FileManagerPathAdapter;
import cn.misatix.file.manager.widget.FileManagerOpView;

import com.blankj.utilcode.util.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.umeng.analytics.MobclickAgent;

import app.download.ZipBrowserPresenter;

import app.dialog.AuditionDialog;
import app.dialog.EditDialog;
import dialog.PermissionDialog;

import app.model.FilePathBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import contracts.FileOperationContract;

import app.util3.AndroidVersion;
import app.util3.AppHelper;
import app.util3.DocumentFileResolver;
import app.util3.FileExistenceUtils;
import app.util3.FileIconHelper;
import util.FileNameUtils;
import app.util3.ListUtils;
import app.util3.ToastUtils;

import app.config4.PathConstants;
import app.config5.AppRouter;
import app.event.RxBus;
import app.filemanager2.AudioPlayUtils;
import app.filemanager2.FileActionController;

/**
 * Plays both the file-operation view for the presenter and the click listener for the nav bar, the
 * select-all text and the unzip buttons.
 */
public class UnzipPageFragment extends BaseFragment<ZipBrowserPresenter>
        implements FileOperationContract.FileOperationView, View.OnClickListener {

    public RelativeLayout navLayout;
    public RelativeLayout navEditLayout;
    public TextView navSelectText;
    public TextView allSelectText;

    public LinearLayout pathLayout;
    public RecyclerView pathRecycler;
    public FileManagerPathAdapter pathAdapter;
    public List<FilePathBean> pathItems = new ArrayList<>();

    public RecyclerView fileRecycler;
    public FileManagerAdapter fileAdapter;
    public FileManagerOpView fileOpView;
    public LinearLayout emptyLayout;
    public Button unzipButton;
    public TextView zipOrUnzipText;
    public FileDetailPopup detailPopup;
    /**
     * Holds the view that started an unzip while storage access was missing. onActivityResult only
     * checks it for null, to decide whether to continue into the archive picker.
     */
    public View pendingUnzipView;

    public PermissionDialog permissionDialog;

    /**
     * Passed to DocumentFileResolver.requestPermission and matched again in onActivityResult to
     * recognise the folder-grant result.
     */
    public static final int REQUEST_CODE_PICK_DIR = 1001;
    /**
     * Reassigned by showFileList on every listing. The new-folder and rename dialogs check names
     * against it for duplicates, so it reflects the most recent listing.
     */
    public List<FileBean> fileList = new ArrayList<>();
    public EditDialog newFolderDialog;
    /**
     * The folder currently listed. Every reload after a change goes through this path.
     */
    public String curFolderPath;
    public NavMorePopup navMorePopup;
    public NavSortPopup navSortPopup;
    public OpMorePopup opMorePopup;
    /**
     * The same list object is handed to FileActionController in initView. It is only cleared and
     * refilled here, never replaced, so both sides keep seeing one selection.
     */
    public List<String> selectedPaths = new ArrayList<>();
    /**
     * Set only by clickEditBtn and cleared only by canselResetView. isEditMode reports it, while
     * row taps ask fileAdapter instead.
     */
    public boolean editMode;
    public AuditionDialog fileInfoPopup;
    public BaseHitDialog deleteDialog;
    public TargetFolderPopup targetFolderPopup;
    public BaseHitDialog copyMoveDialog;
    public BaseHitDialog convertDialog;

    public static UnzipPageFragment newInstance() {
        return new UnzipPageFragment();
    }

    @Override
    public void initEventAndData() {
        // Starts at the unzip output root and makes it the only breadcrumb. goBackFolder never
        // pops that first crumb.
        curFolderPath = PathConstants.UNZIP_DIR;
        loadFolder(curFolderPath);
        addPathItem(getString(R.string.unzip_file), curFolderPath);
    }

    public final void initRecycleView() {
        pathRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        pathAdapter = new FileManagerPathAdapter(R.layout.item_filemanger_title_holder, pathItems);
        pathRecycler.setAdapter(pathAdapter);
        pathAdapter.setOnItemClickListener((adapter, view, position) -> onPathItemClick(adapter, view, position));

        fileAdapter = new FileManagerAdapter(fileList);
        fileAdapter.addFooterView(AppHelper.createDefaultSpacerView(getActivity()));
        fileRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        fileRecycler.setAdapter(fileAdapter);
        fileAdapter.setOnItemClickListener((adapter, view, position) -> onFileItemClick(adapter, view, position));
        fileAdapter.setOnItemLongClickListener((adapter, view, position) -> onFileItemLongClick(adapter, view, position));
        fileAdapter.setOnItemChildClickListener((adapter, view, position) -> onFileChildClick(adapter, view, position));
    }

    /**
     * With document access already granted, opens the archive scan screen at once. Otherwise the
     * tapped view is stored so the flow can resume once access is granted.
     */
    public final void checkStorageAndPick(View view) {
        if (DocumentFileResolver.hasPermission(getActivity())) {
            AppRouter.openScanZipUnzip((BaseActivity) getActivity(), new ArrayList<>(), "压缩包", 1, false, true, 4, 1, true);
        } else {
            pendingUnzipView = view;
            requestStoragePermission();
        }
    }

    public final void requestStoragePermission() {
        // Three outcomes: scoped-storage-only devices and devices that cannot request document
        // access go straight to the scan screen. The rest see the permission dialog first.
        if (AndroidVersion.isScopedStorageOnly()) {
            AppRouter.openScanZipUnzip((BaseActivity) getActivity(), new ArrayList<>(), "压缩包", 1, false, true, 4, 1, true);
            return;
        }
        if (AndroidVersion.canRequestDocumentAccess()) {
            // The dialog and its listener are built once and reused on later requests.
            if (permissionDialog == null) {
                permissionDialog = new PermissionDialog(getActivity(), new PermissionDialog.Listener() {
                    @Override
                    public void onRightClick() {
                        // Launches the system folder picker; the grant arrives in onActivityResult
                        // under REQUEST_CODE_PICK_DIR.
                        DocumentFileResolver.requestPermission(getActivity(), REQUEST_CODE_PICK_DIR);
                    }

                    @Override
                    public void onLeftClick() {
                        // Declining still opens the scan screen, just without the extra folder
                        // grant.
                        permissionDialog.dismiss2();
                        AppRouter.openScanZipUnzip((BaseActivity) getActivity(), new ArrayList<>(), "压缩包", 1, false, true, 4, 1, true);
                    }
                });
            }
            permissionDialog.show();
        } else {
            AppRouter.openScanZipUnzip((BaseActivity) getActivity(), new ArrayList<>(), "压缩包", 1, false, true, 4, 1, true);
        }
    }

    private void onPathItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The last crumb is the folder already shown, so tapping it does nothing.
        if (position == adapter.getItemCount() - 1) {
            return;
        }
        resetViewAfterChange();
        FilePathBean item = pathAdapter.getItem(position);
        curFolderPath = item.getPath();
        loadFolder(item.getPath());

        // Drops every crumb after the tapped one. Example: with 4 crumbs and a tap on position 1,
        // removeCount is 4 - 1 - 1 = 2, leaving crumbs 0 and 1 with the tapped folder last.
        int removeCount = adapter.getItemCount() - position - 1;
        for (int index = 0; index < removeCount; ++index) {
            pathAdapter.removeLastPathItem();
        }
    }

    private void onFileItemClick(BaseQuickAdapter adapter, View view, int position) {
        FileBean item = (FileBean) adapter.getItem(position);
        int itemViewType = adapter.getItemViewType(position);
        // In edit mode a tap only toggles the row's selection and never opens anything.
        if (fileAdapter.isEditMode()) {
            singleSelec(item, position);
            return;
        }
        if (itemViewType == 2) {
            // Entering a directory both lists it and pushes a crumb, so the bar and curFolderPath
            // stay in step with the list.
            if ("directory".equals(item.getFileType())) {
                curFolderPath = item.getPath();
                loadFolder(curFolderPath);
                addPathItem(item.getName(), item.getPath());
            } else if ("image".equals(item.getFileType())) {
                AndroidVersion.openImage(getActivity(), item, 111);
            } else if ("video".equals(item.getFileType())) {
                AndroidVersion.openFile(getActivity(), new File(item.getPath()));
            } else if ("audio".equals(item.getFileType())) {
                AudioPlayUtils.play(getActivity(), item);
            } else if ("archive".equals(item.getFileType())) {
                // Archives are not opened locally. The presenter receives the path together with
                // the confirm-unzip screen's class name.
                mPresenter.openArchive(item.getPath(), ComfirUnzipActivity.class.getName());
            } else {
                AndroidVersion.openFile(getActivity(), new File(item.getPath()));
            }
        } else if (itemViewType == 5) {
            AndroidVersion.openFile(getActivity(), new File(item.getPath()));
        }
    }

    /**
     * A long press switches into edit mode. Returning false leaves it unconsumed, so on release
     * the item click also runs; edit mode is already on by then, so that click selects the
     * pressed row.
     */
    private boolean onFileItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        if (!fileAdapter.isEditMode()) {
            clickEditBtn();
        }
        return false;
    }

    private void onFileChildClick(BaseQuickAdapter adapter, View view, int position) {
        FileBean item = fileAdapter.getItem(position);
        // The checkbox icon toggles selection just like a row tap in edit mode.
        if (view.getId() == R.id.iv_file_selec) {
            singleSelec(item, position);
        } else if (view.getId() == R.id.iv_item_more) {
            // The more icon forces edit mode and makes the pressed row the only entry in
            // selectedPaths, dropping any earlier checkbox picks. Only the highlight marks that
            // row, not its select flag.
            if (!fileAdapter.isEditMode()) {
                clickEditBtn();
            }
            fileAdapter.setHighlightedPosition(position);
            selectedPaths.clear();
            selectedPaths.add(item.getPath());
        }
    }

    public void goBackFolder() {
        // Needs at least two crumbs, so the unzip root can never be popped. After popping, the new
        // last crumb becomes the current folder.
        if (pathAdapter != null && pathAdapter.getData().size() > 1) {
            pathAdapter.removeLastPathItem();
            curFolderPath = pathAdapter.getItem(pathAdapter.getData().size() - 1).getPath();
            loadFolder(curFolderPath);
        }
    }

    public void loadFolder(String path) {
        // A trailing separator is appended before the presenter opens it. The list itself changes
        // only when showFileList is called.
        mPresenter.openFile(new File(path + File.separator));
    }

    /**
     * External entry point for edit mode. It routes to the two helpers so nav bars, op bar, bottom
     * tabs and adapter state switch together.
     */
    public void setEditMode(boolean editing) {
        if (editing) {
            clickEditBtn();
        } else {
            canselResetView();
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Reloads curFolderPath the same way loadFolder does. showMoveFiles calls it after a short
     * delay.
     */
    private void reloadAfterMove() {
        mPresenter.openFile(new File(curFolderPath + File.separator));
    }

    private void handleCopyMoveTarget(boolean isMove, String targetPath) {
        showCopyMoveDialog(isMove, targetPath);
    }

    @Override
    public int getLayoutId() {
        int fragment_unzip = R.layout.fragment_unzip;
        return fragment_unzip;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        navLayout = (RelativeLayout) view.findViewById(R.id.rl_nav);
        navEditLayout = (RelativeLayout) view.findViewById(R.id.rl_nav_edit);
        navSelectText = (TextView) view.findViewById(R.id.tv_nav_selec_text);
        // The three ids are held in locals so the same value serves both the view lookup and the
        // click-listener registration below.
        int tv_nav_allselec = R.id.tv_nav_allselec;
        allSelectText = (TextView) view.findViewById(tv_nav_allselec);
        pathLayout = (LinearLayout) view.findViewById(R.id.ll_path);
        pathRecycler = (RecyclerView) view.findViewById(R.id.recycler_view_path);
        fileRecycler = (RecyclerView) view.findViewById(R.id.recycler_view_file);
        fileOpView = (FileManagerOpView) view.findViewById(R.id.fileManagerOpView);
        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_empty);
        int btn_unzip = R.id.btn_unzip;
        unzipButton = (Button) view.findViewById(btn_unzip);
        int tv_zip_or_unzip = R.id.tv_zip_or_unzip;
        zipOrUnzipText = (TextView) view.findViewById(tv_zip_or_unzip);

        view.findViewById(R.id.iv_nav_more).setOnClickListener(this);
        view.findViewById(R.id.iv_nav_search).setOnClickListener(this);
        view.findViewById(R.id.tv_nav_cansel).setOnClickListener(this);
        view.findViewById(tv_nav_allselec).setOnClickListener(this);
        view.findViewById(btn_unzip).setOnClickListener(this);
        view.findViewById(tv_zip_or_unzip).setOnClickListener(this);

        // Outside edit mode the unzip shortcut text is always visible; clickEditBtn hides it and
        // the reset methods show it again.
        zipOrUnzipText.setVisibility(View.VISIBLE);
        zipOrUnzipText.setText(R.string.go_unzip);

        initRecycleView();

        // The controller drives the bottom operation bar against the shared selectedPaths list.
        // Rename just reloads and leaves edit mode; delete, copy and move are forwarded to the
        // presenter.
        FileActionController.create().init(
            (BaseActivity) getActivity(),
            fileOpView,
            selectedPaths,
            new FileActionController.FileOpCallback() {
                @Override
                public void onRenamed(String oldPath) {
                    loadFolder(curFolderPath);
                    resetViewAfterChange();
                }

                @Override
                public void onDeleted(List<String> paths) {
                    mPresenter.deleteFiles(paths);
                }

                @Override
                public void onCopied(List<String> paths, String targetFolder) {
                    mPresenter.copyFiles(paths, targetFolder);
                }

                @Override
                public void onMoved(List<String> paths, String targetFolder) {
                    mPresenter.moveFiles(paths, targetFolder);
                }
            },
            "解压列表");
    }

    @Override
    public void inject() {
        // Creates the presenter only when none exists, so repeated injection keeps the same
        // instance and its state.
        if (mPresenter == null) {
            mPresenter = new ZipBrowserPresenter();
        }
    }

    public final void addPathItem(String name, String path) {
        FilePathBean pathBean = new FilePathBean();
        pathBean.setNameState(name);
        pathBean.setPath(path);
        pathAdapter.addPathItem(pathBean);
        // Scrolls the bar toward the end so the newly added crumb comes into view.
        pathRecycler.smoothScrollToPosition(pathAdapter.getItemCount());
    }

    // Rebuilds the breadcrumb path, starting at the external storage root
    public final void buildPathStack(String path) {
        pathItems.clear();
        File file = new File(path);
        // Walks upward while the parent exists, inserting each level at index 0, so the list ends
        // up ordered from the top level down to the given folder.
        while (file.getParentFile() != null && file.getParentFile().exists()) {
            FilePathBean pathBean = new FilePathBean();
            pathBean.setNameState(file.getName());
            pathBean.setPath(file.getPath());
            String name = file.getName();
            pathItems.add(0, pathBean);
            file = file.getParentFile();
        }
        String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        FilePathBean pathBean = new FilePathBean();
        pathBean.setNameState(getString(R.string.home_sd));
        pathBean.setPath(absolutePath);
        // Which entry, if any, counts as equal to the storage-root bean depends on FilePathBean
        // equality. When indexOf returns -1 the loop removes nothing and the root entry is simply
        // prepended. Example: levels storage, emulated, 0, Download, a with a match at index 2
        // remove entries 0 to 2, leaving home, Download, a.
        int indexOf = pathItems.indexOf(pathBean);
        for (int index = 0; index <= indexOf; ++index) {
            pathItems.remove(0);
        }
        pathItems.add(0, pathBean);
        pathAdapter.notifyDataSetChanged();
    }

    /**
     * Restores the normal nav bar and clears the selection after an operation, but leaves the
     * editMode field and adapter edit mode untouched; canselResetView is the one that turns both
     * off.
     */
    public final void resetViewAfterChange() {
        navLayout.setVisibility(View.VISIBLE);
        navEditLayout.setVisibility(View.GONE);
        fileOpView.setVisibility(View.GONE);
        zipOrUnzipText.setVisibility(View.VISIBLE);
        navSelectText.setText("");
        allSelectText.setText(getString(R.string.all_select));
        fileAdapter.resetSelectState();
        // Brings the host's bottom tabs back. clickEditBtn hides them so the operation bar has the
        // space.
        RxBus.getInstance().post(new MainActivityShowBottomTabEvent(true));
        selectedPaths.clear();
    }

    public final void clickEditBtn() {
        editMode = true;
        navLayout.setVisibility(View.GONE);
        navEditLayout.setVisibility(View.VISIBLE);
        // Adapter edit mode is what row taps check, so from here on taps select instead of open.
        fileAdapter.setEditMode(true);
        fileOpView.setVisibility(View.VISIBLE);
        navSelectText.setText(getString(R.string.please_select_file));
        RxBus.getInstance().post(new MainActivityShowBottomTabEvent(false));
        zipOrUnzipText.setVisibility(View.GONE);
    }

    public final void canselResetView() {
        // Full exit from edit mode: clears the field, the adapter mode, the selection flags and
        // the shared path list together.
        editMode = false;
        navLayout.setVisibility(View.VISIBLE);
        navEditLayout.setVisibility(View.GONE);
        fileOpView.setVisibility(View.GONE);
        zipOrUnzipText.setVisibility(View.VISIBLE);
        navSelectText.setText("");
        fileAdapter.setEditMode(false);
        allSelectText.setText(getString(R.string.all_select));
        fileAdapter.clearSelection();
        RxBus.getInstance().post(new MainActivityShowBottomTabEvent(true));
        selectedPaths.clear();
    }

    public final void singleSelec(FileBean item, int position) {
        // Uses the state before toggling to pick add or remove, so the path list stays in step
        // with the row flags. Example: two paths selected, tapping an unselected row adds its path
        // and the header reads 3.
        boolean select = item.isSelect();
        item.setSelect(!select);
        fileAdapter.setItem(position, item);
        if (select) {
            selectedPaths.remove(item.getPath());
        } else {
            selectedPaths.add(item.getPath());
        }
        navSelectText.setText(getString(R.string.select_length, "" + selectedPaths.size()));
    }

    public final void showNavMorePopup() {
        // Built once with the new-folder entry hidden. The listener is reattached on every show.
        if (navMorePopup == null) {
            navMorePopup = new NavMorePopup(getActivity());
            navMorePopup.setPopupGravity(85);
            navMorePopup.setBackground(0);
            navMorePopup.setNewFolderVisible(false);
        }
        navMorePopup.setListener(new NavMorePopup.MenuActionListener() {
            @Override
            public void onSortClick() {
                showSortPopup();
            }

            @Override
            public void onNewFolderClick() {
                showNewFolderOrRenameDialog(true, null);
            }

            @Override
            public void onEditClick() {
                clickEditBtn();
            }
        });
        navMorePopup.showPopupWindow(navLayout);
    }

    public final void showTargetFolderPopup(boolean isMove) {
        // Reused across opens, but resetToRoot makes each pick start from the top. The listener is
        // replaced each time, so the latest isMove value decides copy or move.
        if (targetFolderPopup == null) {
            targetFolderPopup = new TargetFolderPopup(getActivity());
            targetFolderPopup.setPopupGravity(81);
        }
        targetFolderPopup.resetToRoot();
        targetFolderPopup.setSubmitText(isMove);
        targetFolderPopup.setListener(new TargetFolderPopup.Listener() {
            @Override
            public void onCommitPath(String path) {
                handleCopyMoveTarget(isMove, path);
            }
        });
        targetFolderPopup.showPopupWindow();
    }

    public final void showNewFolderOrRenameDialog(boolean isNewFolder, String path) {
        // One EditDialog serves both new-folder and rename; title, hint or prefilled text are
        // switched per call.
        if (newFolderDialog == null) {
            newFolderDialog = new EditDialog(getActivity(), getString(R.string.dialog_title_newfolder), null, null);
        }

        final EditDialog dialog = newFolderDialog;
        final MyXeditText inputEdit = dialog.getInputEdit();
        // path is null in new-folder mode. Every later use of path is guarded by isNewFolder
        // first, so it is read only when renaming.
        if (isNewFolder) {
            dialog.setTitle(getString(R.string.dialog_title_newfolder));
            inputEdit.setHint(getString(R.string.edit_hit_def));
        } else {
            dialog.setTitle(getString(R.string.dialog_title_rename));
            // Rename prefills the name without its extension; the extension is added back on
            // confirm.
            inputEdit.setText(FileNameUtils.getFileNameNoExtension(new File(path).getName()));
        }
        inputEdit.setFilters(AppHelper.createCommaFilters());
        dialog.setOnDialogClickListener(new EditDialog.EditDialogListener() {
            @Override
            public void onConfirm() {
                String name = inputEdit.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    showToast(getString(R.string.toast_edit_empty));
                } else {
                    int index = 0;
                    while (index < fileList.size()) {
                        // The name being compared gets the original extension only when renaming a
                        // file. Example: renaming /x/report.zip to data compares against data.zip,
                        // while a folder or a new folder compares the bare name.
                        String extension = isNewFolder || new File(path).isDirectory() ? "" : "." + FileNameUtils.getExtension(path);
                        if (fileList.get(index).getName().equals(name + extension) &&
                            (isNewFolder || !path.equals(fileList.get(index).getPath()))) {
                            if (isNewFolder) {
                                ToastUtils.showToast(getString(R.string.toast_foldername_repetition));
                            } else {
                                ToastUtils.showToast(getString(R.string.toast_filename_repetition));
                            }
                            return;
                        }
                        ++index;
                    }
                    newFolderDialog.dismiss();
                    if (isNewFolder) {
                        FileUtils.createOrExistsDir(curFolderPath + File.separator + name);
                        showToast(getString(R.string.toast_new_folder));
                    } else {
                        if (new File(path).isDirectory()) {
                            FileUtils.rename(path, name);
                        } else {
                            // Keeps the extension only when the original file had one. A file with
                            // no extension is renamed to the bare typed name.
                            FileUtils.rename(path, name + (TextUtils.isEmpty(FileNameUtils.getExtension(path)) ? "" : "." + FileNameUtils.getExtension(path)));
                        }
                        showToast(getString(R.string.toast_rename_suc));
                    }
                    // Both branches reload the folder and leave the edit view, so the new or
                    // renamed entry shows up.
                    loadFolder(curFolderPath);
                    resetViewAfterChange();
                }
            }

            @Override
            public void onCancel() {
                newFolderDialog.dismiss();
            }
        });
        newFolderDialog.show();
    }

    public final void showSortPopup() {
        // Built once and reused; the listener is reattached on every show.
        if (navSortPopup == null) {
            navSortPopup = new NavSortPopup(getActivity());
            navSortPopup.setPopupGravity(85);
            navSortPopup.setBackground(0);
        }
        navSortPopup.setListener(new NavSortPopup.SortListener() {
            @Override
            public void onSortByName() {
                navSortPopup.updateSortIcons(2);
            }

            @Override
            public void onSortByType() {
                navSortPopup.updateSortIcons(1);
            }

            @Override
            public void onSortBySize() {
                navSortPopup.updateSortIcons(3);
            }

            @Override
            public void onSortByTime() {
                navSortPopup.updateSortIcons(4);
            }
        });
        navSortPopup.showPopupWindow(navLayout);
    }

    public final void showOpMorePopup() {
        if (opMorePopup == null) {
            opMorePopup = new OpMorePopup(getActivity());
            opMorePopup.setPopupGravity(53);
            opMorePopup.setBackground(0);
            opMorePopup.setRenameEnabled(false);
        }
        // Rename is enabled only with exactly one selected path, recomputed each time the popup
        // opens.
        if (selectedPaths != null && selectedPaths.size() == 1) {
            opMorePopup.setRenameEnabled(true);
        } else {
            opMorePopup.setRenameEnabled(false);
        }
        opMorePopup.setListener(new OpMorePopup.MoreListener() {
            @Override
            public void onRenameSuffix() {
            }

            @Override
            public void onMove() {
                // Move and copy need at least one selected path before the target picker opens.
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_move_file));
                } else {
                    showTargetFolderPopup(true);
                }
            }

            @Override
            public void onRename() {
                // Rename and detail each need exactly one path and show separate messages for none
                // and for several.
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_select_file_rename));
                } else if (selectedPaths.size() > 1) {
                    showToast(getString(R.string.rename_only_one_file));
                } else {
                    showNewFolderOrRenameDialog(false, selectedPaths.get(0));
                }
            }

            @Override
            public void onCopy() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_copy_file));
                } else {
                    showTargetFolderPopup(false);
                }
            }

            @Override
            public void onSaveGallery() {
            }

            @Override
            public void onViewPath() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_select_file_detail));
                } else if (selectedPaths.size() > 1) {
                    showToast(getString(R.string.detail_only_one_file));
                } else {
                    showFileDetail(selectedPaths.get(0));
                }
            }

            @Override
            public void onExport() {
            }
        });
        opMorePopup.showPopupWindow(fileOpView);
    }

    @Override
    public void onClick(View view) {
        // Ignores rapid repeat taps before any dispatch.
        if (isFastRepeatClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.iv_nav_more) {
            showNavMorePopup();
        } else if (id != R.id.iv_nav_search) {
            if (id == R.id.tv_nav_cansel) {
                canselResetView();
            } else if (id == R.id.tv_nav_allselec) {
                if (fileAdapter.isSelectAll()) {
                    fileAdapter.deselectAll();
                    allSelectText.setText(getString(R.string.all_select));
                } else {
                    fileAdapter.selectAll();
                    allSelectText.setText(getString(R.string.all_not_select));
                }
                selectedPaths.clear();
                // The shared list is rebuilt from the adapter after select-all or deselect-all, so
                // it matches the row flags again.
                selectedPaths.addAll(fileAdapter.getSelectedPaths());
                navSelectText.setText(getString(R.string.select_length, "" + selectedPaths.size()));
            } else if (id == R.id.btn_unzip || id == R.id.tv_zip_or_unzip) {
                // The button and the text both start the same presenter unzip flow and log the
                // same analytics event.
                mPresenter.onUnzipClick(view);
                MobclickAgent.onEvent(getActivity(), "main_btn_unzip");
            }
        }
    }

    // Asks before overwriting files that already exist in the target folder
    public final void showConvertDialog(final boolean isMove, final String targetPath) {
        if (convertDialog == null) {
            convertDialog = new BaseHitDialog(getActivity(), getString(R.string.toast_covert), getString(R.string.cancel), getString(R.string.sure));
        }
        convertDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onRightClick() {
                // Confirming overwrite reruns the chosen operation with selectedPaths as they are
                // at this moment. Copy also moves curFolderPath to the target folder.
                convertDialog.dismiss();
                if (isMove) {
                    mPresenter.moveFiles(selectedPaths, targetPath);
                } else {
                    mPresenter.copyFiles(selectedPaths, targetPath);
                    curFolderPath = targetPath;
                }
            }

            @Override
            public void onLeftClick() {
                convertDialog.dismiss();
            }
        });
        convertDialog.show();
    }

    public final void showDeleteDialog(final List<String> paths) {
        if (deleteDialog == null) {
            deleteDialog = new BaseHitDialog(getActivity(), getString(R.string.toast_del_file), null, null);
            deleteDialog.setDialogType(1);
        }
        // The title is set only when the dialog is first built; the content is refreshed each show
        // with the count of the paths this call received.
        deleteDialog.setContent(getString(R.string.toast_del_file_length, "" + paths.size()));
        deleteDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onRightClick() {
                deleteDialog.dismiss();
                mPresenter.deleteFiles(paths);
            }

            @Override
            public void onLeftClick() {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();
    }

    public final void showCopyMoveDialog(final boolean isMove, final String targetPath) {
        if (copyMoveDialog == null) {
            copyMoveDialog = new BaseHitDialog(getActivity(), getString(R.string.toast_copy_or_move, getString(isMove ? R.string.move : R.string.copy)), null, null);
            copyMoveDialog.setDialogType(1);
        }
        // The content is rebuilt on every show, so it names the current mode even though the title
        // was fixed at creation.
        copyMoveDialog.setContent(getString(R.string.toast_copy_or_move, getString(isMove ? R.string.move : R.string.copy)));
        copyMoveDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onRightClick() {
                targetFolderPopup.dismiss();
                copyMoveDialog.dismiss();

                // Checks each selected file name against the target folder. The first clash hands
                // over to the overwrite dialog instead of running the operation. Example: moving
                // /a/x.zip into /b while /b/x.zip exists opens that dialog.
                for (String path : selectedPaths) {
                    if (FileExistenceUtils.isFileExists(targetPath + File.separator + FileNameUtils.getFileName(path))) {
                        showConvertDialog(isMove, targetPath);
                        return;
                    }
                }
                if (isMove) {
                    mPresenter.moveFiles(selectedPaths, targetPath);
                } else {
                    mPresenter.copyFiles(selectedPaths, targetPath);
                }
            }

            @Override
            public void onLeftClick() {
                copyMoveDialog.dismiss();
            }
        });
        copyMoveDialog.show();
    }

    public final void showFileDetail(String path) {
        if (detailPopup == null) {
            detailPopup = new FileDetailPopup(getActivity());
            detailPopup.setPopupGravity(81);
        }
        // Passes the folder icon together with an icon chosen for this path, and the popup is
        // reused across calls.
        detailPopup.bindFile(path, R.mipmap.common_folder, FileIconHelper.getFileIconRes(path));
        detailPopup.showPopupWindow();
    }

    public void showFileInfo(FileBean bean) {
        if (fileInfoPopup == null) {
            fileInfoPopup = new AuditionDialog(getActivity());
        }
        // The dialog is created once and reused for every file it plays.
        fileInfoPopup.playFile(bean.getName(), bean.getPath(), "");
    }

    public void reloadCurrentFolder() {
        loadFolder(curFolderPath);
    }

    @Override
    public void setLoading(boolean loading) {
        // false resets to the unzip root with a single crumb. Either way the current folder
        // reloads and edit mode is left.
        if (!loading) {
            curFolderPath = PathConstants.UNZIP_DIR;
            pathItems.clear();
            addPathItem(getString(R.string.unzip_file), curFolderPath);
        }
        loadFolder(curFolderPath);
        canselResetView();
    }

    @Override
    public void showFileList(List<FileBean> list) {
        // Replaces the list reference, not its contents, so later duplicate-name checks see the
        // latest listing.
        fileList = list;
        fileAdapter.setList(fileList);
        if (ListUtils.isEmpty(fileList)) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        // The loading dialog is dismissed 2000 ms after the list arrives, posted on the empty
        // view.
        emptyLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
            }
        }, 2000L);
    }

    @Override
    public void showDelFile() {
        // Leaves the edit view first, then reloads so the deleted entries disappear.
        resetViewAfterChange();
        loadFolder(curFolderPath);
    }

    @Override
    public void showRegisteReadWritePermissionSucc(View view) {
        // Lists the current folder only if nothing has been shown yet.
        if (ListUtils.isEmpty(fileAdapter.getData())) {
            loadFolder(curFolderPath);
        }
        if (AndroidVersion.isScopedStorageOnly()) {
            AppRouter.openScanZipUnzip((BaseActivity) getActivity(), new ArrayList<>(), "压缩包", 1, false, true, 4, 1, true);
        } else if (AndroidVersion.needsDocumentAccess()) {
            checkStorageAndPick(view);
        } else {
            AppRouter.openScanZipUnzip((BaseActivity) getActivity(), new ArrayList<>(), "压缩包", 1, false, true, 4, 1, true);
        }
    }

    @Override
    public void showRegisteReadWritePermissionErro(View view) {
    }

    @Override
    public void showCopyFiles(List<String> paths) {
        // Sends media scanner start and scan broadcasts for every path, so the system index picks
        // up the new files.
        for (String path : paths) {
            getActivity().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_STARTED",
                Uri.fromFile(new File(path))));
            getActivity().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                Uri.fromFile(new File(path))));
        }
        canselResetView();
        // Expects at least one path, because it reads paths.get(0). It then opens the file manager
        // on that file's parent folder.
        startActivity(FileManagerActivity.class, FileManagerActivity.createFolderBundle(new File(paths.get(0)).getParent()));
    }

    @Override
    public void showMoveFiles(List<String> paths) {
        for (String path : paths) {
            getActivity().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_STARTED",
                Uri.fromFile(new File(path))));
            getActivity().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                Uri.fromFile(new File(path))));
        }
        canselResetView();
        // The reload of the current folder is posted 100 ms after the view is reset.
        navLayout.postDelayed(() -> reloadAfterMove(), 100L);
    }

    @Override
    public void showTmpUnZipSuc(String unzipPath, String tmpUnzipPath, boolean isPsdFile) {
        // Hands both unzip paths and the flag to the preview screen under these keys.
        Bundle bundle = new Bundle();
        bundle.putString("key_unzip_path", unzipPath);
        bundle.putString("key_tmp_unzip_path", tmpUnzipPath);
        bundle.putBoolean("key_is_need_psd", isPsdFile);
        startActivity(ZipFilePreviewAcivity.class, bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored, whatever their request code.
        if (data == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_PICK_DIR) {
            Uri treeUri = data.getData();
            if (treeUri != null) {
                // The mask keeps only the read and write grant bits from the result flags, the
                // ones takePersistableUriPermission accepts, so the folder grant outlasts this
                // session.
                getActivity().getContentResolver().takePersistableUriPermission(treeUri,
                    data.getFlags() & 3);
                // Resumes the archive picker only if an unzip was waiting for this grant.
                if (pendingUnzipView != null) {
                    AppRouter.openScanZipUnzip((BaseActivity) getActivity(), new ArrayList<>(), "压缩包", 1, false, true, 4, 1, true);
                }
            }
        }
    }
}

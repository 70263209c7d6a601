/*
 * Shows the contents of the unzip output folder as a browsable list with a breadcrumb path bar, a
 * long-press edit mode for selecting several items, and move, copy, delete, rename and detail
 * actions on the selection. Folder loads go through loadFolder to the presenter, which answers
 * through the FileOperationView callbacks: showFileList fills the list, and the show*Files methods
 * react when an operation finishes. The breadcrumb stack lives in pathAdapter, which is built over
 * pathList. The current selection is kept in selectedPaths, which is shared by reference with
 * FileActionController and with every popup and dialog. initView must run before initEventAndData,
 * because addPathItem and refreshPathButtons use pathAdapter and the views that initView sets up.
 */
package cn.misatix.file.manager.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseFragment;
import cn.daltaro.zld.zip.zipcommonlib.core.event.MainActivityShowBottomTabEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.UnzipListUpdataEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ZipListUpdataEvent;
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

import app.config4.PathConstants;

import app.config5.AppRouter;

import app.dialog.AuditionDialog;
import app.dialog.EditDialog;
import dialog.PermissionDialog;

import app.event.RxBus;

import app.filemanager2.AudioPlayUtils;
import app.filemanager2.FileActionController;

import app.model.FilePathBean;

import app.util3.AndroidVersion;
import app.util3.AnalyticsHelper;
import app.util3.AppHelper;
import app.util3.AppLogger;
import app.util3.DeviceInfo;
import app.util3.DocumentFileResolver;
import app.util3.FileExistenceUtils;
import app.util3.FileIconHelper;
import util.FileNameUtils;
import app.util3.ListUtils;
import app.util3.ToastUtils;

import contracts.FileOperationContract;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 解压列表
 */
public class UnzipPageV2Fragment extends BaseFragment<ZipBrowserPresenter>
        implements View.OnClickListener, FileOperationContract.FileOperationView {

    /**
     * Request code passed to DocumentFileResolver.requestGrant and matched in onActivityResult to
     * finish a storage tree grant.
     */
    public static final int REQUEST_GRANT_CODE = 1001;

    public static UnzipPageV2Fragment newInstance() {
        return new UnzipPageV2Fragment();
    }

    public RelativeLayout navLayout;
    public RelativeLayout navEditLayout;
    public TextView navSelectText;
    public TextView allSelectText;
    public LinearLayout pathLayout;
    public RecyclerView pathRecycler;
    public RecyclerView fileRecycler;
    public FileManagerOpView opView;
    public View emptyView;
    public LinearLayout longClickHintLayout;
    public TextView unzipButton;
    public TextView zipOrUnzipText;
    public FileManagerAdapter fileAdapter;
    public FileManagerPathAdapter pathAdapter;
    /**
     * Replaced by the presenter's list in showFileList. The rename dialog checks this list for
     * name clashes, so it has to reflect the current folder.
     */
    public List<FileBean> fileList = new ArrayList<>();

    public String curFolderPath;
    /**
     * Backing list handed to pathAdapter, so clearing it in setLoading or rebuilding it in
     * buildPathList changes the breadcrumb directly. Its size is also read in showFileList to tell
     * whether the root is showing.
     */
    public List<FilePathBean> pathList = new ArrayList<>();
    /**
     * Set to true by clickEditBtn and to false by canselResetView, and exposed through isEditMode.
     * Item taps read the adapter's own edit flag instead.
     */
    public boolean editMode;
    /**
     * The same list instance is given to FileActionController in initView, so it is only ever
     * cleared and refilled in place. Assigning a new list would leave the controller working on a
     * stale selection.
     */
    public List<String> selectedPaths = new ArrayList<>();

    public AuditionDialog shareHelper;
    public BaseHitDialog convertDialog;
    public BaseHitDialog deleteDialog;
    public EditDialog newNameDialog;
    public NavSortPopup navSortPopup;
    public NavMorePopup navMorePopup;
    public OpMorePopup opMorePopup;
    public TargetFolderPopup targetFolderPopup;
    public BaseHitDialog copyMoveDialog;
    public FileDetailPopup detailPopup;
    /**
     * View that triggered the storage-permission flow. It is kept so the archive picker can be
     * reopened after the grant result arrives.
     */
    public View pendingGrantView;
    public PermissionDialog permissionDialog;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_unzip_v2;
    }

    @Override
    public void initEventAndData() {
        // Starts at the unzip output root and pushes it as the first breadcrumb, which makes the
        // breadcrumb size 1 at the root level.
        curFolderPath = PathConstants.UNZIP_DIR;
        loadFolder(curFolderPath);
        addPathItem(getString(R.string.unzip_file), curFolderPath);
    }

    public final void initRecycleView() {
        // The breadcrumb scrolls horizontally, one item per folder level from the root to the
        // current folder.
        pathRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        pathAdapter = new FileManagerPathAdapter(R.layout.item_filemanger_title_holder, pathList);
        pathRecycler.setAdapter(pathAdapter);
        pathAdapter.setOnItemClickListener((adapter, view, position) -> onPathItemClick(adapter, view, position));

        fileAdapter = new FileManagerAdapter(fileList);
        // The "new" tag starts on because the root folder loads first. showFileList recomputes the
        // tag on every load.
        fileAdapter.setShowNewTag(true);
        // The footer spacer keeps the last row from ending flush with the bottom edge.
        fileAdapter.addFooterView(AppHelper.createDefaultSpacerView(getActivity()));
        fileRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        fileRecycler.setAdapter(fileAdapter);
        fileAdapter.setOnItemClickListener((adapter, view, position) -> onFileItemClick(adapter, view, position));
        fileAdapter.setOnItemLongClickListener((adapter, view, position) -> onFileItemLongClick(adapter, view, position));
        fileAdapter.setOnItemChildClickListener((adapter, view, position) -> onFileChildClick(adapter, view, position));
    }

    @Override
    public void initView(View mRoot) {
        super.initView(mRoot);
        navLayout = mRoot.findViewById(R.id.rl_nav);
        navEditLayout = mRoot.findViewById(R.id.rl_nav_edit);
        navSelectText = mRoot.findViewById(R.id.tv_nav_selec_text);
        allSelectText = mRoot.findViewById(R.id.tv_nav_allselec);
        pathLayout = mRoot.findViewById(R.id.ll_path);
        pathRecycler = mRoot.findViewById(R.id.recycler_view_path);
        fileRecycler = mRoot.findViewById(R.id.recycler_view_file);
        opView = mRoot.findViewById(R.id.fileManagerOpView);
        emptyView = mRoot.findViewById(R.id.ll_empty);
        longClickHintLayout = mRoot.findViewById(R.id.ll_hit_longclick);
        unzipButton = mRoot.findViewById(R.id.btn_unzip);
        zipOrUnzipText = mRoot.findViewById(R.id.tv_zip_or_unzip);

        mRoot.findViewById(R.id.iv_nav_more).setOnClickListener(this);
        mRoot.findViewById(R.id.iv_nav_search).setOnClickListener(this);
        mRoot.findViewById(R.id.tv_nav_cansel).setOnClickListener(this);
        mRoot.findViewById(R.id.tv_nav_allselec).setOnClickListener(this);
        mRoot.findViewById(R.id.btn_unzip).setOnClickListener(this);
        if (zipOrUnzipText != null) {
            zipOrUnzipText.setOnClickListener(this);
        }

        mRoot.findViewById(R.id.tv_help).setOnClickListener(this);
        zipOrUnzipText.setVisibility(View.VISIBLE);
        zipOrUnzipText.setText(R.string.go_unzip);
        initRecycleView();
        // Wires the bottom operation bar to the shared selection. Move, copy and delete are
        // forwarded to the presenter, which later calls showMoveFiles, showCopyFiles or
        // showDelFile. A rename only reloads the current folder and leaves edit mode.
        FileActionController.create().init((BaseActivity) getActivity(), opView, selectedPaths, new FileActionController.FileOpCallback() {
            @Override
            public void onMoved(List<String> paths, String targetPath) {
                mPresenter.moveFiles(paths, targetPath);
            }

            @Override
            public void onCopied(List<String> paths, String targetPath) {
                mPresenter.copyFiles(paths, targetPath);
            }

            @Override
            public void onDeleted(List<String> paths) {
                mPresenter.deleteFiles(paths);
            }

            @Override
            public void onRenamed(String newPath) {
                loadFolder(curFolderPath);
                resetNavBar();
            }
        }, "解压列表");
        // Shows or hides the unzip button for the initial breadcrumb depth. This call depends on
        // initRecycleView having created pathAdapter just above.
        refreshPathButtons();
    }

    @Override
    public void inject() {
        // Creates the presenter only if none has been set, so a repeated inject keeps the existing
        // one.
        if (mPresenter == null) {
            mPresenter = new ZipBrowserPresenter();
        }
    }

    /**
     * The popup is built once and reused. Each call rebinds it to the given path, with the folder
     * icon and the icon for that path's file type.
     */
    public final void showDetailPopup(String path) {
        if (detailPopup == null) {
            detailPopup = new FileDetailPopup(getActivity());
            detailPopup.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        detailPopup.bindFile(path, R.mipmap.common_folder, FileIconHelper.getFileIconRes(path));
        detailPopup.showPopupWindow();
    }

    /**
     * The dialog is built once, but its text and listener are reset on every call. This lets the
     * confirm handler capture the current isMove and newPath values.
     */
    public final void showCopyMoveDialog(boolean isMove, String newPath) {
        if (copyMoveDialog == null) {
            copyMoveDialog = new BaseHitDialog(getActivity(),
                    getString(R.string.toast_copy_or_move, getString(isMove ? R.string.move : R.string.copy)), null, null);
            copyMoveDialog.setDialogType(1);
        }
        copyMoveDialog.setContent(getString(R.string.toast_copy_or_move, getString(isMove ? R.string.move : R.string.copy)));
        copyMoveDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onRightClick() {
                // Reached only after a folder is picked in targetFolderPopup, so confirming closes
                // that popup too.
                targetFolderPopup.dismiss();
                copyMoveDialog.dismiss();
                // Checks each selected item's file name against newPath. For example, /a/x.zip
                // with newPath /b checks /b/x.zip. The first clash hands over to
                // showConvertDialog, which runs the operation after the overwrite is confirmed;
                // otherwise the operation starts here.
                for (String path : selectedPaths) {
                    // 目标目录已有同名文件时先确认覆盖
                    if (FileExistenceUtils.exists(newPath + File.separator + FileNameUtils.getFileName(path))) {
                        showConvertDialog(isMove, newPath);
                        return;
                    }
                }
                if (isMove) {
                    mPresenter.moveFiles(selectedPaths, newPath);
                } else {
                    mPresenter.copyFiles(selectedPaths, newPath);
                }
            }

            @Override
            public void onLeftClick() {
                copyMoveDialog.dismiss();
            }
        });
        copyMoveDialog.show();
    }

    public final void showOpView() {
        opView.setVisibility(View.VISIBLE);
    }

    /**
     * The menu is built once with the new-folder entry hidden. The listener is reattached on each
     * show so it routes to the current methods.
     */
    public final void showNavMorePopup() {
        if (navMorePopup == null) {
            navMorePopup = new NavMorePopup(getActivity());
            navMorePopup.setPopupGravity(Gravity.BOTTOM | Gravity.RIGHT);
            navMorePopup.setBackground(0);
            navMorePopup.setNewFolderVisible(false);
        }
        navMorePopup.setListener(new NavMorePopup.MenuActionListener() {
            @Override
            public void onSortClick() {
                showSortPopup();
            }

            @Override
            public void onEditClick() {
                clickEditBtn();
            }

            @Override
            public void onNewFolderClick() {
                showNewNameDialog(true, null);
            }
        });
        navMorePopup.showPopupWindow(navLayout);
    }

    public final void showSortPopup() {
        if (navSortPopup == null) {
            navSortPopup = new NavSortPopup(getActivity());
            navSortPopup.setPopupGravity(Gravity.BOTTOM | Gravity.RIGHT);
            navSortPopup.setBackground(0);
        }
        // Each sort option passes its own code to updateSortIcons to update the popup's icons.
        navSortPopup.setListener(new NavSortPopup.SortListener() {
            @Override
            public void onSortByTime() {
                navSortPopup.updateSortIcons(2);
            }

            @Override
            public void onSortByType() {
                navSortPopup.updateSortIcons(1);
            }

            @Override
            public void onSortByName() {
                navSortPopup.updateSortIcons(3);
            }

            @Override
            public void onSortBySize() {
                navSortPopup.updateSortIcons(4);
            }
        });
        navSortPopup.showPopupWindow(navLayout);
    }

    /**
     * The popup is built lazily and anchored to the operation bar. Its callbacks all act on
     * selectedPaths.
     */
    public final void showOpMorePopup() {
        if (opMorePopup == null) {
            opMorePopup = new OpMorePopup(getActivity());
            opMorePopup.setPopupGravity(Gravity.TOP | Gravity.RIGHT);
            opMorePopup.setBackground(0);
            opMorePopup.setRenameEnabled(false);
        }
        // Rename is enabled only when exactly one item is selected. This is rechecked on every
        // show because the selection changes between shows.
        if (selectedPaths != null && selectedPaths.size() == 1) {
            opMorePopup.setRenameEnabled(true);
        } else {
            opMorePopup.setRenameEnabled(false);
        }

        opMorePopup.setListener(new OpMorePopup.MoreListener() {
            @Override
            public void onRename() {
                // An empty selection or more than one item gets a toast. Only a single item opens
                // the rename dialog with its path.
                if (ListUtils.isListEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_select_file_rename));
                } else {
                    if (selectedPaths.size() > 1) {
                        showToast(getString(R.string.rename_only_one_file));
                    } else {
                        showNewNameDialog(false, selectedPaths.get(0));
                    }
                }
            }

            @Override
            public void onRenameSuffix() {
                if (ListUtils.isListEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_select_file_rename));
                } else {
                    if (selectedPaths.size() > 1) {
                        showToast(getString(R.string.rename_only_one_file));
                    } else {
                        showNewNameDialog(false, selectedPaths.get(0));
                    }
                }
            }

            @Override
            public void onMove() {
                // Move and copy both need a non-empty selection before the destination picker
                // opens. The boolean tells the picker which operation to run.
                if (!ListUtils.isListEmpty(selectedPaths)) {
                    showTargetFolderPopup(true);
                } else {
                    showToast(getString(R.string.toast_move_file));
                }
            }

            @Override
            public void onCopy() {
                if (!ListUtils.isListEmpty(selectedPaths)) {
                    showTargetFolderPopup(false);
                } else {
                    showToast(getString(R.string.toast_copy_file));
                }
            }

            @Override
            public void onViewPath() {
                // Details are shown only for a single selected item. An empty or multiple
                // selection gets a toast.
                if (ListUtils.isListEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_select_file_detail));
                } else {
                    if (selectedPaths.size() > 1) {
                        showToast(getString(R.string.detail_only_one_file));
                    } else {
                        showDetailPopup(selectedPaths.get(0));
                    }
                }
            }

            @Override
            public void onSaveGallery() {

            }

            @Override
            public void onExport() {

            }
        });
        opMorePopup.showPopupWindow(opView);
    }

    /**
     * Reloads curFolderPath the same way loadFolder does. showMoveFiles schedules it after a move.
     */
    private void refreshCurrentFolder() {
        mPresenter.openFile(new File(curFolderPath + File.separator));
    }

    /**
     * Called by targetFolderPopup when a destination is chosen, and leads into the confirmation
     * dialog.
     */
    private void onTargetFolderSelected(boolean isMove, String newPath) {
        showCopyMoveDialog(isMove, newPath);
    }

    private void onPathItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The last breadcrumb is the folder already shown, so a tap on it does nothing.
        if (position == adapter.getItemCount() - 1) return;  // 当前路径不可点击

        FilePathBean pathBean = pathAdapter.getItem(position);
        curFolderPath = pathBean.getPath();
        loadFolder(pathBean.getPath());
        // Hides the "new" tag for now. showFileList sets it again from the breadcrumb depth once
        // the folder loads.
        fileAdapter.setShowNewTag(false);
        // Drops every breadcrumb after the tapped one. For example, with 4 crumbs and a tap on
        // position 1, 4 - 1 - 1 = 2 items are popped, leaving crumbs 0 and 1.
        int removeCount = adapter.getItemCount() - position - 1;
        for (int i = 0; i < removeCount; i++) {
            pathAdapter.removeLastPathItem();
        }
        resetNavBar();
    }

    private void onFileItemClick(BaseQuickAdapter adapter, View view, int position) {
        FileBean itemBean = (FileBean) adapter.getItem(position);
        int itemType = adapter.getItemViewType(position);

        // In edit mode a tap only toggles selection and never opens the item.
        if (fileAdapter.isEditMode()) {
            singleSelec(itemBean, position);
            return;
        }

        // View type 2 dispatches on the item's file type string, and view type 5 opens the video
        // preview route. Directories are opened inside this fragment and push a breadcrumb; other
        // types open a viewer or player.
        if (itemType == 2) {
            AnalyticsHelper.trackEventWithParam(getActivity(), "Um_Event_FilePreview", "Um_Key_FileInfo", FileUtils.getFileExtension(itemBean.getPath()));
            if ("directory".equals(itemBean.getFileType())) {
                curFolderPath = itemBean.getPath();
                loadFolder(curFolderPath);
                // 更新路径列表
                addPathItem(itemBean.getName(), itemBean.getPath());
            } else if ("image".equals(itemBean.getFileType())) {
                AndroidVersion.openImagePreview(getActivity(), itemBean, 111);
            } else if ("video".equals(itemBean.getFileType())) {
                AndroidVersion.openWithSystem(getActivity(), new File(itemBean.getPath()));
            } else if ("audio".equals(itemBean.getFileType())) {
                AudioPlayUtils.play(getActivity(), itemBean);
            } else if ("archive".equals(itemBean.getFileType())) {
                // For archives the presenter decides whether to start the extraction flow, which
                // goes toward the unzip confirmation screen.
                mPresenter.showUnzipProgressIfAllowed(itemBean.getPath(), ComfirUnzipActivity.class.getName());
            } else {
                AndroidVersion.openWithSystem(getActivity(), new File(itemBean.getPath()));
            }
        } else if (itemType == 5) {
            AppRouter.openVideoPreview((BaseActivity) getActivity(), itemBean.getPath(), 1);
        }
    }

    /**
     * A long press enters edit mode if it is not already on. Returning false reports the event as
     * not consumed.
     */
    private boolean onFileItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        if (!fileAdapter.isEditMode()) {
            clickEditBtn();
        }
        return false;
    }

    private void onFileChildClick(BaseQuickAdapter adapter, View view, int position) {
        FileBean item = fileAdapter.getItem(position);
        // The checkbox icon toggles one item. The more icon enters edit mode and replaces the
        // whole selection with just this item.
        if (view.getId() == R.id.iv_file_selec) {
            singleSelec(item, position);
        } else if (view.getId() == R.id.iv_item_more) {
            if (!fileAdapter.isEditMode()) {
                clickEditBtn();
            }
            fileAdapter.setSelectedPosition(position);
            selectedPaths.clear();
            selectedPaths.add(item.getPath());
        }
    }


    /**
     * Fully leaves edit mode: restores the normal nav bar, clears the adapter and shared
     * selections, and posts an event so the host shows its bottom tabs again. The long-press hint
     * is shown only when the list has items.
     */
    public final void canselResetView() {
        editMode = false;
        navLayout.setVisibility(View.VISIBLE);
        navEditLayout.setVisibility(View.GONE);
        opView.setVisibility(View.GONE);
        navSelectText.setText("");
        fileAdapter.setEditMode(false); // 确保退出编辑模式
        allSelectText.setText(getString(R.string.all_select));
        fileAdapter.clearSelection();
        longClickHintLayout.setVisibility(ListUtils.isListEmpty(fileAdapter.getData()) ? View.GONE : View.VISIBLE);
        RxBus.getInstance().post(new MainActivityShowBottomTabEvent(true));
        selectedPaths.clear();
        refreshPathButtons();
    }

    /**
     * Enters edit mode: swaps to the edit nav bar and shows the operation bar. It hides the host's
     * bottom tabs, the unzip controls and the hint. setSelectedPosition(-1) clears any single-row
     * highlight.
     */
    public final void clickEditBtn() {
        editMode = true;
        navLayout.setVisibility(View.GONE);
        navEditLayout.setVisibility(View.VISIBLE);
        fileAdapter.setSelectedPosition(-1);
        fileAdapter.setEditMode(true);
        opView.setVisibility(View.VISIBLE); // 显示底部操作栏
        navSelectText.setText(getString(R.string.please_select_file));
        RxBus.getInstance().post(new MainActivityShowBottomTabEvent(false));
        zipOrUnzipText.setVisibility(View.GONE);
        unzipButton.setVisibility(View.GONE);
        longClickHintLayout.setVisibility(View.GONE);
    }

    /**
     * Flips the item's selected flag and keeps selectedPaths in step, removing the path if it was
     * selected and adding it otherwise. For example, 2 selected plus a tap on an unselected item
     * gives a header count of 3.
     */
    public final void singleSelec(FileBean fileBean, int position) {
        boolean wasSelected = fileBean.isSelect();
        fileBean.setSelect(!wasSelected);
        fileAdapter.updateItem(position, fileBean);
        if (wasSelected) {
            selectedPaths.remove(fileBean.getPath());
        } else {
            selectedPaths.add(fileBean.getPath());
        }
        navSelectText.setText(getString(R.string.select_length, "" + selectedPaths.size()));
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * When isLoading is false, jumps back to the unzip root and rebuilds the breadcrumb with just
     * the root. In both cases it reloads the current folder and leaves edit mode.
     */
    @Override
    public void setLoading(boolean isLoading) {
        if (!isLoading) {
            curFolderPath = PathConstants.UNZIP_DIR;
            pathList.clear();
            addPathItem(getString(R.string.unzip_file), curFolderPath);
        }
        loadFolder(curFolderPath);
        canselResetView();
    }

    /**
     * Restores the normal nav bar and clears the selection through the adapter's exitEditMode.
     * Unlike canselResetView, it leaves the editMode field and the long-press hint as they are.
     */
    public final void resetNavBar() {
        navLayout.setVisibility(View.VISIBLE);
        navEditLayout.setVisibility(View.GONE);
        opView.setVisibility(View.GONE);
        refreshPathButtons();
        navSelectText.setText("");
        allSelectText.setText(getString(R.string.all_select));
        fileAdapter.exitEditMode();
        RxBus.getInstance().post(new MainActivityShowBottomTabEvent(true));
        selectedPaths.clear();
    }

    public final void addPathItem(String name, String path) {
        FilePathBean pathBean = new FilePathBean();
        pathBean.setNameState(name);
        pathBean.setPath(path);
        pathAdapter.addPathItem(pathBean);
        // Scrolls so the newly added crumb, now the last item, is visible.
        pathRecycler.smoothScrollToPosition(pathAdapter.getItemCount());
        refreshPathButtons();
    }

    /**
     * Unzip controls appear only when the breadcrumb holds just the root (size 1). The running
     * app's package name decides whether the text link or the button is used; the other control is
     * always hidden.
     */
    public final void refreshPathButtons() {
        switch (getActivity().getPackageName()) {
            case "cn.zhixiaohui.unzip.rar":
                unzipButton.setVisibility(View.GONE);
                zipOrUnzipText.setVisibility(pathAdapter.getData().size() == 1 ? View.VISIBLE : View.GONE);
                break;
            default:
                unzipButton.setVisibility(pathAdapter.getData().size() == 1 ? View.VISIBLE : View.GONE);
                zipOrUnzipText.setVisibility(View.GONE);
                break;
        }
    }

    public void setEditMode(boolean canEdit) {
        if (canEdit) {
            clickEditBtn();
        } else {
            canselResetView();
        }
    }

    /**
     * Rebuilds the breadcrumb from a path by walking up parent folders and putting each one at the
     * front, stopping when the parent is null or missing. If indexOf finds the external-storage
     * entry at index k, the first k+1 entries are removed. For example, k = 2 removes 3 entries;
     * -1 removes none. The external-storage entry is then put first.
     */
    public final void buildPathList(String path) {
        pathList.clear();
        File curFile = new File(path);
        boolean hasParent = curFile.getParentFile() != null && curFile.getParentFile().exists();
        while (hasParent) {
            FilePathBean pathBean = new FilePathBean();
            pathBean.setNameState(curFile.getName());
            pathBean.setPath(curFile.getPath());
            curFile.getName();
            pathList.add(0, pathBean);
            curFile = curFile.getParentFile();
            hasParent = curFile.getParentFile() != null && curFile.getParentFile().exists();
        }

        String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        FilePathBean sdcardPathBean = new FilePathBean();
        sdcardPathBean.setNameState(getString(R.string.home_sd));
        sdcardPathBean.setPath(sdcardPath);
        int index = pathList.indexOf(sdcardPathBean);
        for (int i = 0; i <= index; i++) {
            pathList.remove(0);
        }
        pathList.add(0, sdcardPathBean);
        pathAdapter.notifyDataSetChanged();
    }

    /**
     * Opens the archive scan and picker screen with the fixed arguments this fragment always uses.
     */
    public final void openCompressPicker(View view) {
        AppRouter.openScanZipUnzip((BaseActivity) getActivity(), new ArrayList<>(), "压缩包", 1, false, true, 4, 1, true);
    }


    /**
     * With no storage grant, remembers the view and starts the permission flow. Otherwise it goes
     * straight to the picker.
     */
    public final void handleGrantCheck(View view) {
        if (!DocumentFileResolver.isGrant(getActivity())) {
            /* 没有读写权限 */
            pendingGrantView = view;
            requestStoragePermission();
        } else {
            openCompressPicker(view);
        }
    }

    /**
     * Three branches: versions that skip the grant open the picker directly. Versions that can
     * request a grant show an explanation dialog, whose confirm starts the system request and
     * whose cancel opens the picker anyway. Any other case also opens the picker.
     */
    public final void requestStoragePermission() {
        if (AndroidVersion.shouldSkipGrant()) {
            openCompressPicker(pendingGrantView);
        } else if (AndroidVersion.canRequestGrant()) {
            if (permissionDialog == null) {
                permissionDialog = new PermissionDialog(getActivity(), new PermissionDialog.Listener() {
                    @Override
                    public void onRightClick() {
                        DocumentFileResolver.requestGrant(getActivity(), REQUEST_GRANT_CODE);
                    }

                    @Override
                    public void onLeftClick() {
                        permissionDialog.dismissDialog();
                        openCompressPicker(pendingGrantView);
                    }
                });
            }
            permissionDialog.showDialog();
        } else {
            openCompressPicker(pendingGrantView);
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result carries no Intent, so there is nothing to handle.
        if (data == null) {
            return;
        }

        if (requestCode == REQUEST_GRANT_CODE) {
            Uri treeUri = data.getData();
            if (treeUri != null) {
                // 获取持久化权限
                final int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                getActivity().getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
                // 权限申请完成，继续上次操作
                if (pendingGrantView != null) {
                    openCompressPicker(pendingGrantView);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Ignores taps that come too soon after the previous one.
        if (isFastRepeatClick()) {
            return;
        }

        int id = v.getId();
        if (id == R.id.iv_nav_search) {
            // 点击搜索
        } else if (id == R.id.tv_nav_cansel) {
            // 点击取消
            canselResetView();
        } else if (id == R.id.tv_nav_allselec) {
            // Toggles between select-all and deselect-all based on the adapter's state.
            // selectedPaths is then refilled in place from the adapter, so the shared list matches
            // what is checked.
            if (fileAdapter.isAllSelected()) {
                fileAdapter.deselectAll();
                allSelectText.setText(getString(R.string.all_select));
            } else {
                fileAdapter.selectAll();
                allSelectText.setText(getString(R.string.all_not_select));
            }
            selectedPaths.clear();
            selectedPaths.addAll(fileAdapter.getSelectedPaths());
            navSelectText.setText(getString(R.string.select_length, "" + selectedPaths.size()));
        } else if (id == R.id.btn_unzip || id == R.id.tv_zip_or_unzip) {
            // 点击解压文件
            mPresenter.onUnzipClick(v);
            MobclickAgent.onEvent(getActivity(), "main_btn_unzip");
            AnalyticsHelper.trackEvent(getActivity(), "Um_Event_UnzipPage_Unzip");
        } else if (id == R.id.iv_nav_more) {
            // 点击更多进入编辑模式
            setEditMode(true);
        } else if (id == R.id.tv_help) {
            // Every package branch opens the same tutorial entry and then records a help analytics
            // event.
            switch (getActivity().getPackageName()) {
                case "cn.mashanghudong.zip.allround":
                case "cn.zhixiaohui.unzip.rar":
                case "cn.yunzhimi.zipfile.compress":
                    DeviceInfo.openTutorial((BaseActivity) getActivity(), "解压列表-顶部");
                    break;
                default:
                    DeviceInfo.openTutorial((BaseActivity) getActivity(), "解压列表-顶部");
                    break;
            }
            AnalyticsHelper.trackEvent(getActivity(), "Um_Event_UnzipPage_Help");
        }
    }

    /**
     * Does nothing at the root level. Otherwise it pops the last crumb and loads the folder of the
     * new last crumb.
     */
    public void backToParent() {
        if (pathAdapter != null && pathAdapter.getData().size() > 1) {
            pathAdapter.removeLastPathItem();
            FilePathBean pathBean = pathAdapter.getItem(pathAdapter.getData().size() - 1);
            curFolderPath = pathBean.getPath();
            loadFolder(pathBean.getPath());
        }
    }

    public void loadFolder(String path) {
        // Appends a separator before building the File and handing it to the presenter. The result
        // comes back through showFileList.
        mPresenter.openFile(new File(path + File.separator));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible again, the status bar is switched back to light
        // mode.
        if (!hidden) {
            ((BaseActivity) getActivity()).setLightStatusBar(true);
        }
    }

    /**
     * Shown when a name clash is found in the destination. Confirming runs the move or copy on
     * selectedPaths with newPath; after a copy, curFolderPath is also set to newPath.
     */
    public final void showConvertDialog(boolean isMove, String newPath) {
        if (convertDialog == null) {
            convertDialog = new BaseHitDialog(getActivity(), getString(R.string.toast_covert), getString(R.string.cancel), getString(R.string.sure));
        }
        convertDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onRightClick() {
                convertDialog.dismiss();
                if (isMove) {
                    mPresenter.moveFiles(selectedPaths, newPath);
                } else {
                    mPresenter.copyFiles(selectedPaths, newPath);
                    curFolderPath = newPath;
                }
            }

            @Override
            public void onLeftClick() {
                convertDialog.dismiss();
            }
        });
        convertDialog.show();

    }

    /**
     * The dialog is built once. Each call sets the text to the number of paths and rebinds confirm
     * to delete exactly these paths, whose result arrives through showDelFile.
     */
    public final void showDeleteDialog(List<String> paths) {
        if (deleteDialog == null) {
            deleteDialog = new BaseHitDialog(getActivity(), getString(R.string.toast_del_file), null, null);
            deleteDialog.setDialogType(1);
        }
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

    /**
     * Reuses one dialog for both new-folder and rename. For a rename it prefills the name without
     * its extension. The clash check compares the entered name, plus the original extension for
     * files, against the current list, skipping the item itself. For example, renaming /d/a.zip to
     * "b" checks for "b.zip".
     */
    public final void showNewNameDialog(boolean isNewDir, String path) {
        if (newNameDialog == null) {
            newNameDialog = new EditDialog(getActivity(), getString(R.string.dialog_title_newfolder), null, null);
        }
        MyXeditText inputEdit = newNameDialog.getInputEdit();
        if (isNewDir) {
            newNameDialog.setTitleText(getString(R.string.dialog_title_newfolder));
            inputEdit.setHint(getString(R.string.edit_hit_def));
        } else {
            newNameDialog.setTitleText(getString(R.string.dialog_title_rename));
            inputEdit.setText(FileNameUtils.getNameWithoutExtension(new File(path).getName()));
        }
        // Applies the shared input filters to the text field on every show.
        inputEdit.setFilters(AppHelper.createCommaFilters());
        newNameDialog.setOnDialogClickListener(new EditDialog.EditDialogListener() {
            @Override
            public void onConfirm() {
                String newName = inputEdit.getText().toString().trim();
                if (TextUtils.isEmpty(newName)) {
                    showToast(getString(R.string.toast_edit_empty));
                } else {
                    for (int i = 0; i < fileList.size(); i++) {
                        if (fileList.get(i).getName()
                                .equals(newName + (new File(path).isDirectory() ? "" : "." + FileNameUtils.getExtension(path)))
                                && !path.equals(fileList.get(i).getPath())) {
                            if (isNewDir) {
                                ToastUtils.showToast(getString(R.string.toast_foldername_repetition));
                            } else {
                                ToastUtils.showToast(getString(R.string.toast_filename_repetition));
                            }
                            return;
                        }
                    }
                    newNameDialog.dismissDialog();
                    if (isNewDir) {
                        // Creates the folder under the current folder; an existing folder with
                        // that name is accepted.
                        FileUtils.createOrExistsDir(curFolderPath + File.separator + newName);
                        showToast(getString(R.string.toast_new_folder));
                    } else {
                        if (new File(path).isDirectory()) {
                            FileUtils.rename(path, newName);
                        } else {
                            // Files keep their original extension; a file without one gets the
                            // bare name. Folders are renamed to the entered text as is.
                            FileUtils.rename(path, newName + (TextUtils.isEmpty(FileNameUtils.getExtension(path)) ? "" : "." + FileNameUtils.getExtension(path)));
                        }
                        showToast(getString(R.string.toast_rename_suc));
                    }
                    loadFolder(curFolderPath);
                    resetNavBar();
                }
            }

            @Override
            public void onCancel() {
                newNameDialog.dismissDialog();
            }
        });
        newNameDialog.showDialog();
    }

    @Override
    public void showFileList(List<FileBean> list) {
        // Adopts the presenter's list and shows the "new" tag only at breadcrumb depth 1 or less.
        // It clears any highlight and hides the operation bar. The empty view and the long-press
        // hint are shown so that exactly one of them is visible.
        fileList = list;
        fileAdapter.setShowNewTag(pathList.size() <= 1);
        fileAdapter.setSelectedPosition(-1);
        opView.setVisibility(View.GONE);
        refreshPathButtons();
        fileAdapter.setList(fileList);
        AppLogger.writeLog(getActivity(), "解压列表文件数：" + fileList.size());
        if (ListUtils.isListEmpty(fileList)) {
            emptyView.setVisibility(View.VISIBLE);
            longClickHintLayout.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            longClickHintLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showRegisteReadWritePermissionErro(View view) {

    }

    @Override
    public void showRegisteReadWritePermissionSucc(View view) {
        // Reloads if nothing has been shown yet and posts update events for both archive lists.
        // The archive picker then opens directly, or through handleGrantCheck on versions that
        // need a storage grant.
        if (ListUtils.isListEmpty(fileAdapter.getData())) {
            loadFolder(curFolderPath);
        }
        RxBus.getInstance().post(new ZipListUpdataEvent());
        RxBus.getInstance().post(new UnzipListUpdataEvent(false));
        if (AndroidVersion.shouldSkipGrant()) {
            AppRouter.openScanZipUnzip((BaseActivity) getActivity(), new ArrayList<>(), "压缩包", 1, false, true, 4, 1, true);
        } else if (AndroidVersion.shouldCheckGrant()) {
            handleGrantCheck(view);
        } else {
            AppRouter.openScanZipUnzip((BaseActivity) getActivity(), new ArrayList<>(), "压缩包", 1, false, true, 4, 1, true);
        }
    }

    @Override
    public void showCopyFiles(List<String> destPaths) {
        // Each copied path is announced to the media scanner so media apps pick up the new files.
        for (String targetPath : destPaths) {
            getActivity().sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_STARTED, Uri.fromFile(new File(targetPath))));
            getActivity().sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(targetPath))));
        }
        canselResetView();
        // Leaves edit mode and opens the file manager screen at the parent folder of the first
        // copied item.
        startActivity(FileManagerActivity.class, FileManagerActivity.createFolderBundle(new File(destPaths.get(0)).getParent()));
    }

    @Override
    public void showMoveFiles(List<String> destPaths) {
        for (String targetPath : destPaths) {
            getActivity().sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_STARTED, Uri.fromFile(new File(targetPath))));
            getActivity().sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(targetPath))));
        }
        canselResetView();
        // Leaves edit mode, then reloads the current folder 100 ms later through a task posted on
        // the nav view.
        navLayout.postDelayed(() -> refreshCurrentFolder(), 100);
    }

    @Override
    public void showDelFile() {
        // Reloads the current folder after a delete. Any exception from the reload is only
        // printed.
        try {
            loadFolder(curFolderPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog is built once and reused. Each call passes the file's name and path to playFile.
     */
    public void showShareDialog(FileBean fileBean) {
        if (shareHelper == null) {
            shareHelper = new AuditionDialog(getActivity());
        }
        shareHelper.playFile(fileBean.getName(), fileBean.getPath(), "");
    }

    @Override
    public void showTmpUnZipSuc(String srcPath, String unZipPath, boolean isNeedPassword) {
        // Passes the archive path, the temporary extraction folder and the password flag to the
        // preview screen under the keys it reads.
        Bundle bundle = new Bundle();
        bundle.putString("key_unzip_path", srcPath);
        bundle.putString("key_tmp_unzip_path", unZipPath);
        bundle.putBoolean("key_is_need_psd", isNeedPassword);
        startActivity(ZipFilePreviewAcivity.class, bundle);
    }

    /**
     * The popup is built once but is reset to its root folder on every show. Its button text and
     * listener are set from the current isMove, so a chosen folder leads into showCopyMoveDialog.
     */
    public final void showTargetFolderPopup(boolean isMove) {
        if (targetFolderPopup == null) {
            targetFolderPopup = new TargetFolderPopup(getActivity());
            targetFolderPopup.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        targetFolderPopup.resetToRoot();

        targetFolderPopup.setSubmitText(isMove);

        targetFolderPopup.setListener(targetPathString -> onTargetFolderSelected(isMove, targetPathString));

        targetFolderPopup.showPopupWindow();
    }
}

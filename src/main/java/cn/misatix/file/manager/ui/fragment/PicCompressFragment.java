/*
 * Lists the contents of the photo-compression folder (PathConstants.INTERNAL_PHOTO_COMPRESS_DIR),
 * with a breadcrumb bar and an edit mode for selecting entries and running file operations on
 * them; the compress buttons lead to a picker for up to 30 JPEG/PNG images whose paths are passed
 * to AiMultiCompressActivity. navigateToFolder asks FileManagerPresenter to load a folder, and the
 * presenter answers through the FileManagerView callbacks (showFileList, showMoveFiles,
 * showCopyFiles, showDelFile and others), which refresh the adapters. selectedPaths is one shared
 * list, handed to FileOperationHelper and edited in place by the selection handlers. Entering and
 * leaving edit mode goes through clickEditBtn and canselResetView, which also toggle the bottom
 * tab over RxBus. When storage access is missing, the triggering view is parked in pendingView
 * until onActivityResult resumes the pick.
 */
package cn.misatix.file.manager.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.event.RxBus;

import app.config.AppConfig;
import app.config4.PathConstants;

import contracts.FileManagerContract;

import app.dialog.EditDialog;
import app.dialog.PasswordInputDialog;
import dialog.PermissionDialog;

import app.filemanager2.FileOperationHelper;

import app.media.PictureSelectorHelper;

import app.model.FilePathBean;

import com.luck.picture.lib.config.PictureMimeType;

import app.download.FileManagerPresenter;

import app.config5.AppRouter;

import com.luck.picture.lib.basic.PictureSelector;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseFragment;
import cn.daltaro.zld.zip.zipcommonlib.core.event.MainActivityShowBottomTabEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.FileDetailPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.NavMorePopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.NavSortPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.OpMorePopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.TargetCategoryPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.TargetFolderPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ComfirUnzipActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ZipFilePreviewAcivity;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;
import cn.misatix.file.manager.R;
import cn.misatix.file.manager.ui.activity.FileManagerActivity;
import cn.misatix.file.manager.ui.activity.ImageOrVideoFileActivity;
import cn.misatix.file.manager.ui.activity.PicCompressActivity;
import cn.misatix.file.manager.ui.adapter.FileManagerAdapter;
import cn.misatix.file.manager.ui.adapter.FileManagerPathAdapter;
import cn.misatix.file.manager.widget.FileManagerPicOpView;
import cn.misatix.imagetotext.module_pic_compress.ui.activity.AiMultiCompressActivity;

import com.blankj.utilcode.util.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.util3.AndroidVersion;
import app.util3.AnalyticsHelper;
import app.util3.AppHelper;
import app.util3.AppInfoUtils;
import app.util3.DocumentFileResolver;
import app.util3.FileExistenceUtils;
import app.util3.FileIconHelper;
import util.FileNameUtils;
import app.util3.ListUtils;
import app.util3.ToastUtils;

/**
 * Acts as the presenter's view, as the listener for the category popup, and as the click listener
 * for the two compress buttons bound in initView.
 */
public class PicCompressFragment extends BaseFragment<FileManagerPresenter> implements FileManagerContract.FileManagerView, TargetCategoryPopup.TargetCategoryListener, View.OnClickListener {
    /**
     * Request code given to PictureSelectorHelper; onActivityResult matches it to read the picked
     * images.
     */
    public static final int REQUEST_CODE_PICK_FILES = 9527;
    /**
     * Request code for the document-tree request; onActivityResult matches it to persist the
     * granted tree permission and resume the pick.
     */
    public static final int REQUEST_CODE_SAF_PERMISSION = 1001;

    /**
     * Replaced by reference in showFileList on every load; the rename dialog checks new names for
     * duplicates against it.
     */
    public List<FileBean> fileList = new ArrayList<>();
    /**
     * Backing list for the breadcrumb adapter; index 0 is the root entry, and the last entry is
     * the folder now shown.
     */
    public List<FilePathBean> pathList = new ArrayList<>();
    /**
     * This same list instance is given to FileOperationHelper, so it is only cleared and edited in
     * place here, never reassigned; otherwise the helper would keep acting on a stale list.
     */
    public List<String> selectedPaths = new ArrayList<>();

    public FileManagerAdapter fileAdapter;
    public FileManagerPathAdapter pathAdapter;

    /**
     * Folder last requested through navigateToFolder; reloads, new-folder creation and transfers
     * all resolve against it.
     */
    public String currentPath;
    /**
     * True from clickEditBtn until canselResetView; hideEditBar leaves it unchanged.
     */
    public boolean selectMode;
    public boolean inTabPage;

    public View emptyView;
    public LinearLayout hitLongClickLayout;
    public TextView emptyHitText;
    public RecyclerView fileRecycler;
    public View compressButton;

    /**
     * Every popup and dialog below is created lazily on first use and then reused, with its
     * listener rebound on each show so that it captures the current arguments.
     */
    public NavMorePopup navMorePopup;
    public NavSortPopup navSortPopup;
    public OpMorePopup opMorePopup;
    public TargetCategoryPopup categoryPopup;
    public FileDetailPopup detailPopup;
    public PermissionDialog permissionPopup;
    /**
     * View that started an image pick while storage access was still pending; startImagePicker is
     * called again with it once access is granted.
     */
    public View pendingView;

    // 对话框相关
    public TargetFolderPopup folderPopup;
    public PasswordInputDialog psdDialog;
    public BaseHitDialog deleteDialog;
    public EditDialog newFolderDialog;
    public BaseHitDialog copyMoveDialog;
    public BaseHitDialog convertDialog;

    // 界面相关
    public RelativeLayout compressLayout;
    public LinearLayout pathLayout;
    public RecyclerView pathRecycler;
    public FileManagerPicOpView opView;

    /**
     * Asks the presenter for loadZipPreview on currentPath; showMoveFiles runs this after a short
     * delay.
     */
    private void reloadCurrentFolder() {
        mPresenter.loadZipPreview(new File(currentPath));
    }

    /**
     * Takes no arguments; the start folder comes from PathConstants in initEventAndData.
     */
    public static PicCompressFragment newInstance() {
        return new PicCompressFragment();
    }

    @Override
    public void initEventAndData() {
        // Each start resets to the compression folder. addPathItem needs pathAdapter, which
        // initRecycleView creates inside initView, so the view setup has to run first.
        currentPath = PathConstants.INTERNAL_PHOTO_COMPRESS_DIR;
        navigateToFolder(currentPath);
        addPathItem("图片压缩", currentPath);
    }

    public final void initRecycleView() {
        // The breadcrumb scrolls horizontally, one chip per folder level.
        pathRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        pathAdapter = new FileManagerPathAdapter(R.layout.item_filemanger_title_holder, pathList);
        pathRecycler.setAdapter(pathAdapter);
        pathAdapter.setOnItemClickListener((adapter, view, position) -> onPathItemClick(adapter, view, position));


        fileAdapter = new FileManagerAdapter(fileList);
        // Adds a 120dp blank footer so the last file rows can scroll clear of the bottom of the
        // list.
        fileAdapter.addFooterView(AppHelper.createSpacerView(getActivity(), (int) AppInfoUtils.dpToPx(120.0F)));
        // The new tag is shown at the root level and turned off when the user opens a subfolder in
        // onFileItemClick.
        fileAdapter.setShowNewTag(true);
        fileRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        fileRecycler.setAdapter(fileAdapter);
        fileAdapter.setOnItemClickListener((adapter, view, position) -> onFileItemClick(adapter, view, position));
        fileAdapter.setOnItemLongClickListener((adapter, view, position) -> onFileItemLongClick(adapter, view, position));
        fileAdapter.setOnItemChildClickListener((adapter, view, position) -> onFileChildClick(adapter, view, position));
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);

        pathLayout = rootView.findViewById(R.id.ll_path);
        pathRecycler = rootView.findViewById(R.id.recycler_view_path);
        fileRecycler = rootView.findViewById(R.id.recycler_view_file);
        opView = rootView.findViewById(R.id.fileManagerOpView);
        emptyView = rootView.findViewById(R.id.ll_empty);
        compressButton = rootView.findViewById(R.id.btn_zip);
        hitLongClickLayout = rootView.findViewById(R.id.ll_hit_longclick);
        emptyHitText = rootView.findViewById(R.id.tv_empty_hit);
        compressLayout = rootView.findViewById(R.id.rl_compress);
        // Both compress controls share onClick, which sends each to the presenter's permission
        // flow.
        rootView.findViewById(R.id.btn_zip).setOnClickListener(this);
        rootView.findViewById(R.id.tv_zip_or_unzip).setOnClickListener(this);

        compressButton.setVisibility(View.VISIBLE);
        initRecycleView();

        // The scheme value is passed through to FileManagerPicOpView unchanged.
        opView.setScheme(3);
        // FileOperationHelper drives the op bar on the live selectedPaths list. These callbacks
        // hand its operations to the presenter, whose completion comes back through the view
        // callbacks further down; a rename is reloaded here directly.
        FileOperationHelper.create().init((BaseActivity) getActivity(), opView, selectedPaths, new FileOperationHelper.FileOpCallback() {
            @Override
            public void onMoved(List<String> paths, String targetPath) {
                mPresenter.copyFiles(paths, targetPath);
            }

            @Override
            public void onCopied(List<String> paths, String targetPath) {
                mPresenter.moveFiles(paths, targetPath);
            }

            @Override
            public void onDeleted(List<String> paths) {
                mPresenter.deleteFiles(paths);
            }

            @Override
            public void onRenamed(String path) {
                // Reloads the folder so the renamed entry shows, then leaves the op bar.
                navigateToFolder(currentPath);
                hideEditBar();
            }
        }, true);

        emptyHitText.setText("暂无数据~\n\n本功能主要针对单张图片的\n分辨率、尺寸/KB大小、品质压缩等处理");
    }

    @Override
    public void inject() {
        // Creates the presenter only once, so later calls keep the existing instance and its
        // state.
        if (this.mPresenter == null) {
            this.mPresenter = new FileManagerPresenter();
        }
    }

    @Override
    public void hideLoading() {
        // Every end-of-loading callback jumps back to the root folder. pathList is cleared before
        // the root chip is re-added, so the breadcrumb ends with exactly one entry.
        currentPath = PathConstants.INTERNAL_PHOTO_COMPRESS_DIR;
        navigateToFolder(currentPath);
        pathList.clear();
        addPathItem("图片压缩", currentPath);
    }

    @Override
    public void showFileList(List<FileBean> fileList) {
        // Takes the presenter's list as the new backing list. canselResetView runs on every load
        // so that no selection or edit mode carries over to a freshly loaded folder.
        this.fileList = fileList;
        canselResetView();
        fileAdapter.setNewInstance(fileList);
        // An empty or null list shows the empty view and hides the long-press hint; otherwise the
        // reverse.
        if (ListUtils.isListEmpty(this.fileList)) {
            emptyView.setVisibility(View.VISIBLE);
            hitLongClickLayout.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            hitLongClickLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reached when the presenter's permission flow succeeds, and opens the image picker.
     */
    @Override
    public void showRegisteReadWritePermissionSucc(View view) {
        startImagePicker(view);
    }

    @Override
    public void showRegisteReadWritePermissionErro(View view) {
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    /**
     * Entry point for the parent screen; true enters edit mode, and false runs the full reset,
     * which also clears the selection.
     */
    public void setEditMode(boolean isEditModel) {
        if (isEditModel) {
            clickEditBtn();
        } else {
            canselResetView();
        }
    }

    /**
     * Rebuilds selectedPaths from the adapter after toggling, so the list matches the checked rows
     * exactly and holds no duplicates.
     */
    public void setSelectAll(boolean isSelectAll) {
        if (isSelectAll) {
            fileAdapter.selectAll();
        } else {
            fileAdapter.deselectAll();
        }
        selectedPaths.clear();
        selectedPaths.addAll(fileAdapter.getSelectedPaths());
    }

    public void navigateUp() {
        // Acts only with more than one breadcrumb entry, so the root is never popped. Example:
        // [root, A, B] drops B and loads A.
        if (pathAdapter != null && pathAdapter.getData().size() > 1) {
            pathAdapter.removeLastPathItem();
            navigateToFolder(pathAdapter.getItem(pathAdapter.getData().size() - 1).getPath());
            fileAdapter.setShowNewTag(true);
        }
    }

    public void navigateToFolder(String path) {
        // currentPath is updated before the load so that callbacks arriving from the presenter
        // already see the new folder.
        currentPath = path;
        mPresenter.loadFileListForZip(new File(path), true);
    }

    public final void addPathItem(String name, String path) {
        FilePathBean bean = new FilePathBean();
        bean.setNameState(name);
        bean.setPath(path);
        pathAdapter.addPathItem(bean);
        // Scrolls to the end so the newly added chip stays visible.
        pathRecycler.smoothScrollToPosition(pathAdapter.getItemCount());
    }

    /**
     * Rebuilds the breadcrumb from a path, with the external storage root shown as the home entry.
     */
    public final void buildPathTree(String path) {
        pathList.clear();
        File file = new File(path);
        // Walks upward while the parent exists and prepends each level, so the list runs from the
        // top down. Example: /storage/emulated/0/DCIM/a gives [storage, emulated, 0, DCIM, a].
        while (file.getParentFile() != null && file.getParentFile().exists()) {
            FilePathBean bean = new FilePathBean();
            bean.setNameState(file.getName());
            bean.setPath(file.getPath());
            String name = file.getName();
            pathList.add(0, bean);
            file = file.getParentFile();
        }
        String humePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        FilePathBean fileStrBean = new FilePathBean();
        fileStrBean.setNameState(getString(R.string.home_sd));
        fileStrBean.setPath(humePath);
        // Position is found through FilePathBean equality against the home entry. A match at index
        // i removes entries 0 through i, so a match at 2 in the example leaves [DCIM, a]. With no
        // match, indexOf returns -1 and nothing is removed.
        int index = pathList.indexOf(fileStrBean);
        for (int i = 0; i <= index; i++) {
            pathList.remove(0);
        }
        // The home entry is always placed first, after the trim.
        pathList.add(0, fileStrBean);
        pathAdapter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_pic_compress;
    }

    /**
     * These TargetCategoryPopup callbacks open the matching browse or scan screens, each with
     * arguments passed through unchanged.
     */
    @Override
    public void onVideoClick() {
        startActivity(ImageOrVideoFileActivity.class, ImageOrVideoFileActivity.newArguments(5, true));
    }

    @Override
    public void onPicClick() {
        startActivity(ImageOrVideoFileActivity.class, ImageOrVideoFileActivity.newArguments(6, true));
    }

    @Override
    public void onAudioClick() {
        AppRouter.openScanAudio(
                (BaseActivity) getActivity(),
                new ArrayList<>(),
                "音频深度查找",
                1,
                false,
                true,
                0,
                1
        );
    }

    @Override
    public void onDocClick() {
        AppRouter.openScanDoc(
                (BaseActivity) getActivity(),
                new ArrayList<>(),
                "文档深度查找",
                1,
                false,
                true,
                0,
                1
        );
    }

    @Override
    public void onWechatTargetClick() {
        // Scans the preset directory lists from AppConfig, with a screen title for each.
        AppRouter.openScanAllPaths((BaseActivity) getActivity(), java.util.Arrays.asList(AppConfig.WECHAT_SCAN_DIRS), "微信文件");
    }

    @Override
    public void onQqTargetClick() {
        AppRouter.openScanAllPaths((BaseActivity) getActivity(), java.util.Arrays.asList(AppConfig.QQ_SCAN_DIRS), "QQ/TIM文件");
    }

    @Override
    public void onBaiduPanClick() {
        AppRouter.openScanAllPaths((BaseActivity) getActivity(), java.util.Arrays.asList(AppConfig.BAIDU_SCAN_DIRS), "百度网盘");
    }

    @Override
    public void onCategorySelected(String category) {
    }

    /**
     * Full exit from edit mode. It hides the op bar, restores the compress controls, clears the
     * adapter selection and selectedPaths, shows the bottom tab again, and tells a
     * ZipPageV2Fragment parent or a PicCompressActivity host. The hint depends on the adapter's
     * current data, which is why showFileList sets that data first.
     */
    public final void canselResetView() {
        selectMode = false;
        opView.setVisibility(View.GONE);
        compressButton.setVisibility(View.VISIBLE);
        // compressLayout is null-checked because its layout may not contain that view.
        if (compressLayout != null) {
            compressLayout.setVisibility(View.VISIBLE);
        }
        fileAdapter.setEditMode(false);
        fileAdapter.clearSelection();
        RxBus.getInstance().post(new MainActivityShowBottomTabEvent(true));
        selectedPaths.clear();
        hitLongClickLayout.setVisibility(ListUtils.isListEmpty(fileAdapter.getData()) ? View.GONE : View.VISIBLE);
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof ZipPageV2Fragment) {
            ((ZipPageV2Fragment) parentFragment).showNormalNav();
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof PicCompressActivity) {
            ((PicCompressActivity) activity).setEditMode(false);
        }
    }

    public void updateLongClickHit() {
        // The long-press hint shows outside edit mode when the list has entries.
        if (hitLongClickLayout != null) {
            hitLongClickLayout.setVisibility(selectMode || ListUtils.isListEmpty(fileAdapter.getData()) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Enters edit mode and hides the compress controls and hint. Unlike canselResetView, it does
     * not notify the parent or activity, so the long-press and more-icon paths do that themselves.
     */
    public final void clickEditBtn() {
        selectMode = true;
        fileAdapter.setEditMode(true);
        opView.setVisibility(View.VISIBLE);
        RxBus.getInstance().post(new MainActivityShowBottomTabEvent(false));
        compressButton.setVisibility(View.GONE);
        if (compressLayout != null) {
            compressLayout.setVisibility(View.GONE);
        }
        hitLongClickLayout.setVisibility(View.GONE);
    }

    /**
     * Lighter exit that clears selectedPaths and the op bar but leaves selectMode and the compress
     * controls alone; showDelFile follows it with canselResetView for a full reset.
     */
    public final void hideEditBar() {
        opView.setVisibility(View.GONE);
        fileAdapter.exitEditMode();
        RxBus.getInstance().post(new MainActivityShowBottomTabEvent(true));
        selectedPaths.clear();
    }

    private void onPathItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The last chip is the folder already shown, so tapping it does nothing.
        if (position == adapter.getItemCount() - 1) {
            return;
        }
        hideEditBar();
        navigateToFolder(pathAdapter.getItem(position).getPath());
        fileAdapter.setShowNewTag(true);
        // Drops every chip after the tapped one. Example: with 4 chips, tapping position 1 removes
        // 4 - 1 - 1 = 2, leaving chips 0 and 1.
        int count = adapter.getItemCount() - position - 1;
        for (int i = 0; i < count; i++) {
            pathAdapter.removeLastPathItem();
        }
    }

    private void onFileItemClick(BaseQuickAdapter adapter, View view, int position) {
        FileBean fileBean = (FileBean) adapter.getItem(position);
        // 判断点击的是否是文件或文件夹
        if (adapter.getItemViewType(position) != 2) {
            return;
        }
        // In edit mode a tap toggles selection for both folders and files. Outside edit mode a
        // folder tap descends one level and pushes a chip.
        if ("directory".equals(fileBean.getFileType())) {
            if (fileAdapter.isEditMode()) {
                singleSelec(fileBean, position);
            } else {
                currentPath = fileBean.getPath();
                navigateToFolder(currentPath);
                addPathItem(fileBean.getName(), fileBean.getPath());
                fileAdapter.setShowNewTag(false);
            }
        } else {
            if (fileAdapter.isEditMode()) {
                singleSelec(fileBean, position);
            } else {
                if ("archive".equals(fileBean.getFileType())) {
                    // Archives go to the presenter, which answers through showTmpUnZipSuc or
                    // showNeedPsd.
                    mPresenter.openZipPreview(fileBean.getPath(), ComfirUnzipActivity.class.getName());
                } else if ("image".equals(fileBean.getFileType())) {
                    AndroidVersion.openImage(getActivity(), fileBean, 0x6F);
                } else if ("video".equals(fileBean.getFileType())) {
                    AppRouter.openVideoPreview((BaseActivity) getActivity(), fileBean.getPath(), 1);
                } else {
                    AndroidVersion.openFile(getActivity(), new File(fileBean.getPath()));
                }
            }
        }
    }

    /**
     * A long press enters edit mode only if it is not already active, and notifies the parent
     * fragment and the host activity.
     */
    private boolean onFileItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        if (!fileAdapter.isEditMode()) {
            clickEditBtn();
            // 通知父Fragment进入编辑模式
            ZipPageV2Fragment parentFragment = (ZipPageV2Fragment) getParentFragment();
            if (parentFragment != null) {
                parentFragment.setEditMode(true);
            }
            // 通知Activity进入编辑模式
            FragmentActivity activity = getActivity();
            if (activity instanceof PicCompressActivity) {
                ((PicCompressActivity) activity).setEditMode(true);
            }
        }
        // Returns false, so the long press is reported as not consumed.
        return false;
    }

    private void onFileChildClick(BaseQuickAdapter adapter, View view, int position) {
        FileBean fileBean = fileAdapter.getItem(position);
        // The selector icon toggles this row alone and keeps the rest of the selection.
        if (view.getId() == R.id.iv_file_selec) {
            singleSelec(fileBean, position);
        } else if (view.getId() == R.id.iv_item_more) {
            if (!fileAdapter.isEditMode()) {
                clickEditBtn();
                // 通知父Fragment进入编辑模式
                ZipPageV2Fragment parentFragment = (ZipPageV2Fragment) getParentFragment();
                if (parentFragment != null) {
                    parentFragment.setEditMode(true);
                }
                // 通知Activity进入编辑模式
                FragmentActivity activity = getActivity();
                if (activity instanceof PicCompressActivity) {
                    ((PicCompressActivity) activity).setEditMode(true);
                }
            }
            // The more icon enters edit mode if needed and then makes this row the only entry in
            // selectedPaths.
            fileAdapter.setSelectedPosition(position);
            selectedPaths.clear();
            selectedPaths.add(fileBean.getPath());
        }
    }

    /**
     * When access is already granted the picker opens at once; otherwise the view is saved so the
     * pick can resume after the permission flow.
     */
    public final void checkPermissionAndPick(View view) {
        if (DocumentFileResolver.isPermissionGranted(getActivity())) {
            startImagePicker(view);
            return;
        }
        pendingView = view;
        showPermissionDialog();
    }

    public final void startImagePicker(View view) {
        // Allows at most 30 images, JPEG or PNG only; the result arrives in onActivityResult under
        // REQUEST_CODE_PICK_FILES.
        PictureSelectorHelper.launchImagePicker((BaseActivity) getActivity(), REQUEST_CODE_PICK_FILES, 30, PictureMimeType.ofJPEG(), PictureMimeType.ofPNG());
    }

    public final void showPermissionDialog() {
        // Skips the dialog when all-files access is present or the platform does not need it, and
        // goes straight to the picker.
        if (AndroidVersion.hasAllFilesAccess()) {
            startImagePicker(pendingView);
            return;
        }
        if (!AndroidVersion.needsPermissionDialog()) {
            startImagePicker(pendingView);
            return;
        }
        if (permissionPopup == null) {
            permissionPopup = new PermissionDialog(getActivity(), new PermissionDialog.Listener() {
                @Override
                public void onLeftClick() {
                    // The left button proceeds to the picker without a tree grant.
                    permissionPopup.dismiss2();
                    startImagePicker(pendingView);
                }

                @Override
                public void onRightClick() {
                    // The right button asks for a document tree; onActivityResult finishes that
                    // path and restarts the picker.
                    DocumentFileResolver.requestDocumentTree(getActivity(), REQUEST_CODE_SAF_PERMISSION);
                }
            });
        }
        permissionPopup.show();
    }

    /**
     * Second confirmation, shown when a selected name already exists in the target folder;
     * confirming runs the transfer anyway.
     */
    public final void showTransferConfirmDialog(boolean isMove, String targetPath) {
        if (convertDialog == null) {
            convertDialog = new BaseHitDialog(getActivity(), getString(R.string.toast_covert), getString(R.string.cancel), getString(R.string.sure));
        }
        convertDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onRightClick() {
                convertDialog.dismiss();
                if (isMove) {
                    mPresenter.copyFiles(selectedPaths, targetPath);
                } else {
                    mPresenter.moveFiles(selectedPaths, targetPath);
                    // Points currentPath at the target, so later reloads list the target folder.
                    currentPath = targetPath;
                }
            }

            @Override
            public void onLeftClick() {
                convertDialog.dismiss();
            }
        });
        convertDialog.show();
    }

    public final void showTargetFolderPopup(boolean isMove) {
        if (folderPopup == null) {
            folderPopup = new TargetFolderPopup(getActivity());
            folderPopup.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        // Resets to the root on each show, so the previous browse position is not reused.
        folderPopup.resetToRoot();
        folderPopup.setSubmitText(isMove);
        folderPopup.setListener((targetPath) -> {
            onTargetFolderSelected(isMove, targetPath);
        });
        folderPopup.showPopupWindow();
    }

    private void onTargetFolderSelected(boolean isMove, String targetPath) {
        showCopyMoveDialog(isMove, targetPath);
    }

    /**
     * Flips the row's flag and keeps selectedPaths in step. A row that was selected has its path
     * removed, and an unselected row has its path added.
     */
    public final void singleSelec(FileBean fileBean, int position) {
        boolean isSelect = fileBean.isSelect();
        fileBean.setSelect(!isSelect);
        fileAdapter.updateItem(position, fileBean);
        if (isSelect) {
            selectedPaths.remove(fileBean.getPath());
        } else {
            selectedPaths.add(fileBean.getPath());
        }
    }

    public final void showDeleteDialog(final List<String> paths) {
        if (deleteDialog == null) {
            deleteDialog = new BaseHitDialog(getActivity(), getString(R.string.toast_del_file), null, null);
            deleteDialog.setDialogType(1);
        }
        // The message carries the count as a string; for example, 3 paths fill in "3".
        deleteDialog.setContent(getString(R.string.toast_del_file_length, paths.size() + ""));
        deleteDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onRightClick() {
                deleteDialog.dismiss();
                // The listener is rebound on every show, so it deletes the paths from this call
                // rather than an earlier one.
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
     * One dialog handles both modes. In new-folder mode itemPath may be null; each use of it in
     * the name check is skipped by the isNewFolder short-circuit.
     */
    public final void showNewOrRenameDialog(boolean isNewFolder, String itemPath) {
        if (newFolderDialog == null) {
            newFolderDialog = new EditDialog(getActivity(), getString(R.string.dialog_title_newfolder), null, null);
        }
        MyXeditText input = newFolderDialog.getInputEdit();
        if (isNewFolder) {
            newFolderDialog.setTitle(getString(R.string.dialog_title_newfolder));
            input.setHint(getString(R.string.edit_hit_def));
        } else {
            newFolderDialog.setTitle(getString(R.string.dialog_title_rename));
            String name = new File(itemPath).getName();
            // Rename shows the name without its extension; the extension is appended again on
            // save.
            input.setText(FileNameUtils.stripExtension(name));
        }
        input.setFilters(AppHelper.createCommaFilters());
        newFolderDialog.setOnDialogClickListener(new EditDialog.EditDialogListener() {
            @Override
            public void onConfirm() {
                String name = input.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    showToast(getString(R.string.toast_edit_empty));
                    return;
                }
                for (int i = 0; i < fileList.size(); i++) {
                    // For a file rename the extension is appended before comparing, so renaming
                    // photo.jpg to "a" checks "a.jpg". In rename mode the item's own entry is
                    // skipped, so keeping the same name is not reported as a duplicate.
                    if (fileList.get(i).getName().equals(name + (isNewFolder || new File(itemPath).isDirectory() ? "" : "." + FileNameUtils.getExtension(itemPath))) && (isNewFolder || !itemPath.equals(fileList.get(i).getPath()))) {
                        if (isNewFolder) {
                            ToastUtils.showToast(getString(R.string.toast_foldername_repetition));
                        } else {
                            ToastUtils.showToast(getString(R.string.toast_filename_repetition));
                        }
                        return;
                    }
                }
                newFolderDialog.dismiss();
                if (isNewFolder) {
                    // New folders are created in currentPath; an existing folder of the same name
                    // is not treated as an error here.
                    FileUtils.createOrExistsDir(currentPath + File.separator + name);
                    showToast(getString(R.string.toast_new_folder));
                } else {
                    if (new File(itemPath).isDirectory()) {
                        FileUtils.rename(itemPath, name);
                    } else {
                        // The extension is appended only if the original has one; renaming "notes"
                        // to "b" gives "b", while "x.png" to "b" gives "b.png".
                        FileUtils.rename(itemPath, name + (TextUtils.isEmpty(FileNameUtils.getExtension(itemPath)) ? "" : "." + FileNameUtils.getExtension(itemPath)));
                    }
                    showToast(getString(R.string.toast_rename_suc));
                }
                newFolderDialog.dismiss();
                navigateToFolder(currentPath);
                hideEditBar();
            }

            @Override
            public void onCancel() {
                newFolderDialog.dismiss();
            }
        });
        newFolderDialog.show();
    }

    public final void showFileDetail(String path) {
        if (detailPopup == null) {
            detailPopup = new FileDetailPopup(getActivity());
            detailPopup.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        // The popup gets the folder icon and the type icon for this path, and picks between them
        // itself.
        detailPopup.bindFile(path, R.mipmap.common_folder, FileIconHelper.getFileIconRes(path));
        detailPopup.showPopupWindow();
    }

    /**
     * First confirmation after a target folder is picked; the title is set on creation, and the
     * content is refreshed on every show.
     */
    public final void showCopyMoveDialog(boolean isMove, String targetPath) {
        if (copyMoveDialog == null) {
            copyMoveDialog = new BaseHitDialog(getActivity(), getString(R.string.toast_copy_or_move, getString(isMove ? R.string.move : R.string.copy)), null, null);
            copyMoveDialog.setDialogType(1);
        }
        copyMoveDialog.setContent(getString(R.string.toast_copy_or_move, getString(isMove ? R.string.move : R.string.copy)));
        copyMoveDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onRightClick() {
                copyMoveDialog.dismiss();
                // folderPopup is always set by this point, because this dialog is opened from its
                // listener.
                folderPopup.dismiss();
                // The first selected name that already exists in the target stops here and hands
                // over to showTransferConfirmDialog; with no collision the transfer starts at
                // once.
                for (String itemPath : selectedPaths) {
                    if (FileExistenceUtils.exists(targetPath + File.separator + FileNameUtils.getFileName(itemPath))) {
                        showTransferConfirmDialog(isMove, targetPath);
                        return;
                    }
                }
                if (isMove) {
                    mPresenter.copyFiles(selectedPaths, targetPath);
                } else {
                    mPresenter.moveFiles(selectedPaths, targetPath);
                    currentPath = targetPath;
                }
            }

            @Override
            public void onLeftClick() {
                copyMoveDialog.dismiss();
            }
        });
        copyMoveDialog.show();
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or a missing intent is ignored for both request codes.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (data == null) {
            return;
        }
        List<LocalMedia> selectList = new ArrayList<>();
        if (requestCode == REQUEST_CODE_PICK_FILES) {
            selectList = PictureSelector.obtainSelectorList(data);
        }
        // An empty pick ends here. For the tree request the list stays empty on purpose and the
        // method continues.
        if ((selectList == null || selectList.isEmpty()) && requestCode != REQUEST_CODE_SAF_PERMISSION) {
            return;
        }
        ArrayList<String> imagePaths = new ArrayList<>();
        for (LocalMedia localMedia : selectList) {
            // getRealPath is used so the compress screen receives file paths instead of content
            // URIs.
            imagePaths.add(localMedia.getRealPath());
        }
        Bundle bundle = new Bundle();
        if (requestCode == REQUEST_CODE_PICK_FILES) {
            // The key string is used as it stands; AiMultiCompressActivity reads the list back
            // under the same key.
            bundle.putStringArrayList("BITCH_PHOTO_INFO", imagePaths);
            startActivity(AiMultiCompressActivity.class, bundle);
        }
        if (requestCode == REQUEST_CODE_SAF_PERMISSION) {
            Uri treeUri = data.getData();
            if (treeUri != null && pendingView != null) {
                // Only the read/write grant bits from the result intent are kept. If the intent
                // carries just the read bit, only read access is persisted.
                int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                getActivity().getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
                if (pendingView != null) {
                    startImagePicker(pendingView);
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Repeated fast taps are dropped so the permission flow starts only once.
        if (isFastRepeatClick()) {
            return;
        }
        if (v.getId() == R.id.btn_zip) {
            // The presenter reports back through showRegisteReadWritePermissionSucc, which opens
            // the picker; the same analytics event is sent from both buttons.
            mPresenter.onPermissionClick(v);
            AnalyticsHelper.trackEventWithParam(getActivity(), "Um_Event_PhotoZipClick", "Um_Key_ClickPosition", "压缩-图片压缩");
        } else if (v.getId() == R.id.tv_zip_or_unzip) {
            mPresenter.onPermissionClick(v);
            AnalyticsHelper.trackEventWithParam(getActivity(), "Um_Event_PhotoZipClick", "Um_Key_ClickPosition", "压缩-图片压缩");
        }
    }

    public final void showNavMorePopup() {
        if (navMorePopup == null) {
            navMorePopup = new NavMorePopup(getActivity());
            navMorePopup.setPopupGravity(Gravity.BOTTOM | Gravity.RIGHT);
            navMorePopup.setBackgroundColor(0);
            // The new-folder entry is hidden when the popup is created and stays hidden.
            navMorePopup.setNewFolderVisible(false);
        }
        navMorePopup.setListener(new NavMorePopup.MenuActionListener() {
            @Override
            public void onNewFolderClick() {
                showNewOrRenameDialog(true, null);
            }

            @Override
            public void onSortClick() {
                showSortPopup();
            }

            @Override
            public void onEditClick() {
                clickEditBtn();
            }
        });
        navMorePopup.showPopupWindow();
    }

    public final void showSortPopup() {
        if (navSortPopup == null) {
            navSortPopup = new NavSortPopup(getActivity());
            navSortPopup.setPopupGravity(Gravity.BOTTOM | Gravity.RIGHT);
            navSortPopup.setBackgroundColor(0);
        }
        navSortPopup.setListener(new NavSortPopup.SortListener() {
            @Override
            public void onSortByName() {
                // Each sort handler only passes its code to updateSortIcons.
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
        navSortPopup.showPopupWindow();
    }

    public final void showOpMorePopup() {
        if (opMorePopup == null) {
            opMorePopup = new OpMorePopup(getActivity());
            opMorePopup.setPopupGravity(Gravity.TOP | Gravity.RIGHT);
            opMorePopup.setBackgroundColor(0);
            opMorePopup.setRenameEnabled(false);
        }
        // Rename is enabled only with exactly one selection; the handlers below check the count
        // again before acting.
        if (selectedPaths != null && selectedPaths.size() == 1) {
            opMorePopup.setRenameEnabled(true);
        } else {
            opMorePopup.setRenameEnabled(false);
        }
        opMorePopup.setListener(new OpMorePopup.MoreListener() {
            @Override
            public void onRename() {
                if (ListUtils.isListEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_select_file_rename));
                    return;
                }
                if (selectedPaths.size() > 1) {
                    showToast(getString(R.string.rename_only_one_file));
                    return;
                }
                showNewOrRenameDialog(false, selectedPaths.get(0));
            }

            @Override
            public void onRenameSuffix() {
            }

            @Override
            public void onCopy() {
                if (ListUtils.isListEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_copy_file));
                    return;
                }
                // Copy opens the folder picker with false and move with true; that flag is passed
                // on through showCopyMoveDialog.
                showTargetFolderPopup(false);
            }

            @Override
            public void onMove() {
                if (ListUtils.isListEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_move_file));
                    return;
                }
                showTargetFolderPopup(true);
            }

            @Override
            public void onExport() {
            }

            @Override
            public void onSaveGallery() {
            }

            @Override
            public void onViewPath() {
                if (ListUtils.isListEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_select_file_detail));
                    return;
                }
                if (selectedPaths.size() > 1) {
                    showToast(getString(R.string.detail_only_one_file));
                    return;
                }
                showFileDetail(selectedPaths.get(0));
            }
        });
        // Anchored to the op bar, so the popup opens beside the edit controls.
        opMorePopup.showPopupWindow(opView);
    }

    public final void showCategoryPopup() {
        if (categoryPopup == null) {
            categoryPopup = new TargetCategoryPopup(getActivity());
            // The fragment itself listens, so choices land in onVideoClick, onPicClick and the
            // other handlers above.
            categoryPopup.setListener(this);
        }
        categoryPopup.showPopupWindow();
    }

    @Override
    public void showTmpUnZipSuc(String zipPath, String tmpFolder, boolean isNeedPsd) {
        // Passes the archive, its temporary extract folder and the password flag to the preview
        // screen.
        Bundle bundle = new Bundle();
        bundle.putString("key_unzip_path", zipPath);
        bundle.putString("key_tmp_unzip_path", tmpFolder);
        bundle.putBoolean("key_is_need_psd", isNeedPsd);
        startActivity(ZipFilePreviewAcivity.class, bundle);
    }

    @Override
    public void onSdCardClick() {
        startActivity(FileManagerActivity.class, FileManagerActivity.createAddZipBundle(true));
    }

    @Override
    public void showMoveFiles(List<String> paths) {
        for (String path : paths) {
            // Each path gets a scanner-started and a scan-file broadcast so the media index picks
            // up the new location.
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_STARTED, Uri.fromFile(new File(path))));
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
        }
        canselResetView();
        // The reload is posted to the UI thread 100 ms later, after canselResetView has updated
        // the views.
        compressButton.postDelayed(() -> reloadCurrentFolder(), 100);
    }

    @Override
    public void showDelFile() {
        hideEditBar();
        // Reloads currentPath 100 ms later and resets edit mode, since hideEditBar alone leaves
        // selectMode set.
        fileRecycler.postDelayed(new Runnable() {
            @Override
            public void run() {
                navigateToFolder(currentPath);
                canselResetView();
            }
        }, 100);
    }

    @Override
    public void showCopyFiles(List<String> paths) {
        for (String path : paths) {
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_STARTED, Uri.fromFile(new File(path))));
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
        }
        canselResetView();
        // Opens the file manager at the parent of the first path, so paths must not be empty here.
        startActivity(FileManagerActivity.class, FileManagerActivity.createFolderBundle(new File(paths.get(0)).getParent()));
    }

    @Override
    public void showFileError() {
    }

    @Override
    public void showUnzipStart() {
    }

    @Override
    public void showNeedPsd(String itemPath) {
        // The presenter found a password-protected archive, so the user is asked for a password
        // before preview.
        showPsdDialog(itemPath);
    }

    public final void showPsdDialog(final String path) {
        if (psdDialog == null) {
            psdDialog = new PasswordInputDialog(getActivity());
        }
        final MyXeditText passwordInput = psdDialog.getPasswordInput();
        // Text is cleared on each show so a previous password is not offered again.
        passwordInput.setText("");
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
        passwordInput.setShowPwd(true);
        psdDialog.setCallback(new PasswordInputDialog.PasswordDialogListener() {
            @Override
            public void onConfirm(String password) {
                // The password is read from the field rather than the callback argument, and is
                // trimmed; empty input keeps the dialog open.
                String inputPsd = passwordInput.getText().toString().trim();
                if (TextUtils.isEmpty(inputPsd)) {
                    showToast(getString(R.string.toast_password_empty));
                    return;
                }
                psdDialog.dismissDialog();
                // Retries the preview with the password; success comes back through
                // showTmpUnZipSuc.
                mPresenter.previewZipFileWithPsd(path, inputPsd);
            }

            @Override
            public void onSkip() {
                psdDialog.dismissDialog();
            }
        });
        psdDialog.showDialog();
    }

}

/*
 * Shows the contents of the app's archive folder as a browsable list with a breadcrumb bar, and
 * drives selection, copy, move, rename, delete, detail and password prompts for those files.
 * Folders are loaded through loadDirectory, which hands a File to the FileManagerPresenter;
 * results arrive through the FileManagerView callbacks implemented here, such as showFileList,
 * showDelFile and showNeedPsd, and each refreshes or resets the view. The selection lives in
 * selectPaths, which is shared by the adapter handlers, the operation popups and a
 * FileActionController. Edit mode is entered by clickEditBtn and left by canselResetView or
 * exitEditMode, and the parent ZipPageV2Fragment and the bottom tab are told through direct calls
 * and RxBus events. The zip button runs a permission chain (presenter check, storage access
 * dialog, activity result) that ends in onZipButtonClicked.
 */
package cn.misatix.file.manager.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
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
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.TargetCategoryPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.TargetFolderPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ComfirUnzipActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ZipFilePreviewAcivity;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;
import cn.misatix.file.manager.R;
import cn.misatix.file.manager.ui.activity.FileManagerActivity;
import cn.misatix.file.manager.ui.activity.ImageOrVideoFileActivity;
import cn.misatix.file.manager.ui.activity.SelectFileUnzipActivity;
import cn.misatix.file.manager.ui.adapter.FileManagerAdapter;
import cn.misatix.file.manager.ui.adapter.FileManagerPathAdapter;
import cn.misatix.file.manager.widget.FileManagerOpView;

import com.blankj.utilcode.util.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.umeng.analytics.MobclickAgent;

import app.download.FileManagerPresenter;

import app.dialog.EditDialog;
import app.dialog.PasswordInputDialog;
import dialog.PermissionDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import contracts.FileManagerContract;

import app.util3.FileIconHelper;
import util.FileNameUtils;
import app.util3.AndroidVersion;
import app.util3.DocumentFileResolver;
import app.util3.ToastUtils;
import app.util3.FileExistenceUtils;
import app.util3.ListUtils;
import app.util3.AnalyticsHelper;
import app.util3.AppHelper;

import app.config4.PathConstants;
import app.config.AppConfig;

import app.model.FilePathBean;

import app.config5.AppRouter;

import app.filemanager2.FileActionController;

import app.event.RxBus;

/**
 * Acts as the presenter's view, as the listener for the category popup (whose target callbacks
 * open scan screens) and as the click handler for both zip buttons.
 */
public class ZipListFragment extends BaseFragment<FileManagerPresenter> implements FileManagerContract.FileManagerView, TargetCategoryPopup.TargetCategoryListener, View.OnClickListener {
    /**
     * Request code for the storage tree access request; onActivityResult matches on it to resume
     * the zip flow.
     */
    public static final int REQUEST_CODE_PERMISSION = 1001;
    public RecyclerView pathRecycler, fileRecycler;
    public FileManagerOpView FileManagerOpView;
    public LinearLayout pathLayout, hitLongClickLayout;
    public View emptyView;
    public TextView zipButton, zipOrUnzipText;
    public FileManagerAdapter fileAdapter;
    public FileManagerPathAdapter pathAdapter;
    /**
     * Mirrors the latest listing given to showFileList and is the list the rename duplicate check
     * scans, so it must be replaced on every new listing.
     */
    public List<FileBean> fileList = new ArrayList<>();
    /**
     * Breadcrumb entries handed to the path adapter; index 0 is the root crumb and the last entry
     * is the folder being shown.
     */
    public List<FilePathBean> pathList = new ArrayList<>();
    /**
     * Folder the list currently shows; reloads, new-folder creation and the breadcrumb handlers
     * all read it, and showConvertDialog may switch it to a copy target.
     */
    public String currentPath;
    public NavMorePopup navMorePopup;
    public NavSortPopup navSortPopup;
    public OpMorePopup opMorePopup;
    /**
     * Set by clickEditBtn and cleared only by canselResetView; exitEditMode leaves it unchanged.
     */
    public boolean isEditMode;
    public PermissionDialog storagePermissionDialog;
    /**
     * Button view saved when a storage permission request starts, so the dialog and
     * onActivityResult can resume onZipButtonClicked with the same view id.
     */
    public View reqPermissionView;
    public TargetFolderPopup targetFolderPopup;
    public BaseHitDialog convertDialog, deleteDialog, copyMoveDialog;
    /**
     * Paths of the selected files, updated by singleSelec, setSelectAll and the item more-button.
     * The same list object is handed to FileActionController, so it is cleared in place rather
     * than replaced.
     */
    public List<String> selectPaths = new ArrayList<>();
    public EditDialog renameDialog;
    public FileDetailPopup detailPopup;
    public TargetCategoryPopup categoryPopup;
    public PasswordInputDialog psdDialog;

    public static ZipListFragment newInstance() {
        return new ZipListFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_zip_list;
    }

    @Override
    public void initEventAndData() {
        // Always starts at the archive root, then adds its crumb. This relies on initView having
        // built pathAdapter, because addPathItem uses it.
        currentPath = PathConstants.ZIP_DIR;
        loadDirectory(currentPath);
        addPathItem(getString(R.string.zip_file), currentPath);
    }


    public final void initRecycleView() {
        // The breadcrumb bar scrolls horizontally; tapping a crumb trims the trail through
        // onPathItemClick.
        pathRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        pathAdapter = new FileManagerPathAdapter(R.layout.item_filemanger_title_holder, pathList);
        pathRecycler.setAdapter(pathAdapter);
        pathAdapter.setOnItemClickListener(this::onPathItemClick);

        fileAdapter = new FileManagerAdapter(fileList);
        // A spacer footer is added so the last row is not hidden under overlaid controls. Clicks,
        // long clicks and child clicks all route to the handlers below.
        fileAdapter.setShowNewTag(true);
        fileAdapter.addFooterView(AppHelper.createDefaultSpacerView(getActivity()));
        fileRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        fileRecycler.setAdapter(fileAdapter);
        fileAdapter.setOnItemClickListener(this::onFileItemClick);
        fileAdapter.setOnItemLongClickListener(this::onFileItemLongClick);
        fileAdapter.setOnItemChildClickListener(this::onFileItemChildClick);
    }


    private void onPathItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Tapping the last crumb does nothing because that folder is already shown. Otherwise edit
        // mode is dropped, the tapped folder is loaded and every crumb after it is removed.
        // Example: with 4 crumbs and a tap at position 1, removeNum = 4 - 1 - 1 = 2, leaving
        // positions 0 and 1.
        if (position == adapter.getItemCount() - 1) {
            return;
        }
        exitEditMode();
        FilePathBean item = pathAdapter.getItem(position);
        currentPath = item.getPath();
        loadDirectory(item.getPath());
        int removeNum = adapter.getItemCount() - position - 1;
        for (int i = 0; i < removeNum; i++) {
            pathAdapter.removeLastPathItem();
        }
    }

    private void onFileItemClick(BaseQuickAdapter adapter, View view, int position) {
        FileBean item = (FileBean) adapter.getItem(position);
        // Only rows of item view type 2 react to taps. In edit mode, a tap on either a folder or a
        // file toggles its selection instead of opening it.
        if (adapter.getItemViewType(position) == 2) {
            if ("directory".equals(item.getFileType())) {
                if (fileAdapter.isEditMode()) {
                    singleSelec(item, position);
                } else {
                    // Opening a folder updates currentPath, loads it and pushes a crumb, keeping
                    // the breadcrumb trail in step with the list.
                    currentPath = item.getPath();
                    loadDirectory(item.getPath());
                    addPathItem(item.getName(), item.getPath());
                }
            } else {
                if (fileAdapter.isEditMode()) {
                    singleSelec(item, position);
                } else {
                    // Records a preview event carrying the file extension, then sends archives to
                    // the presenter's preview (with the unzip-confirm screen's class name) and
                    // opens any other file with the system handler.
                    AnalyticsHelper.trackEventWithParam(getActivity(), "Um_Event_FilePreview", "Um_Key_FileInfo", FileUtils.getFileExtension(item.getPath()));

                    if ("archive".equals(item.getFileType())) {
                        mPresenter.openZipPreview(item.getPath(), ComfirUnzipActivity.class.getName());
                    } else {
                        AndroidVersion.openFile(getActivity(), new File(item.getPath()));
                    }
                }
            }
        }
    }

    private boolean onFileItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        // A long press only enters edit mode; it does not select the pressed item. The parent
        // fragment is switched too, so its navigation matches.
        if (!fileAdapter.isEditMode()) {
            clickEditBtn();
            ((ZipPageV2Fragment) getParentFragment()).setEditMode(true);
        }
        return false;
    }

    private void onFileItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        FileBean item = fileAdapter.getItem(position);
        // The check icon toggles one item. The more-button enters edit mode if needed and then
        // makes the selection exactly that one path, dropping any earlier picks.
        if (view.getId() == R.id.iv_file_selec) {
            singleSelec(item, position);
        } else if (view.getId() == R.id.iv_item_more) {
            if (!fileAdapter.isEditMode()) {
                clickEditBtn();
                ((ZipPageV2Fragment) getParentFragment()).setEditMode(true);
            }
            fileAdapter.setSelectedPosition(position);
            selectPaths.clear();
            selectPaths.add(item.getPath());
        }
    }

    private void refreshCurrentDir() {
        // Reloads currentPath and always passes true as the second presenter argument, unlike
        // loadDirectory, which passes true only for the archive root.
        mPresenter.unzipFile(new File(currentPath + File.separator), true);
    }

    private void moveOrCopyTo(boolean isMove, String targetPath) {
        // Move or copy always goes through a confirmation dialog first.
        showCopyMoveDialog(isMove, targetPath);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        pathLayout = view.findViewById(R.id.ll_path);
        pathRecycler = view.findViewById(R.id.recycler_view_path);
        fileRecycler = view.findViewById(R.id.recycler_view_file);
        FileManagerOpView = view.findViewById(R.id.fileManagerOpView);
        emptyView = view.findViewById(R.id.ll_empty);
        zipButton = view.findViewById(R.id.btn_zip);
        hitLongClickLayout = view.findViewById(R.id.ll_hit_longclick);
        zipOrUnzipText = view.findViewById(R.id.tv_zip_or_unzip);
        // Both the button and the text link use this fragment's onClick, which starts the
        // permission check.
        view.findViewById(R.id.btn_zip).setOnClickListener(this);
        view.findViewById(R.id.tv_zip_or_unzip).setOnClickListener(this);
        // These visibility settings are replaced by updateZipButtonVisibility at the end of
        // initView.
        zipButton.setVisibility(View.VISIBLE);
        zipOrUnzipText.setText(R.string.go_zip);
        initRecycleView();
        // Wires the operation bar to the shared selectPaths list. Its move, copy and delete
        // callbacks go to the presenter, while rename only reloads the folder and leaves edit
        // mode. The last argument is a fixed label string.
        FileActionController.create().init((BaseActivity) getActivity(), FileManagerOpView, selectPaths,
                new FileActionController.FileOpCallback() {
                    @Override public void onMoved(List<String> selectPaths, String targetPath) {
                        mPresenter.copyFiles(selectPaths, targetPath);
                    }
                    @Override public void onCopied(List<String> selectPaths, String targetPath) {
                        mPresenter.moveFiles(selectPaths, targetPath);
                    }
                    @Override public void onDeleted(List<String> selectPaths) {
                        mPresenter.deleteFiles(selectPaths);
                    }
                    @Override public void onRenamed(String path) {
                        loadDirectory(currentPath);
                        exitEditMode();
                    }
                }, "压缩列表");
        updateZipButtonVisibility();
    }

    public final void updateZipButtonVisibility() {
        // When the host package name matches the listed one, only the text link shows; for every
        // other package only the button shows. Edit mode hides both through clickEditBtn.
        switch (getActivity().getPackageName()) {
            case "cn.zhixiaohui.unzip.rar":
                zipButton.setVisibility(View.GONE);
                zipOrUnzipText.setVisibility(View.VISIBLE);
                break;
            default:
                zipButton.setVisibility(View.VISIBLE);
                zipOrUnzipText.setVisibility(View.GONE);
                break;
        }
    }


    @Override
    public void inject() {
        // The presenter is created once and reused on later inject calls.
        if (mPresenter == null) {
            mPresenter = new FileManagerPresenter();
        }
    }

    @Override
    public void onWechatTargetClick() {
        // Each target callback opens a scan over a fixed list of folders from AppConfig with a
        // fixed title.
        AppRouter.openScanAllPaths((BaseActivity) getActivity(), Arrays.asList(AppConfig.WECHAT_SCAN_DIRS), "微信文件");
    }

    @Override
    public void onQqTargetClick() {
        AppRouter.openScanAllPaths((BaseActivity) getActivity(), Arrays.asList(AppConfig.QQ_SCAN_DIRS), "QQ/TIM文件");
    }

    @Override
    public void onBaiduPanClick() {
        AppRouter.openScanAllPaths((BaseActivity) getActivity(), Arrays.asList(AppConfig.BAIDU_SCAN_DIRS), "百度网盘");
    }

    @Override
    public void onPicClick() {
        // Opens the image and video screen with a numeric mode argument (5 here, 6 for video) as
        // built by newArguments.
        startActivity(ImageOrVideoFileActivity.class, ImageOrVideoFileActivity.newArguments(5, true));
    }

    @Override
    public void onVideoClick() {
        startActivity(ImageOrVideoFileActivity.class, ImageOrVideoFileActivity.newArguments(6, true));
    }

    @Override
    public void onAudioClick() {
        // Audio and document searches start with an empty path list and fixed numeric options
        // passed through to AppRouter.
        AppRouter.openScanAudio((BaseActivity) getActivity(), new ArrayList<>(), "音频深度查找", 1, false, true, 0, 1);
    }

    @Override
    public void onDocClick() {
        AppRouter.openScanDoc((BaseActivity) getActivity(), new ArrayList<>(), "文档深度查找", 1, false, true, 0, 1);
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onSdCardClick() {
        startActivity(FileManagerActivity.class, FileManagerActivity.createAddZipBundle(true));
    }

    @Override
    public void showFileList(List<FileBean> list) {
        // Replaces the fileList reference, leaves edit mode, and then feeds the adapter. The empty
        // view and the long-press hint are mutually exclusive: an empty list shows the empty view,
        // and otherwise the hint shows.
        fileList = list;
        canselResetView();
        fileAdapter.setSelectedPosition(-1);
        FileManagerOpView.setVisibility(View.GONE);
        updateZipButtonVisibility();
        fileAdapter.setList(list);
        if (ListUtils.isListEmpty(fileList)) {
            emptyView.setVisibility(View.VISIBLE);
            hitLongClickLayout.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            hitLongClickLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showUnzipStart() {

    }

    @Override
    public void showFileError() {
        // On a load error, falls back to the archive root and rebuilds the breadcrumb list so that
        // only the root crumb is added back.
        currentPath = PathConstants.ZIP_DIR;
        loadDirectory(currentPath);
        pathList.clear();
        addPathItem(getString(R.string.zip_file), currentPath);
        canselResetView();
    }

    @Override
    public void showMoveFiles(List<String> files) {
        // For each moved path, broadcasts a media scan so other apps see the new location. The
        // refresh is posted 100 ms later on the list view instead of run right away.
        for (String path : files) {
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_STARTED, Uri.fromFile(new File(path))));
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(new File(path))));
        }
        canselResetView();
        fileRecycler.postDelayed(this::refreshCurrentDir, 100);
    }

    @Override
    public void showCopyFiles(List<String> files) {
        // Requires at least one path, because after the scan broadcasts it opens the file manager
        // on the parent folder of the first copied file.
        for (String path : files) {
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_STARTED, Uri.fromFile(new File(path))));
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(new File(path))));
        }
        canselResetView();
        startActivity(FileManagerActivity.class, FileManagerActivity.createFolderBundle(new File(files.get(0)).getParent()));
    }

    @Override
    public void showDelFile() {
        // After a delete, leaves edit mode, reloads the current folder and resets the edit state.
        exitEditMode();
        loadDirectory(currentPath);
        canselResetView();
    }

    @Override
    public void showNeedPsd(String zipPath) {
        showPsdDialog(zipPath);
    }


    @Override
    public void showTmpUnZipSuc(String unzipPath, String tmpFilePath, boolean isHasPsd) {
        // Opens the archive preview screen with the unzip path, the temporary extraction path and
        // whether a password was needed, stored under fixed bundle keys.
        Bundle bundle = new Bundle();
        bundle.putString("key_unzip_path", unzipPath);
        bundle.putString("key_tmp_unzip_path", tmpFilePath);
        bundle.putBoolean("key_is_need_psd", isHasPsd);
        startActivity(ZipFilePreviewAcivity.class, bundle);
    }

    @Override
    public void showRegisteReadWritePermissionSucc(View view) {
        // When the platform skips storage permission, goes straight to the zip action. Otherwise
        // both list update events are posted, then storage access is checked or skipped depending
        // on the platform check.
        if (AndroidVersion.skipStoragePermission()) {
            onZipButtonClicked(view);
            return;
        }
        ZipListUpdataEvent zipListUpdataEvent = new ZipListUpdataEvent();
        RxBus.getInstance().post(zipListUpdataEvent);
        UnzipListUpdataEvent unzipListUpdataEvent = new UnzipListUpdataEvent(false);
        RxBus.getInstance().post(unzipListUpdataEvent);
        if (AndroidVersion.needStoragePermissionCheck()) {
            checkStoragePermission(view);
        } else {
            onZipButtonClicked(view);
        }
    }

    @Override
    public void showRegisteReadWritePermissionErro(View view) {

    }

    @SuppressLint("WrongConstant")
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no Intent is ignored even for the permission request, so the zip flow does
        // not resume.
        if (data == null) return;
        if (requestCode == REQUEST_CODE_PERMISSION) {
            Uri treeUri = data.getData();
            if (treeUri != null) {
                // 持久化授予权限
                getActivity().getContentResolver().takePersistableUriPermission(treeUri,
                        data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
                // Resumes only when a permission request was started by checkStoragePermission,
                // which stored the view.
                if (reqPermissionView != null) {
                    onZipButtonClicked(reqPermissionView);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Repeated fast taps are dropped. The tapped view goes to the presenter's permission check
        // and is then used to pick the action in onZipButtonClicked.
        if (isFastRepeatClick()) return;
        int id = v.getId();
        if (id == R.id.btn_zip || id == R.id.tv_zip_or_unzip) {
            mPresenter.checkReadWritePermission(v);
            MobclickAgent.onEvent(getActivity(), "main_btn_zip");
            AnalyticsHelper.trackEvent(getActivity(), "Um_Event_ZipPage_Zip");
        }
    }

    /**
     * 检查存储读取权限
     */
    public final void checkStoragePermission(View v) {
        // 如果没有分区存储权限，申请权限
        if (!DocumentFileResolver.hasStoragePermission(getActivity())) {
            // Saves the view before showing the dialog, because the dialog buttons and
            // onActivityResult run later and need it to resume.
            reqPermissionView = v;
            showStoragePermissionDialog();
        } else {
            onZipButtonClicked(v);
        }
    }

    public final void showStoragePermissionDialog() {
        // Every path here ends in onZipButtonClicked(reqPermissionView), either now or after the
        // dialog, so reqPermissionView must already have been set by checkStoragePermission.
        if (!AndroidVersion.skipStoragePermission()) {
            if (AndroidVersion.needSafAuthorization()) {
                if (storagePermissionDialog == null) {
                    // The dialog is built once and reused. Its right button starts the tree access
                    // request that onActivityResult handles, and its left button continues without
                    // access.
                    storagePermissionDialog = new PermissionDialog(getActivity(), new PermissionDialog.Listener() {

                        @Override
                        public void onRightClick() {
                            //SAF授权
                            DocumentFileResolver.requestStoragePermission(getActivity(), REQUEST_CODE_PERMISSION);
                        }

                        @Override
                        public void onLeftClick() {
                            storagePermissionDialog.dismissDialog();
                            onZipButtonClicked(reqPermissionView);
                        }
                    });
                }
                storagePermissionDialog.showDialog();
            } else {
                onZipButtonClicked(reqPermissionView);
            }
        } else {
            onZipButtonClicked(reqPermissionView);
        }
    }

    public final void onZipButtonClicked(View view) {
        // If the list is empty, first reloads the current folder, so the list is filled when the
        // user returns. Only the two zip button ids open the file picker for zipping.
        if (fileAdapter.getData().size() == 0) {
            loadDirectory(currentPath);
        }

        int id = view.getId();
        if (id == R.id.tv_zip_or_unzip || id == R.id.btn_zip) {
            startActivity(SelectFileUnzipActivity.class);
        }
    }

    public void loadDirectory(String path) {
        // A separator is appended to the folder path. The flag is true only when the path string
        // equals PathConstants.ZIP_DIR exactly, so the same folder written with a trailing slash
        // gives false.
        mPresenter.unzipFile(new File(path + File.separator), path.equals(PathConstants.ZIP_DIR));
    }

    /**
     * 是否是编辑模式
     *
     * @return true-编辑模式，false-非编辑模式
     */
    public boolean isEditMode() {
        return isEditMode;
    }

    public void goUpPath() {
        // Does nothing when there is no adapter yet or only the root crumb is left. Otherwise it
        // drops the last crumb and loads the folder of the new last crumb.
        if (pathAdapter == null || pathAdapter.getData().size() <= 1) {
            return;
        } else {
            pathAdapter.removeLastPathItem();
            currentPath = pathAdapter.getItem(pathAdapter.getData().size() - 1).getPath();
            loadDirectory(currentPath);
        }
    }

    public final void exitEditMode() {
        // A lighter exit than canselResetView: it hides the operation bar, clears selection paths
        // and shows the bottom tab, but leaves isEditMode set and does not reset the parent's
        // navigation.
        FileManagerOpView.setVisibility(View.GONE);
        updateZipButtonVisibility();
        fileAdapter.exitEditMode();
        RxBus.getInstance().post(new MainActivityShowBottomTabEvent(true));
        selectPaths.clear();
    }

    public final void canselResetView() {
        // Fully leaves edit mode: it clears the flag and the adapter selection, shows the bottom
        // tab, asks the parent ZipPageV2Fragment (when it is the parent) for normal navigation,
        // and shows the long-press hint only when the list has entries.
        isEditMode = false;
        if (FileManagerOpView != null) {
            FileManagerOpView.setVisibility(View.GONE);
        }
        updateZipButtonVisibility();
        fileAdapter.setEditMode(false);
        fileAdapter.clearSelection();
        RxBus.getInstance().post(new MainActivityShowBottomTabEvent(true));
        Fragment fragment = getParentFragment();
        if (fragment instanceof ZipPageV2Fragment) {
            ((ZipPageV2Fragment) fragment).showNormalNav();
        }
        selectPaths.clear();
        hitLongClickLayout.setVisibility(ListUtils.isListEmpty(fileAdapter.getData()) ? View.GONE : View.VISIBLE);
    }

    public void updateLongClickHit() {
        // The long-press hint shows outside edit mode when the list has entries.
        if (hitLongClickLayout != null) {
            hitLongClickLayout.setVisibility(isEditMode || ListUtils.isListEmpty(fileAdapter.getData()) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 进入或退出编辑模式
     *
     * @param isEdit true-进入编辑模式，false-退出编辑模式
     */
    public void setEditMode(boolean isEdit) {
        // Lets the parent fragment drive edit mode. Entering uses clickEditBtn and leaving uses
        // the full reset.
        if (isEdit) {
            clickEditBtn();
        } else {
            canselResetView();
        }
    }

    public final void clickEditBtn() {
        // Enters edit mode: it clears the single-item highlight, shows the operation bar, hides
        // the bottom tab through RxBus and hides both zip controls and the hint. Existing
        // selectPaths are kept.
        isEditMode = true;
        fileAdapter.setSelectedPosition(-1);
        fileAdapter.setEditMode(true);
        FileManagerOpView.setVisibility(View.VISIBLE);
        RxBus.getInstance().post(new MainActivityShowBottomTabEvent(false));
        zipButton.setVisibility(View.GONE);
        zipOrUnzipText.setVisibility(View.GONE);
        hitLongClickLayout.setVisibility(View.GONE);
    }

    public final void addPathItem(String pathName, String path) {
        FilePathBean filePathBean = new FilePathBean();
        filePathBean.setNameState(pathName);
        filePathBean.setPath(path);
        // Appends a crumb and scrolls the bar toward the end so the new crumb is in view.
        pathAdapter.addPathItem(filePathBean);
        pathRecycler.smoothScrollToPosition(pathAdapter.getItemCount());
    }

    public final void buildPathList(String path) {
        // Walks from the given path up through every parent that exists, inserting each at the
        // front, so the list runs from outermost to innermost. Example: /storage/emulated/0/Zip
        // yields storage, emulated, 0, Zip, and the walk stops at "/" because it has no parent.
        pathList.clear();
        File rootDir = new File(path);
        while ((rootDir.getParentFile() != null) && rootDir.getParentFile().exists()) {
            FilePathBean filePathBean = new FilePathBean();
            filePathBean.setNameState(rootDir.getName());
            filePathBean.setPath(rootDir.getPath());
            pathList.add(0, filePathBean);
            rootDir = rootDir.getParentFile();
        }

        String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();

        FilePathBean sd = new FilePathBean();
        sd.setNameState(getString(R.string.home_sd));
        sd.setPath(sdPath);
        // Finds the storage root crumb using FilePathBean equality and removes every entry up to
        // and including it, then puts a crumb named home_sd in front. If indexOf returns -1
        // nothing is removed, and the home crumb is simply prepended.
        int index = pathList.indexOf(sd);
        for (int i = 0; i <= index; i++) {
            pathList.remove(0);
        }
        pathList.add(0, sd);
        pathAdapter.notifyDataSetChanged();
    }

    public final void showOpMorePopup() {
        // The popup is built once. Rename is enabled only when exactly one path is selected, and
        // the listener is reset on each show so its callbacks read the current selection.
        if (opMorePopup == null) {
            opMorePopup = new OpMorePopup(getActivity());
            opMorePopup.setPopupGravity(Gravity.TOP | Gravity.RIGHT);
            opMorePopup.setBackground(0);
            opMorePopup.setRenameEnabled(false);
        }
        if (selectPaths != null && selectPaths.size() == 1) {
            opMorePopup.setRenameEnabled(true);
        } else {
            opMorePopup.setRenameEnabled(false);
        }
        opMorePopup.setListener(new OpMorePopup.MoreListener() {
            @Override
            public void onSaveGallery() {

            }

            @Override
            public void onCopy() {
                // Copy and move both need a non-empty selection; otherwise a toast is shown and no
                // target picker opens.
                if (ListUtils.isListEmpty(selectPaths)) {
                    showToast(getString(R.string.toast_copy_file));
                    return;
                }
                showTargetFolderPopup(false);
            }

            @Override
            public void onMove() {
                if (ListUtils.isListEmpty(selectPaths)) {
                    showToast(getString(R.string.toast_move_file));
                    return;
                }
                showTargetFolderPopup(true);
            }

            @Override
            public void onRenameSuffix() {

            }

            @Override
            public void onRename() {
                // Rename and details work on one file only, so empty and multiple selections are
                // rejected with separate toasts.
                if (ListUtils.isListEmpty(selectPaths)) {
                    showToast(getString(R.string.toast_select_file_rename));
                    return;
                }
                if (selectPaths.size() > 1) {
                    showToast(getString(R.string.rename_only_one_file));
                    return;
                }
                showNewOrRenamePopup(false, selectPaths.get(0));
            }

            @Override
            public void onViewPath() {
                if (ListUtils.isListEmpty(selectPaths)) {
                    showToast(getString(R.string.toast_select_file_detail));
                    return;
                }
                if (selectPaths.size() > 1) {
                    showToast(getString(R.string.detail_only_one_file));
                    return;
                }
                showDetailPopup(selectPaths.get(0));
            }

            @Override
            public void onExport() {

            }
        });
        opMorePopup.showPopupWindow(FileManagerOpView);
    }

    /**
     * 导航栏排序操作
     */
    public final void showSortPopup() {
        if (navSortPopup == null) {
            navSortPopup = new NavSortPopup(getActivity());
            navSortPopup.setPopupGravity(Gravity.BOTTOM | Gravity.RIGHT);
            navSortPopup.setBackground(0);
        }
        // The sort callbacks only update the popup's icon state with a code for each choice;
        // nothing here reorders the file list.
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
        navSortPopup.showPopupWindow();
    }

    /**
     * 单选选择逻辑
     *
     * @param fileBean
     * @param position
     */
    public final void singleSelec(FileBean fileBean, int position) {
        // Toggles the item, and uses its previous state to decide whether to remove or add its
        // path. Example: an unselected item becomes selected and its path is appended to
        // selectPaths.
        boolean isSelect = fileBean.isSelect();
        fileBean.setSelect(!isSelect);
        fileAdapter.updateItem(position, fileBean);
        if (isSelect) {
            selectPaths.remove(fileBean.getPath());
        } else {
            selectPaths.add(fileBean.getPath());
        }
    }

    /**
     * 移动或复制
     *
     * @param isMove
     * @param targetFolderPath
     */
    public final void showCopyMoveDialog(boolean isMove, String targetFolderPath) {
        // The dialog is built once, but its text is set again on every call because isMove can
        // differ between calls.
        if (copyMoveDialog == null) {
            copyMoveDialog = new BaseHitDialog(getActivity(), getString(R.string.toast_copy_or_move, getString(isMove ? R.string.move : R.string.copy)), null, null);
            copyMoveDialog.setDialogType(1);
        }
        copyMoveDialog.setContent(getString(R.string.toast_copy_or_move, getString(isMove ? R.string.move : R.string.copy)));
        copyMoveDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onRightClick() {
                // Also closes the folder picker. That picker exists because this dialog is reached
                // only through showTargetFolderPopup.
                copyMoveDialog.dismiss();
                targetFolderPopup.dismiss();
                boolean needConvert = false;
                // A conflict exists when any selected file name is already present in the target.
                // Example: target /a with /x/b.zip selected checks /a/b.zip, and one hit is enough
                // to show the overwrite prompt instead.
                for (String path : selectPaths) {
                    if (FileExistenceUtils.isFileExists(targetFolderPath + File.separator + FileNameUtils.getFileName(path))) {
                        needConvert = true;
                        break;
                    }
                }
                if (needConvert) {
                    showConvertDialog(isMove, targetFolderPath);
                    return;
                }
                // The presenter call is chosen by isMove; showConvertDialog and the
                // FileActionController callbacks use the same pairing.
                if (isMove) {
                    mPresenter.copyFiles(selectPaths, targetFolderPath);
                } else {
                    mPresenter.moveFiles(selectPaths, targetFolderPath);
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
     * 覆盖提示用户
     *
     * @param isMove
     * @param targetFolderPath
     */
    public final void showConvertDialog(boolean isMove, String targetFolderPath) {
        if (convertDialog == null) {
            convertDialog = new BaseHitDialog(getActivity(), getString(R.string.toast_covert), getString(R.string.cancel), getString(R.string.sure));
        }
        convertDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onRightClick() {
                convertDialog.dismiss();
                // After the overwrite is confirmed, the selection is handed to the presenter using
                // the same isMove choice as showCopyMoveDialog. In the non-move branch,
                // currentPath is switched to the target so later reloads show that folder.
                if (isMove) {
                    mPresenter.copyFiles(selectPaths, targetFolderPath);
                } else {
                    mPresenter.moveFiles(selectPaths, targetFolderPath);
                    currentPath = targetFolderPath;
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
     * 重命名、新建文件夹
     *  @param isFolder
     * @param path     新建文件夹时此为空，重命名时此为原文件名
     */
    public final void showNewOrRenamePopup(boolean isFolder, String path) {
        if (renameDialog == null) {
            // The dialog is created once. For a rename, the field is pre-filled with the current
            // name without its extension.
            renameDialog = new EditDialog(getActivity(), getString(R.string.dialog_title_newfolder), null, null);
        }
        MyXeditText input = renameDialog.getInputEdit();
        if (isFolder) {
            renameDialog.setTitle(getString(R.string.dialog_title_newfolder));
            input.setHint(getString(R.string.edit_hit_def));
        } else {
            renameDialog.setTitle(getString(R.string.dialog_title_rename));
            input.setText(FileNameUtils.getFileNameNoExtension(new File(path).getName()));
        }
        // Input filters from AppHelper are applied to the name field before it is edited.
        input.setFilters(AppHelper.createCommaFilters());
        renameDialog.setOnDialogClickListener(new EditDialog.EditDialogListener() {

            @Override
            public void onConfirm() {
                //判断是否有重名文件
                String content = input.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    showToast(getString(R.string.toast_edit_empty));
                    return;
                }
                for (int i = 0; i < fileList.size(); i++) {
                    // Builds the expected full name (the typed text, plus the original extension
                    // when renaming a file) and skips entries that differ or that are the file
                    // being renamed. Example: renaming /z/a.zip to "b" conflicts only with another
                    // entry named b.zip.
                    if (!fileList.get(i).getName().equals(content + ((path == null || new File(path).isDirectory()) ? "" : "." + FileNameUtils.getFileExtension(path))) || (path != null && path.equals(fileList.get(i).getPath()))) {
                        continue;
                    }
                    // On a duplicate, a toast is shown and the dialog stays open so the name can
                    // be edited.
                    if (isFolder) {
                        ToastUtils.showToast(getString(R.string.toast_foldername_repetition));
                    } else {
                        ToastUtils.showToast(getString(R.string.toast_filename_repetition));
                    }
                    return;
                }
                renameDialog.dismiss();
                if (isFolder) {
                    // A new folder is created under currentPath. A renamed folder takes the typed
                    // name as is, and a renamed file gets its original extension added back when
                    // it has one.
                    FileUtils.createOrExistsDir(currentPath + File.separator + content);
                    showToast(getString(R.string.toast_new_folder));
                } else {
                    if (new File(path).isDirectory()) {
                        FileUtils.rename(path, content);
                    } else {
                        FileUtils.rename(path, content + (TextUtils.isEmpty(FileNameUtils.getFileExtension(path)) ? "" : "." + FileNameUtils.getFileExtension(path)));
                    }
                    //重命名
                    showToast(getString(R.string.toast_rename_suc));
                }
                renameDialog.dismiss();
                // After either action the folder is reloaded and edit mode is left, so the list
                // shows the new name.
                loadDirectory(currentPath);
                exitEditMode();
            }

            @Override
            public void onCancel() {
                //取消
                renameDialog.dismiss();
            }
        });
        renameDialog.show();
    }


    /**
     * 文件详情
     *
     * @param path
     */
    public final void showDetailPopup(String path) {
        if (detailPopup == null) {
            detailPopup = new FileDetailPopup(getActivity());
            detailPopup.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        // Binds the path with the folder icon plus an icon chosen for the file's type.
        detailPopup.bindFile(path, R.mipmap.common_folder, FileIconHelper.getFileIconRes(path));
        detailPopup.showPopupWindow();
    }

    /**
     * @param isMove
     */
    public final void showTargetFolderPopup(boolean isMove) {
        if (targetFolderPopup == null) {
            targetFolderPopup = new TargetFolderPopup(getActivity());
            targetFolderPopup.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        // The picker is reset to its root on every show, and its submit label follows isMove. A
        // chosen folder goes to the copy or move confirmation.
        targetFolderPopup.resetToRoot();
        targetFolderPopup.setSubmitText(isMove);
        targetFolderPopup.setListener(new TargetFolderPopup.OnPathSelectListener() {
            @Override
            public void onPathSelected(String path) {
                moveOrCopyTo(isMove, path);
            }
        });
        targetFolderPopup.showPopupWindow();
    }

    public void setSelectAll(boolean isSelectAll) {
        if (isSelectAll) {
            fileAdapter.selectAll();
        } else {
            fileAdapter.deselectAll();
        }
        // Rebuilds selectPaths from the adapter after it changes every row, so the two never
        // disagree.
        selectPaths.clear();
        selectPaths.addAll(fileAdapter.getSelectedPaths());
    }

    public final void showCategoryPopup() {
        if (categoryPopup == null) {
            categoryPopup = new TargetCategoryPopup(getActivity());
            // The popup reports target choices back to this fragment, whose callbacks open the
            // matching scan screens.
            categoryPopup.setListener(this);
        }
        categoryPopup.showPopupWindow();
    }

    @Override
    public void onCategorySelected(String target) {

    }

    public final void showNavMorePopup() {
        if (navMorePopup == null) {
            navMorePopup = new NavMorePopup(getActivity());
            navMorePopup.setPopupGravity(Gravity.BOTTOM | Gravity.RIGHT);
            navMorePopup.setBackground(0);
            // The new-folder entry is hidden when the popup is created. The listener is set again
            // on each show.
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
                showNewOrRenamePopup(true, null);
            }
        });
        navMorePopup.showPopupWindow();
    }

    /**
     * The parameter shadows the field, so the dialog deletes the list passed in. Its size is shown
     * in the confirmation text.
     */
    public final void showDeleteDialog(List<String> selectPaths) {
        if (deleteDialog == null) {
            deleteDialog = new BaseHitDialog(getActivity(), getString(R.string.toast_del_file), null, null);
            deleteDialog.setDialogType(1);
        }
        deleteDialog.setContent(getString(R.string.toast_del_file_length, "" + selectPaths.size()));
        deleteDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onRightClick() {
                deleteDialog.dismiss();
                // The result comes back through showDelFile, which reloads the folder.
                mPresenter.deleteFiles(selectPaths);
            }

            @Override
            public void onLeftClick() {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();
    }

    public final void showPsdDialog(String zipPath) {
        if (psdDialog == null) {
            psdDialog = new PasswordInputDialog(getActivity());
        }
        MyXeditText psdInput = psdDialog.getPasswordInput();
        // Clears the previous password on each show, sets a masked password input type and enables
        // the show-password toggle.
        psdInput.setText("");
        psdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
        psdInput.setShowPwd(true);
        psdDialog.setCallback(new PasswordInputDialog.PasswordDialogListener() {

            @Override
            public void onSkip() {
                psdDialog.dismissDialog();
            }

            @Override
            public void onConfirm(String pwd) {
                // The password is read from the input field, not from the callback argument. An
                // empty value shows a toast and keeps the dialog open.
                String content = psdInput.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    showToast(getString(R.string.toast_password_empty));
                    return;
                }
                psdDialog.dismissDialog();
                // Retries the preview with the password; the preview screen is then opened by
                // showTmpUnZipSuc.
                mPresenter.previewZipFileWithPsd(zipPath, content);
            }

        });
        psdDialog.showDialog();
    }
}

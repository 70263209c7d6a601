/*
 * Shows a browsable file list rooted at external storage, with a breadcrumb path bar, search
 * filtering, multi-select edit mode and entry points to zip, unzip, rename and file operations.
 * Intent flags read in readIntentExtras pick the mode (add-zip, path scan, auto-search) before
 * initView wires widgets and adapters, and that order must hold. Navigation goes through
 * changeDirectory, which sets currentPath and asks FileManagerPresenter to load. The presenter
 * answers through the ExportView callbacks such as showSelectedFiles, showCopyFiles and
 * showDelFile. selectedPaths is shared by reference with FileActionController, so it is only
 * cleared and refilled, never replaced.
 */
package cn.misatix.file.manager.ui.activity;

import android.annotation.SuppressLint;
import app.util3.AppHelper;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.filepicker.FileManagerPresenter;

import app.util3.AnalyticsHelper;
import app.util3.StatusBarUtil;
import app.util3.AndroidVersion;
import app.archive2.CollectionUtils;
import util.FileNameUtils;
import app.archive2.FileLogger;
import app.util3.DocumentFileResolver;
import app.util3.FileIconHelper;
import app.util3.ToastUtils;
import app.config.ActivityNavigator;
import app.callback.ExportContract;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.PasswordDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.FileDetailPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.NavMorePopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.NavSortPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.OpMorePopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ComfirUnzipActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ZipFilePreviewAcivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.zip.ComfirZipActivity;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;
import cn.misatix.file.manager.R;
import cn.misatix.file.manager.ui.adapter.FileManagerAdapter;
import cn.misatix.file.manager.ui.adapter.FileManagerPathAdapter;
import cn.misatix.file.manager.widget.FileManagerOpView;

import com.blankj.utilcode.util.GsonUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xw.repo.XEditText;

import app.filemanager2.AudioPlayUtils;
import app.filemanager2.FileActionController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import dialog.PermissionDialog;
import dialog.FileInfoDialog;
import dialog.InputDialog;

import app.model.FilePathBean;
import com.blankj.utilcode.util.FileUtils;

/**
 * Acts as the presenter's ExportView and as the single click listener for the nav, search and zip
 * controls registered in initView.
 */
public class FileManagerActivity extends BaseActivity<FileManagerPresenter> implements ExportContract.ExportView, View.OnClickListener {

    public RelativeLayout navLayout;
    public TextView titleText;
    public TextView titleSubText;
    public RelativeLayout editNavLayout;
    public TextView cancelText;
    public TextView selectText;
    public TextView allSelectText;
    public RelativeLayout mainLayout;
    public LinearLayout pathLayout;
    public RecyclerView pathRecycler;
    public RecyclerView fileRecycler;
    public FileManagerOpView opView;
    public LinearLayout emptyLayout;
    public LinearLayout loadingLayout;
    public Button zipButton;

    public XEditText searchEdit;
    public LinearLayout searchLayout;

    public FileManagerAdapter fileAdapter;
    public FileManagerPathAdapter pathAdapter;

    //文件列表原始数据
    public List<FileBean> fileList = new ArrayList<>();
    //选中的文件路径
    public List<String> selectedPaths = new ArrayList<>();
    //路径列表数据
    public List<FilePathBean> pathCrumbs = new ArrayList<>();
    //搜索列表数据
    public List<FileBean> searchResults = new ArrayList<>();
    //当前选择文件夹的路径
    public String currentPath;
    public boolean isAddZip = false;//是否添加压缩包
    public boolean showSearch = false;//是否显示搜索框
    /**
     * Starts true and is cleared only by showSelectedFiles; until the first load arrives, the
     * search and more buttons ignore taps.
     */
    public boolean isLoading = true;//文件读取中
    /**
     * The true default only survives when the activity gets no extras at all; with any bundle,
     * readIntentExtras reads KEY_COMPRESS_PDF with a false default. The value goes to
     * FileActionController.setVipEnabled.
     */
    public boolean compressPdf = true;
    public boolean showSpaceSize = false;//是否显示分区可用内存大小
    /**
     * 路径扫描
     */
    public boolean isPathScan = false;

    public static final String KEY_PATH_SCAN = "key_is_path_scan";
    public static final String KEY_ADD_ZIP = "key_is_add_zip";
    public static final String KEY_COMPRESS_PDF = "key_is_compresspdf";
    public static final String KEY_SHOW_SEARCH = "key_is_show_search";
    public static final String KEY_CURRENT_FOLDER_PATH = "key_current_folderpath";
    public static final String KEY_SHOW_SPACE_SIZE = "key_is_show_space_size";

    /**
     * Each factory below sets only its own keys. Because readIntentExtras falls back to false for
     * every missing flag, a bundle from createFolderBundle also turns compressPdf off.
     */
    public static Bundle createPathScanBundle() {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_PATH_SCAN, true);
        return bundle;
    }

    public static Bundle createFolderBundle(String folderPath) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_CURRENT_FOLDER_PATH, folderPath);
        return bundle;
    }

    public static Bundle createAddZipBundle(boolean isAddZip) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_ADD_ZIP, isAddZip);
        return bundle;
    }

    public static Bundle createAddZipSearchBundle(boolean isAddZip, boolean showSearch) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_ADD_ZIP, isAddZip);
        bundle.putBoolean(KEY_SHOW_SEARCH, showSearch);
        return bundle;
    }

    public static Bundle createCompressPdfBundle(boolean pdf) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_COMPRESS_PDF, pdf);
        return bundle;
    }

    public static Bundle createShowSpaceSizeBundle(boolean showSpaceSize) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_SHOW_SPACE_SIZE, showSpaceSize);
        return bundle;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_filemanager;
    }

    @Override
    public void initWidget() {
        StatusBarUtil.setStatusBar(this, getWindow());
        // readIntentExtras must run before initView, because initView and initRecyclerViews branch
        // on isPathScan, isAddZip and compressPdf.
        readIntentExtras();
        initView();

        titleText.setText(getString(R.string.home_sd));
    }

    @Override
    public void initEventAndData() {
        // Only runs when launched with KEY_SHOW_SPACE_SIZE; any exception from the size queries is
        // printed and logged, and the subtitle is left unchanged.
        if (showSpaceSize) {
            // 检测单个分区
            try {
                long totalSize = AndroidVersion.getTotalSize(); // 总大小
                long freeSize = AndroidVersion.getFreeSize(); // 空闲大小
                String freeSizeStr = AndroidVersion.formatSize(freeSize, 2); // 格式化空闲大小
                String totalSizeStr = AndroidVersion.formatSize(totalSize, 0); // 格式化总大小

                titleSubText.setText("  (可用" + freeSizeStr + " / 共" + totalSizeStr + ")");
            } catch (Exception e) {
                e.printStackTrace();
                FileLogger.writeLog(getViewContext(), e.getMessage());
            }
        }


        // With no folder given, browsing starts at the external storage root with a single root
        // crumb. Otherwise the crumbs are rebuilt from the given path and that folder is loaded
        // directly.
        if (TextUtils.isEmpty(currentPath)) {
            currentPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            changeDirectory(currentPath);
            addPathCrumb(getString(R.string.home_sd), currentPath);
        } else {
            rebuildPathCrumbs(currentPath);
            mPresenter.loadFiles(new File(currentPath + File.separator));
        }

    }

    /**
     * Flags are read only when extras exist. With a bundle, each missing key falls back to false
     * and currentPath to null; without one, the field initialisers stay.
     */
    public final void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isAddZip = bundle.getBoolean(KEY_ADD_ZIP, false);
            showSearch = bundle.getBoolean(KEY_SHOW_SEARCH, false);
            compressPdf = bundle.getBoolean(KEY_COMPRESS_PDF, false);
            currentPath = bundle.getString(KEY_CURRENT_FOLDER_PATH);
            showSpaceSize = bundle.getBoolean(KEY_SHOW_SPACE_SIZE, false);
            isPathScan = bundle.getBoolean(KEY_PATH_SCAN, false);
        }
    }

    public final void initView() {
        navLayout = findViewById(R.id.rl_nav);
        titleText = findViewById(R.id.tv_navigation_bar_title);
        titleSubText = findViewById(R.id.tv_navigation_bar_title_sub);
        editNavLayout = findViewById(R.id.rl_nav_edit);
        cancelText = findViewById(R.id.tv_nav_cansel);
        selectText = findViewById(R.id.tv_nav_selec_text);
        allSelectText = findViewById(R.id.tv_nav_allselec);
        mainLayout = findViewById(R.id.rl_main);
        pathLayout = findViewById(R.id.ll_path);
        pathRecycler = findViewById(R.id.recycler_view_path);
        fileRecycler = findViewById(R.id.recycler_view_file);
        opView = findViewById(R.id.fileManagerOpView);
        emptyLayout = findViewById(R.id.ll_empty);
        loadingLayout = findViewById(R.id.ll_loading);
        zipButton = findViewById(R.id.btn_zip);
        searchEdit = findViewById(R.id.et_search);
        searchLayout = findViewById(R.id.ll_search);

        // Path scan mode hides the more menu, so sorting, edit mode and new folder cannot be
        // reached from the nav bar.
        if (isPathScan) {
            findViewById(R.id.iv_nav_more).setVisibility(View.GONE);
        }


        findViewById(R.id.iv_nav_back).setOnClickListener(this);
        findViewById(R.id.iv_nav_search).setOnClickListener(this);
        findViewById(R.id.iv_nav_more).setOnClickListener(this);
        findViewById(R.id.tv_nav_cansel).setOnClickListener(this);
        findViewById(R.id.tv_nav_allselec).setOnClickListener(this);
        findViewById(R.id.btn_zip).setOnClickListener(this);
        findViewById(R.id.tv_dismiss).setOnClickListener(this);
        findViewById(R.id.ll_search).setOnClickListener(this);


        initRecyclerViews();
        FileActionController operationHelper = FileActionController.create();
        operationHelper.setVipEnabled(compressPdf);
        // The controller gets this activity's selectedPaths list. Its copy, move and delete callbacks
        // go to the presenter, and results come back through showCopyFiles, showMoveFiles and
        // showDelFile.
        operationHelper.init(this, opView, selectedPaths, new FileActionController.FileOpCallback() {
            @Override
            public void onCopied(List<String> list, String opType) {
                mPresenter.copyFiles(list, opType);
            }

            @Override
            public void onMoved(List<String> list, String opType) {
                mPresenter.moveFiles(list, opType);
            }

            @Override
            public void onDeleted(List<String> list) {
                mPresenter.deleteFiles(list);
            }

            // After a rename finishes, the current folder is reloaded and edit mode is left.
            @Override
            public void onRenamed(String opType) {
                changeDirectory(currentPath);
                resetToNormalMode();
            }
        }, "手机存储");

        // Add-zip mode opens straight into edit mode, which shows the zip button instead of the
        // operation bar.
        if (isAddZip) {
            enterEditMode();
        }

        // The keyboard search action consumes the event even when the trimmed text is empty; in
        // that case nothing else happens.
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (!TextUtils.isEmpty(searchEdit.getTextTrimmed())) {
                    searchFiles(searchEdit.getTextTrimmed());
                    hideSoftInput(searchEdit);
                }
                return true;
            }
            return false;
        });
        searchEdit.setOnXTextChangeListener(new XEditText.OnXTextChangeListener() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit re-filters using the untrimmed text. Clearing the field restores the
                // full list through the empty-text branch of searchFiles.
                searchFiles(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Binds pathCrumbs and fileList to their adapters and routes item, long-press and child clicks
     * to the handlers below. The file list also gets a spacer footer.
     */
    public final void initRecyclerViews() {
        pathRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        pathAdapter = new FileManagerPathAdapter(R.layout.item_filemanger_title_holder, pathCrumbs);
        pathRecycler.setAdapter(pathAdapter);
        pathAdapter.setOnItemClickListener((baseQuickAdapter, view, i) -> onPathItemClick(baseQuickAdapter, view, i));

        fileAdapter = new FileManagerAdapter(fileList);
        if (isPathScan) {
            fileAdapter.setShowNormalRight(false);
        }
        fileAdapter.addFooterView(AppHelper.createDefaultSpacerView(mActivity));
        fileRecycler.setLayoutManager(new LinearLayoutManager(mActivity));
        fileRecycler.setAdapter(fileAdapter);
        fileAdapter.setOnItemClickListener((baseQuickAdapter, view, i) -> onFileItemClick(baseQuickAdapter, view, i));
        fileAdapter.setOnItemLongClickListener((baseQuickAdapter, view, i) -> onFileItemLongClick(baseQuickAdapter, view, i));
        fileAdapter.setOnItemChildClickListener((baseQuickAdapter, view, i) -> onFileChildClick(baseQuickAdapter, view, i));
    }

    /**
     * A tap on any crumb but the last clears the selection, loads that crumb's folder and removes
     * every crumb after it. With 5 crumbs and a tap on position 1, deleteCount is 5 - 1 - 1 = 3,
     * leaving positions 0 and 1. Tapping the last crumb does nothing, since that folder is already
     * shown.
     */
    private void onPathItemClick(BaseQuickAdapter adapter, View view, int position) {
        /*最后位置不点击*/
        if (position == adapter.getItemCount() - 1) {
            return;
        }

        cancelSelectionUi();

        /*点击需要跳转到对应的位置*/
        FilePathBean item = pathAdapter.getItem(position);
        changeDirectory(item.getPath());

        int deleteCount = adapter.getItemCount() - position - 1;
        for (int i = 0; i < deleteCount; i++) {
            pathAdapter.removeLastPathItem();
        }
    }

    /**
     * Only item types 2 and 5 react. For type 2 rows, edit mode toggles selection for files and
     * folders alike; otherwise a folder is entered and a file is opened by its type. Type 5 rows
     * go to ActivityNavigator.openFile in every mode.
     */
    private void onFileItemClick(BaseQuickAdapter adapter, View view, int position) {
        FileBean fileBean = (FileBean) adapter.getItem(position);
        int itemType = adapter.getItemViewType(position);
        if (itemType == 2) {
            if (fileBean.getFileType() == "directory") {
                if (fileAdapter.isEditMode()) {
                    toggleFileSelection(fileBean, position);
                } else {
                    // currentPath is set before the access check, so enterCurrentDir and any later
                    // permission grant navigate to this folder.
                    currentPath = fileBean.getPath();
                    // Folders flagged by this check go through the permission flow in
                    // enterCurrentDir instead of loading directly.
                    if (AppHelper.isInaccessibleAndroidDataPath(currentPath)) {
                        enterCurrentDir(view);
                    } else {
                        changeDirectory(currentPath);
                        addPathCrumb(fileBean.getName(), fileBean.getPath());
                        // Selection does not carry over into a newly entered folder.
                        selectedPaths.clear();
                    }
                }
            } else {
                if (fileAdapter.isEditMode()) {
                    toggleFileSelection(fileBean, position);
                } else {
                    // The file's extension is sent as an analytics event before the file opens.
                    AnalyticsHelper.onEvent(FileManagerActivity.this, "Um_Event_FilePreview", "Um_Key_FileInfo", FileUtils.getFileExtension(fileBean.getPath()));

                    String openType = fileBean.getFileType();
                    // In path scan mode a tap starts a workflow instead of a preview. Archives go
                    // to the unzip confirmation; anything else goes to the zip confirmation with a
                    // one-item path list.
                    if (isPathScan) {
                        if (openType.equals("archive")) {//压缩文件
                            //解压
                            mPresenter.openArchive(fileBean.getPath(), ComfirUnzipActivity.class.getName());
                        } else {
                            //压缩
                            List<String> zipList = new ArrayList<>();
                            zipList.add(fileBean.getPath());
                            Bundle bundle = new Bundle();
                            // The zip screen takes its paths as a JSON array string under
                            // key_zip_path, the same form the zip button uses.
                            bundle.putString("key_zip_path", GsonUtils.toJson(zipList));
                            startActivity(ComfirZipActivity.class, bundle);
                        }
                        return;
                    }
                    // Outside path scan, archives go to the unzip confirmation through the
                    // presenter and audio goes to AudioPlayUtils. Images and videos use their own
                    // openers, and every other type falls back to AndroidVersion.openFile.
                    if (openType.equals("archive")) {//压缩文件
                        //解压
                        mPresenter.openArchive(fileBean.getPath(), ComfirUnzipActivity.class.getName());
                    } else if (openType.equals("audio")) {
                        AudioPlayUtils.play(this, fileBean);
                    } else if (openType.equals("image")) {
                        AndroidVersion.openImage(this, fileBean, 111);
                    } else if (openType.equals("video")) {
                        ActivityNavigator.openFile(this, fileBean.getPath(), 1);
                    } else {
                        AndroidVersion.openFile(this, new File(fileBean.getPath()));
                    }
                }
            }
        } else if (itemType == 5) {
            ActivityNavigator.openFile(this, fileBean.getPath(), 1);
        }
    }

    /**
     * Long press only switches into edit mode and returns false, so the press is not consumed.
     * Path scan mode ignores it.
     */
    private boolean onFileItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        /*文件选择模式下长按无效*/
        if (isPathScan) {
            return false;
        }

        if (!fileAdapter.isEditMode()) {
            enterEditMode();
        }
        return false;
    }

    /**
     * The select icon toggles one item. The more icon enters edit mode if needed and makes this
     * path the only entry in selectedPaths by clearing the list first. Path scan mode ignores the
     * more icon.
     */
    private void onFileChildClick(BaseQuickAdapter adapter, View view, int position) {
        FileBean fileBean = fileAdapter.getItem(position);

        if (view.getId() == R.id.iv_file_selec) {
            toggleFileSelection(fileBean, position);
        } else if (view.getId() == R.id.iv_item_more) {
            /*文件选择模式下长按无效*/
            if (isPathScan) {
                return;
            }

            if (!fileAdapter.isEditMode()) {
                enterEditMode();
            }
            fileAdapter.setSelectedPosition(position);

            /*清空集合*/
            selectedPaths.clear();
            selectedPaths.add(fileBean.getPath());
        }
    }

    @Override
    public void inject() {
        if (mPresenter == null) {
            mPresenter = new FileManagerPresenter();
        }
    }

    /**
     * Time of the last accepted click, used by onClick to drop taps within 300 ms.
     */
    public long lastClickTime = 0;

    /**
     * 按钮点击
     *
     * @param v View
     */
    @Override
    public void onClick(View v) {
        // Taps within 300 ms of the last accepted one are dropped, and dropped taps do not move
        // the window. Clicks at 1000, 1200 and 1350 ms run only the first and third. The simulated
        // search tap from showSelectedFiles passes through this check too.
        if (System.currentTimeMillis() - lastClickTime < 300L) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        if (v.getId() == R.id.iv_nav_back) {
            finish();
        } else if (v.getId() == R.id.iv_nav_search) {
            if (isLoading) {
                return;
            }

            // Opening search swaps the crumb bar for the search bar. The keyboard appears 100 ms
            // later, and only then does the search layout start accepting the taps that close it.
            pathRecycler.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
            searchEdit.setFocusable(true);
            searchEdit.requestFocus();
            searchEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showSoftInput(searchEdit);
                    searchLayout.setClickable(true);
                }
            }, 100);

        } else if (v.getId() == R.id.iv_nav_more) {
            if (isLoading) {
                return;
            }
            showNavMorePopup();
        } else if (v.getId() == R.id.tv_nav_cansel) {
            resetToNormalMode();
        } else if (v.getId() == R.id.tv_nav_allselec) {
            // Select-all toggles, then selectedPaths is rebuilt from the adapter so the shared
            // list matches exactly what the adapter marks.
            if (fileAdapter.isAllSelected()) {
                fileAdapter.deselectAll();
                allSelectText.setText(getString(R.string.all_select));
            } else {
                fileAdapter.selectAll();
                allSelectText.setText(getString(R.string.all_not_select));
            }
            selectedPaths.clear();
            selectedPaths.addAll(fileAdapter.getSelectedPaths());
            selectText.setText(getString(R.string.select_length, "" + selectedPaths.size()));
        } else if (v.getId() == R.id.btn_zip) {
            // Zipping needs at least one selected path; the list goes to the confirmation screen
            // as JSON.
            if (CollectionUtils.isEmpty(selectedPaths)) {
                showToast(getString(R.string.toast_select_file_zip));
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("key_zip_path", GsonUtils.toJson(selectedPaths));
            startActivity(ComfirZipActivity.class, bundle);
        } else if (v.getId() == R.id.tv_dismiss || v.getId() == R.id.ll_search) {
            if (v.getId() == R.id.tv_dismiss && showSearch) {
                finish();
            } else {
                searchLayout.setVisibility(View.GONE);
                pathRecycler.setVisibility(View.VISIBLE);
                searchEdit.setText("");
                searchFiles("");
                hideSoftInput(searchEdit);
            }
        }
    }

    /**
     * Leaves selection without the add-zip confirmation prompt; crumb navigation uses it. In
     * add-zip mode the edit nav bar stays visible.
     */
    public final void cancelSelectionUi() {
        if (!isAddZip) {
            navLayout.setVisibility(View.VISIBLE);
            editNavLayout.setVisibility(View.GONE);
        }
        opView.setVisibility(View.GONE);
        selectText.setText("");
        allSelectText.setText(getString(R.string.all_select));
        fileAdapter.exitEditMode();
        selectedPaths.clear();
        zipButton.setVisibility(View.GONE);
        hideSoftInput(searchEdit);
    }

    /**
     * 退出编辑模式
     */
    public final void resetToNormalMode() {
        // In add-zip mode with something selected, leaving asks for confirmation, and confirming
        // closes the activity; nothing is reset here. Otherwise the full reset also puts fileList
        // back into the adapter, shows the crumb bar, clears the search field and clears each
        // file's select flag.
        if (isAddZip && !CollectionUtils.isEmpty(selectedPaths)) {
            showCancelDialog();
            return;
        }
        navLayout.setVisibility(View.VISIBLE);
        editNavLayout.setVisibility(View.GONE);
        opView.setVisibility(View.GONE);
        selectText.setText("");
        fileAdapter.setEditMode(false);
        allSelectText.setText(getString(R.string.all_select));
        fileAdapter.clearSelection();
        selectedPaths.clear();
        zipButton.setVisibility(View.GONE);
        fileAdapter.setList(fileList);
        pathRecycler.setVisibility(View.VISIBLE);
        searchEdit.setText("");
        clearFileSelection();

        hideSoftInput(searchEdit);
    }

    public TextView hintText;

    /**
     * The dialog is built once, but its listener is set on each call. The right button closes the
     * activity; the left one only hides the dialog.
     */
    public final void showCancelDialog() {
        if (hitDialog == null) {
            hitDialog = new BaseHitDialog(this, getString(R.string.dialog_hit_cancel), getString(R.string.cancel), getString(R.string.sure));
        }
        hitDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onRightClick() {
                hitDialog.dismiss();
                finish();
            }

            @Override
            public void onLeftClick() {
                hitDialog.dismiss();
            }
        });
        hitDialog.show();
    }

    /**
     * Back first leaves edit mode, except in add-zip mode, then steps up one crumb. With [root,
     * DCIM, Camera], the Camera crumb is removed and DCIM is loaded. With one crumb or none, the
     * activity finishes.
     */
    @Override
    public void onBackPressed() {
        if (fileAdapter != null && fileAdapter.isEditMode() && !isAddZip) {
            resetToNormalMode();
            return;
        }

        // 检查路径列表，如果只有一个项目（SD卡），则退出页面
        if (pathAdapter == null || pathAdapter.getData().size() <= 1) {
            finish();
        } else {
            // 如果有多个路径项目，则回退到上一个路径
            pathAdapter.removeLastPathItem();
            FilePathBean item = pathAdapter.getItem(pathAdapter.getData().size() - 1);
            changeDirectory(item.getPath());
        }
    }


    /**
     * 取消所有文件的选中状态
     */
    public final void clearFileSelection() {
        // Clears the select flag on each loaded item and rebinds the list so the adapter redraws
        // the rows.
        for (FileBean fileBean : fileList) {
            fileBean.setSelect(false);
        }
        fileAdapter.setList(fileList);

    }

    /**
     * 根据路径重建路径列表
     *
     * @param path
     */
    public final void rebuildPathCrumbs(String path) {
        // Walks up from path, inserting each folder at the front, and stops at a folder whose
        // parent is missing or does not exist, so the filesystem root itself is never added. For
        // /storage/emulated/0/DCIM/Camera this gives storage, emulated, 0, DCIM, Camera, each with
        // its full path.
        pathCrumbs.clear();
        File temp = new File(path);
        while (temp.getParentFile() != null && temp.getParentFile().exists()) {
            FilePathBean item = new FilePathBean();
            item.setNameState(temp.getName());
            item.setPath(temp.getPath());
            pathCrumbs.add(0, item);
            temp = temp.getParentFile();
        }
        String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        FilePathBean sdPathItem = new FilePathBean();
        sdPathItem.setNameState(getString(R.string.home_sd));
        sdPathItem.setPath(sdPath);
        // indexOf matches by FilePathBean equality; the matched entry and everything before it are
        // dropped before the root crumb is prepended. If the storage path sits at index 2,
        // storage, emulated and 0 go, leaving root, DCIM, Camera. With no match, index is -1 and
        // nothing is removed.
        int index = pathCrumbs.indexOf(sdPathItem);
        for (int i = 0; i <= index; i++) {
            pathCrumbs.remove(0);
        }
        pathCrumbs.add(0, sdPathItem);
        // The rebuilt list is the one held by the path adapter, so a full notify redraws every
        // crumb.
        pathAdapter.notifyDataSetChanged();
    }

    public NavSortPopup navSortPopup;
    public OpMorePopup opMorePopup;
    public NavMorePopup navMorePopup;
    public FileDetailPopup fileDetailPopup;
    public BaseHitDialog hitDialog;
    public PermissionDialog permissionDialog;

    /**
     * 进入编辑模式
     */
    public final void enterEditMode() {
        navLayout.setVisibility(View.GONE);
        editNavLayout.setVisibility(View.VISIBLE);
        fileAdapter.setEditMode(true);
        selectText.setText(getString(R.string.please_select_file));

        // Add-zip mode shows only the zip button; otherwise the file operation bar appears.
        if (isAddZip) {
            zipButton.setVisibility(View.VISIBLE);
        } else {
            opView.setVisibility(View.VISIBLE);
        }

        // The search bar and keyboard are hidden, but the adapter keeps whatever list it was
        // showing, filtered or not.
        searchLayout.setVisibility(View.GONE);
        hideSoftInput(searchEdit);
    }

    public InputDialog newFolderDialog;

    /**
     * 更多操作新建文件夹，重命名
     *
     * @param isNewDialog -新建文件夹，-重命名文件
     * @param path
     */
    public final void showNewOrRenameDialog(boolean isNewDialog, String path) {
        // One dialog serves both new folder and rename. Title, hint and text are set on each call,
        // and a new listener captures this call's isNewDialog and path.
        if (newFolderDialog == null) {
            newFolderDialog = new InputDialog(mActivity, getString(R.string.dialog_title_newfolder), null, null);
        }
        MyXeditText input = newFolderDialog.getEditText();
        if (isNewDialog) {
            newFolderDialog.setTitleText(getString(R.string.dialog_title_newfolder));
            input.setHint(getString(R.string.edit_hit_def));
            input.setText("");
        } else {
            newFolderDialog.setTitleText(getString(R.string.dialog_title_rename));
            // Rename edits only the base name; the extension is added back on confirm.
            input.setText(FileNameUtils.getNameWithoutExtension(new File(path).getName()));
        }
        input.setFilters(AppHelper.createCommaFilters());
        newFolderDialog.setOnDialogClickListener(new InputDialog.InputDialogListener() {
            @Override
            public void onConfirm() {
                String name = input.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    showToast(getString(R.string.toast_edit_empty));
                    return;
                }

                /*检测重名*/
                for (int i = 0; i < fileList.size(); i++) {
                    if (isNewDialog) {
                        if (fileList.get(i).getName().equals(name)) {
                            if (isNewDialog) {
                                /*新建文件夹重名*/
                                ToastUtils.showToast(getString(R.string.toast_foldername_repetition));
                            }
                            return;
                        }
                    } else {
                        if (fileList.get(i).getName().equals(name + (new File(path).isDirectory() ? "" : "." + FileNameUtils.getExtension(path)))) {
                            if (!path.equals(fileList.get(i).getPath())) {
                                /*重命名文件重名*/
                                ToastUtils.showToast(getString(R.string.toast_filename_repetition));
                                return;
                            }

                        }
                    }
                }

                /*新建文件夹*/
                if (isNewDialog) {
                    // Creates the folder inside currentPath.
                    FileUtils.createOrExistsDir(currentPath + File.separator + name);
                    showToast(getString(R.string.toast_new_folder));
                } else {
                    /*重命名*/
                    if (new File(path).isDirectory()) {
                        FileUtils.rename(path, name);
                    } else {
                        // Files keep their extension: b with extension txt becomes b.txt, and a
                        // file without an extension becomes just b.
                        FileUtils.rename(path, name + (TextUtils.isEmpty(FileNameUtils.getExtension(path)) ? "" : "." + FileNameUtils.getExtension(path)));
                    }
                    showToast(getString(R.string.toast_rename_suc));
                }

                newFolderDialog.dismissDialog();

                // After either action the folder is reloaded and edit mode is left.
                changeDirectory(currentPath);
                resetToNormalMode();
            }

            @Override
            public void onCancel() {
                newFolderDialog.dismissDialog();
            }
        });
        newFolderDialog.showDialog();
    }

    /**
     * 显示更多弹窗
     */
    public final void showNavMorePopup() {
        if (navMorePopup == null) {
            navMorePopup = new NavMorePopup(mActivity);
            navMorePopup.setPopupGravity(Gravity.BOTTOM | Gravity.RIGHT);
            navMorePopup.setBackground(0);
        }

        // The listener is set on every show; sort, edit and new folder each lead to the matching
        // method in this activity.
        navMorePopup.setListener(new NavMorePopup.MenuActionListener() {
            @Override
            public void onSortClick() {
                showSortPopup();
            }

            @Override
            public void onEditClick() {
                enterEditMode();
            }

            @Override
            public void onNewFolderClick() {
                showNewOrRenameDialog(true, null);
            }
        });
        navMorePopup.showPopupWindow(navLayout);
    }

    /**
     * 显示排序菜单
     */
    public final void showSortPopup() {
        if (navSortPopup == null) {
            navSortPopup = new NavSortPopup(mActivity);
            navSortPopup.setPopupGravity(Gravity.BOTTOM | Gravity.RIGHT);
            navSortPopup.setBackground(0);
        }
        // Each sort option marks its own icon and reloads the current folder with its own order
        // code; the sorted list arrives through showSelectedFiles.
        navSortPopup.setListener(new NavSortPopup.SortListener() {
            @Override
            public void onSortByName() {
                navSortPopup.updateSortIcons(2);
                mPresenter.loadFiles(new File(currentPath + File.separator), 4);
            }

            @Override
            public void onSortByType() {
                navSortPopup.updateSortIcons(1);
                mPresenter.loadFiles(new File(currentPath + File.separator), 6);
            }

            @Override
            public void onSortBySize() {
                navSortPopup.updateSortIcons(3);
                mPresenter.loadFiles(new File(currentPath + File.separator), 0);
            }

            @Override
            public void onSortByTime() {
                navSortPopup.updateSortIcons(4);
                mPresenter.loadFiles(new File(currentPath + File.separator), 2);
            }
        });
        navSortPopup.showPopupWindow(navLayout);
    }

    /**
     * 改变当前浏览路径
     *
     * @param path
     */
    public void changeDirectory(String path) {
        // Only starts the load; the list is replaced when the presenter calls showSelectedFiles.
        // Updating the crumb bar is left to the caller.
        currentPath = path;
        mPresenter.loadFiles(new File(path + File.separator));
    }

    public final void showFileDetail(String path) {
        // Built once and reused; each call rebinds the path and its icons before showing.
        if (fileDetailPopup == null) {
            fileDetailPopup = new FileDetailPopup(mActivity);
            fileDetailPopup.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        fileDetailPopup.bindFile(path, R.mipmap.common_folder, FileIconHelper.getFileIconRes(path));
        fileDetailPopup.showPopupWindow();

    }

    public FileInfoDialog fileInfoHelper;

    public void showFileDialog(FileBean file) {
        // Built once and reused; each call shows the item's name and path with an empty third
        // value.
        if (fileInfoHelper == null) {
            fileInfoHelper = new FileInfoDialog(this);
        }
        fileInfoHelper.showInfo(file.getName(), file.getPath(), "");
    }

    /**
     * Presenter callback that forwards the archive path, the temporary path and the password flag
     * to the preview screen.
     */
    @Override
    public void showTmpUnZipSuc(String filePath, String tmpPath, boolean needPsd) {
        Bundle bundle = new Bundle();
        bundle.putString("key_unzip_path", filePath);
        bundle.putString("key_tmp_unzip_path", tmpPath);
        bundle.putBoolean("key_is_need_psd", needPsd);
        startActivity(ZipFilePreviewAcivity.class, bundle);
    }

    /**
     * Presenter callback after a delete: leaves edit mode, then reloads the current folder at
     * once.
     */
    @Override
    public void showDelFile() {
        resetToNormalMode();
        mPresenter.loadFiles(new File(currentPath + File.separator));
    }

    public PasswordDialog passwordDialog;


    /**
     * 显示输入密码dialog
     */
    public final void showPasswordDialog(String zipPath) {
        // The dialog is reused; on each call the field is cleared and set to a visible password
        // input.
        if (passwordDialog == null) {
            passwordDialog = new PasswordDialog(this);
        }
        MyXeditText input = passwordDialog.getEditText();
        input.setText("");
        //设置显示密码的文本输入
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
        //密码可见
        input.setShowPwd(true);

        passwordDialog.setOnPasswordListener(new PasswordDialog.OnPasswordListener() {
            @Override
            public void onCancel() {
                passwordDialog.dismissDialog();
            }

            @Override
            public void onConfirm(String password) {
                // The trimmed field text, not the callback argument, is sent with zipPath to the
                // presenter. An empty entry shows a toast and keeps the dialog open.
                String pwd = input.getText().toString().trim();
                if (TextUtils.isEmpty(pwd)) {
                    showToast(getString(R.string.toast_password_empty));
                    return;
                }
                passwordDialog.dismissDialog();
                mPresenter.openArchiveWithPassword(zipPath, pwd);
            }
        });
        passwordDialog.showDialog();
    }

    /**
     * 添加一个表示当前路径的项到路径列表
     */
    public final void addPathCrumb(String name, String path) {
        // Appends a crumb through the adapter and scrolls the bar toward the end so the new crumb
        // is visible.
        FilePathBean item = new FilePathBean();
        item.setNameState(name);
        item.setPath(path);
        pathAdapter.addPathItem(item);

        // 当添加新的路径时，滚动到最后一个位置
        pathRecycler.smoothScrollToPosition(pathAdapter.getItemCount());
    }

    /**
     * 切换文件选中状态
     */
    public final void toggleFileSelection(FileBean fileBean, int position) {
        // Flips the item's select flag, redraws that row, and adds or removes its path so that
        // selectedPaths and the count label stay in step.
        boolean isSelected = fileBean.isSelect();
        fileBean.setSelect(!isSelected);
        fileAdapter.updateItem(position, fileBean);
        if (isSelected) {
            selectedPaths.remove(fileBean.getPath());
        } else {
            selectedPaths.add(fileBean.getPath());
        }
        selectText.setText(getString(R.string.select_length, "" + selectedPaths.size()));
    }

    public View pendingView;

    /**
     * 进入当前目录
     */
    public final void enterCurrentDir(View view) {
        // With document permission, the folder in currentPath opens as usual. Without it, the
        // tapped view is kept in pendingView and permission is requested.
        if (DocumentFileResolver.hasDocumentPermission(this)) {
            changeDirectory(currentPath);
            addPathCrumb(FileNameUtils.getFileName(currentPath), currentPath);
            selectedPaths.clear();
        } else {
            pendingView = view;
            requestStoragePermission();
        }
    }

    public static final int REQUEST_OPEN_DOCUMENT_TREE = 1001;


    /**
     * 申请存储卡权限
     */
    public final void requestStoragePermission() {
        // All-files access, or a platform that needs no document access, leads straight to the
        // folder. Only the document-access case shows the dialog, and its confirm launches the
        // tree picker with REQUEST_OPEN_DOCUMENT_TREE.
        if (AndroidVersion.hasAllFilesAccess()) {
            changeDirectory(currentPath);
            addPathCrumb(FileNameUtils.getFileName(currentPath), currentPath);
            selectedPaths.clear();
        } else if (AndroidVersion.needsDocumentAccess()) {
            if (permissionDialog == null) {
                permissionDialog = new PermissionDialog(this, new PermissionDialog.PermissionListener() {
                    @Override
                    public void onConfirm() {
                        DocumentFileResolver.requestDocumentPermission(FileManagerActivity.this, REQUEST_OPEN_DOCUMENT_TREE);
                    }

                    @Override
                    public void onCancel() {
                        permissionDialog.dismissDialog();
                    }
                });
            }
            permissionDialog.showDialog();
        } else {
            changeDirectory(currentPath);
            addPathCrumb(FileNameUtils.getFileName(currentPath), currentPath);
            selectedPaths.clear();
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored.
        if (data == null) {
            return;
        }

        if (requestCode == REQUEST_OPEN_DOCUMENT_TREE) {
            Uri uri = data.getData();
            if (uri != null) {
                // Only the read and write grant bits from the result are persisted for the chosen
                // tree.
                int flags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                getContentResolver().takePersistableUriPermission(uri, flags);

                // pendingView is set only by enterCurrentDir, so a pending folder tap resumes into
                // currentPath after the grant.
                if (pendingView != null) {
                    changeDirectory(currentPath);
                    addPathCrumb(FileNameUtils.getFileName(currentPath), currentPath);
                    selectedPaths.clear();
                }
            }
        }
    }

    /**
     * 搜索过滤
     *
     * @param text
     */
    public final void searchFiles(String text) {
        // searchResults is reused and cleared on each call.
        searchResults.clear();
        // Empty text restores the folder list and gives the search layout a tinted, clickable
        // background, and a tap on it closes search in onClick.
        if (TextUtils.isEmpty(text)) {
            searchLayout.setBackgroundResource(R.color.color_88000000);
            searchLayout.setClickable(true);

            fileAdapter.setList(fileList);
            if (CollectionUtils.isEmpty(fileList)) {
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.GONE);
            }
        } else {
            searchLayout.setBackgroundResource(R.color.transparent);
            searchLayout.setClickable(false);
            for (FileBean fileBean : fileList) {
                // Only item types 2 and 5, the row types onFileItemClick handles, are matched.
                // Matching is a case-insensitive substring test, so IMG matches img_001.jpg.
                if (fileBean.getItemType() != 2 && fileBean.getItemType() != 5) {
                    continue;
                }
                if (fileBean.getName().toLowerCase().contains(text.toLowerCase())) {
                    searchResults.add(fileBean);
                }
            }
            fileAdapter.setList(searchResults);

            if (CollectionUtils.isEmpty(searchResults)) {
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.GONE);
            }
        }


    }

    @Override
    public void showSelectedFiles(List<FileBean> fileBeanList) {
        // Each load clears isLoading, which unlocks search and the more menu, and replaces
        // fileList with the presenter's list.
        isLoading = false;
        loadingLayout.setVisibility(View.GONE);
        fileList = fileBeanList;
        fileAdapter.setList(fileList);
        if (CollectionUtils.isEmpty(fileList)) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }

        // When opened with KEY_SHOW_SEARCH, search opens after each load through a simulated tap,
        // which is subject to onClick's 300 ms debounce.
        if (showSearch) {
            findViewById(R.id.iv_nav_search).performClick();
        }
    }

    @Override
    public void showCopyFiles(List<String> list) {
        // Each resulting path is announced to the media scanner before the UI resets.
        for (String path : list) {
            mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_STARTED, Uri.fromFile(new File(path))));
            mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
        }
        resetToNormalMode();
        // Crumbs are rebuilt from currentPath, then navLayout.postDelayed reloads the folder 100
        // ms later on the UI thread.
        rebuildPathCrumbs(currentPath);
        navLayout.postDelayed(() -> refreshAfterCopy(), 100);
    }

    private void refreshAfterCopy() {
        mPresenter.loadFiles(new File(currentPath + File.separator));
    }

    /**
     * Works like showCopyFiles, except that the crumb bar is not rebuilt.
     */
    @Override
    public void showMoveFiles(List<String> list) {
        for (String path : list) {
            mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_STARTED, Uri.fromFile(new File(path))));
            mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
        }
        resetToNormalMode();
        navLayout.postDelayed(() -> refreshAfterMove(), 100);

    }

    private void refreshAfterMove() {
        mPresenter.loadFiles(new File(currentPath + File.separator));
    }

    /**
     * Presenter callback for an archive that needs a password; opens the password dialog for that
     * path.
     */
    @Override
    public void showNeedPsd(String path) {
        showPasswordDialog(path);
    }

    public final void emptyHook() {
    }
}

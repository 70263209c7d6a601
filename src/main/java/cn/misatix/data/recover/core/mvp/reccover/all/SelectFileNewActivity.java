/*
 * Shows a list of archive files for the user to pick, unzip, move, copy, delete or rename. Files
 * are loaded in initEventAndData, which calls getData and so dataPresenter.loadFiles(1). The
 * presenter answers in showGetFiles, which stores the full list in fileList and calls
 * loadFileList. loadFileList sends that list to the presenter with the current sort, filter and
 * source-tab settings, and showFileItems puts whatever list comes back into the adapter. A long
 * press turns on edit mode for selecting several files, and a document-tree grant under request
 * code 1001 unlocks the Android data folder before the list is reloaded.
 */
package cn.misatix.data.recover.core.mvp.reccover.all;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bus.AppEventBus;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ZipListUpdataEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.FileManagerPop;
import cn.misatix.data.recover.core.mvp.ui.datepicker.FilteSortSelectDatepicker;
import cn.misatix.data.recover.core.R;
import cn.misatix.data.recover.core.mvp.ui.common.popup.SelectFileFilterPop;
import cn.misatix.file.manager.ui.activity.FileManagerActivity;
import cn.misatix.file.manager.ui.activity.ImportActivity;
import cn.misatix.file.manager.ui.adapter.FileManagerAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.config.AppConfig;
import app.callback.PermissionContract;
import dialog.PermissionDialog;
import filemanage.FileManagePresenter;
import app.config2.ConfigPrefs;
import search.FileSearchHelper;
import app.timefilter.FilterItem;
import app.unzip.ComfirUnzipDialog;
import app.util3.StatusBarUtil;
import app.util3.AnalyticsHelper;
import app.archive2.CollectionUtils;
import app.util3.AndroidVersion;
import app.util3.DocumentFileResolver;
import app.archive2.ViewAnimUtils;

import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

/**
 * 选择文件页面 - 带过滤功能
 */
public class SelectFileNewActivity extends BaseActivity<FileManagePresenter>
        implements View.OnClickListener, PermissionContract.PermissionView {

    /**
     * Views are bound in initView, which must run before any listener or presenter callback
     * touches them.
     */
    public ImageView ivBack;
    public TextView tvTitle;
    public TextView tvNum;
    public TextView tvSort;
    public ImageView ivFilter;
    public ImageView ivSearch;
    public RecyclerView rvFiles;
    public LinearLayout llEmpty;
    public LinearLayout llAll, llWechat, llQq, llDingding, llBaiduPan, llOther;
    public FileManagerAdapter fileAdapter;
    /**
     * Full loaded list from showGetFiles, and the adapter's first backing list; filtering always
     * starts from this list, not from the rows on screen.
     */
    public List<FileBean> fileList = new ArrayList<>();
    public SelectFileFilterPop filterPopup;
    /**
     * Passed unchanged to every filterFiles call; nothing in this class changes it.
     */
    public int scanCategory = 4;
    public long minTime = 0;
    /**
     * Taken when the activity object is created, so files changed after that fall outside the
     * default time range until the filter popup sets a new maxTime.
     */
    public long maxTime = System.currentTimeMillis();
    public long minSize = 0;
    public long maxSize = -1;
    /**
     * Source tab value sent to filterFiles: 0 for the all tab, then 7, 6, 9, 10 and 2 for the
     * other five tabs, set in onClick.
     */
    public int zipSource = 0;
    public boolean sortAscending = true;
    /**
     * -1 goes with the smart-sort option; 0 to 3 map to the other four sort ids in showSortPopup.
     */
    public int sortMode = -1;
    public String formatFilter = "全部";
    public FileSearchHelper fileSearchHelper;
    /**
     * Snapshot of fileList rebuilt on each load; it is handed to FileSearchHelper at construction.
     */
    public List<FileBean> copiedFileList = new ArrayList<>();
    public FileManagerPop fileManagerPopup;
    public boolean editMode = false;
    public LinearLayout llImportOrScan;
    public LinearLayout llHit;
    public RelativeLayout rlTitle, rlEditTop;
    public LinearLayout llEditBottom;
    public TextView tvSelectNum2;
    public LinearLayout llEmpower;
    /**
     * Set by showCount from the presenter's count; no shown method reads it.
     */
    public int pendingCount = 0;
    public LinearLayout llScanLoading;
    public TextView tvSelectAll;
    public TextView tvSelectNum;
    public List<FilterItem> sortOptions = new ArrayList<>();
    public int selectedTotal = 0;
    /**
     * Request code for the document-tree picker; onActivityResult matches on it to take the folder
     * grant.
     */
    public static final int REQUEST_OPEN_TREE = 1001;
    public FilteSortSelectDatepicker sortPicker;
    public PermissionDialog storagePermissionPopup;
    public TextView tvUnzip;
    public HorizontalScrollView hsTypes;

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_file_new;
    }

    @Override
    public void initEventAndData() {
        initView();
        getData();

        // The stored flag defaults to 0, so the hint shows until a tap on ll_hit writes 1 and
        // hides it on later visits.
        int isShowScanHit = (int) ConfigPrefs.getPref("is_show_scan_hit", 0);
        if (isShowScanHit == 0) {
            llHit.setVisibility(View.VISIBLE);
        } else {
            llHit.setVisibility(View.GONE);
        }

        new StringBuilder().append("SystemUtils.isApplyAndroidData():").append(AndroidVersion.isApplyAndroidData());
        // The grant bar is shown only when the version check says Android data access must be
        // requested and it has not yet been granted.
        llEmpower.setVisibility(DocumentFileResolver.isAndroidDataGranted(this) || !AndroidVersion.isApplyAndroidData()
                ? View.GONE : View.VISIBLE);

        // Created after getData, and the helper receives whatever copiedFileList holds right now;
        // showGetFiles later assigns a new list to the field.
        fileSearchHelper = new FileSearchHelper(3, 1, this, dataPresenter, copiedFileList);
        // The analytics event is sent only for non-VIP users.
        if (!AppConfig.isVip()) {
            AnalyticsHelper.onEvent(this, "Zhtj_Unzip_FileListView");
        }
    }

    /**
     * Binds every view and click target, then builds the adapter; the fields set here are
     * dereferenced without null checks everywhere else.
     */
    public final void initView() {
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        tvNum = findViewById(R.id.tv_num);
        tvSort = findViewById(R.id.tv_sort);
        ivFilter = findViewById(R.id.iv_filter);
        ivSearch = findViewById(R.id.iv_search);
        llHit = findViewById(R.id.ll_hit);
        llAll = findViewById(R.id.ll_all);
        llWechat = findViewById(R.id.ll_wx);
        llQq = findViewById(R.id.ll_qq);
        llDingding = findViewById(R.id.ll_dd);
        llBaiduPan = findViewById(R.id.ll_baidu);
        llOther = findViewById(R.id.ll_other);
        llScanLoading = findViewById(R.id.ll_scan_loading);
        hsTypes = findViewById(R.id.hs_types);
        rvFiles = findViewById(R.id.rv_file);
        llEmpower = findViewById(R.id.li_empower);
        llImportOrScan = findViewById(R.id.ll_import_or_scan);
        rlTitle = findViewById(R.id.ll_title);
        rlEditTop = findViewById(R.id.ll_edit_top);
        llEditBottom = findViewById(R.id.ll_edit_bottom);
        tvSelectAll = findViewById(R.id.tv_allselec);
        tvSelectNum = findViewById(R.id.tv_selec_num);
        tvSelectNum2 = findViewById(R.id.tv_selec_num2);
        llEmpty = findViewById(R.id.ll_empty);
        tvUnzip = findViewById(R.id.tv_unzip);

        ivBack.setOnClickListener(this);
        tvSort.setOnClickListener(this);
        ivFilter.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        llHit.setOnClickListener(this);
        llAll.setOnClickListener(this);
        llWechat.setOnClickListener(this);
        llQq.setOnClickListener(this);
        llDingding.setOnClickListener(this);
        llBaiduPan.setOnClickListener(this);
        llOther.setOnClickListener(this);
        llEmpower.setOnClickListener(this);

        findViewById(R.id.tv_import).setOnClickListener(this);
        findViewById(R.id.tv_cancel_edit).setOnClickListener(this);
        findViewById(R.id.tv_edit_more).setOnClickListener(this);
        findViewById(R.id.tv_unzip).setOnClickListener(this);
        findViewById(R.id.tv_path_scan).setOnClickListener(this);
        tvSelectAll.setOnClickListener(this);

        setupFileAdapter();
    }

    @Override
    public void inject() {
        // Creates the presenter only if none was supplied, so an existing presenter is kept.
        if (dataPresenter == null) dataPresenter = new FileManagePresenter();
    }

    /**
     * Wires the list to fileList and routes row taps, child taps, long presses and adapter select
     * events to the selection and menu methods below.
     */
    public final void setupFileAdapter() {
        rvFiles.setLayoutManager(new LinearLayoutManager(this));
        fileAdapter = new FileManagerAdapter(fileList);
        rvFiles.setAdapter(fileAdapter);

        fileAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, int i) {
                FileBean fileBean = fileAdapter.getItem(i);
                // The more icon opens the single-file menu and highlights the row; the menu's
                // onDismiss later clears the highlight with -1.
                if (view.getId() == R.id.iv_item_more) {
                    showFileMenu(fileAdapter.getItem(i), view);
                    fileAdapter.setSelectedPosition(i);
                } else if (view.getId() == R.id.iv_file_selec) {
                    toggleFileSelection(fileBean, i);
                }
            }
        });

        fileAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int i) {
                FileBean fileBean = fileAdapter.getItem(i);
                // In edit mode a row tap toggles its checkbox; outside edit mode it opens the
                // unzip dialog for that file.
                if (fileAdapter.isEditMode()) {
                    toggleFileSelection(fileBean, i);
                } else {
                    openFile(fileBean);
                }
            }
        });

        fileAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, int i) {
                // A long press only turns on edit mode and swaps the bars; returning false leaves
                // the long press unconsumed, so the platform may still deliver a tap on release.
                editMode = true;
                updateEditModeViews();
                return false;
            }
        });

        fileAdapter.setOnItemSelectListener(new FileManagerAdapter.OnItemSelectListener() {
            @Override
            public void onSelect(FileBean fileBean) {
                updateSelectionCount();
            }
        });
    }

    /**
     * Flips the bean's own flag, so the change is seen by any list holding the same FileBean
     * object, then redraws that row and recounts.
     */
    public final void toggleFileSelection(FileBean fileBean, int position) {
        fileBean.setSelect(!fileBean.isSelect());
        fileAdapter.updateItem(position, fileBean);
        updateSelectionCount();
    }

    /**
     * Counts through getSelectedFiles, so only selected items of type 2 or 5 in fileList are
     * counted; a selected row of another type adds nothing.
     */
    public final void updateSelectionCount() {
        int count = getSelectedFiles().size();
        tvSelectNum.setText("已选择" + count + "项");
        tvSelectNum2.setText(count + "");
    }

    /**
     * Checks the adapter's current data, not fileList; an empty list returns true because no item
     * fails the test.
     */
    public boolean isAllSelected() {
        List<FileBean> data = fileAdapter.getData();
        for (FileBean item : data) {
            if (!item.isSelect()) return false;
        }
        return true;
    }

    /**
     * Edit mode hides the title and import/scan bars and shows the edit top and bottom bars;
     * leaving it reverses both pairs.
     */
    public final void updateEditModeViews() {
        fileAdapter.setEditMode(editMode);
        rlTitle.setVisibility(editMode ? View.GONE : View.VISIBLE);
        llImportOrScan.setVisibility(editMode ? View.GONE : View.VISIBLE);
        rlEditTop.setVisibility(editMode ? View.VISIBLE : View.GONE);
        llEditBottom.setVisibility(editMode ? View.VISIBLE : View.GONE);
    }

    /**
     * Same filter as getSelectedFiles but returns paths; tv_unzip uses it only to check that
     * something is selected.
     */
    public List<String> getSelectedPaths() {
        List<String> paths = new ArrayList<>();
        for (FileBean fileBean : fileList) {
            if (fileBean.isSelect() && (fileBean.getItemType() == 2 || fileBean.getItemType() == 5)) {
                paths.add(fileBean.getPath());
            }
        }
        return paths;
    }

    public List<FileBean> getSelectedFiles() {
        List<FileBean> files = new ArrayList<>();
        for (FileBean fileBean : fileList) {
            if (fileBean.isSelect() && (fileBean.getItemType() == 2 || fileBean.getItemType() == 5)) {
                files.add(fileBean);
            }
        }
        return files;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A result with no intent carries no tree URI and is ignored.
        if (intent == null) return;

        switch (requestCode) {
            case REQUEST_OPEN_TREE:
                Uri uri = intent.getData();
                if (uri != null) {
                    // Keeps only the read and write bits of the returned flags and persists them,
                    // so the folder grant outlives this process; without it access to the chosen
                    // tree is lost.
                    getContentResolver().takePersistableUriPermission(
                            uri,
                            intent.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                    );
                    reloadAfterPermission();
                }
                break;
        }
    }

    /**
     * Also runs from the grant bar tap: if access already exists it clears fileList, reloads
     * through the presenter and hides the bar, otherwise it asks for access.
     */
    public final void reloadAfterPermission() {
        if (DocumentFileResolver.isAndroidDataGranted(this)) {
            fileList.clear();
            dataPresenter.loadFiles(1);
            llEmpower.setVisibility(View.GONE);
        } else {
            showPermissionPopup();
        }
    }

    /**
     * The dialog is built once and reused; confirming opens the tree picker with
     * REQUEST_OPEN_TREE, and the result returns through onActivityResult.
     */
    public final void showPermissionPopup() {
        if (storagePermissionPopup == null) {
            storagePermissionPopup = new PermissionDialog(this, new PermissionDialog.PermissionListener() {
                @Override
                public void onConfirm() {
                    DocumentFileResolver.requestAndroidDataAccess(SelectFileNewActivity.this, REQUEST_OPEN_TREE);
                }

                @Override
                public void onCancel() {
                    storagePermissionPopup.close();
                }
            });
        }
        storagePermissionPopup.show();
    }

    /**
     * Every reload goes through loadFiles(1); the list comes back in showGetFiles.
     */
    public final void getData() {
        dataPresenter.loadFiles(1);
    }

    /**
     * A new popup is built on each call for the one file in the tapped row and anchored at the
     * more icon; move, copy and delete go to the presenter, whose show callbacks below reload the
     * list.
     */
    public final void showFileMenu(FileBean fileBean, View ivMore) {
        fileManagerPopup = new FileManagerPop(this);
        fileManagerPopup.setSelectedFile(fileBean, "压缩包列表");
        fileManagerPopup.setListener(new FileManagerPop.FileOperationListener() {
            @Override
            public void onMove(List<String> tmpSelecList, String targetPath) {
                dataPresenter.moveFiles(tmpSelecList, targetPath);
            }

            @Override
            public void onCopy(List<String> tmpSelecList, String targetPath) {
                dataPresenter.copyFiles(tmpSelecList, targetPath);
            }

            @Override
            public void onDelete(List<String> fileList) {
                dataPresenter.deleteFiles(fileList);
            }

            @Override
            public void onRename(String newPath) {
                // Rename changes no presenter state here, so the list is reloaded 200 ms later,
                // posted on the UI thread through a view.
                tvSelectNum.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getData();
                    }
                }, 200);
            }

            @Override
            public void onDismiss() {
                fileAdapter.setSelectedPosition(-1);
            }
        });
        fileManagerPopup.setPopupGravity(Gravity.BOTTOM);
        fileManagerPopup.showPopupWindow(ivMore);
    }

    /**
     * Same operations as showFileMenu, but for the current multi-selection and opening above the
     * edit-more button.
     */
    public final void showFileListMenu(List<FileBean> selectedList, View ivMore) {
        fileManagerPopup = new FileManagerPop(this);
        fileManagerPopup.updateButtonsForFiles(selectedList, "压缩包列表");
        fileManagerPopup.setListener(new FileManagerPop.FileOperationListener() {
            @Override
            public void onMove(List<String> tmpSelecList, String targetPath) {
                dataPresenter.moveFiles(tmpSelecList, targetPath);
            }

            @Override
            public void onCopy(List<String> tmpSelecList, String targetPath) {
                dataPresenter.copyFiles(tmpSelecList, targetPath);
            }

            @Override
            public void onDelete(List<String> fileList) {
                dataPresenter.deleteFiles(fileList);
            }

            @Override
            public void onRename(String newPath) {
                tvSelectNum.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getData();
                    }
                }, 200);
            }

            @Override
            public void onDismiss() {
                fileAdapter.setSelectedPosition(-1);
            }
        });
        fileManagerPopup.setPopupGravity(Gravity.TOP);
        fileManagerPopup.showPopupWindow(ivMore);
    }

    public final void openFile(FileBean fileBean) {
        // Opening a file means offering to unzip it; nothing else is done with a tapped row
        // outside edit mode.
        new ComfirUnzipDialog(this, fileBean.getPath()).showUnzipDialog();
    }

    public final void showSortPopup() {
        // The options are added only while sortPicker is null, so the list is filled once and not
        // duplicated on later opens.
        if (sortPicker == null) {
            sortOptions.add(new FilterItem("智能排序", true, 2023001));
            sortOptions.add(new FilterItem("从大到小", false, 2023002));
            sortOptions.add(new FilterItem("从小到大", false, 2023003));
            sortOptions.add(new FilterItem("从新到旧", false, 2023004));
            sortOptions.add(new FilterItem("从旧到新", false, 2023005));

            sortPicker = new FilteSortSelectDatepicker(this, sortOptions, new FilteSortSelectDatepicker.OnSortSelectListener() {
                @Override
                public void onSortSelected(FilterItem bean, int position) {
                    // Maps the chosen id to sortMode and the label; picking 2023004, for example,
                    // sets sortMode to 2 and the label to newest first, then reloads the filtered
                    // list.
                    switch (bean.getId()) {
                        case 2023001:
                            sortMode = -1;
                            tvSort.setText("智能排序");
                            break;
                        case 2023002:
                            sortMode = 0;
                            tvSort.setText("从大到小");
                            break;
                        case 2023003:
                            sortMode = 1;
                            tvSort.setText("从小到大");
                            break;
                        case 2023004:
                            sortMode = 2;
                            tvSort.setText("从新到旧");
                            break;
                        case 2023005:
                            tvSort.setText("从旧到新");
                            sortMode = 3;
                            break;
                    }
                    loadFileList();
                }

                @Override
                public void dismiss() {
                }
            });
            sortPicker.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        }

        sortPicker.setPopupGravity(Gravity.BOTTOM);
        // The sort button toggles the popup: a second tap while it is showing closes it.
        if (sortPicker.isShowing()) {
            sortPicker.dismiss();
        } else {
            sortPicker.setAlignBackground(true);
            sortPicker.setOutSideTouchable(true);
            sortPicker.setBackgroundColor(0);
            sortPicker.showPopupWindow(tvSort);
        }
    }

    public final void showFilterPopup() {
        // The popup is reused, but its listener is set again on every open.
        if (filterPopup == null) filterPopup = new SelectFileFilterPop(this);
        filterPopup.setOnFilterSelectListener(new SelectFileFilterPop.OnFilterSelectListener() {
            @Override
            public void onFilterSelected(long minT, long maxT, long minS, long maxS, String format) {
                // All five filter values are stored before loadFileList so the next filterFiles
                // call sees them together.
                minTime = minT;
                maxTime = maxT;
                minSize = minS;
                maxSize = maxS;
                formatFilter = format;
                loadFileList();
            }
        });
        filterPopup.showPopupWindow();
    }

    public final void loadFileList() {
        // Always filters the full fileList with every current setting, so tab, sort and filter
        // changes combine; the last argument limits the request to zip files.
        dataPresenter.filterFiles(fileList, sortMode, minTime, maxTime, minSize, maxSize, formatFilter, sortAscending, scanCategory, zipSource, "zip");
    }

    @Override
    public void onBackPressed() {
        // Leaving edit mode on back goes through the cancel button's click, which also deselects,
        // recounts, resets the select-all text and restores the bars.
        if (editMode) {
            editMode = false;
            findViewById(R.id.tv_cancel_edit).performClick();
        } else super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_path_scan) {
            // The path-scan button first asks the presenter to check storage permission; on
            // success showRegisteReadWritePermissionSucc opens the path-scan screen.
            dataPresenter.onPermissionCheck(v);
        } else if (v.getId() == R.id.iv_back) finish();
        else if (v.getId() == R.id.iv_search) {
            // Search is refused with a toast when nothing is loaded; otherwise the helper is reset
            // before it searches fileList.
            if (CollectionUtils.isEmpty(fileList)) {
                showToast("暂无数据");
                return;
            }
            if (fileSearchHelper != null) {
                fileSearchHelper.reset();
                fileSearchHelper.showSearch(this, fileList);
            }
        } else if (v.getId() == R.id.tv_sort) {
            showSortPopup();
        } else if (v.getId() == R.id.li_empower) {
            reloadAfterPermission();
        } else if (v.getId() == R.id.iv_filter) {
            showFilterPopup();
        } else if (v.getId() == R.id.ll_hit) {
            llHit.setVisibility(View.GONE);
            ConfigPrefs.putPref("is_show_scan_hit", 1);
        } else if (v.getId() == R.id.ll_all) {
            // Each tab sets its source value, highlights itself and refilters; other filter and
            // sort settings are kept.
            zipSource = 0;
            selectTab((LinearLayout) v);
            loadFileList();
        } else if (v.getId() == R.id.ll_wx) {
            zipSource = 7;
            selectTab((LinearLayout) v);
            loadFileList();
        } else if (v.getId() == R.id.ll_qq) {
            zipSource = 6;
            selectTab((LinearLayout) v);
            loadFileList();
        } else if (v.getId() == R.id.ll_dd) {
            zipSource = 9;
            selectTab((LinearLayout) v);
            loadFileList();
        } else if (v.getId() == R.id.ll_baidu) {
            zipSource = 10;
            selectTab((LinearLayout) v);
            loadFileList();
        } else if (v.getId() == R.id.ll_other) {
            zipSource = 2;
            selectTab((LinearLayout) v);
            loadFileList();
        } else if (v.getId() == R.id.tv_import) {
            startActivity(ImportActivity.class);
        } else if (v.getId() == R.id.tv_cancel_edit) {
            editMode = false;
            fileAdapter.deselectAll();
            updateSelectionCount();
            tvSelectAll.setText("全选");
            updateEditModeViews();
        } else if (v.getId() == R.id.tv_allselec) {
            // Flips the adapter's all-selected state and then reads it back, so the label shows
            // the new state, for example "取消全选" after selecting all.
            fileAdapter.setAllSelected(!fileAdapter.isAllSelected());
            if (fileAdapter.isAllSelected()) {
                tvSelectAll.setText("取消全选");
            } else {
                tvSelectAll.setText("全选");
            }
            updateSelectionCount();
        } else if (v.getId() == R.id.tv_edit_more) {
            // The menu needs at least one selected file of type 2 or 5; selected rows of other
            // types do not count.
            if (CollectionUtils.isEmpty(getSelectedFiles())) {
                showToast("请先选择文件");
                return;
            }
            showFileListMenu(getSelectedFiles(), v);
        } else if (v.getId() == R.id.tv_unzip) {
            if (CollectionUtils.isEmpty(getSelectedPaths())) {
                showToast("请先选择文件");
                return;
            }
            // A fresh popup receives the selected files directly, without being anchored or shown
            // here.
            fileManagerPopup = new FileManagerPop(this);
            fileManagerPopup.selectFiles(getSelectedFiles());
        }
    }

    /**
     * Scrolls the chosen tab into view, resets all six tabs, then marks the chosen one with dark
     * text and a visible indicator.
     */
    public final void selectTab(LinearLayout selected) {
        ViewAnimUtils.scrollToView(hsTypes, selected);
        resetTabStyle(llAll);
        resetTabStyle(llWechat);
        resetTabStyle(llQq);
        resetTabStyle(llDingding);
        resetTabStyle(llBaiduPan);
        resetTabStyle(llOther);

        // The tab is expected to hold a TextView at child 0 and an ImageView at child 1; any other
        // layout throws, the trace is printed, and the tab stays in its reset style.
        try {
            TextView tv = (TextView) selected.getChildAt(0);
            ImageView iv = (ImageView) selected.getChildAt(1);
            tv.setTextColor(Color.parseColor("#262626"));
            iv.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Grey text and a hidden indicator; INVISIBLE keeps the indicator's space so tab widths do not
     * change.
     */
    public final void resetTabStyle(LinearLayout item) {
        try {
            TextView tv = (TextView) item.getChildAt(0);
            ImageView iv = (ImageView) item.getChildAt(1);
            tv.setTextColor(Color.parseColor("#777777"));
            iv.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hideDialog() {
        // Shows the loading dialog with a loading message when the presenter calls hideDialog.
        showLoadingCustomMsgDialog("正在加载");
    }

    @Override
    public void setupStatusBar() {
        // Applies the shared window style first, then asks for dark status-bar text to suit a
        // light title bar.
        StatusBarUtil.applyWindowStyle(SelectFileNewActivity.this);
        setStatusBarDarkText(true);
    }

    @Override
    public void showRegisteReadWritePermissionSucc(View v) {
        // Opens the file manager set up for a path scan once read/write permission is granted.
        startActivity(FileManagerActivity.class, FileManagerActivity.createPathScanBundle());
    }

    @Override
    public void showRegisteReadWritePermissionErro(View v) {}

    @Override
    public void showPermissionDenied() { dismissLoadingCustomDialog(); }

    @Override
    public void showFileItems(List<FileBean> info) {
        // Puts the received list into the adapter; fileList keeps the full set, so the next filter
        // starts from everything again.
        fileAdapter.setNewInstance(info);
        // An empty result shows the empty view instead of the list; the title counts only the rows
        // received.
        if (info.size() == 0) {
            llEmpty.setVisibility(View.VISIBLE);
            rvFiles.setVisibility(View.GONE);
        } else {
            llEmpty.setVisibility(View.GONE);
            rvFiles.setVisibility(View.VISIBLE);
        }
        tvTitle.setText("压缩包(" + info.size() + ")");
        updateSelectAllText();
    }

    /**
     * Sets the select-all label from the adapter's state after its data changes.
     */
    public final void updateSelectAllText() {
        if (fileAdapter.isAllSelected()) {
            tvSelectAll.setText("取消全选");
        } else {
            tvSelectAll.setText("全选");
        }
    }

    @Override
    public void showCount(Integer count) {
        // Takes the count as given by the presenter rather than recounting through
        // getSelectedFiles.
        selectedTotal = count;
        tvSelectNum.setText("已选择" + count + "项");
        tvSelectNum2.setText(count + "");
    }

    @Override
    public void showGetFiles(List<FileBean> list) {
        fileList.clear();
        fileList.addAll(list);
        // The Gson round trip builds new FileBean objects, so later selection flips on fileList do
        // not reach this copy.
        copiedFileList = new Gson().fromJson(new Gson().toJson(fileList), new TypeToken<List<FileBean>>() {}.getType());
        fileAdapter.notifyDataSetChanged();
        // The title first shows the full count; a later showFileItems overwrites it with the
        // filtered count.
        tvTitle.setText("压缩包(" + fileList.size() + ")");

        if (fileList.size() == 0) {
            llEmpty.setVisibility(View.VISIBLE);
            rvFiles.setVisibility(View.GONE);
        } else {
            llEmpty.setVisibility(View.GONE);
            rvFiles.setVisibility(View.VISIBLE);
        }
        updateSelectionCount();
        // Closes any open file menu, since its chosen file may no longer match the reloaded list.
        if (fileManagerPopup != null) fileManagerPopup.dismiss();
        // Re-runs the current tab, sort and filter on the new data so a reload does not drop the
        // user's settings.
        loadFileList();
    }

    @Override
    public void showDelFile() {
        // Reloads after a delete and posts a ZipListUpdataEvent so other subscribers can refresh
        // their archive lists.
        getData();
        AppEventBus.getInstance().post(new ZipListUpdataEvent());
    }

    @Override
    public void showMoveFiles(List<String> movepath) { getData(); }

    @Override
    public void showCopyFiles(List<String> copypath) { getData(); }

    @Override
    public void showOtherFiles(List<FileBean> listTmp) {}
}

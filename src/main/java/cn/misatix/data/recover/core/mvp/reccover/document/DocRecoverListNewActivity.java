/*
 * Scans storage for document files through FileScanViewModel, shows them in a RecyclerView, and
 * lets the user filter, select, export or recover, delete and share them through
 * FileOperationPresenter. readIntentExtras fills the scan paths, title, page type and file type.
 * initEventAndData builds the filter options, binds the views, registers ImageScanObserver on the
 * view model's scan state and starts the scan once storage permission is held. Scan states drive
 * the progress header; the filter pickers write into shared filter fields that loadFilteredFiles
 * hands to the presenter. Selection lives both in each FileSelectBean's flag and in the
 * selectedFiles list, which is shared with the search controller and the file operation bar. Many
 * static accessors let the anonymous listeners and the observer reach fields through an explicit
 * activity argument.
 */
package cn.misatix.data.recover.core.mvp.reccover.document;

import android.app.AlertDialog;
import app.util3.DeviceInfo;
import app.util3.AndroidVersion;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.FileSelectBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.adevent.PreLoadAdEvent;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.misatix.data.recover.core.R;
import cn.misatix.data.recover.core.mvp.ui.adapter.FileSelectAdapter;
import cn.misatix.data.recover.core.mvp.ui.datepicker.FilteOnlyOneSelectDatepicker;
import cn.misatix.data.recover.core.mvp.ui.datepicker.FilteSortSelectDatepicker;
import cn.misatix.data.recover.core.mvp.ui.datepicker.FilteNewTimeSelectDatepicker;
import cn.misatix.data.recover.core.recover.entity.ImageInfo;
import cn.misatix.data.recover.core.recover.entity.ImageScan;
import cn.misatix.data.recover.core.recover.viewmodel.FileScanViewModel;
import cn.misatix.file.manager.widget.FileManagerOpView;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.ArrayUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import app.core.AppHolder;
import app.event.RxBus;
import app.util3.AnalyticsHelper;
import app.util3.ListUtils;
import app.util3.StatusBarUtil;
import app.config.AppConfig;
import constants.MediaExtensions;
import dialog.TipDialog;
import app.timefilter.FilterItem;
import helper.FileFilterUtils;
import app.recover2.FileOperationHelper;
import y3.SettingsReader;
import app.callback2.RecoverSelectListener;
import app.filebrowser.FileOperateContract;
import app.filebrowser.FileOperationPresenter;
import search.FileSearchController;
import app.util3.FileUtils2;
import app.archive2.ViewAnimUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

/**
 * 文档扫描列表
 */
public class DocRecoverListNewActivity extends BaseActivity<FileOperationPresenter> implements
        FileOperateContract.FileOperateView, RecoverSelectListener, View.OnClickListener {
    /**
     * Its offset listener in initView decides when the header counts as collapsed, which in turn
     * shows or hides topBottomLayout.
     */
    public AppBarLayout appBarLayout;
    public CollapsingToolbarLayout collapsingToolbar;
    public RelativeLayout toolbarLayout;
    public ImageView navBackIcon;
    public TextView titleText;
    public TextView titleTextTwo;
    public TextView rightText;
    public TextView rightTextTwo;
    /**
     * Made visible only while the app bar is collapsed and hidden again when it expands, as driven
     * by the offset listener in initView.
     */
    public LinearLayout topBottomLayout;
    /**
     * Clicking it sends the adapter's rows to presenter.restoreFiles with request code 1;
     * showErrorCode switches its background between the selected and unselected shapes by
     * selection count.
     */
    public LinearLayout recoverLayout;
    public TextView recoverText;

    public TextView rescanText;
    public TextView selectNumText;
    public TextView recoverText2;
    public TextView picCountText;
    public TextView picCountText1;
    public TextView selectNumText2;
    public TextView deleteText, shareText;

    public TextView progressText;
    public TextView progressText2;
    public TextView percentText;
    public TextView scanStatusText;
    public ProgressBar progressBar;
    public LinearLayout rescanLayout;
    // 筛选
    public LinearLayout newFilterLayout;
    public TextView filterText;
    public RelativeLayout toolbarTwoLayout;
    public TextView sourceFilterText;
    public TextView sizeFilterText;
    public TextView timeFilterText;
    public TextView typeFilterText;
    public ImageView sourceFilterIcon;
    public ImageView sizeFilterIcon;
    public ImageView timeFilterIcon;
    public ImageView typeFilterIcon;
    public ImageView sortFilterIcon;
    public ImageView bottomShareIcon;
    public ImageView bottomDeleteIcon;
    public ImageView searchIcon;

    public RecyclerView recyclerView;
    /**
     * A draggable thumb placed with setY in pixels relative to the list; scrollRecyclerToScrollbar
     * moves it when the list scrolls, and onScrollbarTouch scrolls the list when it is dragged.
     */
    public ImageView scrollbar;
    public LinearLayout emptyLayout;
    public LinearLayout recoverLayout2;
    public FrameLayout dataFrameLayout;
    public LottieAnimationView scanAnimView;
    public LottieAnimationView scanFinishAnimView;
    /**
     * Starts at 1, but readIntentExtras replaces it with the "key_type" extra (default 0) whenever
     * the intent carries extras; 0 switches actionWord to the recover wording. It is also handed
     * to FileSearchController and used as the mode for copyToDocumentDirWithProgress in
     * showDeleteConfirm.
     */
    public int pageType = 1;
    /**
     * Read from "key_file_type" with default 3; passed to FileFilterUtils.initFilterItems and to
     * presenter.applyFilterWithSource.
     */
    public int fileType = 3;// 文件类型
    /**
     * Verb inserted into button labels, toasts and dialog texts; readIntentExtras changes it only
     * when pageType is 0.
     */
    public String actionWord = "导出";
    /**
     * Root folders for the scan; onPermissionGranted swaps in a new list holding only the external
     * storage root when this one has no entries.
     */
    public List<String> scanPaths = new ArrayList<>();
    public String activityTitle = null;
    /**
     * Remembered header state so the offset listener changes topBottomLayout's visibility only
     * when the state flips, not on every offset callback.
     */
    public boolean isAppBarCollapsed = false;
    /**
     * Raw screen Y of the previous scrollbar touch event; each ACTION_MOVE measures its delta from
     * here and then updates it.
     */
    public float lastTouchY;
    // 编辑页
    public TextView allSelectText;
    public FileManagerOpView fileManagerOpView;
    public CoordinatorLayout coordinatorLayout;
    public RelativeLayout editLayout;
    public TextView selectNumText3;
    public LinearLayout longClickHintLayout;
    /**
     * Created lazily on first use and then reused; their click listeners are set again each time
     * the dialog is shown.
     */
    public BaseHitDialog storageHintDialog, exitDialog, rescanConfirmDialog;
    public BaseHitDialog deleteConfirmDialog;
    public TipDialog saveResultDialog;
    public TipDialog rescanResultDialog;
    public boolean darkMode;
    /**
     * Denominator for the scan percentage, set only through setSelectedCount; while it is 0 the
     * CHANGE branch leaves the progress text and bar untouched.
     */
    public int totalFileCount = 0; // 文件总数
    /**
     * Local finish flag, separate from viewModel.isScanFinished(). It decides whether tv_right
     * stops the scan or toggles select-all, and it guards the delayed stop-scan label set in
     * resetScanState.
     */
    public boolean isScanFinished = false;
    /**
     * Shared toggle behind tv_right, tv_right_two, tv_allselec and showImages; showSortedFiles,
     * showOperationDone and leaving edit mode force it back to false.
     */
    public boolean isAllSelected = false;
    /**
     * Non-cancelable dialog built on the first onFinish and closed by dismissDialog.
     */
    public Dialog filterDialog;
    public boolean flag;
    /**
     * Toggled by long press, the item's more button, the back key and the cancel button;
     * updateEditMode must run after each change to apply it to the views.
     */
    public boolean isEditMode = false;
    /**
     * The same list object is handed to FileSearchController and FileOperationHelper. Code here
     * only clears, adds and removes, never reassigns it, so those holders keep seeing the current
     * selection.
     */
    public List<FileSelectBean> selectedFiles = new ArrayList<>();
    public FileSearchController filterPresenter;
    /**
     * These five lists are filled by FileFilterUtils.initFilterItems in initEventAndData and again
     * on rescan confirm; the pickers are built from them.
     */
    public List<FilterItem> sourceOptions = new ArrayList<>();
    public List<FilterItem> timeOptions = new ArrayList<>();
    public List<FilterItem> sizeOptions = new ArrayList<>();
    public List<FilterItem> typeOptions = new ArrayList<>();
    public List<FilterItem> sortOptions = new ArrayList<>();
    /**
     * Modification-time window in milliseconds passed to applyFilterWithSource; the defaults, 0 to
     * the moment of reset, cover everything up to now.
     */
    public long startTime = 0L;
    public long endTime = System.currentTimeMillis();
    /**
     * Byte bounds passed to applyFilterWithSource; the size picker uses -1 for maxSize in its
     * open-ended cases.
     */
    public long minSize = 0L;
    public long maxSize = -1L;
    public int sortType = -1;      // 默认全部
    /**
     * Built lazily on first open; resetScanState nulls them so the next open after a rescan builds
     * fresh popups.
     */
    public FilteOnlyOneSelectDatepicker sourceFilterPicker, sizeFilterPicker, typeFilterPicker;
    public FilteNewTimeSelectDatepicker timeFilterPicker;
    public FilteSortSelectDatepicker sortFilterPicker;
    public boolean canSelectAll = true;
    /**
     * Either "全部" or a comma-separated suffix list such as "doc,docx", as set by the type picker.
     */
    public String typeFilterValue = "全部";
    public FileScanViewModel viewModel;
    public ViewModelProvider viewModelProvider;
    public int sourceType;
    /**
     * Registered with observeForever in init; stopScanAndFinish and onDestroy remove it.
     */
    public Observer<ImageScan> scanObserver = new ImageScanObserver(); //数据观察者
    public FileSelectAdapter fileAdapter;
    /**
     * Replaced by the view model's list on every CHANGE state; the search panel is entered with
     * whatever list is held here.
     */
    public List<FileSelectBean> fileList = new ArrayList<>();
    /**
     * Passed to viewModel.setFileType; readIntentExtras defaults it to "clear_all".
     */
    public String childFileType; //大分类下的子分类类型
    /**
     * Last selection count passed to showErrorCode.
     */
    public int selectNum;
    /**
     * Source code chosen in the source picker (0, 1, 2, 4, 6, 7 or 9) and passed to
     * applyFilterWithSource; 0 is the reset value.
     */
    public int sourceFilterType = 0;
    /**
     * Passed to applyFilterWithSource; onPermissionGranted sets it to false on both of its paths.
     */
    public boolean isNewScan = true;
    public String scanDoneHintPrefix = "扫描完成，共扫描到";
    public String filterTipText = "如果您的文档较多，可点击右上角【筛选】按钮查找.";

    /**
     * The static accessors and callers below let anonymous listeners and ImageScanObserver read,
     * write or invoke members through an explicit activity argument. Each one only forwards, and
     * each setter returns the value it stored. The several presenter getters all return the same
     * presenter.
     */
    public static FileOperationPresenter getPresenterForMove(DocRecoverListNewActivity activity) {
        return activity.presenter;
    }

    public static ProgressBar getProgressBar(DocRecoverListNewActivity activity) {
        return activity.progressBar;
    }

    public static TextView getRightTextTwo(DocRecoverListNewActivity activity) {
        return activity.rightTextTwo;
    }

    public static FileOperationPresenter getPresenterForExport(DocRecoverListNewActivity activity) {
        return activity.presenter;
    }

    public static void callStopScanAndFinish(DocRecoverListNewActivity activity) {
        activity.stopScanAndFinish();
    }

    public static String getActivityTitle(DocRecoverListNewActivity activity) {
        return activity.activityTitle;
    }

    public static BaseHitDialog getDeleteConfirmDialog(DocRecoverListNewActivity activity) {
        return activity.deleteConfirmDialog;
    }

    public static TextView getTitleTextTwo(DocRecoverListNewActivity activity) {
        return activity.titleTextTwo;
    }

    public static FileOperationPresenter getPresenterForStorageHint(DocRecoverListNewActivity activity) {
        return activity.presenter;
    }

    public static LinearLayout getTopBottomLayout(DocRecoverListNewActivity activity) {
        return activity.topBottomLayout;
    }

    public static void callUpdateEditMode(DocRecoverListNewActivity activity) {
        activity.updateEditMode();
    }

    public static void callShowRescanResult(DocRecoverListNewActivity activity) {
        activity.showRescanResult();
    }

    public static void callHideScanAnim(DocRecoverListNewActivity activity) {
        activity.hideScanAnim();
    }

    public static LinearLayout getLongClickHintLayout(DocRecoverListNewActivity activity) {
        return activity.longClickHintLayout;
    }

    public static BaseHitDialog getRescanConfirmDialog(DocRecoverListNewActivity activity) {
        return activity.rescanConfirmDialog;
    }

    public static int getPageType(DocRecoverListNewActivity activity) {
        return activity.pageType;
    }

    public static void callScrollRecyclerToScrollbar(DocRecoverListNewActivity activity) {
        activity.scrollRecyclerToScrollbar();
    }

    public static TextView getSizeFilterText(DocRecoverListNewActivity activity) {
        return activity.sizeFilterText;
    }

    public static FileOperationPresenter getPresenterForConfirm(DocRecoverListNewActivity activity) {
        return activity.presenter;
    }

    public static FileOperationPresenter getPresenterForDelete(DocRecoverListNewActivity activity) {
        return activity.presenter;
    }

    public static void callSetFilterTextColor(DocRecoverListNewActivity activity, TextView view, boolean select) {
        activity.setFilterTextColor(view, select);
    }

    public static FileOperationPresenter getPresenterForCopy(DocRecoverListNewActivity activity) {
        return activity.presenter;
    }

    public static TextView getTimeFilterText(DocRecoverListNewActivity activity) {
        return activity.timeFilterText;
    }

    public static int setSourceFilterType(DocRecoverListNewActivity activity, int value) {
        activity.sourceFilterType = value;
        return value;
    }

    public static TextView getSourceFilterText(DocRecoverListNewActivity activity) {
        return activity.sourceFilterText;
    }

    public static TextView getTypeFilterText(DocRecoverListNewActivity activity) {
        return activity.typeFilterText;
    }

    public static void callLoadFilteredFiles(DocRecoverListNewActivity activity) {
        activity.loadFilteredFiles();
    }

    public static int getFileType(DocRecoverListNewActivity activity) {
        return activity.fileType;
    }

    public static long setStartTime(DocRecoverListNewActivity activity, long value) {
        activity.startTime = value;
        return value;
    }

    public static boolean isEditMode(DocRecoverListNewActivity activity) {
        return activity.isEditMode;
    }

    public static List getSourceOptions(DocRecoverListNewActivity activity) {
        return activity.sourceOptions;
    }

    public static boolean setEditMode(DocRecoverListNewActivity activity, boolean isEditMode) {
        activity.isEditMode = isEditMode;
        return isEditMode;
    }

    public static long setEndTime(DocRecoverListNewActivity activity, long value) {
        activity.endTime = value;
        return value;
    }

    public static long setMinSize(DocRecoverListNewActivity activity, long value) {
        activity.minSize = value;
        return value;
    }

    public static List getTimeOptions(DocRecoverListNewActivity activity) {
        return activity.timeOptions;
    }

    public static List getSizeOptions(DocRecoverListNewActivity activity) {
        return activity.sizeOptions;
    }

    public static List getTypeOptions(DocRecoverListNewActivity activity) {
        return activity.typeOptions;
    }

    public static long setMaxSize(DocRecoverListNewActivity activity, long value) {
        activity.maxSize = value;
        return value;
    }

    public static String setTypeFilterValue(DocRecoverListNewActivity activity, String value) {
        activity.typeFilterValue = value;
        return value;
    }

    public static int setSortType(DocRecoverListNewActivity activity, int value) {
        activity.sortType = value;
        return value;
    }

    public static List getSortOptions(DocRecoverListNewActivity activity) {
        return activity.sortOptions;
    }

    public static List getSelectedFiles(DocRecoverListNewActivity activity) {
        return activity.selectedFiles;
    }

    public static TextView getFilterText(DocRecoverListNewActivity activity) {
        return activity.filterText;
    }

    public static ImageView getSearchIcon(DocRecoverListNewActivity activity) {
        return activity.searchIcon;
    }

    public static CollapsingToolbarLayout getCollapsingToolbar(DocRecoverListNewActivity activity) {
        return activity.collapsingToolbar;
    }

    public static void callResetScanState(DocRecoverListNewActivity activity) {
        activity.resetScanState();
    }

    public static LinearLayout getNewFilterLayout(DocRecoverListNewActivity activity) {
        return activity.newFilterLayout;
    }

    public static RelativeLayout getToolbarTwoLayout(DocRecoverListNewActivity activity) {
        return activity.toolbarTwoLayout;
    }

    public static void callShowScanAnim(DocRecoverListNewActivity activity) {
        activity.showScanAnim();
    }

    public static TextView getScanStatusText(DocRecoverListNewActivity activity) {
        return activity.scanStatusText;
    }

    public static TextView getRightText(DocRecoverListNewActivity activity) {
        return activity.rightText;
    }

    public static boolean setScanFinished(DocRecoverListNewActivity activity, boolean isScanFinished) {
        activity.isScanFinished = isScanFinished;
        return isScanFinished;
    }

    /**
     * Only the field's reference changes; the adapter keeps its own data until updateData is
     * called.
     */
    public static List setFileList(DocRecoverListNewActivity activity, List fileList) {
        activity.fileList = fileList;
        return fileList;
    }

    public static RecyclerView getRecyclerView(DocRecoverListNewActivity activity) {
        return activity.recyclerView;
    }

    public static boolean isAppBarCollapsedOf(DocRecoverListNewActivity activity) {
        return activity.isAppBarCollapsed;
    }

    public static LinearLayout getEmptyLayout(DocRecoverListNewActivity activity) {
        return activity.emptyLayout;
    }

    public static boolean setAppBarCollapsed(DocRecoverListNewActivity activity, boolean isAppBarCollapsed) {
        activity.isAppBarCollapsed = isAppBarCollapsed;
        return isAppBarCollapsed;
    }

    public static BaseHitDialog getExitDialog(DocRecoverListNewActivity activity) {
        return activity.exitDialog;
    }

    public static TextView getPicCountText(DocRecoverListNewActivity activity) {
        return activity.picCountText;
    }

    public static FileSelectAdapter getFileAdapter(DocRecoverListNewActivity activity) {
        return activity.fileAdapter;
    }

    public static TextView getPicCountText1(DocRecoverListNewActivity activity) {
        return activity.picCountText1;
    }

    public static int getTotalFileCount(DocRecoverListNewActivity activity) {
        return activity.totalFileCount;
    }

    public static FileScanViewModel getViewModel(DocRecoverListNewActivity activity) {
        return activity.viewModel;
    }

    public static TextView getProgressText(DocRecoverListNewActivity activity) {
        return activity.progressText;
    }

    public static TextView getProgressText2(DocRecoverListNewActivity activity) {
        return activity.progressText2;
    }

    /**
     * Used as the close listener of the copy result dialog, so closing it triggers nothing
     * further.
     */
    public static void doNothing() {

    }

    /**
     * true dims the window to 0.7 alpha and adds FLAG_DIM_BEHIND; false restores alpha 1 and
     * clears the flag. A null activity is ignored. showExitDialog calls it with false so the exit
     * prompt is never shown over a dimmed window.
     */
    public static void setWindowAlpha(AppCompatActivity activity, boolean flag) {
        if (null != activity) {
            if (flag) {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 0.7f;
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                activity.getWindow().setAttributes(lp);
            } else {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1f;
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                activity.getWindow().setAttributes(lp);
            }
        }
    }

    /**
     * Packs the extras that readIntentExtras reads back under the same keys; note the argument
     * named type goes to "key_type". No "key_for_dark" is written, so darkMode stays false for
     * intents built here. The list is cast to Serializable, so the list passed in must implement
     * it, as ArrayList does, or the cast throws ClassCastException.
     */
    public static Bundle buildBundle(List<String> listPath, String title, int type, int fileType, int sourceType,
            String childFileType) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_for_paths", (Serializable) listPath);
        bundle.putString("key_title", title);
        bundle.putInt("key_file_type", fileType);
        bundle.putInt("key_source_type", sourceType);
        bundle.putInt("key_type", type);
        bundle.putString("key_child_type", childFileType);
        return bundle;
    }

    /**
     * 初始化参数并启动扫描
     */
    @Override
    public void initEventAndData() {
        // Option lists must exist before any picker is built, since each picker takes these lists
        // in its constructor.
        FileFilterUtils.initFilterItems(fileType, sourceOptions, timeOptions, sizeOptions, typeOptions, sortOptions);
        // initView must run before init: init can go straight into onPermissionGranted and
        // resetScanState, which write to the views bound here.
        initView();
        init();
        // 初始化搜索控制器
        filterPresenter = new FileSearchController(2, pageType, this, presenter, fileManagerOpView, selectedFiles);
        // Non-VIP users get an ad preload event posted on the bus.
        if (!AppConfig.isVip()) {
            RxBus.getInstance().post(new PreLoadAdEvent(this));
        }
    }


    /**
     * Binds every view field, wires click and touch listeners to this activity, sets up the
     * adapter, the header offset listener and the scrollbar, then starts the scanning animation.
     */
    public final void initView() {
        ((TextView) findViewById(R.id.tv_unit)).setText("个");
        ((TextView) findViewById(R.id.tv_unit1)).setText("个");
        collapsingToolbar = findViewById(R.id.collapsingtoolbarLayout);
        // Posted so the height is read after the first layout pass; before layout, getHeight
        // returns 0.
        collapsingToolbar.post(() -> adjustToolbarHeight());
        appBarLayout = findViewById(R.id.app_bar_layout);
        toolbarLayout = findViewById(R.id.rl_toolbar);
        topBottomLayout = findViewById(R.id.ll_top_bottom);
        navBackIcon = findViewById(R.id.iv_navback);
        titleText = findViewById(R.id.tv_title);
        titleTextTwo = findViewById(R.id.tv_title_two);
        rightText = findViewById(R.id.tv_right);
        rightTextTwo = findViewById(R.id.tv_right_two);
        recoverLayout = findViewById(R.id.ll_recover);
        recoverText = findViewById(R.id.tv_recover);
        scrollbar = findViewById(R.id.scrollbar);
        scanAnimView = findViewById(R.id.lottieAnimationView);
        scanFinishAnimView = findViewById(R.id.lottieAnimationView2);
        emptyLayout = findViewById(R.id.ll_container_empty);
        // No branch in onClick matches this view's id, so a tap here, on dataFrameLayout or on
        // toolbarTwoLayout only serves to close an open filter popup.
        emptyLayout.setOnClickListener(this);
        scanStatusText = findViewById(R.id.tv_scan_status);
        progressText = findViewById(R.id.tv_progress);
        selectNumText = findViewById(R.id.tv_selec_num);
        picCountText = findViewById(R.id.tv_picNum);
        rescanText = findViewById(R.id.tv_rescan);
        percentText = findViewById(R.id.tv_percent_str);
        picCountText1 = findViewById(R.id.tv_picNum1);
        recoverLayout2 = findViewById(R.id.ll_recover2);
        recoverText2 = findViewById(R.id.tv_recover2);
        deleteText = findViewById(R.id.tv_delete);
        searchIcon = findViewById(R.id.iv_search);
        progressText2 = findViewById(R.id.tv_progress2);
        selectNumText2 = findViewById(R.id.tv_selec_num2);
        progressBar = findViewById(R.id.progress);
        searchIcon.setOnClickListener(this);
        sourceFilterText = findViewById(R.id.tv_sourse_filter);
        sizeFilterText = findViewById(R.id.tv_size_filter);
        timeFilterText = findViewById(R.id.tv_time_filter);
        typeFilterText = findViewById(R.id.tv_type_filter);
        newFilterLayout = findViewById(R.id.ll_new_filter);
        toolbarTwoLayout = findViewById(R.id.rl_toolbar_two);
        toolbarTwoLayout.setOnClickListener(this);

        dataFrameLayout = findViewById(R.id.frameLayout_data);
        dataFrameLayout.setOnClickListener(this);
        sourceFilterIcon = findViewById(R.id.iv_source_filter);
        rescanLayout = findViewById(R.id.ll_rescan);
        timeFilterIcon = findViewById(R.id.iv_time_filter);
        sizeFilterIcon = findViewById(R.id.iv_size_filter);
        typeFilterIcon = findViewById(R.id.iv_type_filter);
        sortFilterIcon = findViewById(R.id.iv_sort_filter);
        bottomShareIcon = findViewById(R.id.iv_bottom_share);
        bottomDeleteIcon = findViewById(R.id.iv_bottom_delete);
        shareText = findViewById(R.id.tv_share);
        shareText.setTextColor(getResources().getColor(R.color.text_AEAEAE));
        deleteText.setTextColor(getResources().getColor(R.color.text_AEAEAE));
        filterText = findViewById(R.id.tv_filter);
        longClickHintLayout = findViewById(R.id.ll_hit_longclick);

        titleText.setOnClickListener(this);
        titleTextTwo.setOnClickListener(this);
        rescanLayout.setOnClickListener(this);
        sortFilterIcon.setOnClickListener(this);
        findViewById(R.id.ll_source_filter).setOnClickListener(this);
        findViewById(R.id.ll_time_filter).setOnClickListener(this);
        findViewById(R.id.ll_size_filter).setOnClickListener(this);
        findViewById(R.id.ll_type_filter).setOnClickListener(this);
        findViewById(R.id.ll_share).setOnClickListener(this);
        findViewById(R.id.ll_delete).setOnClickListener(this);

        // The bar works in whole percent, matching the 0 to 100 values written by
        // ImageScanObserver and resetScanState.
        progressBar.setMax(100); //进度条总值

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Both headers keep their layout text unless a non-empty title came in the extras.
        if (!TextUtils.isEmpty(activityTitle)) {
            titleText.setText(activityTitle);
        }
        if (!TextUtils.isEmpty(activityTitle)) {
            titleTextTwo.setText(activityTitle);
        }
        recoverText.setText("立即" + actionWord);
        recoverText2.setText("立即" + actionWord);
        fileAdapter = new FileSelectAdapter();
        fileAdapter.setDelegate(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(fileAdapter);
        // Starts with the still empty fileList; later scan and filter results arrive through
        // updateData.
        fileAdapter.setNewData(fileList);
        fileAdapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
        fileAdapter.setOnItemLongClickListener((adapter, view, position) -> onItemLongClick(adapter, view, position));
        // The more icon on a row toggles edit mode once the scan has finished, then selects only
        // that row. The selection must be applied after updateEditMode, because updateEditMode
        // clears selectedFiles and resets the selected position to -1.
        fileAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                FileSelectBean bean = getFileAdapter(DocRecoverListNewActivity.this).getItem(position);
                if (view.getId() == R.id.iv_item_more) {
                    if (getViewModel(DocRecoverListNewActivity.this).isScanFinished()) {
                        setEditMode(DocRecoverListNewActivity.this, !isEditMode(DocRecoverListNewActivity.this));
                        callUpdateEditMode(DocRecoverListNewActivity.this);
                    }
                    getFileAdapter(DocRecoverListNewActivity.this).setSelectedPosition(position);
                    getSelectedFiles(DocRecoverListNewActivity.this).clear();
                    getSelectedFiles(DocRecoverListNewActivity.this).add(bean);
                }
            }
        });
        findViewById(R.id.iv_navback_two).setOnClickListener(this);
        navBackIcon.setOnClickListener(this);
        rightText.setOnClickListener(this);
        rightTextTwo.setOnClickListener(this);
        rescanText.setOnClickListener(this);
        //AppBar(标题栏)滚动的监听
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when fully expanded and negative while scrolled up, so its
                // absolute value is compared with the range.
                float appBarAll = verticalOffset * 1.0f;
                appBarAll = Math.abs(appBarAll);
                if (!isAppBarCollapsedOf(DocRecoverListNewActivity.this)) {
                    if (appBarAll > (appBarLayout.getTotalScrollRange() - 10)) {
                        setAppBarCollapsed(DocRecoverListNewActivity.this, true);
                        getTopBottomLayout(DocRecoverListNewActivity.this).setVisibility(View.VISIBLE);
                    }
                } else {
                    if (appBarAll < (appBarLayout.getTotalScrollRange() - 10)) {
                        setAppBarCollapsed(DocRecoverListNewActivity.this, false);
                        getTopBottomLayout(DocRecoverListNewActivity.this).setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        recoverLayout2.setClickable(false);
        recoverLayout.setClickable(false);
        recoverLayout.setOnClickListener(this);
        recoverLayout2.setOnClickListener(this);
        filterText.setOnClickListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Every scroll, including ones caused by dragging the thumb, moves the thumb to
                // the list's new position.
                scrollRecyclerToScrollbar(); //列表滚动时同步滚动条位置
            }
        });
        scrollbar.setOnTouchListener((v, event) -> onScrollbarTouch(v, event));
        // Also binds editLayout, coordinatorLayout and selectNumText3, which updateEditMode and
        // showErrorCode use, so it must run before the first resetScanState.
        initFileManagerOpView();
        showScanAnim();
    }

    /**
     * Applies isEditMode to the views. The selection is cleared on entering and on leaving. In
     * edit mode the list sits below editLayout, otherwise below newFilterLayout. Leaving also
     * unselects everything in the view model and resets the count UI through showErrorCode(0).
     */
    public final void updateEditMode() {
        rightTextTwo.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        fileAdapter.setEditMode(isEditMode);
        selectedFiles.clear();
        fileAdapter.setSelectedPosition(-1);
        fileManagerOpView.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        editLayout.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        toolbarTwoLayout.setVisibility(isEditMode ? View.GONE : View.VISIBLE);
        newFilterLayout.setVisibility(isEditMode ? View.GONE : View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) coordinatorLayout.getLayoutParams();
        // addRule with BELOW replaces the previous anchor, so toggling back and forth never leaves
        // two rules.
        layoutParams.addRule(RelativeLayout.BELOW, isEditMode ? editLayout.getId() : newFilterLayout.getId());
        coordinatorLayout.setLayoutParams(layoutParams);
        if (!isEditMode) {
            viewModel.unselectAll();
            isAllSelected = false;
            selectedFiles.clear();
            showErrorCode(0);
        }
        longClickHintLayout.setVisibility(isEditMode ? View.GONE : View.VISIBLE);
    }

    /**
     * Binds the file operation bar to the shared selectedFiles list and routes its copy, move,
     * delete and recover actions to the presenter; rename is handled here on the first selected
     * bean.
     */
    private void initFileManagerOpView() {
        fileManagerOpView = findViewById(R.id.fileManagerOpView);
        FileOperationHelper.create().bind(this, fileManagerOpView, selectedFiles, new FileOperationHelper.FileOperationListener() {
            @Override
            public void onCopy(List tmpSelecList, String folderPath) {
                getPresenterForCopy(DocRecoverListNewActivity.this).copySelectedFiles(tmpSelecList, folderPath);
            }

            @Override
            public void onMove(List tmpSelecList, String folderPath) {
                getPresenterForMove(DocRecoverListNewActivity.this).moveSelectedFiles(tmpSelecList, folderPath);
            }

            @Override
            public void onDelete(List tmpSelecList) {
                getPresenterForDelete(DocRecoverListNewActivity.this).deleteWithDialog(tmpSelecList);
            }

            @Override
            public void onRename(String newName) {
                // Keeps the old extension: renaming /sdcard/a/report.docx to "q3" gives
                // /sdcard/a/q3.docx. Only the bean's File and its row are updated here.
                if (getSelectedFiles(DocRecoverListNewActivity.this).size() < 1) return;
                File file = ((FileSelectBean) getSelectedFiles(DocRecoverListNewActivity.this).get(0)).getFile();
                File newFile = new File(file.getParent() + File.separator + newName + "." + FileUtils2.getFileExtension(file.getPath()));
                FileSelectBean bean = (FileSelectBean) getSelectedFiles(DocRecoverListNewActivity.this).get(0);
                int indexOf = getFileAdapter(DocRecoverListNewActivity.this).getData().indexOf(bean);
                bean.setFile(newFile);
                getFileAdapter(DocRecoverListNewActivity.this).notifyItemChanged(indexOf);
            }

            @Override
            public void onRecover(List tmpSelecList) {
                // Always exports with mode 1, whereas the confirm dialog in showDeleteConfirm
                // passes pageType.
                getPresenterForExport(DocRecoverListNewActivity.this).copyToDocumentDirWithProgress(tmpSelecList, 1);
            }
        });
        fileManagerOpView.setScheme(6);
        editLayout = findViewById(R.id.rl_edit);
        selectNumText3 = findViewById(R.id.tv_selec_num_3);
        allSelectText = findViewById(R.id.tv_allselec);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        findViewById(R.id.tv_allselec).setOnClickListener(this);
        findViewById(R.id.tv_cancel_edit).setOnClickListener(this);
    }

    /**
     * A long press does nothing until viewModel reports the scan finished; after that each one
     * flips edit mode.
     */
    private boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        if (viewModel.isScanFinished()) {
            isEditMode = !isEditMode;
            updateEditMode();
            // Leaving edit mode consumes the press, so no file opens on release.
            return !isEditMode;
        }
        // Not consumed during scanning.
        return false;
    }

    /**
     * While a filter popup is open, a tap only closes it. Otherwise, in edit mode the tap flips
     * the row's selection, and outside edit mode it opens the file.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (isAnyPopupShowing()) {
            dismissFilterPopups();
            return;
        }
        FileSelectBean bean = (FileSelectBean) adapter.getItem(position);
        if (bean == null) {
            return;
        }
        if (isEditMode) {
            // The flag is flipped first because onFileSelect reads isSelected to decide whether to
            // add or remove the bean.
            bean.setSelected(!bean.isSelected());
            adapter.notifyItemChanged(position);
            // 更新已选文件列表
            onFileSelect(bean, position);
        } else {
            AndroidVersion.openFile(this, bean.getFile());
        }
    }

    private void adjustToolbarHeight() {
        // Records the header's measured height for ViewAnimUtils, which expand and collapse later
        // use.
        ViewAnimUtils.setToolbarHeight(collapsingToolbar.getHeight());
    }

    // 拖动滚动条
    private boolean onScrollbarTouch(View v, MotionEvent event) {
        // Returns true for every event so the whole gesture, including MOVE and UP, keeps coming
        // to the thumb.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getRawY();
                // The list stays disabled from ACTION_DOWN until ACTION_UP or ACTION_CANCEL.
                recyclerView.setEnabled(false); // 拖动期间禁止列表操作，抬起后恢复
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getRawY() - lastTouchY;
                scrollListByDelta(dy);
                lastTouchY = event.getRawY();
                // Clamps the thumb to the list's height. With a list of 1000 px, a thumb of 100 px
                // at y 880 and dy 40: 880 + 40 + 100 = 1020 ≥ 1000, so y becomes 900.
                if ((scrollbar.getY() + dy + scrollbar.getMeasuredHeight()) >= recyclerView.getHeight()) {
                    scrollbar.setY(recyclerView.getHeight() - scrollbar.getMeasuredHeight());
                } else if (scrollbar.getY() + dy <= 0) {
                    scrollbar.setY(0);
                } else {
                    scrollbar.setY(scrollbar.getY() + dy);//只滑动y轴距离
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                recyclerView.setEnabled(true);
                break;
        }
        return true;
    }

    /**
     * Turns a thumb delta into a list delta. The list can scroll (range − extent) pixels while the
     * thumb can travel (extent − thumb height).
     */
    public final void scrollListByDelta(float dy) {
        // Skipped while the RecyclerView is computing layout, when scrolling it is not allowed.
        if (recyclerView.isComputingLayout()) return;
        int recyclerViewRange = recyclerView.computeVerticalScrollRange();
        int recyclerViewVisibleRange = recyclerView.computeVerticalScrollExtent();
        // 按列表与滚动条的比例换算出列表需要滚动的距离
        float delta = (recyclerViewRange - recyclerViewVisibleRange) * 1.0f /
                (recyclerViewVisibleRange - scrollbar.getHeight()) * dy;
        try {
            // With range 10000, extent 1000 and thumb 100 the factor is 9000 / 900 = 10, so dy 5
            // gives 50 px. (int) applies to delta before the division, so the result is whole
            // rows; with 100 px rows, a delta of 5000 is 50 rows.
            int pageToScroll = (int) delta / fileAdapter.getItemHeight();
            // Moves under 40 rows scroll smoothly by pixels; larger ones jump by position from the
            // first visible row. An item height of 0 throws ArithmeticException, which the catch
            // below swallows.
            if (Math.abs(pageToScroll) < 40) {
                recyclerView.scrollBy(0, (int) delta);
            } else {
                LinearLayoutManager linearLayoutManager =
                        (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
                recyclerView.scrollToPosition(firstPosition + pageToScroll);
            }
        } catch (Exception ArrayUtils) {
            ArrayUtils.printStackTrace();
        }
    }

    /**
     * The inverse of scrollListByDelta: ratio = offset / (range − extent) and thumb y = (extent −
     * thumb height) × ratio. With offset 4500, range 10000, extent 1000 and thumb 100, the ratio
     * is 0.5 and y is 450. When the content fits (range ≤ extent) the ratio is 0 and the thumb
     * stays at the top.
     */
    public final void scrollRecyclerToScrollbar() {
        int recyclerViewRange = recyclerView.computeVerticalScrollRange();

        int recyclerViewVisibleRange = recyclerView.computeVerticalScrollExtent();
        int recyclerViewOffset = recyclerView.computeVerticalScrollOffset();

        float ratio = recyclerViewRange > recyclerViewVisibleRange ? recyclerViewOffset * 1.0f /
                (recyclerViewRange - recyclerViewVisibleRange) : 0f;

        float scrollY = (recyclerViewVisibleRange - scrollbar.getHeight()) * ratio;
        scrollbar.setY(scrollY);
    }

    /**
     * Gets the view model through a factory built on the application, attaches the scan observer,
     * configures the document type and suffixes, and starts scanning only if storage permission is
     * already held.
     */
    public final void init() {

        viewModelProvider = ViewModelProviders.of(this,
                new FileScanViewModel.ImageInfoFactory(AppHolder.getApplication()));
        viewModel = viewModelProvider.get(FileScanViewModel.class);
        // observeForever is not bound to the activity lifecycle. The observer stays registered
        // until stopScanAndFinish or onDestroy removes it.
        viewModel.getScanState().observeForever(scanObserver);
        viewModel.initScan();
        // The child type from the extras narrows the "doc" category.
        viewModel.setFileType("doc", childFileType);
        List<String> list = new ArrayList<>();
        // "全部" scans for every suffix in MediaExtensions.DOCUMENT_EXTENSIONS. Any other selected type becomes
        // a single lowercased suffix.
        if (SettingsReader.getDocFormat().equals("全部")) {
            // Copies the DOCUMENT_EXTENSIONS array into the list.
            list.addAll(ArrayUtils.asArrayList(MediaExtensions.DOCUMENT_EXTENSIONS));
        } else
            list.add(SettingsReader.getDocFormat().toLowerCase());
        viewModel.setSuffixes(list);
        // Without permission the scan does not start here; only presenter.clearSelection is
        // called.
        if (DeviceInfo.hasStoragePermission()) {
            onPermissionGranted();
        } else
            presenter.clearSelection();
    }

    /**
     * Shows a modal dialog built from dialog_filter; it is created once and cannot be cancelled by
     * the user, so only dismissDialog closes it.
     */
    @Override
    public void onFinish() {
        if (filterDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_filter, null);
            filterDialog = new AlertDialog.Builder(this).setView(view).create();
            filterDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
            filterDialog.setCancelable(false); // 不允许手动关闭
        }
        filterDialog.show();
    }

    /**
     * Picks the scan roots, hands them to presenter.removePaths, resets the UI and filter state,
     * and then starts the scan; the reset must come first because resetScanState also calls
     * viewModel.resetScan.
     */
    @Override
    public void onPermissionGranted() {
        if (ListUtils.isListEmpty(scanPaths)) {
            isNewScan = false;
            // A new list is assigned rather than adding to the old one, so a list that came from
            // the extras is left unchanged.
            scanPaths = new ArrayList<>();
            scanPaths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        } else {
            isNewScan = false;
        }
        presenter.removePaths(scanPaths);
        // 第一步：恢复 UI 状态
        resetScanState();
        // 第二步：开始扫描
        restartScan();
    }

    /**
     * Sets the paths on the view model before startScan so the new scan uses them.
     */
    public void restartScan() {
        showScanAnim();
        viewModel.setScanPaths(scanPaths); // 设置新的搜索路径
        viewModel.startScan();
    }

    /**
     * Returns the filter fields to the same values as their initializers, drops the pickers,
     * zeroes the progress UI and puts the screen back into scanning layout.
     */
    public final void resetScanState() {
        sourceFilterType = 0;
        startTime = 0L;
        endTime = System.currentTimeMillis();
        minSize = 0L;
        maxSize = -1L;
        sortType = -1;
        typeFilterValue = "全部";
        // 筛选弹窗重新创建
        sourceFilterPicker = null;
        sizeFilterPicker = null;
        typeFilterPicker = null;
        timeFilterPicker = null;
        sortFilterPicker = null;
        // Progress text, percent label and bar all restart from 0 to match a fresh scan.
        progressText.setText("0");
        progressText2.setText("已扫描到0%");
        progressBar.setProgress(0);
        isScanFinished = false;
        // The "停止扫描" label is applied 200 ms later, and only while the scan is still running.
        rightText.postDelayed(() -> {
            if (!isScanFinished) {
                setStopScanText();
            }
        }, 200);
        scanStatusText.setText("正在扫描中");
        // The view model's scan state is reset alongside the UI.
        viewModel.resetScan();
        recyclerView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        filterText.setVisibility(View.GONE);
        searchIcon.setVisibility(View.GONE);
        newFilterLayout.setVisibility(View.GONE);
        toolbarTwoLayout.setVisibility(View.GONE);
        collapsingToolbar.setVisibility(View.VISIBLE);
        recoverText.setText("立即" + actionWord);
        recoverText2.setText("立即" + actionWord);
        selectNumText.setText("");
        selectNumText.setVisibility(View.GONE);
        selectNumText2.setVisibility(View.GONE);
        // Clears the selection count UI and the bottom action styling.
        showErrorCode(0);
        viewModel.unselectAll();
        if (fileAdapter != null) {
            fileAdapter.setCount(0);
        }
        // The progress header is expanded again; the stop, finish and end paths collapse it.
        ViewAnimUtils.expand(collapsingToolbar);
        if (rescanResultDialog != null) {
            // A result dialog still showing from the previous scan is hidden.
            rescanResultDialog.hideDialog();
        }
        resetCanSelectAll();
    }

    private void setStopScanText() {
        rightText.setText("停止扫描");
    }

    /**
     * The list argument is not read; the call only flips isAllSelected and writes the matching
     * label to both headers, "全不选" when all are selected and "全选" otherwise.
     */
    @Override
    public void showImages(List<ImageInfo> imageInfoList) {
        isAllSelected = !isAllSelected;
        if (isAllSelected) {
            rightText.setText("全不选");
            rightTextTwo.setText("全不选");
        } else {
            rightText.setText("全选");
            rightTextTwo.setText("全选");
        }
    }

    @Override
    public void onImageClick(ImageInfo imageInfo, int position) {
    }

    /**
     * Radio-style group: the chosen box is made unclickable so it cannot be unchecked by tapping
     * it again, and every other box is unchecked and made clickable.
     */
    public void updateCheckBoxes(CheckBox chosenBox, List<CheckBox> checkBoxArrayList) {
        for (CheckBox checkBox : checkBoxArrayList) {
            if (checkBox == chosenBox) {
                chosenBox.setClickable(false);
            } else if (checkBox != chosenBox) {
                checkBox.setChecked(false);
                checkBox.setClickable(true);
            }
        }
    }

    /**
     * Stops the looping scan animation, if it is playing, before switching to the one-shot finish
     * animation.
     */
    public final void hideScanAnim() {
        if (scanAnimView != null && scanAnimView.isAnimating()) {
            scanAnimView.cancelAnimation();
        }
        // 显示扫描结束动画
        showScanFinishAnim();
    }

    /**
     * Loads scan_anim.json with its images from the assets folder, loops it with composition
     * caching, and hides and stops the finish animation.
     */
    public final void showScanAnim() {
        scanAnimView.setVisibility(View.VISIBLE);
        scanFinishAnimView.setVisibility(View.GONE);
        String imageName = "images"; //assets文件下对应的文件夹的名字
        scanAnimView.setImageAssetsFolder(imageName);
        scanAnimView.setAnimation("scan_anim.json");
        scanAnimView.setCacheComposition(true);
        scanAnimView.loop(true);
        scanAnimView.playAnimation();
        if (null != scanFinishAnimView && scanFinishAnimView.isAnimating()) {
            scanFinishAnimView.cancelAnimation();
        }
    }

    /**
     * Swaps the scan animation for scan_finsh_anim.json; no loop is set here, so it plays through
     * from the start.
     */
    public final void showScanFinishAnim() {
        scanAnimView.setVisibility(View.GONE);
        scanFinishAnimView.setVisibility(View.VISIBLE);
        String imageName = "images"; //assets文件下对应的文件夹的名字
        scanFinishAnimView.setImageAssetsFolder(imageName);
        scanFinishAnimView.setAnimation("scan_finsh_anim.json");
        scanFinishAnimView.playAnimation();
    }

    /**
     * Stores the total used as the denominator for the scan percentage in ImageScanObserver.
     */
    @Override
    public void setSelectedCount(int total) {
        totalFileCount = total;
    }

    /**
     * After an export or recover, resets the select-all labels, the bean flags, the search
     * controller's and this screen's selection, then shows the result. With actionWord "导出" and 3
     * files the message is "成功导出3个文档".
     */
    @Override
    public void showOperationDone(int exportNum) {
        String withString = "成功" + actionWord + exportNum + "个文档";
        // Labels are reset only if they currently read "全不选"; other labels such as the stop-scan
        // text are left alone.
        if (rightText.getText().toString().equals("全不选")) {
            rightText.setText("全选");
        }
        if (rightTextTwo.getText().toString().equals("全不选")) {
            rightTextTwo.setText("全选");
        }
        isAllSelected = false;
        showErrorCode(0);
        // 导出完成后取消选中状态并刷新
        for (int i = 0; i < fileAdapter.getData().size(); i++) {
            FileSelectBean bean = fileAdapter.getData().get(i);
            if (bean != null && bean.isSelected()) {
                bean.setSelected(false);
                fileAdapter.notifyItemChanged(i);
            }
        }
        FileSearchController filterPresenter = this.filterPresenter;
        if (filterPresenter != null) {
            filterPresenter.clearSelection();
        }
        selectedFiles.clear();
        showCopyResultDialog(this, withString);
    }

    /**
     * Renders selection count num: the edit header, the search controller, the counters and the
     * enabled or disabled look of the recover, delete and share actions. For num 2 both counters
     * read "(2)", delete is active and share is greyed because more than one is selected.
     */
    @Override
    public void showErrorCode(int num) {
        selectNum = num;
        selectNumText3.setText("已选择" + num + "项");
        FileSearchController filterPresenter = this.filterPresenter;
        if (filterPresenter != null) {
            filterPresenter.updateSelectionUi(num, this);
        }
        // Zero or a negative count hides the counters and greys every action.
        if (num <= 0) {
            selectNumText.setText("");
            selectNumText.setVisibility(View.GONE);
            selectNumText2.setVisibility(View.GONE);
            recoverText.setTextColor(getResources().getColor(R.color.text_rec_n));
            recoverText2.setTextColor(getResources().getColor(R.color.text_rec_n));
            recoverLayout.setBackgroundResource(R.drawable.shape_filter_bottom_confirm_n);
            recoverLayout2.setBackgroundResource(R.drawable.shape_filter_bottom_confirm_n);
            bottomShareIcon.setImageResource(R.mipmap.ic_filter_bottom_share_unselect);
            bottomDeleteIcon.setImageResource(R.mipmap.ic_filter_bottom_delete_unselect);
            shareText.setTextColor(getResources().getColor(R.color.text_AEAEAE));
            deleteText.setTextColor(getResources().getColor(R.color.text_AEAEAE));
        } else {
            selectNumText.setVisibility(View.VISIBLE);
            selectNumText2.setVisibility(View.VISIBLE);
            recoverText.setTextColor(getResources().getColor(R.color.text_rec_s));
            recoverText2.setTextColor(getResources().getColor(R.color.text_rec_s));
            selectNumText.setText("(" + num + ")");
            selectNumText2.setText("(" + num + ")");
            recoverLayout.setBackgroundResource(R.drawable.shape_filter_bottom_confirm_s);
            recoverLayout2.setBackgroundResource(R.drawable.shape_filter_bottom_confirm_s);
            deleteText.setTextColor(getResources().getColor(R.color.text_gray_333333));
            bottomDeleteIcon.setImageResource(R.mipmap.ic_filter_bottom_delete_select);
            // 分享仅支持单个文件
            if (num > 1) {
                bottomShareIcon.setImageResource(R.mipmap.ic_filter_bottom_share_unselect);
                shareText.setTextColor(getResources().getColor(R.color.text_AEAEAE));
            } else {
                bottomShareIcon.setImageResource(R.mipmap.ic_filter_bottom_share_select);
                shareText.setTextColor(getResources().getColor(R.color.text_gray_333333));
            }
        }
    }

    /**
     * Shows a filter result. An empty result shows the empty layout and empties the adapter at
     * once; a non-empty result is handed to the adapter later on the RecyclerView's queue. Counts,
     * title and select-all are reset in both cases.
     */
    @Override
    public void showSortedFiles(List<FileSelectBean> fileSelectBeans) {
        if (ListUtils.isListEmpty(fileSelectBeans)) {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            fileAdapter.updateData(fileSelectBeans);
        } else {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            try {
                // The adapter update runs after this method returns, so the counts and labels
                // below are written first.
                recyclerView.post(() -> refreshAdapterList(fileSelectBeans));
            } catch (Exception ArrayUtils) {
                ArrayUtils.printStackTrace();
            }
        }
        isAllSelected = false;
        picCountText.setText("" + fileSelectBeans.size());
        picCountText1.setText("" + fileSelectBeans.size());
        if (!TextUtils.isEmpty(activityTitle)) {
            titleTextTwo.setText(activityTitle + "(" + fileSelectBeans.size() + ")");
        }
        rightText.setText("全选");
        rightTextTwo.setText("全选");
        viewModel.unselectAll();
        // Passes the adapter's rows to presenter.deleteFiles, the same call that follows every
        // selection change.
        onImageChecked(null, 0);
    }

    private void refreshAdapterList(List<FileSelectBean> fileSelectBeans) {
        fileAdapter.updateData(fileSelectBeans);
    }

    @Override
    public void showPath(String filepath) {

    }

    @Override
    public void showPaths(List<String> path) {

    }

    @Override
    public void showNeedPsd(String unPath) {

    }

    @Override
    public void showTmpUnZipSuc(String zippath, String unZipFilePath, boolean isNeedPsd) {

    }

    @Override
    public void showFeedbackSuccess() {
        showToast("非常感谢您的反馈，我们将努力改善！");
    }

    @Override
    public void showFiles(List<FileSelectBean> selectList) {

    }

    // Nothing calls this select check; showSortedFiles below shows the filter results.
    public void showSortedFilesHint(List<FileSelectBean> selecList) {
        if (ListUtils.isListEmpty(selecList)) {
            showToast("请先选择要" + actionWord + "的文档");
            return;
        }
        int size = null == selecList ? 0 : selecList.size();
    }

    /**
     * After a copy the files stay listed; only their selection flags and rows are reset.
     */
    @Override
    public void showCopyFiles(List<String> copypath) {
        for (FileSelectBean file : selectedFiles) {
            file.setSelected(false);
            fileAdapter.notifyItemChanged(fileAdapter.getData().indexOf(file));
        }
        selectedFiles.clear();
    }

    /**
     * After a move the moved beans are removed from the adapter, then the selection is emptied.
     */
    @Override
    public void showMoveFiles(List<String> movepath) {
        for (FileSelectBean file : selectedFiles) {
            fileAdapter.remove(file);
        }
        selectedFiles.clear();
    }

    public void setFrameButtonEnabled() {

    }

    public void showAdHint(String hint, int adLocation) {

    }

    @Override
    public void dismissDialog() {
        if (null != filterDialog) {
            filterDialog.dismiss();
        }
    }

    @Override
    public void showEmptyView() {

    }

    @Override
    public void hideEmptyView() {

    }

    public void showFreeExportNum(int watchAdFreeExportNum) {

    }

    /**
     * Builds a new TipDialog on every call and replaces the previous reference; the sub hint names
     * the folder the documents are saved to.
     */
    public final void showCopyResultDialog(Context context, String hintStr) {
        saveResultDialog = new TipDialog(context);
        saveResultDialog.setOnCloseListener(() -> doNothing());
        saveResultDialog.setMainHint(hintStr);
        saveResultDialog.setSubHint("文档保存成功，您可在【手机存储/Documents/文件中心】目录中查看。");
        saveResultDialog.showDialog();
    }

    // 确认 重新扫描
    public final void showRescanConfirm() {
        if (rescanConfirmDialog == null) {
            rescanConfirmDialog = new BaseHitDialog(mContext, "您确认重新扫描吗？", "取消", "确认");
        }
        rescanConfirmDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onRightClick() {
                getRescanConfirmDialog(DocRecoverListNewActivity.this).dismiss();
                // 还原筛选项状态
                callSetFilterTextColor(DocRecoverListNewActivity.this, getSizeFilterText(DocRecoverListNewActivity.this), false);
                callSetFilterTextColor(DocRecoverListNewActivity.this, getTimeFilterText(DocRecoverListNewActivity.this), false);
                callSetFilterTextColor(DocRecoverListNewActivity.this, getSourceFilterText(DocRecoverListNewActivity.this), false);
                callSetFilterTextColor(DocRecoverListNewActivity.this, getTypeFilterText(DocRecoverListNewActivity.this), false);

                // Refills the option lists before resetScanState drops the pickers, so the next
                // picker built reads these lists.
                FileFilterUtils.initFilterItems(getFileType(DocRecoverListNewActivity.this), getSourceOptions(DocRecoverListNewActivity.this),
                        getTimeOptions(DocRecoverListNewActivity.this), getSizeOptions(DocRecoverListNewActivity.this),
                        getTypeOptions(DocRecoverListNewActivity.this), getSortOptions(DocRecoverListNewActivity.this));
                // 第一步：恢复 UI 状态
                callResetScanState(DocRecoverListNewActivity.this);
                // 第二步：开始扫描
                callShowScanAnim(DocRecoverListNewActivity.this);
                // Runs after resetScanState, which has already reset the view model's scan, so the
                // paths and the start apply to a clean scan.
                restartScan();
            }

            @Override
            public void onLeftClick() {
                getRescanConfirmDialog(DocRecoverListNewActivity.this).dismiss();
            }
        });
        rescanConfirmDialog.show();
    }

    /**
     * Tells the user about the fixed export folder; on confirm it exports whatever selectedFiles
     * holds at the time of the click, with mode 1.
     */
    public final void showStorageHintDialog(List<FileSelectBean> tmpSelecList) {
        if (null == storageHintDialog) {
            storageHintDialog = new BaseHitDialog(DocRecoverListNewActivity.this, "Android 11系统加了分区储存 只能导出到特定目录", null, null);
        }
        storageHintDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onRightClick() {
                storageHintDialog.dismiss();
                getPresenterForStorageHint(DocRecoverListNewActivity.this).copyToDocumentDirWithProgress(getSelectedFiles(DocRecoverListNewActivity.this), 1);
            }

            @Override
            public void onLeftClick() {
                storageHintDialog.dismiss();
            }
        });
        storageHintDialog.show();
    }

    // 确认导出/恢复选中文档
    public final void showDeleteConfirm(final List<FileSelectBean> tmpSelecList) {
        // The text is rebuilt and set on each call because the dialog is reused and actionWord may
        // differ from when it was created.
        String actionStr = "确认" + actionWord + "选中文档吗？";
        if (deleteConfirmDialog == null) {
            deleteConfirmDialog = new BaseHitDialog(mContext, actionStr, "取消", "确认");
        }
        deleteConfirmDialog.setContent(actionStr);
        deleteConfirmDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onRightClick() {
                getDeleteConfirmDialog(DocRecoverListNewActivity.this).dismiss();
                // The listener captures this call's list, so confirming exports exactly the files
                // that were passed in, with pageType as the mode.
                getPresenterForConfirm(DocRecoverListNewActivity.this).copyToDocumentDirWithProgress(tmpSelecList, getPageType(DocRecoverListNewActivity.this));
            }

            @Override
            public void onLeftClick() {
                getDeleteConfirmDialog(DocRecoverListNewActivity.this).dismiss();
            }
        });
        deleteConfirmDialog.show();
    }

    /**
     * A new one-off dialog with only a main line, used for the delete result.
     */
    public final void showSaveHint(Context context, String save) {
        TipDialog hintDialog = new TipDialog(context);
        hintDialog.setMainHint(save);
        hintDialog.setSubHint("");
        hintDialog.showDialog();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan_list;
    }

    @Override
    public void initStatusBar() {
        // readIntentExtras runs before setLightStatusBar because darkMode comes from the extras.
        StatusBarUtil.setTranslucent(this);
        readIntentExtras();
        setLightStatusBar(darkMode);
    }

    /**
     * Reads the launch extras; without a bundle, every field keeps its current value. The paths
     * value is cast unchecked, so it must be a List of String. pageType 0 switches actionWord to
     * "恢复"; other values leave actionWord as it is.
     */
    public final void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            scanPaths = (List<String>) bundle.getSerializable("key_for_paths");
            activityTitle = bundle.getString("key_title");
            pageType = bundle.getInt("key_type", 0);
            fileType = bundle.getInt("key_file_type", 3);
            darkMode = bundle.getBoolean("key_for_dark", false);
            sourceType = bundle.getInt("key_source_type", 2);
            childFileType = bundle.getString("key_child_type", "clear_all");
            if (pageType == 0) {
                actionWord = "恢复";
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses never reach super.onKeyDown; each one goes to the first step that applies:
        // leave edit mode, close the search panel, or ask before exiting.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            if (isEditMode) {
                isEditMode = false;
                updateEditMode();
                return false;
            }
            FileSearchController filterPresenter = this.filterPresenter;
            if (filterPresenter != null) {
                if (filterPresenter.isSearchVisible()) {
                    filterPresenter.resetSearch();
                    filterPresenter.hideSearchPanel();
                    return false;
                }
            }
            showExitDialog();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Restores full window alpha, closes any open filter picker and then asks for exit
     * confirmation. Confirming stops the scan, detaches the observer and finishes the activity.
     */
    public final void showExitDialog() {
        setWindowAlpha(this, false);
        if (sourceFilterPicker != null && sourceFilterPicker.isShowing()) {
            sourceFilterPicker.dismiss();
        }
        if (timeFilterPicker != null && timeFilterPicker.isShowing()) {
            timeFilterPicker.dismiss();
        }
        if (sizeFilterPicker != null && sizeFilterPicker.isShowing()) {
            sizeFilterPicker.dismiss();
        }
        if (typeFilterPicker != null && typeFilterPicker.isShowing()) {
            typeFilterPicker.dismiss();
        }
        if (sortFilterPicker != null && sortFilterPicker.isShowing()) {
            sortFilterPicker.dismiss();
        }
        if (exitDialog == null) {
            exitDialog = new BaseHitDialog(mContext, "退出后再次进入需重新扫描，确认退出吗？", "取消", "确认");
        }
        exitDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {

            @Override
            public void onRightClick() {
                getExitDialog(DocRecoverListNewActivity.this).dismiss();
                callStopScanAndFinish(DocRecoverListNewActivity.this);
                finish();
            }

            @Override
            public void onLeftClick() {
                getExitDialog(DocRecoverListNewActivity.this).dismiss();
            }
        });
        exitDialog.show();
    }

    /**
     * The observer is removed before stopScan so states emitted while the scan stops no longer
     * reach the UI.
     */
    public final void stopScanAndFinish() {
        viewModel.getScanState().removeObserver(scanObserver);
        viewModel.stopScan();
    }

    @Override
    public void inject() {
        // Creates the presenter only once, even if inject is called again.
        if (presenter == null) {
            presenter = new FileOperationPresenter();
        }
    }

    /**
     * Reports how many documents the adapter currently holds: with 12 rows, the title gets "(12)"
     * and the message reads "扫描完成，共扫描到12个文档". The dialog is created once, can be closed by tapping
     * outside it, and shows no cancel button.
     */
    public final void showRescanResult() {
        if (rescanResultDialog == null) {
            rescanResultDialog = new TipDialog(this);
            rescanResultDialog.setCancelOutside(true);
        }
        int count = fileAdapter.getData().size();

        // 1. 更新标题栏
        if (!TextUtils.isEmpty(activityTitle)) {
            titleTextTwo.setText(activityTitle + "(" + count + ")");
        }
        // 2. 组装消息文本
        String tipMsg = scanDoneHintPrefix + count + "个文档";
        // 3. 设置弹窗文案
        rescanResultDialog.setMainHint(tipMsg);
        rescanResultDialog.setSubHint(filterTipText);
        rescanResultDialog.setShowCancel(false);
        // 4. 展示弹窗
        rescanResultDialog.showDialog();
    }

    @Override
    public void onDestroy() {
        // Needed because observeForever is not tied to the lifecycle; removing an observer that
        // stopScanAndFinish already removed does nothing.
        viewModel.getScanState().removeObserver(scanObserver);
        viewModel.release();
        FileSearchController filterPresenter = this.filterPresenter;
        if (filterPresenter != null) {
            filterPresenter.release();
        }
        super.onDestroy();
    }


    @Override
    public AppCompatActivity getHostActivity() {
        return this;
    }

    @Override
    public boolean isSelectMode() {
        // This screen always reports that it is not in select mode.
        return false;
    }

    @Override
    public void onNewIntent(Intent intent) {
        // setIntent comes first so readIntentExtras reads the new extras; only fields are
        // refreshed, while the views and any running scan keep their current state.
        super.onNewIntent(intent);
        setIntent(intent);
        readIntentExtras();
    }


    /**
     * Every picker is checked. The result is true if any one of them reports isShowing().
     */
    public final boolean isAnyPopupShowing() {
        boolean isShowing = false;
        if (timeFilterPicker != null && timeFilterPicker.isShowing()) {
            isShowing = true;
        }
        if (sourceFilterPicker != null && sourceFilterPicker.isShowing()) {
            isShowing = true;
        }
        if (sizeFilterPicker != null && sizeFilterPicker.isShowing()) {
            isShowing = true;
        }
        if (typeFilterPicker != null && typeFilterPicker.isShowing()) {
            isShowing = true;
        }
        if (sortFilterPicker != null && sortFilterPicker.isShowing()) {
            isShowing = true;
        }
        return isShowing;
    }

    /**
     * Same checks as isAnyPopupShowing, but each open picker is dismissed.
     */
    public final void dismissFilterPopups() {
        if (timeFilterPicker != null && timeFilterPicker.isShowing()) {
            timeFilterPicker.dismiss();
        }
        if (sourceFilterPicker != null && sourceFilterPicker.isShowing()) {
            sourceFilterPicker.dismiss();
        }
        if (sizeFilterPicker != null && sizeFilterPicker.isShowing()) {
            sizeFilterPicker.dismiss();
        }
        if (typeFilterPicker != null && typeFilterPicker.isShowing()) {
            typeFilterPicker.dismiss();
        }
        if (sortFilterPicker != null && sortFilterPicker.isShowing()) {
            sortFilterPicker.dismiss();
        }
    }

    public final void resetCanSelectAll() {
        // Puts canSelectAll back to true; resetScanState and the clear button call this.
        canSelectAll = true;
    }

    // 显示删除结果，取消多选
    @Override
    public void showFileList(List<FileSelectBean> selectedDelList) {
        String actionStr = "成功删除" + selectedDelList.size() + "个文档";
        showErrorCode(0);
        for (FileSelectBean bean : selectedDelList) {
            fileAdapter.remove(bean);
            viewModel.getFileList().remove(bean);
        }
        if (!TextUtils.isEmpty(activityTitle)) {
            titleTextTwo.setText(activityTitle + "(" + fileAdapter.getData().size() + ")");
        }
        FileSearchController filterPresenter = this.filterPresenter;
        if (filterPresenter != null) {
            filterPresenter.removeSelectedItems();
        }
        selectedFiles.clear();
        showSaveHint(this, actionStr);
        // Shows the empty layout when nothing is left and the list otherwise.
        if (ListUtils.isListEmpty(fileAdapter.getData())) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /*
     * 按操作类型校验已选文档：3 分享，2 删除，其他为导出/恢复
     */
    @Override
    public void showPage(List<FileSelectBean> selectList, int requestCode) {
        if (requestCode == 3) {
            if (ListUtils.isListEmpty(selectList)) {
                showToast("请先选择需要分享的文档");
            } else if (selectList.size() != 1) {
                showToast("仅支持分享一个文档");
            }
        } else if (requestCode == 2) {
            if (ListUtils.isListEmpty(selectList)) {
                showToast("请先选择需要删除的文档");
            }
        } else {
            if (ListUtils.isListEmpty(selectList)) {
                showToast("请先选择要" + actionWord + "的文档");
            } else {
                // Only non-VIP users get the confirm dialog here; for VIP users this method shows
                // nothing.
                if (!AppConfig.isVip())
                    showDeleteConfirm(selectList);
            }
        }
    }

    @Override
    public void onFileSelect(FileSelectBean item, int type) {
        if (item.isSelected()) {
            selectedFiles.add(item); // 添加到已选列表
        } else {
            if (selectedFiles.contains(item))
                selectedFiles.remove(item); // 从已选列表移除
        }
        presenter.deleteFiles(fileAdapter.getData());
    }

    /*
     * 分享仅支持1个文件
     */
    @Override
    public void showMovableFiles(List<FileSelectBean> selectList) {
        // Any count other than exactly one, zero included, gets the toast.
        if (selectList.size() != 1) {
            showToast("仅支持分享一个文件");
        }
    }

    @Override
    public void showSelectedFiles(List<FileSelectBean> filelist) {
        // Goes straight to the export or recover confirmation with the given list.
        showDeleteConfirm(filelist);
    }

    @Override
    public void onImageChecked(ImageInfo item, int type) {
        presenter.deleteFiles(fileAdapter.getData());
    }

    /**
     * Rapid repeat clicks are dropped. While a filter popup is open, any click other than a filter
     * trigger or tv_right_two only closes it. The remaining clicks are dispatched by view id.
     */
    @Override
    public void onClick(View v) {
        if (isFastClick()) {
            return;
        }
        if (v.getId() == R.id.ll_time_filter || v.getId() == R.id.ll_source_filter
                || v.getId() == R.id.ll_type_filter || v.getId() == R.id.iv_sort_filter
                || v.getId() == R.id.ll_size_filter || v.getId() == R.id.tv_right_two) {
            // 这里点选项可以直接走逻辑，不需要拦截
        } else if (isAnyPopupShowing()) {
            dismissFilterPopups();
            return;
        }

        if (v.getId() == R.id.tv_clear) {
            resetCanSelectAll();
        } else if (v.getId() == R.id.tv_sure) {
            loadFilteredFiles();
        } else if (v.getId() == R.id.tv_time_sure) {
            loadFilteredFiles();
        } else if (v.getId() == R.id.iv_navback || v.getId() == R.id.tv_title
                || v.getId() == R.id.iv_navback_two || v.getId() == R.id.tv_title_two) {
            showExitDialog();
        } else if (v.getId() == R.id.tv_right) {
            // While scanning, tv_right stops the scan. The UI switches to the finished layout only
            // after 1000 ms under a loading dialog; isScanFinished stays false until then.
            if (!isScanFinished) {
                // 停止扫描
                hideScanAnim();
                viewModel.stopScan();
                showLoadingDialog();
                // A no-argument Handler uses the current thread's looper; onClick runs on the main
                // thread, so the delayed work updates views there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getFilterText(DocRecoverListNewActivity.this).setVisibility(View.VISIBLE);
                        getSearchIcon(DocRecoverListNewActivity.this).setVisibility(View.VISIBLE);
                        ViewAnimUtils.collapse(getCollapsingToolbar(DocRecoverListNewActivity.this));
                        getNewFilterLayout(DocRecoverListNewActivity.this).setVisibility(View.VISIBLE);
                        getToolbarTwoLayout(DocRecoverListNewActivity.this).setVisibility(View.VISIBLE);
                        getScanStatusText(DocRecoverListNewActivity.this).setText("扫描已停止");
                        getRightText(DocRecoverListNewActivity.this).setText("全选");
                        setScanFinished(DocRecoverListNewActivity.this, true);
                        dismissLoadingDialog();
                    }
                }, 1000);
                return;
            }
            // 扫描已结束，执行全选/全不选
            if (ListUtils.isListEmpty(fileAdapter.getData())) {
                showToast("暂无数据");
            } else {
                isAllSelected = !isAllSelected;
                if (isAllSelected) {
                    rightText.setText("全不选");
                    viewModel.selectAll();
                    onImageChecked(null, 0);
                } else {
                    rightText.setText("全选");
                    viewModel.unselectAll();
                    onImageChecked(null, 0);
                }
            }
        } else if (v.getId() == R.id.tv_right_two) {
            if (ListUtils.isListEmpty(fileAdapter.getData())) {
                showToast("暂无数据");
            } else {
                isAllSelected = !isAllSelected;
                if (isAllSelected) {
                    rightTextTwo.setText("全不选");
                    viewModel.selectAll();
                    onImageChecked(null, 0);
                } else {
                    rightTextTwo.setText("全选");
                    viewModel.unselectAll();
                    onImageChecked(null, 0);
                }
            }
        } else if (v.getId() == R.id.tv_rescan || v.getId() == R.id.ll_rescan) {
            showRescanConfirm();
        } else if (v.getId() == R.id.ll_recover || v.getId() == R.id.ll_recover2) {
            // Request codes 1, 2 and 3 are the same codes showPage checks: export or recover,
            // delete and share.
            presenter.restoreFiles(fileAdapter.getData(), 1);
        } else if (v.getId() == R.id.ll_delete) {
            presenter.restoreFiles(fileAdapter.getData(), 2);
        } else if (v.getId() == R.id.ll_share) {
            presenter.restoreFiles(fileAdapter.getData(), 3);
        } else if (v.getId() == R.id.ll_source_filter) {
            // Filters check the view model's full scan list, not the adapter rows, so they stay
            // available even when the current filter result is empty.
            if (ListUtils.isListEmpty(viewModel.getFileList())) {
                showToast("暂无数据");
                return;
            }
            showSourceFilter();
        } else if (v.getId() == R.id.ll_time_filter) {
            if (ListUtils.isListEmpty(viewModel.getFileList())) {
                showToast("暂无数据");
                return;
            }
            showTimeFilter();
        } else if (v.getId() == R.id.ll_size_filter) {
            if (ListUtils.isListEmpty(viewModel.getFileList())) {
                showToast("暂无数据");
                return;
            }
            showSizeFilter();
        } else if (v.getId() == R.id.ll_type_filter) {
            if (ListUtils.isListEmpty(viewModel.getFileList())) {
                showToast("暂无数据");
                return;
            }
            showTypeFilter();
        } else if (v.getId() == R.id.iv_sort_filter) {
            if (ListUtils.isListEmpty(viewModel.getFileList())) {
                showToast("暂无数据");
                return;
            }
            showSortFilter();
        } else if (v.getId() == R.id.iv_search) {
            AnalyticsHelper.trackEventWithParam(this, "Um_Event_SearchClick", "Um_Key_Frequency",
                    "文档");
            if (ListUtils.isListEmpty(viewModel.getFileList())) {
                showToast("暂无数据");
                return;
            }
            // The search panel searches fileList, the list taken from the last CHANGE state.
            if (null != filterPresenter) {
                filterPresenter.showSearchPanel();
                filterPresenter.enterSearch(this, fileList);
            }
        } else if (v.getId() == R.id.tv_allselec) {
            if (ListUtils.isListEmpty(fileAdapter.getData())) {
                showToast("暂无数据");
            } else {
                // The edit bar's select-all also fills or empties selectedFiles directly, so the
                // operation bar sees every adapter row.
                isAllSelected = !isAllSelected;
                if (isAllSelected) {
                    allSelectText.setText("全不选");
                    viewModel.selectAll();
                    selectedFiles.clear();
                    selectedFiles.addAll(fileAdapter.getData());
                    onImageChecked(null, 0);
                } else {
                    allSelectText.setText("全选");
                    viewModel.unselectAll();
                    selectedFiles.clear();
                    onImageChecked(null, 0);
                }
            }
        } else if (v.getId() == R.id.tv_cancel_edit) {
            // Resets this label, which updateEditMode does not touch, before leaving edit mode.
            allSelectText.setText("全选");
            isEditMode = false;
            updateEditMode();
        }
    }

    /**
     * Builds the single-choice source popup once, then each tap on the trigger toggles it,
     * anchored to newFilterLayout. Picking an item sets sourceFilterType and reloads at once: id
     * 2021104 gives code 2 with a highlighted label, while ids 2021101, 2021111 and 2021121 give 0
     * and turn the highlight off.
     */
    public final void showSourceFilter() {
        if (sourceFilterPicker == null) {
            sourceFilterPicker = new FilteOnlyOneSelectDatepicker(this, sourceOptions, new FilteOnlyOneSelectDatepicker.OnOnlyOneSelectListener() {
                @Override
                public void onItemSelected(FilterItem bean, int position) {
                    // Highlights first; the reset cases below turn it off again.
                    callSetFilterTextColor(DocRecoverListNewActivity.this, getSourceFilterText(DocRecoverListNewActivity.this), true);
                    switch (bean.getFilterId()) {
                        case 2020112:
                        case 2021102:
                            setSourceFilterType(DocRecoverListNewActivity.this, 1);
                            break;
                        case 2021101:
                        case 2021111:
                        case 2021121:
                            callSetFilterTextColor(DocRecoverListNewActivity.this, getSourceFilterText(DocRecoverListNewActivity.this), false);
                            setSourceFilterType(DocRecoverListNewActivity.this, 0);
                            break;
                        case 2021104:
                        case 2021113:
                        case 2021126:
                            setSourceFilterType(DocRecoverListNewActivity.this, 2);
                            break;
                        case 2021103:
                        case 2021124:
                            setSourceFilterType(DocRecoverListNewActivity.this, 4);
                            break;
                        case 2021122:
                            setSourceFilterType(DocRecoverListNewActivity.this, 7);
                            break;
                        case 2021123:
                            setSourceFilterType(DocRecoverListNewActivity.this, 6);
                            break;
                        case 2021125:
                            setSourceFilterType(DocRecoverListNewActivity.this, 9);
                            break;
                        default:
                            // An unknown id keeps the previous code but still reloads.
                            break;
                    }
                    callLoadFilteredFiles(DocRecoverListNewActivity.this);
                }

                @Override
                public void dismiss() {
                }
            });
            sourceFilterPicker.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        }
        sourceFilterPicker.setPopupGravity(Gravity.BOTTOM);
        if (sourceFilterPicker.isShowing()) {
            sourceFilterPicker.dismiss();
        } else {
            sourceFilterPicker.setAlignBackground(true);
            sourceFilterPicker.setOutSideTouchable(true);
            sourceFilterPicker.showPopupWindow(newFilterLayout);
        }
    }

    /**
     * Time popup: a custom range arrives through onTimeRangeSelected, and preset ids arrive
     * through refresh, which computes a window ending now. Either way the list reloads
     * immediately.
     */
    public final void showTimeFilter() {
        if (timeFilterPicker == null) {
            timeFilterPicker = new FilteNewTimeSelectDatepicker(this, new FilteNewTimeSelectDatepicker.OnTimeRangeSelectListener() {
                @Override
                public void onTimeRangeSelected(long minTime, long maxTime) {
                    callSetFilterTextColor(DocRecoverListNewActivity.this, getTimeFilterText(DocRecoverListNewActivity.this), true);
                    setStartTime(DocRecoverListNewActivity.this, minTime);
                    setEndTime(DocRecoverListNewActivity.this, maxTime);
                    callLoadFilteredFiles(DocRecoverListNewActivity.this);
                }

                @Override
                public void refresh(int filterId) {
                    callSetFilterTextColor(DocRecoverListNewActivity.this, getTimeFilterText(DocRecoverListNewActivity.this), true);
                    long tc = System.currentTimeMillis();
                    switch (filterId) {
                        // The reset id restores the full window, 0 to now, and turns the highlight
                        // off.
                        case 2022001:
                            callSetFilterTextColor(DocRecoverListNewActivity.this, getTimeFilterText(DocRecoverListNewActivity.this), false);
                            setStartTime(DocRecoverListNewActivity.this, 0);
                            setEndTime(DocRecoverListNewActivity.this, tc);
                            break;
                        case 2022002:
                            // Long literals keep the arithmetic in 64 bits: 7 days is 604,800,000
                            // ms, and 365 days is 31,536,000,000 ms, which would overflow int.
                            setStartTime(DocRecoverListNewActivity.this, tc - 7L * 24L * 60L * 60L * 1000L);
                            setEndTime(DocRecoverListNewActivity.this, tc);
                            break;
                        case 2022003:
                            setStartTime(DocRecoverListNewActivity.this, tc - 30L * 24L * 60L * 60L * 1000L);
                            setEndTime(DocRecoverListNewActivity.this, tc);
                            break;
                        case 2022004:
                            setStartTime(DocRecoverListNewActivity.this, tc - 365L * 24L * 60L * 60L * 1000L);
                            setEndTime(DocRecoverListNewActivity.this, tc);
                            break;
                        default:
                            break;
                    }
                    callLoadFilteredFiles(DocRecoverListNewActivity.this);
                }

                @Override
                public void dismiss() {
                }
            });
            timeFilterPicker.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        }
        timeFilterPicker.setPopupGravity(Gravity.BOTTOM);
        if (timeFilterPicker.isShowing()) {
            timeFilterPicker.dismiss();
        } else {
            timeFilterPicker.setAlignBackground(true);
            timeFilterPicker.setOutSideTouchable(true);
            timeFilterPicker.showPopupWindow(newFilterLayout);
        }
    }

    /**
     * Single-choice size popup with byte ranges: 1 × 1024 × 1024 = 1,048,576 bytes, so id 2021067
     * selects 1,048,576 to 5,242,880. The reset id and the id with no upper bound store -1 as
     * maxSize.
     */
    public final void showSizeFilter() {
        if (sizeFilterPicker == null) {
            sizeFilterPicker = new FilteOnlyOneSelectDatepicker(this, sizeOptions, new FilteOnlyOneSelectDatepicker.OnOnlyOneSelectListener() {
                @Override
                public void onItemSelected(FilterItem bean, int position) {
                    callSetFilterTextColor(DocRecoverListNewActivity.this, getSizeFilterText(DocRecoverListNewActivity.this), true);
                    switch (bean.getFilterId()) {
                        case 2021061:
                            callSetFilterTextColor(DocRecoverListNewActivity.this, getSizeFilterText(DocRecoverListNewActivity.this), false);
                            setMinSize(DocRecoverListNewActivity.this, 0L);
                            setMaxSize(DocRecoverListNewActivity.this, -1L);
                            break;
                        case 2021066:
                            setMinSize(DocRecoverListNewActivity.this, 0L);
                            setMaxSize(DocRecoverListNewActivity.this, 1 * 1024 * 1024L);
                            break;
                        case 2021067:
                            setMinSize(DocRecoverListNewActivity.this, 1 * 1024 * 1024L);
                            setMaxSize(DocRecoverListNewActivity.this, 5 * 1024 * 1024L);
                            break;
                        case 2021068:
                            setMinSize(DocRecoverListNewActivity.this, 5 * 1024 * 1024L);
                            setMaxSize(DocRecoverListNewActivity.this, 10 * 1024 * 1024L);
                            break;
                        case 2021069:
                            setMinSize(DocRecoverListNewActivity.this, 10 * 1024 * 1024L);
                            setMaxSize(DocRecoverListNewActivity.this, -1L);
                            break;
                        default:
                            break;
                    }
                    callLoadFilteredFiles(DocRecoverListNewActivity.this);
                }

                @Override
                public void dismiss() {
                }
            });
            sizeFilterPicker.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        }
        sizeFilterPicker.setPopupGravity(Gravity.BOTTOM);
        if (sizeFilterPicker.isShowing()) {
            sizeFilterPicker.dismiss();
        } else {
            sizeFilterPicker.setAlignBackground(true);
            sizeFilterPicker.setOutSideTouchable(true);
            sizeFilterPicker.showPopupWindow(newFilterLayout);
        }
    }

    /**
     * Single-choice type popup; each id stores a comma-separated suffix list, or "全部" to reset,
     * and reloads. An unknown id keeps the previous value.
     */
    public final void showTypeFilter() {
        if (typeFilterPicker == null) {
            typeFilterPicker = new FilteOnlyOneSelectDatepicker(this, typeOptions, new FilteOnlyOneSelectDatepicker.OnOnlyOneSelectListener() {
                @Override
                public void onItemSelected(FilterItem bean, int position) {
                    callSetFilterTextColor(DocRecoverListNewActivity.this, getTypeFilterText(DocRecoverListNewActivity.this), true);
                    switch (bean.getFilterId()) {
                        case 2024001:
                            callSetFilterTextColor(DocRecoverListNewActivity.this, getTypeFilterText(DocRecoverListNewActivity.this), false);
                            typeFilterValue = "全部";
                            break;
                        case 2024002:
                            typeFilterValue = "doc,docx";
                            break;
                        case 2024003:
                            typeFilterValue = "xls,xlsx";
                            break;
                        case 2024004:
                            typeFilterValue = "ppt,pptx";
                            break;
                        case 2024005:
                            typeFilterValue = "pdf";
                            break;
                        case 2024006:
                            typeFilterValue = "txt";
                            break;
                        default:
                            break;
                    }
                    callLoadFilteredFiles(DocRecoverListNewActivity.this);
                }

                @Override
                public void dismiss() {
                }
            });
            typeFilterPicker.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        }
        typeFilterPicker.setPopupGravity(Gravity.BOTTOM);
        if (typeFilterPicker.isShowing()) {
            typeFilterPicker.dismiss();
        } else {
            typeFilterPicker.setAlignBackground(true);
            typeFilterPicker.setOutSideTouchable(true);
            typeFilterPicker.showPopupWindow(newFilterLayout);
        }
    }

    /**
     * Sort popup; ids map to sortType -1 to 3 and reload. Unlike the other pickers it changes no
     * label color and is anchored to rightTextTwo.
     */
    public final void showSortFilter() {
        if (sortFilterPicker == null) {
            sortFilterPicker = new FilteSortSelectDatepicker(this, sortOptions, new FilteSortSelectDatepicker.OnSortSelectListener() {
                @Override
                public void onSortSelected(FilterItem bean, int position) {
                    switch (bean.getFilterId()) {
                        case 2023001:
                            setSortType(DocRecoverListNewActivity.this, -1);
                            break;
                        case 2023002:
                            setSortType(DocRecoverListNewActivity.this, 0);
                            break;
                        case 2023003:
                            setSortType(DocRecoverListNewActivity.this, 1);
                            break;
                        case 2023004:
                            setSortType(DocRecoverListNewActivity.this, 2);
                            break;
                        case 2023005:
                            setSortType(DocRecoverListNewActivity.this, 3);
                            break;
                        default:
                            break;
                    }
                    callLoadFilteredFiles(DocRecoverListNewActivity.this);
                }

                @Override
                public void dismiss() {
                }
            });
        }
        sortFilterPicker.setPopupGravity(Gravity.BOTTOM);
        if (sortFilterPicker.isShowing()) {
            sortFilterPicker.dismiss();
        } else {
            sortFilterPicker.setAlignBackground(true);
            sortFilterPicker.setOutSideTouchable(true);
            // A color of 0 is fully transparent, so no backdrop is drawn behind this popup.
            sortFilterPicker.setBackgroundColor(0);
            sortFilterPicker.showPopupWindow(rightTextTwo);
        }
    }

    /**
     * true gives the selected picker color, false the unselected one.
     */
    public final void setFilterTextColor(TextView chooseBt, boolean flag) {
        if (flag) {
            chooseBt.setTextColor(getResources().getColor(R.color.text_piceker_select));
        } else {
            chooseBt.setTextColor(getResources().getColor(R.color.text_piceker_unselect));
        }
    }

    /**
     * Filtering always starts from viewModel.getFileList(), the full scan result, not the
     * adapter's current rows, so successive picks combine through the stored filter fields rather
     * than narrowing an already filtered list.
     */
    public final void loadFilteredFiles() {
        showLoading();
        presenter.applyFilterWithSource(viewModel.getFileList(), sortType, startTime, endTime, minSize, maxSize, typeFilterValue, isNewScan, fileType, sourceFilterType, "doc");
    }

    /**
     * 扫描状态观察者，按不同扫描状态刷新界面
     */
    public class ImageScanObserver implements Observer<ImageScan> {
        @Override
        public void onChanged(ImageScan imageScan) {
            // At START_SCAN the filter and search controls are hidden, the progress header is
            // expanded, the view model is reset and the adapter is shown the view model's list.
            if (imageScan.getImageScanState() == ImageScan.ImageScanState.START_SCAN) {
                getFilterText(DocRecoverListNewActivity.this).setVisibility(View.GONE);
                getSearchIcon(DocRecoverListNewActivity.this).setVisibility(View.GONE);
                getNewFilterLayout(DocRecoverListNewActivity.this).setVisibility(View.GONE);
                getToolbarTwoLayout(DocRecoverListNewActivity.this).setVisibility(View.GONE);
                getCollapsingToolbar(DocRecoverListNewActivity.this).setVisibility(View.VISIBLE);
                ViewAnimUtils.expand(getCollapsingToolbar(DocRecoverListNewActivity.this));
                getViewModel(DocRecoverListNewActivity.this).resetScan();
                getScanStatusText(DocRecoverListNewActivity.this).setText("正在扫描中");
                if (null != getFileAdapter(DocRecoverListNewActivity.this))
                    getFileAdapter(DocRecoverListNewActivity.this).updateData(getViewModel(DocRecoverListNewActivity.this).getFileList());

            } else if (imageScan.getImageScanState() == ImageScan.ImageScanState.CHANGE) {
                // At CHANGE the view model's list becomes fileList and the counts update. Percent
                // = progress × 100 / total, in integer math: 37 of 200 gives 18. A result of 0 is
                // shown as 1 and anything from 100 up as 99, so 100 appears only at END_SCAN.
                List<FileSelectBean> fileSelectBeans = getViewModel(DocRecoverListNewActivity.this).getFileList();
                setFileList(DocRecoverListNewActivity.this, fileSelectBeans);
                if (!ListUtils.isListEmpty(fileSelectBeans)) {
                    getRecyclerView(DocRecoverListNewActivity.this).setVisibility(View.VISIBLE);
                    getEmptyLayout(DocRecoverListNewActivity.this).setVisibility(View.GONE);
                }
                // 更新数量与进度
                if (null != getFileAdapter(DocRecoverListNewActivity.this)) {
                    // The adapter refresh is delayed 200 ms while the count labels update at once.
                    getRecyclerView(DocRecoverListNewActivity.this).postDelayed(() -> updateAdapterData(fileSelectBeans), 200);
                    getPicCountText(DocRecoverListNewActivity.this).setText("" + fileSelectBeans.size());
                    getPicCountText1(DocRecoverListNewActivity.this).setText("" + fileSelectBeans.size());
                    int i = imageScan.getProgress();
                    if (getTotalFileCount(DocRecoverListNewActivity.this) != 0) { // 避免除以0
                        int progress = (i * 100) / getTotalFileCount(DocRecoverListNewActivity.this);
                        if (progress == 0) progress = 1;
                        if (progress >= 100) progress = 99;
                        getProgressText(DocRecoverListNewActivity.this).setText(String.valueOf(progress));
                        getProgressText2(DocRecoverListNewActivity.this).setText("已扫描到" + progress + "%");
                        getProgressBar(DocRecoverListNewActivity.this).setProgress(progress);
                    }
                }
            } else if (imageScan.getImageScanState() == ImageScan.ImageScanState.ADD_DATA) {
                // 新增数据时不做处理
            } else if (imageScan.getImageScanState() == ImageScan.ImageScanState.END_SCAN) {
                // At END_SCAN the view model is told to stop, the controls return, progress is
                // forced to 100 and the local finish flag is set. The header collapse and result
                // dialog happen only if the view model also reports finished.
                getViewModel(DocRecoverListNewActivity.this).stopScan();

                getFilterText(DocRecoverListNewActivity.this).setVisibility(View.VISIBLE);
                getSearchIcon(DocRecoverListNewActivity.this).setVisibility(View.VISIBLE);
                getNewFilterLayout(DocRecoverListNewActivity.this).setVisibility(View.VISIBLE);
                getToolbarTwoLayout(DocRecoverListNewActivity.this).setVisibility(View.VISIBLE);
                getScanStatusText(DocRecoverListNewActivity.this).setText("扫描完成");
                getRightText(DocRecoverListNewActivity.this).setText("全选");
                getRightTextTwo(DocRecoverListNewActivity.this).setText("全选");
                setScanFinished(DocRecoverListNewActivity.this, true);
                getProgressText(DocRecoverListNewActivity.this).setText(String.valueOf(100));
                getProgressText2(DocRecoverListNewActivity.this).setText("已扫描到100%");
                getProgressBar(DocRecoverListNewActivity.this).setProgress(100);
                // The title count comes from the adapter's rows.
                int count = getFileAdapter(DocRecoverListNewActivity.this).getData().size();
                // 更新标题栏
                if (!TextUtils.isEmpty(getActivityTitle(DocRecoverListNewActivity.this))) {
                    getTitleTextTwo(DocRecoverListNewActivity.this).setText(getActivityTitle(DocRecoverListNewActivity.this) + "(" + count + ")");
                }
                if (getViewModel(DocRecoverListNewActivity.this).isScanFinished()) {
                    ViewAnimUtils.collapse(getCollapsingToolbar(DocRecoverListNewActivity.this));
                    callShowRescanResult(DocRecoverListNewActivity.this);
                }
                callHideScanAnim(DocRecoverListNewActivity.this);
                getLongClickHintLayout(DocRecoverListNewActivity.this).setVisibility(View.VISIBLE);
                // 显示空状态
                if (ListUtils.isListEmpty(getViewModel(DocRecoverListNewActivity.this).getFileList())) {
                    getRecyclerView(DocRecoverListNewActivity.this).setVisibility(View.GONE);
                    getEmptyLayout(DocRecoverListNewActivity.this).setVisibility(View.VISIBLE);
                } else {
                    getRecyclerView(DocRecoverListNewActivity.this).setVisibility(View.VISIBLE);
                    getEmptyLayout(DocRecoverListNewActivity.this).setVisibility(View.GONE);
                }
            } else if (imageScan.getImageScanState() == ImageScan.ImageScanState.CHECK) {
                // CHECK follows select-all changes in the view model, so every row is redrawn with
                // the new flags.
                if (null != getFileAdapter(DocRecoverListNewActivity.this))
                    getFileAdapter(DocRecoverListNewActivity.this).notifyDataSetChanged();
            } else if (imageScan.getImageScanState() == ImageScan.ImageScanState.CLICK) {
                // 点击状态不做处理
            } else if (imageScan.getImageScanState() == ImageScan.ImageScanState.STOP) {
                // STOP restores the same controls and dialog as END_SCAN, but leaves the progress
                // display and the local isScanFinished flag as they are.
                getFilterText(DocRecoverListNewActivity.this).setVisibility(View.VISIBLE);
                getSearchIcon(DocRecoverListNewActivity.this).setVisibility(View.VISIBLE);
                getNewFilterLayout(DocRecoverListNewActivity.this).setVisibility(View.VISIBLE);
                getToolbarTwoLayout(DocRecoverListNewActivity.this).setVisibility(View.VISIBLE);
                int count = getFileAdapter(DocRecoverListNewActivity.this).getData().size();
                // 更新标题栏
                if (!TextUtils.isEmpty(getActivityTitle(DocRecoverListNewActivity.this))) {
                    getTitleTextTwo(DocRecoverListNewActivity.this).setText(getActivityTitle(DocRecoverListNewActivity.this) + "(" + count + ")");
                }
                callHideScanAnim(DocRecoverListNewActivity.this);
                getLongClickHintLayout(DocRecoverListNewActivity.this).setVisibility(View.VISIBLE);
                if (getViewModel(DocRecoverListNewActivity.this).isScanFinished()) {
                    ViewAnimUtils.collapse(getCollapsingToolbar(DocRecoverListNewActivity.this));
                    callShowRescanResult(DocRecoverListNewActivity.this);
                }
            }
        }

        /**
         * 刷新列表数据
         *
         * @param fileSelectBeans
         */
        private void updateAdapterData(List<FileSelectBean> fileSelectBeans) {
            // Runs from the 200 ms delayed post in the CHANGE branch.
            getFileAdapter(DocRecoverListNewActivity.this).updateData(fileSelectBeans);
        }

    }

    // 删除后移除已选文件
    @Override
    public void showDelFile() {
        // Removes each selected bean from the adapter after a delete, then empties the selection.
        for (FileSelectBean file : selectedFiles) {
            fileAdapter.remove(file);
        }
        selectedFiles.clear();

    }
}

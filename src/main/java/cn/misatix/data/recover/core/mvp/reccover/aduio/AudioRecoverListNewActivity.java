/*
 * Lists the audio files that a storage scan finds and lets the user filter, sort, select, open,
 * export or recover, delete, share, copy, move and rename them. readIntentExtras fills the paths,
 * title, list type and file type that initView and init read, so it has to run before them. init
 * registers ScanStateObserver on the FileScanViewModel live data and starts a scan, and each scan
 * state then drives the progress header, the list and the filter bar. Filter popups write minTime,
 * maxTime, minSize, maxSize, sourceFilterType, fileTypeFilter and sortType, and startScan passes
 * them to the presenter. FileOperateView callbacks such as showSortedFiles, showErrorCode and
 * showFileList then refresh the list and the bottom action bar.
 */
package cn.misatix.data.recover.core.mvp.reccover.aduio;

import android.app.AlertDialog;
import app.util3.DeviceInfo;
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
import com.blankj.utilcode.util.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import helper.FileActionHelper;
import dialog.TipDialog;

import app.timefilter.FilterItem;

import constant.EncryptedDirs;
import constants.MediaExtensions;

import app.core.AppHolder;
import app.event.RxBus;
import app.callback2.RecoverSelectListener;
import app.config.AppConfig;
import app.util3.FileUtils2;
import app.archive2.ViewAnimUtils;
import app.recover2.AndroidVersionUtils;
import recover.FileFilterUtils;
import app.recover2.FileOperationHelper;
import app.filebrowser.FileOperateContract;
import app.filebrowser.FileOperationPresenter;
import app.util3.AnalyticsHelper;
import app.util3.ListUtils;
import app.util3.StatusBarUtil;
import app.util3.ToastUtils;

import search.FileSearchController;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

/**
 * Presenter-backed screen that is its own contract view, the adapter's selection delegate through
 * RecoverSelectListener, and the single click handler for almost every control, so onClick
 * dispatches on the view id.
 */
public class AudioRecoverListNewActivity extends BaseActivity<FileOperationPresenter> implements FileOperateContract.FileOperateView , RecoverSelectListener,
        View.OnClickListener {
    public TextView deleteText;
    public TextView typeFilterText;
    public TextView sizeFilterText;
    public TextView sourceFilterText;
    public TextView timeFilterText;
    public ImageView sourceFilterIcon;
    public ImageView timeFilterIcon;
    public ImageView sizeFilterIcon;
    public ImageView typeFilterIcon;
    public ImageView sortFilterIcon;
    /**
     * Select-all toggle state shared by tv_right, tv_right_two and tv_allselec, and flipped again
     * by showImages. Operation results and filter results reset it to false.
     */
    public boolean allSelected = false;
    /**
     * Multi-select mode. Long press and the row "more" icon toggle it, tv_cancel_edit and the back
     * key turn it off, and applyEditMode must run after every change so that the views and the
     * adapter follow it.
     */
    public boolean editMode = false;
    public TipDialog saveSuccessDialog;
    public BaseHitDialog exitConfirmDialog;
    public BaseHitDialog rescanDialog;
    public BaseHitDialog deleteConfirmDialog;
    public BaseHitDialog storageHintDialog;
    public TextView scanStatusText;
    public TextView progressText;
    public TextView picCountText;
    public TextView picCountText1;
    public TextView selectedCountText;
    public TextView rescanText;
    public TextView recoverText;
    public TextView recoverText2;
    public TextView progressText2;
    public TextView selectedCountText2;
    public TextView filterText;
    public TextView titleText;
    public TextView titleTextTwo;
    public TextView rightText;
    public TextView rightTextTwo;
    public TextView shareText;
    public ImageView scrollbarView;
    public RecyclerView recyclerView;
    public LinearLayout emptyLayout;
    public LinearLayout rescanLayout;
    public FrameLayout dataFrame;
    public ImageView bottomShareIcon;
    public ImageView bottomDeleteIcon;
    public LinearLayout filterLayout;
    public ImageView searchIcon;
    public TipDialog scanCompleteDialog;
    public LinearLayout topBottomLayout;
    public RelativeLayout toolbarLayout;
    public RelativeLayout toolbarTwoLayout;
    public RelativeLayout editLayout;
    public TextView selectedCountText3;
    public TextView selectAllText;
    public LinearLayout longClickHintLayout;
    public CoordinatorLayout coordinatorLayout;
    public LinearLayout recoverLayout2;


    /**
     * The beans the user has picked. This same instance is passed to FileSearchController and
     * FileOperationHelper.bind during setup, and the code only ever empties it with clear() and
     * never assigns a new list.
     */
    public List<FileSelectBean> selectedFiles = new ArrayList<>();
    /**
     * Raw screen Y of the previous scrollbar touch event, so each ACTION_MOVE can work out the
     * finger's delta since the last event.
     */
    public float lastTouchY;
    public CollapsingToolbarLayout collapsingToolbar;
    public AppBarLayout appBarLayout;
    public ImageView navBackIcon;
    public LinearLayout recoverLayout;
    /**
     * Read from key_type. With extras present but no key the value is 0, while the field default
     * of 1 holds only when there are no extras at all. The value is passed to FileSearchController
     * and to copyToMediaDirWithProgress.
     */
    public int listType = 1; // 0: 恢复, 其他: 导出
    /**
     * Taken from key_child_type, defaulting to "clear_all", and passed with "audio" to
     * scanViewModel.setFileType before the first scan.
     */
    public String childType;

    public FileScanViewModel scanViewModel;
    /**
     * Root folders to scan. The intent's list replaces this one, and onPermissionGranted falls
     * back to the external storage root when it is empty.
     */
    public List<String> scanPaths = new ArrayList<>();
    public LottieAnimationView scanAnimView;
    public LottieAnimationView scanDoneAnimView;

    /**
     * Built on the first onFinish call and reused afterwards. It can only be closed through
     * dismissDialog because it is not cancelable.
     */
    public Dialog filterDialog;
    public int sourceType;
    /**
     * When non-empty, it becomes the toolbar title, and its second copy gets the current item
     * count appended, as in "title(12)".
     */
    public String recoverTitle = null;
    /**
     * Audio category code, default 3, handed to FileFilterUtils.initFilterOptions and to
     * applyFilterWithSource.
     */
    public int fileType = 3;
    /**
     * Verb used in the bottom buttons ("立即" + actionText), the confirm text and the success
     * message. readIntentExtras switches it to "恢复" when listType is 0.
     */
    public String actionText = "导出";
    /**
     * Records which side of the collapse threshold the app bar was last on, so topBottomLayout
     * changes visibility only when the threshold is crossed and not on every offset event.
     */
    public boolean appBarCollapsed = false;
    /**
     * Decides what tv_right does: while false it stops the scan, and once true it toggles
     * select-all. END_SCAN and the delayed stop runnable set it true, and resetScanState clears
     * it.
     */
    public boolean scanFinished = false;
    public boolean darkMode = false;
    public boolean showFrom = true;
    public ProgressBar scanProgressBar;
    /**
     * Denominator for the progress percentage. setSelectedCount sets it, and while it is 0 the
     * CHANGE handler leaves the progress views untouched.
     */
    public int totalCount = 0;
    public FileActionHelper fileOpHelper;
    public FileSearchController recoverHelper;
    public FileManagerOpView fileOpView;
    /**
     * Registered with observeForever, so it is not bound to the activity lifecycle. onDestroy and
     * stopScanAndRemoveObserver have to remove it explicitly.
     */
    public Observer<ImageScan> scanObserver = new ScanStateObserver();
    public ViewModelProvider viewModelProvider;
    /**
     * Replaced by the view model's list on every CHANGE state and given to the search panel.
     * Filter results do not update it.
     */
    public List<FileSelectBean> allFiles = new ArrayList<>();
    public FileSelectAdapter fileAdapter;
    /**
     * Passed to applyFilterWithSource. onPermissionGranted sets it to false on both of its
     * branches.
     */
    public boolean freshScan = true;

    public boolean scanReady = true;
    /**
     * Extension chosen in the type popup, either "全部" or a lowercase extension such as "mp3", and
     * passed to applyFilterWithSource.
     */
    public String fileTypeFilter = "全部";
    /**
     * Prefix of the scan-complete dialog title; the item count and "个音频" follow it.
     */
    public String scanDoneHint = "扫描完成，共扫描到";
    public String editHint = "如果您的音频较多，可点击右上角【筛选】按钮查找。";
    /**
     * Attached to each of the five popups when they are built. It does nothing on dismiss.
     */
    private BasePopupWindow.OnDismissListener onDismissListener = new BasePopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
        }
    };

    /**
     * Reports whether any of the five filter popups exists and has isShowing() true. Popups that were
     * never built count as closed.
     */
    public final boolean hasOpenPopups() {
        // Each of the five popups is checked; a popup that was dismissed or never shown leaves the
        // result false.
        boolean hasOpen = false;
        if (timePopup != null && timePopup.isShowing()) {
            hasOpen = true;
        }
        if (sourceFilterPopup != null && sourceFilterPopup.isShowing()) {
            hasOpen = true;
        }
        if (sizeFilterPopup != null && sizeFilterPopup.isShowing()) {
            hasOpen = true;
        }
        if (typeFilterPopup != null && typeFilterPopup.isShowing()) {
            hasOpen = true;
        }
        if (sortPopup != null && sortPopup.isShowing()) {
            hasOpen = true;
        }
        return hasOpen;
    }

    /**
     * Closes every filter popup that is showing but keeps the instances, so reopening one keeps
     * its last selection. Only resetScanState drops them so that they are rebuilt.
     */
    public final void dismissAllPopups() {
        if (timePopup != null && timePopup.isShowing()) {
            timePopup.dismiss();
        }
        if (sourceFilterPopup != null && sourceFilterPopup.isShowing()) {
            sourceFilterPopup.dismiss();
        }
        if (sizeFilterPopup != null && sizeFilterPopup.isShowing()) {
            sizeFilterPopup.dismiss();
        }
        if (typeFilterPopup != null && typeFilterPopup.isShowing()) {
            typeFilterPopup.dismiss();
        }
        if (sortPopup != null && sortPopup.isShowing()) {
            sortPopup.dismiss();
        }
    }

    /**
     * Highlights a filter label when a non-default option is active. Each popup first passes true,
     * then passes false again when its reset option is chosen.
     */
    public final void setFilterTextColor(TextView tv, boolean hasFilter) {
        if (hasFilter) {
            tv.setTextColor(getResources().getColor(R.color.text_piceker_select));
        } else {
            tv.setTextColor(getResources().getColor(R.color.text_piceker_unselect));
        }
    }

    /**
     * The five option lists are filled by FileFilterUtils.initFilterOptions at start and again on
     * rescan, and are handed to the popups when those are built.
     */
    public List<FilterItem> sourceOptions = new ArrayList<>();
    public List<FilterItem> timeOptions = new ArrayList<>();
    public List<FilterItem> sizeOptions = new ArrayList<>();
    public List<FilterItem> typeOptions = new ArrayList<>();
    public List<FilterItem> sortOptions = new ArrayList<>();

    /**
     * Time window for filtering. maxTime is taken when the activity is constructed and is
     * refreshed to the current time by resetScanState and by the time presets.
     */
    public long minTime = 0L, maxTime = System.currentTimeMillis();
    /**
     * Size bounds for filtering. The size popup stores -1 as maxSize whenever it sets no upper
     * limit, both for the reset option and for the largest range.
     */
    public long minSize = 0L, maxSize = -1L;
    public int sourceFilterType = 0;
    /**
     * Sort mode. -1 is the reset value, and the sort popup stores -1 to 3.
     */
    public int sortType = -1;

    /**
     * Last count received by showErrorCode.
     */
    public int selectedCount;


    /**
     * Turns FileScanViewModel state changes into UI updates. START_SCAN hides the filter controls,
     * CHANGE refreshes the list and progress, END_SCAN and STOP reveal the controls and stop the
     * animation, and CHECK only redraws the rows.
     */
    public class ScanStateObserver implements Observer<ImageScan> {
        @Override
        public void onChanged(ImageScan imageScan) {
            // A scan is starting: the filter and search controls are hidden, the header is
            // expanded, and the adapter gets the view model's list right after clearData.
            if (imageScan.getImageScanState() == ImageScan.ImageScanState.START_SCAN) {
                filterText.setVisibility(View.GONE);
                searchIcon.setVisibility(View.GONE);
                filterLayout.setVisibility(View.GONE);
                toolbarTwoLayout.setVisibility(View.GONE);

                collapsingToolbar.setVisibility(View.VISIBLE);
                ViewAnimUtils.expand(collapsingToolbar);
                scanViewModel.clearData();
                scanStatusText.setText("正在扫描中");
                if (fileAdapter != null) {
                    fileAdapter.updateData(scanViewModel.getFileList());
                }
            } else if (imageScan.getImageScanState() == ImageScan.ImageScanState.CHANGE) {
                // The list reference is captured here, so the delayed refresh below shows this
                // state's list even if another CHANGE arrives within 200 ms.
                List<FileSelectBean> newData = scanViewModel.getFileList();
                allFiles = newData;
                if (!ListUtils.isListEmpty(allFiles)) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                }
                if (fileAdapter != null) {
                    // 延迟200ms后刷新列表
                    recyclerView.postDelayed(() -> {
                        updateAdapterList(newData);
                    },200);
                    picCountText.setText("" + allFiles.size());
                    picCountText1.setText("" + allFiles.size());

                    // 更新进度信息
                    int progress = imageScan.getProgress();
                    if (totalCount != 0) {
                        // Percentage of totalCount, clamped to 1..99 so that 100 appears only at
                        // END_SCAN. For example, progress 37 of 200 gives 3700 / 200 = 18,
                        // progress 1 of 500 gives 0 and shows 1, and 200 of 200 shows 99.
                        int progressValue = (progress * 100) / totalCount;
                        if (progressValue == 0) {
                            progressValue = 1;
                        }
                        if (progressValue >= 100) {
                            progressValue = 99;
                        }
                        progressText.setText(String.valueOf(progressValue));
                        progressText2.setText("已扫描到"+progressValue+"%");
                        scanProgressBar.setProgress(progressValue);
                    }
                }
            } else if (imageScan.getImageScanState() == ImageScan.ImageScanState.END_SCAN) {
                // The scan has finished: the scan is stopped, the filter controls come back, both
                // select-all labels are reset, and scanFinished is set so tv_right switches from
                // stop-scan to select-all.
                scanViewModel.stopScan();
                filterText.setVisibility(View.VISIBLE);
                searchIcon.setVisibility(View.VISIBLE);
                filterLayout.setVisibility(View.VISIBLE);
                toolbarTwoLayout.setVisibility(View.VISIBLE);
                scanStatusText.setText("扫描完成");
                rightText.setText("全选");
                rightTextTwo.setText("全选");

                scanFinished = true;

                progressText.setText(String.valueOf(100));
                progressText2.setText("已扫描到100%");
                scanProgressBar.setProgress(100);

                // The count shown in the title comes from the adapter's data and not from the view
                // model.
                int bottle = fileAdapter.getData().size();

                if (!TextUtils.isEmpty(recoverTitle)) {
                    titleTextTwo.setText(recoverTitle + "(" + bottle + ")");
                }

                // The header collapses and the completion dialog appears only when the view model
                // reports the scan as ended.
                if (scanViewModel.isScanEnded()) {
                    ViewAnimUtils.collapse(collapsingToolbar);
                    showScanCompleteDialog();
                }
                stopScanAnimation();
                longClickHintLayout.setVisibility(View.VISIBLE);
                // The choice between the empty view and the list is based on the view model's
                // list.
                if (ListUtils.isListEmpty(scanViewModel.getFileList())) {
                    recyclerView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                }
            } else if (imageScan.getImageScanState() == ImageScan.ImageScanState.CHECK) {
                // Redraws every row without replacing the data, so selection flags changed on the
                // shared beans become visible.
                if (fileAdapter != null) {
                    fileAdapter.notifyDataSetChanged();
                }
            } else if (imageScan.getImageScanState() == ImageScan.ImageScanState.STOP) {
                // STOP does the same as END_SCAN except that it leaves scanFinished, the
                // select-all labels and the progress views unchanged. Those are set by the
                // tv_right handler's delayed runnable.
                filterText.setVisibility(View.VISIBLE);
                searchIcon.setVisibility(View.VISIBLE);
                filterLayout.setVisibility(View.VISIBLE);
                toolbarTwoLayout.setVisibility(View.VISIBLE);

                int bottle = fileAdapter.getData().size();
                if (!TextUtils.isEmpty(recoverTitle)) {
                    titleTextTwo.setText(recoverTitle + "(" + bottle + ")");
                }
                stopScanAnimation();
                longClickHintLayout.setVisibility(View.VISIBLE);
                if (scanViewModel.isScanEnded()) {
                    ViewAnimUtils.collapse(collapsingToolbar);
                    showScanCompleteDialog();
                }
            }
        }

        private void updateAdapterList(List<FileSelectBean> newData) {
            fileAdapter.updateData(newData);
        }
    }

    /**
     * Dims the window to 0.7 alpha with FLAG_DIM_BEHIND when hasInput is true, and restores alpha
     * 1 and clears the flag otherwise. A null activity is ignored.
     */
    public static void setWindowAlpha(AppCompatActivity activity, boolean hasInput) {
        if (activity != null) {
            if (hasInput) {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 0.7f;
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);//设置让背景变暗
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
     * Builds the extras that readIntentExtras reads, using the same keys. key_for_dark and
     * key_show_from are not put, so the receiver falls back to false and true. The list has to be
     * Serializable, for example an ArrayList, or the cast throws ClassCastException.
     */
    public static Bundle buildBundle(List<String> scanPaths, String pagerTitle, int listType,
                                         int fileType, int sourceType, String clearType) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_for_paths", (Serializable) scanPaths);
        bundle.putString("key_title", pagerTitle);
        bundle.putInt("key_file_type", fileType);
        bundle.putInt("key_source_type", sourceType);
        bundle.putInt("key_type", listType);
        bundle.putString("key_child_type", clearType);
        return bundle;
    }

    @Override
    public void onInitStatusBar() {
        StatusBarUtil.init(this);
        // The extras are read here so that darkMode is known before setLightStatusBar uses it.
        readIntentExtras();

        setLightStatusBar(darkMode);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan_list;
    }

    @Override
    public void initEventAndData() {
        // 1. 初始化筛选选项
        FileFilterUtils.initFilterOptions(fileType, sourceOptions, timeOptions, sizeOptions, typeOptions, sortOptions);
        // 2. 初始化视图组件
        initView();
        // 3. 初始化数据源和观察者
        init();

        // Gets the same selectedFiles instance and the fileOpView created in initView.
        recoverHelper = new FileSearchController(1, listType, this, presenter, fileOpView, selectedFiles);

        // Non-VIP users trigger an ad preload event on the bus.
        if (!AppConfig.isVip()) {
            RxBus.getInstance().post(new PreLoadAdEvent(this));
        }
    }

    /**
     * Creates the view model through its factory, subscribes scanObserver, configures the type and
     * the extension whitelist, and then either scans or asks the presenter to clear the selection,
     * depending on storage permission.
     */
    public final void init() {
        viewModelProvider = ViewModelProviders.of(this, new FileScanViewModel.ImageInfoFactory(AppHolder.getApplication()));
        scanViewModel = viewModelProvider.get(FileScanViewModel.class);

        //observe
        scanViewModel.getScanLiveData().observeForever(scanObserver);
        //init
        scanViewModel.initData();

        scanViewModel.setFileType("audio", childType);

        List<String> filterList = new ArrayList<>();
        // When the configured audio format is "全部", every known audio extension is allowed.
        // Otherwise only that one format, lowercased, is allowed.
        if (AndroidVersionUtils.getAudioFormat().equals("全部")) {
            filterList.addAll(ArrayUtils.asArrayList(MediaExtensions.AUDIO_EXTENSIONS));
        } else {
            filterList.add(AndroidVersionUtils.getAudioFormat().toLowerCase());
        }

        scanViewModel.setExtensions(filterList);
        // With permission the scan starts at once. Without it nothing is scanned here.
        if (DeviceInfo.hasStoragePermission()) {
            onPermissionGranted();
        } else {
            presenter.clearSelection();
        }
    }

    /**
     * Looks up the views and wires the listeners. Every view field that the observer,
     * resetScanState and showErrorCode touch is assigned here, so this has to run before init.
     */
    public final void initView() {
        collapsingToolbar = findViewById(R.id.collapsingtoolbarLayout);
        // Posted so that the height is read after layout has measured the header. ViewAnimUtils
        // stores it for its later expand and collapse animations.
        collapsingToolbar.post(() -> applyToolbarHeight());
        appBarLayout = findViewById(R.id.app_bar_layout);
        toolbarLayout = findViewById(R.id.rl_toolbar);
        navBackIcon = findViewById(R.id.iv_navback);
        titleText = findViewById(R.id.tv_title);
        titleTextTwo = findViewById(R.id.tv_title_two);
        rightText = findViewById(R.id.tv_right);
        rightTextTwo = findViewById(R.id.tv_right_two);
        topBottomLayout = findViewById(R.id.ll_top_bottom);
        recoverLayout = findViewById(R.id.ll_recover);
        recoverText = findViewById(R.id.tv_recover);
        scrollbarView = findViewById(R.id.scrollbar);
        scanAnimView = findViewById(R.id.lottieAnimationView);
        scanDoneAnimView = findViewById(R.id.lottieAnimationView2);
        emptyLayout = findViewById(R.id.ll_container_empty);
        emptyLayout.setOnClickListener(this);
        scanStatusText = findViewById(R.id.tv_scan_status);
        progressText = findViewById(R.id.tv_progress);
        selectedCountText = findViewById(R.id.tv_selec_num);
        picCountText = findViewById(R.id.tv_picNum);
        rescanText = findViewById(R.id.tv_rescan);
        picCountText1 = findViewById(R.id.tv_picNum1);
        recoverLayout2 = findViewById(R.id.ll_recover2);
        recoverText2 = findViewById(R.id.tv_recover2);
        deleteText = findViewById(R.id.tv_delete);
        searchIcon = findViewById(R.id.iv_search);
        progressText2 = findViewById(R.id.tv_progress2);

        selectedCountText2 = findViewById(R.id.tv_selec_num2);
        scanProgressBar = findViewById(R.id.progress);
        deleteText.setOnClickListener(this);
        searchIcon.setOnClickListener(this);

        //filter
        sourceFilterText = findViewById(R.id.tv_sourse_filter);
        sizeFilterText = findViewById(R.id.tv_size_filter);
        timeFilterText = findViewById(R.id.tv_time_filter);
        typeFilterText = findViewById(R.id.tv_type_filter);
        filterLayout = findViewById(R.id.ll_new_filter);

        longClickHintLayout = findViewById(R.id.ll_hit_longclick);

        toolbarTwoLayout = findViewById(R.id.rl_toolbar_two);
        toolbarTwoLayout.setOnClickListener(this);
        dataFrame = findViewById(R.id.frameLayout_data);
        dataFrame.setOnClickListener(this);
        sourceFilterIcon = findViewById(R.id.iv_source_filter);
        rescanLayout = findViewById(R.id.ll_rescan);
        timeFilterIcon = findViewById(R.id.iv_time_filter);
        sizeFilterIcon = findViewById(R.id.iv_size_filter);
        typeFilterIcon = findViewById(R.id.iv_type_filter);
        sortFilterIcon = findViewById(R.id.iv_sort_filter);
        bottomShareIcon = findViewById(R.id.iv_bottom_share);
        shareText = findViewById(R.id.tv_share);
        shareText.setTextColor(getResources().getColor(R.color.text_AEAEAE));
        deleteText.setTextColor(getResources().getColor(R.color.text_AEAEAE));
        bottomDeleteIcon = findViewById(R.id.iv_bottom_delete);
        filterText = findViewById(R.id.tv_filter);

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

        TextView unit = findViewById(R.id.tv_unit);
        unit.setText("个");
        TextView unit1 = findViewById(R.id.tv_unit1);
        unit1.setText("个");
        scanProgressBar.setMax(100);
        recyclerView = findViewById(R.id.recycler_view);

        if (!TextUtils.isEmpty(recoverTitle)) {
            titleText.setText(recoverTitle);
        }
        if (!TextUtils.isEmpty(recoverTitle)) {
            titleTextTwo.setText(recoverTitle);
        }
        recoverText.setText("立即" + actionText);

        recoverText2.setText("立即" + actionText);

        fileAdapter = new FileSelectAdapter();
        fileAdapter.setDelegate(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(fileAdapter);

        // Starts the adapter on allFiles, which is still the empty initial list. The scan fills it
        // later through updateData.
        fileAdapter.setNewData(allFiles);

        // 设置Item点击和长按监听器
        fileAdapter.setOnItemClickListener(this::onFileItemClick);
        fileAdapter.setOnItemLongClickListener(this::onFileItemLongClick);
        // 设置Item子控件点击监听器
        fileAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                FileSelectBean fileSelectBean = fileAdapter.getItem(position);
                int viewId = view.getId();
                if (viewId == R.id.iv_item_more) {
                    if (!scanViewModel.isScanEnded()) {
                        return;
                    }
                    if (scanViewModel.isScanEnded()) {
                        editMode = !editMode;
                        applyEditMode();
                    }
                    fileAdapter.setSelectedPosition(position);
                    fileOpView.setVisibility(View.VISIBLE);
                    selectedFiles.clear();
                    selectedFiles.add(fileSelectBean);
                }
            }
        });

        findViewById(R.id.iv_navback_two).setOnClickListener(this);
        navBackIcon.setOnClickListener(this);
        rightText.setOnClickListener(this);
        rightTextTwo.setOnClickListener(this);
        rescanText.setOnClickListener(this);

        // Shows topBottomLayout when the app bar is within 10 px of fully collapsed and hides it
        // again when it moves back. For example, with a scroll range of 300 the switch point is an
        // absolute offset of 290.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                float offset = Math.abs(1.0f * verticalOffset);
                if (!appBarCollapsed) {
                    if (offset > appBarLayout.getTotalScrollRange() - 10) {
                        appBarCollapsed = true;
                        topBottomLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (offset < appBarLayout.getTotalScrollRange() - 10) {
                        appBarCollapsed = false;
                        topBottomLayout.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        // setOnClickListener on the next lines makes these views clickable again, so taps on both
        // recover buttons still reach onClick.
        recoverLayout2.setClickable(false);
        recoverLayout.setClickable(false);
        recoverLayout.setOnClickListener(this);
        recoverLayout2.setOnClickListener(this);
        findViewById(R.id.tv_filter).setOnClickListener(this);

        // Every list scroll moves the custom scrollbar thumb to match.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                updateScrollbarPosition();
            }
        });

        scrollbarView.setOnTouchListener((view, motionEvent) -> onScrollbarTouch(view, motionEvent));

        fileOpView = findViewById(R.id.fileManagerOpView);
        // Sends copy, move, delete and recover from the operation panel to the presenter with the
        // selected list.
        FileOperationHelper.create().bind(this,fileOpView,selectedFiles,new FileOperationHelper.FileOperationListener() {
            @Override
            public void onCopy(List tmpSelecList, String path) {
                presenter.copySelectedFiles(tmpSelecList,path);
            }

            @Override
            public void onMove(List tmpSelecList, String path) {
                presenter.moveSelectedFiles(tmpSelecList,path);
            }

            @Override
            public void onDelete(List tmpSelecList) {
                presenter.deleteWithDialog(tmpSelecList);
            }

            @Override
            public void onRename(String name) {
                // Rename works on the first selected bean and does nothing when nothing is
                // selected.
                if (selectedFiles.size() < 1) {
                    return;
                }

                File selectedFile = selectedFiles.get(0).getFile(); //文件重命名
                // The new name keeps the old extension and folder. For example, /x/a.mp3 renamed
                // to "b" becomes /x/b.mp3. This handler only points the bean at that path and
                // redraws its row.
                File newFile = new File(selectedFile.getParent() + File.separator + name + "." + FileUtils2.getFileExtension(selectedFile.getPath()));
                FileSelectBean fileSelectBean = selectedFiles.get(0);
                int index = fileAdapter.getData().indexOf(fileSelectBean);
                fileSelectBean.setFile(newFile);

                fileAdapter.notifyItemChanged(index);
            }

            @Override
            public void onRecover(List tmpSelecList) {
                presenter.copyToMediaDirWithProgress(tmpSelecList, 1);
            }
        });
        fileOpView.setScheme(6);

        editLayout = findViewById(R.id.rl_edit);
        selectedCountText3 = findViewById(R.id.tv_selec_num_3);
        selectAllText = findViewById(R.id.tv_allselec);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        findViewById(R.id.tv_allselec).setOnClickListener(this);
        findViewById(R.id.tv_cancel_edit).setOnClickListener(this);
        // The scanning animation starts as soon as the views exist, before init begins the scan.
        showScanAnimation();
    }

    /**
     * Runs from the post in initView, once the header has been laid out.
     */
    private void applyToolbarHeight() {
        int height = collapsingToolbar.getHeight();
        ViewAnimUtils.setToolbarHeight(height);
    }

    /**
     * Maps the list's scroll offset onto the thumb's travel, which is the visible height minus the
     * thumb height. For example, range 5000, extent 1000, thumb 100 and offset 2000 give 900 /
     * 4000 × 2000 = 450. When all content fits (range ≤ extent) the thumb stays at 0.
     */
    public final void updateScrollbarPosition() {
        int rangeY = recyclerView.computeVerticalScrollRange();
        int viewY = recyclerView.computeVerticalScrollExtent();
        int offsetY = recyclerView.computeVerticalScrollOffset();

        int scrollbarH = viewY - scrollbarView.getHeight();
        float scrollPercentage = rangeY > viewY ? 1.0f * scrollbarH / (rangeY - viewY) * offsetY : 0f;
        scrollbarView.setY(scrollPercentage);
    }

    /**
     * Drags the thumb. DOWN records the finger and disables the list, MOVE scrolls the list by the
     * finger delta and then moves the thumb, and UP or CANCEL re-enables the list. Every event
     * returns true, so the thumb keeps receiving the gesture.
     */
    private boolean onScrollbarTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getRawY();
                recyclerView.setEnabled(false);
                break;
            case MotionEvent.ACTION_MOVE: {
                float touchDy = event.getRawY() - lastTouchY;

                // The list is scrolled before the thumb is clamped, so the list moves by the whole
                // delta even when the thumb is already pinned at an edge. That scroll also fires
                // onScrolled, and the lines below set the thumb's Y again from the finger.
                scrollListByDrag(touchDy);

                lastTouchY = event.getRawY();
                // Keeps the thumb within 0 and list height minus thumb height.
                if (scrollbarView.getY() + touchDy + scrollbarView.getMeasuredHeight() >= recyclerView.getHeight()) {
                    scrollbarView.setY(recyclerView.getHeight() - scrollbarView.getMeasuredHeight());
                    return true;
                }

                if (scrollbarView.getY() + touchDy <= 0) {
                    scrollbarView.setY(0);
                    return true;
                }
                scrollbarView.setY(scrollbarView.getY() + touchDy);
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                recyclerView.setEnabled(true);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Inverse of updateScrollbarPosition: a thumb movement is scaled into list pixels. With range
     * 5000, extent 1000 and thumb 100 the ratio is 4000 / 900 ≈ 4.44, so dY 45 becomes 200 px. It
     * is skipped while the list is computing layout.
     */
    public final void scrollListByDrag(float dY) {
        if (recyclerView.isComputingLayout()) {
            return;
        }

        int rangeY = recyclerView.computeVerticalScrollRange();
        int viewY = recyclerView.computeVerticalScrollExtent();
        float scrollPercentage = 1.0f * (rangeY - viewY) / (viewY - scrollbarView.getHeight());
        int distance = (int) (scrollPercentage * dY);
        try {
            // With a 50 px item height, 200 px is 4 items and scrolls smoothly by pixels. Jumps of
            // 40 or more items go straight to the first visible position plus that count. An item
            // height of 0 throws ArithmeticException, which the catch below prints.
            int itemCount = distance / fileAdapter.getItemHeight();
            if (Math.abs(itemCount) < 40) {
                recyclerView.scrollBy(0, distance);
            } else {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
                recyclerView.scrollToPosition(firstItemPosition + itemCount);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void showFiles(List<FileSelectBean> files) {
    }

    @Override
    public void showPath(String appending) {
    }

    /**
     * Both arguments are ignored. The adapter's whole list goes to presenter.deleteFiles. It runs
     * after every select-all toggle, after filter results and from onFileSelect.
     */
    @Override
    public void onImageChecked(ImageInfo imageInfo, int selectedCount) {
        presenter.deleteFiles(fileAdapter.getData());
    }

    /**
     * The total received here becomes the progress denominator used by the CHANGE handler.
     */
    @Override
    public void setSelectedCount(int total) {
        totalCount = total;
    }

    /**
     * Takes a selection count and restyles the bottom bar. A count of 0 or less hides the counters
     * and greys out recover, share and delete. A positive count shows it in brackets, for example
     * "(3)", and highlights recover and delete, while share is highlighted only for exactly one
     * item.
     */
    @Override
    public void showErrorCode(int num) {
        selectedCount = num;
        selectedCountText3.setText("已选择" + num + "项");
        if (recoverHelper != null) {
            recoverHelper.updateSelectionUi(num, this);
        }
        if (num <= 0) {
            selectedCountText.setText("");
            selectedCountText.setVisibility(View.GONE);
            selectedCountText2.setVisibility(View.GONE);
            recoverText.setTextColor(getResources().getColor(R.color.text_rec_n));
            recoverText2.setTextColor(getResources().getColor(R.color.text_rec_n));
            recoverLayout.setBackgroundResource(R.drawable.shape_filter_bottom_confirm_n);
            recoverLayout2.setBackgroundResource(R.drawable.shape_filter_bottom_confirm_n);
            bottomShareIcon.setImageResource(R.mipmap.ic_filter_bottom_share_unselect);
            shareText.setTextColor(getResources().getColor(R.color.text_AEAEAE));
            deleteText.setTextColor(getResources().getColor(R.color.text_AEAEAE));
            bottomDeleteIcon.setImageResource(R.mipmap.ic_filter_bottom_delete_unselect);
        } else {
            selectedCountText.setVisibility(View.VISIBLE);
            selectedCountText2.setVisibility(View.VISIBLE);
            recoverText.setTextColor(getResources().getColor(R.color.text_rec_s));
            recoverText2.setTextColor(getResources().getColor(R.color.text_rec_s));
            selectedCountText.setText("(" + num + ")");
            selectedCountText2.setText("(" + num + ")");
            recoverLayout.setBackgroundResource(R.drawable.shape_filter_bottom_confirm_s);
            recoverLayout2.setBackgroundResource(R.drawable.shape_filter_bottom_confirm_s);
            deleteText.setTextColor(getResources().getColor(R.color.text_gray_333333));
            // 仅选中一项时才可分享
            if (num > 1) {
                bottomShareIcon.setImageResource(R.mipmap.ic_filter_bottom_share_unselect);
                shareText.setTextColor(getResources().getColor(R.color.text_AEAEAE));
            } else {
                bottomShareIcon.setImageResource(R.mipmap.ic_filter_bottom_share_select);
                shareText.setTextColor(getResources().getColor(R.color.text_gray_333333));
            }
            bottomDeleteIcon.setImageResource(R.mipmap.ic_filter_bottom_delete_select);
        }
    }

    @Override
    public void onImageClick(ImageInfo imageInfo, int currentPosition) {

    }

    @Override
    public void showEmptyView() {

    }

    @Override
    public void hideEmptyView() {

    }

    /**
     * Creates the presenter only if one was not already supplied.
     */
    @Override
    public void inject() {
        if (presenter == null) {
            presenter = new FileOperationPresenter();
        }
    }

    /**
     * The presenter's selection is confirmed through the action dialog before anything is copied.
     */
    @Override
    public void showSelectedFiles(List<FileSelectBean> selectList) {
        showDeleteConfirmDialog(selectList);
    }

    @Override
    public void showMovableFiles(List<FileSelectBean> tmpSelecList) {
        // Shows a toast when the list does not hold exactly one file; nothing else happens here.
        if(tmpSelecList.size() != 1){
            showToast("仅支持分享一个文件");
        }
    }

    @Override
    public void showFeedbackSuccess() {
        showToast("非常感谢您的反馈，我们将努力改善！");
    }

    /**
     * Drops each selected bean from the adapter, then empties the selection. The loop walks
     * selectedFiles while removing from the adapter's list, not from selectedFiles.
     */
    @Override
    public void showDelFile() {
        for (FileSelectBean fileSelectBean : selectedFiles) {
            fileAdapter.remove(fileSelectBean);
        }
        selectedFiles.clear();
    }

    @Override
    public void showPaths(List<String> paths) {

    }

    @Override
    public void showCopyFiles(List<String> fileNames) {

        // After a copy the beans stay in the list. Only their selection flag is cleared and their
        // rows redrawn.
        for (FileSelectBean fileSelectBean : selectedFiles) {
            fileSelectBean.setSelected(false);
            fileAdapter.notifyItemChanged(fileAdapter.getData().indexOf(fileSelectBean));
        }
        selectedFiles.clear();
    }

    @Override
    public void showMoveFiles(List<String> fileNames) {
        // Moved beans are removed from the displayed list in the same way as deleted ones.
        for (FileSelectBean fileSelectBean : selectedFiles) {
            fileAdapter.remove(fileSelectBean);
        }
        selectedFiles.clear();
    }

    @Override
    public void showNeedPsd(String unZipFilePath) {

    }

    @Override
    public void showTmpUnZipSuc(String filePath, String unZipFilePath, boolean deleteOriginal) {

    }


    @Override
    public void showProgressText(String appName, int recoverAdId) {

    }

    public void showWatchAdFreeExportNum(int watchAdFreeExportNum) {

    }

    @Override
    public void showPage(List<FileSelectBean> selectList, int opType) {

    }


    @Override
    public void showLoading7() {

    }

    /**
     * With no paths from the intent, the scan roots at the external storage directory. Either way
     * freshScan ends up false before the paths go to the presenter.
     */
    @Override
    public void onPermissionGranted() {
        if (ListUtils.isListEmpty(scanPaths)) {
            freshScan = false;
            scanPaths = new ArrayList<>();
            scanPaths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        } else {
            freshScan = false;
        }

        presenter.removePaths(scanPaths);
        // The reset has to come before restartScan because it clears the view model data and the
        // filter state that the new scan starts from.
        resetScanState();
        restartScan();
    }

    /**
     * Resets all scan-related state, filters, and UI to initial values.
     */
    public final void resetScanState() {
        // 重置进度
        progressText.setText("0");
        progressText2.setText("已扫描到0%");
        scanProgressBar.setProgress(0);

        // 重置筛选条件
        sourceFilterType = 0;
        minTime = 0;
        maxTime = System.currentTimeMillis();
        minSize = 0;
        maxSize = -1;
        sortType = -1;
        fileTypeFilter = "全部";

        // 清除筛选弹窗引用（使其重新创建）
        sourceFilterPopup = null;
        sizeFilterPopup = null;
        typeFilterPopup = null;
        timePopup = null;
        sortPopup = null;

        // 重置其他标志
        scanFinished = false;
        // The label changes 200 ms later, unless the scan has already finished. Because
        // scanFinished is false, a tap on tv_right now stops the scan.
        rightText.postDelayed(() -> {
            if (!scanFinished) {
                showStopScanText();
            }
        }, 200);

        // 重置UI状态
        scanStatusText.setText("正在扫描中");
        scanViewModel.clearData();
        recyclerView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        filterText.setVisibility(View.GONE);
        searchIcon.setVisibility(View.GONE);
        filterLayout.setVisibility(View.GONE);
        toolbarTwoLayout.setVisibility(View.GONE);
        collapsingToolbar.setVisibility(View.VISIBLE);
        ViewAnimUtils.expand(collapsingToolbar);
        recoverText.setText("立即" + actionText);
        recoverText2.setText("立即" + actionText);
        selectedCountText.setText("");
        selectedCountText.setVisibility(View.GONE);
        selectedCountText2.setVisibility(View.GONE);

        // 重置文件选择
        showErrorCode(0);
        // Clears the selection flags held by the view model and zeroes the adapter's count,
        // matching the showErrorCode(0) just above.
        scanViewModel.unselectAll();
        if (fileAdapter != null) {
            fileAdapter.setCount(0);
        }

        // 重置对话框
        if (scanCompleteDialog != null) {
            scanCompleteDialog.dismiss();
        }

        // 重置扫描标志
        markScanReady();
    }

    /**
     * Stops scan and removes scan observer.
     */
    public final void stopScanAndRemoveObserver() {
        // The observer is removed before stopScan, so any state that the stop publishes no longer
        // reaches this activity. The exit path uses this just before finish().
        scanViewModel.getScanLiveData().removeObserver(scanObserver);
        scanViewModel.stopScan();
    }

    /**
     * Marks scan as ready (scanReady = true).
     */
    public final void markScanReady() {
        scanReady = true;
    }

    @Override
    public void showOperationDone(int recoverCount) {
        // For example, 5 files with actionText "导出" give "成功导出5个音频".
        String msg = "成功" + actionText + recoverCount + "个音频";
        // Each label is reset only if it currently reads "全不选".
        if (rightText.getText().toString().equals("全不选")) {
            rightText.setText("全选");
        }
        if (rightTextTwo.getText().toString().equals("全不选")) {
            rightTextTwo.setText("全选");
        }
        allSelected = false;
        showErrorCode(0);

        // Clears the selection flag on every selected bean and redraws only those rows.
        for (int i = 0; i < fileAdapter.getData().size(); i++) {
            FileSelectBean fileSelectBean = fileAdapter.getData().get(i);
            if (fileSelectBean != null && fileSelectBean.isSelected()) {
                fileSelectBean.setSelected(false);
                fileAdapter.notifyItemChanged(i);
            }
        }
        if (recoverHelper != null) {
            recoverHelper.clearSelection();
        }

        selectedFiles.clear();
        showSaveSuccessDialog(this, msg);
    }

    @Override
    public void onFinish() {
        // Built once, with a plain ColorDrawable as the window background. setCancelable(false)
        // means back and outside taps cannot close it; only dismissDialog can.
        if (filterDialog == null) {
            View dialogV = LayoutInflater.from(this).inflate(R.layout.dialog_filter, null);
            filterDialog = new AlertDialog.Builder(this)
                    .setView(dialogV)
                    .create();
            filterDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
            filterDialog.setCancelable(false);
        }
        filterDialog.show();
    }

    /**
     * Does not scan. It shows loading and asks the presenter to filter and sort the current
     * view-model list with every stored filter value. Each filter popup calls this after each
     * choice.
     */
    public final void startScan() {
        showLoading();
        presenter.applyFilterWithSource(
                scanViewModel.getFileList(), sortType,
                minTime,
                maxTime,
                minSize,
                maxSize,
                fileTypeFilter, freshScan, fileType, sourceFilterType, "audio");
    }

    private void showStopScanText() {
        rightText.setText("停止扫描");
    }

    /**
     * Restores full window alpha and closes any open filter popup before asking. Confirming
     * removes the observer, stops the scan and finishes the activity.
     */
    public final void showExitDialog() {
        setWindowAlpha(this,false);

        if (sourceFilterPopup != null && sourceFilterPopup.isShowing()) {
            sourceFilterPopup.dismiss();
        }

        if (timePopup != null && timePopup.isShowing()) {
            timePopup.dismiss();
        }

        if (sizeFilterPopup != null && sizeFilterPopup.isShowing()) {
            sizeFilterPopup.dismiss();
        }

        if (typeFilterPopup != null && typeFilterPopup.isShowing()) {
            typeFilterPopup.dismiss();
        }

        if (sortPopup != null && sortPopup.isShowing()) {
            sortPopup.dismiss();
        }
        if (exitConfirmDialog == null) {
            exitConfirmDialog = new BaseHitDialog(mContext
                    , "退出后再次进入需重新扫描，确认退出吗？"
                    , "取消"
                    , "确认");
        }
        // The listener is set again on every call because the dialog instance is reused.
        exitConfirmDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onRightClick() {
                exitConfirmDialog.dismiss();
                stopScanAndRemoveObserver();
                finish();
            }

            @Override
            public void onLeftClick() {
                exitConfirmDialog.dismiss();

            }
        });
        exitConfirmDialog.show();

    }

    /**
     * Confirming un-highlights the four filter labels, rebuilds the option lists, resets all scan
     * state and starts a new scan. restartScan starts the scanning animation again itself.
     */
    public final void showRescanDialog() {
        if (rescanDialog == null) {
            rescanDialog = new BaseHitDialog(mContext
                    , "您确认重新扫描吗？"
                    , "取消"
                    , "确认");
        }
        rescanDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onRightClick() {
                rescanDialog.dismiss();

                // 重置筛选文本颜色
                setFilterTextColor(sizeFilterText, false);
                setFilterTextColor(timeFilterText, false);
                setFilterTextColor(sourceFilterText, false);
                setFilterTextColor(typeFilterText, false);

                // 重置筛选条件列表
                FileFilterUtils.initFilterOptions(fileType, sourceOptions, timeOptions, sizeOptions, typeOptions, sortOptions);

                // 调用公共重扫逻辑
                resetScanState();
                showScanAnimation();
                restartScan();
            }

            @Override
            public void onLeftClick() {
                rescanDialog.dismiss();
            }
        });
        rescanDialog.show();
    }

    /**
     * The same dialog is reused, so setContent refreshes its text, for example after onNewIntent
     * changes actionText. Confirming copies the given list with listType as the mode.
     */
    public final void showDeleteConfirmDialog(List<FileSelectBean> selectList) {
        String content = "确认" + actionText + "选中音频吗？";
        if (deleteConfirmDialog == null) {
            deleteConfirmDialog = new BaseHitDialog(mContext
                    , content
                    , "取消"
                    , "确认");
        }
        deleteConfirmDialog.setContent(content);
        deleteConfirmDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onRightClick() {
                deleteConfirmDialog.dismiss();
                presenter.copyToMediaDirWithProgress(selectList, listType);

            }

            @Override
            public void onLeftClick() {
                deleteConfirmDialog.dismiss();

            }
        });
        deleteConfirmDialog.show();
    }

    /**
     * Reused across scans. The title uses the adapter's size, for example 12 gives
     * "扫描完成，共扫描到12个音频". It has no buttons and can be closed by back or an outside tap.
     */
    public final void showScanCompleteDialog() {
        if (scanCompleteDialog == null) {
            scanCompleteDialog = new TipDialog(this);
            scanCompleteDialog.setCancelable(true);
        }

        int bottle = fileAdapter.getData().size();
        if (!TextUtils.isEmpty(recoverTitle)) {
            titleTextTwo.setText(recoverTitle + "(" + bottle + ")");
        }

        String content = scanDoneHint + bottle + "个音频";


        scanCompleteDialog.setTitle(content);
        scanCompleteDialog.setContent(editHint);
        scanCompleteDialog.setShowButton(false);
        scanCompleteDialog.show();
    }

    /**
     * A new dialog is built on every call. Its close listener calls onSaveDialogDismissed, which
     * does nothing.
     */
    public final void showSaveSuccessDialog(Context context, String text) {
        saveSuccessDialog = new TipDialog(context);
        saveSuccessDialog.setOnCloseListener(() -> onSaveDialogDismissed());
        saveSuccessDialog.setTitle(text);
        saveSuccessDialog.setContent("音频保存成功，您可在【手机存储/Music/文件中心】目录中查看。");
        saveSuccessDialog.show();
    }

    public static void onSaveDialogDismissed() {

    }


    /**
     * Title-only dialog, built on every call, that reports a deletion.
     */
    public final void showDeleteSuccessDialog(Context context, String msg) {
        TipDialog deleteSuccessDialog = new TipDialog(context);
        deleteSuccessDialog.setTitle(msg);
        deleteSuccessDialog.setContent("");
        deleteSuccessDialog.show();
    }


    @Override
    public void onClick(View v) {
        // Taps that come too quickly after the previous one are dropped.
        if (isFastRepeatClick())
            return;
        //filter
        if (v.getId() == R.id.ll_time_filter || v.getId() == R.id.ll_source_filter || v.getId() == R.id.ll_type_filter
                || v.getId() == R.id.iv_sort_filter || v.getId() == R.id.ll_size_filter || v.getId() == R.id.tv_right_two) {
        } else {
            // Except for the filter triggers and tv_right_two, any tap while a popup is open only
            // closes the popups, and the tapped control does nothing.
            if (hasOpenPopups()) {
                dismissAllPopups();
                return;
            }
        }
        if (v.getId() == R.id.iv_navback || v.getId() == R.id.tv_title
                || v.getId() == R.id.iv_navback_two || v.getId() == R.id.tv_title_two) {
            showExitDialog();
        } else if (v.getId() == R.id.tv_right) {
            // Before the scan finishes, tv_right stops it. The animation and scan stop at once,
            // and a loading dialog stays up for 1000 ms before the filter bar appears, the label
            // turns to "全选" and scanFinished becomes true.
            if (!scanFinished) {
                //停止扫描，显示过滤和恢复按钮
                stopScanAnimation();
                scanViewModel.stopScan();
                showLoadingDialog();
                new android.os.Handler().postDelayed(
                        new Runnable() {
                            public void run() {
                                filterText.setVisibility(View.VISIBLE);
                                searchIcon.setVisibility(View.VISIBLE);
                                ViewAnimUtils.collapse(collapsingToolbar);
                                filterLayout.setVisibility(View.VISIBLE);
                                toolbarTwoLayout.setVisibility(View.VISIBLE);

                                scanStatusText.setText("扫描已停止");
                                rightText.setText("全选");
                                scanFinished = true;
                                dismissLoadingDialog();
                            }
                        },
                        1000);

            } else {
                //全选或者全取消选择音频
                if (ListUtils.isListEmpty(fileAdapter.getData())) {
                    showToast("暂无数据");
                    return;
                }

                allSelected = !allSelected;
                if (allSelected) {
                    rightText.setText("全不选");
                    scanViewModel.selectAll();
                    onImageChecked(null, 0);

                } else {
                    rightText.setText("全选");
                    scanViewModel.unselectAll();
                    onImageChecked(null, 0);
                }
            }
        } else if (v.getId() == R.id.tv_right_two){
            // Same toggle for the second toolbar's label. It shares allSelected with tv_right but
            // changes only its own text.
            if (ListUtils.isListEmpty(fileAdapter.getData())) {
                showToast("暂无数据");
                return;
            }
            allSelected = !allSelected;
            if (allSelected) {
                rightTextTwo.setText("全不选");
                scanViewModel.selectAll();
                onImageChecked(null, 0);
            } else {
                rightTextTwo.setText("全选");
                scanViewModel.unselectAll();
                onImageChecked(null, 0);
            }
        } else if (v.getId() == R.id.tv_rescan || v.getId() == R.id.ll_rescan) {
            showRescanDialog();
        } else if (v.getId() == R.id.ll_recover || v.getId() == R.id.ll_recover2) {
            // Operation code 1 goes with the recover buttons, 2 with delete and 3 with share,
            // always with the adapter's full list.
            presenter.prepareOperation(fileAdapter.getData(), 1);
        } else if (v.getId() == R.id.ll_delete) {
            presenter.prepareOperation(fileAdapter.getData(),2);
        } else if (v.getId() == R.id.ll_share) {
            presenter.prepareOperation(fileAdapter.getData(),3);
        } else if (v.getId() == R.id.ll_source_filter) {
            // Every filter popup refuses to open when the view model holds no files.
            if (ListUtils.isListEmpty(scanViewModel.getFileList())) {
                showToast("暂无数据");
                return;
            }
            showSourceFilter();
        } else if (v.getId() == R.id.ll_time_filter) {
            if (ListUtils.isListEmpty(scanViewModel.getFileList())) {
                showToast("暂无数据");
                return;
            }
            showTimeFilter();
        } else if (v.getId() == R.id.ll_size_filter) {
            if (ListUtils.isListEmpty(scanViewModel.getFileList())) {
                showToast("暂无数据");
                return;
            }
            showSizeFilter();

        } else if (v.getId() == R.id.ll_type_filter) {
            if (ListUtils.isListEmpty(scanViewModel.getFileList())) {
                showToast("暂无数据");
                return;
            }
            showTypeFilter();
        } else if (v.getId() == R.id.iv_sort_filter) {
            if (ListUtils.isListEmpty(scanViewModel.getFileList())) {
                showToast("暂无数据");
                return;
            }
            showSortPopup();
        }else if (v.getId() == R.id.iv_search) {
            // The analytics event is sent before the empty check, so taps on an empty list are
            // counted too. Search runs over allFiles, the last scan result, and not over a
            // filtered list.
            AnalyticsHelper.trackEventWithParam(this, "Um_Event_SearchClick", "Um_Key_Frequency", "音频");
            if (ListUtils.isListEmpty(scanViewModel.getFileList())) {
                showToast("暂无数据");
                return;
            }
            if (recoverHelper != null) {
                recoverHelper.showSearchPanel();
                recoverHelper.enterSearch(this,allFiles);
            }
        } else if (v.getId() == R.id.tv_allselec) {
            if (ListUtils.isListEmpty(fileAdapter.getData())) {
                showToast("暂无数据");
                return;
            }
            // Unlike the toolbar toggles, this one also copies the whole adapter list into
            // selectedFiles, or empties it.
            allSelected = !allSelected;
            if (allSelected) {
                selectAllText.setText("全不选");
                scanViewModel.selectAll();
                selectedFiles.clear();
                selectedFiles.addAll(fileAdapter.getData());
                onImageChecked(null, 0);

            } else {
                selectAllText.setText("全选");
                scanViewModel.unselectAll();
                selectedFiles.clear();
                onImageChecked(null, 0);
            }
        } else if (v.getId() == R.id.tv_cancel_edit) {
            selectAllText.setText("全选");
            editMode = false;
            applyEditMode();
        }

    }

    @Override
    public void onDestroy() {
        // The observer is removed by hand because it was added with observeForever. Then the view
        // model and the search helper release their resources.
        scanViewModel.getScanLiveData().removeObserver(scanObserver);
        scanViewModel.release();
        if (recoverHelper != null) {
            recoverHelper.release();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back first leaves edit mode, then closes an open search panel, and only then asks
        // whether to exit. super.onKeyDown is not reached for back presses, so the default back
        // handling does not run here.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (editMode) {
                editMode = false;
                applyEditMode();
                return false;
            }
            if (recoverHelper != null) {
                if (recoverHelper != null && recoverHelper.isSearchVisible()) {
                    // 搜索模式下，不执行退出逻辑
                    recoverHelper.hideSearchPanel();
                    recoverHelper.resetSearch();
                } else {
                    showExitDialog();
                }
            } else {
                showExitDialog();
            }
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Keys missing from the extras fall back to the defaults written here. With no extras at all,
     * the field defaults stay, so listType is 1 and actionText "导出". With extras but no key_type,
     * listType is 0 and actionText becomes "恢复".
     */
    public final void readIntentExtras() {

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {

            //noinspection unchecked
            scanPaths = (List<String>) bundle.getSerializable("key_for_paths");
            recoverTitle = bundle.getString("key_title");
            listType = bundle.getInt("key_type", 0);
            fileType = bundle.getInt("key_file_type", 3);
            darkMode = bundle.getBoolean("key_for_dark", false);
            showFrom = bundle.getBoolean("key_show_from", true);
            sourceType = bundle.getInt("key_source_type", 2);
            childType = bundle.getString("key_child_type", "clear_all");
            if (listType == 0) {
                actionText = "恢复";
            }
        }
    }

    /**
     * Only the fields are refreshed. Titles, button texts and the running scan keep the values
     * they were built with until something reads the fields again.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        readIntentExtras();
    }

    @Override
    public void dismissDialog() {
        if (filterDialog != null) {
            filterDialog.dismiss();
        }
    }

    /**
     * Removes each deleted bean from both the adapter and the view model list, so a later filter
     * does not bring them back. Then it updates the title count, clears the selection, and shows
     * either the empty view or the list. For example, 2 files give "成功删除2个音频".
     */
    @Override
    public void showFileList(List<FileSelectBean> list) {
        String msg = "成功删除" + list.size() + "个音频";
        showErrorCode(0);
        for (FileSelectBean fileSelectBean : list) {
            fileAdapter.remove(fileSelectBean);
            scanViewModel.getFileList().remove(fileSelectBean);
        }
        if (!TextUtils.isEmpty(recoverTitle)) {
            titleTextTwo.setText(recoverTitle + "(" + fileAdapter.getData().size() + ")");
        }
        selectedFiles.clear();
        if (recoverHelper != null) {
            recoverHelper.removeSelectedItems();
        }
        showDeleteSuccessDialog(this, msg);
        if (ListUtils.isListEmpty(fileAdapter.getData())) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Built once with no button labels. Confirming copies selectedFiles with mode 1.
     */
    public final void showStorageHintDialog(List<FileSelectBean> selectList){
        if (storageHintDialog == null) {
            storageHintDialog = new BaseHitDialog(this
                    , "Android 11系统加了分区储存 只能导出到特定目录"
                    , null
                    , null);
        }
        storageHintDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onRightClick() {
                storageHintDialog.dismiss();
                presenter.copyToMediaDirWithProgress(selectedFiles,1);
            }

            @Override
            public void onLeftClick() {
                storageHintDialog.dismiss();
            }
        });
        storageHintDialog.show();
    }

    // ======================== Filter Popup Fields ========================
    public FilteNewTimeSelectDatepicker timePopup;
    public FilteOnlyOneSelectDatepicker sourceFilterPopup;
    public FilteOnlyOneSelectDatepicker sizeFilterPopup;
    public FilteOnlyOneSelectDatepicker typeFilterPopup;
    public FilteSortSelectDatepicker sortPopup;

    /**
     * Builds the source popup once. Each choice maps a group of item ids to a sourceFilterType
     * value and refilters. The three ids of the first group reset the type to 0 and un-highlight
     * the label. An unknown id keeps the previous type but still refilters with the label
     * highlighted.
     */
    public final void showSourceFilter() {
        if (sourceFilterPopup == null) {
            sourceFilterPopup = new FilteOnlyOneSelectDatepicker(this, sourceOptions, new FilteOnlyOneSelectDatepicker.OnOnlyOneSelectListener() {
                @Override
                public void onItemSelected(FilterItem item, int position) {
                    setFilterTextColor(sourceFilterText, true);
                    switch (item.getId()) {
                        case 2021161:
                        case 2021171:
                        case 2021181:
                            setFilterTextColor(sourceFilterText, false);
                            sourceFilterType = 0;
                            break;
                        case 2020172:
                        case 2021162:
                            sourceFilterType = 1;
                            break;
                        case 2021164:
                        case 2021173:
                        case 2021185:
                            sourceFilterType = 2;
                            break;
                        case 2021163:
                            sourceFilterType = 4;
                            break;
                        case 2021183:
                            sourceFilterType = 6;
                            break;
                        case 2021182:
                            sourceFilterType = 7;
                            break;
                        case 2021184:
                            sourceFilterType = 8;
                            break;
                        default:
                            break;
                    }
                    startScan();
                }

                @Override
                public void dismiss() {
                }
            });
            sourceFilterPopup.setOnDismissListener(onDismissListener);
        }

        // A tap on the trigger closes the popup if it is showing; otherwise it opens below
        // filterLayout and closes on an outside touch.
        sourceFilterPopup.setPopupGravity(Gravity.BOTTOM);
        if (sourceFilterPopup.isShowing()) {
            sourceFilterPopup.dismiss();
        } else {
            sourceFilterPopup.setAlignBackground(true);
            sourceFilterPopup.setOutSideTouchable(true);
            sourceFilterPopup.showPopupWindow(filterLayout);
        }
    }

    /**
     * The time popup has two paths: an explicit range sets minTime and maxTime directly, and a
     * preset sets minTime back from the current time. Both refilter.
     */
    public final void showTimeFilter() {
        if (timePopup == null) {
            timePopup = new FilteNewTimeSelectDatepicker(this, new FilteNewTimeSelectDatepicker.OnTimeRangeSelectListener() {
                @Override
                public void onTimeRangeSelected(long startTime, long endTime) {
                    setFilterTextColor(timeFilterText, true);
                    minTime = startTime;
                    maxTime = endTime;
                    startScan();
                }

                @Override
                public void refresh(int timeType) {
                    // 选择时间类型
                    setFilterTextColor(timeFilterText, true);
                    // One day is 86,400,000 ms. A preset of 7 days sets minTime to now −
                    // 604,800,000 and maxTime to now.
                    final long oneDayMillis = 1000 * 60 * 60 * 24;
                    long currentMillis = System.currentTimeMillis();
                    long candidateMinTime = -1;
                    long candidateMaxTime = currentMillis;
                    switch (timeType) {
                        case 2022001:
                            candidateMinTime = 0;
                            setFilterTextColor(timeFilterText, false);
                            break;
                        case 2022002:
                            candidateMinTime = currentMillis - oneDayMillis * 7;
                            break;
                        case 2022003:
                            candidateMinTime = currentMillis - oneDayMillis * 30;
                            break;
                        case 2022004:
                            candidateMinTime = currentMillis - oneDayMillis * 365;
                            break;
                        default:
                            break;
                    }

                    // Only the four known presets change the window. For any other type,
                    // candidateMinTime stays at −1, so the previous window is kept but the list is
                    // still refiltered.
                    if (candidateMinTime >= 0) {
                        minTime = candidateMinTime;
                        maxTime = candidateMaxTime;
                    }
                    startScan();
                }

                @Override
                public void dismiss() {
                }
            });
            timePopup.setOnDismissListener(onDismissListener);
        }

        timePopup.setPopupGravity(Gravity.BOTTOM);
        if (timePopup.isShowing()) {
            timePopup.dismiss();
        } else {
            timePopup.setAlignBackground(true);
            timePopup.setOutSideTouchable(true);
            timePopup.showPopupWindow(filterLayout);
        }
    }

    /**
     * Builds the size popup once. Each option sets byte bounds: 3145728 is 3×1024×1024 and
     * 10485760 is 10×1024×1024, so the ranges are 0–3145728, 3145728–10485760, and above 10485760
     * with -1 as the open upper end.
     */
    public final void showSizeFilter() {
        if (sizeFilterPopup == null) {
            sizeFilterPopup = new FilteOnlyOneSelectDatepicker(this, sizeOptions, new FilteOnlyOneSelectDatepicker.OnOnlyOneSelectListener() {
                @Override
                public void onItemSelected(FilterItem item, int position) {
                    setFilterTextColor(sizeFilterText, true);
                    switch (item.getId()) {
                        case 2021061:
                            setFilterTextColor(sizeFilterText, false);
                            minSize = 0;
                            maxSize = -1;
                            break;
                        case 2021070:
                            minSize = 0;
                            maxSize = 3145728L;
                            break;
                        case 2021071:
                            minSize = 3145728L;
                            maxSize = 10485760L;
                            break;
                        case 2021069:
                            minSize = 10485760L;
                            maxSize = -1;
                            break;
                        default:
                            break;
                    }
                    startScan();
                }

                @Override
                public void dismiss() {
                }
            });
            sizeFilterPopup.setOnDismissListener(onDismissListener);
        }

        sizeFilterPopup.setPopupGravity(Gravity.BOTTOM);
        if (sizeFilterPopup.isShowing()) {
            sizeFilterPopup.dismiss();
        } else {
            sizeFilterPopup.setAlignBackground(true);
            sizeFilterPopup.setOutSideTouchable(true);
            sizeFilterPopup.showPopupWindow(filterLayout);
        }
    }

    /**
     * Builds the type popup once. Each item id selects one lowercase extension string, or "全部" for
     * the reset option, which also un-highlights the label.
     */
    public final void showTypeFilter() {
        if (typeFilterPopup == null) {
            typeFilterPopup = new FilteOnlyOneSelectDatepicker(this, typeOptions, new FilteOnlyOneSelectDatepicker.OnOnlyOneSelectListener() {
                @Override
                public void onItemSelected(FilterItem item, int position) {
                    setFilterTextColor(typeFilterText, true);
                    switch (item.getId()) {
                        case 2025001:
                            fileTypeFilter = "全部";
                            setFilterTextColor(typeFilterText, false);
                            break;
                        case 2025002:
                            fileTypeFilter = "mp3";
                            break;
                        case 2025003:
                            fileTypeFilter = "wav";
                            break;
                        case 2025004:
                            fileTypeFilter = "m4a";
                            break;
                        case 2025005:
                            fileTypeFilter = "aac";
                            break;
                        case 2025006:
                            fileTypeFilter = "amr";
                            break;
                        default:
                            break;
                    }
                    startScan();
                }

                @Override
                public void dismiss() {
                }
            });
            typeFilterPopup.setOnDismissListener(onDismissListener);
        }

        typeFilterPopup.setPopupGravity(Gravity.BOTTOM);
        if (typeFilterPopup.isShowing()) {
            typeFilterPopup.dismiss();
        } else {
            typeFilterPopup.setAlignBackground(true);
            typeFilterPopup.setOutSideTouchable(true);
            typeFilterPopup.showPopupWindow(filterLayout);
        }
    }

    /**
     * Builds the sort popup once and maps its item ids to sortType −1 through 3. No label color
     * changes. It opens under rightTextTwo with background color 0 instead of under the filter
     * bar.
     */
    public final void showSortPopup() {
        if (sortPopup == null) {
            sortPopup = new FilteSortSelectDatepicker(this, sortOptions, new FilteSortSelectDatepicker.OnSortSelectListener() {
                @Override
                public void onSortSelected(FilterItem item, int position) {
                    switch (item.getId()) {
                        case 2023001:
                            sortType = -1;
                            break;
                        case 2023002:
                            sortType = 0;
                            break;
                        case 2023003:
                            sortType = 1;
                            break;
                        case 2023004:
                            sortType = 2;
                            break;
                        case 2023005:
                            sortType = 3;
                            break;
                        default:
                            break;
                    }
                    startScan();
                }

                @Override
                public void dismiss() {
                }
            });
            sortPopup.setOnDismissListener(onDismissListener);
        }

        sortPopup.setPopupGravity(Gravity.BOTTOM);
        if (sortPopup.isShowing()) {
            sortPopup.dismiss();
        } else {
            sortPopup.setAlignBackground(true);
            sortPopup.setOutSideTouchable(true);
            sortPopup.setBackgroundColor(0);
            sortPopup.showPopupWindow(rightTextTwo);
        }
    }


    /**
     * Makes the checkboxes behave like radio buttons: the chosen box stays as it is and becomes
     * unclickable, so it cannot be unchecked, and every other box is unchecked and made clickable.
     */
    public void updateCheckBoxes(CheckBox selCb, List<CheckBox> checkBoxes) {
        for (CheckBox cb : checkBoxes) {
            if (cb == selCb) {
                cb.setClickable(false);
                continue;
            }
            cb.setChecked(false);
            cb.setClickable(true);
        }
    }

    /**
     * Hands the current scanPaths to the view model and starts scanning. Its progress comes back
     * through scanObserver.
     */
    public void restartScan() {
        showScanAnimation();
        scanViewModel.setScanPaths(scanPaths);
        scanViewModel.scan();
    }

    /**
     * Swaps to the looping scan animation and cancels the finish animation if it is still playing.
     */
    public final void showScanAnimation() {
        scanAnimView.setVisibility(View.VISIBLE);

        scanDoneAnimView.setVisibility(View.GONE);

        scanAnimView.setImageAssetsFolder("images");
        scanAnimView.setAnimation("scan_anim.json");
        scanAnimView.setCacheComposition(true);
        scanAnimView.loop(true);
        scanAnimView.playAnimation();

        if (scanDoneAnimView != null) {
            if (scanDoneAnimView.isAnimating()) {
                scanDoneAnimView.cancelAnimation();
            }
        }
    }

    /**
     * Cancels the scan animation and plays the finish animation in its place.
     */
    public final void stopScanAnimation() {
        if (scanAnimView != null) {
            if (scanAnimView.isAnimating()) {
                scanAnimView.cancelAnimation();
            }
        }
        showStopAnimation();
    }

    /**
     * scanDoneAnimView never has loop set here.
     */
    public final void showStopAnimation() {
        scanAnimView.setVisibility(View.GONE);
        scanDoneAnimView.setVisibility(View.VISIBLE);
        scanDoneAnimView.setImageAssetsFolder("images");
        scanDoneAnimView.setAnimation("scan_finsh_anim.json");
        scanDoneAnimView.playAnimation();
    }

    /**
     * Long press works only once the scan has ended. During a scan it returns false and does
     * nothing.
     */
    private boolean onFileItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        if (scanViewModel.isScanEnded()) {
            editMode = !editMode; // 切换多选模式
            applyEditMode(); // 更新编辑模式状态
            return !editMode; // 退出多选时消费长按，松手后不再打开文件
        }
        return false;
    }

    /**
     * Re-applies every view that depends on editMode and moves coordinatorLayout below editLayout
     * in edit mode, or below filterLayout otherwise. selectedFiles and the highlighted row are
     * cleared on entry and on exit. Leaving the mode also unselects everything and zeroes the
     * counters.
     */
    public final void applyEditMode() {
        rightTextTwo.setVisibility(editMode ? View.VISIBLE : View.GONE);
        fileAdapter.setEditMode(editMode);
        selectedFiles.clear();
        fileAdapter.setSelectedPosition(-1);
        fileOpView.setVisibility(editMode ? View.VISIBLE : View.GONE);
        editLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
        toolbarTwoLayout.setVisibility(editMode ? View.GONE : View.VISIBLE);
        filterLayout.setVisibility(editMode ? View.GONE : View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) coordinatorLayout.getLayoutParams();
        layoutParams.addRule(RelativeLayout.BELOW, editMode ? editLayout.getId() : filterLayout.getId());
        coordinatorLayout.setLayoutParams(layoutParams);
        if (!editMode) {
            scanViewModel.unselectAll();
            allSelected = false;
            selectedFiles.clear();
            showErrorCode(0);

        }
        longClickHintLayout.setVisibility(editMode ? View.GONE : View.VISIBLE);
    }

    /**
     * A tap first closes any open popup and is used up. In edit mode it flips the bean's flag and
     * syncs the selection. Otherwise it opens the file.
     */
    private void onFileItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (hasOpenPopups()){
            dismissAllPopups();
            return;
        }
        FileSelectBean fileSelectBean = (FileSelectBean) adapter.getItem(position);
        if (fileSelectBean == null) {
            return;
        }
        if (editMode) {
            fileSelectBean.setSelected(!fileSelectBean.isSelected());
            adapter.notifyItemChanged(position);
            onFileSelect(fileSelectBean,position);
        } else {
            // A file counts as protected when its absolute path contains any entry of
            // EncryptedDirs.PATHS. Only protected files with the amr extension are refused; other
            // files open normally.
            List<String> endFix = new ArrayList<>(Arrays.asList(EncryptedDirs.PATHS));
            boolean needPass = false;
            for (String filex : endFix) {
                if (fileSelectBean.getFile().getAbsolutePath().contains(filex)) {
                    needPass = true;
                }
            }
            if (FileUtils.getFileExtension(fileSelectBean.getFile().getAbsolutePath()).toUpperCase().equals("AMR") && needPass) {
                ToastUtils.showToast("该音频已加密，不能播放");
            } else {
                openFileWithApp(fileSelectBean.getFile());
            }

        }
    }

    /**
     * Mirrors the bean's flag into selectedFiles and then hands the adapter's whole list to
     * presenter.deleteFiles.
     */
    @Override
    public void onFileSelect(FileSelectBean fileSelectBean,int position) {
        if (fileSelectBean.isSelected()) {
            selectedFiles.add(fileSelectBean);
        } else {
            if (selectedFiles.contains(fileSelectBean)) {
                selectedFiles.remove(fileSelectBean);
            }
        }
        presenter.deleteFiles(fileAdapter.getData());
    }



    @Override
    public boolean isSelectMode(){
        // Always reports false to the adapter.
        return false;
    }

    @Override
    public AppCompatActivity getHostActivity(){
        return this;
    }

    /**
     * The helper is created on first use. It receives the file's name, its absolute path and an
     * empty third argument.
     */
    public void openFileWithApp(File file) {
        if (fileOpHelper == null) {
            fileOpHelper = new FileActionHelper(AudioRecoverListNewActivity.this);
        }
        fileOpHelper.openFile(file.getName(), file.getAbsolutePath(),"");
    }

    /**
     * Ignores the list. It flips allSelected and sets both toolbar labels to match.
     */
    @Override
    public void showImages(List<ImageInfo> list) {
        allSelected = !allSelected;
        if (allSelected) {
            rightText.setText("全不选");
            rightTextTwo.setText("全不选");
        } else {
            rightText.setText("全选");
            rightTextTwo.setText("全选");
        }
    }

    // Nothing calls this select check; showSortedFiles below shows the filter results.
    public void showSortedFilesHint(List<FileSelectBean> sortFiles) {
        // A null or empty list only shows a prompt naming actionText.
        if (ListUtils.isListEmpty(sortFiles)) {
            showToast("请先选择要" + actionText + "的音频");
            return;
        }

        if (sortFiles != null) {
            sortFiles.size();
        }
    }

    /**
     * Shows the presenter's filter result. An empty result shows the empty view and clears the
     * adapter at once, while a non-empty one is posted so the adapter updates on the next frame.
     * Counters and title use the result size, for example 7 gives "title(7)". Select-all is reset,
     * and allFiles is left unchanged.
     */
    @Override
    public void showSortedFiles(List<FileSelectBean> filteredFiles) {
        if (ListUtils.isListEmpty(filteredFiles)) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            fileAdapter.updateData(filteredFiles);
        } else {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            try {
                recyclerView.post(() -> updateFileList(filteredFiles));
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        allSelected = false;

        picCountText.setText("" + filteredFiles.size());
        picCountText1.setText("" + filteredFiles.size());
        if (!TextUtils.isEmpty(recoverTitle)) {
            titleTextTwo.setText(recoverTitle + "(" + filteredFiles.size() + ")");
        }
        rightText.setText("全选");
        rightTextTwo.setText("全选");
        // The filtered view starts with nothing selected, and the full list is passed to the
        // presenter again.
        scanViewModel.unselectAll();
        onImageChecked(null, 0);
    }

    /**
     * Runs from the post in showSortedFiles to swap the adapter's data.
     */
    public void updateFileList(List<FileSelectBean> files) {
        fileAdapter.updateData(files);
    }
}

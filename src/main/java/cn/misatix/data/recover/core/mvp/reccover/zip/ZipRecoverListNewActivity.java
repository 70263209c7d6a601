/*
 * Scans device storage for archive files and lists them, so the user can filter, select, open,
 * unzip, share, delete, copy, move or rename them. Intent extras set the scan roots and the page
 * mode. FileScanViewModel scans for the archive suffixes and reports ImageScan states to
 * ScanStateObserver, which drives the progress header, refreshes the list and shows the
 * end-of-scan UI. Filter pickers and selection buttons change fields that are passed to
 * FileOperationPresenter, and the FileOperateView overrides here apply what comes back. Selection
 * lives in three places that are kept in step by hand: each bean's selected flag, selectedItems
 * and allSelected. Each new scan goes through resetScanState and then startScan, and the
 * forever-observer is removed in releaseScanState or onDestroy.
 */
package cn.misatix.data.recover.core.mvp.reccover.zip;

import android.app.AlertDialog;
import app.util3.DeviceInfo;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.InputType;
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
import cn.daltaro.zld.zip.zipcommonlib.core.event.adevent.ShowAdEvent;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ComfirUnzipActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ZipFilePreviewAcivity;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;
import cn.misatix.data.recover.core.R;
import cn.misatix.data.recover.core.mvp.ui.adapter.FileSelectAdapter;
import cn.misatix.data.recover.core.mvp.ui.datepicker.FilteOnlyOneSelectDatepicker;
import cn.misatix.data.recover.core.mvp.ui.datepicker.FilteSortSelectDatepicker;
import cn.misatix.data.recover.core.mvp.ui.datepicker.FilteNewTimeSelectDatepicker;
import cn.misatix.data.recover.core.recover.entity.ImageInfo;
import cn.misatix.data.recover.core.recover.entity.ImageScan;
import cn.misatix.data.recover.core.recover.viewmodel.FileScanViewModel;
import cn.misatix.file.manager.ui.activity.ImportActivity;
import cn.misatix.file.manager.widget.FileManagerOpView;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ArrayUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import dialog.TipDialog;

import app.timefilter.FilterItem;

import constants.MediaExtensions;

import app.dialog.FeedbackDialog;
import app.dialog.PasswordInputDialog;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.util3.FileUtils2;
import app.archive2.ViewAnimUtils;

import app.recover2.AndroidVersionUtils;
import helper.FileFilterUtils;
import app.recover2.FileOperationHelper;

import razerdp.basepopup.BasePopupWindow;

import app.filebrowser.FileOperateContract;
import app.filebrowser.FileOperationPresenter;

import app.util3.AnalyticsHelper;
import common.FooterViewUtils;
import app.util3.ListUtils;
import app.util3.StatusBarUtil;

import app.config.AppConfig;

import search.FileSearchController;

import app.callback2.RecoverSelectListener;

import app.core.AppHolder;

import app.event.RxBus;


/**
 * 压缩包页面
 * 数据恢复->压缩包
 */
public class ZipRecoverListNewActivity extends BaseActivity<FileOperationPresenter>
        implements FileOperateContract.FileOperateView, RecoverSelectListener, View.OnClickListener {

    /**
     * Read from KEY_TYPE. It stays 1 when the intent has no extras at all, but becomes 0 when
     * extras exist without that key. It is passed to openFiles from showUnzipConfirm and to
     * FileSearchController.
     */
    public int listType = 1;
    /**
     * Verb spliced into user texts, e.g. showUnzipConfirm builds "确认导出选中压缩包吗？" and
     * showOperationDone builds "成功导出3个压缩包" for a count of 3.
     */
    public String exportLabel = "导出";
    /**
     * buildBundle writes this key and the next four. key_file_type, key_source_type, key_show_from
     * and key_for_isunzip are only read in readIntentArgs, so an intent built by buildBundle alone
     * gets their defaults: 4, 2, true and false.
     */
    public static final String KEY_FOR_PATHS = "key_for_paths";
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_COLOR_STATUS = "key_for_dark";
    private static final String KEY_TYPE = "key_type";
    private static final String KEY_CHILD_TYPE = "key_child_type";
    /**
     * Filled from KEY_COLOR_STATUS in readIntentArgs and then passed to setLightStatusBar.
     */
    public boolean statusDark;
    /**
     * Chooses the ad event id posted on confirmed exit: 1 posts 6, 3 posts 8, and every other
     * value, including the default 2, posts 7.
     */
    public int sourceType;
    /**
     * Defaults to 4. It is given to FileFilterUtils.initFilterOptions to build the picker options,
     * and to applyFilterWithSource.
     */
    public int fileType;
    public boolean showFrom;
    /**
     * Defaults to "clear_all" when the extra is missing or null. init passes it to setFileType
     * together with "zip".
     */
    public String childFileType;


    /**
     * The cast needs a Serializable list such as ArrayList, or it throws ClassCastException. A
     * null or empty title is allowed, because every place that writes the title checks
     * TextUtils.isEmpty first.
     */
    public static Bundle buildBundle(List<String> selectPaths, String title, int type, boolean statusDark, String childFileType) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_FOR_PATHS, (Serializable) selectPaths);
        bundle.putString(KEY_TITLE, title);
        bundle.putInt(KEY_TYPE, type);
        bundle.putBoolean(KEY_COLOR_STATUS, statusDark);
        bundle.putString(KEY_CHILD_TYPE, childFileType);
        return bundle;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan_list;
    }

    /**
     * These start empty and are filled by FileFilterUtils.initFilterOptions. Each picker is built
     * from one of these list objects when it is first opened.
     */
    public List<FilterItem> sourceFilterOptions = new ArrayList<>();
    public List<FilterItem> timeFilterOptions = new ArrayList<>();
    public List<FilterItem> sizeFilterOptions = new ArrayList<>();
    public List<FilterItem> typeFilterOptions = new ArrayList<>();
    public List<FilterItem> sortOptions = new ArrayList<>();
    /**
     * The current filter criteria, sent together by requestScanList. resetScanState writes back
     * exactly these initial values. A maxSize of -1 is the value this class uses for an open upper
     * end.
     */
    public long minTime = 0;
    public long maxTime = System.currentTimeMillis();
    public long minSize = 0;
    public long maxSize = -1;
    public int sourceFilter = 0;
    /**
     * Passed unchanged to applyFilterWithSource. onPermissionGranted sets it to false in both of
     * its branches.
     */
    public boolean pathScanMode = true;
    public int sortType = -1;
    /**
     * "全部" is the no-type-filter value, written here and in resetScanState. The type picker can
     * switch it to "zip", "7z", "tar", "rar" or "其他".
     */
    public String fileTypeFilter = "全部";
    /**
     * applyEditMode reads this, so each writer sets it first and then calls applyEditMode. It is
     * toggled by long press and by the item's more icon, and cleared by the cancel button and by
     * the back key.
     */
    public boolean editMode = false;
    /**
     * The same list object is handed to FileSearchController and to FileOperationHelper.bind. This
     * class only clears, adds to and removes from it and never reassigns the field, so those
     * holders keep seeing the current selection.
     */
    public List<FileSelectBean> selectedItems = new ArrayList<>();
    /**
     * Read from key_for_isunzip. In this mode, ll_bottom replaces fileManagerOpView as the
     * edit-mode bar, ll_file_head is shown, and edit mode turns on by itself once the scan ends.
     */
    public boolean unzipMode = false;
    public FeedbackDialog feedbackDialog;
    public BaseHitDialog _storageHintDialog;
    public BaseHitDialog _exitDialog;
    public Dialog _filterDialog;
    /**
     * Registered with observeForever in init. The same instance is removed in releaseScanState and
     * onDestroy, which is why it is kept in a field.
     */
    public Observer<ImageScan> fileScanResult = new ScanStateObserver();
    /**
     * The last count handed to showErrorCode.
     */
    public int selectedNum;
    public PasswordInputDialog passwordInputDialog;
    public FileManagerOpView fileManagerOpView;
    /**
     * Scan roots. When it arrives empty, onPermissionGranted replaces it with a single entry for
     * the external storage root.
     */
    public List<String> filesPath = new ArrayList<>();
    public String title = null;
    /**
     * Divisor for the scan percentage in ScanStateObserver, set through setSelectedCount. While it
     * is 0, no progress text is written, which also avoids dividing by zero.
     */
    public int totalCount = 0;
    /**
     * False from resetScanState until the scan ends or is stopped. It decides whether tv_right
     * stops the scan or toggles select-all, and whether the delayed "停止扫描" label is written.
     */
    public boolean mIsTypeScanFinish = false;
    public FileSearchController searchController;
    /**
     * One flag shared by tv_right, tv_right_two, tv_allselec and showImages, each of which flips
     * it. showFileList, showOperationDone and leaving edit mode set it back to false.
     */
    public boolean allSelected = false;
    public boolean isRefresh = true;
    /**
     * Created on first open and then reused. resetScanState sets all five to null, so the next
     * open after a rescan builds fresh pickers with no old selection.
     */
    public FilteOnlyOneSelectDatepicker sourceFilterPicker;
    public FilteNewTimeSelectDatepicker timeFilterPicker;
    public FilteOnlyOneSelectDatepicker typeFilterPicker;
    public FilteSortSelectDatepicker sortPicker;
    public FilteOnlyOneSelectDatepicker sizeFilterPicker;

    /**
     * showSaveSuccess builds a new _saveSuccessDialog every time. _resultDialog is built once,
     * reused, and dismissed by resetScanState.
     */
    public TipDialog _saveSuccessDialog, _resultDialog;

    public AppBarLayout appBarLayout;
    public RelativeLayout toolbar, toolbarTwo;
    public ImageView backImg;
    public TextView titleTxt, selectAllTxt, selectAllTxtTwo, titleTxtTwo;
    public LinearLayout topAndBottomLayout, rescanLayout;
    public LinearLayout recoverLayout;
    public LinearLayout recoverLayout2;
    public ImageView scrollbar;
    public TextView rescanText;
    public LottieAnimationView scanAnimationView, scanFinishAnimView;
    public LinearLayout emptyLayout;
    public TextView recoverText, recoverText2, scanTitle, recoverCountText, shareText, deleteText,
            recoverCountText1;
    public TextView tvSelectItem, tvSelectItem2, tvFilter;

    /**
     * Prefix of the result dialog title. With 12 rows, showScanResult shows "扫描完成，共扫描到12个压缩包".
     */
    public String scanDonePrefix = "扫描完成，共扫描到";
    public String scanHint = "如果您的压缩包较多，可点击右上角【筛选】按钮查找.";
    public ImageView ivSearch;
    public LinearLayout filterLayout;
    public RecyclerView recyclerView;

    public FileSelectAdapter fileAdapter;
    /**
     * The adapter's first data list. On each CHANGE state it is replaced by the view model's list
     * reference, and the search button passes it to enterSearch.
     */
    public List<FileSelectBean> fileImageList = new ArrayList<>();
    /**
     * Raw screen Y of the last scrollbar touch. onScrollbarTouch uses it to turn each move into a
     * delta.
     */
    public float relativeY;
    public TextView tv_percent_str;

    public TextView tv_progress2, tv_selec_num2;
    public CollapsingToolbarLayout collapsingToolbarLayout;
    public TextView tv_sourse_filter, tv_size_filter, tv_time_filter, tv_type_filter;
    public ImageView iv_sourse_filter, iv_time_filter, iv_size_filter, iv_type_filter;
    public ImageView iv_sort_filter;
    public LinearLayout importLayout;
    public FrameLayout frameLayout_data;

    public ImageView iv_bottom_share, iv_bottom_delete;
    public LinearLayout llHintLongClick;
    public LinearLayout ll_bottom, ll_file_head;

    public RelativeLayout rl_edit;
    public TextView tvSelecNum3;
    public TextView tv_allselec;
    public ProgressBar progress;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Both are set in init. Every other method uses fileScanViewModel without a null check, except
     * the CHANGE branch.
     */
    public ViewModelProvider modelProvider;
    public FileScanViewModel fileScanViewModel;

    @Override
    public void inject() {
        // The presenter is created only when none exists, so calling this again keeps the same
        // presenter.
        if (null == presenter) presenter = new FileOperationPresenter();
    }

    @Override
    public void initStatusBar() {
        // readIntentArgs has to run before setLightStatusBar, because statusDark is only filled
        // from the extras.
        StatusBarUtil.setTranslucent(this);
        readIntentArgs();
        setLightStatusBar(statusDark);
    }

    public final void readIntentArgs() {
        // When there are no extras, every field keeps its initializer. When key_for_paths is
        // missing, getSerializable returns null, and onPermissionGranted checks filesPath with
        // ListUtils.isEmpty.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            filesPath = (List<String>) bundle.getSerializable(KEY_FOR_PATHS);
            title = bundle.getString(KEY_TITLE);
            listType = bundle.getInt(KEY_TYPE, 0);
            fileType = bundle.getInt("key_file_type", 4);
            statusDark = bundle.getBoolean(KEY_COLOR_STATUS, false);
            sourceType = bundle.getInt("key_source_type", 2);
            showFrom = bundle.getBoolean("key_show_from", true);
            // The default applies when the key is missing or maps to null.
            childFileType = bundle.getString(KEY_CHILD_TYPE, "clear_all");
            unzipMode = bundle.getBoolean("key_for_isunzip", false);
        }
    }


    @Override
    public void initEventAndData() {
        // The option lists are filled before any picker can be built. initView runs before init
        // because init may go straight into resetScanState, which touches the views. The search
        // controller is built last, because fileManagerOpView is only found inside initView.
        FileFilterUtils.initFilterOptions(fileType, sourceFilterOptions, timeFilterOptions, sizeFilterOptions, typeFilterOptions, sortOptions);
        initView();
        init();
        searchController = new FileSearchController(3, listType, this, presenter, fileManagerOpView, selectedItems);
        if (!AppConfig.isVip()) {
            RxBus.getInstance().post(new PreLoadAdEvent(this));
        }
    }


    public final void init() {
        // The factory supplies the application to FileScanViewModel. The file type and suffix list
        // are set on it here, before onPermissionGranted can call startScan.
        modelProvider = ViewModelProviders.of(this,
                new FileScanViewModel.ImageInfoFactory(AppHolder.getApplication())
        );
        fileScanViewModel = modelProvider.get(FileScanViewModel.class);
        // observeForever is not tied to the activity lifecycle. The observer stays attached until
        // releaseScanState or onDestroy removes it.
        fileScanViewModel.getScanState().observeForever(fileScanResult);
        fileScanViewModel.initScan();
        fileScanViewModel.setFileType("zip", childFileType);
        List<String> type = new ArrayList<>();
        // The "全部" setting scans every suffix in MediaExtensions.ARCHIVE_EXTENSIONS. Otherwise only the single
        // chosen type is scanned, in lower case.
        if (AndroidVersionUtils.getZipFilterType().equals("全部")) {
            type.addAll(ArrayUtils.asArrayList(MediaExtensions.ARCHIVE_EXTENSIONS));
        } else {
            type.add(AndroidVersionUtils.getZipFilterType().toLowerCase());
        }
        fileScanViewModel.setSuffixList(type);
        // Scanning starts at once only when DeviceInfo.hasStoragePermission() allows it. Otherwise it
        // waits on presenter.checkPermission.
        if (DeviceInfo.hasStoragePermission()) {
            // onPermissionGranted is also a FileOperateView override. With or without permission
            // at this moment, the path to a scan runs through the same resetScanState and
            // startScan sequence.
            onPermissionGranted();
        } else {
            presenter.clearSelection();
        }
    }

    /**
     * A true value sets alpha 0.7 and adds FLAG_DIM_BEHIND. A false value restores alpha 1.0 and
     * clears the flag. A null activity does nothing. showExitConfirm calls this with false before
     * showing its dialog.
     */
    public static void setWindowAlpha(AppCompatActivity activity, boolean showAlpha) {
        if (activity != null) {
            if (showAlpha) {
                //更改窗口透明度
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 0.7f;
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                activity.getWindow().setAttributes(lp);
            } else {
                //更改窗口透明度
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1.0f;
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                activity.getWindow().setAttributes(lp);
            }
        }
    }

    @Override
    public void showFiles(List<FileSelectBean> files) {
        // Removes each given bean from the adapter only. fileScanViewModel's list is left
        // unchanged.
        for (FileSelectBean selectBean : files) {
            fileAdapter.remove(selectBean);
        }
    }

    public final void initView() {
        ((TextView) findViewById(R.id.tv_unit)).setText("个");
        ((TextView) findViewById(R.id.tv_unit1)).setText("个");

        collapsingToolbarLayout = findViewById(R.id.collapsingtoolbarLayout);
        // Posted so the height is read after layout; before the first layout pass, getHeight
        // returns 0.
        collapsingToolbarLayout.post(() -> adjustToolbarHeight());
        appBarLayout = findViewById(R.id.app_bar_layout);
        toolbar = findViewById(R.id.rl_toolbar);
        backImg = findViewById(R.id.iv_navback);
        titleTxt = findViewById(R.id.tv_title);
        titleTxtTwo = findViewById(R.id.tv_title_two);
        selectAllTxt = findViewById(R.id.tv_right);
        selectAllTxtTwo = findViewById(R.id.tv_right_two);
        // Stays hidden until applyEditMode makes it visible in edit mode.
        selectAllTxtTwo.setVisibility(View.GONE);
        topAndBottomLayout = findViewById(R.id.ll_top_bottom);
        recoverLayout = findViewById(R.id.ll_recover);
        recoverText = findViewById(R.id.tv_recover);
        scrollbar = findViewById(R.id.scrollbar);
        scanAnimationView = findViewById(R.id.lottieAnimationView);
        scanFinishAnimView = findViewById(R.id.lottieAnimationView2);
        emptyLayout = findViewById(R.id.ll_container_empty);
        scanTitle = findViewById(R.id.tv_scan_status);
        recoverCountText = findViewById(R.id.tv_progress);
        tvSelectItem = findViewById(R.id.tv_selec_num);
        tvSelectItem2 = findViewById(R.id.tv_picNum);

        rescanText = findViewById(R.id.tv_rescan);
        tv_percent_str = findViewById(R.id.tv_percent_str);
        recoverCountText1 = findViewById(R.id.tv_picNum1);
        recoverLayout2 = findViewById(R.id.ll_recover2);
        recoverText2 = findViewById(R.id.tv_recover2);
        shareText = findViewById(R.id.tv_share);
        deleteText = findViewById(R.id.tv_delete);
        ivSearch = findViewById(R.id.iv_search);
        tv_progress2 = findViewById(R.id.tv_progress2);
        tv_selec_num2 = findViewById(R.id.tv_selec_num2);
        progress = findViewById(R.id.progress);
        deleteText.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        tv_sourse_filter = findViewById(R.id.tv_sourse_filter);
        tv_size_filter = findViewById(R.id.tv_size_filter);
        tv_time_filter = findViewById(R.id.tv_time_filter);
        tv_type_filter = findViewById(R.id.tv_type_filter);
        filterLayout = findViewById(R.id.ll_new_filter);
        toolbarTwo = findViewById(R.id.rl_toolbar_two);
        toolbarTwo.setOnClickListener(this);
        frameLayout_data = findViewById(R.id.frameLayout_data);
        frameLayout_data.setOnClickListener(this);
        iv_sourse_filter = findViewById(R.id.iv_source_filter);
        rescanLayout = findViewById(R.id.ll_rescan);
        iv_time_filter = findViewById(R.id.iv_time_filter);
        iv_size_filter = findViewById(R.id.iv_size_filter);
        iv_type_filter = findViewById(R.id.iv_type_filter);
        iv_sort_filter = findViewById(R.id.iv_sort_filter);
        iv_bottom_share = findViewById(R.id.iv_bottom_share);
        iv_bottom_delete = findViewById(R.id.iv_bottom_delete);
        ll_bottom = findViewById(R.id.ll_bottom);
        ll_file_head = findViewById(R.id.ll_file_head);
        llHintLongClick = findViewById(R.id.ll_hit_longclick);
        // The file header row is shown only when the page was opened with key_for_isunzip true.
        ll_file_head.setVisibility(unzipMode ? View.VISIBLE : View.GONE);
        //底部bar
        shareText.setTextColor(getResources().getColor(R.color.text_AEAEAE));
        deleteText.setTextColor(getResources().getColor(R.color.text_AEAEAE));
        tvFilter = findViewById(R.id.tv_filter);
        titleTxt.setOnClickListener(this);
        titleTxtTwo.setOnClickListener(this);
        rescanLayout.setOnClickListener(this);
        iv_sort_filter.setOnClickListener(this);
        findViewById(R.id.ll_source_filter).setOnClickListener(this);
        findViewById(R.id.ll_time_filter).setOnClickListener(this);
        findViewById(R.id.ll_size_filter).setOnClickListener(this);
        findViewById(R.id.ll_type_filter).setOnClickListener(this);
        findViewById(R.id.ll_share).setOnClickListener(this);
        findViewById(R.id.ll_delete).setOnClickListener(this);
        findViewById(R.id.ll_import).setOnClickListener(this);
        ll_bottom.setOnClickListener(this);
        progress.setMax(100);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        importLayout = findViewById(R.id.ll_import);
        if (!unzipMode) {
            importLayout.setVisibility(View.VISIBLE); //如果是去解压页面,隐藏底部”导入“,否则显示”导入“
        }
        if (!TextUtils.isEmpty(title)) titleTxt.setText(title);
        if (!TextUtils.isEmpty(title)) titleTxtTwo.setText(title);
        recoverText.setText("去解压");

        fileAdapter = new FileSelectAdapter();
        fileAdapter.setDelegate(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(ZipRecoverListNewActivity.this));
        recyclerView.setAdapter(fileAdapter);
        // The adapter starts out showing the fileImageList object itself; later updates go through
        // updateData.
        fileAdapter.setNewData(fileImageList);
        fileAdapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
        fileAdapter.setOnItemLongClickListener((adapter, view, position) -> onItemLongPress(adapter, view, position));
        fileAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Tapping the more icon while the scan is stopped toggles edit mode and then marks
                // this row. The order matters: applyEditMode clears selectedItems and sets the
                // selected position to -1, so marking the row first would be wiped out. While
                // scanning, only the row marking happens.
                FileSelectBean itemData = fileAdapter.getItem(position);
                if (view.getId() == R.id.iv_item_more) {
                    if (fileScanViewModel.isScanStopped()) {
                        editMode = !editMode;
                        applyEditMode();
                    }
                    fileAdapter.setSelectedPosition(position);
                    selectedItems.clear();
                    selectedItems.add(itemData);
                }
            }
        });

        findViewById(R.id.iv_navback_two).setOnClickListener(this);
        backImg.setOnClickListener(this);
        selectAllTxt.setOnClickListener(this);
        selectAllTxtTwo.setOnClickListener(this);
        rescanText.setOnClickListener(this);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // The header bar shows once the app bar is collapsed to within 10 px of its range.
                // With a range of 300, an offset of -295 gives 295, which is more than 290, so it
                // shows; at -280 it hides again. isShow stops repeated setVisibility calls.
                float topAndBottomLayoutAlpha = Math.abs(verticalOffset * 1.0f);
                if (!isShow) {
                    if (topAndBottomLayoutAlpha > (appBarLayout.getTotalScrollRange() - 10)) {
                        isShow = true;
                        topAndBottomLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (topAndBottomLayoutAlpha < (appBarLayout.getTotalScrollRange() - 10)) {
                        isShow = false;
                        topAndBottomLayout.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        recoverLayout2.setClickable(false);
        recoverLayout.setClickable(false);
        recoverLayout.setOnClickListener(this);
        recoverLayout2.setOnClickListener(this);
        findViewById(R.id.tv_filter).setOnClickListener(this);
        // Keeps the custom scrollbar thumb in step with list scrolling; syncScrollPosition does
        // the math.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                syncScrollPosition();
            }
        });
        scrollbar.setOnTouchListener((view, motionEvent) -> onScrollbarTouch(view, motionEvent));
        fileManagerOpView = findViewById(R.id.fileManagerOpView);
        // Connects the file-operation bar to the shared selectedItems list. Copy, move, delete and
        // export are passed on to the presenter with the list the helper supplies.
        FileOperationHelper.create().bind(this, fileManagerOpView, selectedItems, new FileOperationHelper.FileOperationListener() {
            @Override
            public void onCopy(List tmpSelecList, String path) {
                presenter.copySelectedFiles(tmpSelecList, path);
            }

            @Override
            public void onMove(List tmpSelecList, String path) {
                presenter.moveSelectedFiles(tmpSelecList, path);
            }

            @Override
            public void onDelete(List tmpSelecList) {
                presenter.deleteWithDialog(tmpSelecList);
            }

            @Override
            public void onRename(String newName) {
                // With nothing selected, nothing happens. Otherwise the first selected file keeps
                // its folder and extension: /sdcard/a/b.zip renamed to "c" becomes
                // /sdcard/a/c.zip. The bean gets the new File, and its row is redrawn.
                if (selectedItems.size() < 1) return;
                File oldFile = selectedItems.get(0).getFile();
                File newFile = new File(oldFile.getParent() + File.separator + newName + "."
                        + FileUtils2.getFileExtension(oldFile.getPath()));
                FileSelectBean itemBean = selectedItems.get(0);
                // The row index comes from indexOf on the adapter data, so the bean has to be the
                // instance held in the adapter list.
                int index = fileAdapter.getData().indexOf(itemBean);
                itemBean.setFile(newFile);
                fileAdapter.notifyItemChanged(index);
            }

            @Override
            public void onRecover(List tmpSelecList) {
                //导出
                presenter.openFiles(tmpSelecList, 1);
            }
        });
        // The edit-mode bar views are looked up here, before applyEditMode can first run.
        rl_edit = findViewById(R.id.rl_edit);
        tvSelecNum3 = findViewById(R.id.tv_selec_num_3);
        tv_allselec = findViewById(R.id.tv_allselec);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        findViewById(R.id.tv_allselec).setOnClickListener(this);
        findViewById(R.id.tv_cancel_edit).setOnClickListener(this);

        // Starts the looping scan animation while the page is built, before any scan state
        // arrives.
        showScanAnimation();
    }

    @Override
    public void showEmptyView() {

    }

    /**
     * 只可以单选
     */
    public void setSingleChecked(CheckBox ck, List<CheckBox> group) {
        // Leaves ck as it is but makes it unclickable, so it cannot be unchecked. Every other box
        // in the group is unchecked and made clickable again.
        for (CheckBox c : group) {
            if (c == ck) {
                ck.setClickable(false);
                continue;
            }
            c.setChecked(false);
            c.setClickable(true);
        }
    }

    /**
     * Does not clear earlier results. Both callers, onPermissionGranted and the rescan confirm,
     * run resetScanState first.
     */
    public void startScan() {
        showScanAnimation();
        fileScanViewModel.setScanPaths(filesPath);
        filesPath.toString();
        fileScanViewModel.startScan();
    }

    @Override
    public boolean isSelectMode() {
        // Always false for this page.
        return false;
    }

    public final void finishScanAnimation() {
        boolean isValidAnim = scanAnimationView != null;
        // Stops the looping scan animation, if it is running, before the one-shot finish animation
        // replaces it.
        if (isValidAnim && scanAnimationView.isAnimating()) {
            scanAnimationView.cancelAnimation();
        }
        showScanFinishAnimation();
    }

    public final void showScanAnimation() {
        scanAnimationView.setVisibility(View.VISIBLE);
        scanFinishAnimView.setVisibility(View.GONE);
        // Loads scan_anim.json with its images from the "images" assets folder, caches the
        // composition, and loops until finishScanAnimation cancels it.
        scanAnimationView.setImageAssetsFolder("images");
        scanAnimationView.setAnimation("scan_anim.json");
        scanAnimationView.setCacheComposition(true);
        scanAnimationView.loop(true);
        scanAnimationView.playAnimation();
        if (scanFinishAnimView != null && scanFinishAnimView.isAnimating()) {
            scanFinishAnimView.cancelAnimation();
        }

    }

    /**
     * Whether topAndBottomLayout is currently shown. The app bar offset listener uses it to change
     * visibility only when the state flips.
     */
    public boolean isShow = false;

    public final void showScanFinishAnimation() {
        // Swaps the views and plays scan_finsh_anim.json once; loop is not set here.
        scanAnimationView.setVisibility(View.GONE);
        scanFinishAnimView.setVisibility(View.VISIBLE);
        scanFinishAnimView.setImageAssetsFolder("images");
        scanFinishAnimView.setAnimation("scan_finsh_anim.json");
        scanFinishAnimView.playAnimation();
    }

    public void refreshView() {

    }

    @Override
    public void onPermissionGranted() {
        // Both branches clear pathScanMode. An empty path list scans the whole external storage
        // root; otherwise the given paths are kept.
        if (ListUtils.isEmpty(filesPath)) {
            pathScanMode = false;
            filesPath = new ArrayList<>();
            filesPath.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        } else {
            pathScanMode = false;
        }
        // Runs presenter.removePaths on the path list first, then clears the old state, then
        // starts the scan.
        presenter.removePaths(filesPath);
        resetScanState();
        startScan();

    }

    @Override
    public void showCount(int count) {

    }

    @Override
    public AppCompatActivity getHostActivity() {
        return ZipRecoverListNewActivity.this;
    }

    public final void requestScanList() {
        // Every picker callback updates its own field and then calls this, so each re-filter sends
        // all criteria together: sort, time range, size range, type, path mode, file type and
        // source, over the view model's full unfiltered list.
        presenter.applyFilterWithSource(
                fileScanViewModel.getFileList(),
                sortType,
                minTime,
                maxTime,
                minSize,
                maxSize,
                fileTypeFilter,
                pathScanMode,
                fileType,
                sourceFilter,
                "zip"
        );
    }

    /**
     * 时间筛选
     */
    public final void showTimeFilter() {
        // Each picker is built once and reused until resetScanState clears it. Opening an already
        // visible picker closes it instead.
        if (timeFilterPicker == null) {
            timeFilterPicker = new FilteNewTimeSelectDatepicker(this, new FilteNewTimeSelectDatepicker.OnTimeRangeSelectListener() {
                @Override
                public void onTimeRangeSelected(long minTimeIn, long maxTimeIn) {
                    setTextSelected(tv_time_filter, true);
                    minTime = minTimeIn;
                    maxTime = maxTimeIn;
                    requestScanList();
                }

                @Override
                public void refresh(int id) {
                    setTextSelected(tv_time_filter, true);
                    long now = System.currentTimeMillis();

                    // Every case sets maxTime to now. 2022002, 2022003 and 2022004 set minTime to
                    // now minus 7, 30 and 365 days; 7 days is 604800000 ms. 2022001 returns to the
                    // whole range from 0 and clears the highlight. Any other id keeps the old
                    // range but still re-filters.
                    switch (id) {
                        case 2022001:
                            setTextSelected(tv_time_filter, false);
                            minTime = 0;
                            maxTime = now;
                            break;
                        case 2022002:
                            minTime = now - TimeUnit.DAYS.toMillis(7);
                            maxTime = now;
                            break;
                        case 2022003:
                            minTime = now - TimeUnit.DAYS.toMillis(30);
                            maxTime = now;
                            break;
                        case 2022004:
                            minTime = now - TimeUnit.DAYS.toMillis(365);
                            maxTime = now;
                            break;
                    }
                    requestScanList();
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
            timeFilterPicker.showPopupWindow(filterLayout);
        }
    }

    /**
     * 大小筛选
     */
    public final void showSizeFilter() {
        if (sizeFilterPicker == null) {
            sizeFilterPicker = new FilteOnlyOneSelectDatepicker(this, sizeFilterOptions, new FilteOnlyOneSelectDatepicker.OnOnlyOneSelectListener() {
                @Override
                public void onItemSelected(FilterItem item, int position) {
                    setTextSelected(tv_size_filter, true);
                    // Ranges are in bytes: 2021066 gives 0 to 1048576 (1 MiB), 2021067 gives 1 to
                    // 5 MiB, 2021068 gives 5 to 10 MiB, and 2021069 gives 10 MiB with no upper
                    // end. 2021061 resets to the full range and clears the highlight.
                    int filterId = item.getFilterId();
                    if (filterId != 2021061) {
                        switch (filterId) {
                            case 2021066:
                                minSize = 0;
                                maxSize = 1048576L;
                                break;
                            case 2021067:
                                minSize = 1048576L;
                                maxSize = 5242880L;
                                break;
                            case 2021068:
                                minSize = 5242880L;
                                maxSize = 10485760L;
                                break;
                            case 2021069:
                                minSize = 10485760L;
                                maxSize = -1;
                                break;
                        }
                    } else {
                        setTextSelected(tv_size_filter, false);
                        minSize = 0;
                        maxSize = -1;
                    }
                    requestScanList();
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
            sizeFilterPicker.showPopupWindow(filterLayout);
        }
    }

    /**
     * 排序
     */
    public final void showSortFilter() {
        if (sortPicker == null) {
            sortPicker = new FilteSortSelectDatepicker(this, sortOptions, new FilteSortSelectDatepicker.OnSortSelectListener() {
                @Override
                public void onSortSelected(FilterItem item, int position) {
                    // Maps ids 2023001 to 2023005 onto sortType -1, 0, 1, 2 and 3. -1 is also the
                    // initial and reset value. An unknown id leaves sortType unchanged but still
                    // re-filters.
                    switch (item.getFilterId()) {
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
                    }
                    requestScanList();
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
        if (sortPicker.isShowing()) {
            sortPicker.dismiss();
        } else {
            sortPicker.setAlignBackground(true);
            sortPicker.setOutSideTouchable(true);
            sortPicker.setBackgroundColor(0);
            // Unlike the other pickers, this one hangs from selectAllTxtTwo and has a transparent
            // background.
            sortPicker.showPopupWindow(selectAllTxtTwo);
        }
    }

    /**
     * 来源筛选
     */
    public final void showSourceFilter() {
        if (sourceFilterPicker == null) {
            sourceFilterPicker = new FilteOnlyOneSelectDatepicker(this, sourceFilterOptions, new FilteOnlyOneSelectDatepicker.OnOnlyOneSelectListener() {
                @Override
                public void onItemSelected(FilterItem item, int position) {
                    setTextSelected(tv_sourse_filter, true);
                    // 2021191 restores the default sourceFilter of 0 and clears the highlight. The
                    // other ids set the codes 7, 6, 9 and 2, which go to applyFilterWithSource
                    // without change.
                    switch (item.getFilterId()) {
                        case 2021191:
                            setTextSelected(tv_sourse_filter, false);
                            sourceFilter = 0;
                            break;

                        case 2021192:
                            sourceFilter = 7;
                            break;

                        case 2021193:
                            sourceFilter = 6;
                            break;
                        case 2021194:
                            sourceFilter = 9;
                            break;
                        case 2021195:
                            sourceFilter = 2;
                            break;
                    }
                    requestScanList();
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
            sourceFilterPicker.showPopupWindow(filterLayout);
        }
    }

    /**
     * 类型筛选
     */
    public final void showTypeFilter() {
        if (typeFilterPicker == null) {
            typeFilterPicker = new FilteOnlyOneSelectDatepicker(this, typeFilterOptions, new FilteOnlyOneSelectDatepicker.OnOnlyOneSelectListener() {
                @Override
                public void onItemSelected(FilterItem item, int position) {
                    setTextSelected(tv_type_filter, true);
                    // 2026001 returns to "全部" and clears the highlight. The other ids store the
                    // literal type string that requestScanList sends.
                    switch (item.getFilterId()) {
                        case 2026001:
                            setTextSelected(tv_type_filter, false);
                            fileTypeFilter = "全部";
                            break;

                        case 2026002:
                            fileTypeFilter = "zip";
                            break;
                        case 2026003:
                            fileTypeFilter = "7z";
                            break;

                        case 2026004:
                            fileTypeFilter = "tar";
                            break;
                        case 2026005:
                            fileTypeFilter = "rar";
                            break;
                        case 2026006:
                            fileTypeFilter = "其他";
                            break;
                    }
                    requestScanList();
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
            typeFilterPicker.showPopupWindow(filterLayout);
        }
    }

    /**
     * The highlight color marks a filter that is narrowed; the unselect color marks the default.
     */
    public final void setTextSelected(TextView txt, boolean isSelected) {
        if (isSelected) {
            txt.setTextColor(getResources().getColor(R.color.text_piceker_select));
        } else {
            txt.setTextColor(getResources().getColor(R.color.text_piceker_unselect));
        }
    }

    @Override
    public void onFinish() {
        // The dialog is built once and cannot be cancelled by the user, so it stays open until
        // dismissDialog closes it.
        if (_filterDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_filter, null);
            _filterDialog = new AlertDialog.Builder(this)
                    .setView(view)
                    .create();
            _filterDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
            _filterDialog.setCancelable(false);
        }
        _filterDialog.show();
    }

    @Override
    public void showFileList(List<FileSelectBean> data) {
        // With an empty list, the empty view shows and the adapter gets the empty list at once. A
        // non-empty list is applied in a post to the RecyclerView, so the adapter update runs
        // after the current frame. The try only covers the post call, not the posted code.
        if (ListUtils.isEmpty(data)) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            fileAdapter.updateData(data);
        } else {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            try {
                recyclerView.post(() -> {
                    updateAdapterList(data);
                });
            } catch (Exception ArrayUtils) {
                ArrayUtils.printStackTrace();
            }
        }
        // A new list makes any earlier select-all state stale, so labels, counts and the view
        // model selection are reset. onImageChecked then sends the adapter data to the presenter.
        allSelected = false;
        tvSelectItem2.setText("" + data.size());
        recoverCountText1.setText("" + data.size());
        if (!TextUtils.isEmpty(title)) titleTxtTwo.setText(title + "(" + data.size() + ")");
        selectAllTxt.setText("全选");
        selectAllTxtTwo.setText("全选");
        fileScanViewModel.unselectAll();
        onImageChecked(null, 0);
    }

    /**
     * Raw List so the lambda in showFileList can pass its data straight through.
     */
    private void updateAdapterList(List data) {
        fileAdapter.updateData(data);
    }

    /**
     * Only written while mIsTypeScanFinish is false; see resetScanState.
     */
    private void setStopScanText() {
        selectAllTxt.setText("停止扫描");
    }

    public final void resetRefreshFlag() {
        isRefresh = true;
    }

    /**
     * Saves the measured header height in ViewAnimUtils for its expand and collapse calls.
     */
    private void adjustToolbarHeight() {
        ViewAnimUtils.setToolbarHeight(collapsingToolbarLayout.getHeight());
    }

    public final void syncScrollPosition() {
        // When all content fits, the thumb is pinned to the top. Otherwise the offset is scaled to
        // the thumb's travel: with range 5000, extent 1000, thumb 100 and offset 2000, travel is
        // 900 and Y = 900 / 4000 * 2000 = 450.
        int range = recyclerView.computeVerticalScrollRange();
        int extent = recyclerView.computeVerticalScrollExtent();
        int offset = recyclerView.computeVerticalScrollOffset();

        if (range <= extent) {
            scrollbar.setY(0);
            return;
        }
        int barScrollHeight = extent - scrollbar.getHeight();
        scrollbar.setY(barScrollHeight * 1.0f / (range - extent) * offset);
    }

    /**
     * This maps a thumb drag back to list scrolling with the inverse ratio of syncScrollPosition.
     * With range 5000, extent 1000 and thumb 100, a 9 px drag gives destY = 4000 / 900 * 9 = 40
     * px.
     */
    public final void scrollRecyclerView(float y) {
        //正在计算布局时不滚动
        if (recyclerView.isComputingLayout()) {
            return;
        }

        //此为整个RecyclerView内容的总高度
        int totalContentHeight = recyclerView.computeVerticalScrollRange();
        //此为RecyclerView显示区域的高度
        int rvDisplayHeight = recyclerView.computeVerticalScrollExtent();
        //按照比例计算出当前滑动距离，将内容放大统一滚动
        int destY = (int) ((totalContentHeight - rvDisplayHeight) * 1f / (rvDisplayHeight - scrollbar.getHeight()) * y);

        try {
            //将滑动距离转换为滚动行数
            int rows = destY / fileAdapter.getItemHeight();
            // Fewer than 40 rows scroll smoothly by pixels. Larger jumps move straight to the
            // first visible position plus rows, to avoid a long smooth scroll.
            if (Math.abs(rows) < 40) {
                recyclerView.scrollBy(0, destY);

            } else {
                LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
                int position = llm.findFirstVisibleItemPosition();
                recyclerView.scrollToPosition(position + rows);
            }
        } catch (Exception ArrayUtils) {
            ArrayUtils.printStackTrace();
        }
    }

    public final void releaseScanState() {
        // The observer is removed before stopScan, so no state emitted while stopping reaches this
        // activity, which is closing.
        fileScanViewModel.getScanState().removeObserver(fileScanResult);
        fileScanViewModel.stopScan();
        if (null != fileAdapter) {
            fileAdapter.notifyDataSetChanged();
        }
    }

    public final void resetScanState() {
        // Returns every counter, progress view and filter field to its initial value, so a rescan
        // starts with no leftover filters.
        recoverCountText.setText("0");
        tv_progress2.setText("已扫描到0%");
        progress.setProgress(0);
        sourceFilter = 0;
        minTime = 0;
        maxTime = System.currentTimeMillis();
        minSize = 0;
        maxSize = -1;
        sortType = -1;
        fileTypeFilter = "全部";
        // The pickers cache their options and selection, so dropping them makes the next open show
        // the defaults again.
        sourceFilterPicker = null;
        sizeFilterPicker = null;
        typeFilterPicker = null;
        timeFilterPicker = null;
        sortPicker = null;
        mIsTypeScanFinish = false;
        // The "停止扫描" label is written 200 ms later, unless the scan has already finished. While
        // mIsTypeScanFinish is false, tv_right acts as the stop button.
        selectAllTxt.postDelayed(() -> {
            if (!mIsTypeScanFinish) {
                setStopScanText();
            }
        }, 200);
        scanTitle.setText("正在扫描中");
        // Old results are cleared from the view model first; the notifyDataSetChanged below then
        // redraws the adapter.
        fileScanViewModel.clearData();
        if (null != fileAdapter) {
            // Removes the 100 dp footer that showScanResult adds, so footers do not pile up over
            // repeated scans.
            fileAdapter.removeAllHeaderView();
            fileAdapter.removeAllFooterView();
            fileAdapter.notifyDataSetChanged();
        }
        recyclerView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        // Filter, search and the second toolbar stay hidden while scanning; ScanStateObserver
        // brings them back on END_SCAN or STOP.
        tvFilter.setVisibility(View.GONE);
        ivSearch.setVisibility(View.GONE);
        filterLayout.setVisibility(View.GONE);
        toolbarTwo.setVisibility(View.GONE);
        collapsingToolbarLayout.setVisibility(View.VISIBLE);
        ViewAnimUtils.expand(collapsingToolbarLayout);
        tvSelectItem.setText("");
        tvSelectItem.setVisibility(View.GONE);
        tv_selec_num2.setVisibility(View.GONE);
        // Count 0 puts every selection indicator and bottom button back in its unselected look.
        showErrorCode(0);
        fileScanViewModel.unselectAll();
        if (null != fileAdapter) {
            fileAdapter.setCount(0);
        }
        // Closes a result dialog left open from the previous scan.
        if (null != _resultDialog) {
            _resultDialog.dismissPopup();
        }
        resetRefreshFlag();
    }


    @Override
    public void showFeedbackSuccess() {
        showToast("非常感谢您的反馈，我们将努力改善！");
    }

    @Override
    public void showOperationDone(int selectedCount) {
        // With 3 files this gives "成功导出3个压缩包".
        String content1 = "成功" + exportLabel + selectedCount + "个压缩包";
        //恢复全选状态
        if (selectAllTxt.getText().toString().equals("全不选")) {
            selectAllTxt.setText("全选");
        }
        if (selectAllTxtTwo.getText().toString().equals("全不选")) {
            selectAllTxtTwo.setText("全选");
        }
        allSelected = false;
        showErrorCode(0);

        // Clears the selected flag on every row in the adapter and redraws only the rows that
        // changed. The search controller and selectedItems are then cleared too, so all three
        // selection stores agree.
        for (int i = 0; i < fileAdapter.getData().size(); i++) {
            FileSelectBean fileSelectBean = fileAdapter.getData().get(i);
            if (fileSelectBean != null && fileSelectBean.isSelected()) {
                fileSelectBean.setSelected(false);
                fileAdapter.notifyItemChanged(i);
            }
        }
        if (null != searchController) {
            searchController.clearCheckedItems();
        }
        selectedItems.clear();
        showSaveSuccess(this, content1);

    }

    @Override
    public void onFileSelect(FileSelectBean fileSelectBean, int position) {
        // Keeps selectedItems in step with one bean's flag, which the caller has just toggled. The
        // add has no duplicate check, so this must be called once per toggle.
        if (fileSelectBean.isSelected()) {
            selectedItems.add(fileSelectBean);
        } else if (selectedItems.contains(fileSelectBean)) {
            selectedItems.remove(fileSelectBean);
        }
        // After each change, the whole adapter data list goes to presenter.deleteFiles, the same
        // call onImageChecked makes.
        presenter.deleteFiles(fileAdapter.getData());
    }

    @Override
    public void showImages(List<ImageInfo> list) {
        // The assignment inside the condition flips allSelected first, so the labels show the new
        // state: "全不选" after turning it on.
        if (allSelected = !allSelected) {
            selectAllTxt.setText("全不选");
            selectAllTxtTwo.setText("全不选");

        } else {
            selectAllTxt.setText("全选");
            selectAllTxtTwo.setText("全选");
        }
    }

    @Override
    public void showPaths(List<String> paths) {

    }

    @Override
    public void showProgressText(String text, int num) {

    }

    /**
     * 打开压缩包
     */
    @Override
    public void showSelectedFiles(List<FileSelectBean> tmpSelecList) {

        // Every list that arrives here goes through the confirm dialog before openFiles.
        showUnzipConfirm(tmpSelecList);
    }

    @Override
    public void showMovableFiles(List<FileSelectBean> tmpSelecList) {
        // Only warns when the count is not exactly 1; nothing else happens here.
        if (tmpSelecList.size() != 1) {
            showToast("仅支持分享一个文件");
        }
    }

    /**
     * While a scan is running, a long press does nothing and returns false.
     */
    private boolean onItemLongPress(BaseQuickAdapter ad, View view, int position) {
        //长按进入编辑模式,操作bar
        if (fileScanViewModel.isScanStopped()) {
            editMode = !editMode;
            applyEditMode();
            // Leaving edit mode consumes the press, so no archive opens on release.
            return !editMode;
        }

        return false;
    }


    private void onItemClick(BaseQuickAdapter ad, View view, int position) {
        // In edit mode a tap toggles the row and updates selectedItems. Outside edit mode a tap
        // first closes any open picker.
        FileSelectBean item = (FileSelectBean) ad.getItem(position);
        if (editMode) { //编辑模式下点击数据勾选
            item.setSelected(!item.isSelected());
            ad.notifyItemChanged(position);
            onFileSelect(item, position);
        } else {
            dismissPopups();
            // Check mode turns off opening archives from a tap.
            if (AppConfig.isCheckMode()) {
                return;
            }
            // Passes the archive path and the ComfirUnzipActivity class name to the presenter.
            // showNeedPsd and showTmpUnZipSuc then handle password or preview.
            presenter.unzipAndOpen(item.getFile().getPath(), ComfirUnzipActivity.class.getName());
        }
    }

    private boolean onScrollbarTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The list is disabled during a drag so the thumb and the list do not both react,
                // and is enabled again on up or cancel.
                relativeY = motionEvent.getRawY();
                recyclerView.setEnabled(false);
                break;
            case MotionEvent.ACTION_MOVE:
                // Each move scrolls the list by the scaled delta, then moves the thumb by the raw
                // delta, held between 0 and the list height minus the thumb height. In a 1000 px
                // list with a 100 px thumb at Y 880, a 50 px move sets Y to 900.
                float moveY = motionEvent.getRawY() - relativeY;
                scrollRecyclerView(moveY);
                relativeY = motionEvent.getRawY();
                if (scrollbar.getY() + moveY + scrollbar.getMeasuredHeight() >= recyclerView.getHeight()) {
                    scrollbar.setY(recyclerView.getHeight() - scrollbar.getMeasuredHeight());
                } else if (scrollbar.getY() + moveY <= 0) {
                    scrollbar.setY(0);
                } else {
                    scrollbar.setY(scrollbar.getY() + moveY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                recyclerView.setEnabled(true);
                break;
        }
        // Returns true for every action so the scrollbar keeps the whole gesture.
        return true;
    }

    /**
     * Empty confirm handler for the save-success dialog.
     */
    public static void doNothing() {
    }

    private void onScanStopped() {
        // Runs 200 ms after stopScan from tv_right. It restores the post-scan controls, and
        // setting mIsTypeScanFinish makes tv_right toggle select-all from then on. It also closes
        // the loading dialog that onClick opened.
        tvFilter.setVisibility(View.VISIBLE);
        ivSearch.setVisibility(View.VISIBLE);
        ViewAnimUtils.collapse(collapsingToolbarLayout);
        filterLayout.setVisibility(View.VISIBLE);
        toolbarTwo.setVisibility(View.VISIBLE);
        scanTitle.setText("扫描已停止");
        selectAllTxt.setText("全选");
        mIsTypeScanFinish = true;
        dismissLoadingDialog();
    }

    /**
     * Receives every scan state from the view model. START_SCAN resets the list, CHANGE streams
     * progress and rows, END_SCAN and STOP finish the UI, and ADD_DATA, CHECK and CLICK are
     * ignored.
     */
    public class ScanStateObserver implements Observer<ImageScan> {
        @Override
        public void onChanged(ImageScan imageScan) {
            if (imageScan.getImageScanState() == ImageScan.ImageScanState.START_SCAN) {
                tvFilter.setVisibility(View.GONE);
                ivSearch.setVisibility(View.GONE);
                filterLayout.setVisibility(View.GONE);
                toolbarTwo.setVisibility(View.GONE);
                ViewAnimUtils.expand(collapsingToolbarLayout);
                // The view model data is cleared before the adapter gets its list, so a restarted
                // scan begins from an empty list.
                fileScanViewModel.clearData();
                if (fileAdapter != null) {
                    fileAdapter.notifyDataSetChanged();
                }
                scanTitle.setText("正在扫描中");
                if (fileAdapter != null) {
                    fileAdapter.updateData(fileScanViewModel.getFileList());
                }
            } else if (imageScan.getImageScanState() == ImageScan.ImageScanState.CHANGE) {
                if (fileScanViewModel == null) return;
                //change状态下处理数据
                List<FileSelectBean> filePaths = fileScanViewModel.getFileList();
                // fileImageList now refers to the view model's live list, which is the list the
                // search button gives to the search controller.
                fileImageList = filePaths;
                if (!ListUtils.isEmpty(filePaths)) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                }
                if (fileAdapter != null) {
                    // The adapter is refreshed 200 ms later, with the list captured now.
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshAdapter(filePaths);
                        }
                    }, 200);
                    tvSelectItem2.setText("" + filePaths.size());
                    recoverCountText1.setText("" + filePaths.size());
                    int percent = imageScan.getProgress();
                    // The counts above are written even when totalCount is 0; only the percentage
                    // is skipped.
                    if (totalCount == 0) return;
                    // Integer math gives 37 of 50 as 37 * 100 / 50 = 74. 0 is shown as 1 and
                    // anything 100 or above as 99, so only END_SCAN ever shows 100.
                    percent = percent * 100 / totalCount;
                    percent = percent == 0 ? 1 : percent;
                    percent = percent >= 100 ? 99 : percent;
                    recoverCountText.setText(String.valueOf(percent));
                    tv_progress2.setText("已扫描到" + percent + "%");
                    progress.setProgress(percent);
                }
            } else {
                if (imageScan.getImageScanState() == ImageScan.ImageScanState.ADD_DATA) {

                } else if (imageScan.getImageScanState() == ImageScan.ImageScanState.END_SCAN) {
                    // stopScan is called on natural completion too, so isScanStopped below
                    // reflects the finished scan.
                    fileScanViewModel.stopScan();
                    tvFilter.setVisibility(View.VISIBLE);
                    ivSearch.setVisibility(View.VISIBLE);
                    filterLayout.setVisibility(View.VISIBLE);
                    toolbarTwo.setVisibility(View.VISIBLE);
                    scanTitle.setText("扫描完成");
                    selectAllTxt.setText("全选");
                    selectAllTxtTwo.setText("全选");
                    mIsTypeScanFinish = true;
                    recoverCountText.setText(String.valueOf(100));
                    tv_progress2.setText("已扫描到100%");
                    progress.setProgress(100);
                    int num = fileAdapter.getData().size();
                    if (!TextUtils.isEmpty(title)) {
                        titleTxtTwo.setText(title + "(" + num + ")");
                    }

                    // The result footer and dialog are shown only when the view model reports a
                    // stopped scan.
                    if (fileScanViewModel.isScanStopped()) {
                        ViewAnimUtils.collapse(collapsingToolbarLayout);
                        showScanResult();
                    }
                    finishScanAnimation();
                    llHintLongClick.setVisibility(View.VISIBLE);
                    // The empty view depends on the view model's unfiltered list, not on the
                    // adapter rows.
                    if (ListUtils.isEmpty(fileScanViewModel.getFileList())) {
                        recyclerView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                    }
                    // In unzip mode, edit mode opens 200 ms after the end so the last list refresh
                    // has landed. sortType 2 is stored but not applied until the next
                    // requestScanList.
                    if (unzipMode) {
                        recyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                editMode = true;
                                applyEditMode();
                                sortType = 2;
                            }
                        }, 200);
                    }

                } else if (imageScan.getImageScanState() == ImageScan.ImageScanState.CHECK) {

                } else if (imageScan.getImageScanState() == ImageScan.ImageScanState.CLICK) {

                } else if (imageScan.getImageScanState() == ImageScan.ImageScanState.STOP) {
                    // A user stop gets the same controls as END_SCAN, but keeps the last progress
                    // value and does not change the scan title or select-all labels; onScanStopped
                    // covers those.
                    tvFilter.setVisibility(View.VISIBLE);
                    ivSearch.setVisibility(View.VISIBLE);
                    filterLayout.setVisibility(View.VISIBLE);
                    toolbarTwo.setVisibility(View.VISIBLE);
                    finishScanAnimation();
                    llHintLongClick.setVisibility(View.VISIBLE);
                    int num = fileAdapter.getData().size();
                    if (!TextUtils.isEmpty(title)) {
                        titleTxtTwo.setText(title + "(" + num + ")");
                    }
                    if (fileScanViewModel.isScanStopped()) {
                        ViewAnimUtils.collapse(collapsingToolbarLayout);
                        showScanResult();
                    }
                    if (unzipMode) {
                        recyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                editMode = true;
                                applyEditMode();
                                sortType = 2;
                            }
                        }, 500);
                    }
                }
            }
        }

        /**
         * Pushes one captured snapshot of the view model list into the adapter.
         */
        private void refreshAdapter(List<FileSelectBean> filePaths) {
            fileAdapter.updateData(filePaths);
        }
    }

    @Override
    public void setSelectedCount(int count) {
        // Only sets the divisor for the scan percentage; see totalCount.
        totalCount = count;
    }

    @Override
    public void showErrorCode(int code) {
        // The argument is the number of selected items. A count of 0 or below greys the unzip,
        // share and delete controls. A count of 1 enables all three, and any count above 1 greys
        // share again, since sharing takes only one file. For 2, the labels read "已选择2项" and
        // "(2)".
        selectedNum = code;
        tvSelecNum3.setText("已选择" + code + "项");
        if (null != searchController) {
            searchController.updateSelectionUi(code, this);
        }
        fileAdapter.notifyDataSetChanged();
        if (code <= 0) {
            //未选择状态
            tvSelectItem.setText("");
            tvSelectItem.setVisibility(View.GONE);
            tv_selec_num2.setVisibility(View.GONE);
            recoverText.setTextColor(getResources().getColor(R.color.text_rec_n));
            recoverText2.setTextColor(getResources().getColor(R.color.text_rec_n));
            recoverLayout.setBackgroundResource(R.drawable.shape_filter_bottom_confirm_n);
            recoverLayout2.setBackgroundResource(R.drawable.shape_filter_bottom_confirm_n);
            iv_bottom_share.setImageResource(R.mipmap.ic_filter_bottom_share_unselect);
            iv_bottom_delete.setImageResource(R.mipmap.ic_filter_bottom_delete_unselect);

            deleteText.setTextColor(getResources().getColor(R.color.text_AEAEAE));
            shareText.setTextColor(getResources().getColor(R.color.text_AEAEAE));
        } else {
            tvSelectItem.setVisibility(View.VISIBLE);
            tv_selec_num2.setVisibility(View.VISIBLE);
            recoverText.setTextColor(getResources().getColor(R.color.text_rec_s));
            recoverText2.setTextColor(getResources().getColor(R.color.text_rec_s));
            tvSelectItem.setText("(" + code + ")");
            tv_selec_num2.setText("(" + code + ")");
            recoverLayout.setBackgroundResource(R.drawable.shape_filter_bottom_confirm_s);
            recoverLayout2.setBackgroundResource(R.drawable.shape_filter_bottom_confirm_s);

            deleteText.setTextColor(getResources().getColor(R.color.text_gray_333333));
            iv_bottom_delete.setImageResource(R.mipmap.ic_filter_bottom_delete_select);

            if (code > 1) {
                iv_bottom_share.setImageResource(R.mipmap.ic_filter_bottom_share_unselect);
                shareText.setTextColor(getResources().getColor(R.color.text_AEAEAE));
            } else {
                iv_bottom_share.setImageResource(R.mipmap.ic_filter_bottom_share_select);
                shareText.setTextColor(getResources().getColor(R.color.text_gray_333333));

            }
        }
    }

    /**
     * 分区存储导出提示
     */
    public final void showStorageHint(List<FileSelectBean> files) {
        // Built once and reused; the click listener is replaced on every call.
        if (_storageHintDialog == null) {
            _storageHintDialog = new BaseHitDialog(this, "Android 11系统加了分区储存 只能导出到特定目录", null, null);
        }
        _storageHintDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onRightClick() {
                _storageHintDialog.dismiss();
                // The right button passes the current selectedItems to openFiles with type 1.
                presenter.openFiles(selectedItems, 1);
            }

            @Override
            public void onLeftClick() {
                _storageHintDialog.dismiss();
            }
        });
        _storageHintDialog.show();
    }

    public final void showHintDialog(Context context, String title) {
        // A new dialog is built each time, with the given title and an empty body.
        TipDialog hintPopupWindow = new TipDialog(context);
        hintPopupWindow.setTitleText(title);
        hintPopupWindow.setContentText("");
        hintPopupWindow.showPopup();

    }

    /**
     * 点击重新扫描
     */
    public final void showRescanConfirm() {
        // The dialog is reused. On confirm, the filter highlights are cleared, the option lists go
        // back through initFilterOptions, all scan state is reset, and a fresh scan starts over
        // filesPath.
        if (_rescanDialog == null) {
            _rescanDialog = new BaseHitDialog(mContext, "您确认重新扫描吗？", "取消", "确认");
        }
        _rescanDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onRightClick() {
                _rescanDialog.dismiss();
                //恢复筛选默认状态
                setTextSelected(tv_size_filter, false);
                setTextSelected(tv_time_filter, false);
                setTextSelected(tv_sourse_filter, false);
                setTextSelected(tv_type_filter, false);
                FileFilterUtils.initFilterOptions(fileType, sourceFilterOptions, timeFilterOptions, sizeFilterOptions, typeFilterOptions, sortOptions);
                resetScanState();
                showScanAnimation();
                startScan();
            }

            @Override
            public void onLeftClick() {
                _rescanDialog.dismiss();

            }
        });
        _rescanDialog.show();
    }

    /**
     * 退出前的确认
     */
    public final void showExitConfirm() {
        // The window alpha is restored and every open picker is closed first, so none sits above
        // the exit dialog.
        setWindowAlpha(this, false);
        if (null != sourceFilterPicker && sourceFilterPicker.isShowing()) {
            sourceFilterPicker.dismiss();
        }
        if (null != timeFilterPicker && timeFilterPicker.isShowing()) {
            timeFilterPicker.dismiss();
        }
        if (null != sizeFilterPicker && sizeFilterPicker.isShowing()) {
            sizeFilterPicker.dismiss();
        }
        if (null != typeFilterPicker && typeFilterPicker.isShowing()) {
            typeFilterPicker.dismiss();
        }
        if (null != sortPicker && sortPicker.isShowing()) {
            sortPicker.dismiss();
        }
        if (_exitDialog == null) {
            _exitDialog = new BaseHitDialog(mContext, "退出后再次进入需重新扫描，确认退出吗？", "取消", "确认");
        }
        _exitDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onRightClick() {
                _exitDialog.dismiss();
                // VIP users and check mode skip the ad event. The id depends on sourceType, and
                // every exit with a confirmed dialog still releases the scan and finishes.
                if (!AppConfig.isVip() && !AppConfig.isCheckMode()) {
                    if (sourceType == 1) {
                        RxBus.getInstance().post(new ShowAdEvent(6, "RECOVER_zip"));
                    } else if (sourceType == 3) {
                        RxBus.getInstance().post(new ShowAdEvent(8, "RECOVER_zip"));
                    } else {
                        RxBus.getInstance().post(new ShowAdEvent(7, "RECOVER_zip"));
                    }

                }
                ZipRecoverListNewActivity.this.releaseScanState();
                finish();
            }

            @Override
            public void onLeftClick() {
                _exitDialog.dismiss();

            }
        });
        _exitDialog.show();
    }

    @Override
    public void showDeletedFiles(List<FileSelectBean> list) {
        // A list of 2 gives "成功删除2个压缩包".
        String content = "成功删除" + list.size() + "个压缩包";
        showErrorCode(0);
        for (FileSelectBean selectBean : list) {
            fileAdapter.remove(selectBean);
            // Each bean is removed from both the adapter and the view model list, so a later
            // requestScanList does not bring it back.
            fileScanViewModel.getFileList().remove(selectBean);
        }
        selectedItems.clear();
        if (!TextUtils.isEmpty(title)) {
            titleTxtTwo.setText(title + "(" + fileAdapter.getData().size() + ")");
        }
        if (null != searchController) {
            searchController.removeSelectedItems();
        }
        showHintDialog(this, content);
    }

    public BaseHitDialog _confirmDialog;

    public void showAdConfirm() {

    }

    @Override
    public void showSortedFiles(List<FileSelectBean> files) {
        // A null or empty list only shows a toast; any other list goes to the confirm dialog.
        if (ListUtils.isEmpty(files)) {
            showToast("请先选择要" + exportLabel + "的压缩包");
        } else {
            if (files == null || files.size() <= 0) return;

            showUnzipConfirm(files);
        }
    }

    /**
     * 压缩包类的去解压点击弹框
     *
     * @param files
     */
    public final void showUnzipConfirm(List<FileSelectBean> files) {
        // The dialog is built once, but its text and listener are set on every call, so confirm
        // always opens the files from the latest call, with listType as the open type.
        String tip = "确认" + exportLabel + "选中压缩包吗？";
        if (_confirmDialog == null) {
            _confirmDialog = new BaseHitDialog(mContext, tip, "取消", "确认");
        }
        _confirmDialog.setContent(tip);
        _confirmDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onRightClick() {
                _confirmDialog.dismiss();
                presenter.openFiles(files, listType);
            }

            @Override
            public void onLeftClick() {
                _confirmDialog.dismiss();

            }
        });
        _confirmDialog.show();
    }

    public final void showPasswordInput(String path) {
        // The dialog is reused. Each call clears the field, masks the input as a password, and
        // passes the show-password flag true to the field.
        if (passwordInputDialog == null) {
            passwordInputDialog = new PasswordInputDialog(this);
        }
        MyXeditText passwordInput = passwordInputDialog.getPasswordInput();
        passwordInput.setText("");
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
        passwordInput.setShowPwd(true);
        passwordInputDialog.setCallback(new PasswordInputDialog.PasswordDialogListener() {
            @Override
            public void onSkip() {
                passwordInputDialog.dismissDialog();
            }

            @Override
            public void onConfirm(String code) {
                // The trimmed text is read from the field. When it is blank, a toast appears and
                // the dialog stays open; otherwise the dialog closes and the path and password go
                // to previewZipWithPassword.
                String password = passwordInput.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    showToast(getString(cn.misatix.file.manager.R.string.toast_password_empty));
                    return;
                }
                passwordInputDialog.dismissDialog();
                presenter.previewZipWithPassword(path, password);
            }
        });
        passwordInputDialog.showDialog();
    }

    public final void showSaveSuccess(Context context, String title) {
        // A new dialog replaces the field on every call; its confirm button only closes it.
        _saveSuccessDialog = new TipDialog(context);

        _saveSuccessDialog.setOnConfirmListener(() -> doNothing());
        _saveSuccessDialog.setTitleText(title);
        _saveSuccessDialog.setContentText("压缩包保存成功，您可在【手机存储/Documents/文件中心】目录中查看。");
        _saveSuccessDialog.showPopup();
    }

    /**
     * 扫描结束后的结果提示
     */
    public final void showScanResult() {
        // A 100 dp spacer footer keeps the last rows clear of the bottom bar; resetScanState
        // removes it before the next scan.
        fileAdapter.addFooterView(FooterViewUtils.createSpace(this, ConvertUtils.dp2px(100.0F)));
        if (_resultDialog == null) {
            _resultDialog = new TipDialog(this);
            _resultDialog.setOutsideDismiss(true);
        }
        int size = fileAdapter.getData().size();
        if (!TextUtils.isEmpty(title)) {
            titleTxtTwo.setText(title + "(" + size + ")");
        }
        _resultDialog.setTitleText(scanDonePrefix + size + "个压缩包");
        _resultDialog.setContentText(scanHint);
        // Back cannot close the result dialog, but a touch outside can.
        _resultDialog.setBackPressEnable(false);
        _resultDialog.showPopup();
    }

    @Override
    public void showCopyFiles(List<String> copypath) {
        // Clears the flag on each selected bean and redraws its row, then empties the selection.
        // The rows themselves stay.
        for (FileSelectBean selectBean : selectedItems) {
            selectBean.setSelected(false);
            fileAdapter.notifyItemChanged(fileAdapter.getData().indexOf(selectBean));
        }
        selectedItems.clear();
    }

    @Override
    public void showDelFile() {
        // Removes the selected rows from the adapter only, then empties the selection.
        for (FileSelectBean selectBean : selectedItems) {
            fileAdapter.remove(selectBean);
        }
        selectedItems.clear();
    }


    @Override
    public void showMoveFiles(List<String> movepath) {
        // Moved files leave this list the same way deleted ones do in showDelFile.
        for (FileSelectBean selectBean : selectedItems) {
            fileAdapter.remove(selectBean);
        }
        selectedItems.clear();
    }

    @Override
    public void showNeedPsd(String unZipFilePath) {
        showPasswordInput(unZipFilePath);
    }

    @Override
    public void showTmpUnZipSuc(String zipPath, String unZipFilePath, boolean isNeedPsd) {
        // Opens the preview page with the archive path, the temporary extract path and the
        // password flag, then finishes this page.
        Bundle bundle = new Bundle();
        bundle.putString("key_unzip_path", zipPath);
        bundle.putString("key_tmp_unzip_path", unZipFilePath);
        bundle.putBoolean("key_is_need_psd", isNeedPsd);
        startActivity(ZipFilePreviewAcivity.class, bundle);
        finish();

    }

    public BaseHitDialog _rescanDialog;

    @Override
    public void showPage(List<FileSelectBean> tmpSelecList, int type) {
        // Type 3 is share and type 2 is delete, the same codes onClick passes to prepareOperation;
        // every other type is export. Empty lists stop with a toast, and only non-VIP users reach
        // the confirm dialog from here.
        if (type == 3) {
            if (ListUtils.isEmpty(tmpSelecList)) {
                showToast("请先选择需要分享的文件");
                return;
            }
            if (tmpSelecList.size() != 1) {
                showToast("仅支持分享一个文件");
            }
        } else if (type == 2) {
            if (ListUtils.isEmpty(tmpSelecList)) {
                showToast("请先选择需要删除的文件");
                return;
            }
        } else {
            if (ListUtils.isEmpty(tmpSelecList)) {
                showToast("请先选择要" + exportLabel + "的文件");
                return;
            }
            if (!AppConfig.isVip()) {
                showUnzipConfirm(tmpSelecList);
            }
        }
    }

    /**
     * 进入编辑模式
     */
    public final void applyEditMode() {
        // Applies the current editMode. Each call clears selectedItems and the marked row, so
        // callers that want a marked row set it afterwards.
        selectAllTxtTwo.setVisibility(editMode ? View.VISIBLE : View.GONE);
        fileAdapter.setEditMode(editMode);
        selectedItems.clear();
        fileAdapter.setSelectedPosition(-1);
        // Unzip mode uses ll_bottom as the edit bar, the other mode uses fileManagerOpView; in
        // both modes the import entry is hidden while editing.
        if (unzipMode) {
            ll_bottom.setVisibility(editMode ? View.VISIBLE : View.GONE);
            importLayout.setVisibility(!editMode ? View.VISIBLE : View.GONE);
        } else {
            fileManagerOpView.setVisibility(editMode ? View.VISIBLE : View.GONE);
            importLayout.setVisibility(!editMode ? View.VISIBLE : View.GONE);
        }
        rl_edit.setVisibility(editMode ? View.VISIBLE : View.GONE);//编辑模式顶部操作栏
        toolbarTwo.setVisibility(editMode ? View.GONE : View.VISIBLE);//编辑模式隐藏
        filterLayout.setVisibility(editMode ? View.GONE : View.VISIBLE);//编辑模式隐藏
        // The list is re-anchored below the edit bar or the filter row, whichever is visible, so
        // it never lies under a hidden view.
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) coordinatorLayout.getLayoutParams();
        params.addRule(RelativeLayout.BELOW, editMode ? rl_edit.getId() : filterLayout.getId());
        coordinatorLayout.setLayoutParams(params);
        // Leaving edit mode drops every selection, so no selected row remains once the edit UI is
        // hidden.
        if (!editMode) {
            fileScanViewModel.unselectAll();//取消全部
            allSelected = false;
            selectedItems.clear();
            showErrorCode(0);//更新编辑模式下的title
        }
        llHintLongClick.setVisibility(!editMode ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Filter buttons and tv_right_two manage their own popups. Any other click while a picker
        // is open only closes the pickers, which keeps a tap outside a popup from also firing that
        // view's action.
        if (isFastRepeatClick()) return;
        if (v.getId() == R.id.ll_time_filter ||
                v.getId() == R.id.ll_source_filter ||
                v.getId() == R.id.ll_type_filter ||
                v.getId() == R.id.iv_sort_filter ||
                v.getId() == R.id.ll_size_filter ||
                v.getId() == R.id.tv_right_two) {
            //筛选按钮自己处理弹窗
        } else {
            //消耗弹窗的点击事件
            if (isAnyPopupShowing()) {
                dismissPopups();
                return;
            }
        }
        if (v.getId() == R.id.iv_navback || v.getId() == R.id.tv_title || v.getId() == R.id.iv_navback_two || v.getId() == R.id.tv_title_two) {
            showExitConfirm();

        } else if (v.getId() == R.id.tv_right) {
            // tv_right has two roles: during a scan it stops the scan and shows the loading dialog
            // until onScanStopped runs 200 ms later; after the scan it toggles select-all.
            if (!mIsTypeScanFinish) {
                //停止扫描
                finishScanAnimation();
                fileScanViewModel.stopScan();
                showLoadingDialog();
                new Handler().postDelayed(() -> onScanStopped(), 200);
            } else {
                //全选，全不选
                if (allSelected = !allSelected) {
                    selectAllTxt.setText("全不选");
                    fileScanViewModel.selectAll();
                    onImageChecked(null, 0);
                } else {
                    selectAllTxt.setText("全选");
                    fileScanViewModel.unselectAll();
                    onImageChecked(null, 0);
                }
            }
        } else if (v.getId() == R.id.tv_right_two) {
            if (ListUtils.isEmpty(fileAdapter.getData())) {
                showToast("暂无数据");
                return;
            }

            // Refuses to act on an empty list, then toggles allSelected and updates the view model
            // and the presenter.
            if (allSelected = !allSelected) {
                selectAllTxtTwo.setText("全不选");
                fileScanViewModel.selectAll();
                onImageChecked(null, 0);
            } else {
                selectAllTxtTwo.setText("全选");
                fileScanViewModel.unselectAll();
                onImageChecked(null, 0);
            }


        } else if (v.getId() == R.id.tv_rescan || v.getId() == R.id.ll_rescan) {
            showRescanConfirm();

        } else if (v.getId() == R.id.ll_recover || v.getId() == R.id.ll_recover2) {
            // The selected absolute paths go to ComfirUnzipActivity as one String under
            // key_unzip_path, built by GsonUtils.v. This page then finishes.
            List<File> files = fileAdapter.getSelectedFiles();
            if (ListUtils.isEmpty(files)) {
                showToast("请选择要解压的文件");
                return;
            }
            List<String> selectList = new ArrayList<>();
            for (File file : files) {
                selectList.add(file.getAbsolutePath());
            }
            Bundle bundle = new Bundle();
            bundle.putString("key_unzip_path", GsonUtils.toJson(selectList));
            startActivity(ComfirUnzipActivity.class, bundle);
            finish();

        } else if (v.getId() == R.id.ll_share) {
            // Both pass the whole adapter list and a type code, 3 for share and 2 for delete; the
            // presenter's reply comes back through showPage.
            presenter.prepareOperation(fileAdapter.getData(), 3);
        } else if (v.getId() == R.id.ll_delete) {
            presenter.prepareOperation(fileAdapter.getData(), 2);
        } else if (v.getId() == R.id.ll_source_filter) {
            // Each filter button checks that the view model list has data before it opens a
            // picker.
            if (ListUtils.isEmpty(fileScanViewModel.getFileList())) {
                showToast("暂无数据");
                return;
            }
            showSourceFilter();

        } else if (v.getId() == R.id.ll_time_filter) {
            if (ListUtils.isEmpty(fileScanViewModel.getFileList())) {
                showToast("暂无数据");
                return;
            }
            showTimeFilter();
        } else if (v.getId() == R.id.ll_size_filter) {
            if (ListUtils.isEmpty(fileScanViewModel.getFileList())) {
                showToast("暂无数据");
                return;
            }
            showSizeFilter();
        } else if (v.getId() == R.id.ll_type_filter) {
            if (ListUtils.isEmpty(fileScanViewModel.getFileList())) {
                showToast("暂无数据");
                return;
            }
            showTypeFilter();
        } else if (v.getId() == R.id.iv_sort_filter) {
            if (ListUtils.isEmpty(fileScanViewModel.getFileList())) {
                showToast("暂无数据");
                return;
            }
            showSortFilter();

        } else if (v.getId() == R.id.iv_search) {
            // The click is counted before the empty check, so it is logged even when there is no
            // data.
            AnalyticsHelper.onEvent(this, "Um_Event_SearchClick", "Um_Key_Frequency", "压缩包列表");
            if (ListUtils.isEmpty(fileScanViewModel.getFileList())) {
                showToast("暂无数据");
                return;
            }
            if (null != searchController) {
                searchController.showSearchPanel();
                // Search receives fileImageList, the list last copied from the view model on
                // CHANGE, and the import entry is hidden while searching.
                searchController.enterSearch(this, fileImageList);
                importLayout.setVisibility(View.GONE);
            }
        } else if (v.getId() == R.id.tv_allselec) { //编辑模式 全选
            if (ListUtils.isEmpty(fileAdapter.getData())) {
                showToast("暂无数据");
                return;
            }
            // Unlike tv_right, this button also copies the adapter data into selectedItems or
            // clears it, so edit-mode operations see the full selection.
            if (allSelected = !allSelected) {
                tv_allselec.setText("全不选");
                fileScanViewModel.selectAll();
                selectedItems.clear();
                selectedItems.addAll(fileAdapter.getData());
                onImageChecked(null, 0);
            } else {
                tv_allselec.setText("全选");
                fileScanViewModel.unselectAll();
                selectedItems.clear();
                onImageChecked(null, 0);
            }
        } else if (v.getId() == R.id.tv_cancel_edit) { //编辑模式 取消编辑
            tv_allselec.setText("全选");
            // The label is reset here because applyEditMode does not change tv_allselec.
            editMode = false;
            applyEditMode();
        } else if (v.getId() == R.id.ll_import) {
            // The analytics source label depends on unzipMode.
            AnalyticsHelper.onEvent(this, "Um_Event_NoFindFile", "Um_Key_PageFrom", unzipMode ? "去解压-压缩包" : "文件-压缩包");
            startActivity(ImportActivity.class);
        }
    }

    /**
     * 是否显示了任意popup
     *
     * @return
     */
    public final boolean isAnyPopupShowing() {
        // Checks all five pickers; any that is null counts as not showing.
        boolean showing = false;
        if (null != timeFilterPicker && timeFilterPicker.isShowing()) {
            showing = true;
        }
        if (null != sourceFilterPicker && sourceFilterPicker.isShowing()) {
            showing = true;
        }
        if (null != sizeFilterPicker && sizeFilterPicker.isShowing()) {
            showing = true;
        }
        if (null != typeFilterPicker && typeFilterPicker.isShowing()) {
            showing = true;
        }
        if (null != sortPicker && sortPicker.isShowing()) {
            showing = true;
        }
        return showing;
    }

    /**
     * Closes each picker that exists and is showing; the pickers stay cached.
     */
    public final void dismissPopups() {
        if (null != timeFilterPicker && timeFilterPicker.isShowing()) {
            timeFilterPicker.dismiss();
        }
        if (null != sourceFilterPicker && sourceFilterPicker.isShowing()) {
            sourceFilterPicker.dismiss();
        }
        if (null != sizeFilterPicker && sizeFilterPicker.isShowing()) {
            sizeFilterPicker.dismiss();
        }
        if (null != typeFilterPicker && typeFilterPicker.isShowing()) {
            typeFilterPicker.dismiss();
        }
        if (null != sortPicker && sortPicker.isShowing()) {
            sortPicker.dismiss();
        }
    }


    @Override
    public void onDestroy() {
        // removeObserver does nothing if releaseScanState already removed the observer, so both
        // exit paths can run. The view model and search controller are then released.
        fileScanViewModel.getScanState().removeObserver(fileScanResult);
        fileScanViewModel.release();
        if (null != searchController) {
            searchController.release();
        }
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled on key-down without calling super.onKeyDown. The order is: leave edit
        // mode first, then close an open search, and only then ask to exit.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {

            if (editMode) { //编辑模式下点击返回键，关闭编辑模式
                editMode = false;
                applyEditMode();
            } else {
                if (null != searchController) {
                    if (searchController.isSearchVisible()) {
                        searchController.hideSearchPanel();
                        searchController.resetSearch();
                    } else {
                        showExitConfirm();
                    }
                } else {
                    showExitConfirm();
                }
            }
            // The activity itself does not finish on back; only the exit dialog's confirm calls
            // finish.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the fields from the new extras are updated; no rescan or view refresh starts here.
        setIntent(intent);
        readIntentArgs();
    }

    @Override
    public void showPath(String path) {

    }

    @Override
    public void dismissDialog() {
        // Closes the dialog that onFinish opened; nothing happens if it was never built.
        if (_filterDialog != null) {
            _filterDialog.dismiss();
        }
    }

    @Override
    public void onImageChecked(ImageInfo info, int position) {

        // Called with null and 0 after each select-all change; it sends the whole adapter list to
        // presenter.deleteFiles.
        presenter.deleteFiles(fileAdapter.getData());
    }

    @Override
    public void onImageClick(ImageInfo info, int position) {

    }
}

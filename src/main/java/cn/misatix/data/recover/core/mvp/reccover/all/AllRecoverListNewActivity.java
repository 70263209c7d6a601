/*
 * Drives a file-scan screen: it reads scan roots and filters from the launching Intent, starts a
 * FileScanViewModel scan, and reacts to its ImageScan states through ScanStateObserver to update
 * progress, the live result list and the header animations. When the scan ends or is stopped, it
 * replaces the flat list with six tabbed AllFileNewFrament pages, and most later actions (search,
 * sort, select-all, edit mode) go to the page at currentPage. Edit mode swaps the toolbars for an
 * edit bar and an operation view whose copy, move, delete, rename and recover callbacks go to
 * FileOperationPresenter. initView must run before init, because init can reach resetScanState,
 * which writes to the views.
 */
package cn.misatix.data.recover.core.mvp.reccover.all;

import android.app.Dialog;
import app.util3.DeviceInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.FileSelectBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.HelpDataBean;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.help.HelpDetailActivity;
import cn.daltaro.zld.zip.zipcommonlib.widget.CanNoScollViewPager;
import cn.misatix.data.recover.core.mvp.ui.adapter.FileSelectAdapter;
import cn.misatix.data.recover.core.mvp.ui.datepicker.FilteOnlyOneSelectDatepicker;
import cn.misatix.data.recover.core.mvp.ui.datepicker.FilteSortSelectDatepicker;
import cn.misatix.data.recover.core.mvp.ui.datepicker.FilteNewTimeSelectDatepicker;
import cn.misatix.data.recover.core.recover.entity.ImageInfo;
import cn.misatix.data.recover.core.recover.entity.ImageScan;
import cn.misatix.data.recover.core.recover.viewmodel.FileScanViewModel;
import cn.misatix.file.manager.R;
import cn.misatix.file.manager.widget.FileManagerOpView;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.ArrayUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.xw.repo.XEditText;

import helper.FileActionHelper;
import dialog.TipDialog;

import app.timefilter.FilterItem;

import constants.MediaExtensions;

import app.dialog.FeedbackDialog;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

import app.util3.FileUtils2;
import app.archive2.ViewAnimUtils;

import razerdp.basepopup.BasePopupWindow;

import app.filebrowser.FileOperateContract;
import app.filebrowser.FileOperationPresenter;

import app.util3.StatusBarUtil;
import app.util3.ListUtils;
import app.util3.AnalyticsHelper;

import tabs.TabAdapter;

import search.FileSearchController;

import app.common.FragmentPagerHelper;

import app.recover2.FileOperationHelper;

import app.core.AppHolder;

/**
 * 扫描中显示扫描到的结果列表
 */
public class AllRecoverListNewActivity extends BaseActivity<FileOperationPresenter>
        implements FileOperateContract.FileOperateView, View.OnClickListener {

    /**
     * View references are filled by initView; any method that touches them before initEventAndData
     * runs would hit null.
     */
    public CollapsingToolbarLayout collapsingToolbar;
    public AppBarLayout appBarLayout;
    public RelativeLayout toolbar;
    public ImageView backIcon;
    public TextView titleText;
    public TextView titleTwoText;
    public TextView rightText;
    public TextView rightTwoText;
    public LinearLayout bottomLayout;
    public ImageView scrollbar;
    public LottieAnimationView scanAnimView;
    public LottieAnimationView scanFinishAnimView;
    public LinearLayout emptyLayout;
    public TextView scanStatusText;
    public TextView progressText;
    public TextView picCountText;
    public TextView rescanText;
    public TextView picCountTwoText;
    public ImageView searchIcon;
    public TextView progressText2;
    public TextView selectedCountText2;
    public ProgressBar progressBar;
    public TextView sourceFilterText;
    public TextView sizeFilterText;
    public TextView timeFilterText;
    public TextView typeFilterText;
    public LinearLayout filterLayout;
    public RelativeLayout toolbarTwo;
    public FrameLayout dataFrame;
    public ImageView sourceFilterIcon;
    public LinearLayout rescanLayout;
    public ImageView timeFilterIcon;
    public ImageView sizeFilterIcon;
    public ImageView typeFilterIcon;
    public ImageView sortIcon;
    public ImageView shareIcon;
    public ImageView deleteIcon;
    public TextView filterText;
    public RelativeLayout mainLayout;
    public MagicIndicator magicIndicator;
    public CanNoScollViewPager viewPager;
    /**
     * Tab titles are listed in the same order as the pages in fragments, so index i of one matches
     * index i of the other; both are cleared and rebuilt together in setupTabsAndPagerContent.
     */
    public List<String> tabTitles = new ArrayList<>();
    /**
     * This list is empty until the first END_SCAN or STOP state builds the tabs. Until then
     * getCurrentFragment and the per-fragment loops either throw or do nothing.
     */
    public List<Fragment> fragments = new ArrayList<>();
    /**
     * The field starts at 1, but readIntentArgs overwrites it with 0 when an extras Bundle exists
     * without "key_type". A value of 0 switches actionText to its other label.
     */
    public int scanType = 1;
    public String title = null;
    // 获取所有需要扫描的paths
    public List<String> scanPaths = new ArrayList<>();
    /**
     * Tracks whether the app bar is scrolled to its collapsed end. The offset listener uses it so
     * bottomLayout visibility changes only when the state flips.
     */
    public boolean isTitleCollapsed = false;
    /**
     * Divisor for the scan percentage in the CHANGE branch. While it is 0, the percent update is
     * skipped completely, which also avoids a division by zero.
     */
    public int totalScanCount = 0;
    public boolean isTabSelectAll = false;
    public boolean isAllChecked = false;
    /**
     * The first list given to fileAdapter. The CHANGE branch later points this field at the view
     * model's list, while the adapter gets the same list through updateData.
     */
    public List<FileSelectBean> selectedFiles = new ArrayList<>();
    public boolean isEditMode = false;
    /**
     * Paths of the files the user has picked, with no duplicates (see onFileSelected). The same
     * list object is passed to FileOperationHelper.bind, and onRename and showDelFile read it. The
     * code empties it with clear() and does not assign a new list.
     */
    public List<String> selectedPaths = new ArrayList<>();
    public List<FilterItem> sourceOptions = new ArrayList<>();
    public List<FilterItem> sizeOptions = new ArrayList<>();
    public List<FilterItem> timeOptions = new ArrayList<>();
    public List<FilterItem> typeOptions = new ArrayList<>();
    public List<FilterItem> sortOptions = new ArrayList<>();
    public long pausedTime = 0L;
    public long startTime = System.currentTimeMillis();
    public long lastScanTime = 0L;
    public long lastUpdateTime = -1L;
    public FileSelectAdapter fileAdapter;
    public int progressValue = 0;
    public boolean isFirstLoad = true;
    /**
     * Sort mode passed to the current page: -1 is the default order, and 0 to 3 match the four
     * other options in showSortPopup.
     */
    public int sortType = -1;
    /**
     * Index into fragments for the page shown in the ViewPager. It is updated only in
     * onPageSelected.
     */
    public int currentPage;
    public boolean isSelectable = true;
    public XEditText searchEdit;
    public boolean showFrom;
    /**
     * Verb placed in the success message of showOperationDone; readIntentArgs replaces it when
     * scanType is 0.
     */
    public String actionText = "导出";
    public FilteOnlyOneSelectDatepicker sourcePopup;
    public String currentSourceFilter = "全部";
    public FilteOnlyOneSelectDatepicker sizePopup;
    public FilteNewTimeSelectDatepicker timePopup;
    public FilteOnlyOneSelectDatepicker typePopup;
    public FilteSortSelectDatepicker sortPopup;
    public BaseHitDialog tipDialog;
    public RecyclerView recyclerView;
    public String fileType;
    public String childFileType;
    public Dialog loadingDialog3;
    public FeedbackDialog rescanHelper;
    /**
     * Prefix of the scan-finished dialog text. The file count and a unit suffix are added after it
     * in showScanResultDialogNow.
     */
    public String scanDoneHint = "扫描完成，共扫描到";
    public int totalFileCount;
    public FileActionHelper fileSaver;
    public RelativeLayout searchBar;
    public FileManagerOpView opView;
    public TipDialog saveSuccessDialog;
    public FileSearchController scanHelper;
    public TipDialog scanResultDialog;
    public LinearLayout importLayout;
    public String scanTipHint = "如果您的文件较多，可点击右上角【筛选】按钮查找。";
    public TextView selectedCountText;
    public TextView selectAllText;
    public CoordinatorLayout coordinatorLayout;
    public BaseHitDialog exitDialog;
    public BaseHitDialog storageDialog;
    public BaseHitDialog hintDialog;
    public boolean darkMode;
    public RelativeLayout editBar;
    public LinearLayout longClickHint;
    public LinearLayout fileHeadLayout;
    public FileScanViewModel scanViewModel;
    public ViewModelProvider viewModelProvider;
    public int sourceType;
    public int scanCount;
    /**
     * Kept as a single instance because it is registered with observeForever, which is not tied to
     * the lifecycle. onDestroy must remove this same reference, or the view model keeps calling
     * into a destroyed activity.
     */
    public Observer<ImageScan> scanObserver = new ScanStateObserver();
    /**
     * Raw screen Y of the previous scrollbar touch event, used to work out the per-move delta in
     * onScrollbarTouch.
     */
    public float lastTouchY;

    /**
     * Builds the extras that readIntentArgs expects, using the same keys. The path list is cast to
     * Serializable, so a List implementation that is not Serializable (ArrayList is) fails here
     * with ClassCastException. Dark mode, show-from and source type are not written, so the reader
     * falls back to its defaults for them.
     */
    public static Bundle buildBundle(List<String> listPath, String title, int type, String filetype, String childFileType) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_for_paths", (Serializable) listPath);
        bundle.putString("key_title", title);
        bundle.putInt("key_type", type);
        bundle.putString("key_file_type", filetype);
        bundle.putString("key_child_type", childFileType);
        return bundle;
    }

    /**
     * Dims the whole activity window: true sets alpha 0.7 and adds FLAG_DIM_BEHIND, false restores
     * alpha 1.0 and clears the flag. A null activity is ignored. The attributes are changed and
     * then applied again with setAttributes, because changing the returned object alone does not
     * update the window.
     */
    public static void setWindowDimmed(AppCompatActivity activity, boolean showAlpha) {
        if (activity != null) {
            if (showAlpha) {
                WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
                attributes.alpha = 0.7f;
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                activity.getWindow().setAttributes(attributes);
            } else {
                WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
                attributes.alpha = 1.0f;
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                activity.getWindow().setAttributes(attributes);
            }
        }
    }

    /**
     * Hands the collapsing toolbar's current height to ViewAnimUtils so its expand/collapse
     * animations have a target size. initView posts this call so that it runs after layout; before
     * layout the height would still be 0.
     */
    private void adjustToolbarHeight() {
        int height = collapsingToolbar.getHeight();
        ViewAnimUtils.setToolbarHeight(height);
    }

    /**
     * Turns a finger movement on the custom scrollbar into a list scroll. The drag is scaled by
     * the ratio of scrollable content to the track length. Example: range 5000, extent 1000 and
     * bar height 100 give a factor of 4000/900, so a drag of 9 px scrolls about 40 px. It returns
     * at once while the RecyclerView is computing layout, because scrolling is not allowed during
     * a layout pass.
     */
    public final void scrollListByDelta(float deltaY) {
        if(recyclerView.isComputingLayout()){
            return;
        }
        int contentH = recyclerView.computeVerticalScrollRange();
        int tempExtent = recyclerView.computeVerticalScrollExtent() ;
        int delta = (int) ((contentH - tempExtent) * 1.0f / (tempExtent - scrollbar.getHeight()) * deltaY);
        try {
            // With an item height of 50, a drag of 900 px gives delta 4000 and itemOffset 80. That
            // is 40 or more, so the code jumps by position and does not scroll pixel by pixel.
            // Drags smaller than 40 items use smooth scrollBy. An item height of 0 throws
            // ArithmeticException, which the catch below logs.
            int itemOffset = delta/ fileAdapter.getItemHeight();
            if(Math.abs(itemOffset)<40){
                recyclerView.scrollBy( 0,delta);
            }else{
                int position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                recyclerView.scrollToPosition(position+itemOffset);
            }
        }catch (Exception ArrayUtils){
            ArrayUtils.printStackTrace();
        }


    }

    /**
     * Only flips isEditMode; no views are changed here, unlike enterEditMode or refreshEditMode.
     * Returning false tells the adapter the long click was not consumed.
     */
    private boolean onItemLongPressed(BaseQuickAdapter adapter, View view, int position) {
        isEditMode = !isEditMode;
        return false;
    }

    /**
     * Closes any loading dialog and swaps the looping scan animation for the one-shot finish
     * animation. Both Lottie files load their images from the "images" asset folder.
     */
    public final void showScanFinishAnimation() {
        dismissLoadingDialog();
        scanAnimView.setVisibility(View.GONE);
        scanFinishAnimView.setVisibility(View.VISIBLE);
        scanFinishAnimView.setImageAssetsFolder("images");
        scanFinishAnimView.setAnimation("scan_finsh_anim.json");
        scanFinishAnimView.playAnimation();

    }

    /**
     * Shows the looping scan animation and hides the finish view. The composition is cached, so
     * restarting a scan does not parse the JSON again. A finish animation that is still running is
     * cancelled so the two do not overlap.
     */
    public final void showScanningAnimation() {
        scanAnimView.setVisibility(View.VISIBLE);
        scanFinishAnimView.setVisibility(View.GONE);
        scanAnimView.setImageAssetsFolder("images");
        scanAnimView.setAnimation("scan_anim.json");
        scanAnimView.setCacheComposition(true);
        scanAnimView.loop(true);
        scanAnimView.playAnimation();
        if (scanFinishAnimView != null && scanFinishAnimView.isAnimating()) {
            scanFinishAnimView.cancelAnimation();
        }
    }

    /**
     * Custom drag handler for the scrollbar thumb. DOWN records the start Y and disables the list
     * so it does not handle the same gesture. UP or CANCEL enables it again. MOVE scrolls the list
     * and moves the thumb. Every event returns true, so the thumb keeps receiving the whole
     * gesture.
     */
    private boolean onScrollbarTouch(View v, MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = ev.getRawY();
                recyclerView.setEnabled(false);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                recyclerView.setEnabled(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float currentY = ev.getRawY();
                float deltaY = currentY - lastTouchY;
                scrollListByDelta(deltaY);
                lastTouchY = ev.getRawY();
                // Clamps the thumb inside the list's height. Example: list height 1000, thumb
                // height 100, thumb at 880 and delta 50 gives 1030 >= 1000, so the thumb is pinned
                // at 900. A move past the top pins it at 0.
                if (scrollbar.getY() + deltaY + scrollbar.getMeasuredHeight() >= recyclerView.getHeight()) {
                    scrollbar.setY(recyclerView.getHeight() - scrollbar.getMeasuredHeight());
                    return true;
                } else if (scrollbar.getY() + deltaY <= 0.0f) {
                    scrollbar.setY(0.0f);
                    return true;
                } else {
                    scrollbar.setY(scrollbar.getY() + deltaY);
                    return true;
                }
        }
        return true;
    }

    /**
     * Sends one file's selection state to every tab page, so a file checked on one tab shows as
     * checked on the other tabs that also hold it.
     */
    public void updateFragmentsSelection(FileBean data) {
        for (Fragment fragment : fragments) {
            ((AllFileNewFrament) fragment).showPsdResult(data.getPath(), data.isSelect());
        }
    }

    /**
     * Recounts the selection 200 ms later, so the count shows the current page's checked paths as
     * they are when the Runnable runs, not at call time. The list is rebuilt from the fragment
     * each time, so counts from earlier pages are dropped.
     */
    public void refreshSelectedCount() {
        selectAllText.postDelayed(new Runnable() {
            @Override
            public void run() {
                selectedPaths.clear();
                AllFileNewFrament fragment = (AllFileNewFrament) fragments.get(currentPage);
                selectedPaths.addAll(fragment.getCheckedPaths());
                selectedCountText.setText(getString(R.string.select_length, "" + selectedPaths.size()));
            }
        }, 200L);

    }

    /**
     * Removes every scanned bean whose file path is in the given list. The index steps back after
     * each removal because the following items shift left. Example: removing item 2 of [a,b,c,d]
     * moves d to index 2, and i-- makes the loop test it next. A null list or beans with no file
     * remove nothing.
     */
    @Override
    public void showPaths(List<String> path) {

        for (int i = 0; i < scanViewModel.getFileBeans().size(); i++) {
            FileSelectBean bean = scanViewModel.getFileBeans().get(i);
            if (null != bean && bean.getFile() != null && path != null && path.contains(bean.getFile().getPath())) {
                scanViewModel.getFileBeans().remove(bean);
                i--;
            }

        }
    }

    /**
     * 处理搜索文本修改
     */
    public final void setSearchKeyword(String text) {
        // Filters the current page by the typed text. Non-empty text makes the search bar overlay
        // transparent and unclickable and hides the tab indicator. Clearing the text brings back
        // the dimmed, clickable overlay and the tabs.
        getCurrentFragment().filterByKey(text);
        if (!TextUtils.isEmpty(text)) {
            searchBar.setBackgroundResource(R.color.transparent);
            searchBar.setClickable(false);
            magicIndicator.setVisibility(View.GONE);
        } else {
            searchBar.setBackgroundResource(R.color.color_88000000);
            searchBar.setClickable(true);
            magicIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs before the layout is set up: the window is configured first, then the Intent is read so
     * that darkMode is known before the status bar style is chosen.
     */
    @Override
    public void initWindowAndData() {

        StatusBarUtil.initWindow(this);
        readIntentArgs();
        setLightStatusBar(darkMode);
    }

    @Override
    public int getLayoutId() {
        return cn.misatix.data.recover.core.R.layout.activity_scan_all_list;
    }

    /**
     * Reads the launch extras, using these defaults for missing keys: scanType 0, darkMode false,
     * showFrom true, sourceType 2 and childFileType "clear_all". With no extras Bundle at all,
     * every field keeps its initial value. onNewIntent calls this again but does not start a new
     * scan.
     */
    public final void readIntentArgs() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            scanPaths = (List<String>) bundle.getSerializable("key_for_paths");
            title = bundle.getString("key_title");
            scanType = bundle.getInt("key_type", 0);
            darkMode = bundle.getBoolean("key_for_dark", false);
            showFrom = bundle.getBoolean("key_show_from", true);
            sourceType = bundle.getInt("key_source_type", 2);
            fileType = bundle.getString("key_file_type");
            childFileType = bundle.getString("key_child_type", "clear_all");
            if (scanType == 0) {
                actionText = "恢复";
            }

        }
    }

    /**
     * Creates the scan view model through a factory tied to the application, then attaches the
     * observer before clearing data, so the states set by the calls below are received. The
     * combined archive, image, video, audio and document extension lists are passed to
     * setDirectories. The scan starts only if storage permission is already granted. Otherwise the
     * presenter's selection is cleared and the scan waits for onPermissionGranted.
     */
    public final void init() {
        viewModelProvider = ViewModelProviders.of(this, new FileScanViewModel.ImageInfoFactory(AppHolder.getApplication()));
        scanViewModel = viewModelProvider.get(FileScanViewModel.class);
        scanViewModel.getScanResult().observeForever(scanObserver);
        scanViewModel.clearData();
        scanViewModel.setFilter(fileType, childFileType);
        List<String> pathList = new ArrayList<>();
        pathList.addAll(ArrayUtils.asArrayList(MediaExtensions.ARCHIVE_EXTENSIONS));
        pathList.addAll(ArrayUtils.asArrayList(MediaExtensions.IMAGE_EXTENSIONS));
        pathList.addAll(ArrayUtils.asArrayList(MediaExtensions.VIDEO_EXTENSIONS));
        pathList.addAll(ArrayUtils.asArrayList(MediaExtensions.AUDIO_EXTENSIONS));
        pathList.addAll(ArrayUtils.asArrayList(MediaExtensions.DOCUMENT_EXTENSIONS));
        scanViewModel.setDirectories(pathList);
        if(DeviceInfo.hasStoragePermission()){
            onPermissionGranted();
        }else{
            presenter.clearSelection();
        }
    }

    /**
     * Starts a scan. When no roots were passed, it falls back to the external storage root. The
     * order is fixed: the presenter drops these paths, resetScanState resets the UI and the view
     * model, and startScan then hands over the roots and begins scanning.
     */
    @Override
    public void onPermissionGranted() {
        if (ListUtils.isListEmpty(scanPaths)) {
            isFirstLoad = false;
            scanPaths = new ArrayList<>();
            scanPaths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        } else {
            isFirstLoad = false;
        }
        presenter.removePaths(scanPaths);
        resetScanState();
        startScan();
    }

    /**
     * initView must come before init: init can go straight into resetScanState and startScan,
     * which write to views found in initView.
     */
    @Override
    public void initEventAndData() {
        initView();
        init();
    }

    public final void initView() {

        collapsingToolbar = (CollapsingToolbarLayout) findViewById(cn.misatix.data.recover.core.R.id.collapsingtoolbarLayout);
        // Posted so the height is measured after the first layout pass; measuring it directly here
        // would give 0.
        collapsingToolbar.post(() -> adjustToolbarHeight());
        appBarLayout = findViewById(cn.misatix.data.recover.core.R.id.app_bar_layout);
        toolbar = findViewById(cn.misatix.data.recover.core.R.id.rl_toolbar);
        backIcon = findViewById(cn.misatix.data.recover.core.R.id.iv_navback);
        titleText = findViewById(cn.misatix.data.recover.core.R.id.tv_title);
        titleTwoText = findViewById(cn.misatix.data.recover.core.R.id.tv_title_two);
        rightText = findViewById(cn.misatix.data.recover.core.R.id.tv_right);
        rightTwoText = findViewById(cn.misatix.data.recover.core.R.id.tv_right_two);
        bottomLayout = findViewById(cn.misatix.data.recover.core.R.id.ll_top_bottom);
        scrollbar = findViewById(cn.misatix.data.recover.core.R.id.scrollbar);
        scanAnimView = findViewById(cn.misatix.data.recover.core.R.id.lottieAnimationView);
        scanFinishAnimView = findViewById(cn.misatix.data.recover.core.R.id.lottieAnimationView2);
        emptyLayout = findViewById(cn.misatix.data.recover.core.R.id.ll_container_empty);
        scanStatusText = findViewById(cn.misatix.data.recover.core.R.id.tv_scan_status);
        progressText = findViewById(cn.misatix.data.recover.core.R.id.tv_progress);
        picCountText = findViewById(cn.misatix.data.recover.core.R.id.tv_picNum);
        rescanText = findViewById(cn.misatix.data.recover.core.R.id.tv_rescan);
        picCountTwoText = findViewById(cn.misatix.data.recover.core.R.id.tv_picNum1);
        searchIcon = findViewById(cn.misatix.data.recover.core.R.id.iv_search);
        progressText2 = findViewById(cn.misatix.data.recover.core.R.id.tv_progress2);
        selectedCountText2 = findViewById(cn.misatix.data.recover.core.R.id.tv_selec_num2);
        progressBar = findViewById(cn.misatix.data.recover.core.R.id.progress);
        searchIcon.setOnClickListener(this);
        sourceFilterText = findViewById(cn.misatix.data.recover.core.R.id.tv_sourse_filter);
        sizeFilterText = findViewById(cn.misatix.data.recover.core.R.id.tv_size_filter);
        timeFilterText = findViewById(cn.misatix.data.recover.core.R.id.tv_time_filter);
        typeFilterText = findViewById(cn.misatix.data.recover.core.R.id.tv_type_filter);
        filterLayout = findViewById(cn.misatix.data.recover.core.R.id.ll_new_filter);
        toolbarTwo = findViewById(cn.misatix.data.recover.core.R.id.rl_toolbar_two);
        dataFrame = findViewById(cn.misatix.data.recover.core.R.id.frameLayout_data);
        sourceFilterIcon = findViewById(cn.misatix.data.recover.core.R.id.iv_source_filter);
        rescanLayout = findViewById(cn.misatix.data.recover.core.R.id.ll_rescan);
        timeFilterIcon = findViewById(cn.misatix.data.recover.core.R.id.iv_time_filter);
        sizeFilterIcon = findViewById(cn.misatix.data.recover.core.R.id.iv_size_filter);
        typeFilterIcon = findViewById(cn.misatix.data.recover.core.R.id.iv_type_filter);
        sortIcon = findViewById(cn.misatix.data.recover.core.R.id.iv_sort_filter);
        sortIcon.setOnClickListener(this);
        shareIcon = findViewById(cn.misatix.data.recover.core.R.id.iv_bottom_share);
        deleteIcon = findViewById(cn.misatix.data.recover.core.R.id.iv_bottom_delete);
        filterText = findViewById(cn.misatix.data.recover.core.R.id.tv_filter);
        mainLayout = findViewById(cn.misatix.data.recover.core.R.id.rl_main);
        magicIndicator = findViewById(R.id.magic_indicator);
        viewPager = findViewById(cn.misatix.data.recover.core.R.id.view_pager);
        longClickHint = findViewById(cn.misatix.data.recover.core.R.id.ll_hit_longclick1);
        fileHeadLayout = findViewById(cn.misatix.data.recover.core.R.id.ll_file_head1);
        importLayout = findViewById(cn.misatix.data.recover.core.R.id.ll_import);

        // These views and the filter rows below all share this activity's onClick, which tells the
        // source apart by view id.
        titleText.setOnClickListener(this);
        titleTwoText.setOnClickListener(this);
        rescanLayout.setOnClickListener(this);
        sortIcon.setOnClickListener(this);
        importLayout.setOnClickListener(this);
        findViewById(cn.misatix.data.recover.core.R.id.ll_source_filter).setOnClickListener(this);
        findViewById(cn.misatix.data.recover.core.R.id.ll_time_filter).setOnClickListener(this);
        findViewById(cn.misatix.data.recover.core.R.id.ll_size_filter).setOnClickListener(this);
        findViewById(cn.misatix.data.recover.core.R.id.ll_type_filter).setOnClickListener(this);
        ((TextView) findViewById(cn.misatix.data.recover.core.R.id.tv_unit)).setText("个");
        ((TextView) findViewById(cn.misatix.data.recover.core.R.id.tv_unit1)).setText("个");
        // The percentage written in the observer and in resetScanState is clamped to 0..100, so it
        // fits this maximum.
        progressBar.setMax(100);
        recyclerView = findViewById(cn.misatix.data.recover.core.R.id.recycler_view);


        // The same title goes to both toolbars. The second one later gets a "(count)" suffix when
        // the scan ends.
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
        if (!TextUtils.isEmpty(title)) {
            titleTwoText.setText(title);
        }
        fileAdapter = new FileSelectAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(fileAdapter);
        // The adapter starts with the field's list object; later scan updates come through
        // updateData in the observer.
        fileAdapter.setNewData(selectedFiles);
        fileAdapter.setOnItemLongClickListener((adapter, view, i) -> onItemLongPressed(adapter, view, i));
        fileAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                FileSelectBean bean = fileAdapter.getItem(position);
                if (null == bean) {
                    return;
                }
                // The row's "more" button puts that single file into selectedPaths and marks its
                // row, so operations triggered from the op view act on that file only. It also
                // flips isEditMode without refreshing the edit-mode views.
                if (view.getId() == cn.misatix.data.recover.core.R.id.iv_item_more) {
                    isEditMode = !isEditMode;
                    fileAdapter.setSelectedPosition(position);
                    selectedPaths.clear();
                    selectedPaths.add(bean.getFile().getAbsolutePath());
                }
            }
        });

        findViewById(cn.misatix.data.recover.core.R.id.iv_navback_two).setOnClickListener(this);
        backIcon.setOnClickListener(this);
        rightText.setOnClickListener(this);
        rightTwoText.setOnClickListener(this);
        rescanText.setOnClickListener(this);
        // Shows bottomLayout once the bar is within 10 px of fully collapsed and hides it again
        // below that point. Example: with a scroll range of 300, it shows at an offset over 290
        // and hides under 290. isTitleCollapsed stops the visibility from being set again on every
        // offset event.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                float offset = Math.abs(verticalOffset * 1.0f);
                if (!isTitleCollapsed) {
                    if (offset > appBarLayout.getTotalScrollRange() - 10) {
                        isTitleCollapsed = true;
                        bottomLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (offset < appBarLayout.getTotalScrollRange() - 10) {
                        isTitleCollapsed = false;
                        bottomLayout.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        findViewById(cn.misatix.data.recover.core.R.id.tv_filter).setOnClickListener(this);
        scrollbar.setOnTouchListener((v, ev) -> onScrollbarTouch(v, ev));
        opView = findViewById(cn.misatix.data.recover.core.R.id.fileManagerOpView);
        // Connects the operation view to the selected paths and sends each action to the
        // presenter. Copy and move pass the target directory along. Delete goes through the
        // presenter's confirmation dialog.
        FileOperationHelper.create()
                .bind(this, opView, selectedPaths, new FileOperationHelper.FileOperationListener() {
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
                    public void onRename(String rename) {
                        // Rename acts on the first selected path only and does nothing when none
                        // is selected. The new name keeps the old extension in the same folder.
                        // Example: "/sdcard/a.jpg" renamed to "b" gives "/sdcard/b.jpg". Matching
                        // beans get the new File, and the loop stops at the first null bean.
                        if (selectedPaths.size() < 1) {
                            return;
                        }
                        File file = new File(selectedPaths.get(0));
                        File newFile = new File(file.getParent() + File.separator + rename + "." + FileUtils2.getFileExtension(file.getPath()));
                        for (FileSelectBean bean : scanViewModel.getFileBeans()) {
                            if (null == bean) {
                                return;
                            }
                            if (bean.getFile().getPath().equals(selectedPaths.get(0))) {
                                bean.setFile(newFile);
                            }
                        }
                        // Reloads the current page so it shows the renamed file.
                        getCurrentFragment().initData();
                    }

                    @Override
                    public void onRecover(List tmpSelecList) {
                        // Only String entries are turned into selected beans; other element types
                        // are skipped without notice. The list is then opened with operation code
                        // 1, the same code showExportDialog uses.
                        List<FileSelectBean> list = new ArrayList<>();
                        for (Object o : tmpSelecList) {
                            if (o instanceof String) {
                                String fileStr = (String) o;
                                FileSelectBean bean = new FileSelectBean();
                                File file = new File(fileStr);
                                bean.setFile(file);
                                bean.setSelected(true);
                                list.add(bean);
                            }
                        }
                        presenter.openFiles(list, 1);
                    }
                });
        opView.setScheme(1);
        editBar = findViewById(cn.misatix.data.recover.core.R.id.rl_edit);
        selectedCountText = findViewById(cn.misatix.data.recover.core.R.id.tv_selec_num_3);
        selectAllText = findViewById(cn.misatix.data.recover.core.R.id.tv_allselec);
        coordinatorLayout = findViewById(cn.misatix.data.recover.core.R.id.coordinatorLayout);

        findViewById(cn.misatix.data.recover.core.R.id.tv_allselec).setOnClickListener(this);
        findViewById(cn.misatix.data.recover.core.R.id.tv_cancel_edit).setOnClickListener(this);

        searchEdit = findViewById(cn.misatix.data.recover.core.R.id.searchstock_edit);
        searchBar = findViewById(cn.misatix.data.recover.core.R.id.rel_search_file);
        findViewById(cn.misatix.data.recover.core.R.id.tv_search_right).setOnClickListener(this);
        searchEdit.setOnXTextChangeListener(new XEditText.OnXTextChangeListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (ListUtils.isListEmpty(fragments)) {
                    return;
                }
                setSearchKeyword(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        showScanningAnimation();
    }

    /**
     * Creates the presenter only if the base class has not set one already, so an existing
     * instance is reused.
     */
    @Override
    public void inject() {

        if (presenter == null) {
            presenter = new FileOperationPresenter();
        }
    }

    /**
     * Repeated taps within the base class's fast-click window are dropped before any branch runs,
     * so a quick double tap cannot, for example, open two dialogs.
     */
    @Override
    public void onClick(View v) {
        if (isFastRepeatClick()) {
            return;
        }
        if (v.getId() == cn.misatix.data.recover.core.R.id.tv_sure) {
            // no action
        } else if (v.getId() == cn.misatix.data.recover.core.R.id.iv_navback || v.getId() == cn.misatix.data.recover.core.R.id.tv_title || v.getId() == cn.misatix.data.recover.core.R.id.iv_navback_two || v.getId() == cn.misatix.data.recover.core.R.id.tv_title_two) {
            showExitDialog();

        } else if (v.getId() == cn.misatix.data.recover.core.R.id.tv_right) {
            stopScanAnimation();
            scanViewModel.stopScan();
            if (ListUtils.isListEmpty(fileAdapter.getData())) {
                showToast("暂无数据");
                return;
            }
        } else if (v.getId() == cn.misatix.data.recover.core.R.id.tv_right_two) {
            if (ListUtils.isListEmpty(fileAdapter.getData())) {
                showToast("暂无数据");
                return;
            }

            // Toggles select-all on the current page and sets this label to the opposite action.
            isAllChecked = !isAllChecked;
            applyAllSelection();
            if (isAllChecked) {
                rightTwoText.setText("全不选");
            } else {
                rightTwoText.setText("全选");
            }
        } else if (v.getId() == cn.misatix.data.recover.core.R.id.tv_rescan || v.getId() == cn.misatix.data.recover.core.R.id.ll_rescan) {
            // rescan has no action here
        } else if (v.getId() == cn.misatix.data.recover.core.R.id.ll_recover || v.getId() == cn.misatix.data.recover.core.R.id.ll_recover2) {
            // The three bottom actions pass the adapter's whole list to prepareOperation with
            // codes 1, 2 and 3 for the recover, delete and share ids.
            presenter.prepareOperation(fileAdapter.getData(), 1);
        } else if (v.getId() == cn.misatix.data.recover.core.R.id.ll_delete) {
            presenter.prepareOperation(fileAdapter.getData(), 2);
        } else if (v.getId() == cn.misatix.data.recover.core.R.id.ll_share) {
            presenter.prepareOperation(fileAdapter.getData(), 3);
        } else if (v.getId() == cn.misatix.data.recover.core.R.id.iv_sort_filter) {
            if (ListUtils.isListEmpty(scanViewModel.getFileBeans())) {
                showToast("暂无数据");
                return;
            }
            showSortPopup();
        } else if (v.getId() == cn.misatix.data.recover.core.R.id.tv_allselec) {
            if (ListUtils.isListEmpty(fileAdapter.getData())) {
                showToast("暂无数据");
                return;
            }
            // Same toggle as the toolbar's select-all, but the label here comes from string
            // resources.
            isAllChecked = !isAllChecked;
            applyAllSelection();
            if (!isAllChecked) {
                selectAllText.setText(getString(R.string.all_select));
            } else {
                selectAllText.setText(getString(R.string.all_not_select));
            }
        } else if (v.getId() == cn.misatix.data.recover.core.R.id.tv_cancel_edit) {
            // Leaving edit mode clears the selection on every page, not only the current one.
            selectAllText.setText("全选");
            isEditMode = false;
            refreshEditMode();
            isAllChecked = false;
            for (Fragment fragment : fragments) {
                ((AllFileNewFrament) fragment).setAllSelected(isAllChecked);
            }
        } else if (v.getId() == cn.misatix.data.recover.core.R.id.iv_search) {
            // Opens the search overlay and focuses the field. The keyboard is requested 100 ms
            // later, after focus has settled, because asking for it at once can fail while the
            // view is not yet focused.
            AnalyticsHelper.trackEventWithParam(this, "Um_Event_SearchClick", "Um_Key_Frequency", title);
            searchBar.setBackgroundResource(R.color.color_88000000);
            searchBar.setVisibility(View.VISIBLE);
            searchBar.setClickable(true);
            searchEdit.setFocusable(true);
            searchEdit.requestFocus();
            searchEdit.postDelayed(() -> showSearchKeyboard(), 100L);
        } else if (v.getId() == cn.misatix.data.recover.core.R.id.tv_search_right) {
            // Closing search clears the text and the filter, leaves edit mode, clears the current
            // page's selection and hides the keyboard.
            searchBar.setVisibility(View.GONE);
            searchEdit.setText("");
            getCurrentFragment().filterByKey("");
            isEditMode = false;
            refreshEditMode();
            getCurrentFragment().setEditMode(false);
            getCurrentFragment().setAllSelected(false);
            hideSoftInput(searchEdit);
        } else if (v.getId() == cn.misatix.data.recover.core.R.id.ll_import) {
            AnalyticsHelper.trackEventWithParam(this, "Um_Event_NoFindFile", "Um_Key_PageFrom", title);
            // Opens an import tutorial chosen by the exact screen title; a title that matches no
            // case does nothing.
            switch (title) {
                case "微信":
                    startActivity(HelpDetailActivity.class, HelpDetailActivity.createArgsBundle(new HelpDataBean(cn.misatix.data.recover.core.R.mipmap.item_help_4, cn.misatix.data.recover.core.R.mipmap.help_detail_4,
                            "教程1：微信文件导入", "微信文件导入")));
                    break;
                case "QQ/TIM":
                    startActivity(HelpDetailActivity.class, HelpDetailActivity.createArgsBundle(new HelpDataBean(cn.misatix.data.recover.core.R.mipmap.item_help_5, cn.misatix.data.recover.core.R.mipmap.help_detail_5,
                            "教程2：QQ文件导入", "QQ文件导入")));
                    break;
                case "百度网盘":
                    startActivity(HelpDetailActivity.class, HelpDetailActivity.createArgsBundle(new HelpDataBean(cn.misatix.data.recover.core.R.mipmap.item_help_6, cn.misatix.data.recover.core.R.mipmap.help_detail_6,
                            "教程3：百度网盘导入", "百度网盘导入")));
                    break;
                case "夸克":
                    startActivity(HelpDetailActivity.class, HelpDetailActivity.createArgsBundle(new HelpDataBean(cn.misatix.data.recover.core.R.mipmap.item_help_7, cn.misatix.data.recover.core.R.mipmap.help_detail_7,
                            "教程4：夸克网盘导入", "夸克网盘导入")));
                    break;
                default:
                    break;
            }
        }
    }

    private void showSearchKeyboard() {
        showSoftInput(searchEdit);
    }

    /**
     * Back first leaves edit mode; a second back asks before exiting. Back events never reach
     * super.onKeyDown, so the default finish on back does not happen from here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (isEditMode) {
                isEditMode = false;
                refreshEditMode();
            } else {
                showExitDialog();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stores the new Intent so getIntent returns it, then reloads the fields. Views and the
     * running scan are not updated.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        readIntentArgs();
    }

    /**
     * Required because the observer was added with observeForever: without this removal the view
     * model would keep a reference to the activity after it is destroyed.
     */
    @Override
    public void onDestroy() {
        if (scanViewModel != null) {
            scanViewModel.getScanResult().removeObserver(scanObserver);
        }
        super.onDestroy();
    }

    /**
     * Applies the current isAllChecked to the visible page only, then schedules the delayed count
     * refresh.
     */
    public void applyAllSelection() {
        getCurrentFragment().setAllSelected(isAllChecked);
        refreshSelectedCount();
    }

    /**
     * Applies isEditMode to every page and both toolbars. mainLayout is anchored below the edit
     * bar in edit mode and below toolbarTwo otherwise, so the list is never hidden behind
     * whichever bar is visible. Leaving edit mode clears the search filter, the check-all flag and
     * the selected paths.
     */
    public void refreshEditMode() {
        rightTwoText.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        fileAdapter.setSelectedPosition(-1);
        for (Fragment fragment : fragments) {
            ((AllFileNewFrament) fragment).setEditMode(isEditMode);
        }
        opView.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        importLayout.setVisibility(isEditMode ? View.GONE : View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        toolbarTwo.setVisibility(isEditMode ? View.GONE : View.VISIBLE);
        toolbar.setVisibility(isEditMode ? View.GONE : View.VISIBLE);
        editBar.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
        layoutParams.addRule(RelativeLayout.BELOW, isEditMode ? editBar.getId() : toolbarTwo.getId());
        mainLayout.setLayoutParams(layoutParams);
        if (!isEditMode) {
            getCurrentFragment().filterByKey("");
            selectedCountText.setText(getString(R.string.please_select_file));
            isAllChecked = false;
            selectedPaths.clear();
        }

        longClickHint.setVisibility(isEditMode ? View.GONE : View.VISIBLE);
    }

    /**
     * Like refreshEditMode, but it also sets the flag and resets the select-all label. It does not
     * change importLayout or the adapter's selected row. showDelFile uses it to leave edit mode
     * after a delete.
     */
    public void setEditMode(boolean isEdit) {
        isEditMode = isEdit;
        rightTwoText.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        for (Fragment fragment : fragments) {
            ((AllFileNewFrament) fragment).setEditMode(isEdit);
        }
        opView.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(View.GONE);
        toolbarTwo.setVisibility(isEdit ? View.GONE : View.VISIBLE);
        toolbar.setVisibility(isEdit ? View.GONE : View.VISIBLE);
        editBar.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
        layoutParams.addRule(RelativeLayout.BELOW, isEdit ? editBar.getId() : toolbarTwo.getId());
        mainLayout.setLayoutParams(layoutParams);
        if (!isEdit) {
            getCurrentFragment().filterByKey("");
            selectedCountText.setText(getString(R.string.please_select_file));
            isAllChecked = false;
            selectAllText.setText("全选");
            selectedPaths.clear();
        }
        longClickHint.setVisibility(isEdit ? View.GONE : View.VISIBLE);
    }

    /**
     * Keeps selectedPaths free of duplicates: a path is added only if missing and removed only if
     * present. The label then shows either the please-select hint or the current count.
     */
    public void onFileSelected(FileBean data) {
        if (data.isSelect()) {
            if (!selectedPaths.contains(data.getPath())) {
                selectedPaths.add(data.getPath());
            }
        } else {
            if (selectedPaths.contains(data.getPath())) {
                selectedPaths.remove(data.getPath());
            }
        }

        if (ListUtils.isListEmpty(selectedPaths)) {
            selectedCountText.setText(getString(R.string.please_select_file));
        } else {
            selectedCountText.setText(getString(R.string.select_length, "" + selectedPaths.size()));
        }
    }


    @Override
    public void showTmpUnZipSuc(String zippath, String unZipFilePath, boolean isNeedPsd) {

    }

    @Override
    public void showEmptyView() {

    }

    @Override
    public void hideEmptyView() {

    }

    @Override
    public void onSelectedFilesLoaded(List<FileSelectBean> selectList) {

    }

    @Override
    public void showFiles(List<FileSelectBean> files) {

    }

    @Override
    public void showPage(List<FileSelectBean> select, int opType) {

    }

    @Override
    public void showLoading7() {

    }


    /**
     * The dialog is built once and reused, but its listener is set again on every call, so
     * confirming always opens the list passed to the latest call.
     */
    public final void showExportDialog(List<FileSelectBean> selectList) {
        if (null == storageDialog) {
            storageDialog = new BaseHitDialog(this, "Android 11系统加了分区储存 只能导出到特定目录", null, null);
        }
        storageDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onRightClick() {
                storageDialog.dismiss();
                presenter.openFiles(selectList, 1);
            }

            @Override
            public void onLeftClick() {
                storageDialog.dismiss();
            }
        });
        storageDialog.show();
    }

    public void enterEditMode() {
        isEditMode = true;
        refreshEditMode();
    }

    @Override
    public void showMovableFiles(List<FileSelectBean> selectList) {

    }

    @Override
    public void setSelectedCount(int total) {

    }

    /**
     * Restores full window brightness and closes any open filter or sort popup before showing the
     * confirmation, so no popup is left on top of it. Confirming finishes the activity. Cancelling
     * only closes the dialog.
     */
    public final void showExitDialog() {
        setWindowDimmed(this, false);
        if (sourcePopup != null && sourcePopup.isShowing())
            sourcePopup.dismiss();
        if (timePopup != null && timePopup.isShowing())
            timePopup.dismiss();
        if (sizePopup != null && sizePopup.isShowing())
            sizePopup.dismiss();
        if (typePopup != null && typePopup.isShowing())
            typePopup.dismiss();
        if (sortPopup != null && sortPopup.isShowing())
            sortPopup.dismiss();
        if (exitDialog == null) {
            exitDialog = new BaseHitDialog(mActivity, "退出后再次进入需重新扫描，确认退出吗？", "取消", "确认");
        }
        exitDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onRightClick() {
                exitDialog.dismiss();
                finish();
            }

            @Override
            public void onLeftClick() {
                exitDialog.dismiss();
            }
        });
        exitDialog.show();
    }

    /**
     * The save helper is created on first use and reused. The file's name and absolute path are
     * passed with an empty third argument.
     */
    public void saveToFile(File file) {
        if (fileSaver == null) {
            fileSaver = new FileActionHelper(this);
        }
        fileSaver.saveFile(file.getName(), file.getAbsolutePath(), "");
    }

    /**
     * A new TipDialog is built each time, so the field always points to the latest one.
     */
    public final void showSaveSuccessDialog(Context context, String mainHint) {
        saveSuccessDialog = new TipDialog(context);
        saveSuccessDialog.setConfirmListener(() -> {
            dismissSaveDialog();
        });
        saveSuccessDialog.setMainHint(mainHint);
        saveSuccessDialog.setSubHint("文件保存成功，您可在【手机存储/Documents/文件中心】目录中查看。");
        saveSuccessDialog.show();
    }

    public static void dismissSaveDialog() {
    }

    @Override
    public void showSelectedFiles(List<FileSelectBean> selectList) {

    }

    @Override
    public void showPath(String filepath) {

    }

    /**
     * The count comes from the adapter's data, so it matches what the list showed, and the same
     * number is added to the second title.
     */
    public final void showScanResultDialogNow() {
        if (scanResultDialog == null) {
            scanResultDialog = new TipDialog(this);
            scanResultDialog.setCancelable(true);
        }
        int count = fileAdapter.getData().size();
        if (!TextUtils.isEmpty(title)) {
            titleTwoText.setText(title + "(" + count + ")");
        }
        scanResultDialog.setMainHint(scanDoneHint + count + "个文件");
        scanResultDialog.setSubHint(scanTipHint);
        scanResultDialog.setShowCancel(false);
        scanResultDialog.show();
    }

    public void showFreeExportNum(int watchAdFreeExportNum) {

    }

    /**
     * Built on first use after each resetScanState, which sets sortPopup to null. The five option
     * ids map to sortType -1, 0, 1, 2 and 3 in order. Example: picking id 2023004 sets sortType to
     * 2, which is then sent to the current page. Calling this while the popup is showing closes
     * it.
     */
    public final void showSortPopup() {
        if (sortPopup == null) {
            sortOptions.add(new FilterItem("智能排序", true, 2023001));
            sortOptions.add(new FilterItem("从大到小", false, 2023002));
            sortOptions.add(new FilterItem("从小到大", false, 2023003));
            sortOptions.add(new FilterItem("从新到旧", false, 2023004));
            sortOptions.add(new FilterItem("从旧到新", false, 2023005));
            sortPopup = new FilteSortSelectDatepicker(this, sortOptions, new FilteSortSelectDatepicker.OnSortSelectListener() {
                @Override
                public void onSortSelected(FilterItem bean, int position) {
                    switch (bean.getFilterId()) {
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

                    getCurrentFragment().applyTypeToData(sortType);
                }

                @Override
                public void dismiss() {

                }
            });
            sortPopup.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {

                }
            });

        }
        sortPopup.setPopupGravity(Gravity.BOTTOM);
        if (sortPopup.isShowing()) {
            sortPopup.dismiss();
        } else {
            sortPopup.setAlignBackground(true);
            sortPopup.setOutSideTouchable(true);
            sortPopup.setBackgroundColor(0);
            sortPopup.showPopupWindow(sortIcon);
        }
    }

    @Override
    public void showErrorCode(int num) {

    }

    @Override
    public void dismissDialog() {

    }

    /**
     * Builds the success text from actionText and the count. Example: a count of 3 gives "成功" +
     * actionText + "3个文件". It also resets both select-all labels, the check-all flag, the current
     * page's selection and selectedPaths before showing the dialog.
     */
    @Override
    public void showOperationDone(int progress) {
        String progressHint = "成功" + actionText + progress + "个文件";
        if (rightText.getText().toString().equals("全不选")) {
            rightText.setText("全选");
        }
        if (rightTwoText.getText().toString().equals("全不选")) {
            rightTwoText.setText("全选");
        }
        isAllChecked = false;
        showErrorCode(0);
        getCurrentFragment().setAllSelected(false);
        selectedPaths.clear();
        showSaveSuccessDialog(this, progressHint);
    }

    /**
     * Shows the scanning animation, gives the view model the roots and starts the file walk; the
     * results arrive in ScanStateObserver.
     */
    public void startScan() {
        showScanningAnimation();
        scanViewModel.setScanPaths(scanPaths);
        scanViewModel.scanFiles();
    }

    /**
     * Maps each scan state to UI changes. START_SCAN hides the filters and expands the header.
     * CHANGE refreshes the list, the counts and the percentage. END_SCAN and STOP both build the
     * tab pages and show the final counts. CHECK only redraws the adapter. ADD_DATA and CLICK do
     * nothing.
     */
    public class ScanStateObserver implements Observer<ImageScan> {
        @Override
        public void onChanged(ImageScan imageScan) {
            if (imageScan.getImageScanState() == ImageScan.ImageScanState.START_SCAN) {
                filterText.setVisibility(View.GONE);
                searchIcon.setVisibility(View.GONE);
                filterLayout.setVisibility(View.GONE);
                toolbarTwo.setVisibility(View.GONE);
                collapsingToolbar.setVisibility(View.VISIBLE);
                ViewAnimUtils.expand(collapsingToolbar);
                scanViewModel.reset();
                scanStatusText.setText("正在扫描中");
                if (fileAdapter != null) {
                    fileAdapter.updateData(scanViewModel.getFileBeans());
                }
            } else if (imageScan.getImageScanState() == ImageScan.ImageScanState.CHANGE) {
                List<FileSelectBean> list = scanViewModel.getFileBeans();
                // The adapter refresh is delayed by 200 ms, so several quick CHANGE events each
                // post their own update with the list as it is at that moment.
                selectedFiles = list;
                if(!ListUtils.isListEmpty(list)){
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                }
                if (fileAdapter != null) {
                    recyclerView.postDelayed(() -> refreshAdapter(list), 200L);
                    picCountText.setText("" + list.size());
                    picCountTwoText.setText("" + list.size());
                    int progress = imageScan.getProgress();
                    if (totalScanCount != 0) {
                        // The percentage is kept within 1..99 while scanning, so 100 appears only
                        // from END_SCAN. Example: progress 3 of 400 gives 0, which is raised to 1;
                        // progress 400 of 400 gives 100, which is lowered to 99.
                        int percent = progress * 100 / totalScanCount;
                        if (percent == 0) {
                            percent = 1;
                        }
                        if (percent >= 100) {
                            percent = 99;
                        }
                        progressText.setText(String.valueOf(percent));
                        progressText2.setText("已扫描到" + percent + "%");
                        progressBar.setProgress(percent);
                    }
                }
            } else if (imageScan.getImageScanState() == ImageScan.ImageScanState.ADD_DATA) {
            } else if (imageScan.getImageScanState() == ImageScan.ImageScanState.END_SCAN) {
                scanViewModel.stopScan();

                filterText.setVisibility(View.VISIBLE);
                searchIcon.setVisibility(View.VISIBLE);
                magicIndicator.setVisibility(View.VISIBLE);
                // The tabs are built before the count and empty-state checks below, so the pages
                // exist whenever a later click calls getCurrentFragment.
                setupTabsAndPagerContent();
                toolbarTwo.setVisibility(View.VISIBLE);
                scanStatusText.setText("扫描完成");
                rightText.setText("全选");
                rightTwoText.setText("全选");
                isTabSelectAll = true;
                progressText.setText(String.valueOf(100));
                progressText2.setText("已扫描到" + 100 + "%");
                progressBar.setProgress(100);
                int count = fileAdapter.getData().size();
                totalFileCount = scanViewModel.getFileBeans().size();
                if (!TextUtils.isEmpty(title)) {
                    titleTwoText.setText(title + "(" + count + ")");
                }
                // The header collapses and the summary dialog appears only if the view model
                // reports the scan as finished.
                if (scanViewModel.isScanFinished()) {
                    ViewAnimUtils.collapse(collapsingToolbar);
                    showScanResultDialogNow();
                }
                fileHeadLayout.setVisibility(View.VISIBLE);
                longClickHint.setVisibility(View.VISIBLE);
                importLayout.setVisibility(View.VISIBLE);
                stopScanAnimation();
                if (ListUtils.isListEmpty(scanViewModel.getFileBeans())) {
                    recyclerView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    longClickHint.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    longClickHint.setVisibility(View.VISIBLE);
                }

            } else if (imageScan.getImageScanState() == ImageScan.ImageScanState.CHECK) {
                if (fileAdapter != null) {
                    fileAdapter.notifyDataSetChanged();
                }
            } else if (imageScan.getImageScanState() == ImageScan.ImageScanState.CLICK) {

            } else if (imageScan.getImageScanState() == ImageScan.ImageScanState.STOP) {
                // Same final layout as END_SCAN, except that it does not stop the view model, set
                // the 100% progress or change the select-all labels.
                filterText.setVisibility(View.VISIBLE);
                searchIcon.setVisibility(View.VISIBLE);
                toolbarTwo.setVisibility(View.VISIBLE);
                magicIndicator.setVisibility(View.VISIBLE);

                setupTabsAndPagerContent();
                fileHeadLayout.setVisibility(View.VISIBLE);
                longClickHint.setVisibility(View.VISIBLE);
                importLayout.setVisibility(View.VISIBLE);
                int count = fileAdapter.getData().size();
                if (!TextUtils.isEmpty(title)) {
                    titleTwoText.setText(title + "(" + count + ")");
                }
                totalFileCount = scanViewModel.getFileBeans().size();
                stopScanAnimation();
                if (scanViewModel.isScanFinished()) {
                    ViewAnimUtils.collapse(collapsingToolbar);
                    showScanResultDialogNow();
                }
                if(ListUtils.isListEmpty(scanViewModel.getFileBeans())){
                    recyclerView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    longClickHint.setVisibility(View.GONE);
                }else{
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    longClickHint.setVisibility(View.VISIBLE);
                }
            }

        }

        private void refreshAdapter(List list) {
            fileAdapter.updateData(list);
        }

    }

    /**
     * Puts every progress, timing, sort and filter field back to its initial value, and sets the
     * popups to null so the next use rebuilds them. It hides the filter and search controls until
     * results exist and tells the view model to reset and start. The stop label is set 200 ms
     * later.
     */
    public final void resetScanState() {
        progressText.setText("0");
        progressText2.setText("已扫描到0%");
        progressBar.setProgress(0);
        progressValue = 0;
        pausedTime = 0L;
        startTime = System.currentTimeMillis();
        lastScanTime = 0L;
        lastUpdateTime = -1L;
        sortType = -1;
        currentSourceFilter = "全部";
        sourcePopup = null;
        sizePopup = null;
        typePopup = null;
        timePopup = null;
        sortPopup = null;
        isTabSelectAll = false;
        rightText.postDelayed(() -> showStopScanText(), 200L);
        scanStatusText.setText("正在扫描中");
        scanViewModel.reset();
        recyclerView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        filterText.setVisibility(View.GONE);
        searchIcon.setVisibility(View.GONE);
        filterLayout.setVisibility(View.GONE);
        toolbarTwo.setVisibility(View.GONE);
        collapsingToolbar.setVisibility(View.VISIBLE);
        ViewAnimUtils.expand(collapsingToolbar);
        selectedCountText2.setVisibility(View.GONE);
        showErrorCode(0);
        scanViewModel.startScan();
        if (fileAdapter != null) {
            fileAdapter.setCount(0);
        }
        if (scanResultDialog != null) {
            scanResultDialog.dismiss();//防止和扫描完成弹窗重叠
        }


    }

    /**
     * Cancels the loop only if it is running, then always switches to the finish animation, which
     * also closes the loading dialog.
     */
    public final void stopScanAnimation() {
        if (scanAnimView != null && scanAnimView.isAnimating()) {
            scanAnimView.cancelAnimation();
        }
        showScanFinishAnimation();
    }

    private void showStopScanText() {
        rightText.setText("停止扫描");
    }

    @Override
    public void showImages(List<ImageInfo> list) {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void showFileList(List<FileSelectBean> select) {

    }

    @Override
    public void showCopyFiles(List<String> copypath) {

    }

    @Override
    public void showMoveFiles(List<String> movepath) {

    }

    @Override
    public void showNeedPsd(String unPath) {

    }

    @Override
    public void refresh2() {

    }

    @Override
    public void showSortedFiles(List<FileSelectBean> select) {

    }

    public void showAdHint(String hint, int adLocation) {

    }

    /**
     * Takes the deleted count off the total before selectedPaths is cleared; the reverse order
     * would subtract 0. Example: 120 files with 5 selected leaves "(115)". The page then drops its
     * checked items and edit mode ends.
     */
    @Override
    public void showDelFile() {
        totalFileCount = totalFileCount - selectedPaths.size();
        if (!TextUtils.isEmpty(title)) {
            titleTwoText.setText(title + "(" + totalFileCount + ")");
        }
        selectedPaths.clear();
        getCurrentFragment().removeSelectedItems();
        setEditMode(false);
    }

    /**
     * Places the thumb in proportion to the scroll offset. Example: range 5000, extent 1000,
     * offset 2000 and thumb height 100 give (900/4000)*2000 = 450. When everything fits on screen
     * (range <= extent), the thumb stays at 0 and no division by zero happens.
     */
    public final void syncScrollbarPosition() {
        int contentH = recyclerView.computeVerticalScrollRange();
        int extent = recyclerView.computeVerticalScrollExtent();
        int offset = recyclerView.computeVerticalScrollOffset();
        int barH = extent - scrollbar.getHeight();
        scrollbar.setY(contentH > extent ? barH * 1.0f / (contentH - extent) * offset : 0f);

    }

    /**
     * Valid only after setupTabsAndPagerContent has filled fragments; before that, get throws
     * IndexOutOfBoundsException.
     */
    public final AllFileNewFrament getCurrentFragment() {
        return (AllFileNewFrament) fragments.get(currentPage);
    }

    /**
     * Replaces the flat list with six pages: all types combined, then archives, images, video,
     * audio and documents, each built from its extension list and a page code. An off-screen limit
     * of 6 covers the other five pages, so no page is destroyed when switching tabs. Each page
     * change syncs currentPage, search icon visibility and the select-all label from that page.
     */
    public final void setupTabsAndPagerContent() {
        dataFrame.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
        tabTitles.clear();
        fragments.clear();
        tabTitles.add(getString(R.string.all));
        tabTitles.add(getString(R.string.home_zip));
        tabTitles.add(getString(R.string.home_pic));
        tabTitles.add(getString(R.string.home_video));
        tabTitles.add(getString(R.string.home_audio));
        tabTitles.add(getString(R.string.home_doc));
        List<String> extraDirs = new ArrayList<>(  );
        extraDirs.addAll(ArrayUtils.asArrayList(MediaExtensions.ARCHIVE_EXTENSIONS));
        extraDirs.addAll(ArrayUtils.asArrayList(MediaExtensions.IMAGE_EXTENSIONS));
        extraDirs.addAll(ArrayUtils.asArrayList(MediaExtensions.VIDEO_EXTENSIONS));
        extraDirs.addAll(ArrayUtils.asArrayList(MediaExtensions.AUDIO_EXTENSIONS));
        extraDirs.addAll(ArrayUtils.asArrayList(MediaExtensions.DOCUMENT_EXTENSIONS));
        fragments.add(AllFileNewFrament.newInstance(extraDirs, 4));
        fragments.add(AllFileNewFrament.newInstance(Arrays.asList(MediaExtensions.ARCHIVE_EXTENSIONS), 11));
        fragments.add(AllFileNewFrament.newInstance(Arrays.asList(MediaExtensions.IMAGE_EXTENSIONS), 41));
        fragments.add(AllFileNewFrament.newInstance(Arrays.asList(MediaExtensions.VIDEO_EXTENSIONS), 42));
        fragments.add(AllFileNewFrament.newInstance(Arrays.asList(MediaExtensions.AUDIO_EXTENSIONS), 31));
        fragments.add(AllFileNewFrament.newInstance(Arrays.asList(MediaExtensions.DOCUMENT_EXTENSIONS), 43));

        FragmentPagerHelper.bindFragments(viewPager, fragments, getSupportFragmentManager());
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.5f);
        TabAdapter commonNavigatorAdapter = new TabAdapter(AllRecoverListNewActivity.this, viewPager, tabTitles);
        commonNavigator.setAdapter(commonNavigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        viewPager.setOffscreenPageLimit(6);
        ViewPagerHelper.bind(magicIndicator, viewPager);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                currentPage = i;
                if(getCurrentFragment().gridMode){
                    searchIcon.setVisibility(View.GONE);
                }else{
                    searchIcon.setVisibility(View.VISIBLE);
                }
                isAllChecked = getCurrentFragment().allSelected;
                if (isAllChecked) {
                    selectAllText.setText("全不选");
                } else {
                    selectAllText.setText("全选");
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        viewPager.setNoScroll(false);
    }

    /**
     * Returns the view model's whole scanned list, not only the checked files.
     */
    public List<FileSelectBean> getSelectedFileList() {
        return scanViewModel.getFileBeans();
    }

}

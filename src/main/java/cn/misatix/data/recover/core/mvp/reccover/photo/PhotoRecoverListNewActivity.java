/*
 * Shows the images found by a storage scan in a four-column grid and lets the user filter, sort,
 * select, preview, share, delete, export or recover them. init registers ScanStateObserver on the
 * ImageScanViewModel scan state and starts scanning the intent's paths, or the external storage
 * root when none are given; the observer's callbacks drive the progress text, the Lottie
 * animations and the switch from the scanning layout to the browsing layout. The filter popups
 * write into the filter fields, and applyFilter hands those fields with the view model's image
 * list to PhotoRecoverPresenter. Selection is kept in three places at once: the adapter items'
 * select flags, the view model's select-all state and the selectedImages list, which
 * FileOperationHelper also receives for copy, move, delete, rename and recover. Long-pressing a
 * thumbnail after scanning has stopped toggles edit mode, which swaps the filter bar for the edit
 * bar and the file operation view.
 */
package cn.misatix.data.recover.core.mvp.reccover.photo;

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

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback2.RecoverSelectListener;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.FileSelectBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.adevent.PreLoadAdEvent;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.misatix.data.recover.core.R;
import cn.misatix.data.recover.core.mvp.reccover.photopreview.PhotoPreviewNewActivity;
import cn.misatix.data.recover.core.mvp.ui.common.popup.ShareWaySelecPopup;
import cn.misatix.data.recover.core.mvp.ui.datepicker.FilteOnlyOneSelectDatepicker;
import cn.misatix.data.recover.core.mvp.ui.datepicker.FilteSortSelectDatepicker;
import cn.misatix.data.recover.core.mvp.ui.datepicker.FilteNewTimeSelectDatepicker;
import cn.misatix.data.recover.core.mvp.ui.datepicker.FilterMultipleChoiceDatepicker;
import cn.misatix.data.recover.core.recover.entity.ImageInfo;
import cn.misatix.data.recover.core.recover.entity.ImageScan;
import cn.misatix.data.recover.core.recover.viewmodel.ImageScanViewModel;
import cn.misatix.file.manager.widget.FileManagerOpView;
import app.util3.ListUtils;
import app.util3.StatusBarUtil;
import app.config.AppConfig;
import app.core.AppHolder;
import dialog.InputDialog;
import dialog.TipDialog;
import app.event.RxBus;
import app.timefilter.FilterItem;
import helper.FileFilterUtils;
import app.recover2.FileOperationHelper;
import helper.TimeFormatUtils;
import app.util3.FileUtils2;
import app.archive2.ViewAnimUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.GsonUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

/**
 * Acts as the view side of ImageRecoverContract, as the adapter's RecoverSelectListener delegate
 * and as the click listener for most toolbar, filter and bottom-bar views. Several contract
 * overrides do more than their names say, so read each body before wiring a new presenter call to
 * it.
 */
public class PhotoRecoverListNewActivity extends BaseActivity<PhotoRecoverPresenter> implements ImageRecoverContract.ImageRecoverPresenter, RecoverSelectListener, View.OnClickListener {
    private TextView tvPicNum;
    private TextView tvPicNum1;

    private TextView tvRescan;
    private AppBarLayout appBarLayout;
    private RelativeLayout rlToolbar;
    private ImageView ivNavBack;
    private TextView tvTitle;
    private TextView tvTitleTwo;
    private TextView tvRight;
    private TextView tvRightTwo;
    private LinearLayout llTopBottom;

    private RelativeLayout rlToolbarTwo;
    private LinearLayout llRecover;
    private TextView tvRecover;
    private LinearLayout llRecover2;
    private TextView tvRecover2;
    private TextView tvDelete;
    private RecyclerView recyclerView;
    private FrameLayout frameLayoutData;
    private LinearLayout llNewFilter;
    private ImageView ivSourceFilter;
    private ImageView ivTimeFilter;
    private ImageView ivSizeFilter;
    private ImageView ivTypeFilter;
    private ImageView ivSortFilter;
    private CollapsingToolbarLayout collapsingToolbar;
    private ImageView scrollbarView;
    private LottieAnimationView scanAnimView;
    private LottieAnimationView finishAnimView;
    private LinearLayout llEmpty;
    private TextView tvProgress2;
    private TextView tvScanStatus;
    private TextView tvProgress;
    private ImageView ivBottomShare;
    private TextView tvShare;
    private ImageView ivBottomDelete;
    private ProgressBar progressBar;
    private TextView tvFilter;
    private TextView tvSelectNum;
    private LinearLayout llHitLongClick;
    private LinearLayout llRescan;
    private TextView tvSelectNum2;
    private FileManagerOpView fileManagerOpView;
    private RelativeLayout rlEdit;
    private TextView tvSelectNum3;
    private TextView tvAllSelect;
    private CoordinatorLayout coordinatorLayout;
    private TipDialog scanResultDialog;
    private BaseHitDialog exitDialog;
    private BaseHitDialog rescanDialog;

    private Dialog dialog;
    private TipDialog savedDialog;
    private BaseHitDialog recoverConfirmDialog;
    private BaseHitDialog storageDialog;
    /**
     * The field starts at 1, but readIntentExtras falls back to 0 when the bundle lacks the key,
     * and 0 switches actionWord. The value is forwarded unchanged to the preview screen and to
     * presenter.showImagesAt.
     */
    private int listType = 1;
    /**
     * Picks which option set FileFilterUtils.initFilterData builds, and is also passed to the view
     * model and to the presenter's filter call.
     */
    private int fileType = 3;
    private int sourceType;
    /**
     * Inserted into the recover button labels, the confirm dialog text, the empty-selection toast
     * and the success message. Any label built from it has to be rebuilt if it changes.
     */
    private String actionWord = "导出";
    /**
     * An empty list here is replaced in startScan by a one-element list holding the external
     * storage root.
     */
    private List<String> pathList = new ArrayList<>();
    private ShareWaySelecPopup sharePopup;
    private boolean forDarkStatus, showFrom;
    private String title = null;
    /**
     * Remembers the current side of the collapse threshold, so the app bar listener changes
     * llTopBottom's visibility only when the threshold is crossed, not on every offset event.
     */
    private boolean toolbarCollapsed = false;
    /**
     * Denominator for the scan progress percentage; removeItem sets it. While it stays 0, CHANGE
     * events update the image count but leave the progress text and bar untouched.
     */
    private int totalCount = 0;
    /**
     * False from resetScanState until END_SCAN arrives or the delayed stop runnable in onClick
     * runs. It decides whether tv_right stops the scan or toggles select-all, and whether the
     * delayed "stop scan" label is applied.
     */
    public boolean scanDone = false;
    /**
     * One flag shared by tv_right, tv_right_two and tv_allselec, so a tap on any of them flips the
     * state the others will see next.
     */
    private boolean allSelected = false;
    private String scanDoneHint = "扫描完成，共扫描到";
    private String scanTipText = "如果您的照片较多，可点击右上角【筛选】按钮查找.";

    private FilteOnlyOneSelectDatepicker sizeFilterPopup;
    private FilteSortSelectDatepicker sortPopup;
    private FilteNewTimeSelectDatepicker timeFilterPopup;
    private FilterMultipleChoiceDatepicker typeFilterPopup;
    private FilteOnlyOneSelectDatepicker sourceFilterPopup;

    private ImageScanViewModel scanViewModel;
    private ViewModelProvider viewModelProvider;
    private Observer<ImageScan> scanObserver = new ScanStateObserver();
    private ImageRecoverAnim2Adapter imageAdapter;
    private List<ImageInfo> imageList = new ArrayList<>();
    private List<FilterItem> sourceOptions = new ArrayList<>();
    private List<FilterItem> timeOptions = new ArrayList<>();
    private List<FilterItem> sizeOptions = new ArrayList<>();
    private List<FilterItem> typeOptions = new ArrayList<>();
    private List<FilterItem> sortOptions = new ArrayList<>();

    /**
     * Time window in epoch milliseconds. maxTime is taken when the activity object is built and
     * again in resetScanState, so images saved after that moment fall outside the default window
     * until a preset refreshes it.
     */
    private long minTime = 0;
    private long maxTime = System.currentTimeMillis();
    private long minSize = 0;
    /**
     * -1 is the start value, the value resetScanState restores, and the upper bound set by the
     * first and last size options.
     */
    private long maxSize = -1;
    /**
     * Code written by the source popup and passed on to the presenter. 0 is the default that
     * resetScanState restores and that the source popup's reset ids set.
     */
    private int typeFilter = 0;

    /**
     * Forwarded to the presenter's filter call; startScan sets it to false on both of its
     * branches.
     */
    private boolean rootScan = true;
    /**
     * Written by the sort popup, whose first id maps to -1, the same value resetScanState
     * restores.
     */
    private int sortOrder = -1;
    /**
     * Forwarded to the presenter's filter call; resetFirstScan sets it back to true on every scan
     * reset.
     */
    private boolean firstScan = true;
    private String allLabel = "全部";
    /**
     * These six flags are set only by the type popup's multi-choice callback and cleared by
     * resetScanState. The type label is shown as selected while at least one of them is true.
     */
    private boolean filterEmoji = false;
    private boolean filterPicAlbum = false;
    private boolean filterGif = false;
    private boolean filterIcon = false;
    private boolean filterAd = false;
    private boolean filterHead = false;

    private float lastTouchY;
    /**
     * Toggled by a long press after scanning stops, by tv_cancel_edit and by the back key. Every
     * change has to go through updateEditMode to keep the layout in step.
     */
    private boolean editMode = false;
    /**
     * This same list instance is passed to FileOperationHelper.bind in initView. The class only
     * clears, adds to or refills it and never assigns a new list, so the helper's reference stays
     * valid.
     */
    private List<ImageInfo> selectedImages = new ArrayList<>();
    /**
     * Last count given to toggleItem.
     */
    private int selectedCount;
    private InputDialog zipNameDialog;

    /**
     * Builds the extras that readIntentExtras reads back, so both methods must use the same keys.
     * The cast to Serializable throws ClassCastException at runtime if the list's class is not
     * Serializable; an ArrayList passes, and null is stored as null.
     */
    public static Bundle buildBundle(List<String> paths, String title, int type, boolean forDarkStatus, boolean showFrom, int fileType, int sourceType) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_for_paths", (Serializable) paths);
        bundle.putString("key_title", title);
        bundle.putInt("key_type", type);
        bundle.putBoolean("key_for_dark", forDarkStatus);
        bundle.putBoolean("key_show_from", showFrom);
        bundle.putInt("key_file_type", fileType);
        bundle.putInt("key_source_type", sourceType);
        return bundle;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan_list;
    }

    @Override
    public void initEventAndData() {
        // Clears and refills the five option lists in place for the current fileType. fileType
        // must already come from readIntentExtras, and the popups built later read these lists.
        FileFilterUtils.initFilterData(fileType, sourceOptions, timeOptions, sizeOptions, typeOptions, sortOptions);
        initView();
        init();
        // Only non-VIP users trigger the ad preload event.
        if (!AppConfig.isVip()) {
            RxBus.getInstance().post(new PreLoadAdEvent(this));
        }
    }

    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Unchecked cast of the value that buildBundle stored.
            pathList = (List<String>) bundle.getSerializable("key_for_paths");
            title = bundle.getString("key_title");
            // Falls back to 0, not the field's start value of 1, when the key is absent.
            listType = bundle.getInt("key_type", 0);
            fileType = bundle.getInt("key_file_type", 0);
            forDarkStatus = bundle.getBoolean("key_for_dark", false);
            sourceType = bundle.getInt("key_source_type", 2);
            showFrom = bundle.getBoolean("key_show_from", true);
            // Only listType 0 changes the action word. For any other value the field keeps its
            // start value.
            if (listType == 0)
                actionWord = "恢复";
        }
    }

    public final void initView() {
        // Both count labels next to tvPicNum and tvPicNum1 get the same unit text.
        TextView tvUnit = findViewById(R.id.tv_unit);
        tvUnit.setText("张");
        TextView tvUnit1 = findViewById(R.id.tv_unit1);
        tvUnit1.setText("张");
        collapsingToolbar = findViewById(R.id.collapsingtoolbarLayout);
        // Posted so the height is read after the first layout pass; before that getHeight returns
        // 0.
        collapsingToolbar.post(()->{
            updateToolbarHeight();
        });
        appBarLayout = findViewById(R.id.app_bar_layout);
        rlToolbar = findViewById(R.id.rl_toolbar);
        ivNavBack = findViewById(R.id.iv_navback);
        tvTitle = findViewById(R.id.tv_title);
        tvTitleTwo = findViewById(R.id.tv_title_two);
        tvRight = findViewById(R.id.tv_right);
        tvRightTwo = findViewById(R.id.tv_right_two);
        llTopBottom = findViewById(R.id.ll_top_bottom);
        llRecover = findViewById(R.id.ll_recover);
        tvRecover = findViewById(R.id.tv_recover);

        scrollbarView = findViewById(R.id.scrollbar);
        scanAnimView = findViewById(R.id.lottieAnimationView);
        finishAnimView = findViewById(R.id.lottieAnimationView2);
        llEmpty = findViewById(R.id.ll_container_empty);
        tvScanStatus = findViewById(R.id.tv_scan_status);
        tvProgress = findViewById(R.id.tv_progress);
        tvSelectNum = findViewById(R.id.tv_selec_num);
        tvPicNum = findViewById(R.id.tv_picNum);
        tvRescan = findViewById(R.id.tv_rescan);
        tvPicNum1 = findViewById(R.id.tv_picNum1);

        llRecover2 = findViewById(R.id.ll_recover2);
        tvRecover2 = findViewById(R.id.tv_recover2);
        tvDelete = findViewById(R.id.tv_delete);

        tvProgress2 = findViewById(R.id.tv_progress2);
        tvSelectNum2 = findViewById(R.id.tv_selec_num2);
        llHitLongClick = findViewById(R.id.ll_hit_longclick);
        progressBar = findViewById(R.id.progress);
        tvSourceFilter = findViewById(R.id.tv_sourse_filter);
        tvSizeFilter = findViewById(R.id.tv_size_filter);
        tvTimeFilter = findViewById(R.id.tv_time_filter);
        tvTypeFilter = findViewById(R.id.tv_type_filter);
        findViewById(R.id.iv_search).setVisibility(View.GONE);

        llNewFilter = findViewById(R.id.ll_new_filter);
        rlToolbarTwo = findViewById(R.id.rl_toolbar_two);
        rlToolbarTwo.setOnClickListener(this);
        frameLayoutData = findViewById(R.id.frameLayout_data);
        frameLayoutData.setOnClickListener(this);
        ivSourceFilter = findViewById(R.id.iv_source_filter);
        llRescan = findViewById(R.id.ll_rescan);
        ivTimeFilter = findViewById(R.id.iv_time_filter);
        ivSizeFilter = findViewById(R.id.iv_size_filter);
        ivTypeFilter = findViewById(R.id.iv_type_filter);
        ivSortFilter = findViewById(R.id.iv_sort_filter);
        ivBottomShare = findViewById(R.id.iv_bottom_share);
        tvShare = findViewById(R.id.tv_share);
        ivBottomDelete = findViewById(R.id.iv_bottom_delete);
        tvShare.setTextColor(getResources().getColor(R.color.text_AEAEAE));
        tvDelete.setTextColor(getResources().getColor(R.color.text_AEAEAE));

        tvFilter = findViewById(R.id.tv_filter);

        tvTitle.setOnClickListener(this);
        tvTitleTwo.setOnClickListener(this);
        llRescan.setOnClickListener(this);
        ivSortFilter.setOnClickListener(this);
        findViewById(R.id.ll_source_filter).setOnClickListener(this);
        findViewById(R.id.ll_time_filter).setOnClickListener(this);
        findViewById(R.id.ll_size_filter).setOnClickListener(this);
        findViewById(R.id.ll_type_filter).setOnClickListener(this);
        findViewById(R.id.ll_share).setOnClickListener(this);
        findViewById(R.id.ll_delete).setOnClickListener(this);

        progressBar.setMax(100);
        recyclerView = findViewById(R.id.recycler_view);

        if (!TextUtils.isEmpty(title))
            tvTitle.setText(title);
        if (!TextUtils.isEmpty(title))
            tvTitleTwo.setText(title);
        // Both recover buttons share the label "立即" + actionWord; resetScanState builds it again
        // the same way.
        tvRecover.setText("立即" + actionWord);
        tvRecover2.setText("立即" + actionWord);
        imageAdapter = new ImageRecoverAnim2Adapter(this);
        imageAdapter.setDelegate(this);
        // Four spans per row. scrollRecyclerBy multiplies rows by 4 to turn a pixel distance into
        // an item count, so this number and that factor must change together.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setAdapter(imageAdapter);
        imageAdapter.setShowSelect(editMode);

        // The adapter starts on imageList; the CHANGE branch of the observer later points
        // imageList at the view model's list.
        imageAdapter.setNewData(imageList);

        // 添加长按事件监听器
        imageAdapter.setOnItemLongClickListener((baseQuickAdapter, view, i) -> {
            // 长按切换编辑模式
            if (scanViewModel.isScanStopped()) {
                // Edit mode can only be toggled after the scan has stopped; during a scan the long
                // press returns false and the click listener still runs.
                editMode = !editMode;
                updateEditMode();
                // 退出编辑模式时消费长按，松手后不再打开预览；进入时松手的点击选中该图片
                return !editMode;
            }
            return false; // 返回 true 表示事件被处理，不再分发点击事件
        });

        // 添加点击事件监听器
        imageAdapter.setOnItemClickListener((adapter, view, position) -> {
            // While a filter popup is open, a tap on a thumbnail only closes it. In edit mode the
            // tap flips the item's select flag, redraws that row and syncs selectedImages through
            // onImageChecked. Otherwise the item is sent to the preview screen as Gson JSON
            // together with listType.
            ImageInfo imageInfo = (ImageInfo) adapter.getItem(position);
            if (isAnyPopupShowing()) {
                closeFilterPopups();
                return;
            }
            if (editMode) {
                imageInfo.setSelect(!imageInfo.isSelect());
                adapter.notifyItemChanged(position);
                onImageChecked(imageInfo, position);
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("key_type", listType);
                bundle.putString("imageInfo", GsonUtils.toJson(imageInfo));
                startActivity(PhotoPreviewNewActivity.class, bundle);
            }
        });
        findViewById(R.id.iv_navback_two).setOnClickListener(this);
        ivNavBack.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        tvRightTwo.setOnClickListener(this);
        tvRescan.setOnClickListener(this);
        // Example: with a total scroll range of 600, an offset of -595 gives 595 > 590, so the
        // flag turns on and llTopBottom is shown. Scrolling back to -580 gives 580 < 590, so the
        // flag turns off and the bar is hidden again.
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            float scaleFactor = Math.abs(verticalOffset * 1.0f);
            if (!toolbarCollapsed) {
                if (scaleFactor > appBarLayout.getTotalScrollRange() - 10) {
                    toolbarCollapsed = true;
                    llTopBottom.setVisibility(View.VISIBLE);
                }
            } else {
                if (scaleFactor < appBarLayout.getTotalScrollRange() - 10) {
                    toolbarCollapsed = false;
                    llTopBottom.setVisibility(View.INVISIBLE);
                }
            }
        });
        llRecover2.setClickable(false);
        llRecover.setClickable(false);
        llRecover.setOnClickListener(this);
        llRecover2.setOnClickListener(this);
        findViewById(R.id.tv_filter).setOnClickListener(this);

        // Moves the custom scrollbar thumb after every list scroll, including scrolls started by
        // dragging the thumb itself.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                updateScrollbar();
            }
        });
        // 设置滑动条拖动事件
        scrollbarView.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Stores the raw screen Y so each MOVE can work out the distance since the
                    // previous event.
                    lastTouchY = event.getRawY(); // 记录手指按下时的Y坐标
                    recyclerView.setEnabled(false); // 禁用RecyclerView滚动
                    break;
                // Scrolls the list by the drag distance first, then moves the thumb, clamped to
                // the range 0 to recyclerView height minus thumb height. Example: list 1000 px,
                // thumb 100 px, thumb Y 880, delta 50: 880 + 50 + 100 = 1030 ≥ 1000, so Y becomes
                // 900.
                case MotionEvent.ACTION_MOVE:
                    float deltaY = event.getRawY() - lastTouchY;
                    scrollRecyclerBy(deltaY);
                    lastTouchY = event.getRawY(); // 更新手指当前的Y坐标
                    if (scrollbarView.getY() + deltaY + scrollbarView.getMeasuredHeight() >= recyclerView.getHeight()) {
                        scrollbarView.setY(recyclerView.getHeight() - scrollbarView.getMeasuredHeight());
                    } else if (scrollbarView.getY() + deltaY <= 0) {
                        scrollbarView.setY(0);
                    } else {
                        scrollbarView.setY(scrollbarView.getY() + deltaY);
                    }
                    break;
                // UP and CANCEL re-enable the list and then fall into the empty default case.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    recyclerView.setEnabled(true); // 启用RecyclerView滚动
                default:
                    break;
            }
            // Returning true, including for ACTION_DOWN, keeps the MOVE and UP events of the same
            // gesture coming to this listener.
            return true;
        });

        // 文件操作帮助类的初始化与绑定
        fileManagerOpView = (FileManagerOpView) findViewById(R.id.fileManagerOpView);
        // The helper gets selectedImages and calls back here; copy, move, delete and recover go to
        // the presenter with the list the helper passes in.
        FileOperationHelper.create().bind(this, fileManagerOpView, selectedImages,
                new FileOperationHelper.FileOperationListener() {

                    @Override
                    public void onCopy(List tmpSelecList, String copyPath) {
                        // 文件复制至..
                        presenter.copyImages(tmpSelecList, copyPath);
                    }

                    @Override
                    public void onMove(List tmpSelecList, String movePath) {
                        // 文件移动至..
                        presenter.moveImages(tmpSelecList, movePath);
                    }

                    @Override
                    public void onDelete(List tmpSelecList) {
                        // 文件删除
                        presenter.deleteImages(tmpSelecList);
                    }

                    @Override
                    public void onRename(String newName) {
                        // Rename uses only the first selected item, and an empty selection is
                        // ignored.
                        if (selectedImages.size() < 1) {
                            return;
                        }
                        // 文件重命名(需通知列表刷新)
                        ImageInfo selectImageInfo = selectedImages.get(0);
                        // The new path keeps the parent folder and the extension. Example:
                        // /DCIM/a.jpg renamed to "b" becomes /DCIM/b.jpg. This code itself only
                        // updates the stored path of the first selected item and redraws its row.
                        File file = new File(selectImageInfo.getImgPath());
                        File file1 = new File(file.getParent() + File.separator + newName + "." + FileUtils2.getFileExtension(file.getPath()));
                        ImageInfo imageInfo = selectedImages.get(0);
                        // The position is looked up before the path changes, then the same row is
                        // redrawn with the new path.
                        int position = imageAdapter.getData().indexOf(imageInfo);
                        imageInfo.setImgPath(file1.getAbsolutePath());
                        imageAdapter.notifyItemChanged(position);
                    }

                    // Recover from the helper always passes 1 as the second argument, whatever
                    // listType is.
                    @Override
                    public void onRecover(List tmpSelecList) {
                        // 文件恢复
                        presenter.showImagesAt(tmpSelecList, 1);
                    }
                });

        fileManagerOpView.setScheme(5);

        rlEdit = findViewById(R.id.rl_edit);
        tvSelectNum3 = findViewById(R.id.tv_selec_num_3);
        tvAllSelect = findViewById(R.id.tv_allselec);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        findViewById(R.id.tv_allselec).setOnClickListener(this);
        findViewById(R.id.tv_cancel_edit).setOnClickListener(this);
        // The scanning animation starts as soon as the views exist, before init starts the scan.
        showScanAnim();
    }

    /**
     * Callers post this call to the thumb's message queue.
     */
    private void setScrollbarY(float scrollbarY) {
        scrollbarView.setY(scrollbarY);
    }

    /**
     * Maps the scroll offset onto the thumb's free track. Example: content 4000, visible 1000,
     * thumb 100, offset 1500: (1000 - 100) / (4000 - 1000) * 1500 = 450. When the content fits on
     * screen the thumb stays at 0.
     */
    private void updateScrollbar() {
        // 根据RecyclerView的滚动位置更新滑动条位置
        int contentHeight = recyclerView.computeVerticalScrollRange();
        int recyclerViewHeight = recyclerView.computeVerticalScrollExtent();
        int scrollOffset = recyclerView.computeVerticalScrollOffset();
        float scrollbarY = contentHeight > recyclerViewHeight ? (recyclerViewHeight - scrollbarView.getHeight()) * 1.0f / (contentHeight - recyclerViewHeight) * scrollOffset : 0f;
        // Posted, so the thumb moves after the current scroll callback finishes.
        scrollbarView.post(()->{
            setScrollbarY(scrollbarY);
        });
    }

    /**
     * Inverse of updateScrollbar: turns a thumb drag distance into a list scroll distance.
     */
    private void scrollRecyclerBy(float deltaY) {
        // No scrolling is requested while RecyclerView is computing a layout.
        if (recyclerView.isComputingLayout()) {
            return;
        }
        int contentHeight = recyclerView.computeVerticalScrollRange();
        int recyclerViewHeight = recyclerView.computeVerticalScrollExtent();
        // Example: content 4000, visible 1000, thumb 100, delta 30 px: 3000 / 900 * 30 = 100 px of
        // list scroll.
        int offset = (int) ((contentHeight - recyclerViewHeight) * 1.0f / (recyclerViewHeight - scrollbarView.getHeight()) * deltaY);
        try {
            // Converts pixels to items: pixels / thumb height gives rows, times 4 columns gives
            // items. Example: 100 px with 250 px thumbs gives 100 * 4 / 250 = 1, so the list
            // scrolls smoothly by 100 px. A 3000 px jump gives 48, so it jumps to the first
            // visible position plus 48.
            int lineY = offset * 4 / imageAdapter.getThumbHeight();
            if (Math.abs(lineY) < 40) {
                recyclerView.scrollBy(0, offset);
            } else {
                GridLayoutManager lm = (GridLayoutManager) recyclerView.getLayoutManager();
                int curPos = lm.findFirstVisibleItemPosition();
                recyclerView.scrollToPosition(curPos + lineY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void beforeInitView() {
        StatusBarUtil.setTransparent(this);
        readIntentExtras();
        setLightStatusBar(forDarkStatus);
    }

    @Override
    public void inject() {
        // An existing presenter is kept; a new one is created only when the field is null.
        if (presenter == null) {
            presenter = new PhotoRecoverPresenter();
        }
    }

    @Override
    public AppCompatActivity getHostActivity() {
        return this;
    }

    /**
     * Passes the expanded toolbar height to ViewAnimUtils; initView posts this call, so the
     * measured height is used.
     */
    private void updateToolbarHeight() {
        ViewAnimUtils.setToolbarHeight(collapsingToolbar.getHeight());
    }

    public final void init() {
        // The factory receives the application object, not the activity.
        viewModelProvider = ViewModelProviders.of(this, new ImageScanViewModel.ImageInfoFactory(AppHolder.getApplication()));
        scanViewModel = viewModelProvider.get(ImageScanViewModel.class);
        scanObserver = new ScanStateObserver();
        // observeForever is not tied to the activity lifecycle. The observer stays registered
        // until unbindScan or onDestroy removes this same instance, so scanObserver must not be
        // reassigned after this line.
        scanViewModel.getScanState().observeForever(scanObserver);
        // fileType is set and prepare is called before any scan starts, because startScan below,
        // through reloadAfterRescan, starts the view model scan right away.
        scanViewModel.setFileType(fileType);
        scanViewModel.prepare();
        // Without storage permission no scan is started, and the presenter is told loading is
        // complete instead.
        if (DeviceInfo.hasStoragePermission())
            startScan();
        else
            presenter.onLoadComplete();
    }

    // opType：3 分享，2 删除，其余为恢复/导出
    public void onOpClick(List<ImageInfo> tmpSelecList, int opType) {
        // Share is direct for one image and goes through the share popup for more. Recover or
        // export, any other opType, is shown only to VIP users, otherwise the call does nothing
        // visible.
        if (opType == 3) {
            if (tmpSelecList.size() == 1) {
                presenter.shareImage(tmpSelecList.get(0));
            } else
                showSharePopup(tmpSelecList);
        } else if (opType == 2) {
            AppConfig.isVip();
        } else if (AppConfig.isVip()) {
            showRecoverConfirm(tmpSelecList);
        }
    }

    private void showRecoverConfirm(List<ImageInfo> tmpSelecList) {
        // The dialog is created once, but its text and listener are set again on every call. This
        // way a changed actionWord and the current selection list are used, not the ones captured
        // the first time.
        String content = "确认" + actionWord + "选中照片吗？";
        if (recoverConfirmDialog == null) {
            recoverConfirmDialog = new BaseHitDialog(mActivity,
                    content, "取消", "确认");
        }
        recoverConfirmDialog.setContent(content);
        recoverConfirmDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onRightClick() {
                recoverConfirmDialog.dismiss();
                // Runs only after the user confirms, passing the list captured by this call and
                // the current listType.
                presenter.showImagesAt(tmpSelecList, listType);
            }

            @Override
            public void onLeftClick() {
                recoverConfirmDialog.dismiss();
            }
        });
        recoverConfirmDialog.show();
    }

    /**
     * 缩略图被选中了
     */
    @Override
    public void onImageChecked(ImageInfo image, int position) {
        // A null or unselected image is never added, and a deselected one is removed. Many callers
        // pass (null, 0) only to trigger the refresh below.
        if (image != null && image.isSelect()) {
            selectedImages.add(image);
        } else if (selectedImages.contains(image)) {
            selectedImages.remove(image);
        }
        // Passes the adapter's full list to the presenter each time, whatever changed.
        presenter.showImages(imageAdapter.getData());
    }

    private void updateEditMode() {
        // All visibility flips follow editMode: the edit bar and op view show in edit mode, the
        // filter bar and second toolbar otherwise.
        tvRightTwo.setVisibility(editMode ? View.VISIBLE : View.GONE);
        fileManagerOpView.setVisibility(editMode ? View.VISIBLE : View.GONE);
        rlEdit.setVisibility(editMode ? View.VISIBLE : View.GONE);
        rlToolbarTwo.setVisibility(editMode ? View.GONE : View.VISIBLE);
        llNewFilter.setVisibility(editMode ? View.GONE : View.VISIBLE);

        // Re-anchors the grid below the edit bar or the filter bar, whichever is visible; without
        // it the grid would sit under a hidden view.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) coordinatorLayout.getLayoutParams();
        layoutParams.addRule(RelativeLayout.BELOW, editMode ? rlEdit.getId() : llNewFilter.getId());
        coordinatorLayout.setLayoutParams(layoutParams);
        imageAdapter.setShowSelect(editMode);
        // Leaving edit mode clears every kind of selection: the view model's, the select-all flag,
        // selectedImages and the count shown by toggleItem.
        if (!editMode) {
            scanViewModel.cancelSelectAll();
            allSelected = false;
            selectedImages.clear();
            toggleItem(0);
        }
        llHitLongClick.setVisibility(editMode ? View.GONE : View.VISIBLE);
    }

    /**
     * Goes straight to the confirm dialog; unlike onOpClick and copyImages, there is no VIP check
     * and no empty check here.
     */
    public void onRecoverSelected(List<ImageInfo> tmpSelecList) {
        showRecoverConfirm(tmpSelecList);
    }

    /**
     * Same one-versus-many split as the share branch of onOpClick.
     */
    public void onShareSelected(List<ImageInfo> tmpSelecList) {
        if (tmpSelecList.size() == 1) {
            presenter.shareImage(tmpSelecList.get(0));
        } else
            showSharePopup(tmpSelecList);
    }

    @Override
    public void showFilteredImages(List<ImageInfo> imgs) {
        // An empty result shows the empty view and still hands the list to the adapter, so the
        // grid does not keep old items.
        if (ListUtils.isListEmpty(imgs)) {
            llEmpty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            imageAdapter.updateImages(imgs);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);
            try {
                // The non-empty update is posted to the list's queue, so it runs after the current
                // frame instead of during it.
                recyclerView.post(() -> refreshImages(imgs));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Every new result resets select-all: both labels read "全选" again and the view model drops
        // its selection, since the old selection may no longer match the list.
        allSelected = false;
        tvPicNum.setText("" + imgs.size());
        tvPicNum1.setText("" + imgs.size());
        if (!TextUtils.isEmpty(title))
            tvTitleTwo.setText(title + "(" + imgs.size() + ")");
        tvRight.setText("全选");
        tvRightTwo.setText("全选");
        scanViewModel.cancelSelectAll();
        onImageChecked(null, 0);
    }

    // opType：3 分享，2 删除，其余为恢复/导出
    @Override
    public void copyImages(List<ImageInfo> tmpSelecList, int opType) {
        // Dispatches on opType, where 3 is share, 2 is delete and any other value is recover or
        // export, each with its own empty-selection toast. The delete branch stops after its empty
        // check, and recover or export opens the confirm dialog only for VIP users.
        if (opType == 3) {
            if (ListUtils.isListEmpty(tmpSelecList)) {
                showToast("请先选择需要分享的照片");
                return;
            }
            if (tmpSelecList.size() == 1) {
                presenter.shareImage(tmpSelecList.get(0));
            } else
                showSharePopup(tmpSelecList);
        } else if (opType == 2) {
            if (ListUtils.isListEmpty(tmpSelecList)) {
                showToast("请先选择需要删除的照片");
                return;
            }
        } else {
            if (ListUtils.isListEmpty(tmpSelecList)) {
                showToast("请先选择要" + actionWord + "的照片");
                return;
            }
            if (AppConfig.isVip()) {
                showRecoverConfirm(tmpSelecList);
            }
        }
    }

    @Override
    public void onFileSelect(FileSelectBean selectBean, int opType) {
        // Any file selection change just sends the adapter's list back to the presenter.
        presenter.showImages(imageAdapter.getData());
    }

    /**
     * The dialog has no button texts and its listener is set again on each call. Confirm recovers
     * selectedImages with the value 1, not the list passed in.
     */
    private void showStorageDialog(final List<FileSelectBean> tmpSelecList) {
        if (storageDialog == null)
            storageDialog = new BaseHitDialog(this, "Android 11系统加了分区储存 只能导出到特定目录", null, null);
        storageDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onRightClick() {
                storageDialog.dismiss();
                presenter.showImagesAt(selectedImages, 1);
            }

            @Override
            public void onLeftClick() {
                storageDialog.dismiss();
            }
        });
        storageDialog.show();
    }

    @Override
    public void clearSelection() {

    }

    private void showSourceFilter() {
        // Built lazily from sourceOptions. resetScanState sets it to null, so the next tap builds
        // it again from the option lists that initFilterData refilled.
        if (sourceFilterPopup == null) {
            sourceFilterPopup = new FilteOnlyOneSelectDatepicker(this, sourceOptions, new FilteOnlyOneSelectDatepicker.OnOnlyOneSelectListener() {
                @Override
                public void onItemSelected(FilterItem filterBean, int position) {
                    // The label is highlighted first, and the reset ids below turn it grey again.
                    setFilterTextColor(tvSourceFilter, true);
                    // Three ids restore the default typeFilter 0. Every other listed id maps to
                    // exactly one code, and ids not listed leave typeFilter unchanged but still
                    // highlight the label and re-filter.
                    switch (filterBean.getId()) {
                        case 2021001:
                        case 2021011:
                        case 2021021:
                            setFilterTextColor(tvSourceFilter, false);
                            typeFilter = 0;
                            break;
                        case 2021002:
                        case 2021012:
                            typeFilter = 1;
                            break;
                        case 2021003:
                            typeFilter = 4;
                            break;
                        case 2021004:
                            typeFilter = 3;
                            break;
                        case 2021005:
                        case 2021015:
                        case 2021027:
                            typeFilter = 2;
                            break;
                        case 2021013:
                            typeFilter = 10;
                            break;
                        case 2021014:
                            typeFilter = 5;
                            break;
                        case 2021022:
                            typeFilter = 8;
                            break;
                        case 2021023:
                            typeFilter = 11;
                            break;
                        case 2021024:
                            typeFilter = 6;
                            break;
                        case 2021025:
                            typeFilter = 7;
                            break;
                        case 2021026:
                            typeFilter = 9;
                            break;
                        case 2021028:
                            typeFilter = 12;
                            break;
                        default:
                            break;
                    }
                    applyFilter();
                }

                @Override
                public void dismiss() {

                }
            });
            sourceFilterPopup.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        }
        // A second tap on the same opener closes the popup, which is why onClick does not close
        // popups for these views.
        sourceFilterPopup.setPopupGravity(Gravity.BOTTOM);
        if (sourceFilterPopup.isShowing()) {
            sourceFilterPopup.dismiss();
        } else {
            sourceFilterPopup.setAlignBackground(true);
            sourceFilterPopup.setOutSideTouchable(true);
            sourceFilterPopup.showPopupWindow(llNewFilter);
        }
    }

    private void showTimeFilter() {
        if (timeFilterPopup == null) {
            timeFilterPopup = new FilteNewTimeSelectDatepicker(this, new FilteNewTimeSelectDatepicker.OnTimeRangeSelectListener() {
                @Override
                public void onTimeRangeSelected(long startTime, long endTime) {
                    setFilterTextColor(tvTimeFilter, true);
                    minTime = startTime;
                    maxTime = endTime;
                    applyFilter();
                }

                @Override
                public void refresh(int filterId) {
                    setFilterTextColor(tvTimeFilter, true);
                    // Presets take "now" at the moment of the tap and reach back from it. The
                    // first id restores the full range and a grey label; an id not listed keeps
                    // the old bounds.
                    long nowTime = System.currentTimeMillis();
                    switch (filterId) {
                        case 2022001:
                            setFilterTextColor(tvTimeFilter, false);

                            minTime = 0;
                            maxTime = nowTime;
                            break;
                        case 2022002:
                            // 7 * 24 * 3600 = 604,800 stays an int; multiplying by 1000L makes it
                            // the long 604,800,000 ms.
                            minTime = nowTime - 7 * 24 * 3600 * 1000L;
                            maxTime = nowTime;
                            break;
                        case 2022003:
                            minTime = nowTime - 30 * 24 * 3600 * 1000L;
                            maxTime = nowTime;
                            break;
                        case 2022004:
                            // 365 * 24 * 3600 = 31,536,000 still fits in an int before the long
                            // multiply, which gives 31,536,000,000 ms.
                            minTime = nowTime - 365 * 24 * 3600 * 1000L;
                            maxTime = nowTime;
                            break;

                    }
                    applyFilter();
                }

                @Override
                public void dismiss() {
                }
            });
            timeFilterPopup.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        }
        timeFilterPopup.setPopupGravity(Gravity.BOTTOM);
        if (timeFilterPopup.isShowing()) {
            timeFilterPopup.dismiss();
        } else {
            timeFilterPopup.setAlignBackground(true);
            timeFilterPopup.setOutSideTouchable(true);
            timeFilterPopup.showPopupWindow(llNewFilter);
        }
    }

    private void showTypeFilter() {
        if (typeFilterPopup == null) {
            // Only the batch callback onItemsSelected changes state; the single-item callback is
            // empty.
            typeFilterPopup = new FilterMultipleChoiceDatepicker(this, typeOptions, new FilterMultipleChoiceDatepicker.ChoiceCallback() {
                @Override
                public void onItemSelected(FilterItem filterItem, int opType) {

                }

                @Override
                public void onItemsSelected(List<FilterItem> list) {
                    // Each listed id sets one flag from the item's checked state. Items with other
                    // ids are skipped, and flags whose item is missing from the list keep their
                    // old value.
                    for (FilterItem item : list) {
                        switch (item.getId()) {
                            case 2021051:
                                filterEmoji = item.isChecked();
                                break;
                            case 2021052:
                                filterGif = item.isChecked();
                                break;
                            case 2021053:
                                filterAd = item.isChecked();
                                break;
                            case 2021054:
                                filterIcon = item.isChecked();
                                break;
                            case 2021055:
                                filterHead = item.isChecked();
                                break;
                            case 2021056:
                                filterPicAlbum = item.isChecked();
                                break;
                        }
                    }
                    // The label stays highlighted while at least one type flag is set.
                    setFilterTextColor(tvTypeFilter, filterEmoji || filterGif || filterAd || filterIcon || filterHead || filterPicAlbum);
                    applyFilter();
                }

                @Override
                public void dismiss() {
                }
            });
            typeFilterPopup.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        }
        typeFilterPopup.setPopupGravity(Gravity.BOTTOM);
        if (typeFilterPopup.isShowing()) {
            typeFilterPopup.dismiss();
        } else {
            typeFilterPopup.setAlignBackground(true);
            typeFilterPopup.setOutSideTouchable(true);
            typeFilterPopup.showPopupWindow(llNewFilter);
        }
    }

    private void showSortFilter() {
        if (sortPopup == null) {
            sortPopup = new FilteSortSelectDatepicker(this, sortOptions, new FilteSortSelectDatepicker.OnSortSelectListener() {
                @Override
                public void onSortSelected(FilterItem filterBean, int position) {
                    // The five sort ids map to sortOrder values -1 to 3. An id not listed keeps
                    // the previous order but still re-runs the filter.
                    switch (filterBean.getId()) {
                        case 2023001:
                            sortOrder = -1;
                            break;
                        case 2023002:
                            sortOrder = 0;
                            break;
                        case 2023003:
                            sortOrder = 1;
                            break;
                        case 2023004:
                            sortOrder = 2;
                            break;
                        case 2023005:
                            sortOrder = 3;
                            break;
                    }
                    applyFilter();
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
            // The sort popup alone has a transparent background and is anchored to tvRightTwo
            // instead of the filter bar.
            sortPopup.setBackgroundColor(0);
            sortPopup.showPopupWindow(tvRightTwo);
        }
    }

    private void showSizeFilter() {
        if (sizeFilterPopup == null) {
            sizeFilterPopup = new FilteOnlyOneSelectDatepicker(this, sizeOptions, new FilteOnlyOneSelectDatepicker.OnOnlyOneSelectListener() {
                @Override
                public void onItemSelected(FilterItem filterBean, int position) {
                    setFilterTextColor(tvSizeFilter, true);
                    // Bounds in the presenter's size unit: 10 * 1024 = 10,240 and 1024 * 1024 =
                    // 1,048,576. Adjacent ranges share their edge value, and the first id restores
                    // the defaults and the grey label.
                    switch (filterBean.getId()) {
                        case 2021061:
                            setFilterTextColor(tvSizeFilter, false);

                            minSize = 0;
                            maxSize = -1;
                            break;
                        case 2021062:
                            minSize = 0;
                            maxSize = 10 * 1024;
                            break;
                        case 2021063:
                            minSize = 10 * 1024;
                            maxSize = 100 * 1024;
                            break;
                        case 2021064:
                            minSize = 100 * 1024;
                            maxSize = 1024 * 1024;
                            break;
                        case 2021065:
                            minSize = 1024 * 1024;
                            maxSize = -1;
                            break;
                    }
                    applyFilter();
                }

                @Override
                public void dismiss() {

                }
            });
            sizeFilterPopup.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        }
        sizeFilterPopup.setPopupGravity(Gravity.BOTTOM);
        if (sizeFilterPopup.isShowing()) {
            sizeFilterPopup.dismiss();
        } else {
            sizeFilterPopup.setAlignBackground(true);
            sizeFilterPopup.setOutSideTouchable(true);
            sizeFilterPopup.showPopupWindow(llNewFilter);
        }
    }

    @Override
    public boolean isSelectMode() {
        return editMode;
    }

    @Override
    public void deleteImages(List<ImageInfo> imageInfoList) {
        copyImages(imageInfoList, 2);
    }

    @Override
    public void recoverImages(List<ImageInfo> imageInfoList) {
        copyImages(imageInfoList, 1);
    }

    @Override
    public void moveImages(List<ImageInfo> imageInfoList) {
        copyImages(imageInfoList, 3);
    }

    @Override
    public void startScan() {
        // An empty path list becomes the external storage root. rootScan ends up false on both
        // branches.
        if (ListUtils.isListEmpty(pathList)) {
            rootScan = false;
            pathList = new ArrayList<>();
            pathList.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        } else {
            rootScan = false;
        }
        // The presenter gets the paths before state is reset and the view model scan starts.
        presenter.showPaths(pathList);
        resetScanState();
        reloadAfterRescan();
    }

    @Override
    public void pauseScan() {
        showToast("非常感谢您的反馈，我们将努力改善！");
    }

    private void showRescanDialog() {
        if (rescanDialog == null)
            rescanDialog = new BaseHitDialog(mActivity, "您确认重新扫描吗？", "取消", "确认");
        rescanDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onRightClick() {
                // After confirmation, all four filter labels turn grey and the option lists are
                // refilled before the reset. The popups that resetScanState sets to null are then
                // rebuilt from the default options.
                rescanDialog.dismiss();
                setFilterTextColor(tvSizeFilter, false);
                setFilterTextColor(tvTimeFilter, false);
                setFilterTextColor(tvSourceFilter, false);
                setFilterTextColor(tvTypeFilter, false);
                FileFilterUtils.initFilterData(fileType, sourceOptions, timeOptions, sizeOptions, typeOptions, sortOptions);
                resetScanState();
                showScanAnim();
                reloadAfterRescan();
            }

            @Override
            public void onLeftClick() {
                rescanDialog.dismiss();

            }
        });
        rescanDialog.show();
    }

    /**
     * Puts every filter field back to its start value so the next applyFilter shows everything,
     * then resets progress, labels and layout to the scanning view.
     */
    private void resetScanState() {
        filterEmoji = false;
        filterPicAlbum = false;
        filterGif = false;
        filterIcon = false;
        filterAd = false;
        filterHead = false;
        typeFilter = 0;
        minTime = 0;
        maxTime = System.currentTimeMillis();
        minSize = 0;
        maxSize = -1;
        sortOrder = -1;
        allLabel = "全部";

        // Setting the popups to null makes the next opener rebuild them, so they do not keep the
        // choices from the previous scan.
        sourceFilterPopup = null;
        sizeFilterPopup = null;
        typeFilterPopup = null;
        timeFilterPopup = null;
        sortPopup = null;

        tvProgress.setText("0");
        tvProgress2.setText("已扫描到0%");
        progressBar.setProgress(0);
        scanDone = false;
        // Delayed by 200 ms so the "stop scan" label is set after any state update that is already
        // queued for tv_right, and only while the scan is still running.
        tvRight.postDelayed(() -> {
            if (!scanDone) {
                showStopScanText();
            }
        }, 200);
        collapsingToolbar.setVisibility(View.VISIBLE);
        ViewAnimUtils.expand(collapsingToolbar);
        tvScanStatus.setText("正在扫描中");
        // The view model's list is emptied here; the START_SCAN branch of the observer empties it
        // again.
        scanViewModel.clearImages();

        recyclerView.setVisibility(View.VISIBLE);
        llEmpty.setVisibility(View.GONE);
        tvFilter.setVisibility(View.GONE);
        llNewFilter.setVisibility(View.GONE);
        rlToolbarTwo.setVisibility(View.GONE);

        tvRecover.setText("立即" + actionWord);
        tvRecover2.setText("立即" + actionWord);
        tvSelectNum.setText("");
        tvSelectNum.setVisibility(View.GONE);
        tvSelectNum2.setVisibility(View.GONE);

        // Resets the selection count styling; the view model selection is cancelled right after.
        toggleItem(0);
        scanViewModel.cancelSelectAll();
        if (imageAdapter != null) {
            // The adapter's last count goes back to 0 for the new scan.
            imageAdapter.setLastCount(0);
        }
        // A result dialog left open from the previous scan is closed.
        if (scanResultDialog != null)
            scanResultDialog.dismissDialog();
        resetFirstScan();
    }

    private void resetFirstScan() {
        firstScan = true;
    }

    private void showStopScanText() {
        tvRight.setText("停止扫描");
    }

    /**
     * Paths must be handed to the view model before startScan, which scans whatever paths it holds
     * at that moment.
     */
    public void reloadAfterRescan() {
        showScanAnim();
        scanViewModel.setScanPaths(pathList);
        scanViewModel.startScan();
    }

    public void showAdHint(String hint, int adLocation) {

    }

    public void showWatchAdFreeExportNum(int watchAdFreeExportNum) {

    }

    /**
     * Always false.
     */
    public boolean shouldIntercept() {
        return false;
    }

    /**
     * Unlike showScanAnim, this does not turn on looping.
     */
    private void showFinishAnim() {
        scanAnimView.setVisibility(View.GONE);
        finishAnimView.setVisibility(View.VISIBLE);
        finishAnimView.setImageAssetsFolder("images");
        finishAnimView.setAnimation("scan_finsh_anim.json");
        finishAnimView.playAnimation();
    }

    /**
     * Restarts the looping scan animation and stops the finish animation if it is still playing,
     * so the two never run side by side.
     */
    private void showScanAnim() {
        scanAnimView.setVisibility(View.VISIBLE);
        finishAnimView.setVisibility(View.GONE);
        scanAnimView.setImageAssetsFolder("images");
        scanAnimView.setAnimation("scan_anim.json");
        scanAnimView.setCacheComposition(true);
        scanAnimView.loop(true);
        scanAnimView.playAnimation();
        // finishAnimView was already used two lines above, so this null check only guards the
        // isAnimating call.
        if (finishAnimView != null && finishAnimView.isAnimating()) {
            finishAnimView.cancelAnimation();
        }
    }

    public static void emptyCallback() {

    }

    /**
     * Builds a new TipDialog on each call; confirming runs the empty emptyCallback.
     */
    private void showSaveSuccessDialog(final Context context, final String msg) {
        savedDialog = new TipDialog(context);

        savedDialog.setOnConfirmListener(() -> {
                    emptyCallback();
                }
        );
        savedDialog.setMainHint(msg);
        String text = "照片已保存至相册，您也可在文件管理器【手机存储/DCIM/Camera】目录中查看。";
        savedDialog.setSubHint(text);
        savedDialog.showDialog();

    }

    @Override
    public void shareImages(List<ImageInfo> tmpSelecList) {
        String msg = "成功删除" + tmpSelecList.size() + "张照片";
        // 更新数据
        for (ImageInfo imageInfo : tmpSelecList) {
            imageAdapter.remove(imageInfo);
            scanViewModel.getImages().remove(imageInfo);
        }
        // The count, title and empty view below all read the adapter after the removals.
        presenter.showImages(imageAdapter.getData());
        if (!TextUtils.isEmpty(title))
            tvTitleTwo.setText(title + "(" + imageAdapter.getData().size() + ")");
        selectedImages.clear();
        showSavedDialog(this, msg);
        // 刷新界面
        if (!TextUtils.isEmpty(title))
            tvTitleTwo.setText(title + "(" + imageAdapter.getData().size() + ")");
        // 计算隐藏列表
        if (ListUtils.isListEmpty(imageAdapter.getData())) {
            recyclerView.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);
        }

    }

    @Override
    public void renameImages(List<ImageInfo> tmpSelecList) {
        allSelected = !allSelected;
        if (imageAdapter != null)
            imageAdapter.updateImages(tmpSelecList);
        if (allSelected) {
            tvRight.setText("全不选");
            tvRightTwo.setText("全不选");
        } else {
            tvRight.setText("全选");
            tvRightTwo.setText("全选");
        }
    }

    @Override
    public void onClick(View v) {
        // A tap that isFastRepeatClick reports as repeated is ignored completely.
        if (isFastRepeatClick()) {
            return;
        }

        // Any tap except a filter opener or tv_right_two first closes an open popup and stops
        // there. The excluded views toggle their own popups.
        if (v.getId() != R.id.ll_time_filter
                && v.getId() != R.id.ll_source_filter
                && v.getId() != R.id.ll_type_filter
                && v.getId() != R.id.iv_sort_filter
                && v.getId() != R.id.ll_size_filter
                && v.getId() != R.id.tv_right_two) {
            if (isAnyPopupShowing()) {
                closeFilterPopups();
                return;
            }
        }

        if (v.getId() == R.id.tv_sure) {
            applyFilter();

        } else if (v.getId() == R.id.iv_navback
                || v.getId() == R.id.tv_title
                || v.getId() == R.id.iv_navback_two
                || v.getId() == R.id.tv_title_two) {
            showExitDialog();
        } else if (v.getId() == R.id.tv_right) {
            // While scanning, tv_right means "stop". Stopping swaps the animation, stops the view
            // model and shows loading. After 1000 ms the browse layout appears and scanDone turns
            // true, so the next tap toggles select-all.
            if (!scanDone) {
                finishScanAnimation();
                scanViewModel.stopScan();
                showLoadingDialog();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvFilter.setVisibility(View.VISIBLE);
                        ViewAnimUtils.collapse(collapsingToolbar);
                        llNewFilter.setVisibility(View.VISIBLE);
                        rlToolbarTwo.setVisibility(View.VISIBLE);

                        tvScanStatus.setText("扫描已停止");
                        tvRight.setText("全选");
                        scanDone = true;
                    }
                }, 1000);
                return;
            }
            // After the scan, tv_right toggles select-all on the view model and refreshes through
            // onImageChecked.
            if (ListUtils.isListEmpty(imageAdapter.getData())) {
                showToast("暂无数据");
                return;
            }
            allSelected = !allSelected;
            if (allSelected) {
                tvRight.setText("全不选");
                scanViewModel.selectAll();
                onImageChecked(null, 0);
            } else {
                tvRight.setText("全选");
                scanViewModel.cancelSelectAll();
                onImageChecked(null, 0);
            }
        } else if (v.getId() == R.id.tv_right_two) {
            if (ListUtils.isListEmpty(imageAdapter.getData())) {
                showToast("暂无数据");
                return;
            }
            allSelected = !allSelected;
            if (allSelected) {
                tvRightTwo.setText("全不选");
                scanViewModel.selectAll();
                onImageChecked(null, 0);
            } else {
                tvRightTwo.setText("全选");
                scanViewModel.cancelSelectAll();
                onImageChecked(null, 0);
            }
        } else if (v.getId() == R.id.tv_rescan
                || v.getId() == R.id.ll_rescan) {
            showRescanDialog();
        } else if (v.getId() == R.id.ll_recover
                || v.getId() == R.id.ll_recover2) {
            // The three bottom actions pass the whole adapter list to the presenter with opType 1,
            // 2 or 3, the same codes copyImages uses.
            presenter.performBatchAction(imageAdapter.getData(), 1);
        } else if (v.getId() == R.id.ll_delete) {
            presenter.performBatchAction(imageAdapter.getData(), 2);
        } else if (v.getId() == R.id.ll_share) {
            presenter.performBatchAction(imageAdapter.getData(), 3);
        } else if (v.getId() == R.id.ll_source_filter) {
            // Filter popups open only once the view model holds at least one image.
            if (ListUtils.isListEmpty(scanViewModel.getImages())) {
                showToast("暂无数据");
                return;
            }
            showSourceFilter();
        } else if (v.getId() == R.id.ll_time_filter) {
            if (ListUtils.isListEmpty(scanViewModel.getImages())) {
                showToast("暂无数据");
                return;
            }
            showTimeFilter();
        } else if (v.getId() == R.id.ll_size_filter) {
            if (ListUtils.isListEmpty(scanViewModel.getImages())) {
                showToast("暂无数据");
                return;
            }
            showSizeFilter();
        } else if (v.getId() == R.id.ll_type_filter) {
            if (ListUtils.isListEmpty(scanViewModel.getImages())) {
                showToast("暂无数据");
                return;
            }
            showTypeFilter();
        } else if (v.getId() == R.id.iv_sort_filter) {
            if (ListUtils.isListEmpty(scanViewModel.getImages())) {
                showToast("暂无数据");
                return;
            }
            showSortFilter();
        } else if (v.getId() == R.id.tv_allselec) {
            if (ListUtils.isListEmpty(imageAdapter.getData())) {
                showToast("暂无数据");
                return;
            }
            // Unlike tv_right, this button also mirrors the choice into selectedImages, either the
            // full adapter list or nothing, so FileOperationHelper sees the same selection.
            allSelected = !allSelected;
            if (allSelected) {
                tvAllSelect.setText("全不选");
                scanViewModel.selectAll();
                onImageChecked(null, 0);
                selectedImages.clear();
                selectedImages.addAll(imageAdapter.getData());
            } else {
                tvAllSelect.setText("全选");
                scanViewModel.cancelSelectAll();
                onImageChecked(null, 0);
                selectedImages.clear();
            }
        } else if (v.getId() == R.id.tv_cancel_edit) {
            // Resets this button's label before updateEditMode clears the selection.
            tvAllSelect.setText("全选");
            editMode = false;
            updateEditMode();
        }
    }

    private boolean isAnyPopupShowing() {
        // A null popup counts as closed; it was either never built or set to null by
        // resetScanState.
        boolean result = false;
        if (timeFilterPopup != null && timeFilterPopup.isShowing()) {
            result = true;
        }
        if (sourceFilterPopup != null && sourceFilterPopup.isShowing()) {
            result = true;
        }
        if (sizeFilterPopup != null && sizeFilterPopup.isShowing()) {
            result = true;
        }
        if (typeFilterPopup != null && typeFilterPopup.isShowing()) {
            result = true;
        }
        if (sortPopup != null && sortPopup.isShowing()) {
            result = true;
        }
        return result;
    }

    private void closeFilterPopups() {
        if (timeFilterPopup != null && timeFilterPopup.isShowing()) {
            timeFilterPopup.dismiss();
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

    private void applyFilter() {
        // The loading dialog shown here is dismissed by the selectAll override.
        showLoading();
        presenter.filterImagesWithOptions(scanViewModel.getImages(), sortOrder, minTime, maxTime, minSize, maxSize, allLabel, firstScan, rootScan,
                typeFilter, fileType, filterEmoji, filterGif, filterAd, filterIcon, filterHead, filterPicAlbum);
    }

    @Override
    public void onImageClick(ImageInfo recoverInfoBean, int opType) {
        if (isAnyPopupShowing()) {
            closeFilterPopups();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("key_type", listType);
        bundle.putString("imageInfo", GsonUtils.toJson(recoverInfoBean));
        startActivity(PhotoPreviewNewActivity.class, bundle);

    }

    @Override
    public void toggleItem(int count) {
        // A count of 0 or less greys out the recover buttons and the share and delete controls and
        // hides the count labels. A positive count highlights them and shows "(n)".
        this.selectedCount = count;
        tvSelectNum3.setText("已选择" + count + "项");
        if (count <= 0) {
            tvSelectNum.setText("");
            tvSelectNum.setVisibility(View.GONE);
            tvSelectNum2.setVisibility(View.GONE);
            tvRecover.setTextColor(getResources().getColor(R.color.text_rec_n));
            tvRecover2.setTextColor(getResources().getColor(R.color.text_rec_n));
            llRecover.setBackgroundResource(R.drawable.shape_filter_bottom_confirm_n);
            llRecover2.setBackgroundResource(R.drawable.shape_filter_bottom_confirm_n);
            ivBottomShare.setImageResource(R.mipmap.ic_filter_bottom_share_unselect);
            tvShare.setTextColor(getResources().getColor(R.color.text_AEAEAE));
            tvDelete.setTextColor(getResources().getColor(R.color.text_AEAEAE));
            ivBottomDelete.setImageResource(R.mipmap.ic_filter_bottom_delete_unselect);
        } else {
            tvSelectNum.setVisibility(View.VISIBLE);
            tvSelectNum2.setVisibility(View.VISIBLE);
            tvRecover.setTextColor(getResources().getColor(R.color.text_rec_s));
            tvRecover2.setTextColor(getResources().getColor(R.color.text_rec_s));
            tvSelectNum.setText("(" + count + ")");
            tvSelectNum2.setText("(" + count + ")");
            llRecover.setBackgroundResource(R.drawable.shape_filter_bottom_confirm_s);
            llRecover2.setBackgroundResource(R.drawable.shape_filter_bottom_confirm_s);
            tvShare.setTextColor(getResources().getColor(R.color.text_gray_333333));
            ivBottomShare.setImageResource(R.mipmap.ic_filter_bottom_share_select);
            tvDelete.setTextColor(getResources().getColor(R.color.text_gray_333333));
            ivBottomDelete.setImageResource(R.mipmap.ic_filter_bottom_delete_select);
        }
    }

    // 单选：只保留当前选中的CheckBox
    public void setOnlyChecked(CheckBox ck, List<CheckBox> list) {
        // The chosen box is left as it is and made unclickable so it cannot be unchecked; every
        // other box is unchecked and made clickable. If ck is not in the list, all boxes end up
        // unchecked.
        for (CheckBox box : list) {
            if (box == ck) {
                ck.setClickable(false);
                continue;
            }
            box.setChecked(false);
            box.setClickable(true);
        }
    }

    public void onSelectListChanged(List<ImageInfo> imgs) {

    }

    public void refreshPicNum() {
        // Shows the adapter's current size, not the view model's.
        tvPicNum.setText("" + imageAdapter.getData().size());
        tvPicNum1.setText("" + imageAdapter.getData().size());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key-downs are not passed to super.onKeyDown; they leave edit mode, or open the exit
        // dialog when not in edit mode.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getAction() == KeyEvent.ACTION_DOWN)) {

            if (editMode) {
                editMode = false;
                updateEditMode();
            } else {
                showExitDialog();
            }
            return false;

        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void showExitDialog() {
        // Restores full window alpha and closes any open filter popup before the dialog appears.
        setWindowDim(this, false);
        if (sourceFilterPopup != null && sourceFilterPopup.isShowing()) {
            sourceFilterPopup.dismiss();
        }
        if (timeFilterPopup != null && timeFilterPopup.isShowing()) {
            timeFilterPopup.dismiss();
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
        if (exitDialog == null) {
            exitDialog = new BaseHitDialog(mActivity, "退出后再次进入需重新扫描，确认退出吗？", "取消", "确认");
        }
        // The listener is set again on each call, so a confirmed exit always goes through the
        // current instance.
        exitDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onRightClick() {
                exitDialog.dismiss();
                // The observer is removed and the scan stopped before finish, so no scan events
                // reach views that are being torn down.
                unbindScan();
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
     * true dims the window to alpha 0.7 with FLAG_DIM_BEHIND; false restores 1.0 and clears the
     * flag. A null activity is ignored.
     */
    public static void setWindowDim(AppCompatActivity activity, boolean showAlpha) {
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

    private void unbindScan() {
        // Must pass the same observer instance that init registered with observeForever.
        scanViewModel.getScanState().removeObserver(scanObserver);
        scanViewModel.stopScan();
    }

    private void refreshImages(List<ImageInfo> image) {
        imageAdapter.updateImages(image);
    }

    private void showSharePopup(List<ImageInfo> tmpSelectImageList) {
        // An empty selection shows a toast and no popup.
        if (ListUtils.isListEmpty(tmpSelectImageList)) {
            showToast("请先选择需要分享的图片");
            return;
        }
        if (sharePopup == null) {
            sharePopup = new ShareWaySelecPopup(mActivity);
            sharePopup.setPopupGravity(Gravity.BOTTOM);
        }
        // The count is captured per call, and the listener is set again each time, so both
        // callbacks use this call's list.
        int picNum = tmpSelectImageList.size();
        String msg = "（含图片" + picNum + "张）";
        sharePopup.setPicInfo(true, true, msg, "(最大支持9张，多张以ZIP压缩包分享更清晰)");
        sharePopup.setOnShareWaySelecClickListener(new ShareWaySelecPopup.OnShareWaySelecClickListener() {
            @Override
            public void onJpgShareClick() {
                // Direct image sharing allows at most 9 images; for example 12 selected shows a
                // toast pointing to ZIP sharing instead.
                if (picNum > 9) {
                    showToast("最大支持9张，建议使用zip方式分享");
                    return;
                }
                presenter.shareImages(tmpSelectImageList);
            }

            @Override
            public void onZipShareClick() {
                showZipShareDialog(tmpSelectImageList);
            }
        });
        sharePopup.showPopupWindow();
    }

    /**
     * 输入zip文件名弹窗
     */
    private void showZipShareDialog(final List<ImageInfo> tmpSelectImageList) {
        // The suggested name is "Zip-" plus the formatted current time, written into the field
        // each time the dialog opens.
        String dateTimeStamp = TimeFormatUtils.format(System.currentTimeMillis());
        final String hint = "Zip-" + dateTimeStamp;
        if (zipNameDialog == null) {
            zipNameDialog = new InputDialog(mActivity, "确定分享吗？", "分享zip文件名：", "取消", "确定");
        }
        zipNameDialog.getEditText().setText(hint);
        zipNameDialog.setOnDialogClickListener(new InputDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                String fileName = zipNameDialog.getEditText().getTrimmedString();
                // A blank trimmed name keeps the dialog open; only a non-empty name dismisses it
                // and starts the ZIP share.
                if (TextUtils.isEmpty(fileName)) {
                    showToast("文件名不能为空");
                    return;
                }
                zipNameDialog.dismissDialog();
                presenter.shareAsZip(tmpSelectImageList, fileName);
            }

            @Override
            public void onCancel() {
                zipNameDialog.dismissDialog();
            }
        });
        zipNameDialog.showDialog();
    }

    @Override
    public void showLoading() {
        if (dialog == null) {
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_filter, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setView(dialogView);
            dialog = builder.create();
            // 设置背景透明
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
            // 阻止点击其他地方关闭弹窗
            dialog.setCancelable(false);
        }
        dialog.show();
    }

    @Override
    public void selectAll() {
        if (this.dialog != null)
            this.dialog.dismiss();
    }

    private void showSavedDialog(final Context context, final String msg) {
        // A new dialog on each call, with an empty sub hint.
        TipDialog savedDialog = new TipDialog(context);
        savedDialog.setMainHint(msg);
        savedDialog.setSubHint("");
        savedDialog.showDialog();

    }

    @Override
    public void showMoveFiles(List<String> movePaths) {
        for (ImageInfo imageInfo : selectedImages) {
            imageAdapter.remove(imageInfo);
            scanViewModel.getImages().remove(imageInfo);
        }
        selectedImages.clear();
    }

    @Override
    public void showCopyFiles(List<String> CopyPaths) {
        for (ImageInfo imageInfo : selectedImages) {
            imageInfo.setSelect(false);
            imageAdapter.notifyItemChanged(imageAdapter.getData().indexOf(imageInfo));
        }
        selectedImages.clear();
    }

    /**
     * Filter label views bound in initView; setFilterTextColor highlights them.
     */
    private TextView tvSizeFilter;
    private TextView tvTimeFilter;
    private TextView tvSourceFilter;
    private TextView tvTypeFilter;

    private void finishScanAnimation() {
        // The looping scan animation is cancelled before the finish animation takes its place.
        if (scanAnimView != null && scanAnimView.isAnimating())
            scanAnimView.cancelAnimation();
        showFinishAnim();
    }

    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        readIntentExtras();
    }

    @Override
    public void onDestroy() {
        // Removes the forever-observer before releasing the view model, so no callback can arrive
        // after release.
        scanViewModel.getScanState().removeObserver(scanObserver);
        scanViewModel.release();
        super.onDestroy();
    }

    /**
     * Runs on every scan state change and switches the layout between scanning and browsing.
     * ADD_DATA and CLICK are ignored.
     */
    public class ScanStateObserver implements Observer<ImageScan> {
        @Override
        public void onChanged(ImageScan imageScan) {
            // START_SCAN hides the filter controls, empties the view model list, expands the
            // toolbar and shows the now-empty list in the grid.
            if (imageScan.getImageScanState() == ImageScan.ImageScanState.START_SCAN) {
                tvFilter.setVisibility(View.GONE);
                llNewFilter.setVisibility(View.GONE);
                rlToolbarTwo.setVisibility(View.GONE);

                scanViewModel.clearImages();
                ViewAnimUtils.expand(collapsingToolbar);
                tvScanStatus.setText("正在扫描中");
                if (imageAdapter != null) {
                    imageAdapter.updateImages(scanViewModel.getImages());
                }
            } else if (imageScan.getImageScanState() == ImageScan.ImageScanState.ADD_DATA) {

            } else if (imageScan.getImageScanState() == ImageScan.ImageScanState.CHANGE) {
                // CHANGE points imageList at the view model's list and shows it in the grid after
                // a 200 ms delay. The count labels change at once.
                List<ImageInfo> imginfos = scanViewModel.getImages();
                imageList = imginfos;

                if (!ListUtils.isListEmpty(imginfos)) {
                    recyclerView.setVisibility(View.VISIBLE);
                    llEmpty.setVisibility(View.GONE);
                }
                if (imageAdapter != null) {
                    recyclerView.postDelayed(() -> updateImages(imginfos), 200);
                    tvPicNum.setText("" + imginfos.size());
                    tvPicNum1.setText("" + imginfos.size());
                    // 计算进度条
                    int pos = imageScan.getProgress();
                    // Example: progress 37 of 200 gives 18. Progress 1 of 200 gives 0, shown as 1.
                    // Progress 200 of 200 gives 100, shown as 99, because only END_SCAN shows 100.
                    if (totalCount != 0) {
                        int currentProgress = pos * 100 / totalCount;
                        currentProgress = currentProgress == 0 ? 1 : currentProgress;
                        currentProgress = currentProgress >= 100 ? 99 : currentProgress;
                        tvProgress.setText(String.valueOf(currentProgress));
                        tvProgress2.setText("已扫描到" + currentProgress + "%");
                        progressBar.setProgress(currentProgress);
                    }
                }
            } else if (imageScan.getImageScanState() == ImageScan.ImageScanState.END_SCAN) {
                // END_SCAN stops the view model and switches to the browse layout with 100 %
                // progress. The toolbar collapses and the result dialog appears only when
                // isScanStopped reports true.
                scanViewModel.stopScan();
                tvFilter.setVisibility(View.VISIBLE);
                llNewFilter.setVisibility(View.VISIBLE);
                rlToolbarTwo.setVisibility(View.VISIBLE);

                tvScanStatus.setText("扫描完成");
                tvRight.setText("全选");
                tvRightTwo.setText("全选");
                scanDone = true;
                tvProgress.setText(String.valueOf(100));
                tvProgress2.setText("已扫描到100%");
                progressBar.setProgress(100);
                dismissLoadingDialog();
                if (!TextUtils.isEmpty(title))
                    tvTitleTwo.setText(title + "(" + imageAdapter.getData().size() + ")");

                if (scanViewModel.isScanStopped()) {
                    ViewAnimUtils.collapse(collapsingToolbar);
                    showScanResultDialog();
                }
                finishScanAnimation();
                llHitLongClick.setVisibility(View.VISIBLE);

                // The empty view follows the view model's list, not the adapter's.
                if (ListUtils.isListEmpty(scanViewModel.getImages())) {
                    recyclerView.setVisibility(View.GONE);
                    llEmpty.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    llEmpty.setVisibility(View.GONE);
                }
            } else if (imageScan.getImageScanState() == ImageScan.ImageScanState.CHECK) {
                // CHECK redraws every row, for example after the view model changes select flags
                // for all items.
                if (imageAdapter != null) {
                    imageAdapter.notifyDataSetChanged();
                }
            } else if (imageScan.getImageScanState() == ImageScan.ImageScanState.CLICK) {

            } else if (imageScan.getImageScanState() == ImageScan.ImageScanState.STOP) {
                // STOP switches to the browse layout like END_SCAN, but leaves progress and
                // scanDone unchanged.
                tvFilter.setVisibility(View.VISIBLE);
                llNewFilter.setVisibility(View.VISIBLE);
                rlToolbarTwo.setVisibility(View.VISIBLE);

                dismissLoadingDialog();
                finishScanAnimation();
                llHitLongClick.setVisibility(View.VISIBLE);
                int num = imageAdapter.getData().size();
                if (!TextUtils.isEmpty(title))
                    tvTitleTwo.setText(title + "(" + num + ")");
                if (scanViewModel.isScanStopped()) {
                    ViewAnimUtils.collapse(collapsingToolbar);
                    showScanResultDialog();
                }

            }
        }

        /**
         * Same adapter update as the outer refreshImages, used by the delayed CHANGE update.
         */
        private void updateImages(List<ImageInfo> image) {
            imageAdapter.updateImages(image);
        }
    }

    private void showScanResultDialog() {
        // Created once, and can be closed by tapping outside. The count is read from the adapter
        // each time it is shown.
        if (scanResultDialog == null) {
            scanResultDialog = new TipDialog(this);
            scanResultDialog.setCancelOutside(true);
        }
        int size = imageAdapter.getData().size();
        if (!TextUtils.isEmpty(title))
            tvTitleTwo.setText(title + "(" + size + ")");
        scanResultDialog.setMainHint(scanDoneHint + size + "张照片");
        scanResultDialog.setSubHint(scanTipText);
        scanResultDialog.setShowCancel(false);
        scanResultDialog.showDialog();
    }

    private void setFilterTextColor(TextView textView, boolean select) {
        // true uses the selected picker color, false the unselected one.
        if (select) {
            textView.setTextColor(getResources().getColor(R.color.text_piceker_select));
        } else {
            textView.setTextColor(getResources().getColor(R.color.text_piceker_unselect));
        }
    }

    @Override
    public void removeItem(int count) {
        // Sets the denominator for the percentage in the observer's CHANGE branch.
        totalCount = count;
    }

    @Override
    public void selectItem(int opFileNum) {
        // Example: exporting 3 photos builds "成功导出3张照片".
        String msg = "成功" + actionWord + opFileNum + "张照片";
        // Select-all labels read "全不选" go back to "全选", and allSelected is cleared to match.
        if (tvRight.getText().toString().equals("全不选"))
            tvRight.setText("全选");
        if (tvRightTwo.getText().toString().equals("全不选"))
            tvRightTwo.setText("全选");
        allSelected = false;
        toggleItem(0);
        // Clears every selected flag in the adapter and redraws only the rows that changed, then
        // empties selectedImages.
        for (int i = 0; i < imageAdapter.getData().size(); i++) {
            ImageInfo imageInfo = imageAdapter.getData().get(i);
            if (imageInfo != null && imageInfo.isSelect()) {
                imageInfo.setSelect(false);
                imageAdapter.notifyItemChanged(i);
            }
        }
        selectedImages.clear();
        showSaveSuccessDialog(this, msg);

    }
}

/*
 * Scans storage paths for video files and shows the results in a four-column grid, where the user
 * can filter, sort and select videos and then recover or export, delete, share, copy, move or
 * rename them. Intent arguments are read first, the views are built, and init then wires a
 * FileScanViewModel whose ImageScan states reach ScanObserver and drive the progress, title and
 * empty-view updates. Filter pickers write shared fields such as minTime, maxSize and sortType and
 * re-run presenter.applyFilterWithSource over the full scanned list. Selection lives in the
 * adapter beans, in selectedFiles and in allSelected. The observer must be removed through
 * releaseScanData or onDestroy.
 */
package cn.misatix.data.recover.core.mvp.reccover.video;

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

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.FileSelectBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.adevent.PreLoadAdEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.adevent.ShowAdEvent;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.misatix.data.recover.core.R;
import cn.misatix.data.recover.core.mvp.reccover.videopreview.VideoPreviewNewActivity;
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
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import dialog.TipDialog;

import app.timefilter.FilterItem;

import app.event.RxBus;

import app.dialog.FeedbackDialog;

import constants.MediaExtensions;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import util.FileNameUtils;
import app.archive2.ViewAnimUtils;

import app.recover2.FileOperationHelper;
import operation.FileFilterUtils;
import app.recover2.AndroidVersionUtils;

import razerdp.basepopup.BasePopupWindow;

import app.filebrowser.FileOperateContract;
import app.filebrowser.FileOperationPresenter;

import app.util3.StatusBarUtil;
import app.util3.ListUtils;

import app.config.AppConfig;

import app.core.AppHolder;

import app.callback2.RecoverSelectListener;

/**
 * Acts as the presenter's view, as the adapter's selection listener and as the click listener for
 * nearly every button, so most of the screen's state sits in the public fields below and is
 * changed from several of these callbacks.
 */
public class VideoRecoverListNewActivity extends BaseActivity<FileOperationPresenter>
        implements FileOperateContract.FileOperateView, RecoverSelectListener, View.OnClickListener {
    /**
     * Holds the last count passed to showErrorCode, which covers both the selection count and the
     * zero it is reset to after an operation or when edit mode is left.
     */
    public int selectedCount;
    public FilteSortSelectDatepicker sortFilterPicker;
    /**
     * Read from key_source_type, defaulting to 2. In the code shown it only chooses which
     * ShowAdEvent the exit dialog posts.
     */
    public int sourceType;
    /**
     * Read from key_child_type, defaulting to "clear_all", and passed to scanViewModel.setFileType
     * together with "video".
     */
    public String childFileType;
    public RelativeLayout editBar;
    public TextView selectedCountEdit;
    public TextView selectAllEditText;
    /**
     * Read from key_for_dark. beforeInitView applies it to the status bar, so it must be read
     * before setLightStatusBar runs.
     */
    public boolean darkTheme;
    public boolean showFrom;
    public AppBarLayout appBarLayout;
    public LinearLayout emptyLayout;
    public ImageView scrollbar;

    /**
     * Packs the extras that readIntentArgs reads back. The paths list is stored as a Serializable,
     * so the caller must pass a List type that implements Serializable, such as ArrayList; any
     * other type throws ClassCastException at the cast. key_for_dark and key_show_from are not
     * written here, so a bundle built by this method gives them their defaults of false and true.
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
     * Dims the window to 70% opacity with FLAG_DIM_BEHIND when showAlpha is true, and restores
     * full opacity and clears the flag when it is false. A null activity is ignored.
     */
    public static void setWindowAlpha(AppCompatActivity activity, boolean showAlpha) {
        if (activity != null) {
            if (showAlpha) {
                WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
                attributes.alpha = 0.7F;
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                activity.getWindow().setAttributes(attributes);
            } else {
                WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
                attributes.alpha = 1.0F;
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                activity.getWindow().setAttributes(attributes);
            }
        }
    }

    @Override
    public void showDelFile() {

    }

    /**
     * readIntentArgs has to run before setLightStatusBar because darkTheme only gets its value
     * from the intent extras.
     */
    @Override
    public void beforeInitView() {
        StatusBarUtil.setTranslucent(this);
        readIntentArgs();
        setLightStatusBar(darkTheme);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan_list;
    }

    @Override
    public void showSelectedFiles(List<FileSelectBean> listData) {
        showConfirmDialog(listData);
    }


    /**
     * Warns whenever the list does not hold exactly one file, so an empty list also gets the
     * toast.
     */
    @Override
    public void showMovableFiles(List<FileSelectBean> listData) {
        if (listData.size() != 1) {
            showToast("仅支持分享一个文件");
        }
    }


    /**
     * Syncs every selection-dependent widget to the count i. With i of 0 or less, the count labels
     * are hidden and the recover, delete and share controls are greyed out. With i of 1 or more,
     * recover and delete become active.
     */
    @Override
    public void showErrorCode(int i) {
        selectedCount = i;
        selectedCountEdit.setText("已选择" + i + "项");
        if (i <= 0) {
            selectedCountText.setText("");
            selectedCountText.setVisibility(View.GONE);
            selectedCountBottom.setVisibility(View.GONE);
            recoverText.setTextColor(getResources().getColor(R.color.text_rec_n));
            recoverText2.setTextColor(getResources().getColor(R.color.text_rec_n));
            recoverLayout.setBackgroundResource(R.drawable.shape_filter_bottom_confirm_n);
            recoverLayout2.setBackgroundResource(R.drawable.shape_filter_bottom_confirm_n);
            bottomShareIcon.setImageResource(R.mipmap.ic_filter_bottom_share_unselect);
            bottomDeleteIcon.setImageResource(R.mipmap.ic_filter_bottom_delete_unselect);
            deleteText.setTextColor(getResources().getColor(R.color.text_AEAEAE));
            shareText.setTextColor(getResources().getColor(R.color.text_AEAEAE));
        } else {
            selectedCountText.setVisibility(View.VISIBLE);
            selectedCountBottom.setVisibility(View.VISIBLE);
            recoverText.setTextColor(getResources().getColor(R.color.text_rec_s));
            recoverText2.setTextColor(getResources().getColor(R.color.text_rec_s));
            selectedCountText.setText("(" + i + ")");
            selectedCountBottom.setText("(" + i + ")");
            recoverLayout.setBackgroundResource(R.drawable.shape_filter_bottom_confirm_s);
            recoverLayout2.setBackgroundResource(R.drawable.shape_filter_bottom_confirm_s);

            deleteText.setTextColor(getResources().getColor(R.color.text_gray_333333));
            bottomDeleteIcon.setImageResource(R.mipmap.ic_filter_bottom_delete_select);

            //分享
            if (i > 1) {
                bottomShareIcon.setImageResource(R.mipmap.ic_filter_bottom_share_unselect);
                shareText.setTextColor(getResources().getColor(R.color.text_AEAEAE));
            } else {
                bottomShareIcon.setImageResource(R.mipmap.ic_filter_bottom_share_select);
                shareText.setTextColor(getResources().getColor(R.color.text_gray_333333));
            }
        }
    }

    /**
     * The value stored here becomes the denominator of the scan percentage in ScanObserver, so
     * while it is still 0 the CHANGE state leaves the progress views alone.
     */
    @Override
    public void setSelectedCount(int nSelectedCount) {
        this.totalCount = nSelectedCount;
    }

    /**
     * Builds the result text from actionLabel, for example "成功恢复3个视频" when actionLabel is "恢复" and
     * nProgress is 3. It then resets the select-all labels, the count widgets and every selected
     * bean before showing the dialog.
     */
    @Override
    public void showOperationDone(int nProgress) {
        String message = "成功" + actionLabel + nProgress + "个视频";

        if (selectAllText.getText().toString().equals("全不选")) {
            selectAllText.setText("全选");
        }
        if (selectAllTextTwo.getText().toString().equals("全不选")) {
            selectAllTextTwo.setText("全选");
        }
        allSelected = false;
        showErrorCode(0);
        // Only beans that are still selected are cleared and redrawn, so unaffected cells are not
        // rebound.
        for (int i = 0; i < videoAdapter.getData().size(); i++) {
            FileSelectBean image = videoAdapter.getData().get(i);
            if (image != null) {
                if (image.isSelected()) {
                    image.setSelected(false);
                    videoAdapter.notifyItemChanged(i);
                }
            }
        }
        selectedFiles.clear();
        showSaveSuccessDialog(VideoRecoverListNewActivity.this, message);
    }

    /**
     * Maps each ImageScan state from the view model's LiveData onto the screen. init registers it
     * with observeForever, so it also runs while the activity is in the background until it is
     * removed.
     */
    public class ScanObserver implements Observer<ImageScan> {
        private void refreshAdapterList(List<FileSelectBean> listData) {
            videoAdapter.setList(listData);
        }

        @Override
        public void onChanged(ImageScan scan) {
            // A new scan hides the filter bar and second toolbar, expands the progress header and
            // empties the view model's data before the adapter is pointed at the cleared list.
            if (scan.getImageScanState() == ImageScan.ImageScanState.START_SCAN) {
                filterText.setVisibility(View.GONE);
                newFilterLayout.setVisibility(View.GONE);
                toolbarTwo.setVisibility(View.GONE);
                collapsingToolbar.setVisibility(View.VISIBLE);
                ViewAnimUtils.expand(collapsingToolbar);
                scanViewModel.clearData();
                scanStatusText.setText("正在扫描中");
                if (videoAdapter != null) {
                    videoAdapter.setItems(scanViewModel.getImages());
                }

            } else if (scan.getImageScanState() == ImageScan.ImageScanState.CHANGE) {
                // The list is kept in fileList and checked here at once, but it only reaches the
                // adapter 200 ms later through the posted refresh. The counts, however, are set
                // right away from listTem.size().
                List<FileSelectBean> listTem = scanViewModel.getImages();
                fileList = listTem;
                if (!ListUtils.isListEmpty(listTem)) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                }

                if (videoAdapter != null) {
                    recyclerView.postDelayed(() -> {
                        refreshAdapterList(listTem);
                    }, 200);

                    picCount.setText("" + listTem.size());
                    picCountBottom.setText("" + listTem.size());


                    int progress = scan.getProgress();

                    // Worked numbers: progress 30 of totalCount 200 gives 15; progress 1 of 500
                    // gives 0, which is shown as 1; progress 200 of 200 gives 100, which is capped
                    // at 99. The label only reaches 100 in END_SCAN.
                    if (totalCount != 0) {
                        int curProcess = progress * 100 / totalCount;
                        curProcess = curProcess == 0 ? 1 : curProcess;
                        if (curProcess >= 100) {
                            curProcess = 99;
                        }
                        progressText.setText(String.valueOf(curProcess));
                        progressText2.setText("已扫描到" + curProcess + "%");
                        scanProgressBar.setProgress(curProcess);
                    }
                }
            } else if (scan.getImageScanState() == ImageScan.ImageScanState.ADD_DATA) {
                // 追加数据时界面无需更新
            } else if (scan.getImageScanState() == ImageScan.ImageScanState.END_SCAN) {
                // A finished scan stops the view model, brings the filter controls back and sets
                // scanFinished, which turns the top-right button from "stop scan" into a
                // select-all toggle in onClick.
                scanViewModel.stopScan();
                filterText.setVisibility(View.VISIBLE);
                newFilterLayout.setVisibility(View.VISIBLE);
                toolbarTwo.setVisibility(View.VISIBLE);
                scanStatusText.setText("扫描完成");
                selectAllText.setText("全选");
                selectAllTextTwo.setText("全选");
                scanFinished = true;

                progressText.setText(String.valueOf(100));
                progressText2.setText("已扫描到100%");
                scanProgressBar.setProgress(100);


                // The title shows the adapter's current count, for example "视频(12)" when title is
                // "视频" and 12 items are loaded.
                int size = videoAdapter.getData().size();
                if (!TextUtils.isEmpty(title)) {
                    titleTextTwo.setText(title + "(" + size + ")");
                }

                // The header collapses and the result dialog appears only when
                // scanViewModel.isReady() is true. Otherwise the header stays expanded.
                if (scanViewModel.isReady()) {
                    ViewAnimUtils.collapse(collapsingToolbar);
                    showScanDoneDialog();
                }
                stopScanAnim();
                longClickHint.setVisibility(View.VISIBLE);

                if (ListUtils.isListEmpty(scanViewModel.getImages())) {
                    recyclerView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                }
            } else if (scan.getImageScanState() == ImageScan.ImageScanState.CHECK) {
                // CHECK only redraws the whole grid, for example after the view model changes
                // selection flags in place.
                if (videoAdapter != null) {
                    videoAdapter.notifyDataSetChanged();
                }
            } else if (scan.getImageScanState() == ImageScan.ImageScanState.CLICK) {
                // 点击状态无需处理
            } else if (scan.getImageScanState() == ImageScan.ImageScanState.STOP) {
                // STOP brings back the filter bar and toolbar, refreshes the title count and plays
                // the finish animation. scanFinished and the progress views are left as they were.
                filterText.setVisibility(View.VISIBLE);
                newFilterLayout.setVisibility(View.VISIBLE);
                toolbarTwo.setVisibility(View.VISIBLE);

                int size = videoAdapter.getData().size();
                if (!TextUtils.isEmpty(title)) {
                    titleTextTwo.setText(title + "(" + size + ")");
                }
                stopScanAnim();
                longClickHint.setVisibility(View.VISIBLE);

                if (scanViewModel.isReady()) {
                    ViewAnimUtils.collapse(collapsingToolbar);
                    showScanDoneDialog();
                }
            }
        }
    }

    //设置数据源
    private void updateAdapterData(List<FileSelectBean> listData) {
        // Called through recyclerView.post from showSortedFiles, so the new filtered list is set
        // on the next main-thread turn.
        videoAdapter.setItems(listData);
    }

    /**
     * Places the scrollbar thumb in proportion to the list offset. Example: range 5000, extent
     * 1000, thumb height 200 and offset 2000 give 800 / 4000 × 2000 = 400. At the largest offset,
     * 4000, the thumb sits at 800, which is the bottom of the visible area.
     */
    public final void syncScrollbarToList() {
        int range = recyclerView.computeVerticalScrollRange();
        int extent = recyclerView.computeVerticalScrollExtent();
        int offset = recyclerView.computeVerticalScrollOffset();
        int targetOffset = extent - scrollbar.getHeight();
        // When the content fits on screen there is nothing to scroll, and range - extent would be
        // 0 in the division below. The thumb is pinned to the top instead.
        if (range <= extent) {
            scrollbar.setY(0);
            return;
        }
        scrollbar.setY(targetOffset * 1.0F / (range - extent) * offset);
    }

    /**
     * Reads the extras written by buildBundle, plus key_for_dark and key_show_from. With no extras
     * at all, every field keeps its initializer, for example recoverType 1 and fileType 3.
     */
    public final void readIntentArgs() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            scanPaths = (List<String>) bundle.getSerializable("key_for_paths");
            title = bundle.getString("key_title");
            recoverType = bundle.getInt("key_type", 0);
            fileType = bundle.getInt("key_file_type", 3);
            darkTheme = bundle.getBoolean("key_for_dark", false);
            sourceType = bundle.getInt("key_source_type", 2);
            showFrom = bundle.getBoolean("key_show_from", true);
            childFileType = bundle.getString("key_child_type", "clear_all");

            // Only key_type 0 switches the label to "恢复". Any other value leaves actionLabel as it
            // was, which is "导出" from its initializer the first time.
            if (recoverType == 0) {
                actionLabel = "恢复";
            }
        }
    }

    public final void init() {
        // The factory supplies the application object to FileScanViewModel. The provider is scoped
        // to this activity.
        viewModelProvider = ViewModelProviders.of(this, new FileScanViewModel.ImageInfoFactory(AppHolder.getApplication()));
        scanViewModel = viewModelProvider.get(FileScanViewModel.class);
        // observeForever is not tied to the activity lifecycle, so the observer keeps receiving
        // states until releaseScanData or onDestroy removes it.
        scanViewModel.getScanLiveData().observeForever(scanObserver);
        // The view model is initialised and given its file type and extensions before the
        // permission branch below, because onPermissionGranted may start scanning straight away.
        scanViewModel.initData();
        scanViewModel.setFileType("video", childFileType);
        List<String> formats = new ArrayList<>();
        // "全部" selects every extension in MediaExtensions.VIDEO_EXTENSIONS. Any other value restricts
        // the scan to that single extension, lowercased.
        if (AndroidVersionUtils.getFormat().equals("全部")) {
            formats.addAll(ArrayUtils.asArrayList(MediaExtensions.VIDEO_EXTENSIONS));
        } else {
            formats.add(AndroidVersionUtils.getFormat().toLowerCase());
        }
        scanViewModel.setExtensions(formats);
        // With permission already granted, onPermissionGranted starts the scan at once. Otherwise the
        // presenter asks for permission first.
        if (DeviceInfo.hasStoragePermission()) {
            onPermissionGranted();
        } else {
            presenter.clearSelection();
        }
    }

    @Override
    public void inject() {
        // Creates the presenter only when none has been set, so a presenter already supplied is
        // kept.
        if (presenter == null) {
            presenter = new FileOperationPresenter();
        }
    }

    @Override
    public void initEventAndData() {
        // Filter option lists are filled before initView and init. The scan may start inside init
        // through onPermissionGranted, and the views it updates must exist by then.
        FileFilterUtils.initFilterOptions(fileType, sourceOptions, timeOptions, sizeOptions, typeOptions, sortOptions);
        initView();
        init();
        if (!AppConfig.isVip()) {
            // 请求加载广告
            RxBus.getInstance().post(new PreLoadAdEvent(this));
        }
    }

    @Override
    public void showFiles(List<FileSelectBean> listData) {

    }


    /**
     * nFlag follows the values onClick passes to prepareOperation: 3 for share, 2 for delete, and
     * anything else, in practice 1, for recover or export. An empty list gets a toast naming the
     * action, for example "请先选择要恢复的视频". Only the last branch goes on to the confirm dialog.
     */
    @Override
    public void showPage(List<FileSelectBean> listData, int nFlag) {
        if (nFlag == 3) {
            if (ListUtils.isListEmpty(listData)) {
                showToast("请先选择需要分享的视频");
                return;
            }
            if (listData.size() != 1) {
                showToast("仅支持分享一个视频");
            }
        } else if (nFlag == 2) {
            if (ListUtils.isListEmpty(listData)) {
                showToast("请先选择需要删除的视频");
                return;
            }
        } else {
            if (ListUtils.isListEmpty(listData)) {
                showToast("请先选择要" + actionLabel + "的视频");
                return;
            }
            showConfirmDialog(listData);
        }
    }

    @Override
    public void showPath(String path) {

    }


    /**
     * Binds every view, wires click listeners and builds the adapter. It must run before init,
     * because the scan started there updates these views through ScanObserver.
     */
    public final void initView() {

        ((TextView) findViewById(R.id.tv_unit)).setText("个");
        ((TextView) findViewById(R.id.tv_unit1)).setText("个");

        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsingtoolbarLayout);
        // The height is read in a posted runnable so it is taken after layout. Read at once it
        // could still be 0, and ViewAnimUtils.setToolbarHeight would then get 0.
        collapsingToolbar.post(() -> applyToolbarHeight());
        appBarLayout = findViewById(R.id.app_bar_layout);
        toolbar = (RelativeLayout) findViewById(R.id.rl_toolbar);
        navBackIcon = findViewById(R.id.iv_navback);
        titleText = findViewById(R.id.tv_title);
        titleTextTwo = findViewById(R.id.tv_title_two);
        selectAllText = findViewById(R.id.tv_right);
        selectAllTextTwo = findViewById(R.id.tv_right_two);
        topBottomLayout = findViewById(R.id.ll_top_bottom);
        recoverLayout = findViewById(R.id.ll_recover);
        recoverText = findViewById(R.id.tv_recover);
        scrollbar = findViewById(R.id.scrollbar);
        scanAnimView = findViewById(R.id.lottieAnimationView);
        scanDoneAnimView = findViewById(R.id.lottieAnimationView2);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_container_empty);
        emptyLayout.setOnClickListener(this);


        scanStatusText = findViewById(R.id.tv_scan_status);
        progressText = findViewById(R.id.tv_progress);
        selectedCountText = findViewById(R.id.tv_selec_num);
        picCount = findViewById(R.id.tv_picNum);
        rescanText = findViewById(R.id.tv_rescan);
        // 底部bar
        picCountBottom = findViewById(R.id.tv_picNum1);
        recoverLayout2 = findViewById(R.id.ll_recover2);
        recoverText2 = findViewById(R.id.tv_recover2);
        deleteText = findViewById(R.id.tv_delete);
        progressText2 = (TextView) findViewById(R.id.tv_progress2);
        selectedCountBottom = findViewById(R.id.tv_selec_num2);

        scanProgressBar = (ProgressBar) findViewById(R.id.progress);
        deleteText.setOnClickListener(this);
        findViewById(R.id.iv_search).setVisibility(View.GONE);
        sourceFilterText = findViewById(R.id.tv_sourse_filter);
        sizeFilterText = findViewById(R.id.tv_size_filter);
        timeFilterText = findViewById(R.id.tv_time_filter);
        typeFilterText = findViewById(R.id.tv_type_filter);
        newFilterLayout = findViewById(R.id.ll_new_filter);
        toolbarTwo = findViewById(R.id.rl_toolbar_two);
        toolbarTwo.setOnClickListener(this);
        frameLayout = findViewById(R.id.frameLayout_data);
        frameLayout.setOnClickListener(this);

        sourceFilterIcon = findViewById(R.id.iv_source_filter);
        rescanLayout = findViewById(R.id.ll_rescan);
        timeFilterIcon = findViewById(R.id.iv_time_filter);
        sizeFilterIcon = findViewById(R.id.iv_size_filter);
        typeFilterIcon = findViewById(R.id.iv_type_filter);
        sortFilterIcon = findViewById(R.id.iv_sort_filter);

        shareText = findViewById(R.id.tv_share);
        bottomShareIcon = findViewById(R.id.iv_bottom_share);
        bottomDeleteIcon = findViewById(R.id.iv_bottom_delete);
        shareText.setTextColor(getResources().getColor(R.color.text_AEAEAE));
        deleteText.setTextColor(getResources().getColor(R.color.text_AEAEAE));

        filterText = findViewById(R.id.tv_filter);
        longClickHint = findViewById(R.id.ll_hit_longclick);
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

        scanProgressBar.setMax(100);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
        if (!TextUtils.isEmpty(title)) {
            titleTextTwo.setText(title);
        }
        recoverText.setText("立即" + actionLabel);
        recoverText2.setText("立即" + actionLabel);

        videoAdapter = new VideoAdapter();
        videoAdapter.setItemListener(this);
        // The grid has four columns. scrollListBy uses the same factor of 4 to turn a pixel
        // distance into an item count.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(videoAdapter);
        // fileList is still empty here. Real data arrives through ScanObserver and
        // showSortedFiles.
        videoAdapter.setNewData(fileList);

        videoAdapter.setOnItemClickListener((adapter, view, nPos) -> onItemClick(adapter, view, nPos));
        videoAdapter.setOnItemLongClickListener((adapter, view, nPos) -> onItemLongClick(adapter, view, nPos));

        findViewById(R.id.iv_navback_two).setOnClickListener(this);
        navBackIcon.setOnClickListener(this);
        selectAllText.setOnClickListener(this);
        selectAllTextTwo.setOnClickListener(this);
        rescanText.setOnClickListener(this);
        // Toggles topBottomLayout with a 10 px margin on both sides. With a total scroll range of
        // 300, it becomes visible once the offset passes 290 and is hidden again once the offset
        // drops below 290, and appBarCollapsed stops it from toggling on every frame.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // 显示监听
                float percent = Math.abs(verticalOffset * 1.0f);

                if (!appBarCollapsed) {
                    if (percent > appBarLayout.getTotalScrollRange() - 10) {
                        // 折叠
                        appBarCollapsed = true;
                        topBottomLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // 展开
                    if (percent < appBarLayout.getTotalScrollRange() - 10) {
                        appBarCollapsed = false;
                        topBottomLayout.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        recoverLayout2.setClickable(false);
        recoverLayout.setClickable(false);
        recoverLayout.setOnClickListener(this);
        recoverLayout2.setOnClickListener(this);
        findViewById(R.id.tv_filter).setOnClickListener(this);
        // Every list scroll, whether from a finger or from scrollListBy, repositions the thumb
        // through syncScrollbarToList.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                syncScrollbarToList();
            }
        });

        // The thumb handles its own drag. See onScrollbarTouch.
        scrollbar.setOnTouchListener((v, event) -> onScrollbarTouch(v, event));
        opView = (FileManagerOpView) findViewById(R.id.fileManagerOpView);
        // The helper gets the live selectedFiles list, so the copy, move, delete and recover
        // callbacks act on whatever onFileSelect and the edit-bar select-all have put there.
        FileOperationHelper.create()
                .bind(this, opView, selectedFiles,
                        new FileOperationHelper.FileOperationListener() {

                            @Override
                            public void onCopy(List tmpSelecList, String dir) {
                                presenter.copySelectedFiles(tmpSelecList, dir);
                            }

                            @Override
                            public void onMove(List tmpSelecList, String dir) {
                                presenter.moveSelectedFiles(tmpSelecList, dir);
                            }

                            @Override
                            public void onDelete(List tmpSelecList) {
                                presenter.deleteWithDialog(tmpSelecList);
                            }

                            @Override
                            public void onRename(String newName) {
                                // Nothing happens with an empty selection. Otherwise the first
                                // selected bean is pointed at the new name with its old extension
                                // kept: /sdcard/DCIM/a.mp4 renamed to "b" becomes
                                // /sdcard/DCIM/b.mp4. This callback does not touch the disk
                                // itself; it only updates the bean and redraws its cell.
                                if (selectedFiles.size() < 1) {
                                    return;
                                }
                                FileSelectBean del = selectedFiles.get(0);
                                File file = new File(del.getFile().getPath());
                                String extension = "." + FileNameUtils.getExtension(file.getPath());
                                File newFile = new File(file.getParent() + File.separator + newName + extension);
                                FileSelectBean temp = selectedFiles.get(0);
                                int position = videoAdapter.getData().indexOf(temp);
                                temp.setFile(newFile);
                                videoAdapter.notifyItemChanged(position);
                            }

                            @Override
                            public void onRecover(List tmpSelecList) {
                                presenter.copyToAlbumDirWithProgress(tmpSelecList, 1);
                            }
                        });
        opView.setScheme(5);
        editBar = findViewById(R.id.rl_edit);
        selectedCountEdit = findViewById(R.id.tv_selec_num_3);
        selectAllEditText = findViewById(R.id.tv_allselec);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        findViewById(R.id.tv_allselec).setOnClickListener(this);
        findViewById(R.id.tv_cancel_edit).setOnClickListener(this);
        // The scanning animation starts at the end of view setup, so it is already running when
        // init triggers the scan.
        playScanningAnim();
    }

    // 拖动滚动条时同步滚动列表
    private boolean onScrollbarTouch(View v, MotionEvent event) {
        // Dragging the thumb scrolls the list by a proportional amount and moves the thumb by the
        // finger's raw Y delta. The RecyclerView is disabled from ACTION_DOWN until ACTION_UP or
        // ACTION_CANCEL.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getRawY();
                recyclerView.setEnabled(false);
                break;
            case MotionEvent.ACTION_MOVE:
                final float rawY = event.getRawY();
                final float deltaY = rawY - lastTouchY;
                scrollListBy(deltaY);
                lastTouchY = event.getRawY();
                // Clamps the thumb inside the list. With a list height of 1000, a thumb of 200, y
                // at 790 and a delta of 20, the sum 1010 passes 1000, so y is set to 800.
                if (scrollbar.getY() + deltaY + scrollbar.getMeasuredHeight() >= recyclerView.getHeight()) {
                    scrollbar.setY(recyclerView.getHeight() - scrollbar.getMeasuredHeight());
                } else if (scrollbar.getY() + deltaY <= 0) {
                    scrollbar.setY(0);
                } else {
                    scrollbar.setY(scrollbar.getY() + deltaY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                recyclerView.setEnabled(true);
                break;
        }
        // Returning true consumes every event, which is needed to keep receiving the ACTION_MOVE
        // and ACTION_UP events of the drag.
        return true;
    }

    @Override
    public void onImageClick(ImageInfo imageInfo, int imagePost) {

    }

    @Override
    public void onImageChecked(ImageInfo imageInfo, int imagePos) {
        // Both arguments are ignored. The adapter's whole data list is handed to
        // presenter.deleteFiles, and the select-all and filter paths call this with null, 0 after
        // they change selection flags.
        presenter.deleteFiles(videoAdapter.getData());
    }

    public BaseHitDialog androidRDialog;

    /**
     * The dialog is created once and reused. Its right button copies the activity's selectedFiles
     * with mode 1, not the select argument.
     */
    public final void showPartitionDialog(List<FileSelectBean> select) {
        if (androidRDialog == null) {
            androidRDialog = new BaseHitDialog(this, "Android 11系统加了分区储存 只能导出到特定目录", null, null);
        }
        androidRDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {

            @Override
            public void onRightClick() {
                androidRDialog.dismiss();
                presenter.copyToAlbumDirWithProgress(selectedFiles, 1);
            }

            @Override
            public void onLeftClick() {
                androidRDialog.dismiss();
            }

        });
        androidRDialog.show();
    }

    public BaseHitDialog exitDialog;

    /**
     * Opacity is restored and any open filter picker is dismissed before the confirmation appears,
     * so no popup stays on screen over the dialog.
     */
    public final void showExitDialog() {
        setWindowAlpha(this, false);

        if (sourceFilterPicker != null) {
            if (sourceFilterPicker.isShowing()) {
                sourceFilterPicker.dismiss();
            }
        }
        if (timeFilterPicker != null) {
            if (timeFilterPicker.isShowing()) {
                timeFilterPicker.dismiss();
            }
        }
        if (sizeFilterPicker != null) {
            if (sizeFilterPicker.isShowing()) {
                sizeFilterPicker.dismiss();
            }
        }
        if (typeFilterPicker != null) {
            if (typeFilterPicker.isShowing()) {
                typeFilterPicker.dismiss();
            }
        }
        if (sortFilterPicker != null) {
            if (sortFilterPicker.isShowing()) {
                sortFilterPicker.dismiss();
            }
        }
        
        // Created once and reused. The listener is set again on every call, which is harmless
        // because it only refers to activity fields.
        if (exitDialog == null) {
            exitDialog = new BaseHitDialog(context, "退出后再次进入需重新扫描，确认退出吗？", "取消", "确认");
        }
        exitDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {

            @Override
            public void onRightClick() {
                exitDialog.dismiss();

                // VIP users and check mode get no ad. sourceType 1 and 3 each post their own
                // ShowAdEvent arguments, and any other value posts the third.
                if (!AppConfig.isVip() && !AppConfig.isCheckMode()) {
                    if (sourceType == 1) {
                        RxBus.getInstance().post(new ShowAdEvent(6, "recover_video"));
                    } else if (sourceType == 3) {
                        RxBus.getInstance().post(new ShowAdEvent(8, "recover_video"));
                    } else {
                        RxBus.getInstance().post(new ShowAdEvent(7, "recover_video"));
                    }
                }
                // The scan observer is removed and the scan stopped before finish, so no more
                // ImageScan states reach views that are being torn down.
                releaseScanData();
                finish();
            }

            @Override
            public void onLeftClick() {
                exitDialog.dismiss();
            }

        });
        exitDialog.show();
    }

    public BaseHitDialog selectConfirmDialog;

    /**
     * The files list is captured by the listener, so the confirm button copies exactly the list
     * given here, using recoverType as the mode.
     */
    public final void showConfirmDialog(List<FileSelectBean> files) {

        String content = "确认" + actionLabel + "选中视频吗？";
        if (selectConfirmDialog == null) {
            selectConfirmDialog = new BaseHitDialog(context, content, "取消", "确认");
        }
        // The text is set on every call because the dialog is reused and actionLabel may have
        // changed since it was built.
        selectConfirmDialog.setContent(content);
        selectConfirmDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {

            @Override
            public void onRightClick() {
                selectConfirmDialog.dismiss();
                presenter.copyToAlbumDirWithProgress(files, recoverType);
            }

            @Override
            public void onLeftClick() {
                selectConfirmDialog.dismiss();
            }

        });
        selectConfirmDialog.show();
    }

    public BaseHitDialog rescanDialog;

    /**
     * On confirm, the state is reset first, which clears the data and drops the pickers. Then the
     * filter labels are uncoloured and the option lists refilled, so the pickers rebuilt later
     * start from the defaults before the scan restarts.
     */
    public final void showRescanDialog() {
        if (rescanDialog == null) {
            rescanDialog = new BaseHitDialog(context, "您确认重新扫描吗？", "取消", "确认");
        }
        rescanDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {

            @Override
            public void onRightClick() {
                rescanDialog.dismiss();
                resetScanState();
                applyFilterTextColor(sourceFilterText, false);
                applyFilterTextColor(timeFilterText, false);
                applyFilterTextColor(sizeFilterText, false);
                applyFilterTextColor(typeFilterText, false);
                FileFilterUtils.initFilterOptions(fileType, sourceOptions, timeOptions, sizeOptions, typeOptions, sortOptions);
                playScanningAnim();
                startScan();
            }

            @Override
            public void onLeftClick() {
                rescanDialog.dismiss();
            }

        });
        rescanDialog.show();
    }

    public TipDialog saveDialog;

    /**
     * A new TipDialog is built on every call, unlike the reused dialogs above. The confirm
     * callback is the empty onDialogDismissed.
     */
    public final void showSaveSuccessDialog(Context context, String hintMsg) {
        saveDialog = new TipDialog(context);
        saveDialog.setOnConfirmListener(() -> onDialogDismissed());
        saveDialog.setMainHint(hintMsg);
        saveDialog.setSubHint("视频已保存至相册，您也可在文件管理器【手机存储/DCIM/Camera】目录中查看。");
        saveDialog.show();
    }

    public static void onDialogDismissed() {

    }

    /**
     * Swaps the looping scan animation for the one-shot finish animation. Both read their images
     * from the "images" assets folder.
     */
    public final void playFinishAnim() {
        scanAnimView.setVisibility(View.GONE);
        scanDoneAnimView.setVisibility(View.VISIBLE);
        scanDoneAnimView.setImageAssetsFolder("images");
        scanDoneAnimView.setAnimation("scan_finsh_anim.json");
        scanDoneAnimView.playAnimation();
    }

    /**
     * Shows the looping scan animation and cancels the finish animation if it is still playing, so
     * a rescan never shows both.
     */
    public final void playScanningAnim() {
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
     * Stops the loop only if it is running and then always plays the finish animation.
     */
    public final void stopScanAnim() {
        if (scanAnimView != null) {
            if (scanAnimView.isAnimating()) {
                scanAnimView.cancelAnimation();
            }
        }
        playFinishAnim();
    }

    public TipDialog resultDialog;

    /**
     * The dialog is built once and reused. Its text is refreshed from the adapter's current size
     * on every call.
     */
    public final void showScanDoneDialog() {
        if (resultDialog == null) {
            resultDialog = new TipDialog(this);
            resultDialog.setCancelable(true);
        }

        int size = videoAdapter.getData().size();

        if (!TextUtils.isEmpty(title)) {
            titleTextTwo.setText(title + "(" + size + ")");
        }
        // For example, 12 items give "扫描完成，共扫描到12个视频", with filterTip below it.
        resultDialog.setMainHint(scanDonePrefix + size + "个视频");
        resultDialog.setSubHint(filterTip);
        resultDialog.setCanceledOnTouchOutside(false);
        resultDialog.show();
    }

    /**
     * A fresh TipDialog with an empty sub-hint is shown each time, for example after a delete.
     */
    public final void showHintDialog(Context context, String hintString) {
        TipDialog hintDialog = new TipDialog(context);
        hintDialog.setMainHint(hintString);
        hintDialog.setSubHint("");
        hintDialog.show();
    }

    /**
     * Tracks which side of the 10 px margin the app bar offset was last on, so the offset listener
     * only toggles topBottomLayout when it crosses that margin.
     */
    public boolean appBarCollapsed = false;

    public LinearLayout longClickHint;
    public TextView progressText2;
    public ImageView bottomShareIcon;
    public ImageView bottomDeleteIcon;
    public TextView shareText;

    /**
     * Verb used in labels, toasts and dialogs. It becomes "恢复" when key_type is 0.
     */
    public String actionLabel = "导出";

    @Override
    public void showNeedPsd(String path) {

    }

    @Override
    public void showEmptyView() {

    }

    @Override
    public void hideEmptyView() {

    }

    @Override
    public void onSelectedFilesLoaded(List<FileSelectBean> select) {

    }

    @Override
    public void showTmpUnZipSuc(String unPath, String password, boolean b) {

    }

    @Override
    public void showCopyFiles(List<String> copy) {

    }

    @Override
    public void showMoveFiles(List<String> move) {

    }

    /**
     * False while a scan runs. onClick uses it to decide whether the top-right button stops the
     * scan or toggles select-all. END_SCAN and showScanStopped set it to true.
     */
    public boolean scanFinished = false;
    /**
     * Shared by all three select-all buttons and by showImages. Each click flips it, and
     * operations, sorting and leaving edit mode reset it to false.
     */
    public boolean allSelected = false;
    public String title = null;

    public CollapsingToolbarLayout collapsingToolbar;
    public LinearLayout recoverLayout;
    public RelativeLayout toolbar;
    public ImageView navBackIcon;
    public TextView titleText;
    public TextView selectAllText;
    public TextView selectAllTextTwo;
    public TextView recoverText;
    public LinearLayout topBottomLayout;
    public TextView scanStatusText;
    public TextView selectedCountText;
    public TextView progressText;
    public TextView picCount;
    public TextView filterText;
    public TextView titleTextTwo;

    // 筛选相关的UI元素
    public TextView sourceFilterText;
    public TextView timeFilterText;
    public TextView typeFilterText;
    public TextView sizeFilterText;
    public LinearLayout newFilterLayout;
    public RelativeLayout toolbarTwo;
    public FrameLayout frameLayout;
    public ImageView sourceFilterIcon;
    public ImageView timeFilterIcon;
    public ImageView sizeFilterIcon;
    public ImageView typeFilterIcon;
    public ImageView sortFilterIcon;
    public LinearLayout rescanLayout;

    // 底部扫描按钮
    public TextView rescanText;
    public TextView picCountBottom;
    public LinearLayout recoverLayout2;
    public TextView recoverText2;
    public TextView deleteText;
    public TextView selectedCountBottom;

    public RecyclerView recyclerView;
    public FileScanViewModel scanViewModel;
    public LottieAnimationView scanAnimView;
    public LottieAnimationView scanDoneAnimView;
    public FileManagerOpView opView;

    public ViewModelProvider viewModelProvider;
    public FeedbackDialog helper;
    /**
     * Mode passed to copyToAlbumDirWithProgress and to the preview screen. readIntentArgs
     * overwrites it with key_type, defaulting to 0.
     */
    public int recoverType = 1;
    public VideoAdapter videoAdapter;
    /**
     * Passed to FileFilterUtils.initFilterOptions and applyFilterWithSource. It defaults to 3 here
     * and in readIntentArgs.
     */
    public int fileType = 3;

    public FilteOnlyOneSelectDatepicker sourceFilterPicker;
    public FilteOnlyOneSelectDatepicker typeFilterPicker;
    public FilteOnlyOneSelectDatepicker sizeFilterPicker;
    public FilteNewTimeSelectDatepicker timeFilterPicker;
    public CoordinatorLayout coordinatorLayout;

    /**
     * Directories to scan. onPermissionGranted puts in the external storage root when the list is
     * empty or null.
     */
    public List<String> scanPaths = new ArrayList<>();
    public Observer<ImageScan> scanObserver = new ScanObserver();
    /**
     * Latest list read from the view model during a scan.
     */
    public List<FileSelectBean> fileList = new ArrayList<>();
    /**
     * Raw screen Y of the previous thumb touch event, used to compute the per-move delta.
     */
    public float lastTouchY;
    /**
     * Scan total from setSelectedCount. Zero means no percentage is computed.
     */
    public int totalCount = 0;
    public String scanDonePrefix = "扫描完成，共扫描到";
    public String filterTip = "如果您的视频较多，可点击右上角【筛选】按钮查找.";

    public ProgressBar scanProgressBar;

    // 筛选相关
    public List<FilterItem> sourceOptions = new ArrayList<>();
    public List<FilterItem> timeOptions = new ArrayList<>();
    public List<FilterItem> sizeOptions = new ArrayList<>();
    public List<FilterItem> typeOptions = new ArrayList<>();
    public List<FilterItem> sortOptions = new ArrayList<>();

    public long minTime = 0;
    public long maxTime = System.currentTimeMillis();
    public long minSize = 0;
    public long maxSize = -1; // -1表示不限制最大值
    /**
     * Source filter code from showSourceFilter. 0 means no source filter.
     */
    public int sourceFilterId = 0;
    /**
     * Passed to the presenter's filter. onPermissionGranted sets it to false in both of its
     * branches.
     */
    public boolean scanWholeDevice = true;
    /**
     * Sort code from showSortFilter. -1 is the default order that resetScanState restores.
     */
    public int sortType = -1;
    public String extensionFilter = "全部"; // 扩展名筛选

    /**
     * True while the grid is in multi-select mode. A long press toggles it, and the cancel button
     * or back key turns it off.
     */
    public boolean editMode = false;
    /**
     * Beans the user ticked in edit mode. The same list is handed to FileOperationHelper and
     * cleared after deletes, operations and when edit mode is left.
     */
    public List<FileSelectBean> selectedFiles = new ArrayList<>();

    /**
     * Removes each deleted bean from the adapter and from the list scanViewModel.getImages()
     * returns, so later filters, which read the view model's list, no longer include them.
     */
    @Override
    public void showFileList(List<FileSelectBean> listData) {
        String message = "成功删除" + listData.size() + "个视频";
        for (FileSelectBean fileItem : listData) {
            videoAdapter.remove(fileItem);
            scanViewModel.getImages().remove(fileItem);
        }
        // Called after the removals, so the presenter receives the list that is left.
        presenter.deleteFiles(videoAdapter.getData());
        if (!TextUtils.isEmpty(title)) {
            titleTextTwo.setText(title + "(" + videoAdapter.getData().size() + ")");
        }
        selectedFiles.clear();
        showHintDialog(this, message);
        // An empty result swaps the grid for the empty layout.
        if (ListUtils.isListEmpty(videoAdapter.getData())) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * This returns true if any picker that exists reports isShowing() true.
     */
    public final boolean isSelectPopupShowing() {
        boolean showing = false;
        if (timeFilterPicker != null && timeFilterPicker.isShowing()) {
            showing = true;
        }
        if (sourceFilterPicker != null && sourceFilterPicker.isShowing()) {
            showing = true;
        }
        if (sizeFilterPicker != null && sizeFilterPicker.isShowing()) {
            showing = true;
        }
        if (typeFilterPicker != null && typeFilterPicker.isShowing()) {
            showing = true;
        }
        if (sortFilterPicker != null && sortFilterPicker.isShowing()) {
            showing = true;
        }
        return showing;
    }

    /**
     * Scrolls the list in proportion to a thumb drag. The factor is (range - extent) / (extent -
     * thumb height): with 5000, 1000 and 200 it is 4000 / 800 = 5, so a 10 px drag scrolls 50 px.
     */
    public final void scrollListBy(float deltaY) {
        // Scrolling is skipped while the RecyclerView is in a layout pass.
        if (recyclerView.isComputingLayout()) {
            return;
        }
        int computedVRange = recyclerView.computeVerticalScrollRange();
        int computedVExtent = recyclerView.computeVerticalScrollExtent();
        float realAmount = (computedVRange - computedVExtent) * 1.0F / (computedVExtent - scrollbar.getHeight()) * deltaY;
        int yAmount = (int) realAmount;
        try {
            // The pixel amount is turned into an item count using 4 columns. Below 40 items, which
            // is 10 rows, a smooth scrollBy is used; a larger jump goes to scrollToPosition from
            // the first visible item instead.
            int firstVisiblePosition = yAmount * 4 / videoAdapter.getItemSize();
            if ((Math.abs(firstVisiblePosition)) < 4 * 10) {
                recyclerView.scrollBy(0, yAmount);
            } else {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                firstVisiblePosition = gridLayoutManager.findFirstVisibleItemPosition();
                recyclerView.scrollToPosition(firstVisiblePosition + yAmount * 4 / videoAdapter.getItemSize());
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Detaches the forever observer and stops the scan. The exit dialog calls it just before
     * finish.
     */
    public final void releaseScanData() {
        scanViewModel.getScanLiveData().removeObserver(scanObserver);
        scanViewModel.stopScan();
    }

    /**
     * An empty or null path list falls back to the external storage root. The paths go through
     * presenter.removePaths before the state is reset and the scan starts.
     */
    @Override
    public void onPermissionGranted() {
        if (ListUtils.isListEmpty(scanPaths)) {
            scanWholeDevice = false;
            scanPaths = new ArrayList<>();
            scanPaths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        } else {
            scanWholeDevice = false;
        }
        presenter.removePaths(scanPaths);
        resetScanState();
        startScan();
    }

    @Override
    public void showLoading7() {

    }

    /**
     * Paths are given to the view model before startScan, so the scan uses the current scanPaths.
     */
    public void startScan() {
        playScanningAnim();
        scanViewModel.setScanPaths(scanPaths);
        scanViewModel.startScan();
    }

    @Override
    public void dismissDialog() {
        if (filterDialog != null) {
            filterDialog.dismiss();
        }
    }

    @Override
    public void refresh2() {
        showToast("非常感谢您的反馈，我们将努力改善！");
    }

    public Dialog filterDialog;

    @Override
    public AppCompatActivity getHostActivity() {
        return this;
    }

    @Override
    public boolean isSelectMode() {
        return false;
    }

    /**
     * Mirrors a bean's new selected flag into selectedFiles. The contains check means unselecting
     * a bean that was never added does nothing.
     */
    @Override
    public void onFileSelect(FileSelectBean dataListEntity, int nPos) {
        if (dataListEntity.isSelected()) {
            selectedFiles.add(dataListEntity);
        } else {
            if (selectedFiles.contains(dataListEntity)) {
                selectedFiles.remove(dataListEntity);
            }
        }
        // The whole adapter list goes to the presenter after each toggle, the same call
        // onImageChecked makes.
        presenter.deleteFiles(videoAdapter.getData());
    }

    /**
     * The filter dialog is inflated once from dialog_filter and reused.
     */
    @Override
    public void onFinish() {
        if (filterDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_filter, null);
            AlertDialog builder = new AlertDialog.Builder(this).setView(view).create();
            // A default ColorDrawable is transparent, so only the inflated layout is visible.
            builder.getWindow().setBackgroundDrawable(new ColorDrawable());
            filterDialog = builder;
            // Not cancelable, so the back key and outside touches leave it open until
            // dismissDialog runs.
            filterDialog.setCancelable(false);
        }
        filterDialog.show();
    }

    // 筛选相关的方法
    public final void applyFilterTextColor(TextView filterTextView, boolean selected) {
        if (selected) {
            filterTextView.setTextColor(getResources().getColor(R.color.text_piceker_select));
        } else {
            filterTextView.setTextColor(getResources().getColor(R.color.text_piceker_unselect));
        }
    }

    /**
     * Returns every filter field to its default and drops the pickers. It also zeroes the progress
     * views, clears the view model's data and selections, shows the scanning header and closes the
     * result dialog. onPermissionGranted and the rescan dialog both call it before startScan.
     */
    public final void resetScanState() {
        // 重置筛选条件
        sourceFilterId = 0;
        minTime = 0;
        maxTime = System.currentTimeMillis();
        minSize = 0;
        maxSize = -1;
        sortType = -1;
        extensionFilter = "全部";

        // 重置筛选选择器
        sourceFilterPicker = null;
        sizeFilterPicker = null;
        typeFilterPicker = null;
        timeFilterPicker = null;
        sortFilterPicker = null;

        // 重置UI状态
        progressText.setText("0");
        progressText2.setText("已扫描到0%");
        scanProgressBar.setProgress(0);
        scanFinished = false;
        // The "停止扫描" label is set 200 ms later, not at once, and only while the scan is running.
        selectAllText.postDelayed(() -> {
            if (!scanFinished) {
                showStopScanLabel();
            }
        }, 200);


        scanStatusText.setText("正在扫描中");

        // 清理之前的数据
        scanViewModel.clearData();

        // 显示扫描列表
        recyclerView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        filterText.setVisibility(View.GONE);
        newFilterLayout.setVisibility(View.GONE);
        toolbarTwo.setVisibility(View.GONE);
        collapsingToolbar.setVisibility(View.VISIBLE);
        ViewAnimUtils.expand(collapsingToolbar);
        recoverText.setText("立即" + actionLabel);
        recoverText2.setText("立即" + actionLabel);
        selectedCountText.setText("");
        selectedCountBottom.setText("");
        selectedCountText.setVisibility(View.GONE);
        selectedCountBottom.setVisibility(View.GONE);
        new StringBuilder().append("tvSelecNum.getVisibility():").append(selectedCountText.getVisibility());
        // Pushes the count widgets back to their greyed, zero-selection look.
        showErrorCode(0);
        scanViewModel.unselectAll();
        // 重置adapter
        if (videoAdapter != null) {
            videoAdapter.updateCount(0);
        }

        if (resultDialog != null) {
            resultDialog.close();
        }

        resetNeedRefresh();
    }

    /**
     * Builds the source picker on first use. Selecting an entry sets sourceFilterId and re-runs
     * the filter, and each press of the button either shows or dismisses the picker.
     */
    public final void showSourceFilter() {
        if (sourceFilterPicker == null) {
            sourceFilterPicker = new FilteOnlyOneSelectDatepicker(VideoRecoverListNewActivity.this, sourceOptions, new FilteOnlyOneSelectDatepicker.OnOnlyOneSelectListener() {
                @Override
                public void onItemSelected(FilterItem item, int index) {
                    applyFilterTextColor(sourceFilterText, true);
                    // The first group of ids clears the source filter to 0 and turns the label
                    // back to its unselected colour. Each other listed id sets sourceFilterId to
                    // the value in its case. An unlisted id leaves sourceFilterId unchanged, but
                    // the label stays highlighted.
                    switch (item.getFilterId()) {
                        case 2021131:
                        case 2021141:
                        case 2021151:
                            applyFilterTextColor(sourceFilterText, false);
                            sourceFilterId = 0;
                            break;
                        case 2021132:
                        case 2021142:
                            sourceFilterId = 1;
                            break;
                        case 2021135:
                        case 2021144:
                        case 2021156:
                            sourceFilterId = 2;
                            break;
                        case 2021133:
                            sourceFilterId = 3;
                            break;
                        case 2021134:
                        case 2021154:
                            sourceFilterId = 4;
                            break;
                        case 2021143:
                            sourceFilterId = 5;
                            break;
                        case 2021153:
                            sourceFilterId = 6;
                            break;
                        case 2021152:
                            sourceFilterId = 7;
                            break;
                        case 2021155:
                            sourceFilterId = 9;
                            break;
                        default:
                            break;
                    }
                    // Every choice, including clearing the filter, re-runs the filter over the
                    // full scanned list.
                    applyFilterWithSource();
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
        // The same button alternates between the two branches on isShowing(). When isShowing() is false the picker
        // is set up and anchored under newFilterLayout.
        if (sourceFilterPicker.isShowing()) {
            sourceFilterPicker.dismiss();
        } else {
            sourceFilterPicker.setAlignBackground(true);
            sourceFilterPicker.setOutSideTouchable(true);
            sourceFilterPicker.showPopupWindow(newFilterLayout);
        }
    }

    /**
     * Builds the time picker on first use. It reports either an explicit range or a preset id, and
     * both update minTime and maxTime before re-filtering.
     */
    public final void showTimeFilter() {
        if (timeFilterPicker == null) {
            timeFilterPicker = new FilteNewTimeSelectDatepicker(this, new FilteNewTimeSelectDatepicker.OnTimeRangeSelectListener() {
                @Override
                public void onTimeRangeSelected(long min, long max) {
                    applyFilterTextColor(timeFilterText, true);
                    minTime = min;
                    maxTime = max;
                    applyFilterWithSource();
                }

                @Override
                public void refresh(int messageId) {
                    applyFilterTextColor(timeFilterText, true);
                    long now = System.currentTimeMillis();
                    // Presets end at the current time: 7 days back is 604,800,000 ms and 30 days
                    // is 2,592,000,000 ms. The first id resets the range to everything up to now
                    // and uncolours the label.
                    switch (messageId) {
                        case 2022001:
                            applyFilterTextColor(timeFilterText, false);
                            minTime = 0;
                            maxTime = now;
                            break;
                        case 2022002:
                            minTime = now - 7 * 24 * 60 * 60 * 1000L;
                            maxTime = now;
                            break;
                        case 2022003:
                            minTime = now - 30 * 24 * 60 * 60 * 1000L;
                            maxTime = now;
                            break;
                        case 2022004:
                            // 365 × 24 × 60 × 60 is 31,536,000, and multiplying by 1000L gives
                            // 31,536,000,000 ms. That is more than int can hold, so the long
                            // suffix is what keeps this from overflowing.
                            minTime = now - 365 * 24 * 60 * 60 * 1000L;
                            maxTime = now;
                            break;
                        default:
                            break;
                    }
                    applyFilterWithSource();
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
     * Builds the size picker on first use. A choice sets minSize and maxSize in bytes, where
     * maxSize -1 means no upper bound.
     */
    public final void showSizeFilter() {
        if (sizeFilterPicker == null) {
            sizeFilterPicker = new FilteOnlyOneSelectDatepicker(VideoRecoverListNewActivity.this, sizeOptions, new FilteOnlyOneSelectDatepicker.OnOnlyOneSelectListener() {
                @Override
                public void onItemSelected(FilterItem item, int index) {
                    applyFilterTextColor(sizeFilterText, true);
                    // Worked bounds: 5 × 1024 × 1024 = 5,242,880 bytes and 20 × 1024 × 1024 =
                    // 20,971,520 bytes. An unlisted id leaves both bounds as they were.
                    switch (item.getFilterId()) {
                        case 2021061:
                            applyFilterTextColor(sizeFilterText, false);
                            minSize = 0;
                            maxSize = -1;
                            break;
                        case 2021072:
                            minSize = 0;
                            maxSize = 5 * 1024 * 1024; // 5MB
                            break;
                        case 2021073:
                            minSize = 5 * 1024 * 1024;
                            maxSize = 20 * 1024 * 1024; // 20MB
                            break;
                        case 2021074:
                            minSize = 20 * 1024 * 1024;
                            maxSize = -1; // 无限制
                            break;
                        default:
                            break;
                    }
                    applyFilterWithSource();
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
     * Builds the extension picker on first use. Each choice stores an extension string, or "全部"
     * for no restriction, in extensionFilter before re-filtering.
     */
    public final void showTypeFilter() {
        if (typeFilterPicker == null) {
            typeFilterPicker = new FilteOnlyOneSelectDatepicker(VideoRecoverListNewActivity.this, typeOptions, new FilteOnlyOneSelectDatepicker.OnOnlyOneSelectListener() {
                @Override
                public void onItemSelected(FilterItem item, int index) {
                    applyFilterTextColor(typeFilterText, true);
                    switch (item.getFilterId()) {
                        case 2026001:
                            applyFilterTextColor(typeFilterText, false);
                            extensionFilter = "全部";
                            break;
                        case 2026002:
                            extensionFilter = "mp4";
                            break;
                        case 2026003:
                            extensionFilter = "avi";
                            break;
                        case 2026004:
                            extensionFilter = "flv";
                            break;
                        case 2026005:
                            extensionFilter = "wmv";
                            break;
                        case 2026006:
                            extensionFilter = "mov";
                            break;
                        default:
                            break;
                    }
                    applyFilterWithSource();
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
     * Builds the sort picker on first use. A choice sets sortType to a value from -1 to 3 and
     * re-filters. Unlike the other pickers, it never changes a label's colour.
     */
    public final void showSortFilter() {
        if (sortFilterPicker == null) {
            sortFilterPicker = new FilteSortSelectDatepicker(VideoRecoverListNewActivity.this, sortOptions, new FilteSortSelectDatepicker.OnSortSelectListener() {
                @Override
                public void onSortSelected(FilterItem item, int index) {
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
                        default:
                            break;
                    }
                    applyFilterWithSource();
                }

                @Override
                public void dismiss() {

                }
            });
            sortFilterPicker.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        }
        sortFilterPicker.setPopupGravity(Gravity.BOTTOM);
        // This picker is anchored to selectAllTextTwo with a transparent background, whereas the
        // other pickers drop below newFilterLayout.
        if (sortFilterPicker.isShowing()) {
            sortFilterPicker.dismiss();
        } else {
            sortFilterPicker.setAlignBackground(true);
            sortFilterPicker.setOutSideTouchable(true);
            sortFilterPicker.setBackgroundColor(0);
            sortFilterPicker.showPopupWindow(selectAllTextTwo);
        }
    }

    /**
     * All filter fields are sent together with the complete scanned list, so each picker's earlier
     * choice stays in effect when another picker changes. A loading indicator is shown first.
     */
    public final void applyFilterWithSource() {
        showLoading();
        presenter.applyFilterWithSource(scanViewModel.getImages(), sortType, minTime, maxTime, minSize, maxSize, extensionFilter, scanWholeDevice, fileType, sourceFilterId, "video");
    }

    /**
     * Shows the filtered list, or the empty layout when it is empty. It updates the counts and
     * title, and resets select-all, since the visible set has changed.
     */
    @Override
    public void showSortedFiles(List<FileSelectBean> listData) {
        if (ListUtils.isListEmpty(listData)) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            videoAdapter.setItems(listData);
        } else {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            try {
                // The non-empty list is applied on a later main-thread turn, while the counts
                // below are set at once from listData.
                recyclerView.post(() -> updateAdapterData(listData));
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        allSelected = false;
        picCount.setText("" + listData.size());
        picCountBottom.setText("" + listData.size());
        if (!TextUtils.isEmpty(title)) {
            titleTextTwo.setText(title + "(" + listData.size() + ")");
        }
        selectAllText.setText("全选");
        selectAllTextTwo.setText("全选");

        // All selections are cleared, and onImageChecked then hands the new adapter list to the
        // presenter.
        scanViewModel.unselectAll();
        onImageChecked(null, 0);
    }

    @Override
    public void showProgressText(String progressText, int nMaxProgress) {

    }

    /**
     * The assignment inside the if flips allSelected and tests its new value: from false it
     * becomes true and both labels read "全不选", and from true it becomes false and they read "全选".
     */
    @Override
    public void showImages(List<ImageInfo> listData) {
        if (allSelected = !allSelected) {
            selectAllText.setText("全不选");
            selectAllTextTwo.setText("全不选");
        } else {
            selectAllText.setText("全选");
            selectAllTextTwo.setText("全选");
        }
    }

    @Override
    public void showPaths(List<String> listData) {

    }

    @Override
    public void showCount(int nCount) {

    }

    /**
     * Posted from resetScanState 200 ms after a reset while scanFinished is still false.
     */
    private void showStopScanLabel() {
        selectAllText.setText("停止扫描");
    }

    /**
     * Hands the measured header height to ViewAnimUtils, which initView posts once after layout.
     */
    private void applyToolbarHeight() {
        int collapsingHeight = collapsingToolbar.getHeight();
        ViewAnimUtils.setToolbarHeight(collapsingHeight);
    }

    /**
     * Runs 1000 ms after the user stops a scan. It closes the loading dialog, collapses the
     * header, brings the filter bar back and sets scanFinished so the button becomes select-all.
     */
    private void showScanStopped() {
        dismissLoadingDialog();
        filterText.setVisibility(View.VISIBLE);
        ViewAnimUtils.collapse(collapsingToolbar);
        newFilterLayout.setVisibility(View.VISIBLE);
        toolbarTwo.setVisibility(View.VISIBLE);
        scanStatusText.setText("扫描已停止");
        selectAllText.setText("全选");
        scanFinished = true;

    }

    public boolean needRefresh = true;

    /**
     * Sets needRefresh back to true at the end of every resetScanState.
     */
    public final void resetNeedRefresh() {
        needRefresh = true;
    }

    /**
     * Central click handler. Except for the filter buttons and the second select-all, a click
     * while any picker is open only closes the pickers. Otherwise it dispatches by view id.
     */
    @Override
    public void onClick(View view) {
        // Repeated taps that isFastRepeatClick rejects are dropped before anything else runs.
        if (isFastRepeatClick()) {
            return;
        }
        // The filter buttons are left out of the check so each one can reach its own show/dismiss
        // toggle.
        if (view.getId() != R.id.ll_time_filter
                && view.getId() != R.id.ll_source_filter
                && view.getId() != R.id.ll_type_filter
                && view.getId() != R.id.iv_sort_filter
                && view.getId() != R.id.ll_size_filter
                && view.getId() != R.id.tv_right_two) {
            if (isSelectPopupShowing()) {
                dismissPopups();
                return;
            }
        }
        if (view.getId() == R.id.iv_navback || view.getId() == R.id.tv_title
                || view.getId() == R.id.iv_navback_two || view.getId() == R.id.tv_title_two) {
            showExitDialog();
        } else if (view.getId() == R.id.tv_right) {
            // The same view stops a running scan and toggles select-all after the scan.
            if (!scanFinished) {
                // 停止扫描操作
                stopScanAnim();
                scanViewModel.stopScan();
                showLoadingDialog();
                // The no-argument Handler uses the main thread's looper here, so showScanStopped
                // runs on the UI thread after one second.
                new Handler().postDelayed(() -> showScanStopped(), 1000);
            } else {
                if (ListUtils.isListEmpty(videoAdapter.getData())) {
                    showToast("暂无数据");
                    return;
                }
                // Assignment inside the if: allSelected is flipped and the branch follows its new
                // value.
                if (allSelected = !allSelected) {
                    selectAllText.setText("全不选");
                    scanViewModel.selectAll();
                    onImageChecked(null, 0);
                } else {
                    selectAllText.setText("全选");
                    scanViewModel.unselectAll();
                    onImageChecked(null, 0);
                }
            }
        } else if (view.getId() == R.id.tv_right_two) {
            // 检查是否有空状态
            if (ListUtils.isListEmpty(videoAdapter.getData())) {
                showToast("暂无数据");
                return;
            }
            
            if (allSelected = !allSelected) {
                selectAllTextTwo.setText("全不选");
                scanViewModel.selectAll();
                onImageChecked(null, 0);
            } else {
                selectAllTextTwo.setText("全选");
                scanViewModel.unselectAll();
                onImageChecked(null, 0);
            }
        } else if (view.getId() == R.id.tv_rescan || view.getId() == R.id.ll_rescan) {
            // 重新扫描前弹窗确认
            showRescanDialog();
        } else if (view.getId() == R.id.ll_recover || view.getId() == R.id.ll_recover2) {
            // The mode passed here is the nFlag that showPage receives: 1 for recover or export, 2
            // for delete and 3 for share.
            presenter.prepareOperation(videoAdapter.getData(), 1);
        } else if (view.getId() == R.id.ll_delete) {
            presenter.prepareOperation(videoAdapter.getData(), 2);
        } else if (view.getId() == R.id.ll_share) {
            presenter.prepareOperation(videoAdapter.getData(), 3);

        } else if (view.getId() == R.id.ll_source_filter) {
            // 检查是否有数据
            if (ListUtils.isListEmpty(scanViewModel.getImages())) {
                showToast("暂无数据");
                return;
            }
            showSourceFilter();
        } else if (view.getId() == R.id.ll_time_filter) {
            // 检查是否有数据
            if (ListUtils.isListEmpty(scanViewModel.getImages())) {
                showToast("暂无数据");
                return;
            }
            showTimeFilter();
        } else if (view.getId() == R.id.ll_size_filter) {
            // 检查是否有数据
            if (ListUtils.isListEmpty(scanViewModel.getImages())) {
                showToast("暂无数据");
                return;
            }
            showSizeFilter();
        } else if (view.getId() == R.id.ll_type_filter) {
            // 检查是否有数据
            if (ListUtils.isListEmpty(scanViewModel.getImages())) {
                showToast("暂无数据");
                return;
            }
            showTypeFilter();
        } else if (view.getId() == R.id.iv_sort_filter) {
            // 检查是否有数据
            if (ListUtils.isListEmpty(scanViewModel.getImages())) {
                showToast("暂无数据");
                return;
            }
            showSortFilter();
        } else if (view.getId() == R.id.tv_allselec) {
            if (ListUtils.isListEmpty(videoAdapter.getData())) {
                showToast("暂无数据");
                return;
            }

            // The edit-bar select-all also mirrors the choice into selectedFiles, so the
            // FileOperationHelper buttons act on every visible item or on none.
            if (allSelected = !allSelected) {
                selectAllEditText.setText("全不选");
                scanViewModel.selectAll();
                selectedFiles.clear();
                selectedFiles.addAll(videoAdapter.getData());
                onImageChecked(null, 0);
            } else {
                selectAllEditText.setText("全选");
                scanViewModel.unselectAll();
                selectedFiles.clear();
                onImageChecked(null, 0);
            }

        } else if (view.getId() == R.id.tv_cancel_edit) {
            // Leaving edit mode through the cancel button resets the label here, and
            // refreshEditMode clears the selections.
            selectAllEditText.setText("全选");
            editMode = false;
            refreshEditMode();

        }
    }

    /**
     * Dismisses only the pickers that exist and are showing. Null pickers, which exist before
     * first use or after a reset, are skipped.
     */
    public final void dismissPopups() {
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

    /**
     * A long press only toggles edit mode once scanViewModel.isReady() is true. Before that it
     * returns false, and the press is not consumed.
     */
    private boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        if (scanViewModel.isReady()) {
            editMode = !editMode;
            refreshEditMode();
            // Leaving edit mode consumes the press, so no preview opens on release.
            return !editMode;
        }
        return false;
    }

    /**
     * Switches between browsing and multi-select layouts: the select-all text, the operation view
     * and the edit bar appear together, and the toolbar and filter bar hide.
     */
    public final void refreshEditMode() {
        selectAllTextTwo.setVisibility(editMode ? View.VISIBLE : View.GONE);
        videoAdapter.setEditMode(editMode);
        opView.setVisibility(editMode ? View.VISIBLE : View.GONE);
        editBar.setVisibility(editMode ? View.VISIBLE : View.GONE);
        toolbarTwo.setVisibility(editMode ? View.GONE : View.VISIBLE);
        newFilterLayout.setVisibility(editMode ? View.GONE : View.VISIBLE);
        // The list container is re-anchored below whichever bar is visible, so it does not overlap
        // or leave a gap.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) coordinatorLayout.getLayoutParams();
        params.addRule(RelativeLayout.BELOW, editMode ? editBar.getId() : newFilterLayout.getId());
        coordinatorLayout.setLayoutParams(params);
        // Leaving edit mode drops every selection from the view model, allSelected, selectedFiles
        // and the count widgets.
        if (!editMode) {
            scanViewModel.unselectAll();
            allSelected = false;
            selectedFiles.clear();
            showErrorCode(0);
        }
        longClickHint.setVisibility(!editMode ? View.VISIBLE : View.GONE);
    }

    /**
     * A tap first closes any open picker and does nothing else. In edit mode it toggles the bean's
     * selection, and otherwise it opens the video.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // 处理带筛选条件布局的弹出
        if (isSelectPopupShowing()) {
            dismissPopups();
            return;
        }
        FileSelectBean bean = (FileSelectBean) adapter.getItem(position);
        // The bean's flag is flipped before onFileSelect so that method sees the new state when it
        // updates selectedFiles.
        if (editMode) {
            bean.setSelected(!bean.isSelected());
            adapter.notifyItemChanged(position);
            onFileSelect(bean, position);
        } else {
            if (bean == null) return;
            // Files whose FileUtils.F result, lowercased, is mp4, 3gp or avi open in
            // VideoPreviewNewActivity. Any other file goes to AndroidVersion.openFile.
            if (!(FileUtils.getFileExtension(bean.getFile())).toLowerCase().equals("mp4") && !(FileUtils.getFileExtension(bean.getFile())).toLowerCase().equals("3gp") && !(FileUtils.getFileExtension(bean.getFile())).toLowerCase().equals("avi")) {
                AndroidVersion.openFile(VideoRecoverListNewActivity.this, bean.getFile());
            } else {
                startActivity(VideoPreviewNewActivity.class, VideoPreviewNewActivity.buildArguments(bean.getFile().getAbsolutePath(), recoverType));
            }
        }
    }

    /**
     * The observer is removed here as well, since it was registered with observeForever. Removing
     * it a second time after releaseScanData does nothing.
     */
    @Override
    public void onDestroy() {
        scanViewModel.getScanLiveData().removeObserver(scanObserver);
        scanViewModel.release();
        super.onDestroy();
    }

    /**
     * Back first leaves edit mode and otherwise asks before exiting. super.onKeyDown is not
     * reached for the back key, so the activity's default back handling is not started from here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (editMode) {
                editMode = false;
                refreshEditMode();
                return false;
            }
            showExitDialog();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * setIntent runs before readIntentArgs because that method reads getIntent(). Without it the
     * old extras would be parsed again.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        readIntentArgs();
    }


    /**
     * Makes b act like a radio button: every other box in the list is unchecked and made
     * clickable, while b keeps its checked state and becomes unclickable, so a second tap cannot
     * uncheck it.
     */
    public void selectExclusiveCheckBox(CheckBox b, List<CheckBox> list) {
        for (CheckBox ck : list) {
            if (ck == b) {
                b.setClickable(false);
            } else {
                ck.setChecked(false);
                ck.setClickable(true);
            }
        }
    }
}

/*
 * Lists the scanned files of one media category, chosen by the launch extras, and lets the user
 * multi-select them for zipping, size compression, copy, move, delete, rename and detail views.
 * initData reads sourceType and isAddZip. initEventAndData relies on those values to pick a grid
 * or list layout, set the titles and ask the presenter to start a scan. The presenter's callbacks
 * refill the shared fileBeans and folderBeans lists that the adapter and folder picker read.
 * Toggling items flags FileBean objects, and updateSelection rebuilds selectedPaths from those
 * flags; the dialogs, popups and FileActionController all work from that list. Tab and folder
 * choices change the filter fields and call loadFiles, and copy, move and delete results come back
 * through the show* callbacks, which leave edit mode.
 */
package cn.misatix.file.manager.ui.activity;

import app.config.ActivityNavigator;
import app.util3.AppHelper;
import app.config.AppConfig;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import presenter.FilePickerPresenter;

import app.util3.StatusBarUtil;
import app.util3.AnalyticsHelper;
import app.archive2.CollectionUtils;
import app.util3.AndroidVersion;
import app.util3.FileExistenceUtils;
import util.FileNameUtils;
import app.util3.DocumentFileResolver;
import app.util3.FileIconHelper;
import app.archive2.MediaScanUtils;
import app.util3.ToastUtils;
import app.archive2.ViewAnimUtils;

import app.callback.CopyMoveContract;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FolderBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.FileDetailPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.NavMorePopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.NavSortPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.OpMorePopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.TargetFolderPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.zip.ComfirZipActivity;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;
import cn.misatix.file.manager.R;
import cn.misatix.file.manager.ui.adapter.DragMultiSelectHelper;
import cn.misatix.file.manager.ui.adapter.FileManagerV2Adapter;
import cn.misatix.file.manager.ui.adapter.ImgOrVideoAdapter;
import cn.misatix.file.manager.ui.popup.FilteFolderSelectPicker;
import cn.misatix.file.manager.widget.FileManagerOpView;
import cn.misatix.imagetotext.module_pic_compress.ui.activity.AiMultiCompressActivity;
import cn.misatix.imagetotext.module_pic_compress.ui.activity.VideoCompressActivity;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.luck.picture.lib.entity.LocalMedia;

import app.media.PictureSelectorHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.dialog.AuditionDialog;
import dialog.InputDialog;
import dialog.PermissionDialog;

import scan.ScanPathConfig;

import razerdp.basepopup.BasePopupWindow;

import com.luck.picture.lib.basic.PictureSelector;

import com.luck.picture.lib.config.PictureMimeType;

import app.filemanager2.FileActionController;

/**
 * 图片或视频文件管理
 * 功能：图片/视频/音频/文档浏览
 */
public class ImageOrVideoFileActivity extends BaseActivity<FilePickerPresenter> implements
        CopyMoveContract.CopyMoveView, View.OnClickListener {

    /**
     * Bundle keys that createArguments writes and readIntentExtras reads back; both sides must use
     * these constants.
     */
    public static final String KEY_SOURCE_OF_JUMP = "key_source_of_jump";
    public static final String KEY_IS_ADD_ZIP = "key_is_add_zip";

    /**
     * Request code for the picture picker; onActivityResult sends its result to the multi-picture
     * compress screen.
     */
    public static final int REQUEST_PIC_CODE = 9527;

    /**
     * Request code for the video picker; onActivityResult sends the first returned path to the
     * video compress screen.
     */
    public static final int REQUEST_VIDEO_CODE = 9528;

    /**
     * Request code for the persistable URI grant; a successful result replays the click stored in
     * pendingView.
     */
    public static final int REQUEST_URI_PERMISSION = 1001;
    public View navMoreView;
    public ImageView navBackIcon;
    public TextView navTitleText;
    public RelativeLayout navBar;

    public HorizontalScrollView typeScroll;
    public ImageView arrowIcon;
    public LinearLayout allLayout;
    public LinearLayout wxLayout;
    public LinearLayout qqLayout;
    public LinearLayout ddLayout;
    public LinearLayout baiduLayout;
    public LinearLayout otherLayout;

    public LinearLayout pdfLayout;
    public LinearLayout pptLayout;
    public LinearLayout docLayout;
    public LinearLayout xlsLayout;
    public LinearLayout htmlLayout;

    public RecyclerView recyclerView;
    public FileManagerV2Adapter fileAdapter;
    public ImgOrVideoAdapter imgAdapter;
    public DragMultiSelectHelper dragHelper;
    public DragMultiSelectHelper.AdvanceCallback dragCallback;


    public LinearLayout emptyLayout;
    public LinearLayout compressPicLayout, compressVideoLayout;
    public ImageView searchIcon;
    public TextView cancelText;
    public TextView selectAllText;
    public TextView scanButton;
    public TextView selectCountText;
    public FileManagerOpView opView;
    public NavSortPopup navSortPopup;
    public NavMorePopup navMorePopup;
    public OpMorePopup opMorePopup;
    public BaseHitDialog exitDialog;
    public FileDetailPopup detailPopup;
    public FilteFolderSelectPicker folderPicker;
    public PermissionDialog permissionDialog;
    public TargetFolderPopup targetFolderPopup;
    public BaseHitDialog copyMoveDialog;
    public BaseHitDialog convertDialog;
    public BaseHitDialog deleteDialog;
    public InputDialog renameDialog;
    public AuditionDialog fileActionDialog;
    /**
     * Category code from the extras: 5 pictures, 6 videos, 2 audio, 3 documents, as the title and
     * scan branches show; any other value gets no title and no scan.
     */
    public int sourceType = 0;
    /**
     * Set to true at the end of initView, so the page opens in edit mode; long-press drag
     * selection only starts while this is true.
     */
    public boolean isEditMode;
    /**
     * True only for pictures and videos; setupRecyclerView reads it to build the three-column
     * grid, otherwise a list.
     */
    public boolean isGridMode;
    /**
     * When true, enterEditMode keeps the operation bar hidden, and exitEditMode asks for
     * confirmation before leaving with a non-empty selection.
     */
    public boolean isAddZip = false;
    /**
     * Drives the select-all label and applyAllChecked; the select-all button flips it, and
     * updateSelectAllState recomputes it from the adapter.
     */
    public boolean isAllSelected;
    /**
     * Paths of the checked items. initView hands this same instance to FileActionController, and
     * every update in this class uses clear/addAll, never a new list.
     */
    public List<String> selectedPaths = new ArrayList<>();
    /**
     * Tracks whether the folder picker counts as open; setFolderPickerOpen is the only writer, and
     * it also flips the arrow icon.
     */
    public boolean isFolderListExpanded = false;
    /**
     * View whose click waits for the storage-access flow; it is replayed after the URI grant
     * result or when the permission dialog is cancelled.
     */
    public View pendingView;
    /**
     * Filter code for the non-document tabs (0 all, then 7, 6, 9, 10, 2), sent to
     * presenter.loadFiles as is.
     */
    public int secondaryTypeIndex = 0;
    /**
     * Filter code for the document format tabs (0 all, 1 to 5), sent to presenter.loadFiles as is.
     */
    public int primaryTypeIndex = 0;
    public int currentOpType;
    /**
     * Folder filter for loadFiles; it stays empty until a folder is picked in the folder picker.
     */
    public String currentFolderPath = "";
    /**
     * Backing list for whichever adapter is built; showGetFiles refills it in place, so the
     * adapter keeps seeing the same instance.
     */
    public List<FileBean> fileBeans = new ArrayList<>();
    /**
     * Filled by showFolders; the folder picker is built over this same instance, so it must be
     * refilled in place.
     */
    public List<FolderBean> folderBeans = new ArrayList<>();

    /**
     * Builds the launch extras. For example, (5, true) opens the picture page in add-to-zip mode.
     */
    public static Bundle createArguments(int sourceType, boolean isAddZip) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_SOURCE_OF_JUMP, sourceType);
        bundle.putBoolean(KEY_IS_ADD_ZIP, isAddZip);
        return bundle;
    }

    public static Bundle newArguments(int sourceType, boolean isAddZip) {
        return createArguments(sourceType, isAddZip);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_imageorvideo;
    }

    @Override
    public void inject() {
        // Creates the presenter only if none was injected, so an existing presenter is kept.
        if (presenter == null) {
            presenter = new FilePickerPresenter();
        }
    }

    @Override
    public void initData() {
        // Reads the extras first, because initEventAndData branches on sourceType.
        readIntentExtras();
        StatusBarUtil.setStatusBarColor(this, getWindow(), R.color.bg_app, R.color.bg_app);
    }

    @Override
    public void initEventAndData() {
        // Decided before initView, because setupRecyclerView inside it reads isGridMode.
        isGridMode = sourceType == 5 || sourceType == 6;
        initView();
        navBar.setBackgroundResource(R.color.bg_app);
        if (sourceType == 5) {
            navTitleText.setText(getString(R.string.home_pic));
            scanButton.setText(getResources().getString(R.string.btn_scan_img));
        } else if (sourceType == 6) {
            navTitleText.setText(getString(R.string.home_video));
            scanButton.setText(getResources().getString(R.string.btn_scan_video));
        } else if (sourceType == 2) {
            navTitleText.setText(getString(R.string.home_audio));
            scanButton.setText(getResources().getString(R.string.btn_scan_audio));
        } else if (sourceType == 3) {
            navTitleText.setText(getString(R.string.home_doc));
            scanButton.setText(getResources().getString(R.string.btn_scan_doc));
        }
        // The scheme set here is read back later by showOpMorePopup through opView.getScheme().
        opView.setScheme(3);
        searchIcon.setVisibility(View.GONE);
        // The scan category codes differ from sourceType: 5 maps to 10, 6 to 9, 2 to 3 and 3 to 2,
        // each with the same second argument 101.
        if (sourceType == 5) {
            presenter.startScan(10, 101);
        } else if (sourceType == 6) {
            presenter.startScan(9, 101);
        } else if (sourceType == 2) {
            presenter.startScan(3, 101);
        } else if (sourceType == 3) {
            presenter.startScan(2, 101);
        }
    }

    /**
     * 初始化视图组件与事件监听
     */
    public final void initView() {
        navBar = (RelativeLayout) findViewById(R.id.rl_nav);
        typeScroll = (HorizontalScrollView) findViewById(R.id.hs_types);
        navBackIcon = (ImageView) findViewById(R.id.iv_nav_back);
        navTitleText = (TextView) findViewById(R.id.tv_navigation_bar_title);
        navMoreView = findViewById(R.id.iv_nav_more);
        searchIcon = (ImageView) findViewById(R.id.iv_nav_search);
        cancelText = (TextView) findViewById(R.id.tv_nav_cansel);
        selectCountText = (TextView) findViewById(R.id.tv_nav_selec_text);
        selectAllText = (TextView) findViewById(R.id.tv_nav_allselec);
        scanButton = (TextView) findViewById(R.id.btn_go_scan);
        opView = (FileManagerOpView) findViewById(R.id.fileManagerOpView1);
        allLayout = (LinearLayout) findViewById(R.id.ll_all);
        wxLayout = (LinearLayout) findViewById(R.id.ll_wx);
        qqLayout = (LinearLayout) findViewById(R.id.ll_qq);
        ddLayout = (LinearLayout) findViewById(R.id.ll_dd);
        baiduLayout = (LinearLayout) findViewById(R.id.ll_baidu);
        otherLayout = (LinearLayout) findViewById(R.id.ll_other);
        pdfLayout = (LinearLayout) findViewById(R.id.ll_pdf);
        pptLayout = (LinearLayout) findViewById(R.id.ll_ppt);
        docLayout = (LinearLayout) findViewById(R.id.ll_doc);
        xlsLayout = (LinearLayout) findViewById(R.id.ll_xls);
        htmlLayout = (LinearLayout) findViewById(R.id.ll_html);
        arrowIcon = (ImageView) findViewById(R.id.imageView_arrow);
        compressPicLayout = (LinearLayout) findViewById(R.id.ll_compress_pic);
        compressVideoLayout = (LinearLayout) findViewById(R.id.ll_compress_video);
        recyclerView = (RecyclerView) findViewById(R.id.rv_file);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
        // Every type tab sends its clicks to onClick, which maps the clicked view id to a filter
        // index.
        allLayout.setOnClickListener(this);
        wxLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        ddLayout.setOnClickListener(this);
        baiduLayout.setOnClickListener(this);
        otherLayout.setOnClickListener(this);
        pdfLayout.setOnClickListener(this);
        pptLayout.setOnClickListener(this);
        docLayout.setOnClickListener(this);
        xlsLayout.setOnClickListener(this);
        htmlLayout.setOnClickListener(this);
        // These listeners also go through onClick; the views are looked up again by id rather than
        // through the fields above.
        findViewById(R.id.iv_nav_back).setOnClickListener(this);
        findViewById(R.id.iv_nav_more).setOnClickListener(this);
        findViewById(R.id.tv_nav_cansel).setOnClickListener(this);
        findViewById(R.id.tv_nav_allselec).setOnClickListener(this);
        findViewById(R.id.btn_go_scan).setOnClickListener(this);
        findViewById(R.id.ll_compress_pic).setOnClickListener(this);
        findViewById(R.id.ll_compress_video).setOnClickListener(this);
        findViewById(R.id.tv_zip_compress).setOnClickListener(this);
        findViewById(R.id.tv_pic_compress).setOnClickListener(this);
        TextView tvPicCompressBtn = (TextView) findViewById(R.id.tv_pic_compress);
        TextView tvZipCompressBtn = (TextView) findViewById(R.id.tv_zip_compress);
        TextView tvSpace = (TextView) findViewById(R.id.tv_space);
        // The type label goes to FileActionController as the click scene; it stays empty for any sourceType other than 2, 3, 5
        // or 6.
        String type = "";
        // Pictures and videos keep the size-compress button. Audio and documents hide it and
        // restyle the zip button as the main action with a spacer. Documents also swap the five
        // source tabs for the five format tabs.
        if ((sourceType) == 5) {
            tvPicCompressBtn.setText("图片大小压缩");
            type = "图片";
        } else if ((sourceType) == 6) {
            tvPicCompressBtn.setText("视频大小压缩");
            type = "视频";
        } else if ((sourceType) == 2) {
            tvPicCompressBtn.setVisibility(View.GONE);
            tvPicCompressBtn.setText("音频大小压缩");
            tvZipCompressBtn.setText("立即压缩");
            tvZipCompressBtn.setBackgroundResource(R.drawable.shape_btn_pic_2);
            tvZipCompressBtn.setTextColor(getColor(R.color.white));
            tvSpace.setVisibility(View.VISIBLE);
            type = "音频";
        } else if ((sourceType) == 3) {
            tvPicCompressBtn.setVisibility(View.GONE);
            tvPicCompressBtn.setText("文档大小压缩");
            tvZipCompressBtn.setText("立即压缩");
            tvZipCompressBtn.setBackgroundResource(R.drawable.shape_btn_pic_2);
            tvZipCompressBtn.setTextColor(getColor(R.color.white));
            tvSpace.setVisibility(View.VISIBLE);
            wxLayout.setVisibility(View.GONE);
            qqLayout.setVisibility(View.GONE);
            ddLayout.setVisibility(View.GONE);
            baiduLayout.setVisibility(View.GONE);
            otherLayout.setVisibility(View.GONE);
            pdfLayout.setVisibility(View.VISIBLE);
            pptLayout.setVisibility(View.VISIBLE);
            docLayout.setVisibility(View.VISIBLE);
            xlsLayout.setVisibility(View.VISIBLE);
            htmlLayout.setVisibility(View.VISIBLE);
            type = "文档";
        } else {
            tvPicCompressBtn.setVisibility(View.GONE);
            tvPicCompressBtn.setText("待定大小压缩");
            tvZipCompressBtn.setText("立即压缩");
        }
        // The controller gets the operation bar, the live selectedPaths list and callbacks. Move,
        // copy and delete go to the presenter, whose results arrive in showMoveFiles,
        // showCopyFiles and showDelFile; rename only resets the selection state here.
        FileActionController.create().init(this,
                opView,
                selectedPaths,
                new FileActionController.FileOpCallback() {
                    @Override
                    public void onMoved(List<String> paths, String destDir) {
                        presenter.moveFiles(paths, destDir);
                    }
                    @Override
                    public void onCopied(List<String> paths, String destDir) {
                        presenter.copyFiles(paths, destDir);
                    }
                    @Override
                    public void onDeleted(List<String> paths) {
                        presenter.deleteFiles(paths);
                    }
                    @Override
                    public void onRenamed(String currentPath) {
                        resetSelection();
                    }
                },
                type
        );
        // The adapter is built after the view lookups above, because the setup methods use
        // recyclerView.
        setupRecyclerView();
        isEditMode = true;
    }

    /**
     * 列表与网格两种展示模式初始化
     */
    public final void setupRecyclerView() {
        if (isGridMode) {
            setupGridView();
        } else {
            setupListView();
        }
    }

    /**
     * 构建列表视图与选择事件
     */
    public final void setupListView() {
        // Single-column list for audio, documents and any other non-grid category, with a footer
        // spacer after the last row.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        fileAdapter = new FileManagerV2Adapter(fileBeans);
        fileAdapter.addFooterView(AppHelper.createDefaultSpacerView(this));
        fileAdapter.setSelectMode(true);
        recyclerView.setAdapter(fileAdapter);
        // The adapter's own select callback and the row-click path below both end in
        // updateSelection, so the count and select-all label follow every toggle.
        fileAdapter.setOnSelectListener(new FileManagerV2Adapter.OnSelectListener() {
            @Override
            public void onItemSelected(FileBean fileBean) {
                updateSelection();
            }
        });
        fileAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                FileBean fileBean = (FileBean) adapter.getItem(position);
                // On audio pages a row tap plays the file instead of toggling it; on every other
                // list page a row tap toggles the selection.
                if (sourceType == 2) {
                    // A path counts as excluded if it contains any configured fragment. For
                    // example, with fragment "/x/", the path "/s/x/a.amr" matches, and its
                    // extension "amr" upper-cases to "AMR", so the toast is shown instead of
                    // playback.
                    List<String> excludedPaths = new ArrayList<>(Arrays.asList(ScanPathConfig.excludedPaths));
                    boolean isExcluded = false;
                    for (String excludePath : excludedPaths) {
                        if (fileBean.getPath().contains(excludePath)) {
                            isExcluded = true;
                        }
                    }
                    if (FileUtils.getFileExtension(fileBean.getPath()).toUpperCase().equals("AMR") && isExcluded) {
                        ToastUtils.showToast("该音频已加密，不能播放");
                    } else {
                        File file = new File(fileBean.getPath());
                        openFile(file);
                    }
                } else {
                    // The flag is flipped on the bean itself, then replaceItem redraws that row;
                    // updateSelection then rebuilds selectedPaths from fileBeans.
                    fileBean.setSelect(!fileBean.isSelect());
                    fileAdapter.replaceItem(position, fileBean);
                    updateSelection();
                }
            }
        });
        // Among child views, only the check icon toggles the selection; clicks on other child
        // views are ignored.
        fileAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                FileBean fileBean = (FileBean) adapter.getItem(position);
                if (view.getId() == R.id.iv_file_selec) {
                    fileBean.setSelect(!fileBean.isSelect());
                    fileAdapter.replaceItem(position, fileBean);
                    updateSelection();
                }
            }
        });
    }

    /**
     * 构建网格视图与拖拽多选能力
     */
    public final void setupGridView() {
        // Three-column grid for pictures and videos, with a footer spacer like the list.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        imgAdapter = new ImgOrVideoAdapter(fileBeans);
        imgAdapter.addFooterView(AppHelper.createDefaultSpacerView(this));
        imgAdapter.setSelectMode(true);
        recyclerView.setAdapter(imgAdapter);
        imgAdapter.setOnSelectListener(this::onImageSelectChanged);
        imgAdapter.setOnItemClickListener(this::onImageItemClick);
        imgAdapter.setOnItemLongClickListener(this::onImageItemLongClick);
        // 拖动多选
        dragCallback = new DragMultiSelectHelper.AdvanceCallback<String>() {
            @Override
            public void onSelectEnd(int position) {
                super.onSelectEnd(position);
            }

            @Override
            public void onSelectStart(int position) {
                super.onSelectStart(position);
            }

            @Override
            public Set<String> getSelectedKeys() {
                return new HashSet<>(imgAdapter.getSelectedPaths());
            }

            @Override
            public boolean updateSelectState(int position, boolean selected) {
                return imgAdapter.updateSelectState(position, selected);
            }
            @Override
            public String getItemKey(int position) {
                return imgAdapter.getItem(position).getPath();
            }
        };

        // Configures the drag hotspot, including a 64dp vertical offset converted to pixels, and
        // enables sliding and auto-scroll during drag selection.
        dragHelper = new DragMultiSelectHelper(dragCallback)
                .setHotspotRatio(2.0f)
                .setHotspotOffset(0, SizeUtils.dp2px(64.0f))
                .setSlideEnabled(true)
                .setAutoScrollEnabled(true)
        ;
        dragHelper.attachToRecyclerView(recyclerView);
        imgAdapter.setRecyclerView(recyclerView);
        // Change animations are switched off so that the many per-item changes during a drag
        // redraw at once instead of animating.
        recyclerView.getItemAnimator().setChangeDuration(0);
        // 关闭条目变更动画
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // Resets the freshly built helper, then re-enables sliding before the drag behaviour is
        // applied.
        if (dragHelper != null) {
            dragHelper.reset();
            dragHelper.setSlideEnabled(true);
        }
        // 多选+取消多选：拖动多选/拖动取消选中
        applyDragBehavior(DragMultiSelectHelper.AdvanceCallback.Behavior.ToggleAndUndo);
    }

    /**
     * 选中项变更后的反馈
     *
     * @param selected 当前选中的文件条目
     */
    private void onImageSelectChanged(FileBean selected) {
        // The selected bean is not used; the whole selection is recomputed from fileBeans.
        updateSelection();
    }

    /**
     * 网格项点击跳转与选中切换
     *
     * @param adapter  BaseQuickAdapter 实例
     * @param view     被点击的视图
     * @param position 点击的条目位置
     */
    private void onImageItemClick(BaseQuickAdapter adapter, View view, int position) {
        FileBean fileBean = (FileBean) adapter.getItem(position);
        int itemViewType = adapter.getItemViewType(position);
        // In select mode a tap only toggles the item. Otherwise the file extension is logged, and
        // the item view type decides how the file opens.
        if (imgAdapter.isSelectMode()) {
            fileBean.setSelect(!fileBean.isSelect());
            imgAdapter.replaceItem(position, fileBean);
            updateSelection();
        } else {
            AnalyticsHelper.logEvent(this, "Um_Event_FilePreview", "Um_Key_FileInfo", FileUtils.getFileExtension(fileBean.getPath()));
            // Type 2 opens through AndroidVersion and type 5 through the media preview.
            // Other types are only logged.
            if (itemViewType == 2) {
                AndroidVersion.openFileItem(this, fileBean, sourceType);
            } else if (itemViewType == 5) {
                ActivityNavigator.openMediaPreview(this, fileBean.getPath(), 1);
            }
        }
    }

    /**
     * 进入拖动多选模式
     *
     * @param adapter  BaseQuickAdapter 实例
     * @param view     被长按的视图
     * @param position 长按位置
     * @return 是否消费事件
     */
    private boolean onImageItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        // Long press starts a drag selection at the pressed cell only in edit mode; returning
        // false leaves the event unconsumed.
        if (isEditMode) {
            dragHelper.startDragSelect(position);
            return true;
        }
        return false;
    }

    /**
     * 进入编辑模式
     */
    public void enterEditMode() {
        // Both adapters are null-checked because each page builds only one of them.
        isEditMode = true;
        if (imgAdapter != null) {
            imgAdapter.setSelectMode(true);
        }
        if (fileAdapter != null) {
            fileAdapter.setSelectMode(true);
        }
        // In add-to-zip mode the operation bar stays hidden.
        if (isAddZip) opView.setVisibility(View.GONE);
        else opView.setVisibility(View.VISIBLE);
        // The compress shortcuts appear only for two specific application IDs. There, sourceType 5
        // shows the picture entry and any other value shows the video entry; every other package
        // hides both.
        switch (getPackageName()) {
            case "cn.mashanghudong.zip.allround":
            case "cn.yunzhimi.zipfile.compress":
                // 底部压缩图片/视频入口
                if (sourceType == 5) {
                    compressPicLayout.setVisibility(View.VISIBLE);
                } else {
                    compressVideoLayout.setVisibility(View.VISIBLE);
                }
                break;
            default:
                compressPicLayout.setVisibility(View.GONE);
                compressVideoLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 取消编辑模式
     */
    public final void exitEditMode() {
        // In add-to-zip mode with something selected, this only shows the leave-page dialog and
        // returns with all state unchanged; confirming that dialog finishes the activity.
        if (isAddZip && !CollectionUtils.isEmpty(selectedPaths)) {
            showExitDialog();
            return;
        }
        opView.setVisibility(View.GONE);
        isEditMode = false;
        isAllSelected = false;
        selectAllText.setText(getString(R.string.all_select));
        // Clears the shared list in place, then applyAllChecked pushes isAllSelected, now false,
        // to the adapter so the item check marks clear as well.
        selectedPaths.clear();
        applyAllChecked();
        scanButton.setVisibility(View.VISIBLE);
        compressVideoLayout.setVisibility(View.GONE);
        compressPicLayout.setVisibility(View.GONE);
    }

    /**
     * 重置选择状态
     */
    public final void resetSelection() {
        // Resets only the activity side: the edit flag, the bar, the select-all label and the path
        // list. isAllSelected and the adapter's item flags are left as they are.
        isEditMode = false;
        opView.setVisibility(View.GONE);
        selectAllText.setText(getString(R.string.all_select));
        selectedPaths.clear();
    }

    /**
     * 刷新全选状态
     */
    public final void updateSelectAllState() {
        // Only one adapter exists per page; whichever is present supplies the all-selected flag.
        if (imgAdapter != null) {
            isAllSelected = imgAdapter.isAllSelected();
        }
        if (fileAdapter != null) {
            isAllSelected = fileAdapter.isAllSelected();
        }
        // The label shows the select-all text while not everything is selected, and the
        // deselect-all text once everything is.
        if (!isAllSelected) {
            selectAllText.setText(getString(R.string.all_select));
        } else {
            selectAllText.setText(getString(R.string.all_not_select));
        }
    }

    @Override
    public void showFolders(List<FolderBean> folderList) {
        // Refilled in place because the folder picker was built over this list instance.
        folderBeans.clear();
        folderBeans.addAll(folderList);
    }
    /**
     * 重新计算并展示当前已选中的文件
     */
    public void updateSelection() {
        // Rebuilt from the bean flags on every toggle, so the path list always matches the
        // adapter. For example, three flagged file items make the counter show "3".
        selectedPaths.clear();
        selectedPaths.addAll(getSelectedPaths());
        selectCountText.setText(selectedPaths.size()+"");
        updateSelectAllState();
    }

    /**
     * 收集选中文件路径
     *
     * @return 选中文件路径集合
     */
    public final List<String> getSelectedPaths() {
        List<String> selected = new ArrayList<>();
        for (FileBean fileBean : fileBeans) {
            // Only item types 2 and 5 count; beans of any other item type are skipped even when
            // flagged.
            if (fileBean.isSelect() && (fileBean.getItemType() == 2 || fileBean.getItemType() == 5)
            ) {
                selected.add(fileBean.getPath());
            }
        }
        return selected;
    }

    /**
     * 已选文件路径拼接信息
     *
     * @return 已选文件路径拼接后的字符串
     */
    public final String getSelectedPathsJoined() {
        // Produces a JSON array such as ["/a/1.jpg","/a/2.jpg"], not a delimited string; an empty
        // selection gives "[]", which is not an empty string.
        return GsonUtils.toJson(selectedPaths);
    }

    /**
     * 依据授权状态切换流程
     *
     * @param view 触发点击的视图
     */
    public final void checkStorageThenClick(View view) {
        // With a URI grant already held, the target click runs immediately; otherwise the view is
        // stored and the permission flow decides when to run it.
        if (DocumentFileResolver.hasUriPermission(this)) {
            clickView(view);
        } else {
            pendingView = view;
            checkPermissionBeforeClick();
        }
    }

    /**
     * 选择视图项的恢复默认样式
     *
     * @param layout 选项容器
     */
    public final void resetTypeItem(LinearLayout layout) {
        // Expects child 0 to be the title TextView and child 1 the indicator ImageView; any
        // mismatch is caught and printed so the remaining tabs still reset.
        try {
            TextView titleView = (TextView) layout.getChildAt(0);
            ImageView indicatorIcon = (ImageView) layout.getChildAt(1);
            titleView.setTextColor(Color.parseColor("#777777"));
            indicatorIcon.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void resetAllTypeItems() {
        // Resets only the tab group shown for this category: format tabs for documents, source
        // tabs for all others. The "all" tab is styled separately by updateAllTabStyle.
        if (sourceType == 3) {
            resetTypeItem(pptLayout);
            resetTypeItem(pdfLayout);
            resetTypeItem(docLayout);
            resetTypeItem(xlsLayout);
            resetTypeItem(htmlLayout);
        } else {
            resetTypeItem(wxLayout);
            resetTypeItem(qqLayout);
            resetTypeItem(ddLayout);
            resetTypeItem(baiduLayout);
            resetTypeItem(otherLayout);
        }
    }

    /**
     * 高亮当前选择的类型项
     *
     * @param layout 被选中的选项容器
     */
    public final void highlightTypeItem(LinearLayout layout) {
        // Resets the whole group first, so exactly one tab in it is highlighted afterwards.
        resetAllTypeItems();
        try {
            TextView titleView = (TextView) layout.getChildAt(0);
            ImageView indicatorIcon = (ImageView) layout.getChildAt(1);
            titleView.setTextColor(Color.parseColor("#262626"));
            indicatorIcon.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据全选状态更新所有适配器的选择
     *
     * @param allSelected true-全选，false-全不选
     */
    public final void setAllItemsChecked(boolean allSelected) {
        // Applies select-all or deselect-all on whichever adapter exists.
        if (allSelected) {
            if (imgAdapter != null) {
                imgAdapter.selectAll();
            }
            if (fileAdapter != null) {
                fileAdapter.selectAll();
            }
        } else {
            if (imgAdapter != null) {
                imgAdapter.deselectAll();
            }
            if (fileAdapter != null) {
                fileAdapter.deselectAll();
            }
        }
    }

    /**
     * 统一执行全选或取消全选操作
     */
    public final void applyAllChecked() {
        // Pushes isAllSelected to the adapter; only the grid adapter gets an explicit full refresh
        // here.
        if (imgAdapter != null) {
            imgAdapter.setAllSelected(isAllSelected);
            imgAdapter.notifyDataSetChanged();
        }
        if (fileAdapter != null) {
            fileAdapter.setAllSelected(isAllSelected);
        }
    }

    /**
     * 根据不同跳转模式进入对应的入口
     *
     * @param view 触发点击的视图
     */
    public final void clickView(View view) {
        // Opens the deep-search screen for the current category with an empty starting list; any
        // other sourceType does nothing.
        if (sourceType == 5) {
            ActivityNavigator.startImageDeepSearch(this, new ArrayList<>(), "图片深度查找", 1,
                    false, true, 0, 1);
        } else if (sourceType == 6) {
            ActivityNavigator.startVideoDeepSearch(this, new ArrayList<>(), "视频深度查找", 1,
                    false, true, 0, 1);
        } else if (sourceType == 2) {
            ActivityNavigator.startAudioDeepSearch(this, new ArrayList<>(), "音频深度查找", 1,
                    false, true, 0, 1);
        } else if (sourceType == 3) {
            ActivityNavigator.startDocDeepSearch(this, new ArrayList<>(), "文档深度查找", 1,
                    false, true, 0, 1);
        }
    }

    /**
     * 校验读写权限后执行目标视图点击
     */
    public final void checkPermissionBeforeClick() {
        // Proceeds at once if storage access is already granted, or if the device does not use
        // scoped storage. Only otherwise is the permission dialog shown.
        if (AndroidVersion.isStorageAccessGranted()) {
            clickView(pendingView);
            return;
        }
        if (!AndroidVersion.isScopedStorage()) {
            clickView(pendingView);
            return;
        }
        // The dialog is built once. Its listener reads the pendingView field when it fires, so it
        // always replays the latest stored view.
        if (permissionDialog == null) {
            permissionDialog = new PermissionDialog(this, new PermissionDialog.PermissionListener() {
                @Override
                public void onConfirm() {
                    // The grant result returns through onActivityResult with
                    // REQUEST_URI_PERMISSION, which replays pendingView.
                    DocumentFileResolver.requestUriPermission(ImageOrVideoFileActivity.this, REQUEST_URI_PERMISSION);
                }

                @Override
                public void onCancel() {
                    permissionDialog.dismiss();
                    // Cancelling still runs the pending action without the grant.
                    clickView(pendingView);
                }
            });
        }
        permissionDialog.show();
    }

    /**
     * 展示转换/覆盖提示对话框
     *
     * @param isMove     true-移动，false-复制
     * @param targetPath 目标路径
     */
    public final void showConvertDialog(boolean isMove, String targetPath) {
        // The dialog is reused, but its listener is replaced on every call, so it uses this call's
        // isMove and targetPath.
        if (convertDialog == null) {
            convertDialog = new BaseHitDialog(ImageOrVideoFileActivity.this, getString(R.string.toast_covert), getString(R.string.cancel), getString(R.string.sure));
        }
        convertDialog.setOnDialogClickListener(new BaseHitDialog.DialogClickListener() {
            @Override
            public void onConfirm() {
                convertDialog.dismiss();
                // For each selected file whose name already exists in the target, the thumbnail at
                // that destination is deleted and the Glide caches are cleared. For example,
                // /a/b/x.jpg into /sd/Pics checks /sd/Pics/x.jpg.
                for (String path : selectedPaths) {
                    String destFilePath = targetPath + File.separator + FileNameUtils.getFileName(path); //要转换的文件的名字
                    if (FileExistenceUtils.exists(destFilePath)) { //如果文件夹里已经存在了该文件
                        MediaScanUtils.deleteThumb(destFilePath);
                        //清除内存缓存
                        Glide.get(activity).clearMemory();
                        // Glide's memory cache is cleared on the calling thread, while its disk
                        // cache is cleared on a new thread because Glide refuses disk clearing on
                        // the main thread.
                        new Thread(() -> clearDiskCache()).start();
                    }
                }
                // After cache clearing, the whole selection is moved or copied in one presenter
                // call.
                if (isMove) {
                    presenter.moveFiles(selectedPaths, targetPath);
                } else {
                    presenter.copyFiles(selectedPaths, targetPath);
                }
            }

            @Override
            public void onCancel() {
                convertDialog.dismiss();

            }

            private void clearDiskCache() {
                //清除硬盘缓存，需要在子线程中执行
                Glide.get(ImageOrVideoFileActivity.this.activity).clearDiskCache();

            }
        });
        convertDialog.show();
    }

    /**
     * 展示删除确认对话框
     *
     * @param fileBeans 待删除文件集合
     */
    public final void showDeleteDialog(List<String> fileBeans) {
        // Built once as a type-1 dialog. Despite its name, the parameter holds paths, and its size
        // fills the message: for example, 4 paths give the count "4".
        if (deleteDialog == null) {
            deleteDialog = new BaseHitDialog(activity, getString(R.string.toast_del_file), null, null);
            deleteDialog.setDialogType(1);
        }
        deleteDialog.setContent(getString(R.string.toast_del_file_length, fileBeans.size() + ""));
        deleteDialog.setOnDialogClickListener(new BaseHitDialog.DialogClickListener() {
            @Override
            public void onConfirm() {
                deleteDialog.dismiss();
                // The same path list that sized the message goes to the presenter, whose result
                // arrives in showDelFile.
                presenter.deleteFiles(fileBeans);
            }

            @Override
            public void onCancel() {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();
    }

    /**
     * 展示重命名输入对话框
     *
     * @param folder 未使用
     * @param path   待重命名文件路径
     */
    public final void showRenameDialog(boolean folder, String path) {
        // Built once with the new-folder title, then retitled for renaming on every call.
        if (renameDialog == null) {
            renameDialog = new InputDialog(activity, getString(R.string.dialog_title_newfolder), null, null);
        }
        MyXeditText inputView = renameDialog.getInputView();
        renameDialog.setTitle(getString(R.string.dialog_title_rename));
        String originName = new File(path).getName();
        // Prefills the bare name, so the user edits only the part before the extension.
        inputView.setText(FileNameUtils.getNameWithoutExtension(originName));
        inputView.setFilters(AppHelper.createCommaFilters());
        renameDialog.setOnDialogClickListener(new InputDialog.InputDialogListener() {
            @Override
            public void onConfirm() {
                // The input is trimmed; an empty result keeps the dialog open with a toast.
                String newName = inputView.getText().toString().trim();
                if (TextUtils.isEmpty(newName)) {
                    showToast(getString(R.string.toast_edit_empty));
                    return;
                }
                // Rejects a name already used by a sibling. The candidate is the new name plus the
                // original extension, or the bare name for a directory. A match with the file's
                // own path is allowed, so keeping the same name passes.
                File parentFile = new File(path).getParentFile();
                List<File> list = Arrays.asList(parentFile.listFiles());
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getName().equals(newName + (new File(path).isDirectory() ? "" : ("." + FileNameUtils.getExtension(path))))) {
                        if (!path.equals(list.get(i).getPath())) {
                            ToastUtils.showToast(getString(R.string.toast_filename_repetition));
                            return;
                        }
                    }
                }
                // The dialog closes before the rename; a failed rename only shows a toast.
                renameDialog.dismiss();
                // The original extension, if any, is re-appended. For example, /a/b/photo.jpg with
                // input "trip" becomes /a/b/trip.jpg.
                String suffix = TextUtils.isEmpty(FileNameUtils.getExtension(path)) ? "" : "." + FileNameUtils.getExtension(path);
                // FileUtils.rename takes the new file name, not a full path, and reports success
                // as a boolean.
                if (FileUtils.rename(path, newName + suffix)) {
                    // Rebuilds the new full path from the parent directory, such as /a/b/trip.jpg,
                    // so the media scanner can be told about it.
                    String dest
                            = parentFile.getAbsolutePath()
                            + File.separator
                            + newName
                            + suffix;
                    activity.sendBroadcast(
                            new Intent(Intent.ACTION_MEDIA_SCANNER_STARTED,
                                    Uri.fromFile(new File(dest))));
                    activity.sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(new File(dest))));
                    showToast(getString(R.string.toast_rename_suc));
                    // After a successful rename, edit mode and the selection state are reset here.
                    resetSelection();
                } else {
                    showToast(getString(R.string.toast_rename_fail));
                }

            }

            @Override
            public void onCancel() {
                renameDialog.dismiss();
            }
        });
        renameDialog.show();
    }

    /**
     * 展示文件信息弹窗
     *
     * @param path 待查看文件路径
     */
    public final void showFileDetail(String path) {
        // Built once and anchored at the bottom; each call binds the new path with a folder icon
        // and the file's type icon.
        if (detailPopup == null) {
            detailPopup = new FileDetailPopup(activity);
            detailPopup.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        detailPopup.bindFile(path, R.mipmap.common_folder, FileIconHelper.getFileIconRes(path));
        detailPopup.showPopupWindow();

    }

    /**
     * 打开文件预览弹窗
     *
     * @param file 待打开文件
     */
    public void openFile(File file) {
        // The audio dialog is created once and reused; each call passes the file name, its
        // absolute path and an empty third argument.
        if (fileActionDialog == null) {
            fileActionDialog = new AuditionDialog(this);
        }
        fileActionDialog.playFile(file.getName(), file.getAbsolutePath(), "");
    }

    /**
     * 处理授权与媒体选择的回调
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        返回的 Intent
     */
    @Override
    @SuppressLint("WrongConstant")
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A missing intent or a non-OK result ends processing, so a declined URI grant does not
        // replay pendingView.
        if (data == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_URI_PERMISSION) {
            Uri uri = data.getData();
            if (uri != null) {
                // 持久化授权
                int takeFlags = data.getFlags() &
                        (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                getContentResolver().takePersistableUriPermission(uri, takeFlags);
                // 授权成功后重新执行用户原操作
                if (pendingView != null) {
                    clickView(pendingView);
                }
            }
        }
        // Picker results are parsed only for the two picker request codes; other codes leave
        // lMedia null and skip the compress launch.
        List<LocalMedia> lMedia = null;
        if (requestCode == REQUEST_PIC_CODE || requestCode == REQUEST_VIDEO_CODE) {
            lMedia = PictureSelector.obtainSelectorList(data);
        }
        if (lMedia != null && !lMedia.isEmpty()) {
            ArrayList<String> paths = new ArrayList<>();
            for (LocalMedia media : lMedia) {
                // Uses each item's real file path, which the compress screens take as input.
                paths.add(media.getRealPath());
            }
            Bundle bundle = new Bundle();
            if (requestCode == REQUEST_PIC_CODE) {
                bundle.putStringArrayList("BITCH_PHOTO_INFO", paths);
                startActivity(AiMultiCompressActivity.class, bundle);
                AnalyticsHelper.logEvent(this, "Um_Event_PhotoZipClick", "Um_Key_ClickPosition", "首页_图片-图片大小压缩");
            } else if (requestCode == REQUEST_VIDEO_CODE) {
                // The video picker is launched with a maximum of 1, so only the first path is
                // passed on.
                startActivity(VideoCompressActivity.class, VideoCompressActivity.buildArguments(paths.get(0)));
                AnalyticsHelper.logEvent(this, "Um_Event_VideoZipClick", "Um_Key_ClickPosition", "首页_视频-视频大小压缩");
            }
        }
    }

    /**
     * 处理点击事件与分支逻辑
     *
     * @param view 被点击的视图
     */
    @Override
    public void onClick(View view) {
        // Rapid repeat taps are dropped before any branch runs.
        if (isFastClick()) {
            return;
        }
        if (view.getId() == R.id.iv_nav_back) {
            finish();
        } else if (view.getId() == R.id.iv_nav_more) {
            enterEditMode();
        } else if (view.getId() == R.id.btn_zip) {
            // Both checks are needed: the JSON of an empty list is "[]", which is not empty, so
            // only the list check catches an empty selection.
            String paths = getSelectedPathsJoined();
            if (CollectionUtils.isEmpty(selectedPaths) || TextUtils.isEmpty(paths)) {
                showToast(getString(R.string.toast_select_file_zip));
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("key_zip_path", paths);
            startActivity(ComfirZipActivity.class, bundle);
        } else if (view.getId() == R.id.tv_nav_cansel) {
            exitEditMode();
        } else if (view.getId() == R.id.tv_nav_allselec) {
            // Flips the flag, pushes it to the adapter, updates the label, then rebuilds
            // selectedPaths from the bean flags.
            isAllSelected = !isAllSelected;
            if (!isAllSelected) {
                applyAllChecked();
                selectAllText.setText(getString(R.string.all_select));
            } else {
                applyAllChecked();
                selectAllText.setText(getString(R.string.all_not_select));
            }
            updateSelection();
        } else if (view.getId() == R.id.btn_go_scan) {
            AnalyticsHelper.logEvent(this, "Um_Event_NoFindFile", "Um_Key_PageFrom", (sourceType == 5 ? "图片" : "视频"));
            presenter.onScanClick(view);
        } else if (view.getId() == R.id.ll_compress_pic) {
            // Allows up to 20 JPEG or PNG images; the result returns under REQUEST_PIC_CODE.
            PictureSelectorHelper.launchImagePicker(this, REQUEST_PIC_CODE, 20, PictureMimeType.ofJPEG(), PictureMimeType.ofPNG());
            AnalyticsHelper.logEvent(this, "Um_Event_PhotoZipClick", "Um_Key_ClickPosition", "首页图片-图片压缩");
        } else if (view.getId() == R.id.ll_compress_video) {
            PictureSelectorHelper.launchVideoPicker(this, REQUEST_VIDEO_CODE, 1);
            AnalyticsHelper.logEvent(this, "Um_Event_VideoZipClick", "Um_Key_ClickPosition", "首页图片-视频压缩");
        } else if (view.getId() == R.id.tv_pic_compress) {
            // Pictures go on as a list. Any other category is treated as video, and more than one
            // selected file is refused with a toast.
            if (CollectionUtils.isEmpty(selectedPaths)) {
                showToast("请先选择文件");
                return;
            }
            Bundle bundle = new Bundle();
            if ((sourceType) == 5) {
                // The cast holds because the field is created as an ArrayList and is only mutated
                // in place.
                bundle.putStringArrayList("BITCH_PHOTO_INFO", (ArrayList<String>) selectedPaths);
                startActivity(AiMultiCompressActivity.class, bundle);
            } else {
                if (selectedPaths.size() > 1) {
                    showToast("暂只支持,单个视频大小压缩");
                    return;
                } else {
                    startActivity(VideoCompressActivity.class, VideoCompressActivity.buildArguments(selectedPaths.get(0)));
                }
            }
        } else if (view.getId() == R.id.tv_zip_compress) {
            if (CollectionUtils.isEmpty(selectedPaths)) {
                showToast(getString(R.string.toast_select_file_zip));
                return;
            }
            Bundle bundle = new Bundle();
            // Sends the selection as a JSON array string to the zip confirm screen.
            bundle.putString("key_zip_path", GsonUtils.toJson(selectedPaths));
            startActivity(ComfirZipActivity.class, bundle);
        }
        // Tab clicks are checked after the chain above; view ids differ, so at most one branch in
        // total acts on a given click.
        if (view.getId() == R.id.ll_all) {
            // The "all" tab uses the primary index on document pages and the secondary index
            // everywhere else.
            if (sourceType == 3) {
                selectPrimaryType(0, view);

            } else {
                selectSecondaryType(0, view);
            }
            return;
        }
        if (view.getId() == R.id.ll_wx) {
            selectSecondaryType(7, view);
            return;
        }
        if (view.getId() == R.id.ll_qq) {
            selectSecondaryType(6, view);
            return;
        }
        if (view.getId() == R.id.ll_dd) {
            selectSecondaryType(9, view);
            return;
        }
        if (view.getId() == R.id.ll_baidu) {
            selectSecondaryType(10, view);
            return;
        }
        if (view.getId() == R.id.ll_other) {
            selectSecondaryType(2, view);
            return;
        }
        if (view.getId() == R.id.ll_pdf) {
            selectPrimaryType(1, view);
            return;
        }
        if (view.getId() == R.id.ll_ppt) {
            selectPrimaryType(2, view);
            return;
        }
        if (view.getId() == R.id.ll_doc) {
            selectPrimaryType(3, view);
            return;
        }
        if (view.getId() == R.id.ll_xls) {
            selectPrimaryType(4, view);
            return;
        }
        if (view.getId() == R.id.ll_html) {
            selectPrimaryType(5, view);
        }
    }

    /**
     * 展示文件夹选择弹窗
     */
    public final void showFolderPicker() {
        // Built once over the folderBeans instance. Picking a folder sets the folder filter,
        // clears the selected flag on every other folder, marks the picker closed and reloads.
        if (folderPicker == null) {
            folderPicker = new FilteFolderSelectPicker(this, folderBeans, new FilteFolderSelectPicker.FolderSelectListener() {
                @Override
                public void onFolderSelected(FolderBean folderBean, int position) {
                    currentFolderPath = folderBean.getFolderPath();
                    // 更新选择状态
                    for (int i = 0; i < ImageOrVideoFileActivity.this.folderBeans.size(); i++) {
                        if (i != position) {
                            ImageOrVideoFileActivity.this.folderBeans.get(i).setSelected(false);
                        }
                    }
                    setFolderPickerOpen(false);
                    loadFiles();
                }

                @Override
                public void dismiss() {
                    setFolderPickerOpen(false);
                }
            });
            // Any dismissal, including one not made through the listener, marks the picker closed
            // so the arrow points down again.
            folderPicker.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setFolderPickerOpen(false);

                }
            });
        }
        folderPicker.setPopupGravity(Gravity.BOTTOM);
        // Acts as a toggle: a visible picker is dismissed, otherwise it is shown below the "all"
        // tab with a dimmed background.
        if (folderPicker.isShowing()) {
            folderPicker.dismiss();
        } else {
            folderPicker.setAlignBackground(true);
            folderPicker.setOutSideTouchable(false);
            folderPicker.setBackgroundColor(R.color.C_80000000);

            folderPicker.showPopupWindow(allLayout);

        }
    }

    /**
     * 展示目标文件夹选择弹窗，用于复制或移动操作
     *
     * @param isMove 是否为移动操作
     */
    public final void showTargetFolderPopup(boolean isMove) {
        if (targetFolderPopup == null) {
            targetFolderPopup = new TargetFolderPopup(activity);
            targetFolderPopup.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        // Each call starts browsing at the root and labels the submit button for move or copy; the
        // listener is replaced, so it captures this call's isMove.
        targetFolderPopup.resetToRoot();
        targetFolderPopup.setSubmitText(isMove);
        targetFolderPopup.setListener(targetPath -> onTargetFolderSelected(isMove, targetPath));

        targetFolderPopup.showPopupWindow();
    }

    /**
     * 目标文件夹选择后的处理
     *
     * @param isMove     true-移动，false-复制
     * @param targetPath 目标文件夹路径
     */
    private void onTargetFolderSelected(boolean isMove, String targetPath) {
        showCopyMoveDialog(isMove, targetPath);
    }

    /**
     * 展示复制/移动确认对话框
     *
     * @param isMove     true-移动，false-复制
     * @param targetPath 目标路径
     */
    public final void showCopyMoveDialog(boolean isMove, String targetPath) {
        if (copyMoveDialog == null) {
            // The title is set once on creation; the content is rebuilt on every call, so the move
            // or copy wording stays correct.
            copyMoveDialog = new BaseHitDialog(activity, getString(R.string.toast_copy_or_move, isMove ? getString(R.string.move) : getString(R.string.copy)), null, null);
            copyMoveDialog.setDialogType(1);
        }
        copyMoveDialog.setContent(getString(R.string.toast_copy_or_move, isMove ? getString(R.string.move) : getString(R.string.copy)));
        copyMoveDialog.setOnDialogClickListener(new BaseHitDialog.DialogClickListener() {
            @Override
            public void onConfirm() {
                targetFolderPopup.dismiss();
                copyMoveDialog.dismiss();
                // At the first selected file whose name already exists in the target, control
                // passes to the overwrite dialog and nothing is sent here. If no name conflicts,
                // the whole selection goes to the presenter directly.
                for (String path : selectedPaths) {
                    String destFilePath = targetPath + File.separator + FileNameUtils.getFileName(path); //要转换的文件的名字
                    if (FileExistenceUtils.exists(destFilePath)) { //如果文件夹里已经存在了该文件
                        showConvertDialog(isMove, targetPath);
                        return;
                    }
                }
                if (isMove) {
                    presenter.moveFiles(selectedPaths, targetPath);
                } else {
                    presenter.copyFiles(selectedPaths, targetPath);
                }
            }

            @Override
            public void onCancel() {
                copyMoveDialog.dismiss();
            }
        });
        copyMoveDialog.show();
    }

    /**
     * 确认后关闭当前页面
     */
    public final void showExitDialog() {
        // Used only by exitEditMode in add-to-zip mode; confirming closes the activity and drops
        // the selection.
        if (exitDialog == null) {
            exitDialog = new BaseHitDialog(this, getString(R.string.dialog_hit_cancel), getString(R.string.cancel), getString(R.string.sure));
        }
        exitDialog.setOnDialogClickListener(new BaseHitDialog.DialogClickListener() {
            @Override
            public void onConfirm() {
                exitDialog.dismiss();
                finish();
            }

            @Override
            public void onCancel() {
                exitDialog.dismiss();
            }
        });
        exitDialog.show();
    }

    /**
     * 展示顶部更多操作弹窗
     */
    public final void showNavMorePopup() {
        // Built once without the new-folder entry. Its edit action only sets the edit flag and
        // shows the bar; it does not run the other steps of enterEditMode.
        if (navMorePopup == null) {
            navMorePopup = new NavMorePopup(activity);
            navMorePopup.setPopupGravity(Gravity.BOTTOM|Gravity.RIGHT);
            navMorePopup.setBackground(0);
            navMorePopup.setNewFolderVisible(false);
        }
        navMorePopup.setListener(new NavMorePopup.MenuActionListener() {
            @Override
            public void onSortClick() {
                showSortPopup();
            }

            @Override
            public void onEditClick() {
                isEditMode = true;
                opView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNewFolderClick() {

            }
        });
        navMorePopup.showPopupWindow(navBar);

    }

    /**
     * 展示排序弹窗
     */
    public final void showSortPopup() {
        // Each sort choice only moves the popup's own indicator (1 type, 2 name, 3 size, 4 time);
        // nothing here reorders or reloads the list.
        if (navSortPopup == null) {
            navSortPopup = new NavSortPopup(activity);
            navSortPopup.setPopupGravity(Gravity.BOTTOM|Gravity.RIGHT);
            navSortPopup.setBackground(0);
        }

        navSortPopup.setListener(new NavSortPopup.SortListener() {
            @Override
            public void onSortByType() {
                navSortPopup.updateSortIcons(1);
            }

            @Override
            public void onSortByName() {
                navSortPopup.updateSortIcons(2);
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

        navSortPopup.showPopupWindow(navBar);
    }

    /**
     * 展示文件操作弹窗
     */
    public final void showOpMorePopup() {
        if (opMorePopup == null) {
            opMorePopup = new OpMorePopup(activity);
            opMorePopup.setPopupGravity(Gravity.TOP|Gravity.RIGHT);
            opMorePopup.setBackground(0);
        }
        // Rename is enabled only when exactly one path is selected.
        if (selectedPaths != null && selectedPaths.size() == 1) {
            opMorePopup.setRenameEnabled(true);
        } else {
            opMorePopup.setRenameEnabled(false);
        }
        // The popup mode mirrors the operation bar scheme set in initEventAndData.
        opMorePopup.setMode(opView.getScheme());
        opMorePopup.setListener(new OpMorePopup.MoreListener() {
            @Override
            public void onCopy() {
                if (CollectionUtils.isEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_copy_file));
                    return;
                }
                showTargetFolderPopup(false);
            }

            @Override
            public void onMove() {
                if (CollectionUtils.isEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_move_file));
                    return;
                }
                showTargetFolderPopup(true);
            }
            @Override
            public void onRenameSuffix() {

            }

            @Override
            public void onExport() {

            }

            @Override
            public void onSaveGallery() {

            }

            @Override
            public void onRename() {
                // Rename and view-path both require exactly one selected path, with separate
                // toasts for none and for more than one.
                if (CollectionUtils.isEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_select_file_rename));
                    return;
                }
                if (selectedPaths.size() > 1) {
                    showToast(getString(R.string.rename_only_one_file));
                    return;
                }
                showRenameDialog(false, selectedPaths.get(0));

            }

            @Override
            public void onViewPath() {
                if (CollectionUtils.isEmpty(selectedPaths)) {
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
        opMorePopup.showPopupWindow(opView);
    }


    @Override
    public void setLoading(boolean show) {

    }

    @Override
    public void dismissDialog() {

    }

    @Override
    public void showRegisteReadWritePermissionSucc(View view) {
        // Checks in order: access already granted, then the system UI brand match, then whether
        // access should be requested. Only that last case goes through the storage/URI check;
        // every other outcome runs the click directly.
        if (AndroidVersion.isStorageAccessGranted()) {
            clickView(view);
            return;
        }
        if (AppConfig.isSystemUiBrandMatch()) {
            clickView(view);
            return;
        }
        if (AndroidVersion.shouldRequestAccess()) {
            checkStorageThenClick(view);
        } else {
            clickView(view);
        }
    }

    @Override
    public void showProgress(int i) {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showGetFiles(List<FileBean> fileBeans) {
        // The parameter shadows the field, so "this." refills the list the adapter was built on;
        // the adapter is then notified of the change.
        this.fileBeans.clear();
        this.fileBeans.addAll(fileBeans);
        if (imgAdapter != null) {
            imgAdapter.notifyDataSetChanged();
        }
        if (fileAdapter != null) {
            fileAdapter.notifyDataSetChanged();
        }
        // An empty result shows the empty layout in place of the list.
        if (CollectionUtils.isEmpty(this.fileBeans)) {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showCopyFiles(List<String> success) {
        // Each successfully copied path is announced to the media scanner, then edit mode ends,
        // which clears the selection unless add-to-zip mode stops it with the dialog.
        for (String path : success) {
            activity.sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_STARTED,
                    Uri.fromFile(new File(path))));
            activity.sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(new File(path))));
        }
        exitEditMode();

    }

    @Override
    public void showMoveFiles(List<String> success) {
        // Same media-scanner announcement as for copies, applied to the moved paths.
        for (String path : success) {
            activity.sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_STARTED,
                    Uri.fromFile(new File(path))));
            activity.sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(new File(path))));
        }
        exitEditMode();
    }

    @Override
    public void showDelFile() {
        // exitEditMode can return early in add-to-zip mode, so the list is also cleared explicitly
        // here.
        exitEditMode();
        selectedPaths.clear();
    }

    @Override
    public void showFileItems(List<FileBean> fileBeans) {
        // Unlike showGetFiles, the supplied list goes straight to the adapter through
        // setNewInstance, and the fileBeans field is left unchanged.
        if (imgAdapter != null) {
            imgAdapter.setNewInstance(fileBeans);
        }
        if (fileAdapter != null) {
            fileAdapter.setNewInstance(fileBeans);
        }
        if (CollectionUtils.isEmpty(fileBeans)) {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        updateSelectAllState();
    }

    /**
     * 切换主类型项
     *
     * @param index 选项索引
     * @param view  选项容器
     */
    public final void selectPrimaryType(int index, View view) {
        // Tapping the active tab again only matters for "all" (0), where it toggles the folder
        // picker. For example, tapping "all" while collapsed sets the flag to open and shows the
        // picker; other tabs do nothing on a second tap.
        if (primaryTypeIndex == index) {
            if (index == 0) {
                setFolderPickerOpen(!isFolderListExpanded);
                if (!isFolderListExpanded) {
                    if (folderPicker != null) {
                        folderPicker.dismiss();
                    }
                } else {
                    showFolderPicker();
                }
            }
            return;
        }
        // Switching tabs scrolls the tab into view, closes any open folder picker, restyles the
        // tabs and reloads with the new index.
        ViewAnimUtils.scrollToView(typeScroll, view);
        primaryTypeIndex = index;
        if (isFolderListExpanded) {
            setFolderPickerOpen(false);
            if (folderPicker != null) {
                folderPicker.dismiss();
            }
        }
        if (primaryTypeIndex == 0) {
            updateAllTabStyle(true);
        } else {
            updateAllTabStyle(false);
            highlightTypeItem((LinearLayout) view);
        }
        loadFiles();

    }

    /**
     * 切换次类型项
     *
     * @param index 选项索引
     * @param view  选项容器
     */
    public final void selectSecondaryType(int index, View view) {
        // Same toggle and switch rules as selectPrimaryType, applied to the source tabs through
        // secondaryTypeIndex.
        if (secondaryTypeIndex == index) {
            if (index == 0) {
                setFolderPickerOpen(!isFolderListExpanded);
                if (!isFolderListExpanded) {
                    // 关闭时隐藏文件夹选择器
                    if (folderPicker != null) {
                        folderPicker.dismiss();
                    }
                } else {
                    // 展开时显示文件夹选择器
                    showFolderPicker();
                }
            }
            return;
        }
        ViewAnimUtils.scrollToView(typeScroll, view);
        secondaryTypeIndex = index;
        if (isFolderListExpanded) {
            // 切换类型时，关闭文件夹选择器
            setFolderPickerOpen(false);
            if (folderPicker != null) {
                folderPicker.dismiss();
            }
        }
        if (secondaryTypeIndex == 0) {
            updateAllTabStyle(true);
        } else {
            updateAllTabStyle(false);
            highlightTypeItem((LinearLayout) view);
        }
        loadFiles();

    }

    /**
     * 根据是否全部选中，更新“全部”选项的样式
     *
     * @param allType 是否为全部类型
     */
    public final void updateAllTabStyle(boolean allType) {
        // Resets the visible tab group, then styles "all" as active or inactive. Its title is
        // found by id and its indicator is child 1; when inactive, the indicator is set to GONE
        // rather than INVISIBLE.
        resetAllTypeItems();
        try {
            TextView titleView = (TextView) findViewById(R.id.tv_type_all);
            ImageView indicatorIcon = (ImageView) allLayout.getChildAt(1);
            if (allType) {
                titleView.setTextColor(Color.parseColor("#262626"));
                indicatorIcon.setVisibility(View.VISIBLE);
            } else {
                titleView.setTextColor(Color.parseColor("#777777"));
                indicatorIcon.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 展开或收起文件夹选择列表
     *
     * @param open 是否展开文件夹列表
     */
    public final void setFolderPickerOpen(boolean open) {
        // Only records the state and updates the arrow; callers show or dismiss the popup
        // themselves.
        isFolderListExpanded = open;
        updateArrowIcon();
    }

    /**
     * 更新箭头方向
     */
    public final void updateArrowIcon() {
        if (isFolderListExpanded) {
            arrowIcon.setImageResource(R.mipmap.f_title_arrow_up);
        } else {
            arrowIcon.setImageResource(R.mipmap.f_title_arrow_down);
        }
    }

    /**
     * 应用拖动多选行为
     *
     * @param behavior 拖动多选行为
     */
    public final void applyDragBehavior(DragMultiSelectHelper.AdvanceCallback.Behavior behavior) {
        // Does nothing on list pages, where no drag callback exists; after a behaviour change the
        // helper is reset.
        if (dragCallback != null) {
            dragCallback.setBehavior(behavior);
            dragHelper.reset();
        }
    }
    public final void readIntentExtras() {
        // Expects the extras built by createArguments; missing keys read back as 0 and false.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        sourceType = extras.getInt(KEY_SOURCE_OF_JUMP);
        isAddZip = extras.getBoolean(KEY_IS_ADD_ZIP);
    }

    /**
     * 按当前文件夹与类型加载文件
     */
    public final void loadFiles() {
        // Passes the shared bean list with the current folder and both tab indices, so one call
        // covers both the document and non-document filters.
        presenter.loadFiles(fileBeans, currentFolderPath, secondaryTypeIndex, primaryTypeIndex);
    }

}

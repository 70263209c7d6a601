/*
 * Lists the files of the app's video-compress folder and lets the user browse into subfolders,
 * select entries and copy, move, rename or delete them, and pick a new video to compress.
 * Navigation goes through navigateTo, which records currentPath and asks the presenter to load
 * that folder. The presenter answers through the view callbacks such as showFileList, showDelFile
 * and showMoveFiles, which refill the adapter or reload the folder and reset edit state. Edit mode
 * is entered by clickEditBtn and left by canselResetView or exitSelectionMode, and selectedPaths
 * is the shared list the popups, dialogs and FileOperationHelper act on. Most methods use the
 * views and adapters that initView and initRecycleView assign, so those must have run first.
 */
package cn.misatix.file.manager.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import app.config.AppConfig;
import app.config4.PathConstants;
import app.config5.AppRouter;
import app.dialog.EditDialog;
import app.dialog.PasswordInputDialog;
import app.download.FileManagerPresenter;
import app.event.RxBus;
import app.filemanager2.FileOperationHelper;
import app.media.PictureSelectorHelper;
import app.model.FilePathBean;
import app.util3.AnalyticsHelper;
import app.util3.AndroidVersion;
import app.util3.AppHelper;
import app.util3.AppInfoUtils;
import app.util3.FileExistenceUtils;
import app.util3.FileIconHelper;
import util.FileNameUtils;
import app.util3.ListUtils;
import app.util3.ToastUtils;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseFragment;
import cn.daltaro.zld.zip.zipcommonlib.core.event.MainActivityShowBottomTabEvent;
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
import cn.misatix.file.manager.ui.activity.VideoCompressListActivity;
import cn.misatix.file.manager.ui.adapter.FileManagerAdapter;
import cn.misatix.file.manager.ui.adapter.FileManagerPathAdapter;
import cn.misatix.file.manager.widget.FileManagerPicOpView;
import cn.misatix.imagetotext.module_pic_compress.ui.activity.VideoCompressActivity;

import com.blankj.utilcode.util.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.entity.LocalMedia;

import contracts.FileManagerContract;

import com.luck.picture.lib.basic.PictureSelector;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as the presenter's view, as the listener for the category popup and as the click listener
 * for the compress button and its label, so all three kinds of callback land in this one object.
 */
public class VideoCompressFragment extends BaseFragment<FileManagerPresenter> implements FileManagerContract.FileManagerView,
        TargetCategoryPopup.TargetCategoryListener, View.OnClickListener {

    // Request code for picking a video to compress.
    public static final int REQUEST_CODE_VIDEO = 9527;
    
    public LinearLayout pathLayout;
    public RecyclerView pathRecycler;
    public RecyclerView fileRecycler;
    /**
     * Bottom operation bar. It is visible only while edit mode is on, and FileOperationHelper
     * drives its buttons.
     */
    public FileManagerPicOpView opView;
    public View emptyView;
    /**
     * Compress button. It is hidden in edit mode, and showMoveFiles also uses it as the view that
     * posts a delayed reload.
     */
    public View zipButton;
    public TextView emptyHint;
    /**
     * Null-checked wherever it is used, so a layout without this container still works.
     */
    public RelativeLayout compressLayout;
    public LinearLayout longClickHint;
    public FileManagerAdapter fileAdapter;
    public FileManagerPathAdapter pathAdapter;

    /**
     * Folder most recently requested through navigateTo. Reloads, the new-folder path and the
     * post-rename refresh all read it.
     */
    public String currentPath;
    /**
     * Set only by clickEditBtn and cleared only by canselResetView. exitSelectionMode leaves it
     * unchanged.
     */
    public boolean isEditing;
    public boolean inTabPage;
    /**
     * Starts as the adapter's initial list and is then replaced by each list passed to
     * showFileList. The duplicate-name check in showRenameDialog scans it.
     */
    public List<FileBean> fileList = new ArrayList<>();
    public List<FilePathBean> pathList = new ArrayList<>();
    /**
     * Paths the next operation acts on. The same instance is handed to FileOperationHelper.init,
     * so the code changes it with clear and add rather than assigning a new list.
     */
    public List<String> selectedPaths = new ArrayList<>();

    /**
     * Each popup and dialog below is created on first use and then reused. Listeners and texts are
     * set again on every show, because the reused object may have served a different selection or
     * mode before.
     */
    public NavSortPopup navSortPopup;
    public NavMorePopup navMorePopup;
    public OpMorePopup opMorePopup;
    public EditDialog renameDialog;
    public BaseHitDialog deleteDialog;
    public BaseHitDialog copyMoveDialog;
    public BaseHitDialog convertDialog;
    public PasswordInputDialog passwordDialog;
    public FileDetailPopup detailPopup;
    public TargetFolderPopup targetFolderPopup;
    public TargetCategoryPopup categoryPopup;

    /**
     * Public no-argument constructor, which Android needs to re-create the fragment after a
     * configuration change or process restart.
     */
    public VideoCompressFragment() {
    }

    public static VideoCompressFragment newInstance() {
        return new VideoCompressFragment();
    }

    /**
     * Opens a scan across the directories listed in AppConfig.WECHAT_SCAN_DIRS, with the given
     * label as the screen title.
     */
    @Override
    public void onWechatTargetClick() {
        AppRouter.openScanAllPaths((BaseActivity) getActivity(), Arrays.asList(AppConfig.WECHAT_SCAN_DIRS), "微信文件");
    }

    @Override
    public void onCategorySelected(String category) {
    }

    /**
     * Opens ImageOrVideoFileActivity with the arguments built by newArguments. onVideoClick
     * differs only in the first argument it passes.
     */
    @Override
    public void onPicClick() {
        startActivity(ImageOrVideoFileActivity.class, ImageOrVideoFileActivity.newArguments(5, true));
    }

    @Override
    public void onVideoClick() {
        startActivity(ImageOrVideoFileActivity.class, ImageOrVideoFileActivity.newArguments(6, true));
    }

    @Override
    public void onQqTargetClick() {
        AppRouter.openScanAllPaths((BaseActivity) getActivity(), Arrays.asList(AppConfig.QQ_SCAN_DIRS), "QQ/TIM文件");
    }

    /**
     * Passes the archive path, the temporary extraction path and the password flag to the preview
     * screen, under the keys that screen reads.
     */
    @Override
    public void showTmpUnZipSuc(String path, String tmpPath, boolean isNeedPsd) {
        Bundle args = new Bundle();
        args.putString("key_unzip_path", path);
        args.putString("key_tmp_unzip_path", tmpPath);
        args.putBoolean("key_is_need_psd", isNeedPsd);
        startActivity(ZipFilePreviewAcivity.class,args);
    }

    @Override
    public void onBaiduPanClick() {
        AppRouter.openScanAllPaths((BaseActivity) getActivity(), Arrays.asList(AppConfig.BAIDU_SCAN_DIRS), "百度网盘");
    }

    @Override
    public void onAudioClick() {
        // Passes an empty path list. onDocClick calls openScanDoc with the same remaining
        // arguments.
        AppRouter.openScanAudio((BaseActivity) getActivity(), new ArrayList<>(), "音频深度查找", 1, false, true,  0, 1);
    }

    @Override
    public void onDocClick() {
        AppRouter.openScanDoc((BaseActivity) getActivity(), new ArrayList<>(), "文档深度查找", 1, false, true,  0, 1);
    }

    /**
     * Returns to the compress folder. The breadcrumb list is cleared after the load is requested,
     * so the root crumb added next becomes its only entry; edit mode is then reset.
     */
    @Override
    public void showUnzipStart() {
        currentPath = PathConstants.INTERNAL_VIDEO_COMPRESS_DIR;
        navigateTo(currentPath);
        pathList.clear();
        addPathItem("视频压缩", currentPath);
        canselResetView();
    }

    @Override
    public void onSdCardClick() {
        startActivity(FileManagerActivity.class, FileManagerActivity.createAddZipBundle(true));
    }

    /**
     * Lets a host switch selection mode: true enters it through clickEditBtn, and false performs
     * the full reset in canselResetView.
     */
    public void setSelectionMode(boolean enabled) {
        if (enabled) {
            clickEditBtn();
        } else {
            canselResetView();
        }
    }

    public void updateLongClickHit() {
        // The long-press hint shows outside edit mode when the list has entries.
        if (longClickHint != null) {
            longClickHint.setVisibility(isEditing || ListUtils.isListEmpty(fileAdapter.getData()) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Copies the adapter's selection back into selectedPaths so the two agree. For example,
     * select-all on a folder of three files leaves three paths here, and deselect-all leaves none.
     */
    public void setSelectAll(boolean select) {
        if (select) {
            fileAdapter.selectAll();
        } else {
            fileAdapter.deselectAll();
        }
        selectedPaths.clear();
        selectedPaths.addAll(fileAdapter.getSelectedPaths());
    }

    /**
     * Does nothing while only the root crumb remains. With crumbs [root, A, B], it drops B and
     * loads A.
     */
    public void navigateUp() {
        if (pathAdapter == null || pathAdapter.getData().size() <= 1) {
            return;
        }
        pathAdapter.removeLastPathItem();
        FilePathBean lastItem = pathAdapter.getItem(pathAdapter.getData().size() - 1);
        navigateTo(lastItem.getPath());
    }

    /**
     * Only requests the load. The list on screen changes when the presenter answers through
     * showFileList.
     */
    public void navigateTo(String path) {
        currentPath = path;
        mPresenter.loadFileListWithLoading(new File(path), true);
    }

    public boolean isEditing() {
        return isEditing;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_video_compress;
    }

    /**
     * First load: shows the compress folder and seeds the breadcrumb with its root crumb.
     */
    @Override
    public void initEventAndData() {
        currentPath = PathConstants.INTERNAL_VIDEO_COMPRESS_DIR;
        navigateTo(currentPath);
        addPathItem("视频压缩", currentPath);
    }

    /**
     * Leaves edit mode first, so no selection carries over into the new list. The empty view and
     * the long-press hint are then set from the new list, which overrides the hint state
     * canselResetView derived from the old adapter data.
     */
    @Override
    public void showFileList(List<FileBean> fileBeans) {
        canselResetView();
        this.fileList = fileBeans;
        fileAdapter.setList(fileBeans);
        fileAdapter.notifyDataSetChanged();
        if (ListUtils.isListEmpty(fileList)) {
            emptyView.setVisibility(View.VISIBLE);
            longClickHint.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            longClickHint.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showFileError() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showNeedPsd(String zipFile) {
        showPsdDialog(zipFile);
    }

    /**
     * For each target, sends the two media-scanner broadcasts so the gallery sees the new files.
     * It then opens the file manager at the first target's parent folder, so it needs at least one
     * target; an empty list throws at get(0).
     */
    @Override
    public void showCopyFiles(List<String> targets) {
        for (String path : targets) {
            getActivity().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_STARTED", Uri.fromFile(new File(path))));
            getActivity().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(path))));
        }
        canselResetView();
        startActivity(FileManagerActivity.class, FileManagerActivity.createFolderBundle(new File(targets.get(0)).getParent()));
    }

    /**
     * Clears the selection, reloads the current folder and then resets the remaining edit-mode
     * views.
     */
    @Override
    public void showDelFile() {
        exitSelectionMode();
        navigateTo(currentPath);
        canselResetView();
    }

    /**
     * Sends the same media-scanner broadcasts as showCopyFiles, resets edit mode, then reloads the
     * current folder 100 ms later through a post on zipButton.
     */
    @Override
    public void showMoveFiles(List<String> targets) {
        for (String path : targets) {
            getActivity().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_STARTED", Uri.fromFile(new File(path))));
            getActivity().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(path))));
        }
        canselResetView();
        zipButton.postDelayed(() -> reloadCurrentFolder(), 100);
    }

    /**
     * Reached after onClick's permission request succeeds. It opens the video picker with
     * REQUEST_CODE_VIDEO, and the choice comes back in onActivityResult.
     */
    @Override
    public void showRegisteReadWritePermissionSucc(View anchor) {
        PictureSelectorHelper.launchVideoPicker((BaseActivity) getActivity(), REQUEST_CODE_VIDEO, 1);
    }

    @Override
    public void showRegisteReadWritePermissionErro(View anchor) {
    }

    /**
     * Creates the presenter only when none has been supplied, so an injected presenter is kept.
     */
    @Override
    public void inject() {
        if (mPresenter == null) {
            mPresenter = new FileManagerPresenter();
        }
    }

    /**
     * Ignores every item whose view type is not 5. A directory is selected in edit mode, or
     * otherwise opened with a new crumb pushed. A file is selected in edit mode, or otherwise
     * opened by its type: archives go to the presenter's preview, images and videos to their
     * viewers, and anything else to the generic opener.
     */
    private void onFileItemClick(BaseQuickAdapter adapter, View view, int position) {
        FileBean fileBean = (FileBean) adapter.getItem(position);
        int itemType = adapter.getItemViewType(position);
        if (itemType != 5) {
            return;
        }
        if ("directory".equals(fileBean.getFileType())) {
            if (fileAdapter.isEditMode()) {
                singleSelec(fileBean, position);
            } else {
                currentPath = fileBean.getPath();
                navigateTo(currentPath);
                addPathItem(fileBean.getName(), fileBean.getPath());
            }
        } else {
            fileBean.getFileType();
            if (!fileAdapter.isEditMode()) {
                if ("archive".equals(fileBean.getFileType())) {
                    mPresenter.openZipPreview(fileBean.getPath(), ComfirUnzipActivity.class.getName());
                } else if ("image".equals(fileBean.getFileType())) {
                    AndroidVersion.openImage(getActivity(), fileBean, 111);
                } else if ("video".equals(fileBean.getFileType())) {
                    AppRouter.openVideoPreview((BaseActivity) getActivity(), fileBean.getPath(), 1);
                } else {
                    AndroidVersion.openFile(getActivity(), new File(fileBean.getPath()));
                }
                return;
            }
            singleSelec(fileBean, position);
        }
    }

    /**
     * On the first long press, enters edit mode and tells the parent ZipPageV2Fragment and a
     * VideoCompressListActivity host to switch too. A long press while already editing changes
     * nothing.
     */
    private boolean onFileItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        if (!fileAdapter.isEditMode()) {
            clickEditBtn();
            ZipPageV2Fragment zipFragment = (ZipPageV2Fragment) getParentFragment();
            if (zipFragment != null) {
                zipFragment.setEditMode(true);
            }
            FragmentActivity activity = getActivity();
            if (activity instanceof VideoCompressListActivity) {
                ((VideoCompressListActivity) activity).setEditMode(true);
            }
        }
        return false;
    }

    /**
     * The checkbox toggles its item. The more icon enters edit mode if needed, like a long press,
     * then makes this item the only entry in selectedPaths.
     */
    private void onFileChildClick(BaseQuickAdapter adapter, View view, int position) {
        FileBean item = fileAdapter.getItem(position);
        if (view.getId() == R.id.iv_file_selec) {
            singleSelec(item, position);
        } else if (view.getId() == R.id.iv_item_more) {
            if (!fileAdapter.isEditMode()) {
                clickEditBtn();
                ZipPageV2Fragment zipFragment = (ZipPageV2Fragment) getParentFragment();
                if (zipFragment != null) {
                    zipFragment.setEditMode(true);
                }
                FragmentActivity activity = getActivity();
                if (activity instanceof VideoCompressListActivity) {
                    ((VideoCompressListActivity) activity).setEditMode(true);
                }
            }
            fileAdapter.setSelectedPosition(position);
            selectedPaths.clear();
            selectedPaths.add(item.getPath());
        }
    }

    /**
     * Flips the item's flag and mirrors it in selectedPaths: the path is added when it was
     * unselected and removed by string equality when it was selected.
     */
    public final void singleSelec(FileBean bean, int pos) {
        boolean selected = bean.isSelect();
        bean.setSelect(!selected);
        fileAdapter.updateItem(pos, bean);
        if (selected) {
            selectedPaths.remove(bean.getPath());
        } else {
            selectedPaths.add(bean.getPath());
        }
    }

    /**
     * Binds the views, wires the list and breadcrumb adapters, and connects FileOperationHelper to
     * opView and the shared selectedPaths. The helper's callbacks forward to the presenter, or
     * reload and leave selection after a rename. The breadcrumb recycler is hidden, yet crumbs are
     * still kept up to date for navigateUp.
     */
    @Override
    public void initView(View view) {
        super.initView(view);
        pathLayout = (LinearLayout) view.findViewById(R.id.ll_path);
        pathRecycler = (RecyclerView) view.findViewById(R.id.recycler_view_path);
        pathRecycler.setVisibility(View.GONE);
        fileRecycler = (RecyclerView) view.findViewById(R.id.recycler_view_file);
        opView = (FileManagerPicOpView) view.findViewById(R.id.fileManagerOpView);
        emptyView = view.findViewById(R.id.ll_empty);
        zipButton = view.findViewById(R.id.btn_zip);
        longClickHint = (LinearLayout) view.findViewById(R.id.ll_hit_longclick);
        emptyHint = (TextView) view.findViewById(R.id.tv_empty_hit);
        compressLayout = (RelativeLayout) view.findViewById(R.id.rl_compress);

        view.findViewById(R.id.btn_zip).setOnClickListener(this);
        view.findViewById(R.id.tv_zip_or_unzip).setOnClickListener(this);

        zipButton.setVisibility(View.VISIBLE);
        initRecycleView();
        opView.setScheme(3);
        FileOperationHelper.create().init((BaseActivity) getActivity(), opView, selectedPaths, new FileOperationHelper.FileOpCallback() {
            @Override
            public void onMoved(List<String> list, String target) {
                mPresenter.copyFiles(list, target);
            }

            @Override
            public void onCopied(List<String> list, String target) {
                mPresenter.moveFiles(list, target);
            }

            @Override
            public void onDeleted(List<String> list) {
                mPresenter.deleteFiles(list);
            }

            @Override
            public void onRenamed(String path) {
                navigateTo(currentPath);
                exitSelectionMode();
            }
        }, false);
        emptyHint.setText("暂无数据~\n\n本功能主要针对单个视频的\n分辨率、尺寸/KB大小、品质压缩等处理");
    }

    /**
     * Only the first picked item is used. Its real path is passed to VideoCompressActivity, and
     * other request codes leave medias null and return.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without data stop here.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (data == null) {
            return;
        }
        List<LocalMedia> medias = null;
        if (requestCode == REQUEST_CODE_VIDEO) {
            medias = PictureSelector.obtainSelectorList(data);
        }
        if (medias == null || medias.isEmpty()) {
            return;
        }
        LocalMedia display = medias.get(0);
        String path = display.getRealPath();
        new Bundle();
        if (requestCode == REQUEST_CODE_VIDEO) {
            startActivity(VideoCompressActivity.class, VideoCompressActivity.buildArguments(path));
        }
    }

    /**
     * Ignores rapid repeat taps. Both the button and its label ask the presenter to check
     * permissions, whose success callback opens the picker, and record an analytics event.
     */
    @Override
    public void onClick(View view) {
        if (isFastRepeatClick()) {
            return;
        }
        if (view.getId() == R.id.btn_zip || view.getId() == R.id.tv_zip_or_unzip) {
            mPresenter.onPermissionClick(view);
            AnalyticsHelper.trackEventWithParam(getActivity(), "Um_Event_VideoZipClick",
                    "Um_Key_ClickPosition", "压缩-视频压缩");
        }
    }

    /**
     * Builds the horizontal breadcrumb list over pathList and the file list over fileList. A 120
     * dp blank footer pads the end of the file list, and all item, long-press and child clicks
     * route to the private handlers.
     */
    public final void initRecycleView() {
        pathRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        pathAdapter = new FileManagerPathAdapter(R.layout.item_filemanger_title_holder, pathList);
        pathRecycler.setAdapter(pathAdapter);
        pathAdapter.setOnItemClickListener((adapter, view, position) -> onPathItemClick(adapter, view, position));

        fileAdapter = new FileManagerAdapter(fileList);
        fileAdapter.addFooterView(AppHelper.createSpacerView(getActivity(), (int) AppInfoUtils.dp2px(120.0f)));
        fileAdapter.setShowNewTag(true);
        fileRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        fileRecycler.setAdapter(fileAdapter);
        fileAdapter.setOnItemClickListener((adapter, view, position) -> VideoCompressFragment.this.onFileItemClick(adapter, view, position));
        fileAdapter.setOnItemLongClickListener((adapter, view, position) -> onFileItemLongClick(adapter, view, position));
        fileAdapter.setOnItemChildClickListener((adapter, view, position) -> onFileChildClick(adapter, view, position));
    }

    /**
     * Tapping the last crumb does nothing. Otherwise it loads the tapped folder and drops the
     * crumbs after it: with four crumbs and a tap at position 1, 4 - 1 - 1 = 2 crumbs are removed.
     */
    private void onPathItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (position == adapter.getItemCount() - 1) {
            return;
        }
        exitSelectionMode();
        FilePathBean item = pathAdapter.getItem(position);
        currentPath = item.getPath();
        navigateTo(currentPath);
        int removeCount = adapter.getItemCount() - position - 1;
        for (int i = 0; i < removeCount; i++) {
            pathAdapter.removeLastPathItem();
        }
    }

    /**
     * Pushes a crumb and scrolls the breadcrumb bar toward its end.
     */
    public final void addPathItem(String name, String path) {
        FilePathBean pathBean = new FilePathBean();
        pathBean.setNameState(name);
        pathBean.setPath(path);
        pathAdapter.addPathItem(pathBean);
        pathRecycler.smoothScrollToPosition(pathAdapter.getItemCount());
    }

    /**
     * Rebuilds crumbs from a path by walking up the parent folders and inserting each at the
     * front, so the list runs from the outermost folder to the deepest one. It then removes
     * entries up to the position of an entry equal to a crumb for the external storage root, and
     * puts that root crumb first. Whether a match is found depends on FilePathBean's equality.
     * With no match, indexOf gives -1, nothing is removed and the root crumb is simply prepended.
     */
    public final void rebuildPathList(String path) {
        pathList.clear();
        File file = new File(path);
        while (file.getParentFile() != null && file.getParentFile().exists()) {
            FilePathBean pathBean = new FilePathBean();
            pathBean.setNameState(file.getName());
            pathBean.setPath(file.getPath());
            file.getName();
            pathList.add(0, pathBean);
            file = file.getParentFile();
        }
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        FilePathBean rootBean = new FilePathBean();
        rootBean.setNameState(getString(R.string.home_sd));
        rootBean.setPath(rootPath);
        int index = pathList.indexOf(rootBean);
        for (int i = 0; i <= index; i++) {
            pathList.remove(0);
        }
        pathList.add(0, rootBean);
        pathAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the operation bar and hides the compress button, the compress container and the hint.
     * The RxBus event asks listeners to hide the bottom tab. The current selection is kept.
     */
    public final void clickEditBtn() {
        isEditing = true;
        fileAdapter.setEditMode(true);
        opView.setVisibility(View.VISIBLE);
        RxBus.getInstance().post(new MainActivityShowBottomTabEvent(false));
        zipButton.setVisibility(View.GONE);
        if (compressLayout != null) {
            compressLayout.setVisibility(View.GONE);
        }
        longClickHint.setVisibility(View.GONE);
    }

    /**
     * Each sort choice passes its own code to updateSortIcons on the reused popup.
     */
    public final void showSortPopup() {
        if (navSortPopup == null) {
            navSortPopup = new NavSortPopup(getActivity());
            navSortPopup.setPopupGravity(Gravity.BOTTOM | Gravity.RIGHT);
            navSortPopup.setBackground(0);
        }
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
     * The new-folder entry is hidden once, when the popup is created. The edit entry enters
     * selection mode, and the sort entry opens the sort popup.
     */
    public final void showNavMorePopup() {
        if (navMorePopup == null) {
            navMorePopup = new NavMorePopup(getActivity());
            navMorePopup.setPopupGravity(Gravity.BOTTOM | Gravity.RIGHT);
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
                clickEditBtn();
            }

            @Override
            public void onNewFolderClick() {
                showRenameDialog(true, null);
            }
        });
        navMorePopup.showPopupWindow();
    }

    /**
     * Rename is enabled only when exactly one path is selected. Each action checks selectedPaths
     * again and shows a toast instead of acting when the list is empty, or when it holds more than
     * one path for rename and details.
     */
    public final void showOpMorePopup() {
        if (opMorePopup == null) {
            opMorePopup = new OpMorePopup(getActivity());
            opMorePopup.setPopupGravity(Gravity.TOP | Gravity.RIGHT);
            opMorePopup.setBackground(0);
            opMorePopup.setRenameEnabled(false);
        }
        if (selectedPaths != null && selectedPaths.size() == 1) {
            opMorePopup.setRenameEnabled(true);
        } else {
            opMorePopup.setRenameEnabled(false);
        }
        opMorePopup.setListener(new OpMorePopup.MoreListener() {
            @Override
            public void onRename() {
                if (ListUtils.isListEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_select_file_rename));
                } else if (selectedPaths.size() > 1) {
                    showToast(getString(R.string.rename_only_one_file));
                } else {
                    showRenameDialog(false, selectedPaths.get(0));
                }
            }

            @Override
            public void onRenameSuffix() {
            }

            @Override
            public void onCopy() {
                if (ListUtils.isListEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_copy_file));
                } else {
                    showTargetFolderPopup(false);
                }
            }

            @Override
            public void onMove() {
                if (ListUtils.isListEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_move_file));
                } else {
                    showTargetFolderPopup(true);
                }
            }

            @Override
            public void onExport() {
            }

            @Override
            public void onViewPath() {
                if (ListUtils.isListEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_select_file_detail));
                } else if (selectedPaths.size() > 1) {
                    showToast(getString(R.string.detail_only_one_file));
                } else {
                    showDetailPopup(selectedPaths.get(0));
                }
            }

            @Override
            public void onSaveGallery() {
            }
        });
        opMorePopup.showPopupWindow(opView);
    }

    /**
     * In folder mode, creates a new folder inside currentPath. Otherwise, renames target and keeps
     * its extension, so renaming clip.mp4 to clip2 yields clip2.mp4. An empty name shows a toast
     * and keeps the dialog open.
     */
    public final void showRenameDialog(boolean isFolder, String target) {
        if (renameDialog == null) {
            renameDialog = new EditDialog(getActivity(), getString(R.string.dialog_title_newfolder), null, null);
        }
        MyXeditText edit = renameDialog.getInputEdit();
        if (isFolder) {
            renameDialog.setTitle(getString(R.string.dialog_title_newfolder));
            edit.setHint(getString(R.string.edit_hit_def));
        } else {
            renameDialog.setTitle(getString(R.string.dialog_title_rename));
            edit.setText(FileNameUtils.getBaseName(new File(target).getName()));
        }
        edit.setFilters(AppHelper.createCommaFilters());
        renameDialog.setOnDialogClickListener(new EditDialog.EditDialogListener() {
            @Override
            public void onConfirm() {
                String name = edit.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    showToast(getString(R.string.toast_edit_empty));
                    return;
                }
                // Rejects a name that matches an entry in the listed folder. A rename skips the
                // target's own entry, so typing the unchanged name is not reported as a duplicate.
                // In folder mode target is null, but the isFolder checks come first, so new
                // File(target) and target.equals are never reached.
                for (int i = 0; i < fileList.size(); i++) {
                    if (fileList.get(i).getName().equals(name + ((isFolder || new File(target).isDirectory()) ? "" : "." + FileNameUtils.getExtension(target)))
                            && (isFolder || !target.equals(fileList.get(i).getPath()))) {
                        if (isFolder) {
                            ToastUtils.showToast(getString(R.string.toast_foldername_repetition));
                        } else {
                            ToastUtils.showToast(getString(R.string.toast_filename_repetition));
                        }
                        return;
                    }
                }
                renameDialog.dismiss();
                if (isFolder) {
                    FileUtils.createOrExistsDir(currentPath + File.separator + name);
                    showToast(getString(R.string.toast_new_folder));
                } else {
                    if (new File(target).isDirectory()) {
                        FileUtils.rename(target, name);
                    } else {
                        FileUtils.rename(target, name + (TextUtils.isEmpty(FileNameUtils.getExtension(target)) ? "" : "." + FileNameUtils.getExtension(target)));
                    }
                    showToast(getString(R.string.toast_rename_suc));
                }
                renameDialog.dismiss();
                navigateTo(currentPath);
                exitSelectionMode();
            }

            @Override
            public void onCancel() {
                renameDialog.dismiss();
            }
        });
        renameDialog.show();
    }

    /**
     * The picker restarts at its root on each show, its submit label follows isMove, and the
     * chosen folder goes on to the confirmation dialog.
     */
    public final void showTargetFolderPopup(boolean isMove) {
        if (targetFolderPopup == null) {
            targetFolderPopup = new TargetFolderPopup(getActivity());
            targetFolderPopup.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        targetFolderPopup.resetToRoot();
        targetFolderPopup.setSubmitText(isMove);
        targetFolderPopup.setListener(path -> invokeCopyMoveDialog(isMove, path));
        targetFolderPopup.showPopupWindow();
    }

    private void invokeCopyMoveDialog(boolean isMove, String targetPath) {
        showCopyMoveDialog(isMove, targetPath);
    }

    /**
     * After confirmation, the first selected name that already exists in the target opens the
     * conflict dialog instead of continuing. With no conflict, the presenter is called directly.
     * In the second branch currentPath becomes the target, so the next reload lists that folder.
     */
    public final void showCopyMoveDialog(boolean isMove, String targetPath) {
        if (copyMoveDialog == null) {
            copyMoveDialog = new BaseHitDialog(getActivity(), getString(R.string.toast_copy_or_move, getString(isMove ? R.string.move : R.string.copy)), null, null);
            copyMoveDialog.setDialogType(1);
        }
        copyMoveDialog.setContent(getString(R.string.toast_copy_or_move, getString(isMove ? R.string.move : R.string.copy)));
        copyMoveDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onRightClick() {
                copyMoveDialog.dismiss();
                targetFolderPopup.dismiss();
                for (String path : selectedPaths) {
                    if (FileExistenceUtils.exists(targetPath + File.separator + FileNameUtils.getFileName(path))) {
                        showConvertDialog(isMove, targetPath);
                        return;
                    }
                }
                if (isMove) {
                    mPresenter.copyFiles(selectedPaths, targetPath);
                } else {
                    mPresenter.moveFiles(selectedPaths, targetPath);
                    currentPath = targetPath;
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
     * Makes the same presenter call as showCopyMoveDialog, without the existence check, once the
     * user confirms the conflict prompt.
     */
    public final void showConvertDialog(boolean isMove, String targetPath) {
        if (convertDialog == null) {
            convertDialog = new BaseHitDialog(getActivity(), getString(R.string.toast_covert), getString(R.string.cancel), getString(R.string.sure));
        }
        convertDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onRightClick() {
                convertDialog.dismiss();
                if (isMove) {
                    mPresenter.copyFiles(selectedPaths, targetPath);
                } else {
                    mPresenter.moveFiles(selectedPaths, targetPath);
                    currentPath = targetPath;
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
     * The message shows how many paths will be deleted. showDelFile handles the result.
     */
    public final void showDeleteDialog(List<String> paths) {
        if (deleteDialog == null) {
            deleteDialog = new BaseHitDialog(getActivity(), getString(R.string.toast_del_file), null, null);
            deleteDialog.setDialogType(1);
        }
        deleteDialog.setContent(getString(R.string.toast_del_file_length, "" + paths.size()));
        deleteDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onRightClick() {
                deleteDialog.dismiss();
                mPresenter.deleteFiles(paths);
            }

            @Override
            public void onLeftClick() {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();
    }

    /**
     * Fills the popup with the target's details, a folder icon and the icon that matches the
     * target's type.
     */
    public final void showDetailPopup(String target) {
        if (detailPopup == null) {
            detailPopup = new FileDetailPopup(getActivity());
            detailPopup.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        detailPopup.bindFile(target, R.mipmap.common_folder, FileIconHelper.getFileIconRes(target));
        detailPopup.showPopupWindow();
    }

    /**
     * This fragment is the popup's listener, so its choices arrive in the on*Click callbacks
     * above.
     */
    public final void showCategoryPopup() {
        if (categoryPopup == null) {
            categoryPopup = new TargetCategoryPopup(getActivity());
            categoryPopup.setListener(this);
        }
        categoryPopup.showPopupWindow();
    }

    /**
     * Opened by showNeedPsd when an archive needs a password. The field is cleared on each show.
     * The password is read from the field, and an empty entry shows a toast and keeps the dialog
     * open.
     */
    public final void showPsdDialog(final String srcZipFile) {
        if (passwordDialog == null) {
            passwordDialog = new PasswordInputDialog(getActivity());
        }
        MyXeditText edit = passwordDialog.getPasswordInput();
        edit.setText("");
        edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
        edit.setShowPwd(true);
        passwordDialog.setCallback(new PasswordInputDialog.PasswordDialogListener() {
            @Override
            public void onSkip() {
                passwordDialog.dismissDialog();
            }

            @Override
            public void onConfirm(String password) {
                String inputPsd = edit.getText().toString().trim();
                if (TextUtils.isEmpty(inputPsd)) {
                    showToast(getString(R.string.toast_password_empty));
                } else {
                    passwordDialog.dismissDialog();
                    mPresenter.previewZipFileWithPsd(srcZipFile, inputPsd);
                }
            }
        });
        passwordDialog.showDialog();
    }

    private void reloadCurrentFolder() {
        navigateTo(currentPath);
    }

    /**
     * Lighter than canselResetView: it hides the bar, ends adapter edit mode, shows the bottom tab
     * and clears the selection. It does not reset isEditing, the compress button or the hint, and
     * does not notify the parent fragment or host activity.
     */
    public final void exitSelectionMode() {
        opView.setVisibility(View.GONE);
        fileAdapter.exitEditMode();
        RxBus.getInstance().post(new MainActivityShowBottomTabEvent(true));
        selectedPaths.clear();
    }

    /**
     * Full exit from edit mode. It restores the compress controls, clears adapter and fragment
     * selection, shows the hint only when the list has entries, and tells a ZipPageV2Fragment
     * parent and a VideoCompressListActivity host to leave their edit states.
     */
    public final void canselResetView() {
        isEditing = false;
        opView.setVisibility(View.GONE);
        zipButton.setVisibility(View.VISIBLE);
        if (compressLayout != null) {
            compressLayout.setVisibility(View.VISIBLE);
        }
        fileAdapter.setEditMode(false);
        fileAdapter.clearSelection();
        RxBus.getInstance().post(new MainActivityShowBottomTabEvent(true));
        selectedPaths.clear();
        longClickHint.setVisibility(ListUtils.isListEmpty(fileAdapter.getData()) ? View.GONE : View.VISIBLE);
        Fragment parent = getParentFragment();
        if (parent instanceof ZipPageV2Fragment) {
            ((ZipPageV2Fragment) parent).showNormalNav();
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof VideoCompressListActivity) {
            ((VideoCompressListActivity) activity).setEditMode(false);
        }
    }
}

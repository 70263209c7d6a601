/*
 * Shows one category of files, chosen by an integer type, either as a plain list or as a
 * four-column grid with a sticky group header, and tracks which files the user has ticked. The
 * flow is newInstance storing the type, initView binding views, initEventAndData building one of
 * the two adapters, then initData asking ZipFilePresenter to load, with results arriving in
 * showFileList and the other UnzipView callbacks. Every selection change is reported to the host
 * activity through notifySelectChanged, and loading state is pushed to the parent
 * FileTabListFragment. Most public methods check fileAdapter first and fall back to mediaAdapter,
 * because only one of the two is created.
 */
package cn.misatix.file.manager.ui.fragment;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.file.ZipFilePresenter;

import sticky.OnStickyChangeListener;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseFragment;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ComfirUnzipActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ZipFilePreviewAcivity;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;
import cn.daltaro.zld.zip.zipcommonlib.widget.stickyitemdecoration.StickyHeadContainer;
import cn.daltaro.zld.zip.zipcommonlib.widget.stickyitemdecoration.StickyItemDecoration;
import cn.misatix.file.manager.R;
import cn.misatix.file.manager.ui.activity.PdfSelectActivity;
import cn.misatix.file.manager.ui.activity.SelectFileUnzipActivity;
import cn.misatix.file.manager.ui.adapter.FileManagerAdapter;
import cn.misatix.file.manager.ui.adapter.ImgOrVideoAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;

import app.dialog.AuditionDialog;
import app.dialog.PasswordInputDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import fileops.contract.UnzipContract;

import util.FileNameUtils;
import app.util3.AndroidVersion;
import app.util3.ListUtils;
import app.util3.AppHelper;

import app.config5.AppRouter;

import app.filemanager2.AudioPlayUtils;

public class AllFileV2Frament extends BaseFragment<ZipFilePresenter> implements UnzipContract.UnzipView, View.OnClickListener {
    public static final String KEY_TYPE = "key_type";

    /**
     * The type travels in the arguments Bundle under KEY_TYPE, so it is read back in
     * initEventAndData.
     */
    public static AllFileV2Frament newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, type);
        AllFileV2Frament fragment = new AllFileV2Frament();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 获取选中的文件路径
     */
    public List<String> getCheckedPaths() {
        if (fileAdapter != null) {
            return fileAdapter.getSelectedPaths();
        } else if (mediaAdapter != null) {
            return mediaAdapter.getSelectedPaths();
        }
        return new ArrayList<>();
    }

    /**
     * 获取选中的文件路径
     */
    public List<String> getSelectedPaths() {
        return selectedPaths;
    }

    @Override
    public void showSelectedPaths(List<String> selectedPaths) {
    }

    /**
     * Grid mode: the sticky header overlays the top of the list, and its date text and select
     * icons are refreshed through the data callback each time the pinned position changes.
     */
    public final void setupMediaView() {
        isGridMode = true;
        stickyHeadContainer.setVisibility(View.VISIBLE);
        final TextView mDateTextView = (TextView) stickyHeadContainer.findViewById(R.id.tv_date);
        stickyHeadContainer.setDataCallback(position -> updateStickyHeader(mDateTextView, position));
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        // 吸顶效果
        StickyItemDecoration itemDecoration = new StickyItemDecoration(stickyHeadContainer, 3);
        itemDecoration.setOnStickyChangeListener(new OnStickyChangeListener() {
            @Override
            public void onStickyShow(int position) {
                stickyHeadContainer.updatePosition(position);
                stickyHeadContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStickyHide() {
                stickyHeadContainer.reset();
                stickyHeadContainer.setVisibility(View.INVISIBLE);
            }
        });
        recyclerView.addItemDecoration(itemDecoration);

        // Selection mode is on from the start, and every select toggle inside the adapter goes
        // through updateSelectedPaths.
        mediaAdapter = new ImgOrVideoAdapter(allFiles);
        mediaAdapter.setSelectMode(true);
        mediaAdapter.addFooterView(AppHelper.createDefaultSpacerView(getActivity()));
        recyclerView.setAdapter(mediaAdapter);
        mediaAdapter.setOnSelectListener(this::updateSelectedPaths);

        mediaAdapter.setOnItemLongClickListener(this::onMediaLongClick);
        mediaAdapter.setOnItemClickListener(this::onMediaClick);
    }

    /**
     * Stores the pinned position, which the delayed header click handlers later use to find the
     * matching adapter row. Items of type 3 drive the select-all text; other types drive the check
     * icon and the expand arrow, which turns to 90 degrees when the item is shown.
     */
    private void updateStickyHeader(TextView mDateTextView, int position) {
        currentPosition = position;
        FileBean photoBean = mediaAdapter.getData().get(position);
        mDateTextView.setText(photoBean.getName());

        if (photoBean.getItemType() == 3) {
            if (photoBean.isSelect()) {
                selectAllText.setText(getString(R.string.all_select_cancel));
            } else {
                selectAllText.setText(getString(R.string.all_select));
            }
        } else {
            if (photoBean.isSelect()) {
                selectIcon.setImageResource(R.mipmap.check_s);
            } else {
                selectIcon.setImageResource(R.mipmap.check_un);
            }
            if (photoBean.isShow()) {
                expandIcon.setRotation(90);
            } else {
                expandIcon.setRotation(0);
            }
        }
    }

    /**
     * The bean's flag has already changed when this runs, so its current value decides whether the
     * path is added or removed.
     */
    private void updateSelectedPaths(FileBean fileBean) {
        new StringBuilder().append("fileBean.isSelect():").append(fileBean.isSelect());
        if (fileBean.isSelect()) {
            selectedPaths.add(fileBean.getPath());
        } else {
            selectedPaths.remove(fileBean.getPath());
        }
        notifySelectChanged(fileBean);
    }

    private boolean onMediaLongClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        mediaAdapter.isSelectMode();
        return false;
    }

    /**
     * In selection mode a tap flips the flag, replaces the row and re-reports every item to the
     * activity. Otherwise only items of type 2 open a preview, and only for image and video.
     */
    private void onMediaClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        FileBean fileBean = (FileBean) adapter.getItem(position);
        int itemType = adapter.getItemViewType(position);
        if (mediaAdapter.isSelectMode()) {
            fileBean.setSelect(!fileBean.isSelect());
            mediaAdapter.replaceItem(position, fileBean);
            syncSelectionToActivity();
        } else {
            if (itemType == 2) {
                if ("image".equals(fileBean.getFileType())) {
                    AppRouter.openPhotoPreview((BaseActivity) getActivity(), fileBean.getPath(), 1);
                } else if ("video".equals(fileBean.getFileType())) {
                    AppRouter.openVideoPreview((BaseActivity) getActivity(), fileBean.getPath(), 1);
                }
            }
        }
    }

    /**
     * Only items of type 2 react. In edit mode a tap toggles the item, otherwise the file type
     * picks the action, and anything that is not archive, audio, image or video is opened through
     * AndroidVersion.openFile.
     */
    private void onFileClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        FileBean fileBean = (FileBean) adapter.getItem(position);
        int itemType = adapter.getItemViewType(position);

        if (itemType == 2) {
            if (fileAdapter.isEditMode()) {
                singleSelec(fileBean, position);
            } else {
                if ("archive".equals(fileBean.getFileType())) {
                    // The confirm activity's class name is passed so the presenter knows where to
                    // route an archive that is about to be extracted.
                    mPresenter.startUnzip(fileBean.getPath(), ComfirUnzipActivity.class.getName());
                } else if ("audio".equals(fileBean.getFileType())) {
                    AudioPlayUtils.play(getActivity(), fileBean);
                } else if ("image".equals(fileBean.getFileType())) {
                    AppRouter.openPhotoPreview((BaseActivity) getActivity(), fileBean.getPath(), 1);
                } else if ("video".equals(fileBean.getFileType())) {
                    AppRouter.openVideoPreview((BaseActivity) getActivity(), fileBean.getPath(), 1);
                } else {
                    AndroidVersion.openFile(getActivity(), new File(fileBean.getPath()));
                }
            }
        }
    }

    /**
     * Only the select icon inside a row counts, so taps on other child views of the row do nothing
     * here.
     */
    private void onFileChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        FileBean fileBean = fileAdapter.getItem(position);
        if (view.getId() == R.id.iv_file_selec) {
            singleSelec(fileBean, position);
        }
    }

    private static boolean onFileLongClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        return false;
    }

    /**
     * Clicks the matching view inside the adapter row first, so the bean's flag is already toggled
     * when it is read back to redraw the header. If that row is not laid out, getViewByPosition
     * returns null and only the header is redrawn from the current state.
     */
    private void onSelectAllClick() {
        View childView = mediaAdapter.getViewByPosition(currentPosition, R.id.tv_allselec);
        if (childView != null) {
            childView.performClick();
        }
        FileBean photoBean = mediaAdapter.getData().get(currentPosition);
        if (photoBean.isSelect()) {
            selectAllText.setText(getString(R.string.all_select_cancel));
            selectIcon.setImageResource(R.mipmap.check_s);
        } else {
            selectAllText.setText(getString(R.string.all_select));
            selectIcon.setImageResource(R.mipmap.check_un);
        }
        syncSelectionToActivity();
    }

    private void onSelectIconClick() {
        View childView = mediaAdapter.getViewByPosition(currentPosition, R.id.iv_file_selec);
        if (childView != null) {
            childView.performClick();
        }
        FileBean photoBean = mediaAdapter.getData().get(currentPosition);
        if (photoBean.isSelect()) {
            selectIcon.setImageResource(R.mipmap.check_s);
        } else {
            selectIcon.setImageResource(R.mipmap.check_un);
        }
        syncSelectionToActivity();
    }

    /**
     * Forwards the click to the row's date container. For type 101 it then mirrors the selection
     * state, otherwise it mirrors the expanded state on the arrow.
     */
    private void onStickyHeadClick() {
        FileBean photoBean;
        View childView = mediaAdapter.getViewByPosition(currentPosition, R.id.ll_container_date);
        if (childView != null) {
            childView.performClick();
        }
        if (fileType == 101) {
            photoBean = mediaAdapter.getData().get(currentPosition);
            if (photoBean.isSelect()) {
                selectAllText.setText(getString(R.string.all_select_cancel));
                selectIcon.setImageResource(R.mipmap.check_s);
            } else {
                selectAllText.setText(getString(R.string.all_select));
                selectIcon.setImageResource(R.mipmap.check_un);
            }
            syncSelectionToActivity();
        } else {
            photoBean = mediaAdapter.getData().get(currentPosition);
            if (photoBean.isShow()) {
                expandIcon.setRotation(90);
            } else {
                expandIcon.setRotation(0);
            }
        }
    }

    /**
     * 初始化列表
     */
    public final void initRecycleView() {
        isGridMode = false;
        fileAdapter = new FileManagerAdapter(allFiles);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(fileAdapter);
        fileAdapter.setNewInstance(new ArrayList<>());
        fileAdapter.setEditMode(true);
        fileAdapter.addFooterView(AppHelper.createDefaultSpacerView(getActivity()));

        // Selection changes made inside the list adapter only notify the host; the path list here
        // is updated by singleSelec.
        fileAdapter.setOnItemSelectListener(new FileManagerAdapter.OnItemSelectListener() {
            @Override
            public void onSelect(FileBean fileBean) {
                notifySelectChanged(fileBean);
            }
        });
        fileAdapter.setOnItemClickListener(this::onFileClick);
        fileAdapter.setOnItemLongClickListener(AllFileV2Frament::onFileLongClick);
        fileAdapter.setOnItemChildClickListener(this::onFileChildClick);
    }

    public void notifyDataChanged() {
        if (fileAdapter == null) {
            if (mediaAdapter != null) {
                mediaAdapter.notifyDataSetChanged();
            }
        } else {
            fileAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Items of type 3 are never reported. The SelectFileUnzipActivity branch also casts the parent
     * fragment to FileTabListFragment, so the fragment must be nested in one when hosted there.
     */
    public final void notifySelectChanged(FileBean fileBean) {
        FragmentActivity activity = getActivity();
        if (activity instanceof SelectFileUnzipActivity) {
            SelectFileUnzipActivity selectFileUnzipActivity = (SelectFileUnzipActivity) activity;
            if (fileBean.getItemType() != 3) {
                selectFileUnzipActivity.showPasswordState(fileBean.getPath(), fileBean.isSelect());
                ((FileTabListFragment)getParentFragment()).propagateSelection(fileBean);
            }
        } else if (activity instanceof PdfSelectActivity) {
            PdfSelectActivity pdfSelectActivity = (PdfSelectActivity) activity;
            if (fileBean.getItemType() != 3) {
                pdfSelectActivity.showPasswordState(fileBean.getPath(), fileBean.isSelect());
            }
        }
    }

    /**
     * Re-reports every non-type-3 item, selected or not, so the host can rebuild its state. Under
     * PdfSelectActivity only the list adapter's items are sent.
     */
    public final void syncSelectionToActivity() {
        FragmentActivity activity = getActivity();
        if (activity instanceof SelectFileUnzipActivity) {
            SelectFileUnzipActivity selectFileUnzipActivity = (SelectFileUnzipActivity) activity;
            if (fileAdapter != null) {
                for (FileBean item : fileAdapter.getData()) {
                    if (item.getItemType() != 3) {
                        notifySelectChanged(item);
                    }
                }
            }
            if (mediaAdapter != null) {
                for (FileBean item : mediaAdapter.getData()) {
                    if (item.getItemType() != 3) {
                        notifySelectChanged(item);
                    }
                }
            }
        } else if (activity instanceof PdfSelectActivity) {
            if (fileAdapter != null) {
                for (FileBean item : fileAdapter.getData()) {
                    if (item.getItemType() != 3) {
                        notifySelectChanged(item);
                    }
                }
            }
        }
    }

    // ==================== 公共API ====================

    /**
     * 重新加载文件列表
     */
    public void reloadFiles() {
        // Asks the presenter again with the same type; results come back through the view
        // callbacks.
        mPresenter.selectItem(fileType);
    }

    /**
     * 重置列表 - 清除选择状态
     */
    public void resetList() {
        // Grid mode resets the adapter selection and hides the select-all text, while list mode
        // leaves edit mode. Both then clear every flag and the path list.
        if (fileAdapter == null) {
            if (mediaAdapter != null) {
                mediaAdapter.resetSelection();
            }
            selectAllText.setVisibility(View.GONE);
        } else {
            fileAdapter.exitEditMode();
        }
        clearSelectionState();
    }

    /**
     * 按名称过滤文件
     */
    public void filterByName(String query) {
        // Matching is a case-insensitive substring test on items of type 2 or 5 only, so "REP"
        // matches "monthly_report.pdf". An empty or null query restores the full list.
        searchResults.clear();
        if (!TextUtils.isEmpty(query)) {
            for (FileBean fileBean : allFiles) {
                if (fileBean.getItemType() == 2 || fileBean.getItemType() == 5) {
                    if (fileBean.getName().toLowerCase().contains(query.toLowerCase())) {
                        searchResults.add(fileBean);
                    }
                }
            }
            if (fileAdapter == null) {
                if (mediaAdapter != null) {
                    mediaAdapter.setList(searchResults);
                }
            } else {
                fileAdapter.setList(searchResults);
            }
            showEmptyView(searchResults);
        } else {
            if (fileAdapter == null) {
                if (mediaAdapter != null) {
                    mediaAdapter.setList(allFiles);
                }
            } else {
                fileAdapter.setList(allFiles);
            }
            showEmptyView(allFiles);
        }
    }

    /**
     * 设置全选状态
     */
    public void setSelectAll(boolean selectAll) {
        // The flag is remembered so that showFileList applies the same state to files loaded
        // later.
        allSelected = selectAll;
        if (fileAdapter == null) {
            if (mediaAdapter != null) {
                if (selectAll) {
                    mediaAdapter.selectAll();
                } else {
                    mediaAdapter.deselectAll();
                }
            }
        } else {
            if (selectAll) {
                fileAdapter.selectAll();
            } else {
                fileAdapter.deselectAll();
            }
        }
    }

    /**
     * 切换全选状态
     */
    public void toggleSelectAll() {
        // After toggling, allSelected is read back from the adapter rather than simply inverted,
        // so it matches what the adapter actually holds.
        if (fileAdapter == null) {
            if (mediaAdapter != null) {
                if (allSelected) {
                    mediaAdapter.deselectAll();
                } else {
                    mediaAdapter.selectAll();
                }
                allSelected = mediaAdapter.isAllSelected();
            }
        } else {
            if (allSelected) {
                fileAdapter.deselectAll();
            } else {
                fileAdapter.selectAll();
            }
            allSelected = fileAdapter.isAllSelected();
        }
    }

    /**
     * 是否显示加载中数据
     */
    public boolean isLoading;

    public void finishLoading() {
        isLoading = false;
        ((FileTabListFragment)getParentFragment()).updateHostState();
    }

    /**
     * 设置选择模式
     */
    public void setSelectMode(boolean select) {
        // Grid mode also shows or hides the select-all text; the null check covers calls made
        // before initView has bound it.
        if (fileAdapter == null) {
            if (mediaAdapter != null) {
                mediaAdapter.setSelectMode(select);
            }
            if (selectAllText != null) {
                selectAllText.setVisibility(select ? View.VISIBLE : View.GONE);
            }
        } else {
            fileAdapter.setEditMode(select);
        }
    }

    /**
     * 设置选中文件路径列表
     */
    public void setSelectedPaths(List<String> paths) {
        // The caller's list object itself is stored, so later adds and removes here change that
        // same list.
        selectedPaths = paths;
    }

    /**
     * 显示文件详情（播放媒体文件）
     */
    public void showFileInfo(FileBean fileBean) {
        // The dialog is created once and reused; onDestroy stops its playback.
        if (infoDialog == null) {
            infoDialog = new AuditionDialog(getActivity());
        }
        infoDialog.playFile(fileBean.getName(), fileBean.getPath(), "");
    }

    /**
     * 排序文件
     */
    public void sortFiles(int compareType) {
        // Sorting applies only in list mode. Cases 1 to 4 sort by extension, name, size and time,
        // and any other value leaves the order as it is but still resets the adapter's list.
        if (fileAdapter == null) {
            return;
        }
        switch (compareType) {
            case 1:
                Collections.sort(allFiles, (fileBean, fileBean2) -> compareByPath(fileBean, fileBean2));
                break;
            case 2:
                Collections.sort(allFiles, (fileBean, fileBean2) -> compareByName(fileBean, fileBean2));
                break;
            case 3:
                Collections.sort(allFiles, (fileBean, fileBean2) -> compareBySize(fileBean, fileBean2));
                break;
            case 4:
                Collections.sort(allFiles, (fileBean, fileBean2) -> compareByTime(fileBean, fileBean2));
                break;
        }
        fileAdapter.setList(allFiles);
    }

    /**
     * Larger times come first: 200 against 100 returns -1, so the newer file sorts ahead.
     */
    public static int compareByTime(FileBean o1, FileBean o2) {
        if (o1.getUpdataTime() > o2.getUpdataTime()) {
            return -1;
        } else if (o1.getUpdataTime() < o2.getUpdataTime()) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Compares only extensions as strings, so "pdf" sorts before "zip"; files with the same
     * extension keep their relative order because Collections.sort is stable.
     */
    public static int compareByPath(FileBean o1, FileBean o2) {
        return FileNameUtils.getFileExtension(o1.getPath()).compareTo(FileNameUtils.getFileExtension(o2.getPath()));
    }

    public static int compareByName(FileBean o1, FileBean o2) {
        // String.compareTo is case-sensitive, so "Zeta" sorts before "alpha" since uppercase
        // letters have lower code points.
        return o1.getName().compareTo(o2.getName());
    }

    public static int compareBySize(FileBean o1, FileBean o2) {
        // Larger files first, in the same manner as compareByTime.
        if (o1.getSize() > o2.getSize()) {
            return -1;
        } else if (o1.getSize() < o2.getSize()) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_all_file_v2;
    }

    /**
     * showLoading runs before the request so the parent sees the loading state before any result
     * can arrive.
     */
    public void initData() {
        showLoading();
        mPresenter.loadFileInfo(fileType);
    }

    @Override
    public void initEventAndData() {
        // getArguments() is only set by newInstance, so creating the fragment another way leaves
        // it null here.
        fileType = getArguments().getInt(KEY_TYPE);

        // 这些类型使用分组网格列表
        switch (fileType) {
            case 41:
            case 42:
            case 51:
            case 52:
            case 61:
            case 62:
                setupMediaView();
                break;
            default:
                initRecycleView();
                break;
        }
        initData();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        recyclerView = view.findViewById(R.id.recycler_view);
        emptyLayout = view.findViewById(R.id.ll_empty);
        loadingLayout = view.findViewById(R.id.ll_loading);
        loadingIcon = view.findViewById(R.id.iv_loading_icon);
        stickyHeadContainer = view.findViewById(R.id.stickyHeadContainer);
        expandIcon = view.findViewById(R.id.iv_show);
        selectAllText = view.findViewById(R.id.tv_allselec);
        selectIcon = view.findViewById(R.id.iv_file_selec);
        fileHeadLayout = view.findViewById(R.id.ll_file_head);

        // The fragment handles all three header clicks itself in onClick.
        view.findViewById(R.id.tv_allselec).setOnClickListener(this);
        view.findViewById(R.id.iv_file_selec).setOnClickListener(this);
        view.findViewById(R.id.stickyHeadContainer).setOnClickListener(this);
    }

    public TextView selectAllText;
    public ImageView selectIcon;
    public LinearLayout fileHeadLayout;
    public RecyclerView recyclerView;
    public FileManagerAdapter fileAdapter;
    public LinearLayout loadingLayout;
    public LinearLayout emptyLayout;
    public ImgOrVideoAdapter mediaAdapter;
    public ImageView loadingIcon;
    public StickyHeadContainer stickyHeadContainer;
    public ImageView expandIcon;
    public int fileType = 0;
    public boolean allSelected;
    /**
     * Adapter position of the item last pinned in the sticky header; the header click handlers act
     * on this row.
     */
    public int currentPosition;
    public AuditionDialog infoDialog;
    public PasswordInputDialog passwordDialog;
    public boolean isGridMode;
    /**
     * Replaced by the list the presenter delivers, so filtering and sorting work on that same list
     * object.
     */
    public List<FileBean> allFiles = new ArrayList<>();
    public List<FileBean> searchResults = new ArrayList<>();
    public List<String> selectedPaths = new ArrayList<>();

    @Override
    public void inject() {
        // A presenter that is already set is kept.
        if (mPresenter == null) {
            mPresenter = new ZipFilePresenter();
        }
    }

    @Override
    public void showFileList(List<FileBean> fileBeanList) {
        // The parent is told loading has finished before the views are filled.
        finishLoading();
        new StringBuilder().append("fileBeanList.size():").append(fileBeanList.size());
        // Every new item takes the current select-all state, and each adapter also receives
        // selectedPaths so it can apply earlier selections.
        allFiles = fileBeanList;
        for (FileBean bean : fileBeanList) {
            bean.setSelect(allSelected);
        }
        loadingLayout.setVisibility(View.GONE);
        if (fileAdapter != null) {
            fileAdapter.setPaths(selectedPaths);
            fileAdapter.setList(fileBeanList);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        } else if (mediaAdapter != null) {
            mediaAdapter.setSelectedPaths(selectedPaths);
            mediaAdapter.setList(fileBeanList);
        }
        // Rebuilt on each load from the items of type 2.
        mediaList.clear();
        for (FileBean bean : fileBeanList) {
            if (bean.getItemType() == 2) {
                mediaList.add(bean);
            }
        }
        // The empty view and the header layout follow the full result, not a filtered one.
        showEmptyView(fileBeanList);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_allselec) {
            // Handlers run 200 ms later rather than straight away, so they read whatever state the
            // adapter rows hold at that moment.
            view.postDelayed(this::onSelectAllClick, 200);
        } else if (id == R.id.iv_file_selec) {
            view.postDelayed(this::onSelectIconClick, 200);
        } else if (id == R.id.stickyHeadContainer) {
            view.postDelayed(this::onStickyHeadClick, 200);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroy() {
        if (infoDialog != null) {
            infoDialog.stopPlayback();
        }
        super.onDestroy();
    }

    @Override
    public void showPsdResult(String filePath, boolean state) {
        if (fileAdapter != null) {
            for (int i = 0; i < fileAdapter.getData().size(); i++) {
                FileBean fileBean = fileAdapter.getData().get(i);
                if (filePath.equals(fileBean.getPath())) {
                    if (fileBean.isSelect() != state) {
                        fileBean.setSelect(state);
                    }
                }
            }
        }
        if (mediaAdapter != null) {
            for (int i = 0; i < mediaAdapter.getData().size(); i++) {
                FileBean fileBean = mediaAdapter.getData().get(i);
                if (filePath.equals(fileBean.getPath())) {
                    if (fileBean.isSelect() != state) {
                        fileBean.setSelect(state);
                    }
                }
            }
        }
    }

    public final void showEmptyView(List<FileBean> fileBeanList) {
        // Called before initView has bound the views, this does nothing.
        if (emptyLayout == null) {
            return;
        }
        if (ListUtils.isListEmpty(fileBeanList)) {
            emptyLayout.setVisibility(View.VISIBLE);
            fileHeadLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            fileHeadLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLoading() {
        // The cast needs the parent fragment to be a FileTabListFragment.
        isLoading = true;
        ((FileTabListFragment)getParentFragment()).updateHostState();
    }

    @Override
    public void hideLoading() {
        // Triggers the same presenter call as reloadFiles.
        mPresenter.selectItem(fileType);
    }

    @Override
    public void showNeedPsd(String filePath) {
        showPsdDialog(filePath);
    }

    /**
     * Values go in by position: zipPath under "key_unzip_path", tmpPath under
     * "key_tmp_unzip_path", isNeedPsd under "key_is_need_psd".
     */
    @Override
    public void showTmpUnZipSuc(String zipPath, String tmpPath, boolean isNeedPsd) {
        Bundle bundle = new Bundle();
        bundle.putString("key_unzip_path", zipPath);
        bundle.putString("key_tmp_unzip_path", tmpPath);
        bundle.putBoolean("key_is_need_psd", isNeedPsd);
        startActivity(ZipFilePreviewAcivity.class, bundle);
    }

    /**
     * Clears the flags on every loaded item, not just the ones shown, then resets the adapter so
     * the rows redraw.
     */
    public final void clearSelectionState() {
        for (FileBean fileBean : allFiles) {
            fileBean.setSelect(false);
        }
        if (fileAdapter == null) {
            if (mediaAdapter != null) {
                mediaAdapter.setList(allFiles);
            }
        } else {
            fileAdapter.setList(allFiles);
        }
        selectedPaths.clear();
    }

    public void canselResetView() {
        // Only the path list is cleared; item flags and adapter rows are left as they are.
        selectedPaths.clear();
    }

    /**
     * The value before the flip decides removal or addition: a file that was selected has its path
     * removed.
     */
    public final void singleSelec(FileBean fileBean, int position) {
        boolean isSelect = fileBean.isSelect();
        fileBean.setSelect(!isSelect);
        fileAdapter.updateItem(position, fileBean);
        if (isSelect) {
            selectedPaths.remove(fileBean.getPath());
        } else {
            selectedPaths.add(fileBean.getPath());
        }
        notifySelectChanged(fileBean);
    }

    /**
     * The field is cleared on each call, and the input type makes it a web password field while
     * setShowPwd(true) is also set.
     */
    public final void showPsdDialog(String filePath) {
        if (passwordDialog == null) {
            passwordDialog = new PasswordInputDialog(getActivity());
        }
        MyXeditText passwordInput = passwordDialog.getPasswordInput();
        passwordInput.setText("");
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
        passwordInput.setShowPwd(true);

        passwordDialog.setCallback(new PasswordInputDialog.PasswordDialogListener() {
            @Override
            public void onSkip() {
                passwordDialog.dismissDialog();
            }

            @Override
            public void onConfirm(String content) {
                String password = passwordInput.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    showToast(getString(R.string.toast_password_empty));
                } else {
                    passwordDialog.dismissDialog();
                    mPresenter.extractToPath(filePath, password);
                }
            }
        });
        passwordDialog.showDialog();
    }

    @Override
    public void showFileDetail(FileBean fileBean) {
        // Appends the item to whichever adapter exists, without touching allFiles.
        if (fileAdapter != null) {
            fileAdapter.addData(fileBean);
        }
        if (mediaAdapter != null) {
            mediaAdapter.addData(fileBean);
        }
    }

    /**
     * Holds only the items of type 2 from the latest showFileList call.
     */
    public List<FileBean> mediaList = new ArrayList<>();
}

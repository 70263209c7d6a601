/*
 * Shows one category of files, chosen by an integer type passed in the arguments, and lets the
 * user open, play, unzip or multi-select them. initEventAndData builds either a plain list backed
 * by FileManagerAdapter or a four-column grid with a sticky date header backed by
 * ImgOrVideoAdapter, then asks the presenter with selectItem(type). The UnzipView callback
 * showFileList hides the loading view and hands the list to whichever adapter exists. Most methods
 * branch on fileAdapter being null to reach the active adapter. Selection lives both in each
 * FileBean's select flag and in selectedPaths, and every change is reported to the host
 * FileTabListActivity.
 */
package cn.misatix.file.manager.ui.fragment;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.file.ZipFilePresenter;

import listener.StickyChangeListener;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseFragment;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ComfirUnzipActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ZipFilePreviewAcivity;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;
import cn.daltaro.zld.zip.zipcommonlib.widget.stickyitemdecoration.StickyHeadContainer;
import cn.daltaro.zld.zip.zipcommonlib.widget.stickyitemdecoration.StickyItemDecoration;
import cn.misatix.file.manager.R;
import cn.misatix.file.manager.ui.activity.FileTabListActivity;
import cn.misatix.file.manager.ui.adapter.FileManagerAdapter;
import cn.misatix.file.manager.ui.adapter.ImgOrVideoAdapter;

import com.bumptech.glide.Glide;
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

public class AllFileFrament extends BaseFragment<ZipFilePresenter> implements UnzipContract.UnzipView, View.OnClickListener {
    /**
     * Argument key for the category type; newInstance writes it and initEventAndData reads it
     * back.
     */
    public static final String KEY_TYPE = "key_type";
    public FileTabListActivity tabActivity;
    public boolean gridMode;
    /**
     * Full unfiltered list. showFileList replaces the reference with the list it receives, and
     * both the search filter and clearSelection work from it.
     */
    public List<FileBean> fileList = new ArrayList<>();
    /**
     * Reused buffer for search results; it is cleared at the start of every filterByName call.
     */
    public List<FileBean> filteredList = new ArrayList<>();
    public RecyclerView recyclerView;
    public FileManagerAdapter fileAdapter;
    /**
     * Paths of the currently selected items, kept in step with the select flags by
     * updateSelectedPath and singleSelec, and handed to the adapter in showFileList.
     */
    public List<String> selectedPaths = new ArrayList<>();
    /**
     * Category code from the arguments. It decides list or grid layout, is sent to the presenter
     * on every load, and type 101 changes what a sticky header click does.
     */
    public int type = 0;
    public LinearLayout emptyLayout;
    /**
     * Rebuilt on each showFileList with only the items whose item type is 2.
     */
    public List<FileBean> mediaList = new ArrayList<>();
    public LinearLayout loadingLayout;
    public ImageView loadingIcon;
    public ImageView showIcon;
    public TextView selectAllText;
    public ImageView selectIcon;
    public AuditionDialog operationDialog;
    public StickyHeadContainer stickyHeader;
    /**
     * Adapter position of the row the sticky header last bound; the three header click handlers
     * use it to reach the matching row and its FileBean.
     */
    public int currentPosition;

    public ImgOrVideoAdapter imgOrVideoAdapter;
    /**
     * Whether everything is selected; toggleSelectAll flips on it and then reads the real state
     * back from the adapter.
     */
    public boolean allSelected;
    public PasswordInputDialog passwordDialog;
    // 为 true 时宿主隐藏搜索按钮
    public boolean searchHidden;

    /**
     * Data callback for the sticky header. It records the position and copies the row's name into
     * the header. Item type 3 rows only switch the select-all text between select and cancel. Any
     * other type updates the check icon and rotates the expand arrow to 90 degrees when the row is
     * expanded.
     */
    private void bindDateHeader(TextView dateTextView, int position) {
        currentPosition = position;
        FileBean fileBean = imgOrVideoAdapter.getData().get(position);
        dateTextView.setText(fileBean.getName());
        if (fileBean.getItemType() == 3) {
            if (fileBean.isSelect()) {
                selectAllText.setText(getString(R.string.all_select_cancel));
            } else {
                selectAllText.setText(getString(R.string.all_select));
            }
        } else {
            if (fileBean.isSelect()) {
                selectIcon.setImageResource(R.mipmap.check_s);
            } else {
                selectIcon.setImageResource(R.mipmap.check_un);
            }
            if (fileBean.isShow()) {
                showIcon.setRotation(90);
            } else {
                showIcon.setRotation(0);
            }
        }
    }

    /**
     * Stores the type in the arguments so it survives fragment recreation; initEventAndData reads
     * it back.
     */
    public static AllFileFrament newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, type);
        AllFileFrament fragment = new AllFileFrament();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns the live list itself, so callers see later additions and removals.
     */
    public List<String> getSelectedPaths() {
        return selectedPaths;
    }

    /**
     * 网格模式初始化
     */
    public final void initGridView() {
        gridMode = true;
        stickyHeader.setVisibility(View.VISIBLE);
        TextView dateTextView = stickyHeader.findViewById(R.id.tv_date);
        stickyHeader.setDataCallback(position -> bindDateHeader(dateTextView, position));
        // Four cells per grid row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        StickyItemDecoration stickyItemDecoration = new StickyItemDecoration(stickyHeader, 3);
        stickyItemDecoration.setOnStickyChangeListener(new StickyChangeListener() {
            @Override
            public void onStickyHide() {
                // When no header should stick, the container is reset and hidden; it is not
                // removed, so onStickyShow can reuse it.
                stickyHeader.reset();
                stickyHeader.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onStickyShow(int position) {
                stickyHeader.showAt(position);
                stickyHeader.setVisibility(View.VISIBLE);
            }
        });
        recyclerView.addItemDecoration(stickyItemDecoration);
        // Built on the current fileList, which is still the initial empty list; real data arrives
        // later through setList in showFileList.
        imgOrVideoAdapter = new ImgOrVideoAdapter(fileList);
        imgOrVideoAdapter.addFooterView(AppHelper.createDefaultSpacerView(getActivity()));
        recyclerView.setAdapter(imgOrVideoAdapter);
        // Each select toggle inside the grid adapter is mirrored into selectedPaths and reported
        // to the host.
        imgOrVideoAdapter.setOnSelectListener(fileBean -> {
            updateSelectedPath(fileBean);
        });
        // A long press outside select mode only asks the host to enter edit mode. Returning false
        // lets the event continue to other listeners.
        imgOrVideoAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            return onImgItemLongClick(adapter, view, position);
        });
        imgOrVideoAdapter.setOnItemClickListener((adapter, view, position) -> {
            onImgItemClick(adapter, view, position);
        });
    }

    /**
     * 刷新显示
     */
    public void refreshAdapter() {
        // Only one adapter exists at a time, so whichever is present is redrawn. Before either is
        // built this does nothing.
        if (fileAdapter == null) {
            if (imgOrVideoAdapter != null) {
                imgOrVideoAdapter.notifyDataSetChanged();
            }
        } else {
            fileAdapter.notifyDataSetChanged();
        }
    }

    /**
     * tabActivity is assigned in initView, so this must not run before the view is created.
     */
    public final void notifyActivityChanged() {
        tabActivity.updateSelectedFiles();
    }

    /**
     * Leaves select mode in the active adapter, hides the grid's select-all text, then clears
     * every select flag and selectedPaths through clearSelection.
     */
    public void refreshAllData() {
        if (fileAdapter == null) {
            if (imgOrVideoAdapter != null) {
                imgOrVideoAdapter.resetSelection();
            }
            selectAllText.setVisibility(View.GONE);
        } else {
            fileAdapter.exitEditMode();
        }
        clearSelection();
    }

    /**
     * Case-insensitive substring search limited to item types 2 and 5, so rows of other types
     * (such as headers) drop out of results. Searching "img" matches "IMG_01.jpg". An empty or
     * null query restores the full fileList.
     */
    public void filterByName(String searchName) {
        filteredList.clear();
        if (!TextUtils.isEmpty(searchName)) {
            for (FileBean file : fileList) {
                if ((file.getItemType() == 2 || file.getItemType() == 5) && file.getName().toLowerCase().contains(searchName.toLowerCase())) {
                    filteredList.add(file);
                }
            }
            if (fileAdapter == null) {
                if (imgOrVideoAdapter != null) {
                    imgOrVideoAdapter.setList(filteredList);
                }
            } else {
                fileAdapter.setList(filteredList);
            }
            // The empty view follows the filtered result, so a search with no match shows it.
            showEmptyView(filteredList);
        } else {
            if (fileAdapter == null) {
                if (imgOrVideoAdapter != null) {
                    imgOrVideoAdapter.setList(fileList);
                }
            } else {
                fileAdapter.setList(fileList);
            }
            showEmptyView(fileList);
        }
    }

    @Override
    public void hideLoading() {
        // Ending a load state triggers a fresh query for the same type, like reloadData and
        // initData do.
        mPresenter.selectItem(type);
    }

    /**
     * Selects all when not everything is selected, otherwise clears. The new allSelected is then
     * read back from the adapter instead of being flipped locally. The host is told in both
     * layouts.
     */
    public void toggleSelectAll() {
        if (fileAdapter == null) { //全选事件
            if (imgOrVideoAdapter != null) {
                if (allSelected) {
                    // Here allSelected is true, so the grid adapter is told it is all-selected
                    // before deselectAll runs.
                    imgOrVideoAdapter.setAllSelected(allSelected);
                    imgOrVideoAdapter.deselectAll();
                } else {
                    imgOrVideoAdapter.selectAll();
                }
                allSelected = imgOrVideoAdapter.isAllSelected();
            }
        } else {
            if (allSelected) {
                fileAdapter.deselectAll();
            } else {
                fileAdapter.selectAll();
            }
            allSelected = fileAdapter.isAllSelected();
        }
        notifyActivityChanged();
    }

    /**
     * Grid mode also shows or hides the select-all text, guarded because the view may not be bound
     * yet.
     */
    public void setSelectMode(boolean enabled) {
        if (fileAdapter == null) { //编辑状态改变事件
            if (imgOrVideoAdapter != null) {
                imgOrVideoAdapter.setSelectMode(enabled);
            }
            if (selectAllText != null) {
                selectAllText.setVisibility(enabled ? View.VISIBLE : View.GONE);
            }
        } else {
            fileAdapter.setEditMode(enabled);
        }
    }

    /**
     * Replaces the reference rather than copying, so later add and remove calls here change the
     * caller's list.
     */
    public void setSelectedPaths(List<String> selectedPaths) {
        this.selectedPaths = selectedPaths;
    }

    /**
     * 使用试听弹窗播放文件
     */
    public void showFileInfo(FileBean fileBean) {
        if (operationDialog == null) {
            operationDialog = new AuditionDialog(getActivity());
        }
        operationDialog.playFile(fileBean.getName(), fileBean.getPath(), "");
    }

    /**
     * Only the list layout can sort. It sorts fileList in place and pushes it back to the adapter.
     * A mode outside 1 to 4 leaves the order unchanged but still reapplies the list.
     */
    public void sortFiles(int mode) {
        if (fileAdapter == null) return;
        switch (mode) {
            case 1: // 路径排序
                Collections.sort(fileList, AllFileFrament::compareByPath);
                break;
            case 2: // 名称排序
                Collections.sort(fileList, AllFileFrament::compareByName);
                break;
            case 3: // 大小降序
                Collections.sort(fileList, AllFileFrament::compareBySizeDesc);
                break;
            case 4: // 最后修改时间降序
                Collections.sort(fileList, AllFileFrament::compareByUpdateTime);
                break;
        }
        fileAdapter.setList(fileList);
    }

    /**
     * Newest first: with times 200 and 100 this returns -1, so the item with 200 sorts ahead.
     */
    public static int compareByUpdateTime(FileBean f1, FileBean f2) {
        if (f1.getUpdataTime() > f2.getUpdataTime()) {
            return -1;
        } else if (f1.getUpdataTime() < f2.getUpdataTime()) {
            return 1;
        }
        return 0;
    }

    /**
     * Compares normalized paths with String.compareTo, which is case-sensitive: "B/x" sorts before
     * "a/x" because uppercase letters have lower code points.
     */
    public static int compareByPath(FileBean f1, FileBean f2) {
        String path1 = FileNameUtils.normalizePath(f1.getPath());
        String path2 = FileNameUtils.normalizePath(f2.getPath());
        return path1.compareTo(path2);
    }

    /**
     * Raw case-sensitive comparison of names; a null name would throw a NullPointerException.
     */
    public static int compareByName(FileBean f1, FileBean f2) {
        String name1 = f1.getName();
        String name2 = f2.getName();
        return name1.compareTo(name2);
    }

    // 比较大小（降序）
    public static int compareBySizeDesc(FileBean f1, FileBean f2) {
        if (f1.getSize() > f2.getSize()) {
            return -1;
        } else if (f1.getSize() < f2.getSize()) {
            return 1;
        }
        return 0;
    }

    public void reloadData() {
        mPresenter.selectItem(type);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_common_recycleview;
    }

    public void initData() {
        mPresenter.selectItem(type);
    }

    @Override
    public void initEventAndData() {
        Bundle arguments = getArguments();
        type = arguments.getInt(KEY_TYPE);
        loadingLayout.setVisibility(View.VISIBLE);
        Glide.with(getActivity()).load("file:///android_asset/loading.gif").into(loadingIcon);
        // These six type codes get the grid with sticky headers; every other type gets the plain
        // list.
        if (type != 41 && type != 42 && type != 51 && type != 52 && type != 61 && type != 62) {
            initRecycleView();
        } else {
            initGridView();
        }
        initData();
    }

    /**
     * List layout. Row taps open or toggle files, long presses start edit mode, and taps on the
     * row's check icon toggle a single item.
     */
    public final void initRecycleView() {
        gridMode = false;
        fileAdapter = new FileManagerAdapter(fileList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(fileAdapter);
        fileAdapter.addFooterView(AppHelper.createDefaultSpacerView(getActivity()));
        fileAdapter.setOnItemClickListener((adapter, view, position) -> {
            onFileItemClick(adapter, view, position);
        });
        fileAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            return onFileItemLongClick(adapter, view, position);
        });

        fileAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            onFileItemChildClick(adapter, view1, position);
        });
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        tabActivity = (FileTabListActivity) getActivity();
        recyclerView = view.findViewById(R.id.recycler_view);
        emptyLayout = view.findViewById(R.id.ll_empty);
        loadingLayout = view.findViewById(R.id.ll_loading);
        loadingIcon = view.findViewById(R.id.iv_loading_icon);
        stickyHeader = view.findViewById(R.id.stickyHeadContainer);
        showIcon = view.findViewById(R.id.iv_show);
        selectAllText = view.findViewById(R.id.tv_allselec);
        selectIcon = view.findViewById(R.id.iv_file_selec);
        View headView = view.findViewById(R.id.tv_allselec);
        headView.setOnClickListener(this);
        View iconView = view.findViewById(R.id.iv_file_selec);
        iconView.setOnClickListener(this);
        View headView2 = view.findViewById(R.id.stickyHeadContainer);
        headView2.setOnClickListener(this);
    }

    @Override
    public void inject() {
        if (mPresenter == null) {
            mPresenter = new ZipFilePresenter();
        }
    }

    @Override
    public void showFileList(List<FileBean> fileBeanList) {
        new StringBuilder().append("fileBeanList.size():").append(fileBeanList.size());
        tabActivity.navActionsDisabled = false;
        fileList = fileBeanList;
        loadingLayout.setVisibility(View.GONE);
        if (fileAdapter != null) {
            // The current selectedPaths reach the adapter before the new list does.
            fileAdapter.setPaths(selectedPaths);
            fileAdapter.setList(fileBeanList);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.post(new Runnable() {
                @Override
                public void run() {

                }
            });
        } else {
            if (imgOrVideoAdapter != null) {
                imgOrVideoAdapter.setSelectedPaths(selectedPaths);
                imgOrVideoAdapter.setList(fileBeanList);
            }
        }
        // Only item type 2 entries are kept in mediaList.
        mediaList.clear();
        for (FileBean fileBean : fileBeanList) {
            if (fileBean.getItemType() == 2) {
                mediaList.add(fileBean);
            }
        }
        showEmptyView(fileBeanList);
    }

    public void showFileDetail(FileBean fileBean) {
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_allselec) {
            view.postDelayed(() -> onSelectAllClick(), 200);
        } else if (id == R.id.iv_file_selec) {
            view.postDelayed(() -> onSelectIconClick(), 200);
        } else if (id == R.id.stickyHeadContainer) {
            view.postDelayed(() -> onStickyHeaderClick(), 200);
        }
    }

    // 处理图片项选择
    private void updateSelectedPath(FileBean fileBean) {
        new StringBuilder().append("fileBean.isSelect():").append(fileBean.isSelect());
        if (fileBean.isSelect()) {
            selectedPaths.add(fileBean.getPath());
        } else {
            selectedPaths.remove(fileBean.getPath());
        }
        notifyActivityChanged();
    }

    // 处理图片项长按
    private boolean onImgItemLongClick(BaseQuickAdapter adapter,
                                       View view, int position) {
        if (!imgOrVideoAdapter.isSelectMode()) {
            tabActivity.enterEditMode();
        }
        return false;
    }

    // 处理图片项点击
    private void onImgItemClick(BaseQuickAdapter adapter,
                                View view, int position) {
        FileBean fileBean = (FileBean) adapter.getItem(position);
        int itemType = adapter.getItemViewType(position);
        if (imgOrVideoAdapter.isSelectMode()) {
            // 调转checkbox选中状态
            fileBean.setSelect(!fileBean.isSelect());
            imgOrVideoAdapter.replaceItem(position, fileBean);
            notifyActivityChanged();
        } else {
            if (itemType == 2) {
                if ("image".equals(fileBean.getFileType())) {
                    AppRouter.openPhotoPreview(((BaseActivity) getActivity()), fileBean.getPath(), 1);
                } else if ("video".equals(fileBean.getFileType())) {
                    AppRouter.openVideoPreview(((BaseActivity) getActivity()), fileBean.getPath(), 1);
                }
            }
        }
    }

    // 处理文件项点击
    private void onFileItemClick(BaseQuickAdapter adapter,
                                 View view, int position) {
        FileBean fileBean = (FileBean) adapter.getItem(position);
        int itemType = adapter.getItemViewType(position);
        if (itemType == 2) {
            if (fileAdapter.isEditMode()) {
                singleSelec(fileBean, position);
            } else {
                if ("archive".equals(fileBean.getFileType())) {
                    mPresenter.startUnzip(fileBean.getPath(), ComfirUnzipActivity.class.getName());
                } else if ("audio".equals(fileBean.getFileType())) {
                    AudioPlayUtils.play(getActivity(), fileBean);
                } else if ("image".equals(fileBean.getFileType())) {
                    AppRouter.openPhotoPreview(((BaseActivity) getActivity()), fileBean.getPath(), 1);
                } else if ("video".equals(fileBean.getFileType())) {
                    AppRouter.openVideoPreview(((BaseActivity) getActivity()), fileBean.getPath(), 1);
                } else {
                    AndroidVersion.openFile(getActivity(), new File(fileBean.getPath()));
                }
            }
        }
    }

    // 处理文件项长按
    private boolean onFileItemLongClick(BaseQuickAdapter adapter,
                                        View view, int position) {
        if (!fileAdapter.isEditMode()) {
            setSelectMode(true);
            tabActivity.enterEditMode();
        }
        return false;
    }

    // 处理文件项子View点击
    private void onFileItemChildClick(BaseQuickAdapter adapter,
                                      View view, int position) {
        FileBean fileBean = fileAdapter.getItem(position);
        if (view.getId() == R.id.iv_file_selec) {
            singleSelec(fileBean, position);
        }
    }

    // 处理全选按钮点击
    private void onSelectAllClick() {
        View allSelect = imgOrVideoAdapter.getViewByPosition(currentPosition, R.id.tv_allselec);
        if (allSelect != null) {
            allSelect.performClick();
        }
        FileBean fileBean = imgOrVideoAdapter.getData().get(currentPosition);
        if (fileBean.isSelect()) {
            selectAllText.setText(getString(R.string.all_select_cancel));
            selectIcon.setImageResource(R.mipmap.check_s);
        } else {
            selectAllText.setText(getString(R.string.all_select));
            selectIcon.setImageResource(R.mipmap.check_un);
        }
        notifyActivityChanged();
    }

    // 处理选择图标点击
    private void onSelectIconClick() {
        View iconView = imgOrVideoAdapter.getViewByPosition(currentPosition, R.id.iv_file_selec);
        if (iconView != null) {
            iconView.performClick();
        }
        FileBean fileBean = imgOrVideoAdapter.getData().get(currentPosition);
        if (fileBean.isSelect()) {
            selectIcon.setImageResource(R.mipmap.check_s);
        } else {
            selectIcon.setImageResource(R.mipmap.check_un);
        }
        notifyActivityChanged();
    }

    // 处理粘性标题点击
    private void onStickyHeaderClick() {
        View headView2 = imgOrVideoAdapter.getViewByPosition(currentPosition, R.id.ll_container_date);
        if (headView2 != null) {
            headView2.performClick();
        }
        if (type == 101) {
            FileBean fileBean = imgOrVideoAdapter.getData().get(currentPosition);
            if (fileBean.isSelect()) {
                selectAllText.setText(getString(R.string.all_select_cancel));
                selectIcon.setImageResource(R.mipmap.check_s);
            } else {
                selectAllText.setText(getString(R.string.all_select));
                selectIcon.setImageResource(R.mipmap.check_un);
            }
            notifyActivityChanged();
        } else {
            FileBean fileBean = imgOrVideoAdapter.getData().get(currentPosition);
            if (fileBean.isShow()) {
                showIcon.setRotation(90);
            } else {
                showIcon.setRotation(0);
            }
        }
    }

    @Override
    public void onDestroy() {
        if (operationDialog != null) {
            operationDialog.stopPlayback();
        }
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Does nothing before initView has found the empty layout; otherwise shows it exactly when the
     * given list is empty.
     */
    public final void showEmptyView(List<FileBean> fileBeanList) {
        if (emptyLayout == null) return;
        if (ListUtils.isListEmpty(fileBeanList)) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNeedPsd(String cachePath) {
        showPsdDialog(cachePath);
    }

    public void showPsdResult(String cachePath, boolean isPsdOk) {

    }

    @Override
    public void showSelectedPaths(List<String> list) {

    }

    /**
     * One dialog is reused. Each call clears the old text, masks the input and installs a new
     * callback, so confirm always extracts the path of the latest request.
     */
    public final void showPsdDialog(final String path) {
        if (passwordDialog == null) {
            passwordDialog = new PasswordInputDialog(getActivity());
        }
        final MyXeditText passwordInput = passwordDialog.getPasswordInput();
        passwordInput.setText("");
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
        passwordInput.setShowPwd(true);

        passwordDialog.setCallback(new PasswordInputDialog.PasswordDialogListener() {
            @Override
            public void onSkip() {
                passwordDialog.dismissDialog();
            }

            @Override
            public void onConfirm(String password) {
                // Reads the trimmed field text instead of the callback argument. An empty entry
                // shows a toast and leaves the dialog open; otherwise the dialog closes and
                // extraction starts with that password.
                String inputPwd = passwordInput.getText().toString().trim();
                if (TextUtils.isEmpty(inputPwd)) {
                    showToast(getString(R.string.toast_password_empty));
                } else {
                    passwordDialog.dismissDialog();
                    mPresenter.extractToPath(path, inputPwd);
                }
            }
        });
        passwordDialog.showDialog();
    }

    @Override
    public void showTmpUnZipSuc(String unZipPath, String cachePsdPath, boolean isNeedPsd) {
        Bundle bundle = new Bundle();
        bundle.putString("key_unzip_path", unZipPath);
        bundle.putString("key_tmp_unzip_path", cachePsdPath);
        bundle.putBoolean("key_is_need_psd", isNeedPsd);
        startActivity(ZipFilePreviewAcivity.class, bundle);
    }

    /**
     * Flips one item in the list layout. If the item was unselected, its flag becomes true and its
     * path is added; if it was selected, the flag is cleared and the path removed. The host gets
     * the changed item and then recounts.
     */
    public final void singleSelec(final FileBean fileBean, final int position) {
        //更新特定项的选中状态
        boolean isSelected = fileBean.isSelect();
        fileBean.setSelect(!isSelected);
        fileAdapter.updateItem(position, fileBean);

        //更新已选项路径集合
        if (isSelected) {
            selectedPaths.remove(fileBean.getPath());
        } else {
            selectedPaths.add(fileBean.getPath());
        }

        //通知上层活动刷新界面
        tabActivity.onFileSelectChanged(fileBean);
        tabActivity.updateSelectedFiles();
    }

    /**
     * Clears flags on all of fileList, including items hidden by a search, and reapplies fileList,
     * so an active filter is dropped. selectedPaths is emptied last.
     */
    public final void clearSelection() {
        for (FileBean file : fileList) {
            file.setSelect(false);
        }
        if (fileAdapter == null) {
            if (imgOrVideoAdapter != null) {
                imgOrVideoAdapter.setList(fileList);
            }
        } else {
            fileAdapter.setList(fileList);
        }
        selectedPaths.clear();
    }

    /**
     * Takes the adapter's own selection rather than selectedPaths, and returns a new empty list
     * when no adapter exists yet.
     */
    public List<String> getCheckedPaths() {
        if (fileAdapter != null) {
            return fileAdapter.getSelectedPaths();
        } else if (imgOrVideoAdapter != null) {
            return imgOrVideoAdapter.getSelectedPaths();
        }
        return new ArrayList<>();
    }

    /**
     * Empties only selectedPaths; the items' select flags and the adapters stay as they are.
     */
    public void canselResetView() {
        selectedPaths.clear();
    }
}

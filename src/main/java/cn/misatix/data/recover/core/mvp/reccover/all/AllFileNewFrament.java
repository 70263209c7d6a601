/*
 * Shows a set of files taken from the host activity's current selection and lets the user open,
 * select and remove them. initData keeps only files whose format is in the list passed through the
 * arguments. initEventAndData then builds either a linear list or a four-column grid with a sticky
 * section header, depending on the type code. Exactly one of the two adapters is created, which is
 * why most methods try fileAdapter first and fall back to imageVideoAdapter. Selection lives in
 * each FileBean's select flag and in the parallel selectedPaths list, and every change is reported
 * to the host activity. The presenter does the unzipping, password extraction, sorting and
 * reloads, and returns its results through the UnzipContract view callbacks.
 */
package cn.misatix.data.recover.core.mvp.reccover.all;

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

import sticky.StickyChangeListener;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseFragment;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.FileSelectBean;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ComfirUnzipActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ZipFilePreviewAcivity;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;
import cn.daltaro.zld.zip.zipcommonlib.widget.stickyitemdecoration.StickyHeadContainer;
import cn.daltaro.zld.zip.zipcommonlib.widget.stickyitemdecoration.StickyItemDecoration;
import cn.misatix.file.manager.R;
import cn.misatix.file.manager.ui.adapter.FileManagerAdapter;

import com.blankj.utilcode.util.FileUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;

import app.dialog.AuditionDialog;
import app.dialog.PasswordInputDialog;

import app.config5.AppRouter;

import app.filemanager2.AudioPlayUtils;

import app.util3.AndroidVersion;
import app.util3.AppHelper;
import util.FileNameUtils;
import app.util3.FileScanner;
import app.util3.ListUtils;
import app.util3.ToastUtils;

import fileops.contract.UnzipContract;

import constant.EncryptedDirs;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * As a click listener, it receives clicks from the sticky header's own select-all text, check icon
 * and container. inject creates the ZipFilePresenter used through the inherited mPresenter field
 * when none is set yet.
 */
public class AllFileNewFrament extends BaseFragment<ZipFilePresenter> implements UnzipContract.UnzipView, View.OnClickListener {

    /**
     * Host activity, cast in initView. Every selection change and edit-mode request goes to it, so
     * the fragment must sit in an AllRecoverListNewActivity or the cast throws ClassCastException.
     */
    public AllRecoverListNewActivity activity;
    public RecyclerView recyclerView;
    public FileManagerAdapter fileAdapter;
    /**
     * Full, unfiltered display list, replaced wholesale by showFileList. Both adapters are built
     * over this field's list at creation time, and filterByKey and clearSelectionAndRefresh put
     * the adapter back onto it.
     */
    public List<FileBean> fileList = new ArrayList<>();
    /**
     * Reused search buffer, cleared at the start of each filterByKey call and then handed to the
     * adapter. The adapter keeps pointing at it until the next search or reset.
     */
    public List<FileBean> searchResultList = new ArrayList<>();
    /**
     * Paths of the selected items, kept in step with the select flags by singleSelec and the
     * per-row more button. setSelectedPaths can swap in the caller's own list, and later adds and
     * clears then change that list.
     */
    public List<String> selectedPaths = new ArrayList<>();
    public PasswordInputDialog passwordDialog;
    /**
     * Type code read from KEY_DATA. Values 41, 42, 51, 52, 61 and 62 choose the grid layout, and
     * 101 makes a sticky header click act as selection instead of expand or collapse.
     */
    public int fileType = 0;
    public static final String KEY_TYPE = "key_type";
    /**
     * KEY_DATA carries the int type code and KEY_FORMAT the serialized list of accepted formats.
     */
    public static final String KEY_DATA = "key_data";
    public static final String KEY_FORMAT = "key_format";
    /**
     * Rebuilt by showFileList to hold only the entries of item type 2 from the latest list.
     */
    public List<FileBean> mediaFiles = new ArrayList<>();
    /**
     * Filled from the host activity in initData; null entries in it are skipped.
     */
    public List<FileSelectBean> selectBeans = new ArrayList<>();
    public List<String> formatList = new ArrayList<>();
    public AllImageOrVideoAdapter imageVideoAdapter;
    public LinearLayout emptyLayout;
    public LinearLayout loadingLayout;
    public ImageView loadingIcon;
    /**
     * The format list is cast to Serializable before it is stored, so a List implementation that
     * is not Serializable throws ClassCastException here.
     */
    public static AllFileNewFrament newInstance(List<String> formatList, int type) {
        Bundle args = new Bundle();
        args.putInt(KEY_DATA, type);
        args.putSerializable(KEY_FORMAT, (Serializable) formatList);
        AllFileNewFrament fragment = new AllFileNewFrament();
        fragment.setArguments(args);
        return fragment;
    }

    public StickyHeadContainer stickyHeadContainer;
    public ImageView showIcon;
    public ImageView selectIcon;
    public TextView selectAllText;


    @Override
    public void showFileDetail(FileBean bean) {
    }

    /**
     * Only one adapter exists per instance, so the grid adapter is refreshed only when the list
     * adapter was never built.
     */
    public void refreshAdapters() {
        if (null != fileAdapter) {
            fileAdapter.notifyDataSetChanged();
        } else {
            if (null != imageVideoAdapter) {
                imageVideoAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Forwards a selection change to the host activity; the row adapters' select listeners call
     * this.
     */
    public final void notifyItemSelected(FileBean bean) {
        activity.onFileSelected(bean);
    }

    public final void refreshSelectionState() {
        activity.refreshSelectedCount();
    }


    /**
     * Adapter position of the row the sticky header is currently showing, set by bindItemView. The
     * header click handlers use it to find the matching real row.
     */
    public int currentPosition;

    /**
     * Set to true by showGridView and false by initRecycleView.
     */
    public boolean gridMode;

    /**
     * Runs as the sticky container's data callback, so the header mirrors the row at the given
     * position and currentPosition tracks it. An item of type 3 drives only the select-all text;
     * any other item drives the check icon and turns the show icon to 90 degrees while expanded.
     */
    private void bindItemView(TextView gridGroupDate, int position) {
        currentPosition = position;
        FileBean model = imageVideoAdapter.getData().get(position);
        gridGroupDate.setText(model.getName());
        if (model.getItemType() == 3) {
            if (model.isSelect()) {
                selectAllText.setText(getString(R.string.all_select_cancel));
            } else {
                selectAllText.setText(getString(R.string.all_select));

            }
        } else {
            if (model.isSelect()) {
                selectIcon.setImageResource(R.mipmap.check_s);
            } else {
                selectIcon.setImageResource(R.mipmap.check_un);

            }
            if (model.isShow()) {
                showIcon.setRotation(90);
            } else {
                showIcon.setRotation(0);
            }
        }

    }

    /**
     * Matching is case-insensitive substring search over item types 2 and 5 only, so section rows
     * never appear in results. For example, key "IMG" matches a name containing "img" because both
     * sides are lowercased. A null or empty key restores the full list.
     */
    public void filterByKey(String key) {
        searchResultList.clear();
        if (!TextUtils.isEmpty(key)) {
            for (FileBean bean : fileList) {
                if (bean.getItemType() == 2 || bean.getItemType() == 5) {
                    if (bean.getName().toLowerCase().contains(key.toLowerCase())) {
                        searchResultList.add(bean);
                    }
                }
            }
            if (null != fileAdapter) {
                fileAdapter.setNewInstance(searchResultList);
                fileAdapter.notifyDataSetChanged();
            } else {
                if (null != imageVideoAdapter) {
                    imageVideoAdapter.setNewInstance(searchResultList);
                    imageVideoAdapter.notifyDataSetChanged();
                }
            }
            // The empty view is based on the search results, so a search with no match shows it
            // even when fileList has items.
            showEmptyView(searchResultList);
        } else {
            if (null != fileAdapter) {
                fileAdapter.setNewInstance(fileList);
                fileAdapter.notifyDataSetChanged();
            } else {
                if (null != imageVideoAdapter) {
                    imageVideoAdapter.setNewInstance(fileList);
                    imageVideoAdapter.notifyDataSetChanged();
                }
            }

            showEmptyView(fileList);
        }

    }

    /**
     * Leaves edit mode in whichever adapter exists and hides the select-all text in grid mode. It
     * then clears every select flag and selectedPaths through clearSelectionAndRefresh.
     */
    public void resetSelection() {
        if (null != fileAdapter) {
            fileAdapter.exitEditMode();
        } else {
            if (null != imageVideoAdapter) {
                imageVideoAdapter.exitEditMode();
            }
            selectAllText.setVisibility(View.GONE);
        }
        clearSelectionAndRefresh();
    }

    /**
     * Flips the selection according to the adapter's own all-selected state and caches the new
     * state in allSelected for isAllSelected. The host then recounts.
     */
    public void toggleSelectAll(){
        if (null != fileAdapter) {
            if (fileAdapter.isAllSelected()) {
                fileAdapter.deselectAll();
            } else {
                fileAdapter.selectAll();
            }
            allSelected = fileAdapter.isAllSelected();
        } else {
            if (null != imageVideoAdapter) {
                if (imageVideoAdapter.isSelectAll()) {
                    imageVideoAdapter.deselectAllItems();
                } else {
                    imageVideoAdapter.selectAllItems();
                }
                allSelected = imageVideoAdapter.isSelectAll();
            }
        }
        activity.refreshSelectedCount();
    }
    /**
     * Same as toggleSelectAll, but forces the given state instead of flipping it.
     */
    public void setAllSelected(boolean selected) {
        if (null != fileAdapter) {
            fileAdapter.setAllSelected(selected);
            allSelected = fileAdapter.isAllSelected();
        } else {
            if (null != imageVideoAdapter) {
                imageVideoAdapter.setAllSelected(selected);
                allSelected = imageVideoAdapter.isSelectAll();
            }
        }
        activity.refreshSelectedCount();
    }
    /**
     * The select-all text is only shown or hidden in grid mode; the list layout has no such
     * control.
     */
    public void setEditMode(boolean mode) {
        if (null != fileAdapter) {
            fileAdapter.setEditMode(mode);
        } else {
            if (null != imageVideoAdapter) {
                imageVideoAdapter.setEditMode(mode);
            }
            if (selectAllText != null)
                selectAllText.setVisibility(mode ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Stores the reference without copying, so the caller's list and this field are the same
     * object afterwards.
     */
    public void setSelectedPaths(List<String> todeleteList) {
        this.selectedPaths = todeleteList;
    }

    /**
     * remove takes the bean out of getData(), so the loop steps i back to re-check the slot the
     * next item shifted into. With selected items at 0 and 1, removing 0 moves the second to 0,
     * and i-- followed by i++ tests index 0 again instead of skipping it.
     */
    public void removeSelectedItems() {
        if (null != fileAdapter) {
            for (int i = 0; i < fileAdapter.getData().size(); i++) {
                FileBean bean = fileAdapter.getData().get(i);
                if (bean.isSelect()) {
                    fileAdapter.remove(bean);
                    i--;
                }
            }
        }
        if (null != imageVideoAdapter) {
            for (int i = 0; i < imageVideoAdapter.getData().size(); i++) {
                FileBean bean = imageVideoAdapter.getData().get(i);
                if (bean.isSelect()) {
                    imageVideoAdapter.remove(bean);
                    i--;
                }
            }
        }
    }

    /**
     * The AuditionDialog is created on first use and then reused; onDestroy stops its playback.
     */
    public void showFileInfo(FileBean bean) {
        if (infoDialog == null) {
            infoDialog = new AuditionDialog(getActivity());
        }
        infoDialog.playFile(bean.getName(), bean.getPath(), "");
    }

    /**
     * Asks the presenter to load the items for the current type code again.
     */
    @Override
    public void hideLoading() {
        mPresenter.selectItem(fileType);

    }

    /**
     * Hands each existing adapter's data list and the sort code to the presenter; the two adapters
     * are checked independently here, not as either/or.
     */
    public void applyTypeToData(int parseInt) {
        if (null != fileAdapter) {
            mPresenter.sortFileList(fileAdapter.getData(), parseInt);
        }
        if (null != imageVideoAdapter) {
            mPresenter.sortFileList(imageVideoAdapter.getData(), parseInt);
        }
    }

    public void reloadData() {
        mPresenter.selectItem(fileType);
    }

    /**
     * Empties only the path list; the select flags on the beans are left as they are.
     */
    public void canselResetView() {
        selectedPaths.clear();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_common_recycleview;
    }


    /**
     * Builds the display list from the host's selected files. A file is kept only when the format
     * string FileNameUtils.getFormat returns for its path is contained in formatList, and it is
     * then converted with FileScanner.fileToBean. This runs before any adapter exists, so
     * showFileList only stores the list and updates the empty view.
     */
    public void initData() {
        selectBeans = ((AllRecoverListNewActivity) getActivity()).getSelectedFileList();
        formatList = (List<String>) getArguments().getSerializable(KEY_FORMAT);
        List<FileBean> newFileLists = new ArrayList<>();
        for (FileSelectBean bean : selectBeans) {
            if (bean == null) {
                continue;
            }
            String format = FileNameUtils.getFormat(bean.getFile().getPath());
            if (formatList.contains(format)) {
                newFileLists.add(FileScanner.fileToBean(bean.getFile()));
            }
        }
        new StringBuilder().append("list.size():").append(newFileLists.size());
        showFileList(newFileLists);
    }

    /**
     * 界面初始化
     */
    @Override
    public void initEventAndData() {
        fileType = getArguments().getInt(KEY_DATA);
        formatList.toString();
        // The loading layout shows while initData runs; showFileList hides it again once the list
        // is set.
        loadingLayout.setVisibility(View.VISIBLE);
        Glide.with(getActivity()).load("file:///android_asset/loading.gif").into(loadingIcon);
        // initData must run before the adapter is built, because both adapter constructors take
        // fileList, which showFileList has just replaced.
        initData();
        if (fileType == 41 || fileType == 42
                || fileType == 51 || fileType == 52
                || fileType == 61 || fileType == 62) {
            showGridView();
        } else {
            initRecycleView();
        }

    }


    /**
     * Builds the linear list. It adds a spacer footer and routes row clicks, long clicks, child
     * clicks and selection changes to this fragment's handlers.
     */
    public final void initRecycleView() {
        gridMode = false;
        fileAdapter = new FileManagerAdapter(fileList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(fileAdapter);
        fileAdapter.addFooterView(AppHelper.createDefaultSpacerView(getActivity()));
        fileAdapter.setOnItemSelectListener(new FileManagerAdapter.OnItemSelectListener() {
            @Override
            public void onSelect(FileBean file) {
                notifyItemSelected(file);
            }
        });
        fileAdapter.setOnItemClickListener((adapter, view, position) -> onFileItemClick(adapter, view, position));

        fileAdapter.setOnItemLongClickListener((adapter, view, position) -> onFileItemLongClick(adapter, view, position));

        fileAdapter.setOnItemChildClickListener((adapter, view, position) -> onFileChildClick(adapter, view, position));
    }

    /**
     * Only item types 2 and 5 react. For type 2, edit mode toggles selection; otherwise the file
     * type decides between unzip, audio playback, photo preview, video preview or the system
     * opener. Type 5 always opens the video preview.
     */
    private void onFileItemClick(BaseQuickAdapter adapter, View view, int position) {
        FileBean item = (FileBean) adapter.getItem(position);
        int itemType = item.getItemType();
        if (itemType == 2) {
            if (fileAdapter.isEditMode()) {
                singleSelec(item, position);
            } else {
                if ("archive".equals(item.getFileType())) {
                    mPresenter.startUnzip(item.getPath(), ComfirUnzipActivity.class.getName());
                } else if ("audio".equals(item.getFileType())) {
                    // needCheck becomes true when the path contains any of the encrypted directory
                    // paths. Playback is refused with a toast only when that holds and the
                    // extension is AMR, compared in upper case; for example, an .amr file in such
                    // a directory is blocked, while any other audio there plays.
                    List<String> safeDirs = new ArrayList<>(Arrays.asList(EncryptedDirs.PATHS));
                    boolean needCheck = false;
                    for (String safeDir : safeDirs) {
                        if (item.getPath().contains(safeDir)) {
                            needCheck = true;
                        }
                    }
                    String extension = FileUtils.getFileExtension(item.getPath()).toUpperCase();
                    if (extension.equals("AMR") && needCheck) {
                        ToastUtils.showToast("该音频已加密，不能播放");
                    } else {
                        AudioPlayUtils.play(getActivity(), item);
                    }
                } else if ("image".equals(item.getFileType())) {
                    AppRouter.openPhotoPreview((BaseActivity) getActivity(), item.getPath(), 1);
                } else if ("video".equals(item.getFileType())) {
                    AppRouter.openVideoPreview((BaseActivity) getActivity(), item.getPath(), 1);
                } else {
                    AndroidVersion.openFile(getActivity(), new File(item.getPath()));
                }
            }
        } else if (itemType == 5) {
            AppRouter.openVideoPreview((BaseActivity) getActivity(), item.getPath(), 1);
        }
    }

    public AuditionDialog infoDialog;


    /**
     * Only asks the host to enter edit mode when the adapter is not already in it, and returns
     * false so the long click is not consumed.
     */
    private boolean onFileItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        if (!fileAdapter.isEditMode()) {
            activity.enterEditMode();
        }
        return false;
    }


    /**
     * The selection icon toggles this row. The more button instead enters edit mode if needed and
     * marks only this position. It resets selectedPaths to this single path, then notifies the
     * host and refreshes the count.
     */
    private void onFileChildClick(BaseQuickAdapter adapter, View view, int position) {
        FileBean item = fileAdapter.getItem(position);
        if (view.getId() == R.id.iv_file_selec) {
            singleSelec(item, position);
        } else if (view.getId() == R.id.iv_item_more) {
            if (!fileAdapter.isEditMode()) {
                activity.enterEditMode();
            }
            fileAdapter.setSelectedPosition(position);
            selectedPaths.clear();
            selectedPaths.add(item.getPath());
            activity.onFileSelected(item);
            activity.refreshSelectedCount();
        }
    }

    /**
     * selectAllText, selectIcon and stickyHeadContainer are the fragment layout's header views,
     * not row views. Their clicks go to onClick, which replays them on the row at currentPosition.
     */
    @Override
    public void initView(View view) {
        super.initView(view);
        activity = (AllRecoverListNewActivity) getActivity();
        recyclerView = view.findViewById(R.id.recycler_view);
        emptyLayout = view.findViewById(R.id.ll_empty);

        loadingLayout = view.findViewById(R.id.ll_loading);
        loadingIcon = view.findViewById(R.id.iv_loading_icon);
        showIcon = view.findViewById(R.id.iv_show);
        selectAllText = view.findViewById(R.id.tv_allselec);
        selectIcon = view.findViewById(R.id.iv_file_selec);
        selectAllText.setOnClickListener(this);
        selectIcon.setOnClickListener(this);
        stickyHeadContainer = view.findViewById(R.id.stickyHeadContainer);
        stickyHeadContainer.setOnClickListener(this);
    }

    @Override
    public void inject() {
        if (mPresenter == null) {
            mPresenter = new ZipFilePresenter();
        }
    }

    /**
     * Cached result of the last toggleSelectAll or setAllSelected, read by isAllSelected.
     */
    public boolean allSelected;

    /**
     * Replaces fileList and hides the loading layout. It pushes the current selectedPaths and the
     * new list to whichever adapter exists; during the first call from initData there is none yet.
     * It then rebuilds mediaFiles from the type 2 entries and toggles the empty view.
     */
    @Override
    public void showFileList(List<FileBean> list) {
        this.fileList = list;
        loadingLayout.setVisibility(View.GONE);
        if (null != fileAdapter) {
            fileAdapter.setPaths(selectedPaths);
            fileAdapter.setList(list);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            if (null != imageVideoAdapter) {
                imageVideoAdapter.setSelectPaths(selectedPaths);
                imageVideoAdapter.setList(list);
            }
        }
        mediaFiles.clear();
        for (FileBean file : list) {
            if (file.getItemType() == 2) {
                mediaFiles.add(file);
            }
        }
        showEmptyView(list);
    }


    @Override
    public void showTmpUnZipSuc(String zipPath, String unZipThenPath, boolean isNeedPsd) {
        Bundle bundle = new Bundle();
        bundle.putString("key_unzip_path", zipPath);
        bundle.putString("key_tmp_unzip_path", unZipThenPath);
        bundle.putBoolean("key_is_need_psd", isNeedPsd);
        startActivity(ZipFilePreviewAcivity.class, bundle);
    }

    /**
     * 移除路径匹配的文件
     *
     * @param selectedPaths
     */
    @Override
    public void showSelectedPaths(List<String> selectedPaths) {
        // The parameter hides the field of the same name, which is left unchanged. Each match is
        // removed from both the adapter and fileList, and i is stepped back for the same reason as
        // in removeSelectedItems.
        if (null != fileAdapter) {
            for (String selected : selectedPaths) {
                for (int i = 0; i < fileAdapter.getData().size(); i++) {
                    FileBean file = fileAdapter.getData().get(i);
                    if (file != null && file.getPath() != null && selected.equals(file.getPath())) {
                        fileAdapter.remove(file);
                        fileList.remove(file);
                        i--;
                    }
                }
            }
        } else if (null != imageVideoAdapter) {
            for (String selected : selectedPaths) {
                for (int i = 0; i < imageVideoAdapter.getData().size(); i++) {
                    FileBean file = imageVideoAdapter.getData().get(i);
                    if (file != null && file.getPath() != null && selected.equals(file.getPath())) {
                        imageVideoAdapter.remove(file);
                        fileList.remove(file);
                        i--;
                    }
                }
            }
        }
    }


    /**
     * Each header action runs 200 ms later through postDelayed on the clicked view instead of
     * immediately.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_allselec) {
            v.postDelayed(() -> {
                toggleSelectAllAt();
            }, 200);
        } else if (id == R.id.iv_file_selec) {
            v.postDelayed(() -> {
                toggleSelectItemAt();
            }, 200);
        } else if (id == R.id.stickyHeadContainer) {
            v.postDelayed(() -> {
                toggleDateHeader();
            }, 200);
        }
    }

    /**
     * Replays the click on the row's own select-all view when that row is currently bound;
     * getViewByPosition gives null otherwise, and no click is made. The header text and icon are
     * then refreshed from the row's flag either way, and the host recounts.
     */
    private void toggleSelectAllAt() {
        View viewByPosition = imageVideoAdapter.getViewByPosition(currentPosition, R.id.tv_allselec);
        if (null != viewByPosition) {
            viewByPosition.performClick();
        }
        if (imageVideoAdapter.getData().get(currentPosition).isSelect()) {
            selectAllText.setText(getString(R.string.all_select_cancel));
            selectIcon.setImageResource(R.mipmap.check_s);
        } else {
            selectAllText.setText(getString(R.string.all_select));
            selectIcon.setImageResource(R.mipmap.check_un);
        }
        refreshSelectionState();
    }

    /**
     * Same as toggleSelectAllAt, but for the single-item check view; only the icon is refreshed.
     */
    private void toggleSelectItemAt() {
        View viewByPosition = imageVideoAdapter.getViewByPosition(currentPosition, R.id.iv_file_selec);
        if (null != viewByPosition) {
            viewByPosition.performClick();
        }
        if (imageVideoAdapter.getData().get(currentPosition).isSelect()) {
            selectIcon.setImageResource(R.mipmap.check_s);
        } else {
            selectIcon.setImageResource(R.mipmap.check_un);
        }
        refreshSelectionState();
    }

    /**
     * Replays the click on the row's date container. With type code 101 the result is read as
     * selection and mirrored into the text and icon. Any other type reads it as expand or collapse
     * and turns the show icon.
     */
    private void toggleDateHeader() {
        View viewByPosition = imageVideoAdapter.getViewByPosition(currentPosition, R.id.ll_container_date);
        if (null != viewByPosition) {
            viewByPosition.performClick();
        }
        if (fileType == 101) {
            if (imageVideoAdapter.getData().get(currentPosition).isSelect()) {
                selectAllText.setText(getString(R.string.all_select_cancel));
                selectIcon.setImageResource(R.mipmap.check_s);
            } else {
                selectAllText.setText(getString(R.string.all_select));
                selectIcon.setImageResource(R.mipmap.check_un);
            }
            refreshSelectionState();
        } else {
            if (imageVideoAdapter.getData().get(currentPosition).isShow()) {
                showIcon.setRotation(90);
            } else {
                showIcon.setRotation(0);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stops any audio the reused AuditionDialog is playing before the fragment is torn down.
        if (infoDialog != null) infoDialog.stopPlayback();
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void showPsdResult(String unChoosePath, boolean isSelect) {
        if (null != fileAdapter) {
            for (int i = 0; i < fileAdapter.getData().size(); i++) {
                FileBean file = fileAdapter.getData().get(i);
                if (unChoosePath.equals(file.getPath())) {
                    if (file.isSelect() != isSelect) {
                        file.setSelect(isSelect);
                        fileAdapter.notifyItemChanged(i);
                    }
                }
            }
        }
        if (null != imageVideoAdapter) {
            for (int i = 0; i < imageVideoAdapter.getData().size(); i++) {
                FileBean file = imageVideoAdapter.getData().get(i);
                if (unChoosePath.equals(file.getPath())) {
                    if (file.isSelect() != isSelect) {
                        file.setSelect(isSelect);
                        imageVideoAdapter.notifyItemChanged(i);
                    }
                }
            }
        }
    }

    /**
     * 展示空白view
     *
     * @param list
     */
    public final void showEmptyView(List<FileBean> list) {
        // Returns early while emptyLayout is still null, that is before initView has found it.
        if (emptyLayout == null) {
            return;
        }
        if (ListUtils.isListEmpty(list)) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void showNeedPsd(String filePath) {
        // Called by the presenter when the archive needs a password.
        showPsdDialog(filePath);
    }

    /**
     * The dialog is created once and reused. Each call clears the input, sets a web-password input
     * type, calls setShowPwd(true) and installs a new callback holding this path, so the most
     * recent call's path is the one extracted. A blank trimmed password shows a toast and leaves
     * the dialog open; otherwise the dialog closes and the presenter extracts with that password.
     */
    public final void showPsdDialog(final String path) {
        if (passwordDialog == null) {
            passwordDialog = new PasswordInputDialog(getActivity());
        }
        final MyXeditText et = passwordDialog.getPasswordInput();
        et.setText("");
        et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
        et.setShowPwd(true);
        passwordDialog.setCallback(new PasswordInputDialog.PasswordDialogListener() {
            @Override
            public void onConfirm(String pwd) {
                String psd = et.getText().toString().trim();
                if (TextUtils.isEmpty(psd)) {
                    showToast(getString(R.string.toast_password_empty));
                    return;
                }
                passwordDialog.dismissDialog();
                mPresenter.extractToPath(path, psd);
            }

            @Override
            public void onSkip() {
                passwordDialog.dismissDialog();
            }

        });
        passwordDialog.showDialog();
    }

    /**
     * 单选
     *
     * @param item
     * @param position
     */
    public final void singleSelec(FileBean item, int position) {
        //取反
        item.setSelect(!item.isSelect());
        // Redraws the row in whichever adapter exists, using the same position for both.
        if (null != fileAdapter) {
            fileAdapter.updateItem(position, item);
        }
        if (null != imageVideoAdapter) {
            imageVideoAdapter.updateItem(position, item);
        }
        //更新集合需要移除的列表
        if (!item.isSelect()) {
            // List.remove(Object) drops only the first equal path.
            selectedPaths.remove(item.getPath());
        } else {
            selectedPaths.add(item.getPath());
        }
        // The host is told after selectedPaths is updated, so it sees the new state.
        activity.onFileSelected(item);
    }

    /**
     * The search results hold the same bean objects, so clearing flags on fileList clears them
     * there too. setList then puts the adapter back on the full list, which also drops any active
     * search filter. Finally the path list is emptied.
     */
    public void clearSelectionAndRefresh() {
        for (FileBean file : fileList) {
            file.setSelect(false);
        }
        if (null != fileAdapter) {
            fileAdapter.setList(fileList);
        } else {
            if (null != imageVideoAdapter) {
                imageVideoAdapter.setList(fileList);
            }
        }
        selectedPaths.clear();
    }

    /**
     * Reads the selection kept by the adapter itself rather than the selectedPaths field, and
     * returns a new empty list when neither adapter exists.
     */
    public List<String> getCheckedPaths() {
        if (null != fileAdapter) {
            return fileAdapter.getSelectedPaths();
        } else if (null != imageVideoAdapter) {
            return imageVideoAdapter.getSelectedPaths();
        }
        return new ArrayList<>();
    }


    /**
     * Bean-level counterpart of getCheckedPaths, with the same adapter order and the same empty
     * fallback.
     */
    public List<FileBean> getCheckedFiles() {
        if (null != fileAdapter) {
            return fileAdapter.getSelectedItems();
        } else if (null != imageVideoAdapter) {
            return imageVideoAdapter.getSelectedFiles();
        }
        return new ArrayList<>();
    }

    /**
     * Returns the live field, not a copy, so callers that change it also change this fragment's
     * selection list.
     */
    public List<String> getSelectedPaths() {
        return selectedPaths;
    }

    /**
     * Builds the four-column grid. The sticky container binds itself through bindItemView, which
     * keeps currentPosition in step with the header. The decoration's listener hides and resets
     * the header when no section header applies, and otherwise scrolls it by the given offset and
     * shows it. The grid adapter is then built over fileList with a spacer footer and this
     * fragment's handlers.
     */
    public final void showGridView() {
        gridMode = true;
        stickyHeadContainer.setVisibility(View.VISIBLE);
        // The date view is looked up once here and captured by the data callback for every later
        // bind.
        TextView textView = stickyHeadContainer.findViewById(R.id.tv_date);
        stickyHeadContainer.setDataCallback(position -> bindItemView(textView, position));
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        StickyItemDecoration sectionItemDecoration = new StickyItemDecoration(stickyHeadContainer, 3);
        sectionItemDecoration.setOnStickyChangeListener(new StickyChangeListener() {
            @Override
            public void onInVisible() {
                stickyHeadContainer.reset();
                stickyHeadContainer.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onScrollable(int offsetY) {
                stickyHeadContainer.scrollChild(offsetY);
                stickyHeadContainer.setVisibility(View.VISIBLE);
            }
        });
        recyclerView.addItemDecoration(sectionItemDecoration);
        imageVideoAdapter = new AllImageOrVideoAdapter(fileList);
        recyclerView.setAdapter(imageVideoAdapter);
        imageVideoAdapter.addFooterView(AppHelper.createDefaultSpacerView(getActivity()));
        imageVideoAdapter.setOnSelectListener(new AllImageOrVideoAdapter.OnSelectListener() {
            @Override
            public void onSelectChanged(FileBean file) {
                notifyItemSelected(file);
            }
        });
        imageVideoAdapter.setOnItemLongClickListener((adapter, view, position) -> onImageItemLongClick(adapter, view, position));
        imageVideoAdapter.setOnItemClickListener((adapter, view, position) -> onImageItemClick(adapter, view, position));
    }

    /**
     * Same rule as the list long click: edit mode is requested only when not already active, and
     * the event is left unconsumed.
     */
    private boolean onImageItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        if (!imageVideoAdapter.isEditMode()) {
            activity.enterEditMode();
        }
        return false;
    }


    /**
     * Uses the adapter's view type rather than the bean's item type. In edit mode any clicked row
     * toggles selection. Otherwise view type 2 opens a photo or video preview according to the
     * file type, view type 5 opens the video preview, and other rows do nothing.
     */
    private void onImageItemClick(BaseQuickAdapter adapter, View view, int position) {
        FileBean item = (FileBean) adapter.getItem(position);
        int itemViewType = adapter.getItemViewType(position);
        if (imageVideoAdapter.isEditMode()) {
            singleSelec(item, position);
        } else {
            if (itemViewType == 2) {
                if ("image".equals(item.getFileType())) {
                    AppRouter.openPhotoPreview((BaseActivity) getActivity(), item.getPath(), 1);
                } else if ("video".equals(item.getFileType())) {
                    AppRouter.openVideoPreview((BaseActivity) getActivity(), item.getPath(), 1);
                }
            } else if (itemViewType == 5) {
                AppRouter.openVideoPreview((BaseActivity) getActivity(), item.getPath(), 1);
            }
        }

    }

    /**
     * Returns the cached value from the last toggle or set call; it is not recomputed from the
     * adapter.
     */
    public boolean isAllSelected() {
        return allSelected;
    }
}

/*
 * Shows a type-filtered set of files in a three-column grid with a sticky header row and
 * drag-based multi-selection, and reports selection changes to a hosting
 * `SelectFileUnzipActivity`. `initEventAndData` reads the arguments, builds the grid, adapter and
 * drag helper, then schedules the presenter load. The presenter answers through `showFiles`,
 * `showFileInfo` and `showNames`. The sticky header mirrors the row at `currentPosition`. Clicks
 * on the header are forwarded, after a delay, to the matching real row view, and the header icons
 * are then redrawn from that row's bean.
 */
package cn.misatix.file.manager.ui.fragment;

import android.os.Bundle;
import app.util3.AppHelper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.archive2.CollectionUtils;
import app.callback.FileListContract;
import app.filepicker.ZipFileListPresenter;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseFragment;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.widget.stickyitemdecoration.StickyHeadContainer;
import cn.daltaro.zld.zip.zipcommonlib.widget.stickyitemdecoration.StickyItemDecoration;
import cn.misatix.file.manager.R;
import cn.misatix.file.manager.ui.activity.SelectFileUnzipActivity;
import cn.misatix.file.manager.ui.adapter.DragMultiSelectHelper;
import cn.misatix.file.manager.ui.adapter.ImgOrVideoAdapter;
import cn.misatix.file.manager.widget.FileManagerOpView;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import sticky.OnStickyChangeListener;

import java.util.ArrayList;
import java.util.List;
import java.util.HashSet;
import java.util.Set;

public class ImageOrVideoV2Fragment extends BaseFragment<ZipFileListPresenter> implements FileListContract.FileListView, View.OnClickListener {
    public static final String KEY_TYPE = "key_type";
    public static final String KEY_SOURCE_OF_JUMP = "key_source_of_jump";
    /**
     * Span count of the `GridLayoutManager`, so each grid row holds three cells.
     */
    private static final int COLUMN_COUNT = 3;
    public RelativeLayout mainLayout;
    public RecyclerView recyclerView;
    public LinearLayout emptyLayout;
    public ImageView emptyIcon;
    public TextView emptyHint;
    public LinearLayout loadingLayout;
    public ImageView loadingIcon;
    public TextView loadingHint;
    /**
     * Set to true when a load is scheduled and reset one second after `showFiles` runs; this class
     * only writes it.
     */
    public boolean loading;
    public FileManagerOpView opView;
    public TextView selectAllText;
    public ImageView selectIcon;
    public StickyHeadContainer stickyHeader;
    public LinearLayout dateContainer;
    public ImageView showIcon;
    public TextView dateView;
    /**
     * Read from the arguments and passed unchanged to `loadFilesAsync`, together with `type`.
     */
    public int sourceOfJump;
    /**
     * Also chooses the header controls: 101 uses the select-all text, any other value uses the
     * check icon and the expand arrow.
     */
    public int type;
    /**
     * The adapter is built over the list this field holds at that time; `showFiles` later points
     * the field at the presenter's list.
     */
    public List<FileBean> fileList = new ArrayList<>();
    /**
     * Rebuilt by `showFiles` from the entries whose item type is 2.
     */
    public List<FileBean> filteredFiles = new ArrayList<>();
    public boolean editMode;
    public ImgOrVideoAdapter adapter;
    public DragMultiSelectHelper dragHelper;
    public DragMultiSelectHelper.AdvanceCallback dragCallback;
    /**
     * Adapter position of the row the sticky header currently mirrors; every header click acts on
     * this row.
     */
    public int currentPosition = 0;


    /**
     * 更新 stickyHeadContainer
     */
    private void updateStickyHeader(TextView mDate, int position) {
        // Record the position first, so later header clicks target the row now shown.
        currentPosition = position;
        FileBean selectBean = adapter.getData().get(position);
        mDate.setText(selectBean.getName());
        // Item type 3 rows show the select-all text. Other rows show a check icon and an arrow
        // that is rotated 90 degrees while the row is expanded (`isShow`) and 0 otherwise.
        if (selectBean.getItemType() == 3) {
            if (selectBean.isSelect()) {
                selectAllText.setText(getString(R.string.all_select_cancel));
            } else {
                selectAllText.setText(getString(R.string.all_select));
            }
        } else {
            if (selectBean.isSelect()) {
                selectIcon.setImageResource(R.mipmap.check_s);
            } else {
                selectIcon.setImageResource(R.mipmap.check_un);
            }
            if (selectBean.isShow()) {
                showIcon.setRotation(90);
            } else {
                showIcon.setRotation(0);
            }
        }
    }

    /**
     * Reached through the adapter's select listener; the adapter has already changed the bean, so
     * this only reports it.
     */
    private void onFileClick(FileBean bean) {
        notifyFileSelectChanged(bean);
    }

    /**
     * Toggles the tapped bean and rebinds only that row. It then reports the single change to the
     * host.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        FileBean bean = (FileBean) adapter.getItem(position);
        int type = adapter.getItemViewType(position);
        bean.setSelect(!bean.isSelect());
        this.adapter.notifyItemChanged(position);
        notifyFileSelectChanged(bean);
    }

    /**
     * Outside select mode it returns false, so the long press is not consumed. In select mode a
     * drag selection starts at the pressed position and the press is consumed.
     */
    private boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        "setOnItemLongClickListener: ".concat(String.valueOf(position)).concat(",isEdit:").concat(String.valueOf(this.adapter.isSelectMode()));
        if (!this.adapter.isSelectMode()) {
            return false;
        }
        dragHelper.startDragSelect(position);
        return true;
    }

    /**
     * Clicks the real row's own select-all view, so the adapter's handler does the toggling.
     * `getViewByPosition` gives null when that row is not bound, and then only the header is
     * redrawn from the bean's current state.
     */
    private void onSelectAllClick() {
        View allSelectBtn = this.adapter.getViewByPosition(currentPosition, R.id.tv_allselec);
        if (null != allSelectBtn) {
            allSelectBtn.performClick();
        }
        FileBean selectBean = this.adapter.getData().get(currentPosition);
        if (selectBean.isSelect()) {
            selectAllText.setText(getString(R.string.all_select_cancel));
            selectIcon.setImageResource(R.mipmap.check_s);
        } else {
            selectAllText.setText(getString(R.string.all_select));
            selectIcon.setImageResource(R.mipmap.check_un);
        }
        // A group toggle can change many items, so every item's state is re-sent rather than one.
        notifyAllFileSelectChanged();
    }

    private void onSelectFileClick() {
        // Same forwarding as select-all, but for the single-row check icon.
        View selectFileBtn = this.adapter.getViewByPosition(currentPosition, R.id.iv_file_selec);
        if (null != selectFileBtn) {
            selectFileBtn.performClick();
        }
        FileBean selectBean = this.adapter.getData().get(currentPosition);
        if (selectBean.isSelect()) {
            selectIcon.setImageResource(R.mipmap.check_s);
        } else {
            selectIcon.setImageResource(R.mipmap.check_un);
        }
        notifyAllFileSelectChanged();
    }

    /**
     * Forwards the header tap to the row's date container. For type 101 that acts as a selection
     * toggle, so the selection controls are redrawn and reported. For other types it expands or
     * collapses the row, so only the arrow is redrawn.
     */
    private void onDateContainerClick() {
        View mContainerDateView = this.adapter.getViewByPosition(currentPosition, R.id.ll_container_date);
        if (null != mContainerDateView) {
            mContainerDateView.performClick();
        }
        if (type == 101) {
            FileBean selectBean = this.adapter.getData().get(currentPosition);
            if (selectBean.isSelect()) {
                selectAllText.setText(getString(R.string.all_select_cancel));
                selectIcon.setImageResource(R.mipmap.check_s);
            } else {
                selectAllText.setText(getString(R.string.all_select));
                selectIcon.setImageResource(R.mipmap.check_un);
            }
            notifyAllFileSelectChanged();
        }else {
            FileBean bean = this.adapter.getData().get(currentPosition);
            if (bean.isShow()) {
                showIcon.setRotation(90);
            } else {
                showIcon.setRotation(0);
            }
        }
    }


    /**
     * Both ints go into the argument bundle, which `initArguments` later reads.
     */
    public static ImageOrVideoV2Fragment newInstance(int sourceOfJump, int type) {
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        args.putInt(KEY_SOURCE_OF_JUMP, sourceOfJump);
        ImageOrVideoV2Fragment fragment = new ImageOrVideoV2Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Appends one bean at a time to the adapter. The grid is shown and the empty view is hidden
     * even when the adapter does not exist yet.
     */
    @Override
    public void showFileInfo(FileBean fileBean) {
        recyclerView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        if (adapter == null) {
            return;
        }
        adapter.addData(fileBean);
    }

    /**
     * Relies on `newInstance` having set the arguments, because `getArguments` returns null
     * otherwise. A missing key yields 0 from `getInt`.
     */
    public final void initArguments() {
        Bundle args = getArguments();
        sourceOfJump = args.getInt(KEY_SOURCE_OF_JUMP);
        type = args.getInt(KEY_TYPE);
    }

    /**
     * Returns null before `initRecycleView` has created the adapter.
     */
    public List<String> getSelectedPaths() {
        if (adapter == null) {
            return null;
        }
        return adapter.getSelectedPaths();
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * 显示选中文件
     */
    public final void notifyFileSelectChanged(FileBean fileBean) {
        // Reports only when hosted by `SelectFileUnzipActivity`. Item type 3 rows are not
        // reported.
        FragmentActivity activity = getActivity();
        if (activity instanceof SelectFileUnzipActivity) {
            SelectFileUnzipActivity zipFileListActivity = (SelectFileUnzipActivity) activity;
            if (fileBean.getItemType() != 3) {
                zipFileListActivity.showPasswordState(fileBean.getPath(), fileBean.isSelect());
            }
        }
    }

    /**
     * 显示全部选中文件
     */
    public final void notifyAllFileSelectChanged() {
        // Sends the state of every non-type-3 item, unselected ones included, so the host can also
        // clear entries.
        if (adapter == null) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof SelectFileUnzipActivity) {
            SelectFileUnzipActivity zipFileListActivity = (SelectFileUnzipActivity) activity;
            for (FileBean models : adapter.getData()) {
                if (models.getItemType() != 3) {
                    zipFileListActivity.showPasswordState(models.getPath(), models.isSelect());
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_imageorvideo_v2;
    }

    @Override
    public void initEventAndData() {
        // `initArguments` and `initRecycleView` come first because `initData` passes
        // `sourceOfJump` and `type`, and the presenter's callbacks add to the adapter.
        initArguments();
        initRecycleView();
        initData();
    }

    public void onLoadDone() {

    }


    public void initData() {
        // The load is posted 200 ms later on the grid's handler, so `onLoadDone` below runs at
        // once while `loading` is still true.
        loading = true;
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPresenter.loadFilesAsync(sourceOfJump, type);
            }
        }, 200);
        onLoadDone();
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        // The select-all text and check icon found here share their ids with views inside each
        // grid row. `onSelectAllClick` and the related handlers look those rows up by the same
        // ids.
        mainLayout = (RelativeLayout) rootView.findViewById(R.id.rl_main);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_file);
        opView = (FileManagerOpView) rootView.findViewById(R.id.fileManagerOpView);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.ll_empty);
        emptyIcon = (ImageView) rootView.findViewById(R.id.iv_empty_icon);
        emptyHint = (TextView) rootView.findViewById(R.id.tv_empty_hit);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.ll_loading);
        loadingIcon = (ImageView) rootView.findViewById(R.id.iv_loading_icon);
        loadingHint = (TextView) rootView.findViewById(R.id.tv_loading_hit);
        stickyHeader = (StickyHeadContainer) rootView.findViewById(R.id.stickyHeadContainer);
        dateContainer = (LinearLayout) rootView.findViewById(R.id.ll_container_date);
        showIcon = (ImageView) rootView.findViewById(R.id.iv_show);
        dateView = (TextView) rootView.findViewById(R.id.tv_date);

        selectAllText = (TextView) rootView.findViewById(R.id.tv_allselec);
        selectIcon = (ImageView) rootView.findViewById(R.id.iv_file_selec);

        // These three views all route to `onClick`.
        rootView.findViewById(R.id.tv_allselec).setOnClickListener(this);
        rootView.findViewById(R.id.iv_file_selec).setOnClickListener(this);
        rootView.findViewById(R.id.stickyHeadContainer).setOnClickListener(this);
    }

    public final void initRecycleView() {
        final TextView mDate = stickyHeader.findViewById(R.id.tv_date);
        // The header is refilled from the adapter whenever the container reports a new position.
        stickyHeader.setDataCallback((int position) -> updateStickyHeader(mDate, position));
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), COLUMN_COUNT));
        StickyItemDecoration decoration = new StickyItemDecoration(stickyHeader, 3);
        decoration.setOnStickyChangeListener(new OnStickyChangeListener() {
            @Override
            public void onStickyHide() {
                // On hide the container is reset and made invisible. On show it is moved to the
                // given item position and made visible.
                stickyHeader.reset();
                stickyHeader.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onStickyShow(int itemPosition) {
                stickyHeader.updatePosition(itemPosition);
                stickyHeader.setVisibility(View.VISIBLE);
            }
        });
        recyclerView.addItemDecoration(decoration);

        // The footer spacer comes from `AppHelper.createDefaultSpacerView`.
        adapter = new ImgOrVideoAdapter(fileList);
        adapter.addFooterView(AppHelper.createDefaultSpacerView(getActivity()));
        recyclerView.setAdapter(adapter);

        adapter.setOnSelectListener((FileBean bean) -> onFileClick(bean));

        adapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
        adapter.setOnItemLongClickListener((adapter, view, position) -> onItemLongClick(adapter, view, position));

        // Selection keys are file paths, so the drag helper identifies items by path rather than
        // by position.
        dragCallback = new DragMultiSelectHelper.AdvanceCallback<String>() {
            @Override
            public void onSelectEnd(int position) {
                super.onSelectEnd(position);

                "onSelectEnd: ".concat(String.valueOf(position));
            }

            @Override
            public void onSelectStart(int position) {
                super.onSelectStart(position);

                "onSelectStart: ".concat(String.valueOf(position));
            }

            @Override
            public Set<String> getSelectedKeys() {
                // Builds a new set on each call from the adapter's current selected paths.
                return new HashSet<>(adapter.getSelectedPaths());
            }

            @Override
            public boolean updateSelectState(int pos, boolean isSelected) {
                "updateSelectState: ".concat(String.valueOf(pos));
                if (adapter != null) {
                    // Delegates to the adapter; when there is no adapter it returns true.
                    return adapter.updateSelectState(pos, isSelected);
                }
                return true;
            }

            /**
             * Maps an adapter position to its selection key.
             */
            @Override
            public String getItemKey(int adapterPos) {
                return adapter.getItem(adapterPos).getPath();
            }
        };
        // Hotspot ratio 2.0 with an offset of 64 dp, converted to pixels by `ConvertUtils.dp2px`.
        // Slide selection and auto-scroll are both enabled.
        dragHelper = new DragMultiSelectHelper(dragCallback).setHotspotRatio(2.0f).setHotspotOffset(0, ConvertUtils.dp2px(64.0f)).setSlideEnabled(true).setAutoScrollEnabled(true);

        dragHelper.attachToRecyclerView(recyclerView);

        adapter.setRecyclerView(recyclerView);
        // Drag selection rebinds rows rapidly, so change animations are turned off and a changed
        // row redraws at once without a cross-fade.
        recyclerView.getItemAnimator().setChangeDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        if (null != dragHelper) {
            dragHelper.activateSlideState();
            dragHelper.setSlideEnabled(true);
        }
        // Must run after `dragCallback` is assigned, because `setDragBehavior` does nothing while
        // it is null.
        setDragBehavior(DragMultiSelectHelper.AdvanceCallback.Behavior.ToggleAndUndo);
    }

    @Override
    public void inject() {
        // The presenter is created only once, even if `inject` is called again.
        if (mPresenter == null) {
            mPresenter = new ZipFileListPresenter();
        }
    }

    /**
     * Hides the select-all text even when the adapter does not exist yet.
     */
    public void hideSelectAll() {
        selectAllText.setVisibility(View.GONE);
        if (adapter == null) {
            return;
        }
        adapter.setSelectMode(false);
    }

    /**
     * With no adapter the flag is left unchanged, so `isEditMode` keeps its old value.
     */
    public void setEditMode(boolean editMode) {
        if (adapter == null) {
            return;
        }
        this.editMode = editMode;
        if (editMode) {
            adapter.setSelectMode(true);
        } else {
            adapter.setSelectMode(false);
        }
    }

    /**
     * Selecting shows the control that matches `type` and sets both controls to their checked
     * look. Deselecting resets both controls and hides them both.
     */
    public void setAllSelectState(boolean select) {
        if (adapter != null) {
            adapter.setAllSelected(select);
        }
        if (select) {
            if (type == 101) {
                selectAllText.setVisibility(View.VISIBLE);
            } else {
                selectIcon.setVisibility(View.VISIBLE);
            }
            selectAllText.setText(getString(R.string.all_select_cancel));
            selectIcon.setImageResource(R.mipmap.check_s);
        } else {
            selectAllText.setText(getString(R.string.all_select));
            selectIcon.setImageResource(R.mipmap.check_un);
            selectAllText.setVisibility(View.GONE);
            selectIcon.setVisibility(View.GONE);
        }

    }

    public void removeSelectedFiles() {
        if (adapter == null) {
            return;
        }
        // The loop re-reads `size()` on each pass and steps `i` back after a removal, because
        // later items shift down by one. For example, with [A sel, B sel, C], A is removed at i=0
        // and i returns to 0, so B is still checked.
        for (int i = 0; i < adapter.getData().size(); i++) {
            FileBean favoritesBean = adapter.getData().get(i);
            if (favoritesBean != null && favoritesBean.isSelect()) {
                adapter.remove(favoritesBean);
                i--;
            }
        }
    }

    public void reloadData() {
        // Unlike `initData`, this loads at once and does not set `loading`.
        mPresenter.loadFilesAsync(sourceOfJump, type);
    }

    public final void setDragBehavior(DragMultiSelectHelper.AdvanceCallback.Behavior behavior) {
        if (dragCallback != null) {
            // The helper is reset so any half-finished drag does not carry over to the new
            // behavior.
            dragCallback.setBehavior(behavior);
            dragHelper.reset();
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch posts its handler 200 ms later rather than running it inline. Both select
        // controls return early when there is no adapter.
        int id = v.getId();
        if (id == R.id.tv_allselec) {
            if (adapter == null) {
                return;
            }
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onSelectAllClick();
                }
            }, 200);
        } else if (id == R.id.iv_file_selec) {

            if (adapter == null) {
                return;
            }
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onSelectFileClick();
                }
            }, 200);
        } else if (id == R.id.stickyHeadContainer && adapter == null) {
            return;
        } else {
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onDateContainerClick();
                }
            }, 200);
        }
    }

    @Override
    public void showFiles(List<FileBean> fileBeans) {
        // Replaces the field with the presenter's list and rebuilds `filteredFiles` from it. No
        // call here hands the new list to the adapter.
        fileList = fileBeans;
        loadingLayout.setVisibility(View.GONE);
        filteredFiles.clear();
        for (FileBean fileBean : fileList) {
            if (fileBean.getItemType() == 2) {
                filteredFiles.add(fileBean);
            }
        }
        // The empty view follows the full list, not the filtered one.
        if (CollectionUtils.isEmpty(fileList)) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        // Clears `loading` one second after the list arrives.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                loading = false;
                onLoadDone();
            }
        }, 1000);
    }

    @Override
    public void showNames(List<String> names) {
        // For each name, removes every adapter item whose path equals that name, both from the
        // adapter and from `fileList`. The `i--` step keeps the next item from being skipped after
        // a removal. Each name is compared against every item, so the cost grows with names times
        // items.
        if (adapter != null) {
            for (String name : names) {
                for (int i = 0; i < adapter.getData().size(); i++) {
                    FileBean bean = adapter.getData().get(i);
                    if (bean != null && bean.getPath() != null) {
                        if (!name.equals(bean.getPath())) {
                            continue;
                        }
                        adapter.remove(bean);
                        fileList.remove(bean);
                        i--;
                    }
                }
            }
        }
    }
}

/*
 * Shows a three-column grid of image and video files, grouped under sticky date headers, with a
 * checkbox-style selection model that starts switched on. The host creates the fragment through
 * the factory with a jump source and a type. Setup then reads those arguments, asks the presenter
 * to load the list, and builds the grid. The presenter answers through showFileList and
 * showSelectedPaths. Taps on the pinned header copy are forwarded to the matching row view at
 * currentPosition, and every selection change is reported to the hosting activity so it can
 * refresh its count.
 */
package cn.misatix.file.manager.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import presenter.FileListPresenter;

import listener.ChannelUtil;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseFragment;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.widget.stickyitemdecoration.StickyHeadContainer;
import cn.daltaro.zld.zip.zipcommonlib.widget.stickyitemdecoration.StickyItemDecoration;
import cn.misatix.file.manager.R;
import cn.misatix.file.manager.ui.activity.ImageOrVideoFileActivity;
import cn.misatix.file.manager.ui.adapter.ImgOrVideoAdapter;
import cn.misatix.file.manager.widget.FileManagerOpView;

import com.blankj.utilcode.util.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import fileops.contract.FileListContract;

import app.util3.AndroidVersion;
import app.util3.AnalyticsHelper;
import app.util3.AppHelper;
import app.util3.ListUtils;

import app.config5.AppRouter;

/**
 * Plays the list-view role of the file-list contract for its presenter and handles clicks on the
 * three pinned-header controls itself.
 */
public class ImageOrVideoFragment extends BaseFragment<FileListPresenter>
        implements FileListContract.FileListView, View.OnClickListener {
    /**
     * Bundle key for the type passed to the presenter when loading; it also picks which header
     * control edit mode shows.
     */
    public static final String KEY_TYPE = "key_type";

    /**
     * Bundle key for the jump source, passed on to the presenter and to image preview.
     */
    public static final String KEY_SOURCE_OF_JUMP = "key_source_of_jump";

    public RecyclerView recyclerView;
    public RelativeLayout mainLayout;
    public LinearLayout emptyLayout;
    public LinearLayout longClickHint;
    public TextView emptyHint;
    public TextView loadingHint;
    public LinearLayout loadingLayout;
    public ImageView loadingIcon;
    public LinearLayout dateContainer;
    public ImageView showIcon;
    public ImageView fileSelectIcon;
    public TextView dateText;
    public TextView allSelectText;

    public FileManagerOpView opView;
    public StickyHeadContainer stickyHeader;


    public int jumpSource; // 记录从何处跳转至此
    public int type;
    public ImgOrVideoAdapter adapter;
    /**
     * Replaced by the presenter's list in showFileList; the adapter is first built on the empty
     * list made here.
     */
    public List<FileBean> fileList = new ArrayList<>();
    /**
     * Holds only the rows of item type 2 from the last loaded list, and is rebuilt on each load.
     */
    public List<FileBean> imageList = new ArrayList<>();


    public ImageView emptyIcon;
    /**
     * Adapter position of the header row currently pinned, set by bindDateHeader; the header click
     * handlers act on this row.
     */
    public int currentPosition = 0;

    public ImageOrVideoFragment() {
    }

    /**
     * The arguments are read back in readArguments, so a fragment made with the plain constructor
     * has no Bundle to read.
     */
    public static ImageOrVideoFragment newInstance(int jumpSource, int type) {
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        args.putInt(KEY_SOURCE_OF_JUMP, jumpSource);
        ImageOrVideoFragment fragment = new ImageOrVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Copies the state of the pinned row into the sticky header copy. An item type 3 row only
     * updates the all-select text. Other rows update the check icon and rotate the expand arrow to
     * 90 degrees when shown, or back to 0.
     */
    private void bindDateHeader(TextView tvDateHeader, int position) {
        currentPosition = position;
        FileBean fileBean = adapter.getData().get(position);
        tvDateHeader.setText(fileBean.getName());
        if (fileBean.getItemType() == 3) {
            if (fileBean.isSelect()) {
                allSelectText.setText(getString(R.string.all_select_cancel));
            } else {
                allSelectText.setText(getString(R.string.all_select));
            }
        } else {
            if (fileBean.isSelect()) {
                fileSelectIcon.setImageResource(R.mipmap.check_s);
            } else {
                fileSelectIcon.setImageResource(R.mipmap.check_un);
            }
            if (fileBean.isShow()) {
                showIcon.setRotation(90);
            } else {
                showIcon.setRotation(0);
            }
        }
    }

    /**
     * Every per-item check change is passed straight on to the activity's selected count.
     */
    private void onItemCheckChanged(FileBean fileBean) {
        notifyActivityChanged();
    }

    /**
     * Always returns false, so the long press is not consumed.
     */
    private boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        ImageOrVideoFileActivity activity = null;
        if (!this.adapter.isSelectMode() && getActivity() instanceof ImageOrVideoFileActivity) {
            activity = (ImageOrVideoFileActivity) getActivity();
        }
        return false;
    }

    /**
     * In select mode a tap flips the row's selection and replaces the row so it redraws. Otherwise
     * the tap opens a preview: item type 2 opens the image preview and item type 5 opens the video
     * preview.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        FileBean fileBean = (FileBean) adapter.getItem(position);
        int type = adapter.getItemViewType(position);
        if (this.adapter.isSelectMode()) {
            fileBean.setSelect(!fileBean.isSelect());
            this.adapter.replaceItem(position, fileBean);
            notifyActivityChanged();
        } else {
            // Logs the file's extension as the preview event parameter before opening it.
            AnalyticsHelper.trackEventWithParam(getActivity(), "Um_Event_FilePreview", "Um_Key_FileInfo", FileUtils.getFileExtension(fileBean.getPath()));
            if (type == 2) {
                AndroidVersion.openImagePreview(getActivity(), fileBean, jumpSource);
            } else if (type == 5) {
                AppRouter.openVideoPreview((BaseActivity) getActivity(), fileBean.getPath(), 1);
            }
        }
    }

    /**
     * Clicks the real all-select view of the pinned row, so the adapter's own handler changes the
     * state. The pinned copy then reads that state back. If the row has no laid-out view, nothing
     * is clicked and the copy just shows the current state.
     */
    private void onAllSelectClick() {

        View inflate = adapter.getViewByPosition(currentPosition, R.id.tv_allselec);
        if (inflate != null) {
            inflate.performClick();
        }
        // Reads the state after the forwarded click, so the copy matches whatever the adapter
        // decided.
        if (adapter.getData().get(currentPosition).isSelect()) {
            allSelectText.setText(getString(R.string.all_select_cancel));
            fileSelectIcon.setImageResource(R.mipmap.check_s);
        } else {
            allSelectText.setText(getString(R.string.all_select));
            fileSelectIcon.setImageResource(R.mipmap.check_un);
        }
        notifyActivityChanged();
    }

    private void onFileSelectClick() {
        View inflate = adapter.getViewByPosition(currentPosition, R.id.iv_file_selec);
        if (inflate != null) {
            inflate.performClick();
        }
        if (adapter.getData().get(currentPosition).isSelect()) {
            fileSelectIcon.setImageResource(R.mipmap.check_s);
        } else {
            fileSelectIcon.setImageResource(R.mipmap.check_un);
        }
        notifyActivityChanged();
    }

    /**
     * When type is 101 the header tap toggles selection and notifies the activity. For other types
     * only the expand arrow follows the row's shown flag, and the selected count is not touched.
     */
    private void onDateHeaderClick() {
        View inflate = adapter.getViewByPosition(currentPosition, R.id.ll_container_date);
        if (inflate != null) {
            inflate.performClick();
        }
        if (type == 101) {
            if (adapter.getData().get(currentPosition).isSelect()) {
                allSelectText.setText(getString(R.string.all_select_cancel));
                fileSelectIcon.setImageResource(R.mipmap.check_s);
            } else {
                allSelectText.setText(getString(R.string.all_select));
                fileSelectIcon.setImageResource(R.mipmap.check_un);
            }
            notifyActivityChanged();
        } else {
            if (adapter.getData().get(currentPosition).isShow()) {
                showIcon.setRotation(90);
            } else {
                showIcon.setRotation(0);
            }
        }
    }

    /**
     * Delegates whole-list selection to the adapter; the activity is not notified here.
     */
    public void selectAll(boolean selectAll) {
        if (selectAll) {
            adapter.selectAll();
        } else {
            adapter.deselectAll();
        }
    }

    /**
     * Only one header control is shown in edit mode: the all-select text when type is 101, and the
     * file check icon for other types. The long-click hint is hidden while editing and shown again
     * on exit.
     */
    public void setEditMode(boolean isEditMode) {
        adapter.setSelectMode(isEditMode);
        if (isEditMode) {
            if (type == 101) {
                allSelectText.setVisibility(View.VISIBLE);
            } else {
                fileSelectIcon.setVisibility(View.VISIBLE);
            }
            allSelectText.setText(getString(R.string.all_select_cancel));
            fileSelectIcon.setImageResource(R.mipmap.check_s);
            longClickHint.setVisibility(View.GONE);
        } else {
            allSelectText.setText(getString(R.string.all_select));
            fileSelectIcon.setImageResource(R.mipmap.check_un);
            allSelectText.setVisibility(View.GONE);
            fileSelectIcon.setVisibility(View.GONE);
            longClickHint.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Stepping i back after each removal keeps the loop from skipping rows. For example, with rows
     * A, B and C where A and B are selected, removing A at index 0 shifts B to index 0, and i--
     * makes the next pass read index 0 again.
     */
    public void deleteSelected() {
        for (int i = 0; i < adapter.getData().size(); i++) {
            FileBean model = adapter.getData().get(i);
            if (model != null) {
                if (model.isSelect()) {
                    adapter.remove(model);
                    i--;
                }
            }
        }
    }

    /**
     * Same load request as initData; results come back through showFileList.
     */
    public void refreshData() {
        mPresenter.loadFileList(jumpSource, type);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_imageorvideo;
    }

    public void initData() {
        mPresenter.loadFileList(jumpSource, type);
    }

    /**
     * readArguments must run first, because initData passes jumpSource and type to the presenter.
     */
    @Override
    public void initEventAndData() {
        readArguments();
        showLoadingDialog();
        initData();
        initRecycleView();
    }

    /**
     * Builds the grid and sticky header and wires the adapter; the adapter field stays null until
     * this runs.
     */
    public final void initRecycleView() {
        TextView tvDateHeader = stickyHeader.findViewById(R.id.tv_date);
        // The decoration reports which header row is pinned, and the header copy is rebound from
        // that row.
        stickyHeader.setDataCallback(headerPosition -> {
            bindDateHeader(tvDateHeader, headerPosition);
        });
        // The span count of 3 is given to both the grid and the sticky decoration so header rows
        // line up with the grid.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        StickyItemDecoration decoration = new StickyItemDecoration(stickyHeader, 3);
        decoration.setOnStickyChangeListener(new ChannelUtil() {
            @Override
            public void onStickyHide() {
                //标题隐藏
                stickyHeader.clearOffset();
                stickyHeader.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onStickyShow(int id) {
                //隐藏的标题重新显示
                stickyHeader.applyOffset(id);
                stickyHeader.setVisibility(View.VISIBLE);
            }
        });
        recyclerView.addItemDecoration(decoration);
        // Wraps the current fileList; showFileList later swaps in the loaded list with setList.
        adapter = new ImgOrVideoAdapter(fileList);
        // A spacer footer adds room after the last row of the grid.
        adapter.addFooterView(AppHelper.createDefaultSpacerView(getActivity()));
        //进来就是多选状态
        adapter.setSelectMode(true);

        // 将Adapter关联到RecyclerView
        recyclerView.setAdapter(adapter);
        // Check changes, long presses and taps are routed to the private handlers above.
        adapter.setOnSelectListener(this::onItemCheckChanged);
        adapter.setOnItemLongClickListener(this::onItemLongClick);
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setRecyclerView(recyclerView);
        // Change animations are turned off so that replaceItem after a tap redraws the row at
        // once, without a cross-fade flicker.
        recyclerView.getItemAnimator().setChangeDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    public void initView(View root) {

        super.initView(root);

        mainLayout = (RelativeLayout) root.findViewById(R.id.rl_main);
        recyclerView = root.findViewById(R.id.recycler_view_file);
        opView = root.findViewById(R.id.fileManagerOpView);
        emptyLayout = root.findViewById(R.id.ll_empty);
        emptyIcon = root.findViewById(R.id.iv_empty_icon);
        emptyHint = root.findViewById(R.id.tv_empty_hit);
        loadingLayout = root.findViewById(R.id.ll_loading);
        loadingIcon = root.findViewById(R.id.iv_loading_icon);
        loadingHint = root.findViewById(R.id.tv_loading_hit);
        stickyHeader = root.findViewById(R.id.stickyHeadContainer);
        dateContainer = root.findViewById(R.id.ll_container_date);
        showIcon = root.findViewById(R.id.iv_show);
        dateText = root.findViewById(R.id.tv_date);
        allSelectText = root.findViewById(R.id.tv_allselec);
        fileSelectIcon = root.findViewById(R.id.iv_file_selec);
        longClickHint = root.findViewById(R.id.ll_hit_longclick);
        allSelectText.setOnClickListener(this);
        fileSelectIcon.setOnClickListener(this);
        stickyHeader.setOnClickListener(this);
    }


    @Override
    public void inject() {
        // Creates the presenter only once, so a repeated inject keeps the existing one.
        if (mPresenter == null) {
            this.mPresenter = new FileListPresenter();
        }
    }

    @Override
    public void showFileList(List<FileBean> fileList) {
        this.fileList = fileList;
        loadingLayout.setVisibility(View.GONE);
        setEditMode(true);
        adapter.setList(this.fileList);
        // Cleared first so rows from an earlier load don't pile up.
        imageList.clear();
        for (FileBean fileBean : this.fileList
        ) {
            if (fileBean.getItemType() == 2) {
                imageList.add(fileBean);
            }
        }

        // Runs after setEditMode, so this choice overrides the hint visibility that edit mode set.
        if (ListUtils.isListEmpty(fileList)) {
            emptyLayout.setVisibility(View.VISIBLE);
            longClickHint.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            longClickHint.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showSelectedPaths(List<String> paths) {
        if (adapter != null) {
            for (String pathList : paths
            ) {
                for (int i = 0; i < adapter.getData().size(); i++) {
                    FileBean model = adapter.getData().get(i);
                    if (model != null) {
                        if (model.getPath() != null) {
                            if (pathList.equals(model.getPath())) {
                                adapter.remove(model);
                                fileList.remove(model);
                                i--;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Both values default to 0 when their key is missing from the Bundle.
     */
    public final void readArguments() {
        Bundle args = getArguments();
        jumpSource = args.getInt(KEY_SOURCE_OF_JUMP);
        type = args.getInt(KEY_TYPE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_allselec) {
            v.postDelayed(() -> onAllSelectClick(), 200);

        } else if (id == R.id.iv_file_selec) {
            v.postDelayed(() -> onFileSelectClick(), 200);
        } else if (id == R.id.stickyHeadContainer) {
            v.postDelayed(() -> onDateHeaderClick(), 200);
        }
    }

    /**
     * 获取选中的文件路径列表
     */
    public List<String> getSelectedFiles() {
        return adapter.getSelectedPaths();
    }

    /**
     * 选择状态发生变化时，通知 Activity 更新选中数量
     */
    public final void notifyActivityChanged() {
        // Does nothing when hosted by any other activity.
        if (getActivity() instanceof ImageOrVideoFileActivity) {
            ((ImageOrVideoFileActivity) getActivity()).updateSelectedCount();
        }
    }

    /**
     * Hides the all-select text and clears the selection in the adapter; the file check icon and
     * the long-click hint are left as they are.
     */
    public void resetSelectState() {
        allSelectText.setVisibility(View.GONE);
        adapter.resetSelection();
    }

    @Override
    public void showFileDetail(FileBean fileDetail) {

    }
}

/*
 * Lists the files found by the presenter's loader in a selectable RecyclerView and reports each
 * selection change upward. initEventAndData reads the jump source and format from the arguments,
 * shows loading and asks the presenter for files. showGetFiles replaces the list and toggles the
 * empty state, while showSearchFileInfo appends results one at a time. Selection changes from item
 * taps or select-all go through notifyFileSelected, which updates a ZipDocFileFragment parent when
 * nested and then the SelectFileUnzipActivity host. Loading state likewise goes to the parent
 * fragment if there is one, and otherwise to the activity.
 */
package cn.misatix.file.manager.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.filepicker.FileSelectPresenter;

import app.archive2.CollectionUtils;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseFragment;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.misatix.file.manager.R;
import cn.misatix.file.manager.ui.activity.SelectFileUnzipActivity;
import cn.misatix.file.manager.ui.adapter.FileManagerV2Adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import app.callback.FileSearchContract;

/**
 * Description: 扫描手机文件
 */
public class ZipScanFileFragment extends BaseFragment<FileSelectPresenter> implements FileSearchContract.SearchView {
    public static final String SOURCE_KEY = "key_source_of_jump";
    public static final String FORMAT_KEY = "key_for_format";
    public LinearLayout emptyLayout;
    public RecyclerView recyclerView;
    public FileManagerV2Adapter adapter;
    public List<FileBean> files = new ArrayList<>();
    public int sourceOfJump;
    public String format;
    public LinearLayout fileHeadLayout;
    public boolean loading;
    public boolean selectAll;

    /**
     * Passes the values as fragment arguments so they survive recreation. readArguments restores
     * them in initEventAndData.
     */
    public static ZipScanFileFragment newInstance(int sourceOfJump, String format) {
        Bundle args = new Bundle();
        args.putInt(SOURCE_KEY, sourceOfJump);
        args.putString(FORMAT_KEY, format);
        ZipScanFileFragment fragment = new ZipScanFileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void showSearchState(String path, boolean isSelected) {
        // Updates every entry with this path, so duplicate paths are all changed. Only rows whose
        // flag actually differs are redrawn. notifyFileSelected is not called here, so the change
        // is not echoed back.
        for (int i = 0; i < adapter.getData().size(); i++) {
            FileBean fileBean = adapter.getData().get(i);
            if (path.equals(fileBean.getPath()) && fileBean.isSelect() != isSelected) {
                fileBean.setSelect(isSelected);
                adapter.notifyItemChanged(i);
            }
        }
    }

    @Override
    public void showSearchFileInfo(FileBean fileBean) {
        // Results delivered before initView creates the adapter are dropped.
        if (adapter != null)
            adapter.addData(fileBean);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_zip_scan_file;
    }

    @Override
    public void initEventAndData() {
        readArguments();
        // Loading is set before the request, so the indicator stays up until showGetFiles clears
        // it.
        loading = true;
        refreshLoadingState();
        mPresenter.requestFilesWithLoader(sourceOfJump, format);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        recyclerView = view.findViewById(R.id.rv_file);
        emptyLayout = view.findViewById(R.id.ll_empty);
        fileHeadLayout = view.findViewById(R.id.ll_file_head);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new FileManagerV2Adapter(files);
        recyclerView.setAdapter(adapter);
        // Select mode is on from the start, so every row can be checked.
        adapter.setSelectMode(true);
        adapter.setOnSelectListener(new FileManagerV2Adapter.OnSelectListener() {
            @Override
            public void onItemSelected(FileBean fileBean) {
                notifyFileSelected(fileBean);
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int i) {
                FileBean fileBean = (FileBean) baseQuickAdapter.getItem(i);
                baseQuickAdapter.getItemViewType(i);
                // A tap flips the item's flag, redraws only that row and reports the item, the
                // same path the adapter's own select listener uses.
                fileBean.setSelect(!fileBean.isSelect());
                baseQuickAdapter.notifyItemChanged(i);
                notifyFileSelected(fileBean);
            }
        });
    }

    @Override
    public void inject() {
        if (mPresenter == null) {
            mPresenter = new FileSelectPresenter();
        }
    }

    @Override
    public void showGetFiles(List<FileBean> mFiles) {
        loading = false;
        refreshLoadingState();
        // The field is replaced by the loader's list and the adapter is given that same list. An
        // empty result hides the list and header and shows the empty layout.
        this.files = mFiles;
        adapter.setNewInstance(this.files);
        if (CollectionUtils.isEmpty(files)) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            fileHeadLayout.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            fileHeadLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取选中的文件路径
     */
    public List<String> getSelectedPaths() {
        // Returns an empty list rather than null when the view has not been built.
        if (adapter != null) {
            return adapter.getSelectedPaths();
        }
        return new ArrayList<>();
    }

    public boolean isSelectAll() {
        return selectAll;
    }

    public void setSelectAll(boolean selectAll) {
        // The flag is stored even without an adapter, but items change only when an adapter
        // exists. Afterwards every item is re-reported so the parent and the activity match.
        this.selectAll = selectAll;
        if (adapter == null) {
            return;
        }
        if (selectAll) {
            adapter.selectAll();
        } else {
            adapter.deselectAll();
        }
        syncSelectedFiles();
    }

    public final void refreshLoadingState() {
        // When nested, the parent recomputes its own loading state instead of reading this flag,
        // and the cast requires the parent to be a ZipDocFileFragment. Standalone, the host must
        // be a SelectFileUnzipActivity.
        if (getParentFragment() != null) {
            ((ZipDocFileFragment) getParentFragment()).updateLoadingState();
            return;
        }
        SelectFileUnzipActivity activity = (SelectFileUnzipActivity) getActivity();
        if (loading) {
            activity.showLoading();
        } else {
            activity.hideLoading();
        }
    }

    public final void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            sourceOfJump = arguments.getInt(SOURCE_KEY);
            format = arguments.getString(FORMAT_KEY);
        }
    }

    public final void notifyFileSelected(FileBean fileBean) {
        FragmentActivity activity = getActivity();
        if (!(activity instanceof SelectFileUnzipActivity)) {
            return;
        }
        SelectFileUnzipActivity unzipActivity = (SelectFileUnzipActivity) activity;
        // Items of type 3 are never reported, and syncSelectedFiles applies the same filter.
        if (fileBean.getItemType() == 3) {
            return;
        }
        Fragment parentFragment = getParentFragment();
        // Without a ZipDocFileFragment parent, only the activity is told. With one, the parent is
        // updated first and then the activity.
        if (parentFragment == null || !(parentFragment instanceof ZipDocFileFragment)) {
            unzipActivity.showPasswordState(fileBean.getPath(), fileBean.isSelect());
            return;
        }
        ((ZipDocFileFragment) getParentFragment()).updateFileSelection(fileBean);
        unzipActivity.showPasswordState(fileBean.getPath(), fileBean.isSelect());
    }

    public final void syncSelectedFiles() {
        FragmentActivity activity = getActivity();
        if (!(activity instanceof SelectFileUnzipActivity)) {
            return;
        }
        SelectFileUnzipActivity unzipActivity = (SelectFileUnzipActivity) activity;
        // Re-reports every eligible item, selected or not. For example, after deselectAll each
        // item is sent with isSelect false.
        for (FileBean fileBean : adapter.getData()) {
            if (fileBean.getItemType() != 3) {
                notifyFileSelected(fileBean);
            }
        }
    }
}

/*
 * Browses external storage one folder at a time and lets the user pick files from any folder
 * visited. openPath hands a folder to the presenter, and showFileList receives a folder's entries,
 * marks the remembered selections again and switches between the list and the empty view. A
 * horizontal breadcrumb bar records each folder entered, so tapping an earlier crumb reopens that
 * folder and trims the crumbs after it. Selections are kept as paths in selectedPaths, so they
 * survive folder changes, and each toggle is reported to a SelectFileUnzipActivity host.
 * initEventAndData needs the views and adapters that initView creates and the presenter that
 * inject sets.
 */
package cn.misatix.file.manager.ui.fragment;

import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.file.FileManagerPresenter;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseFragment;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ComfirUnzipActivity;
import cn.misatix.file.manager.R;
import cn.misatix.file.manager.ui.activity.SelectFileUnzipActivity;
import cn.misatix.file.manager.ui.adapter.FileManagerAdapter;
import cn.misatix.file.manager.ui.adapter.FileManagerPathAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;

import app.model.FilePathBean;

import app.util3.AndroidVersion;
import app.util3.AppHelper;
import app.util3.ListUtils;

import app.filemanager2.AudioPlayUtils;

import app.config5.AppRouter;

import fileops.contract.FileTransferContract;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileManagerFragment extends BaseFragment<FileManagerPresenter> implements FileTransferContract.FileTransferView, View.OnClickListener {
    public FileManagerAdapter fileAdapter;
    public FileManagerPathAdapter pathAdapter;
    public String currentPath;
    public String rootPath;
    /**
     * Paths selected in every folder visited, not just the open one. showFileList uses it to
     * re-mark entries after a reload.
     */
    public List<String> selectedPaths = new ArrayList<>();
    /**
     * Backing list of the breadcrumb adapter, with one entry per folder from the root down to the
     * open one.
     */
    public List<FilePathBean> pathItems = new ArrayList<>();
    /**
     * Replaced by each list that showFileList receives, so after the first listing it is no longer
     * the list the adapter was built with.
     */
    public List<FileBean> fileList = new ArrayList<>();
    public LinearLayout emptyLayout;
    public LinearLayout loadingLayout;
    public LinearLayout pathLayout;
    public RecyclerView pathRecyclerView;
    public RecyclerView fileRecyclerView;

    public static FileManagerFragment newInstance() {
        return new FileManagerFragment();
    }

    @Override
    public void initEventAndData()  {
        rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        currentPath = rootPath;
        // The root crumb is added after the first load request, and its label comes from a string
        // resource rather than the folder name.
        openPath(currentPath);
        addPathCrumb(getString(R.string.home_sd), currentPath);
    }

    @Override
    public int getLayoutId()  {
        return R.layout.fragment_file_manager;
    }

    @Override
    public void inject()  {
        if (mPresenter == null) {
            mPresenter = new FileManagerPresenter();
        }
    }

    @Override
    public void initView(View view)  {
        pathLayout = (LinearLayout) view.findViewById(R.id.ll_path);
        pathRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_path);
        fileRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_file);
        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_empty);
        loadingLayout = (LinearLayout) view.findViewById(R.id.ll_loading);
        initRecycleView();
    }

    public final void initRecycleView()  {
        pathRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        pathAdapter = new FileManagerPathAdapter(R.layout.item_filemanger_title_holder, pathItems);
        pathRecyclerView.setAdapter(pathAdapter);
        pathAdapter.setOnItemClickListener((baseQuickAdapter, view, i) -> onPathItemClick(baseQuickAdapter, view, i));
        fileAdapter = new FileManagerAdapter(fileList);
        fileAdapter.addFooterView(AppHelper.createDefaultSpacerView(getActivity()));
        fileRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        fileRecyclerView.setAdapter(fileAdapter);
        // With edit mode on, tapping a non-directory row toggles its selection instead of opening
        // it.
        fileAdapter.setEditMode(true);
        fileAdapter.setShowMore(true);
        // This path only forwards the bean to the host. It does not add to or remove from
        // selectedPaths, unlike singleSelec.
        fileAdapter.setOnItemSelectListener(new FileManagerAdapter.OnItemSelectListener() {
            @Override
            public void onSelect(FileBean bean) {
                notifyActivitySelection(bean);
            }
        });
        fileAdapter.setOnItemClickListener((adapter, view, position) -> onFileItemClick(adapter, view, position));
        fileAdapter.setOnItemLongClickListener((adapter, view, position) -> onFileItemLongClick(adapter, view, position));
        fileAdapter.setOnItemChildClickListener((adapter, view, position) -> onFileChildClick(adapter, view, position));
    }

    private void onPathItemClick(BaseQuickAdapter adapter, View view, int position)  {
        // The last crumb is the folder already open, so tapping it does nothing.
        if (position == adapter.getItemCount() - 1) return;
        FilePathBean bean = pathAdapter.getItem(position);
        String targetPath = bean.getPath();
        openPath(targetPath);
        // The item count is read before any removal. For example, with crumbs root, A, B, C and a
        // tap on position 1 (A), remove = 4 - 1 - 1 = 2, which drops B and C and leaves root and
        // A.
        int remove = adapter.getItemCount() - position - 1;
        for (int i = 0; i < remove; i++) {
            pathAdapter.removeLastPathItem();
        }
    }

    @Override
    public void onClick(View v)  {
    }

    private void onFileItemClick(BaseQuickAdapter adapter, View view, int position)  {
        FileBean bean = (FileBean) adapter.getItem(position);
        // Only view types 2 and 5 are handled. A tap on any other type is ignored.
        switch (adapter.getItemViewType(position)) {
            case 2:
                if ("directory".equals(bean.getFileType())) {
                    // Folders flagged by AppHelper.isInaccessibleAndroidDataPath are not entered,
                    // and currentPath and the crumbs stay unchanged.
                    if (AppHelper.isInaccessibleAndroidDataPath(bean.getPath())) return;
                    currentPath = bean.getPath();
                    openPath(currentPath);
                    // The crumb is added after the load request, so the crumb list always ends
                    // with the folder just entered.
                    addPathCrumb(bean.getName(), bean.getPath());
                } else {
                    if (fileAdapter.isEditMode()) {
                        singleSelec(bean, position);
                    } else {
                        if ("archive".equals(bean.getFileType())) {
                            // Archives go to the presenter together with the class name of the
                            // unzip confirmation screen.
                            mPresenter.unzipFile(bean.getPath(), ComfirUnzipActivity.class.getName());
                        } else if ("audio".equals(bean.getFileType())) {
                            AudioPlayUtils.play(getActivity(), bean);
                        } else if ("image".equals(bean.getFileType())) {
                            AndroidVersion.openImage(getActivity(), bean, 111);
                        } else if ("video".equals(bean.getFileType())) {
                            AppRouter.openVideoPreview((BaseActivity) getActivity(), bean.getPath(), 1);
                        } else {
                            AndroidVersion.openFile(getActivity(), new File(bean.getPath()));
                        }
                    }
                }
                break;
            case 5:
                AppRouter.openVideoPreview((BaseActivity) getActivity(), bean.getPath(), 1);
                break;
        }
    }

    private void onFileChildClick(BaseQuickAdapter adapter, View view, int position)  {
        FileBean bean = fileAdapter.getItem(position);
        // Only a tap on the select icon inside a row toggles it. Other child views in the row do
        // nothing here.
        if (view.getId() == R.id.iv_file_selec) {
            singleSelec(bean, position);
        }
    }

    /**
     * Returning false leaves the long press unconsumed.
     */
    public static boolean onFileItemLongClick(BaseQuickAdapter adapter, View view, int position)  {
        return false;
    }

    @Override
    public void showNeedPsd(String path)  {
    }

    @Override
    public void showCopyFiles(List<String> list)  {
    }

    @Override
    public void showDelFile()  {
    }

    @Override
    public void showMoveFiles(List<String> list)  {
    }

    @Override
    public void showTmpUnZipSuc(String zipPath, String tmpPath, boolean isNeedPsd)  {
    }

    @Override
    public void showFileList(List<FileBean> pathList) {
        loadingLayout.setVisibility(View.GONE);
        // Keeps the delivered list so getCurrentFiles and setSortMode act on exactly what the
        // adapter shows.
        fileList = pathList;
        // This check runs for each pair of selected path and entry. It only sets flags to true,
        // and entries whose paths are not in selectedPaths keep whatever flag the list arrived
        // with.
        for (String path : selectedPaths) {
            for (FileBean bean : fileList) {
                if (bean.getPath().equals(path)) {
                    bean.setSelect(true);
                }
            }
        }
        fileAdapter.setList(pathList);
        // An empty listing shows emptyLayout over the adapter's footer-only list.
        if (ListUtils.isListEmpty(pathList)) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    public void openPath(String path) {
        currentPath = path;
        // The path plus a separator becomes a File for the presenter's shareFile. Nothing is
        // displayed until showFileList is called.
        File folder = new File(currentPath + File.separator);
        mPresenter.shareFile(folder);
    }

    /**
     * Returns the live list itself, so callers see later toggles and can change it.
     */
    public List<String> getSelectedPaths() {
        return selectedPaths;
    }

    public final void singleSelec(FileBean bean, int position)  {
        // The old state is read first because it decides both the new flag and whether the path is
        // removed or added. position must be the bean's index in fileAdapter for updateItem to
        // redraw the right row.
        boolean isSelected = bean.isSelect();
        bean.setSelect(!isSelected);
        fileAdapter.updateItem(position, bean);
        if (isSelected) {
            selectedPaths.remove(bean.getPath());
        } else {
            selectedPaths.add(bean.getPath());
        }
        notifyActivitySelection(bean);
    }

    /**
     * The live list of the open folder, the one the adapter shows.
     */
    public List<FileBean> getCurrentFiles() {
        return fileList;
    }

    /**
     * 排序：0 从大到小，1 从小到大，2 从新到旧，3 从旧到新；-1 智能排序 reloads the folder in the
     * listing's own order.
     */
    public void setSortMode(int sortMode) {
        // -1 discards any earlier sort by requesting the folder again, and the fresh list replaces
        // fileList when it arrives.
        if (sortMode == -1) {
            openPath(currentPath);
            return;
        }
        // This sorts fileList in place. For sizes 5, 20 and 10, mode 0 gives 20, 10, 5 and mode 1
        // gives 5, 10, 20. Modes 2 and 3 compare getUpdataTime the same way, and any other value,
        // such as 7, falls through to oldest first.
        Collections.sort(fileList, (f1, f2) -> sortMode < 2
                ? (sortMode == 0 ? Long.compare(f2.getSize(), f1.getSize()) : Long.compare(f1.getSize(), f2.getSize()))
                : (sortMode == 2 ? Long.compare(f2.getUpdataTime(), f1.getUpdataTime()) : Long.compare(f1.getUpdataTime(), f2.getUpdataTime())));
        fileAdapter.setList(fileList);
    }

    public final void emptyHook() {
    }

    public final void notifyActivitySelection(FileBean bean)  {
        FragmentActivity activity = getActivity();
        // Hosts other than SelectFileUnzipActivity get no notice. Items whose getItemType is 3 are
        // not reported either.
        if (activity instanceof SelectFileUnzipActivity) {
            SelectFileUnzipActivity unzipActivity = (SelectFileUnzipActivity) activity;
            int itemType = bean.getItemType();
            if (itemType != 3) {
                unzipActivity.showPasswordState(bean.getPath(), bean.isSelect());
            }
        }
    }

    public final void addPathCrumb(String name, String path)  {
        FilePathBean pathBean = new FilePathBean();
        pathBean.setNameState(name);
        pathBean.setPath(path);
        pathAdapter.addPathItem(pathBean);
        // Scrolls the crumb bar toward its end so that the newly added crumb comes into view.
        pathRecyclerView.smoothScrollToPosition(pathAdapter.getItemCount());
    }

}

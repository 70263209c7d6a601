/*
 * Searches the host's current file list by name in a popup and ticks the results in place. Both
 * constructors go through update, which sets the activity, fragment and list; showSearch refreshes
 * the activity and list before show. show builds the popup once and routes typing to search and
 * taps to toggle. toggle defers to the fragment's singleSelec when a fragment is set, and
 * otherwise flips the bean itself and recounts.
 */
package search;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xw.repo.XEditText;

import java.util.ArrayList;
import java.util.List;

import app.callback.PermissionContract;
import app.filepicker.UnzipPresenter;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.misatix.file.manager.R;
import cn.misatix.file.manager.ui.adapter.FileManagerAdapter;
import cn.misatix.file.manager.ui.fragment.FileManagerFragment;
import razerdp.basepopup.BasePopupWindow;

/**
 * 搜索文件：在宿主当前的文件列表里按名称查找，并在结果里勾选。
 * The results are the host's own FileBeans, so a tick here is the host's selection. The compress
 * picker (SelectFileUnzipActivity) hands in its storage tab, whose singleSelec keeps the tab's
 * paths and the host's count in step; the unzip picker (SelectFileNewActivity) hands in only its
 * list, and is told the new count through its PermissionView.showCount.
 */
public class FileSearchHelper {
    public int fileType;
    public int actionType;
    public Activity activity;
    public FileManagerFragment fileManagerFragment;
    public UnzipPresenter unzipPresenter;
    public PermissionContract.PermissionPresenter permissionPresenter;
    public List<FileBean> allFiles = new ArrayList<>();
    public List<FileBean> results = new ArrayList<>();
    public BasePopupWindow popup;
    public XEditText searchEdit;
    public FileManagerAdapter adapter;

    /**
     * fileType and actionType stay 0 for helpers built here.
     */
    public FileSearchHelper(Activity activity, FileManagerFragment fragment, UnzipPresenter presenter, List<FileBean> files) {
        this.unzipPresenter = presenter;
        update(activity, fragment, files);
    }

    /**
     * Passes a null fragment, so toggle takes the flip-and-count branch unless a later update sets
     * a fragment.
     */
    public FileSearchHelper(int fileType, int actionType, Activity activity, PermissionContract.PermissionPresenter presenter, List<FileBean> files) {
        this.fileType = fileType;
        this.actionType = actionType;
        this.permissionPresenter = presenter;
        update(activity, null, files);
    }

    /**
     * 换成宿主当前的列表（打开的文件夹变了）
     */
    public void update(Activity activity, FileManagerFragment fragment, List<FileBean> files) {
        this.activity = activity;
        this.fileManagerFragment = fragment;
        // A null list becomes an empty one, so search and toggle can iterate without a check; a
        // non-null list is kept as the same reference, so ticks set here are ticks in the host's
        // list.
        allFiles = files == null ? new ArrayList<>() : files;
    }

    public void showSearch(Activity activity, List<FileBean> files) {
        update(activity, fileManagerFragment, files);
        show();
    }

    /**
     * 清空关键字和结果
     */
    public void reset() {
        results.clear();
        // searchEdit and adapter exist only after show has run once, so both are checked for null.
        if (searchEdit != null) {
            searchEdit.setText("");
        }
        if (adapter != null) {
            adapter.setList(results);
        }
    }

    public void show() {
        // The popup and its views are built only on the first show; later calls show the same
        // popup again.
        if (popup == null) {
            popup = new BasePopupWindow(activity) {
            };
            popup.setContentView(popup.createPopupById(R.layout.popup_file_search));
            searchEdit = popup.findViewById(R.id.et_search);
            popup.findViewById(R.id.tv_dismiss).setOnClickListener(v -> popup.dismiss());
            RecyclerView recyclerView = popup.findViewById(R.id.rv_search);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            adapter = new FileManagerAdapter(new ArrayList<>());
            adapter.setEditMode(true);
            recyclerView.setAdapter(adapter);
            // A tap on the row and a tap on its iv_file_selec icon both reach toggle with the same
            // position.
            adapter.setOnItemClickListener((a, view, position) -> toggle(position));
            adapter.addChildClickViewIds(R.id.iv_file_selec);
            adapter.setOnItemChildClickListener((a, view, position) -> toggle(position));
            searchEdit.setOnXTextChangeListener(new XEditText.OnXTextChangeListener() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    search(s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
        popup.showPopupWindow();
    }

    /**
     * Files whose name holds the keyword, ignoring case; folders are not results. An empty keyword
     * shows nothing.
     */
    public void search(String keyword) {
        results.clear();
        // With "  Rep " the key is "rep", and "Report.PDF" matches because the name is lowercased
        // too.
        String key = keyword.trim().toLowerCase();
        if (!TextUtils.isEmpty(key)) {
            for (FileBean bean : allFiles) {
                if (!"directory".equals(bean.getFileType()) && bean.getName() != null && bean.getName().toLowerCase().contains(key)) {
                    results.add(bean);
                }
            }
        }
        // adapter is set only by show, so search relies on show having run first.
        adapter.setList(results);
    }

    public void toggle(int position) {
        // position indexes results, the list the popup shows, not allFiles.
        FileBean bean = results.get(position);
        if (fileManagerFragment != null) {
            // singleSelec is given the bean's position in the fragment's own fileAdapter rather
            // than its position in the search results.
            fileManagerFragment.singleSelec(bean, fileManagerFragment.fileAdapter.getItemPosition(bean));
        } else {
            bean.setSelect(!bean.isSelect());
            if (activity instanceof PermissionContract.PermissionView) {
                // Counts over allFiles rather than results, so earlier ticks are included: two
                // ticked in the host plus one here gives 3.
                int count = 0;
                for (FileBean file : allFiles) {
                    if (file.isSelect()) count++;
                }
                ((PermissionContract.PermissionView) activity).showCount(count);
            }
        }
        adapter.notifyItemChanged(position);
    }
}

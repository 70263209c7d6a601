/*
 * Lets the user pick a destination folder under external storage and hands the chosen folder to an
 * OnPathSelectListener. The folder is browsed through a row of breadcrumbs above a file list.
 * Navigation keeps three things in step: currentPath, the crumbs in pathList, and the listing that
 * loadFiles fetches asynchronously into fileAdapter. Opening a directory row appends a crumb, and
 * tapping an earlier crumb trims the row back to it. Dismissing cancels any pending load and
 * resets all three to the storage root. A header text opens a reusable dialog that creates a
 * folder inside currentPath and reloads it.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup;

import android.content.Context;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.DebouncedClickListener;
import app.common.SlideAnimations;
import app.dialog.EditDialog;
import app.model.FilePathBean;
import app.util3.AppHelper;
import app.util3.FileScanner;
import app.util3.RxUtils;
import app.util3.ToastUtils;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.adapter.FileManagerAdapter;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.adapter.FileManagerPathAdapter;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;

import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;
import com.blankj.utilcode.util.FileUtils;

/**
 * 目标文件夹选择弹窗
 */
public class TargetFolderPopup extends BasePopupWindow {

    /**
     * Handle of the latest listing load; dismiss() disposes it so a pending scan result is not
     * delivered after the popup closes.
     */
    public Disposable disposable = null;

    // UI
    public View contentView;
    public TextView cancelText, selectAllText;
    public RecyclerView pathRecycler, fileRecycler;
    public Button submitButton;
    public FileManagerPathAdapter pathAdapter;
    public FileManagerAdapter fileAdapter;

    // 数据
    public List<FileBean> fileList = new ArrayList<>();
    /**
     * Breadcrumb entries, root first; the path adapter is built on this same list, and resetToRoot
     * clears it in place.
     */
    public List<FilePathBean> pathList = new ArrayList<>();
    /**
     * Folder that is listed and that submit reports; stored as given, while loads made after
     * navigation or folder creation append File.separator to it.
     */
    public String currentPath;

    // 回调
    public OnPathSelectListener listener;

    // 新建文件夹对话框
    public EditDialog newFolderDialog;

    /**
     * 路径选择监听器
     */
    public interface OnPathSelectListener {
        /**
         * Receives currentPath as it stands when submit is tapped; the popup does not dismiss
         * itself afterwards.
         */
        void onPathSelected(String selectedPath);
    }

    public TargetFolderPopup(Context context) {
        super(context);
        setContentView(onCreateContentView());
        // The constructor relies on onCreateContentView() having already set contentView; the
        // addPath call below dereferences it.
        setAdjustInputMethod(false);

        cancelText = findViewById(R.id.tv_nav_cansel);
        selectAllText = findViewById(R.id.tv_nav_allselec);
        pathRecycler = findViewById(R.id.recycler_view_path);
        fileRecycler = findViewById(R.id.recycler_view_file);
        submitButton = findViewById(R.id.btn_submit);

        initListeners();
        // Must run before the first addPath: addPath skips the crumb while pathAdapter is null, so
        // swapping these would lose the root crumb.
        setupRecyclerViews();

        // 初始目录
        currentPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        addPath(contentView.getContext().getString(R.string.home_sd), currentPath);
        loadFiles(currentPath);

        // 弹窗关闭后重置路径
        setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs after every close, so reopening starts at the storage root with a single
                // crumb.
                resetToRoot();
            }
        });
    }


    public View onCreateContentView() {
        contentView = createPopupById(R.layout.popup_target_folder);
        new StringBuilder().append("view==null:").append(contentView == null);

        return contentView;
    }

    @Override
    public Animation onCreateDismissAnimation() {
        return SlideAnimations.createTranslateYAnimation(0f, 1f);
    }

    @Override
    public void dismiss() {
        // Cancels the in-flight scan before the popup closes, so its result cannot repopulate a
        // closed list.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.dismiss();
    }

    @Override
    public Animation onCreateShowAnimation() {
        return SlideAnimations.createTranslateYAnimation(1f, 0f);
    }

    /**
     * 重置路径到根目录
     */
    public void resetToRoot() {
        // Crumbs are cleared directly in the shared list, so the adapter is notified explicitly
        // before the root crumb is added back.
        pathList.clear();
        if (pathAdapter != null) {
            pathAdapter.notifyDataSetChanged();
        }
        currentPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        addPath(contentView.getContext().getString(R.string.home_sd), currentPath);
        loadFiles(currentPath);
    }

    /**
     * 进入文件夹
     */
    public void enterFolder(String folderPath) {
        currentPath = folderPath;
        // Crumbs are not touched here; callers add or trim them around this call.
        loadFiles(folderPath + File.separator);
    }

    private void initListeners() {
        cancelText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                TargetFolderPopup.this.dismiss();
            }
        });

        // Opens the new-folder dialog for the folder currently shown.
        selectAllText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                showNewFolderDialog();
            }
        });

        submitButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // With no listener set, submit does nothing; the popup stays open either way.
                if (listener != null) {
                    listener.onPathSelected(currentPath);
                }
            }
        });
    }

    public final void setupRecyclerViews() {
        // 初始化路径导航
        pathRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        pathAdapter = new FileManagerPathAdapter(R.layout.item_filemanger_title_holder, pathList);
        pathRecycler.setAdapter(pathAdapter);
        pathAdapter.setOnItemClickListener(this::onPathItemClick);

        // 初始化文件列表
        fileAdapter = new FileManagerAdapter(fileList);
        // Adds a spacer footer below the last file row.
        fileAdapter.addFooterView(AppHelper.createSpacerView(getContext(), 200));
        fileRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        fileRecycler.setAdapter(fileAdapter);
        fileAdapter.setOnItemClickListener(this::onFileItemClick);
    }

    private void onPathItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Tapping the last crumb is ignored since it is already the shown folder. Otherwise that
        // folder is opened and every later crumb removed: with 4 crumbs and a tap at position 1,
        // removeCount is 4 - 1 - 1 = 2, leaving crumbs 0 and 1.
        if (position == adapter.getItemCount() - 1) {
            return; // 已是最后一个路径
        }
        // 点击中间路径跳转
        enterFolder(pathAdapter.getItem(position).getPath());
        int removeCount = adapter.getItemCount() - position - 1;
        for (int i = 0; i < removeCount; i++) {
            pathAdapter.removeLastPath();
        }
    }

    private void onFileItemClick(BaseQuickAdapter adapter, View view, int position) {
        FileBean bean = (FileBean) adapter.getItem(position);
        // Only rows of view type 2 whose file type is "directory" navigate; taps on other rows do
        // nothing. The folder load starts first and its crumb is appended after.
        if (adapter.getItemViewType(position) == 2 && "directory".equals(bean.getFileType())) {
            // 点击文件夹，进入并记录路径
            enterFolder(bean.getPath());
            addPath(bean.getName(), bean.getPath());
        }
    }

    public final void loadFiles(String path) {
        // Runs the scan through the RxUtils transformer and passes the single result to showFiles,
        // or a failure to onLoadError. The new subscription replaces the stored disposable.
        disposable = Observable.create((ObservableEmitter<List<FileBean>> emitter) -> listFiles(path, emitter))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribe(this::showFiles, this::onLoadError);
    }

    private static void listFiles(String path, ObservableEmitter<List<FileBean>> emitter) throws Exception {
        // Emits exactly one list, then completes; an exception from the scanner is routed by
        // RxJava to onError and so reaches onLoadError.
        emitter.onNext(FileScanner.listDirectoryFiltered(path, true));
        emitter.onComplete();
    }

    private void showFiles(List<FileBean> list) throws Exception {
        // Replaces the whole listing with the scan result.
        fileAdapter.setList(list);
    }

    /**
     * A failed scan clears the listing, so the previous folder's contents do not stay on screen.
     */
    private void onLoadError(Throwable t) throws Exception {
        fileAdapter.setList(new ArrayList<>());
        // Errors without a message clear the list without a toast.
        if (t.getMessage() != null) {
            ToastUtils.showToast(t.getMessage());
        }
    }

    public final void addPath(String name, String path) {
        FilePathBean bean = new FilePathBean();
        bean.setNameState(name);
        bean.setPath(path);
        // Without an adapter the crumb is dropped, not queued.
        if (pathAdapter != null) {
            pathAdapter.addPath(bean);
            // Scrolls the crumb row toward its end so the newest crumb comes into view.
            pathRecycler.smoothScrollToPosition(pathAdapter.getItemCount());
        }
    }

    public void setSubmitText(boolean isMove) {
        // Only the button label changes between move and copy; the path handed to the listener is
        // the same.
        if (isMove) {
            submitButton.setText(contentView.getContext().getString(R.string.move_here));
        } else {
            submitButton.setText(contentView.getContext().getString(R.string.copy_here));
        }
    }

    public void setListener(OnPathSelectListener listener) {
        this.listener = listener;
    }

    public final void showNewFolderDialog() {
        // The dialog and its input field are built once and reused; the comma watcher is attached
        // only on that first call so repeat calls do not stack duplicate watchers.
        boolean firstShow = newFolderDialog == null;
        if (newFolderDialog == null) {
            newFolderDialog = new EditDialog(getContext(), getContext().getResources().getString(R.string.dialog_title_newfolder), null, null);
        }

        MyXeditText input = newFolderDialog.getInputEdit();
        // Clears any name left over from the previous use.
        input.setText("");
        input.setHint(getContext().getString(R.string.edit_hit_def));
        if (firstShow) {
            input.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Strips a comma by dropping the last character and placing the cursor at the
                    // end: typing "ab," yields "ab" with the cursor at 2. The character dropped is
                    // the last one, which is the comma when it was typed at the end.
                    if (s.toString().contains(",")) {
                        input.setText(s.toString().substring(0, s.length() - 1));
                        input.setSelection(s.length() - 1);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }

        // Confirm validates before closing: a name that is empty after trimming, or already
        // listed, shows a toast and keeps the dialog open.
        newFolderDialog.setOnDialogClickListener(new EditDialog.EditDialogListener() {
            @Override
            public void onConfirm() {
                String folderName = input.getText().toString().trim();
                if (TextUtils.isEmpty(folderName)) {
                    ToastUtils.showToast(getContext().getString(R.string.toast_edit_empty));
                    return;
                }

                // Names are compared exactly, case included, against the entries in fileList.
                for (int i = 0; i < fileList.size(); i++) {
                    if (fileList.get(i).getName().equals(folderName)) {
                        ToastUtils.showToast(getContext().getString(R.string.toast_foldername_repetition));
                        return;
                    }
                }

                newFolderDialog.dismiss();
                // createOrExistsDir also returns true when the folder already exists, so the
                // success toast shows in that case too; the current folder is reloaded either way.
                if (FileUtils.createOrExistsDir(currentPath + File.separator + folderName)) {
                    ToastUtils.showToast(getContext().getString(R.string.toast_new_folder));
                }
                loadFiles(currentPath + File.separator);
            }

            @Override
            public void onCancel() {
                newFolderDialog.dismiss();
            }
        });

        newFolderDialog.show();
    }

}

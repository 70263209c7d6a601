/*
 * Runs the tab that lists files under PathConstants.ZIP_DIR and its subfolders, with a breadcrumb
 * bar above the list, a selection mode, and dialogs and popups for rename, delete, copy/move,
 * details and sorting. Folder loads go out through loadDirectory to FileManagerPresenter, and
 * results come back through the FileManagerView callbacks such as showFileList, showFileError and
 * showDelFile. The selectedPaths list is shared with FileActionController and is only changed in
 * place, so both sides always see the same selection. The zip button first passes the presenter's
 * read/write permission check, then an optional folder-permission step, and only then reaches
 * onZipButtonClick.
 */
package cn.misatix.file.manager.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import cn.misatix.file.manager.ui.activity.SelectFileUnzipActivity;
import cn.misatix.file.manager.ui.adapter.FileManagerAdapter;
import cn.misatix.file.manager.ui.adapter.FileManagerPathAdapter;
import cn.misatix.file.manager.widget.FileManagerOpView;

import com.blankj.utilcode.util.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.umeng.analytics.MobclickAgent;

import app.download.FileManagerPresenter;

import app.dialog.EditDialog;
import app.dialog.PasswordInputDialog;
import dialog.PermissionDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import contracts.FileManagerContract;

import app.util3.FileIconHelper;
import util.FileNameUtils;
import app.util3.AndroidVersion;
import app.util3.DocumentFileResolver;
import app.util3.ToastUtils;
import app.util3.FileExistenceUtils;
import app.util3.ListUtils;
import app.util3.AppHelper;

import app.filemanager2.FileActionController;

import app.config.AppConfig;
import app.config4.PathConstants;

import app.config5.AppRouter;

import app.event.RxBus;

import app.model.FilePathBean;

/**
 * 压缩文件列表
 */
public class ZipPageFragment extends BaseFragment<FileManagerPresenter> implements FileManagerContract.FileManagerView,
        TargetCategoryPopup.TargetCategoryListener, View.OnClickListener {

    /**
     * Request code for the folder-permission picker started in checkStoragePermission;
     * onActivityResult acts only on results carrying this code.
     */
    public static final int REQUEST_CODE_PERMISSION = 1001;

    public RelativeLayout navLayout;
    public RelativeLayout navEditLayout;
    public TextView zipOrUnzipTextView;

    public RecyclerView pathRecyclerView;
    public FileManagerPathAdapter pathAdapter;
    public FileManagerAdapter fileAdapter;
    public RecyclerView fileRecyclerView;
    /**
     * Replaced wholesale by showFileList, and scanned by the rename dialog when it checks for
     * duplicate names.
     */
    public List<FileBean> fileList = new ArrayList<>();
    public Button zipButton;
    public TextView selectTextView;
    public TextView allSelectTextView;
    public LinearLayout pathLayout;

    /**
     * Backing list for pathAdapter, one entry per breadcrumb level from the root down to the
     * current folder; rebuildPathItems refills it from a full path.
     */
    public List<FilePathBean> pathItems = new ArrayList<>();

    public LinearLayout emptyLayout;

    /**
     * Set by clickEditBtn and cleared by canselResetView; exitSelectMode does not reset it.
     */
    public boolean editMode;

    public EditDialog newFolderDialog;
    public NavMorePopup navMorePopup;
    public FileManagerOpView opView;
    public String currentPath;
    public BaseHitDialog convertDialog;
    public BaseHitDialog deleteDialog;
    public BaseHitDialog copyMoveDialog;
    public FileDetailPopup fileDetailPopup;
    public TargetFolderPopup targetFolderPopup;
    public TargetCategoryPopup categoryPopup;
    public NavSortPopup sortPopup;
    /**
     * The same list instance is handed to FileActionController in initView, so it is always
     * cleared and filled in place and never reassigned.
     */
    public List<String> selectedPaths = new ArrayList<>();
    /**
     * The view whose click started a permission request, kept so onZipButtonClick can be resumed
     * after the dialog or the folder picker returns.
     */
    public View pendingView;
    public OpMorePopup opMorePopup;

    public PasswordInputDialog passwordDialog;
    public PermissionDialog permissionDialog;

    public static ZipPageFragment newInstance() {
        ZipPageFragment fragment = new ZipPageFragment();
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_zip;
    }

    @Override
    public void initView(View rootView) {
        // Every findViewById below depends on the root layout having been inflated from
        // getLayoutId.
        super.initView(rootView);
        navLayout = rootView.findViewById(R.id.rl_nav);
        navEditLayout = rootView.findViewById(R.id.rl_nav_edit);
        selectTextView = rootView.findViewById(R.id.tv_nav_selec_text);
        allSelectTextView = rootView.findViewById(R.id.tv_nav_allselec);

        pathLayout = rootView.findViewById(R.id.ll_path);
        pathRecyclerView = rootView.findViewById(R.id.recycler_view_path);
        fileRecyclerView = rootView.findViewById(R.id.recycler_view_file);
        opView = rootView.findViewById(R.id.fileManagerOpView);

        emptyLayout = rootView.findViewById(R.id.ll_empty);
        zipButton = rootView.findViewById(R.id.btn_zip);

        zipOrUnzipTextView = rootView.findViewById(R.id.tv_zip_or_unzip);

        rootView.findViewById(R.id.iv_nav_more).setOnClickListener(this);
        rootView.findViewById(R.id.iv_nav_search).setOnClickListener(this);
        rootView.findViewById(R.id.tv_nav_cansel).setOnClickListener(this);
        rootView.findViewById(R.id.tv_nav_allselec).setOnClickListener(this);
        rootView.findViewById(R.id.btn_zip).setOnClickListener(this);
        rootView.findViewById(R.id.tv_zip_or_unzip).setOnClickListener(this);

        // The zip text link stays visible outside selection mode; clickEditBtn hides it and both
        // exit paths show it again.
        zipOrUnzipTextView.setVisibility(View.VISIBLE);
        zipOrUnzipTextView.setText(R.string.go_zip);

        initRecycleView();

        // The controller drives the bottom operation bar (opView) from the shared selectedPaths
        // list and reports each finished action through these callbacks; the final argument is a
        // label for this list.
        FileActionController.create().init((BaseActivity) getActivity(), opView, selectedPaths, new FileActionController.FileOpCallback() {
            @Override
            public void onMoved(List<String> selected, String target) {
                mPresenter.copyFiles(selected, target);
            }

            @Override
            public void onCopied(List<String> selected, String target) {
                mPresenter.moveFiles(selected, target);
            }

            @Override
            public void onDeleted(List<String> selected) {
                mPresenter.deleteFiles(selected);
            }

            @Override
            public void onRenamed(String newName) {
                // After a rename, the folder is reloaded first so the new name shows, and then
                // selection mode is left, which also empties selectedPaths.
                loadDirectory(currentPath);
                exitSelectMode();
            }
        }, "压缩列表");
    }

    public final void initRecycleView() {
        // The breadcrumb list scrolls horizontally, with one chip per path level.
        pathRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        pathAdapter = new FileManagerPathAdapter(R.layout.item_filemanger_title_holder, pathItems);
        pathRecyclerView.setAdapter(pathAdapter);
        pathAdapter.setOnItemClickListener((adapter, view, position) -> onPathItemClick(adapter, view, position));

        fileAdapter = new FileManagerAdapter(fileList);
        // The spacer footer is an extra adapter row, which is one reason click handlers check the
        // row view type before using an item.
        fileAdapter.addFooterView(AppHelper.createDefaultSpacerView(getActivity()));
        fileRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        fileRecyclerView.setAdapter(fileAdapter);
        fileAdapter.setOnItemClickListener((adapter, view, position) -> onFileItemClick(adapter, view, position));
        fileAdapter.setOnItemLongClickListener((adapter, view, position) -> onFileItemLongClick(adapter, view, position));
        fileAdapter.setOnItemChildClickListener((adapter, view, position) -> onFileChildClick(adapter, view, position));
    }

    @Override
    public void initEventAndData() {
        // The tab always starts at the archive root, whose breadcrumb uses the zip_file label
        // instead of the folder name.
        currentPath = PathConstants.ZIP_DIR;
        loadDirectory(currentPath);
        addPathItem(getString(R.string.zip_file), currentPath);
    }

    public void refreshCurrentPath() {
        loadDirectory(currentPath);
    }

    @Override
    public void onClick(View v) {
        // Clicks that follow too quickly after the previous one are dropped, so a double tap
        // cannot open two popups or start two permission checks.
        if (isFastRepeatClick()) {
            return;
        }

        int id = v.getId();
        if (id == R.id.iv_nav_more) {
            showNavMorePopup();
        } else if (id == R.id.iv_nav_search) {
        } else if (id == R.id.tv_nav_cansel) {
            canselResetView();
        } else if (id == R.id.tv_nav_allselec) {
            // Toggles between select-all and deselect-all, and the label always shows the action
            // the next tap will perform.
            if (fileAdapter.isSelectAll()) {
                fileAdapter.deselectAll();
                allSelectTextView.setText(getString(R.string.all_select));
            } else {
                fileAdapter.selectAll();
                allSelectTextView.setText(getString(R.string.all_not_select));
            }
            // The selection is copied back from the adapter so selectedPaths, and the controller
            // that shares it, match the rows now shown as selected.
            selectedPaths.clear();
            selectedPaths.addAll(fileAdapter.getSelectedPaths());
            selectTextView.setText(getString(R.string.select_length, "" + selectedPaths.size()));
        } else if (id == R.id.btn_zip || id == R.id.tv_zip_or_unzip) {
            MobclickAgent.onEvent(getActivity(), "main_btn_zip");
            // The clicked view is passed through the permission check and comes back in
            // showRegisteReadWritePermissionSucc, where its id decides what opens.
            mPresenter.checkReadWritePermission(v);
        }
    }

    @Override
    public void inject() {
        // Creates the presenter lazily, so a presenter that is already attached is kept.
        if (mPresenter == null)
            mPresenter = new FileManagerPresenter();
    }

    @Override
    public void showUnzipStart() {
        // Opens FileManagerActivity with a bundle built for adding files to an archive.
        this.startActivity(FileManagerActivity.class, FileManagerActivity.createAddZipBundle(true));
    }

    private void onPathItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The last chip is the folder already shown, so tapping it does nothing.
        if (position == adapter.getItemCount() - 1) {
            return;
        }

        // Selection is dropped before navigating, because selected paths belong to the folder
        // being left.
        exitSelectMode();
        FilePathBean item = this.pathAdapter.getItem(position);
        this.currentPath = item.getPath();
        loadDirectory(currentPath);

        // Trims every chip after the tapped one. For example, with 4 chips and a tap at position
        // 1, 4 - 1 - 1 = 2 chips are removed, leaving positions 0 and 1 with the tapped folder
        // last.
        int i = this.pathAdapter.getItemCount() - position - 1;
        for (int j = 0; j < i; j++) {
            this.pathAdapter.removeLastPathItem();
        }
    }

    private void onFileItemClick(BaseQuickAdapter adapter, View view, int position) {
        FileBean item = (FileBean) adapter.getItem(position);
        // Only rows of view type 2 react; the footer spacer and any other row type are ignored.
        if (adapter.getItemViewType(position) == 2) {
            if ("directory".equals(item.getFileType())) {
                if (fileAdapter.isEditMode()) {
                    // In selection mode a tap toggles the row instead of opening it, for folders
                    // as well as files.
                    singleSelec(item, position);
                } else {
                    // Opening a folder moves currentPath down, reloads, and pushes a chip, so the
                    // breadcrumb always ends with the current folder.
                    currentPath = item.getPath();
                    loadDirectory(currentPath);
                    addPathItem(item.getName(), item.getPath());
                }
            } else {
                if (fileAdapter.isEditMode()) {
                    singleSelec(item, position);
                } else {
                    if ("archive".equals(item.getFileType())) {
                        // Archives go to the presenter's preview flow, which reports back through
                        // showTmpUnZipSuc or showNeedPsd; other files are passed to
                        // AndroidVersion.openFile.
                        mPresenter.openZipPreview(item.getPath(), ComfirUnzipActivity.class.getName());
                    } else {
                        // 打开文件
                        AndroidVersion.openFile(getActivity(), new File(item.getPath()));
                    }
                }
            }
        }
    }

    private boolean onFileItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        // A long press only enters selection mode; it does not select the pressed row.
        if (!fileAdapter.isEditMode()) {
            clickEditBtn();
        }
        // Returning false leaves the long press unconsumed for the adapter.
        return false;
    }

    private void onFileChildClick(BaseQuickAdapter adapter, View view, int position) {
        FileBean item = fileAdapter.getItem(position);
        if (view.getId() == R.id.iv_file_selec) {
            singleSelec(item, position);
        } else if (view.getId() == R.id.iv_item_more) {
            // The row's more button enters selection mode if needed, highlights that row, and
            // replaces the whole selection with just that file's path.
            if (!fileAdapter.isEditMode()) {
                clickEditBtn();
            }
            fileAdapter.setHighlightedPosition(position);
            selectedPaths.clear();
            selectedPaths.add(item.getPath());
        }
    }

    /**
     * Appends one breadcrumb chip: the first argument is the label and the second the folder path.
     */
    public final void addPathItem(String str, String str2) {
        FilePathBean filePathEntity = new FilePathBean();
        filePathEntity.setNameState(str);
        filePathEntity.setPath(str2);
        this.pathAdapter.addPathItem(filePathEntity);
        // Scrolls so the newly added chip, the current folder, comes into view.
        this.pathRecyclerView.smoothScrollToPosition(this.pathAdapter.getItemCount());
    }

    public final void checkStoragePermission() {
        // When the platform needs no folder grant, or no grant can be requested, the zip flow
        // continues at once with the stored view.
        if (AndroidVersion.noPermissionNeeded()) {
            onZipButtonClick(pendingView);
            return;
        }
        if (!AndroidVersion.canRequestFolderPermission()) {
            onZipButtonClick(pendingView);
            return;
        }
        // The dialog and its listener are built once and reused; both buttons act on the
        // pendingView field as it is when they are pressed.
        if (permissionDialog == null) {
            permissionDialog = new PermissionDialog(getActivity(), new PermissionDialog.Listener() {
                @Override
                public void onRightClick() {
                    // Opens the system folder picker, and its result arrives in onActivityResult
                    // under REQUEST_CODE_PERMISSION.
                    DocumentFileResolver.requestFolderPermission(getActivity(), REQUEST_CODE_PERMISSION);
                }

                @Override
                public void onLeftClick() {
                    // Declining the grant still continues the zip flow, just without the folder
                    // permission.
                    permissionDialog.dismissDialog();
                    onZipButtonClick(pendingView);
                }
            });
        }
        permissionDialog.show();
    }

    public final void checkPermissionAndZip(View v) {
        if (!DocumentFileResolver.hasFolderPermission(getActivity())) {
            // The view is saved first because checkStoragePermission and the later picker result
            // both read pendingView, not a parameter.
            pendingView = v;
            checkStoragePermission();
        } else {
            onZipButtonClick(v);
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onActivityResult(int i, int i2, @Nullable Intent intent) {
        super.onActivityResult(i, i2, intent);
        // A result without an Intent carries no granted folder, so it is ignored for every request
        // code.
        if (intent == null) {
            return;
        }
        if (i == REQUEST_CODE_PERMISSION) {
            Uri data = intent.getData();
            if (data != null) {
                // Only the read and write grant bits of the returned flags are kept when the
                // access is made persistent, so it survives process restarts.
                getActivity().getContentResolver().takePersistableUriPermission(data, intent.getFlags()
                        & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
                // Resumes the zip action that was interrupted for the grant; pendingView is not
                // cleared afterwards.
                if (pendingView != null) {
                    onZipButtonClick(pendingView);
                }
            }
        }
    }

    @Override
    public void showRegisteReadWritePermissionSucc(View v) {
        // Only the needsFolderPermission branch goes through the extra folder check; both other
        // branches open the zip flow at once.
        if (AndroidVersion.noPermissionNeeded()) {
            onZipButtonClick(v);
        } else if (AndroidVersion.needsFolderPermission()) {
            checkPermissionAndZip(v);
        } else {
            onZipButtonClick(v);
        }
    }

    @Override
    public void showRegisteReadWritePermissionErro(View v) {
    }

    @Override
    public void showFileList(List<FileBean> list) {
        // The loading dialog is closed on arrival and again two seconds later, below.
        dismissLoadingDialog();
        fileList = list;
        fileAdapter.setList(fileList);
        fileAdapter.notifyDataSetChanged();

        // Empty or missing results show the empty-state layout in place of the list.
        if (ListUtils.isListEmpty(fileList)) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        emptyLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
            }
        }, 2000);
    }

    @Override
    public void showFileError() {
        // On a load error the tab falls back to the archive root and resets the breadcrumb and
        // selection mode.
        currentPath = PathConstants.ZIP_DIR;
        loadDirectory(currentPath);
        pathItems.clear();
        addPathItem(this.getString(R.string.zip_file), this.currentPath);
        canselResetView();
    }

    @Override
    public void showDelFile() {
        // After deleting, selection is left before reloading, so stale paths of removed files are
        // not kept.
        exitSelectMode();
        loadDirectory(currentPath);
    }

    @Override
    public void showTmpUnZipSuc(String zipPath, String tmpPath, boolean isNeedPsd) {
        // 内部跳转压缩预览
        Bundle extras = new Bundle();
        // The preview screen receives the archive path, the temporary extraction path and whether
        // a password is needed under these keys.
        extras.putString("key_unzip_path", zipPath);
        extras.putString("key_tmp_unzip_path", tmpPath);
        extras.putBoolean("key_is_need_psd", isNeedPsd);
        this.startActivity(ZipFilePreviewAcivity.class, extras);
    }

    @Override
    public void showNeedPsd(String zipPath) {
        showPsdDialog(zipPath);
    }

    public final void showPsdDialog(String zipPath) {
        if (passwordDialog == null) {
            // The dialog is created once; the input is cleared on every show so an earlier
            // password is never shown again.
            passwordDialog = new PasswordInputDialog(getActivity());
        }
        MyXeditText editText = passwordDialog.getPasswordInput();
        editText.setText("");
        // Sets a web-password input type on the field, and setShowPwd(true) is applied after it.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
        editText.setShowPwd(true);
        passwordDialog.setCallback(new PasswordInputDialog.PasswordDialogListener() {
            @Override
            public void onSkip() {
                passwordDialog.dismissDialog();
            }

            @Override
            public void onConfirm(String str) {
                // The password is read from the field and trimmed instead of taken from the
                // callback argument, and a blank value keeps the dialog open with a toast.
                String trim = editText.getText().toString().trim();
                if (TextUtils.isEmpty(trim)) {
                    showToast(getString(R.string.toast_password_empty));
                    return;
                }
                passwordDialog.dismissDialog();
                // The presenter retries the preview with the password and reports back through
                // showTmpUnZipSuc or showNeedPsd.
                mPresenter.previewZipFileWithPsd(zipPath, trim);
            }
        });
        passwordDialog.showDialog();
    }

    @Override
    public void showCopyFiles(List<String> list) {
        // For each copied path, two media-scanner broadcasts are sent so the media store picks up
        // the new files.
        for (String path : list) {
            // 通知媒体库更新文件夹
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_STARTED, Uri.fromFile(new File(path))));
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
        }
        canselResetView();
        // Opens a file manager on the parent folder of the first path, so the list must not be
        // empty; for example, /a/b/c.zip opens /a/b.
        this.startActivity(FileManagerActivity.class, FileManagerActivity.createFolderBundle(new File(list.get(0)).getParent()));
    }

    @Override
    public void showMoveFiles(List<String> paths) {
        for (String path : paths) {
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_STARTED, Uri.fromFile(new File(path))));
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
        }
        canselResetView();
        // The reload runs after a 100 ms delay on the nav bar's queue, once selection mode has
        // been reset, and it passes true as the flag whatever folder currentPath is.
        navLayout.postDelayed(() -> {
            mPresenter.unzipFile(new File(currentPath + File.separator), true);
        }, 100);
    }

    /**
     * Leaves selection mode completely: it resets the editMode flag, clears the adapter selection,
     * shows the bottom tab again and empties selectedPaths in place.
     */
    public final void canselResetView() {
        editMode = false;
        navLayout.setVisibility(View.VISIBLE);
        navEditLayout.setVisibility(View.GONE);
        opView.setVisibility(View.GONE);
        zipOrUnzipTextView.setVisibility(View.VISIBLE);
        selectTextView.setText("");
        fileAdapter.setEditMode(false);
        allSelectTextView.setText(getString(R.string.all_select));
        fileAdapter.clearSelection();
        RxBus.getInstance().post(new MainActivityShowBottomTabEvent(true));
        selectedPaths.clear();
    }

    /**
     * Like canselResetView, except it leaves the adapter through exitEditMode and does not reset
     * the editMode field.
     */
    public final void exitSelectMode() {
        navLayout.setVisibility(View.VISIBLE);
        navEditLayout.setVisibility(View.GONE);
        opView.setVisibility(View.GONE);
        zipOrUnzipTextView.setVisibility(View.VISIBLE);
        selectTextView.setText("");
        fileAdapter.exitEditMode();
        allSelectTextView.setText(getString(R.string.all_select));
        RxBus.getInstance().post(new MainActivityShowBottomTabEvent(true));
        selectedPaths.clear();
    }

    /**
     * Enters selection mode: it swaps the nav bars, shows the operation bar, asks the host over
     * RxBus to hide the bottom tab, and hides the zip link.
     */
    public final void clickEditBtn() {
        editMode = true;
        navLayout.setVisibility(View.GONE);
        navEditLayout.setVisibility(View.VISIBLE);
        fileAdapter.setEditMode(true);
        opView.setVisibility(View.VISIBLE);

        selectTextView.setText(getString(R.string.please_select_file));
        RxBus.getInstance().post(new MainActivityShowBottomTabEvent(false));

        zipOrUnzipTextView.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the breadcrumb from a full path by walking up through parents that exist, inserting
     * each level at the front so the list runs from the top folder down.
     */
    public final void rebuildPathItems(String path) {
        pathItems.clear();
        File lastFile = new File(path);
        while (true) {
            if (lastFile.getParentFile() == null || !lastFile.getParentFile().exists()) {
                break;
            }
            FilePathBean filePathEntity = new FilePathBean();
            filePathEntity.setNameState(lastFile.getName());
            filePathEntity.setPath(lastFile.getPath());
            String name = lastFile.getName();
            pathItems.add(0, filePathEntity);
            lastFile = lastFile.getParentFile();
        }

        // The storage root becomes the first chip with the home_sd label. Every chip up to and
        // including the matching storage-root chip is dropped first; if indexOf finds no match it
        // returns -1, nothing is removed, and the root chip is still put in front.
        String str = Environment.getExternalStorageDirectory().getAbsolutePath();
        FilePathBean item = new FilePathBean();
        item.setNameState(getString(R.string.home_sd));
        item.setPath(str);

        int index = pathItems.indexOf(item);
        StringBuilder sb = new StringBuilder();
        sb.append("index:");
        sb.append(index);
        for (int i = 0; i <= index; i++) {
            pathItems.remove(0);
        }
        pathItems.add(0, item);
        // The adapter is told about the change, which assumes it shows pathItems directly.
        this.pathAdapter.notifyDataSetChanged();
    }

    public final void singleSelec(FileBean fileBean, int position) {
        // Toggles the row and keeps selectedPaths in step. A path is added when it was unselected
        // and its first occurrence removed when it was selected; the label then shows the new
        // count.
        boolean isSelect = fileBean.isSelect();
        fileBean.setSelect(!isSelect);
        this.fileAdapter.setItem(position, fileBean);
        if (isSelect) {
            selectedPaths.remove(fileBean.getPath());
        } else {
            selectedPaths.add(fileBean.getPath());
        }
        selectTextView.setText(getString(R.string.select_length, "" + selectedPaths.size()));
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Entry point for callers outside this fragment to switch selection mode on or off.
     */
    public void onEditModeChanged(boolean active) {
        if (active) {
            clickEditBtn();
        } else {
            canselResetView();
        }
    }

    public final void showNewOrRenameDialog(boolean isNewFolder, String path) {
        // One dialog serves both new folder and rename; title, hint or text are reset on each
        // call, but a rename leaves its text in the field for a later new-folder call.
        if (newFolderDialog == null) {
            newFolderDialog = new EditDialog(getActivity(), getString(R.string.dialog_title_newfolder), null, null);
        }
        MyXeditText editText = newFolderDialog.getInputEdit();
        if (isNewFolder) {
            newFolderDialog.setTitle(getString(R.string.dialog_title_newfolder));
            editText.setHint(getString(R.string.edit_hit_def));
        } else {
            newFolderDialog.setTitle(getString(R.string.dialog_title_rename));
            // For a rename the field is pre-filled with the name minus its extension, and the
            // extension is added back on confirm.
            String nameWithoutExtension = FileNameUtils.getNameWithoutExtension(new File(path).getName());
            editText.setText(nameWithoutExtension);
        }
        editText.setFilters(AppHelper.createCommaFilters());
        newFolderDialog.setOnDialogClickListener(new EditDialog.EditDialogListener() {
            @Override
            public void onConfirm() {
                String trim = editText.getText().toString().trim();
                if (TextUtils.isEmpty(trim)) {
                    showToast(getString(R.string.toast_edit_empty));
                    return;
                }

                for (int i = 0; i < fileList.size(); i++) {
                    // Duplicate check: the candidate is the trimmed input plus the original
                    // extension for files. For example, input "b" while renaming /d/a.zip is
                    // compared as "b.zip" against every listed name.
                    if (fileList.get(i).getName().equals(trim + (new File(path).isDirectory() ? "" : "." + FileNameUtils.getExtension(path)))) {
                        // A match with the same path means the name did not change, which is
                        // allowed; a match with any other entry stops with a toast.
                        if (!path.equals(fileList.get(i).getPath())) {
                            if (isNewFolder) {
                                ToastUtils.showToast(getString(R.string.toast_foldername_repetition));
                            } else {
                                ToastUtils.showToast(getString(R.string.toast_filename_repetition));
                            }
                            return;
                        }
                    }
                }

                newFolderDialog.dismiss();
                if (isNewFolder) {
                    // New folders are created inside currentPath; createOrExistsDir also succeeds
                    // if the folder is already there.
                    FileUtils.createOrExistsDir(currentPath + File.separator + trim);
                    showToast(getString(R.string.toast_new_folder));
                } else {
                    if (new File(path).isDirectory()) {
                        FileUtils.rename(path, trim);
                    } else {
                        // Files keep their extension, and a file without one gets no trailing dot;
                        // folders are renamed to the bare input.
                        FileUtils.rename(path, trim + (TextUtils.isEmpty(FileNameUtils.getExtension(path)) ? "" : "." + FileNameUtils.getExtension(path)));
                    }
                    showToast(getString(R.string.toast_rename_suc));
                }
                newFolderDialog.dismiss();
                // The folder is reloaded so the created or renamed entry appears, and selection
                // mode is left.
                loadDirectory(currentPath);
                exitSelectMode();
            }

            @Override
            public void onCancel() {
                newFolderDialog.dismiss();
            }
        });
        newFolderDialog.show();
    }

    public final void showDeleteDialog(List<String> list) {
        if (deleteDialog == null) {
            // Built once; only the content line, with the count of paths, and the listener are
            // refreshed on each call.
            deleteDialog = new BaseHitDialog(getActivity(), getString(R.string.toast_del_file), null, null);
            deleteDialog.setDialogType(1);
        }
        deleteDialog.setContent(getString(R.string.toast_del_file_length, "" + list.size()));
        // The listener is rebound each time so the confirm button deletes the list from this call,
        // not an earlier one.
        deleteDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onRightClick() {
                deleteDialog.dismiss();
                mPresenter.deleteFiles(list);
            }

            @Override
            public void onLeftClick() {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();
    }

    /**
     * Shown when a name collision was found in the target folder. The confirm button hands the
     * current selectedPaths and the target to the presenter without checking again.
     */
    public final void showConvertConfirm(boolean isMove, String targetPath) {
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
                    // Setting currentPath here means any later reload that reads currentPath lists
                    // the target folder.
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

    public final void showFileDetailPopup(String path) {
        if (fileDetailPopup == null) {
            fileDetailPopup = new FileDetailPopup(getActivity());
            fileDetailPopup.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        // Binds the chosen path to the popup together with a folder icon and the icon
        // FileIconHelper picks for that path.
        fileDetailPopup.bindFile(path, R.mipmap.common_folder, FileIconHelper.getFileIconRes(path));
        fileDetailPopup.showPopupWindow();
    }

    public final void showCopyOrMoveDialog(boolean isMove, String targetPath) {
        if (copyMoveDialog == null) {
            // The title is fixed by the isMove value of the first call; setContent below refreshes
            // the wording on every call.
            copyMoveDialog = new BaseHitDialog(getActivity(), getString(R.string.toast_copy_or_move, getString(isMove ? R.string.move : R.string.copy)), null, null);
            copyMoveDialog.setDialogType(1);
        }
        copyMoveDialog.setContent(getString(R.string.toast_copy_or_move, getString(isMove ? R.string.move : R.string.copy)));
        copyMoveDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onRightClick() {
                copyMoveDialog.dismiss();
                // Also closes the folder picker, which exists because this dialog is only opened
                // from its selection callback.
                targetFolderPopup.dismiss();
                // 判断目标文件夹中是否有重名文件
                for (String path : selectedPaths) {
                    if (FileExistenceUtils.isFileExists(targetPath + File.separator + FileNameUtils.getFileName(path))) {
                        showConvertConfirm(isMove, targetPath);
                        return;
                    }
                }

                // With no collision the selection goes straight to the presenter with the chosen
                // folder.
                if (isMove) {
                    mPresenter.copyFiles(selectedPaths, targetPath);
                } else {
                    mPresenter.moveFiles(selectedPaths, targetPath);
                }
            }

            @Override
            public void onLeftClick() {
                copyMoveDialog.dismiss();
            }
        });
        copyMoveDialog.show();
    }

    public final void showNavMorePopup() {
        if (navMorePopup == null) {
            navMorePopup = new NavMorePopup(getActivity());
            navMorePopup.setPopupGravity(Gravity.BOTTOM | Gravity.RIGHT);
            navMorePopup.setBackgroundColor(0);
            // The new-folder entry is hidden in this menu, so its callback below is reached only
            // if the popup shows it anyway.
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
                showNewOrRenameDialog(true, null);
            }
        });
        navMorePopup.showPopupWindow(navLayout);
    }

    public final void showSortPopup() {
        if (sortPopup == null) {
            sortPopup = new NavSortPopup(getActivity());
            sortPopup.setPopupGravity(Gravity.BOTTOM | Gravity.RIGHT);
            sortPopup.setBackgroundColor(0);
        }
        // Each option only passes a code to updateSortIcons; none of these callbacks touches
        // fileList or the presenter.
        sortPopup.setListener(new NavSortPopup.SortListener() {
            @Override
            public void onSortByName() {
                sortPopup.updateSortIcons(2);
            }

            @Override
            public void onSortByType() {
                sortPopup.updateSortIcons(1);
            }

            @Override
            public void onSortBySize() {
                sortPopup.updateSortIcons(3);
            }

            @Override
            public void onSortByTime() {
                sortPopup.updateSortIcons(4);
            }
        });
        sortPopup.showPopupWindow(navLayout);
    }

    public final void showOpMorePopup() {
        if (opMorePopup == null) {
            opMorePopup = new OpMorePopup(getActivity());
            opMorePopup.setPopupGravity(Gravity.TOP | Gravity.RIGHT);
            opMorePopup.setBackgroundColor(0);
            opMorePopup.setRenameEnabled(false);
        }

        // Rename is offered only when exactly one path is selected.
        if (selectedPaths != null && selectedPaths.size() == 1) {
            opMorePopup.setRenameEnabled(true);
        } else {
            opMorePopup.setRenameEnabled(false);
        }

        opMorePopup.setListener(new OpMorePopup.MoreListener() {
            @Override
            public void onSaveGallery() {
            }

            @Override
            public void onCopy() {
                // Copy and move both stop with a toast on an empty selection; copy opens the
                // folder picker with isMove false and move with true.
                if (ListUtils.isListEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_copy_file));
                    return;
                }
                showTargetFolderDialog(false);
            }

            @Override
            public void onMove() {
                if (ListUtils.isListEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_move_file));
                    return;
                }
                showTargetFolderDialog(true);
            }

            @Override
            public void onRename() {
                if (ListUtils.isListEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_select_file_rename));
                    return;
                }

                // Rename and details each need exactly one selected path and show different toasts
                // for none and for several.
                if (selectedPaths.size() > 1) {
                    showToast(getString(R.string.rename_only_one_file));
                    return;
                }
                showNewOrRenameDialog(false, selectedPaths.get(0));
            }

            @Override
            public void onRenameSuffix() {
            }

            @Override
            public void onViewPath() {
                if (ListUtils.isListEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_select_file_detail));
                    return;
                }

                if (selectedPaths.size() > 1) {
                    showToast(getString(R.string.detail_only_one_file));
                    return;
                }
                showFileDetailPopup(selectedPaths.get(0));
            }

            @Override
            public void onExport() {
            }
        });
        opMorePopup.showPopupWindow(opView);
    }

    public final void showTargetFolderDialog(boolean isMove) {
        if (targetFolderPopup == null) {
            targetFolderPopup = new TargetFolderPopup(getActivity());
            targetFolderPopup.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        // The picker starts at its root on each open, and the listener is rebound so it carries
        // this call's isMove.
        targetFolderPopup.resetToRoot();
        targetFolderPopup.setSubmitText(isMove);
        targetFolderPopup.setListener(path -> onTargetFolderPicked(isMove, path));
        targetFolderPopup.showPopupWindow();
    }

    private void onTargetFolderPicked(boolean isMove, String path) {
        showCopyOrMoveDialog(isMove, path);
    }

    public final void showCategoryPopup() {
        if (categoryPopup == null) {
            categoryPopup = new TargetCategoryPopup(getActivity());
            // The fragment itself is the listener, so the category callbacks near the end of the
            // class handle the choices.
            categoryPopup.setListener(this);
        }
        categoryPopup.showPopupWindow();
    }

    @Override
    public void onCategorySelected(String categoryLabel) {
    }

    public void navigateUp() {
        // Goes up one level only when a parent chip exists: it removes the last chip and loads the
        // folder of the new last chip.
        if (pathAdapter != null && pathAdapter.getData().size() > 1) {
            pathAdapter.removeLastPathItem();
            FilePathBean item = pathAdapter.getItem(pathAdapter.getData().size() - 1);
            currentPath = item.getPath();
            loadDirectory(currentPath);
        }
    }

    public final void onZipButtonClick(View v) {
        // If the list is empty a reload is started first, but the screen below opens anyway
        // without waiting for it.
        if (fileAdapter.getData().size() == 0) {
            loadDirectory(currentPath);
        }
        int id = v.getId();
        // Only the zip button and the zip text link open the file picker; any other view that
        // reaches here does nothing further.
        if (id == R.id.tv_zip_or_unzip || id == R.id.btn_zip) {
            this.startActivity(SelectFileUnzipActivity.class);
        }
    }

    @Override
    public void onWechatTargetClick() {
        // These three targets open a path scan over the fixed directory lists in AppConfig, each
        // with its own screen title.
        AppRouter.openScanAllPaths((BaseActivity) getActivity(), Arrays.asList(AppConfig.WECHAT_SCAN_DIRS), "微信文件");
    }

    @Override
    public void onQqTargetClick() {
        AppRouter.openScanAllPaths((BaseActivity) getActivity(), Arrays.asList(AppConfig.QQ_SCAN_DIRS), "QQ/TIM文件");
    }

    @Override
    public void onBaiduPanClick() {
        AppRouter.openScanAllPaths((BaseActivity) getActivity(), Arrays.asList(AppConfig.BAIDU_SCAN_DIRS), "百度网盘");
    }

    @Override
    public void onDocClick() {
        // Document and audio searches open a deep scan with an empty starting path list and fixed
        // option values.
        AppRouter.openScanDoc((BaseActivity) getActivity(), new ArrayList<>(), "文档深度查找", 1, false, true, 0, 1);
    }

    @Override
    public void onAudioClick() {
        AppRouter.openScanAudio((BaseActivity) getActivity(), new ArrayList<>(), "音频深度查找", 1, false, true, 0, 1);
    }

    @Override
    public void onVideoClick() {
        // Video and picture targets open the media screen with a type code and true as the second
        // argument.
        this.startActivity(ImageOrVideoFileActivity.class, ImageOrVideoFileActivity.newArguments(6, true));
    }

    @Override
    public void onPicClick() {
        this.startActivity(ImageOrVideoFileActivity.class, ImageOrVideoFileActivity.newArguments(5, true));
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showEmptyResult() {
    }

    public void loadDirectory(String directory) {
        // Hands the folder, with a trailing separator, to mPresenter.unzipFile, and the flag is
        // true only for the archive root itself. For example, ZIP_DIR gives true, while ZIP_DIR +
        // "/sub" gives false.
        mPresenter.unzipFile(new File(directory + File.separator), directory.equals(PathConstants.ZIP_DIR));
    }
}

/*
 * Shows a browsable list of the device's folders with a clickable breadcrumb path, a multi-select
 * edit mode, name filtering inside the current folder, and entry points for zipping, unzipping,
 * opening files, new folder, rename, copy, move and delete. Loading always goes through the
 * presenter: loadDirectory stores currentPath and calls mPresenter.loadFiles, and results come
 * back through the overridden show methods, which rebind the adapter and reset edit mode. fileList
 * holds the last loaded listing and selectedPaths the paths chosen in edit mode. selectedPaths is
 * handed to FileActionController once and is only cleared and refilled, never replaced. initView
 * must run bindViews before initEventAndData, because the adapters and the activity reference it
 * sets up are used by every loading and breadcrumb method.
 */
package cn.daltaro.zld.compression.unzip.ui.main.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.filepicker.FileManagerPresenter;

import cn.daltaro.zld.compression.unzip.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseFragment;
import cn.daltaro.zld.zip.zipcommonlib.core.event.UpdateSelectNumEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.PasswordDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.FileDetailPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.NavMorePopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.NavSortPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.OpMorePopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ComfirUnzipActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ZipFilePreviewAcivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.zip.ComfirZipActivity;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;
import cn.misatix.file.manager.ui.adapter.FileManagerAdapter;
import cn.misatix.file.manager.ui.adapter.FileManagerPathAdapter;
import cn.misatix.file.manager.widget.FileManagerOpView;

import com.blankj.utilcode.util.GsonUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xw.repo.XEditText;

import event.EventBus;

import app.config.ActivityNavigator;

import app.model.FilePathBean;

import app.filemanager2.AudioPlayUtils;
import app.filemanager2.FileActionController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import dialog.PermissionDialog;
import dialog.FileInfoDialog;
import dialog.InputDialog;

import app.callback.ExportContract;

import app.util3.FileIconHelper;
import util.FileNameUtils;
import app.util3.AndroidVersion;
import app.util3.DocumentFileResolver;
import app.archive2.CollectionUtils;
import app.util3.ToastUtils;
import app.util3.AppHelper;
import app.util3.AnalyticsHelper;
import com.blankj.utilcode.util.FileUtils;

public class FileManagerFragment extends BaseFragment<FileManagerPresenter> implements ExportContract.ExportView, View.OnClickListener {
    public static final String keyCurrentFolderPath = "key_current_folderpath";
    public static final String keyIsAddZip = "key_is_add_zip";
    public static final String keyIsShowSearch = "key_is_show_search";
    public BaseActivity activity;

    //导航栏
    public RelativeLayout navLayout;
    public TextView titleText;
    public RelativeLayout editNavLayout;
    public TextView cancelText;
    public TextView selectText;
    public TextView allSelectText;
    public RelativeLayout mainLayout;
    //面包屑
    public LinearLayout pathLayout;
    public RecyclerView pathRecycler;
    public FileManagerPathAdapter pathAdapter;
    //文件列表
    public RecyclerView fileRecycler;
    public FileManagerAdapter fileAdapter;
    public LinearLayout emptyLayout;
    public LinearLayout loadingLayout;
    public List<FileBean> fileList = new ArrayList<>();

    public FileManagerOpView opView;
    public PasswordDialog passwordDialog;
    public InputDialog newFolderDialog;
    public PermissionDialog permissionDialog;

    public BaseHitDialog hitDialog;
    public FileDetailPopup fileDetailPopup;
    public NavSortPopup navSortPopup;
    public NavMorePopup navMorePopup;
    public OpMorePopup opMorePopup;

    public Button zipButton;

    /**
     * When true, edit mode shows zipButton instead of opView, bindViews enters edit mode at once,
     * and canselResetView with a non-empty selection asks to leave the screen instead of
     * resetting.
     */
    public boolean isAddZip = false;
    /**
     * When true, dismissing the search overlay finishes the host activity instead of just hiding
     * the overlay.
     */
    public boolean isShowSearch = false;
    public XEditText searchEdit;
    public TextView searchHintText;
    public LinearLayout searchLayout;
    /**
     * Starts true and is cleared only in showSelectedFiles, so the search and more buttons ignore
     * taps until the first listing arrives.
     */
    public boolean isLoading = true;
    /**
     * Folder currently shown; initEventAndData falls back to the external storage root when it is
     * still empty, and the item click handler sets it before the storage access check.
     */
    public String currentPath;
    /**
     * Paths picked in edit mode, kept in step with the adapter's selection flags by singleSelec,
     * the select-all toggle and the item-more click.
     */
    public List<String> selectedPaths = new ArrayList<>();
    /**
     * Backing list of pathAdapter; rebuildPathNodes rewrites it in place and then notifies the
     * adapter, while addPathNode adds through the adapter.
     */
    public List<FilePathBean> pathNodes = new ArrayList<>();
    /**
     * Reused buffer for filter matches, cleared at the start of every filterFiles call.
     */
    public List<FileBean> searchResults = new ArrayList<>();
    /**
     * Starts at -1 until a sort option is picked, and is passed to every loadFiles call, so the
     * chosen order carries over when navigating to other folders.
     */
    public int sortType = -1;

    public static final int requestCodeOpenTree = 1001;

    /**
     * Set only by ensureStorageAccess when tree access is missing; onActivityResult reloads
     * currentPath only when it is non-null.
     */
    public View pendingView;

    public FileInfoDialog infoDialog;

    public static FileManagerFragment newInstance() {
        return new FileManagerFragment();
    }

    /**
     * Three cases decide what happens. With full access, or when no tree permission is needed, the
     * folder loads, a crumb is pushed and the selection is cleared. Otherwise a permission dialog
     * appears, built once and reused. Its confirm button opens the tree picker with
     * requestCodeOpenTree, and the result is handled in onActivityResult.
     */
    public final void checkStoragePermission() {
        if (AndroidVersion.hasFullAccess()) {
            loadDirectory(currentPath);
            addPathNode(FileNameUtils.getFileName(currentPath), currentPath);
            selectedPaths.clear();
        } else {
            if (AndroidVersion.needsTreePermission()) {
                if (permissionDialog == null) {
                    permissionDialog = new PermissionDialog(activity
                            , new PermissionDialog.PermissionListener() {
                        @Override
                        public void onConfirm() {
                            DocumentFileResolver.requestTreeAccess(FileManagerFragment.this.activity, requestCodeOpenTree);
                        }

                        @Override
                        public void onCancel() {
                            permissionDialog.dismiss2();
                        }
                    });
                }
                permissionDialog.show();
            } else {
                loadDirectory(currentPath);
                addPathNode(FileNameUtils.getFileName(currentPath), currentPath);
                selectedPaths.clear();
            }
        }

    }

    /**
     * b true creates a folder named by the input inside currentPath; b false renames path. A
     * rename prefills the name without its extension, and on confirm a file gets its old extension
     * back while a folder keeps the typed name. For example, renaming /x/report.pdf shows
     * "report", and typing "final" renames it to final.pdf.
     */
    public final void showNewFolderDialog(boolean b, String path) {
        if (newFolderDialog == null) {
            newFolderDialog = new InputDialog(activity, getString(R.string.dialog_title_newfolder), null, null);
        }
        final MyXeditText editText = newFolderDialog.getEditText();
        if (b) {
            newFolderDialog.setTitleText(getString(R.string.dialog_title_newfolder));
            editText.setHint(getString(R.string.edit_hit_def));
        } else {
            newFolderDialog.setTitleText(getString(R.string.dialog_title_rename));
            String name = new File(path).getName();
            editText.setText(FileNameUtils.removeExtension(name));
        }

        // The input filters come from AppHelper and are set on every show, because the dialog and
        // its edit text are reused between calls.
        editText.setFilters(AppHelper.createCommaFilters());
        // The listener is replaced on every show so that it captures this call's b and path rather
        // than those of an earlier call.
        newFolderDialog.setOnDialogClickListener(new InputDialog.InputDialogListener() {
            @Override
            public void onConfirm() {
                String txt = editText.getText().toString().trim();
                if (TextUtils.isEmpty(txt)) {
                    showToast(getString(R.string.toast_edit_empty));
                    return;
                }

                // Duplicates are checked against fileList, the loaded listing, not against the
                // disk. For a new folder, any entry with the same name blocks it. For a rename, an
                // entry with the resulting full name blocks it unless that entry has the same
                // path, so keeping the unchanged name passes.
                for (int i = 0; i < fileList.size(); i++) {
                    if (b) {

                        if (fileList.get(i).getName().equals(txt)) {
                            if (b) {
                                ToastUtils.showToast(getString(R.string.toast_foldername_repetition));
                            }
                            return;
                        }
                    } else {
                        if (fileList.get(i).getName().equals(new File(path).isDirectory() ? txt : withExtension(txt, path))) {
                            if (!path.equals(fileList.get(i).getPath())) {
                                ToastUtils.showToast(getString(R.string.toast_filename_repetition));
                                return;
                            }
                        }
                    }
                }

                // If creating or renaming fails, the method returns with no message and the dialog
                // stays open for another try.
                if (b) {
                    if (!FileUtils.createOrExistsDir(currentPath + File.separator + txt)) {
                        return;
                    }
                    showToast(getString(R.string.toast_new_folder));
                } else {
                    boolean renamed;
                    if (new File(path).isDirectory()) {
                        renamed = FileUtils.rename(path, txt);
                    } else {

                        renamed = FileUtils.rename(path, withExtension(txt, path));
                    }
                    if (!renamed) {
                        return;
                    }

                    showToast(getString(R.string.toast_rename_suc));
                }

                // After a success the dialog closes, the folder reloads to show the change, and
                // edit mode is left through canselResetView.
                newFolderDialog.dismissDialog();
                loadDirectory(currentPath);
                canselResetView();

            }

            @Override
            public void onCancel() {
                newFolderDialog.dismissDialog();
            }
        });
        newFolderDialog.showDialog();
    }

    /**
     * The popup is created once and anchored bottom-center. Each call rebinds it with the path,
     * the folder icon and the icon FileIconHelper picks for that path.
     */
    public final void showFileDetail(String path) {
        if (fileDetailPopup == null) {
            fileDetailPopup = new FileDetailPopup(activity);
            fileDetailPopup.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        fileDetailPopup.bindFile(path, R.mipmap.common_folder, FileIconHelper.getFileIconRes(path));
        fileDetailPopup.showPopupWindow();
    }

    /**
     * Confirming finishes the host activity. The listener is set again on each call, although the
     * dialog is built only once.
     */
    public final void showExitConfirm() {
        if (hitDialog == null) {
            hitDialog = new BaseHitDialog(activity, getString(R.string.dialog_hit_cancel), getString(R.string.cancel), getString(R.string.sure));
        }
        hitDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                hitDialog.dismiss();
                activity.finish();
            }

            @Override
            public void onCancel() {
                hitDialog.dismiss();
            }
        });
        hitDialog.show();
    }

    /**
     * The popup and its visible items are set up once. The parent FileFragment's menu icon is the
     * anchor when there is a parent fragment; otherwise navLayout is used.
     */
    public void showNavMoreMenu() {
        if (navMorePopup == null) {
            navMorePopup = new NavMorePopup(activity);
            navMorePopup.setPopupGravity(Gravity.END | Gravity.BOTTOM);
            navMorePopup.setBackground(0);
            navMorePopup.setSortVisible(true);
            navMorePopup.setNewFolderVisible(true);

        }

        navMorePopup.setListener(new NavMorePopup.MenuActionListener() {
            @Override
            public void onSortClick() {
                showSortMenu();
            }

            @Override
            public void onEditClick() {
                clickEditBtn();
            }

            @Override
            public void onNewFolderClick() {
                showNewFolderDialog(true, null);
            }
        });
        FileFragment fragment = (FileFragment) getParentFragment();
        if (fragment != null) {
            navMorePopup.showPopupWindow(fragment.iv_nav_menu);
        } else {
            navMorePopup.showPopupWindow(navLayout);
        }
    }

    /**
     * Each option sets an icon index and a sort code for the presenter: name uses 2 and 4, type 1
     * and 6, size 3 and 0, time 4 and 2. The icons start in the by-name state the first time the
     * popup is built.
     */
    public final void showSortMenu() {
        if (navSortPopup == null) {
            navSortPopup = new NavSortPopup(activity);
            navSortPopup.setPopupGravity(Gravity.START | Gravity.BOTTOM);
            navSortPopup.setBackground(0);
            navSortPopup.updateSortIcons(2);
        }
        navSortPopup.setListener(new NavSortPopup.SortListener() {
            @Override
            public void onSortByName() {
                navSortPopup.updateSortIcons(2);
                sortFiles(4);
            }

            @Override
            public void onSortByType() {
                navSortPopup.updateSortIcons(1);
                sortFiles(6);
            }

            @Override
            public void onSortBySize() {
                navSortPopup.updateSortIcons(3);
                sortFiles(0);
            }

            @Override
            public void onSortByTime() {
                navSortPopup.updateSortIcons(4);
                sortFiles(2);
            }
        });
        FileFragment fragment = (FileFragment) getParentFragment();
        if (fragment != null) {
            navSortPopup.showPopupWindow(fragment.iv_nav_menu);
        } else {
            navSortPopup.showPopupWindow(navLayout);
        }
    }

    /**
     * The dialog is created once and reused; the third argument is always the empty string here.
     */
    public void showFileInfoDialog(FileBean fileBean) {
        if (infoDialog == null) {
            infoDialog = new FileInfoDialog(activity);
        }

        infoDialog.showInfo(fileBean.getName()
                , fileBean.getPath(), "");
    }

    /**
     * sortType is stored before the null check, so a later load uses the new order even when the
     * adapter does not exist yet. The adapter's current data is what gets sorted, which may be the
     * search results rather than fileList, and the sorted list replaces the shown data.
     */
    public void sortFiles(int type) {
        sortType = type;
        BaseQuickAdapter baseQuickAdapter = fileAdapter;
        if (baseQuickAdapter == null) {
            return;
        }
        List<FileBean> fileBeans = baseQuickAdapter.getData();
        baseQuickAdapter.setNewData(mPresenter.sortFileList(fileBeans, sortType));

    }

    /**
     * In add-zip mode with a selection, this asks whether to leave the screen and changes nothing
     * else. Otherwise it restores the normal nav bar, hides the operation and zip controls, clears
     * the selection in the adapter, in fileList and in selectedPaths, shows the full fileList
     * again, empties the search box and tells a parent FileFragment that edit mode ended.
     */
    public void canselResetView() {
        if (isAddZip) {
            List<String> paths = selectedPaths;
            if (!CollectionUtils.isEmpty(paths)) {
                showExitConfirm();
                return;
            }
        }
        navLayout.setVisibility(View.VISIBLE);
        editNavLayout.setVisibility(View.GONE);
        opView.setVisibility(View.GONE);
        selectText.setText("");
        fileAdapter.setEditMode(false);
        allSelectText.setText(getString(R.string.all_select));
        fileAdapter.clearSelection();
        selectedPaths.clear();
        zipButton.setVisibility(View.GONE);
        fileAdapter.setList(fileList);
        fileRecycler.setVisibility(View.VISIBLE);
        searchEdit.setText("");
        clearSelection();
        activity.hideSoftInput(searchEdit);


        Fragment fragment = getParentFragment();
        if (fragment instanceof FileFragment) {
            ((FileFragment) fragment).exitEditModeAndRefreshCoupon();
        }


    }

    /**
     * Enters multi-select mode. Add-zip mode shows zipButton, other modes show opView. The search
     * overlay and keyboard are closed, and a parent FileFragment is told so its own UI can follow.
     */
    public void clickEditBtn() {
        navLayout.setVisibility(View.GONE);
        editNavLayout.setVisibility(View.VISIBLE);
        fileAdapter.setEditMode(true);
        selectText.setText(getString(R.string.please_select_file));
        if (isAddZip) {
            zipButton.setVisibility(View.VISIBLE);
        } else {
            opView.setVisibility(View.VISIBLE);
        }
        searchLayout.setVisibility(View.GONE);
        activity.hideSoftInput(searchEdit);

        // 通知父Fragment进入编辑模式
        Fragment fragment = getParentFragment();
        if (fragment instanceof FileFragment) {
            ((FileFragment) fragment).clickEditBtn();
        }
    }

    /**
     * The presenter's callback for a finished load. It replaces the fileList reference, so later
     * filterFiles and clearSelection calls work on the new listing. It clears isLoading and shows
     * the empty view only when the listing is null or empty.
     */
    @Override
    public void showSelectedFiles(List<FileBean> fileBeans) {
        isLoading = false;
        loadingLayout.setVisibility(View.GONE);
        this.fileList = fileBeans;
        fileAdapter.setList(fileBeans);
        if (CollectionUtils.isEmpty(fileBeans)) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * selectedPaths is rebuilt from the adapter's own list of selected paths rather than from
     * fileList.
     */
    public void selectAll() {
        fileAdapter.selectAll();
        selectedPaths.clear();
        selectedPaths.addAll(fileAdapter.getSelectedPaths());
    }

    /**
     * Clears both the adapter's flags and selectedPaths so the two stay consistent.
     */
    public void deselectAll() {
        fileAdapter.deselectAll();
        selectedPaths.clear();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_file_manager;
    }

    /**
     * On a first start with no path, it opens the external storage root with a single home_sd
     * crumb. When a path is already set, it rebuilds the whole crumb trail from that path and
     * loads it directly.
     */
    @Override
    public void initEventAndData() {
        if (TextUtils.isEmpty(currentPath)) {
            currentPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            loadDirectory(currentPath);
            addPathNode(getString(R.string.home_sd), currentPath);

        } else {
            rebuildPathNodes(currentPath);
            mPresenter.loadFiles(new File(currentPath + File.separator), sortType);
        }
    }

    /**
     * Sets up the horizontal breadcrumb list and the vertical file list with all their click
     * handlers. Both adapters are built here, so nothing that touches pathAdapter or fileAdapter
     * may run before this.
     */
    public final void initRecycleView() {
        pathRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        pathAdapter = new FileManagerPathAdapter(R.layout.item_filemanger_title_holder, pathNodes);
        pathRecycler.setAdapter(pathAdapter);
        pathAdapter.setOnItemClickListener((adapter, view, position) -> {
            //路径最后无需点击
            if (position == adapter.getItemCount() - 1) return;
            //取消编辑模式
            exitEditMode();
            //改变当前路径
            loadDirectory(pathAdapter.getItem(position).getPath());
            //尾部路径清空
            int size = adapter.getItemCount() - position - 1;
            // Removes every crumb after the tapped one. For example, with four crumbs and position
            // 1 tapped, size is 4 - 1 - 1 = 2, so two are removed and crumbs 0 and 1 remain.
            // Tapping the last crumb returns early above.
            for (int i = 0; i < size; i++) {
                pathAdapter.removeLastPathItem();
            }
        });

        // The adapter starts on the fileList object; setList later swaps in fileList, search
        // results or a fresh listing. The footer spacer view is added once here.
        fileAdapter = new FileManagerAdapter(fileList);
        fileAdapter.addFooterView(AppHelper.createDefaultSpacerView(activity));
        fileRecycler.setLayoutManager(new LinearLayoutManager(activity));
        fileRecycler.setAdapter(fileAdapter);
        // Only rows of view type 2 are handled by file type, and rows of view type 5 always go to
        // openMedia with mode 1. In edit mode a type-2 tap toggles selection for folders and files
        // alike. Outside edit mode, a folder opens in place and a file opens according to its
        // type.
        fileAdapter.setOnItemClickListener((adapter, view, position) -> {
            FileBean fileBean = (FileBean) adapter.getItem(position);

            int itemViewType = adapter.getItemViewType(position);
            if (itemViewType == 2) {

                if ("directory".equals(fileBean.getFileType())) {

                    if (fileAdapter.isEditMode()) {
                        singleSelec(fileBean, position);

                    } else {
                        // currentPath is set before the access check because ensureStorageAccess
                        // and onActivityResult load currentPath rather than a passed path.
                        currentPath = fileBean.getPath();

                        // Folders flagged by AppHelper.isInaccessibleAndroidDataPath go through
                        // ensureStorageAccess; any other folder loads at once, with a new crumb
                        // and a cleared selection.
                        if (AppHelper.isInaccessibleAndroidDataPath(currentPath)) {
                            ensureStorageAccess(view);
                        } else {
                            loadDirectory(currentPath);
                            addPathNode(fileBean.getName(), fileBean.getPath());
                            selectedPaths.clear();
                        }
                    }


                } else {
                    if (fileAdapter.isEditMode()) {
                        singleSelec(fileBean, position);
                    } else {
                        // An analytics event records the extension of every file opened outside
                        // edit mode, before the type check.
                        AnalyticsHelper.onEvent(activity,"Um_Event_FilePreview","Um_Key_FileInfo",
                                FileUtils.getFileExtension(fileBean.getPath()));
                        // Archives go to the presenter along with the confirm-unzip activity's
                        // class name. Audio, image and video each use their own helper, and any
                        // other type falls back to AndroidVersion.openFile.
                        if ("archive".equals(fileBean.getFileType())) {
                            mPresenter.openArchive(fileBean.getPath(), ComfirUnzipActivity.class.getName());
                        } else if ("audio".equals(fileBean.getFileType())) {
                            AudioPlayUtils.play(activity, fileBean);
                        } else if ("image".equals(fileBean.getFileType())) {
                            AndroidVersion.openImage(activity, fileBean, 111);
                        } else if ("video".equals(fileBean.getFileType())) {
                            ActivityNavigator.openMedia(activity,fileBean.getPath(),1);
                        } else {
                            AndroidVersion.openFile(activity, new File(fileBean.getPath()));
                        }
                    }

                }
            } else if (itemViewType == 5) {
                ActivityNavigator.openMedia(activity, fileBean.getPath(), 1);
            }
        });

        // A long press only switches into edit mode; it does not select the pressed row. It
        // returns false, leaving the event unconsumed.
        fileAdapter.setOnItemLongClickListener((adapter, view, position) -> {

            if (!fileAdapter.isEditMode()) {
                clickEditBtn();
            }

            return false;
        });
        // The check icon toggles the row like a normal tap in edit mode. The more icon enters edit
        // mode if needed and makes the tapped row the only selection, replacing selectedPaths with
        // its single path.
        fileAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            FileBean fileBean = fileAdapter.getItem(position);

            if (view.getId() == R.id.iv_file_selec) {
                singleSelec(fileBean, position);

            } else if (view.getId() == R.id.iv_item_more) {

                if (!fileAdapter.isEditMode()) {
                    clickEditBtn();
                }

                fileAdapter.setSelectedPosition(position);
                selectedPaths.clear();
                selectedPaths.add(fileBean.getPath());
            }
        });
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // The cast requires the host to be a BaseActivity. Every dialog, popup and keyboard call
        // in this class uses this field, so it has to be set before bindViews.
        activity = (BaseActivity) getActivity();
        bindViews(view);
    }

    /**
     * Flips the bean's flag and redraws that row, then adds or removes its path by value. The
     * counter text and an UpdateSelectNumEvent both carry the new count. For example, with two
     * paths selected, tapping an unselected row makes both show 3.
     */
    public final void singleSelec(FileBean fileBean, int position) {
        boolean b = fileBean.isSelect();
        fileBean.setSelect(!b);
        fileAdapter.updateItem(position, fileBean);
        if (b) {
            selectedPaths.remove(fileBean.getPath());
        } else {
            selectedPaths.add(fileBean.getPath());
        }
        selectText.setText(getString(R.string.select_length, selectedPaths.size() + ""));
        EventBus.getInstance().post(new UpdateSelectNumEvent(selectedPaths.size()));
    }

    /**
     * The presenter is created only when none was set before.
     */
    @Override
    public void inject() {
        if (mPresenter == null) {
            mPresenter = new FileManagerPresenter();
        }
    }

    /**
     * A lighter reset than canselResetView, used when a breadcrumb is tapped. It never asks to
     * exit, never restores the list and never notifies the parent. In add-zip mode it leaves the
     * edit nav bar showing.
     */
    public final void exitEditMode() {
        if (!isAddZip) {
            navLayout.setVisibility(View.VISIBLE);
            editNavLayout.setVisibility(View.GONE);
        }
        opView.setVisibility(View.GONE);
        selectText.setText("");
        allSelectText.setText(getString(R.string.all_select));
        fileAdapter.exitEditMode();
        selectedPaths.clear();
        zipButton.setVisibility(View.GONE);

        activity.hideSoftInput(searchEdit);
    }

    /**
     * Clears the flags on the fileList beans themselves and rebinds the adapter to fileList. Any
     * search results shown at that point are replaced.
     */
    public final void clearSelection() {
        for (FileBean fileBean : fileList) {
            fileBean.setSelect(false);
        }
        fileAdapter.setList(fileList);
    }

    /**
     * The trailing separator is appended before the File is built. Crumbs are not touched here:
     * callers push a node when going deeper, or trim the trail when a crumb is tapped.
     */
    public void loadDirectory(String path) {
        currentPath = path;
        mPresenter.loadFiles(new File(currentPath + File.separator), sortType);
    }

    /**
     * All views are looked up first, because initRecycleView, FileActionController and the search
     * listeners below use them. Add-zip mode enters edit mode right after wiring, so the zip
     * button is visible from the start.
     */
    public final void bindViews(View view) {
        navLayout = view.findViewById(R.id.rl_nav);
        titleText = view.findViewById(R.id.tv_navigation_bar_title);
        editNavLayout = view.findViewById(R.id.rl_nav_edit);
        cancelText = view.findViewById(R.id.tv_nav_cansel);
        selectText = view.findViewById(R.id.tv_nav_selec_text);
        allSelectText = view.findViewById(R.id.tv_nav_allselec);
        mainLayout = view.findViewById(R.id.rl_main);
        pathLayout = view.findViewById(R.id.ll_path);
        pathRecycler = view.findViewById(R.id.recycler_view_path);
        fileRecycler = view.findViewById(R.id.recycler_view_file);
        opView = view.findViewById(R.id.fileManagerOpView);
        emptyLayout = view.findViewById(R.id.ll_empty);
        loadingLayout = view.findViewById(R.id.ll_loading);
        zipButton = view.findViewById(R.id.btn_zip);
        searchEdit = view.findViewById(R.id.et_search);
        searchLayout = view.findViewById(R.id.ll_search);
        view.findViewById(R.id.iv_nav_back).setOnClickListener(this);
        view.findViewById(R.id.iv_nav_search).setOnClickListener(this);
        view.findViewById(R.id.iv_nav_more).setOnClickListener(this);
        view.findViewById(R.id.tv_nav_cansel).setOnClickListener(this);
        view.findViewById(R.id.tv_nav_allselec).setOnClickListener(this);
        view.findViewById(R.id.btn_zip).setOnClickListener(this);
        view.findViewById(R.id.tv_dismiss).setOnClickListener(this);
        view.findViewById(R.id.ll_search).setOnClickListener(this);
        initRecycleView();

        // Copy, move and delete are passed to the presenter. Rename makes no presenter call here;
        // it only reloads currentPath and resets edit mode. The controller receives the
        // selectedPaths object itself.
        FileActionController.create().init(activity, opView, selectedPaths, new FileActionController.FileOpCallback() {
            @Override
            public void onCopied(List<String> oldPaths, String nemme) {
                mPresenter.copyFiles(oldPaths, nemme);
            }

            @Override
            public void onMoved(List<String> paths, String newPath) {
                mPresenter.moveFiles(paths, newPath);
            }

            @Override
            public void onDeleted(List<String> paths) {
                mPresenter.deleteFiles(paths);
            }

            @Override
            public void onRenamed(String txt) {
                loadDirectory(currentPath);
                canselResetView();
            }
        }, "\u624b\u673a\u5b58\u50a8");

        if (isAddZip) {
            clickEditBtn();
        }

        // The keyboard search action filters with the trimmed text and closes the keyboard only
        // when that text is non-empty, and it returns true either way. Other actions return false
        // so the default handling still runs.
        searchEdit.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                if (!TextUtils.isEmpty(searchEdit.getTextTrimmed())) {
                    filterFiles(searchEdit.getTextTrimmed());
                    activity.hideSoftInput(searchEdit);
                }
                return true;
            }
            return false;
        });
        searchEdit.setOnXTextChangeListener(new XEditText.OnXTextChangeListener() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each text change filters again with the raw text, so the list follows typing,
                // and clearing the box restores the full fileList.
                filterFiles(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * A null result intent is ignored. For the tree picker, only the read and write grant bits are
     * kept from the returned flags, because takePersistableUriPermission accepts only those. The
     * folder reloads only when pendingView shows the request started from ensureStorageAccess.
     */
    @Override
    @SuppressLint("WrongConstant")
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data == null) return;

        if (requestCode == requestCodeOpenTree) {
            Uri uri = data.getData();
            if (uri != null) {
                int flags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                activity.getContentResolver().takePersistableUriPermission(uri, flags);

                if (pendingView != null) {
                    loadDirectory(currentPath);
                    addPathNode(FileNameUtils.getFileName(currentPath), currentPath);
                    selectedPaths.clear();
                }
            }
        }

    }

    /**
     * With tree access already granted, the folder loads at once with a crumb and a cleared
     * selection. Otherwise the view is remembered in pendingView and checkStoragePermission
     * decides whether to show the permission dialog.
     */
    public final void ensureStorageAccess(View view) {
        if (DocumentFileResolver.hasTreeAccess(activity)) {
            loadDirectory(currentPath);
            addPathNode(FileNameUtils.getFileName(currentPath), currentPath);
            selectedPaths.clear();
        } else {
            pendingView = view;
            checkStoragePermission();
        }
    }

    /**
     * Time of the last accepted click, used by onClick to drop repeat taps.
     */
    public long lastClickTime = 0L;

    /**
     * Taps less than 300 ms after the last accepted one are dropped, and they do not move
     * lastClickTime. For example, with clicks at 1000, 1200 and 1350 ms, the second is dropped and
     * the third is accepted, because it is 350 ms after 1000.
     */
    @Override
    public void onClick(View view) {
        long currentTime = System.currentTimeMillis();
        long timeDiff = currentTime - lastClickTime;

        if (timeDiff < 300) {
            return;
        }
        lastClickTime = System.currentTimeMillis();

        int id = view.getId();
        if (id == R.id.iv_nav_back) {
            //返回
            activity.finish();

        } else if (id == R.id.iv_nav_search) {
            // Search opens only after the first listing has arrived, so filterFiles always has a
            // loaded fileList to search.
            if (isLoading) return;
            searchLayout.setBackgroundResource(R.color.color_88000000);
            searchLayout.setVisibility(View.VISIBLE);
            searchEdit.setFocusable(true);
            searchEdit.requestFocus();
            //打开软键盘
            searchEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The keyboard opens 100 ms after the focus request. The dimmed overlay
                    // becomes clickable only then, so a tap on it afterwards dismisses the search.
                    activity.showSoftInput(searchEdit);
                    searchLayout.setClickable(true);
                }
            }, 100);
        } else if (id == R.id.iv_nav_more) {
            //加载中不响应
            if (isLoading) return;
            //弹出菜单
            showNavMoreMenu();

        } else if (id == R.id.tv_nav_cansel) {
            //单击后退出编辑模式
            canselResetView();
        } else if (id == R.id.tv_nav_allselec) {
            // 单击选择/不选择全部文件
            if (fileAdapter.isAllSelected()) {
                fileAdapter.deselectAll();
                allSelectText.setText(getString(R.string.all_select));
            } else {
                fileAdapter.selectAll();
                allSelectText.setText(getString(R.string.all_not_select));
            }
            // After the toggle, selectedPaths is rebuilt from the adapter and the counter is
            // updated. Selecting all in a folder of five files shows 5; deselecting all shows 0.
            selectedPaths.clear();
            selectedPaths.addAll(fileAdapter.getSelectedPaths());
            selectText.setText(getString(R.string.select_length, "" + selectedPaths.size()));

        } else if (id == R.id.btn_zip) {
            // At least one path must be selected. The list goes to the zip confirm screen as a
            // JSON string under key_zip_path.
            if (CollectionUtils.isEmpty(selectedPaths)) {
                showToast(getString(R.string.toast_select_file_zip));
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("key_zip_path", GsonUtils.toJson(selectedPaths));
            startActivity(ComfirZipActivity.class, bundle);
        } else if (id == R.id.tv_dismiss || id == R.id.ll_search) {
            // When the screen was opened just for searching, dismissing closes the whole activity.
            // Otherwise the overlay hides, and the box is cleared and filtered with the empty
            // string, which brings back fileList.
            if (isShowSearch) {
                activity.finish();
            } else {
                searchLayout.setVisibility(View.GONE);
                fileRecycler.setVisibility(View.VISIBLE);
                searchEdit.setText("");
                filterFiles("");
                activity.hideSoftInput(searchEdit);
            }

        }
    }

    /**
     * Reloads only when the adapter has no data, so an existing listing and its selection are not
     * disturbed.
     */
    public void refreshData() {
        if (CollectionUtils.isEmpty(fileAdapter.getData())) {
            mPresenter.loadFiles(new File(currentPath + File.separator), sortType);
        }
    }

    /**
     * Each copied path gets media-scanner broadcasts. Edit mode is reset and the crumbs are
     * rebuilt from currentPath, and the reload runs 100 ms later through a runnable posted on
     * navLayout.
     */
    @Override
    public void showCopyFiles(List<String> list) {
        for (String path :
                list) {
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_STARTED,
                    Uri.fromFile(new File(path))));
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(new File(path))));
        }
        canselResetView();

        rebuildPathNodes(currentPath);

        // 延迟重新加载
        navLayout.postDelayed(() -> reloadAfterCopy(), 100);
    }

    /**
     * After a delete, the folder reloads at once, with no scanner broadcasts.
     */
    @Override
    public void showDelFile() {
        canselResetView();
        mPresenter.loadFiles(new File(currentPath + File.separator), sortType);

    }

    /**
     * Works like showCopyFiles but keeps the current crumb trail.
     */
    @Override
    public void showMoveFiles(List<String> list) {
        for (String path :
                list) {
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_STARTED,
                    Uri.fromFile(new File(path))));
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(new File(path))));
        }
        canselResetView();

        // 延迟重新加载
        navLayout.postDelayed(() -> reloadAfterMove(), 100);
    }

    @Override
    public void showNeedPsd(String path) {
        showPsdDialog(path);
    }

    /**
     * The reused dialog is cleared on every show, so a password typed earlier does not carry over.
     * On confirm the password is read from the edit text rather than from the str argument. An
     * empty value keeps the dialog open; otherwise the dialog closes and the presenter retries the
     * archive with the password.
     */
    public final void showPsdDialog(String path) {
        if (passwordDialog == null) {
            passwordDialog = new PasswordDialog(activity);
        }
        final MyXeditText editText = passwordDialog.getEditText();
        editText.setText("");
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
        editText.setShowPwd(true);
        passwordDialog.setOnPasswordListener(new PasswordDialog.OnPasswordListener() {
            @Override
            public void onCancel() {
                passwordDialog.dismissDialog();
            }

            @Override
            public void onConfirm(String str) {
                String txt = editText.getText().toString().trim();
                if (TextUtils.isEmpty(txt)) {
                    showToast(getString(R.string.toast_password_empty));
                    return;
                }
                passwordDialog.dismissDialog();
                mPresenter.openArchiveWithPassword(path, txt);
            }
        });
        passwordDialog.showDialog();
    }

    /**
     * Opens the archive preview with the archive path, the temporary unzip folder and whether a
     * password was needed, under the keys that screen reads.
     */
    @Override
    public void showTmpUnZipSuc(String zipfilePath, String unZipPath, boolean inputPsd) {
        Bundle bundle = new Bundle();
        bundle.putString("key_unzip_path", zipfilePath);
        bundle.putString("key_tmp_unzip_path", unZipPath);
        bundle.putBoolean("key_is_need_psd", inputPsd);
        startActivity(ZipFilePreviewAcivity.class, bundle);
    }

    /**
     * A non-empty query does a case-insensitive substring match on the names of fileList rows of
     * item type 2 or 5, and other rows are skipped. For example, "DOC" matches "mydocs.txt". The
     * overlay turns transparent and unclickable so the results can be tapped. An empty query
     * restores fileList and the dimmed, clickable overlay.
     */
    public final void filterFiles(String query) {
        searchResults.clear();
        if (!TextUtils.isEmpty(query)) {
            searchLayout.setBackgroundResource(R.color.transparent);
            searchLayout.setClickable(false);
            for (FileBean tmp : fileList) {
                //只在文件项中搜索
                if (tmp.getItemType() == 2 || tmp.getItemType() == 5) {
                    if (tmp.getName().toLowerCase().contains(query.toLowerCase())) {
                        searchResults.add(tmp);
                    }
                } else {
                    continue;
                }
            }
            //更新文件列表适配器的数据源
            fileAdapter.setList(searchResults);
            if (CollectionUtils.isEmpty(searchResults)) {
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.GONE);
            }
        } else {
            searchLayout.setBackgroundResource(R.color.color_88000000);
            searchLayout.setClickable(true);
            //搜索为空时列表回复原来的数据
            fileAdapter.setList(fileList);
            if (CollectionUtils.isEmpty(fileList)) {
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void updateCouponFloatViewShowState(boolean show) {
        super.updateCouponFloatViewShowState(show);
    }


    /**
     * 添加节点到面包屑
     */
    public final void addPathNode(String name, String path) {
        // Appends one crumb without removing any, so each call moves the trail one level deeper.
        // The list then scrolls to the end so the newest crumb is visible.
        FilePathBean pathItem = new FilePathBean();
        pathItem.setNameState(name);
        pathItem.setPath(path);
        pathAdapter.addPathItem(pathItem);
        //列表滚动到最后
        pathRecycler.smoothScrollToPosition(pathAdapter.getItemCount());
    }

    /**
     * 重置面包屑
     */
    public final void rebuildPathNodes(String path) {
        // Walks up from path, putting each level in front, until a parent is missing or the
        // filesystem root is reached; the root itself never becomes a crumb. Everything up to and
        // including the external storage root is then replaced by one home_sd crumb. With
        // /storage/emulated/0 as that root, /storage/emulated/0/Download/a first gives storage,
        // emulated, 0, Download, a. If FilePathBean equality matches the 0 node, the result is
        // home_sd, Download, a.
        pathNodes.clear();
        File file = new File(path);
        while (file.getParentFile() != null && file.getParentFile().exists()) {
            FilePathBean pathItem = new FilePathBean();
            pathItem.setNameState(file.getName());
            pathItem.setPath(file.getPath());
            file.getName();
            pathNodes.add(0, pathItem);
            file = file.getParentFile();
        }
        String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        FilePathBean sdcardItem = new FilePathBean();
        sdcardItem.setNameState(getString(R.string.home_sd));
        sdcardItem.setPath(sdcardPath);
        // Found only through FilePathBean equality with a fresh item. When nothing matches, index is
        // -1, nothing is removed and home_sd is simply put in front.
        int index = pathNodes.indexOf(sdcardItem);
        for (int k = 0; k <= index; k++) {
            pathNodes.remove(0);
        }
        pathNodes.add(0, sdcardItem);
        pathAdapter.notifyDataSetChanged();
    }


    /**
     * Adds the extension of path to name when path has one. For example, "final" with
     * /x/report.pdf gives final.pdf, and with /x/README it stays "final".
     */
    private static String withExtension(String name, String path) {
        String ext = FileNameUtils.getExtension(path);
        return TextUtils.isEmpty(ext) ? name : name + "." + ext;
    }

    /**
     * Runs from the runnable posted in showCopyFiles and reloads currentPath with the current sort
     * order.
     */
    private void reloadAfterCopy() {
        mPresenter.loadFiles(new File(currentPath + File.separator), sortType);
    }

    /**
     * Runs from the runnable posted in showMoveFiles and reloads currentPath with the current sort
     * order.
     */
    private void reloadAfterMove() {
        mPresenter.loadFiles(new File(currentPath + File.separator), sortType);
    }


    public final void reserved() {
    }
}

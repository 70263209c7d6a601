/*
 * Lists the files of one source chosen by the launch extras, loads them through
 * ZipFileOperationPresenter and shows them in a RecyclerView with search, multi-select, batch
 * copy, move, delete and rename, and a zip button. initEventAndData reads sourceOfJump and
 * isAddZip, so readIntentExtras (called from initData) must have run before it. The presenter
 * answers through the BatchView callbacks: showFiles for a load, showCopyFiles, showMoveFiles and
 * showDelFile after batch work, and showNeedPsd or showTmpUnZipSuc when an archive is previewed.
 * fileList holds the full list, searchResults holds the filtered view, and selectedPaths is the
 * selection that FileActionController and the zip button both use.
 */
package cn.misatix.file.manager.ui.activity;

import android.content.Intent;
import app.util3.AppHelper;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.PasswordDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.NavMorePopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.NavSortPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.OpMorePopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ZipFilePreviewAcivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.zip.ComfirZipActivity;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;
import cn.misatix.file.manager.R;
import cn.misatix.file.manager.ui.adapter.FileManagerAdapter;
import cn.misatix.file.manager.widget.FileManagerOpView;

import com.blankj.utilcode.util.FileUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xw.repo.XEditText;

import app.callback.BatchOpContract;

import app.dialog.AuditionDialog;

import app.filemanager2.AudioPlayUtils;
import app.filemanager2.FileActionController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import presenter.BasePresenter;

import app.config.ActivityNavigator;

import app.filepicker.ZipFileOperationPresenter;

import app.config2.ConfigPrefs;

import app.util3.AnalyticsHelper;
import app.archive2.CollectionUtils;
import app.util3.AndroidVersion;
import com.blankj.utilcode.util.GsonUtils;

public class FileListActivity extends BaseActivity<ZipFileOperationPresenter> implements BatchOpContract.BatchView, View.OnClickListener {
    /**
     * Extra keys written by createArguments and read by readIntentExtras.
     */
    public static final String KEY_SOURCE_OF_JUMP = "key_source_of_jump";
    public static final String KEY_IS_ADD_ZIP = "key_is_add_zip";
    public ImageView ivNavBack;
    public TextView tvTitle;
    public RelativeLayout rlNav;
    /**
     * Stays true until the first showFiles; while it is true the more and search buttons do
     * nothing.
     */
    public boolean isLoading = true;
    public TextView tvNavCancel;
    public TextView tvNavSelectText;
    public TextView tvNavAllSelect;
    public LinearLayout llHitLongClick;
    public TextView tvLoadingHit;
    public RelativeLayout rlNavEdit;
    /**
     * Only 4, 11 and 6 get a title and a load; any other value leaves the list unloaded.
     */
    public int sourceOfJump = 0;
    /**
     * In this mode multi-select starts at once, the zip button replaces the operation bar, and
     * leaving with a selection asks for confirmation first.
     */
    public boolean isAddZip = false;
    public RecyclerView recyclerView;
    public XEditText etSearch;
    public TextView tvEmptyHit;
    public TextView tvTip;
    /**
     * showFiles replaces this reference with the presenter's list, so the adapter and filterFiles
     * always work on the latest load.
     */
    public List<FileBean> fileList = new ArrayList();
    public FileManagerOpView fileManagerOpView;
    public FileManagerAdapter fileAdapter;
    public RelativeLayout rlMain;
    public NavSortPopup navSortPopup;
    public LinearLayout llEmpty;
    public OpMorePopup opMorePopup;
    /**
     * The same instance is given to FileActionController.init, so it is only cleared and refilled,
     * never reassigned.
     */
    public List<String> selectedPaths = new ArrayList();
    public List<FileBean> searchResults = new ArrayList();
    public String sourceName = "";
    public ImageView ivEmptyIcon;
    public LinearLayout llSearch;
    /**
     * Time of the last accepted onClick, used to drop clicks less than 300 ms apart.
     */
    public long lastClickTime = 0;
    public LinearLayout llLoading;
    public ImageView ivLoadingIcon;
    public Button btnZip;
    public NavMorePopup navMorePopup;
    public AuditionDialog fileActionHelper;
    public PasswordDialog passwordDialog;
    public BaseHitDialog cancelDialog;

    /**
     * In edit mode a tap on a view type 2 row only toggles its selection. Outside edit mode
     * directories do nothing and files open by type: archives go to the presenter's download
     * check, images and videos to their previews, audio to the player, and any other type plays as
     * audio for source 11 or opens with the system otherwise. View type 5 rows always open the
     * video preview.
     */
    private void onFileItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        FileBean fileBean = (FileBean) baseQuickAdapter.getItem(position);
        int itemViewType = baseQuickAdapter.getItemViewType(position);
        if (itemViewType == 2) {
            if (fileBean.getFileType() == "directory") {
                if (fileAdapter.isEditMode()) {
                    toggleSelect(fileBean, position);
                }
            } else if (fileAdapter.isEditMode()) {
                toggleSelect(fileBean, position);
            } else {
                // Logs the file extension before any preview opens.
                AnalyticsHelper.onEvent(this, "Um_Event_FilePreview", "Um_Key_FileInfo", FileUtils.getFileExtension(fileBean.getPath()));
                if (fileBean.getFileType() == "archive") {
                    presenter.showDownloadDialogChecked(fileBean.getPath(), sourceName);
                } else if (fileBean.getFileType() == "image") {
                    ActivityNavigator.openImagePreview(this, fileBean.getPath(), 1);
                } else if (fileBean.getFileType() == "video") {
                    ActivityNavigator.openVideoPreview(this, fileBean.getPath(), 1);
                } else if (fileBean.getFileType() == "audio") {
                    AudioPlayUtils.play(this, fileBean);
                } else if (sourceOfJump == 11) {
                    AudioPlayUtils.play(this, fileBean);
                } else {
                    AndroidVersion.openFile(this, new File(fileBean.getPath()));
                }
            }
        } else if (itemViewType == 5) {
            ActivityNavigator.openVideoPreview(this, fileBean.getPath(), 1);
        }
    }

    /**
     * Enters multi-select unless it is already active, and returns false either way.
     */
    private boolean onFileItemLongClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        if (fileAdapter.isEditMode()) {
            return false;
        }
        FileListActivity.enterMultiSelectFromMore(this);
        return false;
    }

    /**
     * These static accessors let the anonymous callbacks reach private state; they return the
     * presenter as BasePresenter, so callers cast it back to ZipFileOperationPresenter.
     */
    public static BasePresenter getDeletePresenter(FileListActivity fileListActivity) {
        return fileListActivity.presenter;
    }

    public static BasePresenter getCopyPresenter(FileListActivity fileListActivity) {
        return fileListActivity.presenter;
    }

    public static void openSortPopup(FileListActivity fileListActivity) {
        fileListActivity.showSortPopup();
    }

    public static NavSortPopup getSortPopup(FileListActivity fileListActivity) {
        return fileListActivity.navSortPopup;
    }

    public static BasePresenter getMovePresenter(FileListActivity fileListActivity) {
        return fileListActivity.presenter;
    }

    public static void reloadFileList(FileListActivity fileListActivity) {
        fileListActivity.loadFileList();
    }

    public static void exitSelectModeAfterCallback(FileListActivity fileListActivity) {
        fileListActivity.exitMultiSelect();
    }

    private boolean onSearchEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Other editor actions fall through to default handling. A blank trimmed query still
        // consumes the action but leaves the list as it is.
        if (actionId != EditorInfo.IME_ACTION_SEARCH) {
            return false;
        }
        // The keyboard is hidden only when a non-blank query was run.
        if (!TextUtils.isEmpty(etSearch.getTextTrimmed())) {
            FileListActivity.filterFilesFromText(this, etSearch.getTextTrimmed());
            hideSoftInput(etSearch);
        }
        return true;
    }

    public static void filterFilesFromText(FileListActivity fileListActivity, String query) {
        fileListActivity.filterFiles(query);
    }

    private void onCopyFinished() {
        loadFileList();
    }

    public static PasswordDialog getPasswordDialog(FileListActivity fileListActivity) {
        return fileListActivity.passwordDialog;
    }

    public static BasePresenter getPresenter(FileListActivity fileListActivity) {
        return fileListActivity.presenter;
    }

    public static BaseHitDialog getCancelDialog(FileListActivity fileListActivity) {
        return fileListActivity.cancelDialog;
    }

    private void onMoveFinished() {
        loadFileList();
    }

    public static void enterMultiSelectFromMore(FileListActivity fileListActivity) {
        fileListActivity.enterMultiSelect();
    }

    /**
     * Builds the extras bundle that readIntentExtras expects when this activity is launched.
     */
    public static Bundle createArguments(int sourceType, boolean isAddZip) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_SOURCE_OF_JUMP, sourceType);
        bundle.putBoolean(KEY_IS_ADD_ZIP, isAddZip);
        return bundle;
    }

    /**
     * The popup is created once and reused, but its listener is replaced on every call. Each sort
     * choice only passes a code to updateSortIcons: name 1, time 2, size 3, type 4.
     */
    public final void showSortPopup() {
        if (navSortPopup == null) {
            navSortPopup = new NavSortPopup(context);
            // The background colour 0 is transparent.
            navSortPopup.setPopupGravity(Gravity.BOTTOM | Gravity.RIGHT);
            navSortPopup.setBackgroundColor(0);
        }
        navSortPopup.setListener(new NavSortPopup.SortListener() {
            @Override
            public void onSortByTime() {
                FileListActivity.this.navSortPopup.updateSortIcons(2);
            }

            @Override
            public void onSortByName() {
                FileListActivity.this.navSortPopup.updateSortIcons(1);
            }

            @Override
            public void onSortBySize() {
                FileListActivity.this.navSortPopup.updateSortIcons(3);
            }

            @Override
            public void onSortByType() {
                FileListActivity.this.navSortPopup.updateSortIcons(4);
            }

        });
        navSortPopup.showPopupWindow(rlNav);
    }

    /**
     * Creates the AuditionDialog on first use and reuses it for later files.
     */
    public void openFileAction(FileBean fileBean) {
        if (fileActionHelper == null) {
            fileActionHelper = new AuditionDialog(this);
        }
        fileActionHelper.playFile(fileBean.getName(), fileBean.getPath(), "");
    }

    /**
     * The adapter starts on the initial fileList instance and gets a spacer footer; showFiles and
     * filterFiles swap its data later with setList.
     */
    public final void initAdapter() {
        fileAdapter = new FileManagerAdapter(fileList);
        fileAdapter.addFooterView(AppHelper.createDefaultSpacerView(context));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(fileAdapter);
        fileAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> FileListActivity.this.onFileItemClick(baseQuickAdapter, view, position));
        fileAdapter.setOnItemLongClickListener((baseQuickAdapter, view, position) -> FileListActivity.this.onFileItemLongClick(baseQuickAdapter, view, position));
        fileAdapter.setOnItemChildClickListener((baseQuickAdapter, view, position) -> FileListActivity.this.onFileItemChildClick(baseQuickAdapter, view, position));
    }

    /**
     * The dialog is reused, so its text is cleared each time so that no earlier password shows,
     * and the listener is replaced to capture the current archive path. onConfirm reads the
     * trimmed text from the edit field rather than its argument. A blank password shows a toast
     * and keeps the dialog open; otherwise the dialog closes and the presenter retries the preview
     * with that password.
     */
    public final void showPasswordDialog(final String path) {
        if (passwordDialog == null) {
            passwordDialog = new PasswordDialog(this);
        }
        final MyXeditText editText = passwordDialog.getEditText();
        editText.setText("");
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
        editText.setShowPwd(true);
        passwordDialog.setOnActionListener(new PasswordDialog.OnActionListener() {
            @Override
            public void onCancel() {
                FileListActivity.this.passwordDialog.closeDialog();
            }

            @Override
            public void onConfirm(String text) {
                String trim = editText.getText().toString().trim();
                if (TextUtils.isEmpty(trim)) {
                    showToast(getString(R.string.toast_password_empty));
                    return;
                }
                FileListActivity.this.passwordDialog.closeDialog();
                ((ZipFileOperationPresenter) FileListActivity.getPresenter(FileListActivity.this)).previewZipWithPassword(path, trim);
            }
        });
        passwordDialog.showDialog();
    }

    /**
     * The selection icon toggles the row. The more icon switches to multi-select if needed and
     * narrows the selection to this single item: the adapter marks the position and selectedPaths
     * is reset to this one path.
     */
    private void onFileItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        FileBean item = fileAdapter.getItem(position);
        if (view.getId() == R.id.iv_file_selec) {
            toggleSelect(item, position);
        } else if (view.getId() == R.id.iv_item_more) {
            if (!fileAdapter.isEditMode()) {
                enterMultiSelect();
            }
            fileAdapter.setSelectedPosition(position);
            selectedPaths.clear();
            selectedPaths.add(item.getPath());
        }
    }

    /**
     * Reads the old state before flipping it, so the path is removed if the row was selected and
     * added if it was not. Example: an unselected row with two paths already chosen makes the list
     * three long, and the title is set through select_length with "3". remove drops only the first
     * matching path.
     */
    public final void toggleSelect(FileBean fileBean, int position) {
        boolean isSelect = fileBean.isSelect();
        fileBean.setSelect(!isSelect);
        fileAdapter.updateItem(position, fileBean);
        if (isSelect) {
            selectedPaths.remove(fileBean.getPath());
        } else {
            selectedPaths.add(fileBean.getPath());
        }
        tvNavSelectText.setText(getString(R.string.select_length, "" + selectedPaths.size()));
    }

    public final void showLongClickHint() {
        // The hint is visible only while the stored value is 0 and the list is non-empty. Tapping
        // it stores 1, so it stays hidden from then on.
        int intValue = (Integer) ConfigPrefs.get("long_click_hit_download", 0);
        ((TextView) llHitLongClick.findViewById(R.id.tv_hit_longclick)).setText("长按可开启多选批量压缩或解压模式");
        if (intValue != 0 || CollectionUtils.isEmpty(fileAdapter.getData())) {
            llHitLongClick.setVisibility(View.GONE);
        } else {
            llHitLongClick.setVisibility(View.VISIBLE);
        }
        llHitLongClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FileListActivity.this.llHitLongClick.setVisibility(View.GONE);
                ConfigPrefs.put("long_click_hit_download", 1);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_file_list;
    }

    /**
     * Source 4 uses operation scheme 1, while sources 11 and 6 use scheme 3; sourceName is later
     * passed to the presenter when an archive is tapped. The loading overlay and its GIF stay
     * visible until showFiles hides them.
     */
    @Override
    public void initEventAndData() {
        initView();
        if (sourceOfJump == 4) {
            tvTitle.setText(getString(R.string.home_download));
            sourceName = "下载";
            fileManagerOpView.setScheme(1);
        } else if (sourceOfJump == 11) {
            tvTitle.setText(getString(R.string.xmly));
            fileManagerOpView.setScheme(3);
            sourceName = "喜马拉雅";
        } else if (sourceOfJump == 6) {
            tvTitle.setText(getString(R.string.home_video));
            fileManagerOpView.setScheme(3);
            sourceName = "视频";
        }
        llLoading.setVisibility(View.VISIBLE);
        Glide.with(context).load("file:///android_asset/loading.gif").into(ivLoadingIcon);
        loadFileList();//  加载数据
    }

    /**
     * Binds the views and sends every toolbar and search click to onClick. initAdapter must run
     * before FileActionController.init and before enterMultiSelect, since both depend on
     * fileAdapter. Search filters both on the keyboard's search action and on every text change.
     */
    public final void initView() {
        rlNav = (RelativeLayout) findViewById(R.id.rl_nav);
        ivNavBack = (ImageView) findViewById(R.id.iv_nav_back);
        tvTitle = (TextView) findViewById(R.id.tv_navigation_bar_title);
        rlNavEdit = (RelativeLayout) findViewById(R.id.rl_nav_edit);
        tvNavCancel = (TextView) findViewById(R.id.tv_nav_cansel);
        tvNavSelectText = (TextView) findViewById(R.id.tv_nav_selec_text);
        tvNavAllSelect = (TextView) findViewById(R.id.tv_nav_allselec);
        rlMain = (RelativeLayout) findViewById(R.id.rl_main);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_file);
        fileManagerOpView = (FileManagerOpView) findViewById(R.id.fileManagerOpView);
        llEmpty = (LinearLayout) findViewById(R.id.ll_empty);
        ivEmptyIcon = (ImageView) findViewById(R.id.iv_empty_icon);
        tvEmptyHit = (TextView) findViewById(R.id.tv_empty_hit);
        llLoading = (LinearLayout) findViewById(R.id.ll_loading);
        ivLoadingIcon = (ImageView) findViewById(R.id.iv_loading_icon);
        tvLoadingHit = (TextView) findViewById(R.id.tv_loading_hit);
        btnZip = (Button) findViewById(R.id.btn_zip);
        etSearch = (XEditText) findViewById(R.id.et_search);
        llSearch = (LinearLayout) findViewById(R.id.ll_search);
        llHitLongClick = (LinearLayout) findViewById(R.id.ll_hit_longclick);
        findViewById(R.id.iv_nav_back).setOnClickListener(this);
        findViewById(R.id.iv_nav_more).setOnClickListener(this);
        findViewById(R.id.iv_nav_search).setOnClickListener(this);
        findViewById(R.id.tv_nav_cansel).setOnClickListener(this);
        findViewById(R.id.tv_nav_allselec).setOnClickListener(this);
        findViewById(R.id.btn_zip).setOnClickListener(this);
        findViewById(R.id.tv_dismiss).setOnClickListener(this);
        findViewById(R.id.ll_search).setOnClickListener(this);
        initAdapter();
        // Copy, move and delete go to the presenter, which reports back through showCopyFiles,
        // showMoveFiles and showDelFile; rename only reloads the list and leaves multi-select.
        FileActionController.create().init(this, fileManagerOpView, selectedPaths, new FileActionController.FileOpCallback() {
            @Override
            public void onCopied(List<String> paths, String targetPath) {
                ((ZipFileOperationPresenter) getCopyPresenter(FileListActivity.this)).copyFiles(paths, targetPath);
            }

            @Override
            public void onMoved(List<String> paths, String targetPath) {
                ((ZipFileOperationPresenter) getMovePresenter(FileListActivity.this)).moveFiles(paths, targetPath);
            }

            @Override
            public void onDeleted(List<String> paths) {
                ((ZipFileOperationPresenter) getDeletePresenter(FileListActivity.this)).deleteFiles(paths);
            }

            @Override
            public void onRenamed(String newName) {
                FileListActivity.reloadFileList(FileListActivity.this);
                FileListActivity.exitSelectModeAfterCallback(FileListActivity.this);
            }
        }, "下载");
        // Add-zip mode opens straight into selection with the zip button shown.
        if (isAddZip) {
            enterMultiSelect();
        }
        etSearch.setOnEditorActionListener((textView, actionId, keyEvent) -> FileListActivity.this.onSearchEditorAction(textView, actionId, keyEvent));
        etSearch.setOnXTextChangeListener(new XEditText.OnXTextChangeListener() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                FileListActivity.filterFilesFromText( FileListActivity.this, charSequence.toString());
            }
        });
    }

    @Override
    public void inject() {
        presenter = new ZipFileOperationPresenter();
    }

    /**
     * Resets the toolbar and selection like exitMultiSelect, but leaves the adapter's edit mode,
     * the search bar and the long-click hint as they are.
     */
    public final void restoreNavBar() {
        rlNav.setVisibility(View.VISIBLE);
        rlNavEdit.setVisibility(View.GONE);
        fileManagerOpView.setVisibility(View.GONE);
        tvNavSelectText.setText("");
        tvNavAllSelect.setText(getString(R.string.all_select));
        fileAdapter.clearSelection();
        selectedPaths.clear();
        btnZip.setVisibility(View.GONE);
    }

    /**
     * A non-empty query keeps only view type 2 and 5 rows whose lower-cased name contains the
     * lower-cased query; for example, "Mp" matches "song.mp3". The search overlay is then made
     * transparent and non-clickable so the results can be tapped. An empty query restores the
     * dimmed, clickable overlay and the full fileList.
     */
    public final void filterFiles(String query) {
        searchResults.clear();
        if (!TextUtils.isEmpty(query)) {
            llSearch.setBackgroundResource(R.color.transparent);
            llSearch.setClickable(false);
            for (FileBean next : fileList) {
                if ((next.getItemType() == 2 || next.getItemType() == 5) && next.getName().toLowerCase().contains(query.toLowerCase())) {
                    searchResults.add(next);
                }
            }
            fileAdapter.setList(searchResults);
            return;
        }
        llSearch.setBackgroundResource(R.color.color_88000000);
        llSearch.setClickable(true);
        fileAdapter.setList(fileList);
    }

    /**
     * Clicks less than 300 ms after the last accepted one are dropped; with an accepted click at
     * 1000 ms, a click at 1200 is ignored and one at 1300 passes, since 300 is not below 300.
     */
    @Override
    public void onClick(View view) {
        if (System.currentTimeMillis() - lastClickTime < 300) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        if (view.getId() == R.id.iv_nav_back) {
            finish();
        } else if (view.getId() == R.id.iv_nav_more) {
            if (isLoading) {
                return;
            }
            enterMultiSelect();
        } else if (view.getId() == R.id.iv_nav_search) {
            if (isLoading) {
                return;
            }
            // Opens the dimmed search overlay and focuses the field; the keyboard is shown 100 ms
            // later through postDelayed.
            llSearch.setBackgroundResource(R.color.color_88000000);
            llSearch.setVisibility(View.VISIBLE);
            llSearch.setClickable(true);
            etSearch.setFocusable(true);
            etSearch.requestFocus();
            etSearch.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FileListActivity.this.showSoftInput(FileListActivity.this.etSearch);
                }
            }, 100);
        } else if (view.getId() == R.id.tv_nav_cansel) {
            exitMultiSelect();
        } else if (view.getId() == R.id.tv_nav_allselec) {
            // The adapter decides whether this is select-all or deselect-all, and selectedPaths is
            // then rebuilt from the adapter so the two agree.
            if (fileAdapter.isAllSelected()) {
                fileAdapter.deselectAll();
                tvNavAllSelect.setText(getString(R.string.all_select));
            } else {
                fileAdapter.selectAll();
                tvNavAllSelect.setText(getString(R.string.all_not_select));
            }
            selectedPaths.clear();
            selectedPaths.addAll(fileAdapter.getSelectedPaths());
            tvNavSelectText.setText(getString(R.string.select_length, "" + selectedPaths.size()));
        } else if (view.getId() == R.id.btn_zip) {
            // At least one path is needed; the selection is passed to ComfirZipActivity as a JSON
            // string under key_zip_path.
            if (CollectionUtils.isEmpty(selectedPaths)) {
                showToast(getString(R.string.toast_select_file_zip));
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("key_zip_path", GsonUtils.toJson(selectedPaths));
            startActivity((Class<?>) ComfirZipActivity.class, bundle);
        } else if (view.getId() == R.id.tv_dismiss || view.getId() == R.id.ll_search) {
            AnalyticsHelper.onEvent(this, "Um_Event_SearchClick", "Um_Key_Frequency", "下载");
            llSearch.setVisibility(View.GONE);
            etSearch.setText("");
            filterFiles("");
            hideSoftInput(etSearch);
        }
    }

    /**
     * In add-zip mode with something selected, it asks for confirmation instead, and confirming
     * closes the whole activity. Otherwise it restores the toolbar, turns off edit mode, clears
     * the selection and search, resets every item's flag through clearSelections, and rechecks the
     * long-click hint.
     */
    public final void exitMultiSelect() {
        if (!isAddZip || CollectionUtils.isEmpty(selectedPaths)) {
            rlNav.setVisibility(View.VISIBLE);
            rlNavEdit.setVisibility(View.GONE);
            fileManagerOpView.setVisibility(View.GONE);
            tvNavSelectText.setText("");
            fileAdapter.setEditMode(false);
            tvNavAllSelect.setText(getString(R.string.all_select));
            fileAdapter.clearSelection();
            selectedPaths.clear();
            btnZip.setVisibility(View.GONE);
            etSearch.setText("");
            llSearch.setVisibility(View.GONE);
            hideSoftInput(etSearch);
            clearSelections();
            showLongClickHint();
            return;
        }
        showCancelDialog();
    }

    /**
     * Clears the select flag on every bean in the full list and shows that list again, which also
     * replaces any search results.
     */
    public final void clearSelections() {
        for (FileBean isSelect : fileList) {
            isSelect.setSelect(false);
        }
        fileAdapter.setList(fileList);
    }

    /**
     * Reads the launch extras before the view setup in initEventAndData uses them.
     */
    @Override
    public void initData() {
        readIntentExtras();
        setStatusBarDark(true);
    }

    /**
     * Sends two media-scanner broadcasts for each copied path, leaves multi-select, then reloads
     * through onCopyFinished 100 ms later, posted on rlNav.
     */
    @Override
    public void showCopyFiles(List<String> list) {
        for (String file : list) {
            context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_STARTED", Uri.fromFile(new File(file))));
            context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(file))));
        }
        exitMultiSelect();
        rlNav.postDelayed(() -> FileListActivity.this.onCopyFinished(), 100);
    }

    /**
     * Deletion leaves multi-select and reloads at once, with no media-scanner broadcasts.
     */
    @Override
    public void showDelFile() {
        exitMultiSelect();
        loadFileList();
    }

    /**
     * Same steps as showCopyFiles, for the moved paths, with onMoveFinished doing the delayed
     * reload.
     */
    @Override
    public void showMoveFiles(List<String> list) {
        for (String file : list) {
            context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_STARTED", Uri.fromFile(new File(file))));
            context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(file))));
        }
        exitMultiSelect();
        rlNav.postDelayed(() -> FileListActivity.this.onMoveFinished(), 100);
    }

    /**
     * Called when an archive needs a password before it can be previewed; the path is kept for the
     * retry.
     */
    @Override
    public void showNeedPsd(String path) {
        showPasswordDialog(path);
    }

    /**
     * Opens the archive preview with the archive path, the temporary extraction path and whether a
     * password was needed.
     */
    @Override
    public void showTmpUnZipSuc(String zipPath, String tmpPath, boolean isNeedPsd) {
        Bundle bundle = new Bundle();
        bundle.putString("key_unzip_path", zipPath);
        bundle.putString("key_tmp_unzip_path", tmpPath);
        bundle.putBoolean("key_is_need_psd", isNeedPsd);
        startActivity((Class<?>) ZipFilePreviewAcivity.class, bundle);
    }

    /**
     * Created once and reused; onRightClick closes the dialog and finishes the activity, while
     * onLeftClick only closes the dialog.
     */
    public final void showCancelDialog() {
        if (cancelDialog == null) {
            cancelDialog = new BaseHitDialog(this, getString(R.string.dialog_hit_cancel), getString(R.string.cancel), getString(R.string.sure));
        }
        cancelDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onRightClick() {
                FileListActivity.this.cancelDialog.dismiss();
                FileListActivity.this.finish();
            }

            @Override
            public void onLeftClick() {
                FileListActivity.this.cancelDialog.dismiss();
            }
        });
        cancelDialog.show();
    }

    /**
     * Swaps the normal toolbar for the edit toolbar and turns on the adapter's edit mode. Add-zip
     * mode shows the zip button in place of the operation bar. The search overlay, keyboard and
     * long-click hint are hidden, but selectedPaths is left as it is.
     */
    public final void enterMultiSelect() {
        rlNav.setVisibility(View.GONE);
        rlNavEdit.setVisibility(View.VISIBLE);
        fileAdapter.setEditMode(true);
        if (isAddZip) {
            fileManagerOpView.setVisibility(View.GONE);
            btnZip.setVisibility(View.VISIBLE);
        } else {
            fileManagerOpView.setVisibility(View.VISIBLE);
            btnZip.setVisibility(View.GONE);
        }
        tvNavSelectText.setText(getString(R.string.please_select_file));
        llSearch.setVisibility(View.GONE);
        hideSoftInput(etSearch);
        llHitLongClick.setVisibility(View.GONE);
    }

    /**
     * The launching intent must carry extras, such as the Bundle from createArguments; a missing
     * source reads as 0, which matches no source.
     */
    public final void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        sourceOfJump = extras.getInt(KEY_SOURCE_OF_JUMP);
        isAddZip = extras.getBoolean(KEY_IS_ADD_ZIP, false);
    }

    /**
     * Maps source 4 to load code 7, 11 to 8 and 6 to 9; the result comes back through showFiles.
     * Any other source loads nothing, so the loading overlay and isLoading stay as they are.
     */
    public final void loadFileList() {
        if (sourceOfJump == 4) {
            presenter.loadFiles(7);
        } else if (sourceOfJump == 11) {
            presenter.loadFiles(8);
        } else if (sourceOfJump == 6) {
            presenter.loadFiles(9);
        }
    }

    /**
     * The popup is created once with its new-folder entry hidden; sort opens the sort popup, edit
     * enters multi-select, and new folder does nothing.
     */
    public final void showMorePopup() {
        if (navMorePopup == null) {
            navMorePopup = new NavMorePopup(context);
            navMorePopup.setPopupGravity(Gravity.BOTTOM | Gravity.RIGHT);
            navMorePopup.setBackgroundColor(0);
            navMorePopup.setNewFolderVisible(false);
        }
        navMorePopup.setListener(new NavMorePopup.MenuActionListener() {
            @Override
            public void onSortClick() {
                FileListActivity.openSortPopup(FileListActivity.this);
            }

            @Override
            public void onEditClick() {
                FileListActivity.enterMultiSelectFromMore(FileListActivity.this);
            }

            @Override
            public void onNewFolderClick() {
            }

        });
        navMorePopup.showPopupWindow(rlNav);
    }

    /**
     * Stores the loaded list as fileList, clears isLoading so the toolbar buttons work, and hides
     * the loading overlay. setList must come before showLongClickHint, which reads the adapter's
     * data. An empty or null list shows the empty view and hides the hint.
     */
    @Override
    public void showFiles(List<FileBean> list) {
        isLoading = false;
        fileList = list;
        llLoading.setVisibility(View.GONE);
        fileAdapter.setList(list);
        if (CollectionUtils.isEmpty(list)) {
            llEmpty.setVisibility(View.VISIBLE);
            llHitLongClick.setVisibility(View.GONE);
            return;
        }
        llEmpty.setVisibility(View.GONE);
        showLongClickHint();
    }
}

/*
 * Lists the files in the app's import directory and lets the user open them, select them and run
 * file operations on them. initContentView binds the views and wires the adapter clicks, the
 * operation bar and a broadcast receiver. initEventAndData then calls getData, which resets the
 * selection and asks the presenter to load the directory; the presenter answers through the
 * UnzipView callbacks such as showFileList, showDelFile and showNeedPsd. Selection lives in three
 * places that must stay in step: selectedPaths, the adapter's per-item flags, and which bar is
 * visible. resetSelection returns all three to the browsing state.
 */
package cn.misatix.file.manager.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.HelpDataBean;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.help.HelpDetailActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ComfirUnzipActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ZipFilePreviewAcivity;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;
import cn.misatix.file.manager.R;
import cn.misatix.file.manager.ui.adapter.FileManagerImportAdapter;
import cn.misatix.file.manager.ui.fragment.ImportFragment;
import cn.misatix.file.manager.widget.FileManagerOpView;

import com.blankj.utilcode.util.FileIOUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;

import app.download.FileManagePresenter;

import app.dialog.PasswordInputDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import contracts.UnzipContract;

import app.util3.FilePathHelper;
import app.util3.StatusBarUtil;
import util.FileNameUtils;
import app.util3.AndroidVersion;
import app.util3.ListUtils;
import app.util3.AppLogger;
import app.util3.DeviceInfo;

import app.config5.AppRouter;

import app.filemanager2.FileActionController;
import app.filemanager2.AudioPlayUtils;

import app.core.AppHolder;

public class ImportActivity extends BaseActivity<FileManagePresenter> implements UnzipContract.UnzipView, View.OnClickListener {
    public FileManagerImportAdapter fileAdapter;
    public LinearLayout longClickHintLayout;

    public RelativeLayout navigationBar;
    public RelativeLayout navEditBar;
    public FileManagerOpView opView;
    public RecyclerView fileRecyclerView;
    public LinearLayout emptyLayout;
    public TextView selectedText, allSelectText;

    /**
     * Starts empty and is handed to the adapter; showFileList swaps it for the presenter's list,
     * and the save receiver searches this list for files to overwrite.
     */
    public List<FileBean> fileList = new ArrayList<>();
    /**
     * enterEditMode sets this true and resetSelection sets it false; setSelectMode changes the
     * adapter and bars without touching it.
     */
    public boolean selectMode;//是否多选模式
    /**
     * Tracks whether the select-all button last selected everything, which decides whether the
     * next tap selects or clears all and whether the button reads "全不选" or "全选".
     */
    public boolean allSelected;
    /**
     * Paths of the chosen items in the order they were chosen. It is only cleared and refilled,
     * never reassigned, so it stays the same list object that setupOpViewListeners hands to the
     * operation controller.
     */
    public List<String> selectedPaths = new ArrayList<>();
    /**
     * Created on first use and reused for every later encrypted archive.
     */
    public PasswordInputDialog passwordDialog;
    public BroadcastReceiver wpsReceiver;

    public static final String KEY_IMPORT_PATH = "key_import_path";

    /**
     * 外部导入的文件路径
     */
    public static Bundle buildBundle(String path) {
        // For example, buildBundle("/sdcard/a.zip") gives a bundle mapping key_import_path to
        // "/sdcard/a.zip"; this activity never reads that key itself.
        Bundle bundle = new Bundle();
        bundle.putString(KEY_IMPORT_PATH, path);
        return bundle;
    }

    public static ImportFragment createImportFragment() {
        return new ImportFragment();
    }

    @Override
    public void initContentView() {
        // Views are bound here, before initEventAndData runs getData, because resetSelection
        // inside getData writes to these views.
        StatusBarUtil.init(this);
        setLightStatusBar(true);
        initView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_import;
    }

    @Override
    public void initEventAndData() {
        getData();
    }

    public void initView() {
        navigationBar = (RelativeLayout) findViewById(R.id.rl_navigation_bar);
        navEditBar = (RelativeLayout) findViewById(R.id.rl_nav_edit);
        fileRecyclerView = (RecyclerView) findViewById(R.id.rv_file);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
        opView = (FileManagerOpView) findViewById(R.id.fileManagerOpView1);
        longClickHintLayout = (LinearLayout) findViewById(R.id.ll_hit_longclick);
        selectedText = (TextView) findViewById(R.id.tv_nav_selec_text);
        allSelectText = (TextView) findViewById(R.id.tv_nav_allselec);
        findViewById(R.id.iv_help).setOnClickListener(this);
        findViewById(R.id.tv_help).setOnClickListener(this);
        findViewById(R.id.iv_navigation_bar_left).setOnClickListener(this);
        findViewById(R.id.iv_nav_search).setOnClickListener(this);
        findViewById(R.id.tv_nav_cansel).setOnClickListener(this);
        findViewById(R.id.tv_nav_allselec).setOnClickListener(this);
        fileRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts on the empty fileList; rows appear only after showFileList supplies
        // data.
        fileAdapter = new FileManagerImportAdapter(fileList);
        fileRecyclerView.setAdapter(fileAdapter);
        fileAdapter.setShowNewTag(true);
        fileAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // A long press enters edit mode only once; further long presses leave the current
                // selection as it is.
                if (!fileAdapter.isEditMode()) {//不是选中状态
                    enterEditMode();//进入选中状态
                }
                return false;
            }
        });
        fileAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // In edit mode a tap toggles the row. Otherwise the file type string picks the
                // handler, and any unmatched type falls through to the name checks below.
                FileBean fileBean = fileAdapter.getData().get(position);
                if (fileAdapter.isEditMode()) {//选中状态
                    toggleItemSelect(fileBean, position);
                } else {//不是选中状态
                    String path = fileBean.getPath();
                    if ("archive".equals(fileBean.getFileType())) {
                        // Archives go to the presenter together with the confirm activity's class
                        // name; its outcome comes back through callbacks such as showNeedPsd or
                        // showTmpUnZipSuc.
                        mPresenter.startUnzip(path, ComfirUnzipActivity.class.getName());
                    } else if ("audio".equals(fileBean.getFileType())) {
                        AudioPlayUtils.play(ImportActivity.this, fileBean);
                    } else if ("image".equals(fileBean.getFileType())) {
                        AndroidVersion.openImage(ImportActivity.this, fileBean, 111);
                    } else if ("video".equals(fileBean.getFileType())) {
                        AppRouter.openVideoPreview(ImportActivity.this, path,1);
                    } else {
                        // Four fixed item names open the matching help page with its own list and
                        // detail images. Any other file is handed to the system opener by its
                        // path.
                        if (fileBean.getName().equals("教程1：微信文件导入")) {
                            startActivity(HelpDetailActivity.class, HelpDetailActivity.buildArguments(new HelpDataBean(R.mipmap.item_help_4,
                                    R.mipmap.help_detail_4, "教程1：微信文件导入", "微信文件导入")));
                        } else if (fileBean.getName().equals("教程2：QQ文件导入")) {
                            startActivity(HelpDetailActivity.class, HelpDetailActivity.buildArguments(new HelpDataBean(R.mipmap.item_help_5,
                                    R.mipmap.help_detail_5, "教程2：QQ文件导入", "QQ文件导入")));
                        } else if (fileBean.getName().equals("教程3：百度网盘导入")) {
                            startActivity(HelpDetailActivity.class, HelpDetailActivity.buildArguments(new HelpDataBean(R.mipmap.item_help_6,
                                    R.mipmap.help_detail_6, "教程3：百度网盘导入", "百度网盘导入")));
                        } else if (fileBean.getName().equals("教程4：夸克网盘导入")) {
                            startActivity(HelpDetailActivity.class, HelpDetailActivity.buildArguments(new HelpDataBean(R.mipmap.item_help_7,
                                    R.mipmap.help_detail_7, "教程4：夸克网盘导入", "夸克网盘导入")));
                        } else {
                            AndroidVersion.openFile(ImportActivity.this, new File(fileBean.getPath()));
                        }
                    }
                }
            }
        });
        // Child views inside a row (the select box and the more icon) are routed to
        // onItemChildClick instead of the row tap handler.
        fileAdapter.setOnItemChildClickListener((adapter, view, position) -> onItemChildClick(adapter, view, position));
        setupOpViewListeners();
        // 注册WPS广播接收器
        registerWpsReceiver();

    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        FileBean fileBean = fileAdapter.getItem(position);
        // Tapping the select box toggles the item exactly as a row tap in edit mode does.
        if (view.getId() == R.id.iv_file_selec) {
            toggleItemSelect(fileBean, position);
        } else if (view.getId() == R.id.iv_item_more) {
            // The more icon makes this item the only selection. For example, with two items
            // already chosen, tapping more on a third leaves selectedPaths holding just the third
            // item's path.
            if (!fileAdapter.isEditMode()) {
                enterEditMode();
            }
            fileAdapter.setSelectedPosition(position);
            selectedPaths.clear();
            selectedPaths.add(fileBean.getPath());
            updatePdfButton();
        }
    }

    public final void setupOpViewListeners() {
        try {
            // Delete, copy and move are forwarded to the presenter, whose results come back
            // through showDelFile, showCopyFiles and showMoveFiles. Renaming is handled here
            // directly by resetting the selection and reloading the list.
            FileActionController.create().init(this, opView, selectedPaths, new FileActionController.FileOpCallback() {
                @Override
                public void onDeleted(List<String> paths) {// 删除完成
                    mPresenter.deleteFiles(paths);
                }

                @Override
                public void onCopied(List<String> paths, String destinationPath) {// 复制成功
                    mPresenter.copyFiles(paths, destinationPath);
                }

                @Override
                public void onMoved(List<String> sourcePaths, String destinationPath) {// 移动文件
                    mPresenter.moveFiles(sourcePaths, destinationPath);
                }

                @Override
                public void onRenamed(String newPath) {
                    resetSelection();
                    onRefreshComplete();
                    // The reload is posted 200 ms later on the edit bar's handler; refreshData is
                    // the callback's own helper that calls getData.
                    navEditBar.postDelayed(this::refreshData, 200);
                }

                private void refreshData() {
                    getData();
                }
            }, "外部导入");
            opView.setScheme(1);
            opView.setPDFCompressListener(new FileManagerOpView.PdfCompressListener() {
                @Override
                public void onPdfCompress() {
                    // The compress button is shown only when updatePdfButton sees exactly one
                    // selected path ending in .pdf, which is why index 0 is present here.
                    startActivity(PdfCompressActivity.class, PdfCompressActivity.createBundle(selectedPaths.get(0)));
                }
            });
        } catch (Exception e) {
            AppLogger.writeLog(AppHolder.getApplication(), e.getMessage());
            e.printStackTrace();
        }
    }

    public final void registerWpsReceiver() {
        // Both the save and close actions are registered, but only the save action is acted on. On
        // save, the saved file's contents are copied over the listed file with the same name.
        wpsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals("cn.wps.moffice.file.save")) {//保存广播
                    String openFile = intent.getStringExtra("OpenFile");
                    String savePath = intent.getStringExtra("SavePath");
                    // WPS saves to shared storage; a save path outside it (such as this app's own files) is not copied
                    try {
                        // Canonical paths resolve ".." and symlinks before the prefix test.
                        // Appending the separator keeps a sibling such as
                        // "/storage/emulated/0x/a.doc" from matching the root
                        // "/storage/emulated/0", while "/storage/emulated/0/Download/a.doc"
                        // passes.
                        if (!new File(savePath).getCanonicalPath().startsWith(Environment.getExternalStorageDirectory().getCanonicalPath() + File.separator)) {
                            return;
                        }
                    } catch (IOException e) {
                        // If either path cannot be resolved, nothing is copied.
                        return;
                    }
                    // Matching compares bare file names, not full paths, so every listed file
                    // sharing the opened file's name is overwritten.
                    for (FileBean bean : fileList) {
                        if (FileNameUtils.getFileName(openFile).equals(FileNameUtils.getFileName(bean.getPath()))) {
                            String filePath = bean.getPath();
                            try {
                                // If the saved file cannot be opened, the error is only printed;
                                // the timestamp and row refresh below still run.
                                FileIOUtils.writeFileFromIS(filePath, new FileInputStream(new File(savePath)));
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            bean.setUpdataTime(System.currentTimeMillis());
                            // The entry is stamped with the current time and only its row is
                            // redrawn, not the whole list.
                            fileAdapter.notifyItemChanged(fileAdapter.getData().indexOf(bean));
                        }
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.wps.moffice.file.save");
        filter.addAction("cn.wps.moffice.file.close");
        // WPS, another app, sends these broadcasts; Android 14 needs the receiver marked exported
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(wpsReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(wpsReceiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in registerWpsReceiver.
        unregisterReceiver(wpsReceiver);
    }

    @Override
    public void inject() {
        // Builds the presenter only when none has been supplied, so an existing one is kept.
        if (null == mPresenter) {
            mPresenter = new FileManagePresenter();
        }
    }

    @Override
    public void showProgress() {
        // The progress callback is answered by reloading the list rather than by showing an
        // indicator.
        getData();
    }

    public final void getData() {
        // Every reload starts by dropping the current selection. The new entries appear only when
        // the presenter calls showFileList.
        resetSelection();
        String importDir = FilePathHelper.getImportDir();
        File importFileDir = new File(FilePathHelper.getImportDir());
        mPresenter.loadFiles(importFileDir, true);
    }

    public final void onRefreshComplete() {

    }

    public final void toggleItemSelect(FileBean fileBean, int position) {
        // The adapter flag is flipped first and then mirrored into selectedPaths. For example,
        // choosing A then B gives [A, B], and tapping A again leaves [B], shows "已选1项", and shows
        // the PDF button only if B ends in .pdf.
        boolean isSelect = fileBean.isSelect();
        fileBean.setSelect(!isSelect);
        fileAdapter.updateItem(position, fileBean);
        // 更新选中路径列表
        if (isSelect) {
            selectedPaths.remove(fileBean.getPath());
        } else {
            selectedPaths.add(fileBean.getPath());
        }
        new StringBuilder().append("tmpSelecList.size():").append(selectedPaths.size());
        selectedText.setText("已选" + selectedPaths.size() + "项");
        updatePdfButton();
    }

    public final void showPasswordDialog(String zipPath) {
        // The input is cleared on every show. The callback is replaced each time so that it
        // captures the current zipPath, so the reused dialog always targets the latest archive.
        if (passwordDialog == null) {
            passwordDialog = new PasswordInputDialog(this);
        }
        final MyXeditText passwordInput = passwordDialog.getPasswordInput();
        passwordInput.setText("");
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
        passwordInput.setShowPwd(true);
        passwordDialog.setCallback(new PasswordInputDialog.PasswordDialogListener() {
            @Override
            public void onSkip() {
                passwordDialog.dismissDialog();
            }

            @Override
            public void onConfirm(String zipFileName) {
                String password = passwordInput.getText().toString().trim();
                // Input that is blank after trimming shows a toast and keeps the dialog open; only
                // a non-empty password dismisses it and retries the preview.
                if (TextUtils.isEmpty(password)) {
                    showToast(getString(R.string.toast_password_empty));
                    return;
                }
                passwordDialog.dismissDialog();
                // 使用密码继续处理压缩文件
                mPresenter.previewZipEntry(zipPath, password);
            }
        });
        passwordDialog.showDialog();
    }

    @Override
    public void showDelFile() {
        // getData also resets the selection, so the call before it only clears the bars and flags
        // earlier.
        resetSelection();
        getData();
        onRefreshComplete();
    }

    @Override
    public void showCopyFiles(List<String> list) {
        for (String createName : list) {
            // Each new path is announced to the media scanner with two broadcasts, a scan-started
            // one and a scan-file one, each carrying the file's Uri. The list is then reloaded.
            mContext.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_STARTED", Uri.fromFile(new File(createName))));
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(createName))));
        }
        resetSelection();
        getData();
        onRefreshComplete();
    }

    @Override
    public void showMoveFiles(List<String> list) {
        for (String createName : list) {
            mContext.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_STARTED", Uri.fromFile(new File(createName))));
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(createName))));
        }
        resetSelection();
        getData();
        onRefreshComplete();
    }

    @Override
    public void showNeedPsd(String filePath) {
        showPasswordDialog(filePath);
    }

    @Override
    public void showTmpUnZipSuc(String zipPath, String tempDir, boolean isEncrypted) {
        Bundle bundle = new Bundle();
        // The preview screen receives the archive path and the temporary extraction directory
        // under these two keys.
        bundle.putString("key_unzip_path", zipPath);
        bundle.putString("key_tmp_unzip_path", tempDir);
        startActivity(ZipFilePreviewAcivity.class, bundle);
    }

    @Override
    public void showFileList(List<FileBean> result) {
        // A null or empty result shows the empty layout and hides the list. fileList and the
        // adapter keep their previous data in that case.
        if (ListUtils.isListEmpty(result)) {
            emptyLayout.setVisibility(View.VISIBLE);
            longClickHintLayout.setVisibility(View.GONE);
            fileRecyclerView.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            // fileList is replaced so the save receiver searches the entries that are now on
            // screen.
            fileList = result;
            fileAdapter.setNewInstance(result);
            longClickHintLayout.setVisibility(View.VISIBLE);
            fileRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_navigation_bar_left) {
            finish();
        } else if (id == R.id.iv_nav_search) {//搜索
            startActivity(FileManagerActivity.class, FileManagerActivity.createAddZipSearchBundle(false, true));
        } else if (id == R.id.iv_help || id == R.id.tv_help) {//帮助
            String packageName = getPackageName();
            switch (packageName) {
                case "cn.daltaro.zld.compression.unzip":
                    DeviceInfo.openTutorial(this, "外部导入-顶部");
                    break;
                default:
                    DeviceInfo.openTutorial(this, "外部导入-顶部");
                    break;
            }
        } else if (id == R.id.tv_nav_cansel) {//取消
            // Cancel leaves edit mode through setSelectMode and clears every selection, so the
            // select-all label goes back to "全选".
            setSelectMode(false);
            selectAll(false);
            allSelectText.setText("全选");
        } else if (id == R.id.tv_nav_allselec) {
            // The button alternates: if everything was selected it clears all, otherwise it
            // selects all.
            selectAll(!allSelected);
            allSelectText.setText(allSelected ? "全不选" : "全选");
        }
    }

    public void selectAll(boolean b) {
        allSelected = b;
        // Selecting all copies the adapter's selected paths into selectedPaths, so the count and
        // the PDF button reflect every item.
        if (allSelected) {
            fileAdapter.selectAll();
            selectedPaths.clear();
            selectedPaths.addAll(fileAdapter.getSelectedPaths());
        } else {
            fileAdapter.deselectAll();
            selectedPaths.clear();
        }
        selectedText.setText("已选" + selectedPaths.size() + "项");
        updatePdfButton();
    }

    public void setSelectMode(boolean selectMode) {
        // Only the adapter and the bars change here. The operation bar is hidden when leaving
        // select mode but is not shown again when entering it.
        fileAdapter.setEditMode(selectMode);
        if (!selectMode) {
            opView.setVisibility(View.GONE);
        }
        navEditBar.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        navigationBar.setVisibility(selectMode ? View.GONE : View.VISIBLE);
    }

    // 重置选中状态
    public void resetSelection() {
        // Restores browsing mode: the navigation bar is shown, the edit bar and operation bar are
        // hidden, and both the adapter and selectedPaths are cleared.
        selectMode = false;
        navigationBar.setVisibility(View.VISIBLE);
        navEditBar.setVisibility(View.GONE);
        opView.setVisibility(View.GONE);
        // 设置适配器为非编辑模式
        if (fileAdapter != null) {
            fileAdapter.setEditMode(false);
            fileAdapter.clearSelection();
        }
        allSelectText.setText("全选");
        selectedPaths.clear();
        updatePdfButton();
        selectedText.setText("已选0项");
        // The long-press hint is shown only when the adapter has entries.
        longClickHintLayout.setVisibility(ListUtils.isListEmpty(fileAdapter.getData()) ? View.GONE : View.VISIBLE);
    }

    public final void enterEditMode() {
        // selectedPaths is left as it is here; the edit bar shows a prompt instead of a count
        // until an item is toggled.
        selectMode = true;
        navigationBar.setVisibility(View.GONE);
        navEditBar.setVisibility(View.VISIBLE);
        fileAdapter.setEditMode(true);
        opView.setVisibility(View.VISIBLE);
        selectedText.setText(getString(R.string.please_select_file));
        longClickHintLayout.setVisibility(View.GONE);

    }

    public final void updatePdfButton() {
        // The check is case-sensitive and needs exactly one path. For example, ["a.pdf"] shows the
        // button, while ["a.PDF"] and ["a.pdf", "b.pdf"] hide it.
        if (selectedPaths.size() == 1 && selectedPaths.get(0).endsWith(".pdf")) {
            opView.setPdfVisible(true);
        } else {
            opView.setPdfVisible(false);
        }
    }

    // 获取选中文件路径
    public List<String> getSelectedFilePaths() {
        // Reads the adapter's own selection rather than selectedPaths, so the order can differ
        // from the order in which items were chosen.
        return fileAdapter.getSelectedPaths();
    }
}

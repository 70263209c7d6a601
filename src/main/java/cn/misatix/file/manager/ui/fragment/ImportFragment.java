/*
 * Lists the files in the import directory and opens a tapped file by its type, or toggles its
 * selection while edit mode is on. Copy, move, delete and zip preview work is handed to
 * FileManagePresenter, which reports back through the UnzipView methods. After a copy, move,
 * delete or rename, the fragment leaves edit mode, reloads the import directory and, under one
 * package name, posts a FileEditEvent. The selection is kept both in the adapter and in
 * tmpSelecPaths, so the two must change together. The views and adapter created in initView must
 * exist before reloadFiles, showFileList or canselResetView run, because all three use them.
 */
package cn.misatix.file.manager.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.download.FileManagePresenter;
import app.event.RxBus;
import app.dialog.PasswordInputDialog;
import app.filemanager2.AudioPlayUtils;
import app.filemanager2.FileActionController;
import app.core.AppHolder;
import app.config5.AppRouter;
import app.util3.AndroidVersion;
import app.util3.AppLogger;
import app.util3.FilePathHelper;
import app.util3.ListUtils;
import contracts.UnzipContract;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseFragment;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.HelpDataBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.FileEditEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.UpdateSelectNumEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.help.HelpDetailActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.OneFragmentActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ComfirUnzipActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ZipFilePreviewAcivity;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;
import cn.misatix.file.manager.R;
import cn.misatix.file.manager.ui.adapter.FileManagerImportAdapter;
import cn.misatix.file.manager.widget.FileManagerOpView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImportFragment extends BaseFragment<FileManagePresenter> implements UnzipContract.UnzipView {

    public LinearLayout emptyLayout, dataLayout, hitLongClickLayout;
    public RecyclerView recyclerView;
    public FileManagerOpView opView;
    /**
     * Starts as an empty list handed to the adapter, and showFileList replaces it with the list it
     * receives, so this field and the adapter data share one instance.
     */
    public List<FileBean> fileList = new ArrayList();
    public FileManagerImportAdapter adapter;
    public PasswordInputDialog passwordDialog;
    /**
     * Set to true only by clickEditBtn and back to false only by canselResetView; setEditMode
     * leaves it unchanged.
     */
    public boolean editMode;
    /**
     * This same instance is passed to FileActionController.init, so the code only clears and
     * refills it and never reassigns it.
     */
    public List<String> tmpSelecPaths = new ArrayList<>();

    /**
     * 展示复制文件
     *
     * @param successFilePathList 目标文件
     */
    @Override
    public void showCopyFiles(List<String> successFilePathList) {
        // Sends two broadcasts for each copied path, a scanner-started intent and then a scan-file
        // intent with that file's Uri, so the media store can pick up the new files.
        for (String path : successFilePathList) {
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_STARTED, Uri.fromFile(new File(path))));
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
        }
        canselResetView();
        reloadFiles();
        postFileEditEvent();
    }

    /**
     * 展示删除文件
     */
    @Override
    public void showDelFile() {
        canselResetView();
        reloadFiles();
        postFileEditEvent();
    }

    /**
     * 展示移动文件
     *
     * @param successFilePathList 目标文件
     */
    @Override
    public void showMoveFiles(List<String> successFilePathList) {
        // Sends the same pair of media scanner broadcasts as showCopyFiles, here for each moved
        // file's destination path.
        for (String path : successFilePathList) {
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_STARTED, Uri.fromFile(new File(path))));
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
        }
        canselResetView();
        reloadFiles();
        postFileEditEvent();
    }

    @Override
    public void showNeedPsd(String zipPath) {
        showPsdDialog(zipPath);
    }

    public final void showPsdDialog(final String zipPath) {
        if (passwordDialog == null) {
            passwordDialog = new PasswordInputDialog(getActivity());
        }
        final MyXeditText input = passwordDialog.getPasswordInput();
        input.setText("");
        // Uses a web-password input type, and setShowPwd(true) is applied to the input on each
        // showing.
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
        input.setShowPwd(true);
        passwordDialog.setCallback(new PasswordInputDialog.PasswordDialogListener() {
            @Override
            public void onSkip() {
                passwordDialog.dismissDialog();
            }

            @Override
            public void onConfirm(String password) {
                // Reads the text straight from the input field and trims it, so a value of only
                // spaces becomes empty, shows a toast and keeps the dialog open.
                String psd = input.getText().toString().trim();
                if (TextUtils.isEmpty(psd)) {
                    showToast(getString(R.string.toast_password_empty));
                    return;
                }
                // Only a non-empty trimmed password closes the dialog, and that same trimmed value
                // goes to previewZipEntry for the same zipPath.
                passwordDialog.dismissDialog();
                //解密
                mPresenter.previewZipEntry(zipPath, psd);
            }
        });
        passwordDialog.showDialog();
    }

    /**
     * 获取数据
     */
    @Override
    public void showFileList(List<FileBean> fileBeanList) {
        // With an empty result, the empty layout and no hint are shown and the adapter is not
        // updated; otherwise the new list becomes both fileList and the adapter data.
        if (ListUtils.isListEmpty(fileBeanList)) {
            dataLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            hitLongClickLayout.setVisibility(View.GONE);
        } else {
            dataLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            fileList = fileBeanList;
            adapter.setNewInstance(fileBeanList);
            hitLongClickLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showTmpUnZipSuc(String originPath, String tmpPath, boolean isNeedPsd) {
        // These two keys carry the archive path and its temporary extraction path to
        // ZipFilePreviewAcivity.
        Bundle bundle = new Bundle();
        bundle.putString("key_unzip_path", originPath);
        bundle.putString("key_tmp_unzip_path", tmpPath);
        startActivity(ZipFilePreviewAcivity.class, bundle);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_import;
    }

    @Override
    public void initEventAndData() {
        // The first load of the import directory, which also resets edit mode through reloadFiles.
        reloadFiles();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        dataLayout = view.findViewById(R.id.ll_data);
        recyclerView = view.findViewById(R.id.rv_file);
        emptyLayout = view.findViewById(R.id.ll_empty);
        opView = view.findViewById(R.id.fileManagerOpView1);
        hitLongClickLayout = view.findViewById(R.id.ll_hit_longclick);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new FileManagerImportAdapter(fileList);
        recyclerView.setAdapter(adapter);
        adapter.setShowNewTag(true);
        // A long press enters edit mode only when it is not already on, and returns false, so the
        // press is reported as not consumed.
        adapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                if (!ImportFragment.this.adapter.isEditMode()) {
                    clickEditBtn();
                }
                return false;
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The item is taken from the adapter data, the list now on screen, by the clicked
                // position.
                FileBean fileBean = ImportFragment.this.adapter.getData().get(position);
                // In edit mode a tap toggles selection; otherwise the item is opened by matching
                // its fileType string against archive, audio, image and video, in that order.
                if (ImportFragment.this.adapter.isEditMode()) {
                    singleSelec(fileBean, position);
                } else {
                    //跳转到对应的详情页面
                    if ("archive".equals(fileBean.getFileType())) {
                        //跳转到解压页面
                        mPresenter.startUnzip(fileBean.getPath(), ComfirUnzipActivity.class.getName());
                    } else if ("audio".equals(fileBean.getFileType())) {
                        //音频
                        AudioPlayUtils.play(getActivity(), fileBean);
                    } else if ("image".equals(fileBean.getFileType())) {
                        //图片
                        AndroidVersion.openImagePreview(getActivity(), fileBean, 111);
                    } else if ("video".equals(fileBean.getFileType())) {
                        //视频
                        AppRouter.openVideoPreview((BaseActivity) getActivity(), fileBean.getPath(), 1);

                    } else {
                        //判断如果是微信文件导入，QQ文件导入等，就跳转到教程
                        if (fileBean.getName().equals("\u6559\u7a0b1\uff1a\u5fae\u4fe1\u6587\u4ef6\u5bfc\u5165")) {
                            // For any other type, the item name is compared exactly with four
                            // fixed titles, and each match opens HelpDetailActivity with that
                            // title, a subtitle and the item_help/help_detail image pair numbered
                            // 4 to 7; a name that matches none falls through to
                            // AndroidVersion.openFile.
                            startActivity(HelpDetailActivity.class, HelpDetailActivity.buildArguments(
                                    new HelpDataBean(R.mipmap.item_help_4, R.mipmap.help_detail_4, "\u6559\u7a0b1\uff1a\u5fae\u4fe1\u6587\u4ef6\u5bfc\u5165", "\u5fae\u4fe1\u6587\u4ef6\u5bfc\u5165")));
                        } else if (fileBean.getName().equals("\u6559\u7a0b2\uff1aQQ\u6587\u4ef6\u5bfc\u5165")) {
                            startActivity(HelpDetailActivity.class, HelpDetailActivity.buildArguments(
                                    new HelpDataBean(R.mipmap.item_help_5, R.mipmap.help_detail_5, "\u6559\u7a0b2\uff1aQQ\u6587\u4ef6\u5bfc\u5165", "QQ\u6587\u4ef6\u5bfc\u5165")));
                        } else if (fileBean.getName().equals("\u6559\u7a0b3\uff1a\u767e\u5ea6\u7f51\u76d8\u5bfc\u5165")) {
                            startActivity(HelpDetailActivity.class, HelpDetailActivity.buildArguments(
                                    new HelpDataBean(R.mipmap.item_help_6, R.mipmap.help_detail_6, "\u6559\u7a0b3\uff1a\u767e\u5ea6\u7f51\u76d8\u5bfc\u5165", "\u767e\u5ea6\u7f51\u76d8\u5bfc\u5165")));
                        } else if (fileBean.getName().equals("\u6559\u7a0b4\uff1a\u5938\u514b\u7f51\u76d8\u5bfc\u5165")) {
                            startActivity(HelpDetailActivity.class, HelpDetailActivity.buildArguments(
                                    new HelpDataBean(R.mipmap.item_help_7, R.mipmap.help_detail_7, "\u6559\u7a0b4\uff1a\u5938\u514b\u7f51\u76d8\u5bfc\u5165", "\u5938\u514b\u7f51\u76d8\u5bfc\u5165")));
                        } else {
                            //打开其他文件
                            AndroidVersion.openFile(getActivity(), new File(fileBean.getPath()));
                        }
                    }
                }


            }
        });
        // Runs last because the controller needs opView, which is looked up earlier in this
        // method.
        initFileManagerView();

    }

    @Override
    public void inject() {
        // A presenter is created here only when none has been set already.
        if (mPresenter == null) {
            mPresenter = new FileManagePresenter();
        }
    }

    public static ImportFragment newInstance() {
        return new ImportFragment();
    }

    @Override
    public void showProgress() {
        // Any progress report from the presenter is answered by reloading the import directory.
        reloadFiles();
    }

    public final void initFileManagerView() {
        try {
            // Connects the op view to this fragment's shared selection list; any exception during
            // setup, including a failed cast of the host activity to BaseActivity, is logged and
            // stack-traced, and the fragment carries on.
            FileActionController.create().init((BaseActivity) getActivity(), opView, tmpSelecPaths, new FileActionController.FileOpCallback() {
                @Override
                public void onMoved(List<String> sources, String targetDir) {
                    // Move, copy and delete are only handed to the presenter here; none of the
                    // three resets the view directly, unlike onRenamed.
                    mPresenter.moveFiles(sources, targetDir);
                }

                @Override
                public void onCopied(List<String> sources, String targetDir) {
                    mPresenter.copyFiles(sources, targetDir);
                }

                @Override
                public void onDeleted(List<String> paths) {
                    mPresenter.deleteFiles(paths);

                }

                @Override
                public void onRenamed(String title) {
                    // A rename resets edit mode, reloads the list and notifies, like copy, move
                    // and delete.
                    canselResetView();
                    reloadFiles();
                    postFileEditEvent();
                }
            }, "\u5916\u90e8\u5bfc\u5165");
            opView.setScheme(1);
        } catch (Exception e) {
            AppLogger.writeLog(AppHolder.getApplication(), e.getMessage());
            e.printStackTrace();
        }

    }

    public final void postFileEditEvent() {
        // The event is posted only when the host app's package name equals this one fixed value;
        // under any other package nothing is sent.
        if (getActivity().getPackageName().equals("cn.daltaro.zld.compression.unzip"))
            RxBus.getInstance().post(new FileEditEvent(false));
    }

    /**
     * 重加载数据
     */
    public final void reloadFiles() {
        // Leaves edit mode and clears the selection before loading, so no stale selected paths
        // outlive a reload.
        canselResetView();
        String importPath = FilePathHelper.getImportDir();
        // Loads from the directory that FilePathHelper.getImportDir returns, with the flag set to
        // true; the result comes back through showFileList.
        mPresenter.loadFiles(new File(FilePathHelper.getImportDir()), true);
    }

    /**
     * 设置全选或取消全选
     */
    public void setAllSelected(boolean isAllSelect) {
        // After select-all, tmpSelecPaths is refilled from the adapter's selected paths so both
        // hold the same set; deselect empties both.
        if (isAllSelect) {
            adapter.selectAll();
            tmpSelecPaths.clear();
            tmpSelecPaths.addAll(adapter.getSelectedPaths());
        } else {
            adapter.deselectAll();
            tmpSelecPaths.clear();
        }
    }

    /**
     * 单个选择
     */
    public final void singleSelec(FileBean item, int position) {
        // The old state is read before flipping it, so it decides whether the path is removed or
        // added; for example, an unselected item becomes selected and the count goes from 0 to 1.
        boolean select = item.isSelect();
        item.setSelect(!select);
        adapter.updateItem(position, item);
        if (select) {
            // List.remove(Object) drops only the first equal entry.
            tmpSelecPaths.remove(item.getPath());
        } else {
            tmpSelecPaths.add(item.getPath());
        }
        new StringBuilder().append("tmpSelecList.size():").append(tmpSelecPaths.size());
        // The updated selection count is posted only under the same package check as
        // postFileEditEvent.
        if (getActivity().getPackageName().equals("cn.daltaro.zld.compression.unzip"))
            RxBus.getInstance().post(new UpdateSelectNumEvent(tmpSelecPaths.size()));
    }

    /**
     * 进入编辑模式
     */
    public final void clickEditBtn() {
        // Turns on edit mode in both the field and the adapter, shows the operation view and hides
        // the long-press hint.
        editMode = true;
        adapter.setEditMode(true);
        opView.setVisibility(View.VISIBLE);
        if (getActivity().getPackageName().equals("cn.daltaro.zld.compression.unzip"))
            RxBus.getInstance().post(new FileEditEvent(true));
        hitLongClickLayout.setVisibility(View.GONE);
    }

    /**
     * Returns the selection as the adapter reports it, not the tmpSelecPaths list.
     */
    public List<String> getSelectedPaths() {
        return adapter.getSelectedPaths();
    }


    /**
     * Turning editing off hides the op view but keeps the selection and the editMode field;
     * turning it on does not show the op view.
     */
    public void setEditMode(boolean editable) {
        adapter.setEditMode(editable);
        if (!editable) {
            opView.setVisibility(View.GONE);
        }
    }

    /**
     * Brings the screen back to browsing: no edit mode, no selection and no op view.
     */
    public void canselResetView() {
        editMode = false;
        opView.setVisibility(View.GONE);
        if (adapter != null) {
            adapter.setEditMode(false);
            adapter.clearSelection();
        }
        tmpSelecPaths.clear();
        // When hosted in OneFragmentActivity, its back button is made visible again.
        if (getActivity() instanceof OneFragmentActivity) {
            ((OneFragmentActivity) getActivity()).backButton.setVisibility(View.VISIBLE);

        }
        // The long-press hint is shown only when the adapter holds at least one item.
        hitLongClickLayout.setVisibility(ListUtils.isListEmpty(adapter.getData()) ? View.GONE : View.VISIBLE);

    }

}

/*
 * Shows the presenter's recent files as groups in an expandable list and lets the user select
 * entries to copy, move, delete or rename. initData asks the presenter to load, and the result
 * arrives in showFileGroups, which builds the adapter on the first call and refreshes it on later
 * ones. A long press on a child enters edit mode. After that, child taps and the select-all button
 * update tmpSelecList, the same list instance handed to FileActionController for the file
 * operations. Copy, move and delete results from the presenter leave edit mode and reload. Tapping
 * an archive outside edit mode starts a preview that may first ask for a password.
 */
package cn.misatix.file.manager.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.file.FileManagePresenter;

import app.bundle.BundleWrapper;

import app.config4.FileExtensions;

import app.config5.AppRouter;

import app.dialog.PasswordInputDialog;

import app.filemanager2.AudioPlayUtils;
import app.filemanager2.FileActionController;

import app.listener.ExpandListenerHolder;

import app.util3.AndroidVersion;
import util.FileNameUtils;
import app.util3.ListUtils;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseFragment;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.adapter.NearestExpandlAdapter;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.OpMorePopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.OneFragmentActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ComfirUnzipActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ZipFilePreviewAcivity;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;
import cn.misatix.file.manager.R;
import cn.misatix.file.manager.widget.FileManagerOpView;

import fileops.contract.FileBrowserContract;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NearestFragment extends BaseFragment<FileManagePresenter>
        implements FileBrowserContract.FileBrowserView, Serializable, View.OnClickListener {


    /**
     * Set by clickEditBtn and cleared by canselResetView; the click handlers test the adapter's
     * own isEditMode instead.
     */
    private boolean isEdit;

    private OpMorePopup opMorePopup;
    private PasswordInputDialog psdDialog;
    public LinearLayout llEmpty;
    public RelativeLayout rlNavEdit;
    public TextView tvNavCansel;
    public TextView tvNavSelecText;
    public TextView tvNavAllselec;
    public SwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView rvNear;
    public NearestExpandlAdapter mAdapter;
    public FileManagerOpView fileManagerOpView;
    public LinearLayout ll_hit_longclick;

    /**
     * Rebuilt on every showFileGroups from children whose item type is 2 and whose extension is in
     * FileExtensions.IMAGE_EXTS; refreshData reloads only while this list is empty.
     */
    private List<FileBean> fileBeanListnoDate = new ArrayList<>();

    /**
     * Replaced by the presenter's list in showFileGroups. The adapter is built on the first result.
     */
    private List<BundleWrapper> fileBeans = new ArrayList<>();
    /**
     * Selected paths; this exact instance is passed to FileActionController.init, so the fragment
     * only ever clears and refills it in place and never assigns a new list.
     */
    private List<String> tmpSelecList = new ArrayList<>();

    public static NearestFragment getInstance() {
        return new NearestFragment();
    }


    /**
     * Connects the operation bar to the presenter: move and copy forward the path list and target
     * the controller supplies, delete passes tmpSelecList, and rename skips the presenter and just
     * leaves edit mode and reloads.
     */
    private void initFileManagerView() {


        FileActionController.create().init((BaseActivity) getActivity(), fileManagerOpView, tmpSelecList, new FileActionController.FileOpCallback() {
            @Override
            public void onMoved(List<String> list, String s) {
                mPresenter.moveFiles(list, s);
            }

            @Override
            public void onCopied(List<String> list, String s) {
                mPresenter.copyFiles(list, s);
            }

            @Override
            public void onDeleted(List<String> list) {
                mPresenter.deleteFiles(tmpSelecList);
            }

            @Override
            public void onRenamed(String s) {
                canselResetView();
                // The reload is posted 200 ms later on rlNavEdit's queue, so it runs after
                // canselResetView has finished.
                rlNavEdit.postDelayed(() -> reloadData(), 200);
            }

            private void reloadData() {
                initData();
            }
        }, "最近");
        fileManagerOpView.setScheme(1);

    }


    /**
     * Runs once, from the first showFileGroups, so the listeners are attached only once.
     */
    private void initRecycleView() {
        // Built around the list showFileGroups has just assigned to fileBeans.
        mAdapter = new NearestExpandlAdapter(getActivity(), fileBeans);

        rvNear.setLayoutManager(new LinearLayoutManager(getActivity()));

        rvNear.setAdapter(mAdapter);
        //子项点击事件
        mAdapter.setOnItemClickListener(new ExpandListenerHolder.OnItemClickListener2() {
            @Override
            public void onChildClick(int position, int groupPosition, int childPosition, View view) {
                // position is the adapter position passed to refreshItem.
                FileBean item = (FileBean) mAdapter.getData().get(groupPosition).getBundle().getItems().get(childPosition);

                // In edit mode a tap only toggles selection; otherwise the file-type string picks
                // how to open it, and anything not archive, audio, image or video goes to
                // AndroidVersion.openFile as a File.
                if (mAdapter.isEditMode()) {
                    singleSelec(item, position);
                    return;
                }
                if ("archive".equals(item.getFileType())) {
                    mPresenter.tryUnzipPreview(item.getPath(), ComfirUnzipActivity.class.getName());
                }

                else if ("audio".equals(item.getFileType())) {
                    AudioPlayUtils.play(getActivity(), item);

                } else if ("image".equals(item.getFileType())) {
                    AndroidVersion.openImagePreview(getActivity(), item, 111);

                } else if ("video".equals(item.getFileType())) {
                    AppRouter.openVideoPreview((BaseActivity) getActivity(), item.getPath(), 1);
                } else {
                    AndroidVersion.openFile(getActivity(), new File(item.getPath()));
                }
            }

            @Override
            public void onGroupClick(int position, int groupPosition, View view) {
                // Group taps only flag the adapter and redraw that one row, in edit mode as well
                // as outside it.
                mAdapter.setGroupClicked(true);
                mAdapter.notifyItemChanged(position);
            }
        });

        //长按事件
        mAdapter.setOnItemLongClickListener(new ExpandListenerHolder.OnItemLongClickListener2() {
            @Override
            public void onChildLongClick(int position, int groupPosition, int childPosition, View view) {
                // A long press only switches into edit mode, without selecting the pressed item;
                // while already editing it does nothing.
                if (!mAdapter.isEditMode()) {
                    clickEditBtn();
                }

            }

            @Override
            public void onGroupLongClick(int position, int groupPosition, View view) {

            }
        });

        //选中项变化时刷新已选数量
        mAdapter.setSelectListener(() -> tvNavSelecText.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 200 ms after a selection change and replaces tmpSelecList's contents with
                // the adapter's getSelectedPaths, so the count shown then matches the adapter
                // rather than any item-by-item edits.
                tmpSelecList.clear();
                tmpSelecList.addAll(mAdapter.getSelectedPaths());
                tvNavSelecText.setText("已选" + tmpSelecList.size() + "项");
                new StringBuilder().append("tmpSelecList.size():").append(tmpSelecList.size());
            }
        }, 200));


    }


    /**
     * Enters edit mode: shows the selection bar and operation view, switches the adapter, hides
     * the host's back button when hosted by OneFragmentActivity and hides the long-press hint;
     * canselResetView reverses each of these.
     */
    private void clickEditBtn() {
        isEdit = true;
        rlNavEdit.setVisibility(View.VISIBLE);
        mAdapter.setEditMode(true);
        fileManagerOpView.setVisibility(View.VISIBLE);
        tvNavSelecText.setText("选择项目");
        if (getActivity() instanceof OneFragmentActivity) {
            ((OneFragmentActivity) getActivity()).backButton.setVisibility(View.GONE);
        }

        //编辑状态隐藏掉长按提示
        ll_hit_longclick.setVisibility(View.GONE);
    }

    /**
     * 更新用户信息
     *
     */
    @Override
    public void updataUserInfoView() {


    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_nearest;
    }

    @Override
    public void initEventAndData() {
        initData();


    }

    /**
     * Does nothing until the presenter exists. Results arrive in showGetFiles or showFileGroups,
     * which stop the refresh spinner.
     */
    public void initData() {
        if (mPresenter != null) {
            mPresenter.loadFileInfoList();
        }
    }


    @Override
    public void initView(View view) {
        super.initView(view);
        rlNavEdit = (RelativeLayout) view.findViewById(R.id.rl_nav_edit);
        tvNavCansel = (TextView) view.findViewById(R.id.tv_nav_cansel);
        tvNavSelecText = (TextView) view.findViewById(R.id.tv_nav_selec_text);
        tvNavAllselec = (TextView) view.findViewById(R.id.tv_nav_allselec);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        rvNear = (RecyclerView) view.findViewById(R.id.rv_near);
        fileManagerOpView = (FileManagerOpView) view.findViewById(R.id.fileManagerOpView);
        llEmpty = (LinearLayout) view.findViewById(R.id.ll_container_empty);
        ll_hit_longclick = (LinearLayout) view.findViewById(R.id.ll_hit_longclick);


        view.findViewById(R.id.tv_nav_cansel).setOnClickListener(this);
        view.findViewById(R.id.tv_nav_allselec).setOnClickListener(this);

        //下拉刷新


        swipeRefreshLayout.setOnRefreshListener(() -> initData());

        // Must run after the view lookups above, because it hands fileManagerOpView to the
        // controller and calls setScheme on it.
        initFileManagerView();
    }

    /**
     * 展示是否空文件夹
     *
     * @param list
     */
    private void showEmptyView(List<BundleWrapper> list) {
        // Does nothing before initView has bound the views; an empty list shows the placeholder
        // and hides the long-press hint, a non-empty one does the reverse.
        if (llEmpty == null) {
            return;
        }
        if (ListUtils.isListEmpty(list)) {
            llEmpty.setVisibility(View.VISIBLE);
            ll_hit_longclick.setVisibility(View.GONE);
        } else {
            llEmpty.setVisibility(View.GONE);
            ll_hit_longclick.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_nav_cansel) {
            canselResetView();


        } else if (i == R.id.tv_nav_allselec) {
            // Toggles on the adapter's own isAllSelected state, so the label flips each tap;
            // tmpSelecList is then rebuilt from the adapter rather than edited item by item.
            if (mAdapter.isAllSelected()) {
                //全不选
                mAdapter.deselectAll();
                tvNavAllselec.setText("全选");
            } else {
                //全选
                mAdapter.selectAll();
                tvNavAllselec.setText("全不选");

            }
            tmpSelecList.clear();
            tmpSelecList.addAll(mAdapter.getSelectedPaths());
            tvNavSelecText.setText("已选" + tmpSelecList.size() + "项");

        }

    }

    /**
     * Leaves edit mode and restores every view clickEditBtn changed; the long-press hint returns
     * only when the adapter holds groups. Used by the cancel button and after rename, copy, move
     * and delete.
     */
    public void canselResetView() {
        isEdit = false;
        rlNavEdit.setVisibility(View.GONE);
        fileManagerOpView.setVisibility(View.GONE);
        tvNavSelecText.setText("");
        if (mAdapter != null) {
            mAdapter.setEditMode(false);
            mAdapter.clearSelection();
        }
        tvNavAllselec.setText("全选");
        tmpSelecList.clear();
        if (getActivity() instanceof OneFragmentActivity) {
            ((OneFragmentActivity) getActivity()).backButton.setVisibility(View.VISIBLE);
        }
        ll_hit_longclick.setVisibility(ListUtils.isListEmpty(mAdapter.getData()) ? View.GONE : View.VISIBLE);

    }

    @Override
    public void inject() {
        // Creates the presenter only when none exists, so repeated calls keep the same instance.
        if (mPresenter == null) {
            mPresenter = new FileManagePresenter();
        }


    }

    @Override
    public void showGetFiles(List<FileBean> fileBeans) {
        // Flat results only stop the refresh spinner; nothing is displayed from them.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showFileGroups(List<BundleWrapper> fileBeans) {
        swipeRefreshLayout.setRefreshing(false);
        // Keeps a reference to the presenter's list itself, and the same list is then handed to
        // the adapter through updateData.
        this.fileBeans=fileBeans;
        // The adapter and its listeners are created on the first result only, so later reloads
        // reuse them.
        if (mAdapter==null){
            initRecycleView();
        }
        mAdapter.updateData(this.fileBeans);

        mAdapter.notifyDataSetChanged();
        rvNear.postDelayed(new Runnable() {
            @Override
            public void run() {

            }
        }, 500);

        tmpSelecList.clear();
        fileBeanListnoDate.clear();
        // Example: a group holding a jpg with item type 2 and a txt adds only the jpg, provided
        // the extension FileNameUtils.getExtension returns is in IMAGE_EXTS; items of any other
        // type are skipped whatever their extension.
        for (BundleWrapper fileBeanBundleWrapper : fileBeans) {
            for (FileBean fileBean : (List<FileBean>) fileBeanBundleWrapper.getBundle().getItems()) {
                if (fileBean.getItemType() == 2 && Arrays.asList(FileExtensions.IMAGE_EXTS).contains(FileNameUtils.getExtension(fileBean.getPath()))) {
                    fileBeanListnoDate.add(fileBean);
                }
            }
        }

        //展示是不是空文件夹
        showEmptyView(fileBeans);

    }

    @Override
    public void showTmpUnZipSuc(String zipPath, String tmpPath, boolean isNeedPsd) {
        Bundle bundle = new Bundle();
        // The archive path goes under key_unzip_path and the temporary output path under
        // key_tmp_unzip_path.
        bundle.putString("key_unzip_path", zipPath);
        bundle.putString("key_tmp_unzip_path", tmpPath);
        startActivity(ZipFilePreviewAcivity.class, bundle);
    }

    @Override
    public void showNeedPsd(String path) {
        showPsdDialog(path);
    }

    /**
     * The dialog is created once and reused; each call clears the field and installs a new
     * callback bound to this path, so confirming previews the archive from the latest request.
     */
    private void showPsdDialog(String path) {
        if (psdDialog == null) {
            psdDialog = new PasswordInputDialog(getActivity());
        }

        MyXeditText passwordEdit = psdDialog.getPasswordInput();
        passwordEdit.setText("");
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
        passwordEdit.setShowPwd(true);

        psdDialog.setCallback(new PasswordInputDialog.PasswordDialogListener() {
            @Override
            public void onSkip() {
                psdDialog.dismissDialog();
            }

            @Override
            public void onConfirm(String content) {
                // The password is read from the field and trimmed, not taken from content; an
                // empty or all-space entry shows a toast and keeps the dialog open.
                String psd = passwordEdit.getText().toString().trim();
                if (TextUtils.isEmpty(psd)) {
                    showToast(getString(R.string.toast_password_empty));
                    return;
                }
                psdDialog.dismissDialog();
                mPresenter.previewZipWithPassword(path, psd);
            }
        });
        psdDialog.showDialog();
    }

    /**
     * 注册读写权限成功
     *
     * @param view
     */
    @Override
    public void showRegisteReadWritePermissionSucc(View view) {
    }

    /**
     * 注册读写权限失败
     *
     * @param view
     */
    @Override
    public void showRegisteReadWritePermissionErro(View view) {

    }

    @Override
    public void showCopyFiles(List<String> list) {
        // For each path, a scanner-started broadcast and a scan-file broadcast are sent with its
        // file URI, asking the media scanner to index the new copies before the list is reloaded
        // 100 ms later.
        for (String copyPath : list) {
            getActivity().sendBroadcast(
                    new Intent(Intent.ACTION_MEDIA_SCANNER_STARTED,
                            Uri.fromFile(new File(copyPath))));
            getActivity().sendBroadcast(
                    new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(new File(copyPath))));
        }
        canselResetView();
        rlNavEdit.postDelayed(() -> initData(), 100);

        postFileEditEvent();

    }

    @Override
    public void showDelFile() {
        // Unlike copy and move, delete sends no scanner broadcasts and reloads at once instead of
        // after a delay.
        canselResetView();
        initData();
        postFileEditEvent();
    }

    @Override
    public void showMoveFiles(List<String> list) {
        // Same broadcasts and delayed reload as showCopyFiles, applied to the paths reported for
        // the move.
        for (String copyPath : list) {
            getActivity().sendBroadcast(
                    new Intent(Intent.ACTION_MEDIA_SCANNER_STARTED,
                            Uri.fromFile(new File(copyPath))));
            getActivity().sendBroadcast(
                    new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(new File(copyPath))));
        }
        canselResetView();
        rlNavEdit.postDelayed(() -> initData(), 100);
        postFileEditEvent();

    }

    private void postFileEditEvent() {
    }


    //点击单个的逻辑
    private void singleSelec(FileBean item, int position) {
        // Flips the item's flag, redraws it at the clicked adapter position and mirrors the change
        // in tmpSelecList: selecting a then b gives 2; tapping a again removes its path and gives
        // 1.
        boolean isSelect = item.isSelect();
        item.setSelect(!isSelect);
        mAdapter.refreshItem(position, item);
        if (isSelect) {
            tmpSelecList.remove(item.getPath());
        } else {
            tmpSelecList.add(item.getPath());
        }
        tvNavSelecText.setText("已选" + tmpSelecList.size() + "项");

    }

    public void refreshData() {

        // Reloads only while no image items are held, i.e. before the first result or when the
        // last one had none; otherwise it does nothing, and without a presenter nothing is loaded.
        if (ListUtils.isListEmpty(fileBeanListnoDate)) {
            if (mPresenter != null) {
                mPresenter.loadFileInfoList();
            }
        }
    }
}

/*
 * Lists files in an embedded FileTabListFragment and gathers the paths the user ticks, then routes
 * them to either PDF compression or zip packaging. The fragment reports each tick through
 * showPasswordState, which keeps selectedPaths free of duplicates and updates the count label. The
 * bottom-bar buttons read selectedPaths: compression needs exactly one path, while zip accepts any
 * non-empty selection. The select-all button first asks the presenter for read/write permission,
 * and on success the permission callback opens FileManagerActivity.
 */
package cn.misatix.file.manager.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import app.util3.StatusBarUtil;
import app.archive2.CollectionUtils;
import app.callback.PermissionRequestContract;
import app.filepicker.UnzipPresenter;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.zip.ComfirZipActivity;
import cn.misatix.file.manager.R;
import cn.misatix.file.manager.ui.fragment.FileTabListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择文件界面
 */
public class PdfSelectActivity extends BaseActivity<UnzipPresenter> implements PermissionRequestContract.PermissionRequestView, View.OnClickListener {
    /**
     * 返回导航
     */
    public ImageView navBackIcon;
    public TextView navTitleText;
    /**
     * 全选
     */
    public TextView allSelectText;
    /**
     * 文件列表容器
     */
    public android.widget.FrameLayout fragmentContainer;
    public FileTabListFragment fileListFragment;

    public android.widget.LinearLayout loadingLayout;
    /**
     * 底部操作栏
     */
    public android.widget.TextView selectNumText;
    public android.widget.TextView pdfZipText;
    public android.widget.LinearLayout recoverLayout;
    public android.widget.TextView recoverText;
    public TextView selectionText;

    /**
     * Permission success hands the same view to clickView, so the action runs only after access is
     * granted.
     */
    @Override
    public void showRegisteReadWritePermissionSucc(View view) {
        clickView(view);
    }

    @Override
    public void showRegisteReadWritePermissionErro(View view) {
    }

    /**
     * Ordered and without duplicates; showPasswordState is the only place shown that changes it.
     */
    public List<String> selectedPaths = new ArrayList<>();

    @Override
    public void showPasswordState(String path, boolean needPassword) {
        // The boolean acts as the selected state: true adds the path if it is absent, false
        // removes it if present. The count label is refreshed after both.
        if (needPassword) {
            if (!selectedPaths.contains(path)) {
                selectedPaths.add(path);
            }
        } else {
            if (selectedPaths.contains(path)) {
                selectedPaths.remove(path);
            }
        }
        new StringBuilder().append("selectList.size():").append(selectedPaths.size());
        selectNumText.setText("" + selectedPaths.size());
    }

    @Override
    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    public void hideLoadingLayout() {
        loadingLayout.setVisibility(View.GONE);
    }


    public final void addFileListFragment() {
        // The argument 13 selects the fragment's mode, and the fragment is mounted into
        // R.id.framelayout.
        fileListFragment = FileTabListFragment.newInstance(13);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.framelayout, fileListFragment).show(fileListFragment);
        fragmentTransaction.commit();
    }

    public final void updateSelectNum() {
        // Counts the fragment's first-page paths rather than selectedPaths, so the label can
        // differ from the selection the buttons use.
        selectNumText.setText("" + fileListFragment.getFirstPagePaths().size());
    }


    public final void clickView(View view) {
        int id = view.getId();
        // Opens the file manager with the PDF-compress flag set; other views are ignored.
        if (id == R.id.tv_allselec) {
            Bundle bundle = FileManagerActivity.createCompressPdfBundle(true);
            startActivity(FileManagerActivity.class, bundle);
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_pdf_select;
    }

    @Override
    public void initEventAndData() {
        initView();
        addFileListFragment();
    }

    public final void initView() {
        navBackIcon = (ImageView) findViewById(R.id.iv_navigation_bar_left);
        navTitleText = (TextView) findViewById(R.id.tv_navigation_bar_center);
        allSelectText = (TextView) findViewById(R.id.tv_allselec);
        fragmentContainer = (android.widget.FrameLayout) findViewById(R.id.framelayout);
        loadingLayout = (android.widget.LinearLayout) findViewById(R.id.ll_loading);
        selectNumText = (android.widget.TextView) findViewById(R.id.tv_select_num);
        pdfZipText = (android.widget.TextView) findViewById(R.id.tv_pdf_zip);
        recoverLayout = (android.widget.LinearLayout) findViewById(R.id.ll_recover);
        recoverText = (android.widget.TextView) findViewById(R.id.tv_recover);
        selectionText = (TextView) findViewById(R.id.tv_selec_num);
        navBackIcon.setOnClickListener(this);
        allSelectText.setOnClickListener(this);
        pdfZipText.setOnClickListener(this);
        recoverLayout.setOnClickListener(this);
    }

    @Override
    public void inject() {
        if (mPresenter == null)
            mPresenter = new UnzipPresenter();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_navigation_bar_left) {
            finish();
        } else if (id == R.id.tv_allselec) {
            mPresenter.requestReadWritePermission(view);
        } else if (id == R.id.ll_recover) {
            if (CollectionUtils.isEmpty(selectedPaths)) {
                showToast("请先选择文件");
                return;
            }
            // PdfCompressActivity takes one path, so a selection of two or more is refused with a
            // toast.
            if (selectedPaths.size() > 1) {
                showToast("暂只支持单个压缩");
                return;
            }
            //到压缩界面
            Bundle bundle = PdfCompressActivity.createBundle(selectedPaths.get(0));
            startActivity(PdfCompressActivity.class, bundle);
        } else if (id == R.id.tv_pdf_zip) {
            if (CollectionUtils.isEmpty(selectedPaths)) {
                showToast("请先选择文件");
                return;
            }
            //到压缩确认界面
            Bundle bundle = ComfirZipActivity.getArguments(selectedPaths);
            startActivity(ComfirZipActivity.class, bundle);
        }
    }

    @Override
    public void initData() {
        StatusBarUtil.initStatusBar(this);
        setStatusBarLightMode(true);
    }

}

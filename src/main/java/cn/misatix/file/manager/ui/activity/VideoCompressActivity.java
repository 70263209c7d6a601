/*
 * Hosts one video compression fragment under a screen with two title bars, a normal bar and an
 * edit bar, of which one is shown at a time. Bar clicks change the edit and select-all flags kept
 * here, and each change is then passed to the fragment. Activity results also go straight to the
 * fragment. initView must run before any click or setEditMode, because those use its cached views,
 * and compressFragment must be set before clicks or results reach this activity.
 */
package cn.misatix.file.manager.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.misatix.file.manager.R;
import cn.misatix.file.manager.ui.fragment.VideoCompressFragment;

import presenter.DefaultPresenter;

import windowstyle.WindowStyleUtils;

public class VideoCompressActivity extends BaseActivity implements View.OnClickListener {
    public TextView tvNavigationBarCenter;
    public RelativeLayout rlNavEdit;
    public RelativeLayout rlNavigationBar;
    public TextView tvNavAllselec;
    public FrameLayout fl_container;
    public VideoCompressFragment compressFragment;
    /**
     * True while the edit bar is shown; changed only through setEditMode.
     */
    public boolean isEdit;
    /**
     * Toggled by the all-select button; set back to false when edit mode ends, so each new edit
     * session starts unselected.
     */
    public boolean selectAll;

    @Override
    public void inject() {
        // Creates the presenter only when none is assigned yet, so a repeated call keeps the
        // existing one.
        if (mPresenter == null) {
            mPresenter = new DefaultPresenter<>();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pic_compress;
    }

    @Override
    public void initEventAndData() {
        // The fragment is added to fl_container and shown in a single committed transaction.
        compressFragment = VideoCompressFragment.newInstance();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fTransaction = fragmentManager.beginTransaction();

        fTransaction.add(R.id.fl_container, compressFragment);
        fTransaction.show(compressFragment);

        fTransaction.commit();
    }

    @Override
    public void setupWindowAndView() {
        WindowStyleUtils.apply(this);
        applyWindowStyle(true);
        initView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment gets every result this activity receives, with the codes and data
        // unchanged.
        compressFragment.onActivityResult(requestCode, resultCode, data);
    }

    public final void initView() {
        tvNavigationBarCenter = findViewById(R.id.tv_navigation_bar_center);
        rlNavEdit = findViewById(R.id.rl_nav_edit);
        rlNavigationBar = findViewById(R.id.rl_navigation_bar);
        tvNavAllselec = findViewById(R.id.tv_nav_allselec);
        fl_container = findViewById(R.id.fl_container);
        tvNavigationBarCenter.setText("视频大小压缩");
        findViewById(R.id.iv_navigation_bar_left).setOnClickListener(this);
        findViewById(R.id.iv_navigation_bar_right).setOnClickListener(this);
        findViewById(R.id.tv_nav_cansel).setOnClickListener(this);
        findViewById(R.id.tv_nav_allselec).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_navigation_bar_left) {
            finish();
        } else if (i == R.id.iv_navigation_bar_right) {
            setEditMode(true);
            compressFragment.setEditMode(isEdit);
        } else if (i == R.id.tv_nav_cansel) {
            setEditMode(false);
            compressFragment.setEditMode(isEdit);

        } else if (i == R.id.tv_nav_allselec) {
            // Flip the flag first and then set the label: going from false to true shows the
            // all_not_select text.
            selectAll = !selectAll;
            if (!selectAll) {
                tvNavAllselec.setText(getString(R.string.all_select));
            } else {
                tvNavAllselec.setText(getString(R.string.all_not_select));
            }

            compressFragment.setSelectAll(selectAll);

        }
    }

    /**
     * Shows exactly one of the two bars; leaving edit mode also clears selectAll and restores the
     * all-select label.
     */
    public void setEditMode(boolean isEditMode) {
        this.isEdit = isEditMode;
        if (isEdit) {
            rlNavigationBar.setVisibility(View.GONE);
            rlNavEdit.setVisibility(View.VISIBLE);
        } else {
            rlNavigationBar.setVisibility(View.VISIBLE);
            rlNavEdit.setVisibility(View.GONE);
            selectAll = false;
            tvNavAllselec.setText("全选");
        }
    }
}

/*
 * Hosts PicCompressFragment and drives it from a navigation bar that switches between normal and
 * edit modes. Button taps change local state (editMode, allSelected) and pass the same values down
 * to the fragment, and activity results are forwarded to it too. A ShowPraiseCloseEvent received
 * on RxBus opens a praise dialog that can send the user to the app store. Going back posts
 * MainActivityShowBottomTabEvent(true) so the bottom tab bar reappears.
 */
package cn.misatix.file.manager.ui.activity;

import app.config.AppConfig;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import app.util3.StatusBarUtil;
import presenter.BasePresenter;
import dialog.GuideCommentDialog;
import bus.RxBus;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.event.MainActivityShowBottomTabEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ShowPraiseCloseEvent;
import cn.misatix.file.manager.R;
import cn.misatix.file.manager.ui.fragment.PicCompressFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 图片压缩界面
 */
public class PicCompressActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 导航栏
     */
    public TextView titleText;
    public RelativeLayout editNavLayout;
    public RelativeLayout navLayout;
    public TextView allSelectText;
    /**
     * 内容
     */
    public FrameLayout fragmentContainer;
    /**
     * 压缩页面
     */
    public PicCompressFragment compressFragment;
    /**
     * 是否编辑
     */
    public boolean editMode;
    public boolean allSelected;
    public GuideCommentDialog praiseDialog;

    /**
     * The subscription is registered with mPresenter so the presenter owns it, which requires
     * inject to have created mPresenter first. Events are delivered on the main thread, so the
     * dialog can be shown from the handler.
     */
    public final void subscribePraiseClose() {
        mPresenter.addRxBindingSubscribe(RxBus.getInstance().toObservable(
                        ShowPraiseCloseEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPraiseClose));
    }

    private void onPraiseClose(ShowPraiseCloseEvent event) throws Exception {
        showPraiseDialogAt(event.getLocation());
    }

    /**
     * Switches between the normal and edit navigation bars. Leaving edit mode resets the
     * select-all label and clears allSelected.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (editMode) {
            navLayout.setVisibility(View.GONE);
            editNavLayout.setVisibility(View.VISIBLE);
        } else {
            navLayout.setVisibility(View.VISIBLE);
            editNavLayout.setVisibility(View.GONE);
            allSelectText.setText("全选");
            allSelected = false;
        }
    }

    /**
     * The dialog is created once, but its config and listener are rebound on every showing. Praise
     * opens the app store; skip does nothing more.
     */
    public final void showPraiseDialog() {
        if (praiseDialog == null) {
            praiseDialog = new GuideCommentDialog(this);
        }
        praiseDialog.bindConfig(AppConfig.getCommentConfig().getInduce_praise_config());
        praiseDialog.setListener(new GuideCommentDialog.GuideListener() {
            @Override
            public void onPraise() {
                goToAppStore(true);
            }

            @Override
            public void onSkip() {
            }
        });
        praiseDialog.show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pic_compress;
    }

    @Override
    public void initEventAndData() {
        subscribePraiseClose();
        // The fragment is created here and referenced by onClick and onActivityResult, which both
        // assume it exists.
        compressFragment = PicCompressFragment.newInstance();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.fl_container, compressFragment);
        fragmentTransaction.show(compressFragment);
        fragmentTransaction.commit();
    }

    public final void initView() {
        titleText = (TextView) findViewById(R.id.tv_navigation_bar_center);
        editNavLayout = (RelativeLayout) findViewById(R.id.rl_nav_edit);
        navLayout = (RelativeLayout) findViewById(R.id.rl_navigation_bar);
        allSelectText = (TextView) findViewById(R.id.tv_nav_allselec);
        fragmentContainer = (FrameLayout) findViewById(R.id.fl_container);
        titleText.setText("图片大小压缩");
        // One package name gets a different title; all others keep "图片大小压缩".
        if (this.getPackageName().equals("cn.daltaro.zld.zipviewer")) {
            titleText.setText("图片智能压缩");
        }
        findViewById(R.id.iv_navigation_bar_left).setOnClickListener(this);
        findViewById(R.id.iv_navigation_bar_right).setOnClickListener(this);
        findViewById(R.id.tv_nav_cansel).setOnClickListener(this);
        findViewById(R.id.tv_nav_allselec).setOnClickListener(this);
    }

    @Override
    public void inject() {
        if (mPresenter == null)
            mPresenter = new BasePresenter<>();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forward the result so the fragment receives it.
        compressFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The event is posted before super so it goes out before the activity closes.
        RxBus.getInstance().post(new MainActivityShowBottomTabEvent(true));
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        if (vId == R.id.iv_navigation_bar_left) {
            finish();
        } else if (vId == R.id.iv_navigation_bar_right) {
            setEditMode(true);
            compressFragment.setEditMode(editMode);
        } else if (vId == R.id.tv_nav_cansel) {
            setEditMode(false);
            compressFragment.setEditMode(false);
        } else if (vId == R.id.tv_nav_allselec) {
            // Each tap flips the flag; after the first tap allSelected is true and the label
            // offers deselect-all. setEditMode(false) resets both.
            allSelected = !allSelected;
            if (!allSelected) {
                allSelectText.setText(getString(R.string.all_select));
            } else {
                allSelectText.setText(getString(R.string.all_not_select));
            }
            compressFragment.setSelectAll(allSelected);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void initData() {
        StatusBarUtil.initStatusBar(this);
        setStatusBarLightMode(true);
        // Views are bound here, after the status bar setup, rather than in initEventAndData.
        initView();
    }

    /**
     * Called by the RxBus handler with the event's location; the same praise dialog is shown for
     * every location.
     */
    public final void showPraiseDialogAt(int location) {
        showPraiseDialog();
    }

}

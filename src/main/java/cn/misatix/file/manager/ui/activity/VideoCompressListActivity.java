/*
 * Hosts a video compression list in one fragment and drives its selection mode from a header whose
 * navigation bar swaps with an edit bar. Header clicks change the activity's editMode and
 * allSelected flags and pass them to the fragment through setSelectionMode and setSelectAll.
 * Activity results are also forwarded to that fragment. A ShowPraiseCloseEvent subscription on the
 * RxBus, handed to the presenter, opens a comment prompt dialog that is created once and reused.
 * Leaving with the back key posts an event asking for the bottom tab to be shown again.
 */
package cn.misatix.file.manager.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import app.config.AppConfig;
import app.dialog.InduceCommentDialog;
import app.event.RxBus;
import app.util3.StatusBarUtil;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.event.MainActivityShowBottomTabEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ShowPraiseCloseEvent;
import cn.misatix.file.manager.R;
import cn.misatix.file.manager.ui.fragment.VideoCompressFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;

import mvp.BasePresenter;

public class VideoCompressListActivity extends BaseActivity implements View.OnClickListener {

    public FrameLayout fragmentContainer;
    public VideoCompressFragment compressFragment;
    public TextView navTitle;

    @Override
    public void initStatusBar() {
        StatusBarUtil.setTranslucent(this);
        setLightStatusBar(true);
        // initView runs from here, so the header views are looked up during status bar setup;
        // onClick and setEditMode depend on navBar, editBar and selectAllText being set.
        initView();
    }

    @Override
    public int getLayoutId() {
        // Reuses the picture compression layout, which supplies fl_container and both header bars.
        return R.layout.activity_pic_compress;
    }

    @Override
    public void initEventAndData() {
        compressFragment = VideoCompressFragment.newInstance();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.fl_container, compressFragment);
        fragmentTransaction.show(compressFragment);
        fragmentTransaction.commit();
        // This relies on presenter being non-null; inject creates one when none is set.
        subscribePraiseEvent();
    }

    public final void initView() {
        navTitle = findViewById(R.id.tv_navigation_bar_center);
        editBar = findViewById(R.id.rl_nav_edit);
        navBar = findViewById(R.id.rl_navigation_bar);
        selectAllText = findViewById(R.id.tv_nav_allselec);
        fragmentContainer = findViewById(R.id.fl_container);

        navTitle.setText("视频大小压缩");
        findViewById(R.id.iv_navigation_bar_left).setOnClickListener(this);
        findViewById(R.id.iv_navigation_bar_right).setOnClickListener(this);
        findViewById(R.id.tv_nav_cansel).setOnClickListener(this);
        findViewById(R.id.tv_nav_allselec).setOnClickListener(this);
    }

    @Override
    public void inject() {
        // A new presenter is created only when none exists, so repeated calls keep the first
        // instance and whatever subscriptions it holds.
        if (presenter == null){
            presenter = new BasePresenter<>();
        }
    }

    public final void showPraiseAtLocation(int location) {
        showPraiseDialog();
    }

    public final void subscribePraiseEvent() {
        // Events are observed on the main thread because the handler shows a dialog; the
        // subscription is passed to the presenter rather than kept here.
        presenter.addRxBindingSubscribe(RxBus.getInstance().toObservable(ShowPraiseCloseEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    showPraiseAtLocation(event.getLocation());
                }));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes on to the fragment, so compressFragment must already have been created
        // in initEventAndData.
        compressFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The event is posted before the activity finishes; the left header icon calls finish
        // directly and does not post it.
        RxBus.getInstance().post(new MainActivityShowBottomTabEvent(true));
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.iv_navigation_bar_left) {
            finish();
        } else if (id == R.id.iv_navigation_bar_right) {
            setEditMode(true);
            // editMode is true after the previous call, so the fragment always enters selection
            // mode here.
            compressFragment.setSelectionMode(editMode);
        } else if (id == R.id.tv_nav_cansel) {
            setEditMode(false);
            compressFragment.setSelectionMode(false);

        } else if (id == R.id.tv_nav_allselec) {
            // The first tap selects everything and relabels the button with the all_not_select
            // string; a second tap reverts both the flag and the label.
            allSelected = !allSelected;
            if (allSelected) {
                selectAllText.setText(getString(R.string.all_not_select));
            } else {
                selectAllText.setText(getString(R.string.all_select));
            }
            compressFragment.setSelectAll(allSelected);
        }
    }

    public InduceCommentDialog praiseDialog;
    public boolean allSelected;
    public TextView selectAllText;
    public RelativeLayout navBar;
    public RelativeLayout editBar;
    public boolean editMode;

    public final void showPraiseDialog() {
        if (praiseDialog == null) {
            // The config and callback are rebound on every show, so the current praise config
            // applies even to a reused dialog.
            praiseDialog = new InduceCommentDialog(this);
        }
        praiseDialog.bindConfig(AppConfig.getPraiseConfig().getInduce_praise_config());
        praiseDialog.setCallback(new InduceCommentDialog.InduceCommentCallback() {
            @Override
            public void onGoComment() {
                // Only choosing to comment sets the praise flag; cancelling leaves it untouched.
                setNeedShowPraise(true);
            }

            @Override
            public void onCancel() {
            }
        });
        praiseDialog.showDialog();
    }

    public void setEditMode(boolean editMode){
        this.editMode = editMode;
        if (editMode){
            navBar.setVisibility(View.GONE);
            editBar.setVisibility(View.VISIBLE);
        }else {
            navBar.setVisibility(View.VISIBLE);
            editBar.setVisibility(View.GONE);
            // Leaving edit mode also resets select-all, so the next edit session starts
            // unselected; the caller updates the fragment separately.
            allSelected = false;
            selectAllText.setText("全选");
        }
    }
}

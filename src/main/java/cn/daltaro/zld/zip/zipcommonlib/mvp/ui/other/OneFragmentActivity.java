/*
 * Hosts a single fragment under a title bar, taking the title, the fragment object and a status
 * bar color from intent extras built by newArguments. initStatusBarAndViews reads the extras and
 * colors the status bar, and initEventAndData then shows the title and puts the fragment into the
 * frame container. A new intent repeats both the reading and the view setup in place. Key presses
 * go to the hosted fragment first.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseFragment;

import java.io.Serializable;

import presenter.BasePresenter;

import app.util3.StatusBarUtil;

/**
 * 单页面容器activity
 */
public class OneFragmentActivity extends BaseActivity {

    /**
     * 标题
     */
    public static final String KEY_TITLE = "key_title";
    /**
     * fragment
     */
    public static final String KEY_FRAGMENT = "key_fragment";
    /**
     * 状态栏颜色
     */
    public static final String KEY_COLOR = "key_color";

    public TextView titleView;
    public BaseFragment fragment;
    public String title;
    public int color;
    public ImageView backButton;

    /**
     * The fragment travels as a Serializable extra, so this cast throws ClassCastException unless
     * the fragment implements Serializable. readArguments later casts it back to BaseFragment.
     */
    public static Bundle newArguments(String title, Fragment fragment, int color) {
        Bundle arguments = new Bundle();
        arguments.putString(KEY_TITLE, title);
        arguments.putSerializable(KEY_FRAGMENT, (Serializable) fragment);
        arguments.putInt(KEY_COLOR, color);
        return arguments;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_one_fragment;
    }

    public final void initView() {
        titleView = findViewById(R.id.tv_fragment_title);
        findViewById(R.id.iv_nav_back).setOnClickListener(view -> finish());
        titleView.setText(title);
        backButton = findViewById(R.id.iv_nav_back);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace swaps out any fragment already in the container, which lets onNewIntent rerun
        // this method to show the new fragment.
        fragmentTransaction.replace(R.id.framelayout, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void initEventAndData() {
        // Relies on readArguments having filled title and fragment beforehand, which
        // initStatusBarAndViews does.
        initView();
    }

    @Override
    public void inject() {
        if (presenter == null) {
            presenter = new BasePresenter<>();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment gets the first look at each key press. If it returns true, the event is
        // consumed and the activity's default handling, such as Back, is skipped.
        if (fragment.onKeyDown(event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 解析参数
     */
    public final void readArguments() {
        // Assumes extras are present. A missing bundle throws a NullPointerException on the next
        // line.
        Bundle bundle = getIntent().getExtras();
        title = bundle.getString(KEY_TITLE);
        fragment = (BaseFragment) bundle.getSerializable(KEY_FRAGMENT);
        color = bundle.getInt(KEY_COLOR);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so that readArguments reads the new extras rather than the ones
        // the activity was started with.
        setIntent(intent);
        readArguments();
        initView();
    }

    @Override
    public void initStatusBarAndViews() {
        readArguments();
        StatusBarUtil.setStatusBarColor(this, getWindow(), color, color);
    }
}

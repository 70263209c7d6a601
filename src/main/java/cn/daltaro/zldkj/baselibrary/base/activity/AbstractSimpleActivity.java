package cn.daltaro.zldkj.baselibrary.base.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.event.ActivityStack;
import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of every screen: sets the layout from getLayoutId and binds its views (the screen's
 * _ViewBinding, when it has one), then runs the hooks in order:
 * attachPresenter (BaseActivity injects and attaches its presenter there), the view/window hooks
 * (subclasses override one of several names; all are no-ops here), initData, initEventAndData.
 * Every open screen is kept in app.event.ActivityStack.
 */
public abstract class AbstractSimpleActivity extends AppCompatActivity {

    // The activity itself under the names the subclasses read.
    public AppCompatActivity mActivity = this;
    public AppCompatActivity mContext = this;
    public AppCompatActivity activity = this;
    public AppCompatActivity context = this;
    public AppCompatActivity hostActivity = this;
    public AppCompatActivity fragmentActivity = this;

    public Unbinder unbinder;

    public abstract int getLayoutId();

    public abstract void initEventAndData();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().add(this);
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        attachPresenter();
        preInit();
        beforeInitView();
        initParams();
        prepareData();
        setupWindow();
        initWindow();
        setStatusBar();
        setStatusBarColors();
        setupStatusBar();
        initStatusBar();
        onInitStatusBar();
        initStatusBarAndViews();
        initStatusBarAndData();
        initStatusAndData();
        initWindowAndViews();
        initWindowAndData();
        setupWindowAndView();
        setupWindowAndData();
        initContentView();
        initLayout();
        initViews();
        setupViews();
        onInitView();
        onViewCreated();
        initUi();
        initPage();
        setupPage();
        initPageData();
        onInitData();
        initWidget();
        initData();
        initEventAndData();
    }

    @Override
    public void onDestroy() {
        ActivityStack.getInstance().remove(this);
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroy();
    }

    /**
     * Runs right after the layout is set, before every other hook.
     */
    public void attachPresenter() {
    }

    public void initData() {
    }

    public void preInit() {
    }

    public void beforeInitView() {
    }

    public void initParams() {
    }

    public void prepareData() {
    }

    public void setupWindow() {
    }

    public void initWindow() {
    }

    public void setStatusBar() {
    }

    public void setStatusBarColors() {
    }

    public void setupStatusBar() {
    }

    public void initStatusBar() {
    }

    public void onInitStatusBar() {
    }

    public void initStatusBarAndViews() {
    }

    public void initStatusBarAndData() {
    }

    public void initStatusAndData() {
    }

    public void initWindowAndViews() {
    }

    public void initWindowAndData() {
    }

    public void setupWindowAndView() {
    }

    public void setupWindowAndData() {
    }

    public void initContentView() {
    }

    public void initLayout() {
    }

    public void initViews() {
    }

    public void setupViews() {
    }

    public void onInitView() {
    }

    public void onViewCreated() {
    }

    public void initUi() {
    }

    public void initPage() {
    }

    public void setupPage() {
    }

    public void initPageData() {
    }

    public void onInitData() {
    }

    public void initWidget() {
    }

    /**
     * true draws dark status-bar icons (for a light status bar), false light ones. The layout
     * stays behind the status bar either way. Below API 23 nothing changes.
     */
    public void setStatusBarDarkFont(boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public void setStatusBarTextDark(boolean dark) {
        setStatusBarDarkFont(dark);
    }

    public void setStatusBarDarkText(boolean dark) {
        setStatusBarDarkFont(dark);
    }

    public void setStatusBarDark(boolean dark) {
        setStatusBarDarkFont(dark);
    }

    public void setStatusBarLightMode(boolean light) {
        setStatusBarDarkFont(light);
    }

    public void setStatusBarLight(boolean light) {
        setStatusBarDarkFont(light);
    }

    public void applyWindowStyle(boolean dark) {
        setStatusBarDarkFont(dark);
    }

    /**
     * Main's tab pages: a light page (true) gets dark status-bar icons.
     */
    public void updateTabBarVisibility(boolean dark) {
        setStatusBarDarkFont(dark);
    }

    public void setTabVisible(boolean dark) {
        setStatusBarDarkFont(dark);
    }

    /**
     * true lays the content out behind the status bar.
     */
    public void setFullScreen(boolean fullScreen) {
        View decor = getWindow().getDecorView();
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decor.setSystemUiVisibility(fullScreen ? decor.getSystemUiVisibility() | flags : decor.getSystemUiVisibility() & ~flags);
    }
}

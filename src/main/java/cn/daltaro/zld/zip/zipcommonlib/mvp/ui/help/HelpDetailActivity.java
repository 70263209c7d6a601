/*
 * Shows one tutorial: its title in the navigation bar and its detail image. The caller passes a
 * HelpDataBean through buildArguments, and initEventAndData reads it back and fills the views.
 * Those views are created in initView, so initView must run first.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.help;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.util3.StatusBarUtil;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.HelpDataBean;

import listener.ViewClickListener;

import presenter.BasePresenter;

/**
 * 帮助详情页
 */
public class HelpDetailActivity extends BaseActivity {

    public static final String KEY_FOR_DATA = "key_for_data";

    public HelpDataBean helpData;
    public TextView titleView;
    public ImageView detailImageView;

    /**
     * Stores the bean as a Serializable under KEY_FOR_DATA, the same key loadHelpDataFromIntent
     * reads.
     */
    public static Bundle buildArguments(HelpDataBean data) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_FOR_DATA, data);
        return bundle;
    }

    /**
     * Produces the same bundle as buildArguments, to which it only delegates.
     */
    public static Bundle createArgsBundle(HelpDataBean data) {
        return buildArguments(data);
    }

    /**
     * Missing extras or a missing key leave helpData null, which initEventAndData treats as having
     * no data.
     */
    public final void loadHelpDataFromIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            helpData = (HelpDataBean) bundle.getSerializable(KEY_FOR_DATA);
        }
    }

    @Override
    public void inject() {
        if (null == presenter) {
            presenter = new BasePresenter<>();
        }
    }

    @Override
    public void initViews() {
        StatusBarUtil.setupWindow(this);
        setStatusBarDarkFont(true);
        initView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_help_detail;
    }

    @Override
    public void initEventAndData() {
        loadHelpDataFromIntent();
        // The return after finish ensures the null bean is never read.
        if (null == helpData) {
            //没有数据则退出页面
            finish();
            return;
        }
        titleView.setText(helpData.getDetailTitle());
        detailImageView.setImageResource(helpData.getDetail());
    }

    public final void initView() {
        titleView = findViewById(R.id.tv_navigation_bar_center);
        detailImageView = findViewById(R.id.iv_detail);
        findViewById(R.id.iv_navigation_bar_left).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                finish();
            }
        });
    }
}

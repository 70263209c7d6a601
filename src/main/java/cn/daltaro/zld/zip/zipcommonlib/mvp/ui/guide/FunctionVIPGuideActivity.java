/*
 * Shows a two-page swipeable promo for either the compress or the unzip feature, then sends the
 * user on to that feature. initViews first chooses the navigation-bar colour and the isAllRound
 * flag from the running package name. readFunctionType then loads functionType from the intent,
 * and only after that does initView build the pages, because the texts and the analytics event
 * depend on that type. A page-change listener recolours the two indicator dots and, when
 * isAllRound is set, also swaps their widths. The start button routes to the chosen feature and
 * closes this screen.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.guide;

import app.config.ActivityNavigator;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.util3.AnalyticsHelper;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.adapter.ViewPaperAdapter;
import cn.daltaro.zld.zip.zipcommonlib.widget.FontWeightTextView;

import com.blankj.utilcode.util.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

import presenter.BasePresenter;

/**
 * 会员功能介绍页
 */
public class FunctionVIPGuideActivity extends BaseActivity<BasePresenter> implements View.OnClickListener {
    public static final String KEY_FUNCTION_TYPE = "key_function_type";
    public static final int TYPE_COMPRESS = 1;
    public static final int TYPE_UNZIP = 2;
    public ViewPager viewPager;
    public ImageView indicatorFirst, indicatorSecond;
    public Button startButton;
    public List<View> viewList;

    /**
     * Defaults to compress. Any value other than TYPE_COMPRESS, not only TYPE_UNZIP, sends
     * initView down the unzip branch.
     */
    public int functionType = TYPE_COMPRESS;
    /**
     * Set only in initViews. The page listener reads it on each page change to decide whether the
     * indicator widths change as well as the tint.
     */
    public boolean isAllRound = false;

    /**
     * Must run after readFunctionType, because isZipPage is fixed once here. A later change to
     * functionType would not relabel the pages.
     */
    public final void initView() {
        boolean isZipPage = functionType == TYPE_COMPRESS;
        viewPager = findViewById(R.id.vp_guide);
        indicatorFirst = findViewById(R.id.iv_0);
        indicatorSecond = findViewById(R.id.iv_1);

        startButton = findViewById(R.id.btn_start);
        if (isZipPage) {
            TextView tvTitle = findViewById(R.id.tv_navigation_bar_center);
            tvTitle.setText("压缩");
            startButton.setText("开始压缩");
            AnalyticsHelper.trackEvent(this, "Zhtj_Compress_PromoPageView");
        } else {
            AnalyticsHelper.trackEvent(this, "Zhtj_Unzip_PromoPageView");
        }
        startButton.setOnClickListener(this);
        findViewById(R.id.iv_navigation_bar_left).setOnClickListener(this);
        // Both pages inflate the same layout. On the unzip path item1 keeps the layout's own icon
        // and text, and only item2 is filled in.
        View item1 = getLayoutInflater().inflate(R.layout.item_function_vip_guide_page, null);
        View item2 = getLayoutInflater().inflate(R.layout.item_function_vip_guide_page, null);
        ImageView ivItem2Icon = item2.findViewById(R.id.iv_guide_icon);
        FontWeightTextView ivItem2Title = item2.findViewById(R.id.tv_guide_title);
        FontWeightTextView ivItem2Des = item2.findViewById(R.id.tv_guide_des);
        if (isZipPage) {
            ImageView ivItem1Icon = item1.findViewById(R.id.iv_guide_icon);
            FontWeightTextView ivItem1Title = item1.findViewById(R.id.tv_guide_title);
            FontWeightTextView ivItem1Des = item1.findViewById(R.id.tv_guide_des);
            ivItem1Icon.setImageResource(R.mipmap.function_vip_guide_zip_iv_1);
            ivItem1Title.setText("极速预览选择");
            ivItem1Des.setText("各种文件不限个数压缩");
            ivItem2Icon.setImageResource(R.mipmap.function_vip_guide_zip_iv_2);
            ivItem2Title.setText("支持加密、分卷");
            ivItem2Des.setText("一键打包成各种格式的压缩包");
        } else {
            ivItem2Icon.setImageResource(R.mipmap.function_vip_guide_unzip_iv_2);
            ivItem2Title.setText("支持快速预览");
            ivItem2Des.setText("预览解压方便，支持部分文件单独解压");
        }

        // Order in this list is page order: index 0 goes with the first dot and index 1 with the
        // second.
        viewList = new ArrayList<>();
        viewList.add(item1);
        viewList.add(item2);

        ViewPaperAdapter adapter = new ViewPaperAdapter(viewList);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ColorStateList normalColorList = ColorStateList.valueOf(getColor(R.color.guide_indicator_unselect));
                ColorStateList selectColorList = ColorStateList.valueOf(getColor(R.color.guide_indicator_select));
                if (position == 0) {
                    indicatorFirst.setBackgroundTintList(selectColorList);
                    indicatorSecond.setBackgroundTintList(normalColorList);
                    // The selected dot becomes 14 dp wide and the other 4 dp. Without isAllRound
                    // only the tint changes.
                    if (isAllRound) {
                        setViewWidth(indicatorFirst, 14);
                        setViewWidth(indicatorSecond, 4);
                    }
                } else {
                    indicatorFirst.setBackgroundTintList(normalColorList);
                    indicatorSecond.setBackgroundTintList(selectColorList);
                    if (isAllRound) {
                        setViewWidth(indicatorFirst, 4);
                        setViewWidth(indicatorSecond, 14);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Converts the dp width to pixels for the screen density, so 14 dp at density 3.0 gives 42 px.
     * The params are then set back so the view is laid out again.
     */
    public final void setViewWidth(View view, int dp) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = ConvertUtils.dp2px(dp);
        view.setLayoutParams(params);
    }

    /**
     * No extras, or extras without the key, both leave TYPE_COMPRESS in place.
     */
    public final void readFunctionType() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            functionType = bundle.getInt(KEY_FUNCTION_TYPE, TYPE_COMPRESS);
        }
    }

    /**
     * Builds the extras that readFunctionType reads when this screen is started.
     */
    public static Bundle buildArguments(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_FUNCTION_TYPE, type);
        return bundle;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_function_vip_guide;
    }

    @Override
    public void inject() {
        presenter = new BasePresenter<>();

    }

    @Override
    public void initViews() {
        String packageName = getPackageName();
        String curPackageName = "cn.mashanghudong.zip.allround";
        String statusBarColor;
        // Only an exact match on the running package name turns on the wider indicator style and
        // the lighter navigation-bar colour. Every other package gets the other colour.
        if (packageName.equals(curPackageName)) {
            statusBarColor = "#EDF5FF";
            isAllRound = true;
        } else {
            statusBarColor = "#D2E2F9";
        }
        // Type and isAllRound must both be settled before initView, which reads them.
        readFunctionType();
        setStatusBarDarkFont(true);
        Window window = getWindow();
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.parseColor(statusBarColor));
        initView();
    }

    @Override
    public void initEventAndData() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_nav_back || id == R.id.iv_navigation_bar_left) {
            finish();
        } else if (id == R.id.btn_start) {
            boolean zipPage = functionType == TYPE_COMPRESS;
            // The route text names the chosen feature. The finish call afterwards keeps this promo
            // off the back stack.
            ActivityNavigator.navigate(this, "功能引导" + (zipPage ? "去压缩" : "去解压"));
            finish();
        }
    }
}

/*
 * Shows a static help menu in which tapping a question row opens a detail screen for one
 * HelpDataBean, while other controls go back, open web pages or a separate help screen.
 * initEventAndData fills helpDataList with nine entries, and onClick maps each row's view id to a
 * position in that list, so the list order and the id-to-index mapping must change together.
 * initView routes every click to this activity and shows an optional survey link whose title and
 * target come from config preferences.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.help;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.HelpDataBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.webview.CommonStaticLoadWebviewActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.webview.CommonWebviewActivity;

import com.umeng.analytics.MobclickAgent;

import app.common.DebouncedClickListener;
import app.config7.ConfigHelper;
import app.util3.AnalyticsHelper;
import app.util3.AppHelper;
import app.util3.StatusBarUtil;

import mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class HelpV1Activity extends BaseActivity implements View.OnClickListener {

    public TextView surveyTitleView;
    /**
     * initEventAndData replaces this list. Until then it is empty, but onClick reads index 0 on
     * every click, so clicks need the filled list.
     */
    public List<HelpDataBean> helpDataList = new ArrayList<>();

    @Override
    public void initWindow() {
        StatusBarUtil.setTransparentStatusBar(this);
        setLightStatusBar(true);
        // Click wiring and the survey link are set up here, during window setup, rather than in
        // initEventAndData.
        initView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_help_v1;
    }

    @Override
    public void initEventAndData() {
        helpDataList = new ArrayList<>();
        // Order matters because onClick picks entries by position: rows ll_question_1 to
        // ll_question_7 take indices 0 to 6, ll_question_9 takes 7 and ll_question_10 takes 8.
        helpDataList.add(new HelpDataBean(R.mipmap.item_help_1, R.mipmap.help_detail_1, "压缩步骤","压缩步骤"));
        helpDataList.add(new HelpDataBean(R.mipmap.item_help_2, R.mipmap.help_detail_2, "解压步骤","解压步骤"));
        helpDataList.add(new HelpDataBean(R.mipmap.item_help_3, R.mipmap.help_detail_3, "高版本系统授权","高版本系统授权"));
        helpDataList.add(new HelpDataBean(R.mipmap.item_help_4, R.mipmap.help_detail_4, "教程1：微信文件导入","微信文件导入"));
        helpDataList.add(new HelpDataBean(R.mipmap.item_help_5, R.mipmap.help_detail_5, "教程2：QQ文件导入","QQ文件导入"));
        helpDataList.add(new HelpDataBean(R.mipmap.item_help_6, R.mipmap.help_detail_6, "教程3：百度网盘导入","百度网盘导入"));
        helpDataList.add(new HelpDataBean(R.mipmap.item_help_7, R.mipmap.help_detail_7, "教程4：夸克网盘导入","夸克网盘导入"));
        helpDataList.add(new HelpDataBean(R.mipmap.item_help_8, R.mipmap.help_detail_8, "分卷解压/压缩步骤","分卷解压/压缩步骤"));
        // This ninth entry reuses the item_help_8 icon but points at the help_detail_10 image.
        helpDataList.add(new HelpDataBean(R.mipmap.item_help_8, R.mipmap.help_detail_10, "教程5：其他导入","其他导入"));
    }

    public final void initView() {
        findViewById(R.id.iv_navigation_bar_left).setOnClickListener(this);
        findViewById(R.id.ll_question_1).setOnClickListener(this);
        findViewById(R.id.ll_question_2).setOnClickListener(this);
        findViewById(R.id.ll_question_3).setOnClickListener(this);
        findViewById(R.id.ll_question_4).setOnClickListener(this);
        findViewById(R.id.ll_question_5).setOnClickListener(this);
        findViewById(R.id.ll_question_6).setOnClickListener(this);
        findViewById(R.id.ll_question_7).setOnClickListener(this);
        findViewById(R.id.ll_question_8).setOnClickListener(this);
        findViewById(R.id.ll_question_9).setOnClickListener(this);
        findViewById(R.id.ll_question_10).setOnClickListener(this);
        findViewById(R.id.tv_service).setOnClickListener(this);
        findViewById(R.id.tv_navigation_bar_right).setOnClickListener(this);
        surveyTitleView = findViewById(R.id.tv_survey_title);
        // When the course_entrance preference is empty or missing, the survey link is hidden.
        String title = (String) ConfigHelper.getPref("course_entrance", "");

        if (!TextUtils.isEmpty(title)) {
            // The " >" suffix marks the title as tappable; a preference value of X shows "X >".
            surveyTitleView.setText(title + " >");
            surveyTitleView.setVisibility(View.VISIBLE);

            surveyTitleView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // The URL is read when the link is clicked, so a preference changed after the
                    // screen opened is still used.
                    String surveyUrl = (String) ConfigHelper.getPref("survey_url", "");
                    HelpV1Activity.this.startActivity(CommonWebviewActivity.class,
                            CommonWebviewActivity.buildArguments(surveyUrl,"问卷调查"));
                    AnalyticsHelper.trackEventWithParam(HelpV1Activity.this, "Um_Event_Course_Click", "Um_Key_type", "其他：反馈统计");
                }
            });

        } else {
            surveyTitleView.setVisibility(View.GONE);
        }
    }

    @Override
    public void inject() {
        if (presenter == null) {
            presenter = new BasePresenter<>();
        }
    }

    @Override
    public void onClick(View view) {
        // A rapid second tap is dropped before any navigation happens.
        if (isFastRepeatClick()) {
            return;
        }
        // This is the fallback: any id not matched below opens the first entry's details.
        HelpDataBean helpDataBean = helpDataList.get(0);
        int id = view.getId();
        if (id == R.id.iv_navigation_bar_left) {
            finish();
            return;
        } else if (id == R.id.tv_navigation_bar_right) {
            startActivity(CommonStaticLoadWebviewActivity.class,
                    CommonStaticLoadWebviewActivity.buildArgs("http://app.example/index/help/helpList","帮助中心"));
            MobclickAgent.onEvent(this, "my_menu_help");
            return;
        } else if (id == R.id.tv_service) {
            startActivity(CommonWebviewActivity.class,
                    CommonWebviewActivity.buildArguments(AppHelper.getTxYzfUrl(),"官方客服"));
            return;
        } else if (id == R.id.ll_question_1) {
            helpDataBean = helpDataList.get(0);
        } else if (id == R.id.ll_question_2) {
            helpDataBean = helpDataList.get(1);
        } else if (id == R.id.ll_question_3) {
            helpDataBean = helpDataList.get(2);
        } else if (id == R.id.ll_question_4) {
            helpDataBean = helpDataList.get(3);
        } else if (id == R.id.ll_question_5) {
            helpDataBean = helpDataList.get(4);
        } else if (id == R.id.ll_question_6) {
            helpDataBean = helpDataList.get(5);
        } else if (id == R.id.ll_question_7) {
            helpDataBean = helpDataList.get(6);
        } else if (id == R.id.ll_question_8) {
            // Row 8 has no list entry and opens its own screen instead, which is why rows 9 and 10
            // map to indices 7 and 8.
            startActivity(HelpSfxActivity.class);
            return;
        } else if (id == R.id.ll_question_9) {
            helpDataBean = helpDataList.get(7);
        } else if (id == R.id.ll_question_10) {
            helpDataBean = helpDataList.get(8);
        }
        // Only question rows get here, because the back, help-center, service and row-8 branches
        // return early.
        startActivity(HelpDetailActivity.class,
                HelpDetailActivity.createArgsBundle(helpDataBean));
    }
}

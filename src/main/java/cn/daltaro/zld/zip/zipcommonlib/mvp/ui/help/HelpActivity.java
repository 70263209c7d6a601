/*
 * Lists the help tutorials and sends each one to a detail screen. initView wires the list, the
 * question rows and the optional course entry. loadHelpItems fills helpItems with eleven fixed
 * entries and hands that list to the adapter. Taps on list rows and on question rows both end by
 * starting HelpDetailActivity with one HelpDataBean. The exception is the volume-compression
 * entry, which opens HelpSfxActivity instead. The course entry appears only when a stored config
 * string is non-empty, and it opens a survey page in a web view.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.help;

import android.text.TextUtils;
import app.util3.AppHelper;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util3.StatusBarUtil;
import app.util3.AnalyticsHelper;
import app.config2.ConfigPrefs;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.HelpDataBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.webview.CommonStaticLoadWebviewActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.webview.CommonWebviewActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.umeng.analytics.MobclickAgent;

import listener.ViewClickListener;

import java.util.ArrayList;

import presenter.BasePresenter;

//使用教程
public class HelpActivity extends BaseActivity<BasePresenter> implements View.OnClickListener {

    public RecyclerView recyclerView;
    public HelpImportAdapter helpAdapter;
    public TextView courseEntranceView;
    /**
     * Row order is relied on, because onClick picks entries by index 0 to 10. Inserting or
     * reordering entries changes what each question row opens.
     */
    public ArrayList<HelpDataBean> helpItems = new ArrayList<>();

    /**
     * Replaces the list with a new one and gives that same list to the adapter, so list rows and
     * question rows read the same entries.
     */
    public final void loadHelpItems() {
        helpItems = new ArrayList<>();
        helpItems.add(new HelpDataBean(R.mipmap.item_help_1,
                R.mipmap.help_detail_1, "压缩步骤", "压缩步骤"));
        helpItems.add(new HelpDataBean(R.mipmap.item_help_2,
                R.mipmap.help_detail_2, "解压步骤", "解压步骤"));
        helpItems.add(new HelpDataBean(R.mipmap.item_help_3,
                R.mipmap.help_detail_3, "高版本系统授权", "高版本系统授权"));
        helpItems.add(new HelpDataBean(R.mipmap.item_help_4,
                R.mipmap.help_detail_4, "教程1：微信文件导入", "微信文件导入"));
        helpItems.add(new HelpDataBean(R.mipmap.item_help_7,
                R.mipmap.help_detail_5, "教程2：QQ文件导入", "QQ文件导入"));
        helpItems.add(new HelpDataBean(R.mipmap.item_help_6,
                R.mipmap.help_detail_6, "教程3：百度网盘导入", "百度网盘导入"));
        helpItems.add(new HelpDataBean(R.mipmap.item_help_5,
                R.mipmap.help_detail_7, "教程4：夸克网盘导入", "夸克网盘导入"));
        // This title is also the string the item click compares against to open HelpSfxActivity
        // instead of a detail page. Keep the two strings equal.
        helpItems.add(new HelpDataBean(R.mipmap.item_help_8,
                R.mipmap.help_detail_3, "分卷压缩使用说明", "分卷压缩使用说明"));
        helpItems.add(new HelpDataBean(R.mipmap.item_help_8,
                R.mipmap.help_detail_8, "分卷解压/压缩步骤", "分卷解压/压缩步骤"));
        helpItems.add(new HelpDataBean(R.mipmap.item_help_10,
                R.mipmap.help_detail_10, "其他导入", "其他导入"));
        helpItems.add(new HelpDataBean(R.mipmap.item_help_11,
                R.mipmap.help_detail_11, "文件名称后缀带【汉字】？", "文件名称后缀带【汉字】？"));
        // Needs helpAdapter to exist already, since initView creates it.
        helpAdapter.setNewInstance(helpItems);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_help_import;
    }

    @Override
    public void inject() {
        // Creates a presenter only if none is set yet, so an existing one is kept.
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
    public void initEventAndData() {
        loadHelpItems();
    }

    public final void initView() {
        recyclerView = findViewById(R.id.rv_help);
        courseEntranceView = findViewById(R.id.tv_survey_title);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        helpAdapter = new HelpImportAdapter();
        recyclerView.setAdapter(helpAdapter);
        // The position is the adapter's own index. It matches helpItems order because the adapter
        // holds that list.
        helpAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter,
                                    @NonNull View view, int position) {
                HelpDataBean data = (HelpDataBean) adapter.getItem(position);
                // This is an exact string match on the title. Any entry with another title opens
                // the detail page with its bean as extras.
                if (data.getTille().equals("分卷压缩使用说明")) {
                    startActivity(HelpSfxActivity.class);
                } else {
                    startActivity(HelpDetailActivity.class,
                            HelpDetailActivity.buildArguments(data));
                }
            }
        });
        findViewById(R.id.iv_navigation_bar_left).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                finish();
            }
        });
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
        findViewById(R.id.ll_question_11).setOnClickListener(this);
        findViewById(R.id.tv_navigation_bar_right).setOnClickListener(this);
        // The fallback is an empty string, so an unset pref hides the entry altogether.
        String courseEntrance = (String) ConfigPrefs.getPref("course_entrance", "");
        if (!TextUtils.isEmpty(courseEntrance)) {
            courseEntranceView.setText(courseEntrance + " >");
            courseEntranceView.setVisibility(View.VISIBLE);
            courseEntranceView.setOnClickListener(new ViewClickListener() {
                @Override
                public void onViewClick(View v) {
                    // The survey URL is read at click time, not when the entry is shown, so a
                    // value stored later is still used.
                    String surveyUrl = (String) ConfigPrefs.getPref("survey_url", "");
                    startActivity(CommonWebviewActivity.class, CommonWebviewActivity.buildArgs(surveyUrl, "问卷调查"));
                    AnalyticsHelper.trackEventWithValue(HelpActivity.this, "Um_Event_Course_Click", "Um_Key_type", "其他：反馈统计");
                }
            });
        } else {
            courseEntranceView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // A click the base class marks as too fast is ignored entirely, before any branch runs or
        // any event is sent.
        if (isFastClick()) {
            return;
        }

        // This is the default for branches that don't assign one. Reading index 0 here requires
        // loadHelpItems to have run already, or the empty initial list would throw.
        HelpDataBean data = helpItems.get(0);
        int id = v.getId();
        // The back, help-centre and service branches return early so they never fall through to
        // the detail start at the end.
        if (id == R.id.iv_navigation_bar_left) {
            finish();
            return;
        } else if (id == R.id.tv_navigation_bar_right) {
            //帮助中心WebView
            startActivity(CommonStaticLoadWebviewActivity.class,
                    CommonStaticLoadWebviewActivity.buildArgs("http://docs.example/index/help/helpList",
                            "帮助中心"));
            MobclickAgent.onEvent(this, "my_menu_help");
            return;
        } else if (id == R.id.tv_service) {
            String urlAddress = AppHelper.getTxYzfUrl();
            startActivity(CommonWebviewActivity.class, CommonWebviewActivity.buildArgs(urlAddress, "官方客服"));
            return;
        } else if (id == R.id.ll_question_1) {
            data = helpItems.get(0);
            AnalyticsHelper.trackEventWithValue(this, "Um_Event_Course_Click", "Um_Key_type", "压缩教程");
        } else if (id == R.id.ll_question_2) {
            data = helpItems.get(1);
            AnalyticsHelper.trackEventWithValue(this, "Um_Event_Course_Click", "Um_Key_type", "解压教程");
        } else if (id == R.id.ll_question_3) {
            data = helpItems.get(2);
            AnalyticsHelper.trackEventWithValue(this, "Um_Event_Course_Click", "Um_Key_type", "高版本授权");
        } else if (id == R.id.ll_question_4) {
            data = helpItems.get(3);
            AnalyticsHelper.trackEventWithValue(this, "Um_Event_Course_Click", "Um_Key_type", "微信导入");
        } else if (id == R.id.ll_question_5) {
            data = helpItems.get(4);
            AnalyticsHelper.trackEventWithValue(this, "Um_Event_Course_Click", "Um_Key_type", "QQ导入");
        } else if (id == R.id.ll_question_6) {
            data = helpItems.get(5);
            AnalyticsHelper.trackEventWithValue(this, "Um_Event_Course_Click", "Um_Key_type", "百度云盘导入");
        } else if (id == R.id.ll_question_7) {
            data = helpItems.get(6);
            AnalyticsHelper.trackEventWithValue(this, "Um_Event_Course_Click", "Um_Key_type", "夸克导入");
        } else if (id == R.id.ll_question_8) {
            // Like the matching list entry, this row opens its own screen, and it returns before
            // the detail start.
            startActivity(HelpSfxActivity.class);
            AnalyticsHelper.trackEventWithValue(this, "Um_Event_Course_Click", "Um_Key_type", "分卷教程");
            return;
        } else if (id == R.id.ll_question_9) {
            // Question rows 9 to 11 map to list indices 8 to 10.
            data = helpItems.get(8);
            AnalyticsHelper.trackEventWithValue(this, "Um_Event_Course_Click", "Um_Key_type", "分卷解压/压缩步骤");
        } else if (id == R.id.ll_question_10) {
            data = helpItems.get(9);
            AnalyticsHelper.trackEventWithValue(this, "Um_Event_Course_Click", "Um_Key_type", "其他导入");
        } else if (id == R.id.ll_question_11) {
            data = helpItems.get(10);
            AnalyticsHelper.trackEventWithValue(this, "Um_Event_Course_Click", "Um_Key_type", "文件名称后缀带【汉字】？");
        }
        // Reached by every question row except row 8, with data set by that row's branch. Any id
        // not matched above opens the first entry.
        startActivity(HelpDetailActivity.class, HelpDetailActivity.buildArguments(data));
    }
}

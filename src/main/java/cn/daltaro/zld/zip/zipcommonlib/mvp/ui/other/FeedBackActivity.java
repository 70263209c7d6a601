/*
 * Lists the signed-in user's feedback and lets them submit new feedback through a dialog, with
 * FeedbackPresenter doing the loading and submitting. initWindow reads whether the screen was
 * opened in add mode. initEventAndData then binds the views, sets up pull-to-refresh and the list,
 * and opens the dialog at once in add mode. Signed-out users see only the empty state and no
 * request is made. Signed-in users load page 1, and the presenter returns the results through
 * showFeedbackList.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.UserFeedbackListBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.adapter.FeedBackListAdapter;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.account.FeedbackPresenter;
import app.common.DebouncedClickListener;
import app.config.AppConfig;
import app.dialog.FeedbackDialog;
import app.mvp.FeedbackContract;
import app.util3.ListUtils;
import app.util3.StatusBarUtil;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class FeedBackActivity extends BaseActivity<FeedbackPresenter>
        implements FeedbackContract.View2 {

    public ImageView backButton;
    public LinearLayout addContainer;
    public RecyclerView recyclerView;
    public LinearLayout emptyContainer;
    public TextView emptyHintView;
    public SmartRefreshLayout refreshLayout;

    /**
     * Every reload in this class resets this to 1 and load-more is disabled, so only the first
     * page is requested here.
     */
    public int pageIndex = 1;
    public FeedBackListAdapter adapter;
    public FeedbackDialog addDialog;
    public static final String KEY_FOR_ADD = "key_for_add";
    public boolean isFirstLoad = true, isAddMode = false;

    /**
     * 打开添加新的意见反馈
     */
    public static void openAddDialog(FeedBackActivity instance) {
        instance.showAddDialog();
    }

    /**
     * 打开添加新的意见反馈
     */
    public final void showAddDialog() {
        if (addDialog == null) {
            addDialog = new FeedbackDialog(context);
        }
        // The dialog instance is reused, so both fields are cleared on each open to drop text left
        // from an earlier attempt.
        addDialog.getDetailEdit().setText("");
        addDialog.getRelationEdit().setText("");
        addDialog.setOnDialogClickListener(this::submitFeedback);
        addDialog.show();
    }


    private void submitFeedback(String detail, String concat) {
        // When the detail is empty the dialog stays open so the user can keep typing; the contact
        // field may be left empty.
        if (TextUtils.isEmpty(detail)) {
            showToast("反馈内容不能为空");
            return;
        }
        addDialog.dismiss();
        // The presenter takes the contact first and the detail second.
        presenter.onSubmitFeedback(concat, detail);
    }

    /**
     * forAdd is unboxed when it is stored, so a null argument throws a NullPointerException.
     * Passing true makes the screen open the add dialog on launch.
     */
    public static Bundle buildArguments(Boolean forAdd) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_FOR_ADD, forAdd);
        return bundle;
    }

    @Override
    public void onBack() {
        // When signed out there is nothing to show, so the screen closes. When signed in, the list
        // reloads from page 1.
        if (!AppConfig.isLoggedIn()) {
            finish();
        } else {
            pageIndex = 1;
            isFirstLoad = true;
            presenter.onPageChanged(pageIndex);
        }
    }

    @Override
    public void initWindow() {
        StatusBarUtil.setStatusBarColor(this, getWindow(), R.color.bg_app,
                R.color.bg_app);
        // This runs before initEventAndData, so isAddMode is already known when that method
        // decides whether to show the dialog.
        readIntentExtras();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_feedback;
    }

    @Override
    public void initEventAndData() {
        refreshLayout = findViewById(R.id.smart_refresh_layout);
        backButton = findViewById(R.id.iv_navigation_bar_left);
        addContainer = findViewById(R.id.ll_container_add);
        recyclerView = findViewById(R.id.recycler_view);
        emptyContainer = findViewById(R.id.ll_container_empty);
        emptyHintView = findViewById(R.id.tv_hit);

        emptyHintView.setText("暂无反馈消息");
        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                finish();
            }
        });
        addContainer.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                openAddDialog(FeedBackActivity.this);
            }
        });
        setupRefresh();
        setupRecyclerView();
        if (isAddMode) {
            showAddDialog();
        }
    }

    @Override
    public void inject() {
        if (presenter == null) {
            presenter = new FeedbackPresenter();
        }
    }

    @Override
    public void showFeedbackList(List<UserFeedbackListBean> list) {
        // For an empty result the adapter gets a fresh empty list instead of the argument, which
        // clears rows left from an earlier load.
        if (ListUtils.isListEmpty(list)) {
            emptyContainer.setVisibility(View.VISIBLE);
            adapter.replaceData(new ArrayList<>());
        } else {
            emptyContainer.setVisibility(View.GONE);
            adapter.replaceData(list);
        }
    }


    public void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A bundle without the key yields false, which keeps the screen in list mode.
            isAddMode = bundle.getBoolean(KEY_FOR_ADD);
        }
    }

    public final void setupRecyclerView() {
        adapter = new FeedBackListAdapter(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        // This login check decides whether the first request is sent at all.
        if (!AppConfig.isLoggedIn()) {
            emptyContainer.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        } else {
            emptyContainer.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            presenter.onPageChanged(pageIndex);
        }
    }

    public final void setupRefresh() {
        // Load-more stays off because paging beyond page 1 is not used.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(refreshLayout -> onRefresh(refreshLayout));
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        pageIndex = 1;
        isFirstLoad = true;
        presenter.onPageChanged(1);
        // The spinner closes after 500 ms, whether or not the reload has finished or failed.
        refreshLayout.finishRefresh(500);
    }

}

/*
 * Shows a paged list of messages with pull-to-refresh and load-more, a dismissible banner that
 * leads to the system notification settings, and a link to customer service. initStatusBarAndViews
 * binds the views. initEventAndData then wires the refresh callbacks and asks the presenter for
 * page 1, and showMessageList receives each page. The page and refreshing fields are shared
 * between the refresh handlers and showMessageList, and they decide whether an incoming page
 * replaces the list or is appended to it.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other;

import android.content.Intent;
import android.graphics.Paint;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.MessageList;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.adapter.MessageListAdapter;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.service.CustomerServiceActivity;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import view.contract.MessageListContract;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import app.purchase.MessageListPresenter;

import app.util3.StatusBarUtil;
import app.archive2.CollectionUtils;

public class MessageListActivity extends BaseActivity<MessageListPresenter> implements MessageListContract.MessageListView, View.OnClickListener {
    public TextView emptyText;
    public RecyclerView recyclerView;
    public SmartRefreshLayout refreshLayout;
    /**
     * Next page number to request. Page 1 is the first, and every refresh resets the counter to 1.
     */
    public int page = 1;
    public MessageListAdapter adapter;
    /**
     * Tells showMessageList whether the page it receives replaces the list (true) or is appended
     * (false). It starts true so that the initial load replaces the empty list.
     */
    public boolean refreshing = true;
    /**
     * Items gathered across all loaded pages, handed to the adapter after each page arrives.
     */
    public List<MessageList.DataList> dataList;
    public LinearLayout notifyLayout;
    public ImageView closeNotifyButton;
    public TextView openNotifyText;
    public TextView serviceText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_messagelist;
    }

    @Override
    public void initEventAndData() {
        // Both helpers use views bound by initView and the presenter created in inject, so those
        // must already have run.
        initRefreshLayout();
        initRecyclerView();
    }

    public final void initView() {
        refreshLayout = findViewById(R.id.smart_refresh_layout);
        recyclerView = findViewById(R.id.recycler_view);
        emptyText = findViewById(R.id.tv_not_data);
        notifyLayout = findViewById(R.id.li_notify);
        closeNotifyButton = findViewById(R.id.iv_close_notify);
        closeNotifyButton.setOnClickListener(this);
        openNotifyText = findViewById(R.id.tv_open_notify);
        serviceText = findViewById(R.id.tv_service);
        serviceText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 添加下划线
        findViewById(R.id.ll_service).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        openNotifyText.setOnClickListener(this);
    }

    public final void initRefreshLayout() {
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            refreshData(refreshLayout);
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            loadMore(refreshLayout);
        });
    }

    private void refreshData(RefreshLayout refreshLayout1) {
        // Resets paging, so after a refresh the next load-more asks for page 2.
        page = 1;
        refreshing = true;
        presenter.loadMessageListPage(1);
        // Closes the refresh indicator after a 500 ms delay, whenever the page itself actually
        // arrives.
        refreshLayout1.finishRefresh(500);
    }

    private void loadMore(RefreshLayout refreshLayout) {
        // Increments before requesting: starting from page 1, two load-mores request pages 2 and
        // 3.
        page++;
        refreshing = false;
        presenter.loadMessageListPage(page);
        refreshLayout.finishLoadMore(500);
    }

    public final void initRecyclerView() {
        dataList = new ArrayList<>();
        adapter = new MessageListAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Initial request. With page at 1 and refreshing true, its result replaces the empty list.
        presenter.loadMessageListPage(page);
    }

    @Override
    public void showMessageList(final MessageList bean) {
        new StringBuilder().append("bean.getData_list().size():").append(bean.getData_list().size());
        // View and adapter changes are posted to the UI thread, so this callback can be invoked
        // from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (refreshing) {
                    // Refresh result: drop the earlier pages before using the new first page.
                    dataList.clear();
                    // An empty first page shows the empty-state text in place of the list.
                    if (CollectionUtils.isEmpty(bean.getData_list())) {
                        emptyText.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                    } else {
                        dataList.addAll(bean.getData_list());
                        try {
                            if (dataList.size() > 0) {
                                emptyText.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            } else {
                                emptyText.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                            // Any exception while updating the views or the adapter is printed and
                            // otherwise ignored.
                            adapter.setNewInstance(dataList);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                } else {
                    // Load-more result: a non-empty page is appended after the items already
                    // shown.
                    if (bean.getData_list().size() > 0) {
                        dataList.addAll(bean.getData_list());

                        if (dataList.size() > 0) {
                            emptyText.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            emptyText.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                        adapter.setNewInstance(dataList);
                    } else {
                        // An empty follow-up page leaves the list as it is and only shows a "no
                        // more data" toast.
                        showToast("没有更多数据");
                    }
                }
            }
        });
    }


    @Override
    public void initStatusBarAndViews() {
        StatusBarUtil.setStatusBarTranslucent(this);
        setLightStatusBar(true);
        initView();
    }

    @Override
    public void inject() {
        presenter = new MessageListPresenter();
    }

    @Override
    public void onClick(View v) {
        // Clicks that isFastClick reports as too fast are dropped before any handling.
        if (isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_close_notify) {
            // Hides the notification banner. The choice is not saved anywhere in this class.
            notifyLayout.setVisibility(View.GONE);
        } else if (id == R.id.tv_open_notify) {
            //判断是否开启了系统通知权限
            if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                //前往开启系统通知权限界面
                Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                // The package extra makes the settings screen open on this app's own notification
                // page.
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, this.getPackageName());
                startActivity(intent);
            } else {
                showToast("通知权限已开启");
            }
        } else if (id == R.id.ll_service) {
            startActivity(CustomerServiceActivity.class);
        } else if (id == R.id.iv_back) {
            finish();
        }
    }
}

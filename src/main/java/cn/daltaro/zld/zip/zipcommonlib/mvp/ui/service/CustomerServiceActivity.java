/*
 * Shows a customer-support screen whose contact rows are driven by a JSON config stored in
 * preferences under "customer_service". initView binds the views and click handlers, and
 * initEventAndData then parses the config, shows or hides each row by its position number, and
 * asks the presenter for a help list that returns through showHelpList into the problem adapter.
 * onServiceConfigUpdated reruns initEventAndData, so that method resets its flags, URL and bean
 * first. Clicks are routed in onClick to a web page, an RxBus feedback event, clipboard copies,
 * confirm dialogs or a WeChat open customer-service request. If the config enables no row, the
 * screen opens a default web page and finishes.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.service;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.event.RxBus;
import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.CustomerServiceBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.HelpListPageBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.FeedBackEvent;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.WebviewActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.service.adapter.CustomerServiceProblemAdapter;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.service.adapter.CustomerServiceTypeAdapter;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.webview.CommonWebviewActivity;
import app.config.AppConfig;
import app.config7.ConfigHelper;
import app.util3.AppHelper;
import app.util3.StatusBarUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class CustomerServiceActivity extends BaseActivity<CustomerServicePresenterImpl> implements
        CustomerServiceContract.CustomerServiceView, View.OnClickListener {

    public TextView tipsText;

    public TextView onlineText;

    public TextView csTimeText;

    public TextView moreText;

    public TextView phoneText;

    public TextView wxText;

    public TextView qyWxText;

    public RecyclerView problemList;

    public CustomerServiceProblemAdapter problemAdapter;

    public CustomerServiceTypeAdapter typeAdapter;

    /**
     * Backing list handed to problemAdapter; showHelpList clears and refills this same instance,
     * so it must be the list the adapter was built with.
     */
    public List<HelpListPageBean> helpList = new ArrayList<>();

    /**
     * Extra keys written by buildArguments and read back by readIntentExtras.
     */
    public static final String KEY_WX_ID = "key_wx_id";
    public static final String KEY_WX_CORID = "key_wx_corid";

    /**
     * App id for the WeChat API. It starts from the launch extras and is replaced in onClick when
     * the position-3 config entry carries both an app id and an enterprise id.
     */
    public String wxId;

    public String wxCorId;

    /**
     * Default chat URL, replaced in initEventAndData by the position-1 entry's realize value plus
     * the device parameters.
     */
    public String serviceUrl = AppHelper.getTxYzfUrl();

    /**
     * Stays null when the stored config string is empty; the click handlers for rows 2, 3 and 5
     * read its way list.
     */
    public CustomerServiceBean customerServiceBean;

    /**
     * Both dialogs are created once, on first use, and reused; their texts and callback are set
     * again on every show.
     */
    public WxCustomerServiceDialog wxCopyDialog;

    public WxCustomerServiceDialog phoneDialog;

    public LinearLayout phoneLayout, wxLayout, qyWxLayout, tipsLayout, botLayout,item2Layout;
    public LinearLayout feedbackLayout;



    public TextView tvPostion2, tvPostion3, tvPostion5, tvPostion4, tvPostion6;

    public TextView tvPostion2Sub, tvPostion3Sub, tvPostion5Sub, tvPostion4Sub;

    /**
     * Record which config rows were enabled in the last initEventAndData pass; they decide whether
     * item2Layout is hidden and whether the screen forwards to the web page.
     */
    public boolean wxShown, qyWxShown, phoneShown, botShown, feedbackShown, tipsShown;


    /**
     * Either id may be null; readIntentExtras then stores null, which the enterprise click path
     * treats as empty through TextUtils.isEmpty.
     */
    public static Bundle buildArguments(String wxid, String wxcorid) {
        Bundle args = new Bundle();
        args.putString(KEY_WX_ID, wxid);
        args.putString(KEY_WX_CORID, wxcorid);
        return args;
    }


    @Override
    public void onServiceConfigUpdated() {
        // Reruns the full setup, which also builds new adapters and requests the help list again.
        initEventAndData();
    }

    @Override
    public void onFeedbackSubmitted() {

    }

    @Override
    public void setupWindow() {
        // Colors are applied first. Two package pairs then choose a translucent bar, with light
        // status-bar icons for one pair and dark for the other, and every other package keeps only
        // the colors. initView runs last.
        StatusBarUtil.setSystemBarColors(activity, getWindow(), R.color.f2f2f4, R.color.f2f2f4);
        if (getPackageName().equals("cn.daltaro.zld.compression.unzip") || getPackageName().equals("cn.daltaro.zld.zipviewer")) {
            StatusBarUtil.setTranslucent(this);
            setLightStatusBar(true);
        }
        if (getPackageName().equals("cn.yunzhimi.zip.fileunzip") || getPackageName().equals("cn.yunzhimi.zipfile.compress")) {
            StatusBarUtil.setTranslucent(this);
            setLightStatusBar(false);
        }
        initView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_customerservice;
    }

    @Override
    public void initEventAndData() {
        // Extras are read first, so the ids have their launch values before the config can
        // override them in onClick.
        readIntentExtras();
        // Reset because this method can run again via onServiceConfigUpdated; without it a row
        // enabled by an older config would keep its flag.
        wxShown = qyWxShown = phoneShown = botShown = feedbackShown = tipsShown = false;
        customerServiceBean = null;
        // Restores the default URL, so a config that lacks a position-1 entry falls back to it.
        serviceUrl = AppHelper.getTxYzfUrl();
        // Shown at the start and possibly hidden again after the flags are known.
        item2Layout.setVisibility(View.VISIBLE);

        String json;
        try {
            // The preference value is cast to String; the default "" means no stored config, so
            // the layout keeps its inflated visibility and every flag stays false.
            json = (String) ConfigHelper.getPref("customer_service", "");
            if (!json.equals("")) {
                customerServiceBean = new Gson().fromJson(json, new TypeToken<CustomerServiceBean>() {
                }.getType());
                if (customerServiceBean != null) {
                    // Entries are matched by position: 1 online chat, 2 WeChat, 3 enterprise
                    // WeChat, 4 feedback, 5 phone and 6 tips, and any other position is ignored.
                    // If two entries share a position, the later one overwrites the texts and the
                    // flag.
                    for (CustomerServiceBean.ServiceConfigBean item : customerServiceBean.getWay()) {
                        if (item.getPosition() == 4) {
                            if (item.isIs_show()) {
                                feedbackLayout.setVisibility(View.VISIBLE);
                            } else {
                                feedbackLayout.setVisibility(View.GONE);
                            }
                            feedbackShown = item.isIs_show();
                            tvPostion4.setText(item.getText());
                            tvPostion4Sub.setText(item.getRealize());
                        } else if (item.getPosition() == 1) {
                            if (item.isIs_show()) {
                                botLayout.setVisibility(View.VISIBLE);
                            } else {
                                botLayout.setVisibility(View.GONE);
                            }
                            onlineText.setText(item.getText());
                            // Plain concatenation with no separator added: whatever
                            // getDeviceInfoParams returns is appended directly after the realize
                            // string.
                            serviceUrl = item.getRealize() + AppHelper.getDeviceInfoParams();
                            botShown = item.isIs_show();
                            // other_text goes to the line shown with the online entry.
                            csTimeText.setText(item.getOther_text());
                        } else if (item.getPosition() == 2) {
                            if (item.isIs_show()) {
                                wxLayout.setVisibility(View.VISIBLE);
                            } else {
                                wxLayout.setVisibility(View.GONE);
                            }
                            tvPostion2.setText(item.getText());
                            tvPostion2Sub.setText(item.getRealize());
                            wxShown = item.isIs_show();
                        } else if (item.getPosition() == 3) {
                            if (item.isIs_show()) {
                                qyWxLayout.setVisibility(View.VISIBLE);
                            } else {
                                qyWxLayout.setVisibility(View.GONE);
                            }
                            tvPostion3.setText(item.getText());
                            tvPostion3Sub.setText(item.getRealize());
                            qyWxShown = item.isIs_show();
                        } else if (item.getPosition() == 5) {
                            if (item.isIs_show()) {
                                phoneLayout.setVisibility(View.VISIBLE);
                            } else {
                                phoneLayout.setVisibility(View.GONE);
                            }
                            tvPostion5.setText(item.getText());
                            tvPostion5Sub.setText(item.getRealize());
                            phoneShown = item.isIs_show();
                        } else if (item.getPosition() == 6) {
                            // For position 6 the realize value is the body text and the text value
                            // becomes the tvPostion6 label.
                            tipsText.setText(item.getRealize());
                            if (item.isIs_show()) {
                                tipsLayout.setVisibility(View.VISIBLE);
                            } else {
                                tipsLayout.setVisibility(View.GONE);
                            }

                            tipsShown = item.isIs_show();
                            tvPostion6.setText(item.getText());
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Any parse or binding error is printed and swallowed. Rows keep whatever state was
            // set before the failure, and the help-list load below still runs.
            e.printStackTrace();
        }
        // Built with null data and not attached to any view in this method.
        typeAdapter = new CustomerServiceTypeAdapter(R.layout.item_customerservice, null);
        helpList = new ArrayList<>();
        // A fresh list is used on each run so that the new adapter and helpList share one
        // instance.
        problemAdapter = new CustomerServiceProblemAdapter(R.layout.item_customerservice_problem, helpList);
        problemList.setLayoutManager(new LinearLayoutManager(activity));
        problemList.setAdapter(problemAdapter);
        // The result comes back asynchronously through showHelpList.
        presenter.loadHelpList("1", "3");

        // For the four listed packages, item2Layout is hidden only when bot, WeChat, enterprise
        // WeChat, feedback and phone are all off. Other packages check only WeChat, enterprise
        // WeChat and phone. For example, another package with only the bot row enabled hides
        // item2Layout.
        switch (getPackageName()) {
            case "cn.daltaro.zld.compression.unzip":
            case "cn.daltaro.zld.zipviewer":
            case "cn.yunzhimi.zipfile.compress":
            case "cn.yunzhimi.zip.fileunzip":
                if (!botShown && !wxShown && !qyWxShown&& !feedbackShown&&!phoneShown) {
                    item2Layout.setVisibility(View.GONE);
                }
                break;
            default:
                if (!wxShown && !qyWxShown && !phoneShown) {
                    item2Layout.setVisibility(View.GONE);
                }
                break;
        }

        // All six flags are false whenever no config was stored, because they were reset above. In
        // that case the screen opens the default URL in a web view and closes itself.
        if (!botShown && !wxShown && !qyWxShown&& !feedbackShown&&!phoneShown&&!tipsShown) {
            startActivity(CommonWebviewActivity.class, CommonWebviewActivity.buildArguments(
                    AppHelper.getTxYzfUrl(), "官方客服"));
            finish();
        }
    }

    /**
     * Must run before initEventAndData, which writes to these views. For several rows both the
     * text and its layout get this listener, so a tap on either reaches the same onClick branch.
     */
    public final void initView() {
        botLayout = findViewById(R.id.ll_bot);
        onlineText = findViewById(R.id.tv_online);
        onlineText.setOnClickListener(this);
        csTimeText = findViewById(R.id.tv_cs_time);
        feedbackLayout = findViewById(R.id.ll_feedback);
        feedbackLayout.setOnClickListener(this);
        problemList=findViewById(R.id.rv_list_problem);
        tipsText = findViewById(R.id.tv_tis);
        moreText = findViewById(R.id.tv_more);
        moreText.setOnClickListener(this);
        phoneText = findViewById(R.id.tv_phone);
        phoneText.setOnClickListener(this);
        wxText = findViewById(R.id.tv_wx);
        wxText.setOnClickListener(this);
        qyWxText = findViewById(R.id.tv_qywx);
        qyWxText.setOnClickListener(this);
        phoneLayout = findViewById(R.id.ll_phone);
        wxLayout = findViewById(R.id.ll_wx);
        qyWxLayout = findViewById(R.id.ll_qywx);
        tipsLayout = findViewById(R.id.ll_tis);
        tvPostion6 = findViewById(R.id.tv_postion6);
        tvPostion2 = findViewById(R.id.tv_postion2);
        tvPostion3 = findViewById(R.id.tv_postion3);
        tvPostion5 = findViewById(R.id.tv_postion5);
        tvPostion4 = findViewById(R.id.tv_postion4);
        tvPostion2Sub = findViewById(R.id.tv_postion2_sub);
        tvPostion3Sub = findViewById(R.id.tv_postion3_sub);
        tvPostion5Sub = findViewById(R.id.tv_postion5_sub);
        tvPostion4Sub = findViewById(R.id.tv_postion4_sub);
        item2Layout = findViewById(R.id.ll_item2);
        findViewById(R.id.iv_navigation_bar_left).setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        wxLayout.setOnClickListener(this);
        qyWxLayout.setOnClickListener(this);
        botLayout.setOnClickListener(this);
    }

    @Override
    public void inject() {
        // Creates the presenter only once, even if inject is called again.
        if (presenter == null) {
            presenter = new CustomerServicePresenterImpl();
        }
    }

    /**
     * Without extras, wxId and wxCorId keep their current values.
     */
    public final void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            wxId = extras.getString(KEY_WX_ID);
            wxCorId = extras.getString(KEY_WX_CORID);
        }
    }


    /**
     * Scans every installed package for the WeChat package name. If it is found, the app's
     * launcher activity is started and true is returned; otherwise nothing is started and the
     * result is false.
     */
    public boolean openWeChat(Context context) {
        // 通过包管理器根据包名得到微信启动页
        boolean isHasInstalled = false;
        PackageManager packageManager;
        List<PackageInfo> pinfo;
        packageManager = context.getPackageManager();
        pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    isHasInstalled = true;
                }
            }
        }
        if (isHasInstalled) {
            Intent intent = new Intent();
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // NEW_TASK lets the launch work from a context that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivity(intent);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id, and the text view and layout of a row share a branch.
        if (v.getId() == R.id.tv_online || v.getId() == R.id.ll_bot) {
            // The page title is the online label's current text, which the position-1 entry set.
            startActivity(CommonWebviewActivity.class, CommonWebviewActivity.buildArguments(serviceUrl, onlineText.getText().toString()));
        } else if (v.getId() == R.id.ll_feedback) {
            // Only posts a FeedBackEvent for RxBus subscribers; this screen does nothing more.
            RxBus.getInstance().post(new FeedBackEvent());
        } else if (v.getId() == R.id.tv_more) {
            Bundle bundle = new Bundle();
            bundle.putString("key_title", "帮助中心");
            bundle.putString("key_link", "http://help.example/index/help/helpList");
            startActivity(WebviewActivity.class, bundle);
        } else if (v.getId() == R.id.tv_phone || v.getId() == R.id.ll_phone) {
            // The four listed packages look up the first position-5 entry and offer to dial its
            // realize value. If no such entry exists, nothing happens. Other packages copy the
            // shown phone subtitle, which is that same realize text, to the clipboard.
            switch (getPackageName()) {
                case "cn.daltaro.zld.compression.unzip":
                case "cn.daltaro.zld.zipviewer":
                case "cn.yunzhimi.zipfile.compress":
                case "cn.yunzhimi.zip.fileunzip":
                    for (int i = 0; i < customerServiceBean.getWay().size(); i++) {
                        if (customerServiceBean.getWay().get(i).getPosition() == 5) {
                            showPhoneDialog(customerServiceBean.getWay().get(i).getRealize());
                            break;
                        }
                    }
                    break;
                default:
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setPrimaryClip(ClipData.newPlainText("", tvPostion5Sub.getText().toString()));
                    showToast("复制成功");
                    break;
            }
        } else if (v.getId() == R.id.tv_wx || v.getId() == R.id.ll_wx) {
            // Same split as the phone branch, using the position-2 entry and the WeChat copy
            // dialog.
            switch (getPackageName()) {
                case "cn.daltaro.zld.compression.unzip":
                case "cn.daltaro.zld.zipviewer":
                case "cn.yunzhimi.zipfile.compress":
                case "cn.yunzhimi.zip.fileunzip":
                    for (int i = 0; i < customerServiceBean.getWay().size(); i++) {
                        if (customerServiceBean.getWay().get(i).getPosition() == 2) {
                            showWeChatCopyDialog(customerServiceBean.getWay().get(i).getRealize());
                            break;
                        }
                    }
                    break;
                default:
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setPrimaryClip(ClipData.newPlainText("", tvPostion2Sub.getText().toString()));
                    showToast("复制成功");
                    break;
            }
        } else if (v.getId() == R.id.tv_qywx || v.getId() == R.id.ll_qywx) {
            // Uses the first position-3 entry. Its app id and enterprise id replace the launch
            // extras only when both are non-empty, and if either id is still empty a toast is
            // shown and the handler returns.
            for (int i = 0; i < customerServiceBean.getWay().size(); i++) {
                if (customerServiceBean.getWay().get(i).getPosition() == 3) {
                    if (!TextUtils.isEmpty(customerServiceBean.getWay().get(i).getApp_id()) && !TextUtils.isEmpty(customerServiceBean.getWay().get(i).getEnterprise_id())) {
                        wxId = customerServiceBean.getWay().get(i).getApp_id();
                        wxCorId = customerServiceBean.getWay().get(i).getEnterprise_id();
                    }
                    if (TextUtils.isEmpty(wxId) || TextUtils.isEmpty(wxCorId)) {
                        showToast("暂时不支持企业微信客服!");
                        return;
                    }
                    // 通过WXAPIFactory工厂，获取IWXAPI的实例
                    IWXAPI wxApi = WXAPIFactory.createWXAPI(this, wxId);
                    // The installed WeChat must report a supported API level at or above this
                    // fixed minimum; otherwise the same not-supported toast is shown.
                    if (wxApi.getWXAppSupportAPI() >= 671090490) {
                        WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                        req.corpId = wxCorId;
                        // For example, realize K with user id 42 gives the URL K?userid=42.
                        req.url = customerServiceBean.getWay().get(i).getRealize() + "?userid=" + AppConfig.getUserId();
                        wxApi.sendReq(req);
                    } else {
                        showToast("暂时不支持企业微信客服!");
                    }
                    break;
                }
            }
        } else if (v.getId() == R.id.iv_navigation_bar_left) {
            finish();
        }
    }

    @Override
    public void showHelpList(List<HelpListPageBean> bean) {
        // A null or empty result is ignored, so the previously shown list stays.
        if (bean != null && bean.size() > 0) {
            helpList.clear();
            helpList.addAll(bean);
            // The same list instance is set again and a full refresh follows.
            problemAdapter.setNewInstance(helpList);
            problemAdapter.notifyDataSetChanged();
        }
    }


    /**
     * On confirm, the number is copied to the clipboard, a toast is shown and WeChat is launched
     * if installed. The dialog is constructed with the first number it receives, and later calls
     * only update its title and callback.
     */
    public final void showWeChatCopyDialog(String wxNumStr) {
        if (wxCopyDialog == null) {
            wxCopyDialog = new WxCustomerServiceDialog(activity, wxNumStr);
        }
        wxCopyDialog.setTitleText("已复制微信号（" + wxNumStr + "）");
        wxCopyDialog.setContentText("通过微信添加客服好友");
        wxCopyDialog.setCallback(new WxCustomerServiceDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("", wxNumStr));
                showToast("复制成功");
                openWeChat(CustomerServiceActivity.this);
            }
        });
        wxCopyDialog.show();
    }

    /**
     * Confirming opens the dialer with the number prefilled through a tel: URI; ACTION_DIAL does
     * not place the call itself.
     */
    public final void showPhoneDialog(String phoneNumStr) {
        if (phoneDialog == null) {
            phoneDialog = new WxCustomerServiceDialog(activity, phoneNumStr);
        }
        phoneDialog.setTitleText("联系客服");
        phoneDialog.setContentText("客服电话：" + phoneNumStr);
        phoneDialog.setCallback(new WxCustomerServiceDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + phoneNumStr);
                intent.setData(data);
                startActivity(intent);
            }
        });
        phoneDialog.show();
    }
}

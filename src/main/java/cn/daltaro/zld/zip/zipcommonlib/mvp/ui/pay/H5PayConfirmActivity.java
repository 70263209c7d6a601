/*
 * Shows an order's payment page, then asks the user whether payment finished and checks the
 * order's status with the server. parseIntentExtras reads the order and channel that
 * createArguments packs. init picks how to open the payment for that channel, then posts
 * showPayDialog after a delay. The dialog buttons, and onResume while unpaid, call
 * PayConfirmPresenter.queryOrderStatus with a type code, and onPayStatusResult reacts to that
 * code. The paid flag decides whether a button finishes at once or first asks the server.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.pay;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.CallbackGetOrderDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.MakeOrderBean;

import app.dialog.CheckoutDialog;
import app.common.DebouncedClickListener;

import java.util.HashMap;
import java.util.Map;

public class H5PayConfirmActivity extends BaseActivity<PayConfirmPresenter> implements PayConfirmContract.PayView {
    public ImageView backIcon;
    public TextView titleView;
    public WebView webView;

    public CheckoutDialog payDialog;
    /**
     * Set only when a TYPE_RESUME query reports pay status 2; after that the dialog buttons finish
     * without asking the server again.
     */
    public boolean paid = false;


    /**
     * Of these keys, only KEY_CHANNEL and KEY_ORDER are written by createArguments and read back
     * by parseIntentExtras.
     */
    public static final String KEY_LINK = "key_link";
    public static final String KEY_FORM = "key_form";
    public static final String KEY_ORDER_NO = "key_order_no";
    public static final String KEY_WX_REFERER = "key_wx_referer";
    public static final String KEY_CHANNEL = "key_channel";
    public static final String KEY_ORDER = "key_order";

    public String payLink;
    public String payForm;
    public String orderSn;
    public String referer;
    public MakeOrderBean order;

    public String channel;

    /**
     * Builds the extras that parseIntentExtras reads back, so the keys used here must match the
     * ones read there.
     */
    public static Bundle createArguments(MakeOrderBean order, String channel) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_CHANNEL, channel);
        bundle.putSerializable(KEY_ORDER, order);
        return bundle;
    }

    private void showPayDialogDelayed() {
        showPayDialog();
    }

    /**
     * Creates the dialog only once and reuses it, but sets a new listener on every call. Back and
     * outside touches cannot cancel it, so it is left only through its own callbacks.
     */
    public final void showPayDialog() {

        if (payDialog == null) {
            payDialog = new CheckoutDialog(activity);
            payDialog.setCanceledOnTouchOutside(false);
            payDialog.setCancelable(false);
        }
        payDialog.setOnDialogClickListener(new CheckoutDialog.CheckoutListener() {
            @Override
            public void onConfirm() {
                payDialog.dismiss();
                // Not yet seen as paid: shows a blocking loading message and starts the confirm
                // query 4000 ms after the tap.
                if (!paid) {

                    showLoadingCustomMsgDialogOfNoCancelable("正在检查订单...");
                    new Handler().postDelayed(this::retryOrderCheck, 4000);
                } else {
                    showToast("支付成功");
                    finish();
                }
            }

            @Override
            public void onCancel() {
                payDialog.dismiss();
                if (!paid) {
                    // A cancel result always finishes the screen in onPayStatusResult, whatever
                    // status comes back.
                    presenter.queryOrderStatus(orderSn, PayConfirmPresenter.TYPE_CANCEL);
                } else {
                    finish();
                }
            }

            @Override
            public void onClose() {
                if (!paid) {
                    presenter.queryOrderStatus(orderSn, PayConfirmPresenter.TYPE_CLOSE);
                } else {
                    finish();
                }
            }

            // Runs on the main thread through the Handler, and drops this message before the
            // presenter shows its own loading dialog for the confirm query.
            private void retryOrderCheck() {
                dismissLoadingCustomMsgDialogOfNoCancelable();
                presenter.queryOrderStatus(orderSn, PayConfirmPresenter.TYPE_CONFIRM);
            }
        });
        payDialog.show();
    }

    @Override
    public void onPayStatusResult(CallbackGetOrderDetailBean detailBean, int isConfirm) {
        // A resume check only records payment and leaves the screen open; any status other than 2
        // leaves paid unchanged.
        if (isConfirm == PayConfirmPresenter.TYPE_RESUME) {
            if (detailBean.getPay_status() == 2) {
                paid = true;
            }
        } else if (isConfirm == PayConfirmPresenter.TYPE_CANCEL) {
            finish();
        } else if (isConfirm == PayConfirmPresenter.TYPE_CONFIRM
                || isConfirm == PayConfirmPresenter.TYPE_CLOSE
        ) {

            if (detailBean.getPay_status() == 2) {
                showToast("支付成功");
            } else {
                showToast("支付失败/取消");
            }
            finish();

        }

    }

    @Override
    public void prepareData() {
        // Fills order, channel and orderSn from the intent extras; with no extras, all three stay
        // null.
        parseIntentExtras();

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wx_pay_confirm;
    }

    public final void init() {
        backIcon = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);
        webView = findViewById(R.id.webView);
        initWebView();

        backIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });
        titleView.setText("订单支付");

        // Channel 6 loads the order URL and adds a Referer header only when the order supplies
        // one. With an empty URL nothing loads, but the dialog is still scheduled.
        if (channel.equals("6")) {
            payLink = order.getUrl();
            referer = order.getReferer();
            if (!TextUtils.isEmpty(payLink)) {
                if (!TextUtils.isEmpty(referer)) {
                    Map<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("Referer", referer);
                    webView.loadUrl(payLink, extraHeaders);
                } else {
                    webView.loadUrl(payLink);
                }
            }
        } else if (channel.equals("7")) {
            payForm = order.getForm();
            // With an empty form this returns before the dialog is scheduled, so no dialog
            // appears.
            if (TextUtils.isEmpty(payForm)) {
                return;
            }
            // A bare form fragment is wrapped in html and body tags; anything else is loaded as a
            // complete page.
            if (payForm.startsWith("<form")) {
                webView.loadData("<html><body>" + payForm + "</body></html>", "text/html", "UTF-8");
            } else {
                webView.loadData(payForm, "text/html", "UTF-8");
            }
        } else if (channel.equals("10")) {
            // Channel 10 hands the URL to another app through ACTION_VIEW instead of the WebView.
            // Channel 9 loads nothing, and every other channel loads the URL in the WebView.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri address = Uri.parse(order.getUrl());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(address);
            startActivity(intent);
        } else if (!channel.equals("9")) {
            webView.loadUrl(order.getUrl());
        }
        int delay;
        // Channel 9 has no page loaded here, so the dialog shows after 100 ms; other channels wait
        // 2000 ms.
        if (channel.equals("9")) {
            delay = 100;
        } else {
            delay = 2000;
        }
        new Handler().postDelayed(this::showPayDialogDelayed, delay);
    }

    @Override
    public void initEventAndData() {
        // orderSn comes from parseIntentExtras. When it is empty, init is skipped, so no page
        // loads and no dialog is scheduled.
        if (TextUtils.isEmpty(orderSn)) {
            showToast("订单数据异常");
            return;
        }
        init();
    }

    @Override
    public void inject() {
        // Keeps an existing presenter and creates one only when none is set.
        if (presenter == null) {
            presenter = new PayConfirmPresenter();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen while unpaid checks the status silently, including after an
        // app opened for channel 10 or for a non-http link.
        if (!paid) {
            presenter.queryOrderStatus(orderSn, PayConfirmPresenter.TYPE_RESUME);
        }
    }


    public final void parseIntentExtras() {
        Bundle argument = getIntent().getExtras();
        if (argument != null) {
            order = (MakeOrderBean) argument.getSerializable(KEY_ORDER);
            channel = argument.getString(KEY_CHANNEL);
            orderSn = order.getOrder_sn();
        }

    }


    /**
     * Configures the WebView before init loads any content into it.
     */
    public void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);//设置可以缩放
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);//将图片调整到适合webView的大小
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//支持内容重新布局

        webSettings.setAllowFileAccess(true);//设置可以访问文件
        webSettings.setAllowFileAccessFromFileURLs(false);//不允许file URL中的脚本读取其他本地文件
        webSettings.setAllowUniversalAccessFromFileURLs(false);//不允许file URL中的脚本跨源访问

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                // Any URL not starting with http (https included) is sent to an external app, and
                // a failure to start one is only logged. Returning true keeps the WebView from
                // loading such a URL; http(s) URLs return false and load in place.
                if (!url.startsWith("http")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
    }

}

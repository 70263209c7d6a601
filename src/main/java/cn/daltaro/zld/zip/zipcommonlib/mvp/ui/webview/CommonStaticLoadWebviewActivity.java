/*
 * Shows a page in a plain WebView under a navigation bar. A caller builds the launch Bundle with
 * buildArgs or buildArgsWithWx, initViews reads those extras, binds the views and, for one title,
 * wires a customer-service entry, and initEventAndData loads the link and configures the WebView.
 * The bar icon, the back key and onBackPressed all go through handleBack, which walks back through
 * web history before finishing. The activity registers itself as the page's "android" object,
 * whose only exposed method, startPersonalAdSetting, does nothing.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.webview;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.service.CustomerServiceActivity;

import listener.ViewClickListener;
import app.util3.DeviceInfo;
import app.util3.StatusBarUtil;

public class CommonStaticLoadWebviewActivity extends BaseActivity<WebviewPresenter> implements WebviewContract.WebviewViewContract {
    /**
     * These keys have the same string values as CommonWebviewActivity's KEY_TITLE and KEY_LINK, so
     * a Bundle from either class's buildArgs gives both activities a title and a link.
     */
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_WX_ID = "key_wx_id";
    public static final String KEY_WX_CORID = "key_wx_corid";
    public static final String KEY_LINK = "key_link";
    public WebView webView;
    public ImageView leftImage;
    public TextView closeText;
    public TextView titleText;
    public LinearLayout serviceLayout;
    public String title;
    public String linkUrl;
    public String wxId;
    public String wxCorId;

    /**
     * The wx keys are left unset, so readIntentExtras reads null for wxId and wxCorId, and those
     * nulls are what the service page receives.
     */
    public static Bundle buildArgs(String link, String key_title) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_LINK, link);
        bundle.putString(KEY_TITLE, key_title);
        return bundle;
    }

    public static Bundle buildArgsWithWx(String link, String key_title, String key_wx_id, String key_wx_corid) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_LINK, link);
        bundle.putString(KEY_TITLE, key_title);
        bundle.putString(KEY_WX_ID, key_wx_id);
        bundle.putString(KEY_WX_CORID, key_wx_corid);
        return bundle;
    }

    /**
     * The activity must be launched with extras, and title must be non-null because initViews
     * calls title.equals on it. Any key that is absent from the Bundle reads as null.
     */
    public final void readIntentExtras() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        title = (String) bundle.get(KEY_TITLE);
        linkUrl = (String) bundle.get(KEY_LINK);
        wxId = (String) bundle.get(KEY_WX_ID);
        wxCorId = (String) bundle.get(KEY_WX_CORID);
    }

    /**
     * After the first step back, the close text becomes visible so the user can leave from deeper
     * history with one tap. When no history is left, the activity finishes.
     */
    public final void handleBack() {
        if (webView.canGoBack()) {
            webView.goBack();
            closeText.setVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.acty_common_webview2;
    }

    @Override
    public void initViews() {
        // Must run before title is used for the bar text and the title check below.
        readIntentExtras();
        StatusBarUtil.applyStatusBar(this, getWindow());
        leftImage = (ImageView) findViewById(R.id.iv_navigation_bar_left);
        closeText = (TextView) findViewById(R.id.tv_navigation_bar_left_close);
        titleText = (TextView) findViewById(R.id.tv_navigation_bar_center);
        webView = (WebView) findViewById(R.id.web_view);
        titleText.setText(title);
        closeText.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                finish();
            }
        });

        leftImage.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                handleBack();
            }
        });
        // Only for this exact title is the service layout looked up, shown or hidden through
        // DeviceInfo.isServiceItemShown(3), and given a click handler. For any other title,
        // serviceLayout stays null.
        if (title.equals("帮助中心")) {
            serviceLayout = (LinearLayout) findViewById(R.id.ll_service);
            serviceLayout.setVisibility(DeviceInfo.isServiceItemShown(3) ? View.VISIBLE : View.GONE);
            serviceLayout.setOnClickListener(new ViewClickListener() {
                @Override
                public void onViewClick(View v) {
                    // 这些包使用内置客服页面
                    switch (getPackageName()) {
                        case "cn.daltaro.zld.zipviewer":
                        case "cn.mashanghudong.unzipmaster":
                        case "cn.mashanghudong.zip.allround":
                        case "cn.yunzhimi.zip.fileunzip":
                        case "cn.daltaro.zld.compression.unzip":
                        case "cn.yunzhimi.zipfile.compress":
                            // The wx id and corid come straight from the extras and may be null
                            // when the Bundle was built with buildArgs.
                            startActivity(CustomerServiceActivity.class, CustomerServiceActivity.buildArguments(wxId, wxCorId));
                            break;
                        default:
                            DeviceInfo.showCustomerServicePop(CommonStaticLoadWebviewActivity.this);
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void initEventAndData() {
        webView.loadUrl(linkUrl);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);

        webView.getSettings().setJavaScriptEnabled(true);
        // Only methods marked @JavascriptInterface become callable from page scripts as
        // window.android.
        webView.addJavascriptInterface(this, "android");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Both http and https URLs start with "http" and load in place. Any other scheme,
                // such as "tel:123", returns true, so the WebView drops it and nothing opens it.
                if (!url.startsWith("http")) {
                    return true;
                } else {
                    return false;

                }
            }


        });
    }

    @Override
    public void inject() {
        if (presenter == null) {
            presenter = new WebviewPresenter();
        }
    }


    @Override
    public FragmentActivity getViewContext() {
        return this.context;
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming KEYCODE_BACK and returning true stops the default handling from finishing the
        // activity, so the back key also walks web history first.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDataLoaded() {

    }

    @Override
    public void onDataError() {

    }

    @Override
    public void openFilePicker() {

    }

    @Override
    public void clearFileCallbacks() {

    }

    @JavascriptInterface
    public void startPersonalAdSetting() {

    }
}

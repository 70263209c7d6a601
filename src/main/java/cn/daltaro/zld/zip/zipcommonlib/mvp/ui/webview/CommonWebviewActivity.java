/*
 * Hosts a page in an AgentWeb-managed WebView and exposes this activity to page scripts as
 * "android". Scripts can open further pages, open customer service, post bus events, send
 * analytics events and close the page. initEventAndData reads the extras, binds the navigation bar
 * and then builds the web view in setupAgentWeb. For uploads, WebChromeClientImpl stores the
 * WebView's ValueCallback and asks the presenter through requestFilePicker; openFilePicker opens
 * an album, and the chosen image, a cancel or an error resolves the stored callback. Back handling
 * either finishes, posting WebViewBackEvent when isBackFinish is set, or steps through web
 * history, and AgentWeb's lifecycle follows onPause, onResume and onDestroy.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.webview;

import android.content.Intent;
import app.util3.AppHelper;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.event.BankCardPaySuccessEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.WebViewBackEvent;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.service.CustomerServiceActivity;

import com.blankj.utilcode.util.UriUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.FileUtils;
import com.just.agentweb.AgentWeb;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;

import java.io.File;
import java.util.ArrayList;

import bus.EventBus;
import app.util3.AnalyticsHelper;

public class CommonWebviewActivity extends BaseActivity<WebviewPresenter> implements WebviewContract.WebviewViewContract {
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_LINK = "key_link";
    /**
     * onActivityResult passes picked data to a callback only for this request code.
     */
    public static final int REQUEST_FILE_CHOOSER = 0;
    public String title;
    public String linkUrl;
    public ImageView leftImage;
    public TextView closeText;
    public TextView titleText;
    public FrameLayout container;
    public RelativeLayout navigationBar;
    public boolean canGoBack = true;
    /**
     * True only when the activity was opened through goNoFullH5. Back then closes the activity
     * instead of walking web history.
     */
    public boolean isBackFinish = false;
    public AgentWeb agentWeb;
    /**
     * Holds the array-form callback from onShowFileChooser, while fileCallback holds the
     * single-Uri form from the openFileChooser methods. A pending callback is answered through
     * onReceiveValue, with null meaning cancel, and on each cancel or error path it is then set to
     * null.
     */
    public ValueCallback<Uri[]> filePathCallback;
    public ValueCallback<Uri> fileCallback;

    public static Bundle buildArgs(String link, String key_title) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_LINK, link);
        bundle.putString(KEY_TITLE, key_title);
        return bundle;
    }

    /**
     * Alias of buildArgs, producing the same Bundle.
     */
    public static Bundle buildArguments(String link, String key_title) {
        return buildArgs(link, key_title);
    }

    public final void readIntentExtras() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        title = (String) bundle.get(KEY_TITLE);
        linkUrl = (String) bundle.get(KEY_LINK);
        // Defaults to false when the launcher did not set the flag, as buildArgs alone does not.
        isBackFinish = bundle.getBoolean("isBackFinish", false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.acty_common_webview_inland;
    }

    /**
     * Views are bound in initView, which initEventAndData calls instead.
     */
    @Override
    public void initViews() {

    }

    @JavascriptInterface
    public void goNoFullH5(String strUrl, String strTitle) {
        // Opens a new instance of this activity with isBackFinish set, so going back there closes
        // it and posts WebViewBackEvent instead of walking its history.
        Bundle args = CommonWebviewActivity.buildArgs(strUrl, strTitle);
        args.putBoolean("isBackFinish", true);
        startActivity(CommonWebviewActivity.class, args);
        String msg = "goNofullH5" + strUrl + "------" + strTitle;
    }

    @JavascriptInterface
    public void goCustomerServicePage() {
        // JavaScript bridge calls arrive on a WebView background thread, so UI work is posted to
        // the main thread.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startActivity(CustomerServiceActivity.class);
            }
        });
    }

    @JavascriptInterface
    public void bankCardPaySuccess() {
        EventBus.getInstance().post(new BankCardPaySuccessEvent());
    }

    /**
     * 关闭当前网页的回调事件
     */
    @JavascriptInterface
    public void back(int isHasCallback) {
        // Subscribers learn that the page closed before the activity finishes.
        EventBus.getInstance().post(new WebViewBackEvent());
        finish();
    }

    @JavascriptInterface
    public void sendUmengEvent(String event) {
        AnalyticsHelper.trackEvent(this, event);
    }

    /**
     * Page scripts reach both overloads by the same name, and the number of arguments selects
     * between them.
     */
    @JavascriptInterface
    public void sendUmengEvent(String event, String paramsKey, String paramsValue) {
        AnalyticsHelper.trackEventWithParam(this, event, paramsKey, paramsValue);
    }

    @JavascriptInterface
    public void tutorialHrefCustomer() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Loads the AppHelper.getTxYzfUrl page into the same web view. Then, 200 ms later,
                // on navigationBar's handler, the bar is shown with a fixed title.
                agentWeb.getUrlLoader().loadUrl(AppHelper.getTxYzfUrl());
                navigationBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        navigationBar.setVisibility(View.VISIBLE);
                        titleText.setText("官方客服");
                    }
                }, 200);
            }
        });
    }

    @JavascriptInterface
    public void tutorialCloseWebpage() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses the same logic as the bar icon, so with web history left this steps back
                // rather than closing.
                handleBack();
            }
        });
    }

    @Override
    public void initEventAndData() {
        // The order matters: the extras supply title, linkUrl and isBackFinish; initView needs
        // title; and setupAgentWeb needs the bound container and linkUrl.
        readIntentExtras();
        initView();
        setupAgentWeb();
    }

    public final void initView() {
        leftImage = (ImageView) findViewById(R.id.iv_navigation_bar_left);
        closeText = (TextView) findViewById(R.id.tv_navigation_bar_left_close);
        titleText = (TextView) findViewById(R.id.tv_navigation_bar_center);
        container = (FrameLayout) findViewById(R.id.fl_container_web_view);
        navigationBar = (RelativeLayout) findViewById(R.id.rl_navigation_bar);
        titleText.setText(title);
        closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
        // For this title the bar starts hidden, and onPageStarted later shows or hides it page by
        // page.
        if (title.equals("常见问题1")) {
            navigationBar.setVisibility(View.GONE);
        } else {
            navigationBar.setVisibility(View.VISIBLE);
        }
    }


    public void setupAgentWeb() {
        // Builds the web view inside container with a translucent progress bar and an error layout
        // whose reload view is error_reload_tv, and go() starts loading linkUrl.
        agentWeb = AgentWeb.with(this)//传入Activity or Fragment
                .setAgentWebParent(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))//传入AgentWeb 的父控件
                .useDefaultIndicator(getResources().getColor(R.color.translucent), 0)// 使用默认进度条
                .setMainFrameErrorView(R.layout.layout_webview_error, R.id.error_reload_tv)
                .createAgentWeb()
                .ready()
                .go(linkUrl);
        String msg = "link:" + linkUrl;
        // The "android" object is registered after the load has been started by go().
        agentWeb.getJsInterfaceHolder().addJavaObject("android", this);
        WebView mWebView = agentWeb.getWebCreator().getWebView();
        WebSettings settings = mWebView.getSettings();
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Only for this title: the bar is shown for a page whose URL starts with this
                // prefix and hidden for every other page, so leaving the home page hides it again.
                if (title.equals("常见问题1")) {
                    if (url.startsWith("http://service.example/api/mobileweb/home?")) {
                        navigationBar.setVisibility(View.VISIBLE);
                    } else {
                        navigationBar.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A non-http URL such as "tel:123" is handed to the system as ACTION_VIEW. If no
                // app can take it, the exception is caught and logged. true is returned either
                // way, so the WebView never tries to load it, and canGoBack is cleared only when
                // startActivity succeeded.
                if (!url.startsWith("http")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        canGoBack = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                } else {
                    return false;

                }
            }


        });
        mWebView.setWebChromeClient(new WebChromeClientImpl());
    }

    @Override
    public void inject() {
        if (presenter == null) {
            presenter = new WebviewPresenter();
        }
    }

    /**
     * Routes WebView file inputs into the shared picker flow by storing the callback on the outer
     * activity and asking the presenter to pick a file.
     */
    public class WebChromeClientImpl extends WebChromeClient {

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            CommonWebviewActivity.this.filePathCallback = filePathCallback;
            presenter.requestFilePicker();
            return true;
        }

        /**
         * These three store the single-Uri callback in fileCallback, the slot that onAlbumResult
         * uses below API 21.
         */
        public void openFileChooserCallback(ValueCallback<Uri> valueCallback) {
            fileCallback = valueCallback;
            presenter.requestFilePicker();
        }

        public void openFileChooserAccept(ValueCallback valueCallback, String acceptType) {
            fileCallback = valueCallback;
            presenter.requestFilePicker();
        }

        public void openFileChooserCapture(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            fileCallback = valueCallback;
            presenter.requestFilePicker();
        }

    }

    public final void handleBack() {
        if (isBackFinish) {
            EventBus.getInstance().post(new WebViewBackEvent());
            finish();
        } else {
            // agentWeb.back() reports whether it stepped back in web history, and the activity
            // finishes only when it could not.
            if (agentWeb.back()) {
                closeText.setVisibility(View.VISIBLE);
            } else {
                finish();
            }
        }
    }

    @Override
    public FragmentActivity getViewContext() {
        return this.context;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        // Keys other than back go to AgentWeb first and then to the default handling, and the
        // method reports whether either one consumed the key.
        if (agentWeb.handleKeyEvent(keyCode, event) || super.onKeyDown(keyCode, event)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onPause() {
        // AgentWeb is paused before, and resumed and destroyed ahead of, the activity's own
        // lifecycle calls.
        agentWeb.getWebLifeCycle().onPause();
        super.onPause();

    }

    @Override
    public void onResume() {
        agentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        agentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }

    @Override
    public void onDataLoaded() {

    }

    @Override
    public void onDataError() {

    }

    @Override
    public void openFilePicker(){
        openAlbum();
    }

    @Override
    public void clearFileCallbacks() {
        // Each pending callback gets null, which the page treats as cancelled, and is then dropped
        // so no stale callback is reused on the next upload.
        if (fileCallback != null) {
            fileCallback.onReceiveValue(null);
            fileCallback = null;
        }

        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }

    /**
     * 选择图片
     */
    public final void openAlbum() {
        // multipleChoice with selectCount(1) caps the pick at one image, shown in four columns
        // with no camera entry.
        Album.image(this) // 选择图片。 Image.
                .multipleChoice()
                .camera(false)
                .columnCount(4)
                .selectCount(1)
                .onResult(result -> {
                    onAlbumResult(result);
                })
                .onCancel(new Action<String>() {
                    @Override
                    public void onAction(@NonNull String result) {
                        // Cancelling resolves both callback forms with null so the page's file
                        // input is released.
                        if (fileCallback != null) {
                            fileCallback.onReceiveValue(null);
                            fileCallback = null;
                        }

                        if (filePathCallback != null) {
                            filePathCallback.onReceiveValue(null);
                            filePathCallback = null;
                        }
                    }
                })
                .start();
    }

    private void onAlbumResult(ArrayList<AlbumFile> result) {
        // A null or empty result resolves both callbacks with null, the same as a cancel.
        if (result == null || result.size() == 0) {
            if (fileCallback != null) {
                fileCallback.onReceiveValue(null);
                fileCallback = null;
            }
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
            return;
        }

        AlbumFile albumFile = result.get(0);
        String file = albumFile.getPath();
        // A path that is not on disk shows a toast and cancels both callbacks.
        if (!FileUtils.isFileExists(file)) {
            ToastUtils.showShort("图片异常");
            clearFileCallbacks();
            return;
        }

        // From API 21 the first image's path goes as a one-element Uri array to filePathCallback,
        // and below that as a single Uri to fileCallback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Uri[] results = new Uri[]{
                    UriUtils.file2Uri(new File(file))};
            filePathCallback.onReceiveValue(results);
        } else {
            fileCallback.onReceiveValue(UriUtils.file2Uri(new File(file)));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a back-out, resolves both callbacks with null.
        if (resultCode != RESULT_OK) {
            if (fileCallback != null) {
                fileCallback.onReceiveValue(null);
                fileCallback = null;
            }

            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
            return;
        }
        if (requestCode == REQUEST_FILE_CHOOSER) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // data.getData() supplies the single picked Uri, wrapped in an array from API 21
                // and passed bare below that.
                Uri[] results = new Uri[]{data.getData()};
                filePathCallback.onReceiveValue(results);
            } else {
                Uri uri = data.getData();
                fileCallback.onReceiveValue(uri);
            }

        }
    }
    @JavascriptInterface
    public void startPersonalAdSetting() {
    }
}

/*
 * Shows a web page whose URL and optional title arrive as intent extras, in a WebView with
 * JavaScript, zoom and wide viewport enabled. onCreate reads the extras, binds the bar buttons and
 * starts loading the link. It then applies the settings and registers this activity as the page's
 * android script object. The back arrow and system Back step back through page history before
 * closing. The close button, revealed by the first back action, closes the activity directly.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cn.daltaro.zld.zip.zipcommonlib.R;

import listener.ViewClickListener;

import app.config.ActivityNavigator;

public class WebviewActivity extends AppCompatActivity {
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_LINK = "key_link";
    public TextView titleView;
    public TextView closeButton;
    public WebView webView;
    public String title;
    public String link;
    public ImageView leftImage;


    public static Bundle newArguments(String url, String title) {
        Bundle arguments = new Bundle();
        arguments.putString(KEY_LINK, url);
        arguments.putString(KEY_TITLE, title);
        return arguments;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_webview);
        readArguments();
        titleView = findViewById(R.id.tv_navigation_bar_center);
        // An empty or missing title leaves the layout's own text in place.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        leftImage = findViewById(R.id.iv_navigation_bar_left);
        closeButton = findViewById(R.id.tv_navigation_bar_left_close);
        webView = findViewById(R.id.web_view);

        closeButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                finish();
            }
        });
        leftImage.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // The arrow and system Back share goBackOrFinish, so both walk back through page
                // history.
                goBackOrFinish();
            }
        });
        webView.loadUrl(link);
        initEventAndData();
    }


    public void initEventAndData() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setAllowFileAccess(true);
        // Script running in file URLs may not read other files or make cross-origin requests.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setJavaScriptEnabled(true);
        // 注册js交互对象，js中以 android 调用
        webView.addJavascriptInterface(this, "android");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links therefore stay inside this WebView and add to its history, which
                // goBackOrFinish walks back through.
                return false;  //当前页面加载
            }
        });
    }

    /**
     * js 交互方法
     */
    @JavascriptInterface
    public void startPersonalAdSetting() {
        // Page script calls this as android.startPersonalAdSetting(). WebView runs such methods on
        // a background thread, not the UI thread.
        ActivityNavigator.openPersonalAdSetting(this);
    }

    /**
     * 解析参数
     */
    public final void readArguments() {
        Bundle bundle = getIntent().getExtras();
        // Extras must exist and hold String values. A missing bundle throws NullPointerException,
        // and any other value type throws ClassCastException.
        title = (String) bundle.get(KEY_TITLE);
        link = (String) bundle.get(KEY_LINK);
    }


    @Override
    public void onBackPressed() {
        goBackOrFinish();
    }

    public final void goBackOrFinish() {
        // The close button becomes visible on the first back action, so the user can leave without
        // stepping through all the history.
        closeButton.setVisibility(View.VISIBLE);
        // After following one link, the first back returns to the starting page and the second
        // back closes the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

}

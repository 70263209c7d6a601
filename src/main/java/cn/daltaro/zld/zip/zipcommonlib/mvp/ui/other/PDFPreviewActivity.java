/*
 * Previews a local PDF by loading a bundled pdf.js viewer page from the app assets into a WebView,
 * passing the file's URI as the viewer's file parameter. initStatusBarAndViews reads the path and
 * binds the title bar and the WebView, and initEventAndData depends on both being set.
 * initEventAndData shows a loading dialog, configures the WebView and starts the load. The
 * WebViewClient closes the dialog when the page finishes or fails.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;

import presenter.BasePresenter;

import app.util3.StatusBarUtil;
import util.FileNameUtils;

import java.io.File;

/**
 * 使用pdf.js在WebView中预览本地PDF
 */
public class PDFPreviewActivity extends BaseActivity {
    /**
     * pdf的本地路径
     */
    public static final String KEY_PDF_PATH = "key_pdf_path";
    public WebView webView;
    public TextView titleView;
    public String pdfPath;
    public LinearLayout previewLayout;

    private void onBackClick(View v) {
        finish();
    }

    public static Bundle newArguments(String pdfPath) {
        Bundle arguments = new Bundle();
        arguments.putString(KEY_PDF_PATH, pdfPath);
        return arguments;
    }

    public final void readArguments() {
        // Requires extras carrying KEY_PDF_PATH, as built by newArguments. Without extras this
        // throws a NullPointerException.
        pdfPath = getIntent().getExtras().getString(KEY_PDF_PATH);
    }

    public final void setupWebView() {
        // File access is needed because both the viewer page and the PDF are file URLs.
        WebSettings webSettings = webView.getSettings();
        // Support JavaScript
        webSettings.setJavaScriptEnabled(true);
        // Support file visit
        webSettings.setAllowFileAccess(true);
        // Support file visit
        webSettings.setAllowFileAccessFromFileURLs(true);
        // No cross origin request from file pages
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // Close the loading dialog when the page finishes or fails
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Pairs with the showLoadingDialog call in initEventAndData, so the dialog closes
                // once loading ends.
                dismissLoadingDialog();
            }

            @Override
            public void onReceivedError(WebView webview, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webview, webResourceRequest, webResourceError);
                dismissLoadingDialog();
                // The toast includes the WebView error code so that different failures can be told
                // apart.
                showToast("加载PDF失败，请稍后再试：" + webResourceError.getErrorCode());
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pdfpreview;
    }

    @Override
    public void initEventAndData() {
        showLoadingDialog();
        setupWebView();
        webView.loadUrl("file:///android_asset/pdfjs/web/viewer.html?file=" + Uri.encode(Uri.fromFile(new File(pdfPath)).toString()));
    }

    @Override
    public void inject() {
        if (presenter == null) {
            presenter = new BasePresenter<>();
        }
    }

    @Override
    public void initStatusBarAndViews() {
        readArguments();
        StatusBarUtil.setStatusBarColor(this, getWindow(), R.color.white, R.color.white);
        titleView = findViewById(R.id.tv_navigation_bar_title);
        webView = findViewById(R.id.webView);
        previewLayout = findViewById(R.id.ll_preview);
        // The title shows the file name that FileNameUtils derives from the path.
        titleView.setText(FileNameUtils.getFileName(pdfPath));
        findViewById(R.id.iv_nav_back).setOnClickListener(v -> onBackClick(v));
    }
}

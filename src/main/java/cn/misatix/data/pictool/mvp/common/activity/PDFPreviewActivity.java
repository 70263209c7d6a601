/*
 * Shows a PDF in a WebView through the bundled pdf.js viewer and lets the user add a watermark,
 * revert, remove the logo, share or export it. The file path arrives as an intent extra, and
 * readIntentExtras and initView run in preInit before initEventAndData loads it. Taps and the
 * ScanActionView callbacks switch currentPath among the source, marked and saved files, and every
 * load goes through loadPdf. Watermark, share and export each open a dialog and then hand
 * currentPath and the typed text to FileSavePresenter. onDestroy deletes the source, marked and
 * saved files.
 */
package cn.misatix.data.pictool.mvp.common.activity;

import helper.ChannelUtil;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.config.AppConfig;
import app.config5.AppRouter;
import app.config5.RouteNavigator;
import app.contract.FileScanContract;
import app.dialog.EditDialog;
import app.image2.FileSavePresenter;
import app.settings.AppConstants;
import app.util3.AndroidVersion;
import app.util3.StatusBarUtil;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.misatix.data.pictool.R;

import com.blankj.utilcode.util.FileUtils;

import dialogs.InputDialog;
import dialogs.MessageDialog;
import dialogs.RenameDialog;

import java.io.File;

/**
 * PDF预览页面
 */

public class PDFPreviewActivity extends BaseActivity<FileSavePresenter> implements FileScanContract.ScanActionView, View.OnClickListener {


    /**
     * currentPath is the file on screen and the one that share and export act on. sourcePath comes
     * from the intent, markedPath from showStatus, and savedPath from showSavedFile.
     */
    public WebView webView;
    public ImageView backButton;
    public TextView titleView;
    public TextView rightButton;


    public String currentPath;

    public String sourcePath;
    public String savedPath;
    public String markedPath;
    public LinearLayout removeLogoLayout;
    public int actyType = -1;

    /**
     * 文档ID
     */
    public long documentId = -1;


    /**
     * Intent extra keys a caller fills: KEY_PATH for the PDF, KEY_DOCUMENT_ID (missing means -1)
     * and KEY_ACTY.
     */
    public static String KEY_PATH = "key_path";
    public static String KEY_DOCUMENT_ID = "key_document_id";
    public static String KEY_ACTY = "key_acty";
    public MessageDialog loadingDialog2;
    public RenameDialog shareDialog;
    public InputDialog exportDialog;
    public EditDialog inputDialog;

    /**
     * Time of the last accepted click, which onClick uses to drop taps that come less than 300 ms
     * later.
     */
    public long lastClickTime3 = 0;

    @Override
    public void preInit() {
        // Extras are read first so sourcePath is set before initEventAndData loads it, and
        // initView must run before the lines below touch the title and button views.
        readIntentExtras();
        initView();
        titleView.setText("PDF预览");
        rightButton.setText("还原");
        // The restore button stays hidden until showSavedFile makes it visible.
        rightButton.setVisibility(View.GONE);
        StatusBarUtil.setStatusBarColor(this, getWindow(), R.color.bg_app, R.color.bg_app);
        // This dialog is closed by onPageFinished in the WebViewClient that setupWebView installs,
        // so it lasts until the viewer page has loaded.
        showLoadingDialog();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pdf_preview;
    }

    @Override
    public void initEventAndData() {
        // The client has to be installed before the first load, or that load's onPageFinished
        // would not close the loading dialog.
        setupWebView();
        currentPath = sourcePath;
        // The remove-logo entry starts hidden, and showEmpty hides it as well.
        removeLogoLayout.setVisibility(View.GONE);
        loadPdf(currentPath);
    }

    public final void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        sourcePath = bundle.getString(KEY_PATH);
        // documentId stays -1 when the caller passes no id, and only in that case do sharePdf and
        // exportPdf prefill a default file name.
        documentId = bundle.getLong(KEY_DOCUMENT_ID, -1);
        // getInt without a default gives 0 when the key is absent, so the field's initial -1 is
        // replaced.
        actyType = bundle.getInt(KEY_ACTY);
    }

    public final void setupWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true); // 启用文件访问
        webSettings.setAllowFileAccessFromFileURLs(true); // 启用从文件URL访问
        webSettings.setAllowUniversalAccessFromFileURLs(false); // 不允许从文件URL访问其他来源的资源

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissLoadingDialog();
            }
        });
    }

    public final void initView() {
        backButton = findViewById(R.id.iv_navigation_bar_left);
        titleView = findViewById(R.id.tv_navigation_bar_center);
        rightButton = findViewById(R.id.tv_navigation_bar_right);
        webView = findViewById(R.id.webView);
        removeLogoLayout = findViewById(R.id.ll_container_remove_logo);
        backButton.setOnClickListener(this);
        // This is the same view as rightButton, registered again by its id.
        findViewById(R.id.tv_navigation_bar_right).setOnClickListener(this);
        findViewById(R.id.ll_container_addMark).setOnClickListener(this);
        findViewById(R.id.ll_container_remove_logo).setOnClickListener(this);
        findViewById(R.id.ll_container_share).setOnClickListener(this);
        findViewById(R.id.ll_container_save).setOnClickListener(this);

    }

    /**
     * Uri.encode escapes the whole path, slashes and spaces included, so the path reaches the
     * viewer as one value of the file query parameter; for example /a b.pdf becomes %2Fa%20b.pdf.
     */
    public final void loadPdf(String path) {
        // 加载本地存储的PDF.js文件并传递文件路径
        webView.loadUrl("file:///android_asset/pdfjs/web/viewer.html?file=" + Uri.encode(path));

    }

    @Override
    public void inject() {
        // The presenter is created only once, even if inject runs again.
        if (presenter == null) {
            presenter = new FileSavePresenter();
        }
    }

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        // Debounce example: after a click accepted at t=1000 ms, a tap at 1250 ms is dropped and
        // one at 1300 ms passes.
        if (now - lastClickTime3 < 300) {
            return;
        }
        lastClickTime3 = System.currentTimeMillis();
        if (v.getId() == R.id.iv_navigation_bar_left) {
            finish();
        } else if (v.getId() == R.id.tv_navigation_bar_right) {
            // 还原
            if (AppRouter.isSupported()) {
                // With routing supported, a VIP reverts to the unmarked source and anyone else
                // goes back to markedPath; with it unsupported, the source is always shown.
                if (AppConfig.isVip()) {
                    currentPath = sourcePath;
                } else {
                    currentPath = markedPath;
                }
            }else {
                currentPath = sourcePath;
            }
            // The restore button hides again after use, and only showSavedFile brings it back.
            rightButton.setVisibility(View.GONE);
            loadPdf(currentPath);
        } else if (v.getId() == R.id.ll_container_addMark) {
            // When AppRouter.isSupported(), every action except back needs a login; otherwise the
            // login page opens and the click ends here.
            if(AppRouter.isSupported()
                    && !AppConfig.isLoggedIn()) {
                showToast(getString(R.string.toast_login));
                RouteNavigator.openLoginPage(PDFPreviewActivity.this);
                return;
            }
            // 水印
            if(AppRouter.isSupported()
                    && !AppConfig.isVip()) {
                // This picks the base file for the new watermark: a non-VIP under routing keeps
                // building on markedPath, and everyone else starts from the source.
                currentPath = markedPath;
            } else {
                currentPath = sourcePath;
            }
            showWatermarkDialog();
        } else if (v.getId() == R.id.ll_container_remove_logo) {
            if(AppRouter.isSupported()
                    && !AppConfig.isLoggedIn()) {
                showToast(getString(R.string.toast_login));
                RouteNavigator.openLoginPage(PDFPreviewActivity.this);
                return;
            }
            // Under routing, removing the logo is for VIPs only, and other users are sent to the
            // VIP page.
            if(AppRouter.isSupported()
                    && !AppConfig.isVip()) {
                RouteNavigator.openVipCombo(PDFPreviewActivity.this);
                return;
            }
            // Reverting to the source takes any marked or saved version off the screen, but those
            // files stay on disk until onDestroy.
            currentPath = sourcePath;
            rightButton.setVisibility(View.GONE);
            loadPdf(currentPath);
        } else if (v.getId() == R.id.ll_container_share) {
            if(AppRouter.isSupported()
                    && !AppConfig.isLoggedIn()) {
                showToast(getString(R.string.toast_login));
                RouteNavigator.openLoginPage(PDFPreviewActivity.this);
                return;
            }
            // 分享
            sharePdf(currentPath);
        } else if (v.getId() == R.id.ll_container_save) {
            if(AppRouter.isSupported()
                    && !AppConfig.isLoggedIn()) {
                showToast(getString(R.string.toast_login));
                RouteNavigator.openLoginPage(PDFPreviewActivity.this);
                return;
            }
            // 导出
            exportPdf(currentPath);
        }
    }

    public final void showWatermarkDialog() {
        //弹出填写防盗水印标识对话框
        if (inputDialog == null) {
            // The dialog is built once and reused, and its input allows up to 15 lines.
            inputDialog = new EditDialog(activity, "输入防盗水印标识", null, null);
            inputDialog.getInputEdit().setMaxLines(15);
        }
        // The listener is set again on each call to this method.
        inputDialog.setOnDialogClickListener(new EditDialog.EditDialogListener() {

            @Override
            public void onConfirm() {
                String name = inputDialog.getInputEdit().getTrimmedString();
                // Empty or whitespace-only text shows a toast and leaves the dialog open.
                if (TextUtils.isEmpty(name)) {
                    showToast("输入不能为空");
                    return;
                }
                inputDialog.dismiss();
                // Passes the file currently shown and the watermark text to the presenter.
                presenter.showFolderDetail(currentPath, name);
            }

            @Override
            public void onCancel() {
                inputDialog.dismiss();
            }
        });
        inputDialog.show();
    }

    public final void sharePdf(String path) {
        String name = "";
        // With no document id, the name defaults to the app name plus a formatted time; otherwise
        // the field starts empty and the user must type a name.
        if (documentId == -1) {
            name = getString(R.string.app_name) + " " + ChannelUtil.formatTimeForShare(System.currentTimeMillis());
        }
        if (shareDialog == null) {
            shareDialog = new RenameDialog(activity, "确定分享PDF吗？", "分享文件名：", "取消", "确定");
        }
        // This overwrites any text left from an earlier opening.
        shareDialog.getInputEdit().setText(name);
        shareDialog.setOnDialogClickListener(new RenameDialog.ClickListener() {
            @Override
            public void onConfirm() {
                String mName = shareDialog.getInputEdit().getTrimmedString();
                if (TextUtils.isEmpty(mName)) {
                    showToast("文件名不能为空");
                    return;
                }
                shareDialog.dismiss();
                // Uses the path captured when sharePdf was called, not whatever currentPath holds
                // at confirm time.
                presenter.showFolder(path, mName);
            }

            @Override
            public void onCancel() {
                shareDialog.dismiss();
            }
        });
        shareDialog.show();
    }

    public final void exportPdf(String path) {
        String name = "";
        if (documentId == -1) {
            name = getString(R.string.app_name) + " " + ChannelUtil.formatTimeForExport(System.currentTimeMillis());
        }
        if (exportDialog == null) {
            exportDialog = new InputDialog(activity, activity.getResources().getString(R.string.dialog_title_export), activity.getResources().getString(R.string.dialog_content_export), null, "确定");
        }
        exportDialog.getInputEdit().setText(name);
        exportDialog.setOnDialogClickListener(new InputDialog.ClickListener() {
            @Override
            public void onConfirm() {
                String name = exportDialog.getInputEdit().getTrimmedString();
                if (TextUtils.isEmpty(name)) {
                    showToast("文件名不能为空");
                    return;
                }
                exportDialog.dismiss();
                // The typed name gets ".pdf" appended and goes to AppConstants.DOCUMENTS_DIR; for
                // example, "report" becomes report.pdf.
                presenter.showFile(AppConstants.DOCUMENTS_DIR, name + ".pdf", path);
            }

            @Override
            public void onCancel() {
                exportDialog.dismiss();
            }
        });
        exportDialog.show();
    }

    @Override
    public void onDestroy() {
        // The PDF named by the intent is deleted along with the marked and saved files when this
        // screen is destroyed.
        FileUtils.delete(sourcePath);
        FileUtils.delete(savedPath);
        FileUtils.delete(markedPath);
        super.onDestroy();
    }

    @Override
    public void showStatus(String path) {
        // Stores the new file as the marked version, which restore and non-VIP watermarking fall
        // back to, and shows it.
        markedPath = path;
        currentPath = markedPath;
        loadPdf(currentPath);
    }

    @Override
    public void showPath(String path) {
        // The path is ignored, and only the export progress dialog is shown.
        showExportLoading();
    }

    public final void showExportLoading() {
        // The progress dialog is created once and reused.
        if (loadingDialog2 == null) {
            loadingDialog2 = new MessageDialog(activity, activity.getResources().getString(R.string.dialog_content_export));
        }
        loadingDialog2.show();
    }

    @Override
    public void showName(String path) {
        // Shares the file at this path through AndroidVersion.shareFile.
        AndroidVersion.shareFile(activity, new File(path));
    }

    @Override
    public void showEmpty() {
        // Only VIPs see a change here: the source reloads and the restore and remove-logo entries
        // are hidden; for anyone else nothing happens.
        if (AppConfig.isVip()) {
            currentPath = sourcePath;
            rightButton.setVisibility(View.GONE);
            loadPdf(currentPath);
            removeLogoLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showSavedFile(String path) {
        // Makes restore available, so the user can leave the saved version.
        rightButton.setVisibility(View.VISIBLE);
        savedPath = path;
        currentPath = savedPath;
        loadPdf(currentPath);
    }
}

/*
 * Hosts a full-screen web page, loaded through AgentWeb from the link in the intent extras, and
 * exposes this activity to the page's JavaScript as window.android. initViews reads the extras and
 * finds the views; initEventAndData then uses webContainer and linkUrl, so it needs initViews to
 * have run first. Page file inputs go through onShowFileChooser, a storage-permission step and the
 * Album picker, and each branch answers the stored WebView callback with either a URI or null.
 * Back navigation walks the web history first, then posts RxBus events and finishes. Downloads are
 * gated by a flag that the URL-override handler clears.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.webview;

import android.annotation.SuppressLint;
import app.util3.AppHelper;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import bus.RxBus;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.event.BankCardPaySuccessEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.FinishActyEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.WebViewBackEvent;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.service.CustomerServiceActivity;
import cn.daltaro.zld.zip.zipcommonlib.widget.idCard.IdCardKeyboard;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UriUtils;
import com.blankj.utilcode.util.FileUtils;
import com.just.agentweb.AgentWeb;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;

import common.BaseObserver;
import common.ViewClickListener;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.ArrayList;

import app.config.ActivityNavigator;

import permission.PermissionDialog;
import permission.PermissionHelper;

import app.config2.ConfigPrefs;

import permission.PermissionResult;
import rxpermission.ViewContextHelper;

import app.util3.StatusBarUtil;
import app.util3.AnalyticsHelper;
import app.util3.RxUtils;

public class CommonFullScreenWebViewActivity extends BaseActivity<WebviewPresenter> implements WebviewContract.WebviewViewContract {

    /**
     * Extras keys written by createArguments and read back by parseIntentExtras.
     */
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_LINK = "key_link";
    /**
     * Cleared after a non-http URL is handed to the system, so the next download-listener call is
     * skipped; downloadFile resets it to true each time. Example: a page opens a store link, so
     * the flag becomes false, the next download is ignored, and the flag is true again.
     */
    public boolean allowDownload = true;
    public FrameLayout webContainer;
    public TextView closeButton;
    public ImageView leftNavIcon;
    public String title;
    public TextView titleView;
    // 评论相关
    public long lastCommentTime;
    public String linkUrl;
    /**
     * Only ever set to 2 in this class, by appComment.
     */
    public int commentType;
    public PermissionDialog writePermissionDialog;
    public BaseHitDialog hitDialog;
    public WebView webView;
    // 评论相关
    public boolean commentRequested;

    public AgentWeb agentWeb;
    /**
     * Request code that onActivityResult matches to route a picked file back to the page.
     */
    public static final int REQUEST_FILE_CHOOSER = 0;

    /**
     * Pending answer for a file input: the single-Uri form is used below Android 5.0 and the array
     * form from 5.0 on. Every branch that ends the pick calls onReceiveValue once and then nulls
     * the field, so the page's input is not left waiting.
     */
    public ValueCallback<Uri> filePathCallback;
    public ValueCallback<Uri[]> filePathCallbackLollipop;

    public IdCardKeyboard idCardKeyboard;

    /**
     * Holds the permission-request subscription so that onDestroy can dispose it.
     */
    private final CompositeDisposable permissionDisposables = new CompositeDisposable();

    /**
     * Builds the extras this activity expects; a missing title later falls back to an empty title.
     */
    public static Bundle createArguments(String link, String title) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_LINK, link);
        bundle.putString(KEY_TITLE, title);
        return bundle;
    }

    @Override
    public int getLayoutId() {
        return R.layout.acty_common_fullscreen_webview;
    }

    @Override
    public void inject() {
        // Creates the presenter only once, so repeated calls keep the same instance.
        if (null == presenter) {
            presenter = new WebviewPresenter();
        }
    }

    /**
     * Tells the page that the presenter's data is ready by calling its window.onActivated
     * function. This needs webView, which initEventAndData sets.
     */
    @Override
    public void onDataLoaded() {
        webView.loadUrl("javascript:window.onActivated()");
    }

    @Override
    public void onDataError() {

    }

    /**
     * Reads the link and title from extras built by createArguments; an absent key leaves the
     * field null.
     */
    public final void parseIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        title = (String) bundle.get(KEY_TITLE);
        linkUrl = (String) bundle.get(KEY_LINK);
    }

    @SuppressLint("JavascriptInterface")
    @SuppressWarnings("deprecation")
    @Override
    public void initEventAndData() {
        // AgentWeb creates the WebView inside webContainer with a transparent progress indicator.
        // It shows the error layout, which has a reload view, when the main frame fails, and it
        // starts loading linkUrl right away.
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(webContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator(getResources().getColor(R.color.translucent), 0)
                .setMainFrameErrorView(R.layout.layout_webview_error, R.id.error_reload_tv)
                .createAgentWeb()
                .ready()
                .go(linkUrl);

        // The settings below are applied to the WebView that AgentWeb created, which this class
        // then drives directly.
        webView = agentWeb.getWebCreator().getWebView();
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);//将图片调整到适合webview的大小
        settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Pages may load file URLs, but file pages may not read other files or reach other
        // origins.
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        // Only methods marked @JavascriptInterface are callable by the page. The bridge calls run
        // off the UI thread, which is why several of them post their work with runOnUiThread.
        webView.addJavascriptInterface(this, "android");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error stops the load instead of continuing.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (!url.startsWith("http")) {
                    // 非http开头的url交给系统处理
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        activity.startActivity(intent);
                        allowDownload = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return false;
            }
        });
        // The chrome client handles titles, alerts and file inputs; downloads are forwarded to
        // downloadFile.
        webView.setWebChromeClient(new FileChooserWebChromeClient());
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> downloadFile(url, userAgent, contentDisposition, mimetype, contentLength));
    }

    /**
     * An inner class, so it writes the activity's callback fields and calls its methods directly.
     */
    public class FileChooserWebChromeClient extends WebChromeClient {

        /**
         * Stores the single-Uri callback and opens an image-only chooser. The choice comes back
         * through onActivityResult, which on SDK levels below 21 answers this callback.
         */
        public void openImageChooser(ValueCallback<Uri> uploadMsg) {
            filePathCallback = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "File Chooser"), REQUEST_FILE_CHOOSER);
        }

        /**
         * acceptType is ignored, and any file type may be picked.
         */
        public void openAnyFileChooser(ValueCallback uploadMsg, String acceptType) {
            filePathCallback = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            startActivityForResult(
                    Intent.createChooser(i, "File Browser"),
                    REQUEST_FILE_CHOOSER);
        }

        /**
         * Same as openImageChooser; acceptType and capture are not used.
         */
        public void openImageChooserAccept(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            filePathCallback = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "File Chooser"), REQUEST_FILE_CHOOSER);
        }

        @Override
        public void onReceivedTitle(WebView webView, String webTitle) {
            super.onReceivedTitle(webView, webTitle);
            if (!TextUtils.isEmpty(webTitle)) {
                titleView.setText(webTitle);
            } else {
                if (!TextUtils.isEmpty(title)) {
                    titleView.setText(title);
                } else {
                    titleView.setText("");
                }
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            showHitDialog(message);
            result.cancel();
            return true;
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            filePathCallbackLollipop = filePathCallback;
            if(PermissionHelper.isStorageGranted()) {
                openAlbum();
            } else {
                showWritePermissionDialog();
            }
            return true;
        }
    }

    @Override
    public void clearFileCallbacks() {

    }

    @Override
    public void openFilePicker() {

    }

    /**
     * If the permission is missing and an earlier denial was recorded, the pending callbacks are
     * answered with null and only the go-to-settings dialog appears. In every other case the
     * rationale dialog is shown; it is created once and reused, and its listener is replaced on
     * each call.
     */
    public void showWritePermissionDialog() {
        boolean isRefuse = (Boolean) ConfigPrefs.getPref("is_refuse_write_permission", Boolean.FALSE);

        if (!PermissionUtils.isGranted("android.permission.WRITE_EXTERNAL_STORAGE") && isRefuse) {
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }

            if (filePathCallbackLollipop != null) {
                filePathCallbackLollipop.onReceiveValue(null);
                filePathCallbackLollipop = null;
            }
            AppHelper.showGoSettingsDialog(this, getResources().getString(R.string.permission_refuse_write_and_read));

        } else {
            if (writePermissionDialog == null) {
                writePermissionDialog = new PermissionDialog(this, PermissionHelper.getStorageTip());
            }
            writePermissionDialog.setOnDialogClickListener(new PermissionDialog.OnDialogClickListener() {
                @Override
                public void onConfirm() {
                    // Confirm starts the runtime request, and that request dismisses this dialog
                    // when its result arrives.
                    requestStoragePermission();
                }

                @Override
                public void onCancel() {
                    // Cancelling ends the pick, so both pending callbacks get null.
                    if (writePermissionDialog != null) {
                        writePermissionDialog.dismissDialog();
                    }

                    if (filePathCallback != null) {
                        filePathCallback.onReceiveValue(null);
                        filePathCallback = null;
                    }

                    if (filePathCallbackLollipop != null) {
                        filePathCallbackLollipop.onReceiveValue(null);
                        filePathCallbackLollipop = null;
                    }
                }
            });
            writePermissionDialog.showDialog();
        }
    }


    public void showHitDialog(String hitInfo) {
        // A new dialog is built for each alert, and both buttons only dismiss it.
        hitDialog = null;
        hitDialog = new BaseHitDialog(this, hitInfo, "false", "确定");
        hitDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onRightClick() {
                hitDialog.dismiss();
            }

            @Override
            public void onLeftClick() {
                hitDialog.dismiss();
            }
        });
        hitDialog.show();
    }

    private void downloadFile(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Example: a normal download link runs presenter.download(url) and the flag stays true.
        // Right after a non-http redirect, the first download call is dropped and the flag is
        // restored.
        if (allowDownload) {
            presenter.download(url);
        }
        allowDownload = true;
    }

    public final void openAlbum() {
        // Single image, no camera tile, three-column grid. A cancelled picker answers both
        // callbacks with null.
        Album.image(this)
                .singleChoice()
                .camera(false)
                .columnCount(3)
                .onResult(result -> handleAlbumResult(result))
                .onCancel(new Action<String>() {
                    @Override
                    public void onAction(@NonNull String result) {
                        if (filePathCallback != null) {
                            filePathCallback.onReceiveValue(null);
                            filePathCallback = null;
                        }

                        if (filePathCallbackLollipop != null) {
                            filePathCallbackLollipop.onReceiveValue(null);
                            filePathCallbackLollipop = null;
                        }
                    }
                })
                .start();
    }

    private void handleAlbumResult(ArrayList<AlbumFile> result) {
        // Only the first selected file is used. An empty or null result ends the pick with null.
        if (result != null && result.size() != 0) {
            String path = result.get(0).getPath();
            // A selected path that no longer exists triggers a short toast and a null answer.
            if(!FileUtils.isFileExists(path)) {
                ToastUtils.showShort("图片异常");
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }

                if (filePathCallbackLollipop != null) {
                    filePathCallbackLollipop.onReceiveValue(null);
                    filePathCallbackLollipop = null;
                }
                return;
            }
            // On 5.0 and later the array callback receives the one URI built from the file; below
            // 5.0 the single-Uri callback receives it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {      // Android 5.0以上
                Uri[] uriArray = new Uri[1];
                uriArray[0] = UriUtils.file2Uri(new File(path));
                filePathCallbackLollipop.onReceiveValue(uriArray);
            } else {
                Uri uri = UriUtils.file2Uri(new File(path));
                filePathCallback.onReceiveValue(uri);
            }
        } else {
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }

            if (filePathCallbackLollipop != null) {
                filePathCallbackLollipop.onReceiveValue(null);
                filePathCallbackLollipop = null;
            }
        }
    }

    @JavascriptInterface
    public void downloadAPP() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only an OK result for REQUEST_FILE_CHOOSER is delivered, as the single URI from
        // intent.getData().
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_FILE_CHOOSER) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {      // Android 5.0以上
                Uri[] uriArray = new Uri[1];
                uriArray[0] = intent.getData();
                filePathCallbackLollipop.onReceiveValue(uriArray);
            } else {
                Uri result = intent.getData();
                filePathCallback.onReceiveValue(result);
            }
        }
    }

    @Override
    public void onDestroy() {
        // The permission subscription is disposed before the base teardown runs, and the AgentWeb
        // instance is destroyed after it.
        permissionDisposables.dispose();
        super.onDestroy();
        agentWeb.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed and routed to goBack. Other keys go to AgentWeb first,
        // then to the base class, and the event counts as handled if either one handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        if (!agentWeb.handleKeyEvent(keyCode, event) && !super.onKeyDown(keyCode, event)) {
            return false;
        }
        return true;
    }

    @Override
    public void onPause() {
        // Forwards pause and resume to AgentWeb's lifecycle helper so that the WebView pauses and
        // resumes along with the activity.
        agentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        agentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    /**
     * 返回事件处理
     */
    public final void goBack() {
        // agentWeb.back() is true when it stepped back in web history. The previous page is then
        // reloaded after 150 ms, posted on the nav icon's handler. With no history left, back(0)
        // closes this screen and the buy page.
        if (agentWeb.back()) {
            leftNavIcon.postDelayed(new Runnable() {
                @Override
                public void run() {
                    webView.reload();
                }
            }, 150);
        } else {
            back(0);
        }
    }

    @Override
    public void initViews() {
        // Extras are read first, because the title and link are needed later by onReceivedTitle
        // and initEventAndData.
        parseIntentExtras();
        StatusBarUtil.setStatusBarColor(this, getWindow(), R.color.white, R.color.white);
        leftNavIcon = (ImageView) findViewById(R.id.iv_navigation_bar_left);
        closeButton = (TextView) findViewById(R.id.tv_navigation_bar_left_close);
        titleView = (TextView) findViewById(R.id.tv_navigation_bar_center);
        webContainer = (FrameLayout) findViewById(R.id.fl_container_web_view);
        idCardKeyboard = (IdCardKeyboard) findViewById(R.id.idcard_keyboard);

        // The close button finishes directly and posts no RxBus events, unlike the back arrow,
        // which goes through goBack.
        closeButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                finish();
            }
        });

        leftNavIcon.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                goBack();
            }
        });
    }

    /**
     * Called by goBack with 0 and by the page with any int. Only 0 also asks, over RxBus, for the
     * buy activity to finish, and every call posts WebViewBackEvent and then finishes.
     */
    @JavascriptInterface
    public void back(int isCancelPay) {
        // 为0时同时关闭套餐购买页
        if (isCancelPay == 0) {
            RxBus.getInstance().post(new FinishActyEvent("BuyComboV1Activity"));
        }
        RxBus.getInstance().post(new WebViewBackEvent());
        finish();
    }

    @SuppressLint("CheckResult")
    public final void requestStoragePermission() {
        // Results are delivered on the main thread, and the rationale dialog is dismissed first.
        // Granted opens the album. A denial that can still show a rationale records the refusal
        // flag and answers null. A permanent denial also shows the settings dialog. Once the flag
        // is set, showWritePermissionDialog skips the rationale dialog while the permission is
        // missing.
        CompositeDisposable disposables = permissionDisposables;
        disposables.add(new ViewContextHelper(this).requestEach("android.permission.WRITE_EXTERNAL_STORAGE")
                .compose(RxUtils.ioToMain())
                .subscribeWith(new BaseObserver<PermissionResult>(null) {
                    @Override
                    public void onNext(PermissionResult result) {
                        if (writePermissionDialog != null) {
                            writePermissionDialog.dismissDialog();
                        }

                        if (result.granted) {
                            openAlbum();
                        } else if (result.shouldShowRationale) {
                            ConfigPrefs.putPref("is_refuse_write_permission", Boolean.TRUE);
                            if (filePathCallback != null) {
                                filePathCallback.onReceiveValue(null);
                                filePathCallback = null;
                            }

                            if (filePathCallbackLollipop != null) {
                                filePathCallbackLollipop.onReceiveValue(null);
                                filePathCallbackLollipop = null;
                            }

                        } else {
                            AppHelper.showGoSettingsDialog(CommonFullScreenWebViewActivity.this, getResources().getString(R.string.permission_refuse_write_and_read));
                            ConfigPrefs.putPref("is_refuse_write_permission", Boolean.TRUE);
                            if (filePathCallback != null) {
                                filePathCallback.onReceiveValue(null);
                                filePathCallback = null;
                            }

                            if (filePathCallbackLollipop != null) {
                                filePathCallbackLollipop.onReceiveValue(null);
                                filePathCallbackLollipop = null;
                            }
                        }
                    }
                })
        );
    }

    @JavascriptInterface
    public String getH5Sp(String key) {
        return (String) ConfigPrefs.getPref(key, "");
    }

    @JavascriptInterface
    public void setH5Sp(String key, String value) {
        ConfigPrefs.putPref(key, value);
    }

    @JavascriptInterface
    public void inviteFriend(String url) {

    }

    @JavascriptInterface
    public void appShare() {
        // Sharing runs on the UI thread because bridge calls arrive on a background thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                presenter.share();
            }
        });
    }

    @JavascriptInterface
    public void appComment() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Records that a review was requested, and when, before the store opens.
                commentRequested = true;
                lastCommentTime = System.currentTimeMillis();
                commentType = 2;
                AppHelper.openAppStore(CommonFullScreenWebViewActivity.this);
            }
        });
    }

    // 显示协议
    @JavascriptInterface
    public void startXieYi(int type) {
        // Codes 1 to 4 open the user agreement, privacy policy, VIP agreement and renewal
        // agreement; any other value does nothing.
        switch (type) {
            case 1:
                AppHelper.openUserAgreement(CommonFullScreenWebViewActivity.this);
                break;
            case 2:
                AppHelper.openPrivacyPolicy(CommonFullScreenWebViewActivity.this);
                break;
            case 3:
                AppHelper.showVipAgreement(CommonFullScreenWebViewActivity.this);
                break;
            case 4:
                AppHelper.openRenewalAgreement(CommonFullScreenWebViewActivity.this);
                break;
        }
    }

    @JavascriptInterface
    public void gobuy(String from) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The page's from argument is not used; the buy page always gets the same fixed
                // source label.
                ActivityNavigator.startBuyPage(CommonFullScreenWebViewActivity.this, "主动触发_网页触发");
            }
        });
    }

    @JavascriptInterface
    public void goNoFullH5(String url, String title) {
        // Opens the non-full-screen web activity with isBackFinish set to true.
        Bundle bundle = CommonWebviewActivity.buildArgs(url, title);
        bundle.putBoolean("isBackFinish", true);
        startActivity(CommonWebviewActivity.class, bundle);
    }

    @JavascriptInterface
    public void sendUmengEvent(String event, String label, String count) {
        AnalyticsHelper.trackEventWithParam(CommonFullScreenWebViewActivity.this, event, label, count);
    }

    @JavascriptInterface
    public void sendUmengEvent(String event) {
        AnalyticsHelper.trackEvent(CommonFullScreenWebViewActivity.this, event);
    }

    @JavascriptInterface
    public void goCustomerServicePage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startActivity(CustomerServiceActivity.class);
            }
        });
    }

    @JavascriptInterface
    public void showH5Toast(String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(msg);
            }
        });
    }

    @JavascriptInterface
    public void bankCardPaySuccess() {
        // Broadcasts payment success over RxBus, and this screen stays open.
        RxBus.getInstance().post(new BankCardPaySuccessEvent());
    }

    @JavascriptInterface
    public void showIdCardKeyboard() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each key press is sent into the page through window.inputIdCardKeyboardChar,
                // with the character placed between double quotes.
                idCardKeyboard.setOnIdCardInputListener(new IdCardKeyboard.OnIdCardInputListener() {
                    @Override
                    public void onInput(String input) {
                        webView.loadUrl("javascript:window.inputIdCardKeyboardChar(\"" + input + "\")");
                    }
                });

                idCardKeyboard.setVisibility(View.VISIBLE);
                // One second after the custom keyboard appears, page inputs are blurred and the
                // system keyboard is hidden, so the two keyboards do not overlap.
                idCardKeyboard.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideKeyboard();
                    }
                }, 1000);
            }
        });

    }

    @JavascriptInterface
    public void hideIdCardKeyboard() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Requesting layout on the container and the WebView lets them take back the space
                // the keyboard used.
                idCardKeyboard.setVisibility(View.GONE);
                webContainer.requestLayout();
                webView.requestLayout();
            }
        });
    }

    public final void hideKeyboard() {
        // 让网页中的输入框失去焦点并关闭软键盘
        webView.loadUrl("javascript:(function(){document.body.focus();document.activeElement.blur();})()");

        InputMethodManager imm = (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);
        View v = webView.getFocusedChild();
        if (v != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            v.clearFocus();
        }
        hideSoftInput(webView);
    }
}

/*
 * Static helpers for screens and background code. One group opens in-app web pages: the agreement
 * and policy openers funnel a title and link into WebviewActivity, and the links carry query
 * strings from buildQueryParams or getCommonQueryParams. Another group resolves file paths from
 * content URIs and from Android/data folders that other apps own. The rest covers day boundaries,
 * input filters, spacer views, store and settings jumps, and VIP and archive checks read from
 * ConfigHelper and UserPrefs. One dialog is shared through the static exitDialog field, which
 * showExitDialog creates or reuses and its cancel callback clears.
 */
package app.util3;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.documentfile.provider.DocumentFile;

import app.config.AppConfig;
import app.core.AppHolder;
import app.event.ActivityStack;
import app.config7.ConfigHelper;
import app.config7.UserPrefs;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.SingleBtnDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.SystemExitAppDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.WebviewActivity;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.FileUtils;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.blankj.utilcode.util.AppUtils;

/**
 * 工具类
 */
public class AppHelper {

    /**
     * A new dialog is made only when none exists or the existing one is tied to another activity;
     * otherwise the same instance is reused and only its listener is replaced.
     */
    public static void showExitDialog(final AppCompatActivity activity) {
        if (exitDialog == null || exitDialog.getContext() != activity) {
            exitDialog = new SystemExitAppDialog();
        }
        exitDialog.setListener(new SystemExitAppDialog.ExitConfirmListener() {
            @Override
            public void onConfirm() {
                // Confirming exits by finishing every activity tracked in ActivityStack.
                ActivityStack.getInstance().finishAll();
            }

            @Override
            public void cancel() {
                // Cancelling clears, dismisses and nulls the shared dialog, so the next call
                // builds a fresh one.
                if (exitDialog != null) {
                    exitDialog.clearContentView();
                    exitDialog.dismiss();
                    exitDialog = null;
                }
            }
        });
        // The listener must be set before show so both buttons reach the current callbacks.
        exitDialog.show(activity.getSupportFragmentManager(), "dialog");
    }


    /**
     * Shared between calls and between the listener callbacks; it is null before the first
     * showExitDialog and again after a cancel.
     */
    public static SystemExitAppDialog exitDialog;


    /**
     * 展示隐私政策
     */
    public static void showPrivacyPolicy(Activity mContext, String mUrl) {
        // The title and link go under the keys key_title and key_link, the same keys used by
        // showWebPage and showUserAgreement.
        Bundle mBundle = new Bundle();
        mBundle.putString("key_title", "隐私政策");
        // When NetworkUtils.isConnected() returns true the remote page with query parameters is loaded;
        // otherwise the bundled asset page is shown.
        if (NetworkUtils.isConnected()) {
            // buildQueryParams starts with '?', so mUrl must not already contain a query string.
            mBundle.putString("key_link", mUrl + AppHelper.buildQueryParams());
        } else {
            mBundle.putString("key_link", "file:///android_asset/privacy_policy.html");
        }
        Intent mIntent = new Intent();
        mIntent.setClass(mContext, WebviewActivity.class);
        mIntent.putExtras(mBundle);
        mContext.startActivity(mIntent);
    }

    /**
     * 展示用户协议
     */
    public static void showUserAgreement(Activity mContext, String mUrl) {
        // Same flow as showPrivacyPolicy: the remote page with query parameters when online, the
        // bundled asset page when offline.
        Bundle mBundle = new Bundle();
        mBundle.putString("key_title", "用户协议");
        if (NetworkUtils.isConnected()) {
            mBundle.putString("key_link", mUrl + AppHelper.buildQueryParams());
        } else {
            mBundle.putString("key_link", "file:///android_asset/useragreement.html");
        }
        Intent mIntent = new Intent();
        mIntent.setClass(mContext, WebviewActivity.class);
        mIntent.putExtras(mBundle);
        mContext.startActivity(mIntent);
    }

    public static void showVipAgreement(Activity mContext) {
        Bundle mBundle = new Bundle();
        mBundle.putString("key_title", "会员服务协议");
        // There is no connectivity check and no offline asset here, so this page always loads
        // remotely.
        mBundle.putString("key_link", "https://docs.example/index/help/vipServiceProtocol" + AppHelper.buildQueryParams());
        Intent mIntent = new Intent();
        mIntent.setClass(mContext, WebviewActivity.class);
        mIntent.putExtras(mBundle);
        mContext.startActivity(mIntent);
    }


    public static final String USER_AGREEMENT_URL = "http://app.example/index/help/registerProtocol";
    public static final String PRIVACY_POLICY_URL = "http://app.example/index/help/privacyDetail";
    public static final String RENEWAL_AGREEMENT_URL = "https://docs.example/index/help/autoRenewProtocol";
    public static final String ZFB_AGREEMENT_URL = "https://docs.example/index/help/zfbWithholdProtocol";

    public static void openUserAgreement(Activity mContext) {
        showUserAgreement(mContext, USER_AGREEMENT_URL);
    }

    public static void openPrivacyPolicy(Activity mContext) {
        showPrivacyPolicy(mContext, PRIVACY_POLICY_URL);
    }

    /**
     * 自动续费服务协议
     */
    public static void openRenewalAgreement(Activity mContext) {
        // The query string is appended before the call, because showWebPage passes url through
        // unchanged.
        showWebPage(mContext, "自动续费服务协议", RENEWAL_AGREEMENT_URL + AppHelper.buildQueryParams());
    }

    /**
     * 支付宝代扣服务协议
     */
    public static void openZfbAgreement(Activity mContext) {
        showWebPage(mContext, "支付宝代扣服务协议", ZFB_AGREEMENT_URL + AppHelper.buildQueryParams());
    }

    public static void showWebPage(Activity mContext, String title, String url) {
        Bundle mBundle = new Bundle();
        mBundle.putString("key_title", title);
        mBundle.putString("key_link", url);
        Intent mIntent = new Intent();
        mIntent.setClass(mContext, WebviewActivity.class);
        mIntent.putExtras(mBundle);
        mContext.startActivity(mIntent);
    }

    /**
     * Returns a readable path: for another app's Android/data path on Android 10+, the file is
     * copied into the cache dir under its own name and that copy's path is returned. If the
     * document is missing, the stream cannot open or the copy fails, the original path comes back
     * unchanged.
     */
    public static String resolveCachedPath(String path) {
        boolean isInAndroidData = isInaccessibleAndroidDataPath(path);
        if (isInAndroidData) { //处理Android/data目录并且不包含自己的包名
            DocumentFile df = DocumentFileResolver.getDocumentFile(AppHolder.getApplication(), path);
            String cacheFilePath = AppHolder.getApplication().getCacheDir() + File.separator + df.getName();
            // The cache file is created before the existence check, so an empty file can be left
            // behind when the source is missing.
            FileUtils.createOrExistsFile(cacheFilePath);
            if (df.exists()) {
                ContentResolver resolver = AppHolder.getApplication().getContentResolver();
                try {
                    InputStream stream = resolver.openInputStream(df.getUri());
                    // The stream goes straight into writeFileFromIS, and the cache path is adopted
                    // only when that write reports success.
                    if (FileIOUtils.writeFileFromIS(cacheFilePath, stream)) { //复制到缓存目录成功使用缓存路径
                        path = cacheFilePath;
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return path;
    }

    /**
     * 获取申诉的链接地址
     */
    public static String getAppealUrl() {
        // With no appeal_url in prefs, a toast is shown and the empty string returned; callers
        // must check for empty before loading it.
        String url = (String) ConfigHelper.getPref("appeal_url", "");
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showToast("申诉系统异常");
            return url;
        }
        return url + getCommonQueryParams();
    }

    /**
     * 构建常用的url请求参数
     */
    public static String buildQueryParams() {
        // Builds a query such as ?package_name=<pkg>&platform=android&channel=<ch>&version=<ver>;
        // values are concatenated without URL encoding.
        String packageName = AppHolder.getApplication().getPackageName();
        String channel = ChannelUtils.getChannel(AppHolder.getApplication());
        String version = AppInfoUtils.getVersionName();
        String deviceId = AppConfig.getAndroidId();
        String queryParams = "?" + "package_name=" + packageName + "&platform=" + "android"
                + "&channel=" + channel + "&version=" + version;
        return queryParams;
    }


    /**
     * Truncates the date to its local calendar day by formatting it as yyyy-MM-dd and parsing that
     * back, then adds 86,400,000 ms (24*60*60*1000) minus 1, which gives the last millisecond of
     * that day.
     */
    public static long endOfDayMillis(Date date) {
        String day = com.blankj.utilcode.util.TimeUtils.millis2String(date.getTime(), "yyyy-MM-dd");
        long dayMills = com.blankj.utilcode.util.TimeUtils.string2Millis(day, "yyyy-MM-dd");
        return dayMills + 24 * 60 * 60 * 1000 - 1;
    }

    /**
     * The format-and-parse round trip drops the time of day and yields local midnight of the
     * date's day.
     */
    public static long startOfDayMillis(Date date) {
        String day = com.blankj.utilcode.util.TimeUtils.millis2String(date.getTime(), "yyyy-MM-dd");
        long dayMills = com.blankj.utilcode.util.TimeUtils.string2Millis(day, "yyyy-MM-dd");
        return dayMills;
    }


    public static InputFilter[] createCommaFilters() {
        // Returns a one-element array, ready for EditText.setFilters.
        return new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                //拦截逗号
                Pattern pattern = Pattern.compile("[,]");
                Matcher matcher = pattern.matcher(source.toString());
                // matches() needs the whole inserted text to be one comma, so typing a single
                // comma is dropped (replaced by ""), while inserted text with other characters
                // passes through.
                if (matcher.matches()) {
                    return "";
                }
                // Returning null keeps the inserted text as is.
                return null;
            }
        }};
    }


    public static View createDefaultSpacerView(Context context) {
        View view = new View(context);
        // Full width and 85dp converted to pixels; the LinearLayout params mean the view is meant
        // for a LinearLayout parent.
        view.setLayoutParams(new LinearLayout.
                LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) AppInfoUtils.dp2px(85f)));
        return view;
    }

    public static View createSpacerView(Context context, int height) {
        View view = new View(context);
        // height is in pixels, used as given without dp conversion.
        view.setLayoutParams(new LinearLayout.
                LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return view;
    }


    //get Uri 真实路径
    public static String getPathFromUri(Uri contentUri, Activity act) {
        // Queries the media DATA column for the URI and returns "" when the cursor is null, empty,
        // or has no such column.
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = act.managedQuery(contentUri, proj, null, null, null);
        String path = "";
        if (cursor != null && cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndex(proj[0]);
            if (column_index > -1) {
                path = cursor.getString(column_index);
            }
        }
        return path;
    }

    /** 通过Uri获取文件的绝对路径 */
    public static String getFilePathFromUri(Context context, Uri uri) {
        // A null uri gives null, and a URI with no scheme or a file scheme gives its path. For a
        // content scheme the path comes from the media DATA column, and any other scheme gives
        // null.
        if (null == uri) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null) data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) { data = cursor.getString(index); }
                } cursor.close();
            }
        } return data;
    }

    /**
     * 退款申请地址
     */
    public static String getRefundUrl() {
        // Same contract as getAppealUrl, with the refound_url pref: empty means a toast and an
        // empty return.
        String url = (String) ConfigHelper.getPref("refound_url", "");
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showToast("退款系统异常");
            return url;
        }
        return url + getCommonQueryParams();
    }

    /**
     * 获取设备硬件相关信息
     */
    public static String getDeviceInfoParams() {
        // Device fields are joined with '|' into a single c6 value, for example
        // factory=<maker>|model=<model>|android_version=<name>|android_sdk=<code>.
        String deviceInfo = "factory=" + DeviceUtils.getManufacturer() + "|model=" + DeviceUtils.getModel()
                + "|android_version=" + DeviceUtils.getSDKVersionName() + "|android_sdk=" + DeviceUtils.getSDKVersionCode();
        String params;
        // The string starts with '&', so it must be appended to a URL that already has a query.
        // Logged-in users also get uid, repeated as c1.
        if (AppConfig.isLoggedIn()) {
            params = "&uid=" + AppConfig.getUid()
                    + "&c1=" + AppConfig.getUid() + "&c2=" + AppHolder.getApplication().getPackageName()
                    + "&c3=android" + "&c4=" + ChannelUtils.getChannel(AppHolder.getApplication())
                    + "&c5=" + AppInfoUtils.getVersionName() + "&c6=" + deviceInfo;
        } else {
            params = "&c2=" + AppHolder.getApplication().getPackageName()
                    + "&c3=android" + "&c4=" + ChannelUtils.getChannel(AppHolder.getApplication())
                    + "&c5=" + AppInfoUtils.getVersionName() + "&c6=" + deviceInfo;
        }
        // The result of getUserState is not used; the returned string depends only on the branch
        // above.
        AppConfig.getUserState();
        return params;
    }


    public static String getTxYzfUrl() {
        // The same c-parameters as getDeviceInfoParams without c6, appended with '&' to the
        // tx_yzf_url pref. When that pref is empty the result starts with '&'.
        String tx_yzf_url = (String) ConfigHelper.getPref("tx_yzf_url", "");
        String url;
        if (AppConfig.isLoggedIn()) {
            url = tx_yzf_url + "&uid=" + AppConfig.getUid() + "&c1=" + AppConfig.getUid()
                    + "&c2=" + AppHolder.getApplication().getPackageName()
                    + "&c3=android" + "&c4=" + ChannelUtils.getChannel(AppHolder.getApplication())
                    + "&c5=" + AppInfoUtils.getVersionName();
        } else {
            url = tx_yzf_url + "&c2=" + AppHolder.getApplication().getPackageName()
                    + "&c3=android" + "&c4=" + ChannelUtils.getChannel(AppHolder.getApplication())
                    + "&c5=" + AppInfoUtils.getVersionName();
        }
        AppConfig.getUserState();
        return url;
    }

    //替换文件名特殊字符
    public static String replaceIllegalChars(String path) {
        // Replaces each ':', '<', '>', '|' and '*' with '_'; path must be non-null.
        return path.replace(":", "_").replace("<", "_").replace(">", "_").replace("|", "_").replace("*", "_");
    }


    public static RequestOptions getDefaultRequestOptions() {
        BaseRequestOptions<RequestOptions> requestOptions = new RequestOptions();
        // One drawable serves as placeholder while loading, as fallback for a null model and as
        // image on error.
        return requestOptions.placeholder(R.mipmap.def_header).fallback(R.mipmap.def_header).error(R.mipmap.def_header);
    }

    public static void openAppStore(Context context) {
        try {
            // The store-specific deep link is used only when AppHolder has a non-empty channel id
            // and ChannelUtils reports that one store channel; every other case opens a generic
            // market details page for this package.
            String appStoreId = AppHolder.getChannel();
            if (!TextUtils.isEmpty(appStoreId) && ChannelUtils.getChannel(context).equals("huawei")) {
                Uri uri = Uri.parse("market://com.huawei.appmarket.applink?appId=" + appStoreId);
                context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } else {
                Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // NEW_TASK lets the generic branch start from a non-activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            /* 没有安装要跳转的app应用，提示一下用户即可 */
            ToastUtils.showToast(context.getResources().getString(R.string.toast_appstore_null));
        }
    }


    //是否是永久会员
    public static boolean isVipActive() {
        // vip_end_time is read as seconds and multiplied by 1000 before being compared with the
        // millisecond value of the far-future threshold date; an end time at or past it counts as
        // permanent. The default of 0 yields false.
        Long endTimeMills = 0L;
        endTimeMills = (Long) UserPrefs.getPref("vip_end_time", 0L);
        if (endTimeMills * 1000L >= Long.valueOf(TimeUtils.parseDate("3000-01-01", "yyyy-MM-dd"))) {
            //到期时间在3000年以后算是永久
            return true;
        }
        return false;
    }

    //路径属于Android/data 并且不属于自己包名
    public static boolean isInaccessibleAndroidDataPath(String path) {
        boolean above10 = AndroidVersion.isAboveAndroid10();
        // True only on Android 10+ for a path under /Android/data that does not contain this app's
        // package name; resolveCachedPath uses this to decide whether to copy.
        return above10 && path.contains("/Android/data") && !path.contains(AppHolder.getApplication().getPackageName());
    }

    /**
     * 是否是RAR或ZIP文件
     */
    public static boolean isZipArchiveName(String key) {
        //.rar or .zip
        if (key.endsWith(".rar") || key.endsWith(".zip")) {
            // Both the .rar or .zip suffix (case-sensitive) and the fn_version pref equal to "2"
            // are required; with the default "1" the result is false.
            Object verison = ConfigHelper.getPref("fn_version", "1");
            if (verison.equals("2")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否是RAR跟ZIP文件
     */
    public static boolean isArchiveTypeSupported(String key) {
        //rar or zip
        String verison = (String) ConfigHelper.getPref("fn_version", "1");
        // Unlike isZipArchiveName, key here is a bare extension without the dot, compared exactly.
        if (key.equals("rar") || key.equals("zip")) {
            if (ConfigHelper.getPref("fn_version", "1").equals("2")) {
                return true;
            }
        }
        return false;
    }

    public static boolean openQq(BaseActivity activity) {
        // Returns false with a toast when neither checked package is installed; otherwise the
        // outcome depends on whether the deep link can be started.
        if (!AppInfoUtils.isAppInstalled(activity, "com.tencent.mobileqq")
                && !AppInfoUtils.isAppInstalled(activity, "com.tencent.tim")) {
            activity.showToast("你未安装QQ或TIM App, 请先去下载");
            return false;
        } else {
            // The key from prefs is appended unencoded to the end of the deep-link query; an empty
            // pref still produces a link.
            String key = (String) ConfigHelper.getPref("qq_key", "");
            Intent intent = new Intent();
            intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%" + "" + "3D" + key));
            try {
                activity.startActivity(intent);
                return true;
            } catch (Exception e) {
                // A launch failure, such as no activity handling the scheme, returns false instead
                // of throwing.
                return false;
            }
        }
    }

    /**
     * 跳转到权限设置
     */
    public static void openPermissionSettings(Context context) {
        // PermissionGuide chooses and opens the settings screen; this method only forwards the
        // context.
        PermissionGuide guide = new PermissionGuide(context);
        guide.open();
    }

    public static String getCommonQueryParams() {
        String param;
        // Starts with '?' like buildQueryParams but adds equipment_id, and for logged-in users
        // also token and uid. The version comes from AppUtils instead of AppInfoUtils.
        if (AppConfig.isLoggedIn()) {
            param = "?package_name=" + AppHolder.getApplication().getPackageName() + "&platform=" + "android"
                    + "&channel=" + ChannelUtils.getChannel(AppHolder.getApplication()) + "&version=" + AppUtils.getAppVersionName() + "&equipment_id="
                    + AppConfig.getAndroidId() + "&token=" + AppConfig.getToken() + "&uid=" + AppConfig.getUid();
        } else {
            param = "?package_name=" + AppHolder.getApplication().getPackageName() + "&platform=" + "android"
                    + "&channel=" + ChannelUtils.getChannel(AppHolder.getApplication()) + "&version=" + AppUtils.getAppVersionName() + "&equipment_id="
                    + AppConfig.getAndroidId();
        }
        return param;
    }


    /**
     * Blocking network I/O on the calling thread, so it must run off the Android main thread.
     * Every exception, including an undecodable image, is only printed.
     */
    public static void saveImageFromUrl(String imageUrl, String savePath) {
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Only the connect timeout is set (6000 ms); reading the body has no timeout here.
            conn.setConnectTimeout(6000);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            InputStream is = conn.getInputStream();
            Bitmap bmp = BitmapFactory.decodeStream(is);
            // The image is always re-encoded as PNG, whatever the source format or the extension
            // of savePath.
            ImageUtils.save(bmp, savePath, Bitmap.CompressFormat.PNG);
            is.close();
            // The bitmap is recycled after saving to release its pixel memory right away.
            bmp.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void showGoSettingsDialog(Context context, String content) {
        // The single button opens the permission settings through openPermissionSettings.
        new SingleBtnDialog(context)
                .setTitleText("提示")
                .setContentText(content)
                .setRightButtonText("去设置")
                .setConfirmListener(() -> openPermissionSettings(context))
                .show();
    }

}

package app.config5;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;

import java.io.Serializable;
import java.util.List;

import app.core.AppHolder;
import app.util3.DeviceInfo;

/**
 * 路由分发中心，集中处理深链跳转拼装与登录分支逻辑。
 */
public class AppRouter {
    /**
     * Package names compared against the calling activity's package in openLogin and
     * openLoginWithDialog. Only FILE_COMPRESS_PKG, ZIP_ALL_ROUND_PKG, COMPRESSION_UNZIP_PKG and
     * UNZIP_RAR_PKG appear as cases, so the other four constants here fall to the default branch
     * along with any unlisted package.
     */
    public static final String UNZIP_MASTER_PKG = "com.example.archiver.alpha";
    public static final String ZIP_ALL_ROUND_PKG = "com.example.archiver.beta";
    public static final String FILE_UNZIP_PKG = "com.example.archiver.gamma";
    public static final String FILE_COMPRESS_PKG = "com.example.archiver.delta";
    public static final String COMPRESSION_UNZIP_PKG = "com.example.archiver.epsilon";
    public static final String ZIP_VIEWER_PKG = "com.example.archiver.zeta";
    public static final String UNZIP_RAR_PKG = "com.example.archiver.eta";
    public static final String ZIP_FILES_PKG = "com.example.archiver.theta";

    /**
     * 登录跳转
     */
    public static void openLogin(BaseActivity activity) {
        // Matching is exact string equality on the package name. For example, an activity in
        // FILE_UNZIP_PKG matches no case and gets the loginActy deep link. An activity in
        // UNZIP_RAR_PKG goes to DeviceInfo.showLoginOrDefaultPopup instead, and no intent is
        // started here.
        switch (activity.getPackageName()) {
            case FILE_COMPRESS_PKG:
            case ZIP_ALL_ROUND_PKG:
            case COMPRESSION_UNZIP_PKG:
            case UNZIP_RAR_PKG:
                DeviceInfo.showLoginOrDefaultPopup(activity);
                break;
            default: {
                String adHost = buildLoginUrl();
                if (TextUtils.isEmpty(adHost)) {
                    return;
                }
                // If no activity declares an intent filter for this scheme, host and path,
                // startActivity throws ActivityNotFoundException, which is not caught here.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adHost)));
                break;
            }
        }
    }


    /**
     * 登录跳转（可传dialog）
     */
    public static void openLoginWithDialog(BaseActivity activity, Dialog dialog) {
        // Same routing as openLogin. The four listed packages pass the dialog on to
        // DeviceInfo.showLoginPopupForDialog, while the default branch ignores the dialog
        // entirely.
        switch (activity.getPackageName()) {
            case FILE_COMPRESS_PKG:
            case ZIP_ALL_ROUND_PKG:
            case COMPRESSION_UNZIP_PKG:
            case UNZIP_RAR_PKG:
                DeviceInfo.showLoginPopupForDialog(activity, dialog);
                break;
            default: {
                String adHost = buildLoginUrl();
                if (TextUtils.isEmpty(adHost)) {
                    return;
                }
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adHost)));
                break;
            }
        }
    }


    /**
     * 启动设置页。
     * */
    public static void openAppSet(Context context) {
        String adHost = buildAppSetUrl();
        if (TextUtils.isEmpty(adHost)) {
            return;
        }
        // The intent carries no FLAG_ACTIVITY_NEW_TASK, so the context passed in should be an
        // activity.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adHost)));
    }

    /**
     * 打开扫描全部文件页面。
     * */
    public static void openScanAllPaths(Context context, List<String> list, String s) {
        String adHost = buildScanAllUrl();
        if (TextUtils.isEmpty(adHost)) {
            return;
        }
        final Intent mainIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(adHost));
        Bundle bundle = new Bundle();
        // The cast is checked at runtime: a list whose class does not implement Serializable
        // throws ClassCastException here, while an ArrayList passes. A null list passes the cast
        // and is stored as null. The screen behind /scan-all must read these same keys,
        // key_for_paths and key_title.
        bundle.putSerializable("key_for_paths", (Serializable) list);
        bundle.putString("key_title", s);
        mainIntent.putExtras(bundle);

        context.startActivity(mainIntent);
    }

    /**
     * 打开扫描音频列表
     */
    public static void openScanAudio(BaseActivity context, List<String> list, String s, int type, boolean isdark, boolean isShow, int fileType,int sourceType) {
        String adHost = buildScanAudioUrl();
        if (TextUtils.isEmpty(adHost)) {
            return;
        }
        final Intent mainIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(adHost));
        // The extras are the paths and title as in openScanAllPaths, plus type, dark flag,
        // show-from flag, file type and source type. The same seven keys are filled by
        // openScanDoc, openScanImg, openScanVideo and openScanZip, which differ only in URL path.
        // A key renamed here must therefore be renamed in all of them and in their receivers.
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_for_paths", (Serializable) list);
        bundle.putString("key_title", s);
        bundle.putInt("key_type", type);
        bundle.putBoolean("key_for_dark", isdark);
        bundle.putBoolean("key_show_from", isShow);
        bundle.putInt("key_file_type", fileType);
        bundle.putInt("key_source_type",sourceType);
        mainIntent.putExtras(bundle);

        context.startActivity(mainIntent);
    }

    /**
     * 打开扫描文档列表
     */
    public static void openScanDoc(BaseActivity context, List<String> list, String s, int type, boolean isdark, boolean isShow, int fileType,int sourceType) {
        // Only the route differs from openScanAudio: /scan-doc.
        String adHost = buildScanDocUrl();
        if (TextUtils.isEmpty(adHost)) {
            return;
        }
        final Intent mainIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(adHost));
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_for_paths", (Serializable) list);
        bundle.putString("key_title", s);
        bundle.putInt("key_type", type);
        bundle.putBoolean("key_for_dark", isdark);
        bundle.putBoolean("key_show_from", isShow);
        bundle.putInt("key_file_type", fileType);
        bundle.putInt("key_source_type",sourceType);
        mainIntent.putExtras(bundle);

        context.startActivity(mainIntent);
    }

    /**
     * 打开扫描图片列表
     */
    public static void openScanImg(BaseActivity context, List<String> list, String s, int type, boolean isdark, boolean isShow, int fileType,int sourceType) {
        // Only the route differs from openScanAudio: /scan-img.
        String adHost = buildScanImgUrl();
        if (TextUtils.isEmpty(adHost)) {
            return;
        }
        final Intent mainIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(adHost));
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_for_paths", (Serializable) list);
        bundle.putString("key_title", s);
        bundle.putInt("key_type", type);
        bundle.putBoolean("key_for_dark", isdark);
        bundle.putBoolean("key_show_from", isShow);
        bundle.putInt("key_file_type", fileType);
        bundle.putInt("key_source_type",sourceType);
        mainIntent.putExtras(bundle);

        context.startActivity(mainIntent);
    }


    /**
     * 打开扫描图片预览
     */
    public static void openPhotoPreview(BaseActivity context, String path, int type) {
        String adHost = buildPhotoPreviewUrl();
        if (TextUtils.isEmpty(adHost)) {
            return;
        }

        final Intent mainIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(adHost));
        Bundle bundle = new Bundle();
        // The single path goes under key_path and the type under key_for_type. openVideoPreview
        // uses key_for_path instead, so each preview screen must read its own key.
        bundle.putString("key_path", path);
        bundle.putInt("key_for_type", type);
        mainIntent.putExtras(bundle);

        context.startActivity(mainIntent);
    }


    /**
     * 打开扫描视频列表
     */
    public static void openScanVideo(BaseActivity context, List<String> list, String s, int type, boolean isdark, boolean isShow, int fileType,int sourceType) {
        // Only the route differs from openScanAudio: /scan-video.
        String adHost = buildScanVideoUrl();
        if (TextUtils.isEmpty(adHost)) {
            return;
        }
        final Intent mainIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(adHost));
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_for_paths", (Serializable) list);
        bundle.putString("key_title", s);
        bundle.putInt("key_type", type);
        bundle.putBoolean("key_for_dark", isdark);
        bundle.putBoolean("key_show_from", isShow);
        bundle.putInt("key_file_type", fileType);
        bundle.putInt("key_source_type",sourceType);
        mainIntent.putExtras(bundle);

        context.startActivity(mainIntent);

    }

    /**
     * 打开扫描视频预览
     */

    public static void openVideoPreview(BaseActivity context, String path, int type) {
        String adHost = buildVideoPreviewUrl();
        if (TextUtils.isEmpty(adHost)) {
            return;
        }

        final Intent mainIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(adHost));
        Bundle bundle = new Bundle();
        // key_for_path here, not the key_path used by openPhotoPreview.
        bundle.putString("key_for_path", path);
        bundle.putInt("key_for_type", type);
        mainIntent.putExtras(bundle);

        context.startActivity(mainIntent);
    }


    /**
     * 打开扫描压缩包列表
     */
    public static void openScanZip(BaseActivity context, List<String> list, String s, int type, boolean isdark, boolean isShow, int fileType,int sourceType) {
        // Shares the /scan-zip route with openScanZipUnzip. This variant sets no key_for_isunzip,
        // so that key is absent from the extras.
        String adHost = buildScanZipUrl();
        if (TextUtils.isEmpty(adHost)) {
            return;
        }
        final Intent mainIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(adHost));
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_for_paths", (Serializable) list);
        bundle.putString("key_title", s);
        bundle.putInt("key_type", type);
        bundle.putBoolean("key_for_dark", isdark);
        bundle.putBoolean("key_show_from", isShow);
        bundle.putInt("key_file_type", fileType);
        bundle.putInt("key_source_type",sourceType);
        mainIntent.putExtras(bundle);

        context.startActivity(mainIntent);
    }


    /**
     * 打开扫描压缩包列表（可指定是否解压）
     */
    public static void openScanZipUnzip(BaseActivity context, List<String> list, String s, int type, boolean isdark, boolean isShow, int fileType,int sourceType,boolean isUnzip) {
        String adHost = buildScanZipUrl();
        if (TextUtils.isEmpty(adHost)) {
            return;
        }
        final Intent mainIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(adHost));
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_for_paths", (Serializable) list);
        bundle.putString("key_title", s);
        bundle.putInt("key_type", type);
        bundle.putBoolean("key_for_dark", isdark);
        bundle.putBoolean("key_show_from", isShow);
        bundle.putInt("key_file_type", fileType);
        bundle.putInt("key_source_type",sourceType);
        // The only extra beyond openScanZip; both open the same /scan-zip route.
        bundle.putBoolean("key_for_isunzip",isUnzip);
        mainIntent.putExtras(bundle);

        context.startActivity(mainIntent);
    }

    /**
     * 启动选择 zip 文件的页面
     */
    public static void openSelectFileZip(Context context) {
        // The URL is built inline rather than through a build* method and is not checked for
        // emptiness. The route is /select-file-zip and no extras are sent.
        String adHost = "scheme://" + AppHolder.getApplication().getPackageName() + "/select-file-zip";
        final Intent mainIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(adHost));
        context.startActivity(mainIntent);
    }

    /**
     * Always returns true; no condition is evaluated.
     */
    public static boolean isSupported() {
        return true;
    }


    /**
     * Every build* method concatenates the fixed scheme, the package from
     * AppHolder.getApplication() and a path. That application must already be set, or
     * getPackageName() is called on null and throws NullPointerException.
     */
    public static String buildLoginUrl() {
        return "scheme://" + AppHolder.getApplication().getPackageName() + "/loginActy";
    }

    public static String buildMainUrl() {
        return "scheme://" + AppHolder.getApplication().getPackageName() + "/mainActy";
    }

    public static String buildScanAllUrl() {
        return "scheme://" + AppHolder.getApplication().getPackageName() + "/scan-all";
    }

    public static String buildScanAudioUrl() {
        return "scheme://" + AppHolder.getApplication().getPackageName() + "/scan-audio";
    }

    public static String buildScanDocUrl() {
        return "scheme://" + AppHolder.getApplication().getPackageName() + "/scan-doc";
    }

    public static String buildScanImgUrl() {
        return "scheme://" + AppHolder.getApplication().getPackageName() + "/scan-img";
    }

    public static String buildPhotoPreviewUrl() {
        return "scheme://" + AppHolder.getApplication().getPackageName() + "/scan-photo-preview";
    }

    public static String buildScanVideoUrl() {
        return "scheme://" + AppHolder.getApplication().getPackageName() + "/scan-video";
    }

    public static String buildVideoPreviewUrl() {
        return "scheme://" + AppHolder.getApplication().getPackageName() + "/scan-video-preview";
    }

    public static String buildScanZipUrl() {
        return "scheme://" + AppHolder.getApplication().getPackageName() + "/scan-zip";
    }

    public static String buildAppSetUrl() {
        return "scheme://" + AppHolder.getApplication().getPackageName() + "/appSet";
    }

    public static String buildVipComboUrl() {
        // is_back=true travels in the data Uri's query, not as an Intent extra.
        return "scheme://" + AppHolder.getApplication().getPackageName() + "/vipCombo?is_back=true";
    }

    /**
     * type and clickPosition are appended as-is without URL encoding, so they should not contain
     * '&', '=' or '#', and a null value becomes the text null. For example, type a with
     * clickPosition b gives .../vipCombo?is_back=true&message=a&clickPostion=b. Note that the
     * query key is spelled clickPostion, and receivers must match that spelling.
     */
    public static String buildVipComboUrlWithMessage(String type, String clickPosition) {
        return "scheme://" + AppHolder.getApplication().getPackageName() + "/vipCombo?is_back=true&message=" + type + "&clickPostion=" + clickPosition;
    }
}

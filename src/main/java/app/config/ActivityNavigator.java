/*
 * Starts the app's pages for screens that call them under several names, many of them aliases of
 * one method. The VIP page opens through an ACTION_VIEW intent on AppRouter's deep link URL,
 * customer service by explicit class name, and login, settings, deep-search and preview pages
 * through AppRouter methods that receive the arguments unchanged. openMedia, openFile,
 * openMediaPreview and openPreview all end at the video preview.
 */
package app.config;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.List;

import app.config5.AppRouter;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;

/**
 * The app's page starts under the names the screens call; each goes through AppRouter /
 * RouteNavigator (the deep links of the manifest).
 */
public class ActivityNavigator {

    /**
     * Resolved inside the caller's own package by setClassName, so the class must exist in this
     * app.
     */
    public static final String CUSTOMER_SERVICE_ACTIVITY = "cn.daltaro.zld.zip.zipcommonlib.mvp.ui.service.CustomerServiceActivity";

    /**
     * The VIP page; clickPosition tells what led there. Works from any context.
     */
    public static void openVipPage(Context context, String clickPosition) {
        // The message argument is empty here; clickPosition is the one value taken from the
        // caller.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppRouter.buildVipComboUrlWithMessage("", clickPosition)));
        // Starting an activity from a non-Activity context such as the Application needs
        // FLAG_ACTIVITY_NEW_TASK, or Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // With an Activity context the page opens in that activity's task.
        context.startActivity(intent);
    }

    /**
     * startVipPage, toVipPage, startBuyPage and navigate all behave exactly like openVipPage.
     */
    public static void startVipPage(Context context, String clickPosition) {
        openVipPage(context, clickPosition);
    }

    public static void toVipPage(Context context, String clickPosition) {
        openVipPage(context, clickPosition);
    }

    public static void startBuyPage(Context context, String clickPosition) {
        openVipPage(context, clickPosition);
    }

    public static void navigate(Context context, String clickPosition) {
        openVipPage(context, clickPosition);
    }

    /**
     * The VIP page with the caller's extras (for example the goods to buy).
     */
    public static void openBuyPage(Activity activity, Bundle bundle, String clickPosition) {
        // Needs an Activity, so no task flag is added; a null bundle just sends no extras.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppRouter.buildVipComboUrlWithMessage("", clickPosition)));
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
    }

    /**
     * startLoginActivity opens login alone; toLogin and toLoginPage also hand AppRouter the
     * dialog.
     */
    public static void startLoginActivity(BaseActivity activity) {
        AppRouter.openLogin(activity);
    }

    public static void toLogin(BaseActivity activity, Dialog dialog) {
        AppRouter.openLoginWithDialog(activity, dialog);
    }

    public static void toLoginPage(BaseActivity activity, Dialog dialog) {
        AppRouter.openLoginWithDialog(activity, dialog);
    }

    public static void openCustomerService(Context context) {
        // An empty Intent gets its component from the class name; no extras are sent.
        context.startActivity(new Intent().setClassName(context, CUSTOMER_SERVICE_ACTIVITY));
    }

    /**
     * Same as openCustomerService.
     */
    public static void toCustomerService(Context context) {
        openCustomerService(context);
    }

    /**
     * The settings page, where personalised ads are switched.
     */
    public static void openPersonalAdSetting(Context context) {
        AppRouter.openAppSet(context);
    }

    /**
     * Each deep-search and file-selector start passes its arguments to the matching AppRouter
     * method in the same order; isUnzip exists only for the file selector.
     */
    public static void openFileSelector(BaseActivity activity, List<String> paths, String title, int type, boolean isDark, boolean isShow, int fileType, int sourceType, boolean isUnzip) {
        AppRouter.openScanZipUnzip(activity, paths, title, type, isDark, isShow, fileType, sourceType, isUnzip);
    }

    public static void startImageDeepSearch(BaseActivity activity, List<String> paths, String title, int type, boolean isDark, boolean isShow, int fileType, int sourceType) {
        AppRouter.openScanImg(activity, paths, title, type, isDark, isShow, fileType, sourceType);
    }

    public static void startVideoDeepSearch(BaseActivity activity, List<String> paths, String title, int type, boolean isDark, boolean isShow, int fileType, int sourceType) {
        AppRouter.openScanVideo(activity, paths, title, type, isDark, isShow, fileType, sourceType);
    }

    public static void startAudioDeepSearch(BaseActivity activity, List<String> paths, String title, int type, boolean isDark, boolean isShow, int fileType, int sourceType) {
        AppRouter.openScanAudio(activity, paths, title, type, isDark, isShow, fileType, sourceType);
    }

    public static void startDocDeepSearch(BaseActivity activity, List<String> paths, String title, int type, boolean isDark, boolean isShow, int fileType, int sourceType) {
        AppRouter.openScanDoc(activity, paths, title, type, isDark, isShow, fileType, sourceType);
    }

    /**
     * Images are the one preview that goes to the photo page.
     */
    public static void openImagePreview(BaseActivity activity, String path, int type) {
        AppRouter.openPhotoPreview(activity, path, type);
    }

    /**
     * The callers open videos (and the media list's video items) here.
     */
    public static void openVideoPreview(BaseActivity activity, String path, int type) {
        AppRouter.openVideoPreview(activity, path, type);
    }

    /**
     * Like openFile, openMediaPreview and openPreview, this goes to the video preview with path
     * and type unchanged.
     */
    public static void openMedia(BaseActivity activity, String path, int type) {
        openVideoPreview(activity, path, type);
    }

    public static void openFile(BaseActivity activity, String path, int type) {
        openVideoPreview(activity, path, type);
    }

    public static void openMediaPreview(BaseActivity activity, String path, int type) {
        openVideoPreview(activity, path, type);
    }

    public static void openPreview(BaseActivity activity, String path, int type) {
        openVideoPreview(activity, path, type);
    }
}

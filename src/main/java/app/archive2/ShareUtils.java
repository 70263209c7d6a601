/*
 * Shares files, images, text and web links either through the system share sheet or through the
 * com.umeng.socialize ShareAction API, and shows a bottom share popup whose buttons share an
 * image. Each direct share method except shareImageResource first checks
 * AppConfig.isSystemUiBrandMatch(); when it is true, it hands off to SystemShareUtils and returns,
 * ignoring the platform argument. Otherwise it builds a ShareAction whose listener toasts success,
 * failure or cancel. The popup is cached in a static field that both popup methods share, and it
 * is cleared when the activity it was registered for is destroyed.
 */
package app.archive2;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.misatix.inlandlib.ui.commom.popup.SharePopup;

import java.io.File;
import java.util.ArrayList;

import app.config.AppConfig;
import appbase.AppInstance;
import imagecompress.ImageCompressor;
import systemshare.SystemShareUtils;

public class ShareUtils {

    /**
     * Static, so it outlives any single call; both popup methods reuse it, and clearPopupOnDestroy
     * drops it when its activity is destroyed.
     */
    public static SharePopup sharePopup;

    /**
     * Sub-path under the app's external files dir where compressed thumbnails are written.
     */
    public static final String thumbDir = "tmp/thum";


    public static SharePopup getSharePopup() {
        return sharePopup;
    }

    /**
     * Watches the whole Application for the destruction of this one activity. The field is cleared
     * only if it still holds this popup, so a newer popup made for another activity survives. The
     * callback then unregisters itself, so callbacks do not pile up across popups.
     */
    private static void clearPopupOnDestroy(final Activity activity, final SharePopup popup) {
        final Application app = activity.getApplication();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity a) {
                if (a != activity) return;
                if (sharePopup == popup) sharePopup = null;
                app.unregisterActivityLifecycleCallbacks(this);
            }

            @Override public void onActivityCreated(Activity a, Bundle b) { }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
        });
    }

    /**
     * Returns the file unchanged when FileUtils.getLength gives 30 * 1024 = 30720 or less.
     */
    public static File compressThumb(Context mContext, File mFile) {
        // Files over 30720 bytes, e.g. 40000, are recompressed to a JPEG of at most 300x300 at
        // quality 90, named thumb_<millis> in the thumb dir. The returned File then points at the
        // new copy, not the original.
        long fileMemory = FileUtils.getLength(mFile);
        mFile.getAbsolutePath();
        if (fileMemory > 30 * 1024) {//30K
            mFile = new ImageCompressor
                    .Builder(mContext)
                    .setMaxWidth(300).setMaxHeight(300).setQuality(90)
                    .setDestinationDirectoryPath(getThumbDir())
                    .setFileName("thumb_" + System.currentTimeMillis())
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .build()
                    .compressToFile(mFile);
        }
        return mFile;
    }

    /**
     * Resolves thumbDir under the external files dir of AppInstance's context and adds a trailing
     * separator so a file name can be appended.
     */
    public static String getThumbDir() {
        return AppInstance.getContext()
                .getExternalFilesDir(thumbDir).getAbsolutePath() + File.separator;
    }


    /**
     * Shares the file as is; on the system path the platform is not used.
     */
    public static void shareFile(final Activity activity, SHARE_MEDIA platform, File file) {
        if (AppConfig.isSystemUiBrandMatch()) {
            SystemShareUtils.shareFile(activity, file);
            return;
        }
        new ShareAction(activity)
                .setPlatform(platform)//传入平台
                .withFile(file)//分享文件路径
                .setCallback(new UMShareListener() {
                    // onStart does nothing; only the final outcome, success, error or cancel, is
                    // toasted.
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        Toast.makeText(activity, "分享取消", Toast.LENGTH_SHORT).show();
                    }
                }).share();
    }

    /**
     * On the system path the file is decoded into a Bitmap and shared with an empty second
     * argument. Otherwise the full file is the image and compressThumb supplies a smaller copy as
     * its thumbnail.
     */
    public static void shareImage(final Activity activity, SHARE_MEDIA platform, File file) {

        if (AppConfig.isSystemUiBrandMatch()) {
            SystemShareUtils.shareImage(activity, ImageUtils.getBitmap(file), "");
            return;
        }

        UMImage image = new UMImage(activity, file);
        // 设置分享图标
        image.setThumb(new UMImage(activity, compressThumb(activity, file)));

        //构建分享内容并执行分享

        new ShareAction(activity)
                .setPlatform(platform)//传入平台
                .withMedia(image)//分享图片
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        Toast.makeText(activity, "分享取消", Toast.LENGTH_SHORT).show();
                    }
                }).share();
    }

    /**
     * Has no system-share branch, so it always goes through ShareAction. The same drawable
     * resource serves as both image and thumbnail, and title is sent as accompanying text.
     */
    public static void shareImageResource(final Activity activity, String title, SHARE_MEDIA platform, int resId) {
        UMImage image = new UMImage(activity, resId);
        image.setThumb(new UMImage(activity, resId));// 设置分享图标
        //构建分享内容并执行分享

        new ShareAction(activity)
                .setPlatform(platform)//传入平台
                .withMedia(image)//分享图片
                .withText(title)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        Toast.makeText(activity, "分享取消", Toast.LENGTH_SHORT).show();
                    }
                }).share();
    }


    /**
     * On the system path the text goes to SystemShareUtils with an empty second argument;
     * otherwise it goes to the chosen platform.
     */
    public static void shareText(final Activity activity, String text, SHARE_MEDIA platform) {


        if (AppConfig.isSystemUiBrandMatch()) {
            SystemShareUtils.shareText(activity, text, "");
            return;
        }
        new ShareAction(activity)
                .setPlatform(platform)//传入平台
                .withText(text)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        Toast.makeText(activity, "分享取消", Toast.LENGTH_SHORT).show();
                    }
                }).share();
    }


    /**
     * On the system path only the link is sent, with desc appended after a blank line when
     * non-empty, so title and resId are unused there; e.g. link L and desc D send L, two newlines,
     * then D. Otherwise a UMWeb card carries title, desc and the resId image as thumbnail.
     */
    public static void shareWebLink(final Activity activity, int resId, String title, String desc, String linkurl, SHARE_MEDIA platform) {

        if (AppConfig.isSystemUiBrandMatch()) {
            if (TextUtils.isEmpty(desc)) {
                SystemShareUtils.shareLink(activity, linkurl, "");
            } else {
                SystemShareUtils.shareLink(activity, linkurl + "\n\n" + desc, "");
            }
            return;
        }
        UMImage image = new UMImage(activity, resId);
        //构建分享内容并执行分享
        UMWeb web = new UMWeb(linkurl);
        web.setTitle(title);//标题
        web.setThumb(image);  //缩略图
        web.setDescription(desc);//描述

        new ShareAction(activity)
                .setPlatform(platform)//传入平台
                .withMedia(web)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        Toast.makeText(activity, "分享取消", Toast.LENGTH_SHORT).show();
                    }
                })
                .share();
    }


    /**
     * Shows the share popup built around dialog. A fresh click listener is set on each call, so
     * the buttons act on this call's activity and cacheFile even when the popup is reused.
     */
    public static void showSharePopupInDialog(Activity activity, Dialog dialog, File cacheFile) {
        // A new popup is built when none is cached or getContext() differs from the given activity.
        // Otherwise the cached one is reused.
        if (sharePopup == null || sharePopup.getContext() != activity) {
            sharePopup = new SharePopup(dialog);
            sharePopup.setPopupGravity(Gravity.BOTTOM);
            clearPopupOnDestroy(activity, sharePopup);
        }
        // Buttons map QQ to QQ, Moments to WEIXIN_CIRCLE, WeChat to WEIXIN and QZone to QZONE,
        // each sharing cacheFile through shareImage.
        sharePopup.setOnShareClickListener(new SharePopup.OnShareClickListener() {
            @Override
            public void onQQClick() {
                // Each share button calls dismiss() on the popup before sharing.
                getSharePopup().dismiss();
                shareImage(activity, SHARE_MEDIA.QQ, cacheFile);
            }

            @Override
            public void onMomentsClick() {
                getSharePopup().dismiss();
                shareImage(activity, SHARE_MEDIA.WEIXIN_CIRCLE, cacheFile);
            }

            @Override
            public void onOtherClick() {
                getSharePopup().dismiss();
                ArrayList<File> shareFiles = new ArrayList<File>();
                shareFiles.add(cacheFile);
            }

            @Override
            public void onWeChatClick() {
                getSharePopup().dismiss();
                shareImage(activity, SHARE_MEDIA.WEIXIN, cacheFile);
            }

            @Override
            public void onQZoneClick() {
                getSharePopup().dismiss();
                shareImage(activity, SHARE_MEDIA.QZONE, cacheFile);
            }
        });
        // Shown only after the listener is set, so the first tap already uses this call's file.
        sharePopup.showPopupWindow();
    }


    /**
     * Same as showSharePopupInDialog, but the popup is built from the activity itself.
     */
    public static void showSharePopup(Activity activity, File cacheFile) {
        if (sharePopup == null || sharePopup.getContext() != activity) {
            sharePopup = new SharePopup(activity);
            sharePopup.setPopupGravity(Gravity.BOTTOM);
            clearPopupOnDestroy(activity, sharePopup);
        }
        sharePopup.setOnShareClickListener(new SharePopup.OnShareClickListener() {
            @Override
            public void onQQClick() {
                // getSharePopup() reads the static field when the button is tapped, so it
                // dismisses whatever popup is cached at that moment.
                getSharePopup().dismiss();
                shareImage(activity, SHARE_MEDIA.QQ, cacheFile);
            }

            @Override
            public void onMomentsClick() {
                getSharePopup().dismiss();
                shareImage(activity, SHARE_MEDIA.WEIXIN_CIRCLE, cacheFile);
            }

            @Override
            public void onOtherClick() {
                getSharePopup().dismiss();
                ArrayList<File> shareFiles = new ArrayList<File>();
                shareFiles.add(cacheFile);
            }

            @Override
            public void onWeChatClick() {
                getSharePopup().dismiss();
                shareImage(activity, SHARE_MEDIA.WEIXIN, cacheFile);
            }

            @Override
            public void onQZoneClick() {
                getSharePopup().dismiss();
                shareImage(activity, SHARE_MEDIA.QZONE, cacheFile);
            }
        });
        sharePopup.showPopupWindow();
    }

}

/*
 * Wraps the share SDK's ShareAction so an activity can send a file, an image file, a drawable
 * resource with text, plain text or a web link to a chosen platform, each reporting success,
 * failure or cancel with a short toast. Image shares get a thumbnail from compressIfLarge, which
 * writes small JPEGs under getThumbDir. The two popup methods keep one static SharePopup, reuse it
 * while it belongs to the same activity, and route its QQ, QZone, WeChat and Moments buttons into
 * shareImageToPlatform. clearPopupOnDestroy drops that static reference when the owning activity
 * is destroyed.
 */
package app.share;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import app.context.AppContextHolder;
import app.image.ImageCompressor;

import com.blankj.utilcode.util.FileUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.misatix.inlandlib.ui.commom.popup.SharePopup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareUtils {
    /**
     * Relative name passed to getExternalFilesDir by getThumbDir, so thumbnails land in a
     * subfolder of the app's own external files directory.
     */
    public static final String thumbDir="tmp/thum";
    /**
     * One popup is shared by all callers. It is rebuilt only when it is null or when getContext() differs
     * from the activity passed in.
     */
    public static SharePopup sharePopup;


    /**
     * Read at click time by the popup listeners, so it returns whatever popup the static field
     * holds then, or null once clearPopupOnDestroy has cleared it.
     */
    public static SharePopup getSharePopup(){
        return sharePopup;
    }

    /**
     * Registers an application-wide lifecycle callback tied to one activity and one popup, so the
     * static field does not keep a destroyed activity's popup reachable; it is called once for
     * each popup built.
     */
    private static void clearPopupOnDestroy(final Activity activity, final SharePopup popup) {
        final Application app = activity.getApplication();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity a) {
                // Callbacks fire for every activity in the app, and only the activity the popup
                // was built for matters here.
                if (a != activity) return;
                // The identity check keeps a newer popup, built for another activity after this
                // one, from being cleared when this older activity is destroyed.
                if (sharePopup == popup) sharePopup = null;
                // Removing itself after firing stops callbacks from piling up on the Application,
                // one per popup ever built.
                app.unregisterActivityLifecycleCallbacks(this);
            }

            // The other lifecycle events need no handling; empty bodies only satisfy the
            // interface.
            @Override public void onActivityCreated(Activity a, Bundle b) { }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
        });
    }
    // Files larger than 30 KB are compressed into a 300x300 JPEG thumbnail.
    public static File compressIfLarge(Context context, File file) {
        // The threshold is 30 * 1024 = 30,720 bytes: a 20,000-byte file comes back unchanged as
        // the same File object, while a 40,000-byte file yields a new JPEG scaled to fit 300x300
        // at quality 90.
        File newFile = file;
        long fileMemory = FileUtils.getLength(file);
        String oldPath=file.getAbsolutePath();
        if (fileMemory > 30 * 1024) {
            // Each compression writes a new file named from the current millisecond into
            // getThumbDir, and nothing here deletes earlier thumbnails.
            return new ImageCompressor.CompressorBuilder(context)
                    .setMaxWidth(300.0f)
                    .setMaxHeight(300.0f)
                    .setQuality(90)
                    .setDestinationDirectoryPath(getThumbDir())
                    .setFileName("thumb_" + System.currentTimeMillis())
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .build()
                    .compressToFile(file);
        }
        return newFile;
    }
    public static String getThumbDir() {
        // Uses the application context rather than an activity, so the path can be built from any
        // caller; a separator is appended after the absolute path.
        return AppContextHolder.getAppContext().getExternalFilesDir(thumbDir).getAbsolutePath()+ File.separator;
    }


    public static void shareFileToPlatform(final Activity activity,SHARE_MEDIA sharePlatform,File file){
        // Sends the file as-is with no thumbnail; share() returns at once and the listener later
        // shows a short toast for success, failure or cancel, while onStart does nothing.
        new ShareAction(activity)
                .setPlatform(sharePlatform)
                .withFile(file)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        Toast.makeText(activity,"分享成功",Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        Toast.makeText(activity,"分享失败",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        Toast.makeText(activity,"分享取消",Toast.LENGTH_SHORT).show();

                    }
                }).share();
    }
    public static void shareImageToPlatform(final Activity activity,SHARE_MEDIA sharePlatform,File file){
        // The full file is the shared image and the thumbnail comes from compressIfLarge, so a
        // file of 30 KB or less is its own thumbnail and a larger one is compressed on the calling
        // thread before sharing starts.
        UMImage image = new UMImage(activity, file);
        UMImage thumb = new UMImage(activity,compressIfLarge(activity,file));
        image.setThumb(thumb);
        new ShareAction(activity)
                .setPlatform(sharePlatform)//传入平台
                .withMedia(image)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        Toast.makeText(activity,"分享成功",Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        Toast.makeText(activity,"分享失败",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        Toast.makeText(activity,"分享取消",Toast.LENGTH_SHORT).show();

                    }
                }).share();

    }

  public static void   shareResourceImageWithText(final Activity activity,String text, SHARE_MEDIA sharePlatform,int resourceId){
        // The same drawable resource serves as both image and thumbnail, with the text attached
        // alongside it.
        UMImage image = new UMImage(activity, resourceId);
        image.setThumb(new UMImage(activity,resourceId));
        new ShareAction(activity)
                .setPlatform(sharePlatform)//传入平台
                .withMedia(image)
                .withText(text)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        Toast.makeText(activity,"分享成功",Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        Toast.makeText(activity,"分享失败",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        Toast.makeText(activity,"分享取消",Toast.LENGTH_SHORT).show();

                    }
                }).share();
    }

     public static void shareTextToPlatform(final Activity activity,String text,SHARE_MEDIA sharePlatform){
        // Text-only share, with the same toast reporting as the other share methods.
        new ShareAction(activity)
                .setPlatform(sharePlatform)//传入平台
                .withText(text)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        Toast.makeText(activity,"分享成功",Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        Toast.makeText(activity,"分享失败",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        Toast.makeText(activity,"分享取消",Toast.LENGTH_SHORT).show();

                    }
                }).share();
    }

     public static void shareWebLink(final Activity activity,int resourceId,String title,String des,String webLink,SHARE_MEDIA target){
         // Shares a link: the web media carries the URL, title, description and a thumbnail built
         // from a drawable resource.
         UMImage thumb =  new UMImage(activity, resourceId);
         UMWeb web = new UMWeb(webLink);
         web.setTitle(title);//标题
         web.setThumb(thumb);  //缩略图
         web.setDescription(des);//描述
         new ShareAction(activity).setPlatform(target).withMedia(web)
                 .setCallback(new UMShareListener() {
                     @Override
                     public void onStart(SHARE_MEDIA share_media) {

                     }

                     @Override
                     public void onResult(SHARE_MEDIA share_media) {
                         Toast.makeText(activity,"分享成功",Toast.LENGTH_SHORT).show();

                     }

                     @Override
                     public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                         Toast.makeText(activity,"分享失败",Toast.LENGTH_SHORT).show();
                     }

                     @Override
                     public void onCancel(SHARE_MEDIA share_media) {
                         Toast.makeText(activity,"分享取消",Toast.LENGTH_SHORT).show();

                     }
                 }).share();


    }

 public static void showSharePopupForDialog(final Activity activity,Dialog dialog, final File file){
     // The popup is reused only while its getContext() is this activity; otherwise a new one is
     // built from the dialog, anchored to the bottom, and given a destroy hook for the activity.
     if (sharePopup==null||sharePopup.getContext()!=activity){
         sharePopup=new SharePopup(dialog);
         sharePopup.setPopupGravity(Gravity.BOTTOM);
         clearPopupOnDestroy(activity, sharePopup);

     }

     // The listener is replaced on every call, so the buttons use the activity and file from the
     // latest call rather than from when the popup was built.
     sharePopup.setOnShareClickListener(new SharePopup.OnShareClickListener() {
         @Override
         public void onQQClick() {
             // dismiss() is called on whatever popup the static field holds at click time. That may be a
             // newer instance than the one this listener was set on.
             getSharePopup().dismiss();
             // QQ, QZone, WeChat and Moments buttons all share the file as an image and differ
             // only in the platform constant.
             shareImageToPlatform(activity,SHARE_MEDIA.QQ,file);

         }

         @Override
         public void onOtherClick() {
             getSharePopup().dismiss();
             List<File> fileList = new ArrayList<>();
             fileList.add(file);

         }

         @Override
         public void onQZoneClick() {
             getSharePopup().dismiss();
             shareImageToPlatform(activity,SHARE_MEDIA.QZONE,file);

         }

         @Override
         public void onWeChatClick() {
             getSharePopup().dismiss();
             shareImageToPlatform(activity,SHARE_MEDIA.WEIXIN,file);

         }

         @Override
         public void onMomentsClick() {
             getSharePopup().dismiss();
             shareImageToPlatform(activity,SHARE_MEDIA.WEIXIN_CIRCLE,file);

         }
     });
     // Shown only after the listener is set, so the first click already reaches handlers bound to
     // this call's file.
     sharePopup.showPopupWindow();
 }

    public static void showSharePopupForActivity(final Activity activity, final File file){
        // Same reuse rule as the dialog variant, except a new popup is built on the activity
        // itself rather than on a dialog.
        if (sharePopup==null||sharePopup.getContext()!=activity){
            sharePopup=new SharePopup(activity);
            sharePopup.setPopupGravity(Gravity.BOTTOM);
            clearPopupOnDestroy(activity, sharePopup);

        }

        // Reset on each call so the handlers capture this call's file; dismissal goes through
        // getSharePopup as in the dialog variant.
        sharePopup.setOnShareClickListener(new SharePopup.OnShareClickListener() {
            @Override
            public void onQQClick() {
                getSharePopup().dismiss();
                ShareUtils.shareImageToPlatform(activity,SHARE_MEDIA.QQ,file);

            }

            @Override
            public void onOtherClick() {
                getSharePopup().dismiss();
                List<File> fileList = new ArrayList<>();
                fileList.add(file);


            }

            @Override
            public void onQZoneClick() {
                getSharePopup().dismiss();
                ShareUtils.shareImageToPlatform(activity,SHARE_MEDIA.QZONE,file);

            }

            @Override
            public void onWeChatClick() {
                getSharePopup().dismiss();
                ShareUtils.shareImageToPlatform(activity,SHARE_MEDIA.WEIXIN,file);

            }

            @Override
            public void onMomentsClick() {
                getSharePopup().dismiss();
                ShareUtils.shareImageToPlatform(activity,SHARE_MEDIA.WEIXIN_CIRCLE,file);

            }
        });
        sharePopup.showPopupWindow();
    }
}

/*
 * Opens PictureSelector's gallery for images or videos from a BaseActivity. Both pickers use the
 * shared GlideImageLoader, portrait orientation, a three-column grid, paged loading and preview.
 * The selection comes back through forResult under the caller's request code. isContextAlive and
 * isActivityFinished let callers check that a context still belongs to a running activity before
 * touching its UI.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;

import com.luck.picture.lib.basic.PictureSelector;

import com.luck.picture.lib.config.SelectMimeType;

public class PictureSelectorHelper {
    /**
     * Unwraps one level of ContextWrapper to look for an Activity; any other context, such as an
     * application context, counts as alive. Example: a wrapper whose base activity is finishing
     * gives false.
     */
    public static boolean isContextAlive(Context context) {
        if (context instanceof Activity) {
            return !isActivityFinished((Activity) context);
        } else if (context instanceof ContextWrapper) {
            ContextWrapper wrapper = (ContextWrapper) context;
            if (wrapper.getBaseContext() instanceof Activity) {
                return !isActivityFinished((Activity) wrapper.getBaseContext());
            }
        }
        return true;
    }

    /**
     * 启动图片选择器
     *
     * @param context     当前页面
     * @param maxcount    最大选择数量
     * @param requestCode 请求码
     */
    public static void launchImagePicker(BaseActivity context, int requestCode, int maxcount,
                                         String... mimeTypes) {
        // Parameter order is requestCode, then maxcount. This variant uses SelectMimeType.ofImage() and forwards
        // the mime types through setQueryOnlyMimeType.
        PictureSelector.create(context)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideImageLoader.getInstance())
                .isDirectReturnSingle(false)
                .isSelectZoomAnim(true)
                .setMaxSelectNum(maxcount)
                .setImageSpanCount(3)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .setQueryOnlyMimeType(mimeTypes)
                .isPageStrategy(true, 30, true)
                .isPreviewImage(true)
                .isFastSlidingSelect(false)
                .isPreviewImage(true)
                .forResult(requestCode);
    }


    /**
     * Same parameter order as above. This variant uses SelectMimeType.ofVideo() and passes no mime types.
     */
    public static void launchVideoPicker(BaseActivity context, int requestCode, int maxcount) {

        // The caller's maxcount caps how many videos can be picked. Thumbnails load through the
        // same shared GlideImageLoader as the image picker.
        PictureSelector.create(context)
                .openGallery(SelectMimeType.ofVideo())
                .setImageEngine(GlideImageLoader.getInstance())
                .isDirectReturnSingle(false)
                .isSelectZoomAnim(true)
                .setMaxSelectNum(maxcount)
                .setImageSpanCount(3)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .isPageStrategy(true, 30, true)
                .isFastSlidingSelect(false)
                .isPreviewImage(true)
                .forResult(requestCode);

    }

    /**
     * Null counts as finished; otherwise the activity counts as finished once finish() has begun
     * or it has been destroyed.
     */
    public static boolean isActivityFinished(Activity activity) {
        if (activity == null) {
            return true;
        } else
            return activity.isFinishing() || activity.isDestroyed();
    }


}

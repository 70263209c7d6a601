package app.media;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;

import hb.o_2;

import ib.i_2;

public class PictureSelectorHelper {
    /**
     * Returns false only when the context is, or directly wraps, a finishing or destroyed
     * Activity. It unwraps one level only, so any other context counts as alive.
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
    public static void launchPickerWithPermissions(BaseActivity context, int requestCode, int maxcount,
                                                   String... permissions) {
        // Parameter order is requestCode, then maxcount. This variant uses i_2.c() and forwards
        // the permissions through K0.
        o_2.b(context)
                .j(i_2.c())
                .o0(GlideImageLoader.getInstance())
                .l(false)
                .M(true)
                .u0(maxcount)
                .p0(3)
                .R0(1)
                .K0(permissions)
                .C(true, 30, true)
                .I(true)
                .r(false)
                .I(true)
                .c(requestCode);
    }


    /**
     * Same parameter order as above. This variant uses i_2.d() and passes no permissions.
     */
    public static void launchPicker(BaseActivity context, int requestCode, int maxcount) {

        o_2.b(context)
                .j(i_2.d())
                .o0(GlideImageLoader.getInstance())
                .l(false)
                .M(true)
                .u0(maxcount)
                .p0(3)
                .R0(1)
                .C(true, 30, true)
                .r(false)
                .I(true)
                .c(requestCode);

    }

    public static boolean isActivityFinished(Activity activity) {
        // A null activity counts as finished.
        if (activity == null) {
            return true;
        } else
            return activity.isFinishing() || activity.isDestroyed();
    }


}

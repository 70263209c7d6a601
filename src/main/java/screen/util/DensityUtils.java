/*
 * Converts between pixels and density-independent units and reads the screen size in pixels. Both
 * conversions scale by the display density, then add 0.5 before truncating to int. If reading the
 * density throws, the input is returned truncated and unscaled. On Android R and later, width and
 * height come from the maximum window bounds, which include system bars. Earlier versions use the
 * default display's metrics.
 */
package screen.util;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DensityUtils {

    //px转dp
    public static int pxToDp(Context context, float pxValue) {
        float scale;
        try {
            scale = context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            return (int) pxValue;
        }
        // Example: 300 px at density 2.75 gives 109.09 + 0.5 = 109.59, which truncates to 109.
        return (int) (pxValue / scale + 0.5f);
    }

    //dp转px
    public static int dpToPx(Context context, float dpValue) {
        float scale;
        try {
            scale = context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            return (int) dpValue;
        }
        // Example: 11 dp at density 1.5 gives 16.5 + 0.5 = 17.0, which becomes 17; 10 dp gives
        // 15.5, which truncates to 15.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dpToPx(Context context, double dpValue) {
        // Narrows the double to float, then uses the float overload's scaling and rounding.
        return dpToPx(context, (float) dpValue);
    }


    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // With no WindowManager, the method returns the width of a DisplayMetrics that was never
        // filled from a display.
        if (wm == null) {
            return dm.widthPixels;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // 获取包含所有系统栏的整个屏幕的边界大小
            Rect bounds = wm.getMaximumWindowMetrics().getBounds();
            return bounds.width();
        } else {
            wm.getDefaultDisplay().getMetrics(dm);
        }
        return dm.widthPixels;
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // Same fallback as the width: without a WindowManager, the height of an unfilled
        // DisplayMetrics is returned.
        if (wm == null) {
            return dm.heightPixels;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // 获取包含所有系统栏的整个屏幕的边界大小
            Rect bounds = wm.getMaximumWindowMetrics().getBounds();
            return bounds.height();
        } else {
            wm.getDefaultDisplay().getMetrics(dm);
        }
        return dm.heightPixels;
    }
}

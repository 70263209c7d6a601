package app.util3;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

/**
 * The app's own version, whether another app is installed, and dp to px.
 */
public class AppInfoUtils {

    /** The versionName of this app, "" when it can't be read. */
    public static String getVersionName() {
        return com.blankj.utilcode.util.AppUtils.getAppVersionName();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static float dp2px(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density + 0.5f;
    }

    public static float dpToPx(float dp) {
        return dp2px(dp);
    }
}

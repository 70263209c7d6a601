/*
 * Checks an activity by its fully qualified class name; checkActivity returns false for any input,
 * so shouldIntercept is always false.
 */
package app.util3;

import android.app.Activity;
import android.content.Context;

public class ActivityUtils {

    public static boolean shouldIntercept(Activity activity) {
        String name = activity.getClass().getName();
        return checkActivity(activity, name);
    }

    public static boolean checkActivity(Context context, String name) {
        return false;
    }
}

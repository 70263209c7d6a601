/*
 * Static entry points for newbie-guide setup. The with overloads create a GuideBuilder from an
 * Activity or a framework Fragment, and with2 does the same for an AndroidX Fragment. resetGuide
 * clears a guide's stored record in private preferences.
 */
package app.guide;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;

import builder.GuideBuilder;

/**
 * 新手引导帮助类
 */
public class GuideHelper {
    /**
     * Name of the private SharedPreferences file that holds guide records, keyed by guideKey.
     */
    public static final String SP_NAME = "NewbieGuide";
    public static final int FLAG_ENABLED = 1;
    public static final int FLAG_DISABLED = -1;

    public static void resetGuide(Context context, String guideKey) {
        // Stores 0, which is neither FLAG_ENABLED nor FLAG_DISABLED. apply writes asynchronously,
        // so a read right after returns the new value from memory before the disk write finishes.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .edit().putInt(guideKey, 0).apply();
    }

    /**
     * 通过Activity创建引导构建器
     */
    public static GuideBuilder with(Activity activity) {
        return new GuideBuilder(activity);
    }

    /**
     * 通过Fragment创建引导构建器
     */
    public static GuideBuilder with(Fragment fragment) {
        return new GuideBuilder(fragment);
    }

    /**
     * Separate entry point for AndroidX fragments, which are a different class from
     * android.app.Fragment.
     */
    public static GuideBuilder with2(androidx.fragment.app.Fragment fragment) {
        return new GuideBuilder(fragment);
    }
}

/*
 * Works through window flags and the decor view's system UI visibility bits. Each style clears
 * FLAG_TRANSLUCENT_STATUS and adds FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS before setting a colour,
 * because the colour passed to setStatusBarColor is only drawn with that pair. Icon tint is the
 * LIGHT_STATUS_BAR bit. The transparent style keeps that bit, the white style sets it, and the
 * colour styles derive it from luminance through setDarkIcons. Each call overwrites what an
 * earlier one set, so whichever style runs last decides the bar.
 */
package app.util3;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

/**
 * Status and navigation bar styles of a screen. Screens call it from their window hook under
 * several names; each name below is one of three styles: transparent over the content, white
 * with dark icons, or given colours (with dark icons on a light colour).
 */
public class StatusBarUtil {

    // ---------------- transparent bar, content laid out below it ----------------

    public static void setTranslucent(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        // Only the light-status-bar bit is carried over, so dark icons chosen earlier survive
        // while every other visibility bit is replaced on the next line.
        int light = decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        // LAYOUT_FULLSCREEN lets the content extend behind the now transparent status bar, and
        // LAYOUT_STABLE keeps the reported insets fixed when bars change.
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | light);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static void init(Activity activity) {
        setTranslucent(activity);
    }

    public static void initWindow(Activity activity) {
        setTranslucent(activity);
    }

    public static void initStatusBar(Activity activity) {
        setTranslucent(activity);
    }

    public static void setStatusBar(Activity activity) {
        setTranslucent(activity);
    }

    public static void setupStatusBar(Activity activity) {
        setTranslucent(activity);
    }

    public static void setupWindow(Activity activity) {
        setTranslucent(activity);
    }

    public static void setup(Activity activity) {
        setTranslucent(activity);
    }

    public static void setTransparent(Activity activity) {
        setTranslucent(activity);
    }

    public static void setTransparentStatus(Activity activity) {
        setTranslucent(activity);
    }

    public static void setTransparentStatusBar(Activity activity) {
        setTranslucent(activity);
    }

    public static void setStatusBarTranslucent(Activity activity) {
        setTranslucent(activity);
    }

    public static void applyWindowStyle(Activity activity) {
        setTranslucent(activity);
    }

    /**
     * Any Context that is not an Activity is ignored without error, since there is no window to
     * style.
     */
    public static void configureWindow(Context context) {
        if (context instanceof Activity) {
            setTranslucent((Activity) context);
        }
    }

    // ---------------- white bar with dark icons ----------------

    public static void setLightStatusBar(Context context, Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);
        View decor = window.getDecorView();
        // The bit is ORed into the current flags, so layout flags from the transparent style stay.
        // The navigation bar is left as it was.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static void setStatusBar(Context context, Window window) {
        setLightStatusBar(context, window);
    }

    public static void setDefaultStatusBar(Context context, Window window) {
        setLightStatusBar(context, window);
    }

    public static void initStatusBar(Context context, Window window) {
        setLightStatusBar(context, window);
    }

    public static void applyStatusBar(Context context, Window window) {
        setLightStatusBar(context, window);
    }

    public static void applyWindowStyle(Context context, Window window) {
        setLightStatusBar(context, window);
    }

    // ---------------- given colours ----------------

    /** Status bar in statusColorRes and navigation bar in navColorRes (colour resource ids). */
    public static void setStatusBarColor(Context context, Window window, int statusColorRes, int navColorRes) {
        // Both resource ids are resolved before the window is touched. A bad id throws here and
        // leaves the bars unchanged.
        int statusColor = ContextCompat.getColor(context, statusColorRes);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusColor);
        window.setNavigationBarColor(ContextCompat.getColor(context, navColorRes));
        // The icons are dark only when luminance is above 0.5. White (1.0) gets dark icons and
        // black (0.0) gets light ones. The navigation bar's icon tint is not changed.
        setDarkIcons(window, ColorUtils.calculateLuminance(statusColor) > 0.5);
    }

    public static void setBarColors(Context context, Window window, int statusColorRes, int navColorRes) {
        setStatusBarColor(context, window, statusColorRes, navColorRes);
    }

    public static void setColor(Context context, Window window, int statusColorRes, int navColorRes) {
        setStatusBarColor(context, window, statusColorRes, navColorRes);
    }

    public static void setSystemBarColors(Context context, Window window, int statusColorRes, int navColorRes) {
        setStatusBarColor(context, window, statusColorRes, navColorRes);
    }

    /** Status bar in color (an ARGB value) with its alpha set to alpha (0..1). */
    public static void setStatusBarColor(Window window, int color, float alpha) {
        // Alpha is clamped to 0..1 and then scaled to 0..255. For example, 0.5 gives round(127.5)
        // = 128, 1.5 gives 255 and -1 gives 0.
        int argb = ColorUtils.setAlphaComponent(color, Math.round(Math.max(0f, Math.min(1f, alpha)) * 255));
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(argb);
        // The icon choice follows the luminance of color itself, not the alpha applied above. A
        // nearly transparent white therefore still gets dark icons.
        setDarkIcons(window, ColorUtils.calculateLuminance(color) > 0.5);
    }

    /**
     * true sets LIGHT_STATUS_BAR (dark icons) and false clears it. All other visibility bits are
     * kept as they are.
     */
    private static void setDarkIcons(Window window, boolean dark) {
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}

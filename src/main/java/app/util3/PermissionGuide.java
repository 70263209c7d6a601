/*
 * Picks one vendor settings intent by matching the lower-cased manufacturer name, then tries it
 * through start. If no vendor matched, or start reports failure, it falls back to the system's app
 * details page for this package. Every launch goes through start, which adds
 * FLAG_ACTIVITY_NEW_TASK so any Context can be used, and which turns only
 * ActivityNotFoundException and SecurityException into a false result.
 */
package app.util3;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Takes the user to this app's permission settings: the vendor's permission page where the phone
 * has one (Huawei/Honor, Xiaomi, OPPO, vivo, Meizu), else the system's app details page.
 */
public class PermissionGuide {

    /**
     * Supplies both the package name put into every intent and the context that starts the
     * activities.
     */
    public final Context context;

    public PermissionGuide(Context context) {
        this.context = context;
    }

    public void open() {
        // A null manufacturer becomes "", which matches no branch, so vendor stays null and only
        // the generic page is tried.
        String brand = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        Intent vendor = null;
        if (brand.contains("huawei") || brand.contains("honor")) {
            vendor = new Intent().setComponent(new ComponentName("com.huawei.systemmanager",
                    "com.huawei.permissionmanager.ui.MainActivity"));
        } else if (brand.contains("xiaomi")) {
            vendor = new Intent("miui.intent.action.APP_PERM_EDITOR")
                    .putExtra("extra_pkgname", context.getPackageName());
        } else if (brand.contains("oppo")) {
            vendor = new Intent().setComponent(new ComponentName("com.coloros.securitypermission",
                    "com.coloros.securitypermission.permission.PermissionAppAllPermissionActivity"))
                    .putExtra("packageName", context.getPackageName());
        } else if (brand.contains("vivo")) {
            vendor = new Intent().setComponent(new ComponentName("com.vivo.permissionmanager",
                    "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity"))
                    .putExtra("packagename", context.getPackageName());
        } else if (brand.contains("meizu")) {
            vendor = new Intent("com.meizu.safe.security.SHOW_APPSEC")
                    .putExtra("packageName", context.getPackageName());
        }
        // start returns false when no activity handles the vendor intent or launching it is
        // refused, so the generic page is still reached in those cases.
        if (vendor != null && start(vendor)) {
            return;
        }
        // The result is ignored: if the details page cannot be started either, open returns
        // without showing anything.
        start(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null)));
    }

    public void openSetting() {
        open();
    }

    public void show() {
        open();
    }

    private boolean start(Intent intent) {
        // Needed when context is not an Activity, since starting an activity from such a context
        // without a new task throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }
}

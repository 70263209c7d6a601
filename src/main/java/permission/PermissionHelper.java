/*
 * Callers may use any of these names, and none adds logic of its own. Any change to the storage
 * rules belongs in PermissionPresets, and even a check named for all permissions tests storage
 * alone.
 */
package permission;

import java.util.List;

import app.permission.PermissionItem;
import app.permission.PermissionPresets;

/**
 * The storage permission checks and hint lists under the names the callers use; each is
 * PermissionPresets' storage check or storage item list.
 */
public class PermissionHelper {

    public static boolean hasStoragePermission() {
        return PermissionPresets.hasStoragePermission();
    }

    /**
     * Returns true exactly when storage access is granted; no other permission is tested.
     */
    public static boolean isAllPermissionGranted() {
        return hasStoragePermission();
    }

    public static boolean isStorageGranted() {
        return hasStoragePermission();
    }

    public static boolean hasReadWritePermission() {
        return hasStoragePermission();
    }

    /**
     * Every list getter reaches createStorageItems through this method on each call. No list is
     * cached in this class.
     */
    public static List<PermissionItem> getStoragePermissions() {
        return PermissionPresets.createStorageItems();
    }

    public static List<PermissionItem> getHintPermissionList() {
        return getStoragePermissions();
    }

    public static List<PermissionItem> getPermissionList() {
        return getStoragePermissions();
    }

    public static List<PermissionItem> getPermissionHint() {
        return getStoragePermissions();
    }

    public static List<PermissionItem> getPopupHint() {
        return getStoragePermissions();
    }

    public static List<PermissionItem> getDialogHint() {
        return getStoragePermissions();
    }

    public static List<PermissionItem> getStorageTip() {
        return getStoragePermissions();
    }

    public static List<PermissionItem> getTrialPermissions() {
        return getStoragePermissions();
    }
}

package storage;

/**
 * Another name of permission.PermissionHelper.
 */
public class PermissionHelper extends permission.PermissionHelper {
}

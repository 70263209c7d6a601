package permission;

import com.tbruyelle.rxpermissions2.Permission;

/**
 * One runtime permission and the user's answer, as RxPermissionRequester emits it.
 */
public class PermissionResult extends Permission {

    public PermissionResult(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        super(name, granted, shouldShowRequestPermissionRationale);
    }

    public PermissionResult(Permission permission) {
        this(permission.name, permission.granted, permission.shouldShowRequestPermissionRationale);
    }
}

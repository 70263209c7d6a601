package permission;

import com.tbruyelle.rxpermissions2.Permission;

/**
 * One runtime permission and the user's answer, as RxPermissionRequester emits it.
 */
public class PermissionResult extends Permission {

    /**
     * shouldShowRequestPermissionRationale under the name some callers read.
     */
    public final boolean shouldShowRationale;

    public PermissionResult(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        super(name, granted, shouldShowRequestPermissionRationale);
        this.shouldShowRationale = shouldShowRequestPermissionRationale;
    }

    public PermissionResult(Permission permission) {
        this(permission.name, permission.granted, permission.shouldShowRequestPermissionRationale);
    }
}

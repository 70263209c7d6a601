/*
 * Lets callers use app.permission.PermissionDialog and its click listener under this package,
 * without changing their behaviour.
 */
package permission;

import android.content.Context;

import java.util.List;

import app.permission.PermissionItem;

/**
 * Another name of app.permission.PermissionDialog.
 */
public class PermissionDialog extends app.permission.PermissionDialog {

    public PermissionDialog(Context context, List<PermissionItem> items) {
        super(context, items);
    }

    public interface ClickListener extends OnDialogClickListener {
    }
}

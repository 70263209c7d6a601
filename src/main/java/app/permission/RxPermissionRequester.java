/*
 * Only forwards the activity to the parent constructor; every other behaviour is inherited
 * unchanged.
 */
package app.permission;

import androidx.fragment.app.FragmentActivity;

/**
 * Another name of permission.RxPermissionRequester.
 */
public class RxPermissionRequester extends permission.RxPermissionRequester {

    public RxPermissionRequester(FragmentActivity activity) {
        super(activity);
    }
}

/*
 * Subclass that adds no behavior: constructing one builds an RxPermissionRequester bound to the
 * given activity.
 */
package helper;

import androidx.fragment.app.FragmentActivity;

/**
 * Another name of permission.RxPermissionRequester.
 */
public class ViewContextHelper extends permission.RxPermissionRequester {

    public ViewContextHelper(FragmentActivity activity) {
        super(activity);
    }
}

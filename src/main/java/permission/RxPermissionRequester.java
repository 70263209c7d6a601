/*
 * Wraps one RxPermissions instance bound to the activity given at construction. Every request
 * method maps each library Permission to a PermissionResult, so callers can read
 * shouldShowRationale.
 */
package permission;

import androidx.fragment.app.FragmentActivity;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;

/**
 * The app's permission helper (the presenters' rxPermissions / contextHelper): asks through
 * RxPermissions and emits one PermissionResult per asked permission. Call it on the main thread.
 */
public class RxPermissionRequester {

    public final RxPermissions rxPermissions;

    public RxPermissionRequester(FragmentActivity activity) {
        rxPermissions = new RxPermissions(activity);
    }

    public boolean isGranted(String permission) {
        return rxPermissions.isGranted(permission);
    }

    public boolean isPermissionGranted(String permission) {
        return isGranted(permission);
    }

    public Observable<PermissionResult> requestEach(String... permissions) {
        // Emits one result per permission name, in the order given, after the user answers.
        return rxPermissions.requestEach(permissions).map(PermissionResult::new);
    }

    public Observable<PermissionResult> requestEachCombined(String... permissions) {
        // RxPermissions merges the names into a single emission. Its name joins them, and granted
        // is true only when all of them are granted.
        return rxPermissions.requestEachCombined(permissions).map(PermissionResult::new);
    }

    public Observable<PermissionResult> requestPermissions(String... permissions) {
        return requestEach(permissions);
    }

    public Observable<PermissionResult> request(String... permissions) {
        return requestEach(permissions);
    }

    public Observable<PermissionResult> requestAll(String... permissions) {
        return requestEach(permissions);
    }
}

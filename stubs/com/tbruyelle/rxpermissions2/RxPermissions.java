package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.subjects.ReplaySubject;

/**
 * Stand-in for RxPermissions (com.github.tbruyelle:rxpermissions is not served here): asks for
 * runtime permissions through Android's permission API from a headless fragment of the activity
 * and emits one Permission per asked name. Call it on the main thread.
 */
public class RxPermissions {
    static final String TAG = "RxPermissions";
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Emits true when every permission is granted. */
    public Observable<Boolean> request(String... permissions) {
        return requestEach(permissions).all(permission -> permission.granted).toObservable();
    }

    /**
     * The permission dialog opens as soon as this is called; the library opens it only when the
     * returned Observable is subscribed. request and requestEachCombined act the same way, since
     * they go through here.
     */
    public Observable<Permission> requestEach(String... permissions) {
        List<Observable<Permission>> answers = new ArrayList<>();
        List<String> toAsk = new ArrayList<>();
        for (String permission : permissions) {
            if (isGranted(permission)) {
                answers.add(Observable.just(new Permission(permission, true, false)));
            } else {
                toAsk.add(permission);
            }
        }
        if (!toAsk.isEmpty()) {
            answers.add(fragment().ask(toAsk.toArray(new String[0])));
        }
        return Observable.concat(answers);
    }

    /** Emits one Permission for all the asked names: granted when every one is. */
    public Observable<Permission> requestEachCombined(String... permissions) {
        return requestEach(permissions).toList().map(answers -> {
            boolean granted = true;
            boolean rationale = false;
            for (Permission answer : answers) {
                granted &= answer.granted;
                rationale |= answer.shouldShowRequestPermissionRationale;
            }
            return new Permission(String.join(", ", permissions), granted, rationale);
        }).toObservable();
    }

    private PermissionsFragment fragment() {
        FragmentManager manager = activity.getFragmentManager();
        PermissionsFragment fragment = (PermissionsFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionsFragment();
            manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            manager.executePendingTransactions();
        }
        return fragment;
    }

    /** Headless fragment that receives the answers of the permission dialog. */
    public static class PermissionsFragment extends Fragment {
        /**
         * The fragment is not retained here. A second ask for a name still pending replaces its
         * subject, and the first subscriber then never gets an answer. The library retains the
         * fragment and reuses a pending subject.
         */
        private final Map<String, ReplaySubject<Permission>> pending = new HashMap<>();

        Observable<Permission> ask(String[] permissions) {
            List<Observable<Permission>> answers = new ArrayList<>();
            for (String permission : permissions) {
                ReplaySubject<Permission> subject = ReplaySubject.create();
                pending.put(permission, subject);
                answers.add(subject);
            }
            requestPermissions(permissions, 42);
            return Observable.concat(answers);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            for (int i = 0; i < permissions.length; i++) {
                ReplaySubject<Permission> subject = pending.remove(permissions[i]);
                if (subject == null) {
                    continue;
                }
                boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                subject.onNext(new Permission(permissions[i], granted,
                        !granted && shouldShowRequestPermissionRationale(permissions[i])));
                subject.onComplete();
            }
        }
    }
}

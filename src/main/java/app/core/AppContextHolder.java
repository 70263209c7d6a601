package app.core;

import android.app.Application;

/**
 * Another name of app.core.AppHolder: the running application.
 */
public class AppContextHolder {

    public static Application getContext() {
        return AppHolder.getApplication();
    }
}

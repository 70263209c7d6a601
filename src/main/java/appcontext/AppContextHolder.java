package appcontext;

import android.app.Application;

import app.core.AppHolder;

/**
 * Another name of app.core.AppHolder: the running application.
 */
public class AppContextHolder {

    public static Application getContext() {
        return AppHolder.getApplication();
    }
}

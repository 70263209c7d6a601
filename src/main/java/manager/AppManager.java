package manager;

import android.app.Activity;

import app.event.ActivityStack;

/**
 * The app's open screens: another name of app.event.ActivityStack.
 */
public class AppManager {

    public static final AppManager INSTANCE = new AppManager();

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public void attach(Activity activity) {
        ActivityStack.getInstance().add(activity);
    }

    /**
     * Keeps the screen that asked for a campaign page among the open screens. Nothing in the app
     * asks for one (MainView.Callback.showActivityRequest has no caller).
     */
    public void show(Activity activity, int fromToolBtn) {
        attach(activity);
    }
}

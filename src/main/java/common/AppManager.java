package common;

import app.event.ActivityStack;

/**
 * The app's open screens: another name of app.event.ActivityStack.
 */
public class AppManager {

    public static final AppManager INSTANCE = new AppManager();

    public static AppManager getInstance() {
        return INSTANCE;
    }

    /**
     * Leaves the app: finishes every open screen.
     */
    public void exitApp() {
        ActivityStack.getInstance().finishAll();
    }
}

package app.config2;

import app.config7.UserPrefs;

/**
 * Another name of app.config7.UserPrefs (the user's prefs file).
 */
public class UserInfoCache extends UserPrefs {
}

package app.config5;

import app.config7.UserPrefs;

/**
 * Another name of app.config7.UserPrefs (the user's prefs file).
 */
public class UserInfoHelper extends UserPrefs {
}

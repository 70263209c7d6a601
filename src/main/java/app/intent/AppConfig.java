/*
 * Returns the CAMERA_DIR value from PathConstants through one static accessor.
 */
package app.intent;

import app.config4.PathConstants;

public class AppConfig {

    public static final String getConfigValue() {
        return PathConstants.CAMERA_DIR;
    }
}

package util;

import app.recover2.ConfigStore;

/**
 * Switches of the recovery screens, kept in ConfigStore.
 */
public class SettingUtils {

    public static final String KEY_RECOVER_CONFIRM = "recover_confirm";

    // 恢复前是否先确认，默认是
    public static boolean isRecoverConfirmEnabled() {
        return (Boolean) ConfigStore.getConfig(KEY_RECOVER_CONFIRM, true);
    }
}

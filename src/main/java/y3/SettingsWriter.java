/*
 * Stores one scanner setting in ConfigStore under the given key.
 */
package y3;

import app.recover2.ConfigStore;

/**
 * 保存扫描设置（ConfigStore 的 scanner_* 键）
 */
public class SettingsWriter {

    public static void put(String key, Object value) {
        ConfigStore.putConfig(key, value);
    }
}

/*
 * One pair of strings, config_key and config_value, each a public field with its own getter.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.main;

public class CommonListBean {
    public String config_key;
    public String config_value;

    public String getConfig_key() {
        return config_key;
    }

    public String getConfig_value() {
        return config_value;
    }
}

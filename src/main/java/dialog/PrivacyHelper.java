/*
 * Asks the main activity to show its privacy dialog while the stored is_agree_privacy flag is not
 * true. A missing flag counts as not agreed.
 */
package dialog;

import app.config2.ConfigPrefs;

import cn.daltaro.zld.compression.unzip.ui.main.activity.MainActivity;

/**
 * 隐私协议检查：尚未同意时在主页重新弹出隐私协议
 */
public class PrivacyHelper {
    public MainActivity activity;

    public PrivacyHelper(MainActivity activity) {
        this.activity = activity;
    }

    public void check() {
        if (!(boolean) ConfigPrefs.get("is_agree_privacy", false)) {
            activity.showPrivacyDialog();
        }
    }
}

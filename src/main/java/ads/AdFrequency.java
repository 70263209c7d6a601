/*
 * Answers whether an ad slot may show by asking AdTimePeriodConfigUtil for its stored switch.
 */
package ads;

import app.adconfig.AdTimePeriodConfigUtil;

/**
 * 广告位是否可以展示：由服务器下发的广告位开关决定
 */
public class AdFrequency {

    public static boolean canShow(int adItemId) {
        return AdTimePeriodConfigUtil.isOn(adItemId);
    }
}

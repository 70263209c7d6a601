/*
 * Holds one process-wide copy of the server's ad slot switches and writes each switch through to
 * AdTimePeriodConfigUtil, whose isOn reads them back when a slot asks to show.
 */
package adtime;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.GetAdTimePeriodConfigBean;

import app.adconfig.AdTimePeriodConfigUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告位开关：保存服务器下发的配置，并逐条写入本地库，AdTimePeriodConfigUtil.isOn 从库中读取。
 */
public class AdTimePeriodCache {
    public static AdTimePeriodCache instance;
    public List<GetAdTimePeriodConfigBean> configs = new ArrayList<>();

    public static synchronized AdTimePeriodCache getInstance() {
        if (instance == null) {
            instance = new AdTimePeriodCache();
        }
        return instance;
    }

    /**
     * A null list becomes an empty one, so nothing is saved; a non-null list is kept by reference,
     * not copied.
     */
    public void setConfigs(List<GetAdTimePeriodConfigBean> configs) {
        this.configs = configs == null ? new ArrayList<>() : configs;
        for (GetAdTimePeriodConfigBean config : this.configs) {
            AdTimePeriodConfigUtil.saveConfig(config.getAd_item_name(), config.getAd_item_id(), config.getShow());
        }
    }
}

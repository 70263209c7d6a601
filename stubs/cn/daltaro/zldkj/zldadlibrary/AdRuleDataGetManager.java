package cn.daltaro.zldkj.zldadlibrary;

/**
 * Stand-in for the maker's ad library's rule updater (not served; no ad is shown): there are no
 * ad rules to fetch, so both calls do nothing.
 */
public class AdRuleDataGetManager {
    private static final AdRuleDataGetManager INSTANCE = new AdRuleDataGetManager();

    public static AdRuleDataGetManager getInstance() {
        return INSTANCE;
    }

    public void updataAdConfigInfo() {
    }

    public void destoryOfUpdatAdConfig() {
    }
}

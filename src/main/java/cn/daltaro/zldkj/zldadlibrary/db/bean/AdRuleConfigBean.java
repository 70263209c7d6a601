/*
 * Holds the delivery rules for one ad type. For each of the gdt and tt platforms it stores a
 * minimum and a maximum show count, each paired with a window length, plus a show rate. It also
 * stores close-button click-rate and location settings, a platform priority string and an update
 * time. It is a plain value object with getters, setters and two constructors, and no method
 * enforces a range or a relation among the numbers. Its min and max fields line up by name with
 * the per-window counters kept in AdRecordBean.
 */
package cn.daltaro.zldkj.zldadlibrary.db.bean;

/**
 * 广告配置记录信息表
 */
public class AdRuleConfigBean {
    /**
     * id
     */
    private Long id;

    /**
     * 广告类型
     */
    private int adType;

    /**
     * 单位时间 - 广点通投放量最小值
     */
    private int showGdtMinNum = 0;

    /**
     * 单位时间 - 穿山甲投放量最小值
     */
    private int showTTMinNum = 0;


    /**
     * Window length for the minimum counts above. It is held as a long with no unit fixed in this
     * class; unlike the int counts it has no initializer, though it still starts at 0.
     */
    private long unitTimeOfMinNum;

    /**
     * 单位时间 - 广点通投放量最大值
     */
    private int showGdtMaxNum = 0;

    /**
     * 单位时间 - 穿山甲投放量最大值
     */
    private int showTTMaxNum = 0;

    /**
     * Window length for the maximum counts, handled the same way as unitTimeOfMinNum.
     */
    private long unitTimeOfMaxNum;

    /**
     * 广点通投放比例
     */
    private int showGdtAdRate = 0;

    /**
     * 穿山甲投放比例
     */
    private int showTTAdRate = 0;

    /**
     * 关闭按钮 - 随意点击率
     */
    private int colseBtnCasualClickRate = 0;

    /**
     * 关闭按钮 - 位置
     */
    private int colseBtnLocation = 0;

    /**
     * 广告平台 - 优先级
     */
    private String adPlatformPriority;

    /**
     * 修改时间
     */
    private long updateTime;

    /**
     * Returned as stored; the priority order is text that this class never splits or checks, and
     * it is null on a no-argument instance.
     */
    public String getAdPlatformPriority() {
        return adPlatformPriority;
    }

    public int getAdType() {
        return adType;
    }

    public int getColseBtnCasualClickRate() {
        return colseBtnCasualClickRate;
    }

    public int getColseBtnLocation() {
        return colseBtnLocation;
    }

    public Long getId() {
        return id;
    }

    /**
     * Rates are raw ints; nothing here requires the gdt and tt rates to add up to any total or to
     * stay within a range.
     */
    public int getShowGdtAdRate() {
        return showGdtAdRate;
    }

    public int getShowGdtMaxNum() {
        return showGdtMaxNum;
    }

    public int getShowGdtMinNum() {
        return showGdtMinNum;
    }

    public int getShowTTAdRate() {
        return showTTAdRate;
    }

    public int getShowTTMaxNum() {
        return showTTMaxNum;
    }

    public int getShowTTMinNum() {
        return showTTMinNum;
    }

    public long getUnitTimeOfMaxNum() {
        return unitTimeOfMaxNum;
    }

    public long getUnitTimeOfMinNum() {
        return unitTimeOfMinNum;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setAdPlatformPriority(String adPlatformPriority) {
        this.adPlatformPriority = adPlatformPriority;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setColseBtnCasualClickRate(int colseBtnCasualClickRate) {
        this.colseBtnCasualClickRate = colseBtnCasualClickRate;
    }

    public void setColseBtnLocation(int colseBtnLocation) {
        this.colseBtnLocation = colseBtnLocation;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setShowGdtAdRate(int showGdtAdRate) {
        this.showGdtAdRate = showGdtAdRate;
    }

    public void setShowGdtMaxNum(int showGdtMaxNum) {
        this.showGdtMaxNum = showGdtMaxNum;
    }

    public void setShowGdtMinNum(int showGdtMinNum) {
        this.showGdtMinNum = showGdtMinNum;
    }

    public void setShowTTAdRate(int showTTAdRate) {
        this.showTTAdRate = showTTAdRate;
    }

    public void setShowTTMaxNum(int showTTMaxNum) {
        this.showTTMaxNum = showTTMaxNum;
    }

    public void setShowTTMinNum(int showTTMinNum) {
        this.showTTMinNum = showTTMinNum;
    }

    public void setUnitTimeOfMaxNum(long unitTimeOfMaxNum) {
        this.unitTimeOfMaxNum = unitTimeOfMaxNum;
    }

    public void setUnitTimeOfMinNum(long unitTimeOfMinNum) {
        this.unitTimeOfMinNum = unitTimeOfMinNum;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Takes fourteen arguments in field order. The two window lengths and updateTime are long
     * slots, so an int shifted into one of them compiles by widening and lands in the wrong field.
     * Values passed here replace the = 0 initializers.
     */
    public AdRuleConfigBean(Long id, int adType, int showGdtMinNum, int showTTMinNum, long unitTimeOfMinNum, int showGdtMaxNum, int showTTMaxNum, long unitTimeOfMaxNum, int showGdtAdRate, int showTTAdRate, int colseBtnCasualClickRate, int colseBtnLocation, String adPlatformPriority, long updateTime) {
        this.id = id;
        this.adType = adType;
        this.showGdtMinNum = showGdtMinNum;
        this.showTTMinNum = showTTMinNum;
        this.unitTimeOfMinNum = unitTimeOfMinNum;
        this.showGdtMaxNum = showGdtMaxNum;
        this.showTTMaxNum = showTTMaxNum;
        this.unitTimeOfMaxNum = unitTimeOfMaxNum;
        this.showGdtAdRate = showGdtAdRate;
        this.showTTAdRate = showTTAdRate;
        this.colseBtnCasualClickRate = colseBtnCasualClickRate;
        this.colseBtnLocation = colseBtnLocation;
        this.adPlatformPriority = adPlatformPriority;
        this.updateTime = updateTime;
    }

    /**
     * Keeps the field initializers, so counts, rates and close-button settings are 0, id and
     * adPlatformPriority are null, and both window lengths and updateTime are 0.
     */
    public AdRuleConfigBean() {
    }
}

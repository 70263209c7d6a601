/*
 * Holds one delivery record for an ad type. It keeps running totals for the gdt and tt platforms,
 * the counts reached within a minimum window and within a maximum window, the time of each
 * window's first show, the current tiered stage and the last update time. It has no logic: values
 * go in through setters or the all-arguments constructor and are read back unchanged.
 */
package cn.daltaro.zldkj.zldadlibrary.db.bean;

/**
 * 广告投放记录
 */
public class AdRecordBean {
    /**
     * id
     */
    private Long id;

    /**
     * 广告类型
     */
    private int adType;

    /**
     * 广点通累计投放量
     */
    private int gdtTotalNum;

    /**
     * 穿山甲累积投放量
     */
    private int ttTotalNum;

    /**
     * 单位时间 - 广点通投放量最小值
     */
    private int gdtMinNumOfUnitTime;

    /**
     * 单位时间 - 穿山甲投放量最小值
     */
    private int ttMinNumOfUnitTime;

    /**
     * 最小值单位时间内的首次投放时间
     */
    private long firstShowTimeOfUnitTimeMinNum;

    /**
     * 单位时间 - 广点通投放量最大值
     */
    private int gdtMaxNumOfUnitTime;

    /**
     * 单位时间 - 穿山甲投放量最大值
     */
    private int ttMaxNumOfUnitTime;

    /**
     * 最大值单位时间内的首次投放时间
     */
    private long firstShowTimeOfUnitTimeMaxNum;

    /**
     * 当前执行阶段
     */
    private int curExecuteTieredType;

    /**
     * 修改时间
     */
    private long updateTime;

    public int getAdType() {
        return adType;
    }

    public int getCurExecuteTieredType() {
        return curExecuteTieredType;
    }

    /**
     * The two window start times are plain longs with no unit fixed here, and a fresh record holds
     * 0 in both.
     */
    public long getFirstShowTimeOfUnitTimeMaxNum() {
        return firstShowTimeOfUnitTimeMaxNum;
    }

    public long getFirstShowTimeOfUnitTimeMinNum() {
        return firstShowTimeOfUnitTimeMinNum;
    }

    public int getGdtMaxNumOfUnitTime() {
        return gdtMaxNumOfUnitTime;
    }

    public int getGdtMinNumOfUnitTime() {
        return gdtMinNumOfUnitTime;
    }

    public int getGdtTotalNum() {
        return gdtTotalNum;
    }

    /**
     * id is a boxed Long, unlike every other field, so it can be null, which is what the
     * no-argument constructor leaves it as.
     */
    public Long getId() {
        return id;
    }

    public int getTtMaxNumOfUnitTime() {
        return ttMaxNumOfUnitTime;
    }

    public int getTtMinNumOfUnitTime() {
        return ttMinNumOfUnitTime;
    }

    public int getTtTotalNum() {
        return ttTotalNum;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * Setters accept any int, including negatives; nothing ties a window count to the totals or
     * the minimum window to the maximum, so keeping them consistent is up to the caller.
     */
    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setCurExecuteTieredType(int curExecuteTieredType) {
        this.curExecuteTieredType = curExecuteTieredType;
    }

    public void setFirstShowTimeOfUnitTimeMaxNum(long firstShowTimeOfUnitTimeMaxNum) {
        this.firstShowTimeOfUnitTimeMaxNum = firstShowTimeOfUnitTimeMaxNum;
    }

    public void setFirstShowTimeOfUnitTimeMinNum(long firstShowTimeOfUnitTimeMinNum) {
        this.firstShowTimeOfUnitTimeMinNum = firstShowTimeOfUnitTimeMinNum;
    }

    public void setGdtMaxNumOfUnitTime(int gdtMaxNumOfUnitTime) {
        this.gdtMaxNumOfUnitTime = gdtMaxNumOfUnitTime;
    }

    public void setGdtMinNumOfUnitTime(int gdtMinNumOfUnitTime) {
        this.gdtMinNumOfUnitTime = gdtMinNumOfUnitTime;
    }

    public void setGdtTotalNum(int gdtTotalNum) {
        this.gdtTotalNum = gdtTotalNum;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setTtMaxNumOfUnitTime(int ttMaxNumOfUnitTime) {
        this.ttMaxNumOfUnitTime = ttMaxNumOfUnitTime;
    }

    public void setTtMinNumOfUnitTime(int ttMinNumOfUnitTime) {
        this.ttMinNumOfUnitTime = ttMinNumOfUnitTime;
    }

    public void setTtTotalNum(int ttTotalNum) {
        this.ttTotalNum = ttTotalNum;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Takes twelve arguments in field declaration order. Since int widens to long, an int count
     * placed in one of the three long time slots still compiles, so shifted arguments give wrong
     * values rather than an error.
     */
    public AdRecordBean(Long id, int adType, int gdtTotalNum, int ttTotalNum, int gdtMinNumOfUnitTime, int ttMinNumOfUnitTime, long firstShowTimeOfUnitTimeMinNum, int gdtMaxNumOfUnitTime, int ttMaxNumOfUnitTime, long firstShowTimeOfUnitTimeMaxNum, int curExecuteTieredType, long updateTime) {
        this.id = id;
        this.adType = adType;
        this.gdtTotalNum = gdtTotalNum;
        this.ttTotalNum = ttTotalNum;
        this.gdtMinNumOfUnitTime = gdtMinNumOfUnitTime;
        this.ttMinNumOfUnitTime = ttMinNumOfUnitTime;
        this.firstShowTimeOfUnitTimeMinNum = firstShowTimeOfUnitTimeMinNum;
        this.gdtMaxNumOfUnitTime = gdtMaxNumOfUnitTime;
        this.ttMaxNumOfUnitTime = ttMaxNumOfUnitTime;
        this.firstShowTimeOfUnitTimeMaxNum = firstShowTimeOfUnitTimeMaxNum;
        this.curExecuteTieredType = curExecuteTieredType;
        this.updateTime = updateTime;
    }

    /**
     * Leaves id null and every number at 0, so the record reads as no shows, stage 0 and update
     * time 0 until its setters run.
     */
    public AdRecordBean() {
    }
}

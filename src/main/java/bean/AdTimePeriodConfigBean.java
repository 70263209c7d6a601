/*
 * Holds one ad-slot switch row: a row id, the slot's name, its numeric adItemId, the show string
 * and an updateTime long. Both constructors and every setter only store the values they are given,
 * with no checks or conversions.
 */
package bean;

/**
 * 广告位开关配置：每个广告位（adItemId）一行，show 为 "on" 时该广告位展示。
 */
public class AdTimePeriodConfigBean {
    /**
     * A boxed Long, so unlike the other numbers it can be null, as it is after the no-arg
     * constructor.
     */
    public Long id;
    public String adItemName;
    public int adItemId;
    public String show;
    public long updateTime;

    public AdTimePeriodConfigBean(Long id, String adItemName, int adItemId, String show, long updateTime) {
        this.id = id;
        this.adItemName = adItemName;
        this.adItemId = adItemId;
        this.show = show;
        this.updateTime = updateTime;
    }

    /**
     * Leaves id, adItemName and show null and adItemId and updateTime zero, for code that fills
     * the fields one by one afterwards.
     */
    public AdTimePeriodConfigBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAdItemName() {
        return adItemName;
    }

    public void setAdItemName(String adItemName) {
        this.adItemName = adItemName;
    }

    public int getAdItemId() {
        return adItemId;
    }

    public void setAdItemId(int adItemId) {
        this.adItemId = adItemId;
    }

    public String getShow() {
        return show;
    }

    public void setShow(String show) {
        this.show = show;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}

/*
 * Holds an int id, a name and a show value. Because show is a String, any on or off test must
 * compare text.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.other;

public class GetAdTimePeriodConfigBean {
    public int ad_item_id;
    public String ad_item_name;
    public String show;

    public int getAd_item_id() {
        return ad_item_id;
    }

    public String getAd_item_name() {
        return ad_item_name;
    }

    public String getShow() {
        return show;
    }
}

/*
 * Holds six values: an id, a marketing image link and text, a daily eject count and time, and a
 * coupon expiry. There are getters only and no setters, so the values change only through the
 * public fields.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.my;

public class GoodsDetailForeverBean {
    public int id;
    public String marketing_img_url;
    public String marketing_text;
    public int day_coupon_eject_num;
    public long day_coupon_eject_time;
    public long coupon_expire_time;

    public int getId() {
        return id;
    }

    public String getMarketing_img_url() {
        return marketing_img_url;
    }

    public String getMarketing_text() {
        return marketing_text;
    }

    public int getDay_coupon_eject_num() {
        return day_coupon_eject_num;
    }

    public long getDay_coupon_eject_time() {
        return day_coupon_eject_time;
    }

    public long getCoupon_expire_time() {
        return coupon_expire_time;
    }
}

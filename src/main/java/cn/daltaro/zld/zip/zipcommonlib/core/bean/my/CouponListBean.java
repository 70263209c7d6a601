/*
 * Holds one coupon entry in five public fields, each read through a plain getter. Only
 * day_one_time also has a setter, so the other fields change only through direct field writes.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.my;

public class CouponListBean {
    public int type;
    public String coupon_name;
    public String coupon_price;
    public long coupon_expire_time;
    public long day_one_time;

    public int getType() {
        return type;
    }

    public String getCoupon_name() {
        return coupon_name;
    }

    public String getCoupon_price() {
        return coupon_price;
    }

    public long getCoupon_expire_time() {
        return coupon_expire_time;
    }

    public long getDay_one_time() {
        return day_one_time;
    }

    public void setDay_one_time(long day_one_time) {
        this.day_one_time = day_one_time;
    }
}

/*
 * Carries a popup record made of an ext_json block, a list of coupon entries, a popup_type code
 * and a cycle_single_expire_time value. Each coupon entry reuses GoodListBean.GoodsPriceArrayBean
 * for its goods_ext_json, which ties these coupons to that price-item shape. Each entry also
 * carries a mutable isSelected flag, kept apart from its other fields.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.my;

import java.util.List;

public class CouponPopupBean {
    public ExtJsonBean ext_json;
    public List<CouponsBean> coupons;
    public int popup_type;
    public long cycle_single_expire_time;

    public ExtJsonBean getExt_json() {
        return ext_json;
    }

    /**
     * Returns the stored list itself, not a copy, so a change made through it is seen by every
     * holder of this bean, such as toggling isSelected on an entry. The result is null when the
     * field was never assigned.
     */
    public List<CouponsBean> getCoupons() {
        return coupons;
    }

    public int getPopup_type() {
        return popup_type;
    }

    public long getCycle_single_expire_time() {
        return cycle_single_expire_time;
    }

    public static class ExtJsonBean {
        public String bg;
        public int click_fn;
        public int goods_level;

        public String getBg() {
            return bg;
        }

        public int getClick_fn() {
            return click_fn;
        }

        public int getGoods_level() {
            return goods_level;
        }
    }

    public static class CouponsBean {
        public int id;
        public int show_goods_id;
        public String coupon_name;
        public String coupon_price;
        public long coupon_expire_time;
        public GoodListBean.GoodsPriceArrayBean goods_ext_json;
        public boolean isSelected;

        public int getId() {
            return id;
        }

        public int getShow_goods_id() {
            return show_goods_id;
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

        /**
         * Besides isSelected, this is the only CouponsBean field that can be changed through a
         * setter.
         */
        public void setCoupon_expire_time(long coupon_expire_time) {
            this.coupon_expire_time = coupon_expire_time;
        }

        public GoodListBean.GoodsPriceArrayBean getGoods_ext_json() {
            return goods_ext_json;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            this.isSelected = selected;
        }
    }
}

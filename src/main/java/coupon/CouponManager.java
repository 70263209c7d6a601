/*
 * Holds the coupon popups in memory and keeps their show history in ConfigPrefs. reload fills the
 * home list from the stored JSON, and addPopup fills the member-page list. getCoupon searches both
 * lists, hasPopup and canShow decide whether a type may appear, and markShown records each
 * appearance. Each popup type has its own timing window and daily counter in preferences. The
 * pay-failed flag, set by onPayFailed and cleared by recordShow, limits type 4 to the time after
 * one failed payment.
 */
package coupon;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.config2.ConfigPrefs;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodsCouponBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.CouponPopupBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 优惠券弹框管理：服务器下发的弹框（按 popup_type 区分），每种弹框的展示时间与当天展示次数。
 * 弹框展示后在 cycle_single_expire_time 秒内有效；类型 4（支付失败挽留）只在一次支付失败后可用。
 */
public class CouponManager {
    /**
     * Created lazily by getInstance. The lists and payFailed live only in this object, while show
     * times, counts and saved beans are kept in ConfigPrefs.
     */
    public static CouponManager instance;

    /** 首页弹框列表，来自 coupon_popup_data */
    public List<CouponPopupBean> couponsBeanList = new ArrayList<>();
    /** 会员页已加载的弹框 */
    public List<CouponPopupBean> popupList = new ArrayList<>();
    /**
     * Set only when addPopup appends a new type; replacing an existing type leaves it unchanged.
     */
    public boolean popupsLoaded = false;
    /** 当前商品可用的优惠券 */
    public List<GoodsCouponBean.GoodsCouponItemBean> couponList = new ArrayList<>();
    /** 支付失败后可展示一次挽留弹框 */
    public boolean payFailed = false;

    public static synchronized CouponManager getInstance() {
        if (instance == null) {
            instance = new CouponManager();
        }
        return instance;
    }

    public void reload() {
        String json = (String) ConfigPrefs.get("coupon_popup_data", "");
        List<CouponPopupBean> list = null;
        try {
            // A missing, empty or malformed value gives null or throws; either way the next step
            // replaces it with an empty list.
            list = new Gson().fromJson(json, new TypeToken<List<CouponPopupBean>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        couponsBeanList = list == null ? new ArrayList<>() : list;
    }

    /**
     * A home-list entry wins over a member-page entry of the same type. Returns null when neither
     * list has the type.
     */
    public CouponPopupBean getCoupon(int popupType) {
        for (CouponPopupBean bean : couponsBeanList) {
            if (bean.getPopup_type() == popupType) {
                return bean;
            }
        }
        for (CouponPopupBean bean : popupList) {
            if (bean.getPopup_type() == popupType) {
                return bean;
            }
        }
        return null;
    }

    public CouponPopupBean getPopup(int popupType) {
        return getCoupon(popupType);
    }

    public boolean hasPopup(int popupType) {
        // Type 4 also needs payFailed; every other type only needs to exist in one of the lists.
        return getCoupon(popupType) != null && (popupType != 4 || payFailed);
    }

    /**
     * 有该类型的弹框，且不在上次展示的有效期内
     */
    public boolean canShow(int popupType) {
        CouponPopupBean bean = getCoupon(popupType);
        // Example: with cycle_single_expire_time 3600 and a show at time T, this stays false until
        // more than 3,600,000 ms after T. If hasPopup is false, the bean is never touched, so a
        // null bean is not read.
        return hasPopup(popupType) && (getShowTime(popupType) == 0 || isExpired(bean));
    }

    /**
     * 展示过且已超过有效期
     */
    public boolean isExpired(CouponPopupBean bean) {
        long showTime = getShowTime(bean.getPopup_type());
        // A show time of 0 means never shown and counts as not expired; the expiry setting is in
        // seconds and is compared in milliseconds.
        return showTime > 0 && System.currentTimeMillis() - showTime > bean.getCycle_single_expire_time() * 1000;
    }

    public boolean isPopupSuppressed(CouponPopupBean bean) {
        return isExpired(bean);
    }

    public long getShowTime(int popupType) {
        return (long) ConfigPrefs.get("coupon_popup_last_show_time_" + popupType, 0L);
    }

    public long getLastShowTime(int popupType) {
        return getShowTime(popupType);
    }

    public int getShownCount(int popupType) {
        // The key contains today's date, so each new day starts its count from zero.
        return (int) ConfigPrefs.get("coupon_popup_show_count_" + popupType + "_" + today(), 0);
    }

    /**
     * 记录一次展示：新的有效期从现在开始，当天次数加一
     */
    public void markShown(CouponPopupBean bean) {
        if (bean == null) {
            return;
        }
        int popupType = bean.getPopup_type();
        // Only a first show, or a show after the window ends, restarts the window. Shows inside
        // the window keep the original start time, so repeated shows cannot stretch it.
        if (getShowTime(popupType) == 0 || isExpired(bean)) {
            ConfigPrefs.put("coupon_popup_last_show_time_" + popupType, System.currentTimeMillis());
        }
        ConfigPrefs.put("coupon_popup_type_data_" + popupType, new Gson().toJson(bean));
        ConfigPrefs.put("coupon_popup_show_count_" + popupType + "_" + today(), getShownCount(popupType) + 1);
    }

    public void onPayFailed() {
        payFailed = true;
    }

    public void clearCurrent() {
        onPayFailed();
    }

    /**
     * 挽留弹框已用掉这次支付失败
     */
    public void recordShow() {
        payFailed = false;
    }

    public void consume() {
        recordShow();
    }

    public void addPopup(CouponPopupBean bean) {
        if (bean == null) {
            return;
        }
        for (int i = 0; i < popupList.size(); i++) {
            // A bean of the same type replaces the existing entry in place, so addPopup never adds
            // a second entry for one type.
            if (popupList.get(i).getPopup_type() == bean.getPopup_type()) {
                popupList.set(i, bean);
                return;
            }
        }
        popupList.add(bean);
        popupsLoaded = true;
    }

    /**
     * 保存会员页的弹框，下次进入时恢复
     */
    public void flush() {
        for (CouponPopupBean bean : popupList) {
            // Writes under the same per-type key that markShown uses, so the later of the two
            // writes is the one stored.
            ConfigPrefs.put("coupon_popup_type_data_" + bean.getPopup_type(), new Gson().toJson(bean));
        }
    }

    public void setCouponList(List<GoodsCouponBean.GoodsCouponItemBean> couponList) {
        this.couponList = couponList == null ? new ArrayList<>() : couponList;
    }

    public static String today() {
        // Gives an eight-digit day key from the device clock, used to split the show counts by
        // day.
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
    }
}

/*
 * Binds one purchasable VIP plan per card in a horizontal list, splitting the screen width among
 * at most three columns and restyling each card by its selected flag. While binding, getBestCoupon
 * searches the CouponManager's popup list for the highest-value coupon on the same goods id. If
 * that coupon is selected, its embedded goods object replaces the item for display. Price, labels
 * and optional left/right styled texts then come from server fields, with fixed fallback styling
 * when those fields fail to parse. findCouponForGoods instead reads the list passed to setCoupons
 * and the stored show times.
 */
package cn.daltaro.zld.compression.unzip.ui.my.adapter;

import android.graphics.Color;
import app.util3.DeviceInfo;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.daltaro.zld.compression.unzip.R;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.CouponPopupBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodListBean;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;

import app.config2.ConfigPrefs;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import coupon.CouponManager;

public class ComboVIPV1Adapter extends BaseQuickAdapter<GoodListBean.GoodsPriceArrayBean, BaseViewHolder> {

    /**
     * Popup groups supplied through setCoupons; only findCouponForGoods reads them, while convert
     * goes through getBestCoupon and the CouponManager.
     */
    public List<CouponPopupBean> coupons;

    public ComboVIPV1Adapter(int layoutResId, @Nullable List<GoodListBean.GoodsPriceArrayBean> data) {
        super(layoutResId, data);

    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, GoodListBean.GoodsPriceArrayBean item) {
        // Keeps the bound item, because item may be replaced below by a coupon's goods object and
        // the card's own selection flag is still needed.
        GoodListBean.GoodsPriceArrayBean itemTem = item;
        Gson gson = new Gson();
        gson.toJson(itemTem);
        View view = helper.getView(R.id.ll_good);
        // Example: with 5 items s is 3, so there are 4 gaps. If ScreenUtils.getScreenWidth() gave 1080 and ConvertUtils.dp2px(10)
        // gave 30, the width is (1080 - 120) / 3 = 320.
        final int s = getItemCount() > 3 ? 3 : getItemCount();
        final int itemWidth = (ScreenUtils.getScreenWidth() - (s + 1) * ConvertUtils.dp2px(10)) / s;
        // The width is reset on every bind, so cards follow the current item count, with one 10dp
        // gap before, between and after the columns.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = itemWidth;
        view.setLayoutParams(layoutParams);
        LinearLayout ll_container = helper.findView(R.id.ll_container);
        TextView tv_combo = helper.findView(R.id.tv_combo);
        TextView tv_rmb_str = helper.findView(R.id.tv_rmb_str);
        LinearLayout ll_container_hot = helper.findView(R.id.ll_container_hot);
        TextView tv_hot_title = helper.findView(R.id.tv_hot_title);
        TextView tv_price_month = helper.findView(R.id.tv_price_month);


        LinearLayout li_bot = helper.findView(R.id.li_bot);
        TextView tv_bot_msg1 = helper.findView(R.id.tv_bot_msg1);
        TextView tv_bot_msg2 = helper.findView(R.id.tv_old_price);
        TextView tv_bot_text = helper.findView(R.id.tv_bot_text);

        // 默认样式
        tv_rmb_str.setText("¥");
        tv_rmb_str.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tv_rmb_str.setTextColor(Color.parseColor("#262626"));
        DeviceInfo.applyFontWeight(tv_rmb_str, "regular");
        tv_price_month.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
        tv_price_month.setTextColor(Color.parseColor("#262626"));
        DeviceInfo.applyFontWeight(tv_price_month, "regular");


        // Selection only picks colors and backgrounds here; styled left/right texts further down
        // can override these colors.
        if (item.isSelec()) {
            ll_container.setBackgroundResource(R.drawable.bg_fdfaf6_b38f49_r10);
            tv_rmb_str.setTextColor(Color.parseColor("#FF7A00"));
            tv_combo.setTextColor(Color.parseColor("#FF7A00"));
            tv_price_month.setTextColor(Color.parseColor("#FF7A00"));
            tv_bot_text.setBackgroundResource(R.drawable.goods_bottom_s);
            tv_bot_text.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            ll_container.setBackgroundResource(R.drawable.bg_e5e5e5_line_r10);
            tv_rmb_str.setTextColor(Color.parseColor("#1C1C1E"));
            tv_combo.setTextColor(Color.parseColor("#1C1C1E"));
            tv_price_month.setTextColor(Color.parseColor("#1C1C1E"));
            tv_bot_text.setBackgroundResource(R.drawable.goods_bottom_n);
            tv_bot_text.setTextColor(Color.parseColor("#DFA454"));
        }

        // 有匹配且选中的优惠券时，改用优惠券对应的商品信息展示
        CouponPopupBean.CouponsBean couponsBean = getBestCoupon(item);
        if (couponsBean != null && couponsBean.isSelected()) {
            // From here on every field is read from the coupon's goods object. It takes the
            // original selection flag so its styling matches the card's highlight. An unselected
            // best coupon still leaves couponsBean non-null, which routes the price into the
            // second branch below.
            item = couponsBean.getGoods_ext_json();
            item.setSelec(itemTem.isSelec());
            new StringBuilder().append("优惠券：").append(new Gson().toJson(couponsBean));
        }
        if (!TextUtils.isEmpty(item.getGoods_name())) {
            tv_combo.setText(item.getGoods_name());
        }
        if (!TextUtils.isEmpty(item.getGoods_marketing_label())) {
            ll_container_hot.setVisibility(View.VISIBLE);
            tv_hot_title.setText(item.getGoods_marketing_label());
        } else {
            ll_container_hot.setVisibility(View.GONE);
        }
        tv_bot_msg2.setText(item.getGoods_price());
        // setFlags replaces the paint's whole flag set, which clears anti-aliasing, so the next
        // line turns it back on.
        tv_bot_msg2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tv_bot_msg2.getPaint().setAntiAlias(true);
        tv_bot_text.setText(item.getGoods_price_detail());
        // These are the same views as tv_rmb_str and tv_price_month, fetched again by id.
        TextView tvRmb = helper.getView(R.id.tv_rmb_str);
        TextView tvPrice = helper.getView(R.id.tv_price_month);
        // Both branches show goods_true_price. With a coupon found, the symbol's text is cleared
        // and the price size reset to 21dp; without one, the bottom row is made visible.
        if (couponsBean == null) {
            tv_price_month.setText(item.getGoods_true_price());
            li_bot.setVisibility(View.VISIBLE);
            tv_rmb_str.setVisibility(View.VISIBLE);
        } else {
            DecimalFormat df = new DecimalFormat("#.##");
            tvRmb.setText("");
            tv_price_month.setText(item.getGoods_true_price());
            tv_price_month.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
            tv_rmb_str.setVisibility(View.VISIBLE);
        }

        new StringBuilder().append("getGoods_name_second:").append(item.getGoods_name_second());
        // setGone(id, false) shows the symbol. Without a second name the price stays at 23dp after
        // the symbol; with one, the symbol is hidden and the second name replaces the price text
        // at 21dp.
        if (TextUtils.isEmpty(item.getGoods_name_second())) {
            helper.setGone(R.id.tv_rmb_str, false);
            tv_price_month.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
        } else {
            helper.setGone(R.id.tv_rmb_str, true);
            helper.setText(R.id.tv_price_month, item.getGoods_name_second());
            tv_price_month.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
        }
        // 左右两段文字按配置的颜色、字重、字号展示，配置异常时用默认样式
        if ((item.getGoods_name_left() != null && !TextUtils.isEmpty(item.getGoods_name_left().getText())) || (item.getGoods_name_right() != null && !TextUtils.isEmpty(item.getGoods_name_right().getText()))) {
            new StringBuilder().append("item.getGoods_name_left():").append(new Gson().toJson(item.getGoods_name_left()));
            new StringBuilder().append("item.getGoods_name_right():").append(new Gson().toJson(item.getGoods_name_right()));
            new StringBuilder().append("item.isSelec():").append(item.isSelec());
            tvRmb.setVisibility(View.VISIBLE);
            tvPrice.setVisibility(View.VISIBLE);
            tvRmb.setText(item.getGoods_name_left().getText());
            tvPrice.setText(item.getGoods_name_right().getText());
            // Color.parseColor throws IllegalArgumentException for an unparseable color string.
            // That, or any other exception here, falls back to dark 23dp regular styling on both
            // views, and the text already set is kept.
            try {
                // Selected cards use color, weight and font; unselected ones use the unselected_
                // variants of the same three fields.
                if (item.isSelec()) {// 選中後
                    tvRmb.setTextColor(Color.parseColor(item.getGoods_name_left().getColor()));
                    DeviceInfo.applyFontWeight(tvRmb, item.getGoods_name_left().getWeight());
                    tvRmb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, item.getGoods_name_left().getFont());

                    tvPrice.setTextColor(Color.parseColor(item.getGoods_name_right().getColor()));
                    DeviceInfo.applyFontWeight(tvPrice, item.getGoods_name_right().getWeight());
                    tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, item.getGoods_name_right().getFont());
                } else {// 未選中時候
                    tvRmb.setTextColor(Color.parseColor(item.getGoods_name_left().getUnselected_color()));
                    DeviceInfo.applyFontWeight(tvRmb, item.getGoods_name_left().getUnselected_weight());
                    tvRmb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, item.getGoods_name_left().getUnselected_font());

                    tvPrice.setTextColor(Color.parseColor(item.getGoods_name_right().getUnselected_color()));
                    DeviceInfo.applyFontWeight(tvPrice, item.getGoods_name_right().getUnselected_weight());
                    tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, item.getGoods_name_right().getUnselected_font());
                }
            } catch (Exception e) {
                e.printStackTrace();
                tvRmb.setTextColor(Color.parseColor("#262626"));
                DeviceInfo.applyFontWeight(tvRmb, "Regular");
                tvRmb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);

                tvPrice.setTextColor(Color.parseColor("#262626"));
                DeviceInfo.applyFontWeight(tvPrice, "Regular");
                tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
            }
        }
    }

    // 查找与商品匹配且仍在展示有效期内的优惠券
    public CouponPopupBean.CouponsBean findCouponForGoods(GoodListBean.GoodsPriceArrayBean data) {
        // Returns the first match in list order, comparing the goods id with show_goods_id turned
        // into a string. It returns null when the list is null, empty or has no match.
        if (coupons != null && coupons.size() > 0) {
            for (CouponPopupBean couponPopupBean : coupons) {
                for (CouponPopupBean.CouponsBean couponsBean : couponPopupBean.getCoupons()) {
                    // The last show time is stored per popup type, defaulting to 0. A coupon
                    // counts while that time plus cycle_single_expire_time seconds, times 1000, is
                    // later than now. Example: shown at 1,000,000 ms with a 600 s cycle, it
                    // matches until 1,600,000 ms.
                    long mExpireTimeMillis = (long) ConfigPrefs.getPref("coupon_popup_last_show_time_" + couponPopupBean.getPopup_type(), 0L);
                    if (data.getGoods_id().equals(couponsBean.getShow_goods_id() + "")
                            && (mExpireTimeMillis + couponPopupBean.getCycle_single_expire_time() * 1000 > System.currentTimeMillis())
                    ) {
                        return couponsBean;
                    }
                }
            }
        }
        return null;

    }

    /**
     * Collects coupons from the CouponManager's popups whose show_goods_id matches and whose popup
     * is not suppressed. The highest coupon_price among them wins; returns null when nothing
     * matches.
     */
    @Nullable
    public final CouponPopupBean.CouponsBean getBestCoupon(GoodListBean.GoodsPriceArrayBean data) {
        List<CouponPopupBean.CouponsBean> couponsBees = new ArrayList<>();
        CouponManager couponFilterManager = CouponManager.getInstance();
        for (CouponPopupBean couponPopupBean : couponFilterManager.popupList) {//优惠券集合
            for (CouponPopupBean.CouponsBean couponsBean : couponPopupBean.getCoupons()) {//每个优惠券
                if (data.getGoods_id().equals(couponsBean.getShow_goods_id() + "") && !couponFilterManager.isPopupSuppressed(couponPopupBean)) {
                    long mExpireTimeMillis = couponFilterManager.getLastShowTime(couponPopupBean.getPopup_type());
                    // Writes the expiry onto the shared coupon object itself. Example: last shown
                    // at 2,000,000 ms with a 300 s cycle gives 2,300,000 ms.
                    couponsBean.setCoupon_expire_time(mExpireTimeMillis + couponPopupBean.getCycle_single_expire_time() * 1000);
                    couponsBees.add(couponsBean);
                }
            }
        }
        if (couponsBees.size() == 0) return null;
        // Linear scan for the largest coupon_price parsed as double; a non-numeric price throws
        // NumberFormatException. Only a strictly larger price replaces the current one, so prices
        // "5", "8.5", "8.5" pick the second coupon.
        CouponPopupBean.CouponsBean couponTem = couponsBees.get(0);
        for (int j = 1; j < couponsBees.size(); j++) {
            if (data.getGoods_id().equals(couponsBees.get(j).getShow_goods_id() + "")) {
                if (Double.parseDouble(couponsBees.get(j).getCoupon_price()) > Double.parseDouble(couponTem.getCoupon_price())) {
                    couponTem = couponsBees.get(j);
                }
            }
        }
        if (data.getGoods_id().equals(couponTem.getShow_goods_id() + "")) {
            return couponTem;
        } else {
            return null;
        }
    }

    /**
     * Only replaces the list read by findCouponForGoods; no rows are rebound here.
     */
    public void setCoupons(List<CouponPopupBean> coupons) {
        this.coupons = coupons;
    }

	/**
	 * Turns a period in months into a display unit. 1 gives "月" and 12 gives "年". Other multiples
	 * of 12 give a year count, such as 24 → "2年", and 0 → "0年". Anything else gives a month count,
	 * such as 6 → "6月".
	 */
	public String formatPeriod(int unit){
        if (unit==1){
            return "月";
        }else if (unit==12){
            return "年";
        }else if (unit%12==0){
            return String.format("%d年", unit/12);
        }else {
            return String.format("%d月", unit);
        }
    }
}

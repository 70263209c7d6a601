/*
 * Builds a dialog in code showing a coupon with its expiry, a WeChat / Alipay choice, the payment
 * agreement checkbox and buttons to pay or close. Channel "1" is WeChat and "2" Alipay, the chosen
 * one drawn in red; pay hands the checkbox, coupon, goods and current channel to the listener,
 * which decides what happens. The coupon text stays empty until setCoupon runs, and close only
 * notifies the listener without dismissing.
 */
package app.bankcoupon;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.CouponListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodListBean;

/**
 * 专用优惠券支付弹框：券与商品、可用的支付方式、支付协议勾选；开通时交给调用方。
 */
public class CouponPayDialog {
    public Activity activity;
    public CouponPayListener listener;
    public AlertDialog dialog;
    public TextView couponText;
    public TextView expireText;
    public TextView wechatView;
    public TextView alipayView;
    public CheckBox protocolCheck;
    public CouponListBean coupon;
    public GoodListBean.GoodsPriceArrayBean goods;
    /**
     * Starts on WeChat; the constructor's last step colours the views to match.
     */
    public String payChannel = "1";

    public CouponPayDialog(Activity activity) {
        this.activity = activity;
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setPadding(40, 40, 40, 40);
        content.setBackgroundColor(Color.WHITE);
        // Both texts start empty and are filled by setCoupon and setExpireTime.
        couponText = CouponPopupDialog.text(activity, "", 18, null);
        expireText = CouponPopupDialog.text(activity, "", 12, null);
        content.addView(couponText);
        content.addView(expireText);
        LinearLayout channels = new LinearLayout(activity);
        wechatView = CouponPopupDialog.text(activity, "微信支付", 14, v -> setPayChannel("1"));
        alipayView = CouponPopupDialog.text(activity, "支付宝", 14, v -> setPayChannel("2"));
        channels.addView(wechatView);
        channels.addView(alipayView);
        content.addView(channels);
        protocolCheck = new CheckBox(activity);
        protocolCheck.setText("同意《会员服务协议》");
        // Setting the box from code through setProtocol also fires this when the state changes.
        protocolCheck.setOnCheckedChangeListener((v, checked) -> {
            if (listener != null) {
                listener.onCheckChanged(checked);
            }
        });
        content.addView(protocolCheck);
        content.addView(CouponPopupDialog.text(activity, "立即开通", 16, v -> pay()));
        // Close only notifies; the caller decides whether to call dismiss.
        content.addView(CouponPopupDialog.text(activity, "关闭", 14, v -> {
            if (listener != null) {
                listener.onClose();
            }
        }));
        dialog = new AlertDialog.Builder(activity).setView(content).create();
        // Must follow creating wechatView and alipayView, which setPayChannel recolours.
        setPayChannel(payChannel);
    }

    /**
     * 微信 / 支付宝之外的渠道在这里没有入口；两者都不可用时隐藏对应的选项
     */
    public void setShowFlags(boolean showWechat, boolean showWechatH5, boolean showAli, boolean showAliH5,
                             boolean showWechatMini, boolean showAliScan) {
        // Each row shows when any of its app, H5 or mini / scan flags is set; for example only
        // showAliScan true hides WeChat and keeps Alipay.
        wechatView.setVisibility(showWechat || showWechatH5 || showWechatMini ? View.VISIBLE : View.GONE);
        alipayView.setVisibility(showAli || showAliH5 || showAliScan ? View.VISIBLE : View.GONE);
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
        wechatView.setTextColor("1".equals(payChannel) ? Color.RED : Color.BLACK);
        alipayView.setTextColor("2".equals(payChannel) ? Color.RED : Color.BLACK);
    }

    public void setExpireTime(long expireTime) {
        // expireTime is in milliseconds since the epoch; zero or less clears the line.
        expireText.setText(expireTime > 0 ? "有效期至 " + new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm",
                java.util.Locale.CHINA).format(new java.util.Date(expireTime)) : "");
    }

    public void setCoupon(CouponListBean coupon, GoodListBean.GoodsPriceArrayBean goods) {
        this.coupon = coupon;
        this.goods = goods;
        // coupon must not be null; goods is kept only to be handed on by pay.
        couponText.setText(coupon.getCoupon_name() + " ¥" + coupon.getCoupon_price());
    }

    /**
     * selectState 与 hint 由页面的支付协议配置给出，勾选状态与可见性与页面上的保持一致
     */
    public void setProtocol(boolean checked, int visibility, int selectState, int hint) {
        protocolCheck.setChecked(checked);
        protocolCheck.setVisibility(visibility);
    }

    public void pay() {
        if (listener != null) {
            // Passes the last coupon and goods set (null before setCoupon) and the checkbox
            // itself, so the caller can read or change its state.
            listener.onPay(protocolCheck, coupon, goods, payChannel);
        }
    }

    public void setListener(CouponPayListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        // Guarded so dismissing a closed dialog does nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public interface CouponPayListener {
        void onClose();

        void onPay(CheckBox checkBox, CouponListBean couponBean, GoodListBean.GoodsPriceArrayBean goods, String showPayChannel);

        void onCheckChanged(boolean checked);
    }
}

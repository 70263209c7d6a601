/*
 * Builds a coupon dialog in code from the bean's first coupon, with a WeChat / Alipay choice and
 * claim and close buttons, and reports clicks, channel changes and dismissal to one PayListener.
 * Channel state lives in payChannel and in the two views' red / black text colours, kept together
 * by setPayChannel. The static text helper also builds the views of CouponPayDialog and
 * FloatCouponPopup.
 */
package app.bankcoupon;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.CouponPopupBean;

/**
 * 优惠券弹框：展示弹框的第一张券，可选支付方式（微信 1 / 支付宝 2），点击领取后由调用方下单。
 */
public class CouponPopupDialog {
    public Activity activity;
    public CouponPopupBean popupBean;
    public String payChannel = "1";
    public PayListener listener;
    public AlertDialog dialog;
    public LinearLayout content;
    public TextView wechatView;
    public TextView alipayView;

    public CouponPopupDialog(Activity activity, CouponPopupBean popupBean) {
        this.activity = activity;
        this.popupBean = popupBean;
        content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setPadding(40, 40, 40, 40);
        content.setBackgroundColor(Color.WHITE);
        // A null or empty coupon list shows no name or price, only the channel choice and buttons.
        CouponPopupBean.CouponsBean coupon = popupBean.getCoupons() == null || popupBean.getCoupons().isEmpty()
                ? null : popupBean.getCoupons().get(0);
        if (coupon != null) {
            content.addView(text(activity, coupon.getCoupon_name(), 18, null));
            content.addView(text(activity, "¥" + coupon.getCoupon_price(), 28, null));
        }
        LinearLayout channels = new LinearLayout(activity);
        wechatView = text(activity, "微信支付", 14, v -> selectChannel("1", 0));
        alipayView = text(activity, "支付宝", 14, v -> selectChannel("2", 1));
        channels.addView(wechatView);
        channels.addView(alipayView);
        content.addView(channels);
        // Claim reports the action and then asks to pay, but leaves the dialog open.
        content.addView(text(activity, "立即领取", 16, v -> {
            if (listener != null) {
                listener.onAction("立即领取");
                listener.onPay();
            }
        }));
        content.addView(text(activity, "关闭", 14, v -> {
            if (listener != null) {
                listener.onAction("关闭");
            }
            // Dismissing fires the dismiss listener set below, so closing reports onAction then
            // onDismiss.
            dismiss();
        }));
        dialog = new AlertDialog.Builder(activity).setView(content).create();
        dialog.setOnDismissListener(d -> {
            if (listener != null) {
                listener.onDismiss();
            }
        });
        // Colours the initial channel "1"; must come after both channel views exist.
        setPayChannel(payChannel);
    }

    /**
     * No click listener is set when click is null, so label views stay inert.
     */
    public static TextView text(Context context, String text, int sizeSp, View.OnClickListener click) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(sizeSp);
        view.setTextColor(Color.BLACK);
        view.setPadding(20, 12, 20, 12);
        if (click != null) {
            view.setOnClickListener(click);
        }
        return view;
    }

    /**
     * index follows the row order, 0 for WeChat and 1 for Alipay, and the views recolour before
     * the listener hears of it.
     */
    public final void selectChannel(String channel, int index) {
        setPayChannel(channel);
        if (listener != null) {
            listener.onChannelChange(channel, index);
        }
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
        // For "2", Alipay turns red and WeChat black; any other value leaves both black.
        wechatView.setTextColor("1".equals(payChannel) ? Color.RED : Color.BLACK);
        alipayView.setTextColor("2".equals(payChannel) ? Color.RED : Color.BLACK);
    }

    public void setPayListener(PayListener listener) {
        this.listener = listener;
    }

    public CouponPopupBean getCurrentPopup() {
        return popupBean;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        // Skipped when not showing, so a second dismiss fires no extra onDismiss.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public interface PayListener {
        void onPay();

        void onDismiss();

        void onAction(String action);

        Boolean isCouponShown();

        void onChannelChange(String channel, int index);
    }
}

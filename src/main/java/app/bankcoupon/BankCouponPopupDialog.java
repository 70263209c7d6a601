/*
 * Wraps a CouponPopupDialog and forwards its callbacks to a page-set PayDialogListener, reading
 * the field at call time, so the listener may be set after construction. Pay clicks pass through
 * pay, which the page can also call directly; every forward is skipped when no listener is set.
 */
package app.bankcoupon;

import android.app.Activity;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.CouponPopupBean;

/**
 * 多类型的优惠券弹框（退出挽留等）：与 CouponPopupDialog 相同的展示，领取时也可由页面直接触发。
 */
public class BankCouponPopupDialog {
    public CouponPopupDialog popup;
    public PayDialogListener listener;

    /**
     * The popup's own listener is set once here; page listeners go through setListener instead.
     */
    public BankCouponPopupDialog(Activity activity, CouponPopupBean popupBean) {
        popup = new CouponPopupDialog(activity, popupBean);
        popup.setPayListener(new CouponPopupDialog.PayListener() {
            @Override
            public void onPay() {
                pay();
            }

            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismiss();
                }
            }

            @Override
            public void onAction(String action) {
                if (listener != null) {
                    listener.onAction(action);
                }
            }

            @Override
            public Boolean isCouponShown() {
                // With no listener the coupon counts as not shown.
                return listener != null && listener.isCouponShown();
            }

            @Override
            public void onChannelChange(String channel, int index) {
                if (listener != null) {
                    listener.onChannelChange(channel, index);
                }
            }
        });
    }

    /**
     * Shared by the popup's claim button and direct calls from the page, so both reach onPay the
     * same way.
     */
    public void pay() {
        if (listener != null) {
            listener.onPay();
        }
    }

    public void setPayChannel(String payChannel) {
        popup.setPayChannel(payChannel);
    }

    public void setListener(PayDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the bean the wrapped popup was built with.
     */
    public CouponPopupBean getCurrentPopup() {
        return popup.getCurrentPopup();
    }

    public void show() {
        popup.show();
    }

    public void dismiss() {
        popup.dismiss();
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public interface PayDialogListener {
        void onPay();

        void onDismiss();

        void onAction(String action);

        boolean isCouponShown();

        void onChannelChange(String channel, int index);
    }
}

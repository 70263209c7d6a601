/*
 * Shows a dialog with the first coupon's name and price plus claim and close buttons, reporting
 * clicks and dismissal to a FloatListener that may be set after construction.
 */
package app.bankcoupon;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.CouponPopupBean;

/**
 * 悬浮优惠券弹框：展示第一张券的金额，点击领取交给调用方。
 */
public class FloatCouponPopup {
    public Activity activity;
    public CouponPopupBean popupBean;
    public FloatListener listener;
    public AlertDialog dialog;

    public FloatCouponPopup(Activity activity, CouponPopupBean popupBean) {
        this.activity = activity;
        this.popupBean = popupBean;
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setPadding(40, 40, 40, 40);
        content.setBackgroundColor(Color.WHITE);
        // No coupons means only the two buttons appear.
        if (popupBean.getCoupons() != null && !popupBean.getCoupons().isEmpty()) {
            CouponPopupBean.CouponsBean coupon = popupBean.getCoupons().get(0);
            content.addView(CouponPopupDialog.text(activity, coupon.getCoupon_name(), 18, null));
            content.addView(CouponPopupDialog.text(activity, "¥" + coupon.getCoupon_price(), 28, null));
        }
        // Claim only calls onClick; the dialog stays open until the caller dismisses it.
        content.addView(CouponPopupDialog.text(activity, "立即领取", 16, v -> {
            if (listener != null) {
                listener.onClick();
            }
        }));
        content.addView(CouponPopupDialog.text(activity, "关闭", 14, v -> {
            if (listener != null) {
                listener.onCancel();
            }
            // Close reports onCancel first; this dismiss then fires onDismiss through the listener
            // set below.
            dismiss();
        }));
        dialog = new AlertDialog.Builder(activity).setView(content).create();
        // Runs on every dismissal, whether from close, the caller, or the dialog being cancelled.
        dialog.setOnDismissListener(d -> {
            if (listener != null) {
                listener.onDismiss();
            }
        });
    }

    /**
     * Read at click time, so setting it after show still works.
     */
    public void setListener(FloatListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        // Guarded, so calling it on a closed dialog does nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public interface FloatListener {
        void onClick();

        void onCancel();

        void onDismiss();
    }
}

/*
 * Shows a small white dialog with two text rows: the first row's callback hands the tap to the
 * listener's onGuideClick, and the second dismisses the dialog and then calls the listener's
 * close. The listener is read only when a row fires, not when the dialog is built, so
 * setOnClickListener may be called after the constructor and before show. Without a listener both
 * rows still work; only the notifications are skipped.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import app.bankcoupon.CouponPopupDialog;

/**
 * 悬浮引导：点击引导交给调用方，关闭后通知调用方。
 */
public class FloatingGuideView {
    public Activity activity;
    public Listener listener;
    public AlertDialog dialog;

    public FloatingGuideView(Activity activity) {
        this.activity = activity;
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setPadding(40, 40, 40, 40);
        content.setBackgroundColor(Color.WHITE);
        content.addView(CouponPopupDialog.text(activity, "有问题？点这里联系我们", 16, v -> {
            if (listener != null) {
                listener.onGuideClick();
            }
        }));
        content.addView(CouponPopupDialog.text(activity, "关闭", 14, v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.close();
            }
        }));
        dialog = new AlertDialog.Builder(activity).setView(content).create();
    }

    public void setOnClickListener(Listener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    public interface Listener {
        void onGuideClick();

        void close();
    }
}

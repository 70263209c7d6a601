/*
 * Builds a vertical white panel of three texts made by CouponPopupDialog.text: a heading and two
 * clickable options. The panel sits in an AlertDialog that a touch outside does not close. The
 * options forward to the listener's onConfirm and onCancel. The dialog stays open until the caller
 * calls dismiss.
 */
package dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import app.bankcoupon.CouponPopupDialog;

/**
 * 会员页退出挽留弹窗：好评领取会员，或离开。回调里不会自动关闭弹窗。
 */
public class VipRetentionDialog {
    public Context context;
    public AlertDialog dialog;
    public OnDialogClickListener listener;

    public VipRetentionDialog(Context context) {
        this.context = context;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        // Padding is in pixels, not dp, so it looks smaller on denser screens.
        content.setPadding(40, 40, 40, 40);
        content.setBackgroundColor(Color.WHITE);
        content.addView(CouponPopupDialog.text(context, "五星好评，免费领取会员", 18, null));
        content.addView(CouponPopupDialog.text(context, "去好评领会员", 16, v -> {
            // The listener is read at click time, so it may be set after construction. A click
            // with no listener set does nothing.
            if (listener != null) {
                listener.onConfirm();
            }
        }));
        content.addView(CouponPopupDialog.text(context, "残忍离开", 14, v -> {
            if (listener != null) {
                listener.onCancel();
            }
        }));
        dialog = new AlertDialog.Builder(context).setView(content).create();
        dialog.setCanceledOnTouchOutside(false);
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface OnDialogClickListener {
        void onConfirm();

        void onCancel();
    }
}

/*
 * Shows a checkout prompt with content text, left and right buttons and a close icon, and hands
 * each tap to a ButtonClickListener without dismissing anything itself, so closing is up to the
 * caller through dismiss. The dialog is created once in the constructor; setContent and
 * setRightBtnStyle change its views in place. show can be called repeatedly, resizing the window
 * to 80% of screen width each time and applying the stored touch-outside flag.
 */
package dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.daltaro.zld.zip.zipcommonlib.R;

import listener.ViewClickListener;

public class PayCheckoutDialog {

    public AlertDialog dialog;
    public Context context;
    public TextView leftBtn, rightBtn, contentView;
    /**
     * True by default; applied to the dialog each time show runs.
     */
    public boolean canceledOnTouchOutside = true;
    public ButtonClickListener listener;

    public PayCheckoutDialog(Context context) {
        this.context = context;
        initView();
    }

    public final void initView() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_pay_checkout, null);
        contentView = dialogView.findViewById(R.id.tv_dialog_content);
        leftBtn = dialogView.findViewById(R.id.tv_dialog_left_btn);
        rightBtn = dialogView.findViewById(R.id.tv_dialog_right_btn);
        ImageView closeImg = dialogView.findViewById(R.id.iv_close);
        // 设置点击监听器
        rightBtn.setOnClickListener(new ViewClickListener() {
            @Override
            public void onClickWithClickCheck(View view) {
                // None of the three handlers dismisses; the dialog stays up until dismiss is
                // called.
                if (listener != null)
                    listener.onRightClick();
            }
        });
        leftBtn.setOnClickListener(new ViewClickListener() {
            @Override
            public void onClickWithClickCheck(View view) {
                if (listener != null)
                    listener.onLeftClick();
            }
        });

        closeImg.setOnClickListener(new ViewClickListener() {
            @Override
            public void onClickWithClickCheck(View view) {
                if (listener != null)
                    listener.onCloseClick();
            }
        });

        builder.setView(dialogView);
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void setCancelable(boolean isCancelable) {
        dialog.setCancelable(isCancelable);
    }

    public void setCanceledOnTouchOutside(boolean isOut) {
        canceledOnTouchOutside = isOut;
        if (dialog != null) dialog.setCanceledOnTouchOutside(isOut);
    }


    public void setContent(String content) {
        // A null or empty string keeps whatever text the content view already holds.
        if (!TextUtils.isEmpty(content))
            contentView.setText(content);
    }


    public void setRightBtnStyle(int valueType) {
        // A valueType of 1 gives red text; every other value, 0 included, gives blue.
        if (valueType != 1) {
            rightBtn.setTextColor(Color.parseColor("#1E90FF"));
        } else {
            rightBtn.setTextColor(Color.parseColor("#FA2222"));
        }
    }

    public void show() {
        // A second show on a visible dialog does not show it again, but the width and touch flag
        // below are still reapplied.
        if (!dialog.isShowing()) {
            dialog.show();
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels; // 屏幕宽度
        // 获取对话框的 Window
        Window window = dialog.getWindow();
        // The width is recomputed on every call, for example 576 pixels on a 720-pixel-wide
        // screen, and reaches the window only through setAttributes.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // 设置对话框宽度为屏幕宽度的80%
        layoutParams.width = (int) (screenWidth * 0.8);
        // 设置对话框能否通过触摸外部取消
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        window.setAttributes(layoutParams);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setOnDialogClickListener(ButtonClickListener listener) {
        // Handlers read this field at tap time, so the listener can be set or replaced after
        // construction.
        this.listener = listener;
    }

    public interface ButtonClickListener {

        void onRightClick();

        void onLeftClick();

        void onCloseClick();

    }

}

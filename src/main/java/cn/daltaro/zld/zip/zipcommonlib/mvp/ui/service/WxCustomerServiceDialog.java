/*
 * Wraps an AlertDialog with a custom layout that shows wxCode, a settable title and content, and
 * two buttons. The constructor inflates and wires the layout, so setTitleText and setContentText
 * work at any time after construction, and show() then sizes the window. The first button
 * dismisses the dialog; the second only calls the optional OnConfirmListener.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.service;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.widget.RiseNumberTextView;

public class WxCustomerServiceDialog {

    public Context context;
    public String wxCode;
    public TextView titleView;
    public TextView contentView;
    /**
     * Optional; while it is null, the confirm button does nothing.
     */
    public OnConfirmListener callback;

    public OnConfirmListener getCallback() {
        return callback;
    }

    public void setCallback(OnConfirmListener callback) {
        this.callback = callback;
    }

    public AlertDialog dialog;

    public WxCustomerServiceDialog(Context context, String wxCode) {
        this.context = context;
        this.wxCode = wxCode;

        initDialog();
    }

    public final void initDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Inflated with a null parent because the builder attaches it, so the layout params of the
        // XML root are not applied.
        View customView = LayoutInflater.from(context).inflate(R.layout.dialog_wx_cs, null);

        builder.setView(customView);

        TextView textView = customView.findViewById(R.id.tv_code);
        textView.setText(wxCode);
        TextView button1 = customView.findViewById(R.id.tv_dis);
        TextView button2 = customView.findViewById(R.id.tv_tj);
        titleView = customView.findViewById(R.id.tv_title);
        contentView = customView.findViewById(R.id.tv_content);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {      //提交
                if (callback!=null){
                    // The dialog stays open after confirm; the listener must call dismiss if the
                    // dialog should close.
                    callback.onConfirm();
                }
            }
        });
        dialog = builder.create();
        // Touches outside do not cancel the dialog, so it closes only through a button or the back
        // key.
        dialog.setCanceledOnTouchOutside(false);
    }

    public void setContentText(String content) {
        contentView.setText(content);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    /**
     * Works on any RiseNumberTextView passed in, not on this dialog's views: it animates the
     * number from from to to with a duration of 1500.
     */
    public void startNumberAnimation(RiseNumberTextView numberTextView, int from, int to) {
        numberTextView.setNumberRange(from, to);
        numberTextView.setDuration(1500);
        numberTextView.start();
    }

    public void show() {
        dialog.show();

        // 修改 Dialog 的宽度
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The width is 75% of the screen, for example 810 px on a 1080 px wide screen; it is set
        // after show() because the window layout applied when the dialog is shown would replace an
        // earlier width.
        lp.width = (int) (screenWidth * 0.75);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setAttributes(lp);
        // A ColorDrawable with no color is transparent, so only the custom layout's own background
        // shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}

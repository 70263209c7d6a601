/*
 * Shows a notice dialog with a title, a message and one confirm button, reusing a layout whose
 * subtitle and cancel button it hides. The title defaults to red 18 dp text and the confirm button
 * reads 我知道了. A tap on it calls onConfirm on the listener set through setmOnDialogClickListener,
 * which must be set before the dialog is shown. The button does not dismiss the dialog itself, and
 * show() widens the window to 80% of the screen.
 */
package app.dialog;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.daltaro.zld.zip.zipcommonlib.R;

import app.common.DebouncedClickListener;

/**
 * 提示说明对话框，只显示确认按钮
 */
public class TipDialog {

    public TextView titleView;
    public TextView contentView;
    public ButtonListener listener;
    public AlertDialog dialog;
    public Context context;
    /**
     * Defaults to true and is stored so that show() re-applies it.
     */
    public boolean cancelOnTouchOutside = true;

    public TipDialog(Context context) {
        this.context = context;
        initViews();
    }

    public final void initViews() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_buy_hit, null);
        titleView = (TextView) v.findViewById(R.id.tv_title);
        titleView.setText("提示说明");
        contentView = (TextView) v.findViewById(R.id.tv_content);
        titleView.setTextColor(context.getResources().getColor(R.color.bg_red_FA2222));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

        TextView cancel = (TextView) v.findViewById(R.id.tv_btn_cansel);
        TextView confirm = (TextView) v.findViewById(R.id.tv_btn_agree);
        v.findViewById(R.id.tv_title_sub).setVisibility(View.GONE);
        cancel.setVisibility(View.GONE);

        confirm.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        confirm.setText("我知道了");

        cancel.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                listener.onCancel();
            }
        });
        confirm.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                listener.onConfirm();
            }
        });
        builder.setView(v);
        dialog = builder.create();
        // A transparent window background leaves only the layout's own background visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setCancelable(boolean isCanceledable) {
        // When false, neither the back key nor an outside touch closes the dialog.
        dialog.setCancelable(isCanceledable);
    }

    public void setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
        this.cancelOnTouchOutside = cancelOnTouchOutside;
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        }
    }

    public void setContent(String contents) {
        // Each literal backslash followed by n becomes a real line break, so text written as a,
        // backslash, n, b shows on two lines. contents must not be null.
        contents = contents.replace("\\n", "\n");
        contentView.setText(contents);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void show() {
        dialog.show();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The width is 80% of the screen, truncated, and is set after dialog.show(); the stored
        // outside-touch flag is applied here as well.
        params.width = (int) (dm.widthPixels * 0.8);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.getWindow().setAttributes(params);
    }

    public void setmOnDialogClickListener(ButtonListener listener) {
        this.listener = listener;
    }

    public interface ButtonListener {
        void onConfirm();

        void onCancel();
    }

}

/*
 * Builds one two-button AlertDialog around a custom layout, in the constructor. Setters then
 * change the text, color and cancel behaviour of that same dialog. Button taps go through
 * debounced listeners to the chained default methods of OnDialogClickListener, so a screen
 * overrides whichever name it uses. show() applies the width and the outside-touch setting, which
 * showing dialog directly would skip.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import cn.daltaro.zld.zip.zipcommonlib.R;

import app.common.DebouncedClickListener;

import java.io.Serializable;

public class BaseHitDialog implements Serializable {


    /**
     * Screens override the two buttons under several names: right is onRightClick, onConfirm or
     * onSureClick; left is onLeftClick, onCancel or onCancelClick.
     */
    public interface OnDialogClickListener {

        default void onRightClick() {
            onConfirm();
        }

        default void onLeftClick() {
            onCancel();
        }

        default void onConfirm() {
            onSureClick();
        }

        default void onCancel() {
            onCancelClick();
        }

        default void onSureClick() {
        }

        default void onCancelClick() {
        }
    }

    /**
     * The same listener with the privacy exit dialog's names: right is onViewAgain, left onExitApp.
     */
    public interface DialogClickListener extends OnDialogClickListener {

        @Override
        default void onConfirm() {
            onViewAgain();
        }

        @Override
        default void onCancel() {
            onExitApp();
        }

        default void onViewAgain() {
        }

        default void onExitApp() {
        }
    }

    private Context context;

    /**
     * Null until setOnDialogClickListener is called; taps on either button are ignored while it is
     * null.
     */
    private OnDialogClickListener mOnDialogClickListener;

    public AlertDialog dialog;
    private TextView tvDialogContent;
    public TextView tvDialogLeftBtn;
    public TextView tvDialogRightBtn;
    private String content;
    private String btnLeftText = null;
    private String btnRightText = null;
    /**
     * Kept here so show() can apply it again each time.
     */
    private boolean isCanceledOnTouchOutside = true;

    public BaseHitDialog(@NonNull Context context, String content, String btnLeftText, String btnRightText) {
        this.context = context;
        this.content = content;
        this.btnLeftText = btnLeftText;
        this.btnRightText = btnRightText;
        init();
    }

    private void init() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Inflated with no parent, since the builder hosts the view.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_base, null);
        tvDialogContent = view.findViewById(R.id.tv_dialog_content);
        tvDialogLeftBtn = view.findViewById(R.id.tv_dialog_left_btn);
        tvDialogRightBtn = view.findViewById(R.id.tv_dialog_right_btn);

        tvDialogContent.setText(content);
        // A null or empty label keeps the text from the layout.
        if (!TextUtils.isEmpty(btnLeftText)) {
            tvDialogLeftBtn.setText(btnLeftText);
        }
        if (!TextUtils.isEmpty(btnRightText)) {
            tvDialogRightBtn.setText(btnRightText);
        }
        tvDialogRightBtn.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (mOnDialogClickListener != null){
                    mOnDialogClickListener.onRightClick();
                }
            }
        });
        tvDialogLeftBtn.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (mOnDialogClickListener != null){
                    mOnDialogClickListener.onLeftClick();
                }
            }
        });

        builder.setView(view);
        dialog = builder.create();
        // A transparent window background leaves only the layout's own background visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setCancelable(boolean isGoBack) {
        dialog.setCancelable(isGoBack);
    }

    public void setCanceledOnTouchOutside(boolean isCanceledOnTouchOutside) {
        this.isCanceledOnTouchOutside = isCanceledOnTouchOutside;
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
        }

    }

    /**
     * Null or empty content leaves the previous text.
     */
    public void setContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            tvDialogContent.setText(content);
        }
    }

    /**
     * type=1 红色按钮
     */
    public void setDialogType(int type) {
        // Any type other than 1 gives the right button blue text.
        if (type != 1) {
            tvDialogRightBtn.setTextColor(context.getResources().getColor(R.color.text_blue_1E90FF));
        }else {
            tvDialogRightBtn.setTextColor(context.getResources().getColor(R.color.text_red_FA2222));
        }
    }

    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener){
        this.mOnDialogClickListener = onDialogClickListener;
    }

    public void show() {
        dialog.show();
        // Width is 80% of the screen width, e.g. a 1080 px screen gives 864 px. It is written to
        // the window's attributes after dialog.show().
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = (int) (screenWidth * 0.8);
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
        dialog.getWindow().setAttributes(lp);

    }
}

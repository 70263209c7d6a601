/*
 * Wraps an AlertDialog built from dialog_vip_hit that shows a message with a go button and a close
 * icon. The dialog is created in the constructor and starts non-cancelable by back press or
 * outside touch, so it closes only when the caller calls dismiss. Clicks are forwarded to a
 * BaseHitDialog.OnDialogClickListener.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.common.DebouncedClickListener;

import cn.daltaro.zld.zip.zipcommonlib.R;

/**
 * VIP 提示弹窗
 */
public class VipHitDialog {
    public Context context;
    public AlertDialog dialog;
    public TextView contentText;
    public boolean cancelableOutside = true;
    public String content;


    public BaseHitDialog.OnDialogClickListener listener;

    public VipHitDialog(Context context, String content) {
        this.context = context;
        this.content = content;
        // Builds the dialog immediately, so every setter and show can be called right after
        // construction.
        initDialog();
    }

    /**
     * 需要隐藏对话框的直接调用
     * 不需要获取dialog对象
     */
    public void dismiss() {
        dialog.dismiss();
    }

    public final void initDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // 加载自定义布局
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_vip_hit, null);

        contentText = view.findViewById(R.id.tv_dialog_content);
        contentText.setText(content);

        // The go button maps to onRightClick and the close icon to onLeftClick; neither dismisses
        // the dialog, and with no listener a click does nothing.
        view.findViewById(R.id.rl_go_combo).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    listener.onRightClick();
                }
            }
        });
        view.findViewById(R.id.iv_close).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    listener.onLeftClick();
                }
            }
        });

        builder.setView(view);
        dialog = builder.create();

        // 设置对话框背景透明
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // These calls must come after create because both setters act on dialog; callers may
        // re-enable either kind of cancelling afterwards.
        setCancelable(false);
        setCancelableOnTouchOutside(false);
    }


    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setCancelableOnTouchOutside(boolean cancelable) {
        this.cancelableOutside = cancelable;
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancelable);
        }
    }

    public void setContent(String content) {
        // Null or empty text is ignored and the previous message stays.
        if (!TextUtils.isEmpty(content)) {
            contentText.setText(content);
        }
    }

    public void show() {
        dialog.show();
    }

    public void setOnDialogClickListener(BaseHitDialog.OnDialogClickListener listener) {
        this.listener = listener;
    }

    public interface VipHitClickListener {
        /**
         * 前往 按钮 点击事件
         */
        void onGo();

        /**
         * 关闭 按钮 点击事件
         */
        void onClose();
    }
}

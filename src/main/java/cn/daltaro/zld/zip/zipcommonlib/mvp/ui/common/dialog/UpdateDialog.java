/*
 * Wraps an AlertDialog built from dialog_update that shows a message with cancel and update
 * buttons. The dialog is created in the constructor, so every setter can be used right after
 * construction, and show and dismiss simply delegate to it. Button clicks go to a
 * BaseHitDialog.OnDialogClickListener. setStatus switches between a dismissable mode and one with
 * the cancel button hidden and back-press and outside-touch cancelling turned off.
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
 * 更新提示弹窗
 */
public class UpdateDialog {
    public Context context;
    public AlertDialog dialog;
    public TextView contentText;
    public TextView cancelText;
    public TextView updateText;
    public boolean cancelableOutside = true;
    public String content;


    public BaseHitDialog.OnDialogClickListener listener;

    public UpdateDialog(Context context, String content) {
        this.context = context;
        this.content = content;
        // Builds the dialog immediately, so contentText, cancelText and dialog are non-null for
        // all later calls.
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
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);

        contentText = view.findViewById(R.id.tv_dialog_content);
        cancelText = view.findViewById(R.id.tv_cancel);
        updateText = view.findViewById(R.id.tv_update);
        contentText.setText(content);

        // Update maps to onRightClick and cancel to onLeftClick; neither dismisses the dialog, and
        // clicks with no listener set do nothing.
        updateText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    listener.onRightClick();
                }
            }
        });

        cancelText.setOnClickListener(new DebouncedClickListener() {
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

    public void setStatus(int state) {
        // State 3 shows cancel and allows back-press and outside-touch dismissal; states 4 and 5
        // hide cancel and block both; any other value leaves the dialog unchanged.
        switch (state) {
            case 3:
                cancelText.setVisibility(View.VISIBLE);
                setCancelable(true);
                setCancelableOnTouchOutside(true);
                break;
            case 4:
            case 5:
                cancelText.setVisibility(View.GONE);
                setCancelable(false);
                setCancelableOnTouchOutside(false);
                break;
        }
    }

    public void show() {
        dialog.show();
    }

    public void setOnDialogClickListener(BaseHitDialog.OnDialogClickListener listener) {
        this.listener = listener;
    }

    public interface UpdateClickListener {
        /**
         * 更新 按钮 点击事件
         */
        void onUpdate();

        /**
         * 取消 按钮 点击事件
         */
        void onCancel();
    }
}

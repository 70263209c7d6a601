/*
 * Shows a guide dialog inflated from a fixed layout, with one action row and a close icon. Each
 * forwards its tap to a listener the caller sets, as onGo or onClose. The dialog is built in the
 * constructor with a no-background theme. Taps do not dismiss it, so the listener decides when to
 * call dismiss.
 */
package dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import cn.daltaro.zld.zip.zipcommonlib.R;

/**
 * 会员引导弹窗
 */
public class VipGuideDialog  {
    public Context context;
    public AlertDialog dialog;
    public OnDialogClickListener listener;
    public VipGuideDialog(Context context) {
        this.context = context;
        initDialog();
    }


    public final void initDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogTheme_NoBackground);

        View dialog_layout = LayoutInflater.from(context).inflate(R.layout.dialog_vip_guide, null);

        ImageView ivDialogCansel = dialog_layout.findViewById(R.id.iv_dialog_cansel);

        LinearLayout llBtnGoComment = dialog_layout.findViewById(R.id.ll_btn_go_comment);

        // The lambdas read the listener field at click time, so setOnDialogClickListener works
        // before or after show. Taps with no listener are ignored.
        llBtnGoComment.setOnClickListener(v -> onCommentClick(v));

        ivDialogCansel.setOnClickListener(v -> onCloseClick(v));

        builder.setView(dialog_layout);
        dialog = builder.create();

        // The title divider id is looked up by name at runtime instead of through a compile-time
        // constant.
        int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = dialog.findViewById(dividerId);
        // 布局尚未装载时找不到分隔线
        if (divider != null) {
            divider.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    private void onCommentClick(View view) {
        if (listener != null) {
            listener.onGo();
        }
    }

    private void onCloseClick(View view) {
        if (listener != null) {
            listener.onClose();
        }
    }


    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }


    public interface OnDialogClickListener {
        void onGo();
        void onClose();
    }

    /**
     * 设置回调
     */
    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

}

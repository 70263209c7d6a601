/*
 * Two-button dialog built from dialog_save_confirm. Both buttons dismiss the dialog and then call
 * the optional ConfirmListener's onConfirm or onCancel.
 */
package compressdialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.common.DebouncedClickListener;

import cn.misatix.imagetotext.module_pic_compress.R;

/**
 * 未达到指定大小时询问是否保存压缩结果
 */
public class SaveConfirmDialog {
    public Context context;
    public AlertDialog dialog;
    public ConfirmListener listener;

    public SaveConfirmDialog(Context context) {
        this.context = context;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_save_confirm, null);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The handlers read dialog, which is assigned at the end of the constructor,
                // before any click can happen.
                dialog.dismiss();
                if (listener != null) listener.onCancel();
            }
        });
        view.findViewById(R.id.tv_sure).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dialog.dismiss();
                if (listener != null) listener.onConfirm();
            }
        });
        builder.setView(view);
        // Unlike ResultDialog, this dialog stays cancelable, so back or an outside tap closes it
        // without calling either listener method.
        dialog = builder.create();
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }
}

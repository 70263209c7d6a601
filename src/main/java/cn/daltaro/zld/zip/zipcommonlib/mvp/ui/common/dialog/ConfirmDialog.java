package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog;

import android.content.Context;

/**
 * The short "confirm, then an ad plays" dialog before a free compress or extract: dialog.ConfirmDialog
 * with a title, a message and one callback for the confirm button.
 */
public class ConfirmDialog extends dialog.ConfirmDialog {

    public ConfirmDialog(Context context) {
        super(context, "提示", "", "取消", "确定");
    }

    public void setMessage(String message) {
        setContent(message);
    }

    public void setListener(final CommonConfirmListener listener) {
        setOnDialogClickListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                if (listener != null) {
                    listener.onConfirm();
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    public interface CommonConfirmListener {
        void onConfirm();
    }
}

package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog;

import android.content.Context;

/**
 * Another name of ConfirmDialog (the compress screen's).
 */
public class ZipConfirmDialog extends ConfirmDialog {

    public ZipConfirmDialog(Context context) {
        super(context);
    }
}

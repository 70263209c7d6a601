/*
 * Cancel button of the custom size dialog: it dismisses the dialog and re-checks the activity's
 * last preset size button, so the size group returns to that preset; when none was recorded the
 * custom button stays checked.
 */
package cn.misatix.imagetotext.module_pic_compress.ui.activity;

import android.view.View;

import com.shehuan.nicedialog.BaseNiceDialog;

public class CancelClickListener implements View.OnClickListener {
    public final CustomSizeDialog customSizeDialog;
    public final BaseNiceDialog dialog;

    public CancelClickListener(CustomSizeDialog customSizeDialog, BaseNiceDialog dialog) {
        this.customSizeDialog = customSizeDialog;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        if (AiSingleCompressActivity.getLastSizeButton(customSizeDialog.activity) != null)
            AiSingleCompressActivity.getLastSizeButton(customSizeDialog.activity).setChecked(true);
    }
}

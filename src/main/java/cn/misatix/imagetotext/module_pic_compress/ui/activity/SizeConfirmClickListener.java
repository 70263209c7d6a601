/*
 * Confirm button of the custom size dialog: it validates both fields as positive integers, stores
 * them as the target size in the activity's compressParams with scale 0, and closes the dialog.
 * Any empty, non-numeric, overflowing, zero or negative value shows the same error toast and
 * leaves the dialog open with the settings unchanged.
 */
package cn.misatix.imagetotext.module_pic_compress.ui.activity;

import android.view.View;
import android.widget.EditText;

import com.shehuan.nicedialog.BaseNiceDialog;

public class SizeConfirmClickListener implements View.OnClickListener {
    public final CustomSizeDialog customSizeDialog;
    public final EditText widthEdit;
    public final EditText heightEdit;
    public final BaseNiceDialog dialog;

    public SizeConfirmClickListener(CustomSizeDialog customSizeDialog, EditText sizeEdit, EditText heightEdit, BaseNiceDialog dialog) {
        this.customSizeDialog = customSizeDialog;
        this.widthEdit = sizeEdit;
        this.heightEdit = heightEdit;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        String widthString = widthEdit.getText().toString();
        String heightString = heightEdit.getText().toString();
        if (widthString.isEmpty() || heightString.isEmpty()) {
            customSizeDialog.activity.showToast("请输入正确的尺寸信息");
            return;
        }
        try {
            // Parse errors, including values beyond int range, reach the catch below.
            int width = Integer.parseInt(widthEdit.getText().toString());
            int height = Integer.parseInt(heightEdit.getText().toString());
            if (width <= 0 || height <= 0) {
                customSizeDialog.activity.showToast("请输入正确的尺寸信息");
                return;
            }
            // Target size is stored first, then scale is set to 0, unlike the presets' 100, 70 and
            // 30.
            AiSingleCompressActivity.getCompressParams(customSizeDialog.activity).setTargetSize(new int[]{width, height});
            AiSingleCompressActivity.getCompressParams(customSizeDialog.activity).setScale(0);
            dialog.dismiss();
        } catch (Exception e) {
            customSizeDialog.activity.showToast("请输入正确的尺寸信息");
        }
    }
}

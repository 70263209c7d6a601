/*
 * Keeps width in proportion when the height field changes, but only while the ratio box is
 * checked; the width is capped at 9999, pulling height down to match.
 */
package cn.misatix.imagetotext.module_pic_compress.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.CheckBox;
import android.widget.EditText;

public class HeightTextWatcher implements TextWatcher {
    public final CustomSizeDialog customSizeDialog;
    public final CheckBox rateBox;
    public final EditText heightEdit;
    public final EditText widthEdit;

    public HeightTextWatcher(CustomSizeDialog customSizeDialog, CheckBox checkBox, EditText heightEdit, EditText sizeEdit) {
        this.customSizeDialog = customSizeDialog;
        this.rateBox = checkBox;
        this.heightEdit = heightEdit;
        this.widthEdit = sizeEdit;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Skips changes that the other watcher or this one caused by calling setText.
        if (customSizeDialog.activity.isUpdatingSize) return;
        try {
            if (rateBox.isChecked()) {
                String value = charSequence.toString();
                // An empty field counts as 0, so width becomes 0 too.
                if (value.isEmpty()) value = "0";
                float height = Integer.parseInt(value);
                // Width per unit of height; for an image of 4000x3000 this is 1.333, so height
                // 9000 gives width 12000, over the cap, and height is rewritten to 9999 / 1.333 =
                // 7499 with width 9999.
                float h = (float) customSizeDialog.imageSize[0] / customSizeDialog.imageSize[1];
                int width = (int) (height * h);
                // Set before either setText so both watchers ignore those edits.
                customSizeDialog.activity.isUpdatingSize = true;
                if (width > 9999) {
                    height = 9999 / h;
                    heightEdit.setText((int) height + "");
                    width = 9999;
                }
                widthEdit.setText(width + "");
                customSizeDialog.activity.isUpdatingSize = false;
            }
        } catch (Exception e) {
            // A parse failure, such as a number too big for int, still clears the flag so later
            // edits are handled.
            customSizeDialog.activity.isUpdatingSize = false;
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}

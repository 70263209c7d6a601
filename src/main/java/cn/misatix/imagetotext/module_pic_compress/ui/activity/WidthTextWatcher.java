/*
 * Keeps height in proportion when the width field changes, but only while the ratio box is
 * checked; the height is capped at 9999, pulling width down to match.
 */
package cn.misatix.imagetotext.module_pic_compress.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.CheckBox;
import android.widget.EditText;

public class WidthTextWatcher implements TextWatcher {
    public final CustomSizeDialog customSizeDialog;
    public final CheckBox rateBox;
    public final EditText widthEdit;
    public final EditText heightEdit;

    public WidthTextWatcher(CustomSizeDialog customSizeDialog, CheckBox rateBox, EditText sizeEdit, EditText heightEdit) {
        this.customSizeDialog = customSizeDialog;
        this.rateBox = rateBox;
        this.widthEdit = sizeEdit;
        this.heightEdit = heightEdit;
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
                // An empty field counts as 0, so height becomes 0 too.
                if (value.isEmpty()) value = "0";
                float width = Integer.parseInt(value);
                // Height per unit of width; for an image of 3000x4000 this is 1.333, so width 9000
                // gives height 12000, over the cap, and width is rewritten to 9999 / 1.333 = 7499
                // with height 9999.
                float h = (float) customSizeDialog.imageSize[1] / customSizeDialog.imageSize[0];
                int height = (int) (width * h);
                // Set before either setText so both watchers ignore those edits.
                customSizeDialog.activity.isUpdatingSize = true;
                if (height > 9999) {
                    width = 9999 / h;
                    widthEdit.setText((int) width + "");
                    height = 9999;
                }
                heightEdit.setText("" + height);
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

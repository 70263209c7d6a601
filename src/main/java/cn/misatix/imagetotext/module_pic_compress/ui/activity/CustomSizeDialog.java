/*
 * Fills in the custom size dialog: the width and height fields start at the image's own size, and
 * the cancel, confirm and two text-watcher listeners are wired to those fields. While the ratio
 * checkbox is checked, the watchers keep the two fields in the image's aspect ratio, sharing the
 * activity's isUpdatingSize flag to avoid feeding back into each other.
 */
package cn.misatix.imagetotext.module_pic_compress.ui.activity;

import android.widget.CheckBox;
import android.widget.EditText;

import cn.misatix.imagetotext.module_pic_compress.R;

import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.ViewConvertListener;
import com.shehuan.nicedialog.ViewHolder;

/**
 * 设置自定义尺寸的dialog
 */
class CustomSizeDialog extends ViewConvertListener {
    public final AiSingleCompressActivity activity;
    /**
     * Index 0 is width and index 1 is height; both watchers derive the aspect ratio from it.
     */
    public final int[] imageSize;

    public CustomSizeDialog(AiSingleCompressActivity activity, int[] size) {
        this.activity = activity;
        imageSize = size;
    }

    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
        holder.setOnClickListener(R.id.mCancelTv, new CancelClickListener(this, dialog));
        EditText sizeEdit = (EditText) holder.getView(R.id.mWidthInputEt);
        EditText heightEdit = (EditText) holder.getView(R.id.mHeightInputEt);
        CheckBox checkBox = (CheckBox) holder.getView(R.id.mRateCb);
        // Fields are filled before the watchers are added, so the initial values trigger no ratio
        // update.
        sizeEdit.setText(imageSize[0] + "");
        heightEdit.setText(imageSize[1] + "");
        holder.setOnClickListener(R.id.mOkTv, new SizeConfirmClickListener(this, sizeEdit, heightEdit, dialog));
        sizeEdit.addTextChangedListener(new WidthTextWatcher(this, checkBox, sizeEdit, heightEdit));
        heightEdit.addTextChangedListener(new HeightTextWatcher(this, checkBox, heightEdit, sizeEdit));
    }

}

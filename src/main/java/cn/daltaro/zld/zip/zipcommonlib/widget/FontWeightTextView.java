package cn.daltaro.zld.zip.zipcommonlib.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text drawn a little heavier than normal (a medium weight), by stroking the glyphs thinly.
 */
public class FontWeightTextView extends AppCompatTextView {

    public FontWeightTextView(Context context) {
        this(context, null);
    }

    public FontWeightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        getPaint().setStrokeWidth(0.8f);
    }
}

/*
 * Draws a grey full ring with a blue arc over it that starts at the top and sweeps clockwise by
 * progress degrees, and centres the text inside. setProgress and setText store the value and call
 * invalidate, so the next onDraw paints the new state. Colours, text size and the 4 dp stroke
 * widths are fixed in the constructor.
 */
package cn.daltaro.zld.zip.zipcommonlib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The wheel of WheelProgressDialog: a ring filled clockwise from the top by progress degrees
 * (0-360), with a text (the percentage) in the middle.
 */
public class ProgressWheel extends View {

    public int progress;
    public String text = "";

    public final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF bounds = new RectF();

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(4 * density);
        rimPaint.setColor(Color.parseColor("#DDDDDD"));
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(4 * density);
        barPaint.setColor(Color.parseColor("#1393FC"));
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextSize(14 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public int getProgress() {
        return progress;
    }

    /**
     * In degrees, 0 to 360.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        // Null is stored as an empty string, so onDraw never passes null to drawText.
        this.text = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by the full stroke width keeps the stroke, which is centred on the path,
        // inside the padded area. For example, a 100 px square with no padding at density 2 gives
        // bounds 8 to 92.
        float inset = rimPaint.getStrokeWidth();
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawArc(bounds, 0, 360, false, rimPaint);
        // Canvas angles start at three o'clock and run clockwise, so -90 starts at twelve:
        // progress 90 fills the top-right quarter, and 360 fills the whole ring.
        canvas.drawArc(bounds, -90, progress, false, barPaint);
        // ascent is negative and descent is positive, so subtracting half their sum moves the
        // baseline until the glyph box is centred vertically on the ring.
        float y = bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, bounds.centerX(), y, textPaint);
    }
}

/*
 * Animates the text through the whole numbers from fromNumber to toNumber over duration
 * milliseconds (1000 by default), setting each animated value as the text. setNumberRange and
 * setDuration only store values, which take effect at the next start. Each start creates a new
 * animator.
 */
package cn.daltaro.zld.zip.zipcommonlib.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Shows a whole number counting up (or down) from one value to another.
 */
public class RiseNumberTextView extends AppCompatTextView {

    public int fromNumber;
    public int toNumber;
    public long duration = 1000;

    public RiseNumberTextView(Context context) {
        super(context);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumberRange(int from, int to) {
        fromNumber = from;
        toNumber = to;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void start() {
        ValueAnimator animator = ValueAnimator.ofInt(fromNumber, toNumber);
        animator.setDuration(duration);
        animator.addUpdateListener(animation -> setText(String.valueOf(animation.getAnimatedValue())));
        animator.start();
    }
}

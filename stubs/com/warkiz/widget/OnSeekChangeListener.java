package com.warkiz.widget;

/** Stand-in for IndicatorSeekBar's OnSeekChangeListener (not served here). */
public interface OnSeekChangeListener {
    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}

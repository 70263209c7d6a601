package com.warkiz.widget;

/** Stand-in for IndicatorSeekBar's SeekParams (com.github.warkiz.widget:indicatorseekbar is not served here): one seek step. */
public class SeekParams {
    public IndicatorSeekBar seekBar;
    public int progress;
    public boolean fromUser;

    SeekParams(IndicatorSeekBar seekBar, int progress, boolean fromUser) {
        this.seekBar = seekBar;
        this.progress = progress;
        this.fromUser = fromUser;
    }
}

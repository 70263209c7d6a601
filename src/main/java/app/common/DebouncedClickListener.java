/*
 * Click listener that forwards a click to onDebouncedClick only when at least CLICK_INTERVAL_MS
 * has passed since the last accepted click.
 */
package app.common;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {
    public static final int CLICK_INTERVAL_MS = 300; // 300ms防抖间隔
    /**
     * Static, so one timestamp is shared by every instance. A click on one button within 300 ms of
     * an accepted click on another is dropped.
     */
    public static long lastClickTime = 0L;

    public abstract void onDebouncedClick(View v);

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime >= CLICK_INTERVAL_MS) {
            lastClickTime = currentTime;
            onDebouncedClick(v);
        }
        // 否则忽略快速重复点击
    }
}

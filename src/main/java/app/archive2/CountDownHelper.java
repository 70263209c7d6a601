/*
 * Runs a repeating main-thread tick: start posts the first tick after delayMillis, each tick
 * reposts itself every intervalMillis while running is set, and stop clears the flag and any
 * pending posts.
 */
package app.archive2;

import android.os.Handler;
import android.os.Looper;

/**
 * 倒计时：延迟 delayMillis 后每 intervalMillis 在主线程回调一次 onTick，直到 stop。
 */
public class CountDownHelper {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final long delayMillis;
    public final long intervalMillis;
    public final CountDownCallback callback;
    public boolean running = false;

    public final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            // Reposting before onTick lets the callback call stop and have the just-posted tick
            // removed.
            handler.postDelayed(this, intervalMillis);
            callback.onTick();
        }
    };

    public CountDownHelper(long delayMillis, long intervalMillis, CountDownCallback callback) {
        this.delayMillis = delayMillis;
        this.intervalMillis = intervalMillis;
        this.callback = callback;
    }

    public void start() {
        running = true;
        // Removing first keeps repeated start calls from running two chains of ticks.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, delayMillis);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    /**
     * 秒数格式化为 时:分:秒，各两位，例如 3725 为 01:02:05
     */
    public static String formatTime(long seconds) {
        // Negative input shows as 00:00:00; hours are not capped, so 360000 gives 100:00:00.
        long s = Math.max(0, seconds);
        return String.format(java.util.Locale.CHINA, "%02d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60);
    }

    public interface CountDownCallback {
        void onTick();
    }
}

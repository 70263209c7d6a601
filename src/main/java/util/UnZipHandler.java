package util;

import android.os.Handler;

/**
 * The handler that carries the zip screen's messages. The screen detaches it when it is
 * destroyed, so nothing pending is delivered to a screen that is gone.
 */
public class UnZipHandler {
    public static Handler handler;

    public static void detach() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}

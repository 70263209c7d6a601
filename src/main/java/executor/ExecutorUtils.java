/*
 * Runs a task either on the main thread, through one shared main-looper Handler, or in the
 * background through AsyncExecutor.
 */
package executor;

import android.os.Handler;
import android.os.Looper;

/**
 * 在主线程或后台线程池上执行任务
 */
public class ExecutorUtils {

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void runOnUiThread(Runnable task) {
        // On the main thread the task runs at once instead of being queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    public static void execute(Runnable task) {
        AsyncExecutor.execute(task);
    }
}

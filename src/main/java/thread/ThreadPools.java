package thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Two executors: io for file work off the main thread, work for what must touch views (the main
 * thread).
 */
public class ThreadPools {
    public static final ThreadPools instance = new ThreadPools();

    public final ExecutorService ioExecutor = Executors.newCachedThreadPool();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Executor workExecutor = mainHandler::post;

    public static ThreadPools getInstance() {
        return instance;
    }

    public ExecutorService getIoExecutor() {
        return ioExecutor;
    }

    public Executor getWorkExecutor() {
        return workExecutor;
    }
}

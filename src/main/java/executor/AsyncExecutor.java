/*
 * Runs background work on one shared thread pool sized from the CPU count, and runs AsyncTasks on
 * that pool where the platform allows.
 */
package executor;

import android.os.AsyncTask;
import android.os.Build;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AsyncExecutor {

	public static ExecutorService executor;

	static {
		int cpuCount = Runtime.getRuntime().availableProcessors();
		// SynchronousQueue buffers nothing, so a task is rejected once every thread is busy at the
		// maximum. For example, 4 CPUs give 4 core threads and a maximum of 9, so a tenth
		// concurrent task is rejected. Idle threads above the core count end after 20 seconds.
		executor = new ThreadPoolExecutor(cpuCount, cpuCount * 2 + 1, 20L,
				TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
	}

	public static void execute(Runnable task) {
		try {
			// A task the pool rejects still runs, on a thread of its own.
			executor.execute(task);
		} catch (RejectedExecutionException e) {
			new Thread(task).start();
		} catch (Exception e) {
			// Any other failure is only printed, and that task does not run.
			e.printStackTrace();
		}
	}

	public static <Params, Progress, Result> void executeTask(
			AsyncTask<Params, Progress, Result> task, Params... params) {
		// Below Honeycomb, the task's own execute is used and the shared pool is bypassed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(executor, params);
		} else {
			task.execute(params);
		}
	}
}

/*
 * Runs submitted Runnables on one shared cached thread pool. When the work calls postResult or
 * postError, the outcome is posted to the main Looper through a fresh Handler, so TaskCallback
 * methods always run on the main thread. getInstance is synchronized, so concurrent first calls
 * still create a single manager.
 */
package async.task.manager;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the main thread; the work hands its result or its error to a callback, which
 * receives it on the main thread.
 */
public class AsyncTaskManager {

	private static AsyncTaskManager instance;

	/**
	 * A cached pool starts a new thread whenever none is idle, so submitted work never waits in a
	 * queue behind other work.
	 */
	private final ExecutorService executor = Executors.newCachedThreadPool();

	public static synchronized AsyncTaskManager getInstance() {
		if (instance == null)
			instance = new AsyncTaskManager();
		return instance;
	}

	/**
	 * Runs the work on a worker thread.
	 */
	public void execute(Runnable work) {
		executor.execute(work);
	}

	/**
	 * Hands the result to the callback on the main thread.
	 */
	public <T> void postResult(final TaskCallback<T> callback, final T result) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onResult(result);
			}
		});
	}

	/**
	 * Hands the error to the callback on the main thread.
	 */
	public <T> void postError(final TaskCallback<T> callback, final TaskError error) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onError(error);
			}
		});
	}
}

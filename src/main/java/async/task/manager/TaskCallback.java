/*
 * A subclass implements both hooks; postResult reaches onResult and postError reaches onError.
 */
package async.task.manager;

/**
 * Receives the outcome of work run by AsyncTaskManager, on the main thread: an error or a result.
 */
public abstract class TaskCallback<T> {

	public abstract void onError(TaskError error);

	public abstract void onResult(T result);
}

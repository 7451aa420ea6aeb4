/*
 * Carries only a message and reaches onError through postError rather than being thrown.
 */
package async.task.manager;

/**
 * Why work run by AsyncTaskManager failed; its message is what the user is shown.
 */
public class TaskError extends Exception {

	public TaskError(String message) {
		super(message);
	}
}

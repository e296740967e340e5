package co.ronash.pushe.task;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Stand-in for the push-notification SDK's task manager (the SDK is not served by any registry
 * here): tasks are registered under an id and run by that id.
 */
public final class TaskManager {

    public enum TaskResult { SUCCESS, FAIL, RESCHEDULE }

    private static TaskManager instance;

    private final Map<String, Supplier<TaskResult>> tasks = new HashMap<>();

    private TaskManager() {
    }

    public static synchronized TaskManager getInstance(Context context) {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }

    public void register(String taskId, Supplier<TaskResult> task) {
        tasks.put(taskId, task);
    }

    /** Runs the task registered under the id and returns its outcome; an unknown id fails. */
    public TaskResult runTask(String taskId) {
        Supplier<TaskResult> task = tasks.get(taskId);
        return task == null ? TaskResult.FAIL : task.get();
    }
}

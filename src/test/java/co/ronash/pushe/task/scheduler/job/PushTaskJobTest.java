/*
 * Checks that a PushTaskJob built for a task id runs the task registered under that id in the
 * shared TaskManager. It also checks that the task's TaskResult is turned into the matching
 * Job.Result. Tasks are registered before any job runs, and an id with no registered task gives
 * FAILURE.
 */
package co.ronash.pushe.task.scheduler.job;

import co.ronash.pushe.task.TaskManager;
import co.ronash.pushe.task.TaskManager.TaskResult;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobContexts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PushTaskJobTest {

    /**
     * onRunJob is called directly rather than by the job library, so JobContexts first gives the
     * job the application context.
     */
    private Job.Result run(String taskId) {
        // The task ignores the job's parameters.
        return JobContexts.withContext(new PushTaskJob(taskId), RuntimeEnvironment.getApplication()).onRunJob(null);
    }

    @Test
    public void mapsEachTaskOutcomeToAJobResult() {
        TaskManager manager = TaskManager.getInstance(RuntimeEnvironment.getApplication());
        manager.register("done", () -> TaskResult.SUCCESS);
        manager.register("broken", () -> TaskResult.FAIL);
        manager.register("later", () -> TaskResult.RESCHEDULE);

        assertEquals(Job.Result.SUCCESS, run("done"));
        assertEquals(Job.Result.FAILURE, run("broken"));
        assertEquals(Job.Result.RESCHEDULE, run("later"));
        // Nothing was registered as "unknown", and that case maps to FAILURE.
        assertEquals(Job.Result.FAILURE, run("unknown"));
    }
}

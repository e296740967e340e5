/*
 * Connects a scheduled job of the android-job library to the app's TaskManager. When the job
 * fires, it sets up both logs with the job's context, runs the task whose id was passed to the
 * constructor, and turns the task's outcome into the library's Result.
 */
package co.ronash.pushe.task.scheduler.job;

import android.support.annotation.NonNull;

import co.ronash.pushe.log.AppLog;
import co.ronash.pushe.log.DebugLog;
import co.ronash.pushe.task.TaskManager;

import com.evernote.android.job.Job;

class PushTaskJob extends Job {

    private String taskId;

    public PushTaskJob(String taskId) {
        this.taskId = taskId;
    }

    @Override
    @NonNull
    protected Result onRunJob(Params params) {
        AppLog.initialize(getContext());
        DebugLog.initialize(getContext());
        Result result;
        switch (TaskManager.getInstance(getContext()).runTask(taskId)){
            case SUCCESS:
                result = Result.SUCCESS;
                break;
            case FAIL:
                result = Result.FAILURE;
                break;
            case RESCHEDULE:
                result = Result.RESCHEDULE;
                break;
            // Any outcome other than the three above is reported as FAILURE.
            default:
                result = Result.FAILURE;
                break;
        }
        return result;
    }
}

package com.evernote.android.job;

import android.content.Context;

/** Hands a job the context it runs in, as the job library does before it runs the job. */
public final class JobContexts {

    /**
     * No instances; only the static helper is used.
     */
    private JobContexts() {
    }

    /**
     * Returns the same job so the call can be chained straight into onRunJob.
     */
    public static <T extends Job> T withContext(T job, Context context) {
        job.setContext(context);
        return job;
    }
}

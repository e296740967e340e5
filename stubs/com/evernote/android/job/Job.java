package com.evernote.android.job;

import android.content.Context;

/**
 * Stand-in for the job library's base class as the push-notification SDK bundles it (its context
 * accessor is named f() there, so the published android-job artifact cannot serve).
 */
public abstract class Job {

    public enum Result { SUCCESS, FAILURE, RESCHEDULE }

    public static final class Params {
    }

    private Context context;

    /** Hands the job the context it runs in, as the scheduler does before running it. */
    public final Job setContext(Context context) {
        this.context = context;
        return this;
    }

    protected final Context f() {
        return context;
    }

    protected abstract Result onRunJob(Params params);
}

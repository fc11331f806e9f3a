/*
 * Does nothing when run. Its only effects are EventBus posts when the queue accepts it and when it
 * is cancelled, and a throwable never leads to a retry.
 */
package com.valravan.droiduk.support.jobs;

import com.valravan.droiduk.support.events.ListCancelledEvent;
import com.valravan.droiduk.support.events.UpdateStartEvent;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

/**
 * Posts an update start event when added and a list cancelled event when cancelled.
 */
public class OfflineJob extends Job {
    /**
     * Queue priority value, shared with subclasses through the protected modifier.
     */
    protected static final int PRIORITY = 1;

    public OfflineJob() {
        super(new Params(PRIORITY));
    }

    @Override
    public void onAdded() {
        EventBus.getDefault().post(new UpdateStartEvent());
    }

    @Override
    public void onRun() throws Throwable {
    }

    @Override
    protected void onCancel() {
        EventBus.getDefault().post(new ListCancelledEvent());
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // A throwable ends the job without a retry.
        return false;
    }

}

/*
 * Base class for persistent API jobs at high priority (100), with the same layout as
 * ApiPersistentJob. Each constructor requires network and loads root_url from the application
 * singleton. The group and boolean forms also persist the job, and the group form serialises it
 * with others of the same id. AddToMyPlanJob extends it with the "planQueue" group. Queuing posts
 * UpdateStartEvent and cancellation posts ListCancelledEvent. Runs are capped at one, and the base
 * does not rerun after a throw.
 */
package com.valravan.droiduk.support.jobs;

import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.events.ListCancelledEvent;
import com.valravan.droiduk.support.events.UpdateStartEvent;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

public class ApiPriorityPersistentJob extends Job {

    /**
     * The higher priority value makes these jobs run ahead of ApiPersistentJob's priority-1 jobs.
     */
    public static final int PRIORITY = 100;

    /**
     * oauth token enables authentication
     */
    protected String oauthToken;
    /**
     * Url of the api
     */
    protected String root_url;
    /**
     * selected locale
     */
    protected String locale;

    /**
     * This one neither persists nor groups the job.
     */
    public ApiPriorityPersistentJob () {
        super(new Params(PRIORITY).requireNetwork());
        ValraVanApplication application = ValraVanApplication.getInstance();
        this.root_url = application.getApiRootUrl();
    }

    /**
     * The job is persisted and grouped. AddToMyPlanJob reaches this constructor with "planQueue".
     */
    public ApiPriorityPersistentJob (String groupId) {
        super(new Params(PRIORITY).requireNetwork().persist().groupBy(groupId));
        ValraVanApplication application = ValraVanApplication.getInstance();
        this.root_url = application.getApiRootUrl();
    }

    /**
     * Uses the Params exactly as given and fills in root_url.
     */
    public ApiPriorityPersistentJob (Params params) {
        super(params);
        // ini application
        ValraVanApplication application = ValraVanApplication.getInstance();
        this.root_url = application.getApiRootUrl();
    }

    public ApiPriorityPersistentJob(boolean persist) {
        super(new Params(PRIORITY).requireNetwork().persist());
        ValraVanApplication application = ValraVanApplication.getInstance();
        this.root_url = application.getApiRootUrl();
    }

    public void setOauthToken(String oauthToken) {
        this.oauthToken = oauthToken;
    }

    public String getRoot_url() {
        return this.root_url;
    }

    /**
     * Re-run maximum 1 time
     *
     * @return
     */
    @Override
    protected int getRetryLimit() {
        // Only one run attempt is allowed.
        return 1;
    }

    @Override
    public void onAdded() {
        EventBus.getDefault().post(new UpdateStartEvent());
    }

    /**
     * to implement in child classes
     *
     * @throws Throwable
     */
    @Override
    public void onRun() throws Throwable {
    }

    @Override
    protected void onCancel() {
        EventBus.getDefault().post(new ListCancelledEvent());
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // No throwable causes a rerun, so the job queue gives up on a failed run.
        return false;
    }

    /**
     * A non-static inner exception that needs an enclosing job instance to create.
     */
    public class ApiErrorException extends Exception {

        public ApiErrorException (String error) {
            super(error);
        }
    }
}

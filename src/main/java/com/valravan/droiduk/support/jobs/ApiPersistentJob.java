/*
 * Base class for persistent API jobs at low priority (1). Each constructor builds
 * network-requiring Params and loads root_url from the application singleton. The String
 * constructors also persist the job and put it in a group, and the group-plus-priority form lets a
 * subclass change the priority. BookingRate uses the group form with "bookings". Queuing posts
 * UpdateStartEvent and cancelling posts ListCancelledEvent. The retry cap is 1, and the base
 * refuses to rerun on any throwable, although subclasses may override that.
 */
package com.valravan.droiduk.support.jobs;

import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.events.ListCancelledEvent;
import com.valravan.droiduk.support.events.UpdateStartEvent;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

public class ApiPersistentJob extends Job {

    /**
     * Lower than the value of 100 in ApiPriorityPersistentJob, so those jobs are taken first when
     * both wait in the queue.
     */
    public static final int PRIORITY = 1;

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

    public void setOauthToken(String oauthToken) {
        this.oauthToken = oauthToken;
    }

    public String getRoot_url() {
        return this.root_url;
    }

    /**
     * This form neither persists nor groups the job. Only network is required.
     */
    public ApiPersistentJob() {
        super(new Params(PRIORITY).requireNetwork());
        ValraVanApplication application = ValraVanApplication.getInstance();
        this.root_url = application.getApiRootUrl();
    }

    /**
     * Persisted, so the queued job survives a process restart. Grouped, so it runs one at a time
     * with others in the same group.
     */
    public ApiPersistentJob(String groupId) {
        super(new Params(PRIORITY).requireNetwork().persist().groupBy(groupId));
        ValraVanApplication application = ValraVanApplication.getInstance();
        this.root_url = application.getApiRootUrl();
    }

    /**
     * Same as the group form, with a caller-chosen priority in place of 1.
     */
    public ApiPersistentJob(String groupId, int priority) {
        super(new Params(priority).requireNetwork().persist().groupBy(groupId));
        ValraVanApplication application = ValraVanApplication.getInstance();
        this.root_url = application.getApiRootUrl();
    }

    public ApiPersistentJob(boolean persist) {
        super(new Params(PRIORITY).requireNetwork().persist());
        ValraVanApplication application = ValraVanApplication.getInstance();
        this.root_url = application.getApiRootUrl();
    }

    /**
     * The caller's Params are used as given. Only root_url is filled in here.
     */
    public ApiPersistentJob(Params params) {
        super(params);
        // ini application
        ValraVanApplication application = ValraVanApplication.getInstance();
        this.root_url = application.getApiRootUrl();
    }

    /**
     * Re-run maximum 1 time
     *
     * @return
     */
    @Override
    protected int getRetryLimit() {
        // This caps run attempts at one. Whether a throw leads to a rerun is decided by
        // shouldReRunOnThrowable.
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
        // Posts the same no-argument ListCancelledEvent as the other API base jobs.
        EventBus.getDefault().post(new ListCancelledEvent());
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }

    /**
     * This is a non-static inner class, so an instance can only be created through an enclosing
     * job object.
     */
    public class ApiErrorException extends Exception {

        public ApiErrorException (String error) {
            super(error);
        }
    }
}

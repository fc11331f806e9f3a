/*
 * Base class for jobs that call the API. Every constructor builds job-queue Params that require
 * network, then reads the API root URL from the application singleton into root_url, which
 * subclasses pass to their request clients. The constructors differ only in the priority they use
 * (the default is 10), in whether they group the job, or in taking the Params as given. Queuing a
 * job posts UpdateStartEvent. Cancelling it posts ListCancelledEvent. A run that throws is not
 * repeated, because shouldReRunOnThrowable returns false.
 */
package com.valravan.droiduk.support.jobs;

import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.events.ListCancelledEvent;
import com.valravan.droiduk.support.events.UpdateStartEvent;
import com.valravan.droiduk.support.requests.ValraVanApiAuthenticator;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

/**
 * A parent for jobs. Handle priority and network connectivity. Priority can be passed
 * as a constructor in extended classes.
 */
public class ApiJob extends Job {
    /**
     * Default priority flag
     */
    protected static final int PRIORITY = 10;
    /**
     * oauth token enables authentication
     */
    protected String oauthToken;
    /**
     * Url of the api
     */
    protected String root_url;

    /**
     * Specific API authenticator
     */
    protected ValraVanApiAuthenticator auth;
    /**
     * Application context
     */
    protected ValraVanApplication application;
    /**
     * selected locale
     */
    protected String locale;


    /**
     * Priority 10, network required, no group and no persistence.
     */
    public ApiJob() {
        super(new Params(PRIORITY).requireNetwork());
        ValraVanApplication app = ValraVanApplication.getInstance();
        this.root_url = app.getApiRootUrl();
    }

    /**
     * Same as the default constructor, but the caller chooses the priority.
     */
    public ApiJob(int priority) {
        super(new Params(priority).requireNetwork());
        ValraVanApplication app = ValraVanApplication.getInstance();
        this.root_url = app.getApiRootUrl();
    }

    /**
     * Jobs sharing a group id run one at a time in the job queue.
     */
    public ApiJob(String groupId) {
        super(new Params(PRIORITY).requireNetwork().groupBy(groupId));
        ValraVanApplication app = ValraVanApplication.getInstance();
        this.root_url = app.getApiRootUrl();
    }

    /**
     * Takes the caller's Params unchanged, so any network, group or persistence flags come only
     * from them.
     */
    public ApiJob(Params params) {
        super(params);
        // ini application
        ValraVanApplication app = ValraVanApplication.getInstance();
        this.root_url = app.getApiRootUrl();
    }

    public String getOauthToken() {
        return oauthToken;
    }

    public void setOauthToken(String oauthToken) {
        this.oauthToken = oauthToken;
    }

    public String getRoot_url() {
        return this.root_url;
    }

    /**
     * Re-run maximum 2 times
     *
     * @return
     */
    @Override
    protected int getRetryLimit() {
        // This is the cap on run attempts. Since shouldReRunOnThrowable below returns false, a
        // throwing run is still not retried.
        return 2;
    }

    @Override
    public void onAdded() {
        // Called when the job is queued, before it runs, so listeners can show that work has
        // started.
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
        // False for every throwable, so a failed run is given up rather than retried.
        return false;
    }

}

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
public class ApiPriorityJob extends Job {
    /**
     * Default priority flag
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
     * Specific API authenticator
     */
    protected ValraVanApiAuthenticator auth;

    /**
     * selected locale
     */
    protected String locale;

    /**
     * Base for jobs that should run first. Priority 100 is the highest of the job bases, and the
     * job is never persisted.
     */
    public ApiPriorityJob() {
        super(new Params(PRIORITY).requireNetwork());
        ValraVanApplication application = ValraVanApplication.getInstance();
        this.root_url = application.getApiRootUrl();
    }

    public ApiPriorityJob(String groupId) {
        // Jobs that share a groupId run one at a time.
        super(new Params(PRIORITY).requireNetwork().groupBy(groupId));
        ValraVanApplication application = ValraVanApplication.getInstance();
        this.root_url = application.getApiRootUrl();
    }

    /**
     * Params are used as given, so this constructor alone decides about persistence.
     */
    public ApiPriorityJob(Params params) {
        super(params);
        // ini application
        ValraVanApplication application = ValraVanApplication.getInstance();
        this.root_url = application.getApiRootUrl();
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

    /**
     * Subclasses that report by list name override nothing here and still post this unnamed event
     * on cancel.
     */
    @Override
    protected void onCancel() {
        EventBus.getDefault().post(new ListCancelledEvent());
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Never retries on a throw. The job is cancelled and onCancel runs.
        return false;
    }

}

/*
 * Sends an edited dashboard target to the API, then queues a background dashboard refresh and
 * posts TargetUpdateEvent; any exception from the update posts TargetErrorEvent carrying the
 * target instead. Week-type targets use the v3 root URL and updateTarget, and other targets use
 * root_url and updateTargetDay.
 */
package com.valravan.droiduk.support.jobs;

import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.events.TargetErrorEvent;
import com.valravan.droiduk.support.events.TargetUpdateEvent;
import com.valravan.droiduk.support.models.DashboardTarget;
import com.valravan.droiduk.support.requests.ValraVanApiAuthenticator;
import com.valravan.droiduk.support.requests.ValraVanApiRequests_;

import de.greenrobot.event.EventBus;

public class TargetUpdateJob extends ApiPersistentJob {

    DashboardTarget mTarget;


    public TargetUpdateJob(DashboardTarget target) {
        mTarget = target;
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();
        ValraVanApplication context = ValraVanApplication.getInstance();

        ValraVanApiRequests_ client = new ValraVanApiRequests_(context);

        // This URL choice and the call chosen below both depend on isWeekType, so the two branches
        // must be changed together.
        if (mTarget.isWeekType()) {
            client.setRootUrl(((ValraVanApplication) context.getApplicationContext()).getv3ApiRootUrl());

        } else {
            client.setRootUrl(root_url);
        }
        // The token is read at run time, then set on the request's authenticator and passed on to
        // the queued DashboardJob.
        oauthToken = ValraVanApplication.getInstance().getAccessToken();
        ValraVanApiAuthenticator auth = (ValraVanApiAuthenticator) client.getRestTemplate().getInterceptors().get(0);
        auth.setOauthToken(oauthToken);

        try{
            if(mTarget.isWeekType()){
                client.updateTarget(mTarget);
            }else {
                client.updateTargetDay(mTarget);
            }
            // The refresh is queued only after the update call returns without an exception, and
            // in the background, so this job does not wait for it.
            DashboardJob dashboardJob = DashboardJob_.getInstance_(context);
            dashboardJob.setNoCallback(true);
            dashboardJob.setOauthToken(oauthToken);
            context.getJobManager().addJobInBackground(dashboardJob);
            EventBus.getDefault().post(new TargetUpdateEvent());

        }catch (Exception eve){
            eve.printStackTrace();
            EventBus.getDefault().post(new TargetErrorEvent(mTarget));
        }

    }
}

/*
 * Fetches one premium plan's details from the server by tag and posts a PlanDetailEvent that
 * carries the plan on HTTP 200, or null on any other status or any exception. Nothing is stored
 * locally, and this job does not call super.onRun().
 */
package com.valravan.droiduk.support.jobs;

import android.util.Log;

import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.events.PlanDetailEvent;
import com.valravan.droiduk.support.models.PremiumPlan;
import com.valravan.droiduk.support.requests.ValraVanApiAuthenticator;
import com.valravan.droiduk.support.requests.PremiumPlanRequests;
import com.valravan.droiduk.support.requests.PremiumPlanRequests_;

import de.greenrobot.event.EventBus;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class PlanDetailJob extends ApiPriorityJob {
    String tag;
    public PlanDetailJob(String tag) {
        super("planQueue");
        this.tag = tag;
    }

    @Override
    public void onRun() throws Throwable {
        ValraVanApplication mContext = ValraVanApplication.getInstance();


        PremiumPlanRequests requests = new PremiumPlanRequests_(mContext);
        requests.setRootUrl(root_url);
        ValraVanApiAuthenticator userAuth = (ValraVanApiAuthenticator) requests.getRestTemplate().getInterceptors().get(0);
        // The token is read from the application when the job runs, so it uses whichever access
        // token is current at that moment.
        userAuth.setOauthToken(ValraVanApplication.getInstance().getAccessToken());

        try {
            ResponseEntity<PremiumPlan> response = requests.getPlanDetail(tag);
            // Only the status is checked; a 200 with no body posts an event with a null plan, the
            // same payload the failure branches send.
            if (response.getStatusCode().equals(HttpStatus.OK)) {
                //update plan
                Log.d("Plan Detail", "OK");
                EventBus.getDefault().post(new PlanDetailEvent(response.getBody()));
            } else{
                //post error message
                Log.d("Plan Detail", "Error");
                EventBus.getDefault().post(new PlanDetailEvent(null));
            }
        } catch (Exception e) {
            e.printStackTrace();
            EventBus.getDefault().post(new PlanDetailEvent(null));
        }
    }
}

/*
 * Asks the server to reset a premium plan by its tag. On HTTP 200 it saves the returned plan over
 * the local row and posts a PlanRestResponseEvent carrying that plan. Any other status or any
 * exception posts the event with false and null. A CustomResponseHandler tied to the calling
 * activity is set as the client's RestTemplate error handler before the request, so error replies
 * pass through it.
 */
package com.valravan.droiduk.support.jobs;

import android.content.Context;
import android.util.Log;

import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.plan.support.PremiumPlanDatabase_;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.events.PlanRestResponseEvent;
import com.valravan.droiduk.support.exceptions.CustomResponseHandler;
import com.valravan.droiduk.support.models.PremiumPlan;
import com.valravan.droiduk.support.requests.ValraVanApiAuthenticator;
import com.valravan.droiduk.support.requests.PremiumPlanRequests;
import com.valravan.droiduk.support.requests.PremiumPlanRequests_;

import de.greenrobot.event.EventBus;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class RestartPlanJob extends ApiPriorityJob {

    PremiumPlan plan;
    CustomResponseHandler errorHandler;
    /**
     * Needed only for the error handler and cast to CoreActivity in onRun, so callers must pass a
     * CoreActivity or the cast throws before any request, outside the try, and no event is posted.
     */
    private Context activityContext;

    public RestartPlanJob(PremiumPlan plan, Context activityContext) {
        super("planQueue");
        this.plan = plan;
        this.activityContext = activityContext;
    }

    @Override
    public void onRun() throws Throwable {
        ValraVanApplication mContext = ValraVanApplication.getInstance();
        PremiumPlanDatabase_ db = PremiumPlanDatabase_.getInstance_(mContext);
        PremiumPlanRequests requests = new PremiumPlanRequests_(mContext);
        requests.setRootUrl(root_url);
        ValraVanApiAuthenticator userAuth = (ValraVanApiAuthenticator) requests.getRestTemplate().getInterceptors().get(0);
        userAuth.setOauthToken(mContext.getAccessToken());

        // A new handler is built on each run and kept in the field, replacing any handler from an
        // earlier run.
        errorHandler = new CustomResponseHandler();
        errorHandler.setActivityContext((CoreActivity) activityContext);
        requests.setRestErrorHandler(errorHandler);

        try {
            ResponseEntity<PremiumPlan> response = requests.resetPlan(plan.getTag());
            if (response.getStatusCode().equals(HttpStatus.OK)) {
                //store the plan returned by the server under the local id
                PremiumPlan serverObj = response.getBody();
                plan.removePlannedItem();
                // Copying the local id onto the server's copy makes db.update target the existing
                // row rather than a row with whatever id the server object carried.
                serverObj.setId(plan.getId());
                db.update(serverObj);
                // Success carries the server's plan body, which now also holds the local id.
                EventBus.getDefault().post(new PlanRestResponseEvent(true, response.getBody()));
                Log.d("Plan Detail", "OK");

            } else {
                EventBus.getDefault().post(new PlanRestResponseEvent(false, null));
                Log.d("Plan Detail", "Error");
            }
        } catch (Exception e) {
            e.printStackTrace();
            EventBus.getDefault().post(new PlanRestResponseEvent(false, null));
        }
    }
}

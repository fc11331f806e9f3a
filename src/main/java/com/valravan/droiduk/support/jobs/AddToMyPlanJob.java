/*
 * Asks the API to add the given premium plan to the user's own plan, saves the plan the server
 * returns into the local plan database and reports the outcome as a sticky
 * PremiumPlanUpdateCreateEvent. The job runs in the "planQueue" group, which it shares with
 * BrowsePlanJob, and the base constructor it uses marks it persistent. Because the event is
 * sticky, a subscriber that registers after the job ends still receives the latest result.
 */
package com.valravan.droiduk.support.jobs;

import android.util.Log;

import com.valravan.droiduk.plan.support.PremiumPlanDatabase_;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.models.PremiumPlan;
import com.valravan.droiduk.support.requests.ValraVanApiAuthenticator;
import com.valravan.droiduk.support.requests.PremiumPlanRequests;
import com.valravan.droiduk.support.requests.PremiumPlanRequests_;

import de.greenrobot.event.EventBus;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class AddToMyPlanJob extends ApiPriorityPersistentJob {
    PremiumPlan premiumPlan;
    String tag;

    public AddToMyPlanJob(PremiumPlan premiumPlan) {
        super("planQueue");
        this.premiumPlan = premiumPlan;
    }

    @Override
    public void onRun() throws Throwable {

        ValraVanApplication mContext = ValraVanApplication.getInstance();

        PremiumPlanDatabase_ db = PremiumPlanDatabase_.getInstance_(mContext);

        PremiumPlanRequests requests = new PremiumPlanRequests_(mContext);
        requests.setRootUrl(root_url);

        // The first interceptor of the client's template must be the API authenticator, or the
        // cast throws. The token is set before the request. This step sits outside the try, so a
        // failure here posts no event from this method.
        ValraVanApiAuthenticator userAuth = (ValraVanApiAuthenticator) requests.getRestTemplate().getInterceptors().get(0);
        userAuth.setOauthToken(mContext.getAccessToken());

        try {
            ResponseEntity<PremiumPlan> response = requests.addInMyPlan(premiumPlan);

            if (response.getStatusCode().equals(HttpStatus.OK)) {
                // This local shadows the field, so the server's copy, not the one that was sent,
                // is what gets stored.
                PremiumPlan premiumPlan = response.getBody();
                premiumPlan.setCurrentActiveStage(-1);
                db.create(premiumPlan);
                EventBus.getDefault().postSticky( new PremiumPlanUpdateCreateEvent( true ) );
                Log.d("My Plan", "OK");
            }
            else {
                EventBus.getDefault().postSticky( new PremiumPlanUpdateCreateEvent( false ) );
                Log.d("My Plan", "Error");
            }
        } catch (Exception e) {
            e.printStackTrace();
            EventBus.getDefault().postSticky( new PremiumPlanUpdateCreateEvent( false ) );
        }
    }

    @Override
    protected void onCancel() {
        // A cancelled job posts a failure so that subscribers waiting on the add are told it did
        // not happen.
        EventBus.getDefault().postSticky( new PremiumPlanUpdateCreateEvent( false ) );
    }

}

/*
 * Pushes the locally stored version of a premium plan to the server by tag. It records the
 * response headers against the request just made in CacheRecorder, then resyncs plan status into
 * preferences. Nothing is posted on the EventBus. Exceptions, including one from super.onRun(),
 * are caught and printed instead of propagating out of onRun.
 */
package com.valravan.droiduk.support.jobs;

import com.valravan.droiduk.plan.support.PremiumPlanDatabase_;
import com.valravan.droiduk.support.CacheRecorder;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.models.PremiumPlan;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.support.requests.ValraVanApiAuthenticator;
import com.valravan.droiduk.support.requests.PremiumPlanRequests;
import com.valravan.droiduk.support.requests.PremiumPlanRequests_;

import org.springframework.http.ResponseEntity;

public class PlanUpdate extends ApiPriorityPersistentJob {

    private String premiumPlanTag;
    /**
     * Private, set on the first run and not cleared here, so only the first onRun on an instance
     * sends anything.
     */
    private boolean runningInProgress = false;

    public PlanUpdate(String premiumPlanTag) {
        super("planQueue");
        this.premiumPlanTag = premiumPlanTag;
    }

    @Override
    public void onRun() throws Throwable {
        try {
            if (!runningInProgress) {
                runningInProgress = true;
                ValraVanApplication mContext = ValraVanApplication.getInstance();
                ValraVanPreferences_ preferences = new ValraVanPreferences_(mContext);
                PremiumPlanRequests requests = new PremiumPlanRequests_(mContext);
                PremiumPlanDatabase_ db = PremiumPlanDatabase_.getInstance_(mContext);
                requests.setRootUrl(root_url);
                ValraVanApiAuthenticator auth = (ValraVanApiAuthenticator) requests.getRestTemplate().getInterceptors().get(0);
                // Authenticates with the oauthToken field from the base job.
                auth.setOauthToken(oauthToken);
                PremiumPlan premiumPlan = db.get(premiumPlanTag);
                // A plan missing from the local database means no request is made, but
                // super.onRun() still runs.
                if (premiumPlan != null) {
                    ResponseEntity<PremiumPlan> request = requests.updatePlan(premiumPlan, premiumPlanTag);
                    // The response status is not checked: the headers are recorded and the status
                    // resynced for any reply that returns without throwing.
                    CacheRecorder.record(auth.getCurrentRequest(), request.getHeaders());
                    db.syncPremiumPlanStatus(preferences);
                }
                super.onRun();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

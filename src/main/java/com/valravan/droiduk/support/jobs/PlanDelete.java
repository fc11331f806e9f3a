/*
 * Deletes a premium plan on the server and, on success, updates the local copy, resyncs plan
 * status into preferences and queues a dashboard refresh. The plan is read from the local
 * PremiumPlanDatabase_ by tag before the request, because deletePlan takes the stored object. The
 * outcome is posted as a PlanDeleteEvent. It is true once the local update and resync are done. It
 * is false when the plan is missing locally, when the server answers with another status, or when
 * a step in the try throws.
 */
package com.valravan.droiduk.support.jobs;

import com.valravan.droiduk.plan.support.PremiumPlanDatabase_;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.events.PlanDeleteEvent;
import com.valravan.droiduk.support.models.PremiumPlan;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.support.requests.ValraVanApiAuthenticator;
import com.valravan.droiduk.support.requests.PremiumPlanRequests;
import com.valravan.droiduk.support.requests.PremiumPlanRequests_;

import de.greenrobot.event.EventBus;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class PlanDelete extends ApiPriorityPersistentJob {

    private String premiumPlanTag;
    /**
     * Private, set on the first run and never cleared in this class, so onRun does its work at
     * most once per instance.
     */
    private boolean runningInProgress = false;

    public PlanDelete(String premiumPlanTag) {
        super("planQueue");
        this.premiumPlanTag = premiumPlanTag;
    }

    @Override
    public void onRun() throws Throwable {
        if (!runningInProgress) {
            runningInProgress = true;
            ValraVanApplication mContext = ValraVanApplication.getInstance();
            ValraVanPreferences_ preferences = new ValraVanPreferences_(mContext);
            PremiumPlanRequests requests = new PremiumPlanRequests_(mContext);
            PremiumPlanDatabase_ db = PremiumPlanDatabase_.getInstance_(mContext);
            requests.setRootUrl(root_url);
            ValraVanApiAuthenticator auth = (ValraVanApiAuthenticator) requests.getRestTemplate().getInterceptors().get(0);
            // Authenticates with the oauthToken field from the base job, not with the
            // application's current access token.
            auth.setOauthToken(oauthToken);
            PremiumPlan premiumPlan = db.get(premiumPlanTag);
            try {
                if (premiumPlan != null) {
                    ResponseEntity response = requests.deletePlan(premiumPlan, premiumPlanTag);
                    // Both 200 and 204 count as a successful delete, since a delete reply may
                    // carry no body.
                    if (response.getStatusCode().equals(HttpStatus.OK) || response.getStatusCode().equals(HttpStatus.NO_CONTENT)) {
                        // The local row is kept but marked inactive and stripped of its planned
                        // item, rather than removed from the database.
                        premiumPlan.setActive(false);
                        premiumPlan.removePlannedItem();
                        db.update(premiumPlan);
                        db.syncPremiumPlanStatus(preferences);
                        EventBus.getDefault().post(new PlanDeleteEvent(true));

                        // The dashboard refresh runs as a separate job using the application's
                        // current access token, added in the background rather than run here.
                        DashboardJob dashboardJob = DashboardJob_.getInstance_(mContext);
                        String token = mContext.getAccessToken();
                        dashboardJob.setOauthToken(token);
                        mContext.getJobManager().addJobInBackground(dashboardJob);
                    } else {
                        EventBus.getDefault().post(new PlanDeleteEvent(false));
                    }
                } else {
                    // No local plan with this tag is reported as failure without contacting the
                    // server.
                    EventBus.getDefault().post(new PlanDeleteEvent(false));
                }
            } catch (Exception e) {
                EventBus.getDefault().post(new PlanDeleteEvent(false));
                e.printStackTrace();
            }
            super.onRun();
        }
    }
}

/*
 * Asks the server to add equipment, given by a template reference and a training style, to one
 * stage of a premium plan, and reports the result as a PremiumPlanEquipmentEvent on the EventBus.
 * The constructor stores the inputs. onRun builds the request client and puts the application's
 * current access token on its first interceptor. Inside the try it posts either a success event
 * with the returned plan or a failure event with null.
 */
package com.valravan.droiduk.support.jobs;

import android.util.Log;

import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.events.PremiumPlanEquipmentEvent;
import com.valravan.droiduk.support.models.PremiumPlan;
import com.valravan.droiduk.support.models.PremiumPlanStage;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.support.requests.ValraVanApiAuthenticator;
import com.valravan.droiduk.support.requests.PremiumPlanRequests_;

import de.greenrobot.event.EventBus;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class PlanAddEquipmentJob extends ApiPriorityJob {
    String refTemplateId;
    PremiumPlanStage mPremiumPlanStage;
    String mTrainingStyle;

    public PlanAddEquipmentJob(String groupId, String refTemplateId, PremiumPlanStage premiumPlanStage, String trainingStyle) {
        super(groupId);
        this.refTemplateId = refTemplateId;
        this.mPremiumPlanStage = premiumPlanStage;
        mTrainingStyle = trainingStyle;
    }

    @Override
    public void onRun() throws Throwable {
        ValraVanApplication mContext = ValraVanApplication.getInstance();
        ValraVanPreferences_ preferences = new ValraVanPreferences_(mContext);

        PremiumPlanRequests_ userClient = new PremiumPlanRequests_(mContext);
        userClient.setRootUrl(root_url);
        // Assumes the first interceptor on the RestTemplate is the authenticator; this cast
        // happens before the try, so if it throws, no failure event is posted.
        ValraVanApiAuthenticator userAuth = (ValraVanApiAuthenticator) userClient.getRestTemplate().getInterceptors().get(0);
        userAuth.setOauthToken(mContext.getAccessToken());

        try {
            // The plan and stage tags both come from the stage object, so the stage passed to the
            // constructor must be non-null or the call throws and a failure event is posted.
            ResponseEntity<PremiumPlan> response = userClient.addEquipmentToPremiumPlan(mPremiumPlanStage.getPremiumPlanTag(), mPremiumPlanStage.getTag(), refTemplateId, mTrainingStyle);
            Log.d("planaddequipment", "" + response.getStatusCode());
            // Both a 200 status and a non-null body are required, so a 200 with an empty body is
            // reported the same way as any other status.
            if (response.getStatusCode().equals(HttpStatus.OK) && response.getBody() != null) {
                //post stage event as true and update plan
                EventBus.getDefault().post(new PremiumPlanEquipmentEvent(true, response.getBody()));
            } else {
                //post error message
                EventBus.getDefault().post(new PremiumPlanEquipmentEvent(false, null));
            }
        } catch (Exception e) {
            e.printStackTrace();
            EventBus.getDefault().post(new PremiumPlanEquipmentEvent(false, null));
        }
        super.onRun();
    }
}

/*
 * Fetches the browsable premium plan list and posts a BrowsePlanEvent carrying either the list or
 * null. The job runs unpersisted in the "planQueue" group, so it is queued one at a time alongside
 * AddToMyPlanJob. Before the request, a CustomResponseHandler bound to the caller's activity is
 * installed as the client's error handler, so HTTP errors go through that handler. The event is
 * posted without sticking, so only subscribers registered at that moment receive it.
 */
package com.valravan.droiduk.support.jobs;

import android.content.Context;
import android.util.Log;

import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.events.BrowsePlanEvent;
import com.valravan.droiduk.support.exceptions.CustomResponseHandler;
import com.valravan.droiduk.support.models.BrowsePlanList;
import com.valravan.droiduk.support.requests.ValraVanApiAuthenticator;
import com.valravan.droiduk.support.requests.PremiumPlanRequests;
import com.valravan.droiduk.support.requests.PremiumPlanRequests_;

import de.greenrobot.event.EventBus;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class BrowsePlanJob extends ApiPriorityJob {
    String tag;
    CustomResponseHandler errorHandler;
    private Context activityContext;

    /**
     * activityContext must be a CoreActivity, since onRun casts it to that type.
     */
    public BrowsePlanJob(String tag, Context activityContext) {
        super("planQueue");
        this.tag = tag;
        this.activityContext = activityContext;
    }

    @Override
    public void onRun() throws Throwable {

        ValraVanApplication mContext = ValraVanApplication.getInstance();

        PremiumPlanRequests requests = new PremiumPlanRequests_(mContext);
        requests.setRootUrl(root_url);

        ValraVanApiAuthenticator userAuth = (ValraVanApiAuthenticator) requests.getRestTemplate().getInterceptors().get(0);
        userAuth.setOauthToken(mContext.getAccessToken());

        errorHandler = new CustomResponseHandler();
        // The cast and the handler setup happen before the try, so a wrong context type throws
        // without posting any event.
        errorHandler.setActivityContext((CoreActivity) activityContext);
        requests.setRestErrorHandler(errorHandler);

        try {
            ResponseEntity<BrowsePlanList> response = requests.getPlan();

            if (response.getStatusCode().equals(HttpStatus.OK)) {
                // The body is passed on without a null check, so an OK response with no body also
                // produces an event carrying null.
                EventBus.getDefault().post( new BrowsePlanEvent( response.getBody() ));
                Log.d("Plan Detail", "OK");
            }
            else {
                EventBus.getDefault().post( new BrowsePlanEvent( null ));
                Log.d("Plan Detail", "Error");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from the request, including one raised through the installed error
            // handler, produces the same null event as a non-OK status.
            EventBus.getDefault().post( new BrowsePlanEvent( null ));
        }
    }
}

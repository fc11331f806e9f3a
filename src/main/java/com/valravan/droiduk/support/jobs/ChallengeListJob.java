/*
 * Fetches the challenge list from the API with the current access token and reports the outcome on
 * the default EventBus under the name "challenges". A 200 response with a body posts a
 * ListUpdatedEvent carrying that list. A 404 posts a ListUpdatedEvent with an empty
 * List_Challenges. Any other status, a missing body, or any other exception from the request posts
 * a ListCancelledEvent.
 */
package com.valravan.droiduk.support.jobs;

import android.util.Log;

import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.events.ListCancelledEvent;
import com.valravan.droiduk.support.events.ListUpdatedEvent;
import com.valravan.droiduk.support.models.List_Challenges;
import com.valravan.droiduk.support.requests.ChallengeRequests;
import com.valravan.droiduk.support.requests.ChallengeRequests_;
import com.valravan.droiduk.support.requests.ValraVanApiAuthenticator;

import de.greenrobot.event.EventBus;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.HttpClientErrorException;

public class ChallengeListJob extends ApiPriorityJob {

    public ChallengeListJob() {
        super("challengeQueue");
    }

    @Override
    public void onRun() throws Throwable {
        ValraVanApplication mContext = ValraVanApplication.getInstance();
        ChallengeRequests challengeRequests = new ChallengeRequests_(mContext);
        challengeRequests.setRootUrl(root_url);
        // The code assumes the first interceptor on the generated client's RestTemplate is the
        // ValraVanApiAuthenticator; if another interceptor comes first, this cast throws
        // ClassCastException before any request is made.
        ValraVanApiAuthenticator userAuth = ((ValraVanApiAuthenticator) challengeRequests.getRestTemplate().getInterceptors().get(0));
        userAuth.setOauthToken(ValraVanApplication.getInstance().getAccessToken());

        try {
            ResponseEntity<List_Challenges> list = challengeRequests.getChallenges();
            // A 200 with a null body is not passed on as a list; it falls through to the cancel
            // branch.
            if (list.getStatusCode().equals(HttpStatus.OK) && list.getBody() != null) {
                Log.d("Challenges", "OK");
                EventBus.getDefault().post(new ListUpdatedEvent("challenges", list.getBody()));
            } else {
                Log.d("Challenges", "Error");
                EventBus.getDefault().post(new ListCancelledEvent("challenges"));
            }
        } catch (HttpClientErrorException e) {
            // A 404 is reported as an empty list rather than a failure, so subscribers to
            // "challenges" see zero items instead of a cancel.
            boolean notFound = e.getStatusCode().equals(HttpStatus.NOT_FOUND);
            if (notFound) {
                EventBus.getDefault().post(new ListUpdatedEvent("challenges", new List_Challenges()));
            } else {
                EventBus.getDefault().post(new ListCancelledEvent("challenges"));
            }
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            EventBus.getDefault().post(new ListCancelledEvent("challenges"));
        }
    }
}

/*
 * Fetches one challenge's details by its tag and reports the outcome on the event bus under the
 * list name "challenges". Success needs both an OK status and a non-null body, and posts
 * ListUpdatedEvent with that body. Any other status, or any exception from the request, posts
 * ListCancelledEvent. The job runs in the "challengeQueue" group, so it is serialised with
 * ChallengeLeaderBoardListJob.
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

/**
 * Job used to retrieve the details of a challenge
 */
public class ChallengeDetailJob extends ApiPriorityJob {

    String challengeTag;

    public ChallengeDetailJob(String challengeTag) {
        super("challengeQueue");
        this.challengeTag = challengeTag;
    }

    @Override
    public void onRun() throws Throwable {
        ValraVanApplication mContext = ValraVanApplication.getInstance();

        ChallengeRequests challengeRequests = new ChallengeRequests_(mContext);
        challengeRequests.setRootUrl(root_url);

        // The token is read from the application at run time rather than from the oauthToken
        // field.
        ValraVanApiAuthenticator userAuth = (ValraVanApiAuthenticator) challengeRequests.getRestTemplate().getInterceptors().get(0);
        userAuth.setOauthToken(ValraVanApplication.getInstance().getAccessToken());

        // retrieve the challenge
        try {
            ResponseEntity<List_Challenges> list = challengeRequests.getChallengesDetail(challengeTag);

            // An OK status with an empty body is treated the same as an error.
            if (list.getStatusCode().equals(HttpStatus.OK) && list.getBody() != null) {
                Log.d("Challenges", "OK");
                EventBus.getDefault().post(new ListUpdatedEvent("challenges", list.getBody()));
            } else {
                Log.d("Challenges", "Error");
                // Both events use the name "challenges", so subscribers can tell this job's
                // results apart from other lists.
                EventBus.getDefault().post(new ListCancelledEvent("challenges"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception leads to the same cancelled event as an error status, so subscribers
            // see a single failure signal.
            EventBus.getDefault().post(new ListCancelledEvent("challenges"));
        }
    }

}

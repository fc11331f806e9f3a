/*
 * Fetches one page of a challenge's leaderboard and posts the result under the list name held in
 * TAG. Success needs an OK status and a non-null body, and posts ListUpdatedEvent with the
 * LeaderBoardResponse. An error status or an exception posts ListCancelledEvent with the same
 * name. The job shares the "challengeQueue" group with ChallengeDetailJob, so the two never run at
 * the same time.
 */
package com.valravan.droiduk.support.jobs;

import android.util.Log;

import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.events.ListCancelledEvent;
import com.valravan.droiduk.support.events.ListUpdatedEvent;
import com.valravan.droiduk.support.models.LeaderBoardResponse;
import com.valravan.droiduk.support.requests.ChallengeRequests;
import com.valravan.droiduk.support.requests.ChallengeRequests_;
import com.valravan.droiduk.support.requests.ValraVanApiAuthenticator;

import de.greenrobot.event.EventBus;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

/**
 * Job used to retrieve a page of a challenge's leaderboard
 */
public class ChallengeLeaderBoardListJob extends ApiPriorityJob {

    /**
     * Log tag and list name for the leaderboard events
     */
    public static final String TAG = "leaderboard";

    /**
     * Identifies the challenge whose leaderboard is requested.
     */
    String challengeTag;
    /**
     * These values are passed to the request unchanged. No range check is made here.
     */
    long pageNumber;
    int pageSize;

    public ChallengeLeaderBoardListJob(String challengeTag, long pageNumber, int pageSize) {
        super("challengeQueue");
        this.challengeTag = challengeTag;
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
    }

    @Override
    public void onRun() throws Throwable {
        ValraVanApplication mContext = ValraVanApplication.getInstance();

        ChallengeRequests challengeRequests = new ChallengeRequests_(mContext);
        challengeRequests.setRootUrl(root_url);

        ValraVanApiAuthenticator userAuth = (ValraVanApiAuthenticator) challengeRequests.getRestTemplate().getInterceptors().get(0);
        userAuth.setOauthToken(ValraVanApplication.getInstance().getAccessToken());

        // retrieve the leaderboard
        try {
            // The challenge tag, page number and page size go straight to the request, so paging
            // follows whatever values the caller gave.
            ResponseEntity<LeaderBoardResponse> list = challengeRequests.getLeaderBoardList(challengeTag, pageNumber, pageSize);

            // An empty body on an OK status counts as a failure, not as an empty page.
            if (list.getStatusCode().equals(HttpStatus.OK) && list.getBody() != null) {
                Log.d(TAG, "OK");
                EventBus.getDefault().post(new ListUpdatedEvent(TAG, list.getBody()));
            } else {
                Log.d(TAG, "Error");
                // Uses TAG as the list name, which matches the name on the success event.
                EventBus.getDefault().post(new ListCancelledEvent(TAG));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception posts the same cancelled event as an error status.
            EventBus.getDefault().post(new ListCancelledEvent(TAG));
        }
    }

}

/*
 * Asks the challenge API to remove an entry from one challenge's leaderboard, then posts a
 * DeleteChallengeLeaderboardEntryEvent with the outcome. The runningInProgress flag keeps the same
 * instance from sending the request twice.
 */
package com.valravan.droiduk.support.jobs;

import android.util.Log;

import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.events.DeleteChallengeLeaderboardEntryEvent;
import com.valravan.droiduk.support.requests.ChallengeRequests;
import com.valravan.droiduk.support.requests.ChallengeRequests_;
import com.valravan.droiduk.support.requests.ValraVanApiAuthenticator;

import de.greenrobot.event.EventBus;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class DeleteChallengeLeaderboardEntryJob extends ApiPriorityJob {
	
	/**
	 * Set once and never cleared, so each instance makes at most one request.
	 */
	private boolean runningInProgress = false;
	private String mChallengeTag;
	
	public DeleteChallengeLeaderboardEntryJob(String challengeTag) {
		super("leaderboard_delete_challenge");
		mChallengeTag = challengeTag;
	}
	
	@Override
	public void onRun() throws Throwable {
		
		if (!runningInProgress) {
			
			runningInProgress = true;
									
			ValraVanApplication mContext = ValraVanApplication.getInstance();

			ChallengeRequests challengeRequests = new ChallengeRequests_(mContext);
			
			// The token is read straight from the application on each run rather than through the
			// job's own token field.
			challengeRequests.setRootUrl(this.root_url);
	
			// set the authenticator since we will need to update it for the OAuthToken
			
			ValraVanApiAuthenticator userAuth = (ValraVanApiAuthenticator) challengeRequests.getRestTemplate().getInterceptors().get(0);
			
			// update the auth token
			
			userAuth.setOauthToken(ValraVanApplication.getInstance().getAccessToken());		
	
			try{					
				// Only a 204 reply posts the event with code 5. Any other status or exception
				// posts code 6, so listeners get one event per request.
				ResponseEntity<String> list = challengeRequests.deleteChallengeFromLeaderBoard(mChallengeTag);
		
				if (list.getStatusCode().equals(HttpStatus.NO_CONTENT)) {
					Log.d("", "Deleted");
					EventBus.getDefault().post(new DeleteChallengeLeaderboardEntryEvent(5));
				} else {
					Log.d("", "Error");
					EventBus.getDefault().post(new DeleteChallengeLeaderboardEntryEvent(6));
				}			
			} catch (Exception e) {			
				e.printStackTrace();				
				EventBus.getDefault().post(new DeleteChallengeLeaderboardEntryEvent(6));
			}
			
		}
				
	}
}

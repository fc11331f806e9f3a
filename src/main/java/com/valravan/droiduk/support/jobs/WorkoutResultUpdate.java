/*
 * Sends the current stored state of one workout result to the server as an update. It picks the
 * API root from the result's tracking type, then re-reads the row by id so the update carries what
 * the database holds now, not the snapshot taken when the job was built. The request is sent only
 * when the row already has a server tag.
 */
package com.valravan.droiduk.support.jobs;

import android.content.Context;
import android.text.TextUtils;

import com.valravan.droiduk.support.CacheRecorder;
import com.valravan.droiduk.support.EnvironmentConfiguration;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.models.WorkoutResult;
import com.valravan.droiduk.support.requests.ValraVanApiAuthenticator;
import com.valravan.droiduk.support.requests.WorkoutResultRequests_;
import com.valravan.droiduk.workout.support.WorkoutResultDatabase_;

import org.springframework.http.ResponseEntity;

public class WorkoutResultUpdate extends ApiPersistentJob {
    private WorkoutResult target;
    /**
     * Set on the first run and never cleared, so this instance sends at most one update.
     */
    private boolean runningInProgress = false;

    public WorkoutResultUpdate(WorkoutResult target) {
        super("challengeQueue", 100);
        this.target = target;
    }

    @Override
    public void onRun() throws Throwable {
        if (!runningInProgress) {
            runningInProgress = true;
            Context context = ValraVanApplication.getInstance();
            WorkoutResultRequests_ client = new WorkoutResultRequests_(context);
            // Premium plan and challenge results use the main API root; every other tracking type,
            // including 0, uses the v3 root.
            if (target.getTrackingResult() == EnvironmentConfiguration.PREMIUM_PLAN_TRACKING_TYPE || target.getTrackingResult() == EnvironmentConfiguration.CHALLENGE_TRACKING_TYPE) {
                client.setRootUrl(((ValraVanApplication) context.getApplicationContext()).getApiRootUrl());
            } else {
                client.setRootUrl(((ValraVanApplication) context.getApplicationContext()).getv3ApiRootUrl());
            }
            ValraVanApiAuthenticator auth = (ValraVanApiAuthenticator) client.getRestTemplate().getInterceptors().get(0);
            auth.setOauthToken(((ValraVanApplication) context).getAccessToken());
            WorkoutResultDatabase_ db = WorkoutResultDatabase_.getInstance_(context);
            // Only the id of target is used from here on; the row read here supplies the tag and
            // the body of the request.
            WorkoutResult workoutResult = db.get(target.getId());
            // A result without a tag has not been created on the server yet, so nothing is sent
            // and super.onRun is skipped.
            if (!TextUtils.isEmpty(workoutResult.getTag())) {
                ResponseEntity<WorkoutResult> request = client.update(workoutResult, workoutResult.getTag());

                CacheRecorder.record(auth.getCurrentRequest(), request.getHeaders());
                super.onRun();
            }
        }
    }


}

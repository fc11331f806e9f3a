/*
 * Deletes a workout result on the v3 API and reports the outcome on the EventBus as a
 * WorkoutResultDeleteEvent carrying the same result object. A 204 or 202 response counts as
 * success, and any other status counts as failure. When the result has no tag, no request is sent
 * and no event is posted, but super.onRun() still runs.
 */
package com.valravan.droiduk.support.jobs;

import android.text.TextUtils;

import com.valravan.droiduk.googlefit.logger.Log;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.events.WorkoutResultDeleteEvent;
import com.valravan.droiduk.support.models.WorkoutResult;
import com.valravan.droiduk.support.requests.ValraVanApiAuthenticator;
import com.valravan.droiduk.support.requests.WorkoutResultRequests_;

import de.greenrobot.event.EventBus;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class WorkoutResultDelete extends ApiPriorityPersistentJob {

    private WorkoutResult obj;

    public WorkoutResultDelete(WorkoutResult obj) {
        super("workouts");
        // The result must not be null, because onRun reads its tag without checking.
        this.obj = obj;
    }

    @Override
    public void onRun() throws Throwable {
        Log.d("delete", "Workout Delete");
        ValraVanApplication context = ValraVanApplication.getInstance();

        WorkoutResultRequests_ client = new WorkoutResultRequests_(context);

        client.setRootUrl(context.getv3ApiRootUrl());

        ValraVanApiAuthenticator auth = (ValraVanApiAuthenticator) client.getRestTemplate().getInterceptors().get(0);
        auth.setOauthToken(context.getAccessToken());

        // TextUtils.isEmpty treats a null tag and an empty tag alike, so neither sends a request.
        if (!TextUtils.isEmpty(obj.getTag())) {
            ResponseEntity response = client.delete(obj.getTag());
            if(response.getStatusCode() == HttpStatus.NO_CONTENT){
                EventBus.getDefault().post(new WorkoutResultDeleteEvent(WorkoutResultDeleteEvent.WR_DELETE_SUCCESS, obj)); // deleted on the server
            } else if (response.getStatusCode() == HttpStatus.ACCEPTED) {
                EventBus.getDefault().post(new WorkoutResultDeleteEvent(WorkoutResultDeleteEvent.WR_DELETE_SUCCESS, obj));
            } else {
                Log.d("delete","Not able to Delete");
                EventBus.getDefault().post(new WorkoutResultDeleteEvent(WorkoutResultDeleteEvent.WR_DELETE_FAILED, obj)); // server delete failed
            }
        }
        // Runs after any outcome, including when no request was sent.
        super.onRun();
    }
}

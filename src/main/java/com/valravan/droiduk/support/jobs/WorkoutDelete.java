/*
 * Deletes a workout on the server by its tag, logs the outcome, then calls the superclass onRun.
 * setTag must be called before the job runs; a null or empty tag sends no request, but
 * super.onRun() still runs.
 */
package com.valravan.droiduk.support.jobs;

import com.valravan.droiduk.googlefit.logger.Log;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.requests.ValraVanApiAuthenticator;
import com.valravan.droiduk.support.requests.WorkoutRequests_;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class WorkoutDelete extends ApiPriorityPersistentJob {

    private String tag;

    public WorkoutDelete() {
        super("workouts");
    }

    @Override
    public void onRun() throws Throwable {
        Log.d("delete","Workout Delete");
        ValraVanApplication context = ValraVanApplication.getInstance();

        WorkoutRequests_ client = new WorkoutRequests_(context);

        client.setRootUrl(root_url);

        ValraVanApiAuthenticator auth = (ValraVanApiAuthenticator) client.getRestTemplate().getInterceptors().get(0);
        // The token is read from the application when the job runs, not when it is created.
        auth.setOauthToken(context.getAccessToken());

        if (tag != null && !tag.isEmpty()) {
            ResponseEntity response = client.delete(tag);
            // 204 is logged as deleted, 202 logs nothing, and any other status is logged as a
            // failure; no status makes this method throw.
            if(response.getStatusCode() == HttpStatus.NO_CONTENT){
                Log.d("delete","Deleted");
            } else if (response.getStatusCode() != HttpStatus.ACCEPTED){
                Log.d("delete","Not able to Delete");
            }
        }
        // Reached whether or not a delete was sent.
        super.onRun();
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}

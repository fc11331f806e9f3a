/*
 * Pushes one workout to the API. A workout without a tag is reloaded from the local database by
 * id; if the stored row is untagged too, it is created on the server, the returned tag is saved on
 * both the job's workout and the database row, and the run ends without calling super.onRun.
 * Otherwise the server copy is updated under the workout's tag and super.onRun follows.
 */
package com.valravan.droiduk.support.jobs;

import android.content.Context;

import com.valravan.droiduk.support.CacheRecorder;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.requests.ValraVanApiAuthenticator;
import com.valravan.droiduk.support.requests.WorkoutRequests_;
import com.valravan.droiduk.workout.support.WorkoutDatabase_;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class WorkoutUpdate extends ApiPriorityPersistentJob {

    /**
     * The workout to push; a non-empty tag decides between update and create.
     */
    private Workout workout;
    /**
     * Re-entry guard: once set, later onRun calls on the same instance return immediately.
     */
    private boolean runningInProgress = false;

    public WorkoutUpdate(Workout workout) {
        super("workouts");
        this.workout = workout;
    }

    public void setWorkout(Workout workout) {
        this.workout = workout;
    }

    @Override
    public void onRun() throws Throwable {
        if(!runningInProgress) {
            runningInProgress = true;
        } else {
            return;
        }
        final Context context = ValraVanApplication.getInstance();
        WorkoutRequests_ client = new WorkoutRequests_(context);
        client.setRootUrl(root_url);

        // Sets up an authenticator
        ValraVanApiAuthenticator auth = (ValraVanApiAuthenticator) client.getRestTemplate().getInterceptors().get(0);
        // Uses the oauthToken inherited from the job base class.
        auth.setOauthToken(oauthToken);

        if(this.workout.getTag() == null || this.workout.getTag().isEmpty()) {
            final WorkoutDatabase_ db = WorkoutDatabase_.getInstance_(context);
            // Reloads the stored row so that a tag saved after this job was built is seen.
            Workout workout = db.get(this.workout.getId());

            if(workout.getTag() == null || workout.getTag().isEmpty()) {
                ResponseEntity<Workout> request = client.create(workout);

                CacheRecorder.record(auth.getCurrentRequest(), request.getHeaders());
                // The tag is stored only for a 202 or 200 response with a body; any other status
                // leaves the local row untagged.
                if((request.getStatusCode().equals(HttpStatus.ACCEPTED) || request.getStatusCode().equals(HttpStatus.OK)) && request.getBody() != null) {
                    Workout obj = request.getBody();
                    this.workout.setTag(obj.getTag());
                    workout.setTag(obj.getTag());
                    db.update(workout);
                }
                // Returns after a create without calling super.onRun.
                return;
            }
        }

        // Reached when the job's workout has a tag or the stored row already had one; updates the
        // server copy addressed by the job workout's tag.
        ResponseEntity<Workout> request = client.update(this.workout, this.workout.getTag());
        CacheRecorder.record(auth.getCurrentRequest(), request.getHeaders());
        super.onRun();
    }


}

/*
 * Uploads a locally saved workout to the server, stores the tag the server assigns, then
 * recalculates skill, intensity and calorie values and sends an analytics event. The workout is
 * read again from WorkoutDatabase_ by id, so the request sends the latest saved row rather than
 * the copy given to the constructor. After a 200 or 202 with a body, the tag is written to that
 * row and the job's workout field switches to the refreshed row. Calculation results are applied
 * only when they refer to the same workout by tag or by a non-zero id. super.onRun() is called at
 * the end of every run that gets past the re-entry check.
 */
package com.valravan.droiduk.support.jobs;

import android.content.Context;

import com.valravan.droiduk.setup.util.LocalyticsUtil;
import com.valravan.droiduk.setup.util.LocalyticsUtil_;
import com.valravan.droiduk.support.CacheRecorder;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.events.WorkoutSkillIntensityAndCalorieCalculationEvent;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.support.requests.ValraVanApiAuthenticator;
import com.valravan.droiduk.support.requests.WorkoutRequests_;
import com.valravan.droiduk.workout.fragments.WorkoutUtility_;
import com.valravan.droiduk.workout.support.WorkoutDatabase_;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class WorkoutCreate extends ApiPriorityPersistentJob {

    private Workout workout;

    /**
     * Re-entry guard: set on the first run, and this class never clears it.
     */
    private boolean runningInProgress = false;

    public WorkoutCreate(Workout workout) {
        super("workouts");
        this.workout = workout;
    }

    @Override
    public void onRun() throws Throwable {
        if (runningInProgress) {
            return;
        }
        runningInProgress = true;

        Context context = ValraVanApplication.getInstance();

        ValraVanPreferences_ preferences = new ValraVanPreferences_(context);

        WorkoutRequests_ client = new WorkoutRequests_(context);

        client.setRootUrl(root_url);

        ValraVanApiAuthenticator auth = (ValraVanApiAuthenticator) client.getRestTemplate().getInterceptors().get(0);
        // The token comes from the inherited oauthToken field, not from the application as in the
        // other jobs shown here.
        auth.setOauthToken(oauthToken);

        WorkoutDatabase_ db = WorkoutDatabase_.getInstance_(context);

        if (workout != null) {

            // If the row was deleted locally since the job was queued, get returns null and
            // nothing is uploaded.
            Workout refreshedWorkout = db.get(workout.getId());

            if (refreshedWorkout != null) {

                ResponseEntity<Workout> request = client.create(refreshedWorkout);

                // Cache headers are recorded before the status is checked, so they are kept even
                // for a failed create.
                CacheRecorder.record(auth.getCurrentRequest(), request.getHeaders());

                // Both 200 and 202 count as success, but a body is still needed because the tag is
                // taken from it.
                if ((request.getStatusCode().equals(HttpStatus.ACCEPTED) || request.getStatusCode().equals(HttpStatus.OK)) && request.getBody() != null) {
                    Workout obj = request.getBody();
                    this.workout.setTag(obj.getTag());
                    refreshedWorkout.setTag(obj.getTag());
                    db.update(refreshedWorkout);
                    // From here on workout refers to the refreshed row that already holds the
                    // server tag.
                    this.workout = refreshedWorkout;

                    WorkoutUtility_ utility_ = WorkoutUtility_.getInstance_(context);
                    WorkoutSkillIntensityAndCalorieCalculationEvent calculationEvent;
                    // The last argument is true only when lifestyle tracking is not skipped and
                    // the workout is not timed; every other case passes false.
                    if (!preferences.lifestyleTrackingSkipped().get()) {
                        if (!workout.isTimed()) {
                            calculationEvent = utility_.calculateSkillIntensityAndCalorie(workout, false, false, true);
                        } else {
                            calculationEvent = utility_.calculateSkillIntensityAndCalorie(workout, false, false, false);
                        }
                    } else {
                        calculationEvent = utility_.calculateSkillIntensityAndCalorie(workout, false, false, false);
                    }

                    if (calculationEvent != null) {
                        // A match needs equal non-null tags, or equal ids that are both non-zero;
                        // for example, an event with a null tag and id 42 still matches a workout
                        // with id 42.
                        if ((calculationEvent.getTag() != null && workout.getTag() != null && calculationEvent.getTag().equals(workout.getTag())) ||
                                (calculationEvent.getId() != 0 && workout.getId() != 0 && calculationEvent.getId() == workout.getId())) {
                            // Intensity is truncated for this comparison but rounded when stored,
                            // so an intensity of 2.6 compares as 2 and is saved as 3.
                            if (workout.getSkillLevel() != calculationEvent.getSkill() || workout.getIntensityLevel() != (int) calculationEvent.getIntensity() || workout.getCalorieBurn() != Integer.parseInt(String.valueOf(calculationEvent.getCalorieBurn()))) {
                                workout.setIntensityLevel(Math.round(calculationEvent.getIntensity()));
                                workout.setSkillLevel(calculationEvent.getSkill());
                            }
                            // Calories are set only when the event says they were calculated,
                            // whether or not the check above found a difference.
                            if (calculationEvent.isCalorieCalculated()) {
                                workout.setCalorieBurn(Integer.parseInt(String.valueOf(calculationEvent.getCalorieBurn())));
                            }

                            workout.updateWorkoutDurations();

                            // creation type 1: workout built by the user
                            if(this.workout.getWorkoutCreationType() == 1){
                                LocalyticsUtil localyticsUtil = LocalyticsUtil_.getInstance_(ValraVanApplication.getInstance());
                                localyticsUtil.tagCreateWorkout(this.workout);
                            }else {
                                LocalyticsUtil localyticsUtil = LocalyticsUtil_.getInstance_(ValraVanApplication.getInstance());
                                localyticsUtil.tagWorkoutSavedEvent(this.workout);
                            }
                        }
                    }
                }
            }
        }

        // The superclass step runs whether or not the upload succeeded.
        super.onRun();
    }

    public void setWorkout(Workout workout) {
        this.workout = workout;
    }
}

/*
 * Requests a workout template from the API and posts the outcome on the EventBus. Built from the
 * push model alone, the job fetches the template's preferences. Built with a preferences array, it
 * first maps the array into a CustomFitProfile and then requests a workout for that profile. A 200
 * OK response body is posted directly. Any other status, or any exception, is logged through
 * Util.logLogglyEvent and answered with TryWorkoutResponseModel(false).
 */
package com.valravan.droiduk.support.jobs;

import android.content.Context;

import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.enums.CustomFitPrefEnum;
import com.valravan.droiduk.support.enums.ExperiencelevelEnum;
import com.valravan.droiduk.support.enums.TrainingStyleEnum;
import com.valravan.droiduk.support.enums.WorkoutLengthEnum;
import com.valravan.droiduk.support.enums.WorkoutTypeEnum;
import com.valravan.droiduk.support.models.CustomFitProfile;
import com.valravan.droiduk.support.models.TryWorkoutPushModel;
import com.valravan.droiduk.support.models.TryWorkoutRequestModel;
import com.valravan.droiduk.support.models.TryWorkoutResponseModel;
import com.valravan.droiduk.support.requests.ValraVanApiAuthenticator;
import com.valravan.droiduk.support.requests.TryWorkoutPreferenceRequests_;

import de.greenrobot.event.EventBus;

import java.io.Serializable;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class TryWorkoutJob extends ApiJob implements Serializable {


    /**
     * Chooses the request in callWithPreferenceData; which constructor ran decides its value.
     */
    boolean mIsCalledAfterPreferenceSelected = false;
    Context context;
    TryWorkoutPushModel mTryWorkoutPushModel;
    /**
     * Set on the first run and never reset, so each instance sends at most one request.
     */
    private boolean runningInProgress = false;
    /**
     * Positions: [0] experience level, [1] goal, [2] training style, [3] session length. Entries
     * past index 3 are ignored, and a shorter array leaves the later profile fields unset.
     */
    int[] preferences;
    CustomFitProfile customFitProfile;

    /**
     * Workout call without preference
     */
    public TryWorkoutJob(Context context, TryWorkoutPushModel tryWorkoutPushModel) {
        // This constructor calls the superclass's no-argument constructor implicitly and leaves
        // customFitProfile null, which is what gets logged on a failure in this mode.
        this.context = context;
        mTryWorkoutPushModel = tryWorkoutPushModel;
        mIsCalledAfterPreferenceSelected = false;
    }

    /**
     * Workout call with preference data
     */
    public TryWorkoutJob(Context context, TryWorkoutPushModel tryWorkoutPushModel, int[] preferences) {
        // Passes "tryWorkout" to ApiJob, unlike the constructor without preferences.
        super("tryWorkout");
        mIsCalledAfterPreferenceSelected = true;
        this.context = context;
        mTryWorkoutPushModel = tryWorkoutPushModel;
        this.preferences = preferences;
        // A profile field stays at its default when its array value matches none of the listed
        // enum values.
        customFitProfile = new CustomFitProfile();

        for (int count = 0; count < preferences.length; count++) {
            switch (count) {
                case 0:
                    // Example: {BEGINNER, STRONGER, HYBRID, R15_30} gives experience BEGINNER,
                    // primary goal STRENGTH, secondary goal HYPERTROPHY, style HYBRID, length
                    // TIME_SLOT_2 and variant DELTA.
                    if (preferences[0] == CustomFitPrefEnum.BEGINNER.getValue()) {
                        customFitProfile.setExperienceLevel(ExperiencelevelEnum.BEGINNER.getValue());

                    } else if (preferences[0] == CustomFitPrefEnum.INTERMEDIATE.getValue()) {
                        customFitProfile.setExperienceLevel(ExperiencelevelEnum.INTERMEDIATE.getValue());

                    } else if (preferences[0] == CustomFitPrefEnum.ADVANCED.getValue()) {
                        customFitProfile.setExperienceLevel(ExperiencelevelEnum.ADVANCED.getValue());
                    }
                    break;
                case 1:
                    if (preferences[1] == CustomFitPrefEnum.LEANER.getValue()) {
                        customFitProfile.setPrimaryGoal(WorkoutTypeEnum.GENERAL_FITNESS.getValue());
                        customFitProfile.setSecondaryGoal(WorkoutTypeEnum.WEIGHT_LOSS.getValue());
                    } else if (preferences[1] == CustomFitPrefEnum.STRONGER.getValue()) {
                        customFitProfile.setPrimaryGoal(WorkoutTypeEnum.STRENGTH.getValue());
                        customFitProfile.setSecondaryGoal(WorkoutTypeEnum.HYPERTROPHY.getValue());
                    } else if (preferences[1] == CustomFitPrefEnum.FOCUSED.getValue()) {
                        customFitProfile.setPrimaryGoal(WorkoutTypeEnum.FOCUSED.getValue());
                        // FOCUSED and ATHLETIC set the secondary goal to the fixed code 99 rather
                        // than to an enum value.
                        customFitProfile.setSecondaryGoal(99);
                    } else if (preferences[1] == CustomFitPrefEnum.ATHLETIC.getValue()) {
                        customFitProfile.setPrimaryGoal(WorkoutTypeEnum.ATHLETIC.getValue());
                        customFitProfile.setSecondaryGoal(99);
                    }
                    break;

                case 2:
                    if (preferences[2] == CustomFitPrefEnum.NO_EQUIPMENT.getValue()) {
                        customFitProfile.setTrainingStyle(TrainingStyleEnum.NO_EQUIPMENT.getValue());

                    } else if (preferences[2] == CustomFitPrefEnum.FREESTYLE.getValue()) {
                        customFitProfile.setTrainingStyle(TrainingStyleEnum.FREESTYLE.getValue());

                    } else if (preferences[2] == CustomFitPrefEnum.HYBRID.getValue()) {
                        customFitProfile.setTrainingStyle(TrainingStyleEnum.HYBRID.getValue());

                    } else if (preferences[2] == CustomFitPrefEnum.STANDARD.getValue()) {
                        // The STANDARD preference maps to the TRADITIONAL training style; the two
                        // names differ.
                        customFitProfile.setTrainingStyle(TrainingStyleEnum.TRADITIONAL.getValue());

                    }
                    break;
                case 3:


                    if (preferences[3] == CustomFitPrefEnum.LESS_15.getValue()) {
                        customFitProfile.setAverageLengthOfSession(WorkoutLengthEnum.TIME_SLOT_1.getValue());

                    } else if (preferences[3] == CustomFitPrefEnum.R15_30.getValue()) {
                        customFitProfile.setAverageLengthOfSession(WorkoutLengthEnum.TIME_SLOT_2.getValue());

                    } else if (preferences[3] == CustomFitPrefEnum.R30_45.getValue()) {
                        customFitProfile.setAverageLengthOfSession(WorkoutLengthEnum.TIME_SLOT_3.getValue());

                    }

                    // The variant is set whenever index 3 is present, even when the length value
                    // matched none of the three slots.
                    customFitProfile.setSessionLengthVariant(WorkoutLengthEnum.DELTA.getValue());
                    break;


            }
        }


    }



    @Override
    public void onRun() throws Throwable {

        if (!runningInProgress) {
            runningInProgress = true;
            // Handles both modes; mIsCalledAfterPreferenceSelected picks the request inside this
            // method.
            callWithPreferenceData();
        }


    }

    private void callWithPreferenceData() {


        final ValraVanApplication valraVanApplication = ValraVanApplication.getInstance();
        final TryWorkoutPreferenceRequests_ client = new TryWorkoutPreferenceRequests_(valraVanApplication);
        client.setRootUrl(valraVanApplication.getApiRootUrl());
        ValraVanApiAuthenticator auth = (ValraVanApiAuthenticator) client.getRestTemplate().getInterceptors().get(0);

        // The access token is read at run time rather than when the job is built.
        auth.setOauthToken(ValraVanApplication.getInstance().getAccessToken());

        ResponseEntity<TryWorkoutResponseModel> response;
        try {
            if (mIsCalledAfterPreferenceSelected) {

                // Only primary goal, experience level, session length and training style are sent;
                // the secondary goal and the length variant stay in the profile only.
                TryWorkoutRequestModel requestModel = new TryWorkoutRequestModel(customFitProfile.getPrimaryGoal(), customFitProfile.getExperienceLevel(),customFitProfile.getAverageLengthOfSession(),customFitProfile.getTrainingStyle());
                response = client.getWorkout(mTryWorkoutPushModel.getTemplateId(), requestModel);


            } else {

                response = client.getPreferences(mTryWorkoutPushModel.getTemplateId());

            }
            // Only exactly 200 OK counts as success, so another 2xx status such as 201 still posts
            // a failure model.
            if (response.getStatusCode().equals(HttpStatus.OK)) {

                TryWorkoutResponseModel tryWorkoutResponseModel = response.getBody();
                // Success and failure both post a TryWorkoutResponseModel, so subscribers listen
                // for one type and tell the outcomes apart by its contents.
                EventBus.getDefault().post(tryWorkoutResponseModel);

            } else {
                // Logs the template path, the profile, the full response, network availability and
                // the status text.
                Util.logLogglyEvent("TryWorkout", "users/publishworkout/" + mTryWorkoutPushModel.getTemplateId(), customFitProfile, response,Util.isNetworkAvailable(valraVanApplication), null, response.getStatusCode().toString());
                EventBus.getDefault().post(new TryWorkoutResponseModel(false));

            }
        } catch (Exception e) {
            e.printStackTrace();
            // For exceptions, the message is logged in place of the response and status.
            Util.logLogglyEvent("TryWorkout", "users/publishworkout/" + mTryWorkoutPushModel.getTemplateId(), customFitProfile, null,Util.isNetworkAvailable(valraVanApplication), e.getMessage(), null);
            EventBus.getDefault().post(new TryWorkoutResponseModel(false));
        }


    }
}

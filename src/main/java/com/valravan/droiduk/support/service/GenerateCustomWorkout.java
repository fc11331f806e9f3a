/*
 * Builds a custom-fit profile from a four-entry preference array plus stored lifestyle data, sends
 * it to the v3 API as a background job, and reports the outcome as a sticky
 * GenerateCustomWorkoutEvent. The public constructor does all the mapping and must run before
 * onRun, which reads the request client, context and profile it sets. The context given there must
 * be a CoreActivity, because onRun casts it for the error handler.
 * updatePreferencesFromUserProfile maps the other way, from a profile's enum values back to
 * preference codes, and stores them through Helper. Each outcome of onRun posts exactly one event:
 * success, a non-OK status, or an exception.
 */
package com.valravan.droiduk.support.service;

import android.content.Context;

import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.setup.util.LocalyticsUtil_;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.CacheRecorder;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.enums.CustomFitPrefEnum;
import com.valravan.droiduk.support.enums.ExperiencelevelEnum;
import com.valravan.droiduk.support.enums.TrainingStyleEnum;
import com.valravan.droiduk.support.enums.WorkoutLengthEnum;
import com.valravan.droiduk.support.enums.WorkoutTypeEnum;
import com.valravan.droiduk.support.events.GenerateCustomWorkoutEvent;
import com.valravan.droiduk.support.exceptions.CustomResponseHandler;
import com.valravan.droiduk.support.jobs.ApiPriorityJob;
import com.valravan.droiduk.support.models.CustomFitProfile;
import com.valravan.droiduk.support.models.GenerateCustomWorkoutModel;
import com.valravan.droiduk.support.models.containers.List_Workout;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.support.preferences.Helper;
import com.valravan.droiduk.support.requests.CustomfitRequest_;
import com.valravan.droiduk.support.requests.ValraVanApiAuthenticator;

import de.greenrobot.event.EventBus;

import java.io.Serializable;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class GenerateCustomWorkout extends ApiPriorityJob implements Serializable {

    /**
     * Created in the public constructor; its root URL, error handler and OAuth token are set again
     * on each run in onRun.
     */
    CustomfitRequest_ customfitRequest;
    Context context;
    CustomFitProfile customFitProfile;
    /**
     * Kept as passed in so onRun can send the same raw codes to the analytics tag.
     */
    int[] preferences;
    CustomResponseHandler errorHandler;
    /**
     * Set true when onRun starts and not reset in this class, so a later onRun on the same
     * instance does nothing.
     */
    private boolean runningInProgress = false;
    private static final int MAX_WORKOUT_COUNT = 10;

    /**
     * Lazily created shared instance, built by the no-argument constructor, which sets only the
     * job's "workouts" string.
     */
    private static GenerateCustomWorkout generateCustomWorkout = null;

    /**
     * @return {@link GenerateCustomWorkout} instance
     */
    public static GenerateCustomWorkout getInstance() {
        // The first call creates the instance and every later call returns that same object.
        if (generateCustomWorkout == null)
            generateCustomWorkout = new GenerateCustomWorkout();

        return generateCustomWorkout;
    }

    private GenerateCustomWorkout() {
        // Passes the same "workouts" string to ApiPriorityJob as the public constructor does.
        super("workouts");
    }

    /**
     * prefs is read by position: 0 is experience, 1 is goal, 2 is training style and 3 is session
     * length. Indices past 3 are ignored, and a shorter array leaves the later profile fields
     * unset.
     */
    public GenerateCustomWorkout(Context ctx, int[] prefs, String userId) {
        super("workouts");

        customfitRequest = new CustomfitRequest_(ctx);
        this.context = ctx;
        this.preferences = prefs;
        customFitProfile = new CustomFitProfile();
        customFitProfile.setUserId(userId);
        customFitProfile.setSkippedCustomFit(false);
        customFitProfile.setSlotType(0);


        // The loop with a switch on the index only visits indices that exist. A code that matches
        // no CustomFitPrefEnum constant leaves that profile field at its default.
        for (int count = 0; count < prefs.length; count++) {
            switch (count) {
                case 0:
                    // For example, prefs[0] equal to the BEGINNER code sets the experience level
                    // to ExperiencelevelEnum.BEGINNER's value.
                    if (prefs[0] == CustomFitPrefEnum.BEGINNER.getValue())
                        customFitProfile.setExperienceLevel(ExperiencelevelEnum.BEGINNER.getValue());
                    else if (prefs[0] == CustomFitPrefEnum.INTERMEDIATE.getValue())
                        customFitProfile.setExperienceLevel(ExperiencelevelEnum.INTERMEDIATE.getValue());
                    else if (prefs[0] == CustomFitPrefEnum.ADVANCED.getValue())
                        customFitProfile.setExperienceLevel(ExperiencelevelEnum.ADVANCED.getValue());
                    break;
                case 1:
                    // Each goal choice sets a primary and secondary pair, so STRONGER gives
                    // STRENGTH plus HYPERTROPHY.
                    if (prefs[1] == CustomFitPrefEnum.LEANER.getValue()) {
                        customFitProfile.setPrimaryGoal(WorkoutTypeEnum.GENERAL_FITNESS.getValue());
                        customFitProfile.setSecondaryGoal(WorkoutTypeEnum.WEIGHT_LOSS.getValue());
                    } else if (prefs[1] == CustomFitPrefEnum.STRONGER.getValue()) {
                        customFitProfile.setPrimaryGoal(WorkoutTypeEnum.STRENGTH.getValue());
                        customFitProfile.setSecondaryGoal(WorkoutTypeEnum.HYPERTROPHY.getValue());
                    } else if (prefs[1] == CustomFitPrefEnum.FOCUSED.getValue()) {
                        customFitProfile.setPrimaryGoal(WorkoutTypeEnum.FOCUSED.getValue());
                        // FOCUSED and ATHLETIC have no enum secondary goal and get the literal 99
                        // instead.
                        customFitProfile.setSecondaryGoal(99);
                    } else if (prefs[1] == CustomFitPrefEnum.ATHLETIC.getValue()) {
                        customFitProfile.setPrimaryGoal(WorkoutTypeEnum.ATHLETIC.getValue());
                        customFitProfile.setSecondaryGoal(99);
                    }
                    break;
                case 2:
                    if (prefs[2] == CustomFitPrefEnum.NO_EQUIPMENT.getValue())
                        customFitProfile.setTrainingStyle(TrainingStyleEnum.NO_EQUIPMENT.getValue());
                    else if (prefs[2] == CustomFitPrefEnum.FREESTYLE.getValue()) {
                        customFitProfile.setTrainingStyle(TrainingStyleEnum.FREESTYLE.getValue());
                    } else if (prefs[2] == CustomFitPrefEnum.HYBRID.getValue()) {
                        customFitProfile.setTrainingStyle(TrainingStyleEnum.HYBRID.getValue());
                    } else if (prefs[2] == CustomFitPrefEnum.STANDARD.getValue()) {
                        // The STANDARD preference is stored as the TRADITIONAL training style.
                        customFitProfile.setTrainingStyle(TrainingStyleEnum.TRADITIONAL.getValue());
                    }
                    break;
                case 3:
                    if (prefs[3] == CustomFitPrefEnum.LESS_15.getValue())
                        customFitProfile.setAverageLengthOfSession(WorkoutLengthEnum.TIME_SLOT_1.getValue());
                    else if (prefs[3] == CustomFitPrefEnum.R15_30.getValue())
                        customFitProfile.setAverageLengthOfSession(WorkoutLengthEnum.TIME_SLOT_2.getValue());
                    else if (prefs[3] == CustomFitPrefEnum.R30_45.getValue())
                        customFitProfile.setAverageLengthOfSession(WorkoutLengthEnum.TIME_SLOT_3.getValue());
                    // The length variant is set to DELTA whenever index 3 is present, even when
                    // the code matched none of the three time slots.
                    customFitProfile.setSessionLengthVariant(WorkoutLengthEnum.DELTA.getValue());
                    break;
            }
        }

        // Weight, gender and date of birth are copied only if lifestyle tracking was not skipped.
        // Otherwise they stay unset on the new profile. Weight is stored as its String.valueOf
        // text.
        ValraVanPreferences_ ffpreferences= new ValraVanPreferences_(ctx);
        if(!ffpreferences.lifestyleTrackingSkipped().get()) {
            customFitProfile.setWeight(String.valueOf(ffpreferences.weight().get()));
            customFitProfile.setGender(ffpreferences.gender().get());
            customFitProfile.setDateOfBirth(ffpreferences.dob().get());
        }
    }

    /**
     * The reverse of the constructor's mapping, read from the profile argument rather than the
     * field. The local array hides the preferences field, and any slot whose value matches no
     * branch stays 0.
     */
    public void updatePreferencesFromUserProfile(Context context, ValraVanPreferences_ prefs, CustomFitProfile customFitProfile) {
        int[] preferences = new int[4];
        if (customFitProfile.getExperienceLevel() == ExperiencelevelEnum.BEGINNER.getValue())
            preferences[0] = CustomFitPrefEnum.BEGINNER.getValue();
        else if (customFitProfile.getExperienceLevel() == ExperiencelevelEnum.INTERMEDIATE.getValue())
            preferences[0] = CustomFitPrefEnum.INTERMEDIATE.getValue();
        else if (customFitProfile.getExperienceLevel() == ExperiencelevelEnum.ADVANCED.getValue())
            preferences[0] = CustomFitPrefEnum.ADVANCED.getValue();
        // Only the primary goal is read, so GENERAL_FITNESS maps back to LEANER whatever the
        // secondary goal is.
        if (customFitProfile.getPrimaryGoal() == WorkoutTypeEnum.GENERAL_FITNESS.getValue())
            preferences[1] = CustomFitPrefEnum.LEANER.getValue();
        else if (customFitProfile.getPrimaryGoal() == WorkoutTypeEnum.STRENGTH.getValue())
            preferences[1] = CustomFitPrefEnum.STRONGER.getValue();
        else if (customFitProfile.getPrimaryGoal() == WorkoutTypeEnum.FOCUSED.getValue())
            preferences[1] = CustomFitPrefEnum.FOCUSED.getValue();
        else if (customFitProfile.getPrimaryGoal() == WorkoutTypeEnum.ATHLETIC.getValue())
            preferences[1] = CustomFitPrefEnum.ATHLETIC.getValue();
        if (customFitProfile.getTrainingStyle() == TrainingStyleEnum.NO_EQUIPMENT.getValue())
            preferences[2] = CustomFitPrefEnum.NO_EQUIPMENT.getValue();
        else if (customFitProfile.getTrainingStyle() == TrainingStyleEnum.FREESTYLE.getValue())
            preferences[2] = CustomFitPrefEnum.FREESTYLE.getValue();
        else if (customFitProfile.getTrainingStyle() == TrainingStyleEnum.HYBRID.getValue())
            preferences[2] = CustomFitPrefEnum.HYBRID.getValue();
        else if (customFitProfile.getTrainingStyle() == TrainingStyleEnum.TRADITIONAL.getValue())
            preferences[2] = CustomFitPrefEnum.STANDARD.getValue();
        if (customFitProfile.getAverageLengthOfSession() == WorkoutLengthEnum.TIME_SLOT_1.getValue())
            preferences[3] = CustomFitPrefEnum.LESS_15.getValue();
        else if (customFitProfile.getAverageLengthOfSession() == WorkoutLengthEnum.TIME_SLOT_2.getValue())
            preferences[3] = CustomFitPrefEnum.R15_30.getValue();
        else if (customFitProfile.getAverageLengthOfSession() == WorkoutLengthEnum.TIME_SLOT_3.getValue())
            preferences[3] = CustomFitPrefEnum.R30_45.getValue();

        // All four slots are stored together, including any left at 0.
        Helper preferenceHelper = new Helper(context);
        preferenceHelper.storePrefs(preferences);
    }

    @Override
    public void onRun() throws Throwable {

        // Guards the whole request so a repeated run on this instance does no network work.
        if (!runningInProgress) {
            runningInProgress = true;
            // Uses the v3 API root, unlike the root URL used in UserCustomFitProfileUpdate.
            customfitRequest.setRootUrl(ValraVanApplication.getInstance().getv3ApiRootUrl());
            errorHandler = new CustomResponseHandler();
            // Throws ClassCastException unless the constructor's context is a CoreActivity. That
            // exception escapes onRun, because it comes before the try.
            errorHandler.setActivityContext((CoreActivity) context);
            customfitRequest.setRestErrorHandler(errorHandler);
            customFitProfile.setDoNotCopy(true);
            // Takes the first interceptor of the rest template as the authenticator and refreshes
            // its token from the application on every run.
            ValraVanApiAuthenticator auth = (ValraVanApiAuthenticator) customfitRequest.getRestTemplate()
                    .getInterceptors().get(0);
            auth.setOauthToken(ValraVanApplication.getInstance().getAccessToken());

//        for getting the recommended workouts
            try {
                // Exceptions from the request or from the error handler go to the outer catch.
                ResponseEntity<GenerateCustomWorkoutModel> customfit = customfitRequest.generateCustomFitWorkout(customFitProfile);
                // Success needs both status 200 and a body. Any other status, including other 2xx
                // codes, goes to the else branch.
                if (customfit.getStatusCode().equals(HttpStatus.OK) && customfit.getBody() != null) {
                    // Records the request the authenticator just sent, together with the response
                    // headers.
                    CacheRecorder.record(((ValraVanApiAuthenticator) customfitRequest.getRestTemplate()
                            .getInterceptors().get(0)).getCurrentRequest(), customfit.getHeaders());

                    GenerateCustomWorkoutModel generateCustomWorkoutModel = customfit.getBody();

                    try {
                        List_Workout workoutList = generateCustomWorkoutModel.getRecommendedWorkouts();
                        // Analytics is tagged only for a non-null list: "true" when it has
                        // workouts and "false" when it is empty. A null list skips tagging but
                        // still posts a success event carrying null.
                        if (workoutList != null) {
                            if (generateCustomWorkoutModel.getRecommendedWorkouts().size() > 0) {
                                LocalyticsUtil_ localyticsUtil = LocalyticsUtil_.getInstance_(context);
                                localyticsUtil.tagGenerationCompletedEvent(preferences, "true");
                            } else {
                                LocalyticsUtil_ localyticsUtil = LocalyticsUtil_.getInstance_(context);
                                localyticsUtil.tagGenerationCompletedEvent(preferences, "false");
                            }
                        }
                        // Sticky, so a subscriber that registers after the job finishes still
                        // receives the last result.
                        EventBus.getDefault().postSticky(new GenerateCustomWorkoutEvent(true, generateCustomWorkoutModel.getRecommendedWorkouts()));
                    } catch (Exception e) {
                        // An exception from tagging or posting is logged and turned into a failure
                        // event that still carries the list from the body.
                        e.printStackTrace();
                        Util.logLogglyEvent("GenerateCustomfitWorkout", "users/customfitworkout", customFitProfile, customfit, Util.isNetworkAvailable(ValraVanApplication.getInstance()), e.getMessage(), customfit.getStatusCode().toString());

                        EventBus.getDefault().postSticky(new GenerateCustomWorkoutEvent(false, generateCustomWorkoutModel.getRecommendedWorkouts()));
                    }
                } else {
                    // For a non-OK status or empty body, the log is written without an exception
                    // message, and the failure event carries no list.
                    Util.logLogglyEvent("GenerateCustomfitWorkout", "users/customfitworkout", customFitProfile, customfit, Util.isNetworkAvailable(ValraVanApplication.getInstance()), null, customfit.getStatusCode().toString());

                    EventBus.getDefault().postSticky(new GenerateCustomWorkoutEvent(false, null));
                }
            } catch (Exception e) {
                // For request-level exceptions no response exists, so the log gets null for both
                // the response and its status.
                e.printStackTrace();
                Util.logLogglyEvent("GenerateCustomfitWorkout", "users/customfitworkout", customFitProfile, null, Util.isNetworkAvailable(ValraVanApplication.getInstance()), e.getMessage(), null);

                EventBus.getDefault().postSticky(new GenerateCustomWorkoutEvent(false, null));
            }
        }
    }
}

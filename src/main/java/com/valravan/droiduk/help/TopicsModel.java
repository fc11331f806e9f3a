/*
 * Builds a fixed table from integer keys 0 to 16 to lists of help topics, each topic made from a
 * title and a description string read from the given context's resources. The constructor creates
 * each Topic once and places the same instances into several lists, so one object can appear under
 * many keys. The lists for keys 0 to 15 are sorted with Collections.sort, which relies on Topic's
 * own ordering. The list for key 16 keeps the order it was written in. getTopics only looks a key
 * up in the table, so it never builds or copies anything.
 */
package com.valravan.droiduk.help;

import android.content.Context;

import com.valravan.droiduk.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

class TopicsModel {

    /**
     * Keys are filled only by the constructor. getTopics hands out the stored list itself, so any
     * change a caller makes to a returned list is seen by every later call for that key.
     */
    HashMap<Integer, ArrayList<Topic>> dataHashMap = new HashMap<>();

    /**
     * Each string is resolved through the context's resources at construction time, so the
     * language of the topics is fixed when the model is built. A model built before a locale
     * change keeps the old text until a new TopicsModel is created.
     */
    public TopicsModel(Context context) {

        // The first argument to each Topic is an integer. Across the topics made here it takes the
        // values 1 and 3 through 21, each used once.
        Topic helpTopicActiveCalorieTracking = new Topic(1
                , context.getResources().getString(R.string.CF_HELP_ACTIVE_CALORIE_TRACKING)
                , context.getResources().getString(R.string.CF_HELP_ACTIVE_CALORIE_TRACKING_DESCRIPTION));

        Topic helpTopicEquipment = new Topic(3
                , context.getResources().getString(R.string.CF_EQUIPMENT_TITLE)
                , context.getResources().getString(R.string.CF_HELP_EQUIPMENT_DESCRIPTION));

        Topic helpTopicExerciseLib = new Topic(4
                , context.getResources().getString(R.string.CF_EXERCISE_LIBRARY)
                , context.getResources().getString(R.string.CF_HELP_EXERCISE_LIBRARY_DESCRIPTION));

        Topic helpTopicGeneratingWorkout = new Topic(5
                , context.getResources().getString(R.string.CF_GENERATE_WORKOUTS)
                , context.getResources().getString(R.string.CF_HELP_GENERATING_WORKOUTS_DESCRIPTION));

        Topic helpTopicIntensityLevel = new Topic(6
                , context.getResources().getString(R.string.CF_INTENSITY_LEVEL)
                , context.getResources().getString(R.string.CF_HELP_INTENSITY_LEVEL_DESCRIPTION));

        Topic helpTopicLoggingYourActivity = new Topic(7
                , context.getResources().getString(R.string.CF_HELP_LOGGING_YOUR_ACTIVITY)
                , context.getResources().getString(R.string.CF_HELP_LOGGING_YOUR_ACTIVITY_DESCRIPTION));

        Topic helpTopicPerformanceMetric = new Topic(8
                , context.getResources().getString(R.string.CF_PERFORMANCE_METRICS)
                , context.getResources().getString(R.string.CF_HELP_PERFORMANCE_METRICS_DESCRIPTION));

        Topic helpTopicSkillLevel = new Topic(9
                , context.getResources().getString(R.string.CF_SKILL_LEVEL)
                , context.getResources().getString(R.string.CF_HELP_SKILL_LEVEL_DESCRIPTION));

        Topic helpTopicStepTracking = new Topic(10
                , context.getResources().getString(R.string.CF_STEP_TRACKING)
                , context.getResources().getString(R.string.CF_HELP_STEP_TRACKING_DESCRIPTION));

        Topic helpTopicTimedWorkout = new Topic(11
                , context.getResources().getString(R.string.CF_TIMED_WORKOUTS)
                , context.getResources().getString(R.string.CF_HELP_TIMED_WORKOUTS_DESCRIPTION));

        Topic helpTopicTraingTime = new Topic(12
                , context.getResources().getString(R.string.CF_TRAINING_TIME)
                , context.getResources().getString(R.string.CF_HELP_TRAINING_TIME_DESCRIPTION));

        Topic helpTopicWarmUpAndCoolDown = new Topic(13
                , context.getResources().getString(R.string.CF_HELP_WARMUP_COOLDOWN)
                , context.getResources().getString(R.string.CF_HELP_WARMUP_COOLDOWN_DESCRIPTION));

        Topic helpTopicWeightSetting = new Topic(14
                , context.getResources().getString(R.string.CF_WEIGHT_SETTING)
                , context.getResources().getString(R.string.CF_WEIGHT_SETTING_DESCRIPTION));

        Topic helpTopicWorkoutTypes = new Topic(15
                , context.getResources().getString(R.string.CF_WORKOUT_TYPES)
                , context.getResources().getString(R.string.CF_HELP_WORKOUT_TYPES_DESCRIPTION));

        Topic helpTopicYourDashboard = new Topic(16,
                context.getResources().getString(R.string.CF_HELP_DASHBOARD),
                context.getResources().getString(R.string.CF_HELP_DASHBOARD_DESCRIPTION));

        Topic helpTopicConnectChromeCast = new Topic(17,
                context.getResources().getString(R.string.CF_CONNECT_CHROMECAST_TXT_ANDROID),
                context.getResources().getString(R.string.CF_HELP_CONNECT_CHROMECAST_DETAIL_ANDROID));

        Topic helpFreeTrial = new Topic(18,
                context.getResources().getString(R.string.CF_HELP_FREE_TRIAL),
                context.getResources().getString(R.string.CF_HELP_FREE_TRIAL_DESCRIPTION));

        Topic helpCancellation = new Topic(19,
                context.getResources().getString(R.string.CF_HELP_CANCELLATION),
                context.getResources().getString(R.string.CF_HELP_CANCELLATION_DESCRIPTION_ANDROID));

        Topic helpMonthlySubscription = new Topic(20,
                context.getResources().getString(R.string.CE_HELP_MONTHLY_SUBSCRIPTION),
                context.getResources().getString(R.string.CE_HELP_MONTHLY_SUBSCRIPTION_DESCRIPTION));

        Topic helpOnDemandService = new Topic(21,
                context.getResources().getString(R.string.CF_HELP_ON_DEMAND_SERVICE),
                context.getResources().getString(R.string.CF_HELP_ON_DEMAND_SERVICE_DESCRIPTION));


        ArrayList<Topic> tempList;
        // Key 0 gets fifteen topics: every topic made above except the last five, which appear
        // only under key 16.
        tempList = new ArrayList<>(
                Arrays.asList(helpTopicActiveCalorieTracking, helpTopicEquipment, helpTopicExerciseLib,
                        helpTopicGeneratingWorkout, helpTopicIntensityLevel, helpTopicLoggingYourActivity,
                        helpTopicPerformanceMetric, helpTopicSkillLevel, helpTopicStepTracking,
                        helpTopicTimedWorkout, helpTopicTraingTime, helpTopicWarmUpAndCoolDown,
                        helpTopicWeightSetting, helpTopicWorkoutTypes, helpTopicYourDashboard
                ));
        // After sorting, the list no longer follows the order written above but whatever order
        // Topic's comparison gives.
        Collections.sort(tempList);
        dataHashMap.put(0, tempList);

        // Key 1, like keys 7 to 14, holds a single topic, so its sort changes nothing.
        tempList = new ArrayList<>(Arrays.asList(helpTopicActiveCalorieTracking));
        Collections.sort(tempList);
        dataHashMap.put(1, tempList);

        tempList = new ArrayList<>(
                Arrays.asList(helpTopicActiveCalorieTracking, helpTopicLoggingYourActivity, helpTopicStepTracking,
                        helpTopicTraingTime, helpTopicYourDashboard)
        );
        Collections.sort(tempList);
        dataHashMap.put(2, tempList);

        // Key 15 below repeats these five topics and adds the timed workout topic.
        tempList = new ArrayList<>(Arrays.asList(helpTopicEquipment, helpTopicLoggingYourActivity,
                helpTopicWarmUpAndCoolDown, helpTopicWeightSetting, helpTopicSkillLevel));
        Collections.sort(tempList);
        dataHashMap.put(3, tempList);

        tempList = new ArrayList<>(Arrays.asList(helpTopicExerciseLib, helpTopicSkillLevel));
        Collections.sort(tempList);
        dataHashMap.put(4, tempList);

        // Key 5 and key 6 both include the generating-workout topic, and keys 3, 4, 5 and 15 all
        // include the skill-level topic. Each key still gets its own list object.
        tempList = new ArrayList<>(Arrays.asList(helpTopicGeneratingWorkout, helpTopicSkillLevel));
        Collections.sort(tempList);
        dataHashMap.put(5, tempList);

        tempList = new ArrayList<>(Arrays.asList(helpTopicGeneratingWorkout, helpTopicWorkoutTypes));
        Collections.sort(tempList);
        dataHashMap.put(6, tempList);

        tempList = new ArrayList<>(Arrays.asList(helpTopicEquipment));
        Collections.sort(tempList);
        dataHashMap.put(7, tempList);

        tempList = new ArrayList<>(Arrays.asList(helpTopicGeneratingWorkout));
        Collections.sort(tempList);
        dataHashMap.put(8, tempList);

        tempList = new ArrayList<>(Arrays.asList(helpTopicIntensityLevel));
        Collections.sort(tempList);
        dataHashMap.put(9, tempList);

        // Keys 9 and 10 both hold only the intensity-level topic. They are two separate lists that
        // share one Topic instance.
        tempList = new ArrayList<>(Arrays.asList(helpTopicIntensityLevel));
        Collections.sort(tempList);
        dataHashMap.put(10, tempList);

        tempList = new ArrayList<>(Arrays.asList(helpTopicPerformanceMetric));
        Collections.sort(tempList);
        dataHashMap.put(11, tempList);

        tempList = new ArrayList<>(Arrays.asList(helpTopicSkillLevel));
        Collections.sort(tempList);
        dataHashMap.put(12, tempList);

        tempList = new ArrayList<>(Arrays.asList(helpTopicStepTracking));
        Collections.sort(tempList);
        dataHashMap.put(13, tempList);

        tempList = new ArrayList<>(Arrays.asList(helpTopicTraingTime));
        Collections.sort(tempList);
        dataHashMap.put(14, tempList);

        tempList = new ArrayList<>(Arrays.asList(helpTopicEquipment, helpTopicLoggingYourActivity,
                helpTopicWarmUpAndCoolDown, helpTopicWeightSetting, helpTopicSkillLevel, helpTopicTimedWorkout));
        Collections.sort(tempList);
        dataHashMap.put(15, tempList);

        // This list is not sorted, so it stays in the order written: Chromecast, free trial,
        // cancellation, monthly subscription, on-demand service.
        tempList = new ArrayList<>(Arrays.asList(helpTopicConnectChromeCast, helpFreeTrial, helpCancellation,
                helpMonthlySubscription, helpOnDemandService));
        dataHashMap.put(16, tempList);

    }

    /**
     * Only keys 0 through 16 are ever stored, so any other value, including a negative one,
     * returns null and the caller must handle it.
     */
    public ArrayList<Topic> getTopics(int screenType) {
        return dataHashMap.get(screenType);
    }
}

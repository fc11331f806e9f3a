/*
 * Supplies fixed string arrays for setup screens, guides and hints. Each array is built from
 * string resources looked up through the given context on every call. The text therefore follows
 * the current configuration, and each call returns a new array. Callers read the arrays by index.
 * workoutOptions1 to workoutOptions4 hold three, four, four and three entries, and each matching
 * hint array has the same length and order, so index i of an option lines up with index i of its
 * hint. Resources.getString throws when an id is missing, so every listed id must exist.
 */
package com.valravan.droiduk.setup.util;

import android.content.Context;
import android.content.res.Resources;

import com.valravan.droiduk.R;

public class StringArray {
    /**
     * Five titles, one more than pageTitle and workoutPrefsListDesc, which hold four each. Entries
     * 2 to 4 here use the same resources as pageTitle entries 1 to 3.
     */
    public static String[] workoutPrefsListTitle(Context mContext) {
        Resources resources = mContext.getResources();
        return new String[]{
                resources.getString(R.string.workout_prefs_list_title_1),
                resources.getString(R.string.workout_prefs_list_title_1),
                resources.getString(R.string.CF_WORKOUT_TYPE),
                resources.getString(R.string.workout_prefs_list_title_3),
                resources.getString(R.string.CF_WORKOUT_LENGTH)
        };
    }

    /**
     * Three entries in resource order. The same index in workoutOptions1Hint gives each entry's
     * hint, so any change here must be mirrored there.
     */
    public static String[] workoutOptions1(Context mContext) {
        Resources resources = mContext.getResources();
        return new String[]{
                resources.getString(R.string.CF_FITNESSLEVEL_LIST_BEGINNER),
                resources.getString(R.string.CF_FITNESSLEVEL_LIST_INTERMEDIATE),
                resources.getString(R.string.CF_FITNESSLEVEL_LIST_ADVANCED)
        };
    }

    /**
     * Four entries, matched index by index with workoutOptions2Hint.
     */
    public static String[] workoutOptions2(Context mContext) {
        Resources resources = mContext.getResources();
        return new String[]{
                resources.getString(R.string.CF_WORKOUT_TYPE_LEANER),
                resources.getString(R.string.CF_WORKOUT_TYPE_STRONGER),
                resources.getString(R.string.CF_WORKOUT_TYPE_FOCUSED),
                resources.getString(R.string.CF_WORKOUT_TYPE_ATHLETIC)
        };
    }

    /**
     * Four entries that mix equipment and training-style resources, matched index by index with
     * workoutOptions3Hint.
     */
    public static String[] workoutOptions3(Context mContext) {
        Resources resources = mContext.getResources();
        return new String[]{
                resources.getString(R.string.EQUIPMENT_LIST_NO_EQUIPMENT),
                resources.getString(R.string.CF_TRAINING_STYLE_STANDARD),
                resources.getString(R.string.CF_TRAINING_STYLE_HYBRID),
                resources.getString(R.string.CF_TRAINING_STYLE_FREESTYLE)
        };
    }

    /**
     * Three entries, matched index by index with workoutOptions4Hint.
     */
    public static String[] workoutOptions4(Context mContext) {
        Resources resources = mContext.getResources();
        return new String[]{
                resources.getString(R.string.workout_options_4_1),
                resources.getString(R.string.CF_WORKOUT_DURATION_1530),
                resources.getString(R.string.CF_WORKOUT_DURATION_3045)
        };
    }

    /**
     * One hint per entry of workoutOptions1, three in total and in the same order.
     */
    public static String[] workoutOptions1Hint(Context mContext) {
        Resources resources = mContext.getResources();
        return new String[]{
                resources.getString(R.string.CF_FITNESSLEVEL_LIST_DETAILS_BEGINNER),
                resources.getString(R.string.CF_FITNESSLEVEL_LIST_DETAILS_INTERMEDIATE),
                resources.getString(R.string.workout_options_1_hint_3)
        };
    }

    /**
     * One hint per entry of workoutOptions2, four in total and in the same order.
     */
    public static String[] workoutOptions2Hint(Context mContext) {
        Resources resources = mContext.getResources();
        return new String[]{
                resources.getString(R.string.workout_options_2_hint_1),
                resources.getString(R.string.workout_options_2_hint_2),
                resources.getString(R.string.WORKOUTTYPE_LIST_DETAILS_FOCUSED),
                resources.getString(R.string.workout_options_2_hint_4)
        };
    }

    /**
     * One hint per entry of workoutOptions3, four in total and in the same order.
     */
    public static String[] workoutOptions3Hint(Context mContext) {
        Resources resources = mContext.getResources();
        return new String[]{
                resources.getString(R.string.CF_WORKOUTS_NO_EQUIPMENT),
                resources.getString(R.string.EQUIPMENT_LIST_DETAILS_STANDARD),
                resources.getString(R.string.CF_TRAINING_STYLE_HYBRID_DETAILS),
                resources.getString(R.string.EQUIPMENT_LIST_DETAILS_FREESTYLE)
        };
    }

    /**
     * All three entries read the same resource, one for each entry of workoutOptions4. This keeps
     * the option and hint arrays the same length, so index lookups stay in bounds.
     */
    public static String[] workoutOptions4Hint(Context mContext) {
        Resources resources = mContext.getResources();
        return new String[]{
                resources.getString(R.string.empty_field_android),
                resources.getString(R.string.empty_field_android),
                resources.getString(R.string.empty_field_android)
        };
    }

    /**
     * Four description texts.
     */
    public static String[] workoutPrefsListDesc(Context mContext) {
        Resources resources = mContext.getResources();
        return new String[]{
                resources.getString(R.string.CF_FITNESSLEVEL_SUB_HEADER),
                resources.getString(R.string.WORKOUTTYPE_SUB_HEADER),
                resources.getString(R.string.EQUIPMENT_SUB_HEADER),
                resources.getString(R.string.WORKOUTLENGTH_SUB_HEADER)
        };
    }

    /**
     * Four titles. The last three reuse the resources at workoutPrefsListTitle indexes 2 to 4.
     */
    public static String[] pageTitle(Context mContext) {
        Resources resources = mContext.getResources();
        return new String[]{
                resources.getString(R.string.page_title_1),
                resources.getString(R.string.CF_WORKOUT_TYPE),
                resources.getString(R.string.workout_prefs_list_title_3),
                resources.getString(R.string.CF_WORKOUT_LENGTH)
        };
    }

    /**
     * Three entries, the same length as setupLifestyleActions.
     */
    public static String[] setupLifestyleArr(Context mContext) {
        Resources resources = mContext.getResources();
        return new String[]{
                resources.getString(R.string.CF_ACTIVE_CALORIE_TRACKING),
                resources.getString(R.string.setup_lifestyle_arr_2),
                resources.getString(R.string.active_calorie_tracking)
        };
    }

    /**
     * Three entries, the same length as setupLifestyleArr.
     */
    public static String[] setupLifestyleActions(Context mContext) {
        Resources resources = mContext.getResources();
        return new String[]{
                resources.getString(R.string.setup_lifestyle_actions_1),
                resources.getString(R.string.CF_NEXT),
                resources.getString(R.string.CF_GET_YOUR_FIRST_WORKOUT)
        };
    }

    /**
     * Five help texts. The last uses the same resource as the only entry of skillGraphGuide.
     */
    public static String[] setupLifestyleHelp(Context mContext) {
        Resources resources = mContext.getResources();
        return new String[]{
                resources.getString(R.string.setup_lifestyle_help_1),
                resources.getString(R.string.setup_lifestyle_help_2),
                resources.getString(R.string.setup_lifestyle_help_3),
                resources.getString(R.string.HELP_PAGE_FOUR),
                resources.getString(R.string.CF_SKILL_INTENSITY_GUIDE_DESCRIPTION)
        };
    }

    /**
     * Six hint texts.
     */
    public static String[] performWorkoutHints(Context mContext) {
        Resources resources = mContext.getResources();
        return new String[]{
                resources.getString(R.string.perform_workout_hints_1),
                resources.getString(R.string.CF_PERFORMGUIDE_TEXT_2),
                resources.getString(R.string.CF_PERFORMGUIDE_TEXT_3),
                resources.getString(R.string.perform_workout_hints_4),
                resources.getString(R.string.CF_PERFORMGUIDE_TEXT_5),
                resources.getString(R.string.CF_PERFORMGUIDE_TEXT_6)
        };
    }

    /**
     * Three hint texts.
     */
    public static String[] dashboardGuideHints(Context mContext) {
        Resources resources = mContext.getResources();
        return new String[]{
                resources.getString(R.string.dashboard_guide_hints_1),
                resources.getString(R.string.dashboard_guide_hints_2),
                resources.getString(R.string.dashboard_guide_hints_3)
        };
    }

    /**
     * Single-entry array, so callers reading by index can use only index 0.
     */
    public static String[] replaceExerciseHints(Context mContext) {
        Resources resources = mContext.getResources();
        return new String[]{
                resources.getString(R.string.replace_exercise_hints_1)
        };
    }

    /**
     * Single-entry array holding the resource that is also the last entry of setupLifestyleHelp.
     */
    public static String[] skillGraphGuide(Context mContext) {
        Resources resources = mContext.getResources();
        return new String[]{
                resources.getString(R.string.CF_SKILL_INTENSITY_GUIDE_DESCRIPTION)
        };
    }
}

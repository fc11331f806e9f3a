/*
 * Builds a workout utility bound to a Context. getInstance_ returns a new object on each call, and
 * init_ fills the base-class fields with preferences, label strings from resources, the exercise
 * database and five ORMLite DAOs from the DatabaseHelper. A DAO that cannot be created is logged
 * and its field is left as it was. calculateActiveCalorie is handed to a background thread, and
 * any failure there is passed to the default uncaught exception handler.
 */
package com.valravan.droiduk.workout.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.valravan.droiduk.R;
import com.valravan.droiduk.exercise.support.ExerciseDatabase_;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.models.DashboardSummaryResult;
import com.valravan.droiduk.support.models.IntensityModifiers;
import com.valravan.droiduk.support.models.MaxWorkPercentage;
import com.valravan.droiduk.support.models.UserMetrics;
import com.valravan.droiduk.support.models.WorkRange;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

import org.androidannotations.api.BackgroundExecutor;

public final class WorkoutUtility_
    extends WorkoutUtility
{

    private Context context_;
    private DatabaseHelper databaseHelper_;

    /**
     * Private, so instances come only from getInstance_, and construction always runs init_.
     */
    private WorkoutUtility_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Nothing is cached: two calls give two separate instances, each repeating the resource,
     * database and DAO setup.
     */
    public static WorkoutUtility_ getInstance_(Context context) {
        return new WorkoutUtility_(context);
    }

    private void init_() {
        Resources resources_ = context_.getResources();
        preferences = new ValraVanPreferences_(context_);
        workouttime_usermetric_name = resources_.getString(R.string.workouttime_usermetric_name);
        reps_text_in_metric_name = resources_.getString(R.string.reps_text_in_metric_name);
        calorie_burn_time_unit = resources_.getString(R.string.calorie_burn_time_unit);
        kg_label = resources_.getString(R.string.CF_KG_LABEL);
        workout_time = resources_.getString(R.string.la_a_workout_time);
        exerciseDB = ExerciseDatabase_.getInstance_(context_);
        // The helper is obtained through OpenHelperManager. Each DAO is then requested in its own
        // try block, so one failure is logged and the remaining DAOs are still created.
        databaseHelper_ = OpenHelperManager.getHelper(context_, DatabaseHelper.class);
        try {
            dashDao = databaseHelper_.getDao(DashboardSummaryResult.class);
        } catch (SQLException sqlEx) {
            Log.e(WorkoutUtility_.class.getSimpleName(), "Could not create DAO dashDao", sqlEx);
        }
        try {
            userMetricDao = databaseHelper_.getDao(UserMetrics.class);
        } catch (SQLException sqlEx) {
            Log.e(WorkoutUtility_.class.getSimpleName(), "Could not create DAO userMetricDao", sqlEx);
        }
        try {
            intensityModifierDao = databaseHelper_.getDao(IntensityModifiers.class);
        } catch (SQLException sqlEx) {
            Log.e(WorkoutUtility_.class.getSimpleName(), "Could not create DAO intensityModifierDao", sqlEx);
        }
        try {
            workRangeDao = databaseHelper_.getDao(WorkRange.class);
        } catch (SQLException sqlEx) {
            Log.e(WorkoutUtility_.class.getSimpleName(), "Could not create DAO workRangeDao", sqlEx);
        }
        try {
            maxWorkPercentageIntegerDao = databaseHelper_.getDao(MaxWorkPercentage.class);
        } catch (SQLException sqlEx) {
            Log.e(WorkoutUtility_.class.getSimpleName(), "Could not create DAO maxWorkPercentageIntegerDao", sqlEx);
        }
    }

    /**
     * Points the object at a new Context and runs init_ again in full, replacing the preferences,
     * strings, database and DAOs built from the old one.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void calculateActiveCalorie(final int steps) {
        // Returns at once; the base computation runs later as a BackgroundExecutor task with zero
        // delay.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    // Calls the base implementation directly; calling calculateActiveCalorie here
                    // would re-enter this override and keep queueing new tasks.
                    WorkoutUtility_.super.calculateActiveCalorie(steps);
                } catch (Throwable exception) {
                    // Anything thrown, including errors, is forwarded to the default uncaught
                    // exception handler rather than lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }

        });
    }

}

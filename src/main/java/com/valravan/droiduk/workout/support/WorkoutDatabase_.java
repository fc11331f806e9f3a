/*
 * Builds a WorkoutDatabase by hand by filling in its annotated beans and DAOs. getInstance_
 * constructs a new object on every call, and the constructor runs init_ straight away. init_ takes
 * an ORMLite helper from OpenHelperManager and asks it for one DAO per model class. Each DAO is
 * fetched in its own try, so a failure is logged and leaves only that field null while the rest
 * are still set. rebind swaps in a new context and repeats all of this.
 */
package com.valravan.droiduk.workout.support;

import android.content.Context;
import android.util.Log;

import com.valravan.droiduk.exercise.support.ExerciseDatabase_;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.beans.ExerciseDefaultBean_;
import com.valravan.droiduk.support.models.CustomFitProfile;
import com.valravan.droiduk.support.models.DayEvent;
import com.valravan.droiduk.support.models.Exercise;
import com.valravan.droiduk.support.models.ExerciseDefault;
import com.valravan.droiduk.support.models.ExerciseResult;
import com.valravan.droiduk.support.models.ExerciseSet;
import com.valravan.droiduk.support.models.ExerciseSetResult;
import com.valravan.droiduk.support.models.SupersetResult;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.models.WorkoutBooking;
import com.valravan.droiduk.support.models.WorkoutResult;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

public final class WorkoutDatabase_
    extends WorkoutDatabase
{

    /**
     * Context used by init_ to build the beans and obtain the database helper.
     */
    private Context context_;
    /**
     * Helper that every DAO below is obtained from.
     */
    private DatabaseHelper databaseHelper_;

    private WorkoutDatabase_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * No instance is cached, so each call gets its own DAO fields and its own helper lookup.
     */
    public static WorkoutDatabase_ getInstance_(Context context) {
        return new WorkoutDatabase_(context);
    }

    private void init_() {
        exerciseDefaultBean = ExerciseDefaultBean_.getInstance_(context_);
        exDB = ExerciseDatabase_.getInstance_(context_);
        // OpenHelperManager hands out a shared, usage-counted helper for DatabaseHelper rather
        // than opening a separate database per bean.
        databaseHelper_ = OpenHelperManager.getHelper(context_, DatabaseHelper.class);
        // The DAO field names do not always match their model classes; exerciseDao receives
        // ExerciseSet and exerciseSetDao receives ExerciseSetResult.
        try {
            workoutDao = databaseHelper_.getDao(Workout.class);
        } catch (SQLException e) {
            Log.e("WorkoutDatabase_", "Could not create DAO workoutDao", e);
        }
        try {
            workoutResultDao = databaseHelper_.getDao(WorkoutResult.class);
        } catch (SQLException e) {
            Log.e("WorkoutDatabase_", "Could not create DAO workoutResultDao", e);
        }
        try {
            exerciseDao = databaseHelper_.getDao(ExerciseSet.class);
        } catch (SQLException e) {
            Log.e("WorkoutDatabase_", "Could not create DAO exerciseDao", e);
        }
        try {
            exerciseResultDao = databaseHelper_.getDao(ExerciseResult.class);
        } catch (SQLException e) {
            Log.e("WorkoutDatabase_", "Could not create DAO exerciseResultDao", e);
        }
        try {
            exerciseSetDao = databaseHelper_.getDao(ExerciseSetResult.class);
        } catch (SQLException e) {
            Log.e("WorkoutDatabase_", "Could not create DAO exerciseSetDao", e);
        }
        try {
            supersetResultDao = databaseHelper_.getDao(SupersetResult.class);
        } catch (SQLException e) {
            Log.e("WorkoutDatabase_", "Could not create DAO supersetResultDao", e);
        }
        try {
            profileDao = databaseHelper_.getDao(CustomFitProfile.class);
        } catch (SQLException e) {
            Log.e("WorkoutDatabase_", "Could not create DAO profileDao", e);
        }
        try {
            exDao = databaseHelper_.getDao(Exercise.class);
        } catch (SQLException e) {
            Log.e("WorkoutDatabase_", "Could not create DAO exDao", e);
        }
        try {
            exerciseDefaultDao = databaseHelper_.getDao(ExerciseDefault.class);
        } catch (SQLException e) {
            Log.e("WorkoutDatabase_", "Could not create DAO exerciseDefaultDao", e);
        }
        try {
            workoutBookingDao = databaseHelper_.getDao(WorkoutBooking.class);
        } catch (SQLException e) {
            Log.e("WorkoutDatabase_", "Could not create DAO workoutBookingDao", e);
        }
        try {
            eventDao = databaseHelper_.getDao(DayEvent.class);
        } catch (SQLException e) {
            Log.e("WorkoutDatabase_", "Could not create DAO eventDao", e);
        }
    }

    /**
     * Reruns init_ with the new context, replacing both beans and every DAO and fetching the
     * helper again.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}

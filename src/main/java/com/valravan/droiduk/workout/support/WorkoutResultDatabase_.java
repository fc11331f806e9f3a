/*
 * Creates WorkoutResultDatabase instances bound to a context. Each instance gets the
 * DatabaseHelper from ORMLite's OpenHelperManager and asks it for the WorkoutResult and
 * ExerciseResult DAOs. A DAO that can't be created is logged and its field stays null, so later
 * queries through it fail. rebind repeats the whole setup with a new context.
 */
package com.valravan.droiduk.workout.support;

import android.content.Context;
import android.util.Log;

import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.models.ExerciseResult;
import com.valravan.droiduk.support.models.WorkoutResult;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

public final class WorkoutResultDatabase_ extends WorkoutResultDatabase {
    private Context context_;

    private WorkoutResultDatabase_(Context context) {
        context_ = context;
        init_();
    }

    public static WorkoutResultDatabase_ getInstance_(Context context) {
        // Every call builds a new instance; nothing is cached.
        return new WorkoutResultDatabase_(context);
    }

    private void init_() {
        databaseHelper_ = OpenHelperManager.getHelper(context_, DatabaseHelper.class);
        try {
            workoutResultDao = databaseHelper_.getDao(WorkoutResult.class);
        } catch (SQLException e) {
            Log.e("WorkoutResultDatabase_", "Could not create DAO workoutResultDao", e);
        }
        try {
            exerciseResultDao = databaseHelper_.getDao(ExerciseResult.class);
        } catch (SQLException e) {
            Log.e("WorkoutResultDatabase_", "Could not create DAO exerciseResultDao", e);
        }
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private DatabaseHelper databaseHelper_;
}

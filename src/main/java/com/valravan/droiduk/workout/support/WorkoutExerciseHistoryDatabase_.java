/*
 * Supplies WorkoutExerciseHistoryDatabase with its DAO: a DatabaseHelper is obtained from
 * OpenHelperManager for the Context and asked for the ExerciseResult DAO. If creating the DAO
 * fails, the error is logged and exerciseResultDao stays unset. rebind repeats this for a new
 * Context.
 */
package com.valravan.droiduk.workout.support;

import android.content.Context;
import android.util.Log;

import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.models.ExerciseResult;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

public final class WorkoutExerciseHistoryDatabase_
    extends WorkoutExerciseHistoryDatabase
{

    private Context context_;
    private DatabaseHelper databaseHelper_;

    private WorkoutExerciseHistoryDatabase_(Context context) {
        context_ = context;
        init_();
    }

    public static WorkoutExerciseHistoryDatabase_ getInstance_(Context context) {
        return new WorkoutExerciseHistoryDatabase_(context);
    }

    private void init_() {
        databaseHelper_ = OpenHelperManager.getHelper(context_, DatabaseHelper.class);
        try {
            exerciseResultDao = databaseHelper_.getDao(ExerciseResult.class);
        } catch (SQLException e) {
            Log.e("WorkoutExerciseHistoryD", "Could not create DAO exerciseResultDao", e);
        }
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}

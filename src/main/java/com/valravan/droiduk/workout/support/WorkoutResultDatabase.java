/*
 * Reads and writes WorkoutResult rows through an ORMLite DAO. Each method catches its failure,
 * prints the stack trace and returns null, or false for delete. Callers must therefore check for a
 * null list or object rather than expect an exception.
 */
package com.valravan.droiduk.workout.support;

import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.EnvironmentConfiguration;
import com.valravan.droiduk.support.models.ExerciseResult;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.models.WorkoutResult;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.ormlite.annotations.OrmLiteDao;

@EBean
public class WorkoutResultDatabase {
    @OrmLiteDao(helper = DatabaseHelper.class)
    public Dao<WorkoutResult, Integer> workoutResultDao;

    @OrmLiteDao(helper = DatabaseHelper.class)
    public Dao<ExerciseResult, Integer> exerciseResultDao;

    public List<WorkoutResult> getAllWorkoutResults() {
        List<WorkoutResult> results = null;
        try {
            results = workoutResultDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return results;
    }

    public List<WorkoutResult> getByClassType(String classType) {
        List<WorkoutResult> results = null;
        try {
            // A row matches only when both conditions hold: its trackingResult is the class
            // tracking type and its userWorkoutTag equals classType.
            results = workoutResultDao.queryBuilder().where().eq("trackingResult", EnvironmentConfiguration.CLASS_TRACKING_TYPE).and().eq("userWorkoutTag", classType).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return results;
    }

    public WorkoutResult get(int workoutResultId) {
        WorkoutResult obj = null;
        try {
            // Returns the first row with this id, or null when there is none or any exception is
            // thrown.
            obj = workoutResultDao.queryBuilder().where().eq("id", workoutResultId).queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    public List<WorkoutResult> getWorkoutResults(Workout workout) {
        List<WorkoutResult> results = null;
        try {
            // A workout with a positive id is matched by its workout_id foreign key; any other
            // workout, such as one with id 0, is matched by its tag. Both lists come newest first,
            // because orderBy with false sorts completedDate descending.
            if (workout.getId() > 0) {
                results = workoutResultDao.queryBuilder().orderBy("completedDate", false).where().eq("workout_id", workout.getId()).query();
            } else {
                results = workoutResultDao.queryBuilder().orderBy("completedDate", false).where().eq("userWorkoutTag", workout.getTag()).query();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return results;
    }

    public boolean delete(WorkoutResult obj) {
        boolean success = false;
        try {
            // Success means at least one row was removed, so deleting an object that isn't stored
            // gives false.
            if (workoutResultDao.delete(obj) > 0) success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    public WorkoutResult update(WorkoutResult obj) {
        // A null tag is first copied from the stored row, so the update doesn't write null over
        // the saved tag; this changes the caller's object.
        if (obj.getTag() == null) {
            try {
                WorkoutResult temp = workoutResultDao.queryForId(obj.getId());
                if (temp != null) obj.setTag(temp.getTag());
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        try {
            // Returns null when no row matched or the update threw; otherwise returns the same
            // object.
            if (workoutResultDao.update(obj) <= 0) obj = null;
        } catch (Exception e) {
            e.printStackTrace();
            obj = null;
        }
        return obj;
    }
}

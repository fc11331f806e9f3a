/*
 * Reads exercise results through an ORMLite DAO. getWorkoutHistory filters results by workout
 * result id. getBySupersetResult finds results linked to a superset tag for a workout, matching
 * the workout either by its id or by its user workout tag. Failures are printed and turned into a
 * null or partly filled result rather than thrown.
 */
package com.valravan.droiduk.workout.support;

import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.models.ExerciseResult;
import com.valravan.droiduk.support.models.Workout;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.androidannotations.annotations.EBean;
import org.androidannotations.ormlite.annotations.OrmLiteDao;

@EBean
public class WorkoutExerciseHistoryDatabase {

    @OrmLiteDao(helper = DatabaseHelper.class)
    public Dao<ExerciseResult, Integer> exerciseResultDao;

    public ExerciseResult get(int workoutResultId) {
        return null;
    }

    /**
     * Returns null, not an empty list, when the query throws SQLException.
     */
    public List<ExerciseResult> getWorkoutHistory(int workoutResultId){
        List<ExerciseResult> results = null;

        try {
            results = exerciseResultDao.queryBuilder().where().eq("workoutResult_id", workoutResultId).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return results;
    }

    public List<ExerciseResult> getBySupersetResult(final Workout workout, final String supersetTag){
        final List<ExerciseResult> results = new ArrayList<>();

        try {
            // The raw query and the per-row lookups run inside one batch task. Any exception from
            // it is printed, and the list is returned with whatever rows were added before the
            // failure.
            exerciseResultDao.callBatchTasks(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    // DISTINCT keeps each exercise result once, even when several superset results
                    // point to it. The workout id is written into the text, while the two ? marks
                    // take supersetTag and then workout.getTag(), in that order.
                    String sql = "SELECT DISTINCT exerciseresult.* " +
                            "FROM supersetresult, exerciseresult, workoutresult " +
                            "WHERE supersetresult.exerciseResult_id = exerciseresult.id " +
                                "AND exerciseresult.workoutResult_id = workoutresult.id " +
                                "AND supersetresult.contentsTag = ? " +
                                "AND (workoutresult.workout_id = " + workout.getId() + " OR workoutresult.userWorkoutTag = ?)";

                    GenericRawResults<ExerciseResult> tmp = exerciseResultDao.queryRaw(sql, exerciseResultDao.getRawRowMapper(), supersetTag, workout.getTag());

                    // Each row from the raw mapper is reloaded by id through the DAO, so the
                    // returned objects are the ones queryForId yields.
                    for(ExerciseResult e : tmp){
                        results.add(exerciseResultDao.queryForId(e.getId()));
                    }

                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return results;
    }
}

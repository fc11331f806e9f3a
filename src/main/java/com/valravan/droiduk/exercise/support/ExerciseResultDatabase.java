/*
 * Reads stored exercise results through an ORMLite DAO: every row, the rows for one exercise tag,
 * or the rows for a tag limited to results linked to a workout result. The dao field must be set
 * before any call. When a query fails, the stack trace is printed; the first two methods then
 * return null and the third returns an empty list.
 */
package com.valravan.droiduk.exercise.support;

import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.models.ExerciseResult;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.ormlite.annotations.OrmLiteDao;

@EBean
public class ExerciseResultDatabase implements ExerciseResultDatabaseInterface {

    @OrmLiteDao(helper = DatabaseHelper.class)
    public Dao<ExerciseResult, Integer> dao;

    public ExerciseResultDatabase() {
    }

    @Override
    public List<ExerciseResult> findAll() {
        try {
            return dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public List<ExerciseResult> findAll(String exerciseTag) {
        try {
            // Matches the exerciseTag column exactly.
            return dao.queryBuilder().where().eq("exerciseTag", exerciseTag).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public List<ExerciseResult> findAll(int workoutID, String exerciseTag) {
        String rawQuery = "";

        // Only a valid workout id narrows the results to that workout
        if (workoutID <= 0) {
            // The join keeps only results whose workoutResult_id points at an existing workout
            // result row, so results with no such row are left out even without a workout filter.
            rawQuery = "SELECT exerciseresult.* FROM exerciseresult, workoutresult "
                    + "WHERE workoutresult.id = exerciseresult.workoutResult_id "
                    + "AND exerciseresult.exerciseTag = ?";
        } else {
            // Example: workoutID 12 appends "AND workoutresult.workout_id = 12"; the tag is still
            // passed as the bound ? argument.
            rawQuery = "SELECT exerciseresult.* FROM exerciseresult, workoutresult "
                    + "WHERE workoutresult.id = exerciseresult.workoutResult_id "
                    + "AND exerciseresult.exerciseTag = ? "
                    + "AND workoutresult.workout_id = " + workoutID;
        }

        try {
            List<ExerciseResult> foundList = new ArrayList<ExerciseResult>();
            // The raw row mapper builds an ExerciseResult from each selected row, and the loop
            // copies them into a plain list.
            GenericRawResults<ExerciseResult> resultList = dao.queryRaw(rawQuery, dao.getRawRowMapper(),
                    String.valueOf(exerciseTag));
            for (ExerciseResult result : resultList) {
                foundList.add(result);
            }
            return foundList;
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<ExerciseResult>();
        }
    }
}

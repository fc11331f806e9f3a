/*
 * Declares the workout storage operations that WorkoutDatabase implements: workout reads and
 * writes, workout results, exercise sets and booking cleanup.
 */
package com.valravan.droiduk.workout.support;

import com.valravan.droiduk.support.models.Exercise;
import com.valravan.droiduk.support.models.ExerciseSet;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.models.WorkoutResult;

import java.util.List;

import org.joda.time.DateTime;

public interface WorkoutDatabaseInterface {

    public List<Workout> getParsedWorkouts();

    public List<Workout> getOrderedParsedWorkouts();

    public List<Workout> getPremiumWorkouts();

    public Workout getLatestSavedWorkout();

    public List<Workout> getAllWorkouts();

    public long getAllWorkoutsCount();

    public List<Workout> getUploadedWorkouts();

    /**
     * Looks up a workout by its tag value rather than by row id.
     */
    public Workout get(String uuid);

    public Workout get(int id);

    public Workout create(Workout workout);

    /**
     * When the flag is false, the workout's existing lastModifiedDate is kept.
     */
    public Workout create(Workout workout, boolean toUpdateLastModifiedDate);

    public Workout update(Workout workout);

    public boolean delete(Workout workout);

    public List<WorkoutResult> getWorkoutResultsLocalOnly();

    public WorkoutResult findIncompleteWorkoutResult(DateTime date);

    public boolean deleteWorkoutResult(int id);

    public List<WorkoutResult> getWorkoutResults(int workoutID);

    public WorkoutResult getWorkoutResult(int workoutResultID);

    public List<WorkoutResult> getWorkoutResults();

    public List<WorkoutResult> getWorkoutResults(DateTime date);

    public void saveWorkoutResult(final WorkoutResult result);

    /**
     * The first argument is matched against the id of a WorkoutResult row.
     */
    public void updateWorkoutTag(int workoutID, String newUUID);

    public List<ExerciseSet> getSets(Exercise exercise);

    public ExerciseSet saveSet(ExerciseSet exerciseSet);

    public void deleteSet(ExerciseSet exerciseSet);

    /**
     * Removes the workout's bookings and the day events that refer to them.
     */
    void deleteWorkoutBookings(Workout workout);
}

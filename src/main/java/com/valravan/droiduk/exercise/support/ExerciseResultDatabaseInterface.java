/*
 * Lookup contract for exercise results: all of them, those for an exercise tag, or those for a
 * workout id and tag.
 */
package com.valravan.droiduk.exercise.support;

import com.valravan.droiduk.support.models.ExerciseResult;

import java.util.List;

public interface ExerciseResultDatabaseInterface {
	List<ExerciseResult> findAll();

	List<ExerciseResult> findAll(String tag);

	List<ExerciseResult> findAll(int workoutID, String tag);
}

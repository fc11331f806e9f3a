/*
 * Declares what an exercise start screen asks of its host: set names and sets, moving between
 * exercises, a browsing countdown, freestyle results, tab bar visibility and a pause length.
 */
package com.valravan.droiduk.exercise.support;

import com.valravan.droiduk.support.models.Exercise;
import com.valravan.droiduk.support.models.ExerciseSet;

import java.util.List;

public interface ExerciseStartFragmentInterface {
    String exerciseSetName(int i);
    List<ExerciseSet> getExerciseSets();
    void completeCurrentExercise();
    Exercise loadNextExercise(int incrementBy);
    int getBrowsingCountdown();
    void updateBrowsingCountdown(int val);
    void createFreestyleExerciseResult();
    boolean isContinued();
    void changeTabBarVisibility(boolean status);
    int pauseBetweenExercises();
}

package com.valravan.droiduk.support.models;

import com.valravan.droiduk.support.models.containers.List_Workout;

/**
 * Reply of the custom workout generation: the recommended workouts.
 */
public class GenerateCustomWorkoutModel {

    private List_Workout recommendedWorkouts;

    public List_Workout getRecommendedWorkouts() {
        return recommendedWorkouts;
    }
}

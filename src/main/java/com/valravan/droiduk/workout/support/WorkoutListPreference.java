package com.valravan.droiduk.workout.support;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One question of the workout preferences wizard: its title, its description and the options it
 * offers. It travels to its page as a fragment argument, hence Serializable.
 */
public class WorkoutListPreference implements Serializable {

    String title;
    String desc;
    ArrayList<WorkoutOptionList> workoutOptionLists;

    public WorkoutListPreference(String title, String desc, ArrayList<WorkoutOptionList> workoutOptionLists) {
        this.title = title;
        this.desc = desc;
        this.workoutOptionLists = workoutOptionLists;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public ArrayList<WorkoutOptionList> getWorkoutOptionLists() {
        return workoutOptionLists;
    }
}

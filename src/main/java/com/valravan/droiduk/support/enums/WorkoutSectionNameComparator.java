/*
 * Sorts WorkoutSection objects by section name using String.compareTo, which is case-sensitive, so
 * "Warmup" sorts before "cooldown" and uppercase names come first.
 */
package com.valravan.droiduk.support.enums;

import com.valravan.droiduk.support.models.WorkoutSection;

import java.util.Comparator;

/**
 * Orders workout sections by their section name.
 * 
 */
public class WorkoutSectionNameComparator implements Comparator<WorkoutSection>
{
    @Override
    public int compare(WorkoutSection workoutSection1, WorkoutSection workoutSection2)
    {
        String name1 = workoutSection1.getSectionName();
        String name2 = workoutSection2.getSectionName();
        return name1.compareTo(name2);
    }
}

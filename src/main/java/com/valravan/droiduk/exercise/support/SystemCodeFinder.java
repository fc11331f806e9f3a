/*
 * Declares lookups for system codes by value and type or by a set of values, for muscle groups and
 * equipment types by tags, and for all codes; SystemCodeDatabase implements them with ORMLite
 * queries.
 */
package com.valravan.droiduk.exercise.support;

import com.valravan.droiduk.support.models.EquipmentType;
import com.valravan.droiduk.support.models.MuscleGroup;
import com.valravan.droiduk.support.models.SystemCode;

import java.util.List;
import java.util.Set;

public interface SystemCodeFinder {
    public abstract SystemCode getGoal(int value, String type);

    public abstract List<SystemCode> getGoal(Set<Integer> values, String type);

    public abstract List<MuscleGroup> getMuscle(List<String> muscleTag);

    public abstract List<EquipmentType> getEquipmentType(List<String> typeTags);

    public abstract List<SystemCode> findAll();
}

/*
 * Declares the exercise, equipment and label lookups that ExerciseDatabase provides, so callers
 * can depend on these queries rather than on the ORMLite-backed class.
 */
package com.valravan.droiduk.exercise.support;

import com.valravan.droiduk.support.models.EquipmentType;
import com.valravan.droiduk.support.models.Exercise;
import com.valravan.droiduk.support.models.SystemCode;

import java.util.List;
import java.util.Set;

public interface ExerciseDatabaseInterface {

    public List<Exercise> findAllByName();
    public Exercise get(String tag);
    public List<Exercise> findAllByName(Set<String> tagWhitelist);
    public long getExerciseListCount();

    public List<EquipmentType> findEquipment(Set<String> tags);
    public List<Exercise> findByPreferences();
    public SystemCode getLabel(String type, int value);
}

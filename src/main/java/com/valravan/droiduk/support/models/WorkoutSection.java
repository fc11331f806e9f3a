/*
 * Holds one named section of a workout: an ordered list of exercise slots, flagged as warm-up or
 * cool-down, persisted with ORMLite and mapped from JSON. The replace and add methods build new
 * slot content from an Exercise's defaults, which are fetched through the application instance.
 * createWorkoutExercise and createExerciseSet do the building, and the result is swapped or
 * appended into slots. When the defaults throw MissingExerciseDefault, the builders return null
 * and the callers leave slots unchanged. equals compares only the section name and the slots.
 */
package com.valravan.droiduk.support.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.exceptions.MissingExerciseDefault;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable
public class WorkoutSection implements Serializable {

    @JsonIgnore
    @DatabaseField(columnName = "_id", generatedId = true)
    private int id;

    @DatabaseField(canBeNull = true)
    private String sectionName;

    /**
     * Not a database column, so slots arrive only through JSON or the setters.
     */
    private List<WorkoutExercise> slots;

    /**
     * Pins the JSON key to "isWarmUp" instead of the "warmUp" derived from the getter. The same
     * applies to "isCoolDown" below.
     */
    @JsonProperty("isWarmUp")
    @DatabaseField()
    private boolean isWarmUp;

    @JsonProperty("isCoolDown")
    @DatabaseField()
    private boolean isCoolDown;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public List<WorkoutExercise> getSlots() {
        return slots;
    }

    public void setSlots(List<WorkoutExercise> slots) {
        this.slots = slots;
    }

    public boolean isWarmUp() {
        return isWarmUp;
    }

    public void setIsWarmUp(boolean isWarmUp) {
        this.isWarmUp = isWarmUp;
    }

    public boolean isCoolDown() {
        return isCoolDown;
    }

    public void setIsCoolDown(boolean isCoolDown) {
        this.isCoolDown = isCoolDown;
    }

    /**
     * Every superset in the slot that has steps gets its step at supersetIndex replaced by a set
     * built from inputEx, keeping that step's own tag pool. slotNumber must be in range, and every
     * non-empty superset must reach supersetIndex, or get throws. When the built set is null the
     * step stays as it was.
     */
    public void replaceSupersetSlot(Exercise inputEx, int slotNumber, int supersetIndex) {
        if (getSlots().get(slotNumber) != null && getSlots().get(slotNumber).getSupersets().size() > 0) {
            for (int i = 0; i < getSlots().get(slotNumber).getSupersets().size(); i++) {
                if (getSlots().get(slotNumber).getSupersets().get(i).getSteps().size() > 0) {
                    ExerciseSet newSet = createExerciseSet(inputEx, getSlots().get(slotNumber).getSupersets().get(i).getSteps().get(supersetIndex).getExerciseTags());
                    if (newSet != null) {
                        getSlots().get(slotNumber).getSupersets().get(i).getSteps().set(supersetIndex, newSet);
                    }
                }
            }
        }
    }

    /**
     * Returns true only when the slot was replaced. If the slot's pool contains the exercise's
     * tag, the new exercise keeps that pool; otherwise it gets no pool. For example, with pool {a,
     * b}, exercise b keeps {a, b} while exercise c gets none. A null slot returns false.
     */
    public boolean replaceSlot(Exercise inputEx, int slotNumber) {
        boolean result = false;
        Set<String> exerciseTags;

        if (getSlots().get(slotNumber) != null) {

            if (getSlots().get(slotNumber).getExerciseTags() != null) {
                // Copied into a HashSet only so the tag lookup is a set membership test.
                exerciseTags = new HashSet<String>(Arrays.asList(getSlots().get(slotNumber).getExerciseTags()));

                if (exerciseTags.contains(inputEx.getTag())) {
                    WorkoutExercise newEx = createWorkoutExercise(inputEx, getSlots().get(slotNumber).getExerciseTags());
                    if (newEx != null) {
                        getSlots().set(slotNumber, newEx);
                        result = true;
                    }
                } else {
                    WorkoutExercise workoutExercise = createWorkoutExercise(inputEx, null);
                    if (workoutExercise != null) {
                        getSlots().set(slotNumber, workoutExercise);
                        result = true;
                    }
                }
            } else {
                WorkoutExercise workoutExercise = createWorkoutExercise(inputEx, null);
                if (workoutExercise != null) {
                    getSlots().set(slotNumber, workoutExercise);
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Creates the list on first use and appends at the end. Returns false when the exercise's
     * defaults could not be loaded.
     */
    public boolean addToSlot(Exercise inputEx) {
        if (this.slots == null) {
            this.slots = new ArrayList<WorkoutExercise>();
        }

        boolean result = false;

        WorkoutExercise workoutEx = createWorkoutExercise(inputEx, null);
        if (workoutEx != null) {
            this.slots.add(workoutEx);
            result = true;
        }
        return result;
    }

    /**
     * Returns null when the defaults are absent or throw. Otherwise it builds a single set from
     * the default time per rep, length type, duration and reps, tagged with the exercise and
     * carrying the given pool.
     */
    public ExerciseSet createExerciseSet(Exercise inputEx, String[] exercisePool) {

        ExerciseDefault exDef;
        ExerciseSet result = null;

        try {
            exDef = inputEx.getDefaults(ValraVanApplication.getInstance());
            if (exDef == null) {
                return null;
            }
        } catch (MissingExerciseDefault exception) {
            exception.printStackTrace();
            return null;
        }

        result = new ExerciseSet();
        result.setSelectedExerciseTag(inputEx.getTag());
        result.setTimePerRep(exDef.getSecondsPerRep());
        result.setExerciseLengthType(exDef.getExerciseLengthType());
        result.setDurationSeconds(exDef.getDurationSeconds());
        result.setReps(exDef.getReps());
        result.setExerciseTags(exercisePool);
        result.setUnilateral(inputEx.isUnilateral());
        return result;
    }

    /**
     * Returns null only when the defaults throw. For a default of 3 sets it builds three identical
     * ExerciseSets, each with the default duration, reps, rest and time per rep.
     */
    public WorkoutExercise createWorkoutExercise(Exercise inputEx, String[] exercisePool) {
        WorkoutExercise workoutEx = new WorkoutExercise();
        ExerciseDefault exDef;

        try {
            exDef = inputEx.getDefaults(ValraVanApplication.getInstance());
        } catch (MissingExerciseDefault exception) {
            exception.printStackTrace();
            return null;
        }

        // Without defaults the exercise gets no sets, only its tag and pool
        if (exDef != null) {

            workoutEx.setSelectedExerciseTag(inputEx.getTag());
            workoutEx.setExerciseLengthType(exDef.getExerciseLengthType());
            ArrayList<ExerciseSet> setList = new ArrayList<ExerciseSet>();

            for (int j = 0; j < exDef.getSets(); ++j) {
                ExerciseSet curSet = new ExerciseSet();
                curSet.setDurationSeconds(exDef.getDurationSeconds());
                curSet.setReps(exDef.getReps());
                curSet.setRestSeconds(exDef.getRestSeconds());
                curSet.setTimePerRep(exDef.getSecondsPerRep());
                curSet.setUnilateral(inputEx.isUnilateral());
                setList.add(curSet);
            }
            workoutEx.setSets(setList);
        }
        // Set again here so the no-defaults case also carries the exercise tag.
        workoutEx.setSelectedExerciseTag(inputEx.getTag());
        // A null pool leaves the WorkoutExercise's existing tag pool untouched instead of
        // overwriting it.
        if (exercisePool != null) {
            workoutEx.setExerciseTags(exercisePool);
        }
        return workoutEx;
    }

    /**
     * Ignores id and the warm-up and cool-down flags. Two sections are equal when their names and
     * slot lists are both null or equal by equals.
     */
    @Override
    public boolean equals(Object o) {
        boolean comparisonResult = true;

        if (this == o) comparisonResult = true;

        else if (o == null || getClass() != o.getClass())
            comparisonResult = false;

        else {
            WorkoutSection that = (WorkoutSection) o;

            if (sectionName == null && that.sectionName != null)
                comparisonResult = false;
            else if (sectionName != null && that.sectionName == null)
                comparisonResult = false;
            else if (sectionName != null && that != null && !sectionName.equals(that.sectionName))
                comparisonResult = false;
            else if (slots == null && that.slots != null)
                comparisonResult = false;
            else if (slots != null && that.slots == null)
                comparisonResult = false;
            else if (slots != null && that.slots != null && !slots.equals(that.slots))
                comparisonResult = false;
        }
        return comparisonResult;
    }
}

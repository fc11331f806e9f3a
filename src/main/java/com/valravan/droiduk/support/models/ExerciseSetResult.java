/*
 * Stores the outcome of a performed set as an ORMLite row. The row links to a superset result or
 * an exercise result through nullable foreign keys. Both keys declare SQL on delete cascade, so
 * deleting the parent row in supersetresult or exerciseresult also deletes its set results.
 * calculateDurationSeconds uses the same formula as ExerciseSet but reads timePerRep without a
 * fallback.
 */
package com.valravan.droiduk.support.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class ExerciseSetResult implements Serializable {

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private int durationSeconds;
    @DatabaseField
    private int reps;
    @DatabaseField(canBeNull = true)
    private double weightKg;
    @DatabaseField
    private int restSeconds;
    @DatabaseField(canBeNull = true)
    private String exerciseTag;
    /**
     * ORMLite keeps only the parent's id in this column, and both parent links are left out of
     * JSON.
     */
    @JsonIgnore
    @DatabaseField(canBeNull = true, foreign = true, columnDefinition = "integer references supersetresult(id) on delete cascade")
    private SupersetResult supersetResult;
    @JsonIgnore
    @DatabaseField(canBeNull = true, foreign = true, columnDefinition = "integer references exerciseresult(id) on delete cascade")
    private ExerciseResult exerciseResult;
    @DatabaseField
    private int exerciseLengthType;
    @DatabaseField
    private int intensityLevel;
    @DatabaseField
    private int calorieBurn;
    @DatabaseField
    private int timePerRep;
    private boolean personalBest;

    @DatabaseField
    private boolean unilateral;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDurationSeconds() {
        return durationSeconds;
    }

    public void setDurationSeconds(int durationSeconds) {
        this.durationSeconds = durationSeconds;
    }

    public int getReps() {
        return reps;
    }

    public void setReps(int reps) {
        this.reps = reps;
    }

    public double getWeightKg() {
        return weightKg;
    }

    public void setWeightKg(double weightKg) {
        this.weightKg = weightKg;
    }

    public int getRestSeconds() {
        return restSeconds;
    }

    public void setRestSeconds(int restSeconds) {
        this.restSeconds = restSeconds;
    }

    public String getExerciseTag() {
        return exerciseTag;
    }

    public void setExerciseTag(String exerciseTag) {
        this.exerciseTag = exerciseTag;
    }

    public SupersetResult getSupersetResult() {
        return supersetResult;
    }

    public void setSupersetResult(SupersetResult supersetResult) {
        this.supersetResult = supersetResult;
    }

    public int getExerciseLengthType() {
        return exerciseLengthType;
    }

    public void setExerciseLengthType(int exerciseLengthType) {
        this.exerciseLengthType = exerciseLengthType;
    }

    public ExerciseResult getExerciseResult() {
        return exerciseResult;

    }

    public void setExerciseResult(ExerciseResult exerciseResult) {
        this.exerciseResult = exerciseResult;
    }

    public int getIntensityLevel() {
        return intensityLevel;
    }

    public void setIntensityLevel(int intensityLevel) {
        this.intensityLevel = intensityLevel;
    }

    public int getCalorieBurn() {
        return calorieBurn;
    }

    public void setCalorieBurn(int calorieBurn) {
        this.calorieBurn = calorieBurn;
    }

    public int getTimePerRep() {
        return timePerRep;
    }

    public void setTimePerRep(int timePerRep) {
        this.timePerRep = timePerRep;
    }

    public boolean isPersonalBest() {
        return personalBest;
    }

    public void setPersonalBest(boolean personalBest) {
        this.personalBest = personalBest;
    }

    public boolean isUnilateral() {
        return unilateral;
    }

    public void setUnilateral(boolean unilateral) {
        this.unilateral = unilateral;
    }

    /**
     * When timePerRep is 0, a rep-based result counts only rest, so 8 reps with 20 rest give 20.
     * With timePerRep 4 and unilateral, 8 reps give a work part of 8*8 = 64 before rest is added.
     * For time-based results, durationSeconds is doubled when unilateral and rest is added once.
     */
    public long calculateDurationSeconds(boolean isRepBased) {
        int durationTotal = 0;
        if (isRepBased) {
            if (unilateral) {
                int timePerRepUnilateral = timePerRep * 2;
                durationTotal += ((reps > 0) ? reps : 1) * timePerRepUnilateral;
                durationTotal += restSeconds;
            } else {
                durationTotal += ((reps > 0) ? reps : 1) * timePerRep;
                durationTotal += restSeconds;
            }

        } else {
            if(unilateral){
                durationTotal += durationSeconds * 2;
                durationTotal += restSeconds;
            }
            else {
                durationTotal += durationSeconds;
                durationTotal += restSeconds;
            }
        }

        return durationTotal;
    }
}

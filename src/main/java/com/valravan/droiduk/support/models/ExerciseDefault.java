/*
 * Stores one row of default training parameters, keyed by tag. Each row pairs an exercise type
 * with a fitness goal, a fitness experience level, a training style and a length type, and sets
 * the prescribed seconds per rep, duration, reps, sets and rest. It is a plain Serializable holder
 * with getters and setters and no logic of its own. Exercise.getDefaults obtains one through
 * ExerciseDefaultBean, using the exercise's type and tag, and caches it on the exercise.
 */
package com.valravan.droiduk.support.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class ExerciseDefault implements Serializable {
    /**
     * The tag is the primary key, so the table holds at most one default row per tag.
     */
    @DatabaseField(id = true)
    private String tag;

    @DatabaseField
    private int exerciseType;

    @DatabaseField
    private int fitnessGoal;

    @DatabaseField
    private int fitnessExperience;

    @DatabaseField
    private int trainingStyle;

    @DatabaseField
    private int exerciseLengthType;

    /**
     * secondsPerRep, durationSeconds and restSeconds all hold plain counts of seconds.
     */
    @DatabaseField
    private int secondsPerRep;

    @DatabaseField
    private int durationSeconds;

    @DatabaseField
    private int reps;

    @DatabaseField
    private int sets;

    @DatabaseField
    private int restSeconds;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getExerciseType() {
        return exerciseType;
    }

    public void setExerciseType(int exerciseType) {
        this.exerciseType = exerciseType;
    }

    public int getFitnessGoal() {
        return fitnessGoal;
    }

    public void setFitnessGoal(int fitnessGoal) {
        this.fitnessGoal = fitnessGoal;
    }

    public int getFitnessExperience() {
        return fitnessExperience;
    }

    public void setFitnessExperience(int fitnessExperience) {
        this.fitnessExperience = fitnessExperience;
    }

    public int getTrainingStyle() {
        return trainingStyle;
    }

    public void setTrainingStyle(int trainingStyle) {
        this.trainingStyle = trainingStyle;
    }

    public int getExerciseLengthType() {
        return exerciseLengthType;
    }

    public void setExerciseLengthType(int exerciseLengthType) {
        this.exerciseLengthType = exerciseLengthType;
    }

    public int getSecondsPerRep() {
        return secondsPerRep;
    }

    public void setSecondsPerRep(int secondsPerRep) {
        this.secondsPerRep = secondsPerRep;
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

    public int getSets() {
        return sets;
    }

    public void setSets(int sets) {
        this.sets = sets;
    }

    public int getRestSeconds() {
        return restSeconds;
    }

    public void setRestSeconds(int restSeconds) {
        this.restSeconds = restSeconds;
    }
}

/*
 * Models one exercise set that travels both as JSON and as an ORMLite table row. Fields marked
 * @DatabaseField are stored, fields marked @JsonIgnore are left out of JSON, and unknown JSON
 * properties are dropped on read. setRest and setDuration turn typed digits into seconds through
 * convertToSeconds. calculateDurationSeconds then combines reps, timePerRep, durationSeconds,
 * restSeconds and the unilateral flag into a planned total.
 */
package com.valravan.droiduk.support.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Arrays;

@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable
public class ExerciseSet implements Serializable {

    public static final int PERFORMED_ALL = 1;
    public static final int PERFORMED_NONE = 0;
    public static final int PERFORMED_ONCE = 1;

    @DatabaseField
    private int durationSeconds = 0;
    @DatabaseField
    private int reps = 1;
    @DatabaseField
    private double weightKg = 0;
    @DatabaseField
    private int restSeconds = 0;
    @JsonIgnore
    private boolean isSuperset = false;
    @JsonIgnore
    private boolean isWorkout = false;
    /**
     * Stays -1 unless set through the int constructor or setter, and it takes part in equals and
     * hashCode.
     */
    @JsonIgnore
    private int supersetBreakSeconds = -1;
    @JsonIgnore
    private int performMode = 0;
    /**
     * ORMLite fills this in on insert, and it is excluded from JSON, so a deserialized set carries
     * 0 until it is stored.
     */
    @JsonIgnore
    @DatabaseField(generatedId = true)
    private int id;
    @JsonIgnore
    private int actualTime;
    @DatabaseField
    private int exerciseLengthType;
    @JsonIgnore
    private int intensityLevel;
    /**
     * Is 0 when never set, and getTimePerRep replaces 0 with 3 the first time it is read.
     */
    @DatabaseField
    private int timePerRep;
    @JsonIgnore
    private boolean personalBest;
    @JsonIgnore
    private int calorieBurn;
    @JsonIgnore
    private int actualRestTime;
    @DatabaseField
    private String selectedExerciseTag;

    /**
     * Stored as one serialized Java object in a single column.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private String[] exerciseTags;

    @DatabaseField
    private String performModeText;

    @DatabaseField
    private boolean unilateral;

    public ExerciseSet() {
    }

    public ExerciseSet(int supersetBreakSeconds) {
        this.supersetBreakSeconds = supersetBreakSeconds;
        this.isSuperset = false;
    }

    /**
     * Copies only the prescribed values, so the superset break goes back to -1 and timePerRep
     * stays 0 and reads as 3. The tags array is shared with the source rather than cloned.
     */
    public ExerciseSet(ExerciseSet exerciseSet) {
        this.exerciseLengthType = exerciseSet.getExerciseLengthType();
        this.selectedExerciseTag = exerciseSet.getSelectedExerciseTag();
        this.exerciseTags = exerciseSet.getExerciseTags();
        this.durationSeconds = exerciseSet.durationSeconds;
        this.reps = exerciseSet.getReps();
        this.weightKg = exerciseSet.getWeightKg();
        this.restSeconds = exerciseSet.getRestSeconds();
        this.unilateral = exerciseSet.unilateral;
    }

    public ExerciseSet(String selectedExerciseTag) {
        this.selectedExerciseTag = selectedExerciseTag;
    }

    public String getPerformModeText() {
        return performModeText;
    }

    public void setPerformModeText(String performModeText) {
        this.performModeText = performModeText;
    }

    @JsonIgnore
    public int getSupersetBreakSeconds() {
        return supersetBreakSeconds;
    }

    @JsonIgnore
    public void setSupersetBreakSeconds(int supersetBreakSeconds) {
        this.supersetBreakSeconds = supersetBreakSeconds;
    }

    /**
     * Overwrites duration, reps and rest only, so weight, tags and unilateral are kept.
     */
    @JsonIgnore
    public void setDefaults(ExerciseDefault exerciseDefault) {
        this.durationSeconds = exerciseDefault.getDurationSeconds();
        this.reps = exerciseDefault.getReps();
        this.restSeconds = exerciseDefault.getRestSeconds();
    }

    public int getExerciseLengthType() {
        return exerciseLengthType;
    }

    public void setExerciseLengthType(int exerciseLengthType) {
        this.exerciseLengthType = exerciseLengthType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSelectedExerciseTag() {
        return selectedExerciseTag;
    }

    public void setSelectedExerciseTag(String selectedExerciseTag) {
        this.selectedExerciseTag = selectedExerciseTag;
    }

    public String[] getExerciseTags() {
        return exerciseTags;
    }

    public void setExerciseTags(String[] exerciseTags) {
        this.exerciseTags = exerciseTags;
    }

    public void setRest(String rawInputDigits) {
        setRestSeconds(convertToSeconds(rawInputDigits));
    }

    public void setDuration(String rawInputDigits) {
        setDurationSeconds(convertToSeconds(rawInputDigits));
    }

    /**
     * Reads the digits as minutes followed by two seconds digits, so "130" gives 60+30 = 90 and
     * "1234" gives 12*60+34 = 754. Any length outside 1 to 4, the empty string included, matches
     * no case and returns 0. A non-digit makes Integer.valueOf throw NumberFormatException.
     */
    public int convertToSeconds(String rawInputDigits) {

        int seconds = 0;
        int minutes = 0;
        // digits are read as [m]mss; one or two digits are seconds only
        switch (rawInputDigits.length()) {
            case 1:
            case 2:
                seconds = Integer.valueOf(rawInputDigits);
                break;
            case 3:
                minutes = Integer.valueOf(rawInputDigits.substring(0, 1));
                seconds = Integer.valueOf(rawInputDigits.substring(1));
                break;
            case 4:
                minutes = Integer.valueOf(rawInputDigits.substring(0, 2));
                seconds = Integer.valueOf(rawInputDigits.substring(2));
                break;
        }

        // Carries an overflowing seconds part into minutes: "199" is read as 1 minute and 99
        // seconds and becomes 2 minutes 39 seconds, which is 159. Two digits never exceed 99, so
        // one carry is enough.
        if (seconds >= 60) {
            minutes += Math.floor(seconds / 60);
            seconds -= 60;
        }

        return (minutes * 60) + seconds;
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

    @JsonIgnore
    public boolean isSuperset() {
        return isSuperset;
    }

    @JsonIgnore
    public void setIsSuperset(boolean isSuperset) {
        this.isSuperset = isSuperset;
    }

    @JsonIgnore
    public boolean isWorkout() {
        return isWorkout;
    }

    @JsonIgnore
    public void setIsWorkout(boolean isWorkout) {
        this.isWorkout = isWorkout;
    }

    @JsonIgnore
    public int getActualTime() {
        return actualTime;
    }

    @JsonIgnore
    public void setActualTime(int actualTime) {
        this.actualTime = actualTime;
    }

    /**
     * Only duration, reps, rest, superset break and the tag contents are compared, so sets that
     * differ only in weight, selected tag or unilateral count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ExerciseSet that = (ExerciseSet) o;

        if (durationSeconds != that.durationSeconds) return false;
        if (reps != that.reps) return false;
        if (restSeconds != that.restSeconds) return false;
        if (supersetBreakSeconds != that.supersetBreakSeconds) return false;
        if (!Arrays.equals(exerciseTags, that.exerciseTags)) return false;

        return true;
    }

    /**
     * Hashes the same fields that equals compares, so equal sets hash alike, and a null tag array
     * adds 0.
     */
    @Override
    public int hashCode() {
        int result = durationSeconds;
        result = 31 * result + (exerciseTags != null ? Arrays.hashCode(exerciseTags) : 0);
        result = 31 * result + reps;
        result = 31 * result + restSeconds;
        result = 31 * result + supersetBreakSeconds;
        return result;
    }

    public int getPerformMode() {
        return performMode;
    }

    public void setPerformMode(int performMode) {
        this.performMode = performMode;
    }

    /**
     * Writes the fallback of 3 back into the field, so a later save stores 3.
     */
    public int getTimePerRep() {
        if (timePerRep == 0)
            timePerRep = 3;
        return timePerRep;
    }

    public void setTimePerRep(int timePerRep) {
        this.timePerRep = timePerRep;
    }

    @JsonIgnore
    public int getIntensityLevel() {
        return intensityLevel;
    }

    @JsonIgnore
    public void setIntensityLevel(int intensityLevel) {
        this.intensityLevel = intensityLevel;
    }

    @JsonIgnore
    public boolean isPersonalBest() {
        return personalBest;
    }

    @JsonIgnore
    public void setPersonalBest(boolean personalBest) {
        this.personalBest = personalBest;
    }

    @JsonIgnore
    public int getCalorieBurn() {
        return calorieBurn;
    }

    @JsonIgnore
    public void setCalorieBurn(int calorieBurn) {
        this.calorieBurn = calorieBurn;
    }

    @JsonIgnore
    public int getActualRestTime() {
        return actualRestTime;
    }

    @JsonIgnore
    public void setActualRestTime(int actualRestTime) {
        this.actualRestTime = actualRestTime;
    }

    public boolean isUnilateral() {
        return unilateral;
    }

    public void setUnilateral(boolean unilateral) {
        this.unilateral = unilateral;
    }

    /**
     * For a rep-based set, reps times timePerRep, doubled when unilateral, plus rest, so 10 reps,
     * an unset timePerRep and 30 rest unilateral give 10*6+30 = 90. Otherwise durationSeconds,
     * doubled when unilateral, plus rest, so 45 unilateral with 15 rest gives 105. Rest is never
     * doubled.
     */
    @JsonIgnore
    public long calculateDurationSeconds(boolean isRepBased) {
        int durationTotal = 0;
        if (isRepBased) {
            if (unilateral) {
                int timePerRepUnilateral = getTimePerRep() * 2;
                // Zero or negative reps count as one rep, so work time is never zero here.
                durationTotal += (reps > 0 ? reps : 1) * timePerRepUnilateral;
                durationTotal += restSeconds;
            } else {
                durationTotal += (reps > 0 ? reps : 1) * getTimePerRep();
                durationTotal += restSeconds;
            }

        } else {
            if (unilateral) {
                durationTotal += durationSeconds * 2;
                durationTotal += restSeconds;
            } else {
                durationTotal += durationSeconds;
                durationTotal += restSeconds;
            }
        }

        return durationTotal;
    }
}

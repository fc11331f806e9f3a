/*
 * Stores one finished workout's result as an ORMLite row and turns it into JSON with Jackson.
 * Child exercise results live in two collections: the ORM-loaded _exercises and the plain
 * exercises list. getExercises copies the first into the second once, on demand.
 * addExerciseResult, calculateDurationMinutes, saveChildren and generatePlanUserWorkoutResult all
 * work on the exercises list. The constructor stamps createdDate with the start of the current
 * day.
 */
package com.valravan.droiduk.support.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

@DatabaseTable
@JsonIgnoreProperties(ignoreUnknown = true)
public class WorkoutResult implements Serializable {

    /**
     * Generated by the database on insert and left out of JSON, so a server payload never carries
     * the local row id.
     */
    @JsonIgnore
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField()
    private String userId;
    /**
     * Unique in the table, so storing a second row with the same non-null tag fails with an
     * SQLException.
     */
    @DatabaseField(canBeNull = true, unique = true)
    private String tag;
    @DatabaseField()
    private int durationMinutes;
    @DatabaseField()
    private int durationSeconds;

    @DatabaseField()
    private String workoutName;
    @DatabaseField(canBeNull = true)
    private String workoutDescription;

    @DatabaseField(canBeNull = true)
    private String imageUrl;
    /**
     * Pins the JSON key to "isTimed". Without it, the isTimed() getter would map to "timed" while
     * setIsTimed maps to "isTimed".
     */
    @DatabaseField()
    @JsonProperty("isTimed")
    private boolean isTimed;

    /**
     * Only the Workout's id is stored in this row. With foreignAutoCreate off, saving this result
     * does not insert the Workout itself.
     */
    @JsonIgnore
    @DatabaseField(foreign = true, foreignAutoCreate = false)
    private Workout workout;

    @DatabaseField()
    private String classCommitmentTag;
    @DatabaseField(canBeNull = true)
    private String completedDate;
    @DatabaseField(canBeNull = true)
    private String mood;
    @DatabaseField()
    private int primaryGoal;
    @DatabaseField()
    private int secondaryGoal;

    @DatabaseField()
    private int calorieBurn;
    @DatabaseField()
    private int intensityLevel;
    @DatabaseField()
    private int skillLevel;
    @DatabaseField()
    private int trackingResult;
    @DatabaseField()
    private String userWorkoutTag;

    @DatabaseField()
    private int actualTime;
    /**
     * Filled by ORMLite with ExerciseResult rows whose foreign key points at this result. It is
     * read-only input for getExercises.
     */
    @ForeignCollectionField
    private Collection<ExerciseResult> _exercises;
    /**
     * Working list that is not a database column. It holds both loaded children and ones added in
     * memory.
     */
    private ArrayList<ExerciseResult> exercises;

    /**
     * Neither persisted nor written to JSON.
     */
    @JsonIgnore
    private FitnessClass fitnessClass;

    @JsonIgnore
    private VirtualClass virtualClass;

    /**
     * Persisted locally but kept out of JSON.
     */
    @JsonIgnore
    @DatabaseField
    private String createdDate;

    /**
     * Not a database column, so it only travels through JSON or in memory.
     */
    private int resultSubmitType;

    /**
     * ORMLite and Jackson both call this no-arg constructor and then set fields, so a loaded or
     * parsed result ends up with its own createdDate. The check never sees a non-null value at
     * this point.
     */
    public WorkoutResult() {
        if (this.createdDate == null) {
            DateTimeFormatter fmt = ISODateTimeFormat.dateTime();
            DateTime day = new DateTime().withTimeAtStartOfDay();
            // ISO format with a midnight time, milliseconds and the local zone offset.
            this.createdDate = fmt.print(day);
        }
    }

    //This will calculate the total duration of the workout using the individual exercise/set/superset values.
    public void calculateDurationMinutes() {
        // The total is kept in seconds. For example, exercises of 95 and 30 seconds give 125, so
        // minutes become ceil(125/60) = 3 and durationSeconds becomes 125. durationSeconds holds
        // the full total, not the remainder past the minutes.
        int duration = 0;

        for (ExerciseResult exerciseResult : this.getExercises()) {
            duration = (int) (duration + exerciseResult.calculateDurationSeconds());
        }

        this.setDurationMinutes((int) Math.ceil((double) duration / 60.0));
        this.setDurationSeconds(duration);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getDurationMinutes() {
        return durationMinutes;
    }

    public void setDurationMinutes(int durationMinutes) {
        this.durationMinutes = durationMinutes;
    }

    /**
     * Copies each ExerciseSet's rest, duration, weight, reps, time per rep and length type into a
     * new ExerciseSetResult. If the list is null or empty, an ExerciseResult with no sets and no
     * tag is still appended.
     */
    @JsonIgnore
    public void addExerciseResult(String workoutTag, List<ExerciseSet> exerciseSets) {
        ExerciseResult thisResult = new ExerciseResult();

        if (exerciseSets != null && exerciseSets.size() > 0) {
            ArrayList<ExerciseSetResult> modelSets = new ArrayList<ExerciseSetResult>();

            for (int i = 0; i < exerciseSets.size(); i++) {
                ExerciseSet exerciseSet = exerciseSets.get(i);

                ExerciseSetResult localSet = new ExerciseSetResult();
                localSet.setRestSeconds(exerciseSet.getRestSeconds());
                localSet.setDurationSeconds(exerciseSet.getDurationSeconds());
                localSet.setWeightKg(exerciseSet.getWeightKg());
                localSet.setReps(exerciseSet.getReps());
                localSet.setTimePerRep(exerciseSet.getTimePerRep());
                localSet.setExerciseLengthType(exerciseSet.getExerciseLengthType());

                modelSets.add(localSet);
            }
            thisResult.setSets(modelSets);
            thisResult.setExerciseTag(workoutTag);

        }

        // Going through getExercises first copies any ORM-loaded children into the list, so the
        // new entry is appended to them instead of replacing them.
        if (this.getExercises() == null) {
            this.exercises = new ArrayList<ExerciseResult>();
        }

        this.exercises.add(thisResult);

    }

    @JsonIgnore
    public String getJsonRepresentation() throws JsonProcessingException {

        // A new mapper is built on each call. Fields and methods marked @JsonIgnore are left out
        // of the string.
        ObjectMapper mapper = new ObjectMapper();
        return mapper.writeValueAsString(this);
    }

    /**
     * Reads the exercises field directly, so children loaded into _exercises reach this loop only
     * after getExercises has copied them.
     */
    @JsonIgnore
    public void saveChildren(Dao<ExerciseResult, Integer> mExerciseResultDao, Dao<ExerciseSetResult, Integer> mSetResultDao, Dao<SupersetResult, Integer> mSupersetResultDao) throws SQLException {
        if (exercises != null) {
            for (int i = 0; i < exercises.size(); ++i) {
                ExerciseResult exRes = exercises.get(i);
                // The back-reference must be set before saving so each child row's foreign column
                // points at this result.
                exRes.setWorkoutResult(this);
                mExerciseResultDao.createOrUpdate(exRes);
                // Each child then saves its own set and superset results through the other two
                // DAOs.
                exRes.saveChildren(mSetResultDao, mSupersetResultDao);
            }
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }


    public Workout getWorkout() {
        return workout;
    }

    public void setWorkout(Workout workout) {
        this.workout = workout;
    }

    public String getUserWorkoutTag() {
        return userWorkoutTag;
    }

    public void setUserWorkoutTag(String workoutTag) {
        this.userWorkoutTag = workoutTag;
    }

    public String getClassCommitmentTag() {
        return classCommitmentTag;
    }

    public void setClassCommitmentTag(String classCommitmentTag) {
        this.classCommitmentTag = classCommitmentTag;
    }


    public String getCompletedDate() {
        return completedDate;
    }

    public void setCompletedDate(String completedDate) {
        this.completedDate = completedDate;
    }

    public String getMood() {
        return mood;
    }

    public void setMood(String mood) {
        this.mood = mood;
    }

    public int getPrimaryGoal() {
        return primaryGoal;
    }

    public void setPrimaryGoal(int primaryGoal) {
        this.primaryGoal = primaryGoal;
    }

    public int getSecondaryGoal() {
        return secondaryGoal;
    }

    public void setSecondaryGoal(int secondaryGoal) {
        this.secondaryGoal = secondaryGoal;
    }

    public int getTrackingResult() {
        return trackingResult;
    }

    public void setTrackingResult(int trackingResult) {
        this.trackingResult = trackingResult;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    /**
     * Copies _exercises only when the list is still null. Later changes to _exercises are not
     * reflected, and null is returned when both collections are null.
     */
    public ArrayList<ExerciseResult> getExercises() {
        if (exercises == null && _exercises != null) {
            exercises = new ArrayList<ExerciseResult>();
            for (Iterator<ExerciseResult> iterator = _exercises.iterator(); iterator.hasNext(); ) {
                ExerciseResult exR = iterator.next();
                exercises.add(exR);
            }
        }
        return exercises;
    }

    public void setExercises(ArrayList<ExerciseResult> exercises) {
        this.exercises = exercises;
    }

    public String getWorkoutName() {
        return workoutName;
    }

    public void setWorkoutName(String workoutName) {
        this.workoutName = workoutName;
    }

    public boolean isTimed() {
        return isTimed;
    }

    public void setIsTimed(boolean isTimed) {
        this.isTimed = isTimed;
    }

    public int getSkillLevel() {
        return skillLevel;
    }

    public void setSkillLevel(int skillLevel) {
        this.skillLevel = skillLevel;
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

    @JsonIgnore
    public int getActualTime() {
        return actualTime;
    }

    @JsonIgnore
    public void setActualTime(int actualTime) {
        this.actualTime = actualTime;
    }

    public int getDurationSeconds() {
        return durationSeconds;
    }

    public void setDurationSeconds(int durationSeconds) {
        this.durationSeconds = durationSeconds;
    }

    /**
     * Returns the ORM collection itself, not the copied list.
     */
    public Collection<ExerciseResult> get_exercises() {
        return _exercises;
    }

    public VirtualClass getVirtualClass() {
        return virtualClass;
    }

    public void setVirtualClass(VirtualClass virtualClass) {
        this.virtualClass = virtualClass;
    }

    public int getResultSubmitType() {
        return resultSubmitType;
    }

    public void setResultSubmitType(int resultSubmitType) {
        this.resultSubmitType = resultSubmitType;
    }

    /**
     * Reads the exercises field directly, so only results added, set or already copied by
     * getExercises are counted.
     */
    @JsonIgnore
    public UserWorkoutResult generatePlanUserWorkoutResult(String plannedTime) {
        double localTotalWeight = 0;
        for (ExerciseResult result : this.exercises) {

            for (ExerciseSetResult setResult : result.getSets()) {
                // Sums the raw weight of every set across all exercises, without multiplying by
                // reps. For example, sets of 20 kg and 25 kg give 45.
                localTotalWeight = localTotalWeight + setResult.getWeightKg();
            }
        }

        UserWorkoutResult result = new UserWorkoutResult();
        result.setDurationMinute(this.getDurationMinutes());
        result.setDurationSecond(this.getDurationSeconds());
        // The caller's planned time becomes the completion date of the plan result.
        result.setCompletionDate(plannedTime);
        result.setWeightLifted(localTotalWeight);
        result.setCalorieBurn(calorieBurn);

        return result;
    }

    public FitnessClass getFitnessClass() {
        return fitnessClass;
    }

    public void setFitnessClass(FitnessClass fitnessClass) {
        this.fitnessClass = fitnessClass;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getWorkoutDescription() {
        return workoutDescription;
    }

    public void setWorkoutDescription(String workoutDescription) {
        this.workoutDescription = workoutDescription;
    }
}

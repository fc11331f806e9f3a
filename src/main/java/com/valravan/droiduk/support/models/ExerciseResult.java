/*
 * Records one exercise done within a workout. ORMLite stores it with a generated id and a foreign
 * key to workoutresult whose rows delete on cascade, and Jackson maps it from and to JSON. Child
 * set and superset results exist in two forms. ORMLite fills the JsonIgnore foreign collections
 * _sets and _superSetResults on load, while JSON uses the plain lists sets and superSetResults.
 * The getters copy the collections into the lists on first access, and saveChildren writes the
 * lists back, linking each child to this result. calculateDurationSeconds sums child durations
 * from the lists.
 */
package com.valravan.droiduk.support.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.valravan.droiduk.exercise.support.ExerciseDatabase;
import com.valravan.droiduk.exercise.support.ExerciseDatabase_;
import com.valravan.droiduk.support.EnvironmentConfiguration;
import com.valravan.droiduk.support.ValraVanApplication;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable()
public class ExerciseResult implements Serializable {
    @JsonIgnore // this is the PK for the table. It is never sent back or obtained
    @DatabaseField(generatedId = true)
    private int id;

    @JsonIgnore // we use an sql defined reference link back into the WorkoutResult collection.
    @DatabaseField(canBeNull = true, columnDefinition = "integer references workoutresult(id) on delete cascade", foreign = true)
    private WorkoutResult workoutResult;

    @DatabaseField()
    private String exerciseTag;

    @DatabaseField()
    private int exerciseType;

    @DatabaseField()
    private int exerciseLengthType;

    /**
     * ORMLite fills this on load; callers read it through getSets, which copies it into the sets
     * list.
     */
    @ForeignCollectionField(columnName = "sets")
    @JsonIgnore() // this is never sent back or obtained from the json
    private Collection<ExerciseSetResult> _sets;

    @JsonIgnore // this is never sent back or obtained from the json
    @ForeignCollectionField(columnName = "superSetResults")
    private Collection<SupersetResult> _superSetResults;

    /**
     * Not a column; JSON reads and writes it, and its rows reach their own table only through
     * saveChildren.
     */
    private ArrayList<ExerciseSetResult> sets;

    private ArrayList<SupersetResult> superSetResults;

    @JsonIgnore
    @DatabaseField()
    private int progressReps;

    @JsonIgnore
    @DatabaseField()
    private int progressTime;

    /**
     * Neither stored nor sent in JSON, so it lives only in memory.
     */
    @JsonIgnore
    private int bestWeight;

    @DatabaseField
    private long durationSeconds;

    @DatabaseField
    private boolean canTrackWeight;

    @DatabaseField
    private double personalBest;

    public int getExerciseLengthType() {
        return exerciseLengthType;
    }

    public void setExerciseLengthType(int exerciseLengthType) {
        this.exerciseLengthType = exerciseLengthType;
    }

    /**
     * Uses the set results when there are any and otherwise the superset results, never both. It
     * reads the fields directly, so after a database load it returns 0 until getSets or
     * getSuperSetResults has filled the lists. For example, two sets of 30 and 45 seconds give 75,
     * while supersets of 60 and 40 seconds with 15 seconds of rest each give 130. The result is
     * returned and not stored in durationSeconds.
     */
    public long calculateDurationSeconds() {
        int duration = 0;
        getExercise(getExerciseTag());
        if (sets != null && sets.size() > 0) {

            for (ExerciseSetResult e : sets) {
                // Each set's long result is cast to int before it is added to the int total.
                duration = duration + (int) e.calculateDurationSeconds(isRepBased());
            }
        } else {
            if (superSetResults != null && superSetResults.size() > 0) {
                // each superset counts its own duration plus its rest
                for (SupersetResult s : superSetResults) {
                    duration = duration + s.calculateDurationSeconds() + s.getRestInSeconds();
                }
            }
        }
        return duration;
    }

    @JsonIgnore // whether the sets are repetition based rather than time based
    public boolean isRepBased() {
        // see if rep based or otherwise
        return exerciseLengthType == EnvironmentConfiguration.EXERCISE_REP_TYPE;
    }

    @JsonIgnore // get the exercise from the local database.
    public Exercise getExercise(String tag) {
        // Returns null for a null tag or when the database has no such exercise. It uses the
        // application instance, so a caller needs no Context.
        if (tag == null)
            return null;
        ExerciseDatabase db = ExerciseDatabase_.getInstance_(ValraVanApplication.getInstance());
        Exercise ret = db.get(tag);
        if (ret == null)
            return null;
        return ret;
    }

    @JsonIgnore // the reverse case of getting the collection. For saving to local DB
    public void saveChildren(Dao<ExerciseSetResult, Integer> setsDao, Dao<SupersetResult, Integer> superDao) throws SQLException {
        // Each child gets its back reference before createOrUpdate, so its foreign column holds
        // this result's id; this result should therefore be saved first so its generated id is
        // set. A superset's own sets are saved after the superset row. An SQLException stops the
        // loop, leaving any rows already written in place.
        if (sets != null) {
            for (int i = 0; i < sets.size(); i++) {
                sets.get(i).setExerciseResult(this);
                setsDao.createOrUpdate(sets.get(i));
            }
        }
        if (superSetResults != null) {
            for (int i = 0; i < superSetResults.size(); i++) {
                superSetResults.get(i).setExerciseResult(this);
                superDao.createOrUpdate(superSetResults.get(i));
                //  save set results for superset.
                superSetResults.get(i).saveChildren(setsDao);
            }
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public WorkoutResult getWorkoutResult() {
        return workoutResult;
    }

    public void setWorkoutResult(WorkoutResult workoutResult) {
        this.workoutResult = workoutResult;
    }

    public String getExerciseTag() {
        return exerciseTag;
    }

    public void setExerciseTag(String exerciseTag) {
        this.exerciseTag = exerciseTag;
    }

    public int getExerciseType() {
        return exerciseType;
    }

    public void setExerciseType(int exerciseType) {
        this.exerciseType = exerciseType;
    }

    /**
     * The first call copies ORMLite's collection into a list; later calls return that same list,
     * so later changes in the collection are not seen. The result is null when both are null.
     */
    public ArrayList<ExerciseSetResult> getSets() {
        if (sets == null && _sets != null) {
            sets = new ArrayList<>();
            for (ExerciseSetResult e : _sets) {
                sets.add(e);
            }
        }
        return sets;
    }

    public void setSets(ArrayList<ExerciseSetResult> sets) {
        this.sets = sets;
    }

    public ArrayList<SupersetResult> getSuperSetResults() {
        // Same one-time copy as getSets, this time for the superset results.
        if (superSetResults == null && _superSetResults != null) {
            superSetResults = new ArrayList<>();
            for (SupersetResult s : _superSetResults) {
                superSetResults.add(s);
            }
        }
        return superSetResults;
    }

    public void setSuperSetResults(ArrayList<SupersetResult> superSetResults) {
        this.superSetResults = superSetResults;
    }

    public int getProgressTime() {
        return progressTime;
    }

    public void setProgressTime(int progressTime) {
        this.progressTime = progressTime;
    }

    public int getProgressReps() {
        return progressReps;
    }

    public void setProgressReps(int progressReps) {
        this.progressReps = progressReps;
    }

    public int getBestWeight() {
        return bestWeight;
    }

    public void setBestWeight(int bestWeight) {
        this.bestWeight = bestWeight;
    }

    public long getDurationSeconds() {
        return durationSeconds;
    }

    public void setDurationSeconds(long durationSeconds) {
        this.durationSeconds = durationSeconds;
    }

    public boolean isCanTrackWeight() {
        return canTrackWeight;
    }

    public void setCanTrackWeight(boolean canTrackWeight) {
        this.canTrackWeight = canTrackWeight;
    }

    public double getPersonalBest() {
        return personalBest;
    }

    public void setPersonalBest(double personalBest) {
        this.personalBest = personalBest;
    }
}

/*
 * Holds the sets done in one superset together with its rest time, serving both as a Jackson model
 * and as an ORMLite table row. Set results from JSON arrive in results, while rows loaded from the
 * database arrive in the _results foreign collection. getResults copies the database collection
 * into the list when the list is empty, and saveChildren writes the list out as child rows.
 */
package com.valravan.droiduk.support.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * This class is used to parse and store superset results of a workout
 */

@DatabaseTable
@JsonIgnoreProperties(ignoreUnknown = true)
public class SupersetResult implements Serializable {

    @DatabaseField
    @JsonIgnore
    private String contentsTag;
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private int restInSeconds;

    /**
     * Not a database column; the persisted children live in _results instead.
     */
    private ArrayList<ExerciseSetResult> results;

    @ForeignCollectionField(columnName = "results")
    @JsonIgnore
    private Collection<ExerciseSetResult> _results;

    /**
     * Foreign key to the owning exercise result. The column is declared to reference
     * exerciseresult(id) with on delete cascade, and it is kept out of JSON.
     */
    @DatabaseField(foreign = true, canBeNull = true, columnDefinition = "integer references exerciseresult(id) on delete cascade")
    @JsonIgnore
    private ExerciseResult exerciseResult;

    /**
     * Points each set at this superset before saving it, so each child's foreign column receives
     * this object's current id. It reads the results field directly, so that field must be
     * non-null. An SQLException stops the loop, leaving the earlier sets already written.
     */
    @JsonIgnore
    public void saveChildren(Dao<ExerciseSetResult, Integer> mDaoESR) throws SQLException {
        for (int i = 0; i < results.size(); i++) {
            results.get(i).setSupersetResult(this);
            mDaoESR.createOrUpdate(results.get(i));
        }
    }

    /**
     * Sums each set's calculateDurationSeconds(true) over the results field; for example, sets of
     * 30 and 45 seconds give 75. An empty list gives 0, and a null field throws
     * NullPointerException.
     */
    public int calculateDurationSeconds() {
        int durationSeconds = 0;

        for (ExerciseSetResult result : results)
            durationSeconds += result.calculateDurationSeconds(true);

        return durationSeconds;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * When the list is null or empty, it is replaced by a new list filled from the loaded database
     * collection, if there is one, and that list is kept. A non-empty list is returned as is, so
     * later changes to _results are not seen.
     */
    public ArrayList<ExerciseSetResult> getResults() {
        if (results == null || results.isEmpty()) {
            results = new ArrayList<>();
            if (_results != null) {
                for (ExerciseSetResult set : _results) {
                    results.add(set);
                }
            }
        }
        return results;
    }

    @JsonIgnore
    public String getContentsTag() {
        return contentsTag;
    }

    @JsonIgnore
    public void setContentsTag(String contentsTag) {
        this.contentsTag = contentsTag;
    }

    public void setResults(ArrayList<ExerciseSetResult> results) {
        this.results = results;
    }

    public int getRestInSeconds() {
        return restInSeconds;
    }

    public void setRestInSeconds(int restInSeconds) {
        this.restInSeconds = restInSeconds;
    }

    public ExerciseResult getExerciseResult() {
        return exerciseResult;
    }

    public void setExerciseResult(ExerciseResult exerciseResult) {
        this.exerciseResult = exerciseResult;
    }
}

/*
 * Mutable pair of a search query and a take count, set by the constructor or the setters without
 * checks.
 */
package com.valravan.droiduk.support.models;

public class ExerciseSearch {
    String query;
    int take;

    public ExerciseSearch(String query, int take) {
        this.query = query;
        this.take = take;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public int getTake() {
        return take;
    }

    public void setTake(int take) {
        this.take = take;
    }
}

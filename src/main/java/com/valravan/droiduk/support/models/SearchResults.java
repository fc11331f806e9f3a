/*
 * Holds one page of exercise search results: the returned items, a count of items still remaining
 * and an overall total. Unknown JSON keys are ignored.
 */
package com.valravan.droiduk.support.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * This class is used to parse search JSON response
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchResults {

    List<SearchResultExercise> items;
    /**
     * Both counts stay 0 when their keys are missing, while items stays null.
     */
    int itemsRemaining;
    int total;

    public List<SearchResultExercise> getItems() {
        return items;
    }

    public void setItems(List<SearchResultExercise> items) {
        this.items = items;
    }

    public int getItemsRemaining() {
        return itemsRemaining;
    }

    public void setItemsRemaining(int itemsRemaining) {
        this.itemsRemaining = itemsRemaining;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}

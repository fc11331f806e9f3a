/*
 * Holds a requested sort order as a plain mutable int; the constructor and setter take any value
 * without checking it against the two constants.
 */
package com.valravan.droiduk.support.models.containers;

public class SortByEvent {
    // Sort types
    public static final int SORT_BY_DATE = 1;
    public static final int SORT_BY_A_TO_Z = 2;

    private int sortingType;

    public SortByEvent(int sortingType) {
        this.sortingType = sortingType;
    }

    public int getSortingType() {
        return sortingType;
    }

    public void setSortingType(int sortingType) {
        this.sortingType = sortingType;
    }
}

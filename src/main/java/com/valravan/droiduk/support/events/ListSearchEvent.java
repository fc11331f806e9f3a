package com.valravan.droiduk.support.events;

/**
 * event class to pass data from Search activity to the fragments
 */

public class ListSearchEvent {
    String searchString = null;

    /**
     * This form leaves searchString null, so getSearchString can return null.
     */
    public ListSearchEvent() {
    }

    public ListSearchEvent(String searchString){
        this.searchString = searchString;
    }

    public String getSearchString(){
        return searchString;
    }
}

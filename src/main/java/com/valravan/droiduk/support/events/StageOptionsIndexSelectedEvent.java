package com.valravan.droiduk.support.events;

/**
 * event for returning the index selected by the user for managing workout options
 */

public class StageOptionsIndexSelectedEvent {

    /**
     * The constructor does no range check, so negative or out-of-range indices pass through.
     */
    int selectedIndex;

    public StageOptionsIndexSelectedEvent(int index){
        this.selectedIndex = index;

    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
}

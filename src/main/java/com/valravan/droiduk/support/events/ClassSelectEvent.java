/*
 * Carries the selected option strings as an ArrayList.
 */
package com.valravan.droiduk.support.events;

import java.util.ArrayList;

public class ClassSelectEvent {

    private ArrayList<String> selectedOptions = new ArrayList<>();

    public ClassSelectEvent(ArrayList<String> selectedOptions)
    {
        this.selectedOptions = selectedOptions;
    }

    /**
     * Returns the same list instance the sender passed, so a change made by a receiver is visible
     * to the sender.
     */
    public ArrayList<String> getSelectedOptions() {
        return selectedOptions;
    }

}

/*
 * Carries the selected option strings as an ArrayList.
 */
package com.valravan.droiduk.support.events;

import java.util.ArrayList;

public class ClassSelectedEvent {
 private ArrayList<String> selectedOptions = new ArrayList<>();

    public ClassSelectedEvent(ArrayList<String> selectedOptions)
    {
        this.selectedOptions = selectedOptions;
    }

    /**
     * Returns the stored instance itself with no copy, so changes made through it reach every
     * holder.
     */
    public ArrayList<String> getSelectedOptions() {
        return selectedOptions;
    }

}

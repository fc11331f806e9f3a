/*
 * Carries a list of selected option strings.
 */
package com.valravan.droiduk.support.events;

import java.util.ArrayList;
import java.util.List;

public class ClassFavouriteEvent {

    /**
     * The constructor replaces this empty default, so passing null leaves the field null.
     */
    private List<String> selectedOptions = new ArrayList<>();

    public ClassFavouriteEvent(List<String> selectedOptions)
    {
        this.selectedOptions = selectedOptions;
    }

    public List<String> getSelectedOptions() {
        return selectedOptions;
    }

}

package com.valravan.droiduk.support.events;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Tags of the clubs picked on the club select screen. Serializable, so it can also come back as
 * the "clubSelectedEvent" extra of an activity result.
 */
public class ClubSelectedEvent implements Serializable {

    private ArrayList<String> selectedOptions;

    public ClubSelectedEvent(ArrayList<String> selectedOptions) {
        this.selectedOptions = selectedOptions;
    }

    public ArrayList<String> getSelectedOptions() {
        return selectedOptions;
    }
}

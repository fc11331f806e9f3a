/*
 * Jackson builds this from a timetable reply. The annotation drops unknown keys, and
 * fitnessClasses stays null when its key is absent.
 */
package com.valravan.droiduk.support.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A club's timetable: the club tag and the fitness classes it runs.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Timetable implements Serializable {

    private String clubTag;
    private ArrayList<FitnessClass> fitnessClasses;

    public String getClubTag() {
        return clubTag;
    }

    public ArrayList<FitnessClass> getFitnessClasses() {
        return fitnessClasses;
    }

    /**
     * Keeps the caller's list by reference rather than copying it.
     */
    public void setFitnessClasses(ArrayList<FitnessClass> fitnessClasses) {
        this.fitnessClasses = fitnessClasses;
    }
}

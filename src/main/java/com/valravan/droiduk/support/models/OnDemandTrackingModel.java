/*
 * Holds one on-demand viewing as an ORMLite row. Callers fill it through the setters, and since
 * the class has no getters, ORMLite reads the annotated fields directly when it writes the row. No
 * constructor is declared, so Java supplies the no-argument one that ORMLite uses to build rows
 * read back from the table.
 */
package com.valravan.droiduk.support.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One viewing of an on-demand class, stored until it is uploaded: who watched what, when, for how
 * long, and whether it was a trial. ID is user id, class tag and start time joined with "-".
 */
@DatabaseTable
public class OnDemandTrackingModel {

    /**
     * Primary key of the table, so two viewings that share user, class tag and start time map to
     * the same row instead of two.
     */
    @DatabaseField(id = true)
    private String ID;

    @DatabaseField
    private boolean trial;

    @DatabaseField
    private String performDate;

    @DatabaseField
    private String providerName;

    @DatabaseField
    private String countryID;

    @DatabaseField
    private String countryName;

    @DatabaseField
    private String contentID;

    @DatabaseField
    private String contentName;

    /**
     * Kept as a whole number of seconds next to playedDurationSecond, which is also in seconds.
     */
    @DatabaseField
    private int actualDurationSecond;

    @DatabaseField
    private int playedDurationSecond;

    /**
     * Dates in this row are plain strings in whatever format the caller passes; nothing here
     * parses them.
     */
    @DatabaseField
    private String subscriptionStartDate;

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setTrial(boolean trial) {
        this.trial = trial;
    }

    public void setPerformDate(String performDate) {
        this.performDate = performDate;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public void setCountryID(String countryID) {
        this.countryID = countryID;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setContentID(String contentID) {
        this.contentID = contentID;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public void setActualDurationSecond(int actualDurationSecond) {
        this.actualDurationSecond = actualDurationSecond;
    }

    public void setPlayedDurationSecond(int playedDurationSecond) {
        this.playedDurationSecond = playedDurationSecond;
    }

    public void setSubscriptionStartDate(String subscriptionStartDate) {
        this.subscriptionStartDate = subscriptionStartDate;
    }
}

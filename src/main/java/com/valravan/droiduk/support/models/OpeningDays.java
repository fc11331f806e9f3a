/*
 * Holds one Jackson-mapped week of opening times: one OpeningMinutes per weekday plus a nested
 * OpeningDays for bank holidays, each exposed through a plain getter and setter.
 */
package com.valravan.droiduk.support.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Unknown JSON properties are skipped rather than failing the mapping.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OpeningDays implements Serializable {

    /**
     * This field is recursive: a bank-holiday entry is itself a full week and may carry its own
     * bankHoliday, nested as deep as the input goes.
     */
    private OpeningDays bankHoliday;
    /**
     * Any day absent from the input stays null; OpeningTimes.getReadableTimes dereferences every
     * day getter's result, so it needs all seven days.
     */
    private OpeningMinutes monday;
    private OpeningMinutes tuesday;
    private OpeningMinutes wednesday;
    private OpeningMinutes thursday;
    private OpeningMinutes friday;
    private OpeningMinutes saturday;
    private OpeningMinutes sunday;

    public OpeningDays getBankHoliday() {
        return bankHoliday;
    }

    public void setBankHoliday(OpeningDays off) {
        this.bankHoliday = off;
    }

    public OpeningMinutes getMonday() {
        return monday;
    }

    public void setMonday(OpeningMinutes off) {
        this.monday = off;
    }

    public OpeningMinutes getTuesday() {
        return tuesday;
    }

    public void setTuesday(OpeningMinutes off) {
        this.tuesday = off;
    }

    public OpeningMinutes getWednesday() {
        return wednesday;
    }

    public void setWednesday(OpeningMinutes off) {
        this.wednesday = off;
    }

    public OpeningMinutes getThursday() {
        return thursday;
    }

    public void setThursday(OpeningMinutes off) {
        this.thursday = off;
    }

    public OpeningMinutes getFriday() {
        return friday;
    }

    public void setFriday(OpeningMinutes off) {
        this.friday = off;
    }

    public OpeningMinutes getSaturday() {
        return saturday;
    }

    public void setSaturday(OpeningMinutes off) {
        this.saturday = off;
    }

    public OpeningMinutes getSunday() {
        return sunday;
    }

    public void setSunday(OpeningMinutes off) {
        this.sunday = off;
    }


}

package com.valravan.droiduk.support.models;

/**
 * One line of a club's opening hours for display: the day or day range as the title and the
 * hours as the value.
 */
public class ClubOpeningHour {

    private String title;
    private String value;

    public ClubOpeningHour(String title, String value) {
        this.title = title;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}

package com.valravan.droiduk.support.models;

/**
 * This class holds the last modified date and etag of a club's timetable
 */

public class TimetableUpdate {

    /**
     * lastModified and eTag are kept as raw strings, tied to one club through clubTag.
     */
    private String lastModified;
    private String eTag;
    private String clubTag;

}

/*
 * Serializable record of a user id, a club tag and a UTC visit time, with private fields and no
 * accessors.
 */
package com.valravan.droiduk.support.models;

import java.io.Serializable;

public class ClubVisit implements Serializable {

    private String userId;

    private String clubTag;

    private String visitTimeUtc;

}

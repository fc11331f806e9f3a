/*
 * Serializable holder for distance, speed and weight unit settings as strings.
 */
package com.valravan.droiduk.support.models;

import java.io.Serializable;

public class UserPreference implements Serializable {

    private String distanceUnits;
    private String speedUnits;
    private String weightUnits;

}

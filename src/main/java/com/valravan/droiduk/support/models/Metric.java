/*
 * Serializable metric holding a tag, a LocalisationSet name and a unit string.
 */
package com.valravan.droiduk.support.models;

import java.io.Serializable;

public class Metric implements Serializable {
    private String tag;
    private LocalisationSet name;
    private String unit;

}

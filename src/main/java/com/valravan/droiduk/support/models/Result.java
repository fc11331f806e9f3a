/*
 * Holds an exercise tag, completion, completion date and value, all kept as strings.
 */
package com.valravan.droiduk.support.models;

import java.io.Serializable;

public class Result implements Serializable {

    private String completed;
    private String dateCompleted;
    private String exerciseTag;
    private String value;

}

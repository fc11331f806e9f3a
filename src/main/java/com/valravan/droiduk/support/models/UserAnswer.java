package com.valravan.droiduk.support.models;

import java.io.Serializable;

/**
 * This class holds a user's answer to a question
 */


public class UserAnswer implements Serializable {

    /**
     * Links a question tag to an answer tag for one user; channel is an int and the date a UTC
     * string.
     */
    private String questionTag;
    private String answerTag;
    private String userId;
    private int channel;
    private String utcDate;
}

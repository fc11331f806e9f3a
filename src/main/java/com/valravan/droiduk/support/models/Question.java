package com.valravan.droiduk.support.models;

import java.io.Serializable;
import java.util.List;

/**
 * This class is used to parse question JSON response
 */

public class Question implements Serializable {

    /**
     * Question, help and default answer text are LocalisationSet values rather than plain strings.
     */
    private String tag;
    private int order;
    private int questionType;
    private LocalisationSet questionText;
    private LocalisationSet helpText;
    private LocalisationSet defaultAnswerText;
    private List<Answer> answers;
    private List<Integer> channels;
}

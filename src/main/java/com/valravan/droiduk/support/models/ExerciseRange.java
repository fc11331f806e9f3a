/*
 * Serializable holder of a minimum, a maximum and a list of step values.
 */
package com.valravan.droiduk.support.models;

import java.io.Serializable;
import java.util.List;

public class ExerciseRange implements Serializable {
    private Double min;
    private Double max;
    private List<Double> steps;
}

/*
 * Serializable meal plan holding a day count, a LocalisationSet name and description, and an image
 * URI.
 */
package com.valravan.droiduk.support.models;

import java.io.Serializable;

public class MealPlan implements Serializable {
    private int days;
    private LocalisationSet description;
    private String imageUri;
    private LocalisationSet name;
}

/*
 * Serializable meal holding a LocalisationSet name and description, an image URI and a list of
 * Recipe objects.
 */
package com.valravan.droiduk.support.models;

import java.io.Serializable;
import java.util.List;

public class Meal implements Serializable {
    private LocalisationSet description;
    private String imageUri;
    private LocalisationSet name;
    private List<Recipe> recipes;

}

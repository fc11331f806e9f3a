package com.valravan.droiduk.support.models;

import java.io.Serializable;

/**
 * This class is used to parse recipe JSON response
 */

public class Recipe implements Serializable {

    /**
     * Name and description are LocalisationSet values; the image is a URI string.
     */
    private LocalisationSet name;
    private LocalisationSet description;
    private String imageUri;
    private Ingredients ingredients;

}

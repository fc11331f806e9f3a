/*
 * Pairs a Food item with its quantity, which is kept as text.
 */
package com.valravan.droiduk.support.models;

import java.io.Serializable;

public class Ingredients implements Serializable {
    private Food food;
    private String quantity;
}

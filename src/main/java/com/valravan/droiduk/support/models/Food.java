package com.valravan.droiduk.support.models;

import java.io.Serializable;

/**
 * The food of an Ingredients entry. No code reads its fields, so it declares none.
 */
public class Food implements Serializable {
}

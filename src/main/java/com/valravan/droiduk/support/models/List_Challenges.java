/*
 * Named ArrayList subclass whose Challenge element type can be read at runtime from the class
 * itself.
 */
package com.valravan.droiduk.support.models;

import java.io.Serializable;
import java.util.ArrayList;

public class List_Challenges extends ArrayList<Challenge> implements Serializable {

}

package com.valravan.droiduk.support.models.containers;

import com.valravan.droiduk.support.models.Workout;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * ArrayList of Workout data objects
 */
public class List_Workout extends ArrayList<Workout> implements Serializable {
}

package com.valravan.droiduk.support.models.containers;

import com.valravan.droiduk.support.models.WorkoutResult;

import java.util.ArrayList;

/**
 * ArrayList of WorkoutResult data objects
 */
public class List_WorkoutResult extends ArrayList<WorkoutResult> {}

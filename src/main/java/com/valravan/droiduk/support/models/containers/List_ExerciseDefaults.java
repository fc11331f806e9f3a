package com.valravan.droiduk.support.models.containers;

import com.valravan.droiduk.support.models.ExerciseDefault;

import java.util.ArrayList;

/**
 * ArrayList of ExerciseDefault data objects
 */
public class List_ExerciseDefaults extends ArrayList<ExerciseDefault> {}

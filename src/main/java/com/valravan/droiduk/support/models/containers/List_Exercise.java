package com.valravan.droiduk.support.models.containers;

import com.valravan.droiduk.support.models.Exercise;

import java.util.ArrayList;

/**
 * ArrayList of Exercise data objects
 */
public class List_Exercise extends ArrayList<Exercise> {}

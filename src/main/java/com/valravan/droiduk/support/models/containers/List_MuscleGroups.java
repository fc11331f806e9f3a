package com.valravan.droiduk.support.models.containers;

import com.valravan.droiduk.support.models.MuscleGroup;

import java.util.ArrayList;

/**
 * ArrayList of MuscleGroup data objects
 */
public class List_MuscleGroups extends ArrayList<MuscleGroup> {}

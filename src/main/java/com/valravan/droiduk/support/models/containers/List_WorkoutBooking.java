package com.valravan.droiduk.support.models.containers;

import com.valravan.droiduk.support.models.WorkoutBooking;

import java.util.ArrayList;

/**
 * ArrayList of WorkoutBooking data objects
 */
public class List_WorkoutBooking extends ArrayList<WorkoutBooking> {}

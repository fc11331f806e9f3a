package com.valravan.droiduk.support.models.containers;

import com.valravan.droiduk.support.models.ClassBooking;

import java.util.ArrayList;

/**
 * ArrayList of ClassBooking data objects
 */
public class List_Classbooking extends ArrayList<ClassBooking> {}

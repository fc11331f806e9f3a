package com.valravan.droiduk.support.models.containers;

import com.valravan.droiduk.support.models.Timetable;

import java.util.ArrayList;

/**
 * ArrayList of Timetable data objects
 */
public class List_Timetable extends ArrayList<Timetable> {}

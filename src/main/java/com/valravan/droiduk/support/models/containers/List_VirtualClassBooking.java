package com.valravan.droiduk.support.models.containers;

import com.valravan.droiduk.support.models.VirtualClassBooking;

import java.util.ArrayList;

/**
 * ArrayList of VirtualClassBooking data objects
 */
public class List_VirtualClassBooking extends ArrayList<VirtualClassBooking> {}

package com.valravan.droiduk.support.models.containers;

import com.valravan.droiduk.support.models.VirtualClassPreference;

import java.util.ArrayList;

/**
 * ArrayList of VirtualClassPreference data objects
 */
public class List_VirtualClassPreference extends ArrayList<VirtualClassPreference> {}

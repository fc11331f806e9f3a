package com.valravan.droiduk.support.models.containers;

import com.valravan.droiduk.support.models.Classpreference;

import java.util.ArrayList;

/**
 * ArrayList of Classpreference data objects
 */
public class List_Classpreference extends ArrayList<Classpreference> {}

package com.valravan.droiduk.support.models.containers;

import com.valravan.droiduk.support.models.Clubpreference;

import java.util.ArrayList;

/**
 * ArrayList of Clubpreference data objects
 */
public class List_Clubpreference extends ArrayList<Clubpreference> {}

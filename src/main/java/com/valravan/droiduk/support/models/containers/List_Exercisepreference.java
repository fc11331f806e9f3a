package com.valravan.droiduk.support.models.containers;

import com.valravan.droiduk.support.models.Exercisepreference;

import java.util.ArrayList;

/**
 * ArrayList of Exercisepreference data objects
 */
public class List_Exercisepreference extends ArrayList<Exercisepreference> {}

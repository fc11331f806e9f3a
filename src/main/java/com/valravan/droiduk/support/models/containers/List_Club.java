package com.valravan.droiduk.support.models.containers;

import com.valravan.droiduk.support.models.Club;

import java.util.ArrayList;

/**
 * ArrayList of Club data objects
 */
public class List_Club extends ArrayList<Club> {}

package com.valravan.droiduk.support.models.containers;

import java.util.ArrayList;

/**
 * ArrayList of String objects
 */
public class List_String extends ArrayList<String> {}

package com.valravan.droiduk.support.models.containers;

import com.valravan.droiduk.support.models.ClassType;

import java.util.ArrayList;

/**
 * ArrayList of ClassType data objects
 */
public class List_Classtype extends ArrayList<ClassType> {}

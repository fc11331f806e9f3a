package com.valravan.droiduk.support.models.containers;

import com.valravan.droiduk.support.models.ClassCategory;

import java.util.ArrayList;

/**
 * ArrayList of ClassCategory data objects
 */
public class List_ClassCategory extends ArrayList<ClassCategory> {}

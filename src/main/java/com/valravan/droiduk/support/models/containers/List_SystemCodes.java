package com.valravan.droiduk.support.models.containers;

import com.valravan.droiduk.support.models.SystemCode;

import java.util.ArrayList;

/**
 * ArrayList of SystemCode data objects
 */
public class List_SystemCodes extends ArrayList<SystemCode> {
}

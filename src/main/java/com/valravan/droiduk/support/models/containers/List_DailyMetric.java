package com.valravan.droiduk.support.models.containers;

import com.valravan.droiduk.support.models.DailyMetric;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * ArrayList of DailyMetric data objects
 */
public class List_DailyMetric extends ArrayList<DailyMetric> implements Serializable {}

package com.valravan.droiduk.support.models;

import java.io.Serializable;

/**
 * Lowest and highest value of an on-demand class filter, such as duration or intensity.
 */
public class MinMaxModelVirtualClass implements Serializable {

    private int min;
    private int max;
}

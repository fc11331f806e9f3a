/*
 * A serializable ArrayList of MetricModel that starts empty and adds no behaviour.
 */
package com.valravan.droiduk.support.models;

import java.io.Serializable;
import java.util.ArrayList;

public class MetricModelList extends ArrayList<MetricModel> implements Serializable {

    public MetricModelList() {
        super();
    }
}

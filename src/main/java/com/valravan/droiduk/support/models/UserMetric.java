package com.valravan.droiduk.support.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * This class is used to parse metrics details JSON
 */

public class UserMetric extends ArrayList<UserMetrics> implements Serializable {

    /**
     * A named list subclass, so a top-level JSON array can be parsed into UserMetrics items.
     */
    public UserMetric() {
    }

}

/*
 * Concrete BrowsePlan list type whose element type stays visible at runtime.
 */
package com.valravan.droiduk.support.models;

import java.io.Serializable;
import java.util.ArrayList;

public class BrowsePlanList extends ArrayList<BrowsePlan> implements Serializable {
}

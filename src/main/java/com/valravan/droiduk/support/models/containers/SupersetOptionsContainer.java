package com.valravan.droiduk.support.models.containers;

import java.util.LinkedHashMap;

/**
 * Ordered map of superset options keyed by name.
 */
public class SupersetOptionsContainer extends LinkedHashMap<String, Object> {}

/*
 * Holds no fields, so any profile JSON binds to an empty instance.
 */
package com.valravan.droiduk.support.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FitBitProfile {
}

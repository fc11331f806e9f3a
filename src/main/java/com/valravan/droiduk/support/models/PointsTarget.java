package com.valravan.droiduk.support.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Points objective of a custom fit profile, stored as a serialized column of the profile. No code
 * reads its fields, so it declares none; JSON keys are ignored and it is written as {}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PointsTarget implements Serializable {
}

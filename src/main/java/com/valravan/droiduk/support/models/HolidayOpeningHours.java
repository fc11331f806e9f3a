package com.valravan.droiduk.support.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A club's opening hours on a public holiday. Nothing reads its fields, so every JSON key is
 * ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HolidayOpeningHours implements Serializable {
}

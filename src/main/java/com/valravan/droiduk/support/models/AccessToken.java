package com.valravan.droiduk.support.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Reply of the token request. No caller reads a field of it, so every key is ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AccessToken {
}

/*
 * Serializable holder of token, hash, secret, expiry date and provider name strings.
 */
package com.valravan.droiduk.support.models;

import java.io.Serializable;

public class UserToken implements Serializable {

    private String token;
    private String hash;
    private String secret;
    private String expiryDate;
    private String providerName;
}

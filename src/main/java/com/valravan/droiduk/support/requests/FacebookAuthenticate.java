/*
 * Declares a single login call that takes seven strings and returns a FacebookLoginResponse.
 * Implementations also accept a RestErrorHandler through RestClientErrorHandling.
 */
package com.valravan.droiduk.support.requests;

import com.valravan.droiduk.support.models.FacebookLoginResponse;

import org.androidannotations.rest.spring.api.RestClientErrorHandling;

public abstract interface FacebookAuthenticate extends RestClientErrorHandling {

  public abstract FacebookLoginResponse authenticateSocialUser(String value1, String value2, String value3, String value4, String value5, String value6, String value7)
    throws Exception;
}

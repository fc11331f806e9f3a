/*
 * Declares a string-returning sign-in call and, through the inherited interface, a REST error
 * handler setter.
 */
package com.valravan.droiduk.auth.support;

import org.androidannotations.rest.spring.api.RestClientErrorHandling;

/**
 * Interface for talking to 'server-side'.
 */
public interface ServerAuthenticate extends RestClientErrorHandling{
    public String userSignIn(final String user, final String pass, String authType) throws Exception;
}

/*
 * Stateless class with only an empty public constructor; an instance carries nothing but its type.
 */
package com.valravan.droiduk.support.models;

public class LogoutProfile {

    public LogoutProfile() {

    }

}

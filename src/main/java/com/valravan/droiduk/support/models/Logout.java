/*
 * Empty class with no fields or methods; an instance carries only its type.
 */
package com.valravan.droiduk.support.models;

public class Logout {
}

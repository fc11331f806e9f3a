/*
 * Empty type; it declares no fields, methods or constructors of its own.
 */
package com.valravan.droiduk.support.models;

public class RunKeeperProfile {
}

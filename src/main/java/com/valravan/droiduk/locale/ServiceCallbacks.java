/*
 * Declares one no-argument callback, syncDataOnLocaleCompleted, that implementers must provide.
 */
package com.valravan.droiduk.locale;

public interface ServiceCallbacks {
    void syncDataOnLocaleCompleted();
}

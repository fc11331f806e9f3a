/*
 * Holds no fields, so an instance carries nothing beyond its type.
 */
package com.valravan.droiduk.support.events;

public class BioScoreTestEvent {
    public BioScoreTestEvent() {
    }
}

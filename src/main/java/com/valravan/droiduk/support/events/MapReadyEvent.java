package com.valravan.droiduk.support.events;

/**
 * event for finding nearby fitness centers
 */

public class MapReadyEvent {
}

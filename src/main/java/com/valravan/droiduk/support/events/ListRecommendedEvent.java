/*
 * Empty marker type: it carries no data, only its class.
 */
package com.valravan.droiduk.support.events;

public class ListRecommendedEvent {
}

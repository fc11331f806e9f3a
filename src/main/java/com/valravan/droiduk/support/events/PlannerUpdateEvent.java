package com.valravan.droiduk.support.events;

/**
 * event for updating calendar items for given month
 */

public class PlannerUpdateEvent {
}

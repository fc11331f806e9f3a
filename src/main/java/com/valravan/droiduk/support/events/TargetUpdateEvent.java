package com.valravan.droiduk.support.events;

/**
 * fired when goal updated successfully
 */

public class TargetUpdateEvent {
}

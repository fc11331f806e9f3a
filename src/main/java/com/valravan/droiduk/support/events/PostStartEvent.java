package com.valravan.droiduk.support.events;

/**
 * fired when launching app and ready to log metrics - in splash and flow activity
 */
public class PostStartEvent {
}

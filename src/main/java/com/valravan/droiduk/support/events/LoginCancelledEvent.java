package com.valravan.droiduk.support.events;

/**
 * fired when user decline permission
 */
public class LoginCancelledEvent {
}

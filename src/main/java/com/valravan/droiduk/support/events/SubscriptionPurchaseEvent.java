package com.valravan.droiduk.support.events;

/**
 * for purchasing premium settings if all checks successful
 */

public class SubscriptionPurchaseEvent {
}

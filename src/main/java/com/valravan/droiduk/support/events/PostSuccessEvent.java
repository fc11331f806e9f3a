package com.valravan.droiduk.support.events;

/**
 * called when all possible queries to the server are done and we get back success response
 */
public class PostSuccessEvent {
}

package com.valravan.droiduk.support.events;

/**
 * event called when user connected/disconnected from chromecast
 */

public class VirtualClassChromeCastEvent {}

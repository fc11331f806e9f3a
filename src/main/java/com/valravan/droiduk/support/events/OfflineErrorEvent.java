package com.valravan.droiduk.support.events;

/**
 * fired when user is offline and try to load new data
 */
public class OfflineErrorEvent {}

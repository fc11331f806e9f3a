package com.valravan.droiduk.support.events;

/**
 * - user is offline
 * - fail to log metrics when launching/resuming app
 * - fail any operation due to internet connection
 */
public class PostFailEvent {}

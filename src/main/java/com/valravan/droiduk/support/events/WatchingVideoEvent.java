package com.valravan.droiduk.support.events;

/**
 * called when watching video (to disable user activity tracker and remove timer callbacks)
 */
public class WatchingVideoEvent {}

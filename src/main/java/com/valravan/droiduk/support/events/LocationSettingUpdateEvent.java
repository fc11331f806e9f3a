package com.valravan.droiduk.support.events;

/**
 * event called when user change location setting option in failed to logMetrics activity
 */

public class LocationSettingUpdateEvent {}

package com.valravan.droiduk.support.events;

/**
 * event for updating preferences from local storage and update the responsible views in settings fragment
 */

public class PreferenceUpdateEvent {}

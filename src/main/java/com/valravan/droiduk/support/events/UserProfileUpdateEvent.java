package com.valravan.droiduk.support.events;

/**
 * event for updating user details from local storage and update the responsible views
 */

public class UserProfileUpdateEvent {
}

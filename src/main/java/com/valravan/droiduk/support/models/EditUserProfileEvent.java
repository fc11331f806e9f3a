package com.valravan.droiduk.support.models;

/**
 * Fired once the user has edited their profile.
 */
public class EditUserProfileEvent {
}

package com.valravan.droiduk.support.events;

/**
 * after agreeing terms and condition download data
 */

public class TermsandConditionEvent {
}

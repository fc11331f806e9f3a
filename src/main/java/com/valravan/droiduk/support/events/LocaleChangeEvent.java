package com.valravan.droiduk.support.events;

/**
 * when select new locale in settings
 */

public class LocaleChangeEvent {
}

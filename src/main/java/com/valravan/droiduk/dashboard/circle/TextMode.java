package com.valravan.droiduk.dashboard.circle;

/**
 * Display modes. No behaviour is attached to them here.
 */
public enum TextMode {

    TEXT,
    PERCENT,
    VALUE
}

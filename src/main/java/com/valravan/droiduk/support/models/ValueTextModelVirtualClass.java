package com.valravan.droiduk.support.models;

import java.io.Serializable;

/**
 * A value with its display text, such as an equipment filter of the on-demand classes.
 */
public class ValueTextModelVirtualClass implements Serializable {

    private String value;
    private String text;

    public String getValue() {
        return value;
    }

    public String getText() {
        return text;
    }
}

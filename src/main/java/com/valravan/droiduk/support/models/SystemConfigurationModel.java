package com.valravan.droiduk.support.models;

import java.io.Serializable;

/**
 * A country the app can be set to: its code (tag) and display name.
 */
public class SystemConfigurationModel implements Serializable {

    private String tag;
    private String name;

    public String getTag() {
        return tag;
    }

    public String getName() {
        return name;
    }
}

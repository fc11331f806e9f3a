package com.valravan.droiduk.support.preferences;

import java.io.Serializable;
import java.util.List;

/**
 * A titled group of preference options shown as one expandable section.
 */
public class PreferenceGroup implements Serializable {

    private String name;
    private List<PreferenceOption> children;

    public PreferenceGroup(String name, List<PreferenceOption> children) {
        this.name = name;
        this.children = children;
    }

    public String getName() {
        return name;
    }

    public List<PreferenceOption> getChildren() {
        return children;
    }
}

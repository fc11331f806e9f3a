/*
 * Jackson fills items from the reply. The getter returns the list itself, and it is null when the
 * reply has no items key.
 */
package com.valravan.droiduk.support.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * On-demand class search reply: the matching items.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VirtualClassSearchResult implements Serializable {

    private ArrayList<VirtualClassSearchItem> items;

    public ArrayList<VirtualClassSearchItem> getItems() {
        return items;
    }
}

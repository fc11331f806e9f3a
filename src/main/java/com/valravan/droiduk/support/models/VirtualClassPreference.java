/*
 * Pairs a user id with a virtual class tag as a Jackson-mapped value that skips unknown JSON
 * properties; the empty constructor serves Jackson and the two-argument one builds it directly.
 */
package com.valravan.droiduk.support.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VirtualClassPreference implements Serializable {

    private String userId;
    private String virtualClassTag;

    public VirtualClassPreference() {
    }

    public VirtualClassPreference(String userId, String virtualClassTag) {
        this.userId = userId;
        this.virtualClassTag = virtualClassTag;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getVirtualClassTag() {
        return virtualClassTag;
    }

    public void setVirtualClassTag(String virtualClassTag) {
        this.virtualClassTag = virtualClassTag;
    }
}

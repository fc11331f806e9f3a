/*
 * Holds the profile image value returned after an image update as a single string, with plain
 * accessors.
 */
package com.valravan.droiduk.support.models;

import java.io.Serializable;

public class UpdateImageResponse implements Serializable {

    String profileimage;

    public UpdateImageResponse() {
    }

    public String getProfileimage() {
        return profileimage;
    }

    public void setProfileimage(String profileimage) {
        this.profileimage = profileimage;
    }
}

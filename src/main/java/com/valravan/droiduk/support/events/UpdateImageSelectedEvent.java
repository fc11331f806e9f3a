/*
 * Describes an image action by an int source code taken from the constants below, with an optional
 * Uri and upload response. Each constructor sets only the fields it takes, so for a given code a
 * receiver may find uri or the response null; it should switch on getSource before reading them.
 */
package com.valravan.droiduk.support.events;

import android.net.Uri;

import com.valravan.droiduk.support.models.UpdateImageResponse;

/**
 * non filter of event i.e source should be set when posting event and then check on following on fire
 */

public class UpdateImageSelectedEvent {


    /**
     * These constants are the codes 0 to 6 for the source field; nothing checks that a given
     * source is one of them.
     */
    public static final int CAPTURE_IMAGE = 0;
    public static final int PICK_IMAGE = 1;
    public static final int DELETE_PICTURE = 2;
    public static final int IMAGE_SELECTED = 3;
    public static final int IMAGE_UPLOADED = 4;
    public static final int IMAGE_DELETED = 5;
    public static final int IMAGE_DELETED_UNSUCCESSFUL = 6;


    private Uri uri;
    private int source;

    private UpdateImageResponse updateImageResponse;



    /**
     * Only the code is set; uri and the response stay null.
     */
    public UpdateImageSelectedEvent(int source) {
        this.source = source;
    }

    public UpdateImageSelectedEvent(int source, Uri uri) {
        this.source = source;
        this.uri = uri;
    }

    /**
     * Leaves uri null; the four-argument form sets both.
     */
    public UpdateImageSelectedEvent(int source, UpdateImageResponse response) {
        this.source = source;
        this.updateImageResponse = response;
    }

    public UpdateImageSelectedEvent(int source, UpdateImageResponse response, Uri uri) {
        this.source = source;
        this.updateImageResponse = response;
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public int getSource() {
        return source;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public UpdateImageResponse getUpdateImageResponse() {
        return updateImageResponse;
    }

    public void setUpdateImageResponse(UpdateImageResponse updateImageResponse) {
        this.updateImageResponse = updateImageResponse;
    }

}

/*
 * Carries one image URI string, fixed at construction, and offers no setter.
 */
package com.valravan.droiduk.support.events.workout;

public class ChangeWorkoutImageEvent {
    String imageUri;

    public ChangeWorkoutImageEvent(String imageUri) {
        this.imageUri = imageUri;
    }

    public String getImageUri() {
        return imageUri;
    }
}

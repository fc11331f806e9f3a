/*
 * Phases of spinning and value animation, including the steps for ending a spin and moving into
 * animating.
 */
package com.valravan.droiduk.dashboard.circle;

public enum AnimationState {

    IDLE,
    SPINNING,
    END_SPINNING,
    END_SPINNING_START_ANIMATING,
    START_ANIMATING_AFTER_SPINNING,
    ANIMATING
}

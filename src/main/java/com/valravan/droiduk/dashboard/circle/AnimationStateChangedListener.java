/*
 * Callback that receives the new AnimationState when a state change is reported.
 */
package com.valravan.droiduk.dashboard.circle;

public interface AnimationStateChangedListener {

    void onAnimationStateChanged(AnimationState animationState);
}

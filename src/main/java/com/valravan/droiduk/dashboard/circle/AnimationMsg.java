/*
 * Package-private message kinds for starting or stopping a spin, setting a value directly or
 * animated, and ticking.
 */
package com.valravan.droiduk.dashboard.circle;

enum AnimationMsg {

    START_SPINNING,
    STOP_SPINNING,
    SET_VALUE,
    SET_VALUE_ANIMATED,
    TICK
}

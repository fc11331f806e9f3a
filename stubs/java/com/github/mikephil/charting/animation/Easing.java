// Stand-in for MPAndroidChart's Easing (not served here): the easing curves a chart animation can
// run with.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public class Easing {

    public enum EasingOption implements TimeInterpolator {
        /** Quartic ease in for the first half, ease out for the second. */
        EaseInOutQuart {
            @Override
            public float getInterpolation(float t) {
                if (t < 0.5f) {
                    return 8f * t * t * t * t;
                }
                float r = 1f - t;
                return 1f - 8f * r * r * r * r;
            }
        }
    }
}

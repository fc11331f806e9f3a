// Stand-in for MPAndroidChart's Legend (not served here): only whether the chart's legend is on;
// this stand-in draws no legend.
package com.github.mikephil.charting.components;

public class Legend {

    private boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}

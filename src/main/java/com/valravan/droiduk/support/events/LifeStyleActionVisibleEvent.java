/*
 * Carries one visibility flag, fixed at construction and read through isVisible.
 */
package com.valravan.droiduk.support.events;

public class LifeStyleActionVisibleEvent
{
    boolean visible;

    public LifeStyleActionVisibleEvent(boolean visible)
    {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }


}

/*
 * Carries one enable flag, fixed at construction and read through isEnable.
 */
package com.valravan.droiduk.support.events;

public class LifeStyleActionEnableEvent {
    boolean enable;

    public LifeStyleActionEnableEvent(boolean enable)
    {
        this.enable = enable;
    }

    public boolean isEnable() {
        return enable;
    }
}

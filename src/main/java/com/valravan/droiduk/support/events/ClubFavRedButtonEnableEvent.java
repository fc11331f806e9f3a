package com.valravan.droiduk.support.events;

/**
 * Tells the no-clubs screen whether its done button may be enabled: true while at least one
 * favourite club is selected.
 */
public class ClubFavRedButtonEnableEvent {

    private boolean enabled;

    public ClubFavRedButtonEnableEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}

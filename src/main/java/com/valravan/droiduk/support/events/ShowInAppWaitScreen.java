package com.valravan.droiduk.support.events;

//event posted when we do inapp purchase

public class ShowInAppWaitScreen {

    /**
     * Fixed at construction; no setter, so a new event is needed to change it.
     */
    private boolean waitScreen;

    public ShowInAppWaitScreen(boolean waitScreen) {
        this.waitScreen = waitScreen;
    }

    public boolean isWaitScreen() {
        return waitScreen;
    }
}

package com.valravan.droiduk.support.events;

/**
 * event for triggering options activity for workout
 */

public class ShowOptionsEvent {

    /**
     * Fixed at construction and may be null; no setter exists.
     */
    String source;
    public ShowOptionsEvent(String source){
        this.source = source;
    }

    public String getSource() {
        return source;
    }
}

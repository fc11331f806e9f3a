/*
 * Wraps the DayEvent being rated; the setter lets the held event be replaced after construction.
 */
package com.valravan.droiduk.support.events;

import com.valravan.droiduk.support.models.DayEvent;

public class ClassRatingEvent {
    private DayEvent event;

    public ClassRatingEvent(DayEvent event)
    {
        this.event = event;
    }

    public DayEvent getEvent() {
        return event;
    }

    public void setEvent(DayEvent event) {
        this.event = event;
    }
}

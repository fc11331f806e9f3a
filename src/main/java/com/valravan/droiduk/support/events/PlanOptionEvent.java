/*
 * Carries one event string; the no-argument constructor leaves it null until setEvent is called.
 */
package com.valravan.droiduk.support.events;

public class PlanOptionEvent {

    private String event;

    public PlanOptionEvent(String event){
        this.event = event;
    }

    public PlanOptionEvent() {
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }
}

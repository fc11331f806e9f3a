package com.valravan.droiduk.support.events;

/**
 * Posted when a data update job has finished; source names the update.
 */
public class UpdateCompleteEvent {

    private String source;

    public UpdateCompleteEvent(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }
}

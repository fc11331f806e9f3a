package com.valravan.droiduk.support.events;

/**
 * event started from apply button in Metric options activity
 * any other source can use this to -> start toggle changes and call post request to backend
 */
public class UpdateStartEvent {

    String source;

    /**
     * source is stored as given and may be null.
     */
    public UpdateStartEvent(String source) {
        this.source = source;
    }

    /**
     * This form leaves source null until setSource is called.
     */
    public UpdateStartEvent() {
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}

package com.valravan.droiduk.support.events;

import org.joda.time.DateTime;

/**
 * Asks for the step counts between two times to be read and synced.
 */
public class UpdateStepMetric {

    private DateTime startDate;
    private DateTime endDate;

    public UpdateStepMetric(DateTime startDate, DateTime endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public DateTime getStartDate() {
        return startDate;
    }

    public DateTime getEndDate() {
        return endDate;
    }
}

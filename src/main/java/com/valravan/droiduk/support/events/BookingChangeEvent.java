/*
 * Carries the changed booking as either a DayEvent or a FitnessClass. Each constructor fills one
 * of the two fields and leaves the other null.
 */
package com.valravan.droiduk.support.events;

import com.valravan.droiduk.support.models.DayEvent;
import com.valravan.droiduk.support.models.FitnessClass;

public class BookingChangeEvent{
    private DayEvent dayEvent;
    private FitnessClass fitnessClass;

    public BookingChangeEvent(DayEvent dayEvent) {
        this.dayEvent = dayEvent;
    }

    public BookingChangeEvent(FitnessClass fitnessClass)
    {
        this.fitnessClass = fitnessClass;
    }


    /**
     * Null when the event was built from a FitnessClass, so receivers check which getter returns a
     * non-null value.
     */
    public DayEvent getDayEvent() {
        return dayEvent;
    }

    public void setDayEvent(DayEvent dayEvent) {
        this.dayEvent = dayEvent;
    }

    public FitnessClass getFitnessClass() {
        return fitnessClass;
    }

    public void setFitnessClass(FitnessClass fitnessClass) {
        this.fitnessClass = fitnessClass;
    }
}

/*
 * Carries one boolean telling whether a metric deletion succeeded; the setter can change it after
 * construction.
 */
package com.valravan.droiduk.support.events;

public class DeleteMetricEvent {
    boolean isMetricDeletedSuccessfully;

    /**
     * The getter has the same name as the field, which Java allows for a method and a field.
     */
    public boolean isMetricDeletedSuccessfully() {
        return isMetricDeletedSuccessfully;
    }

    public void setIsMetricDeletedSuccessfully(boolean isMetricDeletedSuccessfully) {
        this.isMetricDeletedSuccessfully = isMetricDeletedSuccessfully;
    }

    public DeleteMetricEvent( boolean isMetricDeletedSuccessfully){
        this.isMetricDeletedSuccessfully = isMetricDeletedSuccessfully;
    }
}

/*
 * Carries one int selection type, given at construction and replaceable later through its setter,
 * from whoever posts it to whoever receives it.
 */
package com.valravan.droiduk.support.events;

public class WeekFragmentMoreButtonEvent {
    private int mSelectionType;

    public WeekFragmentMoreButtonEvent(int type) {
        this.mSelectionType = type;
    }

    public int getSelectionType() {
        return mSelectionType;
    }

    public void setSelectionType(int selectionType) {
        this.mSelectionType = selectionType;
    }
}

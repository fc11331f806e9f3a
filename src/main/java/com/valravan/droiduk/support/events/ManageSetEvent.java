/*
 * Immutable carrier of a list position, a source string and two flags, all fixed by the
 * constructor.
 */
package com.valravan.droiduk.support.events;

public class ManageSetEvent {

    int position;
    String source;

    /**
     * The two flags are independent, so any of the four combinations can be sent.
     */
    boolean toKeep, toChange;

    public ManageSetEvent(int position, String source, boolean toKeep, boolean toChange){
        this.position = position;
        this.source = source;
        this.toKeep = toKeep;
        this.toChange = toChange;
    }

    public int getPosition() {
        return position;
    }

    public String getSource() {
        return source;
    }

    public boolean isToKeep() {
        return toKeep;
    }

    public boolean isToChange() {
        return toChange;
    }
}

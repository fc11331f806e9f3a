/*
 * Immutable pair of a break length in seconds and a position; the constructor takes seconds first,
 * then position.
 */
package com.valravan.droiduk.support.events;

public class SupersetBreakUpdate {

    private int breakSeconds;
    private int position; //this is the child position

    public SupersetBreakUpdate(int breakSeconds, int position){
        this.breakSeconds = breakSeconds;
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public int getBreakSeconds() {
        return breakSeconds;
    }
}

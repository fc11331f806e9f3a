/*
 * Empty marker event: no fields, so only its type carries meaning.
 */
package com.valravan.droiduk.support.events.workout;

public class SetCompleteEvent {

    public SetCompleteEvent(){

    }
}

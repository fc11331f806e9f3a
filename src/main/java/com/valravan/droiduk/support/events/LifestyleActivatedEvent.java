/*
 * Holds no fields; an instance carries nothing beyond its type.
 */
package com.valravan.droiduk.support.events;

public class LifestyleActivatedEvent {
public LifestyleActivatedEvent()
{
}

}

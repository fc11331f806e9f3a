/*
 * A marker type with no fields, so only its type carries meaning.
 */
package com.valravan.droiduk.support.events;

public class ClubFavouriteEvent {

    public ClubFavouriteEvent()
    {

    }
}

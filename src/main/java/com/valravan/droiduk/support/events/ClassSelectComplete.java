/*
 * Marker type with no fields and no explicit constructor; only its type carries meaning.
 */
package com.valravan.droiduk.support.events;

public class ClassSelectComplete {

}

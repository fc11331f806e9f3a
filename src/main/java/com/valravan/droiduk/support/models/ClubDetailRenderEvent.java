/*
 * Declares an empty type with no fields or methods, so its instances carry no data beyond their
 * type.
 */
package com.valravan.droiduk.support.models;

public class ClubDetailRenderEvent {
}

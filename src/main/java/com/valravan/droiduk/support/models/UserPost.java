/*
 * Serializable type with no fields or methods of its own.
 */
package com.valravan.droiduk.support.models;

import java.io.Serializable;

public class UserPost implements Serializable
{

}

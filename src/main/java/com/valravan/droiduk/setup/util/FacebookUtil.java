/*
 * Declares an empty class with no members.
 */
package com.valravan.droiduk.setup.util;

public class FacebookUtil {
}

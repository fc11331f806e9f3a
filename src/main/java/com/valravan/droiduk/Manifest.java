/*
 * Holds the app's custom permission names as string constants, so code can refer to them without
 * repeating the literals.
 */
package com.valravan.droiduk;

/**
 * Aliases for Android Manifest permissions
 *
 */
public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.valravan.droiduk.permission.C2D_MESSAGE";
		public static final String MAPS_RECEIVE = "com.valravan.droiduk.permission.MAPS_RECEIVE";
	}
}

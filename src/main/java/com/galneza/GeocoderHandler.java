/*
 * Callback contract through which DMIReverseGeocoder delivers each lookup result.
 */
package com.galneza;

public interface GeocoderHandler {

	void getAddress(GeocoderResponse geocoderResponse);

}

package com.galneza;

import android.location.Address;

/**
 * The answer of a reverse geocoding: the position asked about and the address found, or an error
 * message when none was found.
 */
public class GeocoderResponse {

	private double latitude;
	private double longitude;
	private Address mAddress;
	private String errorMessage;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public Address getmAddress() {
		return mAddress;
	}

	public void setmAddress(Address mAddress) {
		this.mAddress = mAddress;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}

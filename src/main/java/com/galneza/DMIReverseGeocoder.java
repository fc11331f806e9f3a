/*
 * Turns a latitude and longitude into a postal address and hands the result to a caller through
 * GeocoderHandler. getAddress stores the coordinates and handler in fields, then runs the platform
 * Geocoder on a background task. When that task ends with an error message, returnAdrressToUser
 * starts a second task that queries the Google Geocoding web service through downloadUrl and
 * getAddressByAPI. Both paths finish by calling the handler's getAddress from onPostExecute, on
 * the main thread. The coordinate and handler fields are shared by both tasks, so they always hold
 * the values from the most recent getAddress call.
 */
package com.galneza;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DMIReverseGeocoder {

	/**
	 * Passed to the platform Geocoder, and its language code sets the reply language of the web
	 * request; the web path still builds its Address with the device default locale.
	 */
	private Locale locale;
	private double latitude;
	private double longitude;
	private String TAG = "DMIGeocoder";
	/**
	 * Receiver of results, taken from the Context given to getAddress and replaced on each call.
	 */
	private GeocoderHandler mGeocoderHandler;

	/**
	 * Uses the device default locale.
	 */
	public DMIReverseGeocoder() {

		this(Locale.getDefault());
	}

	/**
	 * Construct a DMIReverseGeocoder object.
	 * @param locale
	 */
	public DMIReverseGeocoder(Locale locale) {
		this.locale = locale;

	}

	/**
	 * The context must implement GeocoderHandler, or the cast throws ClassCastException before any
	 * task starts. The coordinates are stored before the task is built because the GetAddressTask
	 * constructor copies them into its response.
	 */
	public void getAddress(double latitude, double longitude,
						   Context context) {
		mGeocoderHandler = (GeocoderHandler) context;
		this.latitude = latitude;
		this.longitude = longitude;
		new GetAddressTask(context).execute((Void[]) null);
	}

	/**
	 * A non-null response with an error message starts the web-service fallback; a null response,
	 * or one without an error, goes straight to the handler, so the handler can receive null.
	 */
	public void returnAdrressToUser(GeocoderResponse geocoderResponse) {
		if (geocoderResponse != null && geocoderResponse.getErrorMessage() != null) {
			new GetAddressByApi().execute((Void[]) null);
		} else {
			mGeocoderHandler.getAddress(geocoderResponse);
		}
	}

	/**
	 * Builds a request such as latlng=55.67,12.56&language=da and keeps only the first result.
	 * Returns null when the reply status is not OK, when parsing fails (an empty results array
	 * also fails, since getJSONObject(0) throws), or on IOException. An empty reply also gives
	 * null because address is never assigned.
	 */
	private Address getAddressByAPI(double latitude, double longitude) {

		Address address = null;
		StringBuilder url = new StringBuilder();
		url.append("https://maps.googleapis.com/maps/api/geocode/json?");
		url.append("latlng=").append(latitude).append(",").append(longitude).append("&");
		url.append("language=").append(locale.getLanguage());
		url.append("&sensor=true");

		try {
			String webserviceResponse = downloadUrl(url.toString());

			if (webserviceResponse != null) {
				Log.d("hh", "result : " + webserviceResponse);
				if (webserviceResponse.length() > 0) {
					JSONObject mainObj;

					try {
						mainObj = new JSONObject(webserviceResponse);
						String status = mainObj.optString("status");
						if (!status.equalsIgnoreCase("OK")) {
							return null;
						}

						address = new Address(Locale.getDefault());

						JSONArray arr = mainObj.getJSONArray("results");
						JSONObject obj = arr.getJSONObject(0);

						address.setAddressLine(0, obj.optString("formatted_address"));

						if (obj.has("address_components")) {
							JSONArray addressComponent = obj.getJSONArray("address_components");

							// A component may list several types, and each matching type sets its
							// field; a later component with the same type overwrites an earlier
							// one.
							for (int i = 0; i < addressComponent.length(); i++) {
								JSONObject jsonObject = addressComponent.getJSONObject(i);
								JSONArray addressTypes = jsonObject.getJSONArray("types");
								for (int j = 0; j < addressTypes.length(); j++) {
									String type = addressTypes.getString(j);
									if (type.equalsIgnoreCase("locality")) {
										address.setLocality(jsonObject.getString("long_name"));
									} else if (type.equalsIgnoreCase("country")) {
										address.setCountryName(jsonObject.getString("long_name"));
										address.setCountryCode(jsonObject.getString("short_name"));
									} else if (type.equalsIgnoreCase("postal_code")) {
										address.setPostalCode(jsonObject.getString("long_name"));
									} else if (type.equalsIgnoreCase("sublocality_level_1")) {
										address.setSubLocality(jsonObject.getString("long_name"));
									}
								}
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
						return null;
					}
				} else {
					Log.d(TAG, "getAddressByAPI - No address is found!");
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		return address;
	}


	/**
	 * Returns the body as one string with the line breaks dropped, which does not affect JSON
	 * parsing. Any failure while connecting or reading is logged and swallowed, so the method
	 * returns an empty string; only closing the stream in finally can throw IOException to the
	 * caller.
	 */
	public String downloadUrl(String strUrl) throws IOException {
		String data = "";
		InputStream iStream = null;
		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(strUrl);

			// Creating an http connection to communicate with url
			urlConnection = (HttpURLConnection) url.openConnection();

			// Connecting to url
			urlConnection.setConnectTimeout(15000);
			urlConnection.connect();

			// Reading data from url
			iStream = urlConnection.getInputStream();
			BufferedReader br = new BufferedReader (
					new InputStreamReader (iStream));
			StringBuffer sb  = new StringBuffer();

			String line;
			while  ( ( line = br.readLine()) != null) {
				sb.append(line);
			}
			data = sb.toString();
			br.close();

		} catch (Exception exception) {
			Log.d("Excpton downloading url", exception.toString());

		} finally {
			if (iStream != null) {
				iStream.close();
			}
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return data;
	}

	/**
	 * Fallback task that reads the latitude and longitude fields when it runs, not when it is
	 * created. A null result becomes an error response, so this path always gives the handler a
	 * non-null GeocoderResponse.
	 */
	private class GetAddressByApi extends AsyncTask<Void, Void, Address> {
		@Override
		protected Address doInBackground(Void... params) {
			return getAddressByAPI(latitude, longitude);
		}

		@Override
		protected void onPostExecute(Address result) {
			GeocoderResponse geocoder = new GeocoderResponse();
			if (result != null) {
				geocoder.setmAddress(result);
			} else {
				geocoder.setErrorMessage("unable to get address");
			}
			mGeocoderHandler.getAddress(geocoder);
		}

	}

	/**
	 * Primary lookup, asking the platform Geocoder for at most one result. The constructor runs on
	 * the calling thread and copies the coordinate fields into its own response, so later
	 * getAddress calls do not change what this task looks up.
	 */
	protected class GetAddressTask extends
			AsyncTask<Void, Void, GeocoderResponse> {
		GeocoderResponse geocoderResponse = new GeocoderResponse();
		Context localContext;

		public GetAddressTask(Context context) {
			super();
			localContext = context;
			geocoderResponse.setLatitude(latitude);
			geocoderResponse.setLongitude(longitude);
		}

		@Override
		protected GeocoderResponse doInBackground(Void... params) {
			List<Address> addresses = null;
			Geocoder geocoder = new Geocoder(localContext, locale);

			try {
				addresses = geocoder.getFromLocation(
						geocoderResponse.getLatitude(),
						geocoderResponse.getLongitude(), 1);
			} catch (IOException e1) {
				geocoderResponse
						.setErrorMessage("IO Exception in Geocoder.getFromLocation()");
				e1.printStackTrace();
				return geocoderResponse;
			} catch (IllegalArgumentException e2) {
				geocoderResponse
						.setErrorMessage("Illegal arguments: Latitude %1$.8f Longitude %2$.8f");
				e2.printStackTrace();
				return geocoderResponse;
			}

			// On success the error message is cleared so that onPostExecute delivers the response
			// directly. A null or empty list returns the response unchanged, with whatever error
			// state GeocoderResponse starts with.
			if (addresses != null && addresses.size() > 0) {
				Address address = addresses.get(0);
				geocoderResponse.setErrorMessage(null);
				geocoderResponse.setmAddress(address);
				return geocoderResponse;
			}
			return geocoderResponse;
		}


		@Override
		protected void onPostExecute(GeocoderResponse geocoderResponse) {
			// Responses that are null or carry an error go through returnAdrressToUser, which
			// checks again before choosing the fallback.
			if (geocoderResponse == null || geocoderResponse.getErrorMessage() != null) {
				returnAdrressToUser(geocoderResponse);
			} else {
				mGeocoderHandler.getAddress(geocoderResponse);
			}
		}
	}
}

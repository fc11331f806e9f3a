/*
 * Serializable holder for a time zone lookup result: country code and name, coordinates, three
 * offsets, sunrise, sunset, local time, status and zone id. No field is parsed or checked; each
 * getter returns the stored value and each setter overwrites it.
 */
package com.valravan.droiduk.support.models;

import java.io.Serializable;

public class LocationProfile implements Serializable {
    private String countryCode;
    private String countryName;
    /**
     * dstOffset, gmtOffset and rawOffset are ints that read 0 when never set; nothing here says
     * their unit or links them to timezoneId.
     */
    private int dstOffset;
    private int gmtOffset;
    /**
     * lat and lng are Strings, unlike the doubles in Location, so callers must parse them before
     * using them in arithmetic.
     */
    private String lat;
    private String lng;
    private int rawOffset;
    private String status;
    private String sunrise;
    private String sunset;
    /**
     * time, sunrise and sunset stay as text and are not converted to date-time objects here.
     */
    private String time;
    /**
     * timezoneId is plain text; nothing here checks that it names a real zone.
     */
    private String timezoneId;


    public String getTime() {
        return time;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getSunset() {
        return sunset;
    }

    public String getSunrise() {
        return sunrise;
    }

    public int getRawOffset() {
        return rawOffset;
    }

    public int getDstOffset() {
        return dstOffset;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public int getGmtOffset() {
        return gmtOffset;
    }

    public String getLng() {
        return lng;
    }

    public String getLat() {
        return lat;
    }

    public String getTimezoneId() {
        return timezoneId;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setSunset(String sunset) {
        this.sunset = sunset;
    }



    public void setRawOffset(int rawOffset) {
        this.rawOffset = rawOffset;
    }

    public void setDstOffset(int dstOffset) {
        this.dstOffset = dstOffset;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setGmtOffset(int gmtOffset) {
        this.gmtOffset = gmtOffset;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }



    public void setSunrise(String sunrise) {
        this.sunrise = sunrise;
    }

    public void setTimezoneId(String timezoneId) {
        this.timezoneId = timezoneId;
    }
}

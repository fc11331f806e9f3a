package com.valravan.droiduk.support.models;

import com.google.android.gms.location.Geofence;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A circular geofence around a club for a booked event: centre, radius in metres, how long it
 * lasts in milliseconds and the transition types it reports. The row id is the fence's request
 * id.
 */
@DatabaseTable
public class GeofencedLocation implements Serializable {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private double latitude;

    @DatabaseField
    private double longitude;

    @DatabaseField
    private int radius;

    @DatabaseField
    private long expirationDuration;

    @DatabaseField
    private int transitionType;

    @DatabaseField(canBeNull = true, foreign = true)
    private DayEvent event;

    /**
     * ORMLite needs this no-argument constructor to build rows read from the table.
     */
    public GeofencedLocation() {
    }

    public GeofencedLocation(double latitude, double longitude, int radius, long expirationDuration, int transitionType) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.expirationDuration = expirationDuration;
        this.transitionType = transitionType;
    }

    public void setEvent(DayEvent event) {
        this.event = event;
    }

    /**
     * Builds the Play services fence, with the row id as its request id.
     */
    public Geofence toGeofence() {
        return new Geofence.Builder()
                .setRequestId(String.valueOf(id))
                .setCircularRegion(latitude, longitude, radius)
                .setExpirationDuration(expirationDuration)
                .setTransitionTypes(transitionType)
                .build();
    }
}

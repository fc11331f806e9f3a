/*
 * Storage contract for GeofencedLocation records: save one, find one by its integer id, and delete
 * one.
 */
package com.valravan.droiduk.geofencing;

import com.valravan.droiduk.support.models.GeofencedLocation;

public interface GeofenceInterface {

    void save(GeofencedLocation geofencedLocation);

    GeofencedLocation get(int id);

    void delete(GeofencedLocation geofencedLocation);
}

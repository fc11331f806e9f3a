/*
 * Stores GeofencedLocation rows through an OrmLite Dao keyed by Integer, fulfilling
 * GeofenceInterface. The dao field is filled in by GeofenceDatabase_ and must be set before any
 * call. Every method catches its exception and prints the stack trace, so failures are silent:
 * save and delete change nothing, and get returns null.
 */
package com.valravan.droiduk.geofencing;

import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.models.GeofencedLocation;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import org.androidannotations.annotations.EBean;
import org.androidannotations.ormlite.annotations.OrmLiteDao;

@EBean
public class GeofenceDatabase implements GeofenceInterface{

    @OrmLiteDao(helper = DatabaseHelper.class)
    Dao<GeofencedLocation, Integer> dao;


    @Override
    public void save(GeofencedLocation location) {
        try {
            // createOrUpdate inserts a new row, or updates the existing row with the same id.
            dao.createOrUpdate(location);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public GeofencedLocation get(int id) {
        GeofencedLocation location = null;

            try {
                // Matches on the "id" column and returns the first row, or null when none matches.
                location = dao.queryBuilder().where().eq("id", id).queryForFirst();
            } catch (Exception e) {
                e.printStackTrace();
            }


        return location;
    }

    @Override
    public void delete(GeofencedLocation location) {
        try {
            dao.delete(location);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

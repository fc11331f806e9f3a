/*
 * Subclass that supplies GeofenceDatabase with its Dao for a given Context. The constructor is
 * private, so instances come only from getInstance_, which creates a new object on every call.
 * init_ gets a DatabaseHelper from OpenHelperManager and asks it for the GeofencedLocation Dao. If
 * getDao throws, the error is logged and dao keeps its previous value, which is null on first
 * setup.
 */
package com.valravan.droiduk.geofencing;

import android.content.Context;
import android.util.Log;

import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.models.GeofencedLocation;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

public final class GeofenceDatabase_
        extends GeofenceDatabase {

    private Context context_;

    private GeofenceDatabase_(Context context) {
        context_ = context;
        init_();
    }

    public static GeofenceDatabase_ getInstance_(Context context) {
        return new GeofenceDatabase_(context);
    }

    private void init_() {
        databaseHelper_ = OpenHelperManager.getHelper(context_, DatabaseHelper.class);
        try {
            dao = databaseHelper_.getDao(GeofencedLocation.class);
        } catch (SQLException e) {
            Log.e("GeofenceDatabase_", "Could not create DAO dao", e);
        }
    }

    /**
     * Switches to a new Context and repeats the setup, fetching a helper and Dao again for that
     * context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private DatabaseHelper databaseHelper_;

}

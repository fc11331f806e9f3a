/*
 * Builds a DayEventDatabase with its annotated dependencies filled in. getInstance_ returns a new
 * instance on every call, and init_ sets the preferences, the geofence store, the context and the
 * five DAOs, which come from the DatabaseHelper obtained through OpenHelperManager. rebind points
 * an existing instance at a new context and rebuilds every field.
 */
package com.valravan.droiduk.week.support;

import android.content.Context;
import android.util.Log;

import com.valravan.droiduk.geofencing.GeofenceDatabase_;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.models.ClassBooking;
import com.valravan.droiduk.support.models.DayEvent;
import com.valravan.droiduk.support.models.VirtualClassBooking;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.models.WorkoutBooking;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

public final class DayEventDatabase_ extends DayEventDatabase {
    private Context context_;

    private DatabaseHelper databaseHelper_;

    private DayEventDatabase_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Nothing is cached, so each call makes a separate instance with its own DAO lookups.
     */
    public static DayEventDatabase_ getInstance_(Context context) {
        return new DayEventDatabase_(context);
    }

    private void init_() {
        preferences = new ValraVanPreferences_(context_);
        fenceDB = GeofenceDatabase_.getInstance_(context_);
        context = context_;
        // The helper is obtained from OpenHelperManager, which ORMLite uses to share one helper
        // across callers.
        databaseHelper_ = OpenHelperManager.getHelper(context_, DatabaseHelper.class);
        try {
            // If a DAO cannot be created, the error is logged and the field stays null, and the
            // other DAOs are still attempted.
            eventDao = databaseHelper_.getDao(DayEvent.class);
        } catch (SQLException e) {
            Log.e("DayEventDatabase_", "Could not create DAO eventDao", e);
        }
        try {
            bookingDao = databaseHelper_.getDao(ClassBooking.class);
        } catch (SQLException e) {
            Log.e("DayEventDatabase_", "Could not create DAO bookingDao", e);
        }
        try {
            workoutBookingDao = databaseHelper_.getDao(WorkoutBooking.class);
        } catch (SQLException e) {
            Log.e("DayEventDatabase_", "Could not create DAO workoutBookingDao", e);
        }
        try {
            workoutDao = databaseHelper_.getDao(Workout.class);
        } catch (SQLException e) {
            Log.e("DayEventDatabase_", "Could not create DAO workoutDao", e);
        }
        try {
            virtualClassBookingDao = databaseHelper_.getDao(VirtualClassBooking.class);
        } catch (SQLException e) {
            Log.e("DayEventDatabase_", "Could not create DAO virtualClassBookingDao", e);
        }
    }

    /**
     * Replaces every dependency, not just the context, by rerunning init_.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}

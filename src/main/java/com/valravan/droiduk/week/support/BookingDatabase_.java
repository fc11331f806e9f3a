/*
 * Builds a BookingDatabase bound to a context by filling its preference and DAO fields from the
 * app's ORMLite helper.
 */
package com.valravan.droiduk.week.support;

import android.content.Context;
import android.util.Log;

import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.models.ClassBooking;
import com.valravan.droiduk.support.models.VirtualClassBooking;
import com.valravan.droiduk.support.models.WorkoutBooking;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

public final class BookingDatabase_ extends BookingDatabase {

	private Context context_;
	private DatabaseHelper databaseHelper_;

	private BookingDatabase_(Context context) {
		context_ = context;
		init_();
	}

	public static BookingDatabase_ getInstance_(Context context) {
		// Each call creates a fresh instance; nothing is cached or shared between callers.
		return new BookingDatabase_(context);
	}

	private void init_() {
		preferences = new ValraVanPreferences_(context_);
		// OpenHelperManager hands out the DatabaseHelper for the context; each DAO is fetched in
		// its own try, so one failure leaves only that DAO null.
		databaseHelper_ = OpenHelperManager.getHelper(context_, DatabaseHelper.class);
		try {
			classBookingDao = databaseHelper_.getDao(ClassBooking.class);
		} catch (SQLException e) {
			Log.e("BookingDatabase_", "Could not create DAO classBookingDao", e);
		}
		try {
			workoutBookingDao = databaseHelper_.getDao(WorkoutBooking.class);
		} catch (SQLException e) {
			Log.e("BookingDatabase_", "Could not create DAO workoutBookingDao", e);
		}
		try {
			virtualClassBookingDao = databaseHelper_.getDao(VirtualClassBooking.class);
		} catch (SQLException e) {
			Log.e("BookingDatabase_", "Could not create DAO virtualClassBookingDao", e);
		}
	}

	public void rebind(Context context) {
		context_ = context;
		// Re-runs the whole setup against the new context, replacing the preferences, helper and
		// all three DAOs.
		init_();
	}

}

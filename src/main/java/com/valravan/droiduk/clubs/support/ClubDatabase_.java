/*
 * Builds a ClubDatabase for a Context by taking the shared ORMLite helper from OpenHelperManager
 * and asking it for the three DAOs. Each DAO is fetched in its own try, so one failure is logged
 * and leaves only that field null while the others are still set.
 */
package com.valravan.droiduk.clubs.support;

import android.content.Context;
import android.util.Log;

import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.models.ClassBooking;
import com.valravan.droiduk.support.models.Club;
import com.valravan.droiduk.support.models.Location;
import com.j256.ormlite.android.apptools.OpenHelperManager;

public final class ClubDatabase_
	extends ClubDatabase
{
	private DatabaseHelper databaseHelper_;
	private Context context_;

	private ClubDatabase_(Context context) {
		context_ = context;
		init_();
	}

	public static ClubDatabase_ getInstance_(Context context) {
		return new ClubDatabase_(context);
	}

	private void init_() {
		databaseHelper_ = OpenHelperManager.getHelper(context_, DatabaseHelper.class);
		try {
			dao = databaseHelper_.getDao(Club.class);
		} catch (java.sql.SQLException e) {
			Log.e("ClubDatabase_", "Could not create DAO dao", e);
		}
		try {
			bookingDao = databaseHelper_.getDao(ClassBooking.class);
		} catch (java.sql.SQLException e) {
			Log.e("ClubDatabase_", "Could not create DAO bookingDao", e);
		}
		try {
			locationDao = databaseHelper_.getDao(Location.class);
		} catch (java.sql.SQLException e) {
			Log.e("ClubDatabase_", "Could not create DAO locationDao", e);
		}
	}

	/**
	 * Points the instance at a new Context and fetches the helper and all three DAOs again,
	 * replacing the old ones.
	 */
	public void rebind(Context context) {
		context_ = context;
		init_();
	}

}

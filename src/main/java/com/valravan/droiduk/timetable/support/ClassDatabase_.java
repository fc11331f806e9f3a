/*
 * Builds a ClassDatabase for a given Context by setting its context field and filling its four
 * DAOs from the DatabaseHelper that OpenHelperManager returns. Each DAO lookup has its own try
 * block. A failure is logged and leaves only that field at its prior value, which is null on first
 * construction, while the other DAOs are still filled. rebind stores a new context and repeats the
 * whole setup.
 */
package com.valravan.droiduk.timetable.support;

import android.content.Context;
import android.util.Log;

import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.ClassTypeCategory;
import com.valravan.droiduk.support.models.Club;
import com.valravan.droiduk.support.models.FitnessClass;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

public final class ClassDatabase_ extends ClassDatabase {
    private Context context_;
    private DatabaseHelper databaseHelper_;

    private ClassDatabase_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Each call constructs a separate instance, so no state is shared between callers.
     */
    public static ClassDatabase_ getInstance_(Context context) {
        return new ClassDatabase_(context);
    }

    /**
     * The context field must be assigned before the helper is fetched, because the helper lookup
     * uses context_.
     */
    private void init_() {
        mContext = context_;
        databaseHelper_ = OpenHelperManager.getHelper(context_,
                DatabaseHelper.class);
        try {
            dao = databaseHelper_.getDao(FitnessClass.class);
        } catch (SQLException e) {
            Log.e("ClassDatabase_", "Could not create DAO dao", e);
        }
        try {
            classtypeDao = databaseHelper_.getDao(ClassType.class);
        } catch (SQLException e) {
            Log.e("ClassDatabase_", "Could not create DAO classtypeDao", e);
        }
        try {
            clubDao = databaseHelper_.getDao(Club.class);
        } catch (SQLException e) {
            Log.e("ClassDatabase_", "Could not create DAO clubDao", e);
        }
        try {
            categoryDao = databaseHelper_.getDao(ClassTypeCategory.class);
        } catch (SQLException e) {
            Log.e("ClassDatabase_", "Could not create DAO categoryDao", e);
        }
    }

    /**
     * Replaces the stored context and runs init_ again, so the helper and all four DAOs are
     * fetched anew for the new context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}

/*
 * Creates SystemCodeDatabase objects bound to a Context and fills their three DAOs from the app's
 * DatabaseHelper. getInstance_ returns a new object on every call. The constructor and rebind both
 * run init_, which asks OpenHelperManager for the helper and then requests each DAO from it.
 */
package com.valravan.droiduk.exercise.support;

import android.content.Context;
import android.util.Log;

import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.models.EquipmentType;
import com.valravan.droiduk.support.models.MuscleGroup;
import com.valravan.droiduk.support.models.SystemCode;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

public final class SystemCodeDatabase_ extends SystemCodeDatabase {

    private Context context_;
    private DatabaseHelper databaseHelper_;

    private SystemCodeDatabase_(Context context) {
        context_ = context;
        init_();
    }

    public static SystemCodeDatabase_ getInstance_(Context context) {
        return new SystemCodeDatabase_(context);
    }

    private void init_() {
        databaseHelper_ = OpenHelperManager.getHelper(context_, DatabaseHelper.class);
        // Each DAO is requested in its own try block, so one failure is logged and leaves only
        // that DAO unassigned while the others are still created.
        try {
            codeDao = databaseHelper_.getDao(SystemCode.class);
        } catch (SQLException e) {
            Log.e("SystemCodeDatabase_", "Could not create DAO codeDao", e);
        }
        try {
            muscleDao = databaseHelper_.getDao(MuscleGroup.class);
        } catch (SQLException e) {
            Log.e("SystemCodeDatabase_", "Could not create DAO muscleDao", e);
        }
        try {
            equipmentDao = databaseHelper_.getDao(EquipmentType.class);
        } catch (SQLException e) {
            Log.e("SystemCodeDatabase_", "Could not create DAO equipmentDao", e);
        }
    }

    /**
     * Switches to the given context and fetches the helper and all three DAOs again.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}

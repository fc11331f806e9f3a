/*
 * Builds an ExerciseDatabase tied to an Android Context by filling in the fields the parent class
 * queries with: preferences, a DatabaseHelper obtained from OpenHelperManager, and the exercise,
 * code and equipment DAOs.
 */
package com.valravan.droiduk.exercise.support;

import android.content.Context;
import android.util.Log;

import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.models.EquipmentType;
import com.valravan.droiduk.support.models.Exercise;
import com.valravan.droiduk.support.models.SystemCode;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

public final class ExerciseDatabase_ extends ExerciseDatabase {
    private Context context_;

    private ExerciseDatabase_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Creates a new instance on every call, and nothing is cached or shared between calls.
     */
    public static ExerciseDatabase_ getInstance_(Context context) {
        return new ExerciseDatabase_(context);
    }

    private void init_() {
        preferences = new ValraVanPreferences_(context_);
        databaseHelper_ = OpenHelperManager.getHelper(context_, DatabaseHelper.class);
        // Each DAO is fetched in its own try block. One failure is logged and leaves only that
        // field without a new DAO, while the others are still assigned.
        try {
            dao = ((DatabaseHelper) this.databaseHelper_).getDao(Exercise.class);
        } catch (SQLException e) {
            Log.e("ExerciseDatabase_", "Could not create DAO dao", e);
        }
        try {
            codeDao = ((DatabaseHelper) this.databaseHelper_).getDao(SystemCode.class);
        } catch (SQLException e) {
            Log.e("ExerciseDatabase_", "Could not create DAO codeDao", e);
        }
        try {
            equipmentDao = ((DatabaseHelper) this.databaseHelper_).getDao(EquipmentType.class);
        } catch (SQLException e) {
            Log.e("ExerciseDatabase_", "Could not create DAO equipmentDao", e);
        }
    }

    /**
     * Points the instance at a new Context and repeats the whole setup, replacing the preferences,
     * the helper and all three DAOs.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private DatabaseHelper databaseHelper_;
}

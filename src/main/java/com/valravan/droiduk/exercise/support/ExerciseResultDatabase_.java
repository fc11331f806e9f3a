/*
 * Creates an ExerciseResultDatabase whose DAO comes from the ORMLite helper for the given context.
 * getInstance_ makes a new instance on each call, and rebind switches the context and fetches the
 * helper and DAO again.
 */
package com.valravan.droiduk.exercise.support;

import android.content.Context;
import android.util.Log;

import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.models.ExerciseResult;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

public final class ExerciseResultDatabase_
    extends ExerciseResultDatabase
{

    private Context context_;
    private DatabaseHelper databaseHelper_;

    private ExerciseResultDatabase_(Context context) {
        context_ = context;
        init_();
    }

    public static ExerciseResultDatabase_ getInstance_(Context context) {
        return new ExerciseResultDatabase_(context);
    }

    private void init_() {
        databaseHelper_ = OpenHelperManager.getHelper(context_, DatabaseHelper.class);
        try {
            dao = databaseHelper_.getDao(ExerciseResult.class);
        } catch (SQLException e) {
            // On failure the error is logged and dao keeps its previous value, which is null for a
            // new instance.
            Log.e("ExerciseResultDatabase_", "Could not create DAO dao", e);
        }
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}

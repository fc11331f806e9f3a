/*
 * Builds an ExerciseDefaultBean from an Android Context. Each getInstance_ call makes a new
 * instance, and init_ sets the profile bean and the ExerciseDefault DAO through the shared
 * DatabaseHelper. rebind swaps the context and reruns init_, replacing both fields.
 */
package com.valravan.droiduk.support.beans;

import android.content.Context;
import android.util.Log;

import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.models.ExerciseDefault;
import com.j256.ormlite.android.apptools.OpenHelperManager;

public final class ExerciseDefaultBean_
    extends ExerciseDefaultBean
{

    private DatabaseHelper databaseHelper_;
    private Context context_;

    private ExerciseDefaultBean_(Context context) {
        context_ = context;
        init_();
    }

    public static ExerciseDefaultBean_ getInstance_(Context context) {
        return new ExerciseDefaultBean_(context);
    }

    private void init_() {
        profileDB = UserDataBean_.getInstance_(context_);
        databaseHelper_ = OpenHelperManager.getHelper(context_, DatabaseHelper.class);
        try {
            exerciseDefaultIntegerDao = databaseHelper_.getDao(ExerciseDefault.class);
        } catch (java.sql.SQLException e) {
            // A DAO failure is only logged, and the field keeps its previous value, which is null
            // on the first init.
            Log.e("ExerciseDefaultBean_", "Could not create DAO exerciseDefaultIntegerDao", e);
        }
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}

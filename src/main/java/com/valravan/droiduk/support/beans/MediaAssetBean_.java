/*
 * Builds a MediaAssetBean from an Android Context. Each getInstance_ call makes a new instance,
 * and init_ fills the preferences, both database beans and the MediaAsset DAO. rebind replaces the
 * context and reruns init_, so every dependency is recreated against the new context.
 */
package com.valravan.droiduk.support.beans;

import android.content.Context;
import android.util.Log;

import com.valravan.droiduk.exercise.support.ExerciseDatabase_;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.models.MediaAsset;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.workout.support.WorkoutDatabase_;
import com.j256.ormlite.android.apptools.OpenHelperManager;

public final class MediaAssetBean_
    extends MediaAssetBean
{

    private DatabaseHelper databaseHelper_;
    private Context context_;

    private MediaAssetBean_(Context context) {
        context_ = context;
        init_();
    }

    public static MediaAssetBean_ getInstance_(Context context) {
        return new MediaAssetBean_(context);
    }

    private void init_() {
        preferences = new ValraVanPreferences_(context_);
        exerciseDatabase = ExerciseDatabase_.getInstance_(context_);
        workoutDatabase = WorkoutDatabase_.getInstance_(context_);
        // Each getHelper call raises OpenHelperManager's use count on the shared helper, and every
        // rebind makes another such call.
        databaseHelper_ = OpenHelperManager.getHelper(context_, DatabaseHelper.class);
        try {
            db = databaseHelper_.getDao(MediaAsset.class);
        } catch (java.sql.SQLException e) {
            // A DAO failure is only logged, and db keeps its previous value, which is null on the
            // first init.
            Log.e("MediaAssetBean_", "Could not create DAO db", e);
        }
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}

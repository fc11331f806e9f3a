/*
 * Builds a MuscleDataBean from an Android Context, setting its MuscleGroup DAO field through the
 * shared DatabaseHelper. Each getInstance_ call returns a new instance. rebind swaps the context
 * and reruns init_, which reassigns the DAO.
 */
package com.valravan.droiduk.support.beans;

import android.content.Context;
import android.util.Log;

import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.models.MuscleGroup;
import com.j256.ormlite.android.apptools.OpenHelperManager;

public final class MuscleDataBean_
    extends MuscleDataBean
{

    private DatabaseHelper databaseHelper_;
    private Context context_;

    private MuscleDataBean_(Context context) {
        context_ = context;
        init_();
    }

    public static MuscleDataBean_ getInstance_(Context context) {
        return new MuscleDataBean_(context);
    }

    private void init_() {
        databaseHelper_ = OpenHelperManager.getHelper(context_, DatabaseHelper.class);
        try {
            dao = databaseHelper_.getDao(MuscleGroup.class);
        } catch (java.sql.SQLException e) {
            // Creation errors are only logged, and dao keeps its previous value, which is null on
            // the first init.
            Log.e("MuscleDataBean_", "Could not create DAO dao", e);
        }
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}

/*
 * Subclass that gives PremiumPlanDatabase its premiumPlanDao. Construction or rebind stores the
 * context, gets the ORMLite DatabaseHelper through OpenHelperManager and asks that helper for the
 * PremiumPlan DAO.
 */
package com.valravan.droiduk.plan.support;

import android.content.Context;
import android.util.Log;

import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.models.PremiumPlan;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

public final class PremiumPlanDatabase_
        extends PremiumPlanDatabase
{

    private DatabaseHelper databaseHelper_;
    private Context context_;

    private PremiumPlanDatabase_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Each call builds a fresh instance, so every caller runs init_ and fetches its own helper and
     * DAO.
     */
    public static PremiumPlanDatabase_ getInstance_(Context context) {
        return new PremiumPlanDatabase_(context);
    }

    private void init_() {
        databaseHelper_ = OpenHelperManager.getHelper(context_, DatabaseHelper.class);
        try {
            premiumPlanDao = databaseHelper_.getDao(PremiumPlan.class);
        } catch (SQLException e) {
            Log.e("PremiumPlanDatabase_", "Could not create DAO premiumPlanDao", e);
        }
    }

    /**
     * Swaps in a new context and repeats init_, so the helper and DAO are fetched again for it.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}

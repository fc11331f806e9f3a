/*
 * Builds DashboardJob objects by wiring their preferences, context, REST client and DAO from a
 * given Context. getInstance_ returns a new object on each call, and rebind rewires every
 * dependency for another context.
 */
package com.valravan.droiduk.support.jobs;

import android.content.Context;
import android.util.Log;

import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.models.DashboardSummaryResult;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.support.requests.ValraVanApiRequests_;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

public final class DashboardJob_
    extends DashboardJob
{

    private DatabaseHelper databaseHelper_;
    private Context context_;

    private DashboardJob_(Context context) {
        context_ = context;
        init_();
    }

    public static DashboardJob_ getInstance_(Context context) {
        return new DashboardJob_(context);
    }

    private void init_() {
        preferences = new ValraVanPreferences_(context_);
        mContext = context_;
        client = new ValraVanApiRequests_(context_);
        // OrmLite's OpenHelperManager supplies the helper for this context. If getDao fails, the
        // error is logged and dao keeps its earlier value, which is null on the first init.
        databaseHelper_ = OpenHelperManager.getHelper(context_, DatabaseHelper.class);
        try {
            dao = databaseHelper_.getDao(DashboardSummaryResult.class);
        } catch (SQLException e) {
            Log.e("DashboardJob_", "Could not create DAO dao", e);
        }
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}

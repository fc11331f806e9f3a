/*
 * Builds a UserDataBean from an Android Context, assigning its CustomFitProfile DAO from the
 * shared DatabaseHelper. getInstance_ returns a fresh instance on every call. rebind replaces the
 * context and reruns init_, reassigning the DAO.
 */
package com.valravan.droiduk.support.beans;

import android.content.Context;
import android.util.Log;

import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.models.CustomFitProfile;
import com.j256.ormlite.android.apptools.OpenHelperManager;

public final class UserDataBean_
    extends UserDataBean
{

    private DatabaseHelper databaseHelper_;
    private Context context_;

    private UserDataBean_(Context context) {
        context_ = context;
        init_();
    }

    public static UserDataBean_ getInstance_(Context context) {
        return new UserDataBean_(context);
    }

    private void init_() {
        databaseHelper_ = OpenHelperManager.getHelper(context_, DatabaseHelper.class);
        try {
            customFitProfileDao = databaseHelper_.getDao(CustomFitProfile.class);
        } catch (java.sql.SQLException e) {
            // A DAO failure is only logged. getProfile then catches the resulting exception and
            // returns null.
            Log.e("UserDataBean_", "Could not create DAO customFitProfileDao", e);
        }
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}

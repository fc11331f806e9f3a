/*
 * Supplies the preferences and DAO fields that LogoutJob declares with annotations, by building
 * them from a Context. The private constructor and rebind both run init_. It creates the
 * preferences, gets the DatabaseHelper from OpenHelperManager and asks it for one DAO per table
 * field. Each DAO lookup sits in its own try block, so a failing lookup is logged and leaves only
 * that field unset, while the rest are still filled. Instances come only from getInstance_.
 */
package com.valravan.droiduk.support.jobs;

import android.content.Context;
import android.util.Log;

import com.valravan.droiduk.support.CacheModel;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.models.ClassBooking;
import com.valravan.droiduk.support.models.CustomFitProfile;
import com.valravan.droiduk.support.models.DashboardSummaryResult;
import com.valravan.droiduk.support.models.DayEvent;
import com.valravan.droiduk.support.models.ExerciseResult;
import com.valravan.droiduk.support.models.ExerciseSetResult;
import com.valravan.droiduk.support.models.GeofencedLocation;
import com.valravan.droiduk.support.models.PremiumPlan;
import com.valravan.droiduk.support.models.SupersetResult;
import com.valravan.droiduk.support.models.UserMetrics;
import com.valravan.droiduk.support.models.VirtualClass;
import com.valravan.droiduk.support.models.VirtualClassBooking;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.models.WorkoutBooking;
import com.valravan.droiduk.support.models.WorkoutResult;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

public final class LogoutJob_
        extends LogoutJob {


    /**
     * The helper every DAO below comes from, replaced each time init_ runs.
     */
    private DatabaseHelper databaseHelper_;

    private Context context_;

    /**
     * The constructor is private, so callers go through getInstance_ and fields are filled before
     * the job is used.
     */
    private LogoutJob_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Builds a new instance on every call; nothing is cached or shared between calls.
     */
    public static LogoutJob_ getInstance_(Context context) {
        return new LogoutJob_(context);
    }

    /**
     * The getHelper call sits outside any try block, so anything it throws leaves init_ and the
     * constructor.
     */
    private void init_() {
        preferences = new ValraVanPreferences_(context_);
        databaseHelper_ = OpenHelperManager.getHelper(context_, DatabaseHelper.class);
        try {
            // Only SQLException is caught. The field then keeps its earlier value, which is null
            // on the first init.
            this.workoutDao = databaseHelper_.getDao(Workout.class);
        } catch (SQLException e) {
            Log.e("LogoutJob_", "Could not create DAO workoutDao", e);
        }
        try {
            this.dashboardDao = databaseHelper_.getDao(DashboardSummaryResult.class);
        } catch (SQLException e) {
            Log.e("LogoutJob_", "Could not create DAO dashboardDao", e);
        }
        try {
            this.eventDao = databaseHelper_.getDao(DayEvent.class);
        } catch (SQLException e) {
            Log.e("LogoutJob_", "Could not create DAO eventDao", e);
        }
        try {
            this.classBookingDao = databaseHelper_.getDao(ClassBooking.class);
        } catch (SQLException e) {
            Log.e("LogoutJob_", "Could not create DAO classBookingDao", e);
        }
        try {
            this.workoutBookingDao = databaseHelper_.getDao(WorkoutBooking.class);
        } catch (SQLException e) {
            Log.e("LogoutJob_", "Could not create DAO workoutBookingDao", e);
        }
        try {
            this.customFitProfileDao = databaseHelper_.getDao(CustomFitProfile.class);
        } catch (SQLException e) {
            Log.e("LogoutJob_", "Could not create DAO customFitProfileDao", e);
        }
        try {
            this.workoutResultDao = databaseHelper_.getDao(WorkoutResult.class);
        } catch (SQLException e) {
            Log.e("LogoutJob_", "Could not create DAO workoutResultDao", e);
        }
        try {
            this.exerciseResultDao = databaseHelper_.getDao(ExerciseResult.class);
        } catch (SQLException e) {
            Log.e("LogoutJob_", "Could not create DAO exerciseResultDao", e);
        }
        try {
            this.exerciseSetResultDao = databaseHelper_.getDao(ExerciseSetResult.class);
        } catch (SQLException e) {
            Log.e("LogoutJob_", "Could not create DAO exerciseSetResultDao", e);
        }
        try {
            this.geofencedLocationDao = databaseHelper_.getDao(GeofencedLocation.class);
        } catch (SQLException e) {
            Log.e("LogoutJob_", "Could not create DAO geofencedLocationDao", e);
        }
        try {
            this.cacheModelDao = databaseHelper_.getDao(CacheModel.class);
        } catch (SQLException e) {
            Log.e("LogoutJob_", "Could not create DAO cacheModelDao", e);
        }
        try {
            this.supersetResultDao = databaseHelper_.getDao(SupersetResult.class);
        } catch (SQLException e) {
            Log.e("LogoutJob_", "Could not create DAO supersetResultDao", e);
        }
        try {
            // userMetricDao is public in LogoutJob but is filled the same way as the rest.
            this.userMetricDao = databaseHelper_.getDao(UserMetrics.class);
        } catch (SQLException e) {
            Log.e("LogoutJob_", "Could not create DAO userMetricDao", e);
        }
        try {
            this.virtualClassDao = databaseHelper_.getDao(VirtualClass.class);
        } catch (SQLException e) {
            Log.e("LogoutJob_", "Could not create DAO virtualClassDao", e);
        }
        try {
            this.virtualClassBookingDao = databaseHelper_.getDao(VirtualClassBooking.class);
        } catch (SQLException e) {
            Log.e("LogoutJob_", "Could not create DAO virtualClassBookingDao", e);
        }
        try {
            this.premiumPlanDao = databaseHelper_.getDao(PremiumPlan.class);
        } catch (SQLException e) {
            Log.e("LogoutJob_", "Could not create DAO premiumPlanDao", e);
        }
    }

    /**
     * Re-runs the whole of init_ against the new context and replaces every field whose lookup
     * succeeds. A lookup that fails here keeps the DAO from the previous context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}

/*
 * Completes WeekAdapter by wiring its fields by hand and sending its list updates to the main
 * thread. init_ resolves the seven colour resources, fetches every database dependency through its
 * getInstance_ factory, and finally stores the context used for inflation. updateAdapterUI and
 * clearData post the base implementation through UiThreadExecutor with zero delay. Because of
 * that, refreshData can run its database work off the UI thread while the item changes and
 * notifyDataSetChanged run on the UI thread.
 */
package com.valravan.droiduk.week.support;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.R;
import com.valravan.droiduk.clubs.support.ClubDatabase_;
import com.valravan.droiduk.geofencing.GeofenceDatabase_;
import com.valravan.droiduk.plan.support.PremiumPlanDatabase_;
import com.valravan.droiduk.support.models.DayEvent;
import com.valravan.droiduk.timetable.support.ClassDatabase_;
import com.valravan.droiduk.virtualclasses.support.VirtualClassDatabase_;
import com.valravan.droiduk.workout.support.WorkoutDatabase_;

import java.util.List;

import org.androidannotations.api.UiThreadExecutor;

public final class WeekAdapter_
    extends WeekAdapter
{

    /**
     * The context all dependencies are resolved from; init_ copies it into the base context field
     * as its last step.
     */
    private Context context_;

    private WeekAdapter_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Creates a new adapter on every call; nothing is cached.
     */
    public static WeekAdapter_ getInstance_(Context context) {
        return new WeekAdapter_(context);
    }

    private void init_() {
        todayColor = ContextCompat.getColor(context_, R.color.red);
        futureColor = ContextCompat.getColor(context_, R.color.green);
        black = ContextCompat.getColor(context_, R.color.week_gone);
        black_border = ContextCompat.getColor(context_, R.color.text);
        white_border = ContextCompat.getColor(context_, R.color.border);
        white = ContextCompat.getColor(context_, R.color.background);
        pale = ContextCompat.getColor(context_, R.color.pale);
        // Each database field is filled from its own factory with the same context. refreshData
        // and process need workoutDB, virtualClassDB, planDB, finder, timetableDB and clubDB to be
        // set.
        workoutDB = WorkoutDatabase_.getInstance_(context_);
        virtualClassDB = VirtualClassDatabase_.getInstance_(context_);
        finder = DayEventDatabase_.getInstance_(context_);
        timetableDB = ClassDatabase_.getInstance_(context_);
        clubDB = ClubDatabase_.getInstance_(context_);
        bookingDB = BookingDatabase_.getInstance_(context_);
        fenceDB = GeofenceDatabase_.getInstance_(context_);
        dayEventDB = DayEventDatabase_.getInstance_(context_);
        planDB = PremiumPlanDatabase_.getInstance_(context_);
        context = context_;
    }

    /**
     * Only the context, colours and database fields are refreshed; items and the workout and
     * virtual class lookups are kept.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    protected void updateAdapterUI(final List<DayEvent> list) {
        // The base method runs inside the posted task, so any caller on another thread returns
        // before the items have changed.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                WeekAdapter_.super.updateAdapterUI(list);
            }
        }, 0L);
    }

    @Override
    public void clearData(final CoreActivity coreActivity) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                WeekAdapter_.super.clearData(coreActivity);
            }
        }, 0L);
    }

}

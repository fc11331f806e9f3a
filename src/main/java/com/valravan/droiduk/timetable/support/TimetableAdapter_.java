/*
 * Builds TimetableAdapter instances with their dependencies in place. getInstance_ creates one for
 * a context, and init_ assigns the preferences wrapper, every database helper and the workout
 * utility from their own factories, then the root context. rebind repeats that wiring for a new
 * context, replacing every dependency.
 */
package com.valravan.droiduk.timetable.support;

import android.content.Context;

import com.valravan.droiduk.classtypes.support.ClasstypeDatabase_;
import com.valravan.droiduk.clubs.support.ClubDatabase_;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.week.support.BookingDatabase_;
import com.valravan.droiduk.week.support.DayEventDatabase_;
import com.valravan.droiduk.workout.fragments.WorkoutUtility_;

public final class TimetableAdapter_
        extends TimetableAdapter {

    private Context context_;

    /**
     * Private, so instances come only from getInstance_ and are always wired before use.
     */
    private TimetableAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static TimetableAdapter_ getInstance_(Context context) {
        return new TimetableAdapter_(context);
    }

    private void init_() {
        preferences = new ValraVanPreferences_(context_);
        finder = ClassDatabase_.getInstance_(context_);
        classtypeFinder = ClasstypeDatabase_.getInstance_(context_);
        eventHelper = DayEventDatabase_.getInstance_(context_);
        clubDb = ClubDatabase_.getInstance_(context_);
        bookingHelper = BookingDatabase_.getInstance_(context_);
        workoutUtility = WorkoutUtility_.getInstance_(context_);
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}

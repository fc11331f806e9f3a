/*
 * Pages through the seven days of the week, starting at today's day number and wrapping round,
 * with one TimeDayFragment per page. setup must run before the pager asks for pages, because it
 * fills the dates that getCount and getItem read. Fragments are created on first request and
 * reused by position.
 */
package com.valravan.droiduk.timetable.support;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.valravan.droiduk.support.models.TimetableDay;
import com.valravan.droiduk.timetable.fragments.TimeDayFragment;
import com.valravan.droiduk.timetable.fragments.TimeDayFragment_;

import java.util.ArrayList;
import java.util.List;

import net.danlew.android.joda.JodaTimeAndroid;

import org.joda.time.DateTime;

public class TimetableDayAdapter extends FragmentPagerAdapter {
    List<TimetableDay> dates;
    SparseArray<TimeDayFragment> fragments = new SparseArray<>();

    public TimetableDayAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setup(Context context) {
        dates = new ArrayList<>();

        JodaTimeAndroid.init(context);
        // Joda's getDayOfWeek gives 1 to 7, while the loops cover 0 to 6. For example, today = 3
        // gives days 3, 4, 5, 6, 0, 1, 2, and today = 7 gives 0 to 6, so there are always seven
        // entries.
        int today = DateTime.now().getDayOfWeek();
        for (int i = today; i < 7; i++) {
            dates.add(new TimetableDay(context, i));
        }
        for (int i = 0; i < today; i++) {
            dates.add(new TimetableDay(context, i));
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as changed whenever the data set changes.
        return POSITION_NONE;
    }

    @Override
    public TimeDayFragment getItem(int position) {
        TimeDayFragment fragment;
        if (fragments.get(position) != null) {
            fragment = fragments.get(position);
        } else {
            fragment = TimeDayFragment_.builder().dayOfWeek(dates.get(position).getDayOfWeek()).build();
            fragments.put(position, fragment);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return dates.size();
    }
}

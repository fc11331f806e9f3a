/*
 * An adapter that lists seven TimetableDay entries. The list starts at the offset for today's
 * weekday and wraps around, and each entry is shown as a date label inflated from date_view.
 */
package com.valravan.droiduk.timetable.support;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.models.TimetableDay;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.danlew.android.joda.JodaTimeAndroid;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.joda.time.DateTime;

@EBean
public class DateAdapter extends BaseAdapter {
    @RootContext
    Context context;

    List<TimetableDay> dates;

    Locale locale;

    /**
     * Joda's getDayOfWeek returns 1 for Monday through 7 for Sunday. On a Wednesday, day is 3, so
     * offsets 3 to 6 are added and then 0 to 2, which makes seven entries. On a Sunday, day is 7,
     * so the first loop adds nothing and the second adds 0 to 6.
     */
    @AfterInject
    void setup() {
        dates = new ArrayList<TimetableDay>();
        // Time zone data is initialised here, before DateTime.now is called on the next line.
        JodaTimeAndroid.init(context);

        DateTime date = DateTime.now();
        int day = date.getDayOfWeek();

        int offset = 0;
        for (offset = day; offset < 7; offset++) {
            dates.add(new TimetableDay(context, offset));
        }

        for (offset = 0; offset < day; offset++) {
            dates.add(new TimetableDay(context, offset));
        }

    }

    @Override
    public int getCount() {
        return dates.size();
    }

    @Override
    public TimetableDay getItem(int index) {
        return dates.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        View view;

        // With no recycled view, date_view is inflated without a parent. Otherwise the recycled
        // view is reused and only its label text is replaced.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.date_view,
                    null);
        } else {
            view = convertView;
        }

        TextView label = (TextView) view.findViewById(R.id.dateLabel);
        label.setText(getItem(index).getDate(locale));

        return view;
    }

}

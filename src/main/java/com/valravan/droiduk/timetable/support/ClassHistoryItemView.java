/*
 * A row view that shows one WorkoutResult as its completion date and time followed by its duration
 * in minutes.
 */
package com.valravan.droiduk.timetable.support;

import android.content.Context;
import android.widget.LinearLayout;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.ValraVanHelpers;
import com.valravan.droiduk.support.models.WorkoutResult;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * A view that presents information about a completed class
 * on the timetable
 *
 */
@EViewGroup(R.layout.class_history_item)
public class ClassHistoryItemView extends LinearLayout {
    @ViewById(R.id.history_date)
    TextView date;

    @ViewById(R.id.history_duration)
    TextView history_duration;

    public ClassHistoryItemView(Context context) {
        super(context);
    }

    /**
     * A null result changes nothing, so a reused row keeps the text it showed before.
     */
    public void bind(WorkoutResult result) {

        if (result != null) {
            // Prints the day without zero padding, the short month name and 24-hour time, so 5
            // March at 14:30 prints as "5 Mar / 14:30" in English.
            DateTimeFormatter fmt = DateTimeFormat.forPattern("d MMM / HH:mm");
            date.setText(fmt.print(ValraVanHelpers
                    .parseStringToDate(result.getCompletedDate())));

            // The minute count and the R.string.min text are joined with no separator, so any
            // space has to come from that string resource.
            history_duration.setText(result.getDurationMinutes()
                    + getResources().getString(R.string.min));
        }
    }
}

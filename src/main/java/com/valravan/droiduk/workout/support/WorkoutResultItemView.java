/*
 * Shows one workout result as a row with its completion date and its duration. The layout and both
 * text views are filled in by the annotation-generated subclass before bind is called.
 */
package com.valravan.droiduk.workout.support;

import android.content.Context;
import android.widget.LinearLayout;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.models.WorkoutResult;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

@EViewGroup(R.layout.workout_history_result_item)
public class WorkoutResultItemView extends LinearLayout {
    @ViewById(R.id.date)
    TextView date;

    @ViewById(R.id.duration)
    TextView duration;

    public WorkoutResultItemView(Context context) {
        super(context);
    }

    public void bind(final WorkoutResult obj) {
        if (obj != null) {
            // For example, a completion at 14:30 on 5 March prints as "5 Mar / 14:30", with the
            // month name taken from the default locale.
            DateTimeFormatter dtf = DateTimeFormat.forPattern("d MMM / HH:mm");
            date.setText(dtf.print(new DateTime(obj.getCompletedDate())));
            // The minutes and the unit string are joined with no separator, so 45 minutes gives
            // "45" directly followed by the R.string.min text.
            duration.setText(obj.getDurationMinutes() + getResources().getString(R.string.min));
        }
    }

}

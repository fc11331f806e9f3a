/*
 * Shows one metric record as a card row: its label, its recording date and a value whose format
 * depends on the metric type. The one-argument constructor inflates the layout and finds the child
 * views. inflateView then stores the record and fills them in. Tapping the card opens
 * UpdateResultActivity_ for a result, but only for body weight, exercise reps and exercise weight.
 */
package com.valravan.droiduk.metric.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.logresult.activity.UpdateResultActivity_;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.ValraVanHelpers;
import com.valravan.droiduk.support.models.DailyMetric;

public class MetricCardView extends RelativeLayout {

    Context context;
    DailyMetric rowData;
    TextView groupHeader, metricName, personalBestValue, personalBestDate;
    View divider, topDivider;
    ImageView pbIcon;
    private View view;

    /**
     * Only this constructor inflates the layout and sets the child views, so setData needs a view
     * built this way.
     */
    public MetricCardView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.view_exercise_personal_best, null);
        addView(view);

        groupHeader = (TextView) view.findViewById(R.id.group_header);
        metricName = (TextView) view.findViewById(R.id.menu_title);
        personalBestValue = (TextView) view.findViewById(R.id.personal_best_value);
        personalBestDate = (TextView) view.findViewById(R.id.personal_best_date);
        divider = view.findViewById(R.id.bottom_divider);
        topDivider = view.findViewById(R.id.top_divider);
        pbIcon = (ImageView) view.findViewById(R.id.pb_icon);
    }

    public MetricCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MetricCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void inflateView(DailyMetric rowData) {
        this.rowData = rowData;
        setData();
    }

    /**
     * Dividers, group header and personal-best icon are always hidden here, because this card is a
     * plain row and not a grouped personal-best entry.
     */
    protected void setData() {
        divider.setVisibility(View.GONE);
        topDivider.setVisibility(View.GONE);
        groupHeader.setVisibility(View.GONE);
        pbIcon.setVisibility(View.GONE);
        metricName.setText(rowData.getMetricLabel());
        // Converts the stored date, which ends in a literal Z, into the app's display format.
        personalBestDate.setText(Util.changeDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Util.getDatePrintableFormat(), rowData.getRecordingDate()));
        // For reps and workout time, the value is parsed as a float and truncated to an int before
        // it goes to Util.formattedClock; "125.7" becomes 125. The record's own unit is then
        // appended.
        if (rowData.getMetricType().equalsIgnoreCase("ExerciseReps") ||
                rowData.getMetricType().equalsIgnoreCase("WorkoutTime"))
            personalBestValue.setText(Util.formattedClock((int) Float.parseFloat(rowData.getValue())) + " " + rowData.getUnit());
        else if (rowData.getMetricType().equalsIgnoreCase("Skill") ||
                rowData.getMetricType().equalsIgnoreCase("Intensity"))
            personalBestValue.setText(rowData.getValue());
        else if (rowData.getMetricType().equalsIgnoreCase("ClubVisits"))
            personalBestValue.setText(Util.changeDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", "HH:mm", rowData.getRecordingDate()));
        else if (rowData.getMetricType().equalsIgnoreCase("Steps"))
            personalBestValue.setText(rowData.getValue() + " " + context.getString(R.string.steps));
        else if (rowData.getMetricType().equalsIgnoreCase("ExerciseWeight") || rowData.getMetricType().equalsIgnoreCase("BodyWeight"))
            personalBestValue.setText(rowData.getValue() + " " + context.getString(R.string.CF_KG_LABEL));
        else if (rowData.getMetricType().equalsIgnoreCase("TrainingTime"))
            personalBestValue.setText(rowData.getValue() + " " + context.getString(R.string.MINUTE_SHORT_FORM));
        else if (rowData.getMetricType().equalsIgnoreCase("WorkoutCalories"))
            personalBestValue.setText(rowData.getValue() + " " + context.getString(R.string.CF_CALORIES_UNIT));
        else
            personalBestValue.setText(rowData.getValue() + " " + rowData.getUnit());

        // A new listener is set on every bind. It reads the rowData field when clicked, so it acts
        // on the record bound last.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(rowData.getMetricType().equalsIgnoreCase("BodyWeight")
                        ||rowData.getMetricType().equalsIgnoreCase("ExerciseReps")
                        ||rowData.getMetricType().equalsIgnoreCase("ExerciseWeight")){
                    Intent intent = UpdateResultActivity_.intent(context).userMetrics(rowData).get();
                    ((Activity) context).startActivityForResult(intent, ValraVanHelpers.LOG_RESULT);
                }

            }
        });
        personalBestValue.setSelected(true);
    }

}

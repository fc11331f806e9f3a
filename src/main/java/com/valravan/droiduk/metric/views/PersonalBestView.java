/*
 * Shows one exercise metric's personal best as a row in a dark-grey, white-text style. The
 * single-argument constructor inflates the row layout and binds its child views. inflateView then
 * stores a UserMetrics and calls setData, which fills those views. The metric type, compared
 * without regard to case, picks the title and how the value and its unit are shown. A missing
 * value or date hides the matching parts of the row.
 */
package com.valravan.droiduk.metric.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.models.UserMetrics;

public class PersonalBestView extends RelativeLayout {
    Context context;
    TextView groupHeader, metricName, personalBestValue, personalBestDate;
    ImageView pbIcon;
    View divider, topDivider;
    UserMetrics rowData;
    RelativeLayout rowBg;

    public PersonalBestView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public PersonalBestView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Keeps the context for the resource lookups in setData and binds every child view that
     * setData writes to, so rows meant to be filled must be built through this constructor.
     */
    public PersonalBestView(Context context) {
        super(context);
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without a parent and then added as this view's only child, so the
        // row's content sits inside this RelativeLayout.
        View view = inflater.inflate(R.layout.view_exercise_personal_best, null);
        addView(view);
        Log.d("set row", ">>>>");
        groupHeader = (TextView) view.findViewById(R.id.group_header);
        metricName = (TextView) view.findViewById(R.id.menu_title);
        personalBestValue = (TextView) view.findViewById(R.id.personal_best_value);
        personalBestDate = (TextView) view.findViewById(R.id.personal_best_date);
        divider = view.findViewById(R.id.bottom_divider);
        topDivider = view.findViewById(R.id.top_divider);
        pbIcon = (ImageView) view.findViewById(R.id.pb_icon);
        rowBg = (RelativeLayout) view.findViewById(R.id.pb_background);
    }


    /**
     * The stored row is read again by setData, so it must be set before setData runs.
     */
    protected void inflateView(UserMetrics rowData) {
        this.rowData = rowData;
        setData();
    }

    /**
     * getMetricType must not be null, because equalsIgnoreCase is called on it for the title and
     * again for the value format.
     */
    protected void setData() {
        divider.setVisibility(View.GONE);
        topDivider.setVisibility(View.GONE);
        groupHeader.setVisibility(View.GONE);
        rowBg.setBackgroundColor(context.getResources().getColor(R.color.dark_grey_login));
        metricName.setTextColor(context.getResources().getColor(R.color.white));
        // Steps rows take their title from the metric label, and every other type uses the metric
        // name.
        if(rowData.getMetricType().equalsIgnoreCase("Steps"))
            metricName.setText(rowData.getMetricLabel());
        else
            metricName.setText(rowData.getMetricName());
        personalBestValue.setTextColor(context.getResources().getColor(R.color.white));
        if (rowData.getPersonalBestValue() != null) {
            if (rowData.getMetricType().equalsIgnoreCase("ExerciseReps") || rowData.getMetricType().equalsIgnoreCase("WorkoutTime")) {
                // The value is a decimal string that is turned into an int before it goes to the
                // clock formatter, and the minute abbreviation is then added after it.
                personalBestValue.setText(Util.formattedClock(Util.parseDoubleStringToInt(rowData.getPersonalBestValue())) + " " + context.getString(R.string.MINUTE_SHORT_FORM));
            } else if(rowData.getMetricType().equalsIgnoreCase("Steps")){
                personalBestValue.setText(rowData.getPersonalBestValue() + " "+ context.getString(R.string.steps));
            } else if (rowData.getMetricType().equalsIgnoreCase("BodyWeight")) {
                personalBestValue.setText(rowData.getPersonalBestValue() + " "+ context.getString(R.string.CF_KG_LABEL));
            } else {
                // For any type not matched above, the unit comes from the row itself and not from
                // a string resource.
                personalBestValue.setText(rowData.getPersonalBestValue() + " " + rowData.getUnit());
            }
        } else {
            // With no value, the literal text replaces the value and the personal-best icon is
            // hidden.
            personalBestValue.setText("No Result");
            pbIcon.setVisibility(View.GONE);
        }
        personalBestDate.setTextColor(context.getResources().getColor(R.color.white));
        if (rowData.getPersonalBestValueDate() != null) {
            // The stored date is parsed as an ISO-8601 UTC timestamp such as 2015-03-01T10:00:00Z
            // and reformatted with the app's printable date pattern.
            personalBestDate.setText(Util.changeDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'",
                    Util.getDatePrintableFormat(), rowData.getPersonalBestValueDate()));
        } else {
            personalBestDate.setVisibility(View.GONE);
        }
        personalBestValue.setSelected(true);
    }
}

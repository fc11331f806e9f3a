/*
 * Shows a user's metrics in a RecyclerView, either as rows built from the items held by the
 * MetricsAdapter base class or, when the blank flag is set at construction, as one placeholder
 * row. getItemViewType sorts each item by its metric type string, and onCreateViewHolder uses that
 * type to pick the layout and to attach a click handler to every row except a header.
 * onBindViewHolder fills in the row text according to the metric type. A click opens the metric
 * graph screen, or for some metric types a guide screen on first use, and records in the
 * preferences that the guide has been shown.
 */
package com.valravan.droiduk.profile.support;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.guide.ActiveCalorieGuide_;
import com.valravan.droiduk.guide.SkillGraphGuide_;
import com.valravan.droiduk.metric.MetricGraphActivity_;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.ValraVanCalculations;
import com.valravan.droiduk.support.models.UserMetrics;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.workout.support.MetricsAdapter;

public class ProgressMetricAdapter extends MetricsAdapter {

    /**
     * View type returned for every position while the blank flag is set; it is kept apart from the
     * metric view types 0 to 3 so onCreateViewHolder can pick the placeholder layout.
     */
    static final int BLANK_VIEW_TYPE = 4;

    public static final int VIEW_TYPE_WORKOUT = 0;
    public static final int VIEW_TYPE_EXERCISE_REPS = 1;
    public static final int VIEW_TYPE_EXERCISE_WEIGHT = 2;
    public static final int VIEW_TYPE_PROGRESSMETRIC_HEADER = 3;

    Context mContext;
    /**
     * Generated preferences wrapper built on the application instance; it holds the flags that
     * decide whether a guide opens before a graph.
     */
    ValraVanPreferences_ preferences;

    /**
     * Fixed by the constructor; when true the adapter reports one item and never reads the base
     * class data for a row.
     */
    boolean blankView = false;

    /**
     * Text for the placeholder row; an empty value leaves whatever text the blank layout already
     * has.
     */
    String blankViewText = "";

    public ProgressMetricAdapter(Context context) {
        super(context);
        mContext = context;
        preferences = new ValraVanPreferences_(ValraVanApplication.getInstance());
    }

    /**
     * Pass true to show only the placeholder row instead of the metric list.
     */
    public ProgressMetricAdapter(Context context, boolean blankView) {
        super(context);
        mContext = context;

        preferences = new ValraVanPreferences_(ValraVanApplication.getInstance());
        this.blankView = blankView;
    }

    /**
     * Takes effect when the blank row is next bound; this setter does not notify the adapter
     * itself.
     */
    public void setBlankViewText(String text){
        this.blankViewText = text;
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        // Header and metric rows share one layout; the header look is chosen later in
        // onBindViewHolder by hiding and showing parts of it.
        int layoutId = viewType == BLANK_VIEW_TYPE? (R.layout.progress_metrics_activity_blank_view) : (R.layout.view_exercise_personal_best);
        View view =
                LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        if (viewType == BLANK_VIEW_TYPE) {
            holder = new BlankViewHolder(view);
        } else {
            holder = new MetricViewHolder(view);
            if (viewType == VIEW_TYPE_PROGRESSMETRIC_HEADER) {
                view.setOnClickListener(null);
            }else {
                // Captured so that the click handler can ask the holder for its position at click
                // time; holders are reused, so the bound item can differ from the one present at
                // creation.
                final RecyclerView.ViewHolder holder_ = holder;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        UserMetrics userMetricData = (UserMetrics) getItemAt(holder_.getLayoutPosition());

                        String tag = userMetricData.getMetricTag();
                        String metricType = userMetricData.getMetricType();
                        String title = userMetricData.getMetricName();

                        // A metric with no latest value opens nothing; this holds for every
                        // clickable row, including exercise rows whose shown text comes from the
                        // personal best value.
                        if ((userMetricData.getLatestValue() == null) || (userMetricData.getLatestValue().isEmpty() == true)) {
                            return;
                        }

                        Log.d("usermetrics", userMetricData.getPersonalBestValue() + ">>>");

                        // The guide branches below only change the target class with setClass, so
                        // the guide receives the same extras as the graph screen.
                        Intent intent = MetricGraphActivity_.intent(mContext)
                                .metriType(metricType)
                                .metricTag(tag)
                                .userMetrics(userMetricData)
                                .mTitle(title).get();
                        // The active calorie and skill or intensity graphs open through their
                        // guides once an install; a guide opens the graph when done.
                        if (metricType.equalsIgnoreCase("Calories") && !preferences.hasSeenActiveCalorieGuide().get()) {
                            preferences.hasSeenActiveCalorieGuide().put(true);
                            intent.setClass(mContext, ActiveCalorieGuide_.class);
                        } else if (metricType.equalsIgnoreCase("Skill") && !preferences.hasSeenSkillGraphGuide().get()) {
                            preferences.hasSeenSkillGraphGuide().put(true);
                            intent.setClass(mContext, SkillGraphGuide_.class);
                        } else if (metricType.equalsIgnoreCase("Intensity") && !preferences.hasSeenIntensityGuide().get()) {
                            preferences.hasSeenIntensityGuide().put(true);
                            intent.setClass(mContext, SkillGraphGuide_.class);
                        }

                        mContext.startActivity(intent);
                    }
                });
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Blank holders carry no metric data, so only metric rows read an item here.
        if (holder instanceof MetricViewHolder) {
            int viewType = getItemViewType(position);
            MetricViewHolder metricViewHolder = (MetricViewHolder) holder;
            UserMetrics userMetrics = (UserMetrics) this.getItemAt(position);

            // Rows are recycled, so the group header is hidden first and shown again only for a
            // header item.
            metricViewHolder.groupHeader.setVisibility(View.GONE);

            // Header rows show only the group title; the personal best area and the bottom divider
            // are hidden.
            if (userMetrics.getMetricType().equalsIgnoreCase("ProgressMetrics")){
                metricViewHolder.groupHeader.setVisibility(View.VISIBLE);
                metricViewHolder.groupHeader.setText(userMetrics.getMetricName());
                metricViewHolder.pb_background.setVisibility(View.GONE);
                metricViewHolder.divider.setVisibility(View.GONE);
            }else if (
                    (userMetrics.getMetricType().equalsIgnoreCase("Skill")) ||
                    (userMetrics.getMetricType().equalsIgnoreCase("Intensity")) ||
                    (userMetrics.getMetricType().equalsIgnoreCase("Calories")) ||
                    (userMetrics.getMetricType().equalsIgnoreCase("BodyWeight")) ||
                    (userMetrics.getMetricType().equalsIgnoreCase("TrainingTime")) ||
                    (userMetrics.getMetricType().equalsIgnoreCase("ClubVisits")) ||
                    (userMetrics.getMetricType().equalsIgnoreCase("BodyFat")) ||
                    (userMetrics.getMetricType().equalsIgnoreCase("Height")) ||
                    (userMetrics.getMetricType().equalsIgnoreCase("HeartRate")) ||
                    (userMetrics.getMetricType().equalsIgnoreCase("BloodPressure")) ||
                    (userMetrics.getMetricType().equalsIgnoreCase("WaistHeightRatio")) ||
                    (userMetrics.getMetricType().equalsIgnoreCase("LungCapacity"))){

                // These metric types show their latest value and its date rather than a personal
                // best, and each type gets its own value formatting below.
                metricViewHolder.pb_background.setVisibility(View.VISIBLE);
                metricViewHolder.top_divider.setVisibility(View.GONE);

                metricViewHolder.metricName.setText( userMetrics.getMetricName());

                // The date string is read in the pattern yyyy-MM-dd'T'HH:mm:ss'Z' and rewritten in
                // the app's printable date format; a null or empty date leaves the field blank.
                if ((userMetrics.getLatestValueDate() == null) || (userMetrics.getLatestValueDate().isEmpty() == true)) {
                    metricViewHolder.personalBestDate.setText("");
                }
                else {
                    metricViewHolder.personalBestDate.setText( Util.changeDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'" ,Util.getDatePrintableFormat(), userMetrics.getLatestValueDate()));
                }

                // With no latest value the row shows the no-result string and hides the label, so
                // the label logic further down does not run for it.
                if ((userMetrics.getLatestValue() == null) || (userMetrics.getLatestValue().isEmpty() == true)) {
                    metricViewHolder.personalBestValue.setText(R.string.CF_NO_RESULT);
                    metricViewHolder.metric_label.setVisibility(View.GONE);
                }
                else {
                    if (userMetrics.getMetricType().equalsIgnoreCase("Calories")) {
                        String val = userMetrics.getLatestValue();
                        String unit = userMetrics.getUnit();
                        // A calories value holds two parts split on a slash: "350/4" shows 350
                        // with the calories unit, then " /4 " and the kg label. The value needs at
                        // least one slash for values[1] to exist.
                        String[] values = val.split("/");
                        if (unit != null) unit.split("/");

                        metricViewHolder.personalBestValue.setText(values[0] + mContext.getString(R.string.CF_CALORIES_UNIT) + " /" + values[1] +" " + mContext.getString(R.string.CF_KG_LABEL));
                    }
                    else
                        if (userMetrics.getMetricType().equalsIgnoreCase("ClubVisits")) {
                        // Club visits show the time of the latest visit, taken from the latest
                        // value date and cut to hours and minutes, rather than the latest value
                        // itself.
                        String date_format = "HH:mm";
                        String date_value = userMetrics.getLatestValueDate();

                            metricViewHolder.personalBestValue.setText(Util.changeDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'",date_format ,date_value));
                        }
                    else
                        if (userMetrics.getMetricType().equalsIgnoreCase("BodyWeight")) {

                            metricViewHolder.personalBestValue.setText(
                                    userMetrics.getLatestValue() + " "
                                            + mContext.getString(R.string.CF_KG_LABEL)
                            );
                        }
                        else
                            if( userMetrics.getMetricType().equalsIgnoreCase("TrainingTime")){
                                metricViewHolder.personalBestValue.setText(userMetrics.getLatestValue() + " "+mContext.getString(R.string.MINUTE_SHORT_FORM));
                            }
                            else if((userMetrics.getMetricType().equalsIgnoreCase("BloodPressure"))||(userMetrics.getMetricType().equalsIgnoreCase("WaistHeightRatio"))){
                                String val = userMetrics.getLatestValue();
                                // For example, "120-80" has six characters and becomes "120/80"; a
                                // value of four characters or fewer keeps its dashes.
                                try {
                                    // Replaces the dash with a slash
                                    if(val.length()>4){
                                        val = val.replace("-", "/");
                                    }
                                }catch(Exception er){
                                    er.printStackTrace();
                                }
                                // A null unit or the unit "count" shows the bare value; any other
                                // unit is appended after a space. The same rule is used for the
                                // other types below.
                                if ( (userMetrics.getUnit() == null) || (userMetrics.getUnit().equalsIgnoreCase("count") == true)) {
                                    metricViewHolder.personalBestValue.setText(val);
                                }
                                else {
                                    metricViewHolder.personalBestValue.setText(val + " " + userMetrics.getUnit());
                                }

                            }else {
                                if ( (userMetrics.getUnit() == null) || (userMetrics.getUnit().equalsIgnoreCase("count") == true)) {
                                    metricViewHolder.personalBestValue.setText(userMetrics.getLatestValue());
                                }
                                else {
                                    metricViewHolder.personalBestValue.setText(userMetrics.getLatestValue() + " " + userMetrics.getUnit());
                                }
                    }

                    // Only skill, intensity and club visit rows show the secondary label, and only
                    // when it is non-empty; every other type hides it.
                    if ((userMetrics.getMetricType().equalsIgnoreCase("Skill")) ||
                            (userMetrics.getMetricType().equalsIgnoreCase("Intensity")) ||
                            (userMetrics.getMetricType().equalsIgnoreCase("ClubVisits"))) {
                        if ((userMetrics.getMetricLabel() == null) || (userMetrics.getMetricLabel().isEmpty() == true)) {
                            metricViewHolder.metric_label.setVisibility(View.GONE);
                        }
                        else {
                            metricViewHolder.metric_label.setVisibility(View.VISIBLE);
                            metricViewHolder.metric_label.setText(userMetrics.getMetricLabel());
                        }
                    }
                    else {
                        metricViewHolder.metric_label.setVisibility(View.GONE);
                    }
                }

            }else {
                // Remaining types, such as workout time, exercise and step metrics, use the metric
                // label as the title and show the personal best value and date instead of the
                // latest ones.
                metricViewHolder.pb_background.setVisibility(View.VISIBLE);
                metricViewHolder.top_divider.setVisibility(View.GONE);

                metricViewHolder.metricName.setText(userMetrics.getMetricLabel());
                metricViewHolder.metric_label.setVisibility(View.GONE);

                if ((userMetrics.getPersonalBestValueDate() != null) && (userMetrics.getPersonalBestValueDate().isEmpty() == false)) {
                    metricViewHolder.personalBestDate.setText(Util.changeDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'" ,Util.getDatePrintableFormat(), userMetrics.getPersonalBestValueDate()));
                }
                else {
                    metricViewHolder.personalBestDate.setText("");
                }

                if ((userMetrics.getPersonalBestValue() == null) || (userMetrics.getPersonalBestValue().isEmpty() == true)) {
                    metricViewHolder.personalBestValue.setText(R.string.CF_NO_RESULT);
                }
                else {
                    // Workout and rep or metre rows treat the personal best as a number of
                    // seconds: it is parsed to an int, converted to minutes and seconds and
                    // followed by the time unit string.
                    if ((viewType == VIEW_TYPE_WORKOUT) || (viewType == VIEW_TYPE_EXERCISE_REPS)) {
                        metricViewHolder.personalBestValue.setText(
                                ValraVanCalculations.convertToMinSec(Util.parseDoubleStringToInt(userMetrics.getPersonalBestValue()))
                                        +  mContext.getString(R.string.calorie_burn_time_unit)
                        );
                    } else if (userMetrics.getMetricType().equalsIgnoreCase("ExerciseWeight")) {
                        metricViewHolder.personalBestValue.setText(
                                userMetrics.getPersonalBestValue() + " "
                                        + mContext.getString(R.string.CF_KG_LABEL)
                        );
                    } else if (userMetrics.getMetricType().equalsIgnoreCase("Steps")) {
                        metricViewHolder.personalBestValue.setText(userMetrics.getPersonalBestValue() + " " + mContext.getString(R.string.steps));
                    } else {

                        if ( (userMetrics.getUnit() == null) || (userMetrics.getUnit().equalsIgnoreCase("count") == true)) {
                            metricViewHolder.personalBestValue.setText(userMetrics.getPersonalBestValue());
                        }
                        else {
                            metricViewHolder.personalBestValue.setText(userMetrics.getPersonalBestValue() + " " + userMetrics.getUnit());
                        }
                    }
                }
            }

            // The personal best icon needs both the item's flag and a non-null latest value; an
            // empty latest string still counts as present.
            if (userMetrics.isShowPB()) {
                if (userMetrics.getLatestValue() != null) {
                    metricViewHolder.pbIcon.setVisibility(View.VISIBLE);
                }else{
                    metricViewHolder.pbIcon.setVisibility(View.GONE);
                }
            }else{
                metricViewHolder.pbIcon.setVisibility(View.GONE);
            }


            // A TextView needs the selected state to scroll its text as a marquee when its layout
            // uses that ellipsize mode.
            metricViewHolder.personalBestValue.setSelected(true);

        } else if (holder instanceof BlankViewHolder) {
            BlankViewHolder blankViewHolder = (BlankViewHolder) holder;

            // An empty text leaves the blank layout's own message in place.
            if(!TextUtils.isEmpty(blankViewText)){
                blankViewHolder.noDataTextView.setText(blankViewText);
            }
        }
    }

    @Override
    public int getItemCount() {
        // In blank mode the list always has exactly one row, whatever the base class holds.
        return blankView ? 1 : super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (blankView)
            return BLANK_VIEW_TYPE;
        else {
            // Types not matched below, including the latest value types such as Skill or Calories,
            // stay -1, and onCreateViewHolder treats any value other than 4 and 3 as a clickable
            // metric row. The matches here compare case exactly, while onBindViewHolder uses
            // equalsIgnoreCase.
            int viewType = -1;
            UserMetrics userMetrics = (UserMetrics) this.getItemAt(position);
            if (userMetrics.getMetricType().equals("ProgressMetrics"))
                viewType = VIEW_TYPE_PROGRESSMETRIC_HEADER;
            else if (userMetrics.getMetricType().equals("WorkoutTime"))
                viewType = VIEW_TYPE_WORKOUT;
            else if (userMetrics.getMetricType().equals("ExerciseReps") || userMetrics.getMetricType().equals("ExerciseMeters"))
                viewType = VIEW_TYPE_EXERCISE_REPS;
            else if (userMetrics.getMetricType().equals("ExerciseWeight"))
                viewType = VIEW_TYPE_EXERCISE_WEIGHT;
            return viewType;
        }
    }



    /**
     * Holds the parts of the shared metric row layout, which onBindViewHolder switches between the
     * header look and the metric look.
     */
    public static class MetricViewHolder extends RecyclerView.ViewHolder {
        TextView groupHeader;
        View    top_divider;
        View pb_background;
        TextView metricName;
        TextView personalBestValue;
        TextView personalBestDate;
        View divider;
        TextView metric_label;
        ImageView pbIcon;

        public MetricViewHolder(View itemView) {
            super(itemView);
            top_divider = itemView.findViewById(R.id.top_divider);
            groupHeader = (TextView)itemView.findViewById(R.id.group_header);
            pb_background = itemView.findViewById(R.id.pb_background);
            metricName = (TextView) itemView.findViewById(R.id.menu_title);
            personalBestValue = (TextView) itemView.findViewById(R.id.personal_best_value);
            personalBestDate = (TextView) itemView.findViewById(R.id.personal_best_date);
            divider = itemView.findViewById(R.id.bottom_divider);
            pbIcon = (ImageView)itemView.findViewById(R.id.pb_icon);
            metric_label = (TextView) itemView.findViewById(R.id.metric_label);
        }
    }

    /**
     * Holder for the placeholder row; it only keeps the message text view.
     */
    public static class BlankViewHolder extends RecyclerView.ViewHolder {

        TextView noDataTextView;

        public BlankViewHolder(View itemView) {
            super(itemView);
            noDataTextView = (TextView) itemView.findViewById(R.id.noDataTextView);
        }
    }


}

/*
 * Builds the options sheet for one metric chart. It shows only the buttons that fit the metric's
 * type, and sends each tap to a range toggle, the result-logging screen, a help screen or an
 * under-development dialog, closing the sheet afterwards. The UserMetrics argument is the shared
 * state: setup reads its filter flag and metric type, and the switch listener writes the flag back
 * to the database off the main thread. setup must run only after the views are bound, because
 * every branch in it dereferences view fields.
 */
package com.valravan.droiduk.metric.fragments;

import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.FragmentHolderActivity_;
import com.valravan.droiduk.R;
import com.valravan.droiduk.TopMenuActivity;
import com.valravan.droiduk.help.HelpFragment;
import com.valravan.droiduk.logresult.activity.LogResultActivity_;
import com.valravan.droiduk.metric.WorkoutMetricActions;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.OptionsFragment;
import com.valravan.droiduk.support.ValraVanHelpers;
import com.valravan.droiduk.support.models.UserMetrics;
import com.j256.ormlite.dao.Dao;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.ormlite.annotations.OrmLiteDao;

/**
 * The layout metric_option_sheet supplies every view injected below. getOptionIcon,
 * getCoreActivity and dismissMe are inherited, and the handlers here rely on them.
 */
@EFragment(R.layout.metric_option_sheet)
public class MetricOptionsFragment extends OptionsFragment
{
    /**
     * Must be present in the arguments, because setup dereferences it without a null check.
     */
    @FragmentArg
    UserMetrics userMetrics;

    @ViewById
    Button start_workout, start_exercise, show_year_month, log_result, help;
    @ViewById
    TextView options_button;

    /**
     * showByYear is the range currently shown. The range button's label offers the other range,
     * and showByYearOrMonth flips the flag.
     */
    @FragmentArg
    boolean showByYear, isMyWorkoutFlow;

    @OrmLiteDao(helper = DatabaseHelper.class)
    public Dao<UserMetrics, Integer> userMetricDao;

    @ViewById
    SwitchCompat show_my_metrics;

    @ViewById
    RelativeLayout my_metrics_frame;

    /**
     * Copied from userMetrics in setup and compared in onHelpClicked, so it is null until setup
     * has run.
     */
    String metricType;

    @AfterViews
    void setup()
    {
        Log.d("metrictag and filter", userMetrics.isFilterActive() + ">>>" + metricType);
        // The switch is set before its listener is attached at the end of setup, so restoring the
        // saved state does not trigger a write back to the database.
        show_my_metrics.setChecked(userMetrics.isFilterActive());
        metricType = userMetrics.getMetricType();

        // The button offers the opposite of the current range: with showByYear true it is labelled
        // "by month".
        if (showByYear)
            show_year_month.setText(R.string.CF_SHOW_DATA_BY_MONTH);
        else
            show_year_month.setText(R.string.CF_SHOW_DATA_BY_YEAR);

        // A switch on a String matches with equals, so it is case-sensitive, while onHelpClicked
        // compares ignoring case. A type not listed here leaves every option's visibility as the
        // layout sets it.
        switch (metricType)
        {
            // Only WorkoutTime shows the start-workout option. Each visible option gets an icon
            // from getOptionIcon, drawn to the left of its label.
            case "WorkoutTime":
                start_workout.setVisibility(View.VISIBLE);
                show_year_month.setVisibility(View.VISIBLE);
                start_workout.setCompoundDrawablesWithIntrinsicBounds(getOptionIcon(R.drawable.start_workout), null, null, null);
                show_year_month.setCompoundDrawablesWithIntrinsicBounds(getOptionIcon(R.drawable.planner), null, null, null);
                break;

            case "Calories":
            case "Steps":
            case "Intensity":
            case "Skill":
                show_year_month.setVisibility(View.VISIBLE);
                show_year_month.setCompoundDrawablesWithIntrinsicBounds(getOptionIcon(R.drawable.planner), null, null, null);
                break;

            case "ExerciseWeight":
                if (isMyWorkoutFlow) {
                }
                // Both exercise types offer logging a result and the range toggle, and the log
                // button keeps the label from the layout.
                log_result.setVisibility(View.VISIBLE);
                log_result.setCompoundDrawablesWithIntrinsicBounds(getOptionIcon(R.drawable.tick_copy), null, null, null);
                show_year_month.setVisibility(View.VISIBLE);
                show_year_month.setCompoundDrawablesWithIntrinsicBounds(getOptionIcon(R.drawable.planner), null, null, null);
                break;

            case "ExerciseReps":
                if (isMyWorkoutFlow) {
                }

                log_result.setVisibility(View.VISIBLE);
                log_result.setCompoundDrawablesWithIntrinsicBounds(getOptionIcon(R.drawable.tick_copy), null, null, null);
                show_year_month.setVisibility(View.VISIBLE);
                show_year_month.setCompoundDrawablesWithIntrinsicBounds(getOptionIcon(R.drawable.planner), null, null, null);
                break;

            // Body weight is the only case that sets the log button's text and hides help, so
            // onHelpClicked cannot be reached for this type.
            case "BodyWeight":
                log_result.setVisibility(View.VISIBLE);
                log_result.setText(R.string.CF_CONTEXT_LOG_A_RESULT);
                log_result.setCompoundDrawablesWithIntrinsicBounds(getOptionIcon(R.drawable.tick_copy), null, null, null);
                show_year_month.setVisibility(View.VISIBLE);
                show_year_month.setCompoundDrawablesWithIntrinsicBounds(getOptionIcon(R.drawable.planner), null, null, null);
                help.setVisibility(View.GONE);
                break;
        }


        // Every change of the toggle, including flipping it back, saves the record again through
        // showMyMetrics.
        show_my_metrics.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked)
            {
                showMyMetrics(checked);
            }
        });
    }

    /**
     * Changes the shared userMetrics in place, so a later logResult passes on the new filter flag,
     * and then persists it in the background.
     */
    void showMyMetrics(boolean showMine)
    {
        userMetrics.setIsFilterActive(showMine);
        updateMetric(userMetrics);
    }

    @Click(R.id.start_exercise)
    void startExercise()
    {
        getCoreActivity().showUnderDevDialog();
        dismissMe();
    }

    @Click(R.id.start_workout)
    void startWorkout()
    {
        getCoreActivity().showUnderDevDialog();
        dismissMe();
    }

    @Click(R.id.show_year_month)
    void showByYearOrMonth()
    {
        // The flag is flipped before it is reported, so the activity receives the new range; for
        // example, a chart shown by month (false) sends true. The cast requires the host activity
        // to implement WorkoutMetricActions.
        showByYear = !showByYear;
        ((WorkoutMetricActions) getActivity()).onRangeChanged(showByYear);
        dismissMe();
    }

    @Click(R.id.log_result)
    void logResult()
    {

        Intent intent = LogResultActivity_.intent(getActivity()).userMetrics(userMetrics).get();
        // The request is started on the activity, so the result under LOG_RESULT is delivered
        // there and not to this fragment, which is dismissed straight away.
        getActivity().startActivityForResult(intent, ValraVanHelpers.LOG_RESULT);
        dismissMe();
    }

    /**
     * The subclass override runs this on a background thread. createOrUpdate inserts the row or
     * updates the one with the same id, and any failure is only printed, so callers never learn of
     * it.
     */
    @Background
    public void updateMetric(UserMetrics um)
    {
        try
        {
            userMetricDao.createOrUpdate(um);
        }
        catch (Exception er)
        {
            er.printStackTrace();
        }

    }

    @Click (R.id.help)
    public void onHelpClicked()
    {
        Intent intent;
        // Matching ignores case. The two exercise types and workout time share one help screen,
        // and any type not listed below opens the ALL screen.
        if (metricType.equalsIgnoreCase("ExerciseReps") || metricType.equalsIgnoreCase("WorkoutTime") || metricType.equalsIgnoreCase("ExerciseWeight")){
            intent = FragmentHolderActivity_.intent(getCoreActivity()).screenType(HelpFragment.PERFORMANCE_METICES).get();
        }
        else if (metricType.equalsIgnoreCase("Steps")){
            intent = FragmentHolderActivity_.intent(getCoreActivity()).screenType(HelpFragment.METRIC_STEPS).get();
        }
        else if (metricType.equalsIgnoreCase("Intensity")){
            intent = FragmentHolderActivity_.intent(getCoreActivity()).screenType(HelpFragment.INTENSITY_LEVEL_METRIC).get();
        }
        else if (metricType.equalsIgnoreCase("Skill")){
            intent = FragmentHolderActivity_.intent(getCoreActivity()).screenType(HelpFragment.METRIC_SKILL_LEVEL).get();
        }
        else if (metricType.equalsIgnoreCase("Calories")){
            intent = FragmentHolderActivity_.intent(getCoreActivity()).screenType(HelpFragment.ACTIVE_CALORIE_TRACKING_METRIC).get();
        }
        else if (metricType.equalsIgnoreCase("TrainingTime")){
            intent = FragmentHolderActivity_.intent(getCoreActivity()).screenType(HelpFragment.METRIC_TRAINING_TIME).get();
        }
        else {
            intent = FragmentHolderActivity_.intent(getCoreActivity()).screenType(HelpFragment.ALL).get();
        }
        // Whichever screen was chosen, this extra tells the holder activity to open the help
        // fragment.
        intent.putExtra("selected_fragment", TopMenuActivity.FRAGMENT_HELP_FRAGMENT);
        startActivity(intent);
        dismissMe();
    }
}

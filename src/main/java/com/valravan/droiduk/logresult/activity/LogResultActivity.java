/*
 * Lets the user record one value for the metric passed in as an extra, pick a date for it, and
 * submit it as a background job. setUp shows only the input row that matches the metric type. A
 * value field opens LogResultDialogFragment, and onAgreeLog stores the agreed value and enables
 * the log button. logMetric either logs at once or, for a body weight far from the stored weight,
 * first asks for confirmation, whose agree callback logs. logAndAddJob fills a MetricModel and
 * queues LogMetricJob; the outcome arrives as a LogResultEvent in onEventMainThread, which on
 * success hands the model back to the caller and queues a UserMetricJob.
 */
package com.valravan.droiduk.logresult.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.UiThread;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.activity.BaseActionBarActivity;
import com.valravan.droiduk.fragments.AgreeDisagreeDialogFragment;
import com.valravan.droiduk.fragments.AgreeDisagreeDialogFragment_;
import com.valravan.droiduk.logresult.LogResultDialogFragment;
import com.valravan.droiduk.logresult.LogResultDialogFragment_;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.events.LogResultEvent;
import com.valravan.droiduk.support.jobs.LogMetricJob;
import com.valravan.droiduk.support.jobs.UserMetricJob;
import com.valravan.droiduk.support.models.MetricModel;
import com.valravan.droiduk.support.models.UserMetrics;
import com.path.android.jobqueue.JobManager;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.joda.time.DateTime;
import org.joda.time.DateTimeFieldType;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

@EActivity(R.layout.activity_log_result)
public class LogResultActivity extends BaseActionBarActivity implements LogResultDialogFragment.AgreeLogListener,
        AgreeDisagreeDialogFragment.AgreeClickListener, AgreeDisagreeDialogFragment.DismissListener {

    @Extra
    String title;

    @Extra
    UserMetrics userMetrics;

    @ViewById
    TextView select_date;

    @ViewById
    TextView title_log_result;

    @ViewById
    TextView select_duration;

    @ViewById
    TextView select_reps;

    @ViewById
    TextView select_weight;

    @ViewById
    TextView select_body_weight;

    @ViewById
    TextView select_distance;

    @ViewById
    LinearLayout ll_distance;

    @ViewById
    LinearLayout ll_reps;

    @ViewById
    LinearLayout ll_weight;

    @ViewById
    LinearLayout ll_duration;

    @ViewById
    LinearLayout ll_body_weight;

    @ViewById
    LinearLayout ll_date;

    @ViewById
    Button log_option;

    @ViewById
    FrameLayout progressBar;

    @ViewById
    Toolbar toolbar;

    /**
     * Stays null until the user confirms a date, in which case logAndAddJob falls back to the
     * current moment.
     */
    private DateTime selectedDate;
    LogResultDialogFragment logResultDialogFragment;

    /**
     * fmt prints the date label shown on screen, while isoDateFormatter prints the recording date
     * stored in the model; both are built in setUp, which must run before a date is picked or a
     * value logged.
     */
    DateTimeFormatter fmt;
    DateTimeFormatter isoDateFormatter;
    /**
     * Last value agreed in the dialog, 0 until then; it is also handed back to the dialog as its
     * starting value.
     */
    private double selectedValue;
    /**
     * Built from userMetrics in setUp and rebuilt in onAgreeLog; logAndAddJob fills in its date
     * and value before queueing it.
     */
    MetricModel metricModel;

    @AfterViews
    protected void setUp() {

        setUp(toolbar);
        setTitle(R.string.CF_LOG_RESULT);
        // Logging stays disabled until onAgreeLog receives a value.
        log_option.setEnabled(false);

        setDisplayHomeAsUpEnabled(true);

        // Without userMetrics no row is made visible and metricModel stays null.
        if (userMetrics != null) {
            title_log_result.setText(userMetrics.getMetricLabel());
            metricModel = new MetricModel(userMetrics);

            if (userMetrics.getMetricType().equals("ExerciseWeight")) {
                ll_weight.setVisibility(View.VISIBLE);
            } else if (userMetrics.getMetricType().equals("ExerciseReps")) {
                ll_reps.setVisibility(View.VISIBLE);
                ll_duration.setVisibility(View.VISIBLE);
                // The reps row is disabled because the count comes from the tag: a tag such as
                // "reps_12" splits into ["reps", "12"] and shows 12. The tag must contain at least
                // one underscore.
                ll_reps.setEnabled(false);

                // the number of reps is the second part of the metric tag
                String noReps = userMetrics.getMetricTag().split("_")[1];
                select_reps.setText(noReps);
            } else if (userMetrics.getMetricType().equals("BodyWeight")) {
                ll_body_weight.setVisibility(View.VISIBLE);
            }
        }

        fmt = DateTimeFormat.forPattern(Util.getDatePrintableFormat());
        isoDateFormatter = DateTimeFormat.forPattern(Util.ISODATEFORMAT);
    }

    @Click(R.id.select_body_weight)
    protected void selectBodyWeightClick() {
        showLogDialogFragment(1);
    }

    @Click(R.id.select_weight)
    protected void selectWeightClick() {
        showLogDialogFragment(0);
    }

    @Click(R.id.select_duration)
    protected void selectDurationClick() {
        showLogDialogFragment(2);
    }

    @Click(R.id.select_reps)
    protected void selectRepsClick() {
    }

    @Click(R.id.select_distance)
    protected void selectDistanceClick() {
        showLogDialogFragment(3);
    }

    @Click(R.id.select_date)
    protected void selectDate() {
        // latest selectable moment is the last second of today
        DateTime dateTime = new DateTime().plusDays(1).withTimeAtStartOfDay().minusSeconds(1);
        final DatePicker datePicker = new DatePicker(this);
        datePicker.setCalendarViewShown(false);
        datePicker.setSpinnersShown(true);
        // Caps the spinner at the end of today so future days cannot be scrolled to.
        datePicker.setMaxDate(dateTime.getMillis());
        new AlertDialog.Builder(this)
                .setTitle(R.string.select_date)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        DateTime dateTime = new DateTime();
                        // DatePicker months are zero-based, so March arrives as 2 and becomes Joda
                        // month 3. Hour and minute are taken from now, so the logged time is the
                        // current time on the chosen day.
                        DateTime pickerDate = new DateTime(datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth(), dateTime.get(DateTimeFieldType.hourOfDay()), dateTime.get(DateTimeFieldType.minuteOfHour()));
                        // A second check against Util.endDateTime of now; if the picked moment is
                        // after it, a toast is shown and the previous selection is kept.
                        if (pickerDate.isAfter(Util.endDateTime(dateTime))) {
                            Toast.makeText(LogResultActivity.this, R.string.workout_date_future_error_message, Toast.LENGTH_SHORT).show();
                        } else {
                            selectedDate = pickerDate;
                            // Comparing the two midnights decides between the Today label and a
                            // formatted date.
                            if (dateTime.toDateMidnight().isEqual(selectedDate.toDateMidnight())) {
                                select_date.setText(R.string.CF_TODAY_TXT);
                            } else {
                                select_date.setText(fmt.print(selectedDate));
                            }
                        }
                    }
                }).setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                }).setView(datePicker).show();
    }

    @Override
    public void onAgreeLog(DialogFragment dialogFragment, double value, boolean updateAll) {
        // For weight and body weight the raw value is shown, so 72.5 displays as "72.5". For
        // ExerciseReps the value lands in the duration field through Util's formatter.
        selectedValue = value;
        if (userMetrics != null) {
            // Rebuilding here discards any date or value set on the earlier model; logAndAddJob
            // sets both again.
            metricModel = new MetricModel(userMetrics);

            if (userMetrics.getMetricType().equals("ExerciseWeight")) {
                select_weight.setText(String.valueOf(value));
            } else if (userMetrics.getMetricType().equals("ExerciseReps")) {
                select_duration.setText(Util.changeDoubleToFormattedString(value));
            } else if (userMetrics.getMetricType().equals("BodyWeight")) {
                select_body_weight.setText(String.valueOf(value));
            }
        }
        log_option.setEnabled(true);
    }

    /**
     * Call sites pass 0 for weight, 1 for body weight, 2 for duration and 3 for distance. The
     * current selectedValue is passed so the dialog opens at the last agreed value.
     */
    protected void showLogDialogFragment(int viewType) {
        logResultDialogFragment = LogResultDialogFragment_.builder().viewType(viewType).selectedValue(selectedValue).build();
        logResultDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NPWidget_Holo_NumberPicker);
        executeFragment(logResultDialogFragment);
    }


    @Click(R.id.log_option)
    protected void logMetric() {
        if (userMetrics.getMetricType().equals("BodyWeight")) {
            // Stored weight from preferences, widened from float to double.
            double latestWeight = preferences.weight().get().floatValue();
            // values more than 10% away from the last weight need confirmation
            if (selectedValue >= latestWeight * 0.90 && selectedValue <= latestWeight * 1.10) {
                logAndAddJob();
            } else {
                // Outside the band the value needs confirmation. With a stored weight of 80 the
                // band is 72 to 88 inclusive, so 90 lands here, and only agreeing (onAgree) goes
                // on to log it.
                AgreeDisagreeDialogFragment confirmationDialogFragment = AgreeDisagreeDialogFragment_.builder()
                        .title(getString(R.string.HEALTHKIT_BODY_WEIGHT_LABEL)).descStr(getString(R.string.log_weight_confirmation)).okStr(getString(R.string.CF_LOG)).cancelStr(getString(R.string.CF_CANCEL)).build();
                confirmationDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Dialog);
                // Not cancelable, so the user must pick one of the two buttons.
                confirmationDialogFragment.setCancelable(false);
                confirmationDialogFragment.show(getSupportFragmentManager());
            }
        } else {
            logAndAddJob();
        }
    }

    protected void logAndAddJob() {
        if (selectedDate == null)
            selectedDate = new DateTime();

        String formattedDate = isoDateFormatter.print(selectedDate);
        metricModel.setRecordingDate(formattedDate);
        // Weights keep their decimals, while every other type is cut to an int, so 12.7 is stored
        // as "12".
        if (userMetrics.getMetricType().equals("ExerciseWeight") || userMetrics.getMetricType().equals("BodyWeight")) {
            metricModel.setValue(String.valueOf(selectedValue));
        } else {
            metricModel.setValue(String.valueOf((int) selectedValue));
        }
        List<MetricModel> metricModelList = new ArrayList<>();
        metricModelList.add(metricModel);

        // Disables the value fields until the event handler calls hideProgress.
        showProgress();

        LogMetricJob logMetricJob = new LogMetricJob(this, metricModelList);
        // The access token is attached before the job is queued.
        logMetricJob.setOauthToken(getAccessToken());
        getManager().addJobInBackground(logMetricJob);
    }

    public void onEventMainThread(LogResultEvent event) {
        hideProgress();
        // On failure only the progress is hidden, and the screen stays open with the fields
        // re-enabled so the user can try again.
        if (event.isSuccess()) {
            finishActivity(event.getMetricModelList(), event.getmUserMetrics());
            // The user metrics refresh is queued after the result has been set and the activity
            // finished.
            JobManager manager = getManager();
            manager.addJobInBackground(new UserMetricJob());
        }
    }

    public void finishActivity(List<MetricModel> metricModelList, List<UserMetrics> mUserMetrics) {
        Intent returnIntent = new Intent();
        // Only the first logged model is returned; the first user metric is added only when that
        // list is non-null and non-empty.
        returnIntent.putExtra("metricModel", metricModelList.get(0));
        if (mUserMetrics != null && mUserMetrics.size() > 0)
            returnIntent.putExtra("mUserMetrics", mUserMetrics.get(0));
        setResult(RESULT_OK, returnIntent);
        finish();
        // The slide-out transition is applied after finish so it animates the exit.
        useSlideOutTransition();
    }

    @UiThread
    void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        select_duration.setEnabled(false);
        select_reps.setEnabled(false);
        select_weight.setEnabled(false);
        select_body_weight.setEnabled(false);
    }

    @UiThread
    void hideProgress() {
        progressBar.setVisibility(View.GONE);
        select_duration.setEnabled(true);
        select_reps.setEnabled(true);
        select_weight.setEnabled(true);
        select_body_weight.setEnabled(true);
    }

    @Override
    public void onAgree(DialogFragment dialogFragment) {
        // Accepting the confirmation logs the out-of-band body weight unchanged.
        logAndAddJob();
    }

    @Override
    public void onDismiss(DialogFragment dialogFragment) {
    }
}

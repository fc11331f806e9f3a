/*
 * Edits one previously logged metric entry passed in as a DailyMetric extra. setUp shows only the
 * input row for that entry's metric type and seeds selectedValue from the stored value. Tapping a
 * value opens a number dialog whose onAgreeLog callback writes the value back, and the date dialog
 * sets selectedDate; either can enable the update button. The update button, after a possible
 * body-weight confirmation, queues a LogMetricJob whose LogResultEvent closes the screen with the
 * saved model. The options dialog can delete the entry, which leads through DeleteMetricEvent and
 * a UserMetricJob refresh to a result flagged isMetricDeleted; all events arrive over EventBus
 * while the activity is between onResume and onStop.
 */
package com.valravan.droiduk.logresult.activity;

import android.app.Activity;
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
import com.valravan.droiduk.googlefit.logger.Log;
import com.valravan.droiduk.logresult.LogResultDialogFragment;
import com.valravan.droiduk.logresult.LogResultDialogFragment_;
import com.valravan.droiduk.metric.fragments.MetricUpdateOptionsFragment;
import com.valravan.droiduk.metric.fragments.MetricUpdateOptionsFragment_;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.events.DeleteMetricEvent;
import com.valravan.droiduk.support.events.LogResultEvent;
import com.valravan.droiduk.support.events.UserMetricJobEvent;
import com.valravan.droiduk.support.jobs.LogMetricJob;
import com.valravan.droiduk.support.jobs.UserMetricJob;
import com.valravan.droiduk.support.models.DailyMetric;
import com.valravan.droiduk.support.models.MetricModel;
import com.valravan.droiduk.support.models.UserMetrics;

import de.greenrobot.event.EventBus;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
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

/**
 * Acts as the listener for the number dialog (onAgreeLog) and for the body-weight confirmation
 * dialog (onAgree, onDismiss), so both dialogs hand their results back to this activity.
 */
@EActivity(R.layout.activity_log_result)
public class UpdateResultActivity extends BaseActionBarActivity implements LogResultDialogFragment.AgreeLogListener, AgreeDisagreeDialogFragment.AgreeClickListener, AgreeDisagreeDialogFragment.DismissListener {

    @ViewById
    LinearLayout ll_date;

    @ViewById
    LinearLayout ll_weight;

    @ViewById
    LinearLayout ll_body_weight;

    @ViewById
    LinearLayout ll_reps;

    @ViewById
    LinearLayout ll_duration;

    @ViewById
    LinearLayout ll_distance;

    @ViewById
    TextView select_date;

    @ViewById
    TextView select_weight;

    @ViewById
    TextView select_body_weight;

    @ViewById
    TextView select_reps;

    @ViewById
    TextView select_duration;

    @ViewById
    TextView select_distance;

    @ViewById
    TextView title_log_result;

    @ViewById
    Button log_option;

    @ViewById
    FrameLayout progressBar;

    @ViewById
    Toolbar toolbar;

    @Extra
    String title;

    /**
     * The entry being edited. Its metric type picks which input row is visible, and its stored
     * value and recording date are the baselines that decide whether the update button is enabled.
     */
    @Extra
    DailyMetric userMetrics;

    /**
     * Rebuilt from userMetrics in setUp and again in every onAgreeLog; logAndAddJob overwrites its
     * date and value just before sending it.
     */
    LogResultDialogFragment logResultDialogFragment;
    /**
     * fmt formats the date shown in select_date; isoDateFormatter formats the recording date sent
     * in the job.
     */
    DateTimeFormatter fmt;
    DateTimeFormatter isoDateFormatter;
    MetricModel metricModel;

    /**
     * Null until a date is confirmed in the date dialog; logAndAddJob derives it from the stored
     * recording date when it is still null.
     */
    private DateTime selectedDate;
    /**
     * Seeded from the stored value, replaced by each dialog result, handed to the dialog as its
     * starting value and finally sent in the job. For an unhandled metric type it stays 0.
     */
    private double selectedValue;

    @AfterViews
    protected void setUp() {
        setUp(toolbar);
        menu_more_button.setVisibility(View.VISIBLE);
        setTitle(R.string.CF_UPDATE_RESULT);
        // Starts disabled so nothing is sent until the value or the day actually changes.
        log_option.setEnabled(false);
        log_option.setText(R.string.CF_UPDATE);
        setDisplayHomeAsUpEnabled(true);
        if (userMetrics != null) {
            metricModel = new MetricModel(userMetrics);

            // Only these three type strings are handled; any other type leaves every input row
            // hidden. In each branch the stored value must be numeric text, or parseDouble throws.
            if (userMetrics.getMetricType().equals("ExerciseWeight")) {
                ll_weight.setVisibility(View.VISIBLE);
                select_weight.setText(userMetrics.getValue());
                selectedValue = Double.parseDouble(userMetrics.getValue());

            } else if ((userMetrics.getMetricType().equals("ExerciseReps"))) {
                ll_reps.setVisibility(View.VISIBLE);
                ll_duration.setVisibility(View.VISIBLE);

                // Reps are shown but fixed (their click handler is empty); for this type only the
                // duration is edited.
                ll_reps.setEnabled(false);

                // Takes the segment after the first underscore of the tag, so "A_12_B" shows "12";
                // a tag without an underscore makes index 1 throw.
                String noReps = userMetrics.getMetricTag().split("_")[1];
                select_reps.setText(noReps);
                select_duration.setText(userMetrics.getValue());
                selectedValue = Double.parseDouble(userMetrics.getValue());
            } else if (userMetrics.getMetricType().equals("BodyWeight")) {
                ll_body_weight.setVisibility(View.VISIBLE);
                select_body_weight.setText(userMetrics.getValue());
                selectedValue = Double.parseDouble(userMetrics.getValue());
            }
            Log.d("date", userMetrics.getRecordingDate());
        }
        fmt = DateTimeFormat.forPattern(Util.getDatePrintableFormat());
        isoDateFormatter = DateTimeFormat.forPattern(Util.ISODATEFORMAT);

    }

    /**
     * Each value field passes its own view type to showLogDialogFragment: weight 0, body weight 1,
     * duration 2, distance 3.
     */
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
        // Start of tomorrow minus one second is 23:59:59 today, so the picker's max date stops at
        // today.
        final DateTime dateTime = new DateTime().plusDays(1).withTimeAtStartOfDay().minusSeconds(1);

        final DatePicker datePicker = new DatePicker(this);
        datePicker.setCalendarViewShown(false);
        datePicker.setSpinnersShown(true);

        datePicker.setMaxDate(dateTime.getMillis());

        new AlertDialog.Builder(this)
                .setTitle(R.string.select_date)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DateTime time = new DateTime();
                        // DatePicker months are zero-based, hence the +1; the hour and minute are
                        // taken from the current time, not from the stored entry.
                        DateTime selected = new DateTime(datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth(),
                                time.get(DateTimeFieldType.hourOfDay()), time.get(DateTimeFieldType.minuteOfHour()));

                        // Rejects a day later than Util.endDateTime of now with a toast, as a
                        // guard beside the picker's max date.
                        if (selected.isAfter(Util.endDateTime(time))) {
                            Toast.makeText(UpdateResultActivity.this, R.string.workout_date_future_error_message, Toast.LENGTH_SHORT).show();
                        } else {
                            selectedDate = selected;
                            select_date.setText(fmt.print(selectedDate));
                            // Both strings are ISO text, so everything before 'T' is the calendar
                            // day. Picking the original day again leaves the button as it was; it
                            // is never disabled here.
                            int origitalDateTIndex = userMetrics.getRecordingDate().indexOf('T');
                            int newDateTIndex = selectedDate.toString().indexOf('T');
                            String originalDate = userMetrics.getRecordingDate().substring(0, origitalDateTIndex);
                            String endDate = selectedDate.toString().substring(0, newDateTIndex);

                            // only a different day counts as a change
                            if (!originalDate.equalsIgnoreCase(endDate)) {
                                log_option.setEnabled(true);
                            }
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                })
                .setView(datePicker)
                .show();
    }

    @Override
    public void onAgreeLog(DialogFragment dialogFragment, double value, boolean updateAll) {
        selectedValue = value;
        if (userMetrics != null) {
            metricModel = new MetricModel(userMetrics);
            if (userMetrics.getMetricType().equals("ExerciseWeight")) {
                select_weight.setText(String.valueOf(value));
            } else if ((userMetrics.getMetricType().equals("ExerciseReps"))) {
                // Duration is shown through Util.changeDoubleToFormattedString, while weights show
                // the raw String.valueOf text.
                select_duration.setText(Util.changeDoubleToFormattedString(value));
            } else if (userMetrics.getMetricType().equals("BodyWeight")) {
                select_body_weight.setText(String.valueOf(value));
            }
        }
        // The comparison is on text: a stored "70.5" matches 70.5, but a stored "70" against 70.0
        // gives "70.0" and counts as a change.
        if (!userMetrics.getValue().equalsIgnoreCase(String.valueOf(value))) {
            log_option.setEnabled(true);
        }
    }

    protected void showLogDialogFragment(int viewType) {
        // Passing selectedValue makes the dialog open at the latest chosen value, not at the
        // stored one.
        logResultDialogFragment = LogResultDialogFragment_.builder().viewType(viewType).selectedValue(selectedValue).build();
        logResultDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NPWidget_Holo_NumberPicker);
        executeFragment(logResultDialogFragment);
    }

    @Click(R.id.log_option)
    protected void logMetric() {
        // ask for confirmation when the body weight is more than 10% away from the latest one
        if (userMetrics.getMetricType().equals("BodyWeight")) {
            double latestWeight = preferences.weight().get().floatValue();
            // Example: a latest weight of 80 accepts 72 to 88 directly; 90 shows the confirmation
            // dialog instead. The latest weight comes from the shared preferences, not from the
            // entry being edited.
            if ((selectedValue >= 0.9 * latestWeight) && (selectedValue <= 1.1 * latestWeight)) {
                logAndAddJob();
            } else {
                AgreeDisagreeDialogFragment confirmationDialogFragment = AgreeDisagreeDialogFragment_.builder().title(getString(R.string.HEALTHKIT_BODY_WEIGHT_LABEL)).descStr(getString(R.string.log_weight_confirmation))
                        .okStr(getString(R.string.CF_UPDATE)).cancelStr(getString(R.string.CF_CANCEL)).build();
                confirmationDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Dialog);
                // Not cancelable, so the dialog ends only through its buttons; agreeing reaches
                // onAgree and sends the update, while onDismiss does nothing and leaves the screen
                // unchanged.
                confirmationDialogFragment.setCancelable(false);
                confirmationDialogFragment.show(getSupportFragmentManager());
            }
        } else {
            logAndAddJob();
        }
    }

    protected void logAndAddJob() {
        // With no date picked, the stored day is kept and the current hour and minute are used, so
        // selectedDate is set before it is formatted.
        if (selectedDate == null) {
            setRecordingDateToCurrentDate(userMetrics.getRecordingDate());
        }
        String formattedDate = isoDateFormatter.print(selectedDate);
        metricModel.setRecordingDate(formattedDate);
        metricModel.setValue(String.valueOf(selectedValue));
        // LogMetricJob takes a list; here it holds just this one model, which finishActivity later
        // reads back as element 0.
        List<MetricModel> metricModelList = new ArrayList<>();
        metricModelList.add(metricModel);
        // Progress is shown before queuing; it is hidden only by the LogResultEvent handler.
        showProgress();
        LogMetricJob logMetricJob = new LogMetricJob(UpdateResultActivity.this, metricModelList);
        logMetricJob.setOauthToken(getAccessToken());
        getManager().addJobInBackground(logMetricJob);
    }

    /**
     * On failure only the progress is hidden and the fields re-enabled, so the user stays on the
     * screen and can retry.
     */
    public void onEventMainThread(LogResultEvent logResultEvent) {
        hideProgress();
        if (logResultEvent.isSuccess()) {
            finishActivity(logResultEvent.getMetricModelList(), logResultEvent.getmUserMetrics());
        }
    }

    public void finishActivity(List<MetricModel> metricModelList, List<UserMetrics> mUserMetrics) {
        Intent returnIntent = new Intent();
        // Requires a non-empty list; the caller receives the saved model under "metricModel", and
        // "mUserMetrics" only when the event carried at least one.
        returnIntent.putExtra("metricModel", metricModelList.get(0));
        if (mUserMetrics != null && mUserMetrics.size() > 0) {
            returnIntent.putExtra("mUserMetrics", mUserMetrics.get(0));
        }
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
        useSlideOutTransition();
    }

    @UiThread
    void showProgress() {
        // Disables the value fields so no new number dialog opens while the job runs.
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

    @Click(R.id.menu_more_button)
    void showOptions() {

        // For example value "80", unit "kg" and name "Weight" give "80 kg Weight", inserted into
        // the share message template.
        String shareText = userMetrics.getValue() + " " + userMetrics.getUnit() + " " + userMetrics.getMetricName();

        String shareMessage = String.format(getResources().getString(R.string.METRIC_SHARE_MESSAGE_ANDROID), shareText);

        MetricUpdateOptionsFragment metricOptionsFragment = MetricUpdateOptionsFragment_.builder()
                .shareMessage(shareMessage)
                .partitionKey(userMetrics.getPartitionKey())
                .rowKey(userMetrics.getRowKey())
                .build();

        metricOptionsFragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NotificationTheme);
        metricOptionsFragment.show(getSupportFragmentManager(), "metric_options");
    }

    public void onEventMainThread(DeleteMetricEvent deleteMetricEvent) {
        if (deleteMetricEvent.isMetricDeletedSuccessfully()) {
            // A successful delete is followed by a UserMetricJob; the screen closes only after
            // that job reports back.
            getManager().addJobInBackground(new UserMetricJob());

        } else {
            showLoading(false);
        }

    }

    public void onEventMainThread(UserMetricJobEvent userMetricJobEvent) {
        // The loading state is cleared on either outcome; on failure the activity simply stays
        // open.
        showLoading(false);
        if (userMetricJobEvent.isSuccess()) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("isMetricDeleted", true);
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
            useSlideOutTransition();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume can run again after onPause without an onStop, and EventBus rejects a second
        // registration, hence the check. Events posted while the activity is stopped do not reach
        // it.
        if (!EventBus.getDefault().isRegistered(UpdateResultActivity.this)) {
            EventBus.getDefault().register(UpdateResultActivity.this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(UpdateResultActivity.this)) {
            EventBus.getDefault().unregister(UpdateResultActivity.this);
        }
    }

    @Override
    public void onAgree(DialogFragment dialogFragment) {
        logAndAddJob();
    }

    @Override
    public void onDismiss(DialogFragment dialogFragment) {
    }

    public void setRecordingDateToCurrentDate(String recordingDate)
    {
        // The 'Z' is a quoted literal, so the text is parsed in the device's default time zone and
        // no offset is applied.
        DateFormat df= new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        Calendar c =Calendar.getInstance();
        try {
            c.setTime(df.parse(recordingDate));
            DateTime time = new DateTime();
            // Keeps the stored calendar day with the current hour and minute. If parsing fails,
            // the exception is only printed and selectedDate stays unchanged.
            DateTime selected = new DateTime(c.get(Calendar.YEAR), c.get(Calendar.MONTH)+1,c.get(Calendar.DAY_OF_MONTH),
                    time.get(DateTimeFieldType.hourOfDay()), time.get(DateTimeFieldType.minuteOfHour()));

            selectedDate = selected;
            Log.d("selected date",selectedDate+">>>");
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}

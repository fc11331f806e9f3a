/*
 * Lets the user pick a past date for one class type, fetches that day's timetable in the
 * background and lists the clubs' classes that have already started, so one can be chosen for
 * logging. setup asks for the date in a dialog and queues a TimetableLookupJob. Results come back
 * over EventBus as SearchResultsFound and are filtered, sorted and shown by renderContent, while a
 * ListCancelledEvent shows the empty state instead. Events are only received between onResume and
 * onPause, when this activity is registered. Picking a class opens the log screen, and a
 * successful result from it closes this screen as well.
 */
package com.valravan.droiduk.timetable;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.R;
import com.valravan.droiduk.classtypes.LogClassActivity_;
import com.valravan.droiduk.classtypes.support.ClasstypeDatabase;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.events.ClassCalorieBurnCalculationEvent;
import com.valravan.droiduk.support.events.ListCancelledEvent;
import com.valravan.droiduk.support.events.SearchResultsFound;
import com.valravan.droiduk.support.jobs.TimetableLookupJob;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.FitnessClass;
import com.valravan.droiduk.support.models.Timetable;
import com.valravan.droiduk.support.models.containers.List_Timetable;
import com.valravan.droiduk.support.views.NoResultView;
import com.valravan.droiduk.timetable.support.ClubClassExpandedAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.springframework.http.ResponseEntity;

@EActivity(R.layout.timetable_select)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class SelectFitnessClassActivity extends CoreActivity {

    /**
     * Request code that ties the log-class launch to its result in onActivityResult.
     */
    final int LOG_CLASS_REQUESTCODE = 111;

    @ViewById(R.id.menu_back_button)
    ImageButton menu_back_button;
    @ViewById(R.id.menu_title)
    TextView menu_title;
    @ViewById(R.id.time_date)
    TextView time_date;
    @ViewById(R.id.no_results_view)
    NoResultView no_results;
    @ViewById(R.id.list)
    ExpandableListView listView;

    /**
     * Read from the launch intent's "classTypeTag" extra; used both to look up the class type
     * locally and as the key of the timetable query.
     */
    @Extra("classTypeTag")
    String classTypeTag;

    @ViewById(R.id.progressBar)
    ProgressBar progressBar;

    @Bean
    ClubClassExpandedAdapter adapter;

    @Bean
    ClasstypeDatabase classDB;

    /**
     * Looked up in setup and stamped onto every fitness class in renderContent.
     */
    private ClassType type;
    /**
     * Date chosen in the dialog. It is passed to getStartTime while filtering and to the log
     * screen, and stays null until OK is pressed with an allowed date.
     */
    DateTime selectedDate;
    private int mDay;
    private int mMonth;
    private int mYear;

    /**
     * Lifecycle
     */
    @AfterViews
    void setup() {
        // When offline, a toast is shown and setup returns before any lookup, so type, the dialog
        // and the list are never set up.
        if (!isNetworkAvailable()) {
            Toast.makeText(this, R.string.offline_message, Toast.LENGTH_LONG).show();
            return;
        }
        type = classDB.get(classTypeTag);

        menu_back_button.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        menu_title.setText(type.getName());
        final DateTime now = DateTime.now();

        final DatePicker datePicker = new DatePicker(this);
        // Caps the picker at the current instant so later days cannot be chosen in the spinners.
        datePicker.setMaxDate(now.getMillis());
        datePicker.setCalendarViewShown(false);
        datePicker.setSpinnersShown(true);

        // Cancelling the dialog (back or outside touch) or pressing Cancel closes the activity;
        // only OK can start a lookup.
        new AlertDialog.Builder(this)
                .setTitle(R.string.select_date)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finishActivity();
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DateTimeFormatter fmt = DateTimeFormat.forPattern(getResources().getString(R.string.full_date_label));
                        // DatePicker months are zero-based and Joda's are one-based, hence the +1:
                        // picker month 0 becomes January (1). withDate keeps the current time of
                        // day.
                        DateTime selectedDateTime = new DateTime().withDate(datePicker.getYear(), datePicker.getMonth()+1, datePicker.getDayOfMonth());
                        DateTime currentDateTime = new DateTime();
                        // A second guard beside setMaxDate: a date after Util.endDateTime of now
                        // gets a toast and closes the screen instead of loading.
                        if (selectedDateTime.isAfter(Util.endDateTime(currentDateTime))) {
                            Toast.makeText(SelectFitnessClassActivity.this, R.string.workout_date_future_error_message, Toast.LENGTH_SHORT).show();
                            finishActivity();
                        } else {
                            selectedDate = selectedDateTime;
                            time_date.setText(fmt.print(selectedDate));
                            // Same +1 month conversion. The job runs off the main thread and
                            // reports back through the event handlers below.
                            manager.addJobInBackground(new TimetableLookupJob(classTypeTag, datePicker.getYear(), datePicker.getMonth()+1, datePicker.getDayOfMonth()));
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishActivity();
                    }
                })
                .setView(datePicker)
                .show();
    }

    //jobs
    public void onEventMainThread(SearchResultsFound event) {
        if (event != null) {
            renderContent(event.getResults());
        }
    }

    //failed timetable lookup
    @Override
    public void onEventMainThread(ListCancelledEvent event) {
        // ListCancelledEvent can come from other lookups; only the "timetablelookup" source shows
        // the empty message and hides the spinner.
        if (event.getSource().equals("timetablelookup")) {
            no_results.bind(getString(R.string.CLASS_TIME_TABLE_ZERO_CONTENT_DESCRIPTION));
            progressBar.setVisibility(View.GONE);
        }
    }

    @UiThread
    void renderContent(ResponseEntity<List_Timetable> responseEntity) {
        progressBar.setVisibility(View.GONE);

        List_Timetable results = responseEntity.getBody();

        no_results.setVisibility(View.GONE);

        List_Timetable filteredResults = new List_Timetable();
        final DateTime now = DateTime.now();


        // Builds a new list holding only timetables that keep at least one class; each kept
        // timetable has its class list replaced by the filtered, sorted one.
        for (Timetable car : results) {
            ArrayList<FitnessClass> classes = new ArrayList<FitnessClass>();
            for (FitnessClass fClass : car.getFitnessClasses()) {
                fClass.setClassType(type);
                // Keeps a class only when its start, as computed for selectedDate, is earlier than
                // now. For example, viewed at 14:00, a class whose start comes out as 09:00 today
                // stays, and one at 18:00 is left out.
                if (fClass.getStartTime(selectedDate).getMillis() < now.getMillis()) {
                    classes.add(fClass);
                }
            }
            if (classes.size() > 0) {
                // Ascending by start minutes, e.g. 540 (09:00) before 1080 (18:00). Equal minutes
                // compare as 0, and Collections.sort is stable, so ties keep their incoming order.
                Collections.sort(classes, new Comparator<FitnessClass>() {
                    @Override
                    public int compare(FitnessClass lhs, FitnessClass rhs) {
                        return (lhs.getStartTimeMinutes() == rhs.getStartTimeMinutes()) ?
                                0 : (lhs.getStartTimeMinutes() < rhs.getStartTimeMinutes()) ? -1 : 1;
                    }
                });

                car.setFitnessClasses(classes);
                filteredResults.add(car);
            }
        }

        // Nothing survived the filter, so the empty message is shown and the list is left as it
        // was.
        if (filteredResults.size() < 1) {
            no_results.bind(getString(R.string.CLASS_TIME_TABLE_ZERO_CONTENT_DESCRIPTION));
        } else {
            adapter.setResults(filteredResults);
            // The adapter and its listeners are attached only the first time; later renders reuse
            // them and just refresh the data below.
            if (listView.getAdapter() == null) {
                listView.setAdapter(adapter);
                listView.setGroupIndicator(null);

                listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                    @Override
                    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                        // Collapsing every other group before expanding keeps at most one group
                        // open. Returning true stops the list's own toggle, so tapping an open
                        // group leaves it open.
                        int len = adapter.getGroupCount();
                        for (int i = 0; i < len; i++) {
                            if (i != groupPosition) {
                                listView.collapseGroup(i);
                            }
                        }
                        listView.expandGroup(groupPosition);
                        return true;
                    }
                });

                listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                    @Override
                    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                        FitnessClass fClass = adapter.getChild(groupPosition, childPosition);

                        // Passes the chosen class, its club and the selected day to the log
                        // screen; its result returns to onActivityResult under
                        // LOG_CLASS_REQUESTCODE.
                        Intent addIntent = new Intent(LogClassActivity_.intent(SelectFitnessClassActivity.this).fitnessClass(fClass).club(fClass.getClub()).selectedDay(selectedDate).get());
                        startActivityForResult(addIntent, LOG_CLASS_REQUESTCODE);
                        return false;
                    }
                });
            }
            // Redraws after setResults whether or not the adapter was newly attached.
            adapter.notifyDataSetChanged();
        }
    }

    private int lastExpandedPosition = -1;

    /**
     * Events
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The isRegistered check stops a repeated resume from registering twice; onPause mirrors
        // it when unregistering.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the log screen closes this screen; cancelling there
        // returns to the list.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == LOG_CLASS_REQUESTCODE) {
                finishActivity();
            }
        }
    }

    public void onEventMainThread(ClassCalorieBurnCalculationEvent event) {
        // A finished calorie calculation redraws the list so rows can show the new values; events
        // without a fitness class are ignored.
        if (event != null && event.getFitnessClass() != null) {
            adapter.notifyDataSetChanged();
        }
    }

}

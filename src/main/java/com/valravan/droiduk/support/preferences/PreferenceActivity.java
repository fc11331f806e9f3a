/*
 * Shows grouped preference options in an expandable list and lets the user edit them in place.
 * Subclasses fill preferenceGroups in buildDataObject. setup then wraps the groups in a
 * PreferenceListAdapter. The group and child click listeners change the PreferenceOption objects
 * directly and refresh the adapter, so the data is never rebuilt. A child row either toggles an
 * enabled flag or opens a time picker, whose choice is stored as milliseconds of the day.
 * clearPreferences resets every option and sets hasCleared, which steers hasCompleted onto the
 * cancel path, and a PreferenceUpdateEvent from EventBus only redraws the list.
 */
package com.valravan.droiduk.support.preferences;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TimePicker;

import com.selrolin.fontify.CheckedTextView;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.activity.BaseActionBarActivity;
import com.valravan.droiduk.support.events.PreferenceUpdateEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.joda.time.DateTime;
import org.joda.time.DurationFieldType;
import org.joda.time.LocalTime;

@EActivity(R.layout.preference_view)
public class PreferenceActivity extends BaseActionBarActivity {

    @ViewById(R.id.preferencesList)
    protected ExpandableListView preferencesList;

    @StringRes(R.string.FILTERS_TITLE)
    protected String title;

    protected List<PreferenceGroup> preferenceGroups;
    protected PreferenceListAdapter adapter;
    /**
     * Set by clearPreferences and reset by any child click. If it is still true when hasCompleted
     * runs, the activity leaves through onBackPressed with RESULT_CANCELED.
     */
    protected boolean hasCleared = false;

    @AfterViews
    protected void hideLoadingScreen() {
        this.showLoading(false);
    }

    @AfterViews
    protected void setup(){
        // Done (hasCompleted, or a subclass's own finish) hands back OK; back sets RESULT_CANCELED.
        setResult(RESULT_OK);

        preferenceGroups = new ArrayList<>();
        // Must run before the adapter is created, because the adapter is handed this list and the
        // loop below reads it straight away to decide which groups to expand.
        buildDataObject();

        adapter = new PreferenceListAdapter(this, preferenceGroups);
        preferencesList.setAdapter(adapter);

        for( int i=0; i<adapter.getGroupCount(); i++ ) {
            PreferenceGroup group = adapter.getGroup( i );
            // A group whose first option carries a range opens from the start, and so does the
            // group of a one-group list; all other groups stay collapsed.
            if( group.getChildren().size() > 0 && group.getChildren().get(0).getRange().size() > 0 ) {
                preferencesList.expandGroup(i);
            } else if( adapter.getGroupCount() == 1 ) {
                preferencesList.expandGroup(i);
            }
        }

// live updating for groups UI so we don't buildDataObject the data structure again
        preferencesList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                TextView text = (TextView)(v.findViewById(R.id.preference_subtitle));
                ImageView image = (ImageView)(v.findViewById(R.id.preference_toggle));

                PreferenceGroup group = adapter.getGroup(groupPosition);
                if( group.getChildren() != null &&
                        group.getChildren().size() > 0 &&
                        group.getChildren().get(0).getRange().size() > 0 ) {
                    // Returning true consumes the click, so tapping the header of a range group
                    // never collapses it.
                    return true;
                }

                // The listener runs before the list toggles the group, so an expanded group is
                // about to collapse. Its subtitle then shows how many options are enabled (two
                // checked out of five shows 2) and the icon becomes a plus.
                if (parent.isGroupExpanded(groupPosition)) {
                    int size = 0;
                    for (PreferenceOption option : group.getChildren()) {
                        if (option.getEnabled()) {
                            size++;
                        }
                    }
                    text.setText(String.format(getResources().getString(R.string.FILTERS_SELECTED_NUMBER_ANDROID), Integer.toString(size)));
                    text.setVisibility(View.VISIBLE);
                    image.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_plus));
                } else {
                    image.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_dash));
                    text.setVisibility(View.GONE);
                }

                // False lets the list carry out its usual expand or collapse.
                return false;
            }
        });

// live updating for child items on the ui without rebuilding the data structure
        preferencesList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Kept in fields because the dialog's OK handler runs later and looks the option
                // up again by these positions.
                selectedGroupPosition = groupPosition;
                selectedChildPosition = childPosition;
                final PreferenceOption opt = adapter.getChild(groupPosition, childPosition);

                if(opt.isTimeSelect()) {
                    int hour = 0;
                    int minute = 0;
                    // -1 means no time has been set; any other value is milliseconds since
                    // midnight, so 70200000 opens the picker at 19:30.
                    if (opt.getTimeSelection() > -1) {
                        LocalTime startTime = LocalTime.fromMillisOfDay(opt.getTimeSelection());
                        hour = startTime.getHourOfDay();
                        minute = startTime.getMinuteOfHour();
                    } else {// no time chosen yet, use a default depending on the position
                        if (childPosition == 0) {
                            hour = 9;//set to early morning
                        } else {
                            hour = 19;//set to early evening
                        }
                    }
                    final TimePicker timePicker = new TimePicker(PreferenceActivity.this);
                    timePicker.setIs24HourView(false);
                    timePicker.setCurrentHour(hour);
                    timePicker.setCurrentMinute(minute);
                    AlertDialog alertDialog = new AlertDialog.Builder(PreferenceActivity.this)
                            .setTitle(R.string.select_time)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Only the picker's hour and minute matter: getMillisOfDay
                                    // turns 9:15 into 33300000, the same form that fromMillisOfDay
                                    // reads back above.
                                    DateTime time = DateTime.now().withTime(timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0, 0);
                                    PreferenceOption opt = adapter.getChild(selectedGroupPosition, selectedChildPosition);
                                    opt.setTimeSelection(time.getMillisOfDay());
                                    adapter.notifyDataSetChanged();
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.cancel();
                                }
                            })
                            .create();
                    alertDialog.setView(timePicker);
                    alertDialog.show();

                } else if (opt.getValue() != null) {
                    CheckedTextView t = (CheckedTextView) v.findViewById(R.id.list_item_title);
                    t.toggle();
                    // The option takes its enabled flag from the row's new checked state, so the
                    // view and the data agree without a redraw.
                    opt.setEnabled(t.isChecked());
                }
                hasCleared = false;
                onChildStateChanged();
                // True marks the click as handled, so the list takes no default child action.
                return true;

            }
        });

    }

    /**
     * Empty hook called after every child click, including one that only opens the time dialog
     * before any time is chosen; subclasses override it to react.
     */
    public void onChildStateChanged() {
    }

    protected int selectedGroupPosition;
    protected int selectedChildPosition;


    private View buildHeaderView() {
        View header = getLayoutInflater().inflate(R.layout.preference_header, null);

        View clear = header.findViewById(R.id.preferences_clear);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearPreferences();
            }
        });
        return header;
    }

    protected void clearPreferences() {

        for( PreferenceGroup group : preferenceGroups ) {
            for( PreferenceOption option : group.getChildren() ) {
                // Every option is disabled. A range option is widened back to its full span (five
                // values give start index 0 and end index 4), and a time option loses its chosen
                // time but stays a time option.
                option.setEnabled(false);
                if( option.getRange().size() > 0 ) {
                    option.setSelected_end(option.getRange().size()-1);
                    option.setSelected_start(0);
                } else if( option.isTimeSelect() ) {
                    option.clearTimeSelection();
                }
            }
        }
        adapter.notifyDataSetChanged();
        hasCleared = true;

    }



    /**
     * Empty here; subclasses add their PreferenceGroup objects to the list that setup has just
     * created.
     */
    protected void buildDataObject() {

    }

    /**
     * EventBus delivers this on the main thread, so the adapter can be refreshed directly.
     */
    public void onEventMainThread(PreferenceUpdateEvent event) {
        adapter.notifyDataSetChanged();
    }

    /**
     * Empty hook; hasCompleted calls it before leaving, even after a clear.
     */
    protected void savePreferences() {

    }


    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        usePopOutTranstion();
        finish();
    }



    /**
     * Saves first. Unless the options were just cleared, it then calls finishActivity with the OK
     * result that setup set; after a clear it goes through onBackPressed and RESULT_CANCELED
     * instead.
     */
    public void hasCompleted() {
        savePreferences();
        if( !hasCleared ) {
            finishActivity();
            usePopOutTranstion();
        } else {
            onBackPressed();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The check is needed because both onStart and onResume register, and EventBus refuses to
        // register the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This is the only place the subscription ends, so events can still arrive while the
        // activity is paused or stopped.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

}

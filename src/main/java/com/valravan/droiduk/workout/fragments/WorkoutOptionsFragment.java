/*
 * Builds an options sheet for one workout, passed in as fragment arguments, and routes each option
 * to another screen, a dialog, or a database or preference change. setup runs once the views are
 * bound. It sets each option's icon, reflects whether the workout ID is in the comma-separated
 * cachedWorkouts preference, and shows or hides options by exercise count, creation type, saved
 * ID, and the timed and premium flags. The click handlers mostly launch an activity through the
 * host, which is cast to CoreActivity, and then close the sheet. Offline toggling rewrites the
 * cached-ID preference and starts the sync service off the UI thread. Logging a workout goes
 * through confirmation, date and time dialogs, builds a WorkoutResult on a background thread, and
 * opens the completion screen from the UI thread.
 */
package com.valravan.droiduk.workout.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.Toast;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.Switch;
import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.FragmentHolderActivity_;
import com.valravan.droiduk.R;
import com.valravan.droiduk.TopMenuActivity;
import com.valravan.droiduk.exercise.support.ExerciseDatabase;
import com.valravan.droiduk.exercise.support.ExerciseDatabaseInterface;
import com.valravan.droiduk.fragments.GeneralDialogFragment;
import com.valravan.droiduk.fragments.GeneralDialogFragment_;
import com.valravan.droiduk.help.HelpFragment;
import com.valravan.droiduk.perform.WorkoutCompleteActivity_;
import com.valravan.droiduk.perform.WorkoutCompleteV2Activity_;
import com.valravan.droiduk.setup.util.DecimalFormat;
import com.valravan.droiduk.support.ValraVanHelpers;
import com.valravan.droiduk.support.OptionsFragment;
import com.valravan.droiduk.support.WorkoutSyncService_;
import com.valravan.droiduk.support.beans.MediaAssetBean;
import com.valravan.droiduk.support.beans.UserDataBean;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.jobs.WorkoutDelete;
import com.valravan.droiduk.support.models.PremiumPlanWorkoutDetail;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.models.WorkoutResult;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.workout.WorkoutDetailActivity_;
import com.valravan.droiduk.workout.WorkoutDetailsActivity;
import com.valravan.droiduk.workout.WorkoutEditActivity_;
import com.valravan.droiduk.workout.WorkoutExerciseSortActivity_;
import com.valravan.droiduk.workout.WorkoutOptionsActions;
import com.valravan.droiduk.workout.support.WorkoutDatabase;
import com.valravan.droiduk.workout.support.WorkoutDatabaseInterface;
import com.path.android.jobqueue.JobManager;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.springframework.util.StringUtils;

/**
 * The generated AndroidAnnotations subclass injects the beans, views, preference and arguments
 * below from the workout_share_sheet layout, so the view fields can only be used from setup
 * onward.
 */
@SuppressWarnings({"NullArgumentToVariableArgMethod", "WeakerAccess", "unused"})
@EFragment(R.layout.workout_share_sheet)
public class WorkoutOptionsFragment extends OptionsFragment {

    @Bean
    UserDataBean userDataBean;

    @ViewById(R.id.edit_workout)
    Button edit_workout;

    @ViewById(R.id.sort_exercises)
    Button sort_exercises;

    @ViewById(R.id.start_workout)
    Button start_workout;

    @ViewById(R.id.log_workout)
    Button log_workout;

    @ViewById(R.id.add_exercise)
    Button add_exercise;

    @ViewById(R.id.delete_workout)
    Button delete_workout;

    @ViewById(R.id.add_workout_planner)
    Button add_workout;

    @ViewById(R.id.btn_download_workout)
    Button btnDownloadWorkout;

    @ViewById
    Button help;

    @Pref
    ValraVanPreferences_ preferences;

    // The workout the sheet acts on; almost every method reads its ID, creation type or exercises,
    // and setup dereferences it immediately, so it must be supplied as an argument.
    @FragmentArg
    Workout workout;

    // Read only when opening the V2 completion screen for creation type 2 workouts, together with
    // planId.
    @FragmentArg
    int workoutPosition;

    // Defaults to true; false hides add-exercise and sorting, which later rules in setup may also
    // hide for other reasons.
    @FragmentArg
    boolean showFullMenu = true;

    @ViewById(R.id.downloadWorkout)
    Switch downloadWorkout;

    @ViewById(R.id.download_workout_frame)
    View download_workout_frame;

    // Working copy of the offline ID list, reloaded from preferences at the start of each download
    // call so the dialog callbacks change current data before writing it back.
    Set<String> cachedWorkouts;

    // Host activity captured in setup and used to build dialogs, pickers and intents.
    private Activity context;

    @Bean
    MediaAssetBean mediaDB;

    // Read only when the workout's creation type is 2, where setup calls canLogOrStart on it to
    // decide whether the log option is visible.
    @FragmentArg
    PremiumPlanWorkoutDetail currentPlanWorkout;

    @Bean(WorkoutDatabase.class)
    WorkoutDatabaseInterface workoutDatabase;

    @FragmentArg
    protected int planId;

    // Compared with the stored active plan tag in markAsComplete to decide whether logging is
    // blocked.
    @FragmentArg
    protected String planTag;

    @Bean(ExerciseDatabase.class)
    ExerciseDatabaseInterface exerciseDatabase;

    // Created once in setup and reused by every time dialog, which resets its hour and minute
    // before showing it.
    private TimePicker timePicker;

    private DatePicker datePicker;

    // Holds the day chosen in the first logging dialog, at start of day, until the time dialog
    // adds an hour and minute.
    private DateTime selectedDate;


    // Visibility rules run in order and later ones win. For example, showTitle hides the log
    // option, but a creation type 2 workout whose plan entry canLogOrStart shows it again, unless
    // the workout is timed.
    @AfterViews
    void setup() {
        Log.d("workout is", workout + ">>>>>>>>>>>>");
        context = getActivity();
        timePicker = new TimePicker(context);

        edit_workout.setCompoundDrawablesWithIntrinsicBounds(getOptionIcon(R.drawable.edit), null, null, null);
        log_workout.setCompoundDrawablesWithIntrinsicBounds(getOptionIcon(R.drawable.tick_copy), null, null, null);
        add_workout.setCompoundDrawablesWithIntrinsicBounds(getOptionIcon(R.drawable.planner), null, null, null);
        add_exercise.setCompoundDrawablesWithIntrinsicBounds(getOptionIcon(R.drawable.exercise), null, null, null);
        start_workout.setCompoundDrawablesWithIntrinsicBounds(getOptionIcon(R.drawable.start_workout), null, null, null);
        sort_exercises.setCompoundDrawablesWithIntrinsicBounds(getOptionIcon(R.drawable.ic_reorder_icon), null, null, null);
        btnDownloadWorkout.setCompoundDrawablesWithIntrinsicBounds(getOptionIcon(R.drawable.offline), null, null, null);
        help.setCompoundDrawablesWithIntrinsicBounds(getOptionIcon(R.drawable.ic_help), null, null, null);

        // Offline IDs are stored as one comma-delimited string such as "12,40". Workout 40 is
        // found by its decimal text, and the switch and button label start out matching that.
        Set<String> cachedWorkouts = StringUtils.commaDelimitedListToSet(preferences.cachedWorkouts().get());
        if (cachedWorkouts == null) {
            cachedWorkouts = new HashSet<>();
        }

        if(cachedWorkouts.contains(Integer.toString(workout.getId()))) {
            btnDownloadWorkout.setText(R.string.remove_offline);
            downloadWorkout.setChecked(true);
        } else {
            btnDownloadWorkout.setText(R.string.CF_WORKOUT_AVAILABLE_OFFLINE_WORKOUT);
            downloadWorkout.setChecked(false);
        }

        if (showTitle) {
            setTitle(workout.getName());
            log_workout.setVisibility(View.GONE);
        }

        // Hide add exercise if parameter tells us to
        if (!showFullMenu) {
            add_exercise.setVisibility(View.GONE);
            sort_exercises.setVisibility(View.GONE);
        }

        // Hide Off line popup and Start Workout

        if (workout.getExerciseList().size() < 1) {
            // An empty exercise list hides offline, start, sort and log; the creation type branch
            // below can still make the log option visible again.
            download_workout_frame.setVisibility(View.GONE);
            start_workout.setVisibility(View.GONE);
            sort_exercises.setVisibility(View.GONE);
            log_workout.setVisibility(View.GONE);
        }

        // setChecked above runs before this listener is attached, so the initial state does not
        // trigger a download dialog.
        downloadWorkout.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                downloadWorkout(buttonView , isChecked);
            }
        });
        // The button's current label serves as its state: showing remove_offline means the ID is
        // cached, so a click removes it; otherwise the click asks to add it.
        btnDownloadWorkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(btnDownloadWorkout.getText().equals(getString(R.string.remove_offline))) {
                    downloadWorkoutButton(view, false);
                } else {
                    downloadWorkoutButton(view, true);
                }
            }
        });

        // Creation type 2 workouts come with the plan arguments. An unsaved one (ID 0) opened from
        // WorkoutDetailsActivity turns delete into save until the host reports the plan workout
        // saved; every other case hides the option. The planner option is hidden for all of them.
        if (workout.getWorkoutCreationType() == 2) {
            if (workout.getId() == 0) {
                if (getActivity() instanceof WorkoutDetailsActivity) {
                    if (!((WorkoutDetailsActivity) getActivity()).isPlanWorkoutAlreadySave) {
                        delete_workout.setText(R.string.save_workout_to_my);
                        delete_workout.setCompoundDrawablesWithIntrinsicBounds(getOptionIcon(R.drawable.add_copy_2), null, null, null);
                    } else {
                        delete_workout.setVisibility(View.GONE);
                    }
                } else {
                    delete_workout.setVisibility(View.GONE);
                }
            } else {
                delete_workout.setVisibility(View.GONE);
            }
            add_workout.setVisibility(View.GONE);
            if (currentPlanWorkout.canLogOrStart()) {
                log_workout.setVisibility(View.VISIBLE);
            } else {
                log_workout.setVisibility(View.GONE);
            }
        } else { // For normal user created workouts
            // ID 0 turns delete into save and hides offline and log; a workout with a real ID
            // keeps the delete label and icon.
            if (workout.getId() == 0) {
                delete_workout.setText(R.string.save_workout_to_my);
                delete_workout.setCompoundDrawablesWithIntrinsicBounds(getOptionIcon(R.drawable.add_copy_2), null, null, null);
                btnDownloadWorkout.setVisibility(View.GONE);
                log_workout.setVisibility(View.GONE);
            } else {
                delete_workout.setCompoundDrawablesWithIntrinsicBounds(getOptionIcon(R.drawable.delete_copy_2), null, null, null);
                delete_workout.setText(R.string.CF_WORKOUT_DELETE_FROM_MY_WORKOUTS);
            }
        }

        // Hide editing options if the workout is timed or is a Premium workout
        if ((workout.isTimed()) ||
                (workout.isPremiumType())) {
            edit_workout.setVisibility(View.GONE);
            add_exercise.setVisibility(View.GONE);
            sort_exercises.setVisibility(View.GONE);
        }

        // Creation type 0 hides editing even when the timed and premium check above left it
        // visible.
        if (workout.getWorkoutCreationType() == 0) {
            edit_workout.setVisibility(View.GONE);
        }

        // Timed workouts cannot be logged manually
        if (workout.isTimed()) {
            log_workout.setVisibility(View.GONE);
        }
    }

    // Checking the switch asks for confirmation with a size estimate, and OK adds the ID and
    // starts a sync. Cancel unchecks the switch, which calls back here with false; since the ID is
    // not cached, that call does nothing. Unchecking removes a cached ID and syncs at once.
    void downloadWorkout(View view , boolean isChecked) {

        cachedWorkouts = StringUtils.commaDelimitedListToSet(preferences.cachedWorkouts().get());
        if (cachedWorkouts == null) {
            cachedWorkouts = new HashSet<>();
        }

        if (isChecked) {
            // The estimate is the exercise tag count times 0.8, e.g. 5 tags give 4.0. That value
            // is formatted with pattern #.## by the project's DecimalFormat, parsed back and
            // turned into text for the message.
            int exerciseCount = workout.getExerciseTags().size();
            double resultedSize = exerciseCount * 0.8;
            DecimalFormat twoDForm = new DecimalFormat("#.##");
            String filesize = Double.toString(Double.valueOf(twoDForm.format(resultedSize)));

            new AlertDialog.Builder(context)
                    .setTitle(R.string.WORKOUT_ASSETS_TITLE)
                    .setMessage(String.format(getString(R.string.WORKOUT_ASSETS_SIZE_ANDROID), filesize))
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            ((Switch) view).setChecked(false);
                        }
                    })
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Add the workout ID to the "cache list"
                            cachedWorkouts.add(Integer.toString(workout.getId()));
                            // The updated set is stored as one comma-delimited string before the
                            // sync starts.
                            preferences.cachedWorkouts().put(StringUtils.collectionToCommaDelimitedString(cachedWorkouts));

                            syncMedia();
                        }

                    })
                    .show();
        } else if(cachedWorkouts.contains(Integer.toString(workout.getId()))) {
            cachedWorkouts.remove(Integer.toString(workout.getId()));
            preferences.cachedWorkouts().put(StringUtils.collectionToCommaDelimitedString(cachedWorkouts));

            syncMedia();
        }
    }

    // Same flow as downloadWorkout, but for the text button, which has no switch to reset: cancel,
    // OK and removal all close the sheet instead. A removal request for an ID that is not cached
    // does nothing and leaves the sheet open.
    void downloadWorkoutButton(View view , boolean isChecked) {

        cachedWorkouts = StringUtils.commaDelimitedListToSet(preferences.cachedWorkouts().get());
        if (cachedWorkouts == null) {
            cachedWorkouts = new HashSet<>();
        }

        if (isChecked) {
            int exerciseCount = workout.getExerciseTags().size();
            double resultedSize = exerciseCount * 0.8;
            DecimalFormat twoDForm = new DecimalFormat("#.##");
            String filesize = Double.toString(Double.valueOf(twoDForm.format(resultedSize)));

            new AlertDialog.Builder(context)
                    .setTitle(R.string.WORKOUT_ASSETS_TITLE)
                    .setMessage(String.format(getString(R.string.WORKOUT_ASSETS_SIZE_ANDROID), filesize))
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dismiss();
                        }
                    })
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Add the workout ID to the "cache list"
                            cachedWorkouts.add(Integer.toString(workout.getId()));
                            preferences.cachedWorkouts().put(StringUtils.collectionToCommaDelimitedString(cachedWorkouts));

                            syncMedia();
                            dismiss();
                        }

                    })
                    .show();
        } else if(cachedWorkouts.contains(Integer.toString(workout.getId()))) {
            cachedWorkouts.remove(Integer.toString(workout.getId()));
            preferences.cachedWorkouts().put(StringUtils.collectionToCommaDelimitedString(cachedWorkouts));

            syncMedia();
            dismiss();
        }
    }

    // Runs on a background thread and only starts the sync service; it is called after every
    // change to the stored offline list.
    @Background
    void syncMedia() {
        WorkoutSyncService_.intent(context).start();
    }

    // Launches through the host so the WORKOUT_UPDATE result reaches the activity, passing both
    // the ID and the workout object, then closes the sheet.
    @Click(R.id.edit_workout)
    void editWorkout() {
        ((CoreActivity) context).startActivityForResult(
                WorkoutEditActivity_.intent(getActivity())
                        .extra("workoutID", workout.getId())
                        .workoutExtra(workout)
                        .get(), ValraVanHelpers.WORKOUT_UPDATE);
        ((CoreActivity) getActivity()).useSlideInTransition();

        dismissMe();
    }

    // Opens the exercise list in multi-select mode; the chosen exercises return to the host under
    // WORKOUT_SELECT_EXERCISE.
    @Click(R.id.add_exercise)
    void addExercise() {
        Intent exerciseSelect = FragmentHolderActivity_.intent(context).get();
        exerciseSelect.putExtra("exerciseSelect", true);
        exerciseSelect.putExtra("singleSelect", false);
        exerciseSelect.putExtra("selected_fragment", TopMenuActivity.FRAGMENT_EXERCISES_MAIN_FRAGMENT);
        ((CoreActivity) context).startActivityForResult(exerciseSelect, ValraVanHelpers.WORKOUT_SELECT_EXERCISE);
        ((CoreActivity) context).useSlideInTransition();

        dismissMe();
    }

    // Opens the detail screen with autoStart set; unlike the other options, it launches through
    // the fragment itself with request code 1.
    @Click(R.id.start_workout)
    void startWorkout() {
        Intent intent = WorkoutDetailActivity_.intent(context).get();
        intent.putExtra("id", workout.getId());
        intent.putExtra("autoStart", true);

        startActivityForResult(intent, 1);
        ((CoreActivity) getActivity()).useSlideInTransition();
        dismissMe();
    }

    // Passes both the ID and the workout to the sort screen under WORKOUT_SORT_ACTION on the host,
    // using a fade rather than a slide transition.
    @Click(R.id.sort_exercises)
    void sortWorkout() {
        Intent i = WorkoutExerciseSortActivity_.intent(getActivity()).get();

        i.putExtra("workoutID", workout.getId());
        i.putExtra("workout", workout);

        CoreActivity activity = (CoreActivity) getActivity();
        activity.startActivityForResult(i, ValraVanHelpers.WORKOUT_SORT_ACTION);
        activity.useFadeInTransition();
        dismissMe();
    }

    // Handles the three labels setup can give this button: saving a plan workout, saving an
    // unsaved workout, or deleting a saved one after confirmation.
    @Click(R.id.delete_workout)
    void deleteWorkout() {
        // For creation type 2 inside WorkoutDetailsActivity, the host saves the plan workout; in
        // other hosts this falls through to the ID checks below.
        if (workout.getWorkoutCreationType() == 2 && getActivity() instanceof WorkoutDetailsActivity) {
            ((WorkoutDetailsActivity) getActivity()).savePlanWorkout();
            dismissMe();
        } else {

            // ID 0 asks a details host to save with code 3; in any other host the sheet just
            // closes.
            if (workout.getId() == 0) {
                if (getActivity() instanceof WorkoutDetailsActivity) {
                    WorkoutDetailsActivity detailsActivity = (WorkoutDetailsActivity) getActivity();
                    detailsActivity.checkAndSave(3);
                }
                dismissMe();
            } else {
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.WORKOUT_CONTEXT_DELETE_WORKOUT)
                        .setPositiveButton(R.string.WORKOUT_CONTEXT_DELETE_YES, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only a workout with a tag sends an analytics event, drops its ID
                                // from the offline list and queues a WorkoutDelete job keyed by
                                // that tag; the local deletion below runs either way.
                                if (workout.getTag() != null) {
                                    String analyticEvent = getResources().getString(R.string.ga_action_workout_delete);

                                    String createdDate = workout.getCreationDate();

                                    SparseArray<String> dimensions = new SparseArray<>();
                                    dimensions.put(
                                            getResources().getInteger(
                                                    R.integer.ga_dimension_created_date),
                                            createdDate);

                                    EventBus.getDefault().post(
                                            new AnalyticsEvent(getResources().getString(R.string.ga_screen_workouts),
                                                    analyticEvent, workout.getName(), dimensions));

                                    //
                                    // This is to delete workout Id from shared preferences
                                    //
                                    Set<String> cachedWorkouts = StringUtils.commaDelimitedListToSet(preferences.cachedWorkouts().get());

                                    // Cached IDs are stored as decimal text, so the ID is matched
                                    // as a string.
                                    String workoutIDStr = "" + workout.getId();
                                    if(cachedWorkouts.contains(workoutIDStr)) {
                                        cachedWorkouts.remove(workoutIDStr);
                                        preferences.cachedWorkouts().put(StringUtils.collectionToCommaDelimitedString(cachedWorkouts));
                                    }

                                    WorkoutDelete job = new WorkoutDelete();
                                    job.setTag(workout.getTag());

                                    JobManager jobManager = ((CoreActivity) getActivity()).getManager();
                                    // addJobInBackground hands the job to the host's JobManager
                                    // without the dialog callback waiting for it.
                                    jobManager.addJobInBackground(job);
                                }
                                // Bookings are removed before the workout itself. Afterwards the
                                // host, which is cast to WorkoutOptionsActions, is told through
                                // afterDelete.
                                workoutDatabase.deleteWorkoutBookings(workout);
                                workoutDatabase.delete(workout);
                                dismissMe();
                                ((WorkoutOptionsActions) getActivity()).afterDelete();
                            }
                        })
                        .setNegativeButton(R.string.WORKOUT_CONTEXT_DELETE_NO, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dismissMe();
                            }
                        })
                        .show();
            }
        }
    }

    @Click(R.id.add_workout_planner)
    void addWorkoutPlanner() {

        if (getActivity() instanceof WorkoutDetailsActivity) {
            WorkoutDetailsActivity detailsActivity = (WorkoutDetailsActivity) getActivity();
            // Asks a details host to save with code 4; in other hosts the sheet only closes.
            detailsActivity.checkAndSave(4);
        }
        dismissMe();
    }

    @Click(R.id.log_workout)
    void markAsComplete() {
        // A workout with no exercises returns at once, leaving the sheet open and logging nothing.
        if (workout.getTotalNumberOfWorkoutExercises() == 0) {
            return;
        }
        // For creation type 2, another active plan blocks logging: if the stored tag is non-empty
        // and differs from planTag, a dialog naming that plan opens with this fragment as target,
        // request code 10. An empty stored tag never blocks.
        if (workout.getWorkoutCreationType() == 2 && preferences.activePlanTag().get().length() > 0 && !preferences.activePlanTag().get().equals(planTag)) {
            String descriptionTest = getResources().getString(R.string.OTHER_PLAN_ACTIVE_DESC_ANDROID,preferences.activePlanName().get());
            GeneralDialogFragment generalDialogFragment = GeneralDialogFragment_.builder().titleStr(R.string.OTHER_PLAN_ACTIVE_TITLE).gravity(1).descString(descriptionTest).build();
            generalDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Dialog);
            generalDialogFragment.setTargetFragment(this, 10);
            getCoreActivity().executeFragment(generalDialogFragment);
        } else {
            // When the sheet has no title and workoutProgress holds any entries, the user chooses
            // between full and partial logging; otherwise the workout is logged in full.
            Set<String> completedIndicies = StringUtils.commaDelimitedListToSet(preferences.workoutProgress().get());
            if (!showTitle && completedIndicies.size() != 0) {
                new AlertDialog.Builder(context)
                        .setTitle(R.string.WORKOUT_COMPLETE_CONFIRMATION_ALL)
                        .setMessage(R.string.WORKOUT_COMPLETE_CONFIRMATION_SOME)
                        .setPositiveButton(R.string.WORKOUT_COMPLETE_ALL, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Full completion passes false, so createResultObject hands
                                // generateWorkoutResult a null history.
                                createWorkoutResult(false);
                                reportManualComplete("full_complete");
                            }
                        })
                        .setNeutralButton(R.string.WORKOUT_COMPLETE_COMPLETED, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                createWorkoutResult(true);
                                reportManualComplete("part_complete");
                            }
                        })
                        .show();
            } else {
                createWorkoutResult(false);
                reportManualComplete("full_complete");
            }
        }
    }

    // Type 2 workouts are logged at the current time with no dialogs. Others ask for a date capped
    // at today and then a time preset to now. A combined time after now shows a toast and logs
    // nothing, e.g. today at one hour ahead; cancel at either step also logs nothing.
    void createWorkoutResult(final boolean partialComplete) {
        final DateTime now = DateTime.now();
        if (workout.getWorkoutCreationType() == 2) {
            createResultObject(now,partialComplete);
        } else {
            datePicker = new DatePicker(context);
            datePicker.setMaxDate(now.getMillis());
            datePicker.setCalendarViewShown(false);
            datePicker.setSpinnersShown(true);
            new AlertDialog.Builder(context)
                    .setTitle(R.string.select_date)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInner, int whichInner) {
                            // DatePicker months count from 0 and Joda months from 1, so March
                            // comes back as 2 and becomes 3.
                            selectedDate = new LocalDate(datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth()).toDateTimeAtStartOfDay();
                            DateTime today = DateTime.now();
                            timePicker.setIs24HourView(false);
                            timePicker.setCurrentHour(today.getHourOfDay());
                            timePicker.setCurrentMinute(today.getMinuteOfHour());
                            new AlertDialog.Builder(context)
                                    .setTitle(R.string.select_time)
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface d, int which) {
                                            // Seconds and milliseconds are zeroed, so the result
                                            // is the picked day at the picked hour and minute.
                                            DateTime selectedDateTime = selectedDate.withTime(timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0, 0);
                                            // The picker's max date only limits the day; this
                                            // check catches a later hour chosen on today.
                                            if (selectedDateTime.getMillis() <= DateTime.now().getMillis()) {
                                                createResultObject(selectedDateTime, partialComplete);
                                            } else {
                                                Toast.makeText(context, R.string.workout_date_future_error_message, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    })
                                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    })
                                    .setView(timePicker).show();
                        }
                    }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            }).setView(datePicker).show();
        }
    }

    // Runs on a background thread. A partial result uses the history built from workoutProgress,
    // while a full one passes null. The completion date is formatted by ValraVanHelpers before the
    // UI-thread method opens the completion screen.
    @Background
    void createResultObject(DateTime selectedDate, boolean partialComplete) {
        WorkoutResult workoutResult;
        HashMap<Integer, Integer> history = null;
        if (partialComplete) {
            // Only the finished exercises are logged, each with all of its sets.
            history = Workout.finishedExercisesHistory(preferences.workoutProgress().get());
        }
        workoutResult = workout.generateWorkoutResult(history, false);
        workoutResult.setCompletedDate(ValraVanHelpers.parseDateToString(selectedDate));
        startWorkoutCompleteActivity(workoutResult);
    }

    // Posted to the UI thread. Creation type 2 uses the V2 screen with planId and workoutPosition,
    // and the host activity receives the WORKOUT_COMPLETE result.
    @UiThread
    public void startWorkoutCompleteActivity(WorkoutResult workoutResult) {
        Intent intent;

        if (workout.getWorkoutCreationType() == 2) {

            intent = WorkoutCompleteV2Activity_.intent(context)
                    .workoutResult(workoutResult)
                    .planId(planId)
                    .workoutPosition(workoutPosition)
                    .get();
        } else {
            intent = WorkoutCompleteActivity_.intent(context)
                    .workoutResult(workoutResult)
                    .get();
        }

        context.startActivityForResult(intent, ValraVanHelpers.WORKOUT_COMPLETE);
    }

    // Posts an analytics event whose completion kind, full_complete or part_complete, is sent as a
    // dimension, then closes the sheet. It runs right after createWorkoutResult returns, while
    // that call's dialogs or background work may still be pending.
    private void reportManualComplete(String manual) {
        String completeEvent = getResources().getString(R.string.ga_action_workout_complete);

        SparseArray<String> dimensions = new SparseArray<>();
        dimensions.put(getResources().getInteger(R.integer.ga_dimension_complete_workout_type),manual);

        EventBus.getDefault().post(new AnalyticsEvent(getResources().getString(R.string.ga_screen_workouts), completeEvent, workout.getName(), dimensions));
        dismissMe();
    }

    @Click(R.id.help)
    void help() {
        Intent intent;
        // Timed workouts get their own help screen; both cases open FragmentHolderActivity on the
        // help fragment and then close the sheet.
        if (workout.isTimed()) {
            intent = FragmentHolderActivity_.intent(getCoreActivity()).screenType(HelpFragment.WORKOUT_DETAIL_TIMED_WORKOUT_ONLY).get();
        } else {
            intent = FragmentHolderActivity_.intent(getCoreActivity()).screenType(HelpFragment.WORKOUT_DETAIL).get();
        }
        intent.putExtra("selected_fragment", TopMenuActivity.FRAGMENT_HELP_FRAGMENT);
        startActivity(intent);
        dismissMe();
    }
}

/*
 * Shows the stages and workouts of one premium plan, looked up by ID, in a RecyclerView, and sends
 * taps on its rows to workout details, equipment setup, booking, logging and option sheets.
 * loadContent reads the plan on a background thread. It then posts loadStage, which fills the
 * shared list premiumPlanStagesAndWorkouts, and renderContent, which builds the adapter on the UI
 * thread. That list holds the stage at index 0 and its workouts after it. The field position
 * records the last tapped row, so later event-bus callbacks and onActivityResult act on that row.
 * Results from launched screens show a progress dialog and refresh the host activity, and some
 * results go on to the date and time pickers or to workout details.
 */
package com.valravan.droiduk.plan.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.Toast;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.TopMenuActivity;
import com.valravan.droiduk.TopMenuActivity_;
import com.valravan.droiduk.fragments.EventToolbarBaseFragment;
import com.valravan.droiduk.fragments.GeneralDialogFragment;
import com.valravan.droiduk.fragments.GeneralDialogFragment_;
import com.valravan.droiduk.perform.WorkoutCompleteV2Activity_;
import com.valravan.droiduk.plan.PlanDetailsActivity;
import com.valravan.droiduk.plan.PlanEquipmentActivity_;
import com.valravan.droiduk.plan.support.PremiumPlanDatabase;
import com.valravan.droiduk.plan.support.PremiumPlanDatabaseInterface;
import com.valravan.droiduk.plan.views.PremiumPlanDetailAdapter;
import com.valravan.droiduk.setup.util.LocalyticsUtil_;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.ValraVanHelpers;
import com.valravan.droiduk.support.enums.WorkoutStateEnum;
import com.valravan.droiduk.support.events.PlanOptionEvent;
import com.valravan.droiduk.support.events.RefreshDataEvent;
import com.valravan.droiduk.support.events.ShowOptionsEvent;
import com.valravan.droiduk.support.events.StageOptionsIndexSelectedEvent;
import com.valravan.droiduk.support.models.DayEvent;
import com.valravan.droiduk.support.models.PremiumPlan;
import com.valravan.droiduk.support.models.PremiumPlanStage;
import com.valravan.droiduk.support.models.PremiumPlanWorkoutDetail;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.models.WorkoutResult;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.week.BookActivity_;
import com.valravan.droiduk.week.CancelActivity_;
import com.valravan.droiduk.week.support.DayEventDatabase;
import com.valravan.droiduk.workout.WorkoutDetailsActivity_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;

@EFragment(R.layout.fragment_plan_details)
public class PlanDetailsFragment extends EventToolbarBaseFragment {

    /**
     * The PremiumPlanDatabase implementation is injected behind the interface; it reads the plan
     * by ID and stores the updated plan.
     */
    @Bean(PremiumPlanDatabase.class)
    PremiumPlanDatabaseInterface planDatabase;
    /**
     * Finds the calendar booking of a user workout by the workout's tag, for cancelling, rebooking
     * and logging.
     */
    @Bean
    DayEventDatabase dayEventDB;
    @ViewById(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @ViewById
    TextView no_information;
    PremiumPlanDetailAdapter mAdapter;
    /**
     * Supplied through the fragment builder; loadContent and refreshPremiumPlan both reload the
     * plan by this ID.
     */
    @FragmentArg
    int premiumPlanID;

    PremiumPlan premiumPlan;
    /**
     * currentActiveStage is the stage the plan marks active at load, and currentIndex is the stage
     * whose rows are on screen. position is the adapter index of the last tapped row; the click
     * listeners write it, and the event handlers and result handlers read it.
     */
    int currentActiveStage, currentIndex = 0, currentStageIndex, position;
    ArrayList<PremiumPlanStage> premiumPlanStages;
    /**
     * Backing list of the adapter: a PremiumPlanStage at index 0, then that stage's workouts.
     * loadStage clears and refills it in place, so notifyDataSetChanged is enough to redraw.
     */
    List<Object> premiumPlanStagesAndWorkouts;
    DateTime selectedDateTime;
    ValraVanPreferences_ preferences;

    public static final int ADD_EQUIPMENT_REQUEST_CODE_OPEN_PLANNER = 11001, ADD_EQUIPMENT_REQUEST_CODE_OPEN_WORKOUT = 11002;

    /**
     * Runs after the views are injected, so no_information and mRecyclerView already exist when
     * the posted renderContent runs.
     */
    @AfterViews
    void setup() {
        loadContent();
    }

    @Background
    void loadContent() {
        preferences = new ValraVanPreferences_(getContext());
        premiumPlan = planDatabase.get(premiumPlanID);

        // A new list is made on each load; renderContent then builds a new adapter around it.
        premiumPlanStagesAndWorkouts = new ArrayList<>();
        if (premiumPlan != null) {
            premiumPlanStages = premiumPlan.getPremiumPlanStage();
        }
        currentActiveStage = premiumPlan.getCurrentActiveStage();

        // Shows the stage the plan marks active. Other stages are shown only when a
        // StageOptionsIndexSelectedEvent arrives.
        loadStage(currentActiveStage);
        currentStageIndex = currentActiveStage;
        renderContent();
    }

    /**
     * The plan appends the stage and its workouts for the index to the cleared list. The unlock
     * rules then run, and the adapter is redrawn if it exists. On the first load the adapter is
     * still null, and renderContent creates it.
     */
    @UiThread
    protected void loadStage(int index) {
        premiumPlanStagesAndWorkouts.clear();
        currentIndex = index;
        premiumPlan.loadStageAndWorkouts(currentIndex, premiumPlanStagesAndWorkouts);
        checkStageAllWorkoutsLockedOrNot();
        if (mAdapter != null) {
            notifyAdapter();
        }

    }

    /**
     * Needs the stage plus at least one workout. The first workout is unlocked, then a single
     * forward pass unlocks the workout after the first completed or planned one whose successor is
     * locked. For example, [stage, COMPLETED, LOCKED, LOCKED] leaves index 2 UNLOCKED and index 3
     * LOCKED.
     */
    void checkStageAllWorkoutsLockedOrNot() {
        if (premiumPlanStagesAndWorkouts != null && premiumPlanStagesAndWorkouts.size() > 1) {

            // unlock the first workout in the stage if it is locked
            if ((premiumPlanStagesAndWorkouts.get(1) instanceof PremiumPlanWorkoutDetail) && ((PremiumPlanWorkoutDetail) premiumPlanStagesAndWorkouts.get(1)).getPlanWorkoutState() == WorkoutStateEnum.LOCKED.getValue())
                ((PremiumPlanWorkoutDetail) premiumPlanStagesAndWorkouts.get(1)).setPlanWorkoutState(WorkoutStateEnum.UNLOCKED.getValue());

            // Comparing a workout with the one after it needs at least two workouts, which means
            // three entries with the stage.
            if (premiumPlanStagesAndWorkouts.size() > 2) {
                for (int count = 1; count < premiumPlanStagesAndWorkouts.size() - 1; count++) {
                    if (premiumPlanStagesAndWorkouts.get(count) instanceof PremiumPlanWorkoutDetail) {
                        if ((((PremiumPlanWorkoutDetail) premiumPlanStagesAndWorkouts.get(count)).getPlanWorkoutState() == WorkoutStateEnum.COMPLETED.getValue() || ((PremiumPlanWorkoutDetail) premiumPlanStagesAndWorkouts.get(count)).getPlanWorkoutState() == WorkoutStateEnum.PLANNED.getValue())
                                && ((PremiumPlanWorkoutDetail) premiumPlanStagesAndWorkouts.get(count + 1)).getPlanWorkoutState() == WorkoutStateEnum.LOCKED.getValue()) {
                            // unlock next workout to one which is completed or planned
                            ((PremiumPlanWorkoutDetail) premiumPlanStagesAndWorkouts.get(count + 1)).setPlanWorkoutState(WorkoutStateEnum.UNLOCKED.getValue());
                            // Stops after one unlock, so each load opens at most one workout
                            // beyond the first.
                            break;
                        }
                    }
                }
            }
            // Saves the plan and passes it to the host activity whenever the stage has workouts,
            // even if no state changed.
            updatePlan();
        }

    }

    /**
     * Stores the plan first, then gives the same object to the host activity so that both hold the
     * unlocked states.
     */
    void updatePlan() {
        this.planDatabase.update(premiumPlan);
        getBaseActionBarActivity().updatePremiumPlan(premiumPlan);
    }

    /**
     * A background load can finish after the fragment has detached; isAdded skips rendering in
     * that case.
     */
    @UiThread
    void renderContent() {
        if (isAdded()) {
            if (premiumPlanStagesAndWorkouts.size() > 0) {
                no_information.setVisibility(View.GONE);

                // Decided by the plan's stage count, not by the rows on screen; one stage or none
                // counts as single.
                boolean isSingleStage = premiumPlanStages.size() <= 1;
                // Row clicks act only when the adapter reports view type 1 for the position, so
                // the stage row at index 0 does nothing.
                final int PLAN_ITEM = 1;
                // listener on view to get to workout details activity
                final View.OnClickListener onWorkoutRowClickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Returns -1 when the view is not bound to an adapter position, and the
                        // check below ignores that case.
                        int position = mRecyclerView.getChildAdapterPosition(view);
                        if (position > -1 && mAdapter.getItemViewType(position) == PLAN_ITEM) {
                            PremiumPlanWorkoutDetail planWorkout = (PremiumPlanWorkoutDetail) premiumPlanStagesAndWorkouts.get(position);
                            PremiumPlanStage mPremiumPlanStage = (PremiumPlanStage) premiumPlanStagesAndWorkouts.get(0);

                            Workout workout = planWorkout.getUserWorkout();
                            if (workout != null) {
                                // The workout already exists, so details open directly. Request
                                // code 5117 has no branch of its own and falls into the default
                                // refresh.
                                Intent intent = WorkoutDetailsActivity_.intent(getActivity()).planId(premiumPlan.getId()).stageIndex(currentIndex).workoutPosition(position).get();
                                intent.putExtra("title", workout.getName());
                                startActivityForResult(intent, 5117);

                            } else {
                                // The plan's training styles take priority over the workout's. If
                                // neither exists, a toast is shown and no screen opens.
                                ArrayList<Integer> trainingStyles = null;
                                if (premiumPlan != null && premiumPlan.getTrainingStyles() != null) {
                                    trainingStyles = premiumPlan.getTrainingStyles();
                                } else if (planWorkout != null && planWorkout.getTrainingStyles() != null) {
                                    trainingStyles = planWorkout.getTrainingStyles();
                                } else {
                                    Toast.makeText(getActivity(), R.string.please_try_later, Toast.LENGTH_LONG).show();
                                }
                                if (trainingStyles != null) {
                                    // workoutIndex is position - 1 because index 0 holds the
                                    // stage. For example, the row at adapter position 3 is workout
                                    // 2 of the stage.
                                    Intent intent = PlanEquipmentActivity_.intent(getActivity()).refTemplateId(planWorkout.getRefTemplateId()).premiumPlanStage(mPremiumPlanStage).positionArg(position).stageIndex(currentActiveStage).workoutIndex(position - 1).planId(premiumPlan.getId()).trainingStyles(trainingStyles).get();
                                    // On RESULT_OK, onActivityResult reloads the plan and opens
                                    // details at the returned positionArg.
                                    startActivityForResult(intent, ADD_EQUIPMENT_REQUEST_CODE_OPEN_WORKOUT);// open workout details after add equipment screen
                                }
                            }
                        }
                    }
                };
                // Each planner button carries its row index as an Integer tag, which is read
                // below.
                final View.OnClickListener onPlannerClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // only allow adding premium plan workout if plan is active
                        if (preferences.activePlanTag().get().length() > 0 && (preferences.activePlanTag().get().length() > 0 && !premiumPlan.isActive())) {
                            // Fills the dialog text with the stored name of the active plan and
                            // shows it with request code 10; no booking starts.
                            String descriptionTest = getResources().getString(R.string.OTHER_PLAN_ACTIVE_DESC_ANDROID, preferences.activePlanName().get());
                            GeneralDialogFragment generalDialogFragment = GeneralDialogFragment_.builder().titleStr(R.string.OTHER_PLAN_ACTIVE_TITLE).gravity(Gravity.CENTER_HORIZONTAL).descString(descriptionTest).build();
                            generalDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Dialog);
                            generalDialogFragment.setTargetFragment(PlanDetailsFragment.this, 10);
                            getCoreActivity().executeFragment(generalDialogFragment);
                        } else {
                            Log.d("clicked", ">>>>" + v.getTag() + ">>>>>");
                            // Kept in the field so that the option-sheet action and the booking
                            // result later act on this same row.
                            position = (int) v.getTag();
                            PremiumPlanWorkoutDetail currentPlanWorkout = (PremiumPlanWorkoutDetail) premiumPlanStagesAndWorkouts.get(position);
                            PremiumPlanStage mPremiumPlanStage = (PremiumPlanStage) premiumPlanStagesAndWorkouts.get(0);

                            // Add the workout to the planner if it is unlocked or replanned
                            if (currentPlanWorkout.getPlanWorkoutState() == WorkoutStateEnum.UNLOCKED.getValue() || currentPlanWorkout.getPlanWorkoutState() == WorkoutStateEnum.REPLANNED.getValue()) {
                                // With no user workout yet, the equipment screen comes first and
                                // its result then opens the date picker. Otherwise the date picker
                                // opens now.
                                if (currentPlanWorkout.getUserWorkout() == null) {
                                    ArrayList<Integer> trainingStyles = null;
                                    if (premiumPlan != null && premiumPlan.getTrainingStyles() != null) {
                                        trainingStyles = premiumPlan.getTrainingStyles();
                                    } else if (currentPlanWorkout != null && currentPlanWorkout.getTrainingStyles() != null) {
                                        trainingStyles = currentPlanWorkout.getTrainingStyles();
                                    } else {
                                        Toast.makeText(getActivity(), R.string.please_try_later, Toast.LENGTH_LONG).show();
                                    }
                                    if (trainingStyles != null) {
                                        Intent intent = PlanEquipmentActivity_.intent(getActivity()).refTemplateId(currentPlanWorkout.getRefTemplateId()).premiumPlanStage(mPremiumPlanStage).planId(premiumPlan.getId()).stageIndex(currentActiveStage).workoutIndex(position - 1).trainingStyles(trainingStyles).get();
                                        startActivityForResult(intent, ADD_EQUIPMENT_REQUEST_CODE_OPEN_PLANNER); // open planner after add equipment screen
                                    }
                                } else {
                                    // false means a new booking, so setupReminder does not look
                                    // for an existing one.
                                    addPlanWorkoutToPlanner(position, false);
                                }
                            } else if (currentPlanWorkout.getPlanWorkoutState() == WorkoutStateEnum.PLANNED.getValue()) {

                                //Open plan options bottomsheet
                                PlanOptionsFragment_.FragmentBuilder_ build = PlanOptionsFragment_.builder();

                                // For a PLANNED row the sheet offers actions that
                                // onEvent(PlanOptionEvent) handles for the row in position. Rows
                                // in any other state get no action.
                                PlanOptionsFragment fragment = build.title(currentPlanWorkout.getUserWorkout().getName()).build();
                                fragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
                                fragment.show(getActivity().getSupportFragmentManager(), "plan_options");
                            }
                        }
                    }
                };

                // Stores the tapped row in position before it opens the sheet, because later
                // logging reads the row from that field.
                final View.OnClickListener onLogWorkoutClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //Open log workout options
                        Log.d("clicked", ">>>>" + v.getTag() + ">>>>>");
                        position = (int) v.getTag();
                        PremiumPlanWorkoutDetail currentPlanWorkout = (PremiumPlanWorkoutDetail) premiumPlanStagesAndWorkouts.get(position);
                        LogWorkoutOptionFragment fragment = LogWorkoutOptionFragment_.builder()
                                .showTitle(true)
                                .isTimed(currentPlanWorkout.getUserWorkout().isTimed())
                                .title(currentPlanWorkout.getUserWorkout()
                                        .getName())
                                .build();
                        fragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
                        getCoreActivity().executeFragment(fragment);
                    }
                };


                // The adapter receives the shared list and all three listeners; taps are resolved
                // back into that list by index.
                mAdapter = new PremiumPlanDetailAdapter(getActivity(), premiumPlan, premiumPlanStagesAndWorkouts, isSingleStage, onPlannerClickListener, onWorkoutRowClickListener, onLogWorkoutClickListener);

                mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                // Changes to the items do not change the RecyclerView's own size, which lets it
                // skip relayout of itself.
                mRecyclerView.setHasFixedSize(true);
                mRecyclerView.setAdapter(mAdapter);
            } else {
                // Shown when the plan produced no stage rows at all.
                no_information.setText(R.string.no_stage_available);
                no_information.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The booking lookup runs off the main thread, and its result is passed to the UI-thread
     * method that launches logging.
     */
    @Background
    protected void getDayEventAndLogWorkout(PremiumPlanWorkoutDetail currentPlanWorkout) {
        DayEvent dayEvent = dayEventDB.findWorkoutBooking(currentPlanWorkout.getUserWorkout().getTag());

        startLogWorkoutActivity(currentPlanWorkout, dayEvent);
    }

    @UiThread
    public void startLogWorkoutActivity(PremiumPlanWorkoutDetail currentPlanWorkout, DayEvent dayEvent) {

        // When no result is generated, nothing is launched. Otherwise the completion date is taken
        // from the end time of the booked event.
        WorkoutResult result = currentPlanWorkout.getUserWorkout().generateWorkoutResult(null, false);
        if (result != null) {
            result.setCompletedDate(ValraVanHelpers.parseDateToString(new DateTime(dayEvent.getEventEndTime())));
            Intent intent = WorkoutCompleteV2Activity_.intent(getActivity())
                    .workoutResult(result)
                    .eventId(dayEvent.getId())
                    .planId(premiumPlan.getId())
                    .workoutPosition(position)
                    .get();
            // Returns to the WORKOUT_COMPLETE branch of onActivityResult.
            startActivityForResult(intent, ValraVanHelpers.WORKOUT_COMPLETE);
        }
    }

    // receive the selected stage
    public void onEventMainThread(StageOptionsIndexSelectedEvent event) {
        // Redraws the list for the chosen stage. The unlock rules and the save run for that stage
        // as well.
        loadStage(event.getSelectedIndex());
        currentStageIndex = event.getSelectedIndex();
    }

    /**
     * Matches the action string without regard to case, and each action works on the row stored in
     * position. Unknown strings are ignored.
     */
    public void onEvent(PlanOptionEvent event) {
        if (event.getEvent().equalsIgnoreCase("remove_planner")) {
            PremiumPlanWorkoutDetail currentPlanWorkout = (PremiumPlanWorkoutDetail) premiumPlanStagesAndWorkouts.get(position);

            // Cancelling needs the existing booking; without one, nothing opens. Request code 999
            // falls into the default refresh.
            DayEvent dayEvent = dayEventDB.findWorkoutBooking(currentPlanWorkout.getUserWorkout().getTag());

            if (dayEvent != null) {
                Intent i = CancelActivity_.intent(getActivity()).get();
                i.putExtra("dayEventId", dayEvent.getId());
                i.putExtra("planId", premiumPlan.getId());
                i.putExtra("position", position);
                i.putExtra("workout", currentPlanWorkout.getUserWorkout());
                i.putExtra("isPlan", true);
                startActivityForResult(i, 999);
            }
        } else if (event.getEvent().equalsIgnoreCase("change_planned_date")) {
            // true makes setupReminder fetch the existing booking, so its date is changed instead
            // of a second one being made.
            addPlanWorkoutToPlanner(position, true);
        } else if (event.getEvent().equalsIgnoreCase("log_workout")) {
            PremiumPlanWorkoutDetail currentPlanWorkout = (PremiumPlanWorkoutDetail) premiumPlanStagesAndWorkouts.get(position);
            // Goes through the background lookup, since the booking is needed for the completion
            // date.
            getDayEventAndLogWorkout(currentPlanWorkout);
        } else if (event.getEvent().equalsIgnoreCase("start_workout")) {
            PremiumPlanWorkoutDetail currentPlanWorkout = (PremiumPlanWorkoutDetail) premiumPlanStagesAndWorkouts.get(position);
            startWorkout(currentPlanWorkout);
        }
    }

    /**
     * Opens the workout details and asks them to begin the workout on startup, for the row in
     * position.
     */
    void startWorkout(PremiumPlanWorkoutDetail currentPlanWorkout) {

        Intent intent = WorkoutDetailsActivity_.intent(getActivity()).startWorkoutOnStartup(true).planId(premiumPlan.getId()).stageIndex(currentIndex).workoutPosition(position).get();
        intent.putExtra("title", currentPlanWorkout.getUserWorkout().getName());
        startActivityForResult(intent, 5117);

    }

    public void onEventMainThread(ShowOptionsEvent event) {

        // Answers only the stage-structure source, and only while the active stage is on screen;
        // otherwise the event is ignored.
        if (event.getSource().equals("stagestructureoptions")) {
            if (currentIndex == premiumPlan.getCurrentActiveStage()) {
                StageStructureOptionsFragment fragment = StageStructureOptionsFragment_.builder().premiumPlanStages(premiumPlanStages).currentIndex(currentIndex).build();
                fragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
                getCoreActivity().executeFragment(fragment);
            }
        }
    }

    /**
     * Two dialogs in a row, date then time. The time dialog opens only after OK on the date
     * dialog, and booking starts only after OK on the time dialog.
     */
    @UiThread
    void addPlanWorkoutToPlanner(final int position, final boolean update) {
        final DateTime now = DateTime.now();

        final DatePicker datePicker = new DatePicker(getActivity());
        // Blocks earlier days. A time earlier today can still be picked, so the check after the
        // time dialog is needed too.
        datePicker.setMinDate(now.getMillis());
        datePicker.setCalendarViewShown(false);
        datePicker.setSpinnersShown(true);

        new AlertDialog.Builder(getActivity()).setTitle(R.string.select_date).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // DatePicker months count from 0 and LocalDate months from 1. For example, picker
                // month 0 becomes January, month 1. The day starts at midnight in the default time
                // zone.
                final DateTime selectedDate = new LocalDate(datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth()).toDateTimeAtStartOfDay();
                final DateTime now = DateTime.now();

                final TimePicker timePicker = new TimePicker(getActivity());
                // The dialog shows a 12-hour clock, but getCurrentHour still returns 0 to 23. For
                // example, 2:30 PM sets 14:30 on the chosen day.
                timePicker.setIs24HourView(false);
                timePicker.setCurrentHour(now.getHourOfDay());
                timePicker.setCurrentMinute(now.getMinuteOfHour());

                new AlertDialog.Builder(getActivity()).setTitle(R.string.select_time).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Seconds and milliseconds are zero, so the booking falls on a whole
                        // minute.
                        selectedDateTime = selectedDate.withTime(timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0, 0);
                        // The time must be strictly later than now; for example, today with an
                        // hour already past shows the error toast.
                        if (selectedDateTime.getMillis() > DateTime.now().getMillis()) {
                            // Reads the workout from the adapter using the parameter, which
                            // shadows the field. setupReminder still writes the field position
                            // into its extras.
                            PremiumPlanWorkoutDetail plan = (PremiumPlanWorkoutDetail) mAdapter.getItemAt(position);
                            setupReminder(selectedDateTime, plan, update);
                        } else {
                            Toast.makeText(getActivity(), R.string.CF_ADD_TO_PLANNER_DATE_PASSED_ERROR_MESSAGE, Toast.LENGTH_LONG).show();
                        }
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).setView(timePicker).show();

            }
        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).setView(datePicker).show();
    }

    /**
     * For an update, a booking must already exist, or no booking screen opens. The analytics event
     * below is tagged in both cases.
     */
    void setupReminder(DateTime selected, PremiumPlanWorkoutDetail planWorkout, final boolean update) {

        DayEvent dayEvent = null;

        if (update) {
            dayEvent = dayEventDB.findWorkoutBooking(planWorkout.getUserWorkout().getTag());
        }

        // Same as !update || dayEvent != null: new bookings always go ahead, and updates only with
        // a booking found.
        if (!update || (update && dayEvent != null)) {
            Intent i = BookActivity_.intent(this).get();

            Log.d("", "Plan planner: position" + position);
            i.putExtra("planId", premiumPlan.getId());
            i.putExtra("position", position);
            i.putExtra("workout", planWorkout.getUserWorkout());
            // The chosen time is passed as epoch milliseconds.
            i.putExtra("scheduledTime", selected.getMillis());
            i.putExtra("update", update);
            i.putExtra("isPlan", true);

            if (dayEvent != null) {
                i.putExtra("dayEventId", dayEvent.getId());
            }

            // Request code 1 falls into the default refresh branch when the booking screen
            // returns.
            startActivityForResult(i, 1);
            getCoreActivity().usePopInTranstion();
        }

        // Records the plan, workout, chosen time and workout levels as a plan-workout analytics
        // event.
        LocalyticsUtil_ util = LocalyticsUtil_.getInstance_(ValraVanApplication.getInstance());
        util.tagPlanPremiumWorkoutEvent(String.valueOf(premiumPlan.getPlanRefTag()), premiumPlan.getTitle(), planWorkout.getUserWorkout().getName(), planWorkout.getRefTemplateId(), Util.convertIsoDatetoString(selected), String.valueOf(planWorkout.getUserWorkout().getIntensityLevel()), String.valueOf(planWorkout.getUserWorkout().getSkillLevel()), String.valueOf(planWorkout.getUserWorkout().getCalorieBurn()));

    }

    /**
     * Besides redrawing, it closes the progress dialog that onActivityResult opened, once the
     * reloaded rows are shown.
     */
    @UiThread
    protected void notifyAdapter() {
        mAdapter.notifyDataSetChanged();
        if (progressDialogFragment != null && progressDialogFragment.isVisible()) {
            progressDialogFragment.dismissAllowingStateLoss();
        }
    }


    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than cancel shows the progress dialog, and notifyAdapter closes it
        // after the reload.
        if (resultCode != Activity.RESULT_CANCELED) {
            //Progress dialog while the content is refreshed
            showProgressDialog(R.string.google_fit_title, R.string.empty_field_android);
        }

        switch (requestCode) {
            // The plan_logged extra is read from data, and the plan's own completed flag must also
            // be true.
            case ValraVanHelpers.WORKOUT_COMPLETE:
                // Returning from Log Workout
                if (resultCode == Activity.RESULT_OK) {
                    // if plan has been completed
                    boolean plan_completed = data.getBooleanExtra("plan_logged", false);
                    if (plan_completed && premiumPlan.isPlanCompleted()) {
                        // Go back to the top menu in a fresh task
                        Intent intent = new Intent(TopMenuActivity_.intent(this).extra("selected_fragment", TopMenuActivity.FRAGMENT_PREMIUM_PLAN_FRAGMENT).get());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        getCoreActivity().useSlideInTransition();
                        // Leaves the switch without the activity refresh, since this task is being
                        // replaced.
                        break;
                    } else {
                        ((PlanDetailsActivity) getCoreActivity()).refreshContent();
                    }
                }
                break;
            // After equipment is added, the plan reloads and the date picker opens for the same
            // row as a new booking.
            case PlanDetailsFragment.ADD_EQUIPMENT_REQUEST_CODE_OPEN_PLANNER:
                // Entering workout booking
                if (resultCode == Activity.RESULT_OK) {
                    ((PlanDetailsActivity) getCoreActivity()).refreshContent();
                    addPlanWorkoutToPlanner(position, false);
                }
                break;
            case PlanDetailsFragment.ADD_EQUIPMENT_REQUEST_CODE_OPEN_WORKOUT:
                // Entering workout details
                if (resultCode == Activity.RESULT_OK) {
                    ((PlanDetailsActivity) getCoreActivity()).refreshContent();
                    // Uses the row the equipment screen returns, or the stored position if it
                    // returns none.
                    int selectedPosition = data.getIntExtra("positionArg", position);
                    refreshPremiumPlan(selectedPosition);
                }
                break;
            // Request codes 5117, 999 and 1 all end up here and only refresh the host activity.
            default:
                ((PlanDetailsActivity) getCoreActivity()).refreshContent();
                break;
        }

    }

    /**
     * Reloads the plan from the database and refills the list for the stage on screen, so the
     * newly made user workout is in the row. The unlock rules are not run here. It then opens
     * details on the UI thread.
     */
    @Background
    void refreshPremiumPlan(int selectedPosition) {
        premiumPlan = planDatabase.get(premiumPlanID);
        premiumPlanStagesAndWorkouts.clear();
        premiumPlan.loadStageAndWorkouts(currentIndex, premiumPlanStagesAndWorkouts);
        startWorkoutDetailsActivity(selectedPosition);
    }

    @UiThread
    void startWorkoutDetailsActivity(int selectedPosition) {
        // Assumes the row is a workout; details open only once it has a user workout.
        PremiumPlanWorkoutDetail planWorkout = (PremiumPlanWorkoutDetail) premiumPlanStagesAndWorkouts.get(selectedPosition);

        Workout workout = planWorkout.getUserWorkout();
        if (workout != null) {
            Intent intent = WorkoutDetailsActivity_.intent(getActivity()).planId(premiumPlan.getId()).stageIndex(currentIndex).workoutPosition(selectedPosition).get();
            intent.putExtra("title", workout.getName());
            startActivityForResult(intent, 5117);
        }
    }

    public void onEventMainThread(RefreshDataEvent event) {
        // Reloads everything from the database, which ends in a new adapter built around a new
        // list.
        loadContent();
    }
}

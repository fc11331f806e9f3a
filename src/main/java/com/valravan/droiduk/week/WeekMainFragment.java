/*
 * Shows the user's week of class, workout and virtual-class bookings from WeekAdapter in a
 * sticky-header list, with an empty-state view and buttons for planning a class or a workout.
 * After the views are bound, setup queues background jobs when an access token exists and renders
 * the stored data; without a token it loads and renders directly. Data always goes through
 * loadDbData on a background thread, then renderContent on the UI thread, which switches between
 * the list, empty and plan views. EventBus events and returning activities trigger reloads; the
 * reloaded flag, set when a planning screen opens, makes onResume reload once.
 */
package com.valravan.droiduk.week;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.selrolin.fontify.Button;
import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.FragmentHolderActivity_;
import com.valravan.droiduk.R;
import com.valravan.droiduk.TopMenuActivity;
import com.valravan.droiduk.fragments.BaseFragment;
import com.valravan.droiduk.googlefit.logger.Log;
import com.valravan.droiduk.plan.PlanDetailsActivity_;
import com.valravan.droiduk.plan.support.PremiumPlanDatabase;
import com.valravan.droiduk.plan.support.PremiumPlanDatabaseInterface;
import com.valravan.droiduk.profile.UserProfileFragment;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.events.ListCancelledEvent;
import com.valravan.droiduk.support.events.ListUpdatedEvent;
import com.valravan.droiduk.support.events.LogWorkoutEvent;
import com.valravan.droiduk.support.events.OptionsEvent;
import com.valravan.droiduk.support.events.PlannerUpdateEvent;
import com.valravan.droiduk.support.jobs.BookingSync;
import com.valravan.droiduk.support.jobs.MyPlanJob;
import com.valravan.droiduk.support.jobs.VirtualClassListJob;
import com.valravan.droiduk.support.jobs.WorkoutSync;
import com.valravan.droiduk.support.models.DayEvent;
import com.valravan.droiduk.support.models.PremiumPlan;
import com.valravan.droiduk.support.models.PremiumPlanStage;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.timetable.TimeDetailActivity_;
import com.valravan.droiduk.week.support.MyWeekNoResultView;
import com.valravan.droiduk.week.support.WeekAdapter;
import com.valravan.droiduk.workout.WorkoutDetailsActivity_;
import com.valravan.droiduk.workout.support.WorkoutDatabase;
import com.valravan.droiduk.workout.support.WorkoutDatabaseInterface;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@EFragment(R.layout.list_container_sectioned)
public class WeekMainFragment extends BaseFragment {

    @StringRes(R.string.BOOKING_LIST_ZERO_CONTENT_TITLE)
    String no_results_title;

    @StringRes(R.string.BOOKING_LIST_ZERO_CONTENT_DESCRIPTION)
    String no_results_content;

    @StringRes(R.string.BOOKING_LIST_ZERO_CONTENT_DESCRIPTION_NO_CLASS_ENTITELMENT)
    String no_results_content_no_class_entitelment;

    @StringRes(R.string.BOOKING_LIST_TITLE)
    String pageTitle;

    @ViewById(R.id.list)
    StickyListHeadersListView  listView;

    @ViewById(R.id.no_results_week)
    MyWeekNoResultView         noResults;

    @ViewById(R.id.plan_layout)
    LinearLayout planLayout;

    @Bean
    WeekAdapter listAdapter;

    /**
     * Read from the host activity's "showBack" extra in setup and stays false when no extras are
     * present.
     */
    boolean showBack = false;

    @ViewById(R.id.progressBar)
    protected View progressBar;

    @ViewById(R.id.workouts_button)
    LinearLayout workoutsButtonLayout;

    @ViewById(R.id.plan_workout)
    Button planWorkoutBtn;

    @ViewById(R.id.plan_class)
    Button planClassBtn;

    /**
     * Both are created anew on each setup call and queued on the host activity's job manager only
     * when a token exists.
     */
    BookingSync bookingSync;
    WorkoutSync workoutSync;

    /**
     * Set in setup by casting getActivity(), so hosting this fragment in any other activity throws
     * ClassCastException there.
     */
    TopMenuActivity mTopMenuActivity;

    /**
     * Passed to the host activity's startActivityForResult when a planning screen is opened.
     */
    public static final int WEEKMAINFRAGMENT_REQUEST_CODE = 999;

    /**
     * Set to true when a planning screen is launched; onResume reloads while it is true, and
     * renderContent clears it.
     */
    private boolean reloaded = false;

    @AfterViews
    void setup() {
        mTopMenuActivity = (TopMenuActivity) getActivity();

        Bundle extras = mTopMenuActivity.getIntent().getExtras();
        if (extras != null) {
            showBack = extras.getBoolean("showBack",false);
        }

        workoutSync = new WorkoutSync(true);
        bookingSync = new BookingSync();

        // The spinner stays up until renderContent runs or a "bookings" ListUpdatedEvent hides it.
        progressBar.setVisibility(View.VISIBLE);

        String access_token = mTopMenuActivity.getAccessToken();

        // With a token, initUi renders only when the adapter already has rows; an empty list keeps
        // the spinner until a "bookings" update arrives. Without a token, loadContent renders in
        // every case, including the empty state.
        if (access_token != null && !access_token.isEmpty()) {
            mTopMenuActivity.manager.addJobInBackground(new VirtualClassListJob());
            mTopMenuActivity.manager.addJobInBackground(new MyPlanJob());
            mTopMenuActivity.manager.addJobInBackground(workoutSync);
            mTopMenuActivity.manager.addJobInBackground(bookingSync);
            this.initUi(true);
        } else {
            this.loadContent(true);
        }

        ValraVanPreferences_ preferences = ValraVanApplication.getInstance().getPreferences();
        // Visible when there are favourite clubs, a Classes entitlement and a non-empty token, or
        // when hasWorkouts is set; for example no token but hasWorkouts true still shows it.
        if (
                (
                    (!preferences.favouriteClubs().get().isEmpty()
                    && (((CoreActivity) getActivity()).hasEntitlement("Classes"))
                    && (access_token != null) && (!access_token.isEmpty()) )
                ) || preferences.hasWorkouts().get()) {
            mTopMenuActivity.menu_more_button.setVisibility(View.VISIBLE);
        } else {
            mTopMenuActivity.menu_more_button.setVisibility(View.GONE);
        }

        // The listener is set again on every setup and opens the planner options as an untitled
        // translucent dialog.
        mTopMenuActivity.menu_more_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                PlannerOptionsFragment fragment = PlannerOptionsFragment_.builder().build();
                fragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
                fragment.show(mTopMenuActivity.getSupportFragmentManager(), "planner_options");

            }

        });

    }

    @Override
    public void onResume() {
        super.onResume();

        // Guarded because EventBus rejects registering the same subscriber twice; registration
        // lasts until onDestroy, so events also arrive while the fragment is paused.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);

        // Reloads once after returning from a planning screen; renderContent resets the flag.
        if (reloaded) {
            loadContent(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    @Click(R.id.plan_class)
    void goToClasses() {
        this.planClass();
    }

    protected void planClass() {

        reloaded = true;

        Intent intent;
        // With no favourite clubs the timetable opens on the no-club fragment, otherwise on the
        // main timetable fragment.
        if (mTopMenuActivity.preferences.favouriteClubs().get().isEmpty()) {
            intent = FragmentHolderActivity_.intent(mTopMenuActivity.getBaseContext()).get();
            intent.putExtra("selected_fragment", TopMenuActivity.FRAGMENT_TIME_NO_CLUB_FRAGMENT);
        } else {
            intent = FragmentHolderActivity_.intent(mTopMenuActivity.getBaseContext()).get();
            intent.putExtra("selected_fragment", TopMenuActivity.FRAGMENT_TIME_MAIN_FRAGMENT);
        }
        getActivity().startActivityForResult(intent, WEEKMAINFRAGMENT_REQUEST_CODE);
        mTopMenuActivity.useSlideInTransition();
    }

    @Click(R.id.plan_workout)
    void goToWorkouts() {

        reloaded = true;

        this.planWorkout();
    }

    @Click(R.id.plan_workout_btn)
    void goToPlanWorkout() {
        this.planWorkout();
    }

    @Click(R.id.plan_class_btn)
    void goToPlanClass() {
        this.planClass();
    }

    protected void planWorkout() {

        reloaded = true;

        // Opens the workout list in planning mode, flagged by the "planWorkout" extra.
        Intent intent = FragmentHolderActivity_.intent(this).get();
        intent.putExtra("selected_fragment", TopMenuActivity.FRAGMENT_MY_WORKOUT_FRAGMENT);
        intent.putExtra("planWorkout", true);
        getActivity().startActivityForResult(intent, WEEKMAINFRAGMENT_REQUEST_CODE);
        mTopMenuActivity.useSlideInTransition();
    }

    /**
     * Opens the workout list in logging mode; it is started from this fragment, so the result
     * comes back to onActivityResult here.
     */
    public void onEventMainThread(LogWorkoutEvent event) {
        Intent intent = FragmentHolderActivity_.intent(this).get();
        intent.putExtra("selected_fragment", TopMenuActivity.FRAGMENT_MY_WORKOUT_FRAGMENT);
        intent.putExtra("logWorkout", true);
        startActivityForResult(intent, UserProfileFragment.LOG_WORKOUT_ACTIVITY_REQUEST_CODE);
        mTopMenuActivity.useSlideInTransition();
    }

    /**
     * A "bookings" update reloads without animation and hides the spinner; a "VirtualClassSingle"
     * update hands the event to the activity to show the class detail. Any other source is
     * ignored.
     */
    public void onEventMainThread(ListUpdatedEvent event) {
        if (event.getSource().equals("bookings")) {
            this.loadContent(false);
            progressBar.setVisibility(View.GONE);
        } else if (event.getSource().equals("VirtualClassSingle")) {
            mTopMenuActivity.showVirtualClassDetail(event);
        }
    }

    /**
     * A cancelled "bookings" load still reloads from the database; a cancelled
     * "VirtualClassSingle" fetch only hides the spinner.
     */
    public void onEventMainThread(ListCancelledEvent event) {
        if (event.getSource().equals("bookings")) {
            this.loadContent(false);
        } else if (event.getSource().equals("VirtualClassSingle")) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public void onEventMainThread(PlannerUpdateEvent event) {
        this.loadContent(false);
    }

    @Background
    public void initUi(boolean animate) {
        loadDbData();
        showLoadedData(animate);
    }

    @UiThread
    public void showLoadedData(boolean animate) {
        if (listAdapter.getCount() > 0) {
            this.renderContent(animate, false);
        }
    }

    @Bean(PremiumPlanDatabase.class)
    PremiumPlanDatabaseInterface premiumPlanDatabaseInterface;


    @Bean(WorkoutDatabase.class)
    WorkoutDatabaseInterface workoutDatabaseInterface;

    @Background
    public void loadContent(boolean animate) {
        loadDbData();

        this.renderContent(animate, workoutDatabaseInterface.getAllWorkoutsCount()>0);
    }

    void loadDbData() {
        listAdapter.refreshData(this.getCoreActivity());
    }

    /**
     * Clears and notifies on the calling thread, so stale rows vanish at once, then reloads in the
     * background with animation.
     */
    void clearAndLoadData() {
        listAdapter.clearData(this.getCoreActivity());
        listAdapter.notifyDataSetChanged();
        this.loadContent(true);
    }

    /*
     * Sets the visibility of the containers and updates the list content
     */
    @UiThread
    public void renderContent(boolean animate, boolean isPlanMyWorkoutVisible) {

        // Empty state: the list and plan bar are hidden, and the description depends on the
        // Classes entitlement.
        if (listAdapter.getCount() < 1){
            noResults.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            planLayout.setVisibility(View.GONE);

            if (isPlanMyWorkoutVisible) {
                workoutsButtonLayout.setVisibility(View.VISIBLE);
            } else {
                workoutsButtonLayout.setVisibility(View.GONE);
            }

            if (this.getCoreActivity().hasEntitlement("Classes")) {
                noResults.bind(no_results_title, no_results_content, this.getCoreActivity());
            } else {
                noResults.bind(no_results_title, no_results_content_no_class_entitelment, this.getCoreActivity());
            }
        } else {
            // The adapter and click listener are attached on the first non-empty render only;
            // later renders just notify the adapter and optionally fade the list in.
            if (listView.getAdapter() != null)
            {
                listAdapter.notifyDataSetChanged();

                if (animate) {
                    listView.startAnimation(AnimationUtils.loadAnimation(mTopMenuActivity.getBaseContext(), R.anim.fastfade_in));
                }
            }
            else {
                listView.setAdapter(listAdapter);
                listAdapter.notifyDataSetChanged();
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        viewEvent(listAdapter.getItem(position));
                    }
                });
            }

            // Shows the list and plan bar; the plan-class button appears only with the Classes
            // entitlement.
            if (listAdapter.getCount() > 0){
                mTopMenuActivity.showLoading(false);
                listView.setVisibility(View.VISIBLE);
                noResults.setVisibility(View.GONE);
                planLayout.setVisibility(View.VISIBLE);

                if (this.getCoreActivity().hasEntitlement("Classes")) {
                    planClassBtn.setVisibility(View.VISIBLE);
                } else {
                    planClassBtn.setVisibility(View.GONE);
                }

            } else {
                noResults.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                planLayout.setVisibility(View.GONE);

                if (isPlanMyWorkoutVisible) {
                    workoutsButtonLayout.setVisibility(View.VISIBLE);
                } else {
                    workoutsButtonLayout.setVisibility(View.GONE);
                }
            }

        }

        // Hidden on every render path; clearing reloaded stops onResume from reloading again until
        // another planning screen is opened.
        progressBar.setVisibility(View.GONE);

        reloaded=false;
    }

    public void onEvent(OptionsEvent event) {

        // Only option requests from week rows are handled here.
        if (event.getSource().equals("week_option_select")) {

            DayEvent dayEvent = ((DayEvent) event.getTarget());
            DayEventOptionsFragment fragment = null;

            // The plan path applies only to a workout booking whose user workout tag is in the
            // adapter's workout map; every other event gets the plain options dialog below.
            if ((listAdapter != null) &&
                    (listAdapter.getWorkoutMap() != null) &&
                    (dayEvent.getWorkoutBooking() != null) &&
                    (listAdapter.getWorkoutMap().containsKey(dayEvent.getWorkoutBooking().getUserWorkoutTag())))   {

                String refPlanStageTag = dayEvent.getWorkoutBooking().getRefPlanStageTag();
                try {

                    // A plan tag has the form plan||stage: "P1||S2" gives plan "P1" and stage
                    // "S2". A tag without "||" leaves fragment null, so no dialog is shown.
                    if (!TextUtils.isEmpty(refPlanStageTag) && refPlanStageTag.contains("||")) {

                        String[] planStage = refPlanStageTag.split("\\|\\|");
                        String premiumPlanTag = planStage[0];
                        String stageTag = planStage[1];

                        PremiumPlan premiumPlan = premiumPlanDatabaseInterface.get(premiumPlanTag);
                        PremiumPlanStage stage = premiumPlan.getStage(stageTag);
                        // The stage's index is made 1-based for display, so a workout at index 0
                        // is shown as position 1.
                        int workoutPosition = stage.getWorkoutPosition(dayEvent.getWorkoutBooking().getUserWorkoutTag()) + 1;


                        // The stage passed to the dialog is the plan's current active stage, not
                        // the stage looked up from the tag.
                        fragment = DayEventOptionsFragment_.builder()
                                .event(dayEvent)
                                .planId(premiumPlan.getId())
                                .stage(premiumPlan.getPremiumPlanStage().get(premiumPlan.getCurrentActiveStage()))
                                .position(workoutPosition)
                                .isPlan(true)
                                .showTitle(true)
                                .build();
                    }
                   }catch(Exception e) {
                    // Any lookup failure leaves fragment null, so no dialog is shown.
                    Log.d("", "Error during fetching premiumPlanDetails");
                }

            }else {
                fragment = DayEventOptionsFragment_.builder()
                        .event(dayEvent)
                        .showTitle(true)
                        .build();
            }
            if (fragment != null) {
                // Request code 1001 lets the dialog report back to this fragment.
                fragment.setTargetFragment(this, 1001);
                fragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
                fragment.show(mTopMenuActivity.getSupportFragmentManager(), "week_options");
            }
        }

    }

    /**
     * Picks the detail screen by booking kind, checking class, then workout, then virtual class. A
     * virtual class opens no activity here; its detail follows a "VirtualClassSingle"
     * ListUpdatedEvent.
     */
    public void viewEvent(DayEvent dayEvent) {

        if (dayEvent != null) {

            Intent intent = null;

            if (dayEvent.getClassBooking() != null) {

                intent = TimeDetailActivity_.intent(this).get();
                intent.putExtra("timetableTag", dayEvent.getClassBooking().getFitnessClassId());
                intent.putExtra("classTypeTag", dayEvent.getClassBooking().getClassTypeTag());

            } else if (dayEvent.getWorkoutBooking() != null) {

                String refPlanStageTag = dayEvent.getWorkoutBooking().getRefPlanStageTag();
                if (!TextUtils.isEmpty(refPlanStageTag) && refPlanStageTag.contains("||")) {

                    intent = PlanDetailsActivity_.intent(this).get();

                    // Only the plan tag before "||" is passed; the stage part is dropped.
                    String premiumPlanTag = refPlanStageTag.split("\\|\\|")[0];
                    intent.putExtra("premiumPlanTag", premiumPlanTag);

                } else {

                    intent = WorkoutDetailsActivity_.intent(this).get();

                    Workout workout;
                    // A positive workout ID is looked up by ID, otherwise by tag; if neither finds
                    // a workout, the details screen opens without an "id" extra.
                    if (dayEvent.getWorkoutBooking().getWorkoutID() > 0)
                        workout = workoutDatabaseInterface.get(dayEvent.getWorkoutBooking().getWorkoutID());
                    else
                        workout = workoutDatabaseInterface.get(dayEvent.getWorkoutBooking().getTag());
                    if (workout != null)
                        intent.putExtra("id", workout.getId());
                }

            } else if (dayEvent.getVirtualClassBooking() != null) {

                mTopMenuActivity.fetchVirtualClassDetail(dayEvent.getVirtualClassBooking().getVirtualClassTypeTag());

            }

            if (intent != null) {

                // Request code 1000; any result other than cancelled reloads the list through
                // onActivityResult.
                this.startActivityForResult(intent, 1000);

                mTopMenuActivity.useSlideInTransition();
            }
        }
    }

    /**
     * Reloads the list whenever a launched activity returns a result other than cancelled.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode != Activity.RESULT_CANCELED) {
            clearAndLoadData();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void setTitle() {
        // Sets the activity title from the BOOKING_LIST_TITLE string resource.
        mTopMenuActivity.setTitle(pageTitle);
    }

}

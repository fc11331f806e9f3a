/*
 * Shows a list of workouts handed in through an intent extra and lets the user open, keep or
 * remove them. Loading runs in the background: each workout is matched against the local workout
 * database by tag, calorie burns are computed on a small thread pool, and the list is sorted and
 * rendered on the UI thread. Tapping a workout opens its details. If no exercises are stored yet,
 * it first queues download jobs and waits for an EventBus completion event. Keep and remove
 * requests arrive as events, update the local database, queue matching server jobs, and refresh
 * the adapter. The event subscriptions live between onResume and onDestroy.
 */
package com.valravan.droiduk.workout;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.devspark.appmsg.AppMsg;
import com.valravan.droiduk.FragmentHolderActivity_;
import com.valravan.droiduk.R;
import com.valravan.droiduk.TopMenuActivity;
import com.valravan.droiduk.TopMenuActivity_;
import com.valravan.droiduk.activity.BaseActionBarActivity;
import com.valravan.droiduk.exercise.support.ExerciseDatabase;
import com.valravan.droiduk.exercise.support.ExerciseDatabaseInterface;
import com.valravan.droiduk.exercise.support.SystemCodeDatabase;
import com.valravan.droiduk.exercise.support.SystemCodeFinder;
import com.valravan.droiduk.fragments.AgreeDisagreeDialogFragment;
import com.valravan.droiduk.fragments.AgreeDisagreeDialogFragment_;
import com.valravan.droiduk.setup.activity.GenerateCustomFitWorkoutsActivity_;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.WorkoutSyncService_;
import com.valravan.droiduk.support.beans.MuscleDataBean;
import com.valravan.droiduk.support.enums.WorkoutComparator;
import com.valravan.droiduk.support.events.ChangeFavouriteEvent;
import com.valravan.droiduk.support.events.FileDownloadCancelEvent;
import com.valravan.droiduk.support.events.ListCancelledEvent;
import com.valravan.droiduk.support.events.UpdateCompleteEvent;
import com.valravan.droiduk.support.events.UpdateStartEvent;
import com.valravan.droiduk.support.events.WorkoutCalorieBurnCalculationEvent;
import com.valravan.droiduk.support.events.workout.PremiumAddedEvent;
import com.valravan.droiduk.support.jobs.EquipmentUpdate;
import com.valravan.droiduk.support.jobs.ExerciseDefaultUpdate;
import com.valravan.droiduk.support.jobs.ExerciseUpdate;
import com.valravan.droiduk.support.jobs.MuscleGroupUpdate;
import com.valravan.droiduk.support.jobs.SystemCodeUpdate;
import com.valravan.droiduk.support.jobs.UserUpdate;
import com.valravan.droiduk.support.jobs.WorkoutCreate;
import com.valravan.droiduk.support.jobs.WorkoutDelete;
import com.valravan.droiduk.support.jobs.WorkoutResultDownload;
import com.valravan.droiduk.support.jobs.WorkoutResultUpload;
import com.valravan.droiduk.support.models.CustomFitProfile;
import com.valravan.droiduk.support.models.SystemCode;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.workout.fragments.GeneratedWorkoutListOptionsFragment;
import com.valravan.droiduk.workout.fragments.GeneratedWorkoutListOptionsFragment_;
import com.valravan.droiduk.workout.fragments.PremiumWorkoutBuyDialogFragment;
import com.valravan.droiduk.workout.fragments.WorkoutUtility;
import com.valravan.droiduk.workout.support.WorkoutDatabase;
import com.valravan.droiduk.workout.support.WorkoutDatabaseInterface;
import com.valravan.droiduk.workout.support.WorkoutListAdapter;
import com.j256.ormlite.dao.Dao;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.path.android.jobqueue.JobManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.ormlite.annotations.OrmLiteDao;

/**
 * Generated by AndroidAnnotations as a subclass that injects the extras, views and beans below
 * before the annotated lifecycle methods run.
 */
@EActivity(R.layout.workout_list)
public class WorkoutMainActivity extends BaseActionBarActivity implements WorkoutOptionsActions,
                                                            AgreeDisagreeDialogFragment.AgreeClickListener,
                                                            AgreeDisagreeDialogFragment.DismissListener,
                                                            PremiumWorkoutBuyDialogFragment.AgreeBuyClickListener, PremiumWorkoutBuyDialogFragment.CancelBuyListener {

    @OrmLiteDao(helper = DatabaseHelper.class)
    Dao<CustomFitProfile, Integer> dao;

    /**
     * Expected to be supplied by the caller; loadContent sorts this same list in place and
     * iterates it without a null check.
     */
    @Extra("workout_list")
    ArrayList<Workout> workout_list = null;
    /**
     * Reads the same extra key as pagetitle below, so both fields receive the same value.
     */
    @Extra("pagetitle")
    String pageTitle;
    /**
     * A positive id skips the list and opens that workout's details straight away from init.
     */
    @Extra("openWorkout")
    int navigateWorkoutId;
    @ViewById(R.id.list)
    ListView listView;
    @ViewById
    ProgressBar progressBar;

    @ViewById
    RelativeLayout rlNone;
    @ViewById
    Button retry;
    @ViewById
    android.widget.TextView retryMessage;
    @ViewById(R.id.quickReveal)
    View quickRevealHeader;
    @ViewById(R.id.menu_back_button)
    ImageButton menu_back_button;

    /**
     * Bound to the same extra key as show_workout_option.
     */
    @Extra("show_workout_option")
    boolean showOption = false;

    @ViewById(R.id.options)
    RelativeLayout options;

    @ViewById(R.id.menu_title)
    TextView menu_title;

    @ViewById(R.id.menu_more_button)
    ImageButton menu_more_button;

    @ViewById(R.id.menu_home_button)
    ImageButton menu_home_button;

    @ViewById(R.id.menu_complete_button)
    ImageButton menu_complete_button;

    private AgreeDisagreeDialogFragment confirmationDialogFragment;

    /**
     * Marks the initial setup flow; it changes where closing, agreeing or dismissing leads and is
     * passed on to the options fragment and the generator screen.
     */
    @Extra("setup")
    boolean setup = false;

    @Extra("show_workout_option")
    boolean show_workout_option = false;

    @ViewById
    Toolbar toolbar;
    @Extra("pagetitle")
    String pagetitle = "";

    @Bean
    WorkoutListAdapter listAdapter;

    @Bean(WorkoutDatabase.class)
    WorkoutDatabaseInterface db;

    /**
     * Points at workout_list itself after loading, not a copy.
     */
    private List<Workout> items;
    @ViewById(R.id.workout_generate_option)
    Button workout_generate_option;
    @ViewById(R.id.workout_create_option)
    Button workout_create_option;
    /**
     * Set while loadContent runs; a second call that starts meanwhile returns without doing
     * anything, and list taps are ignored until it clears.
     */
    boolean refreshing;
    @Bean
    SystemCodeDatabase systemCodeDatabase;
    List<SystemCode> codes;
    @Bean(SystemCodeDatabase.class)
    SystemCodeFinder codeDB;
    @Bean(ExerciseDatabase.class)
    ExerciseDatabaseInterface exDB;
    // true while no exercises are stored locally yet
    boolean exerciseNonEmpty;
    /**
     * Last tapped workout, kept so the detail screen can be opened once the exercise download
     * reports success.
     */
    Workout workout;
    @Bean
    MuscleDataBean muscleDataBean;
    @Bean
    WorkoutUtility workoutUtility;
    // listed workouts by tag, used to apply calculated calorie burns
    HashMap<String, Workout> hashMapWorkout;
    /**
     * Three worker threads that compute calorie burns, shut down in onDestroy.
     */
    ExecutorService executor;
    int previousWorkoutCount;

    @AfterInject
    void init() {

        // Opening a given workout uses request code 1, so its result later triggers loadContent
        // through onActivityResult.
        if (navigateWorkoutId > 0) {
            Intent i = WorkoutDetailsActivity_.intent(getBaseContext()).get();
            i.putExtra("id", navigateWorkoutId);
            startActivityForResult(i, 1);
            useSlideInTransition();
        } else {
            String token = getAccessToken();
            // Without an access token the screen closes, but the remaining setup below still runs.
            if (token.isEmpty()) {
                finishActivity();
            }
        }

        // Runs in the background, so it does not hold up injection.
        syncMedia();

        // Computed once here and again after a successful exercise download; it decides whether a
        // tap opens details directly or queues the download jobs first.
        exerciseNonEmpty = exDB.findAllByName().size() == 0;
        hashMapWorkout = new HashMap<String, Workout>();
        executor = Executors.newFixedThreadPool(3);
    }

    @Background
    void syncMedia() {
        // Posts the cancel event before starting the sync service so any earlier file download
        // stops first.
        EventBus.getDefault().post(new FileDownloadCancelEvent());
        WorkoutSyncService_.intent(this).start();
    }

    /**
     * Runs after view injection, so the toolbar and menu views are non-null here.
     */
    @AfterViews
    void setup() {

        setUp(toolbar);
        menu_title.setText(pageTitle);
        menu_back_button.setVisibility(View.VISIBLE);
        menu_title.setText(pageTitle);
        menu_more_button.setVisibility(View.VISIBLE);
        listAdapter.setMyWorkoutView(false);
        // The adapter needs the skipped state before the first render; onResume refreshes it later
        // because the setting can change elsewhere.
        listAdapter.setLifeStyleTrackingSetupSkippedState(preferences.lifestyleTrackingSkipped().get());
        loadContent();

    }

    @Background
    public void loadContent() {


        if (!refreshing) {
            Log.d("Choose Workout", "Refreshing Start");
            refreshing = true;

            showProgress();
            // Clearing before checkAndRefreshList refills the map with the current list, so
            // calorie results are matched only against workouts that are listed now.
            hashMapWorkout.clear();
            checkAndRefreshList();
            items = workout_list;
            // Orders by the premium key first and by date only among workouts with the same
            // premium key.
            Collections.sort(items, WorkoutComparator.getComparator(WorkoutComparator.PREMIUM_SORT,
                    WorkoutComparator.DATE_SORT));

            // The system codes must be loaded before renderContent, which uses them to assign
            // fitness labels.
            codes = codeDB.findAll();
            renderContent(items);
            refreshing = false;
            Log.d("Choose Workout", "Refreshing End");
        }
    }

    /**
     * Reconciles each listed workout with the local database by tag: a match copies the local id
     * and marks it as the user's workout. A workout already flagged as the user's but missing
     * locally is created first.
     */
    public void checkAndRefreshList() {

        for (int i = 0; i < workout_list.size(); i++) {

            final Workout selectedWorkout = workout_list.get(i);
            Workout workout = db.get(selectedWorkout.getTag());
            // Only workouts already marked as the user's are inserted; other unmatched ones stay
            // unsaved with their current id.
            if (workout == null && selectedWorkout.isMyWorkout()) {
                workout = db.create(selectedWorkout);
            }
            if (workout != null) {
                selectedWorkout.setId(workout.getId());
                selectedWorkout.setMyWorkout(true);
            }

            // Calorie burn is skipped entirely when lifestyle tracking setup was skipped;
            // otherwise each workout is submitted to the pool without waiting.
            if (!preferences.lifestyleTrackingSkipped().get()) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        workoutUtility.calculateWorkoutCalorieBurn(selectedWorkout, false);
                        Log.d("Calorie Manager", "Inside Runnable" + selectedWorkout.getTag());
                    }
                });
            }
            // The map is keyed by tag; two workouts with the same tag leave only the later one to
            // receive calorie results.
            hashMapWorkout.put(workout_list.get(i).getTag(), workout_list.get(i));
        }
        previousWorkoutCount = db.getAllWorkouts().size();

    }

    @Click(R.id.btn_back)
    void onBack() {
        startAgainEvent();
    }

    /**
     * Returns to the generator screen without its intro, carrying the setup flag, and closes this
     * screen.
     */
    protected void startAgainEvent() {
        startActivity(GenerateCustomFitWorkoutsActivity_.intent(this).setup(setup).intro(false).get());
        useSlideInTransition();
        finishActivity();

    }

    /**
     * With no saved workouts both branches ask for confirmation before leaving. With saved
     * workouts, setup mode opens My Workouts in a fresh task, while normal mode reorders an
     * existing top menu to the front with a refresh flag.
     */
    protected void closeChooseWorkout() {
        if (setup) {
            if (db.getAllWorkouts().size() == 0) {
                showConfirmationDialog();
            } else {

                startMyWorkouts();
            }
        } else {
            if (db.getAllWorkouts().size() == 0) {
                showConfirmationDialog();
            } else {
                finish();
                Intent intent = new Intent(TopMenuActivity_.intent(this).get());
                intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("selected_fragment", TopMenuActivity.FRAGMENT_MY_WORKOUT_FRAGMENT);
                intent.putExtra("refresh", true);
                startActivity(intent);

            }
        }
    }

    @UiThread
    public void renderContent(final List<Workout> items) {
        hideProgress();

        // set exercise system codes to assign tags to classes
        for (int i = 0; i < items.size(); i++) {
            items.get(i).assignFitnessLabels(codes);
        }

        listAdapter.update(items, getString(R.string.MENU_SECTION_LIST_VIEW));
        listAdapter.notifyDataSetChanged();

        // The adapter and listeners are attached only on the first render; later reloads reuse
        // them and just notify the adapter.
        if (listView.getAdapter() == null) {

            listView.setAdapter(listAdapter);
            listView.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    if (refreshing) {
                        return;
                    }

                    // List positions include header views, so with one header a tap at position 2
                    // maps to adapter item 1; taps on a header give a negative index and are
                    // ignored.
                    int index = position - listView.getHeaderViewsCount();
                    if (index >= 0) {
                        Workout workout = listAdapter.getItem(index);
                        WorkoutMainActivity.this.workout = workout;
                        if (workout != null) {
                            // No exercises stored yet: the download jobs run first, and the
                            // UpdateCompleteEvent handler then opens the workout kept in the
                            // field.
                            if (exerciseNonEmpty) {
                                showProgress();
                                runJob();
                            } else {
                                callWorkoutDetailActivity(workout);
                            }
                        }
                    }
                }
            });
            if (listAdapter.getCount() < 0) {
                showLoading(true);
            }
        }
        // An empty list shows the generate and create options; generating is hidden offline.
        if (listAdapter.getCount() > 0) {
            options.setVisibility(View.GONE);
        } else {
            options.setVisibility(View.VISIBLE);
            if (!isNetworkAvailable()) {
                workout_generate_option.setVisibility(View.GONE);
            }
        }
    }

    @Click
    void retry() {

        runJob();

    }

    /**
     * Queues the system code, default exercise, muscle group, equipment and exercise downloads,
     * each built with the same queue name. Failure of the exercise update surfaces as a
     * ListCancelledEvent that shows the retry button.
     */
    void runJob() {
        showProgress();
        manager.addJobInBackground(new SystemCodeUpdate("singleQueue"));
        manager.addJobInBackground(new ExerciseDefaultUpdate("singleQueue"));
        manager.addJobInBackground(new MuscleGroupUpdate("singleQueue"));
        manager.addJobInBackground(new EquipmentUpdate("singleQueue"));
        manager.addJobInBackground(new ExerciseUpdate("singleQueue", true));
        menu_more_button.setVisibility(View.GONE);

    }

    /**
     * rlNone is the overlay holding the spinner and the retry controls; showing progress hides any
     * earlier retry state.
     */
    @UiThread
    void showProgress() {
        retry.setVisibility(View.GONE);
        retryMessage.setVisibility(View.GONE);
        rlNone.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @UiThread
    void hideProgress() {
        rlNone.setVisibility(View.GONE);
    }

    @UiThread
    void showRetry() {
        retry.setVisibility(View.VISIBLE);
        retryMessage.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        showErrorMessage();
    }

    /**
     * Online, the failure is reported as a try-later text with no icon. Offline, the retry text
     * gets the no-internet icon above it, the second of the four drawable slots.
     */
    private void showErrorMessage() {
        if (isNetworkAvailable()) {
            retryMessage.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            retryMessage.setText(getString(R.string.please_try_later));
        } else {
            retryMessage.setText(getString(R.string.PAGE_LOAD_ERROR_RETRY));
            retryMessage.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_no_internet, 0, 0);
        }
    }

    /**
     * A premium workout the user does not own opens the purchase overlay instead of details; note
     * the overlay is given the tapped workout held in the field, not the parameter.
     */
    void callWorkoutDetailActivity(Workout workout) {
        if (workout.isPremium() && !workout.isMyWorkout()) {
            openPremiumOverlay(this.workout, true, false);
        } else {
            // Uses request code 1, so returning from details reloads the list.
            Intent intent = WorkoutDetailsActivity_.intent(getBaseContext()).workoutExtra(workout).get();
            intent.putExtra("id", workout.getId());
            intent.putExtra("title", workout.getName());

            startActivityForResult(intent, 1);
            useSlideInTransition();
        }
    }

    @Click(R.id.btn_options)
    public void showOptions() {

        GeneratedWorkoutListOptionsFragment fragment = GeneratedWorkoutListOptionsFragment_.builder().setup(setup)
                .build();
        fragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
        fragment.show(getSupportFragmentManager(), "workout_list_options");
    }

    @Click(R.id.btn_continue)
    public void startAgain() {
        closeChooseWorkout();
    }

    public void onEventMainThread(UpdateStartEvent event) {
    }

    /**
     * Only the exercise download's success is handled: the flag is recomputed so later taps open
     * details directly, then the pending workout is opened.
     */
    public void onEventMainThread(UpdateCompleteEvent event) {

        if (event.getSource().equals("ExerciseSuccessEvent")) {
            Log.d("", "ExerciseSuccessEvent");
            exerciseNonEmpty = exDB.findAllByName().size() == 0;
            hideProgress();
            callWorkoutDetailActivity(workout);
        }
    }

    @Override
    public void onEventMainThread(ListCancelledEvent event) {
        if (event.getSource().equals("ExerciseUpdate")) {
            showRetry();
        }
    }

    /**
     * Runs on every resume: clears the stored workout progress, makes sure the bus registration
     * and job manager exist, and queues the user update plus the result download and upload jobs
     * again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        resetWorkoutProgress();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The job manager is created lazily, so every path that queues jobs needs it first;
        // onEvent below does the same check.
        if (manager == null) {
            configureJobManager();
        }

        listAdapter.setLifeStyleTrackingSetupSkippedState(preferences.lifestyleTrackingSkipped().get());
        listAdapter.notifyDataSetChanged();
        WorkoutResultDownload lifestyleDownloadJob = new WorkoutResultDownload();
        WorkoutResultUpload lifestyleUploadJob = new WorkoutResultUpload();

        manager.addJobInBackground(new UserUpdate("workouts"));
        manager.addJobInBackground(lifestyleDownloadJob);
        manager.addJobInBackground(lifestyleUploadJob);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result except request code 10001 reloads the list, so returning from workout details
        // refreshes ids and favourite state.
        if (requestCode != 10001) {
            loadContent();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * apply writes the removal asynchronously, so a reader right after this may still briefly see
     * the old value.
     */
    public void resetWorkoutProgress() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edits = prefs.edit();
        edits.remove("workout_progress");
        edits.apply();
    }

    @Click
    void workout_generate_option() {
        generateCustomfitWorkout();
    }

    /**
     * Generation runs off the UI thread under the background id cancel_on_destroy.
     */
    @Background(id = "cancel_on_destroy")
    void generateCustomfitWorkout() {
        generateCustomfit();
    }

    @Click
    void workout_create_option() {
        Intent i = new Intent(this, FragmentHolderActivity_.class);
        i.putExtra("selected_fragment", TopMenuActivity.FRAGMENT_WORKOUT_CREATE_FRAGMENT);
        i.putExtra("showMenu", false);
        startActivity(i);
        useSlideInTransition();
    }

    @Override
    @AfterViews
    public void afterDelete() {
        loadContent();
    }

    /**
     * Agreeing always finishes this screen; in setup mode the dashboard is started as well.
     */
    @Override
    public void onAgree(DialogFragment dialogFragment) {

        finish();
        if (setup) {
            startDashboard();
        }
    }

    /**
     * Dismissing never finishes the screen; only in setup mode does it move on to the dashboard.
     */
    @Override
    public void onDismiss(DialogFragment dialogFragment) {
        if (setup) {
            startDashboard();
        }
    }

    /**
     * Keeping saves locally first and queues the server create job with the access token only when
     * the local insert returned a row. Removing deletes bookings before the workout, resets id to
     * 0 and queues a server delete by tag.
     */
    public void onEvent(ChangeFavouriteEvent event) {

        Workout event_workout = event.getWorkout();
        if (event.isToKeep()) {
            // A premium workout is not saved here; it goes to the purchase overlay, and a
            // PremiumAddedEvent later opens it.
            if (event_workout.isPremium()) {
                openPremiumOverlay(event_workout, true, false);
            } else {
                event_workout.setMyWorkout(true);
                Workout created_workout = db.create(event_workout);
                if (created_workout != null) {
                    event_workout.setId(created_workout.getId());
                }
                notifyData();
                showSaveMessage(event_workout.getName());
                if (created_workout != null) {
                    WorkoutCreate workoutCreateJob = new WorkoutCreate(event_workout);
                    workoutCreateJob.setOauthToken(getAccessToken());
                    if (manager == null) {
                        configureJobManager();
                    }
                    manager.addJobInBackground(workoutCreateJob);
                }
            }
        } else {
            db.deleteWorkoutBookings(event_workout);
            db.delete(event_workout);
            // Resetting the id and flag keeps the row in the list as an unsaved workout rather
            // than removing it.
            event_workout.setId(0);
            event_workout.setMyWorkout(false);
            notifyData();
            showRemoveMessage();
            if (event_workout.getTag() != null) {
                WorkoutDelete workoutDeleteJob = new WorkoutDelete();
                workoutDeleteJob.setTag(event_workout.getTag());
                JobManager manager = getManager();
                manager.addJobInBackground(workoutDeleteJob);
            }
        }
    }

    /**
     * onEvent is not a main-thread handler, so the adapter refresh is posted to the UI thread.
     */
    @UiThread
    void notifyData() {
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Clearing the task means the back button cannot return to the setup screens afterwards.
     */
    public void startMyWorkouts() {
        Intent intent = new Intent(TopMenuActivity_.intent(this).get());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("selected_fragment", TopMenuActivity.FRAGMENT_MY_WORKOUT_FRAGMENT);
        intent.putExtra("startJob", true);
        startActivity(intent);
        useSlideInTransition();

    }

    void showConfirmationDialog() {
        confirmationDialogFragment = AgreeDisagreeDialogFragment_.builder()
                .title(getString(R.string.SAVE_WORKOUT_MESSAGE_TITLE))
                .descStr(getString(R.string.CF_GENERATEWORKOUT_ALERT_MESSAGE)).okStr(getString(R.string.CF_LEAVE))
                .build();
        confirmationDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Dialog);
        confirmationDialogFragment.show(getSupportFragmentManager());

    }

    /**
     * Applies a finished calorie calculation to the listed workout with the same tag; the burn is
     * truncated to an int, so 212.8 becomes 212.
     */
    public void onEventMainThread(WorkoutCalorieBurnCalculationEvent event) {
        if (event != null && event.getTag() != null) {
            Log.d("Calorie Manager", "Inside Event" + event.getTag());
            hashMapWorkout.get(event.getTag()).setCalorieBurn((int) event.getWorkoutCalorieBurn());
            listAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops events reaching a destroyed activity. shutdown lets queued
        // calorie tasks finish but accepts no new ones.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (executor != null) {
            executor.shutdown();
        }
        super.onDestroy();
    }

    /**
     * Back behaves like the back button: it returns to the generator screen instead of closing.
     */
    @Override
    public void onBackPressed() {
        onBack();

    }

    @UiThread
    protected void showSaveMessage(String workoutName) {
        // 3000 is the message style's display duration; the passed workout name is not used in the
        // text.
        AppMsg.Style style = new AppMsg.Style(3000, R.color.text);
        AppMsg offlineMessage = AppMsg.makeText(this, getResources().getString(R.string.CF_WORKOUT_SAVED), style,
                R.layout.workout_saved_message);
        offlineMessage.setLayoutGravity(Gravity.BOTTOM);
        offlineMessage.show();
    }

    protected void showRemoveMessage() {
        AppMsg.Style style = new AppMsg.Style(3000, R.color.text);
        final String REMOVE_WORKOUT_TEXT = getString(R.string.workout_removed);
        AppMsg offlineMessage = AppMsg.makeText(this, REMOVE_WORKOUT_TEXT, style, R.layout.workout_removed_message);
        offlineMessage.setLayoutGravity(Gravity.BOTTOM);
        offlineMessage.show();

    }

    @Override
    public void onAgreeBuy(DialogFragment dialogFragment, Workout workout) {
    }

    @Override
    public void onCancelBuy(DialogFragment dialogFragment) {
    }

    /**
     * Fires after a premium workout has been added, then opens it through the same path as a tap.
     */
    public void onEventMainThread(PremiumAddedEvent event) {
        if (event.getWorkout() != null) {
            callWorkoutDetailActivity(event.getWorkout());
        }
    }

}

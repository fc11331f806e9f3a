/*
 * Shows the user's saved workouts in a list and gives a tapped row one of three flows, chosen from
 * the launching intent's extras: open the workout's details, plan it at a future date and time, or
 * log it as done at a past date and time. Loading runs off the UI thread in loadContent, which
 * reads workouts from the local database, queues sync jobs on the activity's job manager when
 * workouts or exercise tables are empty, and otherwise hands each workout's calorie, skill and
 * intensity calculation to a three-thread pool. EventBus handlers on the main thread reload the
 * list when a ListUpdatedEvent arrives and patch single workouts looked up in hashMapWorkout. The
 * worker threads and the main thread both touch that map, so each access holds its lock. onDestroy
 * stops the pool and the background tasks tagged with backgroundID.
 */
package com.valravan.droiduk.workout;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.devspark.appmsg.AppMsg;
import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.FragmentHolderActivity_;
import com.valravan.droiduk.R;
import com.valravan.droiduk.TopMenuActivity;
import com.valravan.droiduk.exercise.support.SystemCodeDatabase;
import com.valravan.droiduk.exercise.support.SystemCodeFinder;
import com.valravan.droiduk.fragments.EventToolbarBaseFragment;
import com.valravan.droiduk.perform.WorkoutCompleteActivity_;
import com.valravan.droiduk.setup.util.CustomHandlerWrapper;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.ValraVanHelpers;
import com.valravan.droiduk.support.WorkoutSyncService_;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.events.ChangeFavouriteEvent;
import com.valravan.droiduk.support.events.FileDownloadCancelEvent;
import com.valravan.droiduk.support.events.ListCancelledEvent;
import com.valravan.droiduk.support.events.ListUpdatedEvent;
import com.valravan.droiduk.support.events.RefreshDataEvent;
import com.valravan.droiduk.support.events.UpdateStartEvent;
import com.valravan.droiduk.support.events.WorkoutSkillIntensityAndCalorieCalculationEvent;
import com.valravan.droiduk.support.jobs.ExerciseDefaultUpdate;
import com.valravan.droiduk.support.jobs.ExerciseUpdate;
import com.valravan.droiduk.support.jobs.UserUpdate;
import com.valravan.droiduk.support.jobs.WorkoutDelete;
import com.valravan.droiduk.support.jobs.WorkoutResultDownload;
import com.valravan.droiduk.support.jobs.WorkoutResultUpload;
import com.valravan.droiduk.support.jobs.WorkoutSync;
import com.valravan.droiduk.support.models.CustomFitProfile;
import com.valravan.droiduk.support.models.Exercise;
import com.valravan.droiduk.support.models.ExerciseDefault;
import com.valravan.droiduk.support.models.SystemCode;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.models.WorkoutResult;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.week.BookActivity_;
import com.valravan.droiduk.workout.fragments.DeleteWorkoutOptionsFragment;
import com.valravan.droiduk.workout.fragments.DeleteWorkoutOptionsFragment_;
import com.valravan.droiduk.workout.fragments.WorkoutListOptionsFragment;
import com.valravan.droiduk.workout.fragments.WorkoutListOptionsFragment_;
import com.valravan.droiduk.workout.fragments.WorkoutUtility;
import com.valravan.droiduk.workout.support.WorkoutDatabase;
import com.valravan.droiduk.workout.support.WorkoutDatabaseInterface;
import com.valravan.droiduk.workout.support.WorkoutListAdapter;
import com.j256.ormlite.dao.Dao;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.path.android.jobqueue.JobManager;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.ormlite.annotations.OrmLiteDao;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.springframework.util.StringUtils;

@EFragment(R.layout.my_workout)
public class MyWorkoutFragment extends EventToolbarBaseFragment implements WorkoutOptionsActions {
    /**
     * Equals the id literal on syncMedia and loadContent, so cancelAll in onDestroy reaches those
     * tasks; if one changes without the other, those tasks are no longer cancelled.
     */
    private final String backgroundID = "MyWorkoutFragment";
    /**
     * Set true only when the first load finds no workouts and queues the full exercise and workout
     * sync. While it is true, an "exerciseDefault" ListUpdatedEvent does not reload, so the list
     * waits for the "workouts" event, which clears it.
     */
    boolean workoutSyncJob;
    @ViewById(R.id.list)
    ListView listView;
    @Bean
    WorkoutListAdapter listAdapter;
    @OrmLiteDao(helper = DatabaseHelper.class)
    Dao<CustomFitProfile, Integer> dao;
    @Bean(WorkoutDatabase.class)
    WorkoutDatabaseInterface db;
    @Bean(SystemCodeDatabase.class)
    SystemCodeFinder codeDB;
    @Bean
    WorkoutUtility workoutUtility;
    @OrmLiteDao(helper = DatabaseHelper.class)
    Dao<Exercise, Integer> exerciseDao;
    @OrmLiteDao(helper = DatabaseHelper.class)
    Dao<ExerciseDefault, Integer> exerciseDefaultIntegerDao;
    @ViewById(R.id.progressBar)
    ProgressBar progressBar;
    @ViewById
    SwipeRefreshLayout swiperefresh;
    @ViewById(R.id.create_workout_btn)
    Button createWorkoutBtn;
    @ViewById(R.id.no_results)
    TextView noResults;
    @ViewById(R.id.generate_layout)
    LinearLayout generateLayout;
    @ViewById
    LinearLayout footer_options;
    @ViewById(R.id.options)
    RelativeLayout options;
    @ViewById(R.id.quickReveal)
    View quickRevealHeader;
    /**
     * Read from the intent extras and passed to the details screen; setTitle falls back to the
     * my_workout_header string when it is null or empty.
     */
    String pageTitle;
    /**
     * Forwarded to the list options sheet built in showOptions.
     */
    boolean showOption = false;
    @ViewById(R.id.workout_create_option)
    Button workout_create_option;
    @ViewById(R.id.workout_generate_option)
    Button workout_generate_option;
    /**
     * Stays 0 when the extras or the "openWorkout" key are absent, since getInt defaults to 0;
     * only a positive id opens details straight away.
     */
    int navigateWorkoutId;

    /**
     * These two flags pick what a row tap does. When either is true, the generate layout, the
     * footer and the activity's more button are hidden.
     */
    boolean isPlanWorkout;
    boolean isLogWorkout;
    private CustomHandlerWrapper customHandlerWrapper;
    /**
     * The list from the last load; renderContent labels it and the delete handler removes from it.
     */
    private List<Workout> items;
    /**
     * Maps workout id to the same Workout objects held in items, so a calculation result found
     * here changes the row the adapter shows. It is filled on a background thread and read on the
     * main thread, hence the synchronized blocks on the map itself.
     */
    HashMap<Integer, Workout> hashMapWorkout;
    /**
     * System codes fetched together with the workouts; renderContent passes them to
     * assignFitnessLabels.
     */
    List<SystemCode> codes;
    /**
     * Fixed pool of three threads, so with ten workouts at most three calculations run at once and
     * the rest wait in its queue.
     */
    ExecutorService executor;
    protected AppMsg offlineMessage;
    TopMenuActivity mTopMenuActivity;
    /**
     * Holds the date picked in createWorkoutResult's first dialog until its time dialog reads it;
     * the two pickers below are kept in fields for the same reason.
     */
    private DateTime selectedDate;
    private DatePicker datePicker;
    private TimePicker timePicker;
    @Pref
    public ValraVanPreferences_ preferences;
    /**
     * Set only when a row is tapped in log mode; markAsComplete, createResultObject and
     * reportManualComplete all read it, so they must not run before a tap.
     */
    private Workout workoutObj;


    /**
     * Runs after injection and before the views exist, so it reads only intent extras and the
     * activity, never view fields.
     */
    @AfterInject
    void init() {
        customHandlerWrapper = new CustomHandlerWrapper(this);
        hashMapWorkout = new HashMap<>();
        executor = Executors.newFixedThreadPool(3);
        mTopMenuActivity = ((TopMenuActivity) getActivity());
        Bundle extras = mTopMenuActivity.getIntent().getExtras();


        if(extras != null) {
            navigateWorkoutId = extras.getInt("openWorkout");
            pageTitle = extras.getString("pageTitle", "");
            showOption = extras.getBoolean("showOption", false);
            // Removes the key from the activity's own intent, so a fragment created later from
            // that intent reads 0 and shows the list instead of opening details again.
            mTopMenuActivity.getIntent().removeExtra("openWorkout");
            isPlanWorkout = extras.getBoolean("planWorkout", false);
            isLogWorkout = extras.getBoolean("logWorkout", false);

        }
        // Request code 1 makes onActivityResult reload the list when the details screen closes.
        if(navigateWorkoutId > 0){
            Intent intent = WorkoutDetailsActivity_.intent(mTopMenuActivity.getBaseContext()).get();
            intent.putExtra("id", navigateWorkoutId);
            intent.putExtra("title", pageTitle);
            startActivityForResult(intent, 1);
            mTopMenuActivity.useSlideInTransition();
        } else {
            String accessToken = mTopMenuActivity.getAccessToken();
            // Without an access token the host activity is closed rather than showing the list.
            if(accessToken.isEmpty()) {
                mTopMenuActivity.finishActivity();
            }
        }
        // Runs in both branches above, whether or not details were opened.
        syncMedia();
    }

    @Background(id = "MyWorkoutFragment")
    void syncMedia() {
        EventBus.getDefault().post(new FileDownloadCancelEvent());
        WorkoutSyncService_.intent(mTopMenuActivity).start();
    }

    /**
     * Runs once the views are bound, after init has set the mode flags it reads. It wires the more
     * button, shows or hides the generate controls per mode, starts the first load with isStart
     * true and sets up pull to refresh.
     */
    @AfterViews
    void setup() {
        mTopMenuActivity = ((TopMenuActivity) getActivity());
        mTopMenuActivity.menu_more_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptions();
            }
        });
        Log.d("showoption", showOption+"");

        mTopMenuActivity.invalidateOptionsMenu();


        progressBar.setVisibility(View.VISIBLE);
        listAdapter.setMyWorkoutView(true);
        listAdapter.setPlanWorkoutView(isPlanWorkout);
        listAdapter.setlogWorkoutView(isLogWorkout);
        // onResume applies this preference again, so the adapter keeps following later changes to
        // it.
        listAdapter.setLifeStyleTrackingSetupSkippedState(preferences.lifestyleTrackingSkipped().get());
        if(!isPlanWorkout && !isLogWorkout) {
            generateLayout.setVisibility(View.VISIBLE);
            footer_options.setVisibility(View.VISIBLE);
            mTopMenuActivity.menu_more_button.setVisibility(View.VISIBLE);
        } else {
            generateLayout.setVisibility(View.GONE);
            footer_options.setVisibility(View.GONE);
            mTopMenuActivity.menu_more_button.setVisibility(View.GONE);
        }

        // isStart true is the only case in which loadContent may queue the full first-time sync,
        // and the only case in which a non-empty list also queues a WorkoutSync.
        loadContent(true);
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only queues the job; the spinner is stopped in the ListUpdatedEvent handler when
                // the source is "workouts", "notmodified" or "cancelDialog".
                WorkoutSync workoutSync = new WorkoutSync("workouts");
                getCoreActivity().getManager().addJobInBackground(workoutSync);

            }
        });
    }

    @Background(id = "MyWorkoutFragment")
    public void loadContent(boolean isStart) {
        // Both checks are repeated after the database reads below, since the fragment may be
        // detached while they run.
        if(getActivity() != null && ValraVanApplication.getInstance() != null) {
            //get workout profiles from database
            items = db.getOrderedParsedWorkouts();
            if (items == null) {
                items = new ArrayList<Workout>();
            }
            // Cleared before refilling, so a result for a workout that has since been deleted no
            // longer finds an entry.
            synchronized (hashMapWorkout) {
                hashMapWorkout.clear();
            }

            // If countOf throws, both counts stay 0 and the load takes the refetch path unless the
            // first-time branch applies.
            long countOfDefault = 0;
            long countOfExercise = 0;
            try {
                countOfDefault = exerciseDefaultIntegerDao.countOf();
                countOfExercise = exerciseDao.countOf();
            } catch (SQLException e) {
                Log.e("", "SQL Exception");
            }
            if(getActivity() != null && ValraVanApplication.getInstance() != null) {
                if (items.size() == 0 && isStart) {
                /* first update if workouts are null
                    just check for default exercise on workouts.*/

                    customHandlerWrapper.post(new Runnable() {
                        @Override
                        public void run() {
                            setMenuVisibilityGone();

                        }
                    });
                    // Set before the jobs are queued, so an "exerciseDefault" event arriving first
                    // cannot trigger an early reload.
                    workoutSyncJob = true;
                    ExerciseUpdate exerciseUpdate = new ExerciseUpdate("workouts");
                    ExerciseDefaultUpdate exerciseDefault = new ExerciseDefaultUpdate("workouts");
                    WorkoutSync workoutSync = new WorkoutSync("workouts");
                    getCoreActivity().getManager().addJobInBackground(exerciseUpdate);
                    getCoreActivity().getManager().addJobInBackground(exerciseDefault);
                    getCoreActivity().getManager().addJobInBackground(workoutSync);

                } else if (countOfExercise != 0 && countOfDefault != 0) {
                    if (isStart) {
                        WorkoutSync workoutSync = new WorkoutSync("workouts");
                        getCoreActivity().getManager().addJobInBackground(workoutSync);
                    }
                    // Loaded here on the background thread, so renderContent only uses the result
                    // on the main thread.
                    codes = codeDB.findAll();
                    for (final Workout selectedWorkout : items) {
                        synchronized (hashMapWorkout) {
                            // The entry is put before its task is queued, so any calculation event
                            // for this id that arrives later finds the object.
                            hashMapWorkout.put(selectedWorkout.getId(), selectedWorkout);
                        }
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {

                                // Only the last flag differs: it is true when lifestyle tracking
                                // was not skipped.
                                if (preferences.lifestyleTrackingSkipped().get()) {
                                    workoutUtility.calculateSkillIntensityAndCalorie(selectedWorkout, false, false, false);
                                } else {
                                    workoutUtility.calculateSkillIntensityAndCalorie(selectedWorkout, false, false, true);
                                }
                                Log.d("Calorie Manager", "MyWorkout: Inside Runnable" + selectedWorkout.getId());

                            }
                        });

                    }

                    // Rendering may happen before the calculations finish; the calculation event
                    // handler then updates each row and refreshes the adapter.
                    customHandlerWrapper.post(new Runnable() {
                        @Override
                        public void run() {
                            renderContent(items);
                        }
                    });
                } else {

                    // The menu is hidden because no list is rendered on this path until the
                    // exercise jobs report back.
                    customHandlerWrapper.post(new Runnable() {
                        @Override
                        public void run() {
                            setMenuVisibilityGone();
                        }
                    });
                    ExerciseUpdate exerciseUpdate = new ExerciseUpdate("workouts");
                    ExerciseDefaultUpdate exerciseDefault = new ExerciseDefaultUpdate("workouts");
                    getCoreActivity().getManager().addJobInBackground(exerciseUpdate);
                    getCoreActivity().getManager().addJobInBackground(exerciseDefault);
                    if (isStart) {
                        WorkoutSync workoutSync = new WorkoutSync("workouts");
                        getCoreActivity().getManager().addJobInBackground(workoutSync);
                    }
                }
            }
        }

    }

    @UiThread
    void setMenuVisibilityGone() {
        mTopMenuActivity.menu_more_button.setVisibility(View.GONE);
        mTopMenuActivity.invalidateOptionsMenu();
    }

    @UiThread
    public void renderContent(List<Workout> items) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).assignFitnessLabels(codes);
        }
        listAdapter.update(items, mTopMenuActivity.getString(R.string.MENU_SECTION_LIST_VIEW));
        listAdapter.notifyDataSetChanged();

        // The adapter and listeners are attached once; later loads only call update and
        // notifyDataSetChanged, so listeners are not added again.
        if (listView.getAdapter() == null) {
            listView.setAdapter(listAdapter);
            // With both flags true, image loading pauses while the list is scrolled and while it
            // is flung.
            listView.setOnScrollListener(new PauseOnScrollListener(mTopMenuActivity.imageLoader, true, true));

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
                    // Resolve adapter index having taken into account the headers
                    int resolvedPosition = position - listView.getHeaderViewsCount();
                    // A negative value means a header row was tapped and is ignored. With one
                    // header, position 0 gives -1 and position 3 gives item 2.
                    if(resolvedPosition >= 0) {
                        Workout obj = listAdapter.getItem(resolvedPosition);
                        // Default mode, with neither flag set: open details with request code 1,
                        // so returning reloads the list.
                        if(obj != null && (!isPlanWorkout && !isLogWorkout)) {

                            Intent intent = WorkoutDetailsActivity_.intent(mTopMenuActivity.getBaseContext()).get();
                            intent.putExtra("id", obj.getId());
                            intent.putExtra("title", obj.getName());
                            startActivityForResult(intent, 1);
                            mTopMenuActivity.useSlideInTransition();
                        } else if(isPlanWorkout) {
                            if(obj != null) {
                                addWorkoutPlanner(obj);
                            }
                        } else if(isLogWorkout) {
                            if(obj != null) {
                                // Kept in a field because the completion dialogs and the analytics
                                // call read it later.
                                workoutObj = obj;
                                markAsComplete();
                            }
                        }
                    }
                }
            });

            if (listAdapter.getCount() < 0) {
                mTopMenuActivity.showLoading(true);
            }
        }

        // Posted rather than called directly, so it runs after the adapter changes above have been
        // handled.
        customHandlerWrapper.post(new Runnable() {
            @Override
            public void run() {

                updateUI();
                progressBar.setVisibility(View.GONE);
            }
        });

    }


    /**
     * With rows present, default mode shows the more button and hides the empty-state options, and
     * plan or log mode hides the button. With no rows, the no-results text and options are shown
     * and the button is hidden.
     */
    private void updateUI() {
        if(listAdapter.getCount() > 0) {
            if(!isPlanWorkout && !isLogWorkout) {
                mTopMenuActivity.menu_more_button.setVisibility(View.VISIBLE);
                mTopMenuActivity.invalidateOptionsMenu();
                options.setVisibility(View.GONE);
            } else {
                mTopMenuActivity.menu_more_button.setVisibility(View.GONE);
            }
        } else {
            noResults.setText(getResources().getString(R.string.CF_WORKOUT_NOT_ANY_WORKOUT));
            options.setVisibility(View.VISIBLE);
            mTopMenuActivity.menu_more_button.setVisibility(View.GONE);
            mTopMenuActivity.invalidateOptionsMenu();
        }
    }



    /**
     * Opens the list options as a translucent, untitled dialog under the tag
     * "workout_list_options", passing showOption to it.
     */
    public void showOptions() {
        WorkoutListOptionsFragment workoutListOptionsFragment = WorkoutListOptionsFragment_.builder().showWorkoutOptions(showOption).build();
        workoutListOptionsFragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
        workoutListOptionsFragment.show(mTopMenuActivity.getSupportFragmentManager(), "workout_list_options");
    }

    public void onEventMainThread(UpdateStartEvent event) {

    }

    /**
     * Clears the activity's loading indicator when a list job is cancelled.
     */
    public void onEventMainThread(ListCancelledEvent event) {
        mTopMenuActivity.showLoading(false);
    }

    /**
     * A "workouts" source always reloads and ends the first-time sync state. An "exerciseDefault"
     * source reloads only when no first-time sync is pending. Both reloads pass isStart false, so
     * they queue no further workout sync and cannot loop.
     */
    public void onEventMainThread(ListUpdatedEvent event) {

        if (event.getSource() != null) {
            if (event.getSource().equals("workouts")) {
                mTopMenuActivity.showLoading(false);
                workoutSyncJob = false;
                loadContent(false);
            } else if (event.getSource().equals("exerciseDefault")) {
                if (!workoutSyncJob) {
                    mTopMenuActivity.showLoading(false);
                    loadContent(false);
                }

            }
            // Stops the pull-to-refresh spinner for these three sources only; an "exerciseDefault"
            // event leaves it running.
            if (event.getSource().equals("workouts") || event.getSource().equals("notmodified") || event.getSource().equals("cancelDialog")) {
                swiperefresh.setRefreshing(false);
            }
        }
    }


    /**
     * With showOptions set, opens the delete options dialog for the workout. Otherwise, unless the
     * event asks to keep it, removes the workout from the server when it has a tag, then deletes
     * its bookings and the workout locally, drops it from items and refreshes the view.
     */
    public void onEventMainThread(final ChangeFavouriteEvent event) {
        final Workout workout = event.getWorkout();
        if (event.isShowOptions()) {
            DeleteWorkoutOptionsFragment deleteWorkoutOptionsFragment = DeleteWorkoutOptionsFragment_.builder().workout(workout).build();
            deleteWorkoutOptionsFragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
            getCoreActivity().executeFragment(deleteWorkoutOptionsFragment);
        } else {
            if (!event.isToKeep()) {
                // A workout without a tag gets no server delete job and is removed only locally.
                if (workout.getTag() != null) {
                    WorkoutDelete job = new WorkoutDelete();
                    job.setTag(workout.getTag());
                    JobManager manager = ((CoreActivity) getActivity()).getManager();
                    manager.addJobInBackground(job);
                }
                // Bookings are deleted before the workout they refer to.
                db.deleteWorkoutBookings(workout);
                db.delete(workout);
                items.remove(workout);
                listAdapter.notifyDataSetChanged();
                updateUI();
                showRemoveMessage();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the lifestyle tracking preference each time the fragment resumes, then redraws
        // the rows.
        listAdapter.setLifeStyleTrackingSetupSkippedState(preferences.lifestyleTrackingSkipped().get());
        listAdapter.notifyDataSetChanged();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        loadContent(false);
    }

    /**
     * Removes the "workout_progress" key from the default shared preferences; refreshData calls
     * this before queuing its jobs.
     */
    public void resetWorkoutProgress() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mTopMenuActivity);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove("workout_progress");
        editor.apply();
    }

    @Click
    void workout_generate_option() {
        generateCustomfitWorkout();
    }

    @Click(R.id.generate_layout)
    void generateWorkout() {
        generateCustomfitWorkout();
    }

    @Click(R.id.create_workout_btn)
    void createWorkout() {
        Intent intent = new Intent(getActivity(), FragmentHolderActivity_.class);
        intent.putExtra("selected_fragment", TopMenuActivity.FRAGMENT_WORKOUT_CREATE_FRAGMENT);
        intent.putExtra("showMenu", false);
        intent.putExtra("showClose", true);
        startActivity(intent);
        ((CoreActivity) getActivity()).useSlideInTransition();
    }

    @Background(id= "cancel_on_destroy")
    void generateCustomfitWorkout() {
        mTopMenuActivity.generateCustomfit();
    }

    @Click
    void workout_create_option() {
        Intent intent = new Intent(getActivity(), FragmentHolderActivity_.class);
        intent.putExtra("selected_fragment", TopMenuActivity.FRAGMENT_WORKOUT_CREATE_FRAGMENT);
        intent.putExtra("showMenu", false);
        intent.putExtra("showClose", true);
        startActivity(intent);
        mTopMenuActivity.useSlideInTransition();
    }

    @Override
    @AfterViews
    public void afterDelete() {
        // Reloads from the database with isStart false after a delete made through the options
        // dialog.
        loadContent(false);
    }
    @Override
    protected void setTitle() {
        if(pageTitle == null || pageTitle.length() <= 0) {
            pageTitle = getResources().getString(R.string.my_workout_header);
        }
        mTopMenuActivity.setTitle(pageTitle);
    }

    /**
     * Makes sure the activity's job manager exists, then queues a user update, a workout sync and
     * a result download and upload. The progress key is cleared first.
     */
    private void refreshData() {


        resetWorkoutProgress();

        if(mTopMenuActivity.manager == null) {
            mTopMenuActivity.configureJobManager();
        }

        WorkoutSync job = new WorkoutSync();
        WorkoutResultDownload download = new WorkoutResultDownload();
        WorkoutResultUpload upload = new WorkoutResultUpload();
        mTopMenuActivity.manager.addJobInBackground(new UserUpdate("workouts"));
        mTopMenuActivity.manager.addJobInBackground(job);
        mTopMenuActivity.manager.addJobInBackground(download);
        mTopMenuActivity.manager.addJobInBackground(upload);
    }
    public void onEventMainThread(RefreshDataEvent event) {
        // Without an API call, only the local data is reloaded.
        if (!event.isCallApi()) {
            loadContent(false);
        } else {
            refreshData();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads when the fragment becomes visible again; hiding it does nothing.
        if (!hidden) {
            loadContent(false);
        }
    }

    protected void showRemoveMessage() {
        // The message shows for 3000 ms at the bottom of the screen, using the workout_removed
        // layout.
        AppMsg.Style style = new AppMsg.Style(3000, R.color.text);
        final String text = getString(R.string.workout_removed);
        offlineMessage = AppMsg.makeText(getCoreActivity(), text, style, R.layout.workout_removed_message);
        offlineMessage.setLayoutGravity(Gravity.BOTTOM);
        offlineMessage.show();
    }

    public void onEventMainThread(WorkoutSkillIntensityAndCalorieCalculationEvent event) {
        // An id of 0 is ignored, and so is an id not found in the map, such as one for a workout
        // removed since the last load.
        if(event != null && event.getId() != 0) {
            Log.d("Calorie Manager", "My Workout: Inside Event" + event.getId());
            Workout workout;
            synchronized (hashMapWorkout) {
                workout = hashMapWorkout.get(event.getId());
            }
            if (workout != null) {
                // The int casts drop any fraction, so a burn of 312.8 is stored as 312.
                workout.setCalorieBurn((int) event.getCalorieBurn());
                workout.setSkillLevel(event.getSkill());
                workout.setIntensityLevel((int) event.getIntensity());
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Passing true also interrupts tasks already running; shutdownNow interrupts pool tasks
        // and discards queued calculations.
        BackgroundExecutor.cancelAll(backgroundID, true);
        executor.shutdownNow();
        super.onDestroy();
    }


    /**
     * Asks for a date no earlier than now, then a time, and books the workout only if the combined
     * moment is still in the future.
     */
    void addWorkoutPlanner(final Workout workout) {

        DateTime now = DateTime.now();
        final DatePicker datePicker = new DatePicker(this.getActivity());
        datePicker.setMinDate(now.getMillis());
        datePicker.setCalendarViewShown(false);
        datePicker.setSpinnersShown(true);

        AlertDialog.Builder alertDialogBuilderDate = new AlertDialog.Builder(this.getActivity())
                .setTitle(R.string.select_date)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // DatePicker months run from 0 and LocalDate months from 1, so picker
                        // month 2 becomes 3, which is March. The time is set to the start of that
                        // day in the default time zone.
                        final DateTime selectedDate = new LocalDate(datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth()).toDateTimeAtStartOfDay();

                        // Use the current time as the default values for the picker
                        DateTime now = DateTime.now();

                        final TimePicker timePicker = new TimePicker(getActivity());
                        // Only the display is 12-hour. getCurrentHour still returns 0 to 23, so
                        // 2:30 PM sets 14:30.
                        timePicker.setIs24HourView(false);
                        timePicker.setCurrentHour(now.getHourOfDay());
                        timePicker.setCurrentMinute(now.getMinuteOfHour());

                        AlertDialog.Builder alertDialogBuilderTime = new AlertDialog.Builder(getActivity())
                                .setTitle(R.string.select_time)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        DateTime selected = (selectedDate)
                                                .withTime(timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0, 0);

                                        // The date picker still allows today, so the time check
                                        // catches earlier hours: picking today at 09:00 when it is
                                        // 10:00 shows the error toast.
                                        if (selected.getMillis() > DateTime.now().getMillis()) {
                                            setupReminder(selected, workout);
                                        } else {
                                            Toast.makeText(getActivity(), R.string.CF_ADD_TO_PLANNER_DATE_PASSED_ERROR_MESSAGE, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                })
                                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                })
                                .setView(timePicker);
                        alertDialogBuilderTime.show();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setView(datePicker);
        alertDialogBuilderDate.show();

    }

    /**
     * Opens the booking screen with the workout id and the time in milliseconds, using request
     * code 1. In plan mode the host activity is then finished.
     */
    void setupReminder(DateTime selected, Workout workout) {
        Intent i = BookActivity_.intent(this).get();
        i.putExtra("workoutId", workout.getId());
        i.putExtra("scheduledTime", selected.getMillis());
        startActivityForResult(i, 1);
        mTopMenuActivity.useSlideInTransition();
        if(isPlanWorkout) {
            getCoreActivity().finishActivity();
        }
    }

    /**
     * Does nothing for a workout with no exercises. With no recorded progress it logs the whole
     * workout; otherwise it asks whether to log all of it or only the finished exercises.
     */
    void markAsComplete() {

        //this gets a string set from a preference
        if (workoutObj.getTotalNumberOfWorkoutExercises() != 0) {
            final Set<String> completedIndicies = StringUtils.commaDelimitedListToSet(preferences.workoutProgress().get());

            // For example, progress "0,2" gives a set of two indices and so shows the dialog.
            if (completedIndicies.size() == 0) {

                createWorkoutResult(false);
                reportManualComplete("full_complete");

            } else {

                // The positive button logs the full workout and the neutral one logs only finished
                // exercises; there is no cancel button.
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.WORKOUT_COMPLETE_CONFIRMATION_ALL)
                        .setMessage(R.string.WORKOUT_COMPLETE_CONFIRMATION_SOME)
                        .setPositiveButton(R.string.WORKOUT_COMPLETE_ALL, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                createWorkoutResult(false);
                                reportManualComplete("full_complete");
                            }

                        })
                        .setNeutralButton(R.string.WORKOUT_COMPLETE_COMPLETED, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                createWorkoutResult(true);
                                reportManualComplete("part_complete");
                            }
                        }).show();
            }
        }
    }

    /**
     * Same two-step date and time choice as planning, but the maximum date is now. The picked date
     * is stored in the selectedDate field, and each time dialog gets a TimePicker of its own.
     */
    void createWorkoutResult(final boolean partialComplete) {

        DateTime now = DateTime.now();
        datePicker = new DatePicker(getActivity());
        // The upper limit is now, which is the reverse of the planner's lower limit.
        datePicker.setMaxDate(now.getMillis());
        datePicker.setCalendarViewShown(false);
        datePicker.setSpinnersShown(true);

        AlertDialog.Builder alertDialogBuilderDate = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.select_date)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Stored in a field, so the time dialog's listener reads the date picked
                        // here.
                        selectedDate = new LocalDate(datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth()).toDateTimeAtStartOfDay();

                        // Use the current time as the default values for the picker
                        DateTime now = DateTime.now();

                        timePicker = new TimePicker(getActivity());
                        timePicker.setIs24HourView(false);
                        timePicker.setCurrentHour(now.getHourOfDay());
                        timePicker.setCurrentMinute(now.getMinuteOfHour());

                        AlertDialog.Builder alertDialogBuilderTime = new AlertDialog.Builder(getActivity())
                                .setTitle(R.string.select_time)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        DateTime selected = (selectedDate)
                                                .withTime(timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0, 0);

                                        // Equal to now is accepted; picking today at 18:00 when it
                                        // is 17:00 shows the future-date error.
                                        if (selected.getMillis() <= DateTime.now().getMillis()) {

                                            createResultObject(selected, partialComplete);
                                        } else {
                                            Toast.makeText(getActivity(), R.string.workout_date_future_error_message, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                })
                                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                })
                                .setView(timePicker);
                        alertDialogBuilderTime.show();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setView(datePicker);
        alertDialogBuilderDate.show();
    }

    @Background
    void createResultObject(DateTime selectedDate, boolean partialComplete){
        HashMap<Integer, Integer> history = null;
        if (partialComplete) {
            // Only the finished exercises are logged, each with all of its sets.
            history = Workout.finishedExercisesHistory(preferences.workoutProgress().get());
        }

        WorkoutResult workoutResult = workoutObj.generateWorkoutResult(history, false);
        workoutResult.setCompletedDate(ValraVanHelpers.parseDateToString(selectedDate));
        startWorkoutCompleteActivity(workoutResult);
    }
    /**
     * Must run on the main thread because it starts an activity, and it is called from the
     * background method above.
     */
    @UiThread
    public void startWorkoutCompleteActivity(WorkoutResult workoutResult){
        // Go to complete activity
        Intent intent = WorkoutCompleteActivity_.intent(getActivity()).workoutResult(workoutResult).get();
        getActivity().startActivity(intent);
    }

    /**
     * Posts an analytics event with the workout's name as the label and "full_complete" or
     * "part_complete" under the dimension index read from resources; workoutObj must already be
     * set.
     */
    private void reportManualComplete(String completed) {
        final SparseArray<String> dimensions = new SparseArray<>();
        dimensions.put(getResources().getInteger(R.integer.ga_dimension_complete_workout_type), completed);
        EventBus.getDefault().post(new AnalyticsEvent(getResources().getString(R.string.ga_screen_workouts), getResources().getString(R.string.ga_action_workout_complete), workoutObj.getName(), dimensions));
    }
}

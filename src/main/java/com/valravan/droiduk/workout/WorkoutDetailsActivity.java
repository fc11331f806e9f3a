/*
 * Shows one workout's details screen and drives every action started from it: editing exercises,
 * saving, performing, logging and booking it. The workout comes from a plan, the local database
 * (by tag or id) or an intent extra; if the exercise or equipment tables are empty, download jobs
 * are queued first and loading resumes from their completion events. The loaded workout is
 * rendered into a header with image and stats and a four-tab pager of fragments. Later edits
 * arrive through onActivityResult and EventBus handlers, which replace `workout` and redraw
 * through refreshDetailsPage. A Gson JSON snapshot in originalWorkout lets isChanged decide
 * whether checkAndSave must open the save screen before exiting, starting or adding to the
 * planner. Perform progress is shared with other screens through a comma-separated preference of
 * finished exercise indexes.
 */
package com.valravan.droiduk.workout;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TimePicker;
import android.widget.Toast;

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
import com.valravan.droiduk.fragments.GeneralDialogFragment;
import com.valravan.droiduk.fragments.GeneralDialogFragment_;
import com.valravan.droiduk.guide.PerformWorkoutGuide_;
import com.valravan.droiduk.perform.PerformActivity_;
import com.valravan.droiduk.perform.PerformWorkoutIntroActivity_;
import com.valravan.droiduk.perform.WorkoutCompleteActivity_;
import com.valravan.droiduk.perform.WorkoutCompleteV2Activity_;
import com.valravan.droiduk.perform.support.PerformWorkoutManager;
import com.valravan.droiduk.plan.support.PremiumPlanDatabase;
import com.valravan.droiduk.plan.support.PremiumPlanDatabaseInterface;
import com.valravan.droiduk.setup.activity.LifestyleTrackingActivity_;
import com.valravan.droiduk.setup.util.LocalyticsUtil;
import com.valravan.droiduk.setup.util.LocalyticsUtil_;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.ValraVanHelpers;
import com.valravan.droiduk.support.WorkoutSyncService_;
import com.valravan.droiduk.support.enums.WorkoutStateEnum;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.events.FileDownloadCancelEvent;
import com.valravan.droiduk.support.events.ListCancelledEvent;
import com.valravan.droiduk.support.events.OptionsEvent;
import com.valravan.droiduk.support.events.UpdateCompleteEvent;
import com.valravan.droiduk.support.events.WorkoutCalorieBurnCalculationEvent;
import com.valravan.droiduk.support.events.WorkoutSkillIntensityAndCalorieCalculationEvent;
import com.valravan.droiduk.support.events.workout.UpdateWorkoutEvent;
import com.valravan.droiduk.support.jobs.EquipmentUpdate;
import com.valravan.droiduk.support.jobs.ExerciseUpdate;
import com.valravan.droiduk.support.jobs.PlanUpdate;
import com.valravan.droiduk.support.jobs.UserUpdate;
import com.valravan.droiduk.support.models.EquipmentType;
import com.valravan.droiduk.support.models.Exercise;
import com.valravan.droiduk.support.models.PremiumPlan;
import com.valravan.droiduk.support.models.PremiumPlanWorkoutDetail;
import com.valravan.droiduk.support.models.UserUpdateEvent;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.models.WorkoutExercise;
import com.valravan.droiduk.support.models.WorkoutResult;
import com.valravan.droiduk.support.models.containers.List_Exercise;
import com.valravan.droiduk.support.requests.ValraVanApiRequests;
import com.valravan.droiduk.support.requests.ValraVanApiRequests_;
import com.valravan.droiduk.week.BookActivity_;
import com.valravan.droiduk.workout.fragments.EquipmentListFragment;
import com.valravan.droiduk.workout.fragments.EquipmentListFragment_;
import com.valravan.droiduk.workout.fragments.ExerciseListFragment;
import com.valravan.droiduk.workout.fragments.ExerciseListFragment_;
import com.valravan.droiduk.workout.fragments.WorkoutExerciseOptionsFragment;
import com.valravan.droiduk.workout.fragments.WorkoutExerciseOptionsFragment_;
import com.valravan.droiduk.workout.fragments.WorkoutInfoFragment;
import com.valravan.droiduk.workout.fragments.WorkoutOptionsFragment;
import com.valravan.droiduk.workout.fragments.WorkoutOptionsFragment_;
import com.valravan.droiduk.workout.fragments.WorkoutProgressFragment;
import com.valravan.droiduk.workout.fragments.WorkoutProgressFragment_;
import com.valravan.droiduk.workout.fragments.WorkoutSettingFragment;
import com.valravan.droiduk.workout.fragments.WorkoutSettingFragment_;
import com.valravan.droiduk.workout.fragments.WorkoutUtility;
import com.valravan.droiduk.workout.support.WorkoutDatabase;
import com.valravan.droiduk.workout.support.WorkoutDatabaseInterface;
import com.valravan.droiduk.workout.support.WorkoutExerciseOptionActions;
import com.valravan.droiduk.workout.support.WorkoutResultDatabase;
import com.valravan.droiduk.workout.views.DotsProgressBar;
import com.j256.ormlite.dao.Dao;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.ormlite.annotations.OrmLiteDao;
import org.androidannotations.rest.spring.annotations.RestService;
import org.apache.commons.validator.routines.UrlValidator;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.util.StringUtils;
import org.springframework.web.client.HttpClientErrorException;

@EActivity(R.layout.activity_workout_details)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class WorkoutDetailsActivity extends BaseActionBarActivity implements WorkoutOptionsActions, WorkoutExerciseOptionActions {

    /**
     * Status codes passed to checkAndSave, which chooses the follow-up step with them.
     * WORKOUT_COMPLETE opens no screen and only makes checkAndSave return true for unsaved edits.
     * EXIT_DETAILS finishes, START_WORKOUT starts performing, WORKOUT_ADD creates an unstored
     * workout, and ADD_TO_PLANNER opens the date picker.
     */
    public static final int WORKOUT_COMPLETE = 0;
    public static final int EXIT_DETAILS = 1;
    public static final int START_WORKOUT = 2;
    public static final int WORKOUT_ADD = 3;
    public static final int ADD_TO_PLANNER = 4;

    /**
     * Tab icons indexed by pager position; both arrays must keep the order in which setupViewPager
     * adds the four fragments. Their length also sets the size of tabRefresh.
     */
    private static final int TAB_ICONS_UNSELECTED[] = {R.drawable.ic_exercise_list, R.drawable.ic_equipment, R.drawable.ic_progress, R.drawable.setting_copy};
    private static final int TAB_ICONS_SELECTED[] = {R.drawable.ic_exercise_list_selected, R.drawable.ic_equipment_selected, R.drawable.ic_progress_selected, R.drawable.setting_copy_selected};
    //This is the order that they will be shown in after being added below
    private static final int TAB_EXERCISE = 0;
    /**
     * These indexes are compared with the selected tab position and used as indexes into list, so
     * each must match the position of its fragment.
     */
    private static final int TAB_EQUIPMENT = 1;
    private static final int TAB_PROGRESS = 2;
    private static final int TAB_SETTINGS = 3;
    /**
     * Fragments in tab order, shared with the adapter; updateCurrentTab casts each entry by its
     * index, so reordering the adds breaks those casts.
     */
    private List<Fragment> list;
    /**
     * Last header height applied to the image; it starts at 0, so the first real layout always
     * resizes the image.
     */
    int container_height;
    /**
     * Gson JSON of the workout as last loaded or saved; isChanged compares against it and the
     * discard paths rebuild the workout from it.
     */
    public String originalWorkout;
    /**
     * Slot chosen for replacement in the exercise options; while it is set, addExercise replaces
     * that slot with the first picked exercise instead of appending, and it is cleared afterwards.
     */
    WorkoutExercise targetedWorkoutExercise;
    /**
     * -1 makes addExercise use the plain slot replacement; it is set back to -1 after each
     * replacement.
     */
    int supersetIndex = -1;
    /**
     * True when the plan workout's tag already exists in workoutDatabase or savePlanWorkout has
     * just stored a copy; showBottomLayout uses it to pick between save and my-workout buttons.
     */
    public boolean isPlanWorkoutAlreadySave = false;
    /**
     * Number of download jobs queued by runJob and not yet reported by UpdateCompleteEvent or
     * ListCancelledEvent; content is loaded only when it returns to 0.
     */
    int countJob;
    String firstExerciseImageUrl;
    /**
     * Status remembered when checkAndSave opens the save screen, so the WORKOUT_SAVE result can
     * finish, start or plan the workout afterwards.
     */
    int isExitOrStart;
    /**
     * Set only when planId is positive and the plan exists; a non-null plan switches loading,
     * saving and completion to the plan paths.
     */
    PremiumPlan premiumPlan;
    /**
     * Plan entry at workoutPosition; saving writes the edited workout back into it, and its state
     * limits starting and the bottom buttons.
     */
    PremiumPlanWorkoutDetail currentPlanWorkout;
    /**
     * Keys are exercise indexes read from the progress preference; the stored value is always 0
     * and only key presence matters.
     */
    SparseArray<Integer> finishedExercises = new SparseArray<>();
    DotsProgressBar dotsProgressBar;
    WorkoutInfoFragment fragment;
    /**
     * One stale flag per tab, set for all tabs by workoutUpdatedTabRefresh and cleared for a tab
     * once its fragment has the current workout.
     */
    boolean tabRefresh[];
    @Bean
    WorkoutUtility workoutUtility;
    @RestService
    ValraVanApiRequests client;

    @Bean(ExerciseDatabase.class)
    ExerciseDatabaseInterface exDB;

    @Bean(WorkoutDatabase.class)
    WorkoutDatabaseInterface workoutDatabase;

    @Bean(PremiumPlanDatabase.class)
    PremiumPlanDatabaseInterface premiumPlanDatabaseInterface;

    @Bean
    WorkoutResultDatabase workoutResultDatabase;

    /**
     * Used only to count equipment rows, to decide whether an equipment download is needed.
     */
    @OrmLiteDao(helper = DatabaseHelper.class)
    public Dao<EquipmentType, Integer> equipmentDao;
    @ViewById
    RelativeLayout toolbarContainer;
    @ViewById
    TextView trainer_name;
    @ViewById
    ImageView trainer_image;
    @ViewById(R.id.main_calorie_layout)
    RelativeLayout main_calorie_layout;
    @ViewById(R.id.calorie_parameter)
    RelativeLayout calorie_parameter;
    @ViewById(R.id.transparent_bg)
    ImageView transparent_bg;
    @ViewById(R.id.workout_image)
    ImageButton workout_image;
    @ViewById
    ImageButton play_control;
    @ViewById(R.id.calorie_value)
    TextView calorie_value;
    @ViewById(R.id.calorie_label)
    TextView calorie_label;
    @ViewById(R.id.intensity_value)
    TextView intensity_value;
    @ViewById(R.id.intensity_label)
    TextView intensity_label;
    @ViewById(R.id.skill_value)
    TextView skill_value;
    @ViewById(R.id.skill_label)
    TextView skill_label;
    @ViewById(R.id.time_value)
    TextView time_value;
    @ViewById(R.id.time_label)
    TextView time_label;
    @ViewById
    ImageView time_image;
    @ViewById
    LinearLayout ll_PremiumWorkout;
    @ViewById
    Button save_workout;
    @ViewById
    Button my_workout;
    @ViewById
    Button plan_workout;
    @ViewById
    LinearLayout saved_workout_layout;
    @ViewById(R.id.skill_icon)
    ImageView skill_icon;
    @ViewById(R.id.calorie_progressBar)
    ProgressBar calorie_progressBar;
    @ViewById
    ProgressBar progressBar;
    @ViewById
    TextView workout_deatil_title;
    @ViewById(R.id.start_workout)
    Button start_workout;
    @ViewById
    Button calculate_calorie_burn;
    @ViewById
    RelativeLayout rlNone;
    ViewPager viewPager;
    TabLayout tabLayout;
    @Extra
    boolean startWorkoutOnStartup;
    /**
     * With stageIndex, selects the plan entry to load; it is also passed on to the options and
     * plan completion screens.
     */
    @Extra
    int workoutPosition;
    @Extra
    int stageIndex;
    /**
     * Values above 0 make loadContent read the plan and take the workout from it instead of from
     * the tag or id.
     */
    @Extra
    protected int planId;
    @ViewById
    Button retry;
    @ViewById
    android.widget.TextView retryMessage;
    /**
     * When non-empty, loading looks the workout up by this tag and the id extra is ignored.
     */
    @Extra("tag")
    String tag;
    @Extra("id")
    int id;
    /**
     * Fallback used when the database lookup finds nothing; without it the activity finishes.
     */
    @Extra("workout")
    Workout workoutExtra;
    @Extra("title")
    String mTitle;
    /**
     * One-shot request to start performing once content renders; it is cleared after use so later
     * reloads do not start again.
     */
    @Extra("autoStart")
    boolean autoStart = false;
    private PerformWorkoutManager performWorkoutManager;
    private Workout workout;

    @AfterViews
    void setup() {

        Toolbar toolBar = (Toolbar) this.findViewById(R.id.toolbarmain);
        setUp(toolBar);

        // Sized before loadContent because updateCurrentTab reads these flags; the array has one
        // entry per icon, so four.
        tabRefresh = new boolean[TAB_ICONS_UNSELECTED.length];

        // loadContent runs in the background and posts setUp and renderContent to the UI thread.
        // Those posts cannot run before this method returns, so viewPager and tabLayout below are
        // already assigned when they are used.
        loadContent(true, true);

        menu_title.setText(mTitle);
        calorie_label.setTextColor(getResources().getColor(R.color.white));
        skill_label.setTextColor(getResources().getColor(R.color.white));
        intensity_label.setTextColor(getResources().getColor(R.color.white));
        time_label.setTextColor(getResources().getColor(R.color.white));

        calorie_label.setFont(getResources().getString(R.string.font_regular));
        skill_label.setFont(getResources().getString(R.string.font_regular));
        intensity_label.setFont(getResources().getString(R.string.font_regular));
        time_label.setFont(getResources().getString(R.string.font_regular));

        viewPager = (ViewPager) this.findViewById(R.id.viewpager);
        tabLayout = (TabLayout) this.findViewById(R.id.tabs);
        menu_back_button.setVisibility(View.VISIBLE);


    }

    @Click(R.id.menu_back_button)
    void goBack(){
        // Routes the toolbar back button through the same checks as the system back key.
        onMenuBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back does not finish directly; it goes through the in-progress and unsaved-change checks
        // first.
        onMenuBackPressed();
    }

    @UiThread
    protected void setupViewPager(ViewPager viewPager) {

        TabAdapter adapter = new TabAdapter(getSupportFragmentManager(), this);
        list = new ArrayList<>();

        list.add(ExerciseListFragment_.builder()
                .workoutId(id)
                .workoutExtra(workout)
                .build());

        list.add(EquipmentListFragment_.builder()
                .workoutID(id)
                .workoutExtra(workout)
                .build());

        list.add(WorkoutProgressFragment_.builder()
                .workoutID(id)
                .workoutExtra(workout)
                .build());

        list.add(WorkoutSettingFragment_.builder()
                .workoutID(id)
                .workoutExtra(workout)
                .build());


        // On a page change the icons are swapped to the selected set and the newly shown tab is
        // refreshed, because workout changes only refresh the tab that is showing.
        ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each tab gets its selected or unselected icon by index, so only the tab at
                // position shows the selected image.
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    tabLayout.getTabAt(i).setIcon(i != position ? TAB_ICONS_UNSELECTED[i] : TAB_ICONS_SELECTED[i]);
                }
                updateCurrentTab();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };

        adapter.setList(list);
        viewPager.setAdapter(adapter);
        // A limit of 4 keeps every one of the four pages alive, so the fragments cast in
        // updateCurrentTab stay attached while another tab shows.
        viewPager.setOffscreenPageLimit(4);
        // setupWithViewPager rebuilds the tabs from the adapter, which drops any icons, so icons
        // are set after it.
        tabLayout.setupWithViewPager(viewPager);

        viewPager.setOnPageChangeListener(mPageChangeListener);

        // Initial icons for whichever page is current, since onPageSelected does not fire for the
        // starting page.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setIcon(i != viewPager.getCurrentItem() ? TAB_ICONS_UNSELECTED[i] : TAB_ICONS_SELECTED[i]);
        }

    }

    @UiThread
    public void renderContent() {
        hideProgress();
        menu_more_button.setVisibility(View.VISIBLE);

        // Created before loadImage, whose display options use it as the image shown while loading.
        dotsProgressBar = new DotsProgressBar(this, workout_image);
        if (workout != null) {
            refreshWorkoutDetails();
            //Setup Perform tracking objects
            performWorkoutManager = new PerformWorkoutManager();
            // Perform progress is kept in a preference string so a session left earlier is
            // restored into the new manager.
            String prefString = preferences.workoutProgress().get();
            if (prefString != null && prefString.length() > 0)
                performWorkoutManager.loadWorkoutProgress(prefString);
            if (autoStart) {
                startWorkout();
                autoStart = false;
            }

            // Timed workouts hide the calorie block and show an icon in place of the minutes;
            // other workouts show minutes and set up the calorie area.
            if(workout.isTimed()){
                calorie_parameter.setVisibility(View.GONE);
                time_image.setImageResource(R.drawable.ic_runner_icon);
                time_image.setVisibility(View.VISIBLE);
                time_value.setVisibility(View.GONE);
            } else {
                time_image.setVisibility(View.GONE);
                time_value.setVisibility(View.VISIBLE);
                setUpCalorie();
            }

            if (workout.isPremium()) {
                ll_PremiumWorkout.setVisibility(View.VISIBLE);
            }


            // The premium image wins, then the plain image. With neither, loadImage(null) shows
            // the no-image placeholder at once and getExerciseImage later loads the first
            // exercise's image in its place.
            String imageUrltoPick = null;
            if (!TextUtils.isEmpty(workout.getPremiumImageUrl())) {
                imageUrltoPick = workout.getPremiumImageUrl();
            } else {
                if (!TextUtils.isEmpty(workout.getImageUrl())) {
                    imageUrltoPick = workout.getImageUrl();
                } else {
                    getExerciseImage();
                }
            }

            loadImage(imageUrltoPick);

            // Keeps the workout image as tall as the toolbar container. The height is compared
            // first so a repeated layout with the same size does not call requestLayout again.
            toolbarContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (container_height != (bottom - top)) {
                        container_height = (bottom - top);
                        workout_image.getLayoutParams().height = container_height;
                        workout_image.requestLayout();
                        dotsProgressBar.validateHeightSize(container_height);
                    }
                }
            });
        }

        // With a plan loaded and startWorkoutOnStartup set, performing starts straight after
        // rendering.
        if (premiumPlan != null && startWorkoutOnStartup && workout != null) {
            startWorkout();
        }
    }

    @Background
    void getExerciseImage() {
        try {

            Exercise exercise = exDB.get(workout.getExerciseList().get(0).getSelectedExerciseTag());
            loadImage(exercise.getImageUri());

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @UiThread
    void loadImage(String imageUrltoPick) {
        if (!TextUtils.isEmpty(imageUrltoPick)) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(dotsProgressBar)
                    .showImageForEmptyUri(R.drawable.no_image)
                    .showImageOnFail(R.drawable.no_image)
                    .cacheOnDisc(true)
                    .build();

            // Size hints are appended as a query string. For example, a 1080 px wide screen with
            // the dimension resolving to 966 px requests URL + "?width=1080&height=966".
            String dimen = "?width=" + Integer.toString(this.getResources().getDisplayMetrics().widthPixels);
            dimen += "&height=" + (int) this.getResources().getDimension(R.dimen.dimen_322_dp);
            ValraVanHelpers.getImageLoader().displayImage(imageUrltoPick + dimen,
                    workout_image, options, listener);
        } else {
            showPlayControl();
            workout_image.setImageResource(R.drawable.no_image);
        }
    }

    @Override
    public void setTargetedWorkoutExercise(WorkoutExercise workoutExercise) {
        this.targetedWorkoutExercise = workoutExercise;
    }

    @Override
    public void selectExercise() {
        showLoading(true);
        findRecommendations(targetedWorkoutExercise);
    }

    public void onEventMainThread(OptionsEvent event) {
        // Only "exercise_list_select" events carrying a workout exercise open the dialog; the
        // event target must be an Exercise, because it is cast for the exercise and its tag.
        if (event.getSource().equals("exercise_list_select")) {
            if (event.getWorkoutExerciseObj() != null) {
                WorkoutExercise workoutExercise = event.getWorkoutExerciseObj();
                // The dialog opens read-only with settings hidden, so tapping an exercise in the
                // list only shows its details.
                WorkoutExerciseOptionsFragment fragment = WorkoutExerciseOptionsFragment_.builder()
                        .exercise((Exercise) event.getTarget())
                        .exerciseTag(((Exercise) event.getTarget()).getTag())
                        .workout(workout)
                        .workoutExercise(workoutExercise)
                        .showTitle(false)
                        .hideSettings(true)
                        .readOnly(true)
                        .build();
                fragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
                fragment.show(getSupportFragmentManager(), "workout_options");
            }
        }

    }

    @Background
    void findRecommendations(WorkoutExercise targetedWorkoutExercise) {
        String exercise_tag = targetedWorkoutExercise.getSelectedExerciseTag();
        // A fresh request client is built here with the application's API root URL and used
        // instead of the injected client field.
        ValraVanApiRequests_ client = new ValraVanApiRequests_(this.getApplication());
        client.setRootUrl(ValraVanApplication.getInstance().getApiRootUrl());

        try {
            ResponseEntity<List_Exercise> results = client.findAlternatives(exercise_tag);

            // A set removes duplicate tags; HashSet order is unspecified, so tags A, B, A may
            // arrive as "A,B" or "B,A". A non-OK status leaves the set empty and the picker opens
            // with no suggestions.
            Set<String> items = new HashSet<>();
            if (results.getStatusCode().equals(HttpStatus.OK)) {
                for (Exercise exercise : results.getBody()) {
                    items.add(exercise.getTag());
                }
            }

            navigate(StringUtils.collectionToCommaDelimitedString(items), targetedWorkoutExercise);
        } catch (HttpClientErrorException ex) {
            showLoading(false);
            reportError(getString(R.string.ALTERNATIVE_PLURAL_ZERO));
        } catch (Exception ex) {
            showLoading(false);
            reportError(getString(R.string.offline_message));
        }
    }

    @UiThread
    void navigate(String suggested, WorkoutExercise targetedWorkoutExercise) {
        showLoading(false);

        Intent exerciseSelect = FragmentHolderActivity_.intent(this).get();
        exerciseSelect.putExtra("hideCancel", workout.isPremiumType());
        exerciseSelect.putExtra("exerciseSelect", true);
        exerciseSelect.putExtra("singleSelect", targetedWorkoutExercise != null);
        exerciseSelect.putExtra("suggestedTags", suggested);
        exerciseSelect.putExtra("selected_fragment", TopMenuActivity.FRAGMENT_EXERCISES_MAIN_FRAGMENT);
        exerciseSelect.putExtra("replaceExercise", true);

        startActivityForResult(exerciseSelect, ValraVanHelpers.WORKOUT_SELECT_EXERCISE);
        useSlideInTransition();
    }

    @Click(R.id.calculate_calorie_burn)
    public void calculateCalorieBurn() {
        startActivityForResult(LifestyleTrackingActivity_.intent(this).setup(false).workoutDetail(true).get(), ValraVanHelpers.LIFESTYLE_TRACKING_SET);
    }

    @Click(R.id.more_actions)
    public void showOptions() {
        Log.d("workout is", workout + ">>>>>>>>>>>>");

        WorkoutOptionsFragment fragment;
        if (premiumPlan == null) {
            fragment = WorkoutOptionsFragment_.builder()
                    .workout(workout)
                    .showTitle(false)
                    .showFullMenu(true)
                    .currentPlanWorkout(currentPlanWorkout)
                    .workoutPosition(workoutPosition)
                    .build();
        } else {
            fragment = WorkoutOptionsFragment_.builder()
                    .workout(workout)
                    .showTitle(false)
                    .showFullMenu(true)
                    .currentPlanWorkout(currentPlanWorkout)
                    .planId(premiumPlan.getId())
                    .planTag(premiumPlan.getTag())
                    .workoutPosition(workoutPosition)
                    .build();
        }

        fragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
        fragment.show(getSupportFragmentManager(), "workout_options");
    }

    @UiThread
    void loadNewWorkout() {
        id = workout.getId();
        setTitle(workout.getName());
        loadContent(false, false);
    }

    @Background
    public void loadContent(boolean toRunJob, boolean newViewPager) {
        showProgress();
        // The job counter restarts on every load, so it only counts jobs queued by this load's
        // runJob.
        countJob = 0;

        if (!toRunJob || !runJob()) {

            if (planId > 0) {
                premiumPlan = premiumPlanDatabaseInterface.get(planId);
            }

            if (premiumPlan != null) {
                List<Object> premiumPlanStagesAndWorkouts = new ArrayList<>();
                // The helper fills one list mixing stage entries and workout entries; the entry at
                // workoutPosition is cast to a workout detail, so the position must point at a
                // workout entry.
                premiumPlan.loadStageAndWorkouts(stageIndex, premiumPlanStagesAndWorkouts);
                currentPlanWorkout = (PremiumPlanWorkoutDetail) premiumPlanStagesAndWorkouts.get(workoutPosition);
                workout = currentPlanWorkout.getUserWorkout();
                // The plan workout counts as already saved when a workout with the same tag is in
                // the local database.
                Workout savedPlanWorkout = workoutDatabase.get(workout.getTag());
                isPlanWorkoutAlreadySave = savedPlanWorkout != null;
            } else {
                // A non-empty tag extra takes precedence over the id extra.
                workout = (!(tag == null) && !tag.isEmpty()) ? workoutDatabase.get(tag) : workoutDatabase.get(id);
            }

            if (workout == null) {
                if (workoutExtra == null) {
                    // Nothing to show without a stored workout or an extra, so the screen
                    // finishes; return stops the rendering steps below.
                    finishActivity();
                    return;
                } else {
                    workout = workoutExtra;
                }
            }

            id = workout.getId();
            // The snapshot is taken only after the final workout is chosen, so a freshly loaded
            // workout counts as unchanged.
            originalWorkout = Util.getGson().toJson(workout);

            // setUp and renderContent are posted to the UI thread, while the skill, intensity and
            // calorie calculation stays on this background thread.
            setUp(newViewPager);
            renderContent();
            startIntensitySkillWorkoutCalorieCalculation();
        }
    }

    @Click(R.id.start_workout)
    void startWorkout() {
        //A plan workout can't be started while another plan is active
        if (workout.getWorkoutCreationType() == 2
                && preferences.activePlanTag().get().length() > 0
                && !premiumPlan.isActive()) {
            String descriptionTest = getResources().getString(R.string.OTHER_PLAN_ACTIVE_DESC_ANDROID, preferences.activePlanName().get());
            GeneralDialogFragment generalDialogFragment = GeneralDialogFragment_.builder()
                    .titleStr(R.string.OTHER_PLAN_ACTIVE_TITLE)
                    .gravity(Gravity.CENTER_HORIZONTAL)
                    .descString(descriptionTest)
                    .build();
            generalDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Dialog);
            executeFragment(generalDialogFragment);
        } else {
            // Logs the start event, then lets checkAndSave handle saving; it reaches
            // afterSaveStartWorkout directly, or after the save screen when the workout has
            // unsaved edits.
            LocalyticsUtil localyticsUtil = LocalyticsUtil_.getInstance_(this);
            localyticsUtil.tagStartPerformEvent(workout);
            checkAndSave(START_WORKOUT);
        }
    }

    /**
     * Needs renderContent to have created performWorkoutManager. The first run shows the perform
     * guide; its result opens the intro, and the intro's result opens the perform screen.
     */
    void afterSaveStartWorkout(){
        performWorkoutManager.setTotalNumberOfExercisesInWorkout(workout.getTotalNumberOfWorkoutExercises());
        if (preferences.hasSeenPerformWorkoutGuide().get()) {
            startWorkoutPerformIntroActivity();
        } else {
            startGuideActivity();
        }
    }

    void startGuideActivity() {
        // The guide's result arrives as PERFORM_WORKOUT_GUIDE, which moves on to the intro.
        startActivityForResult(PerformWorkoutGuide_.intent(this).get(), ValraVanHelpers.PERFORM_WORKOUT_GUIDE);
        useSlideInTransition();
    }

    void startPerformActivity() {
        // Without a plan the endorsement image stays the empty string.
        String endorsementImageUrl = "";

        if (premiumPlan != null) {
            endorsementImageUrl = premiumPlan.getEndorsementAuthorImageUrl();
        }

        // Performing always begins at the first exercise; the result returns as WORKOUT_PERFORM.
        startActivityForResult(PerformActivity_.intent(this)
                .exerciseIndex(0)
                .workoutID(workout.getId())
                .workout(workout)
                .endorsementImageUrl(endorsementImageUrl)
                .get(), ValraVanHelpers.WORKOUT_PERFORM);
        useSlideInTransition();
    }

    /**
     * Shows the intro only when the workout has intro text; otherwise performing starts at once.
     * The intro's result arrives as PERFORM_INTRO.
     */
    void startWorkoutPerformIntroActivity() {
        String endorsementAuthorImageUrl = "";

        if (premiumPlan != null) {
            endorsementAuthorImageUrl = premiumPlan.getEndorsementAuthorImageUrl();
        }

        if (!TextUtils.isEmpty(workout.getWorkoutIntroText())) {
            startActivityForResult(PerformWorkoutIntroActivity_.intent(this)
                    .endorsementAuthorImageUrl(endorsementAuthorImageUrl)
                    .workoutName(workout.getName())
                    .workoutIntroText(workout.getWorkoutIntroText())
                    .get(), ValraVanHelpers.PERFORM_INTRO);
            useSlideInTransition();
        } else {
            startPerformActivity();
        }
    }

    @UiThread
    void setUp(boolean newViewPager) {
        if (newViewPager) {
            setupViewPager(viewPager);
        } else {
            updateCurrentTab();
        }
    }

    /**
     * A non-empty progress preference means perform progress is pending, so the user must log or
     * discard it before leaving; otherwise leaving goes through the unsaved-change check.
     */
    public void onMenuBackPressed() {
        String workoutProgressPref = preferences.workoutProgress().get();
        if (workoutProgressPref != null && !workoutProgressPref.isEmpty()) {
            exitWorkout();
        } else {
            checkAndSave(EXIT_DETAILS);
        }
    }

    /**
     * Saves or routes the workout as the status requires, then performs the follow-up action. Plan
     * workouts of creation type 2 are written back into the plan. Creation type 0 without a plan
     * goes to the save screen when edited, or is created when it has id 0. Other workouts just
     * perform the action. Returns true only for WORKOUT_COMPLETE with unsaved type-0 edits. For
     * example, an edited type-0 workout with EXIT_DETAILS opens the save screen and stores 1 in
     * isExitOrStart.
     */
    public boolean checkAndSave(int status) {
        boolean result = false;
        if (workout != null) {
            if ((premiumPlan != null && workout.getWorkoutCreationType() == 2)) {
                //come from premium plan workout list
                if (currentPlanWorkout != null) {
                    // The edited workout replaces the plan entry's copy, the plan is stored, and a
                    // plan update job is queued before the follow-up action.
                    currentPlanWorkout.setUserWorkout(workout);
                    premiumPlanDatabaseInterface.update(premiumPlan);
                    getManager().addJobInBackground(new PlanUpdate(premiumPlan.getTag()));
                }
                if (status == EXIT_DETAILS) {
                    finishActivity();
                } else if (status == START_WORKOUT) {
                    afterSaveStartWorkout();
                } else if (status == ADD_TO_PLANNER) {
                    addWorkoutPlanner();
                }
            } else if (premiumPlan == null && workout.getWorkoutCreationType() == 0) {
                //come from normal user workout list / details screen
                if (isChanged()) {
                    if (status == WORKOUT_COMPLETE) {
                        result = true;
                    } else {
                        // The follow-up action is deferred; the WORKOUT_SAVE result reads
                        // isExitOrStart to finish, start or plan once the save screen returns.
                        startActivityForResult(WorkoutSaveActivity_.intent(this).workoutExtra(workout).get(), ValraVanHelpers.WORKOUT_SAVE);
                        isExitOrStart = status;
                    }
                } else {
                    // Id 0 means the workout has never been stored. Any status except EXIT_DETAILS
                    // stores it first, and WORKOUT_COMPLETE stores it without any follow-up.
                    if (workout.getId() == 0) {

                        if (status == EXIT_DETAILS) {
                            finishActivity();
                        } else {
                            // create returns the stored row, and its id is copied onto the shown
                            // workout so later updates target that row.
                            Workout createdWorkout = workoutDatabase.create(workout);
                            workout.setId(createdWorkout.getId());
                            createCFWorkout(workout);
                            showBottomLayout(true);
                            if (status == START_WORKOUT) {
                                afterSaveStartWorkout();
                            } else if (status == ADD_TO_PLANNER) {
                                addWorkoutPlanner();
                            } else if (status == WORKOUT_ADD) {
                                showSaveMessage();
                            }
                        }
                    } else {
                        if (status == EXIT_DETAILS) {
                            finishActivity();
                        } else if (status == START_WORKOUT) {
                            afterSaveStartWorkout();
                        } else if (status == ADD_TO_PLANNER) {
                            addWorkoutPlanner();
                        }
                    }
                }
            } else {
                if (status == EXIT_DETAILS) {
                    finishActivity();
                } else if (status == START_WORKOUT) {
                    afterSaveStartWorkout();
                } else if (status == ADD_TO_PLANNER) {
                    addWorkoutPlanner();
                }
            }
        }
        return result;
    }

    /**
     * Stores a copy of the plan workout as creation type 1, leaving the shown workout as a plan
     * workout, then switches the bottom buttons to their saved state.
     */
    public void savePlanWorkout() {
        Workout workoutPlan = (Workout) workout.clone();

        if (workoutPlan != null) {
            workoutPlan.setWorkoutCreationType(1);
            Workout createdWorkout = workoutDatabase.create(workoutPlan);
            workoutPlan.setId(createdWorkout.getId());
            createCFWorkout(workoutPlan);
            showSaveMessage();
            isPlanWorkoutAlreadySave = true;
            showBottomLayout(false);
        }
    }

    boolean isChanged() {
        // Rebuilds the snapshot and compares it with the workout, so what counts as a change is
        // decided by Workout.equals. Any step that rewrites originalWorkout makes the current
        // state count as saved.
        Workout unChangedWorkout = Util.getGson().fromJson(originalWorkout, Workout.class);
        return !workout.equals(unChangedWorkout);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ValraVanHelpers.WORKOUT_SELECT_EXERCISE:
                    //Select
                    if (data != null) {
                        ArrayList<String> exercises = data.getStringArrayListExtra("selectedExercises");
                        // Added exercises may need media, so a sync starts only after at least one
                        // exercise was picked.
                        if (exercises != null && exercises.size() > 0) {
                            addExercise(exercises);
                            syncMedia();
                        }
                    }
                    break;
                case ValraVanHelpers.WORKOUT_UPDATE:
                    //Workout Multiselect & customBuild create/edit
                    if (data.hasExtra("workout") && data.getSerializableExtra("workout") != null) {
                        Workout workout = (Workout) data.getExtras().getSerializable("workout");
                        this.workout = workout;
                        if (data.hasExtra("isCreated") && data.getBooleanExtra("isCreated", false)) {
                            loadNewWorkout();
                        } else {
                            refreshDetailsPage();
                        }
                    }
                    // falls through
                case ValraVanHelpers.WORKOUT_SET_CHANGE:
                    if (data.hasExtra("workout") && data.getSerializableExtra("workout") != null) {
                        Workout workout = (Workout) data.getExtras().getSerializable("workout");
                        this.workout = workout;
                        refreshDetailsPage();
                    }
                    break;
                case ValraVanHelpers.WORKOUT_SELECT_EXERCISE_ON_DETAIL:
                    //Exercise Options OK
                    if (data.hasExtra("workout") && data.getSerializableExtra("workout") != null) {
                        Workout workout = (Workout) data.getExtras().getSerializable("workout");
                        // latestSave means the options screen already stored the workout, so the
                        // snapshot is refreshed and isChanged stops reporting those edits.
                        boolean latestSave = data.getExtras().getBoolean("latestSave", false);

                        this.workout = workout;
                        if (latestSave) {
                            originalWorkout = Util.getGson().toJson(workout);
                        }
                        refreshDetailsPage();
                    }

                    break;
                case ValraVanHelpers.WORKOUT_SORT_ACTION:
                    //Exercise configuration complete
                    if (data != null && data.hasExtra("workout") && data.getSerializableExtra("workout") != null) {
                        Workout workout = (Workout) data.getExtras().getSerializable("workout");
                        this.workout = workout;
                        // Sort results are persisted only for stored creation-type-1 workouts;
                        // other workouts keep the new order in memory.
                        saveChangesAfterExerciseUpdate(true);
                    }
                    break;
                case ValraVanHelpers.WORKOUT_COMPLETE:
                    //Show workout complete
                    boolean tappedDone = data.getBooleanExtra("tappedDone", false);
                    // For plan workouts, Done leaves the screen; otherwise the updated plan entry
                    // is adopted and the bottom buttons redrawn for its new state.
                    if (this.workout.getWorkoutCreationType() == 2) {
                        if (tappedDone) {
                            finishActivity();
                        } else {
                            if (data.hasExtra("currentPlanWorkout")) {
                                currentPlanWorkout = (PremiumPlanWorkoutDetail) data.getExtras().get("currentPlanWorkout");
                                showBottomLayout(true);
                            }
                        }
                    } else {
                        // no_change and discard_changes come from the completion screen; Done with
                        // either goes to the dashboard. Any other result sends the edited workout
                        // to the save screen, asking it to open the dashboard afterwards.
                        if (data.getBooleanExtra("no_change", false)) {
                            if (tappedDone) {
                                startDashboard();
                            } else {
                                if (!preferences.lifestyleTrackingSkipped().get()) {
                                    calculate_calorie_burn.setVisibility(View.GONE);
                                    calculateWorkoutCalorie();
                                }
                            }
                        } else if (data.getBooleanExtra("discard_changes", false)) {
                            if (tappedDone) {
                                startDashboard();
                            } else {
                                // Discarding restores the snapshot but keeps the current id,
                                // because the snapshot can still hold id 0 when checkAndSave
                                // created the workout after it was taken.
                                Workout workout = Util.getGson().fromJson(originalWorkout, Workout.class);
                                workout.setId(this.workout.getId());
                                this.workout = workout;
                                refreshDetailsPage();
                            }
                        } else {
                            startActivityForResult(WorkoutSaveActivity_.intent(this).workoutExtra(this.workout).startDashboard(true).get(), ValraVanHelpers.WORKOUT_SAVE);
                        }
                    }
                    break;

                case ValraVanHelpers.WORKOUT_PERFORM:
                    //Finish Workout
                    Log.d("","Log Workout");

                    // The perform screen returns the workout and its snapshot, which replace the
                    // ones here before logging or discarding.
                    if (data.hasExtra("workout") && data.getSerializableExtra("workout") != null) {
                        Workout workout = (Workout) data.getExtras().getSerializable("workout");
                        this.workout = workout;
                    }

                    if (data.hasExtra("originalWorkout") && data.getStringExtra("originalWorkout") != null)
                        originalWorkout = data.getExtras().getString("originalWorkout", originalWorkout);

                    // A logged workout goes to createWorkoutResult with the per-exercise history
                    // map; otherwise the progress preference is cleared.
                    if (data.getBooleanExtra("isLogWorkout", false)) {
                        HashMap<Integer, Integer> history = (HashMap<Integer, Integer>) data.getExtras().getSerializable("history");
                        createWorkoutResult(false, history);
                    } else {
                        //Discard
                        discardChanges();
                        // After a discard the preference is empty, and refreshFinishedExercises
                        // leaves the map untouched for an empty preference, so it is cleared here.
                        finishedExercises.clear();
                        if (!data.getBooleanExtra("no_change", false) && data.getBooleanExtra("discard_changes", false)) {

                        }
                    }
                    //Update progress
                    refreshFinishedExercises();
                    refreshDetailsPage();
                    break;

                case ValraVanHelpers.PERFORM_WORKOUT_GUIDE:
                    Log.d("", "Guide Workout");
                    startWorkoutPerformIntroActivity();
                    break;

                case ValraVanHelpers.PERFORM_INTRO:
                    startPerformActivity();
                    break;

                case ValraVanHelpers.WORKOUT_SAVE:
                    if (data != null) {
                        boolean discard = data.getBooleanExtra("discard_changes", false);
                        // Discard rebuilds the workout from the snapshot with the current id, as
                        // in the completion case above.
                        if (discard) {
                            Workout workout = Util.getGson().fromJson(originalWorkout, Workout.class);
                            workout.setId(this.workout.getId());
                            this.workout = workout;
                            refreshDetailsPage();
                        } else {
                            if (data.hasExtra("workout") && data.getSerializableExtra("workout") != null) {
                                Workout workout = (Workout) data.getExtras().getSerializable("workout");
                                // When the save screen was opened for leaving, the screen
                                // finishes; otherwise the saved workout is reloaded and the
                                // remembered action continues.
                                if (isExitOrStart == EXIT_DETAILS) {
                                    finishActivity();
                                } else {
                                    this.workout = workout;
                                    loadNewWorkout();
                                    if (isExitOrStart == START_WORKOUT) {
                                        afterSaveStartWorkout();
                                    } else if (isExitOrStart == ADD_TO_PLANNER) {
                                        addWorkoutPlanner();
                                    }
                                }
                            }
                        }
                    }
                    break;
                case ValraVanHelpers.LIFESTYLE_TRACKING_SET:
                    if (!preferences.lifestyleTrackingSkipped().get()) {
                        calculate_calorie_burn.setVisibility(View.GONE);
                        calculateWorkoutCalorie();
                    }
                    break;

                case ValraVanHelpers.EXERCISE_ALTERNATE_GUIDE:

                    // The guide hands back the suggestions and target it was started with, so
                    // navigation resumes as if findRecommendations had finished.
                    if (data != null && data.hasExtra("suggested") && data.getSerializableExtra("suggested") != null &&
                        data.hasExtra("targetedWorkoutExercise") && data.getSerializableExtra("targetedWorkoutExercise") != null) {

                        String suggested = data.getStringExtra("suggested");
                        WorkoutExercise targetedWorkoutExercise = (WorkoutExercise) data.getSerializableExtra("targetedWorkoutExercise");

                        navigate(suggested, targetedWorkoutExercise);
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Background
    public void calculateWorkoutCalorie() {
        workoutUtility.calculateWorkoutCalorieBurn(workout, false);
    }

    /**
     * Applies exercises picked in the exercise picker. With a targeted slot, the first picked
     * exercise replaces that slot; without one, every known picked exercise is appended. The
     * change is then saved as its mode allows.
     */
    public void addExercise(ArrayList<String> exerciseTag) {
        boolean workoutUpdated = false;
        boolean workoutCreated = workoutUpdated;

        // Whether to persist is decided before the replacement changes the workout. A type-0
        // workout equal to its snapshot is created when its id is 0 and updated otherwise. An
        // edited type-0 workout is neither, so the replacement joins its unsaved edits. Type 1 is
        // always updated.
        if (targetedWorkoutExercise != null) {
            if (workout.getWorkoutCreationType() == 0) {
                Workout originalWorkoutObj = Util.getGson().fromJson(originalWorkout, Workout.class);
                if (originalWorkoutObj.equals(workout))
                    if (workout.getId() == 0)
                        workoutCreated = true;
                    else
                        workoutUpdated = true;
            } else if (workout.getWorkoutCreationType() == 1) {
                workoutUpdated = true;
            }
        }

        if (targetedWorkoutExercise != null) {

            // Replace mode uses only the first picked tag; single selection is on for that picker.
            Exercise exercise = exDB.get(exerciseTag.get(0));
            if (supersetIndex != -1)
                workout.addSupersetExercise(exercise, targetedWorkoutExercise.getSectionID(), targetedWorkoutExercise.getSlotID(), supersetIndex);
            else if (!workout.addExercise(exercise, targetedWorkoutExercise.getSectionID(), targetedWorkoutExercise.getSlotID()))
                Toast.makeText(this, R.string.no_settings_defined, Toast.LENGTH_SHORT).show();
            // The superset index is reset after each replacement, so the next replacement uses the
            // plain slot path unless it is set again.
            supersetIndex = -1;

        } else

            for (String tag : exerciseTag) {
                // Tags without a local exercise are skipped, and an exercise the workout rejects
                // shows the no-settings toast.
                Exercise exercise = exDB.get(tag);
                if (exercise != null) {
                    if (!workout.addExercise(exercise)) {
                        Toast.makeText(this, R.string.no_settings_defined, Toast.LENGTH_SHORT).show();
                    }
                }
            }

        EventBus.getDefault().post(new AnalyticsEvent(getResources().getString(R.string.ga_screen_workouts),
                getResources().getString(R.string.ga_action_workout_exercise_add), workout.getName()));

        // The target is cleared before saving, so the next picker result appends unless a slot is
        // marked again.
        if (targetedWorkoutExercise != null) {
            targetedWorkoutExercise = null;
            saveChangesAfterExerciseReplace(workoutUpdated, workoutCreated);
        } else
            saveChangesAfterExerciseUpdate(true);

    }

    /**
     * Refreshes the workout image from its exercises unless the workout is custom-fit. Only stored
     * creation-type-1 workouts are written to the database; other workouts keep the change in
     * memory until they are saved.
     */
    private void saveChangesAfterExerciseUpdate(boolean updateDB) {

        if (!this.workout.isCustomfit())
            this.workout.selectWorkoutImage(exDB);
        if (updateDB) {
            if (this.workout.getId() != 0 && this.workout.getWorkoutCreationType() == 1) {
                this.workout.cleanWorkout();
                workoutDatabase.update(this.workout);
                this.updateWorkout(this.workout);
            }
        }
        refreshDetailsPage();
    }

    /**
     * Persists a replacement. Type 1 is updated when stored. Type 0 is updated or created as
     * addExercise decided, and then the snapshot is refreshed so the replacement does not count as
     * an unsaved edit.
     */
    private void saveChangesAfterExerciseReplace(boolean updateDB, boolean createDB) {

        if (!this.workout.isCustomfit())
            this.workout.selectWorkoutImage(exDB);
        if (updateDB && this.workout.getId() != 0 && this.workout.getWorkoutCreationType() == 1) {
            this.workout.cleanWorkout();
            workoutDatabase.update(this.workout);
            this.updateWorkout(this.workout);
        } else if (this.workout.getWorkoutCreationType() == 0) {
            if (updateDB) {
                this.workout.cleanWorkout();
                // The updated row returned by the database becomes the shown workout.
                this.workout = workoutDatabase.update(this.workout);
                this.updateWorkout(this.workout);
                this.originalWorkout = Util.getGson().toJson(this.workout);
            } else if (createDB) {
                Workout tempWorkout;
                this.workout.cleanWorkout();
                tempWorkout = workoutDatabase.create(this.workout);
                workout.setId(tempWorkout.getId());
                createCFWorkout(this.workout);
                this.originalWorkout = Util.getGson().toJson(this.workout);
            }
        }
        refreshDetailsPage();
    }

    @Background
    void syncMedia() {
        // Running downloads are cancelled through the bus before the sync service starts again for
        // the new exercises.
        EventBus.getDefault().post(new FileDownloadCancelEvent());
        WorkoutSyncService_.intent(this).start();
    }

    @Override
    public void afterDelete() {
        finishActivity();
        useFadeInTransition();
    }

    /**
     * Each call first marks every tab stale, so the selected tab is always refreshed and its flag
     * cleared. The other tabs get the current workout when onPageSelected calls this again for
     * them.
     */
    void updateCurrentTab() {
        workoutUpdatedTabRefresh();
        switch (tabLayout.getSelectedTabPosition()) {
            case TAB_EXERCISE:
                if (toRefreshTab(TAB_EXERCISE)) {
                    ((ExerciseListFragment) list.get(0)).updateData(workout);
                    updateTabRefresh(TAB_EXERCISE);
                }
                break;
            case TAB_EQUIPMENT:
                if (toRefreshTab(TAB_EQUIPMENT)) {
                    ((EquipmentListFragment) list.get(1)).updateData(workout);
                    updateTabRefresh(TAB_EQUIPMENT);
                }
                break;
            case TAB_PROGRESS:
                if (toRefreshTab(TAB_PROGRESS)) {
                    ((WorkoutProgressFragment) list.get(2)).updateData(workout);
                    updateTabRefresh(TAB_PROGRESS);
                }
                break;
            case TAB_SETTINGS:
                if (toRefreshTab(TAB_SETTINGS)) {
                    ((WorkoutSettingFragment) list.get(3)).updateData(workout);
                    updateTabRefresh(TAB_SETTINGS);
                }
                break;
        }
    }

    /**
     * Edits from the tab fragments: the workout is adopted, persisted after an exercise delete,
     * and redrawn.
     */
    public void onEventMainThread(UpdateWorkoutEvent event) {
        if (event.getWorkout() != null) {
            this.workout = event.getWorkout();
        }
        if (event.isExerciseDelete()) {
            saveChangesAfterExerciseUpdate(true);
        }
        refreshDetailsPage();
    }

    @Click(R.id.retry)
    void retry() {
        runJob();
    }

    /**
     * Queues downloads for exercise or equipment tables that are still empty and counts each
     * queued job. A failed equipment count is only logged and queues no job. The progress view is
     * shown either way; the result is true when anything was queued.
     */
    boolean runJob() {
        if (exDB.findAllByName().size() == 0) {
            this.manager.addJobInBackground(new ExerciseUpdate("singleQueue"));
            countJob++;
        }
        try {
            if (equipmentDao.countOf() == 0) {
                this.manager.addJobInBackground(new EquipmentUpdate("singleQueue"));
                countJob++;
            }
        } catch (SQLException e) {
            Log.d("", "Workout details: Equipment Type Dao");
        }

        updateView();
        return countJob > 0;
    }

    @UiThread
    void updateView() {
        menu_more_button.setVisibility(View.GONE);
        rlNone.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        retry.setVisibility(View.GONE);
        retryMessage.setVisibility(View.GONE);
    }

    @UiThread
    void showProgress() {
        rlNone.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        showBottomLayout(false);
    }

    @UiThread
    void hideProgress() {
        rlNone.setVisibility(View.GONE);
    }

    @Override
    public void onEventMainThread(ListCancelledEvent event) {
        if (event.getSource() != null) {
            if (event.getSource().equals("ExerciseUpdate")) {
                countJob--;
                updateViewUpdatedOrCancelled(false);
            } else if (event.getSource().equals("EquipmentEvent")) {
                countJob--;
                updateViewUpdatedOrCancelled(false);
                progressBar.setVisibility(View.GONE);
                retry.setVisibility(View.VISIBLE);
                retryMessage.setVisibility(View.VISIBLE);
                showErrorMessage();
                rlNone.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Counts down finished download jobs. For example, with both tables empty countJob is 2: the
     * first completion only brings it to 1, and the second reaches 0 and loads the content with a
     * new pager.
     */
    public void onEventMainThread(UpdateCompleteEvent event) {
        if (event.getSource() != null) {

            if (event.getSource().equals("ExerciseUpdate")) {
                countJob--;
                updateViewUpdatedOrCancelled(true);
            } else if (event.getSource().equals("EquipmentEvent")) {
                countJob--;
                updateViewUpdatedOrCancelled(true);
            }
        }
    }

    private void showErrorMessage() {

        // With a connection the message asks to try later with no icon; without one it shows the
        // no-internet icon and the retry text.
        if (isNetworkAvailable()) {
            retryMessage.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            retryMessage.setText(getString(R.string.please_try_later));
        } else {
            retryMessage.setText(getString(R.string.PAGE_LOAD_ERROR_RETRY));
            retryMessage.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_no_internet, 0, 0);
        }

    }

    /**
     * Acts only when no queued job is left: success hides the overlay and reloads, failure swaps
     * the spinner for the retry controls.
     */
    void updateViewUpdatedOrCancelled(boolean updated) {
        if (updated) {
            if (countJob == 0) {
                menu_more_button.setVisibility(View.VISIBLE);
                rlNone.setVisibility(View.GONE);
                loadContent(false, true);
            }
        } else {
            if (countJob == 0) {
                progressBar.setVisibility(View.GONE);
                retry.setVisibility(View.VISIBLE);
                retryMessage.setVisibility(View.VISIBLE);
                showErrorMessage();
                rlNone.setVisibility(View.VISIBLE);
            }
        }
    }

    public void onEventMainThread(WorkoutSkillIntensityAndCalorieCalculationEvent event) {
        // The event matches this workout by equal non-null tags or by equal non-zero ids.
        // Intensity is shown rounded, so 3.6 displays as 4. Calories are shown and stored only
        // when the event says they were calculated.
        if (event != null && ((event.getTag() != null && workout.getTag() != null && event.getTag().equals(workout.getTag())) ||
                (event.getId() != 0 && workout.getId() != 0 && event.getId() == workout.getId()))) {
            //Only update the stored workout when a value has changed
            if (workout.getSkillLevel() != event.getSkill() ||
                    workout.getIntensityLevel() != (int) event.getIntensity() ||
                    workout.getCalorieBurn() != Integer.parseInt(String.valueOf(event.getCalorieBurn()))) {

                // Intensity is stored rounded and skill as given; a stored type-1 workout is then
                // rewritten in the background.
                workout.setIntensityLevel(Math.round(event.getIntensity()));
                workout.setSkillLevel(event.getSkill());
                updateIfUserCreatedWorkout();
            }

            intensity_value.setText(String.valueOf(Math.round(event.getIntensity())));
            skill_value.setText(String.valueOf(event.getSkill()));
            if (event.isCalorieCalculated()) {
                calorie_value.setText(String.valueOf(event.getCalorieBurn()));
                workout.setCalorieBurn(Integer.parseInt(String.valueOf(event.getCalorieBurn())));
            }
        }
    }

    public void onEventMainThread(WorkoutCalorieBurnCalculationEvent event) {
        // Matches by tag only, shows the calorie value, and persists it for stored creation-type-1
        // workouts.
        if (event != null && event.getTag() != null && workout != null && workout.getTag() != null && workout.getTag().equals(event.getTag())) {
            Log.d("calorie_wd",""+event.getWorkoutCalorieBurn());
            calorie_value.setText(String.valueOf(event.getWorkoutCalorieBurn()));
            workout.setCalorieBurn(Integer.parseInt(String.valueOf(event.getWorkoutCalorieBurn())));
            updateIfUserCreatedWorkout();
        }
    }

    @Background
    protected void updateIfUserCreatedWorkout() {
        if (this.workout.getId() != 0 && this.workout.getWorkoutCreationType() == 1) {
            workoutDatabase.update(this.workout);
            this.updateWorkout(this.workout);
        }
    }

    @UiThread
    public void refreshDetailsPage() {
        refreshWorkoutDetails();
        updateCurrentTab();
        startIntensitySkillWorkoutCalorieCalculation();
    }

    @Background
    protected void startIntensitySkillWorkoutCalorieCalculation() {
        // The fourth argument is true only when lifestyle tracking was not skipped and the workout
        // is not timed; every other case passes false.
        if (!preferences.lifestyleTrackingSkipped().get() && !workout.isTimed())
            workoutUtility.calculateSkillIntensityAndCalorie(workout, false, false, true);
        else
            workoutUtility.calculateSkillIntensityAndCalorie(workout, false, false, false);
    }

    private void refreshWorkoutDetails() {
        // Durations are recomputed before the minutes are shown, so the header matches the current
        // exercises.
        workout.updateWorkoutDurations();
        workout_deatil_title.setText(workout.getDescription());
        menu_title.setText(workout.getName());
        time_value.setText(String.valueOf(workout.getDurationMinutes()));
        showBottomLayout(true);
        // Start is hidden when the workout has no exercises or its plan entry cannot be logged or
        // started.
        if (workoutUtility.getWorkoutExercise(workout).size() == 0 || (currentPlanWorkout != null && !currentPlanWorkout.canLogOrStart())) {
            start_workout.setVisibility(View.GONE);
        } else {
            start_workout.setVisibility(View.VISIBLE);
        }
    }

    @UiThread
    void setUpCalorie() {
        if (preferences.lifestyleTrackingSkipped().get()) {
            calculate_calorie_burn.setVisibility(View.VISIBLE);
            if (preferences.memberFirstName() == null) {
                showCalorieProgress();
            } else {
                calorie_parameter.setVisibility(View.VISIBLE);
                calorie_value.setText("-");
            }
        } else {
            calorie_parameter.setVisibility(View.VISIBLE);
            calculate_calorie_burn.setVisibility(View.GONE);
        }
    }

    @UiThread
    void showCalorieProgress() {
        this.manager.addJobInBackground(new UserUpdate());
        calorie_progressBar.setVisibility(View.VISIBLE);
        main_calorie_layout.setVisibility(View.GONE);

    }

    @UiThread
    void hideCalorieProgress() {
        calorie_progressBar.setVisibility(View.GONE);
        main_calorie_layout.setVisibility(View.VISIBLE);
    }

    /**
     * The user refresh finished, so the spinner goes and the calorie area is set up again.
     */
    void onEventMainThread(UserUpdateEvent event) {
        hideCalorieProgress();
        setUpCalorie();
    }

    //Perform Stuff
    public void refreshFinishedExercises() {

        String prefString = preferences.workoutProgress().get();
        if (prefString != null && prefString.length() > 0) {
            finishedExercises.clear();
            List<String> progressCodes = Arrays.asList(prefString.split(","));
            for (String code : progressCodes)
                finishedExercises.put(Integer.parseInt(code), 0);
        }
    }

    public boolean isWorkoutFinished() {
        // True only when the workout has exercises and the number of finished indexes equals the
        // exercise count, for example 3 of 3.
        return finishedExercises != null && workout.getExerciseList().size() > 0 && finishedExercises.size() == workout.getExerciseList().size();
    }

    public boolean isExerciseFinished(int position) {
        // Finished positions are stored with value 0, so a lookup that defaults to -1 is true only
        // for a recorded position; an empty map gives false.
        return finishedExercises.size() > 0 ? (position >= 0 || position <= finishedExercises.size() - 1) && finishedExercises.get(position, -1) > -1 : false;
    }

    //Menu Actions
    public void exitWorkout() {
        // Runs only while perform progress is pending. Discard clears the progress and finishes;
        // confirming goes on to logging through markAsComplete.
        String workoutProgressPref = preferences.workoutProgress().get();
        if (workoutProgressPref != null && !workoutProgressPref.isEmpty()) {

            new AlertDialog.Builder(this)
                    .setTitle(R.string.WORKOUT_CONTEXT_LOG_WORKOUT)
                    .setMessage(R.string.WORKOUT_COMPLETE_CONFIRMATION_ON_DISMISS)
                    .setNegativeButton(R.string.WORKOUT_EXIT_SAVE_DISCARD, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            preferences.workoutProgress().put("");
                            finish();
                        }
                    })
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            markAsComplete();
                        }
                    })
                    .show();
        }
    }

    /**
     * A workout without exercises logs nothing. With no finished indexes one confirmation logs a
     * full completion; otherwise the user picks between a full log and logging only the finished
     * exercises.
     */
    void markAsComplete() {

        if (workout.getTotalNumberOfWorkoutExercises() != 0) {
            Set<String> completedIndicies = StringUtils.commaDelimitedListToSet(preferences.workoutProgress().get());

            if (completedIndicies.size() == 0) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.WORKOUT_CONTEXT_LOG_WORKOUT)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                createWorkoutResult(false, null);
                                reportManualComplete("full_complete");
                            }
                        })
                        .setNeutralButton(android.R.string.no, null)
                        .show();
            } else {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.WORKOUT_CONTEXT_LOG_WORKOUT)
                        .setMessage(R.string.WORKOUT_COMPLETE_CONFIRMATION_SOME)
                        .setPositiveButton(R.string.WORKOUT_COMPLETE_ALL, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                createWorkoutResult(false, null);
                                reportManualComplete("full_complete");
                            }
                        })
                        .setNeutralButton(R.string.WORKOUT_COMPLETE_COMPLETED, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                createWorkoutResult(true, null);
                                reportManualComplete("part_complete");
                            }
                        })
                        .show();
            }
        }
    }

    @Background
    public void createWorkoutResult(boolean partialComplete, HashMap<Integer, Integer> history) {
        if (partialComplete) {
            // Only the finished exercises are logged, each with all of its sets.
            history = Workout.finishedExercisesHistory(preferences.workoutProgress().get());
        }
        // history is null for a full log and a per-exercise map for a partial log or a performed
        // workout.
        WorkoutResult result = workout.generateWorkoutResult(history, true);
        toShowSavePrompt(result);
        discardChanges();
    }

    @UiThread
    public void startLogWorkoutActivity(WorkoutResult result, boolean savePrompt) {
        Intent intent;
        if (workout.getWorkoutCreationType() == 2 && premiumPlan != null) {
            intent = WorkoutCompleteV2Activity_.intent(getBaseContext()).workoutResult(result).isPerformed(true).planId(premiumPlan.getId()).workoutPosition(workoutPosition).get();
        } else {
            intent = WorkoutCompleteActivity_.intent(getBaseContext()).workoutResult(result).isPerformed(true).isChallenge(false).savePrompt(savePrompt).get();
        }
        startActivityForResult(intent, ValraVanHelpers.WORKOUT_COMPLETE);
    }

    @Background
    protected void toShowSavePrompt(WorkoutResult result) {
        if (checkAndSave(WORKOUT_COMPLETE)) {
            Workout dbCopyWorkout = workoutDatabase.get(workout.getId());
            if (workout.equals(dbCopyWorkout)) {
                originalWorkout = Util.getGson().toJson(workout);
                refreshDetailsPage();
                startLogWorkoutActivity(result, false);
            } else
                startLogWorkoutActivity(result, true);
        } else
            startLogWorkoutActivity(result, false);
    }

    void reportManualComplete(String completed) {
        // The custom dimension key comes from an integer resource and carries "full_complete" or
        // "part_complete".
        SparseArray<String> dimensions = new SparseArray<>();
        dimensions.put(getResources().getInteger(R.integer.ga_dimension_complete_workout_type), completed);
        EventBus.getDefault().post(new AnalyticsEvent(getResources().getString(R.string.ga_screen_workouts),
                getResources().getString(R.string.ga_action_workout_complete),
                workout.getName(),
                dimensions
        ));
    }

    /**
     * Clears both the manager's history and the shared progress preference, which ends the pending
     * perform state checked on back.
     */
    private void discardChanges() {
        if (performWorkoutManager != null)
            performWorkoutManager.clearHistory();
        preferences.workoutProgress().put("");
    }

    /**
     * Marks every tab stale before the selected one is refreshed.
     */
    private void workoutUpdatedTabRefresh() {
        for (int i = 0; i < tabRefresh.length; i++) {
            tabRefresh[i] = true;
        }
    }

    private void updateTabRefresh(int tabIndex) {
        tabRefresh[tabIndex] = false;
    }

    private boolean toRefreshTab(int tabIndex) {
        return tabRefresh[tabIndex];
    }

    void addWorkoutPlanner() {
        // Asks for a date and then a time, and books only a moment after now. Earlier days are
        // blocked by the date picker's minimum.
        final DateTime now = DateTime.now();

        final DatePicker datePicker = new DatePicker(this);
        datePicker.setMinDate(now.getMillis());
        datePicker.setCalendarViewShown(false);
        datePicker.setSpinnersShown(true);

        new AlertDialog.Builder(this)
                .setTitle(R.string.select_date)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // DatePicker months are 0-based and Joda months are 1-based, e.g. March is
                        // 2 there and 3 here. The time starts at midnight so the picked hour and
                        // minute can be set on it.
                        final DateTime selectedDate = new LocalDate(
                                datePicker.getYear(),
                                datePicker.getMonth() + 1,
                                datePicker.getDayOfMonth()).toDateTimeAtStartOfDay();

                        DateTime now = DateTime.now();

                        // The time picker starts at the current hour and minute of the device
                        // clock.
                        final TimePicker timePicker = new TimePicker(WorkoutDetailsActivity.this);
                        timePicker.setIs24HourView(false);
                        timePicker.setCurrentHour(now.getHourOfDay());
                        timePicker.setCurrentMinute(now.getMinuteOfHour());

                        new AlertDialog.Builder(WorkoutDetailsActivity.this)
                                .setTitle(R.string.select_time)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // getCurrentHour() is 0 to 23 even in 12-hour view, so 2
                                        // PM sets hour 14.
                                        DateTime selectedDateTime = selectedDate.withTime(timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0, 0);
                                        // setMinDate() only blocks earlier days, so an earlier
                                        // time today is rejected here instead.
                                        if (selectedDateTime.getMillis() > DateTime.now().getMillis()) {
                                            setupReminder(selectedDateTime);
                                        } else {
                                            Toast.makeText(WorkoutDetailsActivity.this, R.string.CF_ADD_TO_PLANNER_DATE_PASSED_ERROR_MESSAGE, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                })
                                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                })
                                .setView(timePicker)
                                .show();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setView(datePicker)
                .show();
    }

    void setupReminder(DateTime selected) {
        // Opens booking for the chosen moment with the workout id and the time in epoch
        // milliseconds.
        Intent i = BookActivity_.intent(this).get();
        i.putExtra("workoutId", workout.getId());
        i.putExtra("scheduledTime", selected.getMillis());
        startActivityForResult(i, 1);
        usePopInTranstion();
    }

    @Click(R.id.play_control)
    void watchVideo() {
        Util.watchVideo(workout.getName(), workout.getVideoUrl(), this);
    }

    /**
     * Every end of an image load, whether success, failure or cancel, decides whether the play
     * control is shown, so it appears only once the header image has settled.
     */
    ImageLoadingListener listener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            showPlayControl();
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            showPlayControl();
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            showPlayControl();
        }
    };


    private void showPlayControl() {
        // The video URL must be non-empty and pass commons-validator's default check, which
        // accepts http, https and ftp schemes.
        if (workout.getVideoUrl() != null && !workout.getVideoUrl().isEmpty() &&
                UrlValidator.getInstance().isValid(workout.getVideoUrl()))
            play_control.setVisibility(View.VISIBLE);
        else
            play_control.setVisibility(View.GONE);
    }

    /**
     * REUSE runs the body at once when already on the UI thread and posts it otherwise, so
     * background callers such as checkAndSave can use it.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    protected void showBottomLayout(boolean flagShow) {
        if (workout != null) {

            // Plan workouts show the saved layout with start enabled only when it has exercises
            // and the entry allows starting. A completed entry shows save until a copy is stored,
            // then the my-workout button with the menu hidden.
            if (workout.getWorkoutCreationType() == 2) {
                save_workout.setVisibility(View.GONE);
                saved_workout_layout.setVisibility(View.VISIBLE);
                start_workout.setBackgroundResource(R.drawable.main_action_button);
                plan_workout.setVisibility(View.GONE);
                if (workoutUtility.getWorkoutExercise(workout).size() == 0 || (currentPlanWorkout != null && !currentPlanWorkout.canLogOrStart())) {
                    start_workout.setEnabled(false);
                } else
                    start_workout.setEnabled(true);

                if (currentPlanWorkout != null && currentPlanWorkout.getPlanWorkoutState() == WorkoutStateEnum.COMPLETED.getValue()) {
                    if (!isPlanWorkoutAlreadySave) {
                        save_workout.setVisibility(View.VISIBLE);
                        saved_workout_layout.setVisibility(View.GONE);
                        menu_more_button.setVisibility(View.VISIBLE);
                    } else {
                        save_workout.setVisibility(View.GONE);
                        my_workout.setVisibility(View.VISIBLE);
                        menu_more_button.setVisibility(View.GONE);
                    }
                }
            } else if (workout.getId() == 0) {
                saved_workout_layout.setVisibility(View.GONE);
                if (flagShow) {
                    save_workout.setVisibility(View.VISIBLE);
                } else {
                    save_workout.setVisibility(View.GONE);
                }
            } else {
                // A stored workout shows the saved layout only when flagShow is true and it has
                // exercises.
                save_workout.setVisibility(View.GONE);
                if (flagShow && workoutUtility.getWorkoutExercise(workout).size() > 0) {
                    saved_workout_layout.setVisibility(View.VISIBLE);
                } else {
                    saved_workout_layout.setVisibility(View.GONE);
                }
            }
        }
    }

    @Click(R.id.my_workout)
    public void onViewMyWorkoutClicked() {
        // Clears the task and opens the main menu on the user's workouts, so this screen and
        // everything under it close.
        Intent intent = new Intent(TopMenuActivity_.intent(this).get());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("selected_fragment", TopMenuActivity.FRAGMENT_MY_WORKOUT_FRAGMENT);
        startActivity(intent);
        useSlideInTransition();
    }

    @Click(R.id.save_workout)
    void saveWorkout() {
        if (workout.getWorkoutCreationType() == 2) {
            savePlanWorkout();
        } else {
            checkAndSave(WORKOUT_ADD);
        }
    }

    @Click(R.id.plan_workout)
    void planWorkout() {
        // The date picker opens after any save that checkAndSave requires, or after the save
        // screen returns.
        checkAndSave(ADD_TO_PLANNER);
    }

    @UiThread
    protected void showSaveMessage() {
        // The saved message stays for 3000 ms and is shown at the bottom of the screen.
        AppMsg.Style style = new AppMsg.Style(3000, R.color.text);
        AppMsg offlineMessage = AppMsg.makeText(this, getResources().getString(R.string.CF_WORKOUT_SAVED), style, R.layout.workout_saved_message);
        offlineMessage.setLayoutGravity(Gravity.BOTTOM);
        offlineMessage.show();
    }

    /**
     * Pager adapter over a fixed fragment list. setList must run before the adapter is attached,
     * because getCount reads list.size().
     */
    public static class TabAdapter extends FragmentPagerAdapter {

        private List<Fragment> list;
        private Context context;

        public TabAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        public List<Fragment> getList() {
            return list;
        }

        public void setList(List<Fragment> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }
    }
}

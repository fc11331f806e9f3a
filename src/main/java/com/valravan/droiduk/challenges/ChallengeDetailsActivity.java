/*
 * Shows one challenge's detail screen, with a header image, a participant count, three tabs
 * (leaderboard, exercise list, info) and a start button, and runs the workout flow that starts
 * from it. setup builds the screen through renderContent and setupViewPager. Event-bus callbacks
 * from the leaderboard tab then update the count and the personal best row, and reveal the start
 * button through showStartChallenge, which also creates the PerformWorkoutManager that
 * startWorkout relies on. Results from the guide, perform and completion screens come back through
 * onActivityResult, which updates the shared workout, logs or discards progress, and refreshes the
 * leaderboard.
 */
package com.valravan.droiduk.challenges;

import android.content.Context;
import android.content.Intent;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.devspark.appmsg.AppMsg;
import com.valravan.droiduk.R;
import com.valravan.droiduk.activity.BaseActionBarActivity;
import com.valravan.droiduk.challenges.fragments.ChallengeDetailsOptionsFragment;
import com.valravan.droiduk.challenges.fragments.ChallengeDetailsOptionsFragment_;
import com.valravan.droiduk.challenges.fragments.InfoFragment_;
import com.valravan.droiduk.challenges.fragments.LeaderBoardFragment;
import com.valravan.droiduk.challenges.fragments.LeaderBoardFragment_;
import com.valravan.droiduk.guide.PerformWorkoutGuide_;
import com.valravan.droiduk.perform.PerformActivity_;
import com.valravan.droiduk.perform.WorkoutCompleteActivity_;
import com.valravan.droiduk.perform.support.PerformWorkoutManager;
import com.valravan.droiduk.setup.util.LocalyticsUtil;
import com.valravan.droiduk.setup.util.LocalyticsUtil_;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.ValraVanCalculations;
import com.valravan.droiduk.support.ValraVanHelpers;
import com.valravan.droiduk.support.events.DeleteChallengeLeaderboardEntryEvent;
import com.valravan.droiduk.support.events.ListCancelledEvent;
import com.valravan.droiduk.support.events.ListUpdatedEvent;
import com.valravan.droiduk.support.events.OptionsEvent;
import com.valravan.droiduk.support.events.StartRemoveChallengeEntryEvent;
import com.valravan.droiduk.support.events.workout.WorkoutResultUploadEvent;
import com.valravan.droiduk.support.jobs.DeleteChallengeLeaderboardEntryJob;
import com.valravan.droiduk.support.models.Challenge;
import com.valravan.droiduk.support.models.Exercise;
import com.valravan.droiduk.support.models.LeaderBoard;
import com.valravan.droiduk.support.models.LeaderBoardResponse;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.models.WorkoutExercise;
import com.valravan.droiduk.support.models.WorkoutResult;
import com.valravan.droiduk.workout.fragments.ExerciseListFragment_;
import com.valravan.droiduk.workout.fragments.WorkoutExerciseOptionsFragment;
import com.valravan.droiduk.workout.fragments.WorkoutExerciseOptionsFragment_;
import com.valravan.droiduk.workout.fragments.WorkoutUtility;
import com.valravan.droiduk.workout.views.DotsProgressBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_challenge_details)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class ChallengeDetailsActivity extends BaseActionBarActivity {
    /**
     * These tab indices must match the order in which setupViewPager adds fragments, because they
     * index both the pager and the icon arrays.
     */
    private static final int TAB_LEADER_BOARD = 0;
    private static final int TAB_EXERCISE_LIST = 1;
    private static final int TAB_INFO = 2;
    /**
     * Icon arrays are indexed by tab position, so each needs one entry per tab or the icon loops
     * go out of bounds.
     */
    private static final int[] TAB_ICONS_UNSELECTED =
            {
                    R.drawable.people_icon_nav,
                    R.drawable.ic_exercise_list,
                    R.drawable.info_copy_grey
            };
    private static final int[] TAB_ICONS_SELECTED =
            {
                    R.drawable.people_icon_nav_selected,
                    R.drawable.ic_exercise_list_selected,
                    R.drawable.info_up
            };
    /**
     * Keys are exercise codes parsed from the saved progress preference, and every value is 0, so
     * the map acts as a set of finished codes.
     */
    SparseArray<Integer> finishedExercises = new SparseArray<Integer>();
    /**
     * setup does nothing beyond the toolbar when this extra is null, and every later method
     * dereferences it.
     */
    @Extra("challenge")
    Challenge challenge;
    @ViewById
    RelativeLayout rlNone;
    @ViewById
    ProgressBar progressBar;
    @ViewById
    Button retry;
    @ViewById
    android.widget.TextView retryMessage;

    @ViewById
    RelativeLayout toolbarContainer;

    @ViewById
    ImageButton challenge_image;


    @ViewById
    TextView tv_no_entrants;

    @ViewById
    TextView challenge_title;

    /**
     * Created in setup with grouping separators, so a participant count of 1234567 is shown as
     * "1,234,567".
     */
    DecimalFormat formatter;


    @ViewById
    Button start_challenge;
    @ViewById
    RelativeLayout rootLayoutChallengePB;
    /**
     * Set from each leaderboard response and passed on to the options dialog and to the completion
     * screen.
     */
    protected LeaderBoard personalBest;

    @ViewById
    ImageView transparent_bg;

    @ViewById(R.id.play_btn)
    ImageButton playBtn;

    TabLayout tabLayout;
    ViewPager viewPager;
    DotsProgressBar dotsProgressBar;
    /**
     * Updated by the page listener and read in onActivityResult to decide whether to switch back
     * to the leaderboard.
     */
    int currentTab = TAB_LEADER_BOARD;
    Workout workout;
    /**
     * Created only in showStartChallenge, which also reveals the start button, so startWorkout can
     * only be reached after it exists.
     */
    private PerformWorkoutManager performWorkoutManager;
    LeaderBoardFragment leaderBoardFragment;
    @Bean
    WorkoutUtility workoutUtility;
    private List<Fragment> list;
    /**
     * Set when the completion screen reports a logged result, and returned to the caller by
     * onBackPress.
     */
    boolean challenge_logged;

    @AfterViews
    void setup() {
        // renderContent uses the pager, tabs and formatter, so they are looked up and created
        // before it is called.
        Toolbar toolBar = (Toolbar) findViewById(R.id.toolbarmain);
        setUp(toolBar);
        if (challenge != null) {
            workout = challenge.getUserWorkout();
            menu_title.setText(challenge.getChallengeName());
            viewPager = (ViewPager) findViewById(R.id.viewpager);
            tabLayout = (TabLayout) findViewById(R.id.tabs);
            menu_back_button.setVisibility(View.VISIBLE);
            formatter = new DecimalFormat("#,###,###");
            renderContent();
        }
    }

    @UiThread
    public void renderContent() {
        setupViewPager(viewPager);
        LocalyticsUtil localyticsUtil = LocalyticsUtil_.getInstance_(ChallengeDetailsActivity.this);
        localyticsUtil.tagChallengeDetailEvent(challenge.getChallengeTag(), challenge.isFeatured());

        dotsProgressBar = new DotsProgressBar(ChallengeDetailsActivity.this, challenge_image);
        // Keeps the header image as tall as the toolbar container. The comparison with the cached
        // height makes requestLayout run only when the height really changes, so the extra layout
        // pass it triggers does not loop.
        toolbarContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (container_height != (bottom - top)) {
                    container_height = bottom - top;

                    challenge_image.getLayoutParams().height = container_height;
                    challenge_image.requestLayout();
                    dotsProgressBar.validateHeightSize(container_height);
                    dotsProgressBar.validateWidthSize(getResources().getDisplayMetrics().widthPixels);

                }
            }
        });
        // INVISIBLE rather than GONE keeps the button's space in the layout when there is no
        // video.
        if (challenge.getVideoUrl() == null || challenge.getVideoUrl().isEmpty()) {
            playBtn.setVisibility(View.INVISIBLE);
        } else {
            playBtn.setVisibility(View.VISIBLE);
        }

        DisplayImageOptions options = null;
        String appendAPI = "";
        if (!TextUtils.isEmpty(challenge.getImageUrl())) {
            // The dots progress indicator shows while loading, and no_image shows for an empty or
            // failed URL, with results cached on disc.
            options = new DisplayImageOptions.Builder().showImageOnLoading(dotsProgressBar)
                    .showImageForEmptyUri(R.drawable.no_image).showImageOnFail(R.drawable.no_image)
                    .cacheOnDisc(true).build();
            // The query asks the server for an image sized to the screen. For example, a width of
            // 1080 px and a 200dp dimension of 600 px give "?width=1080&height=600", appended to
            // the trimmed URL; getDimension returns pixels and the cast truncates them.
            appendAPI = "?width=" + Integer.toString(getResources().getDisplayMetrics().widthPixels);
            int height = (int) (getResources().getDimension(R.dimen.dimen_200_dp));
            appendAPI = appendAPI + "&height=" + height + "";

            ValraVanHelpers.getImageLoader().displayImage(challenge.getImageUrl().trim() + appendAPI, challenge_image, options);
        } else {
            challenge_image.setImageResource(R.drawable.no_image);
        }


        // Initial count from the challenge itself, later replaced by the leaderboard's total
        // records in the ListUpdatedEvent handler.
        tv_no_entrants.setText(formatter.format(challenge.getParticipantCount()));
        menu_more_button.setVisibility(View.VISIBLE);
        menu_more_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing false opens the full options dialog rather than the delete-only variant
                // used by the personal best row.
                showOptions(false);
            }
        });

        challenge_title.setText(challenge.getDescription());
        hideProgress();
    }

    @Click(R.id.play_btn)
    protected void playVideo() {
        // Same empty-URL test that hides the play button, so a click does nothing when there is no
        // video.
        if (!TextUtils.isEmpty(challenge.getVideoUrl()))
            Util.watchVideo(challenge.getChallengeName(), challenge.getVideoUrl(), this);
    }

    @UiThread
    protected void setupViewPager(ViewPager viewPager) {
        TabAdapter adapter = new TabAdapter(getSupportFragmentManager(), this);
        list = new ArrayList<Fragment>();

        // After recreation the pager restores its fragments under its own tags, so reuse that one.
        Fragment restoredLeaderBoard = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + TAB_LEADER_BOARD);
        if (restoredLeaderBoard instanceof LeaderBoardFragment) {
            leaderBoardFragment = (LeaderBoardFragment) restoredLeaderBoard;
        } else {
            leaderBoardFragment = LeaderBoardFragment_.builder().challengeTag(challenge.getChallengeTag()).build();
        }
        list.add(leaderBoardFragment);

        // The exercise list gets the workout held at setup time, opened read-only as part of a
        // challenge.
        list.add(ExerciseListFragment_.builder().workoutExtra(workout).isChallenge(true).build());

        list.add(InfoFragment_.builder().description(challenge.getInstructions()).build());

        ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Recorded so that returning from the completion screen can tell whether the
                // leaderboard tab needs to be selected again.
                currentTab = position;

                // Each tab gets the selected icon only at the new position, so exactly one tab
                // looks active.
                for (int i = 0; i < tabLayout.getTabCount(); ++i) {
                    tabLayout.getTabAt(i).setIcon(i != position ? TAB_ICONS_UNSELECTED[i] : TAB_ICONS_SELECTED[i]);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };

        // The list is set before setAdapter because getCount reads it as soon as the pager asks.
        adapter.setList(list);
        viewPager.setAdapter(adapter);
        // A limit of 3 keeps all three pages alive, so leaderBoardFragment stays added while other
        // tabs are shown and can be refreshed from events.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setOnPageChangeListener(mPageChangeListener);

        // Icons are set once here for the current item, because onPageSelected does not fire for
        // the page shown at start.
        for (int i = 0; i < tabLayout.getTabCount(); ++i) {
            tabLayout.getTabAt(i).setIcon(i != viewPager.getCurrentItem() ? TAB_ICONS_UNSELECTED[i] : TAB_ICONS_SELECTED[i]);
        }
    }


    @UiThread
    void showProgress() {
        // rlNone is the full overlay, and hideProgress removes it with GONE.
        rlNone.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);

    }

    @UiThread
    void hideProgress() {
        rlNone.setVisibility(View.GONE);
    }

    public void onEventMainThread(WorkoutResultUploadEvent event) {
        // Only a successful upload refreshes, and only while the fragment is attached, so a
        // detached fragment is not asked to reload.
        if (event.isSuccess()) {
            if (leaderBoardFragment != null && leaderBoardFragment.isAdded())
                leaderBoardFragment.refreshData();
        }
    }

    /**
     * Fills the personal best row from the response, or hides it when there is no personal best.
     */
    @UiThread
    public void addPBView(LeaderBoardResponse response) {
        if (response != null && response.getPersonalBest() != null) {
            rootLayoutChallengePB.setVisibility(View.VISIBLE);
            // The row is inflated only on first use; later responses reuse the same views instead
            // of stacking new rows.
            if (rootLayoutChallengePB.getChildCount() == 0)
                this.getLayoutInflater().inflate(R.layout.challenge_leaderboard_row, rootLayoutChallengePB);
            TextView tv_counter = (TextView) rootLayoutChallengePB.findViewById(R.id.tv_counter);
            ImageView iv_profile_image = (ImageView) rootLayoutChallengePB.findViewById(R.id.iv_profile_image);
            TextView item_title = (TextView) rootLayoutChallengePB.findViewById(R.id.item_title);
            ImageView pbIcon = (ImageView) rootLayoutChallengePB.findViewById(R.id.pb_icon);

            TextView personal_best_value = (TextView) rootLayoutChallengePB.findViewById(R.id.personal_best_value);
            TextView personal_best_date = (TextView) rootLayoutChallengePB.findViewById(R.id.personal_best_date);

            ImageView memberIcon = (ImageView) rootLayoutChallengePB.findViewById(R.id.memberIcon);
            tv_counter.setText(String.valueOf(response.getPersonalBest().getRank()));

            item_title.setText(response.getPersonalBest().getFirstName() + " " + response.getPersonalBest().getLastName());
            // The performed time string is parsed as an int, formatted by convertToMinSec, and
            // followed by the time unit string; a non-numeric value throws here.
            personal_best_value.setText(ValraVanCalculations.convertToMinSec(Integer.parseInt(response.getPersonalBest().getPerformedTime())) + getString(R.string.calorie_burn_time_unit));
            // A date that fails to convert is logged, and the row keeps its previous date text.
            try {
                personal_best_date.setText(Util.changeDateFormat(Util.ISODATEFORMAT, Util.getDatePrintableFormat(), response.getPersonalBest().getCompletedDate()));
            } catch (Exception er) {
                er.printStackTrace();
            }

            if (response.getPersonalBest().isMember())
                memberIcon.setVisibility(View.VISIBLE);
            else
                memberIcon.setVisibility(View.GONE);


            Util.setRoundedPicture(response.getPersonalBest().getParticipantImageurl(), this, iv_profile_image, R.dimen.leaderboard_photo_width, R.drawable.no_image_leaderboard);

        } else {
            rootLayoutChallengePB.setVisibility(View.GONE);
        }
        // The listener is attached even when the row is hidden and opens the options dialog
        // limited to deleting the entry.
        rootLayoutChallengePB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOptions(true);
            }
        });
    }

    /**
     * Last toolbar container height applied to the header image; it starts at 0, so the first real
     * layout always applies.
     */
    int container_height;

    @Click(R.id.start_challenge)
    void startWorkout() {
        // The manager needs the exercise count before the perform screen starts.
        performWorkoutManager.setTotalNumberOfExercisesInWorkout(challenge.getUserWorkout().getTotalNumberOfWorkoutExercises());
        LocalyticsUtil localyticsUtil = LocalyticsUtil_.getInstance_(ChallengeDetailsActivity.this);
        localyticsUtil.tagStartChallengeEvent(challenge.getChallengeTag(), challenge.getChallengeName(), challenge.isFeatured(), Util.getCurrentDate());
        // Users who have not yet seen the guide see it first, and its OK result starts the perform
        // screen from onActivityResult.
        if (preferences.hasSeenPerformWorkoutGuide().get()) {
            startPerformActivity();
        } else {
            startGuideActivity();
        }
    }

    void startGuideActivity() {
        startActivityForResult(PerformWorkoutGuide_.intent(ChallengeDetailsActivity.this).get(), ValraVanHelpers.PERFORM_WORKOUT_GUIDE);
        useSlideInTransition();
    }

    void startPerformActivity() {
        // The challenge workout always starts at exercise 0, and the result comes back under
        // WORKOUT_PERFORM.
        startActivityForResult(PerformActivity_.intent(ChallengeDetailsActivity.this).exerciseIndex(0).workout(workout).isChallenge(true).challenge(challenge).get(), ValraVanHelpers.WORKOUT_PERFORM);
        useSlideInTransition();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; cancelled screens leave state unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ValraVanHelpers.WORKOUT_PERFORM:
                    Log.d("", "Log Workout");
                    // Progress is read from preferences before any discardChanges below clears it.
                    refreshFinishedExercises();
                    // The returned workout replaces the current one, so createWorkoutResult builds
                    // the result from the performed copy.
                    if (data.hasExtra("workout") && data.getSerializableExtra("workout") != null) {
                        Workout w = (Workout) data.getExtras().getSerializable("workout");
                        workout = w;
                    }
                    // Logging turns the returned history map into a result on a background thread;
                    // otherwise the saved progress is dropped.
                    if (data.getBooleanExtra("isLogWorkout", false)) {
                        HashMap<Integer, Integer> history = (HashMap<Integer, Integer>) data.getExtras().getSerializable("history");
                        createWorkoutResult(history);
                    } else {
                        discardChanges();
                    }
                    break;
                case ValraVanHelpers.PERFORM_WORKOUT_GUIDE:
                    Log.d("", "Guide Workout");
                    startPerformActivity();
                    break;
                case ValraVanHelpers.WORKOUT_COMPLETE:
                    // After the completion screen the leaderboard tab is brought forward so a
                    // newly logged result is visible.
                    if (currentTab != TAB_LEADER_BOARD) {
                        viewPager.setCurrentItem(TAB_LEADER_BOARD, true);
                    }
                    if (data.getBooleanExtra("challenge_logged", false)) {
                        challenge_logged = true;
                        leaderBoardFragment.refreshData();
                    }
                    break;

            }
        }
    }

    /**
     * For example, a preference of "12,7,30" rebuilds the set as 12, 7 and 30. An empty or null
     * preference leaves the previous set untouched, and a non-numeric entry throws
     * NumberFormatException.
     */
    public void refreshFinishedExercises() {
        String prefString = preferences.workoutProgress().get();
        if (prefString != null && prefString.length() > 0) {
            finishedExercises.clear();
            List<String> codes = Arrays.asList(prefString.split(","));

            for (String code : codes) {
                finishedExercises.put(Integer.parseInt(code), 0);
            }
        }
    }

    /**
     * Runs on a background thread. startLogWorkoutActivity is posted to the UI thread, so
     * discardChanges may clear progress here before the completion screen opens.
     */
    @Background
    public void createWorkoutResult(HashMap<Integer, Integer> history) {
        WorkoutResult result = workout.generateWorkoutResult(history, true);
        // The generated result's workout gets the challenge image so the completion screen shows
        // it.
        result.getWorkout().setImageUrl(challenge.getImageUrl());
        startLogWorkoutActivity(result);
        discardChanges();
    }

    @UiThread
    public void startLogWorkoutActivity(WorkoutResult result) {

        // The completion screen receives the personal best known at this moment, along with the
        // result, and reports back under WORKOUT_COMPLETE.
        Intent intent = WorkoutCompleteActivity_.intent(getBaseContext())
                .workoutResult(result)
                .isPerformed(true)
                .isChallenge(true)
                .challenge(challenge)
                .personalBest(personalBest)
                .get();
        startActivityForResult(intent, ValraVanHelpers.WORKOUT_COMPLETE);


    }

    /**
     * Clears the manager's history when a manager exists, and resets the progress preference to
     * empty, which refreshFinishedExercises then treats as nothing to load.
     */
    private void discardChanges() {
        if (performWorkoutManager != null)
            performWorkoutManager.clearHistory();
        preferences.workoutProgress().put("");
    }

    public void onEventMainThread(OptionsEvent event) {

        // Only exercise selections from the list with a workout exercise attached open the dialog;
        // the event target must be an Exercise or the casts throw.
        if (event.getSource().equals("exercise_list_select") && event.getWorkoutExerciseObj() != null) {
            WorkoutExercise workoutExercise = event.getWorkoutExerciseObj();
            // The dialog is read-only and hides settings, so a challenge workout can be inspected
            // but not edited.
            WorkoutExerciseOptionsFragment fragment = WorkoutExerciseOptionsFragment_.builder()
                    .exercise((Exercise)event.getTarget())
                    .exerciseTag((((Exercise)event.getTarget()).getTag()))
                    .workout(workout)
                    .workoutExercise(workoutExercise)
                    .showTitle(false)
                    .hideSettings(true)
                    .readOnly(true)
                    .isChallenge(true)
                    .build();

            fragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
            fragment.show(getSupportFragmentManager(), "challenge_options");
        }
    }

    public void showOptions(boolean showOnlyDeleteOption) {
        // showOnlyDeleteOption is true from the personal best row and false from the menu button.
        ChallengeDetailsOptionsFragment fragment = ChallengeDetailsOptionsFragment_.builder()
                .challenge(challenge)
                .personalBest(personalBest)
                .showOnlyDeleteOption(showOnlyDeleteOption)
                .build();
        fragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
        executeFragment(fragment);
    }

    @Override
    public void onBackPressed() {
        onBackPress();
    }

    @Click(R.id.menu_back_button)
    void goBack() {
        onBackPress();
    }

    /**
     * Shared by the system back key and the toolbar back button. It always returns RESULT_OK with
     * the logged flag, so the caller can tell whether to refresh.
     */
    protected void onBackPress() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("challenge_logged", challenge_logged);
        setResult(RESULT_OK, returnIntent);
        finish();
        useSlideOutTransition();
    }


    /**
     * Serves fragments straight from the supplied list; setList must be called before the pager
     * uses the adapter, since getCount and getItem read the list.
     */
    protected static class TabAdapter extends FragmentPagerAdapter {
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

    @Override
    public void onEventMainThread(ListUpdatedEvent event) {
        // The data of a leaderboard event is cast to LeaderBoardResponse, and its total records
        // replace the participant count taken from the challenge.
        if (event.getSource().equalsIgnoreCase("leaderboard")) {
            LeaderBoardResponse leaderBoardResponse = (LeaderBoardResponse) event.getData();
            tv_no_entrants.setText(formatter.format(leaderBoardResponse.getTotalRecords()));
            addPBView(leaderBoardResponse);
            personalBest = leaderBoardResponse.getPersonalBest();
            // The start button is revealed only once the leaderboard has loaded or been cancelled.
            showStartChallenge();
        }
    }

    @Override
    public void onEventMainThread(ListCancelledEvent event) {
        // A cancelled leaderboard load still shows the start button, so the challenge can be
        // started without leaderboard data.
        if (event.getSource().equalsIgnoreCase("leaderboard")) {
            showStartChallenge();
        }

    }


    protected void showStartChallenge() {
        // The button shows only for a workout with at least one workout exercise. Each call
        // creates a new manager and replaces any previous one with its history.
        if (workout != null && workoutUtility.getWorkoutExercise(workout).size() != 0) {
            performWorkoutManager = new PerformWorkoutManager(true);
            start_challenge.setVisibility(View.VISIBLE);
        } else {
            start_challenge.setVisibility(View.GONE);
        }
    }

    public void hideStartChallenge() {
        start_challenge.setVisibility(View.GONE);
    }


    public void onEventMainThread(StartRemoveChallengeEntryEvent event) {
        // A failure to show the loading indicator is logged so the delete job is still queued; its
        // outcome arrives as a DeleteChallengeLeaderboardEntryEvent.
        try {
            showLoading(true);
        } catch (Exception er) {
            er.printStackTrace();
        }
        getManager().addJobInBackground(new DeleteChallengeLeaderboardEntryJob(challenge.getChallengeTag()));
    }

    public void onEventMainThread(DeleteChallengeLeaderboardEntryEvent event) {
        // Loading is hidden first, whatever the outcome.
        showLoading(false);

        // source 5 marks a successful removal
        if (event.getSource() == 5) {
            if (leaderBoardFragment != null) {
                leaderBoardFragment.refreshData();
            }
            showRemoveMessage();
        } else {
            Toast.makeText(this, R.string.remove_leaderboard_entry_error_message, Toast.LENGTH_LONG).show();
        }
    }

    protected void showRemoveMessage() {
        // The message uses a custom layout, appears at the bottom of the screen and stays for 3000
        // ms.
        AppMsg.Style style = new AppMsg.Style(3000, R.color.text);
        String text = getString(R.string.remove_leaderboard_entry_success_message);
        AppMsg offlineMessage = AppMsg.makeText(this, text, style, R.layout.workout_removed_message);
        offlineMessage.setLayoutGravity(Gravity.BOTTOM);
        offlineMessage.show();
    }


}

/*
 * Shows one premium plan's details screen. A background load finds the plan by numeric id or by
 * tag and decides whether to open the stage intro screen or show a next-stage button. It then
 * renders the thumbnail, the three tabs and the options button on the UI thread. Advancing a stage
 * goes through a stage intro activity, whose result calls moveToNextStage and reloads. The
 * onEventMainThread handlers and queued jobs handle leaving the plan, resetting it and logging
 * body weight, and a device shake opens the weight dialog. The fields premiumPlan, showNextStage,
 * firstTimeView and defaultSelectedValue are shared between the background load and the UI
 * methods.
 */
package com.valravan.droiduk.plan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.selrolin.fontify.Button;
import com.valravan.droiduk.R;
import com.valravan.droiduk.TopMenuActivity;
import com.valravan.droiduk.TopMenuActivity_;
import com.valravan.droiduk.activity.BaseActionBarActivity;
import com.valravan.droiduk.fragments.AgreeDisagreeDialogFragment;
import com.valravan.droiduk.fragments.AgreeDisagreeDialogFragment_;
import com.valravan.droiduk.logresult.LogResultDialogFragment;
import com.valravan.droiduk.logresult.LogResultDialogFragment_;
import com.valravan.droiduk.metric.MetricGraphActivity_;
import com.valravan.droiduk.plan.fragments.PlanDetailsFragment_;
import com.valravan.droiduk.plan.fragments.PlanInfoFragment_;
import com.valravan.droiduk.plan.fragments.PlanMetricFragment_;
import com.valravan.droiduk.plan.support.PlanDetailsOptionFragment;
import com.valravan.droiduk.plan.support.PlanDetailsOptionFragment_;
import com.valravan.droiduk.plan.support.PremiumPlanDatabase;
import com.valravan.droiduk.plan.support.PremiumPlanDatabaseInterface;
import com.valravan.droiduk.plan.support.ShakeDetector;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.ValraVanHelpers;
import com.valravan.droiduk.support.events.LeavePlanEvent;
import com.valravan.droiduk.support.events.LogBodyWeight;
import com.valravan.droiduk.support.events.LogResultEvent;
import com.valravan.droiduk.support.events.PlanDeleteEvent;
import com.valravan.droiduk.support.events.PlanRestResponseEvent;
import com.valravan.droiduk.support.events.RefreshDataEvent;
import com.valravan.droiduk.support.events.ResetPlanEvent;
import com.valravan.droiduk.support.jobs.LogMetricJob;
import com.valravan.droiduk.support.jobs.PlanDelete;
import com.valravan.droiduk.support.jobs.RestartPlanJob;
import com.valravan.droiduk.support.jobs.UserMetricJob;
import com.valravan.droiduk.support.models.MetricModel;
import com.valravan.droiduk.support.models.PremiumPlan;
import com.valravan.droiduk.support.models.PremiumPlanStage;
import com.valravan.droiduk.support.models.UserMetrics;
import com.valravan.droiduk.workout.views.DotsProgressBar;
import com.j256.ormlite.dao.Dao;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.path.android.jobqueue.JobManager;

import java.util.ArrayList;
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
import org.androidannotations.ormlite.annotations.OrmLiteDao;
import org.apache.commons.validator.routines.UrlValidator;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

@WindowFeature({Window.FEATURE_NO_TITLE})
@EActivity(R.layout.activity_plan_details)
public class PlanDetailsActivity extends BaseActionBarActivity implements AgreeDisagreeDialogFragment.AgreeClickListener, ShakeDetector.OnShakeListener, LogResultDialogFragment.AgreeLogListener {

    // Request code for StageIntroActivity. onActivityResult acts only on this code.
    private static final int REQUEST_STAGE_INTRO = 1;

    @Bean(PremiumPlanDatabase.class)
    PremiumPlanDatabaseInterface planDatabase;

    // Takes precedence over premiumPlanTag. If it is 0 or negative and the tag is empty, no plan
    // is loaded and the activity finishes.
    @Extra
    int premiumPlanID;

    @Extra
    String premiumPlanTag;

    @OrmLiteDao(helper = DatabaseHelper.class)
    public Dao<UserMetrics, Integer> userMetricDao;


    // Written by loadContent on a background thread and read by the UI methods. It stays null
    // until the first load completes, which is why OnShake checks it for null.
    PremiumPlan premiumPlan;

    @ViewById
    ProgressBar progressBar;

    @ViewById
    RelativeLayout toolbarContainer;

    @ViewById
    RelativeLayout rlNone;

    @ViewById
    Button next_stage;

    // Set in loadContent and read in renderContent to show or hide the next_stage button.
    private boolean showNextStage;

    // True only for the first load after setup, so the stage intro opens on its own at most once
    // per screen creation.
    private boolean firstTimeView;
    ViewPager viewPager;
    TabLayout tabLayout;

    // Holds the three tab fragments in TAB_PLANNER, TAB_METRIC_LIST, TAB_INFO order, matching the
    // indexes of both icon arrays.
    private List<Fragment> list;
    private static final int TAB_PLANNER = 0;
    private static final int TAB_METRIC_LIST = 1;
    private static final int TAB_INFO = 2;

    // Updated by the page change listener and reapplied each time renderContent rebuilds the
    // pager.
    int currentTab = TAB_PLANNER;

    // Indexed by tab position. Both icon arrays must have as many entries as there are tabs, or
    // the icon loops index past their end.
    private static final int[] TAB_ICONS_UNSELECTED = {
            R.drawable.ic_calendar_grey,
            R.drawable.ic_progress,
            R.drawable.info_copy_grey
    };

    private static final int[] TAB_ICONS_SELECTED = {
            R.drawable.planner_copy,
            R.drawable.ic_progress_selected,
            R.drawable.info_up
    };

    @ViewById
    ImageButton play_control;

    // Last seen height of toolbarContainer. It is compared against each layout pass so the
    // thumbnail is resized only when the height really changes.
    int container_height;

    @ViewById
    ImageView plan_video_thumbnail;

    protected DotsProgressBar dotsProgressBar;
    // Kept so that renderContent can detach the previous listener before attaching a new one,
    // since renderContent runs on every reload.
    private View.OnLayoutChangeListener thumbnailLayoutListener;
    LogResultDialogFragment logResultDialogFragment;

    Vibrator mVibrator;

    DateTimeFormatter isoDateFormatter;

    // Passed to the reset confirmation dialog so onAgree can tell a reset agreement from a
    // stage-advance agreement.
    private static int REQUEST_CODE_RESET_PLAN = 122;

    // Runs once the views are bound. firstTimeView is set before refreshContent so that the first
    // load may open the stage intro.
    @AfterViews
    void setup() {
        firstTimeView = true;
        Toolbar toolBar = (Toolbar) findViewById(R.id.toolbarmain);
        setUp(toolBar);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);

        menu_back_button.setVisibility(View.VISIBLE); // show back button

        // loadContent runs in the background. isoDateFormatter is assigned after this call and is
        // used only later, by logWeight.
        refreshContent();

        isoDateFormatter = DateTimeFormat.forPattern(Util.ISODATEFORMAT);

        // The shake listener is started in onResume, stopped in onStop and destroyed in onDestroy.
        ShakeDetector.create(this, this);
        mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    }

    // Shows the overlay, then starts the background load. renderContent hides the overlay again.
    public void refreshContent() {
        showProgress();
        loadContent();
    }

    // Runs off the UI thread. Any path that renders hands off to the @UiThread renderContent.
    @Background
    void loadContent() {
        if (premiumPlanID > 0) {
            premiumPlan = planDatabase.get(premiumPlanID);
        } else if (!TextUtils.isEmpty(premiumPlanTag)) {
            premiumPlan = planDatabase.get(premiumPlanTag);
        }

        // A missing plan finishes the activity, but the body-weight query below still runs.
        if (premiumPlan == null) {
            finish();
        } else {
            // A negative stage index means no stage has started. Example: on first view with stage
            // -1, startStageIntro opens the intro for stage 0. A completed, non-last stage opens
            // the intro on first view and only shows the button on later loads.
            if (premiumPlan.getCurrentActiveStage() < 0 || (premiumPlan.isCurrentStageCompleted() && !premiumPlan.isOnLastStage())) {
                if (firstTimeView) {
                    showNextStage = false;
                    startStageIntro();
                } else {
                    showNextStage = true;
                    renderContent();
                }
            } else {
                // The current stage is still running. If its time has elapsed and it is not the
                // last stage, the button is offered; otherwise it is hidden.
                if (premiumPlan.isCurrentStageElapsed() && !premiumPlan.isOnLastStage()) {
                    showNextStage = true;
                    renderContent();
                } else {
                    showNextStage = false;
                    renderContent();
                }
            }
            // Cleared so that later loads (after the intro result or a RefreshDataEvent) render
            // instead of reopening the intro.
            firstTimeView = false;
        }

        try {
            // Uses the first stored BodyWeight row's latest value as the weight dialog default. A
            // query or number-parse failure is printed, and the previous default (60 at start)
            // stays.
            List<UserMetrics> mUserMetrics = userMetricDao.queryBuilder().where().eq("metricType", "BodyWeight").query();
            if (mUserMetrics != null && mUserMetrics.size() > 0) {
                defaultSelectedValue = Double.parseDouble(mUserMetrics.get(0).getLatestValue());
            }
        } catch (Exception er) {
            er.printStackTrace();
        }
    }

    // Rebuilds the pager, thumbnail listener and image on every call, so it can be called
    // repeatedly after reloads.
    @UiThread
    protected void renderContent() {
        if (showNextStage)
            next_stage.setVisibility(View.VISIBLE);
        else
            next_stage.setVisibility(View.GONE);

        setTitle(premiumPlan.getTitle());
        setupViewPager(viewPager);
        // When the last selected tab was the metric list, no tab is selected explicitly here.
        if (currentTab != TAB_METRIC_LIST) {
            viewPager.setCurrentItem(currentTab, true);
        }

        // Progress Bar
        dotsProgressBar = new DotsProgressBar(this, plan_video_thumbnail);

        // video thumbnail
        if (thumbnailLayoutListener != null) {
            // Without this removal, each re-render would stack another listener on the same
            // container.
            toolbarContainer.removeOnLayoutChangeListener(thumbnailLayoutListener);
        }
        thumbnailLayoutListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // bottom - top is the new container height. Example: going from 300 to 480 sets
                // the thumbnail height to 480. Calling requestLayout only on a change keeps it
                // from looping on every layout pass.
                if (container_height != bottom - top) {
                    container_height = bottom - top;

                    // Height has been updated
                    // Update video to match contrainer's size to prevent image stretching
                    plan_video_thumbnail.getLayoutParams().height = container_height;
                    plan_video_thumbnail.requestLayout();

                    dotsProgressBar.validateHeightSize(container_height);
                }
            }
        };
        toolbarContainer.addOnLayoutChangeListener(thumbnailLayoutListener);

        // An empty or null image URL shows the no_image drawable and skips the loader.
        if (!TextUtils.isEmpty(premiumPlan.getPlanImageUrl())) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(dotsProgressBar)
                    .showImageForEmptyUri(R.drawable.no_image)
                    .showImageOnFail(R.drawable.no_image)
                    .cacheOnDisc(true)
                    .build();
            // Asks for an image as wide as the screen. Example: a 1080-pixel-wide display appends
            // "?width=1080" to the trimmed URL.
            String dimen = "?width=" + Integer.toString(getResources().getDisplayMetrics().widthPixels);
            ValraVanHelpers.getImageLoader().displayImage(premiumPlan.getPlanImageUrl().trim() + dimen, plan_video_thumbnail, options);
        } else {
            plan_video_thumbnail.setImageResource(R.drawable.no_image);
        }

        showPlayControl();

        hideProgress();

        // The options menu (leave and reset) is only offered for active plans.
        if (premiumPlan.isActive()) {
            menu_more_button.setVisibility(View.VISIBLE);
        } else {
            menu_more_button.setVisibility(View.GONE);
        }
    }

    // Creates fresh fragments for all three tabs, each keyed on the plan id, and attaches a new
    // adapter and tab set.
    @UiThread
    protected void setupViewPager(ViewPager viewPager) {
        TabAdapter adapter = new TabAdapter(getSupportFragmentManager(), this);
        list = new ArrayList<>();

        list.add(PlanDetailsFragment_.builder().premiumPlanID(premiumPlan.getId()).build());
        list.add(PlanMetricFragment_.builder().premiumPlanID(premiumPlan.getId()).build());
        list.add(PlanInfoFragment_.builder().planId(premiumPlan.getId()).build());

        ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Remembering the position lets the next renderContent restore the same tab.
                currentTab = position;

                // Exactly one tab shows its selected icon: the one at the selected position.
                for (int i = 0; i < tabLayout.getTabCount(); i++)
                    tabLayout.getTabAt(i).setIcon((i != position) ? TAB_ICONS_UNSELECTED[i] : TAB_ICONS_SELECTED[i]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };

        adapter.setList(list);
        viewPager.setAdapter(adapter);

        // Creates one tab per adapter page, three here. The icons must be set after this call
        // because the tabs do not exist before it.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setOnPageChangeListener(mPageChangeListener);

        // Sets the initial icons, since onPageSelected does not fire for the page shown at attach
        // time.
        for (int i = 0; i < tabLayout.getTabCount(); i++)
            tabLayout.getTabAt(i).setIcon((i != viewPager.getCurrentItem()) ? TAB_ICONS_UNSELECTED[i] : TAB_ICONS_SELECTED[i]);
    }

    // rlNone is the overlay shown while content loads. hideProgress removes the overlay but leaves
    // progressBar's own visibility as it was.
    @UiThread
    void showProgress() {
        rlNone.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @UiThread
    void hideProgress() {
        rlNone.setVisibility(View.GONE);
    }

    @Click(R.id.watch_video)
    protected void watchVideo() {
        Util.watchVideo(premiumPlan.getTitle(), premiumPlan.getPlanVideoUrl(), PlanDetailsActivity.this);
    }

    // The play control is shown only for a non-null, non-empty video URL that UrlValidator accepts
    // as a URL.
    private void showPlayControl() {
        if (premiumPlan.getPlanVideoUrl() != null && !premiumPlan.getPlanVideoUrl().isEmpty() &&
                UrlValidator.getInstance().isValid(premiumPlan.getPlanVideoUrl())) {

            play_control.setVisibility(View.VISIBLE);
        } else {
            play_control.setVisibility(View.GONE);
        }
    }

    // Persists the plan through updatePremiumPlan and stops shake detection so that shakes while
    // the screen is hidden do nothing.
    @Override
    protected void onStop() {
        super.onStop();

        updatePremiumPlan(premiumPlan);

        ShakeDetector.stop();
    }

    // RESULT_OK from the intro advances the stage. Any other result still advances when no stage
    // has started yet (index below 0). Otherwise it reloads, and because firstTimeView is now
    // false, the next-stage button appears instead of the intro.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_STAGE_INTRO:
                if (resultCode == Activity.RESULT_OK) {
                    moveToNextStage();
                } else {
                    if (premiumPlan != null && premiumPlan.getCurrentActiveStage() < 0) {
                        moveToNextStage();
                    } else {
                        loadContent();
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // A completed stage goes straight to the intro. An elapsed but unfinished stage first asks for
    // confirmation; the dialog cannot be cancelled, and agreeing reaches startStageIntro through
    // onAgree.
    @Click(R.id.next_stage)
    protected void nextStage() {
        if (premiumPlan.isCurrentStageCompleted()) {
            startStageIntro();
        } else {
            AgreeDisagreeDialogFragment confirmationDialogFragment = AgreeDisagreeDialogFragment_.builder()
                    .title(getString(R.string.empty_field_android))
                    .descStr(getString(R.string.STAGE_ELAPSED_PROMPT))
                    .okStr(getString(R.string.CF_YES_TXT))
                    .cancelStr(getString(R.string.CF_NO))
                    .build();
            confirmationDialogFragment.setStyle(android.support.v4.app.DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Dialog);
            confirmationDialogFragment.setCancelable(false);
            executeFragment(confirmationDialogFragment);
        }
    }

    // Reloads without showing the progress overlay, unlike refreshContent.
    public void onEventMainThread(RefreshDataEvent event) {
        loadContent();
    }

    // Both confirmation dialogs report here. Only the reset dialog carries
    // REQUEST_CODE_RESET_PLAN, so every other agreement means advancing a stage.
    @Override
    public void onAgree(DialogFragment dialogFragment) {
        if (((AgreeDisagreeDialogFragment) dialogFragment).getRequestCode() == REQUEST_CODE_RESET_PLAN)
            onAgreeResetPlan(dialogFragment);
        else
            startStageIntro();
    }

    // The intro is for the stage after the current one. Example: current index -1 gives stage 0,
    // and index 2 gives stage 3. The outcome returns through onActivityResult with
    // REQUEST_STAGE_INTRO.
    private void startStageIntro() {
        PremiumPlanStage stage = premiumPlan.getPremiumPlanStage().get(premiumPlan.getCurrentActiveStage() + 1);
        String endorsementAuthorImageUrl = premiumPlan.getEndorsementAuthorImageUrl();
        Intent intent = StageIntroActivity_.intent(this)
                .stage(stage)
                .premiumPlanRefTag(premiumPlan.getPlanRefTag())
                .premiumPlanTitle(premiumPlan.getTitle())
                .endorsementAuthorImageUrl(endorsementAuthorImageUrl)
                .get();
        startActivityForResult(intent, REQUEST_STAGE_INTRO);
    }

    // Advances in memory, stores the plan in planDatabase and through updatePremiumPlan, then
    // starts a background reload so the screen reflects the new stage.
    public void moveToNextStage() {
        premiumPlan.moveToNextStage();
        planDatabase.update(premiumPlan);
        updatePremiumPlan(premiumPlan);
        loadContent();
    }

    // Leaving requires network. The PlanDelete job is queued only when a job manager exists, and
    // its outcome arrives as PlanDeleteEvent.
    public void onEventMainThread(LeavePlanEvent event) {
        if (isNetworkAvailable()) {
            showLoading(true);
            PlanDelete job = new PlanDelete(premiumPlan.getTag());
            job.setOauthToken(getAccessToken());
            if (getManager() != null) {
                configureJobManager();
                getManager().addJobInBackground(job);
            }
        } else {
            Toast.makeText(PlanDetailsActivity.this, R.string.LOGIN_ERROR_INTERNET_FAILED, Toast.LENGTH_SHORT).show();
        }

    }

    // Hides the loading state in both cases. On success the screen closes before the toast
    // appears.
    public void onEventMainThread(PlanDeleteEvent event) {
        showLoading(false);

        if (event.isPlanDeletedSuccessfully()) {
            finish();

            Toast.makeText(this, getResources().getString(R.string.PLAN_DELETE_SUCCESS), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, getResources().getString(R.string.delete_plan_error_text), Toast.LENGTH_LONG).show();
        }
    }

    // Reached only from the options button, which renderContent shows only for active plans.
    @Click(R.id.menu_more_button)
    protected void showOptionsDialog() {
        PlanDetailsOptionFragment fragment = PlanDetailsOptionFragment_.builder().build();
        fragment.setStyle(android.support.v4.app.DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
        fragment.show(getSupportFragmentManager(), "browse_plan_options");
    }

    // Acts only for a loaded, active plan. It vibrates for 500 ms only when the weight dialog is
    // not already showing, and showLogDialogFragment also ignores the request then, so repeated
    // shakes do not stack dialogs.
    @Override
    public void OnShake() {

        if (premiumPlan != null && premiumPlan.isActive()) {
            if (mVibrator != null) {
                // Only vibrate if logResultDialogFragment is null or it is hidden
                if (logResultDialogFragment == null || !logResultDialogFragment.isVisible()) {
                    mVibrator.vibrate(500);
                }
            }
            showLogDialogFragment(defaultSelectedValue);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        ShakeDetector.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ShakeDetector.destroy();
    }

    // Opens the same weight dialog as a shake, prefilled with the current default.
    public void onEventMainThread(LogBodyWeight event) {
        showLogDialogFragment(defaultSelectedValue);
    }

    // A new dialog is built only when none exists or the last one is not visible. The selected
    // value becomes the dialog's starting value.
    protected void showLogDialogFragment(double selectedValue) {
        if (logResultDialogFragment == null || !logResultDialogFragment.isVisible()) {
            logResultDialogFragment = LogResultDialogFragment_.builder()
                    .viewType(1)
                    .selectedValue(selectedValue)
                    .build();
            logResultDialogFragment.setStyle(android.support.v4.app.DialogFragment.STYLE_NO_TITLE, R.style.NPWidget_Holo_NumberPicker);
            executeFragment(logResultDialogFragment);
        }
    }

    MetricModel metricModel;
    // Starts at 60. It is replaced by the latest stored body weight in loadContent and by each
    // value logged in logWeight.
    double defaultSelectedValue = 60f;

    // Builds a single BodyWeight metric in kg dated now, queues it in LogMetricJob and returns the
    // result as LogResultEvent. isoDateFormatter must already be set by setup.
    void logWeight(double selectedValue) {
        this.defaultSelectedValue = selectedValue;
        showLoading(true);

        UserMetrics userMetrics = new UserMetrics();
        userMetrics.setMetricTag("BodyWeight");
        userMetrics.setMetricName("Body Weight");
        userMetrics.setMetricType("BodyWeight");
        userMetrics.setMetricCategory("Performance");
        userMetrics.setUnit("kg");
        userMetrics.setMetricLabel("Body Weight");

        metricModel = new MetricModel(userMetrics);

        DateTime selectedDate;
        selectedDate = new DateTime();

        String formattedDate = isoDateFormatter.print(selectedDate);
        metricModel.setRecordingDate(formattedDate);
        // The value is stored as text. Example: 72.5 becomes "72.5" and 70 becomes "70.0".
        metricModel.setValue(String.valueOf(selectedValue));

        List<MetricModel> metricModelList = new ArrayList<>();
        metricModelList.add(metricModel);

        LogMetricJob logMetricJob = new LogMetricJob(this, metricModelList);
        logMetricJob.setOauthToken(getAccessToken());
        getManager().addJobInBackground(logMetricJob);
    }

    // Only the chosen value is passed on to logWeight.
    @Override
    public void onAgreeLog(DialogFragment dialogFragment, double value, boolean updateAll) {
        logWeight(value);
    }

    // On success it opens the graph for the logged metric and queues UserMetricJob. The loading
    // state is hidden whether the log succeeded or not.
    public void onEventMainThread(LogResultEvent event) {
        if (event.isSuccess()) {
            startMetricActivity(event.getMetricModelList(), event.getmUserMetrics());

            JobManager manager = getManager();
            manager.addJobInBackground(new UserMetricJob());
        } else {
            Toast.makeText(PlanDetailsActivity.this, getResources().getString(R.string.please_try_later), Toast.LENGTH_LONG).show();
        }

        showLoading(false);
    }

    // Only the first UserMetrics entry drives the graph screen. A null or empty list opens
    // nothing.
    public void startMetricActivity(List<MetricModel> metricModelList, List<UserMetrics> mUserMetrics) {
        if (mUserMetrics != null && mUserMetrics.size() > 0) {
            String metricTag = mUserMetrics.get(0).getMetricTag();
            String metricType = mUserMetrics.get(0).getMetricType();
            String metricName = mUserMetrics.get(0).getMetricName();
            Intent intent = MetricGraphActivity_.intent(this)
                    .metriType(metricType)
                    .metricTag(metricTag)
                    .userMetrics(mUserMetrics.get(0))
                    .mTitle(metricName)
                    .get();
            startActivity(intent);
            useSlideInTransition();
        }
    }

    // Reset requires network. The dialog carries REQUEST_CODE_RESET_PLAN so that onAgree routes to
    // onAgreeResetPlan, and unlike the stage dialog it can be cancelled.
    public void onEventMainThread(ResetPlanEvent event) {
        if (isNetworkAvailable()) {
            AgreeDisagreeDialogFragment confirmationDialogFragment = AgreeDisagreeDialogFragment_.builder()
                    .title(getResources().getString(R.string.CF_PREMIUMPLAN_RESET_PLAN))
                    .descStr(getResources().getString(R.string.CF_PLAN_RESET_CONFIRM_MSG))
                    .okStr(getResources().getString(R.string.CF_OK))
                    .cancelStr(getResources().getString(R.string.CF_CANCEL))
                    .requestCode(REQUEST_CODE_RESET_PLAN)
                    .build();

            confirmationDialogFragment.setStyle(android.support.v4.app.DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Dialog);
            confirmationDialogFragment.setCancelable(true);
            executeFragment(confirmationDialogFragment);
        } else {
            Toast.makeText(PlanDetailsActivity.this, getResources().getString(R.string.workout_unsynced_title), Toast.LENGTH_LONG).show();
        }
    }

    // Queues RestartPlanJob for the current plan. Its outcome arrives as PlanRestResponseEvent,
    // which ends the loading state.
    public void onAgreeResetPlan(DialogFragment dialogFragment) {
        // restart plan
        showLoading(true);

        RestartPlanJob job = new RestartPlanJob(premiumPlan, this);
        getManager().addJobInBackground(job);
    }

    // A successful reset clears the task stack and opens the top menu on the premium plan
    // fragment, leaving this screen behind.
    public void onEventMainThread(PlanRestResponseEvent event) {
        showLoading(false);

        if (event.isSuccessfullyReset()) {
            // return to plan screen
            Intent intent = new Intent(TopMenuActivity_.intent(this).extra("selected_fragment", TopMenuActivity.FRAGMENT_PREMIUM_PLAN_FRAGMENT).get());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            useSlideInTransition();

            Toast.makeText(this, getResources().getString(R.string.CF_PLAN_PLAN_RESET_SUCCESS_MSG), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, getResources().getString(R.string.delete_plan_error_text), Toast.LENGTH_LONG).show();
        }
    }

    // Serves a prepared fragment list by position. setList must be called before the adapter is
    // attached, because getCount reads the list directly.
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
            return this.list.size();
        }

        @Override
        public Fragment getItem(int position) {

            return this.list.get(position);
        }
    }
}

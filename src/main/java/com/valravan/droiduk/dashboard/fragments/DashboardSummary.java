/*
 * Shows a swipeable dashboard of WeekFragment pages (an optional active plan page, then steps,
 * active calories and training time) and fills them from the two newest stored summary rows. setup
 * builds the adapter, then setupContent picks the page order through reOrder, which rewrites the
 * static page indexes that renderUI and the page listener both read. It then registers on the
 * EventBus and, when the network is up, queues a background download job. A ListUpdatedEvent with
 * source "dashboardContent" reloads the stored rows, while a "plans" event or a
 * PlanTargetDialogFinishEvent rebuilds the pages if the active plan page should appear or
 * disappear.
 */
package com.valravan.droiduk.dashboard.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.valravan.droiduk.R;
import com.valravan.droiduk.TopMenuActivity;
import com.valravan.droiduk.plan.support.PremiumPlanDatabase;
import com.valravan.droiduk.plan.support.PremiumPlanDatabaseInterface;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.ValraVanHelpers;
import com.valravan.droiduk.support.events.ListUpdatedEvent;
import com.valravan.droiduk.support.events.PlanTargetDialogFinishEvent;
import com.valravan.droiduk.support.jobs.DashboardJob;
import com.valravan.droiduk.support.models.DashboardSummaryResult;
import com.valravan.droiduk.support.models.PremiumPlan;
import com.valravan.droiduk.support.models.TrackingData;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.workout.views.DotsProgressBar;
import com.j256.ormlite.dao.Dao;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.ormlite.annotations.OrmLiteDao;

@EFragment(R.layout.viewpager)
public class DashboardSummary extends Fragment {

    /**
     * Static page index of the active plan page, -1 when there is none; being static, it is shared
     * by every instance of this fragment.
     */
    public static int ACTIVE_PLAN = -1;

    /**
     * Default page indexes for the layout without a plan page; reOrder overwrites them whenever
     * the pages are rebuilt.
     */
    public static int STEPS = 0;
    public static int CALORIES = 1;
    public static int TRAINING = 2;
    /**
     * Page count when the plan page is present; the code treats getCount() == MAX_PAGE as meaning
     * position 0 is the plan page.
     */
    private static final int MAX_PAGE = 4;

    public GraphAdapter adapter;
    @ViewById(R.id.viewpager)
    public ViewPager pager;
    @ViewById(R.id.titles)
    CirclePageIndicator titleIndicator;
    @Pref
    ValraVanPreferences_ preferences;
    @Bean
    DashboardJob dashboardJob;
    @ViewById(R.id.background)
    ImageView background;
    @ViewById(R.id.backgroundPremium)
    ImageView backgroundPremium;
    @OrmLiteDao(helper = DatabaseHelper.class)
    Dao<DashboardSummaryResult, Integer> dashDao;

    @Bean(PremiumPlanDatabase.class)
    PremiumPlanDatabaseInterface premiumPlanDatabase;
    TopMenuActivity activity;
    PremiumPlan premiumPlan;


    /**
     * With a plan, every index shifts up by one (ACTIVE_PLAN 0, STEPS 1, CALORIES 2, TRAINING 3);
     * without one, ACTIVE_PLAN is -1 and the rest are 0, 1, 2. This must run before the fragments
     * are built, because their selection types come from these fields.
     */
    private void reOrder(boolean isActivePlan) {
        if (isActivePlan) {
            ACTIVE_PLAN = 0;
            STEPS = ACTIVE_PLAN + 1;
            CALORIES = ACTIVE_PLAN + 2;
            TRAINING = ACTIVE_PLAN + 3;
        } else {
            ACTIVE_PLAN = -1;
            STEPS = 0;
            CALORIES = 1;
            TRAINING = 2;
        }
    }


    @AfterViews
    void setup() {
        // A new adapter on the child fragment manager; setupContent gives it its items before it
        // is attached or counted.
        adapter = new GraphAdapter(getChildFragmentManager());
        activity = (TopMenuActivity) getActivity();

        setupContent();

        // Listens before the download starts, so an answer that comes before onResume is shown.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // Stored data is already shown by setupContent, so the download only refreshes it.
        refreshContent();

    }

    /**
     * Downloads some content in background if network is available
     */
    public void refreshContent() {
        // When offline nothing is queued, and the pages keep the stored or default values.
        if (activity.isNetworkAvailable()) {
            downloadContent();
        }
    }

    @Background
    void downloadContent() {
        // Runs off the UI thread; the job manager is configured before the job is handed to it,
        // and the token is set on the shared job bean before queueing.
        activity.configureJobManager();
        final String token = activity.getAccessToken();

        dashboardJob.setOauthToken(token);
        activity.getManager().addJobInBackground(dashboardJob);
    }

    private void setupContent() {

        // The order of this list defines the page positions, and it must agree with the indexes
        // set by reOrder.
        List<Fragment> items = new ArrayList<>();
        String activePlanTag = preferences.activePlanTag().get();
        // An empty or missing active plan tag means no plan page, giving three pages instead of
        // four.
        if (!TextUtils.isEmpty(activePlanTag)) {
            reOrder(true);
            items.add(WeekFragment_.builder().mSelectionType(ACTIVE_PLAN).build());
        } else {
            reOrder(false);
        }
        items.add(WeekFragment_.builder().titleString(R.string.steps).mSelectionType(STEPS).showChangeTargets(true).build());
        items.add(WeekFragment_.builder().titleString(R.string.active_calories).mSelectionType(CALORIES).showChangeTargets(true).build());
        items.add(WeekFragment_.builder().titleString(R.string.CF_TRAINING_TIME).mSelectionType(TRAINING).showChangeTargets(true).build());

        // Items are set before the adapter is attached, because the pager asks for the count as
        // soon as it gets the adapter.
        adapter.setItems(items);
        pager.setAdapter(adapter);
        pager.setEnabled(false); // Disable Pager scrolling until loaded all content UIs.
        titleIndicator.setViewPager(pager);

        // Four pages means position 0 is the plan page. If the plan is not loaded yet, it is
        // fetched in the background, which then shows the premium background; otherwise that
        // background is shown at once.
        if (adapter.getCount() == MAX_PAGE) {
            if (premiumPlan == null)
                getPremiumWorkoutFromDB();
            else
                loadImageInView(true);
        } else {
            loadImageInView(false);

        }


        // Fills the freshly built fragments from the database and enables the pager.
        loadContent();
    }

    protected void loadContent() {

        try {
            // The newest two rows by id, descending: index 0 is the latest summary and index 1 the
            // previous one, used for the change values.
            List<DashboardSummaryResult> result = dashDao.queryBuilder().orderBy("id", false).limit(2L).query();
            renderUI(result);
        } catch (SQLException e1) {
            e1.printStackTrace();
            try {
                renderUI(new ArrayList<DashboardSummaryResult>());
            } catch (Exception er) {
                er.printStackTrace();
            }
        }
        // Runs on both the success and the failure path, so the pager is never left disabled.
        enablePager();
    }

    protected void enablePager() {
        pager.setEnabled(true);
    }

    protected void renderUI(List<DashboardSummaryResult> result) {

        // Live data is used only when the newest row has a calorie day entry; otherwise every page
        // falls through to the default targets.
        if (result.size() > 0 && result.get(0).getTrainingSummary().getCalorieBurnDay() != null) {
            DashboardSummaryResult resultObj = result.get(0);
            int currentDiff1Day = 0, currentDiff1Week = 0, currentDiff2Day = 0, currentDiff2Week = 0, currentDiff3Day = 0, currentDiff3Week = 0;
            // Missing step and calorie entries are replaced with empty TrackingData so the
            // fragments get non-null objects; the current day and week entries are not filled in
            // this way.
            if (resultObj.getTrainingSummary().getStepsDay() == null)
                resultObj.getTrainingSummary().setStepsDay(new TrackingData());

            if (resultObj.getTrainingSummary().getStepsWeek() == null)
                resultObj.getTrainingSummary().setStepsWeek(new TrackingData());

            if (resultObj.getTrainingSummary().getCalorieBurnDay() == null)
                resultObj.getTrainingSummary().setCalorieBurnDay(new TrackingData());

            if (resultObj.getTrainingSummary().getCalorieBurnWeek() == null)
                resultObj.getTrainingSummary().setCalorieBurnWeek(new TrackingData());

            // Differences against the older row are taken only when that row has a steps day
            // entry.
            if (result.size() > 1 && result.get(1).getTrainingSummary().getStepsDay() != null) {
                DashboardSummaryResult oldResultObj = result.get(1);

                // Each change is the newest actual minus the older actual; for example, a current
                // day of 30 after 20 gives currentDiff1Day 10.
                if (resultObj.getTrainingSummary().getCurrentDay() != null)
                    currentDiff1Day = resultObj.getTrainingSummary().getCurrentDay().getActual() - oldResultObj.getTrainingSummary().getCurrentDay().getActual();
                if (resultObj.getTrainingSummary().getCurrentWeek() != null)
                    currentDiff1Week = resultObj.getTrainingSummary().getCurrentWeek().getActual() - oldResultObj.getTrainingSummary().getCurrentWeek().getActual();
                if (resultObj.getTrainingSummary().getStepsDay() != null && oldResultObj.getTrainingSummary().getStepsDay() != null)
                    currentDiff2Day = resultObj.getTrainingSummary().getStepsDay().getActual() - oldResultObj.getTrainingSummary().getStepsDay().getActual();
                if (resultObj.getTrainingSummary().getStepsWeek() != null && oldResultObj.getTrainingSummary().getStepsWeek() != null)
                    currentDiff2Week = resultObj.getTrainingSummary().getStepsWeek().getActual() - oldResultObj.getTrainingSummary().getStepsWeek().getActual();
                if (resultObj.getTrainingSummary().getCalorieBurnDay() != null && oldResultObj.getTrainingSummary().getCalorieBurnDay() != null)
                    currentDiff3Day = resultObj.getTrainingSummary().getCalorieBurnDay().getActual() - oldResultObj.getTrainingSummary().getCalorieBurnDay().getActual();
                if (resultObj.getTrainingSummary().getCalorieBurnWeek() != null && oldResultObj.getTrainingSummary().getCalorieBurnWeek() != null)
                    currentDiff3Week = resultObj.getTrainingSummary().getCalorieBurnWeek().getActual() - oldResultObj.getTrainingSummary().getCalorieBurnWeek().getActual();

            } else {

                // Without a usable older row, each change equals the full actual value, as if
                // counting up from zero; a steps day of 5000 gives currentDiff2Day 5000. The three
                // data pages are then fed through the indexes set by reOrder.
                currentDiff1Day = resultObj.getTrainingSummary().getCurrentDay().getActual();
                currentDiff1Week = resultObj.getTrainingSummary().getCurrentWeek().getActual();
                currentDiff2Day = resultObj.getTrainingSummary().getStepsDay().getActual();
                currentDiff2Week = resultObj.getTrainingSummary().getStepsWeek().getActual();
                currentDiff3Day = resultObj.getTrainingSummary().getCalorieBurnDay().getActual();
                currentDiff3Week = resultObj.getTrainingSummary().getCalorieBurnWeek().getActual();
            }

            ((WeekFragment) adapter.getItem(STEPS)).setTrackingData(resultObj.getTrainingSummary().getStepsWeek(), currentDiff2Week, resultObj.getTrainingSummary().getStepsDay(),
                    currentDiff2Day, STEPS);
            ((WeekFragment) adapter.getItem(CALORIES)).setTrackingData(resultObj.getTrainingSummary().getCalorieBurnWeek(), currentDiff3Week, resultObj.getTrainingSummary()
                    .getCalorieBurnDay(), currentDiff3Day, CALORIES);
            ((WeekFragment) adapter.getItem(TRAINING)).setTrackingData(resultObj.getTrainingSummary().getCurrentWeek(), currentDiff1Week, resultObj.getTrainingSummary().getCurrentDay(),
                    currentDiff1Day, TRAINING);
        } else {
            // Default path: each data page gets an actual of 0, targets from integer resources and
            // a change of 0. The plan page is not given tracking data here.
            TrackingData CurrentWeekSteps = new TrackingData();
            TrackingData CurrentDaySeps = new TrackingData();
            CurrentWeekSteps.setActual(0);
            CurrentWeekSteps.setTarget(getResources().getInteger(R.integer.steps_week_default_target));
            CurrentDaySeps.setActual(0);
            CurrentDaySeps.setTarget(getResources().getInteger(R.integer.steps_day_default_target));
            ((WeekFragment) adapter.getItem(STEPS)).setTrackingData(CurrentWeekSteps, 0, CurrentDaySeps, 0, STEPS);

            TrackingData CurrentWeekCalories = new TrackingData();
            TrackingData CurrentDayCalories = new TrackingData();
            CurrentWeekCalories.setActual(0);
            CurrentWeekCalories.setTarget(getResources().getInteger(R.integer.calories_week_default_target));
            CurrentDayCalories.setActual(0);
            CurrentDayCalories.setTarget(getResources().getInteger(R.integer.calories_day_default_target));
            ((WeekFragment) adapter.getItem(CALORIES)).setTrackingData(CurrentWeekCalories, 0, CurrentDayCalories, 0, CALORIES);

            TrackingData CurrentWeekTraining = new TrackingData();
            CurrentWeekTraining.setActual(0);
            CurrentWeekTraining.setTarget(getResources().getInteger(R.integer.training_week_default_target));
            TrackingData CurrentDayTraining = new TrackingData();
            CurrentDayTraining.setActual(0);
            CurrentDayTraining.setTarget(getResources().getInteger(R.integer.training_day_default_target));
            ((WeekFragment) adapter.getItem(TRAINING)).setTrackingData(CurrentWeekTraining, 0, CurrentDayTraining, 0, TRAINING);
        }

        // The listener is attached through the indicator, then called once for position 0 so the
        // first page gets its background and animation without a swipe.
        titleIndicator.setOnPageChangeListener(mOnPageChangeListener);
        if (adapter != null && adapter.getCount() > 0) {
            mOnPageChangeListener.onPageSelected(0);
        }
    }

    /**
     * Remembers the last requested plan image URL so reselecting the plan page does not reload the
     * same image; it is reset to empty when the default drawable is shown.
     */
    String lastLoadedPlanImageUrl = "";

    /**
     * Used to animate correct list item when graph selected by swiping through them
     */
    ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int i) {
            Fragment f = adapter.getItem(i);


            WeekFragment frag = (WeekFragment) f;

            boolean isPlanActivePage = false;
            // Four pages means position 0 is the plan page.
            if (adapter.getCount() == MAX_PAGE)
                isPlanActivePage = true;

            switch (i) {
                case 0:

                    if (isPlanActivePage) {
                        loadImageInView(true);

                        if (preferences.animatePlan().get() && frag != null)
                            frag.animateChanges();
                        // Cleared even when the fragment is null, so the animation is skipped
                        // rather than retried.
                        preferences.animatePlan().put(false);

                    } else {
                        loadImageInView(false);
                        if (preferences.animateSteps().get() && frag != null)
                            frag.animateChanges();
                        preferences.animateSteps().put(false);
                    }
                    break;
                case 1:

                    loadImageInView(false);

                    if (isPlanActivePage) {
                        if (preferences.animateSteps().get() && frag != null)
                            frag.animateChanges();
                        preferences.animateSteps().put(false);

                    } else {
                        if (preferences.animateCalories().get() && frag != null)
                            frag.animateChanges();
                        preferences.animateCalories().put(false);
                    }
                    break;
                case 2:

                    loadImageInView(false);
                    if (isPlanActivePage) {

                        if (preferences.animateCalories().get() && frag != null)
                            frag.animateChanges();
                        preferences.animateCalories().put(false);

                    } else {

                        if (preferences.animateTrainingTime().get() && frag != null)
                            frag.animateChanges();
                        preferences.animateTrainingTime().put(false);
                    }
                    break;
                // Only reachable with four pages, where position 3 is training time.
                case 3:
                    loadImageInView(false);

                    if (preferences.animateTrainingTime().get() && frag != null)
                        frag.animateChanges();
                    preferences.animateTrainingTime().put(false);
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Runs on the UI thread, so getPremiumWorkoutFromDB can call it from its background thread. It
     * does nothing while either image view is missing.
     */
    @UiThread
    void loadImageInView(boolean isPremium) {
        if (background != null && backgroundPremium != null)
            if (isPremium) {
                backgroundPremium.setVisibility(View.VISIBLE);
                background.setVisibility(View.INVISIBLE);
                if (getContext() != null && premiumPlan != null && premiumPlan.getPlanDashboardImageUrl() != null && !premiumPlan.getPlanDashboardImageUrl().isEmpty()) {
                    // The comparison ignores case, and an identical URL is not requested again.
                    if (!lastLoadedPlanImageUrl.equalsIgnoreCase(premiumPlan.getPlanDashboardImageUrl())) {
                        // The progress drawable is shown while loading; an empty URI or a failed
                        // load falls back to dashboard_bg, and the image is cached on disc.
                        DotsProgressBar dotsProgressBar = new DotsProgressBar(getContext(), backgroundPremium);
                        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(dotsProgressBar)
                                .showImageForEmptyUri(R.drawable.dashboard_bg).showImageOnFail(R.drawable.dashboard_bg)
                                .cacheOnDisc(true).build();
                        // Requests the image sized to the screen width; for a 1080 px wide
                        // display, the request becomes the trimmed URL plus "?width=1080". The
                        // untrimmed URL is what gets stored for the comparison.
                        String dimen = "?width=" + Integer.toString(getContext().getResources().getDisplayMetrics().widthPixels);
                        ValraVanHelpers.getImageLoader().displayImage(premiumPlan.getPlanDashboardImageUrl().trim() + dimen, backgroundPremium, options);
                        lastLoadedPlanImageUrl = premiumPlan.getPlanDashboardImageUrl();
                    }
                } else {
                    // With no usable plan URL, the default drawable is shown and the memory is
                    // cleared, so a later real URL loads.
                    backgroundPremium.setImageResource(R.drawable.dashboard_bg);
                    lastLoadedPlanImageUrl = "";
                }
            } else {
                background.setVisibility(View.VISIBLE);
                backgroundPremium.setVisibility(View.INVISIBLE);
                background.setImageResource(R.drawable.summery_bg);

            }
    }

    @Background
    void getPremiumWorkoutFromDB() {
        // Looks up the plan for the stored active tag off the UI thread, then switches the
        // background through the UI thread method.
        premiumPlan = premiumPlanDatabase.get(preferences.activePlanTag().get());
        loadImageInView(true);
    }


    /**
     * EventBus calls this on the main thread, so views can be touched directly.
     */
    public void onEventMainThread(ListUpdatedEvent event) {
        // If received new online content ...
        if (event.getSource().equals("dashboardContent")) {

            // Load new content and render UI
            loadContent();

            // After a refresh the visible page animates, except the plan page at position 0 in the
            // four-page layout. For example, with three pages on position 0 (steps) it animates,
            // but with four pages on position 0 it does not.
            if (adapter != null && (adapter.getCount() < MAX_PAGE || (adapter.getCount() == MAX_PAGE && pager.getCurrentItem() > 0))) {
                ((WeekFragment) adapter.getItem(pager.getCurrentItem())).animateChanges();
            }

        } else if (event.getSource().equals("plans")) {
            // Plan changes rebuild the pages only when the plan page's presence no longer matches
            // the stored tag.
            if (adapter != null)
                showPlanWheel();
        }
    }

    /**
     * Add "Active plan menu" <br />
     * if there is an active premium plan then it is added as first menu in dashboard else removed
     */
    protected void showPlanWheel() {
        // Rebuilds in two cases: the tag is empty but four pages are shown, or the tag is set but
        // fewer pages are shown. For example, a newly set tag with three pages leads setupContent
        // to build four.
        String activePlanTag = preferences.activePlanTag().get();
        if (TextUtils.isEmpty(activePlanTag)) {
            if (adapter.getCount() == MAX_PAGE)
                setupContent();
        } else {
            if (adapter.getCount() < MAX_PAGE)
                setupContent();
        }
    }

    /**
     * After the target dialog closes, the plan page is checked the same way as after a plan
     * change.
     */
    public void onEventMainThread(PlanTargetDialogFinishEvent event) {

        showPlanWheel();
    }


    /**
     * getItem returns the stored instances instead of creating new ones, which lets renderUI and
     * the listener cast and update the same fragments the pager shows. getCount and getItem need
     * setItems to have been called first.
     */
    public static class GraphAdapter extends FragmentStatePagerAdapter {

        private List<Fragment> items;

        public GraphAdapter(FragmentManager fm) {
            super(fm);
        }

        public List<Fragment> getItems() {
            return items;
        }

        public void setItems(List<Fragment> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Fragment getItem(int position) {
            return items.get(position);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Events are received from the first download until a pause, and again once resumed. The
        // checks keep repeated pause and resume calls from registering twice or unregistering an
        // instance that is not registered.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Drops the drawables held by both image views when the fragment is destroyed.
        if (background != null)
            background.setImageDrawable(null);
        if (backgroundPremium != null)
            backgroundPremium.setImageDrawable(null);
        // A fragment removed before it ever resumed has not unregistered in onPause.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

/*
 * Draws one dashboard metric (training time, steps, active calories or the active plan's current
 * stage) as an animated progress circle, with actual and target numbers under it. The host
 * supplies week and day TrackingData through setTrackingData. loadContent then picks week or day
 * from a per-tab preference, builds plan data from the database for the plan tab, drives the
 * circle through newTarget and fills in the labels and the lifestyle prompt. When the circle's
 * animation goes from animating to idle while actual is not below a positive target, a
 * target-completed dialog may open; a per-tab, per-period preference flag gates it, a target
 * update sets the flag and showing the dialog clears it. EventBus events, registered from onResume
 * to onDestroy, refresh the view after target changes and lifestyle activation, and a more-button
 * event opens an options menu that can lead to the target dialog.
 */
package com.valravan.droiduk.dashboard.fragments;

import android.graphics.Typeface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrolin.fontify.Button;
import com.echo.holographlibrary.PieSlice;
import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.R;
import com.valravan.droiduk.dashboard.TargetCompleted;
import com.valravan.droiduk.dashboard.TargetCompleted_;
import com.valravan.droiduk.dashboard.circle.AnimationState;
import com.valravan.droiduk.dashboard.circle.AnimationStateChangedListener;
import com.valravan.droiduk.dashboard.circle.CircleProgressView;
import com.valravan.droiduk.plan.PlanDetailsActivity_;
import com.valravan.droiduk.plan.support.PremiumPlanDatabase;
import com.valravan.droiduk.plan.support.PremiumPlanDatabaseInterface;
import com.valravan.droiduk.setup.activity.LifestyleTrackingActivity_;
import com.valravan.droiduk.setup.util.CustomTypefaceSpan;
import com.valravan.droiduk.support.events.LifestyleActivatedEvent;
import com.valravan.droiduk.support.events.TargetErrorEvent;
import com.valravan.droiduk.support.events.UpdateTargetEvent;
import com.valravan.droiduk.support.events.WeekFragmentMoreButtonEvent;
import com.valravan.droiduk.support.models.PremiumPlan;
import com.valravan.droiduk.support.models.PremiumPlanStage;
import com.valravan.droiduk.support.models.TrackingData;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.workout.WorkoutMainActivity_;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

/*
  Dashboard progress tab for training time, steps, calories and the active plan
 */
@EFragment(R.layout.piegraph)
public class WeekFragment extends Fragment {

    private static int animation_time = 1500;
    @Pref
    public ValraVanPreferences_ preferences;
    /**
     * Selection type compared against DashboardSummary's TRAINING, STEPS, CALORIES and ACTIVE_PLAN
     * constants throughout; the five-argument setTrackingData overwrites this argument value.
     */
    @FragmentArg
    int mSelectionType;
    @ViewById(R.id.graphCircle)
    CircleProgressView graphCircle;
    @ViewById(R.id.dash_content)
    View dash_content;
    @ViewById(R.id.dash_target_hr)
    com.selrolin.fontify.TextView dash_target_hr;
    @ViewById(R.id.graph_frame)
    View graph_frame;
    @ViewById(R.id.graph_summary_points)
    com.selrolin.fontify.TextView points;
    @ViewById(R.id.graph_summary_subtitle)
    com.selrolin.fontify.TextView subtitle;
    @ViewById
    TextView calorieLifestyleNotActivitTextView;
    @ViewById(R.id.pie_title)
    com.selrolin.fontify.TextView pie_title;
    @ViewById
    com.selrolin.fontify.TextView pie_center_plan_title;
    @ViewById
    View ll_center_pie;
    @Bean(PremiumPlanDatabase.class)
    PremiumPlanDatabaseInterface premiumPlanDatabase;
    /**
     * Data currently shown; for the three tracking tabs loadContent repoints it at dataWeek or
     * dataDay, and for the plan tab it is rebuilt from the active stage.
     */
    TrackingData data;
    TrackingData dataWeek,dataDay;
    /**
     * Offsets paired with each data set; difference follows whichever of week or day is shown.
     */
    private int difference,differenceWeek,differenceDay;
    @ViewById(R.id.dash_cta)
    View dash_cta;

    @ViewById(R.id.change_target)
    Button change_target;

    /**
     * Completed dialog created once and reused, so its plan and listener are set again before each
     * show.
     */
    private TargetCompleted targetFragment;

    @ViewById
    public LinearLayout calorieLifestyleNotActivitLinearLayout;
    @ViewById(R.id.weekSummary)
    public TextView weekSummary;
    @ViewById(R.id.daySummary)
    public TextView daySummary;

    /**
     * String resource id used as the pie title on every tab except the active plan.
     */
    @FragmentArg
    int titleString;
    private PremiumPlan premiumPlan;
    /**
     * Whether week or day is shown; it picks which completion flag is read or written and is
     * passed to the target dialog. loadContent resets it from the per-tab preference.
     */
    private boolean mIsWeekType = true;

    @FragmentArg
    boolean showChangeTargets = false;
    /**
     * Set by newTarget and read later by the circle's animation listener, so the listener acts on
     * the values from the latest call, not from the call that installed it.
     */
    private int target;
    private int actual;
    private int oldTarget;


    /**
     * Starts the circle empty on a 0 to 100 scale with hidden text. If data was handed in before
     * the views existed, the content loads with animation; otherwise loadContent runs without it,
     * which skips newTarget for the tracking tabs.
     */
    @AfterViews
    void setup() {
        graphCircle.setMaxValue(100);
        graphCircle.setValue(0);
        graphCircleBarRimColorInit(false);
        graphCircle.setContourColor(getResources().getColor(R.color.circle_contour));
        graphCircle.setFillCircleColor(getResources().getColor(R.color.transparent));
        graphCircle.setText("");
        graphCircle.setShowUnit(false);
        graphCircle.setTextColor(getResources().getColor(R.color.transparent));
        if(data == null)
            loadContent(false, false);
        else{
            oldTarget = data.getTarget();
            loadContent(true, false);
        }

    }
    // Shows the options dialog when the more button of this tab is pressed
    public void onEventMainThread(WeekFragmentMoreButtonEvent event) {
        // Only the tab whose selection type matches the event opens the menu.
        if(event.getSelectionType() == mSelectionType){
            showOptionDialog();
        }
    }

    /**
     * The update-target entry is always offered on training, hidden on the active plan, and shown
     * on steps and calories only when lifestyle tracking was not skipped.
     */
    private void showOptionDialog() {
        boolean showUpdateTarget = true;
        if(mSelectionType == DashboardSummary.STEPS || mSelectionType == DashboardSummary.CALORIES){
            showUpdateTarget = !preferences.lifestyleTrackingSkipped().get();
        }
        if(mSelectionType == DashboardSummary.ACTIVE_PLAN){
            showUpdateTarget = false;
        }
        DashboardMainOptionsFragment fragment =  DashboardMainOptionsFragment_.builder().showUpdateTarget(showUpdateTarget).build();
        // Choosing change target in the menu goes through the same online check as the on-screen
        // button.
        fragment.setOnTargetChangeClickListener(new DashboardMainOptionsFragment.OnChangeTarget() {
            @Override
            public void onChangeTargetClicked() {
                changeTarget();
            }

        });
        fragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
        fragment.show(getActivity().getSupportFragmentManager(), "dashboard_menu_options");
    }

    // Shows the target completed dialog
    private void showTargetCompleteDialog() {
        if (targetFragment == null)
            targetFragment = TargetCompleted_.builder().mSelectionType(mSelectionType).build();

        if(mSelectionType == DashboardSummary.ACTIVE_PLAN && premiumPlan != null){
            targetFragment.setPlanCompleted(premiumPlan.isPlanCompleted());
        }

        targetFragment.setPremiumPlan(premiumPlan);

        targetFragment.setOnTargetChangeClickListener(new DashboardMainOptionsFragment.OnChangeTarget() {
            @Override
            public void onChangeTargetClicked() {
                changeTarget();
            }
        });

        targetFragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
        // Not cancelable by back press or an outside touch.
        targetFragment.setCancelable(false);

        // Skips showing when the dialog is already visible or the fragment is detached. After
        // showing, the completion flag for this tab and period is written false, so the dialog
        // stays away until a target update writes it true again.
        if (!targetFragment.isVisible() && getActivity() != null) {
            targetFragment.show(getActivity().getSupportFragmentManager(), "target_completed");
            hideTargetCompletedPref(false);
        }
    }

    @Click(R.id.daySummary)
    public void onDaySummaryClicked() {
        // The preference is saved before loadContent because loadContent reads it back to pick day
        // or week and reassigns data and difference from it. Saving it later would flip the view
        // back to the stored choice. Nothing happens before tracking data arrives.
        if(data !=null){
            saveTabState_isWeekType(false);
            data = dataDay;
            difference = differenceDay;
            oldTarget = data.getTarget();
            loadContent(true,true);
            mIsWeekType = false;
        }

    }

    @Click(R.id.weekSummary)
    public void onWeekSummaryClicked() {
        if(data !=null) {
            // Same order as the day click: persist week first, then reload with animation and a
            // possible completion prompt.
            saveTabState_isWeekType(true);
            data = dataWeek;
            difference = differenceWeek;
            oldTarget = data.getTarget();
            loadContent(true,true);
            mIsWeekType = true;
        }
    }

    /**
     * Training writes the first tab key, steps the second, and every other type, calories and the
     * active plan included, writes the third.
     */
    public void saveTabState_isWeekType(boolean isWeekSelected) {
        if (mSelectionType == DashboardSummary.TRAINING){
            preferences.isWeekTypeWeekTab1().put(isWeekSelected);
        }else if(mSelectionType == DashboardSummary.STEPS){
            preferences.isWeekTypeWeekTab2().put(isWeekSelected);
        }
        else{
            preferences.isWeekTypeWeekTab3().put(isWeekSelected);
        }
    }

    /**
     * Replaces only the shown data; dataWeek and dataDay stay as they were, so the next
     * loadContent on a tracking tab reassigns data from them and this value is replaced.
     */
    public void setTrackingData(TrackingData data, int difference) {
        this.data = data;
        this.difference = difference;
    }

    // Sets both week and day data at once
    public void setTrackingData(TrackingData  dataWeek,int differenceWeek,TrackingData  dataDay,int differenceDay, int selectionType) {

        // Week is shown first until loadContent applies the stored choice; the selection type
        // passed here replaces the fragment argument.
        this.data = dataWeek;
        this.difference = differenceWeek;

        this.dataWeek = dataWeek;
        this.differenceWeek = differenceWeek;
        this.dataDay = dataDay;
        this.differenceDay = differenceDay;
        this.mSelectionType = selectionType;
    }

    /**
     * Reloads with the circle animated but never prompts for completion.
     */
    public void animateChanges() {
        loadContent(true, true);
    }

    /**
     * Sets the circle's scale and value from actual and target and picks bar colours. When actual
     * is not below a positive target, it also installs the listener that fills the circle and may
     * prompt completion. With actual and target both 0 the circle shows 0 of 100, and no listener
     * or colour change is made.
     */
    private void newTarget(TrackingData _values, boolean value, final boolean showCompleteAnimation) {

        actual = _values.getActual();
        target = _values.getTarget();

        if (actual == 0 && target == 0) {
            actual = 0;
            target = 100;
        } else if ((actual < target) && (target > 0)) {
            graphCircleBarRimColorInit(false);
        } else {
            // Overlap colours appear only when actual strictly passes a target of zero or more;
            // reaching it exactly, e.g. 100 of 100, keeps the normal gradient.
            if ((actual > target) && (target >= 0)) {
                graphCircleBarRimColorInit(true);
            } else {
                graphCircleBarRimColorInit(false);
            }

            if (graphCircle != null) {
                graphCircle.setAnimationStateChangedListener(new AnimationStateChangedListener() {
                    boolean lastIsAnimating;

                    @Override
                    public void onAnimationStateChanged(AnimationState _animationState) {

                        if (getActivity() != null) {
                            if ((actual < target) && (target > 0)) {
                                graphCircle.setFillCircleColor(getResources().getColor(R.color.transparent));
                            } else {
                                // Acts once per finished animation: the flag remembers that an
                                // ANIMATING state was seen, so an IDLE report without a preceding
                                // animation does nothing.
                                if (_animationState == AnimationState.IDLE && lastIsAnimating) {
                                    lastIsAnimating = false;

                                    // The stored flag must be true and the caller must have asked
                                    // for the prompt; the fill colour is set either way.
                                    if (checkTargetCompletedPref() && showCompleteAnimation)
                                        showTargetCompleteDialog();
                                    graphCircle.setFillCircleColor(getResources().getColor(R.color.circle_color2_30_opacity));
                                }

                                if (_animationState == AnimationState.ANIMATING) {
                                    lastIsAnimating = true;
                                }
                            }

                        }
                    }
                });
            }
        }

        // Animates from zero only when asked and something was achieved; otherwise the value is
        // set directly. Past a positive target the bar shows the remainder: actual 250 with target
        // 100 animates to 50 on a 100 scale, drawn in the overlap colours.
        if (value && actual > 0) {
            graphCircle.setMaxValue(target);
            graphCircle.setValue(0);

            if (actual > target && target > 0)
                graphCircle.setValueAnimated(0, actual % target, 1200);
            else
                graphCircle.setValueAnimated(0, actual, 1200);

        } else {
            graphCircle.setMaxValue(target);
            graphCircle.setValue(actual);

        }
    }

    // Sets the circle's bar and rim colours depending on whether the target was exceeded
    private void graphCircleBarRimColorInit(boolean isOverLapTarget) {
        // On overlap the bar becomes one solid colour and the gradient moves to the rim; otherwise
        // the bar carries the gradient over a contour-coloured rim.
        if (isOverLapTarget) {
            graphCircle.setBarColor(getResources().getColor(R.color.circle_color_overlap), getResources().getColor(R.color.circle_color_overlap),
                    getResources().getColor(R.color.circle_color_overlap), getResources().getColor(R.color.circle_color_overlap));
            graphCircle.setRimColor(getResources().getColor(R.color.circle_color1), getResources().getColor(R.color.circle_color2), getResources().getColor(R.color.circle_color2), getResources().getColor(R.color.circle_color1));
        } else {
            graphCircle.setBarColor(getResources().getColor(R.color.circle_color1), getResources().getColor(R.color.circle_color2), getResources().getColor(R.color.circle_color2), getResources().getColor(R.color.circle_color1));
            graphCircle.setRimColor(getResources().getColor(R.color.circle_contour));
        }
    }

    /**
     * Returns the stored flag for this tab and period, or false without preferences; a true value
     * is what lets the completion dialog show. The active plan uses one key for both periods, and
     * any type other than plan, training and steps falls to the calorie keys.
     */
    private boolean checkTargetCompletedPref() {
        boolean hideTargetPref = false;

        if(preferences != null) {
            if(mSelectionType == DashboardSummary.ACTIVE_PLAN){
                hideTargetPref = preferences.hidePlanComplete().get();
            }
            else if (mSelectionType == DashboardSummary.TRAINING) {
                if (mIsWeekType)
                    hideTargetPref = preferences.hideTrainingTimeWeek().get();
                else
                    hideTargetPref = preferences.hideTrainingTimeDay().get();
            } else if (mSelectionType == DashboardSummary.STEPS) {
                if (mIsWeekType)
                    hideTargetPref = preferences.hideStepsWeek().get();
                else
                    hideTargetPref = preferences.hideStepsDay().get();
            } else {
                if (mIsWeekType)
                    hideTargetPref = preferences.hideActiveCalorieBurnWeek().get();
                else
                    hideTargetPref = preferences.hideActiveCalorieBurnDay().get();
            }
        } else {
            hideTargetPref = false;
        }

        return hideTargetPref;
    }

    /**
     * Writes the same key that checkTargetCompletedPref reads; the parameter is the stored value
     * itself, false after the dialog shows and true after a target update.
     */
    private void hideTargetCompletedPref(boolean visibility) {
        if (preferences != null) {

            if (mSelectionType == DashboardSummary.TRAINING) {
                if (mIsWeekType)
                    preferences.hideTrainingTimeWeek().put(visibility);
                else
                    preferences.hideTrainingTimeDay().put(visibility);
            } else if (mSelectionType == DashboardSummary.STEPS) {
                if (mIsWeekType)
                    preferences.hideStepsWeek().put(visibility);
                else
                    preferences.hideStepsDay().put(visibility);
            } else if(mSelectionType == DashboardSummary.ACTIVE_PLAN){
                preferences.hidePlanComplete().put(visibility);
            }else {
                if (mIsWeekType)
                    preferences.hideActiveCalorieBurnWeek().put(visibility);
                else
                    preferences.hideActiveCalorieBurnDay().put(visibility);
            }
        }
    }

    /**
     * Shows the week data and brightens its label while dimming the day label;
     * setDayButtonSelected is the mirror of this.
     */
    private void setWeekButtonSelected(){
        mIsWeekType = true;
        data = dataWeek;
        difference = differenceWeek;
        daySummary.setTextColor(getResources().getColor(R.color.white_60_opacity));
        weekSummary.setTextColor(getResources().getColor(R.color.white));
    }

    private void setDayButtonSelected(){
        mIsWeekType = false;
        data = dataDay;
        difference = differenceDay;
        daySummary.setTextColor(getResources().getColor(R.color.white));
        weekSummary.setTextColor(getResources().getColor(R.color.white_60_opacity));
    }

    // Initializes the week and day summary buttons and fills in the graph
    public void loadContent(boolean value, boolean showTargetCompletePrompt) {

        // Does nothing while the fragment has no activity.
        if (getActivity() != null) {

            // For the three tracking tabs, the stored per-tab choice decides week or day and
            // reassigns data and difference, overriding what the caller set.
            if(mSelectionType == DashboardSummary.TRAINING){
                if(preferences.isWeekTypeWeekTab1().get()){
                    setWeekButtonSelected();
                } else {
                    setDayButtonSelected();
                }
            }else if(mSelectionType == DashboardSummary.STEPS){
                if(preferences.isWeekTypeWeekTab2().get()){
                    setWeekButtonSelected();
                } else {
                    setDayButtonSelected();
                }
            }else if(mSelectionType == DashboardSummary.CALORIES){
                if (preferences.isWeekTypeWeekTab3().get()) {
                    setWeekButtonSelected();
                } else {
                    setDayButtonSelected();
                }
            }
            else if(mSelectionType == DashboardSummary.ACTIVE_PLAN){
                // The plan tab hides the week, day and title labels and shows the clickable plan
                // title instead.
                weekSummary.setVisibility(View.GONE);
                daySummary.setVisibility(View.GONE);
                pie_title.setVisibility(View.GONE);
                ll_center_pie.setVisibility(View.VISIBLE);

                premiumPlan = premiumPlanDatabase.get(preferences.activePlanTag().get());
                // Without a plan for the stored tag, the method returns before any graph, label or
                // visibility update.
                if(premiumPlan == null){
                    return;
                }
            }

            if (mSelectionType == DashboardSummary.ACTIVE_PLAN) {
                String t = premiumPlan.getTitle() + ": ";
                pie_center_plan_title.setText(t);

                // Both the plan title and the circle open the plan details with request code 1001.
                ll_center_pie.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivityForResult(PlanDetailsActivity_.intent(WeekFragment.this).premiumPlanTag(premiumPlan.getTag()).get(),1001);
                    }
                });

                graphCircle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivityForResult(PlanDetailsActivity_.intent(WeekFragment.this).premiumPlanTag(premiumPlan.getTag()).get(),1001);
                    }
                });
            } else {
                pie_title.setText(getString(titleString));
            }

            TrackingData circleData = new TrackingData();

            if (mSelectionType == DashboardSummary.ACTIVE_PLAN) {
                int actual = 0,target = 0;

                // When the plan has stages, the current one is used, with -1 falling back to the
                // first. Its completed and total workout counts feed the numbers, while its
                // actual-versus-completed time drives the circle, so the two can differ. Without
                // stages the numbers read 0 of 0.
                if (premiumPlan.getPremiumPlanStage() != null) {

                    int idx = premiumPlan.getCurrentActiveStage();
                    if(idx == -1)
                        idx = 0;

                    PremiumPlanStage stage = premiumPlan.getPremiumPlanStage().get(idx);
                    if (stage != null) {
                        Typeface typeface_1 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/SohoGothicPro-Medium.ttf");
                        Typeface typeface_2 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/SohoGothicPro-Regular.ttf");

                        String t = premiumPlan.getTitle() + ": ";
                        String dt = t + stage.getShortName();

                        // Title and colon in the medium face, stage name in the regular face,
                        // split at the length of the title part.
                        SpannableStringBuilder str = new SpannableStringBuilder(dt);
                        str.setSpan(new CustomTypefaceSpan("", typeface_1), 0, t.length(), 0);
                        str.setSpan(new CustomTypefaceSpan("", typeface_2), t.length(), dt.length(), 0);
                        pie_center_plan_title.setText(str);
                        // Marked selected, which a marquee TextView needs before it scrolls.
                        pie_center_plan_title.setSelected(true);

                        actual = stage.getCompletedWorkoutsCount();
                        target = stage.getTotalWorkoutLength();
                        circleData = stage.getActualVsCompletedTime();
                    }
                }

                data = new TrackingData(actual, target);
            }

            if (data != null) {

                // These locals shadow the fields newTarget sets; they only feed the labels below.
                int actual = data.getActual();
                int target = data.getTarget();

                int progress = actual - difference;

                // The plan tab always redraws the circle with animation; the other tabs redraw it
                // only when value is true.
                if (mSelectionType == DashboardSummary.ACTIVE_PLAN)
                    newTarget(circleData, true, showTargetCompletePrompt);
                else if (value)
                    newTarget(data, true, showTargetCompletePrompt);

                if (mSelectionType == DashboardSummary.TRAINING) {
                    // Returns early when not added and visible, which also skips the visibility
                    // and lifestyle block below.
                    if (!(isAdded() && isVisible())) {
                        return;
                    }

                    points.setText(" " + actual + " ");
                    subtitle.setText(" " + target + " ");
                    // A target above 1 gets the plural unit; 1 or less gets the short form.
                    dash_target_hr.setText(target > 1 ? R.string.min : R.string.MINUTE_SHORT_FORM);
                } else if (mSelectionType == DashboardSummary.STEPS || mSelectionType == DashboardSummary.CALORIES || mSelectionType == DashboardSummary.ACTIVE_PLAN) {
                    points.setText(String.valueOf(" " + data.getActual()) + " ");
                    subtitle.setText(" " + String.valueOf(data.getTarget()) + " ");

                    if (mSelectionType == DashboardSummary.ACTIVE_PLAN) {
                        dash_target_hr.setText(target > 1 ? R.string.DASHBOARD_WORKOUTS_SUBSCRIPT_PL : R.string.DASHBOARD_WORKOUT_SUBSCRIPT_PL);
                    } else if (mSelectionType == DashboardSummary.STEPS) {
                        dash_target_hr.setText(R.string.DASHBOARD_STEPS_SUBSCRIPT);
                    } else {
                        dash_target_hr.setText(R.string.DASHBOARD_CALORIES_SUBSCRIPT_PL);
                    }
                }
            }

            dash_content.setVisibility(View.VISIBLE);
            dash_cta.setVisibility(View.GONE);

            // calories and steps need lifestyle tracking; show a prompt instead of the graph when it was skipped
            if ((mSelectionType == DashboardSummary.CALORIES || mSelectionType == DashboardSummary.STEPS) &&
                    preferences.lifestyleTrackingSkipped().get()) {
                calorieLifestyleNotActivitLinearLayout.setVisibility(View.VISIBLE);

                if (mSelectionType == DashboardSummary.CALORIES)
                    calorieLifestyleNotActivitTextView.setText(R.string.CF_DASHBOARD_NEED_LIFESTYLE_TRACKING);
                else if (mSelectionType == DashboardSummary.STEPS)
                    calorieLifestyleNotActivitTextView.setText(R.string.CF_DASHBOARD_NEED_STEPS_TRACKING);

                dash_content.setVisibility(View.GONE);
            } else {
                calorieLifestyleNotActivitLinearLayout.setVisibility(View.GONE);
                dash_content.setVisibility(View.VISIBLE);
            }
        }
    }

    // Opens the lifestyle tracking setup
    @Click(R.id.rl_dash_items)
    public void calculateCalorieBurn() {
        startActivity(LifestyleTrackingActivity_
                .intent(this).setup(false).workoutDetail(true).get());
    }

    // Starts a workout and closes the current activity
    @Click(R.id.dash_cta)
    void startWorkout() {
        // The host is cast to CoreActivity for the slide-in transition, so any other host type
        // throws here.
        WorkoutMainActivity_.intent(getActivity()).start();
        ((CoreActivity) getActivity()).useSlideInTransition();
        getActivity().finish();
    }

    // Opens the target dialog, or shows a message when offline
    @Click(R.id.change_target)
    void changeTarget() {

        if (getActivity() != null) {
            // The host must be a CoreActivity or the cast throws. Offline shows a toast. Online
            // with data opens the target dialog with the type, the current target and the week or
            // day period, so it edits the matching target.
            boolean isOnline = ((CoreActivity) getActivity()).isNetworkAvailable();

            if (!isOnline) {
                Toast.makeText(getActivity(), R.string.offline_message, Toast.LENGTH_LONG).show();
            } else if (data != null) {
                DashboardTargetFragment f = new DashboardTargetFragment();
                f.setCurrentSelectionType(mSelectionType);
                f.setCurrent_target(data.getTarget());
                f.setWeekOrDayType(mIsWeekType);
                f.show(getFragmentManager(), "set_targets");
            }
        }
    }

    /**
     * Builds a pie slice from a colour resource and the given value.
     */
    private PieSlice createSlice(int actual, int color) {
        PieSlice slice = new PieSlice();
        slice.setColor(getResources().getColor(color));
        slice.setValue(actual);
        return slice;
    }


    @Override
    public void onResume() {
        super.onResume();
        // The guard avoids EventBus's error on registering the same subscriber twice, since
        // onResume runs on every return to the fragment; content is reloaded each time without a
        // prompt.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        loadContent(true, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registration lasts until destroy, so events also arrive while the fragment is paused.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void onEventMainThread(UpdateTargetEvent event) {
        // Target type 15 maps to calories, 10 to steps and any other value to training.
        int currentEventFragmentType = DashboardSummary.TRAINING;
        if (event.getTarget().getTargetType() == 15) {
            currentEventFragmentType = DashboardSummary.CALORIES;
        } else if (event.getTarget().getTargetType() == 10) {
            currentEventFragmentType = DashboardSummary.STEPS;
        }

        if(mSelectionType == currentEventFragmentType){
            // Changes the target on the object currently shown, which is the shared week or day
            // instance. It then reloads, prompting only when this tab is the visible page, and
            // writes the completion flag true again.
            data.setTarget(event.getTarget().getTarget());

            loadContent(true, isThisFragmentIsCurrentlySelected());
            hideTargetCompletedPref(true);
        }

    }

    // Target errors are ignored; the data is not updated
    public void onEventMainThread(TargetErrorEvent event) {
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void onEventMainThread(LifestyleActivatedEvent event) {
        // Reloads after lifestyle tracking is enabled, prompting only when this tab is the pager's
        // current page.
        loadContent(true, isThisFragmentIsCurrentlySelected());
    }

    /**
     * Returns whichever data is currently shown: week, day or the plan-built instance.
     */
    public com.valravan.droiduk.support.models.TrackingData getData() {
        return this.data;
    }

    // True when this fragment is the page currently shown by the parent's pager
    boolean isThisFragmentIsCurrentlySelected() {
        // The parent must be a DashboardSummary and its adapter must return WeekFragment pages, or
        // the casts throw; a missing parent gives false. Pages are matched by selection type, not
        // by identity.
        DashboardSummary parentFrag = (DashboardSummary) getParentFragment();
        if (parentFrag != null && ((WeekFragment) parentFrag.adapter.getItem(parentFrag.pager.getCurrentItem())).mSelectionType == mSelectionType) {
            return true;
        }
        return false;
    }

}

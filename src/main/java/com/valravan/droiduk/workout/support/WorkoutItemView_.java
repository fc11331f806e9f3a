/*
 * Wraps the workout list row so it can be built from code with its layout inflated and child views
 * wired in. Each constructor passes its flags to the parent view and then runs init_, which
 * registers this instance for view-change callbacks and fills the database field. A build method
 * then calls onFinishInflate, which inflates list_item_workouts into the view once and fires the
 * notifier. That notifier calls onViewChanged, which looks up every child view by id and stores it
 * in the parent's fields. The row is ready for binding only after that sequence.
 */
package com.valravan.droiduk.workout.support;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WorkoutItemView_
        extends WorkoutItemView
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating the layout twice when both build and the framework call
     * onFinishInflate.
     */
    private boolean alreadyInflated_ = false;
    /**
     * Holds this instance's listener, so its onViewChanged runs only when this instance's own
     * layout is inflated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * init_ must run after the parent constructor, because it reads getContext and sets the
     * inherited db field.
     */
    public WorkoutItemView_(Context context, boolean myWorkoutView, boolean isPlan, boolean isLogWorkout) {
        super(context, myWorkoutView, isPlan, isLogWorkout);
        init_();
    }

    public WorkoutItemView_(Context context, boolean myWorkoutView, boolean isLifeStyleTrackingSetupSkipped, boolean isPlan, boolean isLogWorkout) {
        super(context, myWorkoutView, isLifeStyleTrackingSetupSkipped, isPlan, isLogWorkout);
        init_();
    }

    /**
     * A view built from code never gets onFinishInflate from an XML inflater, so it is called here
     * to inflate the layout and look up the children before the view is returned.
     */
    public static WorkoutItemView build(Context context, boolean myWorkoutView, boolean isPlan, boolean isLogWorkout) {
        WorkoutItemView_ instance = new WorkoutItemView_(context, myWorkoutView, isPlan, isLogWorkout);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as the root adds the layout's views straight under this view.
            inflate(getContext(), R.layout.list_item_workouts, this);
            // Runs onViewChanged against this view, filling the child view fields.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent's onFinishInflate runs on every call, including calls after the first, when
        // the guard has skipped inflation.
        super.onFinishInflate();
    }

    private void init_() {
        // Installs this instance's notifier for the moment, so registerOnViewChangedListener below
        // attaches to it and not to another view's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        db = WorkoutDatabase_.getInstance_(getContext());
        // Puts back the notifier that was active before, so views being set up around this one
        // keep their own listeners.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The unchecked cast throws ClassCastException at the caller if the view with that id is
        // not of the expected type.
        return (T) findViewById(id);
    }

    /**
     * The same as the other build method, but it also passes the lifestyle-tracking-skipped flag
     * to the parent constructor.
     */
    public static WorkoutItemView build(Context context, boolean myWorkoutView, boolean isLifeStyleTrackingSetupSkipped, boolean isPlan, boolean isLogWorkout) {
        WorkoutItemView_ instance = new WorkoutItemView_(context, myWorkoutView, isLifeStyleTrackingSetupSkipped, isPlan, isLogWorkout);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the layout has no view with that id, and the field then
        // stays null.
        list_item_title = (TextView) hasViews.internalFindViewById(R.id.list_item_title);
        list_item_icon = (ImageView) hasViews.internalFindViewById(R.id.list_item_icon);
        customfit_icon = (ImageView) hasViews.internalFindViewById(R.id.customfit_icon);
        workout_details = (TextView) hasViews.internalFindViewById(R.id.workout_details);
        list_item_frame = (FrameLayout) hasViews.internalFindViewById(R.id.list_item_frame);
        time_value = (TextView) hasViews.internalFindViewById(R.id.time_value);
        intensity_value = (TextView) hasViews.internalFindViewById(R.id.intensity_value);
        skill_value = (TextView) hasViews.internalFindViewById(R.id.skill_value);
        calorie_value = (TextView) hasViews.internalFindViewById(R.id.calorie_value);
        fitness_goal_label = (TextView) hasViews.internalFindViewById(R.id.fitness_goal_label);
        calorie_parameter = (RelativeLayout) hasViews.internalFindViewById(R.id.calorie_parameter);
        favourite_option = (ImageButton) hasViews.internalFindViewById(R.id.favourite_option);
        tag_new = (TextView) hasViews.internalFindViewById(R.id.tag_new);
        tag_premium = (TextView) hasViews.internalFindViewById(R.id.tag_premium);
        time_image = (ImageView) hasViews.internalFindViewById(R.id.time_image);
    }
}

/*
 * Concrete subclass that produces ready WorkoutStageItemView rows by inflating list_item_workouts
 * into itself and then assigning each @ViewById field from the inflated children. The constructor
 * registers this instance as a listener on its own OnViewChangedNotifier. build then calls
 * onFinishInflate, which inflates once and fires the notifier. onViewChanged looks up every view
 * through internalFindViewById. Rows should come from build, because the constructor alone
 * inflates nothing and leaves the fields null.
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

public final class WorkoutStageItemView_ extends WorkoutStageItemView
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating the layout a second time if onFinishInflate runs again after build
     * has already called it.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public WorkoutStageItemView_(Context context, boolean isLifeStyleTrackingSetupSkipped) {
        super(context, isLifeStyleTrackingSetupSkipped);
        init_();
    }

    /**
     * Construction is followed directly by onFinishInflate, so every view field is set before the
     * adapter calls bind.
     */
    public static WorkoutStageItemView build(Context context, boolean isLifeStyleTrackingSetupSkipped) {
        WorkoutStageItemView_ instance = new WorkoutStageItemView_(context, isLifeStyleTrackingSetupSkipped);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The layout's children are attached to this LinearLayout itself, which is why
            // findViewById on this instance can locate them.
            inflate(getContext(), R.layout.list_item_workouts, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The superclass hook runs after the fields have been assigned.
        super.onFinishInflate();
    }

    private void init_() {
        // Temporarily installs this instance's notifier as the current one so that
        // registerOnViewChangedListener attaches this view to it. The previous notifier is then
        // put back, so registrations made elsewhere are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked generic cast. A view of the wrong type surfaces as a ClassCastException at the
        // caller's cast in onViewChanged.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        list_item_title = (TextView) hasViews.internalFindViewById(R.id.list_item_title);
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
        // parameter is declared as a plain View, so no cast is needed.
        parameter = hasViews.internalFindViewById(R.id.parameter);
    }
}

/*
 * Inflates workout_history_result_item into a WorkoutResultItemView and binds its date and
 * duration text views. The constructor registers the view with its own notifier. The first
 * onFinishInflate inflates the layout and fires that notifier, whose onViewChanged fills the two
 * fields. build() creates an instance and triggers this at once.
 */
package com.valravan.droiduk.workout.support;

import android.content.Context;
import android.view.View;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WorkoutResultItemView_ extends WorkoutResultItemView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public WorkoutResultItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Nothing inflates this view from XML, so onFinishInflate is called here; bind fills date and
     * duration, so it needs them bound.
     */
    public static WorkoutResultItemView build(Context context) {
        WorkoutResultItemView_ instance = new WorkoutResultItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Inflates once, whether build() or the framework calls onFinishInflate first.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as the root puts the layout's children directly under this view, where
            // internalFindViewById finds them.
            inflate(getContext(), R.layout.workout_history_result_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The base onFinishInflate runs after binding, so it already sees date and duration.
        super.onFinishInflate();
    }

    private void init_() {
        // The registration happens inside the swap, so this view joins only
        // onViewChangedNotifier_, the notifier that onFinishInflate later fires.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Searches only this view's own hierarchy and returns null for an id that is not in the
        // layout.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        date = (TextView) hasViews.internalFindViewById(R.id.date);
        duration = (TextView) hasViews.internalFindViewById(R.id.duration);
    }
}

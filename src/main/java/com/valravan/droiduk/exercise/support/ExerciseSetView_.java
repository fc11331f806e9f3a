/*
 * Subclass that builds an ExerciseSetView, inflates the exercise_set layout into it and fills the
 * view fields by id. The constructor registers this object as its own view-change listener. build
 * then calls onFinishInflate, which inflates once and sends the notification that runs
 * onViewChanged. Fields such as reps stay null until that happens, so bind must be called only
 * after build.
 */
package com.valravan.droiduk.exercise.support;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.EditText;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.views.DurationEditText;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExerciseSetView_ extends ExerciseSetView
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating the layout a second time if onFinishInflate runs again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ExerciseSetView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Use build rather than the constructor: the constructor alone never inflates, which leaves
     * every view field null.
     */
    public static ExerciseSetView build(Context context) {
        ExerciseSetView_ instance = new ExerciseSetView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.exercise_set, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Installs this view's notifier only long enough to register the listener, then restores
        // the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a mismatched view type surfaces as a ClassCastException at the
        // assignment in onViewChanged.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup searches the layout inflated into this view; an id missing from that layout
        // leaves the field null.
        reps = (EditText) hasViews.internalFindViewById(R.id.exercise_set_reps);
        weight = (EditText) hasViews.internalFindViewById(R.id.exercise_set_weight);
        rest = (DurationEditText) hasViews.internalFindViewById(R.id.exercise_set_rest);
        duration = (DurationEditText) hasViews.internalFindViewById(R.id.exercise_set_duration);
        addSet = (Button) hasViews.internalFindViewById(R.id.add);
        removeSet = (Button) hasViews.internalFindViewById(R.id.remove);
        set_information = (LinearLayout) hasViews.internalFindViewById(R.id.set_information);
        superset_break = (LinearLayout) hasViews.internalFindViewById(R.id.superset_break);
        repLabel = (TextView) hasViews.internalFindViewById(R.id.repLabel);
        weightLabel = (TextView) hasViews.internalFindViewById(R.id.weightLabel);
        breakDuration = (DurationEditText) hasViews.internalFindViewById(R.id.superset_break_duration);
        superset_break_label = (TextView) hasViews.internalFindViewById(R.id.superset_break_label);
        set_exercise_name = (TextView) hasViews.internalFindViewById(R.id.set_exercise_name);
    }

}

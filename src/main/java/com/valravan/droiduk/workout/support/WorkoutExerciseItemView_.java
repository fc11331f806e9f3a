/*
 * Builds WorkoutExerciseItemView instances in code. build constructs the view and then calls
 * onFinishInflate, which inflates the row layout once and notifies listeners. onViewChanged then
 * looks up each child view, stores it in the matching field and routes optionButton clicks to
 * showOptions. A view made with the constructor alone has null child fields until onFinishInflate
 * runs.
 */
package com.valravan.droiduk.workout.support;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WorkoutExerciseItemView_
    extends WorkoutExerciseItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating the layout a second time if onFinishInflate runs again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public WorkoutExerciseItemView_(Context context) {
        super(context);
        init_();
    }

    public static WorkoutExerciseItemView build(Context context) {
        WorkoutExerciseItemView_ instance = new WorkoutExerciseItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_= true;
            inflate(getContext(), R.layout.workout_exercise_list_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This view's notifier is swapped in only while registering, so the view listens to its
        // own notifier; the previous notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        preferences = new ValraVanPreferences_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        list_header = ((TextView) hasViews.internalFindViewById(R.id.list_header));
        superset_header = ((TextView) hasViews.internalFindViewById(R.id.superset_header));
        exercise_selector = hasViews.internalFindViewById(R.id.exercise_selector);
        optionButton = hasViews.internalFindViewById(R.id.optionButton);
        list_item_title = ((TextView) hasViews.internalFindViewById(R.id.list_item_title));
        list_item_icon = ((ImageView) hasViews.internalFindViewById(R.id.list_item_icon));
        // The click listener is attached only when the layout contains the options button.
        if (optionButton != null) {
            optionButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    WorkoutExerciseItemView_.this.showOptions();
                }

            }
            );
        }
    }

}

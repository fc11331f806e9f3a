/*
 * Subclass that inflates the workout_exercise_sort_item layout into the row and wires its fields.
 * The constructor runs init_, which sets the preferences and superset label and registers this row
 * for view-change callbacks. build then calls onFinishInflate, which inflates once and fires the
 * notifier so that onViewChanged looks up each child view by id. The view fields stay null until
 * that inflation happens.
 */
package com.valravan.droiduk.workout.support;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WorkoutExerciseSortItem_
    extends WorkoutExerciseSortItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice when onFinishInflate is called both by build and by the
     * framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public WorkoutExerciseSortItem_(Context context) {
        super(context);
        init_();
    }

    public static WorkoutExerciseSortItem build(Context context) {
        WorkoutExerciseSortItem_ instance = new WorkoutExerciseSortItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.workout_exercise_sort_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Installs this row's notifier for a moment so the registration below attaches to it, then
        // restores the previous notifier so other views are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        Resources resources_ = getContext().getResources();
        preferences = new ValraVanPreferences_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        superset_label = resources_.getString(R.string.WORKOUT_DETAIL_EXERCISES_SUPERSET);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the type the caller expects must match the view's real class, or a
        // ClassCastException is thrown where the result is used.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        list_header = ((TextView) hasViews.internalFindViewById(R.id.list_header));
        exercise_list_item = hasViews.internalFindViewById(R.id.exercise_list_item);
        list_item_title = ((TextView) hasViews.internalFindViewById(R.id.list_item_title));
        list_item_subtitle = ((TextView) hasViews.internalFindViewById(R.id.list_item_subtitle));
        list_item_sort = hasViews.internalFindViewById(R.id.list_item_sort);
    }

}

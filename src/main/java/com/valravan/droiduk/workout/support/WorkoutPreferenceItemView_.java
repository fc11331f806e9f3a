/*
 * Lets the preference row be built from code with its layout inflated and its child views looked
 * up. The constructor calls init_, which registers this instance as a listener on its own
 * notifier. build then calls onFinishInflate, which inflates list_item_workouts_preferences into
 * the view once and fires that notifier. The notifier calls onViewChanged, which stores each child
 * view in the parent's fields, so bind works only after build returns.
 */
package com.valravan.droiduk.workout.support;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selrolin.fontify.CheckBox;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WorkoutPreferenceItemView_
        extends WorkoutPreferenceItemView
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps the layout from being inflated a second time when the framework also calls
     * onFinishInflate.
     */
    private boolean alreadyInflated_ = false;
    /**
     * Only this instance's onViewChanged is registered on this notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public WorkoutPreferenceItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * A view made from code gets no onFinishInflate from an inflater, so it is called here before
     * the view is returned.
     */
    public static WorkoutPreferenceItemView build(Context context) {
        WorkoutPreferenceItemView_ instance = new WorkoutPreferenceItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The layout's views are added directly under this view.
            inflate(getContext(), R.layout.list_item_workouts_preferences, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent's onFinishInflate still runs on every call, even when inflation was skipped.
        super.onFinishInflate();
    }

    private void init_() {
        // The notifier is swapped in only long enough to register this listener, and the one that
        // was active before is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The unchecked cast fails at the caller if the id's view has another type.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the matching field null.
        list_item_title = (TextView) hasViews.internalFindViewById(R.id.list_item_title);
        list_item_icon = (ImageView) hasViews.internalFindViewById(R.id.list_item_icon);
        list_item_hint = (TextView) hasViews.internalFindViewById(R.id.list_item_hint);
        checkbox = (CheckBox) hasViews.internalFindViewById(R.id.checkbox);
        ll_list_item_icon = (LinearLayout) hasViews.internalFindViewById(R.id.ll_list_item_icon);
        main_layout = (RelativeLayout) hasViews.internalFindViewById(R.id.main_layout);
        // No cast is needed, because padding_holder is declared as a plain View.
        padding_holder = hasViews.internalFindViewById(R.id.padding_holder);
    }
}

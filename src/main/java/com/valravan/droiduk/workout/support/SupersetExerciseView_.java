/*
 * Concrete subclass that inflates the row layout and fills the injected fields. The constructor
 * runs init_, which creates the preferences and registers this view as a listener of its own
 * notifier. build then calls onFinishInflate, which inflates the layout once and fires the
 * notifier. That makes onViewChanged look up the views and connect the option button to
 * showOptions.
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

public final class SupersetExerciseView_
    extends SupersetExerciseView
    implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SupersetExerciseView_(Context context) {
        super(context);
        init_();
    }

    public static SupersetExerciseView build(Context context) {
        SupersetExerciseView_ instance = new SupersetExerciseView_(context);
        // Calling this directly means the views exist as soon as build returns, before the view is
        // attached anywhere.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps later onFinishInflate calls from inflating the layout a second time and
        // adding duplicate children.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.workout_exercise_list_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The temporary swap makes the listener registration land on this instance's notifier; the
        // previous one is restored afterwards so other views are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        preferences = new ValraVanPreferences_(getContext());

        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        list_header = ((TextView) hasViews.internalFindViewById(R.id.list_header));
        list_item_title = ((TextView) hasViews.internalFindViewById(R.id.list_item_title));
        list_item_icon = ((ImageView) hasViews.internalFindViewById(R.id.list_item_icon));
        optionButton = hasViews.internalFindViewById(R.id.optionButton);
        // A layout without optionButton leaves the field null, and no click listener is set.
        if (optionButton != null) {
            optionButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    showOptions();
                }
            });
        }
    }

}

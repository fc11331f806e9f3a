/*
 * Makes a ClassHistoryItemView that inflates class_history_item into itself and binds two
 * TextViews from it. The constructor registers the view with its own notifier. The single inflate
 * in onFinishInflate fires that notifier, so onViewChanged fills the fields before the base
 * onFinishInflate runs.
 */
package com.valravan.droiduk.timetable.support;

import android.content.Context;
import android.view.View;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClassHistoryItemView_ extends ClassHistoryItemView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ClassHistoryItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Nothing inflates this view from XML, so onFinishInflate is called here; bind fills date and
     * history_duration, so it needs them bound.
     */
    public static ClassHistoryItemView build(Context context) {
        ClassHistoryItemView_ instance = new ClassHistoryItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Inflates once, whether build() or the framework calls onFinishInflate first.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.class_history_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static notifier is swapped only for the registration, so the listener lands on this
        // view's own notifier and the previous notifier is put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The field date is bound from the id history_date, not from an id named date. If the id
        // is absent from class_history_item, the lookup yields null.
        date = (TextView) hasViews.internalFindViewById(R.id.history_date);
        history_duration = (TextView) hasViews.internalFindViewById(R.id.history_duration);
    }
}

/*
 * Turns the no-results view into a self-inflating widget that fills its child view fields and then
 * calls setup(). Construction runs init_, which registers this view as a listener on its own
 * notifier and resolves the red colour. The first onFinishInflate inflates list_no_results_week
 * into the view, and the notifier then calls back into onViewChanged, which looks up the child
 * views by id. build() is the entry point for creating the view from code.
 */
package com.valravan.droiduk.week.support;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyWeekNoResultView_
    extends MyWeekNoResultView
    implements HasViews, OnViewChangedListener
{

    /**
     * Inflation happens only once, even if onFinishInflate runs again; later calls only reach
     * super.onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Holds the listener registered in init_; notifyViewChanged on it is what triggers
     * onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MyWeekNoResultView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * A view created from code gets no onFinishInflate call from a layout inflater, so it is
     * called here to inflate the layout and bind the fields before the view is returned.
     */
    public static MyWeekNoResultView build(Context context, AttributeSet attrs) {
        MyWeekNoResultView_ instance = new MyWeekNoResultView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.list_no_results_week, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // replaceNotifier returns whatever notifier was current, so registering in between
        // attaches this view to its own notifier, and the final call puts the old one back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        red = ContextCompat.getColor(getContext(), R.color.red);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so the caller's target type must match the actual view class for
        // that id.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        title = hasViews.internalFindViewById(R.id.no_results_title);
        content = hasViews.internalFindViewById(R.id.no_results_content);
        icon = hasViews.internalFindViewById(R.id.no_results_icon);
        frame = ((View) hasViews.internalFindViewById(R.id.no_results_frame));
        workouts_button = hasViews.internalFindViewById(R.id.workouts_button);
        workouts_separator = ((View) hasViews.internalFindViewById(R.id.workouts_separator));
        find_a_class_button = hasViews.internalFindViewById(R.id.find_a_class_button);
        // Runs only after all seven fields are assigned; an id missing from the layout leaves its
        // field null when setup starts.
        setup();
    }

}

/*
 * Wires TimetableListItemView to its layout. build creates the view and calls onFinishInflate,
 * which inflates the row layout into the view once and then notifies listeners. The view
 * registered itself as a listener in init_, so onViewChanged assigns every view field, attaches
 * the option button click and calls setup. alreadyInflated_ stops a second inflate when
 * onFinishInflate is called again.
 */
package com.valravan.droiduk.timetable.support;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TimetableListItemView_
        extends TimetableListItemView
        implements HasViews, OnViewChangedListener {


    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public TimetableListItemView_(Context context) {
        super(context);
        init_();
    }

    public static TimetableListItemView build(Context context) {
        TimetableListItemView_ instance = new TimetableListItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.timetable_row, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's own notifier just long enough to register the view, then restores
        // the previous one, so registrations made elsewhere are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so callers must ask for the view type that the id really has.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        class_name = ((TextView) hasViews.internalFindViewById(R.id.class_name));
        class_time = ((TextView) hasViews.internalFindViewById(R.id.class_time));
        class_subtitle = ((TextView) hasViews.internalFindViewById(R.id.class_subtitle));
        class_location = ((TextView) hasViews.internalFindViewById(R.id.class_location));
        clock = ((ImageView) hasViews.internalFindViewById(R.id.icon_clock));
        pin = ((ImageView) hasViews.internalFindViewById(R.id.icon_pin));
        row_header = ((TextView) hasViews.internalFindViewById(R.id.row_header));
        View view_optionButton = hasViews.internalFindViewById(R.id.optionButton);
        // The click is attached only when the layout contains an option button.
        if(view_optionButton!=null){
            view_optionButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    timetableClassOptions();
                }
            });
        }
        setup();
    }

}

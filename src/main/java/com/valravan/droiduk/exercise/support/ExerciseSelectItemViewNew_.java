/*
 * Completes ExerciseSelectItemViewNew by inflating its layout and assigning its view fields by id.
 * build constructs the instance, whose constructor registers it as a listener on its own notifier.
 * build then calls onFinishInflate, which inflates favourite_option_item into this view and
 * notifies, so onViewChanged looks up each child and wires the favourite button to showOptions.
 * Use build rather than the constructor, since the fields stay null until onFinishInflate runs.
 */
package com.valravan.droiduk.exercise.support;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.github.johnkil.print.PrintButton;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExerciseSelectItemViewNew_
        extends ExerciseSelectItemViewNew
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating the layout twice if onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ExerciseSelectItemViewNew_(Context context) {
        super(context);
        init_();
    }

    public static ExerciseSelectItemViewNew build(Context context) {
        ExerciseSelectItemViewNew_ instance = new ExerciseSelectItemViewNew_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), com.valravan.droiduk.R.layout.favourite_option_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier so the static registration lands on it, then restores
        // whichever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: asking for the wrong view type for an id fails with ClassCastException
        // where the result is assigned.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        list_item_title = (TextView) hasViews.internalFindViewById(R.id.list_item_title);
        list_item_icon = (ImageView) hasViews.internalFindViewById(R.id.list_item_icon);
        tag_premium = (TextView) hasViews.internalFindViewById(R.id.tag_premium);
        time_parameter = (RelativeLayout) hasViews.internalFindViewById(R.id.time_parameter);
        intensity_parameter = (RelativeLayout) hasViews.internalFindViewById(R.id.intensity_parameter);
        list_item_subtitle = (TextView) hasViews.internalFindViewById(R.id.list_item_subtitle);
        front = (RelativeLayout) hasViews.internalFindViewById(R.id.front);
        favourite_option = (PrintButton) hasViews.internalFindViewById(R.id.favourite_option);
        // The click listener is attached only when the layout contains the favourite button.
        if (favourite_option != null) {
            favourite_option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ExerciseSelectItemViewNew_.this.showOptions();
                }
            });
        }
    }

}

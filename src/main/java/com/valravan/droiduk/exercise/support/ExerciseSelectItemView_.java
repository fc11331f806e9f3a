/*
 * Completes ExerciseSelectItemView the same way: build creates the instance and calls
 * onFinishInflate, which inflates favourite_option_item once. That triggers onViewChanged to
 * assign the title, image, subtitle, front and favourite button fields by id and to attach the
 * click handler that calls showOptions. The constructor's init_ registers this instance on its own
 * notifier, so only this view receives that callback.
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

public final class ExerciseSelectItemView_
        extends ExerciseSelectItemView
        implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate so later calls skip inflation and only run the superclass
     * hook.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ExerciseSelectItemView_(Context context) {
        super(context);
        init_();
    }

    public static ExerciseSelectItemView build(Context context) {
        ExerciseSelectItemView_ instance = new ExerciseSelectItemView_(context);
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
        // Registration goes to whichever notifier is current, so this one is installed briefly and
        // the previous one put back.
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
        list_item_title = (TextView) hasViews.internalFindViewById(R.id.list_item_title);
        list_image = (ImageView) hasViews.internalFindViewById(R.id.list_image);
        list_item_subtitle = (TextView) hasViews.internalFindViewById(R.id.list_item_subtitle);
        front = (RelativeLayout) hasViews.internalFindViewById(R.id.front);
        favourite_option = (PrintButton) hasViews.internalFindViewById(R.id.favourite_option);
        if (favourite_option != null) {
            favourite_option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ExerciseSelectItemView_.this.showOptions();
                }
            });
        }
        // Both image fields refer to the same list_image view; bind draws through image, so this
        // copy must come after the lookup above.
        image = list_image;
    }

}

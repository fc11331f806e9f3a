/*
 * Wires up ExerciseItemView: it inflates long_list_item into itself once, then looks up each child
 * by id and attaches the option and play click handlers. The constructor registers this instance
 * as a listener on its own notifier. onFinishInflate fires that notifier after inflating, and the
 * notifier calls onViewChanged to fill the fields. Code that creates rows directly should use
 * build, since no layout inflater will call onFinishInflate for such rows.
 */
package com.valravan.droiduk.exercise.support;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExerciseItemView_
    extends ExerciseItemView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ExerciseItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Calls onFinishInflate itself so the returned row already has its children and listeners; a
     * row made with the plain constructor has null view fields until then.
     */
    public static ExerciseItemView build(Context context) {
        ExerciseItemView_ instance = new ExerciseItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag stops a repeated call from adding the layout's children a second time.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.long_list_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier so the static registration below attaches to it, then
        // restores the previous notifier so any other view being built keeps its own.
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
        list_item_title = ((TextView) hasViews.internalFindViewById(R.id.list_item_title));
        list_item_icon1 = ((ImageView) hasViews.internalFindViewById(R.id.list_item_icon1));
        list_item_icon2 = ((ImageView) hasViews.internalFindViewById(R.id.list_item_icon2));
        tag_new = ((TextView) hasViews.internalFindViewById(R.id.tag_new));
        skill_icon = ((View) hasViews.internalFindViewById(R.id.skill_icon));
        skill_value = ((TextView) hasViews.internalFindViewById(R.id.skill_value));
        workout_info_view = ((RelativeLayout) hasViews.internalFindViewById(R.id.workout_info_view));
        new_premium_tag = ((View) hasViews.internalFindViewById(R.id.new_premium_tag));
        rootExerciseItemView = ((RelativeLayout) hasViews.internalFindViewById(R.id.rootExerciseItemView));
        skill_label = ((TextView) hasViews.internalFindViewById(R.id.skill_label));
        rep_value = (TextView) hasViews.internalFindViewById(R.id.rep_value);
        optionButton = ((View) hasViews.internalFindViewById(R.id.optionButton));
        // The play button is needed only to attach its click listener, so it is not kept in a
        // field.
        View play_control = (View) hasViews.internalFindViewById(R.id.play_control);

        // The null checks let a layout without these buttons still bind; each listener just
        // forwards to the base class handler.
        if (optionButton != null) {
            optionButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ExerciseItemView_.this.options();
                }
            });
        }
        if (play_control != null) {
            play_control.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ExerciseItemView_.this.watchVideo();
                }
            });
        }
    }
}

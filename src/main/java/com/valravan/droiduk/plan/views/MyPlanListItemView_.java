/*
 * Concrete MyPlanListItemView that inflates my_plan_row into itself and fills the base class's
 * child view fields. build constructs an instance, then calls onFinishInflate, which inflates the
 * layout once and notifies the registered listener, this object. onViewChanged then looks up each
 * child by id. Rows need to be made through build, or otherwise see onFinishInflate run, before
 * bind is called, because the fields stay null until then.
 */
package com.valravan.droiduk.plan.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.views.CustomProgressWithTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyPlanListItemView_
        extends MyPlanListItemView
        implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being inflated a second time when onFinishInflate runs more than once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MyPlanListItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Calls onFinishInflate itself, so the returned view already has its children and fields set.
     */
    public static MyPlanListItemView build(Context context) {
        MyPlanListItemView_ instance = new MyPlanListItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.my_plan_row, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Installs this view's own notifier just long enough to register itself as listener, then
        // restores the previous one so that other registrations are left alone.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View>
    T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Runs once after inflation; any id that is not in the layout leaves its field null.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        title = ((TextView) hasViews.internalFindViewById(R.id.planTitle));
        planDesc = ((TextView) hasViews.internalFindViewById(R.id.planDesc));
        equipment = ((TextView) hasViews.internalFindViewById(R.id.equipment));
        plan_length = ((TextView) hasViews.internalFindViewById(R.id.plan_length));
        plan_experience = ((TextView) hasViews.internalFindViewById(R.id.plan_experience));
        planImg = ((ImageView) hasViews.internalFindViewById(R.id.planImg));
        progressBarBottom = ((CustomProgressWithTextView) hasViews.internalFindViewById(R.id.progressBarBottom));
        planTags = ((LinearLayout) hasViews.internalFindViewById(R.id.planTags));
    }

}

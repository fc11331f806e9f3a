/*
 * Concrete PlanListItemView that inflates row_browse_plan into itself and wires its child view
 * fields, including the price views. build creates the instance and calls onFinishInflate. That
 * inflates the layout only the first time and then tells the notifier, which calls this object's
 * onViewChanged to look up each child by id. bind relies on these fields, so it should be called
 * only after build has returned.
 */
package com.valravan.droiduk.plan.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.views.CustomProgressWithTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PlanListItemView_
        extends PlanListItemView
        implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate, so any later call does not inflate the layout again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PlanListItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Runs onFinishInflate directly, so the returned view is inflated and its fields are filled.
     */
    public static PlanListItemView build(Context context) {
        PlanListItemView_ instance = new PlanListItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.row_browse_plan, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's notifier only while it registers itself as the listener, then puts
        // back the previous notifier so other views keep their own registrations.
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
     * Called through the notifier after inflation. Each field gets the child with its id, or null
     * if the layout has no such id.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        title = ((TextView) hasViews.internalFindViewById(R.id.planTitle));
        planDesc = ((TextView) hasViews.internalFindViewById(R.id.planDesc));
        equipment = ((TextView) hasViews.internalFindViewById(R.id.equipment));
        plan_length = ((TextView) hasViews.internalFindViewById(R.id.plan_length));
        plan_experience = ((TextView) hasViews.internalFindViewById(R.id.plan_experience));
        tv_price = ((TextView) hasViews.internalFindViewById(R.id.tv_price));
        planImg = ((ImageView) hasViews.internalFindViewById(R.id.planImg));
        progressBarBottom = ((CustomProgressWithTextView) hasViews.internalFindViewById(R.id.progressBarBottom));
        planTags = ((LinearLayout) hasViews.internalFindViewById(R.id.planTags));
        rl_price = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_price));
    }

}

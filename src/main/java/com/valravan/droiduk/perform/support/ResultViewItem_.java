/*
 * Subclass that builds the row view and connects its fields. The constructor's init_ loads the two
 * strings and registers this view with its own notifier. It swaps that notifier in only for the
 * registration and restores the previous one afterwards. build then calls onFinishInflate, which
 * inflates workout_result_item into the view and notifies onViewChanged, where text, points and
 * percentage are looked up. Until then text is null, so bind relies on an instance made through
 * build.
 */
package com.valravan.droiduk.perform.support;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ResultViewItem_
    extends ResultViewItem
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ResultViewItem_(Context context) {
        super(context);
        init_();
    }

    public static ResultViewItem build(Context context) {
        ResultViewItem_ instance = new ResultViewItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Inflates only once, even if onFinishInflate is called again, so the layout's children
        // are not added a second time.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.workout_result_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        Resources resources_ = getContext().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        percent = resources_.getString(R.string.CF_PERCENTAGE);
        pts = resources_.getString(R.string.CF_POINTS_TXT);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        text = ((TextView) hasViews.internalFindViewById(R.id.text));
        points = ((TextView) hasViews.internalFindViewById(R.id.points));
        percentage = ((TextView) hasViews.internalFindViewById(R.id.percentage));
    }

}

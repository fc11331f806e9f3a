/*
 * Concrete subclass that makes BurnRateProgressView usable both from XML and from code. Each
 * constructor mirrors a parent constructor and registers the instance with its own
 * OnViewChangedNotifier. The build factories construct an instance and call onFinishInflate
 * themselves; when the view comes from XML, the framework calls it after inflation.
 * onFinishInflate inflates burn_rate_view once and fires the notifier. onViewChanged then assigns
 * every view field and finally runs init.
 */
package com.valravan.droiduk.workout.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BurnRateProgressView_ extends BurnRateProgressView
        implements HasViews, OnViewChangedListener {

    /**
     * Ensures burn_rate_view is inflated into this view at most once, however many times
     * onFinishInflate is called.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BurnRateProgressView_(Context context) {
        super(context);
        init_();
    }

    public BurnRateProgressView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public BurnRateProgressView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public BurnRateProgressView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Factory for creation in code: calling onFinishInflate directly performs the inflation and
     * field injection that XML inflation would otherwise trigger.
     */
    public static BurnRateProgressView build(Context context) {
        BurnRateProgressView_ instance = new BurnRateProgressView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Attaches the layout's children to this LinearLayout, so they can be found through
            // internalFindViewById.
            inflate(getContext(), R.layout.burn_rate_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The notifier swap scopes listener registration to this instance and restores whatever
        // notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a view of the wrong type fails at the caller's cast in onViewChanged.
        return (T) findViewById(id);
    }

    public static BurnRateProgressView build(Context context, AttributeSet attrs) {
        BurnRateProgressView_ instance = new BurnRateProgressView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static BurnRateProgressView build(Context context, AttributeSet attrs, int defStyleAttr) {
        BurnRateProgressView_ instance = new BurnRateProgressView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static BurnRateProgressView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        BurnRateProgressView_ instance = new BurnRateProgressView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        pr1 = (View) hasViews.internalFindViewById(R.id.pr1);
        pr2 = (View) hasViews.internalFindViewById(R.id.pr2);
        pr3 = (View) hasViews.internalFindViewById(R.id.pr3);
        pr4 = (View) hasViews.internalFindViewById(R.id.pr4);
        pr5 = (View) hasViews.internalFindViewById(R.id.pr5);
        pr6 = (View) hasViews.internalFindViewById(R.id.pr6);
        pr7 = (View) hasViews.internalFindViewById(R.id.pr7);
        pr8 = (View) hasViews.internalFindViewById(R.id.pr8);
        pr9 = (View) hasViews.internalFindViewById(R.id.pr9);
        pr10 = (View) hasViews.internalFindViewById(R.id.pr10);
        progressBarLinearLayout = (LinearLayout) hasViews.internalFindViewById(R.id.progressBarLinearLayout);
        intensityTextView1 = (TextView) hasViews.internalFindViewById(R.id.intensityTextView1);
        intensityTextView2 = (TextView) hasViews.internalFindViewById(R.id.intensityTextView2);
        // init must run last, because it reads pr1 to pr10 and intensityTextView2, which are
        // assigned just above.
        init();
    }
}

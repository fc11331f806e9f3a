/*
 * FilterViewAdvanced_ is the AndroidAnnotations subclass of FilterViewAdvanced. It inflates
 * R.layout.filter_bar into itself, looks up the bar's buttons and frame by id, and attaches click
 * handlers. The constructor registers this instance as a listener on its own notifier.
 * onFinishInflate then inflates the layout once and fires that notifier, which runs onViewChanged.
 * onViewChanged binds the fields, wires the buttons and ends by calling setup.
 */
package com.valravan.droiduk.support.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.valravan.droiduk.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FilterViewAdvanced_
        extends FilterViewAdvanced
        implements HasViews, OnViewChangedListener {

    /**
     * Makes the inflate-and-bind step run at most once, even when onFinishInflate is called more
     * than once.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Holds only this view as a listener, so notifyViewChanged reaches this instance's
     * onViewChanged and no other view's.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FilterViewAdvanced_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Used when the view is created in code rather than from XML: it calls onFinishInflate by hand
     * so the layout is inflated and the fields are bound before the caller receives the view.
     */
    public static FilterViewAdvanced build(Context context, AttributeSet attrs) {
        FilterViewAdvanced_ instance = new FilterViewAdvanced_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as the root attaches the layout's children under this view, which is
            // what lets findViewById reach them.
            inflate(getContext(), R.layout.filter_bar, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent's onFinishInflate runs only after the fields have been bound.
        super.onFinishInflate();
    }

    private void init_() {
        // registerOnViewChangedListener adds to whichever notifier is current. This view's
        // notifier is swapped in for the registration, and the previous one is put back
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a mismatch between T and the found view fails at the caller's
        // assignment.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the layout yields null. filter_more, scene_root and filter_bar are
        // only stored, and get no listener here.
        filter_more = (ImageButton) hasViews.internalFindViewById(R.id.filter_more);
        filter_fav = (ImageButton) hasViews.internalFindViewById(R.id.filter_fav);
        filter_recommended = (ImageButton) hasViews.internalFindViewById(R.id.filter_recommended);
        filter_search = (ImageButton) hasViews.internalFindViewById(R.id.filter_search);
        scene_root = (FrameLayout) hasViews.internalFindViewById(R.id.scene_root);
        filter_bar = hasViews.internalFindViewById(R.id.filter_bar);
        // The null checks mean a missing button simply gets no handler.
        if (filter_recommended != null) {
            filter_recommended.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    FilterViewAdvanced_.this.filterRecommended();
                }
            });
        }
        if (filter_fav != null) {
            filter_fav.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    FilterViewAdvanced_.this.filterContents();
                }
            });
        }
        if (filter_search != null) {
            filter_search.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    FilterViewAdvanced_.this.displaySearch();
                }
            });
        }
        // setup runs last, so it can rely on every field and listener set above.
        setup();
    }
}

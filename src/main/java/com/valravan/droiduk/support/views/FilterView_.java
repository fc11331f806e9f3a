/*
 * FilterView_ is the AndroidAnnotations subclass of FilterView, and it inflates
 * R.layout.filter_bar into itself. The constructor registers this view with a private
 * OnViewChangedNotifier. Once the layout is inflated, onFinishInflate fires that notifier, so
 * onViewChanged assigns the child views by id, hooks up three buttons and calls setup.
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

public final class FilterView_
        extends FilterView
        implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate call, so the layout is not inflated or bound a second time.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Private notifier whose only listener is this view.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FilterView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Builds the view outside XML inflation and triggers onFinishInflate at once, so the returned
     * view is already populated.
     */
    public static FilterView build(Context context, AttributeSet attrs) {
        FilterView_ instance = new FilterView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The children are inflated with this view as their parent, so findViewById can find
            // them.
            inflate(getContext(), R.layout.filter_bar, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The superclass hook runs after inflation and binding, so it sees populated fields.
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to the current static notifier, so this view's notifier is made
        // current just for this call and the earlier one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a wrong target type throws ClassCastException where the result is
        // assigned.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups return null for ids absent from the layout. Only filter_recommended, filter_fav
        // and filter_search receive click listeners.
        filter_more = (ImageButton) hasViews.internalFindViewById(R.id.filter_more);
        filter_fav = (ImageButton) hasViews.internalFindViewById(R.id.filter_fav);
        filter_recommended = (ImageButton) hasViews.internalFindViewById(R.id.filter_recommended);
        filter_search = (ImageButton) hasViews.internalFindViewById(R.id.filter_search);
        scene_root = (FrameLayout) hasViews.internalFindViewById(R.id.scene_root);
        filter_bar = hasViews.internalFindViewById(R.id.filter_bar);
        // A null button is skipped rather than wired.
        if (filter_recommended != null) {
            filter_recommended.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    FilterView_.this.filterRecommended();
                }
            });
        }
        if (filter_fav != null) {
            filter_fav.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    FilterView_.this.filterContents();
                }
            });
        }
        if (filter_search != null) {
            filter_search.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    FilterView_.this.displaySearch();
                }
            });
        }
        // Called after every field is assigned and every listener is attached.
        setup();
    }
}

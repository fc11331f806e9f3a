/*
 * Builds a PreferenceGroupView that inflates preference_group_view into itself and copies six of
 * its child views into the base class's fields. The constructor registers the view with its own
 * change notifier. onFinishInflate runs once, through build or from the framework; it inflates the
 * layout and fires that notifier, which calls onViewChanged to look up the children through
 * internalFindViewById. As a result, the fields are set before the base onFinishInflate runs.
 */
package com.valravan.droiduk.support.preferences.support;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates preference_group_view and fills the annotated views of PreferenceGroupView.
 */
public final class PreferenceGroupView_
        extends PreferenceGroupView
        implements HasViews, OnViewChangedListener {

    /**
     * This flag is set before the first inflate, so a second onFinishInflate call neither adds the
     * layout twice nor binds the fields again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PreferenceGroupView_(Context context) {
        super(context);
        init_();
    }

    /**
     * A view created in code is not inflated from XML, so build calls onFinishInflate itself. The
     * view fields stay null until this runs.
     */
    public static PreferenceGroupView build(Context context) {
        PreferenceGroupView_ instance = new PreferenceGroupView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.preference_group_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static notifier is swapped only for the time of the registration, so this view
        // listens to its own notifier and whatever notifier was current before is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Searches only this view's own hierarchy. An id missing from the layout gives null, and a
        // view of a different class throws ClassCastException at its cast in onViewChanged.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        preference_group_title = (TextView) hasViews.internalFindViewById(R.id.preference_group_title);
        preference_subtitle = (TextView) hasViews.internalFindViewById(R.id.preference_subtitle);
        // There is no cast here because the generic return takes its type from the
        // preference_icon_frame field being assigned.
        preference_icon_frame = hasViews.internalFindViewById(R.id.preference_icon_frame);
        preference_toggle = (ImageView) hasViews.internalFindViewById(R.id.preference_toggle);
        no_padding_header = (TextView) hasViews.internalFindViewById(R.id.no_padding_header);
        preference_heading = hasViews.internalFindViewById(R.id.preference_heading);
    }
}

/*
 * Creates VirtualClassStartupFragment instances and, once their layout exists, binds the video
 * layout and the header image. It also routes taps on the play and done buttons to the base class
 * handlers. onCreate registers the fragment with its own notifier while that notifier is current.
 * onCreateView keeps the root view that internalFindViewById searches, and onViewCreated fires the
 * notifier, which calls onViewChanged to bind everything and then run setUp.
 */
package com.valravan.droiduk.workout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valravan.droiduk.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that wires the views and listeners declared on VirtualClassStartupFragment. Create
 * instances through builder() so that this subclass, not the base class, is the one instantiated.
 */
public final class VirtualClassStartupFragment_ extends VirtualClassStartupFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping first makes init_ register on this fragment's notifier rather than on whichever
        // was current. Restoring it after the base onCreate keeps later registrations off this
        // fragment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // A lookup before onCreateView or after onDestroyView returns null; onViewChanged then
        // binds null fields and attaches no listeners.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated only when the base returns no view; the fragment manager
        // attaches it to the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_startup_virtual_class, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the references into the destroyed view hierarchy; onViewChanged binds them again.
        contentView_ = null;
        watchVideoLayout = null;
        headerImageView = null;
    }

    private void init_(Bundle savedInstanceState) {
        // No arguments, resources or beans are read, so registration is the only step taken before
        // the base onCreate.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The base onViewCreated runs before the fields are bound and before the buttons have
        // listeners.
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        watchVideoLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.watchVideoLayout));
        headerImageView = ((ImageView) hasViews.internalFindViewById(R.id.headerImageView));
        // The two buttons are looked up only to attach listeners and are not stored, so
        // onDestroyView has no fields of theirs to clear.
        View view_playButton = hasViews.internalFindViewById(R.id.playButton);
        View view_doneButton = hasViews.internalFindViewById(R.id.doneButton);
        // If the layout has no playButton or doneButton, that tap stays unhandled and nothing
        // fails.
        if (view_playButton != null) {
            view_playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VirtualClassStartupFragment_.this.onPlayVideoButtonCLicked();
                }
            });
        }
        if (view_doneButton != null) {
            view_doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VirtualClassStartupFragment_.this.doneButtonClicked();
                }
            });
        }
        // Called last, so setUp sees the bound views and their listeners.
        setUp();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, VirtualClassStartupFragment> {

        @Override
        public VirtualClassStartupFragment build() {
            VirtualClassStartupFragment_ fragment_ = new VirtualClassStartupFragment_();
            // The builder's bundle becomes the fragment's arguments.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}

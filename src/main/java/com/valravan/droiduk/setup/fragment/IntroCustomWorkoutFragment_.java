/*
 * Completes a fragment whose base class declares the fields and handlers. In onCreate it reads the
 * setUp argument and a skip label string. It inflates the layout when the base supplies no view.
 * Once the view exists, it finds the next button and the skip text, routes their clicks to next()
 * and skip(), then calls setUp(). The fragment's own notifier carries the signal from
 * onViewCreated to onViewChanged.
 */
package com.valravan.droiduk.setup.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valravan.droiduk.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that wires the views, listeners, fragment arguments and string resources declared on
 * IntroCustomWorkoutFragment. Create instances through builder() so that this subclass, not the
 * base class, is the one instantiated.
 */
public final class IntroCustomWorkoutFragment_ extends IntroCustomWorkoutFragment implements HasViews, OnViewChangedListener {

    /**
     * Bundle key written by the builder's setUp(boolean) and read by injectFragmentArguments_; if
     * the two sides disagree, the argument is ignored and the field default stays.
     */
    public static final String SET_UP_ARG = "setUp";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current one, so registerOnViewChangedListener inside
        // init_ attaches this fragment to it; the previous notifier is put back right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the base onCreate already sees the injected argument and
        // the loaded string.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // There is no view before onCreateView or after onDestroyView; a null result here makes
        // onViewChanged leave that field null and attach no listener.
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
            contentView_ = inflater.inflate(R.layout.fragment_intro_custom_workout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the references into the destroyed view hierarchy; onViewChanged binds them again.
        contentView_ = null;
        next = null;
        skip = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Resources are read during onCreate while the fragment is attached, so skipNow holds the
        // string for the configuration active at creation.
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        skipNow = resources_.getString(R.string.CF_SKIP_FOR_NOW);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged after the base onViewCreated, so views are bound again for every new
        // view hierarchy.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view of another class under this id throws ClassCastException here.
        next = ((com.selrolin.fontify.Button) hasViews.internalFindViewById(R.id.next));
        skip = ((TextView) hasViews.internalFindViewById(R.id.skip));
        if (next != null) {
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntroCustomWorkoutFragment_.this.next();
                }
            });
        }
        if (skip != null) {
            skip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntroCustomWorkoutFragment_.this.skip();
                }
            });
        }
        // Called last, so setUp sees the bound views and their listeners.
        setUp();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Only keys that are present replace the field defaults.
        if (args_ != null) {
            if (args_.containsKey(SET_UP_ARG)) {
                setUp = args_.getBoolean(SET_UP_ARG);
            }
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, IntroCustomWorkoutFragment> {

        @Override
        public IntroCustomWorkoutFragment build() {
            // Instantiates the subclass so the wiring above runs; the builder's args Bundle
            // becomes the fragment arguments.
            IntroCustomWorkoutFragment_ fragment_ = new IntroCustomWorkoutFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Example: builder().setUp(true).build() stores setUp=true, which injectFragmentArguments_
         * copies into the setUp field during onCreate.
         */
        public FragmentBuilder_ setUp(boolean setUp) {
            args.putBoolean(IntroCustomWorkoutFragment_.SET_UP_ARG, setUp);
            return this;
        }
    }
}

/*
 * Subclasses LifestyleHelpFragment to fill its fields and bind its screen. builder() collects the
 * workoutDetail flag into an arguments bundle, and build() attaches that bundle to a new instance
 * of this subclass. In onCreate, init_ creates the preferences wrapper, reads the flag, loads the
 * skip text and fetches the workout utility, all before the base onCreate runs. After the view is
 * created, the per-instance notifier calls onViewChanged, which looks up twelve views, wires the
 * skip, next and exit clicks, then calls setUp. onDestroyView clears those view fields until the
 * next view is bound.
 */
package com.valravan.droiduk.setup.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.workout.fragments.WorkoutUtility_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that wires the views, listeners, fragment arguments, beans, preferences and string
 * resources declared on LifestyleHelpFragment. Create instances through builder() so that this
 * subclass, not the base class, is the one instantiated.
 */
public final class LifestyleHelpFragment_ extends LifestyleHelpFragment implements HasViews, OnViewChangedListener {

    /**
     * The builder's workoutDetail setter and injectFragmentArguments_ share this key, so the
     * stored boolean is read back under the same name.
     */
    public static final String WORKOUT_DETAIL_ARG = "workoutDetail";
    /**
     * Belongs to this fragment alone: init_ registers the fragment with it while it is the current
     * notifier, and onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so init_ registers this fragment with it, then
        // restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the injected fields are already set when the base class's
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Putting the previous notifier back keeps listeners registered later by other components
        // out of this fragment's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        // The cast is unchecked; a view of the wrong type fails with ClassCastException at the
        // explicit cast in onViewChanged.
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated only when the base returns no view; the fragment manager
        // attaches it to the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_lifestyle_help, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the references into the destroyed view hierarchy; onViewChanged binds them again.
        contentView_ = null;
        skip = null;
        steps = null;
        stepCalories = null;
        hintLayout = null;
        mainLayout = null;
        parentLayout = null;
        imageView = null;
        exit = null;
        hintDetail = null;
        next = null;
        progressBar = null;
        counter = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Needs an attached activity; in onCreate the fragment is attached, so getActivity() is
        // not null.
        Resources resources_ = getActivity().getResources();
        // A new preferences wrapper is built on each onCreate, including after recreation.
        preferences = new ValraVanPreferences_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        skipNow = resources_.getString(R.string.CF_SKIP_FOR_NOW);
        workoutUtility = WorkoutUtility_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The notifier passes this fragment as the HasViews, so every lookup in onViewChanged
        // searches contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the id is not in the layout; only non-null skip, next and
        // exit views get click listeners below.
        skip = ((TextView) hasViews.internalFindViewById(R.id.skip));
        steps = ((TextView) hasViews.internalFindViewById(R.id.steps));
        stepCalories = ((TextView) hasViews.internalFindViewById(R.id.stepCalories));
        hintLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.hintLayout));
        mainLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.mainLayout));
        parentLayout = ((ScrollView) hasViews.internalFindViewById(R.id.parentLayout));
        imageView = ((ImageView) hasViews.internalFindViewById(R.id.list_item_icon));
        exit = ((TextView) hasViews.internalFindViewById(R.id.exit));
        hintDetail = ((TextView) hasViews.internalFindViewById(R.id.hint_detail));
        next = ((TextView) hasViews.internalFindViewById(R.id.next));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar));
        counter = ((TextView) hasViews.internalFindViewById(R.id.counter));
        if (skip != null) {
            skip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LifestyleHelpFragment_.this.skip();
                }
            });
        }
        if (next != null) {
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LifestyleHelpFragment_.this.next();
                }
            });
        }
        if (exit != null) {
            exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LifestyleHelpFragment_.this.exit();
                }
            });
        }
        // Called last, so setUp sees the bound views and their listeners.
        setUp();
    }

    /**
     * With no bundle, or no workoutDetail key in it, the field keeps the base class's default.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Only keys that are present replace the field defaults.
        if (args_ != null) {
            if (args_.containsKey(WORKOUT_DETAIL_ARG)) {
                workoutDetail = args_.getBoolean(WORKOUT_DETAIL_ARG);
            }
        }
    }

    /**
     * The self-typed generic makes setters return FragmentBuilder_ for chaining, while build() is
     * typed as the base fragment.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, LifestyleHelpFragment> {

        @Override
        public LifestyleHelpFragment build() {
            LifestyleHelpFragment_ fragment_ = new LifestyleHelpFragment_();
            // The builder's bundle becomes the arguments read by injectFragmentArguments_.
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Example: builder().workoutDetail(true).build() returns a LifestyleHelpFragment_ whose
         * arguments hold workoutDetail=true, which injectFragmentArguments_ copies into the field
         * during onCreate.
         */
        public FragmentBuilder_ workoutDetail(boolean workoutDetail) {
            args.putBoolean(LifestyleHelpFragment_.WORKOUT_DETAIL_ARG, workoutDetail);
            return this;
        }
    }
}

/*
 * Completes a fragment that pages through a CustomViewPager with a next button. In onCreate it
 * creates the preferences object, reads the workoutDetail and setup arguments, and gets the
 * WorkoutUtility_ bean. Once the view exists, it binds the pager and the button, routes clicks to
 * moveNext(), then calls setup(). It overrides updateProfile and connectToGoogleFit to run the
 * base bodies on BackgroundExecutor threads, so callers return before that work is done.
 * onDestroyView clears the view references, which are bound again on the next view creation.
 */
package com.valravan.droiduk.setup.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrolin.fontify.Button;
import com.valravan.droiduk.R;
import com.valravan.droiduk.setup.util.CustomViewPager;
import com.valravan.droiduk.support.models.LifestyleProfile;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.workout.fragments.WorkoutUtility_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that wires the views, listeners, fragment arguments, beans, preferences and thread hops
 * declared on LifestyleTrackingFragment. Create instances through builder() so that this subclass,
 * not the base class, is the one instantiated.
 */
public final class LifestyleTrackingFragment_ extends LifestyleTrackingFragment implements HasViews, OnViewChangedListener {

    /**
     * Bundle keys paired with the builder setters workoutDetail(boolean) and setup(boolean); each
     * key must match its setter, or the field default is used.
     */
    public static final String WORKOUT_DETAIL_ARG = "workoutDetail";
    public static final String SETUP_ARG = "setup";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current while init_ registers the listener, then restores
        // the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the base onCreate already has the preferences, the
        // arguments and the bean.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null while no view exists, so the null checks in onViewChanged skip the missing
        // views.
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
            contentView_ = inflater.inflate(R.layout.fragment_lifestyle_tracking, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the references into the destroyed view hierarchy; onViewChanged binds them again.
        contentView_ = null;
        viewPager = null;
        next = null;
    }

    private void init_(Bundle savedInstanceState) {
        // A new preferences object is built on each onCreate from the activity context.
        preferences = new ValraVanPreferences_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // The bean is fetched after the arguments are injected, but nothing here makes it depend
        // on them.
        workoutUtility = WorkoutUtility_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged after the base onViewCreated, so the pager and button are bound
        // for each new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Casts throw ClassCastException if the layout puts a view of another class under these
        // ids.
        viewPager = ((CustomViewPager) hasViews.internalFindViewById(R.id.viewpager));
        next = ((Button) hasViews.internalFindViewById(R.id.next));
        if (next != null) {
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The only route to moveNext() set up here, since CustomViewPager swallows
                    // swipes.
                    LifestyleTrackingFragment_.this.moveNext();
                }
            });
        }
        // Called last, so setup sees the bound views and their listeners.
        setup();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Only keys that are present replace the field defaults.
        if (args_ != null) {
            if (args_.containsKey(WORKOUT_DETAIL_ARG)) {
                workoutDetail = args_.getBoolean(WORKOUT_DETAIL_ARG);
            }
            if (args_.containsKey(SETUP_ARG)) {
                setup = args_.getBoolean(SETUP_ARG);
            }
        }
    }

    @Override
    void updateProfile(final LifestyleProfile lifestyleProfile) {
        // Returns at once and runs the base method on a background thread. Anything thrown goes to
        // the default uncaught handler rather than vanishing in the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    LifestyleTrackingFragment_.super.updateProfile(lifestyleProfile);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void connectToGoogleFit() {
        // Same hand-off as updateProfile: the call returns before the base connection work has
        // run, and that work runs off the calling thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    // super is reached through the outer instance, so this calls the base
                    // implementation rather than this override again.
                    LifestyleTrackingFragment_.super.connectToGoogleFit();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, LifestyleTrackingFragment> {

        @Override
        public LifestyleTrackingFragment build() {
            // Instantiates the subclass so the wiring and background overrides take effect; args
            // become the fragment arguments.
            LifestyleTrackingFragment_ fragment_ = new LifestyleTrackingFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Example: builder().workoutDetail(true).setup(false).build() stores both keys, so
         * onCreate sets workoutDetail true and setup false.
         */
        public FragmentBuilder_ workoutDetail(boolean workoutDetail) {
            args.putBoolean(LifestyleTrackingFragment_.WORKOUT_DETAIL_ARG, workoutDetail);
            return this;
        }

        public FragmentBuilder_ setup(boolean setup) {
            args.putBoolean(LifestyleTrackingFragment_.SETUP_ARG, setup);
            return this;
        }
    }
}

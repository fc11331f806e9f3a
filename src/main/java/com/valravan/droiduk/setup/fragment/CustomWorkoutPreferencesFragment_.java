package com.valravan.droiduk.setup.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.valravan.droiduk.R;
import com.valravan.droiduk.support.models.TryWorkoutPushModel;
import com.valravan.droiduk.support.models.TryWorkoutResponseModel;
import com.valravan.droiduk.support.views.CustomSpaceCirclePageIndicator;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that wires the views, listeners, fragment arguments, preferences and thread hops
 * declared on CustomWorkoutPreferencesFragment. Create instances through builder() so that this
 * subclass, not the base class, is the one instantiated.
 */
public final class CustomWorkoutPreferencesFragment_ extends CustomWorkoutPreferencesFragment implements HasViews, OnViewChangedListener {

    public static final String SET_UP_ARG = "setUp";
    public static final String TRY_WORKOUT_RESPONSE_MODEL_ARG = "tryWorkoutResponseModel";
    public static final String TRY_WORKOUT_PUSH_MODEL_ARG = "tryWorkoutPushModel";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so init_ registers this fragment with it, then
        // restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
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
            contentView_ = inflater.inflate(R.layout.fragment_workout_preferences, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the references into the destroyed view hierarchy; onViewChanged binds them again.
        contentView_ = null;
        viewPager = null;
        titleIndicator = null;
        next = null;
    }

    private void init_(Bundle savedInstanceState) {
        preferences = new com.valravan.droiduk.support.preferences.ValraVanPreferences_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        viewPager = ((ViewPager) hasViews.internalFindViewById(R.id.viewpager));
        titleIndicator = ((CustomSpaceCirclePageIndicator) hasViews.internalFindViewById(R.id.titles));
        next = ((Button) hasViews.internalFindViewById(R.id.next));
        if (next != null) {
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CustomWorkoutPreferencesFragment_.this.next();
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
            if (args_.containsKey(SET_UP_ARG)) {
                setUp = args_.getBoolean(SET_UP_ARG);
            }
            if (args_.containsKey(TRY_WORKOUT_RESPONSE_MODEL_ARG)) {
                tryWorkoutResponseModel = ((TryWorkoutResponseModel) args_.getSerializable(TRY_WORKOUT_RESPONSE_MODEL_ARG));
            }
            if (args_.containsKey(TRY_WORKOUT_PUSH_MODEL_ARG)) {
                tryWorkoutPushModel = ((TryWorkoutPushModel) args_.getSerializable(TRY_WORKOUT_PUSH_MODEL_ARG));
            }
        }
    }

    @Override
    void generateCustomWorkouts() {
        // Returns at once and runs the base method on a background thread. Anything thrown goes to
        // the default uncaught handler rather than vanishing in the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    CustomWorkoutPreferencesFragment_.super.generateCustomWorkouts();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, CustomWorkoutPreferencesFragment> {

        @Override
        public CustomWorkoutPreferencesFragment build() {
            CustomWorkoutPreferencesFragment_ fragment_ = new CustomWorkoutPreferencesFragment_();
            // The builder's bundle becomes the arguments read by injectFragmentArguments_.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ setUp(boolean setUp) {
            args.putBoolean(CustomWorkoutPreferencesFragment_.SET_UP_ARG, setUp);
            return this;
        }

        public FragmentBuilder_ tryWorkoutResponseModel(TryWorkoutResponseModel tryWorkoutResponseModel) {
            args.putSerializable(CustomWorkoutPreferencesFragment_.TRY_WORKOUT_RESPONSE_MODEL_ARG, tryWorkoutResponseModel);
            return this;
        }

        public FragmentBuilder_ tryWorkoutPushModel(TryWorkoutPushModel tryWorkoutPushModel) {
            args.putSerializable(CustomWorkoutPreferencesFragment_.TRY_WORKOUT_PUSH_MODEL_ARG, tryWorkoutPushModel);
            return this;
        }
    }
}

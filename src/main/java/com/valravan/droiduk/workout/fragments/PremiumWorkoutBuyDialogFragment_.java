/*
 * Extends the premium-workout purchase dialog with the wiring its annotations ask for: reading
 * launch arguments from the Bundle, getting the workout database, binding views and click
 * handlers, and moving price work onto the right threads. onCreate injects arguments and the
 * database before the parent's onCreate runs. onCreateView keeps the root view, and onViewCreated
 * triggers onViewChanged, which binds views, attaches listeners and then calls setUp. fetchPrice
 * runs the parent's version on a background thread, while updateBuyPrice, notAvailable and
 * setWaitScreen post the parent's versions to the main thread, so their UI changes land there
 * whichever thread calls them.
 */
package com.valravan.droiduk.workout.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.workout.support.WorkoutDatabase_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PremiumWorkoutBuyDialogFragment_ extends com.valravan.droiduk.workout.fragments.PremiumWorkoutBuyDialogFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys shared by the FragmentBuilder_ setters, which write them, and
     * injectFragmentArguments_, which reads them; changing a key on one side alone silently drops
     * that argument.
     */
    public static final String IS_MEMBER_ARG = "isMember";
    public static final String DETAILS_ARG = "details";
    public static final String WORKOUT_ARG = "workout";
    public static final String ALL_PREMIUM_WORKOUTS_ARG = "allPremiumWorkouts";
    public static final String CALLEE_DASHBOARD_ARG = "calleeDashboard";
    /**
     * Root view, non-null only between onCreateView and onDestroyView; internalFindViewById
     * returns null outside that window.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PremiumWorkoutBuyDialogFragment_() {
    }

    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps the static current notifier, so the registerOnViewChangedListener
        // call inside init_ attaches this fragment to its own notifier; the previous notifier is
        // restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so arguments and the database are already set when the
        // parent's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to whatever view type the caller expects; a wrong type at the call site
        // fails with ClassCastException there, not here.
        return contentView_ == null ? null : ((T) contentView_.findViewById(id));
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent may supply its own view; only when it returns null is the dialog layout
        // inflated, with false so the fragment manager, not the inflater, attaches it to the
        // container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_dialog_premium_workout, container, false);
        }
        return contentView_;
    }

    public void onDestroyView() {
        // Clears every bound view so no reference outlives the destroyed hierarchy; the next
        // onViewChanged binds them again.
        super.onDestroyView();
        contentView_ = null;
        workout_title = null;
        workout_description = null;
        see_all_premium_workouts = null;
        buy_workout = null;
        free_label = null;
        normal_price = null;
        close_button = null;
        watch_video = null;
        progressBar = null;
        play_control = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Database instance comes from WorkoutDatabase_.getInstance_ using the host activity as
        // context.
        workoutDatabase = WorkoutDatabase_.getInstance_(getActivity());
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifies after the parent's onViewCreated so the full hierarchy exists; this is what
        // calls onViewChanged below.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PremiumWorkoutBuyDialogFragment_.FragmentBuilder_ builder() {
        return new PremiumWorkoutBuyDialogFragment_.FragmentBuilder_();
    }

    /**
     * A lookup yields null when the id is missing from the layout, so each listener is attached
     * only after a null check; free_label, normal_price, watch_video and progressBar are bound but
     * get no listener here.
     */
    public void onViewChanged(HasViews hasViews) {
        workout_title = ((TextView) hasViews.internalFindViewById(R.id.workout_title));
        workout_description = ((TextView) hasViews.internalFindViewById(R.id.workout_description));
        see_all_premium_workouts = ((TextView) hasViews.internalFindViewById(R.id.see_all_premium_workouts));
        buy_workout = ((Button) hasViews.internalFindViewById(R.id.buy_workout));
        free_label = ((TextView) hasViews.internalFindViewById(R.id.free_label));
        normal_price = ((TextView) hasViews.internalFindViewById(R.id.normal_price));
        close_button = ((ImageView) hasViews.internalFindViewById(R.id.close_button));
        watch_video = ((ImageView) hasViews.internalFindViewById(R.id.watch_video));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar));
        play_control = ((ImageButton) hasViews.internalFindViewById(R.id.play_control));
        if (close_button!= null) {
            close_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PremiumWorkoutBuyDialogFragment_.this.close();
                }

            }
            );
        }
        if (buy_workout!= null) {
            buy_workout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PremiumWorkoutBuyDialogFragment_.this.buyWorkout();
                }

            }
            );
        }
        if (see_all_premium_workouts!= null) {
            see_all_premium_workouts.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PremiumWorkoutBuyDialogFragment_.this.seeAllPremiumWorkouts();
                }

            }
            );
        }
        if (play_control!= null) {
            play_control.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PremiumWorkoutBuyDialogFragment_.this.watchVideo();
                }

            }
            );
        }
        // Called last so setUp sees every view field and listener already in place.
        setUp();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // With no arguments Bundle the fields keep their existing values; likewise each key only
        // overwrites its field when present, so a builder that skipped a setter leaves that field
        // untouched.
        if (args!= null) {
            if (args.containsKey(IS_MEMBER_ARG)) {
                isMember = args.getBoolean(IS_MEMBER_ARG);
            }
            if (args.containsKey(DETAILS_ARG)) {
                details = args.getBoolean(DETAILS_ARG);
            }
            if (args.containsKey(WORKOUT_ARG)) {
                // The stored value must be a Workout written by the builder's workout setter,
                // otherwise this cast throws.
                workout = ((Workout) args.getSerializable(WORKOUT_ARG));
            }
            if (args.containsKey(ALL_PREMIUM_WORKOUTS_ARG)) {
                allPremiumWorkouts = args.getBoolean(ALL_PREMIUM_WORKOUTS_ARG);
            }
            if (args.containsKey(CALLEE_DASHBOARD_ARG)) {
                calleeDashboard = args.getBoolean(CALLEE_DASHBOARD_ARG);
            }
        }
    }

    /**
     * Posts the parent's updateBuyPrice to the main thread through UiThreadExecutor with zero
     * delay; price is final so the Runnable can capture it.
     */
    protected void updateBuyPrice(final String price) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PremiumWorkoutBuyDialogFragment_.super.updateBuyPrice(price);
            }

        }
        , 0);
    }

    /**
     * Same main-thread posting as updateBuyPrice, for the parent's notAvailable.
     */
    protected void notAvailable() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PremiumWorkoutBuyDialogFragment_.super.notAvailable();
            }

        }
        , 0);
    }

    /**
     * Posts the parent's setWaitScreen to the main thread, carrying the waitScreen flag captured
     * at call time.
     */
    protected void setWaitScreen(final boolean waitScreen) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PremiumWorkoutBuyDialogFragment_.super.setWaitScreen(waitScreen);
            }

        }
        , 0);
    }

    /**
     * Runs the parent's fetchPrice on a BackgroundExecutor thread; any Throwable is handed to the
     * default uncaught-exception handler instead of being lost inside the executor.
     */
    protected void fetchPrice() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PremiumWorkoutBuyDialogFragment_.super.fetchPrice();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Fluent builder over the args Bundle inherited from FragmentBuilder; each setter stores one
     * key and returns this for chaining.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<PremiumWorkoutBuyDialogFragment_.FragmentBuilder_, com.valravan.droiduk.workout.fragments.PremiumWorkoutBuyDialogFragment >
    {


        @Override
        public com.valravan.droiduk.workout.fragments.PremiumWorkoutBuyDialogFragment  build() {
            // Instantiates this subclass rather than the base so all the wiring above applies,
            // though the declared return type is the base class.
            PremiumWorkoutBuyDialogFragment_ fragment_ = new PremiumWorkoutBuyDialogFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public PremiumWorkoutBuyDialogFragment_.FragmentBuilder_ isMember(boolean isMember) {
            args.putBoolean(IS_MEMBER_ARG, isMember);
            return this;
        }

        public PremiumWorkoutBuyDialogFragment_.FragmentBuilder_ details(boolean details) {
            args.putBoolean(DETAILS_ARG, details);
            return this;
        }

        public PremiumWorkoutBuyDialogFragment_.FragmentBuilder_ workout(Workout workout) {
            args.putSerializable(WORKOUT_ARG, workout);
            return this;
        }

        public PremiumWorkoutBuyDialogFragment_.FragmentBuilder_ allPremiumWorkouts(boolean allPremiumWorkouts) {
            args.putBoolean(ALL_PREMIUM_WORKOUTS_ARG, allPremiumWorkouts);
            return this;
        }

        public PremiumWorkoutBuyDialogFragment_.FragmentBuilder_ calleeDashboard(boolean calleeDashboard) {
            args.putBoolean(CALLEE_DASHBOARD_ARG, calleeDashboard);
            return this;
        }

    }

}

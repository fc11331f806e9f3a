/*
 * Subclass that carries out the wiring that ExerciseListFragment's annotations ask for. It reads
 * the fragment arguments and obtains the database, utility and adapter instances. It binds the
 * list and progress bar once the view exists, and it routes loadContent to a background executor
 * and renderContent and refreshAdapter to the UI thread. The lifecycle order is onCreate for
 * injection and listener registration, onCreateView for inflation, then onViewCreated, which
 * triggers onViewChanged and so setUp. FragmentBuilder_ packs arguments into a Bundle under the
 * same keys that injectFragmentArguments_ later reads.
 */
package com.valravan.droiduk.workout.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.valravan.droiduk.R;
import com.valravan.droiduk.exercise.support.ExerciseDatabase_;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.workout.support.WorkoutDatabase_;
import com.valravan.droiduk.workout.support.WorkoutExerciseListAdapter_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExerciseListFragment_
    extends ExerciseListFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys written by the builder and read by injectFragmentArguments_; changing a key on
     * only one side breaks argument passing.
     */
    public final static String WORKOUT_ID_ARG = "id";
    public final static String IS_CHALLENGE_ARG = "isChallenge";
    public final static String WORKOUT_EXTRA_ARG = "workout";
    public final static String TAG_ARG = "tag";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current one so the registration inside init_ lands on
        // it, then restores the previous notifier so other components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Lookups made before onCreateView or after onDestroyView get null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may supply its own view; the annotated layout is inflated only when it
        // returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_workout_exercise_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops view references so the fragment does not hold a destroyed view hierarchy; the next
        // onViewChanged binds them again.
        contentView_ = null;
        rv = null;
        progressBar = null;
    }

    private void init_(Bundle savedInstanceState) {
        // All of this runs in onCreate, before any view exists, so tag, workoutId and workoutExtra
        // are already set when setUp later starts loadContent.
        preferences = new ValraVanPreferences_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        exDB = ExerciseDatabase_.getInstance_(getActivity());
        workoutDatabase = WorkoutDatabase_.getInstance_(getActivity());
        db = ExerciseDatabase_.getInstance_(getActivity());
        WorkoutUtility = WorkoutUtility_.getInstance_(getActivity());
        listAdapter = WorkoutExerciseListAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged on this fragment, which binds the views and then calls setUp.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ExerciseListFragment_.FragmentBuilder_ builder() {
        return new ExerciseListFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are bound before setUp because setUp uses rv straight away.
        rv = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerview));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar));
        setUp();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Only keys present in the Bundle override fields; a missing id leaves workoutId at 0 and
        // a missing tag leaves it null.
        if (args_!= null) {
            if (args_.containsKey(TAG_ARG)) {
                tag = args_.getString(TAG_ARG);
            }
            if (args_.containsKey(WORKOUT_EXTRA_ARG)) {
                // Read back with getSerializable and cast, matching putSerializable in the
                // builder.
                workoutExtra = ((Workout) args_.getSerializable(WORKOUT_EXTRA_ARG));
            }
            if (args_.containsKey(WORKOUT_ID_ARG)) {
                workoutId = args_.getInt(WORKOUT_ID_ARG);
            }
            if (args_.containsKey(IS_CHALLENGE_ARG)) {
                isChallenge = args_.getBoolean(IS_CHALLENGE_ARG);
            }
        }
    }

    @Override
    void refreshAdapter() {
        // Posts the superclass method to the UI thread with zero delay, so callers on any thread
        // can invoke it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExerciseListFragment_.super.refreshAdapter();
            }
        }, 0);
    }

    @Override
    public void renderContent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExerciseListFragment_.super.renderContent();
            }
        }, 0);
    }

    @Override
    public void loadContent() {
        // Runs the lookup off the main thread; any Throwable is passed to the default uncaught
        // exception handler rather than being lost on the worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ExerciseListFragment_.super.loadContent();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ExerciseListFragment_.FragmentBuilder_, ExerciseListFragment> {


        @Override
        public ExerciseListFragment build() {
            // Creates the concrete subclass so the injection and threading above apply, although
            // callers receive it typed as the base fragment.
            ExerciseListFragment_ fragment_ = new ExerciseListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public ExerciseListFragment_.FragmentBuilder_ tag(String tag) {
            args.putString(TAG_ARG, tag);
            return this;
        }

        public ExerciseListFragment_.FragmentBuilder_ workoutExtra(Workout workoutExtra) {
            args.putSerializable(WORKOUT_EXTRA_ARG, workoutExtra);
            return this;
        }

        public ExerciseListFragment_.FragmentBuilder_ workoutId(int workoutId) {
            args.putInt(WORKOUT_ID_ARG, workoutId);
            return this;
        }

        public ExerciseListFragment_.FragmentBuilder_ isChallenge(boolean isChallenge) {
            args.putBoolean(IS_CHALLENGE_ARG, isChallenge);
            return this;
        }

    }

}

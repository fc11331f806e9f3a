/*
 * Subclass of EquipmentListFragment that injects its arguments and its database, utility and
 * adapter instances, binds the recycler view and change-equipment button, and moves the annotated
 * methods onto the right threads. onCreate installs its own notifier, runs init_ and then the
 * superclass. onViewCreated fires onViewChanged, which binds the views and calls setUp, which
 * starts loadContent on a background executor. refreshAdapter and renderContent are posted to the
 * UI thread, so the superclass's rendering never touches views from the loader thread.
 * FragmentBuilder_ writes the same bundle keys that injectFragmentArguments_ reads.
 */
package com.valravan.droiduk.workout.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrolin.fontify.Button;
import com.valravan.droiduk.R;
import com.valravan.droiduk.exercise.support.ExerciseDatabase_;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.workout.support.EquipmentListAdapter_;
import com.valravan.droiduk.workout.support.WorkoutDatabase_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EquipmentListFragment_
    extends EquipmentListFragment
    implements HasViews, OnViewChangedListener
{

    public final static String SUPERSET_INDEX_ARG = "supersetExerciseIndex";
    public final static String EXERCISE_TAG_ARG = "exerciseTag";
    public final static String WORKOUT_EXTRA_ARG = "workout";
    public final static String EXERCISE_INDEX_ARG = "workoutExerciseIndex";
    public final static String WORKOUT_ID_ARG = "workoutID";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Routes the registration in init_ to this fragment's notifier, then restores the earlier
        // one so listeners stay with this fragment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments and bean instances are in place before super.onCreate, and well before
        // loadContent reads workoutID, workoutExtra and the databases.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Returns null when the view is not yet created or already destroyed, which onViewChanged
        // tolerates through its null check.
        return ((contentView_ == null)?null:contentView_.<T> findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The fixed layout is inflated only when the superclass supplies no view, and it is not
        // attached to the container here.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_equipment_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the destroyed views; when a new view is created, onViewChanged rebinds them and
        // calls setUp again, which reloads the content.
        contentView_ = null;
        recyclerView = null;
        generateWorkoutBtn = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Instances are obtained through the hosting activity, so init_ must run while the
        // fragment is attached.
        exerciseDB = ExerciseDatabase_.getInstance_(getActivity());
        workoutDB = WorkoutDatabase_.getInstance_(getActivity());
        WorkoutUtility = WorkoutUtility_.getInstance_(getActivity());
        db = ExerciseDatabase_.getInstance_(getActivity());
        listAdapter = EquipmentListAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers the binding in onViewChanged only after the superclass has handled the new
        // view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.equipment_recycler_view));
        generateWorkoutBtn = ((Button) hasViews.internalFindViewById(R.id.change_equpment_setting));
        if (generateWorkoutBtn!= null) {
            generateWorkoutBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EquipmentListFragment_.this.changeEquipmentSettings();
                }

            }
            );
        }
        // setUp runs after both views are bound, since setupRecyclerView needs recyclerView to be
        // non-null.
        setUp();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(EXERCISE_TAG_ARG)) {
                exerciseTag = args_.getString(EXERCISE_TAG_ARG);
            }
            if (args_.containsKey(WORKOUT_ID_ARG)) {
                workoutID = args_.getInt(WORKOUT_ID_ARG);
            }
            if (args_.containsKey(EXERCISE_INDEX_ARG)) {
                exerciseIndex = args_.getInt(EXERCISE_INDEX_ARG);
            }
            if (args_.containsKey(SUPERSET_INDEX_ARG)) {
                supersetIndex = args_.getInt(SUPERSET_INDEX_ARG);
            }
            if (args_.containsKey(WORKOUT_EXTRA_ARG)) {
                workoutExtra = ((Workout) args_.getSerializable(WORKOUT_EXTRA_ARG));
            }
        }
    }

    @Override
    void refreshAdapter() {
        // Posts the superclass body to the main thread with zero delay, so callers such as
        // updateData may invoke it from any thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                EquipmentListFragment_.super.refreshAdapter();
            }

        }, 0L);
    }

    @Override
    public void renderContent() {
        // loadContent calls renderContent from its background task; this posting moves the view
        // and adapter work onto the main thread, so it runs after that call has returned.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                EquipmentListFragment_.super.renderContent();
            }

        }, 0L);
    }

    @Override
    void loadContent() {
        // Runs the superclass loading off the main thread, so the database reads in it do not
        // block the UI.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                // Failures are handed to the default uncaught-exception handler rather than being
                // lost inside the executor, so an error during loading still surfaces.
                try {
                    EquipmentListFragment_.super.loadContent();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, EquipmentListFragment>
    {


        @Override
        public EquipmentListFragment build() {
            // build always yields this subclass, because only it performs the injection, the view
            // binding and the thread dispatch.
            EquipmentListFragment_ fragment_ = new EquipmentListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Setters chain on the shared args bundle. For example, builder().workoutID(5).build()
         * gives a fragment that first looks for workout 5 in the database; leaving workoutID out
         * keeps -1, so the workout argument is used.
         */
        public FragmentBuilder_ exerciseTag(String exerciseTag) {
            args.putString(EXERCISE_TAG_ARG, exerciseTag);
            return this;
        }

        public FragmentBuilder_ workoutID(int workoutID) {
            args.putInt(WORKOUT_ID_ARG, workoutID);
            return this;
        }

        public FragmentBuilder_ exerciseIndex(int exerciseIndex) {
            args.putInt(EXERCISE_INDEX_ARG, exerciseIndex);
            return this;
        }

        public FragmentBuilder_ supersetIndex(int supersetIndex) {
            args.putInt(SUPERSET_INDEX_ARG, supersetIndex);
            return this;
        }

        public FragmentBuilder_ workoutExtra(Workout workoutExtra) {
            args.putSerializable(WORKOUT_EXTRA_ARG, workoutExtra);
            return this;
        }

    }

}

/*
 * Wraps MyWorkoutFragment with its wiring. onCreate injects preferences, the code and workout
 * databases, the list adapter, the workout utility and three DAOs, then calls the parent's init,
 * all before super.onCreate. Once the my_workout layout exists, onViewChanged assigns eleven view
 * fields, attaches four click handlers, and calls setup and then afterDelete. Menu hiding,
 * rendering and the start of the complete screen are handed to the UI thread. Media sync, content
 * loading, CustomFit generation and result creation run on BackgroundExecutor. The database helper
 * taken in onCreate is released in onDestroy.
 */
package com.valravan.droiduk.workout;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.exercise.support.SystemCodeDatabase_;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.models.CustomFitProfile;
import com.valravan.droiduk.support.models.Exercise;
import com.valravan.droiduk.support.models.ExerciseDefault;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.models.WorkoutResult;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.workout.fragments.WorkoutUtility_;
import com.valravan.droiduk.workout.support.WorkoutDatabase_;
import com.valravan.droiduk.workout.support.WorkoutListAdapter_;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.joda.time.DateTime;

public final class MyWorkoutFragment_
    extends MyWorkoutFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Made current during onCreate so that init_ registers this fragment on it, and fired from
     * onViewCreated to run onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private DatabaseHelper databaseHelper_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is current only around init_ and super.onCreate. The previous notifier is
        // restored afterwards so later registrations go back to it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null when no view exists, either before onCreateView or after onDestroyView. The
     * cast to T is unchecked.
     */
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is used if it returns one. Otherwise my_workout is inflated without
        // attaching it, because the fragment manager adds it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.my_workout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // All eleven view fields are cleared so the fragment does not keep the destroyed hierarchy
        // alive while it still exists.
        contentView_ = null;
        this.noResults = null;
        this.workout_create_option = null;
        this.workout_generate_option = null;
        this.listView = null;
        this.options = null;
        this.quickRevealHeader = null;
        this.progressBar = null;
        this.generateLayout = null;
        this.footer_options = null;
        this.createWorkoutBtn = null;
        this.swiperefresh = null;
    }

    private void init_(Bundle savedInstanceState) {
        // The preferences are assigned before anything else, so init and every later callback can
        // read them.
        preferences = new ValraVanPreferences_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // These four objects come from getInstance_ bound to the host activity, so getActivity
        // must already be non-null here.
        codeDB = SystemCodeDatabase_.getInstance_(getActivity());
        db = WorkoutDatabase_.getInstance_(getActivity());
        listAdapter = WorkoutListAdapter_.getInstance_(getActivity());
        workoutUtility = WorkoutUtility_.getInstance_(getActivity());
        // This helper is paired with releaseHelper in onDestroy.
        databaseHelper_ = OpenHelperManager.getHelper(getActivity(), DatabaseHelper.class);
        try {
            // Each DAO has its own try block, so if one lookup fails only that field stays null
            // and the other two are still assigned.
            exerciseDao = databaseHelper_.getDao(Exercise.class);
        } catch (SQLException e) {
            Log.e("MyWorkoutFragment_", "Could not create DAO exerciseDao", e);
        }
        try {
            dao = databaseHelper_.getDao(CustomFitProfile.class);
        } catch (SQLException e) {
            Log.e("MyWorkoutFragment_", "Could not create DAO dao", e);
        }
        try {
            exerciseDefaultIntegerDao = databaseHelper_.getDao(ExerciseDefault.class);
        } catch (SQLException e) {
            Log.e("MyWorkoutFragment_", "Could not create DAO exerciseDefaultIntegerDao", e);
        }
        // init is called last, so it sees every injected field. Because init_ runs before
        // super.onCreate, init also runs ahead of the parent's onCreate.
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged after the parent's onViewCreated, while contentView_ holds the new
        // view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MyWorkoutFragment_ .FragmentBuilder_ builder() {
        return new MyWorkoutFragment_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        noResults = ((TextView) hasViews.internalFindViewById(R.id.no_results));
        workout_create_option = ((Button) hasViews.internalFindViewById(R.id.workout_create_option));
        workout_generate_option = ((Button) hasViews.internalFindViewById(R.id.workout_generate_option));
        listView = ((ListView) hasViews.internalFindViewById(R.id.list));
        options = ((RelativeLayout) hasViews.internalFindViewById(R.id.options));
        quickRevealHeader = hasViews.internalFindViewById(R.id.quickReveal);
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar));
        generateLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.generate_layout));
        footer_options = ((LinearLayout) hasViews.internalFindViewById(R.id.footer_options));
        createWorkoutBtn = ((Button) hasViews.internalFindViewById(R.id.create_workout_btn));
        swiperefresh = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swiperefresh));
        // This view is used only to attach a click handler and is not kept in a field.
        View view_generate_workout = hasViews.internalFindViewById(R.id.generate_workout);
        // Each handler is attached only if its view exists in the layout. A missing view just
        // leaves that action without a handler.
        if (workout_generate_option!= null) {
            workout_generate_option.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    workout_generate_option();
                }

            }
            );
        }
        if (view_generate_workout!= null) {
            view_generate_workout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    generateWorkout();
                }

            }
            );
        }
        if (createWorkoutBtn!= null) {
            createWorkoutBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    createWorkout();
                }

            }
            );
        }
        if (workout_create_option!= null) {
            workout_create_option.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    workout_create_option();
                }

            }
            );
        }
        // setup and then afterDelete run only after all view fields are assigned and the handlers
        // are attached.
        setup();
        afterDelete();
    }

    @Override
    void setMenuVisibilityGone() {
        // Hands the parent's body to the main thread with no delay.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyWorkoutFragment_.super.setMenuVisibilityGone();
            }

        }
        , 0L);
    }

    @Override
    public void renderContent(final List<Workout> items) {
        // Only the list reference is captured, so any change the caller makes to items before the
        // posted task runs is seen by renderContent.
        UiThreadExecutor.runTask("", new Runnable() {


      @Override
            public void run() {
                MyWorkoutFragment_.super.renderContent(items);
            }

        }
        , 0L);
    }

    @Override
    public void startWorkoutCompleteActivity(final WorkoutResult result) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyWorkoutFragment_.super.startWorkoutCompleteActivity(result);
            }

        }
        , 0L);
    }

    @Override
    void syncMedia() {
        // The id "MyWorkoutFragment" lets BackgroundExecutor.cancelAll with that id cancel this
        // task and loadContent's. The empty serial means the two are not queued behind each other.
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("MyWorkoutFragment", 0L, "") {


            @Override
            public void execute() {
                try {
                    MyWorkoutFragment_.super.syncMedia();
                } catch (Throwable throwable) {
                    // Failures are forwarded to the default uncaught handler, so they are reported
                    // like a crash on an ordinary thread instead of being dropped.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        }
        ;
        BackgroundExecutor.execute(task_);
    }

    @Override
    public void loadContent(final boolean isStart) {
        // Runs under the same "MyWorkoutFragment" id as syncMedia, with isStart captured for the
        // background call.
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("MyWorkoutFragment", 0L, "") {


            @Override
            public void execute() {
                try {
                    MyWorkoutFragment_.super.loadContent(isStart);
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        }
        ;
        BackgroundExecutor.execute(task_);
    }

    @Override
    void generateCustomfitWorkout() {
        // Uses its own id, "cancel_on_destroy", so it can be cancelled apart from the
        // "MyWorkoutFragment" tasks.
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("cancel_on_destroy", 0L, "") {


            @Override
            public void execute() {
                try {
                    MyWorkoutFragment_.super.generateCustomfitWorkout();
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        }
        ;
        BackgroundExecutor.execute(task_);
    }

    @Override
    void createResultObject(final DateTime selectedDate, final boolean partialComplete) {
        // selectedDate and partialComplete are captured as final values. This task has an empty
        // id, so it belongs to no cancellation group.
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    MyWorkoutFragment_.super.createResultObject(selectedDate, partialComplete);
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        }
        ;
        BackgroundExecutor.execute(task_);
    }

    @Override
    public void onDestroy() {
        // The helper is released before super.onDestroy, and the field is nulled so it cannot be
        // used after release.
        OpenHelperManager.releaseHelper();
        databaseHelper_ = null;
        super.onDestroy();
    }

    /**
     * build returns this wired subclass with the builder's args set as its arguments. Constructing
     * the bare parent would leave out the injection and view binding.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<MyWorkoutFragment_ .FragmentBuilder_, MyWorkoutFragment>
    {


        @Override
        public MyWorkoutFragment build() {
            MyWorkoutFragment_ fragment_ = new MyWorkoutFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}

/*
 * Subclass that wires the annotated fragment's views, DAOs and threading. onCreate installs this
 * fragment's view-change notifier while init_ registers the fragment and opens the ORMLite helper
 * and DAOs, then restores the previous notifier. After the view is created, onViewCreated notifies
 * the notifier, so onViewChanged binds recentView and calls setUp. setupData and showUIDeleted are
 * sent to the UI thread, processData and deleteFromDB to the background executor, and onDestroy
 * releases the helper.
 */
package com.valravan.droiduk.profile.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valravan.droiduk.R;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.models.ExerciseResult;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.models.WorkoutResult;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RecentActivityFragment_
    extends RecentActivityFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private DatabaseHelper databaseHelper_;

    /**
     * Returns null before onCreateView and after onDestroyView, so lookups at those times find no
     * view.
     */
    public<T extends View> T internalFindViewById(int id) {
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in before init_, so that registerOnViewChangedListener attaches
        // to this fragment's notifier. The previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent is used as is. Otherwise the layout is inflated without
        // attaching it, since the framework adds the view to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_recent_activity, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view references so the destroyed view is not kept alive. recentView stays
        // null until the next onViewChanged.
        contentView_ = null;
        recentView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Each instance takes its own helper reference, which onDestroy gives back with
        // releaseHelper. A DAO that fails is logged and left null.
        databaseHelper_ = OpenHelperManager.getHelper(getActivity(), DatabaseHelper.class);
        try {
            workoutResultDao = databaseHelper_.getDao(WorkoutResult.class);
        } catch (SQLException e) {
            Log.e("RecentActivityFragment_", "Could not create DAO workoutResultDao", e);
        }
        try {
            workoutDao = databaseHelper_.getDao(Workout.class);
        } catch (SQLException e) {
            Log.e("RecentActivityFragment_", "Could not create DAO workoutDao", e);
        }
        try {
            exerciseResultDao = databaseHelper_.getDao(ExerciseResult.class);
        } catch (SQLException e) {
            Log.e("RecentActivityFragment_", "Could not create DAO exerciseResultDao", e);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifies only after the parent's onViewCreated, which leads to onViewChanged binding the
        // views and calling setUp.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // recentView is bound before setUp runs, because setUp configures it right away.
        recentView = ((RecyclerView) hasViews.internalFindViewById(R.id.recent_activity_view));
        setUp();
    }

    @Override
    public void setupData() {
        // Runs the parent's setupData through the UI thread executor with no delay, which lets
        // processData call it from the background.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RecentActivityFragment_.super.setupData();
            }

        }
        , 0);
    }

    @Override
    protected void showUIDeleted() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RecentActivityFragment_.super.showUIDeleted();
            }

        }
        , 0);
    }

    @Override
    public void processData() {
        // Runs the parent's query on the background executor. Any Throwable that escapes goes to
        // the thread's default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    RecentActivityFragment_.super.processData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void deleteFromDB(final WorkoutResult workoutResult) {
        // The result is captured as final so that the background task deletes the object passed
        // in, not whatever selectedWorkoutResult holds by the time the task runs.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    RecentActivityFragment_.super.deleteFromDB(workoutResult);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void onDestroy() {
        // Releases the helper taken in init_ before the parent's onDestroy unregisters from
        // EventBus.
        OpenHelperManager.releaseHelper();
        databaseHelper_ = null;
        super.onDestroy();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<RecentActivityFragment_.FragmentBuilder_, RecentActivityFragment>
    {


        @Override
        public RecentActivityFragment build() {
            // Builds the subclass and hands it the builder's argument bundle. This builder adds no
            // arguments of its own.
            RecentActivityFragment_ fragment_ = new RecentActivityFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}

/*
 * Performs the wiring that ExerciseDetailsTab2Fragment declares through annotations. It reads the
 * exercise argument, obtains a DatabaseHelper through OpenHelperManager and the UserMetrics DAO
 * from it, then inflates and binds the views. It sends processData to a serial background executor
 * and setupData to the UI thread. viewDestroyed_ is false only between onCreateView and
 * onDestroyView, so UI updates that arrive after the view is gone are dropped. The helper obtained
 * in onCreate is released in onDestroy, pairing one getHelper with one releaseHelper.
 */
package com.valravan.droiduk.exercise.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.models.Exercise;
import com.valravan.droiduk.support.models.UserMetrics;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExerciseDetailsTab2Fragment_
        extends ExerciseDetailsTab2Fragment
        implements HasViews, OnViewChangedListener
{

    public static final String EXERCISE_ARG = "exercise";
    private View contentView_;
    /**
     * Starts true because no view exists until onCreateView. It is volatile because the background
     * and UI steps run on different threads from the lifecycle writes.
     */
    private volatile boolean viewDestroyed_ = true;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private DatabaseHelper databaseHelper_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((contentView_) == null) ? null : ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.exercise_details_tab2_fragment_layout, container, false);
        }
        // The flag is cleared only after the view exists, so a setupData that runs before this
        // point is skipped.
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_= null;
        noDataTextView = null;
        userProgressView = null;
        progressBarView = null;
        // Set last, after the fields are nulled, so any setupData still queued sees the flag and
        // does nothing.
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        {
            // OrmLite counts each getHelper, and the releaseHelper in onDestroy balances this one.
            databaseHelper_ = OpenHelperManager.getHelper(getActivity(), DatabaseHelper.class);
            try {
                // If DAO creation fails, the failure is only logged and userMetricDao stays null.
                // processData's catch-all then prints the exception its query raises.
                userMetricDao = databaseHelper_.getDao(UserMetrics.class);
            } catch (SQLException e) {
                Log.e("ExerciseDetailsTab2Frag", "Could not create DAO userMetricDao", e);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ExerciseDetailsTab2Fragment_.FragmentBuilder_ builder() {
        return new ExerciseDetailsTab2Fragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        noDataTextView = ((TextView) hasViews.internalFindViewById(R.id.noDataTextView));
        userProgressView = ((RecyclerView) hasViews.internalFindViewById(R.id.user_progress_view));
        progressBarView = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBarView));
        setUp();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(EXERCISE_ARG)) {
                exercise = ((Exercise) args_.getSerializable(EXERCISE_ARG));
            }
        }
    }

    @Override
    public void setupData() {
        // Posts to the UI thread with no delay. The flag is checked inside the task, because the
        // view can be destroyed between posting and running.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                if (!viewDestroyed_) {

                    // Calls the superclass body directly; calling setupData here would re-enter
                    // this override and post again without end.
                    ExerciseDetailsTab2Fragment_.super.setupData();
                }
            }
        }
        , 0);
    }

    @Override
    public void processData() {
        // The serial makes the runs from setUp and onResume run one after the other.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "exercise_metrics") {
            // Calls super.processData explicitly, because processData here would queue another
            // task instead of running the query.
            public void execute() {
                try {
                    {

                        ExerciseDetailsTab2Fragment_.super.processData();
                    }
                } catch (Throwable e) {
                    // Anything the query step throws is forwarded to the default
                    // uncaught-exception handler instead of vanishing inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void onDestroy() {
        // Balances the getHelper from init_, and clears the field so the released helper is not
        // reused.
        OpenHelperManager.releaseHelper();
        databaseHelper_ = null;
        super.onDestroy();
    }

    /**
     * Builds the fragment exactly as Tab1's builder does: build returns the wiring subclass, and
     * the exercise goes into args under EXERCISE_ARG.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<ExerciseDetailsTab2Fragment_.FragmentBuilder_, ExerciseDetailsTab2Fragment>
    {


        @Override
        public ExerciseDetailsTab2Fragment build() {
            ExerciseDetailsTab2Fragment_ fragment_ = new ExerciseDetailsTab2Fragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public ExerciseDetailsTab2Fragment_.FragmentBuilder_ exercise(Exercise exercise) {
            args.putSerializable(EXERCISE_ARG, exercise);
            return this;
        }
    }

}

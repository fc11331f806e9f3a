/*
 * Subclass that carries out MetricOptionsFragment's annotations: it copies Bundle arguments into
 * fields, obtains the OrmLite DAO, inflates and binds views, attaches click handlers and moves
 * updateMetric onto a background thread. The fragment lifecycle sets the order. onCreate registers
 * this fragment with its notifier and reads the arguments, onCreateView keeps the inflated root,
 * and onViewCreated fires the notifier so onViewChanged binds the views and then calls setup.
 * onDestroyView drops the views and onDestroy releases the database helper. FragmentBuilder_
 * creates the fragment, storing arguments under the same keys that injectFragmentArguments_ reads.
 */
package com.valravan.droiduk.metric.fragments;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.models.UserMetrics;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MetricOptionsFragment_ extends com.valravan.droiduk.metric.fragments.MetricOptionsFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Argument keys. They must match the literals used in injectFragmentArguments_ and in the
     * builder methods.
     */
    public static final String IS_MY_WORKOUT_FLOW_ARG = "isMyWorkoutFlow";
    public static final String SHOW_BY_YEAR_ARG = "showByYear";
    public static final String SHOW_TITLE_ARG = "showTitle";
    public static final String USER_METRICS_ARG = "userMetrics";

    /**
     * Per-instance notifier, so notifyViewChanged calls only the listeners registered while it was
     * installed as the current one.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private View contentView_;

    private DatabaseHelper databaseHelper_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current while init_ registers the listener and the
        // superclass runs onCreate, then puts the previous notifier back so later registrations
        // are not tied to this fragment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);

    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, which is why onViewChanged
        // null-checks each view before attaching a listener.
        return (contentView_ == null)? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the superclass wins, and the annotated layout is inflated only when
        // it returns null. attachToRoot is false, so the view is not added to the container here.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.metric_option_sheet, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clears the root and every bound view so the destroyed hierarchy is not held by the
        // fragment instance.
        super.onDestroyView();
        contentView_ = null;
        options_title = null;
        options_titlebar = null;
        start_workout = null;
        start_exercise = null;
        show_year_month = null;
        my_metrics_frame = null;
        options_button = null;
        show_my_metrics = null;
        log_result = null;
        help = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which onCreate has set to this fragment's
        // own.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // This getHelper call is balanced by releaseHelper in onDestroy. If getDao throws, the
        // error is logged and userMetricDao stays null, and a later updateMetric error is only
        // printed by that method's catch.
        databaseHelper_ = OpenHelperManager.getHelper(getActivity(), DatabaseHelper.class);
        try {
            userMetricDao = databaseHelper_.getDao(UserMetrics.class);
        } catch (SQLException e) {
            Log.e("MetricOptionsFragment_", "Could not create DAO userMetricDao", e);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens here because the root is now stored in contentView_, so
        // internalFindViewById can search it.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each view is looked up by id. A view missing from the layout stays null and gets no
        // click listener.
        options_title = (TextView) hasViews.internalFindViewById(R.id.options_title);
        options_titlebar = hasViews.internalFindViewById(R.id.options_titlebar);
        start_workout = (Button) hasViews.internalFindViewById(R.id.start_workout);
        start_exercise = (Button) hasViews.internalFindViewById(R.id.start_exercise);
        show_year_month = (Button) hasViews.internalFindViewById(R.id.show_year_month);
        my_metrics_frame = (RelativeLayout) hasViews.internalFindViewById(R.id.my_metrics_frame);
        options_button = (TextView) hasViews.internalFindViewById(R.id.options_button);
        show_my_metrics = (SwitchCompat) hasViews.internalFindViewById(R.id.show_my_metrics);
        log_result = (Button) hasViews.internalFindViewById(R.id.log_result);
        help = (Button) hasViews.internalFindViewById(R.id.help);
        View view_closeOptions = hasViews.internalFindViewById(R.id.closeOptions);
        View view_overlay = hasViews.internalFindViewById(R.id.overlay);
        if (view_closeOptions!= null) {
            view_closeOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The close control calls close, while a tap on the overlay calls dismissMe.
                    MetricOptionsFragment_.this.close();
                }
            });
        }
        if (view_overlay!= null) {
            view_overlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MetricOptionsFragment_.this.dismissMe();
                }
            });
        }
        if (start_exercise!= null) {
            start_exercise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MetricOptionsFragment_.this.startExercise();
                }
            });
        }
        if (start_workout!= null) {
            start_workout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MetricOptionsFragment_.this.startWorkout();
                }
            });
        }
        if (show_year_month!= null) {
            show_year_month.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MetricOptionsFragment_.this.showByYearOrMonth();
                }
            });
        }
        if (log_result!= null) {
            log_result.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MetricOptionsFragment_.this.logResult();
                }
            });
        }
        if (help!= null) {
            help.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MetricOptionsFragment_.this.onHelpClicked();
                }
            });
        }
        // setup runs last, after every field is bound and every listener attached, because it
        // reads the buttons and the switch.
        setup();
    }

    private void injectFragmentArguments_() {
        // Each field is set only when its key is present, so a missing key leaves the default
        // (null or false). showTitle is inherited, because neither class here declares it.
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey("showTitle")) {
                showTitle= args_.getBoolean("showTitle");
            }
            if (args_.containsKey("userMetrics")) {
                userMetrics = ((UserMetrics) args_.getSerializable("userMetrics"));
            }
            if (args_.containsKey("showByYear")) {
                showByYear= args_.getBoolean("showByYear");
            }
            if (args_.containsKey("isMyWorkoutFlow")) {
                isMyWorkoutFlow= args_.getBoolean("isMyWorkoutFlow");
            }
        }
    }

    @Override
    public void updateMetric(final UserMetrics um) {
        // Queues the base method on BackgroundExecutor with an empty id and serial and a zero
        // delay, so it runs off the main thread. Any Throwable goes to the default
        // uncaught-exception handler, not back to the caller.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MetricOptionsFragment_.super.updateMetric(um);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Balances getHelper from init_, and the reference is nulled after the release.
        OpenHelperManager.releaseHelper();
        databaseHelper_ = null;
        super.onDestroy();
    }

    /**
     * Collects arguments in a Bundle. build creates the concrete subclass, so argument injection
     * and view binding take effect, and attaches the Bundle.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, MetricOptionsFragment> {


        @Override
        public MetricOptionsFragment build() {
            MetricOptionsFragment_ fragment_ = new MetricOptionsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ showTitle(boolean showTitle) {
            args.putBoolean("showTitle", showTitle);
            return this;
        }

        /**
         * Stored as a Serializable and read back with getSerializable in injectFragmentArguments_.
         */
        public FragmentBuilder_ userMetrics(UserMetrics userMetrics) {
            args.putSerializable("userMetrics", userMetrics);
            return this;
        }

        public FragmentBuilder_ showByYear(boolean showByYear) {
            args.putBoolean("showByYear", showByYear);
            return this;
        }

        public FragmentBuilder_ isMyWorkoutFlow(boolean isMyWorkoutFlow) {
            args.putBoolean("isMyWorkoutFlow", isMyWorkoutFlow);
            return this;
        }

    }

}

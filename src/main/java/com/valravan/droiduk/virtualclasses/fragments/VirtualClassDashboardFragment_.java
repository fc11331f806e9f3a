/*
 * Extends the virtual class dashboard fragment with view binding, resource and database injection,
 * and thread dispatch. onCreate runs init_ while this instance's notifier is the current one, so
 * the listener registration and the string, utility and DAO lookups happen before the superclass
 * onCreate. onCreateView keeps the root view that internalFindViewById searches. onViewCreated
 * then fires onViewChanged, which binds the view fields, wires the purchase button and calls
 * init(). The UI-facing overrides post their superclass call to the main thread, the loading
 * overrides run theirs on a background executor, and onDestroy balances the database helper taken
 * in init_.
 */
package com.valravan.droiduk.virtualclasses.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.models.WorkoutResult;
import com.valravan.droiduk.workout.fragments.WorkoutUtility_;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VirtualClassDashboardFragment_
    extends VirtualClassDashboardFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered during onCreate; onViewCreated notifies them, and here
     * that is this fragment itself.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private DatabaseHelper databaseHelper_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps the static current notifier and returns the old one, so
        // registerOnViewChangedListener in init_ lands on this fragment's notifier; the old one is
        // put back afterwards so later fragments are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView has run and after onDestroyView, so callers in those
        // windows get null rather than a stale view.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass wins if it supplies one; otherwise the dashboard layout is
        // inflated with attachToRoot false, since the fragment framework attaches the returned
        // view to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_virtualclass_dashboard, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the root and every bound view field lets the old hierarchy be released; the
        // next onCreateView and onViewChanged bind fresh views.
        contentView_ = null;
        collectionsLinearLayoutContainer = null;
        progressBar = null;
        no_results_content = null;
        purchaseSubscription = null;
        progressBarLinearLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        error_title = resources_.getString(R.string.class_zero_content_title);
        error_content = resources_.getString(R.string.class_zero_content_description);
        CF_RECENT_ACTIVITY = resources_.getString(R.string.CF_RECENT_ACTIVITY);
        workoutUtility = WorkoutUtility_.getInstance_(getActivity());
        // OpenHelperManager counts each getHelper; the matching releaseHelper is in onDestroy, so
        // this helper lives from onCreate to onDestroy.
        databaseHelper_ = OpenHelperManager.getHelper(getActivity(), DatabaseHelper.class);
        try {
            workoutResultDao = databaseHelper_.getDao(WorkoutResult.class);
        } catch (SQLException e) {
            Log.e("VirtualClassDashboardFr", "Could not create DAO workoutResultDao", e);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged on this fragment after the superclass has seen the view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through internalFindViewById on the freshly created root; an id missing
        // from the layout yields null.
        collectionsLinearLayoutContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.collectionsLinearLayoutContainer));
        progressBar = hasViews.internalFindViewById(R.id.progressBar);
        no_results_content = ((TextView) hasViews.internalFindViewById(R.id.no_results_content));
        purchaseSubscription = ((Button) hasViews.internalFindViewById(R.id.purchaseSubscription));
        progressBarLinearLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.progressBarLinearLayout));
        {
            View view_purchaseSubscription = hasViews.internalFindViewById(R.id.purchaseSubscription);
            if (view_purchaseSubscription!= null) {
                view_purchaseSubscription.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        VirtualClassDashboardFragment_.this.onPurchaseClick();
                    }

                }
                );
            }
        }
        // Runs last so init() sees every bound field and the click listener already in place.
        init();
    }

    @Override
    public void loadData() {
        // Posts to the main thread through the UiThreadExecutor handler, so a caller on any thread
        // reaches the superclass method where views may be touched; delay 0 means as soon as the
        // queue allows.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VirtualClassDashboardFragment_.super.loadData();
            }
        }, 0);
    }

    @Override
    public void showNoContent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VirtualClassDashboardFragment_.super.showNoContent();
            }
        }, 0);
    }

    @Override
    public void showError() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VirtualClassDashboardFragment_.super.showError();
            }
        }, 0);
    }

    @Override
    void enableBuyOption(final boolean hideProgress) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VirtualClassDashboardFragment_.super.enableBuyOption(hideProgress);
            }
        }, 0);
    }

    @Override
    void subscriptionAlreadyPurchased(final boolean hideProgress) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VirtualClassDashboardFragment_.super.subscriptionAlreadyPurchased(hideProgress);
            }
        }, 0);
    }

    @Override
    public void subscriptionNotAvailable() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VirtualClassDashboardFragment_.super.subscriptionNotAvailable();
            }
        }, 0);
    }

    @Override
    void startUpdateJob() {
        // Runs the superclass update job on the BackgroundExecutor pool; empty id and serial
        // strings mean the task is neither grouped for cancellation nor queued behind other tasks.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    VirtualClassDashboardFragment_.super.startUpdateJob();
                } catch (Throwable e) {
                    // Any throwable is handed to the default uncaught handler, so a background
                    // failure surfaces as it would on an ordinary thread instead of vanishing
                    // inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void processData() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    VirtualClassDashboardFragment_.super.processData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void fetchPrice() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    VirtualClassDashboardFragment_.super.fetchPrice();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Balances the getHelper in init_ before the superclass tears down; the field is cleared
        // so the helper is not reached after release.
        OpenHelperManager.releaseHelper();
        databaseHelper_ = null;
        super.onDestroy();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, VirtualClassDashboardFragment>
    {


        @Override
        public VirtualClassDashboardFragment build() {
            // Instantiates this subclass, not the base class, so the binding and threading above
            // are in effect.
            VirtualClassDashboardFragment_ fragment_ = new VirtualClassDashboardFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}

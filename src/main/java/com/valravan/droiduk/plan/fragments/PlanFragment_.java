/*
 * Subclass of PlanFragment that wires its preferences, argument, database access and progress
 * view, and moves selected methods onto threads. In onCreate, with this instance's notifier made
 * current, it creates the preferences and registers itself as view listener. It also reads the
 * created argument and gets a DatabaseHelper from OpenHelperManager to build premiumPlanDao.
 * onViewCreated fires the notifier, which binds buy_progressBar and calls setUp(). setWaitScreen
 * and renderContent are queued on the main thread, and loadContent runs on BackgroundExecutor. The
 * helper is released in onDestroy, and FragmentBuilder_ stores the created flag in the arguments.
 */
package com.valravan.droiduk.plan.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valravan.droiduk.R;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.models.PremiumPlan;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PlanFragment_ extends PlanFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Key shared by the builder and injectFragmentArguments_.
     */
    public static final String CREATED_ARG = "created";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Taken in init_ and released in onDestroy; each getHelper is paired with one releaseHelper.
     */
    private DatabaseHelper databaseHelper_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current, so the registration in init_ reaches it; the
        // previous one is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so preferences, created and premiumPlanDao are set before the
        // superclass's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((contentView_==null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflates without attaching; the fragment manager attaches the returned view.
            contentView_ = inflater.inflate(R.layout.fragment_plan, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Cleared after the view is gone so the fragment does not keep the old hierarchy.
        buy_progressBar = null;
    }

    private void init_(Bundle savedInstanceState) {
        preferences = new ValraVanPreferences_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        databaseHelper_ = OpenHelperManager.getHelper(getActivity(), DatabaseHelper.class);
        try {
            // Built from the helper's cached DAOs. On SQLException the failure is only logged and
            // premiumPlanDao stays null.
            premiumPlanDao = databaseHelper_.getDao(PremiumPlan.class);
        } catch (SQLException e) {
            Log.e("PlanFragment_", "Could not create DAO premiumPlanDao", e);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding and setUp() run after super.onViewCreated has handled the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PlanFragment_.FragmentBuilder_ builder() {
        return new PlanFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The generic lookup infers View from the field type, so no cast is needed; a missing id
        // leaves the field null.
        buy_progressBar = hasViews.internalFindViewById(R.id.buy_progressBar);
        // setUp() needs the bound progress bar, because loadContent shows it at once.
        setUp();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(CREATED_ARG)) {
                // Without the key the created field keeps its current value.
                created = args_.getBoolean(CREATED_ARG);
            }
        }
    }

    @Override
    protected void setWaitScreen(final boolean waitScreen) {
        // Queued on the main thread, so loadContent can call it from its background thread and
        // still change view visibility.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PlanFragment_.super.setWaitScreen(waitScreen);
            }
        }, 0L);
    }

    @Override
    protected void renderContent() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PlanFragment_.super.renderContent();
            }
        }, 0L);
    }

    @Override
    protected void loadContent() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    // The qualified super call is needed; calling loadContent() here would
                    // re-enter this override and post tasks without end.
                    PlanFragment_.super.loadContent();
                } catch (Throwable e) {
                    // Every Throwable goes to the default uncaught handler and is not lost inside
                    // the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Released before super.onDestroy and the field cleared, balancing the getHelper taken in
        // init_.
        OpenHelperManager.releaseHelper();
        databaseHelper_ = null;
        super.onDestroy();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<PlanFragment_.FragmentBuilder_, PlanFragment> {


        @Override
        public PlanFragment build() {
            // Returns the subclass, so the injection and threading apply, with the builder's
            // argument bundle attached.
            PlanFragment_ fragment_ = new PlanFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public PlanFragment_.FragmentBuilder_ created(boolean created) {
            args.putBoolean(CREATED_ARG, created);
            return this;
        }
    }


}

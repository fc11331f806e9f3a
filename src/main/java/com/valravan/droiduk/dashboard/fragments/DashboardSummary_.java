package com.valravan.droiduk.dashboard.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.valravan.droiduk.R;
import com.valravan.droiduk.plan.support.PremiumPlanDatabase_;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.jobs.DashboardJob_;
import com.valravan.droiduk.support.models.DashboardSummaryResult;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.viewpagerindicator.CirclePageIndicator;

import java.sql.SQLException;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that wires the views, beans, preferences, ORMLite DAOs and thread hops declared on
 * DashboardSummary. Create instances through builder() so that this subclass, not the base class,
 * is the one instantiated.
 */
public final class DashboardSummary_ extends DashboardSummary implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private DatabaseHelper databaseHelper_;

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
            contentView_ = inflater.inflate(R.layout.viewpager, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the references into the destroyed view hierarchy; onViewChanged binds them again.
        contentView_ = null;
        pager = null;
        titleIndicator = null;
        background = null;
        backgroundPremium = null;
    }

    private void init_(Bundle savedInstanceState) {
        preferences = new ValraVanPreferences_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        dashboardJob = DashboardJob_.getInstance_(getActivity());
        premiumPlanDatabase = PremiumPlanDatabase_.getInstance_(getActivity());
        databaseHelper_ = OpenHelperManager.getHelper(getActivity(), DatabaseHelper.class);
        try {
            dashDao = databaseHelper_.getDao(DashboardSummaryResult.class);
        } catch (SQLException e) {
            Log.e("DashboardSummary_", "Could not create DAO dashDao", e);
        }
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
        pager = ((ViewPager) hasViews.internalFindViewById(R.id.viewpager));
        titleIndicator = ((CirclePageIndicator) hasViews.internalFindViewById(R.id.titles));
        background = ((ImageView) hasViews.internalFindViewById(R.id.background));
        backgroundPremium = ((ImageView) hasViews.internalFindViewById(R.id.backgroundPremium));
        // Called last, so setup sees the bound views and their listeners.
        setup();
    }

    @Override
    void downloadContent() {
        // Returns at once and runs the base method on a background thread. Anything thrown goes to
        // the default uncaught handler rather than vanishing in the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    DashboardSummary_.super.downloadContent();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadImageInView(final boolean isPremium) {
        // Posts the base method to the main thread with no delay, so background code can call it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DashboardSummary_.super.loadImageInView(isPremium);
            }
        }, 0L);
    }

    @Override
    void getPremiumWorkoutFromDB() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    DashboardSummary_.super.getPremiumWorkoutFromDB();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Releases the helper taken in init_ before the base teardown.
        OpenHelperManager.releaseHelper();
        databaseHelper_ = null;
        super.onDestroy();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, DashboardSummary> {

        @Override
        public DashboardSummary build() {
            DashboardSummary_ fragment_ = new DashboardSummary_();
            // The builder's bundle becomes the fragment's arguments.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}

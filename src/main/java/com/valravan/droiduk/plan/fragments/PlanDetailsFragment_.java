/*
 * Subclass of PlanDetailsFragment that injects its argument, database helpers and views, and moves
 * selected methods onto the main or a background thread. During onCreate it registers itself with
 * a per-instance notifier, reads premiumPlanID from the arguments and fetches both database
 * instances. onCreateView inflates the layout when the superclass supplies none. onViewCreated
 * then fires the notifier, which binds no_information and mRecyclerView and calls setup(). The
 * overridden UI methods are queued on the main thread. loadContent, getDayEventAndLogWorkout and
 * refreshPremiumPlan run on BackgroundExecutor. FragmentBuilder_ stores the plan id in the
 * argument bundle that injectFragmentArguments_ reads back.
 */
package com.valravan.droiduk.plan.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.plan.support.PremiumPlanDatabase_;
import com.valravan.droiduk.support.models.DayEvent;
import com.valravan.droiduk.support.models.PremiumPlanWorkoutDetail;
import com.valravan.droiduk.week.support.DayEventDatabase_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PlanDetailsFragment_ extends PlanDetailsFragment
        implements HasViews, OnViewChangedListener {

    /**
     * The builder writes and injectFragmentArguments_ reads under this one key, so both sides stay
     * in step only while it is shared.
     */
    public static final String PREMIUM_PLAN_ID_ARG = "premiumPlanID";
    /**
     * Collects the listeners registered in init_, and fires them once in onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this instance's notifier current sends the registerOnViewChangedListener call in
        // init_ to it; the previous notifier is put back right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so premiumPlanID, planDatabase and dayEventDB are already set
        // when the superclass's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so view binding outside that
        // window yields null fields.
        return ((contentView_==null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.fragment_plan_details, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view references after the view is destroyed stops the fragment holding the
        // old hierarchy; code touching these fields afterwards sees null.
        contentView_ = null;
        no_information = null;
        mRecyclerView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        planDatabase = PremiumPlanDatabase_.getInstance_(getActivity());
        dayEventDB = DayEventDatabase_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called after super.onViewCreated, so binding and setup() happen once the superclass has
        // handled the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PlanDetailsFragment_.FragmentBuilder_ builder() {
        return new PlanDetailsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The cast expects the fontify TextView in the layout; another view type there throws
        // ClassCastException.
        no_information = ((TextView) hasViews.internalFindViewById(R.id.no_information));
        mRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerview));
        // setup() runs only after both views are looked up; a missing id leaves its field null.
        setup();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // Without the key the field keeps its existing value, which is 0 unless the superclass
            // sets one.
            if (args_.containsKey(PREMIUM_PLAN_ID_ARG)) {
                premiumPlanID = args_.getInt(PREMIUM_PLAN_ID_ARG);
            }
        }
    }

    @Override
    protected void loadStage(final int index) {
        // Queues the call on the main thread with no delay, so the caller returns before the
        // superclass method runs.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // The qualified super call is needed inside the anonymous Runnable; calling
                // loadStage(index) plainly would hit this override again and queue itself forever.
                PlanDetailsFragment_.super.loadStage(index);
            }
        }, 0L);
    }

    @Override
    void renderContent() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PlanDetailsFragment_.super.renderContent();
            }
        }, 0L);
    }

    @Override
    public void startLogWorkoutActivity(final PremiumPlanWorkoutDetail currentPlanWorkout, final DayEvent dayEvent) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PlanDetailsFragment_.super.startLogWorkoutActivity(currentPlanWorkout, dayEvent);
            }
        }, 0L);
    }

    @Override
    void addPlanWorkoutToPlanner(final int position, final boolean update) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PlanDetailsFragment_.super.addPlanWorkoutToPlanner(position, update);
            }
        }, 0L);
    }

    @Override
    protected void notifyAdapter() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PlanDetailsFragment_.super.notifyAdapter();
            }
        }, 0L);
    }

    @Override
    void startWorkoutDetailsActivity(final int selectedPosition) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PlanDetailsFragment_.super.startWorkoutDetailsActivity(selectedPosition);
            }
        }, 0L);
    }

    @Override
    void loadContent() {
        // The task runs on BackgroundExecutor's threads, so loadContent returns at once and the
        // superclass work runs off the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    PlanDetailsFragment_.super.loadContent();
                } catch (Throwable e) {
                    // Any Throwable, Errors included, goes to the default uncaught handler and is
                    // not swallowed by the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void getDayEventAndLogWorkout(final PremiumPlanWorkoutDetail currentPlanWorkout) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    PlanDetailsFragment_.super.getDayEventAndLogWorkout(currentPlanWorkout);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void refreshPremiumPlan(final int selectedPosition) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    PlanDetailsFragment_.super.refreshPremiumPlan(selectedPosition);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<PlanDetailsFragment_.FragmentBuilder_, PlanDetailsFragment> {


        @Override
        public PlanDetailsFragment build() {
            // Returns the subclass even though the declared type is PlanDetailsFragment, so
            // callers get the threaded overrides and the injection.
            PlanDetailsFragment_ fragment_ = new PlanDetailsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public PlanDetailsFragment_.FragmentBuilder_ premiumPlanID(int premiumPlanID) {
            // args is the bundle inherited from FragmentBuilder, and build() hands it to the
            // fragment.
            args.putInt(PREMIUM_PLAN_ID_ARG, premiumPlanID);
            return this;
        }
    }


}
